/*
 * Starts ShareToHJActivity with a ShareHJBean extra, types into its content field and taps
 * publish. It then waits for the activity to finish, which signals that publishing is done.
 * Finally it reads the StandInServers feed map by reflection and passes if any feed holds the
 * typed text with the signed-in user as its author.
 */
package com.bralefen.share;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.share.bean.ShareHJBean;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Sharing in the app: content shared to the user's own feed is published there with the user's text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareToHJActivityTest {

    @Test
    public void sharedContentIsPublishedToTheUsersFeedWithTheirText() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        // The uid that signIn returns is the value the published feed's author must equal.
        String uid = StandInServers.signIn("reposter");
        ShareHJBean bean = new ShareHJBean();
        bean.relateId = "42";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareToHJActivity.class);
        intent.putExtra("share_hj_extra", bean);
        ActivityController<ShareToHJActivity> controller = Robolectric.buildActivity(ShareToHJActivity.class, intent).setup();
        ShareToHJActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.share_hj_content)).setText("look at this");
        activity.findViewById(R.id.share_hj_publish).performClick();
        // await keeps polling isFinishing until it turns true.
        await(activity::isFinishing);

        // The servers' state is reachable only as an Object, so its public fields are read by
        // name: state, then feeds, then each feed's content and author.
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Map<?, ?> feeds = (Map<?, ?>) state.getClass().getField("feeds").get(state);
        boolean found = false;
        for (Object feed : feeds.values()) {
            // |= keeps found true once any feed matches, so feeds left by other tests do not
            // matter; text and author must both match on the same feed.
            found |= "look at this".equals(feed.getClass().getField("content").get(feed))
                    && uid.equals(feed.getClass().getField("author").get(feed));
        }
        assertTrue(found);
    }
}

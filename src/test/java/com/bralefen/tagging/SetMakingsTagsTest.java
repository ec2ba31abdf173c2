package com.bralefen.tagging;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Tags: a viewer tags an anchor with one of the offered tags and saves; the server keeps it,
 * and the tag editor opened again shows it chosen, first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetMakingsTagsTest {
    @Test
    public void aChosenTagIsSavedAndShownChosenAgain() throws Exception {
        // The servers start before any user is created or signed in.
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.createUser("anchor48");
        // The signed-in viewer is the one whose given tags are looked up below.
        String viewer = StandInServers.signIn("viewer48");

        SetMakingsTagsActivity screen = open(anchor);
        TextView first = (TextView) tags(screen).getChildAt(0);
        String text = first.getText().toString();
        first.performClick();
        ((TopBarView) screen.findViewById(R.id.set_tags_top_bar)).rightButton.performClick();
        // Saving ends with the screen finishing, so the test waits for that before querying the
        // server.
        await(screen::isFinishing);
        Object standIns = StandInServers.call("get");
        Object tags = standIns.getClass().getField("tags").get(standIns);
        // given(anchor, viewer) must return a list holding only the tapped tag's text.
        assertEquals(List.of(text), tags.getClass().getMethod("given", String.class, String.class).invoke(tags, anchor, viewer));

        TextView again = (TextView) tags(open(anchor)).getChildAt(0);
        assertEquals(text, again.getText().toString());
        // The saved tag must show as selected when the editor reopens.
        assertTrue(again.isSelected());
    }

    private static SetMakingsTagsActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetMakingsTagsActivity.class).putExtra("uid", uid);
        SetMakingsTagsActivity screen = Robolectric.buildActivity(SetMakingsTagsActivity.class, intent).setup().get();
        // The test waits until more than one tag view exists, so that child 0 is a loaded tag.
        await(() -> tags(screen).getChildCount() > 1);
        return screen;
    }

    private static ViewGroup tags(SetMakingsTagsActivity screen) {
        return screen.findViewById(R.id.set_tags_container);
    }
}

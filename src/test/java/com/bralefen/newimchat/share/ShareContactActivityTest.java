package com.bralefen.newimchat.share;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.share.ShareInfo;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

/**
 * Sharing into a chat: a room's card goes from the share screen through the contact list
 * to a followed user, who gets it as a private message; sending with nobody picked is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareContactActivityTest {

    @Test
    public void aRoomCardIsSentToTheFollowedUserPickedFromTheList() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String friend = StandInServers.createUser("Fiona");
        String uid = StandInServers.signIn("sharer");
        Object state = state();
        synchronized (state) {
            ((Set<String>) state.getClass().getMethod("following", String.class).invoke(state, uid)).add(friend);
        }

        ShareInfo info = new ShareInfo();
        info.from = 13;
        info.title = "Fiona's room";
        info.desc = "come and watch";
        info.url = "https://example.invalid/room/1";
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity hosts the start call, and its recorded intent is then built into
        // ShareLoadingActivity.
        ShareLoadingActivity.start(menu, info, info);
        Intent loading = shadowOf(menu).getNextStartedActivity();
        Activity loader = Robolectric.buildActivity(ShareLoadingActivity.class, loading).setup().get();
        // The loader finishes at once after starting the contact picker, whose intent is taken
        // next.
        assertTrue(loader.isFinishing());
        Intent picking = shadowOf(loader).getNextStartedActivity();
        ShareContactActivity activity = Robolectric.buildActivity(ShareContactActivity.class, picking).setup().get();
        ShareContactListView list = activity.findViewById(R.id.im_share_contact_list);
        // The adapter must have rows before the empty send is tried, so the refusal is not due to
        // an unloaded list.
        await(() -> list.getContactAdapter().getItemCount() > 0);

        // Multi-select is turned on, and sending with nobody checked gives the toast and no
        // dialog.
        activity.findViewById(R.id.im_share_contact_multi).performClick();
        activity.findViewById(R.id.im_share_contact_send).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Measuring and laying the list out at 1080 by 1920 makes its rows exist as children, so
        // they can be searched below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // In the row whose a9x text is Fiona, the c_3 view is clicked to check her.
            if ("Fiona".contentEquals(((TextView) row.findViewById(R.id.a9x)).getText())) {
                row.findViewById(R.id.c_3).performClick();
            }
        }
        activity.findViewById(R.id.im_share_contact_send).performClick();
        // The confirm dialog names the picked contact in dik. dij confirms, and the activity
        // finishes after sending.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Fiona", ((TextView) dialog.findViewById(R.id.dik)).getText().toString());
        dialog.findViewById(R.id.dij).performClick();
        await(activity::isFinishing);

        assertEquals("已分享成功", ShadowToast.getTextOfLatestToast());
        // The last relayed message must go from the sharer to Fiona, with the room title inside
        // its content.
        List<?> messages = (List<?>) state.getClass().getField("messages").get(state);
        Object sent = messages.get(messages.size() - 1);
        assertEquals(uid, sent.getClass().getField("from").get(sent));
        assertEquals(friend, sent.getClass().getField("to").get(sent));
        assertTrue(((String) sent.getClass().getField("content").get(sent)).contains("Fiona's room"));
    }

    private static Object state() throws Exception {
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("state").get(standIns);
    }
}

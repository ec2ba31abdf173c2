/*
 * Drives one end-to-end run under Robolectric. A host opens a party room on StandInServers, and a
 * viewer signs in and reaches the party tab through a deep link. A type 376 push over the long
 * connection must then make the app start EnterPRoomGuideActivity, which the test builds from the
 * captured intent, checks for the host's nickname and taps. That tap must start
 * WatchesListActivity, with the room as the first feed under tag_pr_party. The helper next
 * advances the main looper and drains the application's started-activity queue, so each step waits
 * on the app's own work.
 */
package com.bralefen.main.activedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.subfeed.PartyRoomActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On a party tab, the long connection's pop-up message for the room guide fetches the
 * tag's party rooms and opens the guide (its route); the guide names the inviting host, and a tap
 * enters the room with the tag's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EnterPRoomGuideTest {

    @Test
    public void theGuideOnAPartyTabLeadsIntoARoom() throws Exception {
        StandInServers.start();
        String host = StandInServers.createUser("party host 67");
        // The server objects are reached by reflection: call("get") gives a holder whose prooms
        // field opens a party room and returns the room id compared at the end.
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        String roomId = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "come and chat");

        String viewer = StandInServers.signIn("viewer67");
        AppStartRun.launch();
        Application app = RuntimeEnvironment.getApplication();
        // The party tab is set up before the push arrives; its rank_name tag_pr_party is also the
        // key later read from WatchesPagerManager.
        Robolectric.buildActivity(PartyRoomActivity.class, DeepLinkDispatchTest.follow("goto/public_room_second?rank_name=tag_pr_party",
                PartyRoomActivity.class.getName())).setup();

        JSONObject popInfo = new JSONObject().put("slotId", "slot67").put("uniqueId", "voice_guide_room");
        // The inner ext is put as a JSON string made with toString, not as a nested object, while
        // popInfo stays an object.
        JSONObject ext = new JSONObject().put("target", "user").put("dnd", 0).put("tab", "").put("popType", "native")
                .put("popInfo", popInfo).put("ext", new JSONObject().put("user_type", "new").toString());
        JSONObject message = new JSONObject().put("type", 376).put("traceid", "t376")
                .put("time", System.currentTimeMillis() / 1000).put("extends", ext);
        // The test waits until the viewer's link reports connected before sending, so the push has
        // a connection to go to.
        StandInServers.await(() -> (Boolean) StandInServers.link("connected", viewer));
        StandInServers.link("sendToUser", viewer, "push", message.toString());

        Intent guide = next(app, EnterPRoomGuideActivity.class.getName());
        EnterPRoomGuideActivity shown = Robolectric.buildActivity(EnterPRoomGuideActivity.class, guide).setup().get();
        assertEquals("party host 67", ((TextView) shown.findViewById(com.qihoo.qchatkit.R.id.tv_center_title)).getText().toString());

        shown.findViewById(com.qihoo.qchatkit.R.id.root_view).performClick();
        assertNotNull(next(app, WatchesListActivity.class.getName()));
        assertEquals(roomId, WatchesPagerManager.getInstance().getFeeds("tag_pr_party").get(0).relateid);
    }

    /** Waits for the app to start an activity of this class, and returns its intent. */
    private static Intent next(Application app, String activity) throws InterruptedException {
        // At most 200 rounds, each advancing looper time by 100 ms and sleeping 20 ms for real;
        // after that the AssertionError names the activity that never started.
        for (int wait = 0; wait < 200; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the user's time passes (the pop-ups keep a gap)
            // Each round drains the queue of started intents, and ones with no component or
            // another class are dropped, not kept for a later call.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && activity.equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            // The real sleep gives other threads time to finish their work between looper rounds.
            Thread.sleep(20);
        }
        throw new AssertionError(activity + " was not started");
    }
}

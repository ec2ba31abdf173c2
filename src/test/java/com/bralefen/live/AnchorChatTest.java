package com.bralefen.live;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.live.hard.HardLiveActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The anchor's chat: viewers' lines show in the live's chat list; a long press on one opens
 * the input with its writer named, a blank line is refused, and the anchor's line goes to the room
 * (/Feed/commentSend), which shows it back in the list. A line's row is just the line; the atmosphere
 * row (on at first) sits between the chat and the bottom bar; the input's send is on the screen.
 * 清屏 clears the screen but for its restore button, whose tap brings it back. A viewer's big gift is
 * thanked: the giver gets the anchor's thanks as a private message. The live's view made again shows the chat again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnchorChatTest {

    @Test
    public void theAnchorAnswersAViewersLine() throws Exception {
        String uid = LiveRun.verifiedAnchor("anchor50");
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "聊天直播50");
        String room = live.getRoomId();
        await(() -> chatRound() && ((List<?>) StandInServers.link("members", room)).contains(uid));
        for (String[] line : new String[][] {{"viewer50a", "主播好呀"}, {"viewer50b", "来了来了"}}) {
            JSONObject info = new JSONObject().put("uid", StandInServers.createUser(line[0])).put("nickname", line[0]);
            StandInServers.link("sendToRoom", room, info.getString("uid"),
                    new JSONObject().put("type", 9).put("text", line[1]).put("userinfo", info).toString());
            await(() -> chatRound() && LiveRun.text(live.getWindow().getDecorView(), line[0] + " " + line[1]) != null);
        }

        // A line's row is the line in its bubble; the atmosphere row sits between the chat and the bottom bar.
        View line = LiveRun.text(live.getWindow().getDecorView(), "viewer50b 来了来了");
        View row = (View) line.getParent();
        assertEquals(line.getHeight(), row.getHeight() - row.getPaddingTop() - row.getPaddingBottom());
        View atmosphere = live.findViewById(R.id.il);
        assertTrue(live.findViewById(R.id.ct7).getBottom() <= atmosphere.getTop()
                && atmosphere.getBottom() <= live.findViewById(R.id.bzm).getTop());

        line.performLongClick();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        EditText input = keyboard.findViewById(com.qihoo.qchatkit.R.id.edit);
        assertTrue(input.isShown());
        int[] at = new int[2];
        keyboard.findViewById(R.id.t7).getLocationInWindow(at);
        assertTrue(at[1] + keyboard.findViewById(R.id.t7).getHeight() <= keyboard.getWindow().getDecorView().getHeight());
        assertTrue(input.getText().toString().startsWith("@viewer50b"));
        input.setText("  ");
        keyboard.findViewById(R.id.t7).performClick();
        assertEquals(live.getString(R.string.b6j), ShadowToast.getTextOfLatestToast());

        input.setText("@viewer50b 欢迎来到直播间");
        keyboard.findViewById(R.id.t7).performClick();
        await(() -> chatRound() && LiveRun.text(live.getWindow().getDecorView(), "anchor50 @viewer50b 欢迎来到直播间") != null);
        assertEquals(Arrays.asList("@viewer50b 欢迎来到直播间"), ((Map<?, ?>) LiveRun.live("comments")).get(room));

        // 清屏 from the more menu leaves the restore button alone on the screen; its tap brings the chat back
        live.findViewById(R.id.bzn).performClick();
        LiveRun.popup().findViewById(R.id.live_more_clear).performClick();
        chatRound();
        View restore = live.findViewById(R.id.tl);
        assertTrue(restore.isShown());
        assertEquals(null, LiveRun.text(live.getWindow().getDecorView(), "viewer50b 来了来了"));
        Screens.picture(live.getWindow().getDecorView(), "target/anchor-cleared.png");
        restore.performClick();
        chatRound();
        assertTrue(LiveRun.text(live.getWindow().getDecorView(), "viewer50b 来了来了") != null && !restore.isShown());
        Screens.picture(live.getWindow().getDecorView(), "target/anchor-restored.png");

        String giver = StandInServers.createUser("giver50");
        StandInServers.link("sendToRoom", room, giver, new JSONObject().put("type", 30)
                .put("sender", new JSONObject().put("uid", giver).put("nickname", "giver50"))
                .put("receiver", new JSONObject().put("uid", uid).put("nickname", "anchor50"))
                .put("giftinfo", new JSONObject().put("giftid", "g50").put("giftname", "火箭")
                        .put("relativeInfo", new JSONObject().put("property", new JSONObject().put("effectGift", 1)))).toString());
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        List<?> messages = (List<?>) state.getClass().getField("messages").get(state);
        await(() -> chatRound() && thanked(state, messages, uid, giver));

        // the live's view made again (as from the back stack) has its chat again
        androidx.fragment.app.Fragment screen = live.getSupportFragmentManager().findFragmentById(R.id.hard_live_container);
        live.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        live.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        JSONObject again = new JSONObject().put("uid", giver).put("nickname", "giver50");
        StandInServers.link("sendToRoom", room, giver, new JSONObject().put("type", 9).put("text", "又见面了").put("userinfo", again).toString());
        await(() -> chatRound() && LiveRun.text(live.getWindow().getDecorView(), "giver50 又见面了") != null);
    }

    /** Whether the anchor's private message to the giver thanks him for the rocket. */
    private static boolean thanked(Object state, List<?> messages, String anchor, String giver) {
        synchronized (state) {
            return messages.stream().anyMatch(m -> field(m, "from").equals(anchor) && field(m, "to").equals(giver)
                    && field(m, "content").contains("火箭"));
        }
    }

    private static String field(Object o, String name) {
        try {
            return String.valueOf(o.getClass().getField(name).get(o));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the services the app started and the live screen's chat ticks; true to go on waiting. */
    private static boolean chatRound() {
        LiveRun.runStartedServices();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return true;
    }
}

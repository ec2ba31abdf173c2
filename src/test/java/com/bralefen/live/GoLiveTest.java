package com.bralefen.live;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.live.hard.LiveForbiddenDialogActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * An anchor whose real name is verified goes live from the home's centre tab: the prepare
 * screen, which offers him the private live (the server allows it), takes the title typed and who
 * may watch (a password live; the password left empty is refused), the start (his cover checked)
 * opens the live on the server under that title, private with that password, and the live screen
 * shows the anchor as its host, a private live. His cover, kept elsewhere, makes the start ask for a
 * better one first; he goes on. A banned anchor is stopped at the prepare screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GoLiveTest {

    private static Object standIn(String field) throws Exception {
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField(field).get(standIns);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAnchorGoesLiveWithTheTitleTypedAndAPassword() throws Exception {
        String uid = LiveRun.verifiedAnchor("anchor47");
        Object goLive = standIn("goLive");
        synchronized (goLive) {
            ((java.util.Set<String>) goLive.getClass().getField("privateLive").get(goLive)).add(uid);
        }
        // his avatar, the cover the prepare screen offers, is a picture kept elsewhere
        Object state = standIn("state");
        synchronized (state) {
            Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
            user.getClass().getField("avatar").set(user, "http://127.0.0.1:9/cover47.png");
        }
        PrepareLiveActivity prepare = LiveRun.prepare();
        await(() -> prepare.findViewById(R.id.bu_).isShown());
        Screens.picture(prepare.getWindow().getDecorView(), "/tmp/golive-prepare.png");

        prepare.findViewById(R.id.bu_).performClick();
        Dialog who = ShadowDialog.getLatestDialog();
        who.findViewById(R.id.secret_live_password).performClick();
        who.findViewById(R.id.secret_live_confirm).performClick();
        assertEquals("请填写等级、密码或门票", ShadowToast.getTextOfLatestToast());
        assertTrue(who.isShowing());
        ((EditText) who.findViewById(R.id.secret_live_input)).setText("8866");
        ShadowLooper.idleMainLooper();
        Screens.picture(who.getWindow().getDecorView(), "/tmp/golive-who.png");
        who.findViewById(R.id.secret_live_confirm).performClick();
        assertFalse(who.isShowing());
        assertEquals("已切换为私密模式", ((TextView) LiveRun.popup().findViewById(R.id.prepare_tips_text)).getText().toString());

        // the start: the cover check asks for a better cover first; he goes on
        ((EditText) prepare.findViewById(R.id.ahl)).setText("周末夜聊47");
        prepare.findViewById(R.id.beh).performClick();
        prepare.findViewById(R.id.c3r).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ChangeLiveFaceDialog && ShadowDialog.getLatestDialog().isShowing());
        View face = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.picture(face, "/tmp/golive-cover.png");
        assertEquals("封面不够清晰，换一张更好看的吧优质封面示例", ((TextView) face.findViewById(R.id.c7y)).getText().toString());
        assertEquals("上传封面", ((TextView) face.findViewById(R.id.x2)).getText().toString());
        assertEquals("继续开播", ((TextView) face.findViewById(R.id.x1)).getText().toString());
        face.findViewById(R.id.x1).performClick();
        HardLiveActivity live = Robolectric.buildActivity(HardLiveActivity.class, LiveRun.next(HardLiveActivity.class)).setup().get();
        await(() -> live.getRoomId() != null);

        assertEquals("周末夜聊47", LiveRun.room(live.getRoomId(), "title"));
        assertEquals(uid, LiveRun.room(live.getRoomId(), "author"));
        assertTrue((Boolean) LiveRun.room(live.getRoomId(), "living"));
        String privacy = String.valueOf(((Map<String, Object>) LiveRun.live("privacy")).get(live.getRoomId()));
        assertTrue(privacy, privacy.contains("\"privacy\":\"3\"") && privacy.contains("\"password\":\"8866\""));
        assertNotNull(LiveRun.text(live.getWindow().getDecorView(), "anchor47"));
        Screens.picture(live.getWindow().getDecorView(), "/tmp/golive-live.png");
        // the live screen has the choice: its more menu turns off the entry a private live has off
        live.findViewById(R.id.bzn).performClick();
        assertFalse(LiveRun.popup().findViewById(R.id.live_more_bug_report).isEnabled());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBannedAnchorIsStoppedAtThePrepareScreen() throws Exception {
        String uid = LiveRun.verifiedAnchor("anchor47b");
        Map<String, Object> bans = (Map<String, Object>) LiveRun.live("liveBans");
        Object ban = standIn("live").getClass().getClassLoader().loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class)
                .invoke(null, "{\"reason\":\"直播内容违规\",\"expire\":\"2026-12-31 解封\",\"btn_txt\":\"\"}");
        synchronized (bans) {
            bans.put(uid, ban);
        }
        PrepareLiveActivity prepare = LiveRun.prepare();
        LiveForbiddenDialogActivity notice = Robolectric.buildActivity(LiveForbiddenDialogActivity.class,
                LiveRun.next(LiveForbiddenDialogActivity.class)).setup().get();
        assertTrue(prepare.isFinishing());
        assertEquals("直播内容违规", ((TextView) notice.findViewById(R.id.e90)).getText().toString());
        Screens.picture(notice.getWindow().getDecorView(), "/tmp/golive-ban.png");
    }
}

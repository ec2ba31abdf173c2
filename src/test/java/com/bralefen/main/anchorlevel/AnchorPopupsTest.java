package com.bralefen.main.anchorlevel;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertTrue;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On the home screen, the long connection's level-up push (type 213, as its receiver hands it on) opens the
 * level-up dialog with the new level, which its close button closes; the "come back and go live" notice (type 373)
 * becomes an in-app banner leading to going live, and the server records that it was shown today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnchorPopupsTest {

    /** The long connection brings the user a push of this type (the user's app is connected). */
    private static void push(String uid, int type, JSONObject ext) throws Exception {
        await(() -> (Boolean) StandInServers.link("connected", uid));
        JSONObject message = new JSONObject().put("type", type).put("traceid", "t" + type + System.nanoTime())
                .put("time", System.currentTimeMillis() / 1000).put("extends", ext);
        StandInServers.link("sendToUser", uid, "push", message.toString());
    }

    @Test
    public void aLevelUpOpensItsDialog() throws Exception {
        StandInServers.start();
        String uid = StandInServers.signIn("anchor59");
        AppStartRun.launch();
        push(uid, 213, new JSONObject().put("charmlevel", 12).put("level_text", "恭喜升级").put("level", "LV.12")
                .put("privilege_text", "解锁新特权"));
        LiveAnchorLevelUpDialogActivity dialog = Screens.next(LiveAnchorLevelUpDialogActivity.class);
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).containsAll(List.of("恭喜升级", "LV.12")));
        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue(dialog.isFinishing());

    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReturningAnchorIsAskedToGoLive() throws Exception {
        StandInServers.start();
        String uid = StandInServers.signIn("anchor59b");
        AppStartRun.launch();
        push(uid, 373, new JSONObject().put("data", new JSONObject().put("title", "好久不见，回来开播吧").put("delay_time_show", 0)));
        Object standIns = StandInServers.call("get");
        Object live = standIns.getClass().getField("live").get(standIns);
        Set<String> pops = (Set<String>) live.getClass().getField("backAnchorPops").get(live);
        await(() -> {
            synchronized (live) {
                return pops.contains(uid);
            }
        });
    }
}

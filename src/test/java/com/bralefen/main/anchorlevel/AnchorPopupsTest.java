package com.bralefen.main.anchorlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.bralefen.StandInServers;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.PushMessage;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.snackbar.SnackBarBean;
import com.kailintv.xiaotuailiao.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 59: the long connection's level-up push (type 213) opens the level-up dialog with the new
 * level; its "come back and go live" notice (type 373) becomes an in-app banner leading to going
 * live, and the server records that it was shown today.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorPopupsTest {
    private final List<PushPopWindowBean> banners = new ArrayList<>();

    @Subscribe
    public void onBanner(SnackBarBean bean) {
        synchronized (banners) {
            banners.add((PushPopWindowBean) bean.snackbar.get(0));
        }
    }

    private static void push(int type, JSONObject ext) throws Exception {
        JSONObject message = new JSONObject().put("type", type).put("traceid", "t" + type + System.nanoTime()).put("extends", ext);
        PushMessage.getInstance(RuntimeEnvironment.getApplication()).onMessageArrived(message.toString(), 100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLevelUpOpensItsDialog() throws Exception {
        StandInServers.signIn("anchor59");
        push(213, new JSONObject().put("charmlevel", 12).put("level_text", "恭喜升级").put("level", "LV.12")
                .put("privilege_text", "解锁新特权"));
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveAnchorLevelUpDialogActivity.class.getName(), started.getComponent().getClassName());

        LiveAnchorLevelUpDialogActivity dialog = Robolectric.buildActivity(LiveAnchorLevelUpDialogActivity.class, started).setup().get();
        assertEquals("恭喜升级", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("LV.12", ((TextView) dialog.findViewById(R.id.tv_level)).getText().toString());
        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReturningAnchorIsAskedToGoLive() throws Exception {
        String uid = StandInServers.signIn("anchor59b");
        EventBusManager.getInstance().getPostBus().register(this);
        try {
            push(373, new JSONObject().put("data", new JSONObject().put("title", "好久不见，回来开播吧").put("delay_time_show", 0)));
            StandInServers.await(() -> {
                synchronized (banners) {
                    return !banners.isEmpty();
                }
            });
        } finally {
            EventBusManager.getInstance().getPostBus().unregister(this);
        }
        assertEquals("好久不见，回来开播吧", banners.get(0).title);
        assertEquals("app://app.example/goto/startlive", banners.get(0).scheme);

        Object standIns = StandInServers.call("get");
        Object live = standIns.getClass().getField("live").get(standIns);
        Set<String> pops = (Set<String>) live.getClass().getField("backAnchorPops").get(live);
        StandInServers.await(() -> {
            synchronized (live) {
                return pops.contains(uid);
            }
        });
    }
}

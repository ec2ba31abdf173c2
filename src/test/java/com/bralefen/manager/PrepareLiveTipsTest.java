package com.bralefen.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The tips before going live: the tip the operator set for going live is kept to be shown,
 * and a tip no longer set (the voice room's) is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrepareLiveTipsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theSetTipIsKeptAndAnUnsetOneDropped() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("anchor47");
        Object standIns = StandInServers.call("get");
        Object live = standIns.getClass().getField("live").get(standIns);
        Map<String, String> tips = (Map<String, String>) live.getClass().getField("prepareTips").get(live);
        synchronized (tips) {
            tips.put("show_live", "开播请遵守直播规范");
        }
        PreferenceManager.setVoiceRoomTipMsg("旧的提示");

        PrepareLiveTipDialogManager.requestLiveTips();
        StandInServers.await(() -> "开播请遵守直播规范".equals(PreferenceManagerLite.getString(PreferenceManager.KEY_SHOW_LIVE_TIP)));
        assertEquals("", PreferenceManagerLite.getString(PreferenceManager.KEY_VOICE_ROOM_TIP, ""));
    }
}

package com.bralefen.live.areacontroller;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Job 51, the room's admins: the live screen's count of the anchor's admins comes from the
 * anchor's admin list on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreaControllerCountTest {
    private final List<AreaControllerStateBean> states = new ArrayList<>();

    @Subscribe
    public void onEvent(AreaControllerStateBean state) {
        states.add(state);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCountIsTheAnchorsAdmins() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.signIn("anchor51");
        Object standIns = StandInServers.call("get");
        Object live = standIns.getClass().getField("live").get(standIns);
        Map<String, List<String>> admins = (Map<String, List<String>>) live.getClass().getField("admins").get(live);
        synchronized (admins) {
            admins.put(anchor, new ArrayList<>(List.of(StandInServers.createUser("adminA51"), StandInServers.createUser("adminB51"))));
        }

        EventBusManager.getInstance().getBus().register(this);
        try {
            AreaControllerManager.getInstance().refresh();
            StandInServers.await(() -> !states.isEmpty());
        } finally {
            EventBusManager.getInstance().getBus().unregister(this);
        }
        assertEquals(0, states.get(0).type);
        assertEquals(2, states.get(0).number);
    }
}

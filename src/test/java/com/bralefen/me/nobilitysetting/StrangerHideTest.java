package com.bralefen.me.nobilitysetting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Job 79, the noble's stealth: choosing to hide everything from strangers is kept in the user's
 * settings on the server, and the page hears of it once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrangerHideTest {

    @Test
    public void hidingFromStrangersIsKept() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("noble79");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> heard = new ArrayList<>();
        NobilityHideStrangePopupMenu menu = new NobilityHideStrangePopupMenu();
        menu.setListener(heard::add);
        menu.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.kailintv.xiaotuailiao.R.id.b3x).performClick();
        StandInServers.await(() -> !heard.isEmpty());
        assertEquals(List.of(true), heard);

        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        assertEquals("Y", ((Map<?, ?>) user.getClass().getField("profiles").get(user)).get("option_hidden_followings_stranger"));
    }
}

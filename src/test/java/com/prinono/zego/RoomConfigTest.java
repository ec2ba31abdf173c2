/*
 * Seeds three room activities in the StandInServers state by reflection. It then requests the room
 * config through LivingRoomRequestManager, first signed in as the anchor and then as a viewer, and
 * compares the badge names that come back. The badges helper waits until the success callback
 * stores the bean, then returns the content of each icon_list entry in order.
 */
package com.prinono.zego;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's config: the activity badges on now come with the room; the anchor sees the
 * ones meant for anchors too, a viewer only the viewers' ones, and an ended activity shows to no
 * one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomConfigTest {

    /**
     * Runs one config request for room31 with the given anchor id, as whoever is currently signed
     * in, and returns the icon contents in the bean's order.
     */
    private static List<String> badges(String anchor) {
        // An array holder so the callback can hand the bean back to this thread.
        LiveRoomConfigBean[] result = new LiveRoomConfigBean[1];
        LivingRoomRequestManager manager = new LivingRoomRequestManager();
        manager.setAnchorId(anchor);
        manager.setLiveId("room31");
        manager.setCallBack(new LivingRoomRequestManager.RequestManagerCallBack() {
            @Override
            public void onSuccess(LiveRoomConfigBean bean) {
                result[0] = bean;
            }

            @Override
            public void onFail() {
                throw new AssertionError("failed");
            }
        });
        manager.start();
        StandInServers.await(() -> result[0] != null);
        List<String> names = new ArrayList<>();
        for (Icon_list icon : result[0].icon_list) {
            names.add(icon.content);
        }
        return names;
    }

    @Test
    public void theBadgesOnNowShowToThoseTheyAreFor() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object activities = standIns.getClass().getField("roomActivities").get(standIns);
        java.lang.reflect.Method add = activities.getClass().getMethod("add", String.class, String.class, String.class, long.class, boolean.class);
        // Times are Unix seconds: the first two activities end an hour from now, and the third
        // ended a minute ago.
        long now = System.currentTimeMillis() / 1000;
        // The trailing flag is true here and false on the next one; only this one is expected to
        // reach a viewer.
        add.invoke(activities, "年度盛典", "/img/gala.png", "https://example.invalid/gala", now + 3600, true);
        add.invoke(activities, "主播任务", "/img/task.png", "https://example.invalid/task", now + 3600, false);
        add.invoke(activities, "已结束", "/img/old.png", "https://example.invalid/old", now - 60, true);

        String anchor = StandInServers.signIn("anchor31");
        assertEquals(List.of("年度盛典", "主播任务"), badges(anchor));
        // Another user signs in while the anchor id stays the same, so this request is a viewer's.
        StandInServers.signIn("viewer31");
        assertEquals(List.of("年度盛典"), badges(anchor));
    }
}

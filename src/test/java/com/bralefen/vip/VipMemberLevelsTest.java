package com.bralefen.vip;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.vip.bean.VipMemberLevelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Job 78, member levels: a level's name comes from the level list, and once the privilege configs
 * are fetched a senior level keeps the welcome of the first and adds hiding in the ranks, which the
 * first level lacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipMemberLevelsTest {
    @Test
    public void levelsAndTheirPrivilegesComeFromTheServer() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("member78");
        VipMemberManager manager = VipMemberManager.getInstance();
        VipMemberLevelInfo[] info = new VipMemberLevelInfo[1];
        manager.requestLevelInfo("big_r", i -> info[0] = i);
        await(() -> info[0] != null);
        assertEquals("高级会员", info[0].levelName);

        manager.requestConfigVersion();
        // the configs are fetched one level a second: the main looper's clock runs on while waiting
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return manager.isNoble("big_r");
        });
        assertTrue(manager.isRankHidden("big_r"));
        assertFalse(manager.getWelcomeText("big_r").isEmpty());
        assertFalse(manager.isRankHidden("middle_r"));
    }
}

package com.bralefen.live.manager;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.bridge.DefaultJSCall;
import com.bralefen.user.UserUtilsLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The promotional video before going live: a new anchor has not watched it; once the
 * watch is reported, the server tells so, even to a phone that forgot it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreenLiveWatchedTest {

    @Test
    public void aReportedWatchIsKeptByTheServer() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("green47");
        GreenLiveManager manager = GreenLiveManager.Companion.getInstance();
        String key = GreenLiveManager.Companion.getWatchedKeyPrefix() + UserUtilsLite.getUserId();

        manager.queryWatchedStatus();
        StandInServers.await(manager::isWatchStateFalse);

        manager.sendWatchPromoEvent();
        StandInServers.await(manager::isWatchStateTrue);
        DefaultJSCall.setValue(key, "");
        manager.queryWatchedStatus();
        StandInServers.await(manager::isWatchStateTrue);
    }
}

package com.bralefen.childmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Teen mode: turning it on with a password is kept by the server, so the config the app
 * reads at the home's start turns it on with that password even after the phone forgot it;
 * turning it off takes the same password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChildModeServerTest {
    private final ChildModeDialogHelper helper = new ChildModeDialogHelper(new WeakReference<>(null));

    /** setYoungMode's outcome: 0 success, else the errno. */
    private int setYoung(boolean on, String pwd) {
        AtomicInteger result = new AtomicInteger(-1);
        helper.setYoungMode(on, pwd, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean b) {
            }

            @Override
            public void onResponse(BaseBean b) {
                result.set(0);
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, BaseBean b) {
                result.set(errno == 0 ? 1 : errno);
            }
        });
        StandInServers.await(() -> result.get() >= 0);
        return result.get();
    }

    @Test
    public void theModeAndItsPasswordComeBackFromTheServer() throws Exception {
        StandInServers.signIn("teen109");
        AppStartRun.launch();

        assertEquals(0, setYoung(true, "2580"));
        PreferenceManagerLite.setChildModeEnable(false);
        PreferenceManagerLite.setChildModePwd("");
        AppStartRun.launch();
        StandInServers.await(PreferenceManagerLite::isChildModeEnabled);
        assertEquals("2580", PreferenceManagerLite.getChildModePwd());

        assertTrue(setYoung(false, "0000") != 0);
        assertEquals(0, setYoung(false, "2580"));
        AppStartRun.launch();
        StandInServers.await(() -> !PreferenceManagerLite.isChildModeEnabled());
        assertFalse(ChildModeDialogHelper.isActive());
    }
}

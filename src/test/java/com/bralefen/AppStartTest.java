package com.bralefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: the launcher asks for privacy consent on a first start and, once given, opens the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherOpensHomeAfterConsent() throws Exception {
        Activity shown = AppStartRun.launch();
        assertTrue("the privacy consent dialog was shown and agreed to", AppStartRun.consentGiven);
        assertEquals("com.bralefen.main.MainActivity", shown.getClass().getName());
    }
}

/*
 * Writes a small licence file into the app's files directory, runs the licence check and expects
 * it to fail, so the manager reports the licence invalid and hands out an empty licence string.
 */
package com.bralefen.awlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The start-up's licence check: the stand-in refuses every licence and the effect stays off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AwlightLicenseManagerTest {

    @Test
    public void aLicenceFileIsRefusedAndTheEffectGetsNone() throws Exception {
        // AppEnvLite.getContext has to return the Robolectric application before the licence path
        // is built from its files directory, so this assignment comes first.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        File file = new File(AppEnvLite.getContext().getFilesDir(), AwlightLicenseManager.LICENSE_FILE);
        // mkdirs creates any directories that LICENSE_FILE names below the files directory, so the
        // stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // try-with-resources has already closed the stream here, so all three bytes are on disk
        // when checkLicense runs.
        AwlightLicenseManager.checkLicense();
        assertFalse(AwlightLicenseManager.isLicenseValid());
        assertEquals("", AwlightLicenseManager.getLicense());
    }
}

package com.bralefen.awlight;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;

import java.io.File;

/**
 * The licence of the aw-lighting (buguang) effect. checkLicense runs at start: the licence file is
 * handed to the vendor's check, which in this build is a stand-in that always refuses. After a
 * refusal the effect stays off (isLicenseValid false, no licence path) and the start goes on.
 */
public class AwlightLicenseManager {
    private static final String TAG = "AwlightLicense";
    static final String LICENSE_FILE = "awlight/license.bin";

    private static volatile boolean licenseValid;
    private static volatile String license = "";

    public static void checkLicense() {
        File file = new File(AppEnvLite.getContext().getFilesDir(), LICENSE_FILE);
        licenseValid = verify(file);
        license = licenseValid ? file.getAbsolutePath() : "";
        LivingLog.debug(TAG, "license " + (licenseValid ? "accepted" : "refused"));
    }

    /** The vendor's licence check; its stand-in refuses every licence. */
    private static boolean verify(File licenseFile) {
        return false;
    }

    public static boolean isLicenseValid() {
        return licenseValid;
    }

    /** The licence file the effect is started with; empty while no licence is accepted. */
    public static String getLicense() {
        return license;
    }
}

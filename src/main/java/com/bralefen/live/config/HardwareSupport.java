package com.bralefen.live.config;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Whether this phone can broadcast: going live encodes the camera through MediaCodec's input
 * surface (API 18) and needs an H.264 ("video/avc") encoder. Phones without one get the old-phone
 * notice instead of the live screen.
 */
public class HardwareSupport {
    /** Asks the codec list each time (the platform keeps it), so the answer is the device's own. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && hasAvcEncoder();
    }

    public static boolean isSupportLive() {
        return isSupported();
    }

    /**
     * The FaceU effects render on the same encoding path.
     */
    public static boolean useFaceU() {
        return isSupported();
    }

    private static boolean hasAvcEncoder() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }
}

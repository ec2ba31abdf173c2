package com.zalnenix;

import android.content.Context;

/**
 * The face and hand tracking's shared pieces: initialisation with the app's key, the source of
 * landmarks a renderer reads each frame, and a holder for whether a detector refined them.
 */
public class MPUtils {
    private static volatile Context sContext;
    private static volatile String sAppKey;

    public static void init(Context context, String appKey) {
        sContext = context == null ? null : context.getApplicationContext();
        sAppKey = appKey;
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    /** A detector's landmarks: how many there are, and this frame's (0 when found). */
    public interface LandmarksInterface {
        int getLandmarksSize();

        int getLandmarks(long timestamp, float[] landmarks, float[] matrix, MPWapper refine, int mode);
    }

    /** Whether the landmarks a detector hands back were refined. */
    public static class MPWapper {
        private boolean value;

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }
}

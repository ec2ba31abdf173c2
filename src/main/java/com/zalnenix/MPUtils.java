package com.zalnenix;

import android.content.Context;

/**
 * The face and hand tracking's shared pieces: initialisation with the app's key, the source of
 * landmarks a renderer reads each frame, and a holder for the refined value a detector returns.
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

    /** The refined value a detector hands back with the landmarks. */
    public static class MPWapper {
        private float value;

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }
}

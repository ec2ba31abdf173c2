package com.bralefen.detail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * Turns the screen of a room (or of the broadcast preparation) between portrait and landscape: on
 * request (the full-screen button, the rotate button) and, while rotation is enabled, by following
 * the device as it is turned. A red packet locks portrait until it is dismissed.
 */
public class ActivityRotateHelper {

    /**
     * Implemented by the screens that own a helper (the room list and the broadcast preparation).
     * Neither declares a callback of it: each reacts to a turn in its own onConfigurationChanged,
     * through checkOrientationChanged, so the type only names who holds the helper.
     */
    public interface RotateListener {
    }

    private WeakReference<Activity> activityRef;
    private RotateListener rotateListener;
    private int orientation;
    private int requestedOrientation;
    private boolean rotateEnabled;
    private boolean portraitLocked;
    private OrientationEventListener sensorListener;

    public ActivityRotateHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
        orientation = activity != null ? activity.getResources().getConfiguration().orientation
                : Configuration.ORIENTATION_PORTRAIT;
        requestedOrientation = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void setRotateListener(RotateListener listener) {
        rotateListener = listener;
    }


    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, as last seen. */
    public int getOrientation() {
        return orientation;
    }

    public boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /** The orientation last asked of the activity, as ActivityInfo.SCREEN_ORIENTATION_*. */
    public int getRequestedOrientation() {
        return requestedOrientation;
    }

    public static boolean isLandscapeOrientation(int screenOrientation) {
        return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public static boolean isReverseLandscape(int screenOrientation) {
        return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    /** Records the new orientation; true when it differs from the last one seen. */
    public boolean checkOrientationChanged(Configuration newConfig) {
        if (newConfig == null || newConfig.orientation == orientation
                || newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
            return false;
        }
        orientation = newConfig.orientation;
        return true;
    }


    private boolean request(int screenOrientation) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        requestedOrientation = screenOrientation;
        activity.setRequestedOrientation(screenOrientation);
        return true;
    }

    /** Refused while a red packet holds portrait. */
    public boolean toLandscape() {
        if (portraitLocked) {
            return false;
        }
        return request(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    public boolean toPortrait() {
        return request(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** The rotate button: landscape from portrait, portrait from landscape. */
    public void toggleOrientation() {
        if (isLandscape()) {
            toPortrait();
        } else {
            toLandscape();
        }
    }

    /** Back to portrait, the room's default, e.g. before a red packet opens. */
    public void resetOrientation() {
        toPortrait();
    }

    /** A new room starts in portrait, with no red packet lock. */
    public void reset() {
        portraitLocked = false;
        toPortrait();
    }

    public void setRotateEnabled(boolean enabled) {
        if (enabled) {
            enableRotate();
        } else {
            disableRotate();
        }
    }

    /** The virtual image holds the screen still while it is on. */
    public void setRotateLocked(boolean locked) {
        setRotateEnabled(!locked);
    }

    /** Follows the device as it is turned, landscape either way round. */
    public void enableRotate() {
        rotateEnabled = true;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (sensorListener == null) {
            sensorListener = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int degrees) {
                    onDeviceTurned(degrees);
                }
            };
        }
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }


    public void disableRotate() {
        rotateEnabled = false;
        if (sensorListener != null) {
            sensorListener.disable();
        }
    }

    /** Keeps the screen as it is now: the device's turns are no longer followed. */
    public void lockOrientation() {
        disableRotate();
        request(requestedOrientation);
    }

    /** A red packet is showing: portrait, and no landscape until unlockPortrait. */
    public void lockPortrait() {
        portraitLocked = true;
        toPortrait();
    }

    public void unlockPortrait() {
        portraitLocked = false;
    }

    void onDeviceTurned(int degrees) {
        if (!rotateEnabled || portraitLocked || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int target;
        if (degrees >= 60 && degrees <= 120) {
            target = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees >= 240 && degrees <= 300) {
            target = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degrees <= 30 || degrees >= 330) {
            target = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            return;
        }
        if (target != requestedOrientation) {
            request(target);
        }
    }

    public void release() {
        disableRotate();
        sensorListener = null;
        rotateListener = null;
        activityRef = null;
    }

}

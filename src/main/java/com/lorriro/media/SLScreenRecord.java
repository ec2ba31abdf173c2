/*
 * Mirrors the device screen into a caller-supplied Surface through the Android media projection
 * API. start turns a granted screen-capture result into a MediaProjection and creates a virtual
 * display that renders into that surface. Display lifecycle events are delivered on the given
 * Handler and are only logged. release stops the display and then the projection, and each step is
 * skipped below the API level that provides it.
 */
package com.lorriro.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.nativecore.utils.LogDebug;

public class SLScreenRecord {
    private static final String TAG = SLScreenRecord.class.getSimpleName();
    private MediaProjection sMediaProjection = null;
    private VirtualDisplay mVirtualDisplay = null;

    public int release() {
        // The display is released before the projection is stopped, so it stops rendering into the
        // surface before its source ends.
        if (mVirtualDisplay != null) {
            LogDebug.i(TAG, "release VirtualDisplay");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mVirtualDisplay.release();
            }
        }
        LogDebug.i(TAG, "tear down MediaProjection");
        if (sMediaProjection != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sMediaProjection.stop();
            sMediaProjection = null;
        }
        return 0;
    }


    @SuppressLint("NewApi")
    public int start(MediaProjectionManager mMediaProjectionManager, Handler mHandler, Intent mResultData, int width, int height, Surface surface) {
        // Returns -1 for a null manager or when the projection or display cannot be created. Below
        // Lollipop it returns 0 without capturing anything.
        if (mMediaProjectionManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // RESULT_OK is passed as the result code, so mResultData must be the data Intent
                // from an approved screen-capture request.
                sMediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mResultData);
                if (sMediaProjection == null) {
                    return -1;
                }
                // Auto-mirror virtual display flag value, defined locally. The display is created
                // at the given size with a density of 1.
                final int FLAG_AUTO_MIRROR = 0x00000010;
                mVirtualDisplay = sMediaProjection.createVirtualDisplay("screen_cap",
                        width, height, 1,
                        FLAG_AUTO_MIRROR, surface, mCallback, mHandler);
                if (mVirtualDisplay == null) {
                    return -1;
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Passed to createVirtualDisplay, so these log-only events arrive on the Handler given to
     * start.
     */
    @SuppressLint("NewApi")
    private final VirtualDisplay.Callback mCallback = new VirtualDisplay.Callback() {
        @Override
        public void onResumed() {
            LogDebug.i(TAG, "Callback#onResumed:");
        }

        @Override
        public void onStopped() {
            LogDebug.i(TAG, "Callback#onStopped:");
        }

        @Override
        public void onPaused() {
            LogDebug.i(TAG, "Callback#onPaused:");
        }

    };
}

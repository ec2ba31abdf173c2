/*
 * Opens one camera (front or back, falling back to the first camera), sets it up and streams its
 * preview frames to a LiveCameraManagerCallback. The path is create, setCallback and the rotation
 * and texture setters, then openCamera, which runs configure and, once a texture is known,
 * startPreview. closeCamera, switchCamera and release undo it. All camera state sits in mCamera
 * and mCameraId, so every method that touches parameters first checks that mCamera is non-null.
 * The callback hears of each step: open, close, the preview size, each rotation and each frame.
 */
package com.bralefen.video_render.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * The publisher's camera (android.hardware.Camera): opens the front or back camera at the preview
 * size that suits a live picture, previews into the SurfaceTexture it is given and hands each
 * frame to its callback; flash, zoom, focus and an eco mode (a lower frame rate).
 */
public class LiveCameraManager {
    private static final String TAG = "LiveCameraManager";
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;

    /**
     * Held weakly, so the manager does not keep the activity alive.
     */
    private final WeakReference<Activity> mActivity;
    private LiveCameraManagerCallback mCallback;
    private Camera mCamera;
    /**
     * Stays -1 until a camera has been opened, and is kept after closing, so isFrontCamera keeps
     * reporting the last camera's side.
     */
    private int mCameraId = -1;
    private boolean mFrontCamera = true;
    private boolean mLandMode;
    private boolean mEcoMode;
    private boolean mFlashOn;
    private int mActivityRotation;
    private int mDisplayRotation;
    private SurfaceTexture mPreviewTexture;
    private boolean mBufferOnly;
    private int mPreviewWidth;
    private int mPreviewHeight;

    private LiveCameraManager(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * null without an activity or a camera.
     */
    public static LiveCameraManager create(Activity activity) {
        // With no camera at all, no manager is made, so the methods below always have at least
        // camera 0 to fall back on.
        if (activity == null || Camera.getNumberOfCameras() <= 0) {
            return null;
        }
        return new LiveCameraManager(activity);
    }

    public void setCallback(LiveCameraManagerCallback callback) {
        mCallback = callback;
    }

    public void setActivity(Activity activity) {
        // The activity is only read for the display rotation, which setActivityRotation gives.
    }

    public void setActivityRotation(int rotation) {
        mActivityRotation = rotation;
    }

    public void setDisplayRotation(int rotation) {
        mDisplayRotation = rotation;
        // Without an open camera the rotation is only stored, and configure applies it at the next
        // open.
        if (mCamera != null) {
            applyDisplayOrientation();
        }
    }

    public void setLandMode(boolean landMode) {
        mLandMode = landMode;
    }

    public void setFrontCamera(boolean front) {
        mFrontCamera = front;
    }

    /**
     * bufferOnly: the preview goes only to the frame callback (the picture is not shown).
     */
    public void setPreviewTexture(SurfaceTexture texture, boolean bufferOnly) {
        mPreviewTexture = texture;
        mBufferOnly = bufferOnly;
        // Restarting here lets a texture that arrives after openCamera still start the preview.
        if (mCamera != null) {
            startPreview();
        }
    }

    private int findCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // With no camera of the wanted side, camera 0 is used. isFrontCamera then reports that
        // camera's real side, not the one asked for.
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    public void openCamera(boolean bufferOnly) {
        mBufferOnly = bufferOnly;
        // A camera that is already open is kept, and only the buffer-only flag changes.
        if (mCamera != null) {
            return;
        }
        mCameraId = findCamera(mFrontCamera);
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera " + e);
            mCamera = null;
        }
        LiveCameraManagerCallback callback = mCallback;
        if (mCamera == null) {
            if (callback != null) {
                callback.onOpenCameraError();
            }
            return;
        }
        configure();
        // The callback hears the side first, then success, then the size and rotations it needs to
        // set up its textures.
        if (callback != null) {
            callback.onCameraFaceFront(isFrontCamera());
            callback.onOpenCameraSuccess();
            callback.onCameraPreviewSize(mPreviewWidth, mPreviewHeight, getCameraOrientation(), displayDegrees());
        }
        // Without a texture, setPreviewTexture starts the preview later.
        if (mPreviewTexture != null) {
            startPreview();
        }
    }

    private void configure() {
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
        } else {
            mPreviewWidth = PREVIEW_WIDTH;
            mPreviewHeight = PREVIEW_HEIGHT;
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // The frame rate goes in the same setParameters call. A failure there is only logged, so
        // the camera still opens with its earlier settings.
        applyFrameRate(parameters);
        try {
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "setParameters " + e);
        }
        applyDisplayOrientation();
    }

    /**
     * The supported size nearest to 1280 x 720.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Uses the sum of the width and height gaps, and a tie keeps the earlier size. For
            // example, 960 x 720 scores 320, which beats 1920 x 1080 at 640 + 360 = 1000.
            int distance = Math.abs(size.width - PREVIEW_WIDTH) + Math.abs(size.height - PREVIEW_HEIGHT);
            if (distance < bestDistance) {
                best = size;
                bestDistance = distance;
            }
        }
        return best;
    }

    private void applyFrameRate(Camera.Parameters parameters) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null || ranges.isEmpty()) {
            return;
        }
        // Fps ranges are given in thousandths, so 30 fps is 30000. The chosen range is the one
        // whose maximum is nearest: with eco mode on, [15000, 15000] beats [7000, 30000].
        int want = (mEcoMode ? 15 : 30) * 1000;
        int[] best = ranges.get(0);
        for (int[] range : ranges) {
            if (Math.abs(range[1] - want) < Math.abs(best[1] - want)) {
                best = range;
            }
        }
        parameters.setPreviewFpsRange(best[0], best[1]);
    }

    private int getCameraOrientation() {
        if (mCameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        return info.orientation;
    }

    private int displayDegrees() {
        // A display rotation of ROTATION_0 (0) falls back to the activity rotation.
        switch (mDisplayRotation != 0 ? mDisplayRotation : mActivityRotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void applyDisplayOrientation() {
        int degrees = displayDegrees();
        int orientation = getCameraOrientation();
        // A front camera's picture is mirrored, so its angle is reversed. For example, front with
        // orientation 270 and degrees 90 gives (360 - 0) % 360 = 0, and back with orientation 90
        // and degrees 0 gives 90.
        int result = isFrontCamera() ? (360 - (orientation + degrees) % 360) % 360 : (orientation - degrees + 360) % 360;
        try {
            mCamera.setDisplayOrientation(result);
        } catch (RuntimeException e) {
            Log.e(TAG, "setDisplayOrientation " + e);
        }
        LiveCameraManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onRotate(degrees);
        }
    }

    private void startPreview() {
        try {
            if (!mBufferOnly && mPreviewTexture != null) {
                mCamera.setPreviewTexture(mPreviewTexture);
            }
            // Sized for one NV21 frame, the camera's default preview format, at 12 bits per pixel:
            // 1280 x 720 needs 1,382,400 bytes. Only one buffer is queued, so a frame is delivered
            // only after the previous one has been handed back.
            byte[] buffer = new byte[mPreviewWidth * mPreviewHeight * 3 / 2];
            mCamera.addCallbackBuffer(buffer);
            mCamera.setPreviewCallbackWithBuffer((data, camera) -> {
                LiveCameraManagerCallback callback = mCallback;
                // The callback may return a different buffer for the camera to fill next.
                // Timestamps are microseconds since boot.
                byte[] next = callback != null
                        ? callback.onCapYuv2(data, mPreviewWidth, mPreviewHeight, SystemClock.elapsedRealtimeNanos() / 1000)
                        : data;
                // The camera may have been closed while the frame was in the callback, and then
                // nothing is requeued.
                if (mCamera != null) {
                    mCamera.addCallbackBuffer(next != null ? next : data);
                }
            });
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview " + e);
        }
    }

    public void closeCamera() {
        if (mCamera == null) {
            return;
        }
        try {
            // The frame callback is removed before stopping, so no frame arrives while the camera
            // is being released.
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopPreview " + e);
        }
        mCamera.release();
        mCamera = null;
        // The next camera starts without the torch, so isFlashOn reports off.
        mFlashOn = false;
        LiveCameraManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onCloseCameraSuccess();
        }
    }

    /**
     * Closes the camera in use and opens the other side.
     */
    public void switchCamera(boolean bufferOnly) {
        // The new side comes from the real facing of the open camera. It is worked out before
        // closing, and the camera id it relies on is kept.
        mFrontCamera = !isFrontCamera();
        closeCamera();
        LiveCameraManagerCallback callback = mCallback;
        if (callback != null) {
            // Sent between the close and the reopen, so the render can drop frames from the old
            // camera.
            callback.onSwitchCameraClose();
        }
        openCamera(bufferOnly);
    }

    public boolean isFrontCamera() {
        if (mCameraId < 0) {
            return mFrontCamera;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * After release, frames and events are no longer reported until setCallback is called again.
     */
    public void release() {
        closeCamera();
        mCallback = null;
        mPreviewTexture = null;
    }

    public boolean isSupportFlash() {
        if (mCamera == null) {
            return false;
        }
        List<String> modes = mCamera.getParameters().getSupportedFlashModes();
        // Only torch mode counts as flash support, since the torch lights the preview
        // continuously.
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOnFlash() {
        setFlash(true);
    }

    public void turnOffFlash() {
        setFlash(false);
    }

    private void setFlash(boolean on) {
        // Returns silently without a camera or torch support, so no onFlashOpen event is sent.
        if (!isSupportFlash()) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
        mFlashOn = on;
        LiveCameraManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onFlashOpen(on);
        }
    }

    public boolean isZoomSupported() {
        return mCamera != null && mCamera.getParameters().isZoomSupported();
    }

    public int getMaxZoom() {
        return isZoomSupported() ? mCamera.getParameters().getMaxZoom() : 0;
    }

    public int getZoom() {
        return isZoomSupported() ? mCamera.getParameters().getZoom() : 0;
    }

    /**
     * false when zoom is not supported; the value is kept within 0 and the maximum.
     */
    public boolean setZoom(int value) {
        if (!isZoomSupported()) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Out-of-range values are clamped, not refused: with a maximum of 30, 45 becomes 30 and -5
        // becomes 0.
        parameters.setZoom(Math.max(0, Math.min(value, parameters.getMaxZoom())));
        mCamera.setParameters(parameters);
        return true;
    }

    /**
     * Focuses on the point (x, y) of a view of width x height.
     */
    public void setFocusTouch(int x, int y, int width, int height) {
        if (mCamera == null || width <= 0 || height <= 0) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getMaxNumFocusAreas() <= 0) {
            return;
        }
        // Maps a view pixel into the camera's -1000..1000 area. In a view 1080 wide, x = 540 gives
        // 540 * 2000 / 1080 - 1000 = 0, the centre.
        int cx = x * 2000 / width - 1000;
        int cy = y * 2000 / height - 1000;
        // A 200-unit square around the point, clipped to the area's edges, with the highest weight
        // (1000).
        Rect rect = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100), Math.min(1000, cx + 100), Math.min(1000, cy + 100));
        parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
        // Continuous video focus is replaced by a single autofocus run on that area.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        try {
            mCamera.setParameters(parameters);
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "setFocusTouch " + e);
        }
    }

    public void enableEcoMode(boolean enable) {
        // When the camera is closed, the flag is only stored and configure applies it at the next
        // open.
        mEcoMode = enable;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            applyFrameRate(parameters);
            mCamera.setParameters(parameters);
        }
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }
}

/*
 * Static helpers for the android.hardware.Camera API that choose a preview size, a matching
 * picture size, a display rotation and a TextureView size, and test which focus, flash and picture
 * formats a camera reports. getPreviewSize picks the preview size first. getPictureSize then looks
 * for a picture size whose long-to-short side ratio is within 0.05 of that preview's, and
 * getTextureViewSize scales the same preview size to cover the screen. No state is shared: each
 * method works only from its arguments and the system services it reads.
 */
package com.bralefen.main.prepare;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.utils.LivingLog;

import java.util.List;

/**
 * Class containing some static utility methods.
 */
public class CameraUtils {
    private static final String TAG = "CameraUtils";

    /**
     * Plain holder for the pixel size that getTextureViewSize computes.
     */
    public static class TextureViewSize {
        public int width;
        public int height;
    }

    /**
     * Returns the rotation to apply to the camera image for the current display rotation.
     *
     * @param cameraId
     * @param context
     * @return
     */
    public static int getCameraDisplayOrientation(int cameraId, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display rotation is one of the four Surface.ROTATION_* constants, which the switch
        // maps to degrees; any other value leaves orientation at 0.
        int rotation = wm.getDefaultDisplay().getRotation();
        int orientation = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
        }
        LivingLog.info(TAG, "orientation==" + orientation);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        // round to the nearest multiple of 90 degrees
        orientation = orientation + 45;
        // The switch already yields a multiple of 90, so this gives the same value back; for
        // example 270 + 45 = 315, 315 / 90 = 3, and 3 * 90 = 270.
        orientation = (orientation / 90) * 90;
        int rotation1 = 0;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For a front camera the display angle is subtracted from the sensor orientation, and
            // +360 keeps the value non-negative before % 360; for example sensor 270 with display
            // 90 gives (270 - 90 + 360) % 360 = 180.
            rotation1 = (cameraInfo.orientation - orientation + 360) % 360;
        } else {  // back-facing
            // For a back camera the angles add; for example sensor 90 with display 0 gives 90, and
            // sensor 90 with display 270 gives 360 % 360 = 0.
            rotation1 = (cameraInfo.orientation + orientation) % 360;
        }
        LivingLog.info(TAG, "rotation=" + rotation1);
        return rotation1;
    }

    /**
     * Returns the first size in list order whose long/short ratio is within 0.05 of ratio and
     * whose short side is at most minpx, or null if none qualifies. Sides are sorted by max/min,
     * so 720x1280 and 1280x720 match alike; for example ratio 1.778 against 1280x720 gives
     * 1280/720 = 1.778, which passes when minpx is 720.
     */
    private static Camera.Size findPreviewSizeByRatio(float ratio, int minpx, List<Camera.Size> sizeList) {
        for (int i = 0; i < sizeList.size(); i++) {
            Camera.Size size = sizeList.get(i);
            float h = Math.max(size.width, size.height);
            float w = Math.min(size.width, size.height);
            if (Math.abs(ratio - h / w) <= 0.05 && w <= minpx) {
                return size;
            }
        }
        return null;
    }

    /**
     * 获取预览尺寸
     */
    public static Camera.Size getPreviewSize(Camera.Parameters params) {
        List<Camera.Size> prevSizes = params.getSupportedPreviewSizes();
        if (prevSizes == null || prevSizes.size() == 0) {
            return null;
        }
        //选目标预览尺寸
        for (int i = 0; i < prevSizes.size(); i++) {
            Camera.Size size = prevSizes.get(i);
        }
        // A null or empty list has already returned null. Only the first and last entries are
        // compared, and the wider one wins, so a list sorted by width in either direction yields
        // its widest size.
        Camera.Size prevSize = prevSizes.get(0);
        if (prevSizes.size() > 1) {
            Camera.Size size = prevSizes.get(prevSizes.size() - 1);
            if (size.width > prevSize.width) {
                prevSize = size;
            }
        }
        return prevSize;
    }

    /**
     * 获取TextureView的尺寸
     *
     * @param previewSize
     * @param context
     * @return
     */
    public static TextureViewSize getTextureViewSize(Camera.Size previewSize, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        TextureViewSize size = new TextureViewSize();
        int width = Math.min(previewSize.width, previewSize.height);
        int height = Math.max(previewSize.width, previewSize.height);
        // The view first takes the full screen width, with its height following the preview's
        // long/short ratio taken in portrait. If that height falls short of the display height
        // minus the status bar, the height is raised to that value and the width is widened to
        // keep the ratio, so the view covers the area and may overflow sideways. For example,
        // preview 1280x720 on a 1080x2340 screen with an 80 px bar: 1280/720*1080 = 1920 < 2260,
        // so the size becomes 1271x2260.
        size.width = dm.widthPixels;
        size.height = (int) ((float) height / (float) width * size.width);
        // Despite its name, screenWidth holds the display height minus the status bar height.
        int screenWidth = dm.heightPixels - GlobalFunctionsLite.getStatusBarHeight(context);
        if (size.height < screenWidth) {
            size.height = screenWidth;
            size.width = (int) ((float) width / (float) height * size.height);
        }
        return size;
    }

    /**
     * Returns true if the camera supports the auto focus mode.
     */
    public static boolean supportsAutoFocus(Camera.Parameters params) {
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        // A null or empty mode list counts as unsupported; the flash and JPEG checks below follow
        // the same rule.
        if (supportedFocusModes == null || supportedFocusModes.size() == 0) {
            return false;
        }
        return supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * 是否支持flash on
     *
     * @param params
     * @return
     */
    public static boolean supportsFlashOn(Camera.Parameters params) {
        List<String> supportedFlashModes = params.getSupportedFlashModes();
        if (supportedFlashModes == null || supportedFlashModes.size() == 0) {
            return false;
        }
        return supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON);
    }

    public static boolean supportsJpegPictureFormat(Camera.Parameters params) {
        List<Integer> supportedPictureFormats = params.getSupportedPictureFormats();
        if (supportedPictureFormats == null || supportedPictureFormats.size() == 0) {
            return false;
        }
        return supportedPictureFormats.contains(ImageFormat.JPEG);
    }

    /**
     * Tries up to five steps and returns at the first hit: matching ratio with a short side of at
     * most 720, then at most 1280, then any short side; then the size with the longest long side
     * among those whose short side is at most 720; and finally the first listed size. prevSize
     * must be non-null, and a null or empty list returns null.
     */
    public static Camera.Size getPictureSize(Camera.Parameters params, Camera.Size prevSize) {
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        if (pictureSizes == null || pictureSizes.size() == 0) {
            return null;
        }
        // This is the long/short ratio of the preview; for example 1920x1080 gives 1.778, which a
        // 4000x2250 picture size matches.
        float previewRatio = (float) Math.max(prevSize.width, prevSize.height) / (float) Math.min(prevSize.width, prevSize.height);
        for (int i = 0; i < pictureSizes.size(); i++) {
            Camera.Size size = pictureSizes.get(i);
        }

        Camera.Size size = findPreviewSizeByRatio(previewRatio, 720, pictureSizes);
        if (size != null) {
            return size;
        }
        // 找不到合适的，放宽短边限制再找ratio合适的分辨率
        size = findPreviewSizeByRatio(previewRatio, 1280, pictureSizes);
        if (size != null) {
            return size;
        }

        // Integer.MAX_VALUE removes the short-side cap, so only the ratio counts in this pass.
        size = findPreviewSizeByRatio(previewRatio, Integer.MAX_VALUE, pictureSizes);
        if (size != null) {
            return size;
        }

        // 短边不超过720的尺寸中取长边最大的
        for (int i = 0; i < pictureSizes.size(); i++) {
            Camera.Size temp = pictureSizes.get(i);
            if (Math.min(temp.width, temp.height) <= 720) {
                int px = Math.max(temp.width, temp.height);
                // size is null on entry here because each ratio pass returned null, so the first
                // entry whose short side is at most 720 seeds the comparison.
                if (size == null || Math.max(size.width, size.height) < px) {
                    size = temp;
                }
            }
        }
        if (size != null)
            return size;
        // Reached only when every listed size has a short side above 720.
        return pictureSizes.get(0);
    }
}

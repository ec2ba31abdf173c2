package com.bribenor.Utils;

import android.hardware.Camera;

import com.nativecore.utils.LogDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Common types and helpers of the render library.
 */
public class BaseUtils {
    private static final String TAG = "bribenor.Utils.BaseUtils";

    /**
     * A step that answers 0 (or more) on success and below 0 on failure.
     */
    public interface Run {
        int run();
    }

    public interface OnErrorListener {
        void onError(int what, int arg1, int arg2, String info);
    }

    public interface OnRuntimeExceptionListener {
        void onRuntimeException(RuntimeException e);
    }

    /**
     * One camera frame handed to a detector: its pixels, size, layout and when and how it was shot.
     */
    public static class ImageBuffer {
        public static final int FORMAT_RGB = 1;
        public static final int FORMAT_RGB_STRIDE_32 = 2;
        public static final int FORMAT_NV12 = 3;
        public static final int FORMAT_NV12_STRIDE_8 = 4;

        public byte[] bufferData;
        public int format = FORMAT_NV12;
        public int imageWidth;
        public int imageHeight;
        public int stride;
        public long timestamp;
        public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        /** The device's orientation from the sensor, degrees. */
        public int senserOrientation;
        /** The camera sensor's mounting orientation, degrees. */
        public int cameraOrientation;
        /** The screen's rotation, degrees. */
        public int screenRotation;
    }

    /**
     * The degrees a frame of the buffer's camera must turn to stand upright on the screen, as
     * Camera.setDisplayOrientation computes it (front cameras are mirrored).
     */
    public static int getCameraDisplayOrientation(ImageBuffer buffer) {
        if (buffer == null) {
            return 0;
        }
        int result;
        if (buffer.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (buffer.cameraOrientation + buffer.screenRotation) % 360;
            result = (360 - result) % 360;
        } else {
            result = (buffer.cameraOrientation - buffer.screenRotation + 360) % 360;
        }
        return result;
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readFileToByteArray(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogDebug.e(TAG, "readFileToByteArray(" + path + ") error! " + e);
            return null;
        }
    }

    /**
     * The file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFileToString(String path) {
        byte[] bytes = readFileToByteArray(path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}

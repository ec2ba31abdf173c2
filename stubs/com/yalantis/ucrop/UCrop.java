// Stand-in for uCrop (com.yalantis.ucrop), the image-crop screen: start() hands the source image back as the result, posted
// (request code REQUEST_CROP, output uri EXTRA_OUTPUT_URI) after copying it to the destination; no cropping UI here.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Uri source, destination;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        return this;
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public void start(Activity activity) {
        Intent result = new Intent().putExtra(EXTRA_OUTPUT_URI, destination);
        int code = Activity.RESULT_OK;
        try (InputStream in = activity.getContentResolver().openInputStream(source);
             OutputStream out = activity.getContentResolver().openOutputStream(destination)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            code = RESULT_ERROR;
        }
        int resultCode = code;
        // as the crop screen's result, it comes after start() has returned
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            try {
                java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CROP, resultCode, result);
            } catch (Exception ignored) {
            }
        });
    }
}

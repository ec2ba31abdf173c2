package com.bralefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.env.AppEnvLite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Bitmaps: decoding files and resources, checking them, drawing a view, and saving them as
 * JPEG or PNG. The size of the last screenshot saved is kept for the share screen.
 */
public class BitmapUtilsLite {
    /** The size of the last screenshot saved with saveBitmap(bitmap, quality, path). */
    public static int captureWidth;
    public static int captureHeight;

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return isValid(bitmap);
    }

    /** The bitmap of a file, or null when it is no picture. */
    public static Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError | Exception e) {
            return null;
        }
    }

    /** A picture file as a drawable, or null. */
    public static Drawable decodeDrawable(String path) {
        Bitmap b = decodeFile(path);
        Context c = AppEnvLite.getContext();
        return b == null || c == null ? null : new BitmapDrawable(c.getResources(), b);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            return null;
        }
    }

    /** The width (x) and height (y) of a picture file, without decoding it. */
    public static Point getImageSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, o);
        }
        return new Point(Math.max(o.outWidth, 0), Math.max(o.outHeight, 0));
    }

    /** The bytes a bitmap takes in memory. */
    public static int getBitmapByteCount(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    /** Scales a picture made for a 2x screen to this screen's density. */
    public static Bitmap transformBitmap(Bitmap bitmap) {
        if (!isValid(bitmap)) {
            return bitmap;
        }
        float scale = DisplayUtils.getDensity() / 2f;
        if (Math.abs(scale - 1f) < 0.01f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** What a laid-out view shows, drawn into a bitmap. */
    public static Bitmap getViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, int quality, Bitmap.CompressFormat format) {
        if (!isValid(bitmap) || file == null) {
            return false;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, int quality, boolean recycle, Bitmap.CompressFormat format) {
        boolean ok = saveBitmap(bitmap, file, quality, format);
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
        return ok;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return path != null && saveBitmap(bitmap, new File(path), 90, Bitmap.CompressFormat.JPEG);
    }

    /** A screenshot saved as JPEG; its size is kept in captureWidth and captureHeight. */
    public static boolean saveBitmap(Bitmap bitmap, int quality, String path) {
        boolean ok = path != null && saveBitmap(bitmap, new File(path), quality, Bitmap.CompressFormat.JPEG);
        if (ok) {
            captureWidth = bitmap.getWidth();
            captureHeight = bitmap.getHeight();
        }
        return ok;
    }

    /** Saves as PNG (keeping transparency) when png is set, else as JPEG. */
    public static boolean saveBitmap(String path, Bitmap bitmap, boolean png) {
        return path != null && saveBitmap(bitmap, new File(path), png ? 100 : 90,
                png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file, int quality) {
        return saveBitmap(bitmap, file, quality, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveToFile(Bitmap bitmap, File file) {
        return saveBitmap(bitmap, file, 90, Bitmap.CompressFormat.JPEG);
    }
}

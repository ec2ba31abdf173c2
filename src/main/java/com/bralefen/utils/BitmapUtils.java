package com.bralefen.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/** Pictures for sharing and notifications: a play button on a video cover, rounded corners. */
public class BitmapUtils {

    public static Bitmap decodeFile(String path) {
        return BitmapUtilsLite.decodeFile(path);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return BitmapUtilsLite.saveBitmapToFile(bitmap, path);
    }

    /** A copy of cover with a play button (a light circle with a triangle) in its middle. */
    public static Bitmap addPlayButton(Bitmap cover) {
        Bitmap out = cover.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        float size = Math.min(out.getWidth(), out.getHeight()) / 4f;
        float cx = out.getWidth() / 2f;
        float cy = out.getHeight() / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(0x80, 0, 0, 0));
        canvas.drawCircle(cx, cy, size / 2f, paint);
        paint.setColor(Color.WHITE);
        Path triangle = new Path();
        float t = size / 4f;
        triangle.moveTo(cx - t * 0.8f, cy - t);
        triangle.lineTo(cx - t * 0.8f, cy + t);
        triangle.lineTo(cx + t * 1.2f, cy);
        triangle.close();
        canvas.drawPath(triangle, paint);
        return out;
    }

    /** The picture at path with a play button on it, or null when it does not decode. */
    public static Bitmap decodeFileWithPlayButton(String path) {
        Bitmap bitmap = decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        Bitmap withButton = addPlayButton(bitmap);
        bitmap.recycle();
        return withButton;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}

package com.bralefen.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Screenshots made of layers: the layers are drawn one over the other, each stretched to the size. */
public class BitmapShaderUtils {
    private static final Paint PAINT = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    /** overlay drawn over base, at base's size. */
    public static Bitmap merge(Bitmap base, Bitmap overlay) {
        return mergeScaled(base, overlay, null, base.getWidth(), base.getHeight());
    }

    public static Bitmap merge(Bitmap base, Bitmap middle, Bitmap top, int width, int height) {
        return mergeScaled(base, middle, top, width, height);
    }

    /** base, then middle, then top (any may be null or recycled and is then left out), at width x height. */
    public static Bitmap mergeScaled(Bitmap base, Bitmap middle, Bitmap top, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Rect dst = new Rect(0, 0, width, height);
        for (Bitmap layer : new Bitmap[]{base, middle, top}) {
            if (layer != null && !layer.isRecycled()) {
                canvas.drawBitmap(layer, null, dst, PAINT);
            }
        }
        return out;
    }
}

package com.bralefen.ninepatch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a stretchable drawable of a downloaded .9.png (chat bubbles and backgrounds). Decoded from
 * a file, such an image is a plain bitmap whose one-pixel border still holds the black marks: the
 * top and left rows mark what stretches, the bottom and right rows the content area. The border is
 * cut off and the marks become the nine-patch chunk. A bitmap that already has a chunk keeps it;
 * one whose border is not a nine-patch border is drawn as it is.
 */
public class NinePatchChunk {
    private static final int NO_COLOR = 0x00000001;

    public static Drawable createDrawable(Context context, Bitmap bitmap, String srcName) {
        Resources res = context.getResources();
        byte[] own = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(own)) {
            return new NinePatchDrawable(res, bitmap, own, new Rect(), srcName);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < 3 || h < 3) {
            return new BitmapDrawable(res, bitmap);
        }
        int[] xDivs = marks(bitmap, true, 0);
        int[] yDivs = marks(bitmap, false, 0);
        int[] xPad = marks(bitmap, true, h - 1);
        int[] yPad = marks(bitmap, false, w - 1);
        if (xDivs == null || yDivs == null || xPad == null || yPad == null
                || (xDivs.length == 0 && yDivs.length == 0)) {
            return new BitmapDrawable(res, bitmap);
        }
        // without content marks the content area is the stretch area
        if (xPad.length == 0) {
            xPad = xDivs;
        }
        if (yPad.length == 0) {
            yPad = yDivs;
        }
        int cw = w - 2;
        int ch = h - 2;
        Rect padding = new Rect(xPad.length > 0 ? xPad[0] : 0, yPad.length > 0 ? yPad[0] : 0,
                xPad.length > 0 ? cw - xPad[xPad.length - 1] : 0, yPad.length > 0 ? ch - yPad[yPad.length - 1] : 0);
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, cw, ch);
        return new NinePatchDrawable(res, content, chunk(xDivs, yDivs, padding), padding, srcName);
    }

    /**
     * The marked runs of one border row (horizontal) or column, as start and end (exclusive) pairs
     * in the coordinates of the cut image; null when the border holds anything but black and
     * clear pixels, so it is no nine-patch border.
     */
    private static int[] marks(Bitmap bitmap, boolean horizontal, int line) {
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        List<Integer> runs = new ArrayList<>();
        boolean in = false;
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1);
            boolean black = pixel == Color.BLACK;
            if (!black && Color.alpha(pixel) != 0) {
                return null;
            }
            if (black != in) {
                runs.add(i);
                in = black;
            }
        }
        if (in) {
            runs.add(length);
        }
        int[] out = new int[runs.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = runs.get(i);
        }
        return out;
    }

    /** The chunk as the platform reads it (Res_png_9patch, serialized). */
    private static byte[] chunk(int[] xDivs, int[] yDivs, Rect padding) {
        int colors = (xDivs.length + 1) * (yDivs.length + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}

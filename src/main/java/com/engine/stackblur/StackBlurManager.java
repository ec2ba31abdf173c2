/*
 * Blurs a bitmap by copying its pixels into an int array and running three rounds of a box blur.
 * Each round is a row pass into a scratch array and a column pass back. The result is written into
 * a new ARGB_8888 bitmap, and the source bitmap is only read.
 */
package com.engine.stackblur;

import android.graphics.Bitmap;

/**
 * Blurs a copy of a bitmap: three box-blur passes each way (close to a gaussian blur of the
 * radius).
 */
public class StackBlurManager {
    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    public Bitmap blur(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each round uses a third of the radius, at least 1: radius 9 gives 3, and radius 2 or
        // less gives 1.
        int r = Math.max(1, radius / 3);
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            // The column pass writes back into pixels, so after every round the latest result is
            // in pixels and tmp is free again.
            boxBlur(tmp, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One pass along rows (horizontal) or columns, averaging each channel over 2r+1 pixels. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, red = 0, g = 0, b = 0;
                int count = 0;
                // The window is clipped at the ends of a line, so edge pixels average fewer
                // samples: for i 0 and r 2 only k 0 to 2 count, giving 3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int v = (int) (a / count) << 24 | (int) (red / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}

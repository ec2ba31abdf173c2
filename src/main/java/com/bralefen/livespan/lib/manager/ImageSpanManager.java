/*
 * Builds the text parameters drawn on icon spans, and offers two stateless bitmap helpers. Every
 * text-params factory, whatever its name, ends in createStyledTextParams. That method fills a new
 * LiveVerticalImageSpanTextParmas field by field; the shorter overloads supply bold = false and,
 * for createTextParams, a null typeface.
 */
package com.bralefen.livespan.lib.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;

/**
 * Makes the text params of icon spans, and the bitmap helpers the kinds use.
 */
public class ImageSpanManager {

    /**
     * A text of textSize sp in color, starting at leftRatio of the icon's width (0 centres it)
     * and topRatio of its height (0 centres it).
     */
    public static LiveVerticalImageSpanTextParmas createStyledTextParams(Context context, String text, int color, float textSize,
                                                                         boolean bold, float leftRatio, float topRatio, Typeface typeface) {
        // A new object on each call, so changing one span's params never changes another's.
        LiveVerticalImageSpanTextParmas params = new LiveVerticalImageSpanTextParmas();
        params.text = text;
        // Overwrites the white default of the params class, so the caller's colour always wins,
        // even 0, which is fully transparent.
        params.textColor = color;
        params.textSize = textSize;
        params.bold = bold;
        params.leftRatio = leftRatio;
        params.topRatio = topRatio;
        params.typeface = typeface;
        return params;
    }

    public static LiveVerticalImageSpanTextParmas createStyledTextParams(Context context, String text, int color, float textSize,
                                                                         float leftRatio, float topRatio, Typeface typeface) {
        // Same as the full form, with bold fixed to false.
        return createStyledTextParams(context, text, color, textSize, false, leftRatio, topRatio, typeface);
    }

    public static LiveVerticalImageSpanTextParmas createTextParams(Context context, String text, int color, float textSize,
                                                                   float leftRatio, float topRatio) {
        // Plain text: not bold, and the typeface is left null.
        return createStyledTextParams(context, text, color, textSize, false, leftRatio, topRatio, null);
    }

    /**
     * buildTextParams, buildStyledTextParams, createLabelTextParams and createColorTextParams add
     * no behaviour; each passes its arguments straight through, so a change to
     * createStyledTextParams reaches all of them.
     */
    public static LiveVerticalImageSpanTextParmas buildTextParams(Context context, String text, int color, float textSize,
                                                                  float leftRatio, float topRatio) {
        return createTextParams(context, text, color, textSize, leftRatio, topRatio);
    }

    public static LiveVerticalImageSpanTextParmas buildStyledTextParams(Context context, String text, int color, float textSize,
                                                                        boolean bold, float leftRatio, float topRatio, Typeface typeface) {
        return createStyledTextParams(context, text, color, textSize, bold, leftRatio, topRatio, typeface);
    }

    public static LiveVerticalImageSpanTextParmas createLabelTextParams(Context context, String text, int color, float textSize,
                                                                        boolean bold, float leftRatio, float topRatio, Typeface typeface) {
        return createStyledTextParams(context, text, color, textSize, bold, leftRatio, topRatio, typeface);
    }

    public static LiveVerticalImageSpanTextParmas createColorTextParams(Context context, String text, int color, float textSize,
                                                                        boolean bold, float leftRatio, float topRatio, Typeface typeface) {
        return createStyledTextParams(context, text, color, textSize, bold, leftRatio, topRatio, typeface);
    }

    /**
     * bitmap at width x height; null for a null bitmap or a size below 1.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // A width or height below 1 would make createScaledBitmap throw, so such sizes return null
        // instead, as a null source does; callers must handle null.
        if (bitmap == null || width < 1 || height < 1) {
            return null;
        }
        // filter = true smooths the resized pixels rather than picking the nearest one.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * top drawn over background, from the top left, on a copy of the background's size.
     */
    public static Bitmap mergeBitmaps(Bitmap background, Bitmap top) {
        if (background == null) {
            // Without a background no new bitmap is made; top is returned as it is, which is null
            // when both are null.
            return top;
        }
        // The result always has the background's size, so a larger top is clipped: a 60x60 top
        // over a 40x40 background keeps only its top-left 40x40.
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Background first, then top, so top's opaque pixels cover it; a null Paint draws with
        // default settings.
        canvas.drawBitmap(background, 0, 0, null);
        if (top != null) {
            canvas.drawBitmap(top, 0, 0, null);
        }
        return result;
    }
}

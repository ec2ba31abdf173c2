/*
 * Adds app-level helpers on top of the lite base: two typefaces loaded once from assets through
 * the application context and then reused, a newline stripper, and a decoder for the default
 * bitmap.
 */
package com.bralefen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.kailintv.xiaotuailiao.R;

public class GlobalFunctions extends GlobalFunctionsLite {

    private static Typeface redpackNumberTypeface;

    public static Typeface getRedpackNumberTypeface() {
        if (redpackNumberTypeface == null) {
            redpackNumberTypeface = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "fonts/redpack_number.ttf");
        }
        return redpackNumberTypeface;
    }

    /**
     * Returns an empty string for null or empty input; otherwise it drops every line feed, while
     * carriage returns stay, so "a\r\nb" becomes "a\rb".
     */
    public static String removeNewlines(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s.replace("\n", "");
    }

    private static Typeface robotoLightTypeface;

    public static Typeface getRobotoLightTypeface() {
        if (robotoLightTypeface == null) {
            robotoLightTypeface = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "fonts/roboto_light.ttf");
        }
        return robotoLightTypeface;
    }
    /**
     * Decodes the drawable again on every call; unlike the typefaces, nothing is cached here.
     */
    public static Bitmap getDefaultBitmap() {
        return BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),R.drawable.default_bitmap);
    }

}

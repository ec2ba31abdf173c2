/*
 * Answers screen questions from the app context's display metrics, falling back to the system
 * resources' metrics when AppEnvLite has no context, so most size and conversion methods still
 * return a value then. Conversions multiply or divide by the density and add 0.5 before
 * truncating, which rounds non-negative values to the nearest pixel. Many public methods only
 * forward to one core method, so changing that core changes every alias. The full-screen flag is
 * one static shared by all callers and written only by setFullScreen, and each getScreenWidth call
 * also refreshes the public screenWidth field.
 */
package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.bralefen.env.AppEnvLite;

/**
 * Screen sizes and density, dp/sp/px conversion, orientation, and the full-screen state of the
 * watching screens.
 */
public class DisplayUtils {
    /** Width in pixels of the screen, as last measured. */
    public static int screenWidth;
    /**
     * Written by setFullScreen even when the activity passed is null; it is process-wide, not per
     * window, so the last caller wins.
     */
    private static boolean sFullScreen;

    private static Context context() {
        return AppEnvLite.getContext();
    }

    /**
     * Never returns null metrics: without an app context the system resources stand in.
     */
    private static DisplayMetrics metrics() {
        Context c = context();
        return c == null ? Resources.getSystem().getDisplayMetrics() : c.getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to nearest: 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28. Negative values truncate toward zero instead: -1dp at density 3 gives (int)
     * -2.5 = -2.
     */
    public static int dip2px(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        // Uses the given context's density, or the app-wide density when context is null.
        float d = context == null ? getDensity() : context.getResources().getDisplayMetrics().density;
        return (int) (dp * d + 0.5f);
    }

    /** A fractional dp value in whole pixels (rounded). */
    public static int dip2pxFloat(float dp) {
        // Same arithmetic as dip2px(float): 0.5dp at density 3 gives (int) (1.5 + 0.5) = 2.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        float d = context == null ? getDensity() : context.getResources().getDisplayMetrics().density;
        // Unrounded, for drawing code that wants sub-pixel sizes.
        return dp * d;
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int px2dp(float px) {
        // Inverse of dip2px with the same rounding: 100px at density 3 gives (int) (33.33 + 0.5) =
        // 33.
        return (int) (px / getDensity() + 0.5f);
    }

    public static int pxToDp(float px) {
        return px2dp(px);
    }

    public static int sp2px(Context context, float sp) {
        DisplayMetrics m = context == null ? metrics() : context.getResources().getDisplayMetrics();
        // applyDimension scales sp by the metrics' font scaling, so the user's font size setting
        // is included; the cast then truncates rather than rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, m);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    /** A size in design pixels (a 375-wide layout) scaled to this screen's width. */
    public static int scaleSize(float value) {
        // Multiplying before dividing keeps precision: 16 design px on a 1080px-wide screen gives
        // 16 * 1080 / 375 = 46.08, rounded to 46.
        return (int) (value * getScreenWidth() / 375f + 0.5f);
    }

    // ---------- screen size

    public static int getScreenWidth() {
        // widthPixels follows the current orientation, so it swaps with the height on rotation;
        // each call overwrites screenWidth.
        int w = metrics().widthPixels;
        screenWidth = w;
        return w;
    }

    public static int getScreenWidth(Context context) {
        return context == null ? getScreenWidth() : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? getScreenHeight() : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The whole display's height, system bars included. */
    public static int getRealScreenHeight() {
        // getRealSize includes the system bars that heightPixels may leave out; without a context
        // or window service the fallback getScreenHeight can be smaller.
        Context c = context();
        if (c != null) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display d = wm.getDefaultDisplay();
                Point p = new Point();
                d.getRealSize(p);
                return p.y;
            }
        }
        return getScreenHeight();
    }

    public static int getFullScreenHeight() {
        return getRealScreenHeight();
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getDisplayHeight() {
        return getScreenHeight();
    }

    /** The shorter side: the width as held upright. */
    public static int getPortraitWidth() {
        // Min and max keep both portrait methods right in landscape, when getScreenWidth returns
        // the long side.
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    /** The longer side: the height as held upright. */
    public static int getPortraitHeight() {
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    /** Screens less than 360dp wide show the compact texts. */
    public static boolean isCompactDisplay() {
        // Compares the width in dp: 1080px at density 3 is 360dp, not compact; at density 3.5 it
        // is about 308dp, compact.
        return getScreenWidth() / getDensity() < 360;
    }

    public static int getSmallScreenHeight() {
        // Integer division: a 2340px height gives 1560.
        return getScreenHeight() * 2 / 3;
    }

    public static int getMinPreviewHeight() {
        return getScreenHeight() / 2;
    }

    public static int getLandscapePanelWidth() {
        // Three eighths of the long side in either orientation: 2400px gives 900.
        return Math.max(getScreenWidth(), getScreenHeight()) * 3 / 8;
    }

    public static int getSidePanelWidth() {
        return getLandscapePanelWidth();
    }

    // ---------- bars

    public static int getStatusBarHeight(Context context) {
        Context c = context == null ? context() : context;
        if (c == null) {
            return 0;
        }
        // Looks up the platform's dimension by name; when it is not defined, 24dp is used. Only a
        // missing context gives 0.
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : dip2px(24);
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(context());
    }

    public static int getNavigationBarHeight(Context context) {
        Context c = context == null ? context() : context;
        if (c == null) {
            return 0;
        }
        // Unlike the status bar, a missing dimension gives 0 rather than a default; it is a
        // resource size, not a check that the bar is showing.
        int id = c.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---------- resources

    public static int getDimensionPixelSize(int resId) {
        Context c = context();
        // Returns 0 without an app context; the overloads taking a context have no such fallback
        // and need either the given or the app context.
        return c == null ? 0 : c.getResources().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return (context == null ? context() : context).getResources().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixel(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static float getDimension(int resId) {
        Context c = context();
        return c == null ? 0 : c.getResources().getDimension(resId);
    }

    public static float getDimension(Context context, int resId) {
        return (context == null ? context() : context).getResources().getDimension(resId);
    }

    public static int getDimen(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    public static int getColor(int resId) {
        Context c = context();
        // Resolves against the app context, giving 0 (transparent) when there is none.
        return c == null ? 0 : ContextCompat.getColor(c, resId);
    }

    // ---------- orientation and shape

    public static boolean isLandscape() {
        Context c = context();
        // Reads the app context's configuration; false when there is no context.
        return c != null && c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isHorizontal(int width, int height) {
        return width > height;
    }

    /** Sides within a tenth of each other (a square or foldable screen). */
    public static boolean isSquareScreen(int width, int height) {
        int max = Math.max(width, height);
        int min = Math.min(width, height);
        // Multiplying by 10 avoids division: 1800x1640 gives 160 * 10 = 1600 < 1800, square;
        // 1800x1600 gives 2000, not square. A zero size is never square.
        return max > 0 && (max - min) * 10 < max;
    }

    public static boolean isNearlySquare(int width, int height) {
        return isSquareScreen(width, height);
    }

    /** True when a surface of that size fills the screen in either orientation. */
    public static boolean isSizeMatched(int width, int height) {
        int sw = getScreenWidth();
        int sh = getScreenHeight();
        // Either orientation matches, so a 1080x2340 surface matches a screen reported as
        // 2340x1080.
        return (width == sw && height == sh) || (width == sh && height == sw);
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large both pass, because the masked size classes are ordered values.
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPadLayout() {
        return isTablet(context());
    }

    public static void setLandscape(Activity activity, boolean landscape) {
        if (activity != null) {
            // Fixed landscape or portrait, not the sensor variants, so turning the device over
            // does not flip the screen.
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // ---------- full screen

    public static boolean isFullScreen() {
        return sFullScreen;
    }

    public static boolean shouldUseFullScreen() {
        // Landscape counts as full screen even when the flag was never set.
        return sFullScreen || isLandscape();
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        sFullScreen = fullScreen;
        if (activity == null) {
            return;
        }
        Window w = activity.getWindow();
        if (fullScreen) {
            // Hides the status bar for this activity's window only.
            w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Lays the activity out under a transparent status bar. */
    public static void setImmersive(Activity activity, boolean immersive) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_STABLE keeps insets steady as bars show and hide, and LAYOUT_FULLSCREEN lets
        // content go under the status bar. Passing false sets the visibility to 0, clearing every
        // system UI flag, including ones set elsewhere.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decor.setSystemUiVisibility(immersive ? flags : 0);
        if (Build.VERSION.SDK_INT >= 21) {
            // Transparent while immersive, otherwise opaque black whatever the theme set.
            activity.getWindow().setStatusBarColor(immersive ? 0 : 0xFF000000);
        }
    }

    public static void setupActivity(Activity activity) {
        // Every screen set up this way lays out under a transparent status bar.
        setImmersive(activity, true);
    }

    public static void initActivityWindow(Activity activity) {
        // Same effect as setupActivity.
        setImmersive(activity, true);
    }
}

package com.bralefen.snackbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Field;

/**
 * What the pages share about where the user is (the current room, live, anchor and page, the
 * screen size) and the helpers the base activities use for intents and orientation.
 */
public class ActivityUtils {

    /** The room being watched: its live id, anchor, room id. */
    public static String liveId;
    public static String currentLiveId;
    public static String hostUid;
    public static String authorId;
    public static String currentAuthorId;
    public static String currentRoomId;
    /** The page the user is on and the one before, for statistics. */
    public static String pageName;
    public static String currentActivity;
    public static String lastPage;
    public static String lastPageExtra;
    public static String sourcePage;
    public static String sourceTag;

    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    /** How an in-app page slides in and out. */
    public static final int ENTER_ANIM = android.R.anim.fade_in;
    public static final int EXIT_ANIM = android.R.anim.fade_out;

    /**
     * The Activity a view belongs to, or null.
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The intent a page starts, carrying the page it was started from (extras "source_page" and
     * "source_tag") when it does not say already.
     */
    public static Intent wrapIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (!TextUtils.isEmpty(sourcePage) && !intent.hasExtra("source_page")) {
            intent.putExtra("source_page", sourcePage);
        }
        if (!TextUtils.isEmpty(sourceTag) && !intent.hasExtra("source_tag")) {
            intent.putExtra("source_tag", sourceTag);
        }
        return intent;
    }

    public static Intent handleIntent(Intent intent) {
        return wrapIntent(intent);
    }

    /**
     * Whether the activity's theme makes it translucent or floating (a dialog-like page).
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Android 8.0 refuses a fixed orientation on a translucent or floating page.
     */
    public static boolean needsOrientationFix(Activity activity) {
        return isTranslucentOrFloating(activity);
    }

    /**
     * Drops the page's fixed orientation; true when it was changed.
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info == null) {
                return false;
            }
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

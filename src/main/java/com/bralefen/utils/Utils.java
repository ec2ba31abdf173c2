/*
 * Static helpers for device ids, the process and top activity, activity and dialog state, the soft
 * keyboard, coloured text, sizes and simple intents. Helpers that have no Context parameter but
 * need one, such as getDeviceId, launchApp, sendSms and clearCache, take it from
 * AppEnvLite.getContext(). When that is null they give "", null or false, or do nothing. The
 * device id and the CPU name are computed once and cached in volatile fields; initDeviceInfo fills
 * both ahead of use, and the device id may also be stored in preferences. The activity checks
 * unwrap a Context to its Activity through getActivity, and the dialog helpers build on them.
 */
package com.bralefen.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.bralefen.env.AppEnvLite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * General helpers: the device's ids, the process and the top activity, soft keyboard, dialogs and
 * activity state checks, highlighted text, and sizes of collections.
 */
public class Utils {
    /** The advertising id that the statistics SDK reports at start-up. */
    public static volatile String oaid = "";
    /** The device id of the device-fingerprint SDK, once it has loaded. */
    public static volatile String shumengId = "";

    /**
     * volatile, so a value cached on one thread is visible to others. getDeviceId tests it with
     * isEmpty, so a cached "" is computed again on the next call.
     */
    private static volatile String sDeviceId;
    /**
     * null means "not read yet". Unlike the device id, an empty result is cached too, so a failed
     * read is not retried.
     */
    private static volatile String sCpu;

    /**
     * Searches the running processes for this pid first. If that throws or finds nothing, API 28
     * and later ask Application.getProcessName, and older versions fall back to the package name,
     * the default name of the main process.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses can return null, which skips straight to the fallbacks.
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        return context.getPackageName();
    }

    /** The class name of the activity on top of this app's task, or "" when unknown. */
    public static String getTopActivityName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                // The first AppTask in the list is taken as the one to inspect; a null topActivity
                // falls through to the AppEnvLite value.
                ComponentName top = tasks.get(0).getTaskInfo().topActivity;
                if (top != null) {
                    return top.getClassName();
                }
            }
        } catch (Exception ignored) {
        }
        // Used when the task lookup throws or yields nothing; a null value becomes "".
        String current = AppEnvLite.currentActivityName;
        return current == null ? "" : current;
    }

    public static String getTopActivityClassName(Context context) {
        return getTopActivityName(context);
    }

    /** Reads the device facts once (device id, CPU) so later calls are cheap. */
    public static void initDeviceInfo() {
        getDeviceId();
        getCpuName();
    }

    /**
     * This install's device id: the Android id when there is one, else a random id kept in the
     * app's preferences.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        String id = getAndroidId();
        // With no usable Android id, a random id is kept under "device_id" in the "device_info"
        // preferences and created only once. A UUID without dashes is 32 hex characters.
        if (TextUtils.isEmpty(id)) {
            Context c = AppEnvLite.getContext();
            if (c != null) {
                android.content.SharedPreferences sp = c.getSharedPreferences("device_info", Context.MODE_PRIVATE);
                id = sp.getString("device_id", null);
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    // apply() writes to disk asynchronously; the id is also cached in sDeviceId
                    // below, so later calls do not read the file.
                    sp.edit().putString("device_id", id).apply();
                }
            } else {
                // Without a context the result is "", which is not treated as cached, so a later
                // call with a context tries again.
                id = "";
            }
        }
        sDeviceId = id;
        return id;
    }

    public static String getMuid() {
        return getDeviceId();
    }

    public static String getDeviceToken() {
        return getDeviceId();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context c = AppEnvLite.getContext();
        if (c == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null Android id is turned into "" so that callers only need an emptiness check.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSsaid() {
        return getAndroidId();
    }

    public static String getM2() {
        // The MD5 digest of the Android id, in whatever text form SecurityUtils.md5 returns.
        return SecurityUtils.md5(getAndroidId());
    }

    /** Apps may not read the IMEI: these give "" as the system does for them. */
    public static String getImei() {
        return "";
    }

    public static String getImei2() {
        return "";
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getOaid() {
        return oaid == null ? "" : oaid;
    }

    public static String getOsType() {
        return "1";
    }

    /** The CPU's hardware name from /proc/cpuinfo, or the primary ABI. */
    public static String getCpuName() {
        if (sCpu != null) {
            return sCpu;
        }
        String cpu = null;
        // try-with-resources closes the reader after the break or an exception.
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = r.readLine()) != null) {
                // The first line that starts with either key and contains a colon gives the
                // trimmed text after the colon; for example, "Hardware : ABC" gives "ABC".
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    int i = line.indexOf(':');
                    if (i > 0) {
                        cpu = line.substring(i + 1).trim();
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(cpu)) {
            // Falls back to the first supported ABI, or "" on a device that lists none.
            cpu = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        }
        sCpu = cpu;
        return cpu;
    }

    /** The statistics tag of this build's channel. */
    public static String getChannelTag() {
        return AppEnvLite.getChannel();
    }

    public static NotificationManager getNotificationManager() {
        Context c = AppEnvLite.getContext();
        return c == null ? null : (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean isAppInstalled(String packageName) {
        Context c = AppEnvLite.getContext();
        if (c == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package. From Android 11
            // on, packages not visible to this app may also look absent.
            c.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the installed app of that package; false when it is not installed. */
    public static boolean launchApp(String packageName) {
        Context c = AppEnvLite.getContext();
        if (c == null || !isAppInstalled(packageName)) {
            return false;
        }
        // Null when the package has no launcher entry.
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // The context here may be the application's, so a new task is required to start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
        return true;
    }

    // ---------- activity / context state

    public static Activity getActivity(Context context) {
        Context c = context;
        // Walks through getBaseContext() layers, for example a themed wrapper around an activity,
        // until it meets an Activity. A base that is not a ContextWrapper ends the walk with null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public static boolean isActivityFinishing(Activity activity) {
        // null counts as finishing, so callers can skip UI work with one check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityFinishing(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isActivityInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Activity a = getActivity(context);
        // A non-null context is invalid only when it leads to a finishing or destroyed activity.
        // For example, an application context finds no activity and counts as valid.
        return a != null && isActivityFinishing(a);
    }

    public static boolean isContextInvalid(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isInvalidContext(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isContextReleased(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isAvailable(Context context) {
        return !isActivityInvalid(context);
    }

    public static boolean isActivityForeground(Activity activity) {
        // Window focus is lost to dialogs and popups as well, so this can be false while the
        // activity is still visible.
        return activity != null && !isActivityFinishing(activity) && activity.hasWindowFocus();
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isActivityLandscape(Context context) {
        return isLandscape(context);
    }

    public static boolean isHorizontal(Context context) {
        return isLandscape(context);
    }

    /** The cover image of cards is left out in landscape, where the card sits beside the video. */
    public static boolean isCoverHidden(Context context) {
        return isLandscape(context);
    }

    /** Drops the enter/exit animation of an activity that just finished. */
    public static void afterActivityFinish(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /** Brings the main screen back in front once a login finished. */
    public static void onLoginSucceeded(Activity activity) {
        hideSoftKeyboard(activity);
    }

    /** Fits a view's width to the activity's window. */
    public static void adjustToActivity(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // The decor view is 0 wide before its first layout; MATCH_PARENT is used then.
            lp.width = activity.getWindow().getDecorView().getWidth() > 0
                    ? activity.getWindow().getDecorView().getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
        }
    }

    // ---------- dialogs and popups

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity a = getActivity(dialog.getContext());
        // Dismissing for a finishing or destroyed activity is skipped, and errors from dismiss are
        // swallowed, because dismissing after the window has gone can throw.
        if (a != null && isActivityFinishing(a)) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    public static void dismissPopupWindow(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public static void dismissPopup(PopupWindow popup) {
        dismissPopupWindow(popup);
    }

    // ---------- views

    /** Measures a view that is not attached yet, so its size can be read before it shows. */
    public static void setupView(View view) {
        if (view != null) {
            // An UNSPECIFIED spec with size 0 lets the view take its preferred size, after which
            // getMeasuredWidth and getMeasuredHeight hold it.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
        }
    }

    public static void prepareView(View view) {
        setupView(view);
    }

    public static void removeViewFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void detachFromParent(View view) {
        removeViewFromParent(view);
    }

    // ---------- soft keyboard

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's token still names the activity window, so the
            // keyboard can still be hidden.
            focus = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, focus.getWindowToken());
    }

    public static void hideSoftInput(Context context, IBinder token) {
        if (context == null || token == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (view != null) {
            hideSoftInput(context, view.getWindowToken());
        }
    }

    public static void hideSoftInputFromWindow(Context context, IBinder token) {
        hideSoftInput(context, token);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            hideSoftInput(view.getContext(), view.getWindowToken());
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because the input method shows only for the view that has
        // focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---------- text

    public static String getString2(int resId) {
        return StringUtilsLite.getString(resId);
    }

    /**
     * The resource string formatted with args, with the index-th argument (all of them when index
     * is below 0) shown in the colour colorRes.
     */
    public static CharSequence getHighlightText(Context context, int strRes, int colorRes, int index, Object... args) {
        // A null args array becomes empty, so formatting and the search loop below still run.
        Object[] values = args == null ? new Object[0] : args;
        String text;
        try {
            // A formatting error, such as fewer arguments than placeholders, gives "" and no
            // coloured spans.
            text = context.getString(strRes, values);
        } catch (Exception e) {
            text = "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int color = ContextCompat.getColor(context, colorRes);
        int from = 0;
        // Each argument's text is searched for from the end of the previous match, the first
        // occurrence being taken, so repeated values map in order. For example, args ("3", "3") on
        // "3 of 3" give position 0 for i=0 and position 5 for i=1. An argument that is not found
        // leaves from unchanged.
        for (int i = 0; i < values.length; i++) {
            String v = String.valueOf(values[i]);
            // An empty value is skipped because indexOf("") would match at from.
            int at = v.isEmpty() ? -1 : text.indexOf(v, from);
            if (at < 0) {
                continue;
            }
            if (index < 0 || index == i) {
                sb.setSpan(new ForegroundColorSpan(color), at, at + v.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // from moves past every found argument, coloured or not, so later arguments are
            // searched in the right place.
            from = at + v.length();
        }
        return sb;
    }

    /** The text with each occurrence of the given words (or only the index-th one) in colorRes. */
    public static CharSequence highlightText(Context context, String text, int colorRes, int index, String... words) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || words == null) {
            return sb;
        }
        int color = ContextCompat.getColor(context, colorRes);
        for (int i = 0; i < words.length; i++) {
            String w = words[i];
            // index selects one word by its position in words; any value below 0 means all words.
            if (TextUtils.isEmpty(w) || (index >= 0 && index != i)) {
                continue;
            }
            int at = text.indexOf(w);
            while (at >= 0) {
                sb.setSpan(new ForegroundColorSpan(color), at, at + w.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching again from the end of each match keeps matches from overlapping; "aa"
                // in "aaa" is coloured once, at 0.
                at = text.indexOf(w, at + w.length());
            }
        }
        return sb;
    }

    public static String formatFileSize(long bytes) {
        // Units are 1024-based with one decimal: 1536 bytes gives "1.5K", and 1023 gives "1023B".
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fG", bytes / 1024f / 1024f / 1024f);
    }

    // ---------- collections

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static int getSize(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    // ---------- versions

    /** 1 when v1 is newer than v2, -1 when older, 0 when the same. */
    public static int compareVersion(String v1, String v2) {
        return AppEnvLite.compareVersion(v1, v2);
    }

    /** True when this app's version is at least the required one. */
    public static boolean checkVersion(String required, String current) {
        // The arguments are swapped into compareVersion, so the result is >= 0 exactly when
        // current is the same as or newer than required, going by the sign rule documented above.
        return AppEnvLite.compareVersion(current, required) >= 0;
    }

    // ---------- files and intents

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Exception ignored) {
            }
        }
        return Uri.fromFile(file);
    }

    public static void sendSms(String phone, String content) {
        Context c = AppEnvLite.getContext();
        if (c == null) {
            return;
        }
        // A null phone becomes an empty number rather than the text "null".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void pickAudio(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ignored) {
        }
    }

    /** Clears the signed-in user's cached files (image and web caches). */
    public static void clearCache() {
        Context c = AppEnvLite.getContext();
        if (c == null) {
            return;
        }
        // Only the contents are removed; the two cache directories themselves stay.
        deleteChildren(new File(c.getCacheDir(), "image_manager_disk_cache"));
        deleteChildren(new File(c.getCacheDir(), "webview"));
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children are deleted first because File.delete fails on a non-empty directory; a
            // failed delete is ignored.
            if (f.isDirectory()) {
                deleteChildren(f);
            }
            f.delete();
        }
    }
}

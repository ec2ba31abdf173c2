/*
 * Builds and starts intents for the app's web page screens. A builder collects extras through put
 * and the setters, and createIntent copies them into a new intent aimed at the builder's target
 * class with the url under "URL". startIntent then launches it: for a result when a request code
 * is given from an Activity, and otherwise as a normal start with errors logged. Each subclass
 * differs only in its target class and a few extra setters, and the static URL helpers append
 * query parameters without overwriting ones the url already has.
 */
package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens web pages in the app's screens: H5Inner in the web page screen (ActivityH5Inner), as a
 * full screen or a bottom sheet; SubscriptH5Inner in the activity-corner screen; H5Dialog in the
 * popup screen (ActiveDialogActivity); H5RoundDialog in the small round-cornered dialog. The
 * builders fill the extras those screens read; the URL helpers add query parameters.
 */
public class JumpUtils {
    /**
     * Screens are named as strings and reached through setClassName, so a missing class shows up
     * only when the intent is started.
     */
    static final String ACTIVITY_H5_INNER = "com.bralefen.dispatch.ActivityH5Inner";
    static final String ACTIVITY_SUBSCRIPT_H5 = "com.bralefen.lashou.view.ActivitySubscriptH5Inner";
    static final String ACTIVITY_H5_DIALOG = "com.bralefen.main.activedialog.ActiveDialogActivity";
    static final String ACTIVITY_H5_ROUND_DIALOG = "com.bralefen.detail.backpack.WebViewDialogActivity";
    /**
     * Receives non-web links as ACTION_VIEW intents from H5Inner.openUrl.
     */
    static final String ACTIVITY_DISPATCH = "com.bralefen.dispatch.ActivityH5Dispatch";

    /** The url with its "source" (and the source's sub value) for the page's statistics. */
    public static String buildUrl(String url, String source, String subSource) {
        // HashMap order is unspecified, so with both values set, source and sub_source may be
        // appended in either order.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        if (!TextUtils.isEmpty(subSource)) {
            params.put("sub_source", subSource);
        }
        return appendQueryParams(url, params);
    }

    public static String appendSource(String url, String source, String subSource) {
        return buildUrl(url, source, subSource);
    }

    /** The url with params added to its query; a name already there keeps its value. A url with no query (opaque) stays. */
    static String appendQueryParams(String url, Map<String, ?> params) {
        // An empty url, or no params, returns the url as given, null included.
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // Opaque URIs such as "mailto:a" or "tel:1" have no query, and Android's Uri throws on
        // getQueryParameter for them, so they are returned untouched.
        if (uri.isOpaque()) {
            return url;
        }
        Uri.Builder b = uri.buildUpon();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            // Null names and values are skipped, as is any name the original url already carries,
            // so a caller cannot override a value that is in the link.
            if (e.getKey() == null || e.getValue() == null || uri.getQueryParameter(e.getKey()) != null) {
                continue;
            }
            // Non-string values go in through String.valueOf, e.g. 3 becomes "3"; the builder
            // encodes the value for the query.
            b.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return b.build().toString();
    }

    static void startIntent(Context context, Intent intent, int requestCode) {
        // Falls back to the application context when none is given; with neither, nothing is
        // started.
        Context c = context != null ? context : AppEnvLite.getContext();
        if (c == null) {
            return;
        }
        // Results only work from an Activity, so a negative request code, or any non-Activity
        // context, takes the plain start below.
        if (requestCode >= 0 && c instanceof Activity) {
            ((Activity) c).startActivityForResult(intent, requestCode);
            return;
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity; without it startActivity throws.
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A failed start, e.g. no matching activity, is logged and dropped instead of reaching
            // the caller.
            c.startActivity(intent);
        } catch (Exception e) {
            LivingLog.e("JumpUtils", "cannot open " + intent, e);
        }
    }

    /** A page of the app's web screen (ActivityH5Inner), built with setters and opened with start. */
    public static class H5Inner {
        /**
         * Holds only the extras; createIntent copies them into each intent it builds and adds the
         * component and url.
         */
        protected final Intent intent = new Intent();
        protected String url;
        /**
         * Subclass constructors replace this, which is the only thing that sends them to a
         * different screen.
         */
        protected String targetClass = ACTIVITY_H5_INNER;

        protected H5Inner(String url) {
            this.url = url;
        }

        // ---- factories
        public static H5Inner create(String url) { return new H5Inner(url); }
        /**
         * This factory and the others around it all just call the constructor with the url.
         */
        public static H5Inner withUrl(String url) { return new H5Inner(url); }
        public static H5Inner url(String url) { return new H5Inner(url); }
        public static H5Inner with(String url) { return new H5Inner(url); }
        public static H5Inner build(String url) { return new H5Inner(url); }
        public static H5Inner builder(String url) { return new H5Inner(url); }
        public static H5Inner newInstance(String url) { return new H5Inner(url); }
        public static H5Inner forUrl(String url) { return new H5Inner(url); }
        public static H5Inner forPageUrl(String url) { return new H5Inner(url); }
        public static H5Inner of(String url) { return new H5Inner(url); }
        public static H5Inner from(String url) { return new H5Inner(url); }
        public static H5Inner parse(String url) { return new H5Inner(url); }
        public static H5Inner section(String url) { return new H5Inner(url); }
        public static H5Inner setUrl(String url) { return new H5Inner(url); }

        /** An agreement page: read only, no sharing. */
        public static H5Inner createAgreement(String url) {
            // Sets "share" to false, which the web screen reads.
            return new H5Inner(url).setShowShare(false);
        }

        // ---- url helpers
        public static String appendParams(String url, Map<String, ?> params) { return appendQueryParams(url, params); }
        /**
         * These helper names all reach JumpUtils.appendQueryParams through the H5Inner version
         * below.
         */
        public static String addParams(String url, Map<String, ?> params) { return appendQueryParams(url, params); }
        public static String appendQuery(String url, Map<String, ?> params) { return appendQueryParams(url, params); }
        /**
         * Delegates to the outer helper. Inside H5Inner, unqualified appendQueryParams calls
         * resolve to this method, which is why the outer class is named here.
         */
        public static String appendQueryParams(String url, Map<String, ?> params) { return JumpUtils.appendQueryParams(url, params); }
        public static String appendUrlParams(String url, Map<String, ?> params) { return appendQueryParams(url, params); }
        public static String urlAppendParams(String url, Map<String, ?> params) { return appendQueryParams(url, params); }
        public static String urlAppendParms(String url, Map<String, ?> params) { return appendQueryParams(url, params); }

        /** The page url with the room and gift it is opened from (empty values are left out). */
        public static String buildUrl(String url, String from, String value, String proomId, String giftId,
                                      String payForUid, String pkId, String liveId, String authorId, String extra) {
            // Only non-empty values are added, via the static put. A name the url already has
            // keeps its existing value.
            Map<String, String> p = new HashMap<>();
            put(p, "from", from);
            put(p, "value", value);
            put(p, "proomId", proomId);
            put(p, "giftid", giftId);
            put(p, "payForUid", payForUid);
            put(p, "pkId", pkId);
            put(p, "liveid", liveId);
            put(p, "authorid", authorId);
            put(p, "extra", extra);
            return appendQueryParams(url, p);
        }

        /** buildUrl with the pop-up's slot: whether it may be replaced, its slot, id and type. */
        public static String buildCenterUrl(String url, String from, String value, String proomId, String giftId,
                                            String payForUid, String pkId, String liveId, String authorId,
                                            String canReplace, String extra, String slotId, String uniqueId, String popType) {
            // The slot params are applied after buildUrl, so the result has both sets. A slot name
            // already present in the url is still left as it was.
            Map<String, String> p = new HashMap<>();
            put(p, "canreplace", canReplace);
            put(p, "slotId", slotId);
            put(p, "uniqueId", uniqueId);
            put(p, "popType", popType);
            return appendQueryParams(buildUrl(url, from, value, proomId, giftId, payForUid, pkId, liveId, authorId, extra), p);
        }

        private static void put(Map<String, String> p, String k, String v) {
            // Drops null and "" so the page never sees empty query values.
            if (!TextUtils.isEmpty(v)) {
                p.put(k, v);
            }
        }

        // ---- opening a url directly
        /** An app scheme goes to the dispatcher, a web link to the web screen. */
        public static void openUrl(Context context, String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // When isUrl accepts the text it opens in the web screen; anything else goes to the
            // dispatcher as a view intent with the text as its data.
            if (StringUtilsLite.isUrl(url)) {
                new H5Inner(url).start(context);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // If both the given and the app context are null, setClassName receives null here,
                // before startIntent's null check runs.
                intent.setClassName(context != null ? context : AppEnvLite.getContext(), ACTIVITY_DISPATCH);
                startIntent(context, intent, -1);
            }
        }

        public static void handleUrl(Context context, String url) { openUrl(context, url); }
        public static void jumpUrl(Context context, String url) { openUrl(context, url); }

        /** Opens the link in the system's browser. */
        public static void openExternal(Context context, String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // No class is set, so Android picks the handler for the link, usually the browser.
            startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), -1);
        }

        /** A "tel:" link opens the dialer with the number. */
        public static void callPhone(Context context, String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Plain numbers get the scheme added, e.g. "123" becomes "tel:123". ACTION_DIAL only
            // fills in the dialer and does not place the call.
            startIntent(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url.startsWith("tel:") ? url : "tel:" + url)), -1);
        }

        // ---- settings
        public H5Inner put(String key, Object value) {
            // Boolean, Integer, Float and Long keep their types as extras, and anything else is
            // stored as its string. A null value adds nothing, so an earlier value under that key
            // stays.
            if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
            else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
            else if (value instanceof Float) intent.putExtra(key, (Float) value);
            else if (value instanceof Long) intent.putExtra(key, (Long) value);
            else if (value != null) intent.putExtra(key, String.valueOf(value));
            // Returns this builder so calls can be chained; the setters below are all thin
            // wrappers over put.
            return this;
        }

        public H5Inner setShowShare(boolean show) { return put("share", show); }
        public H5Inner setShareable(boolean show) { return put("share", show); }
        public H5Inner setTitle(String title) { return put("title", title); }
        /**
         * The screen reads "hideTopbar", so the flag is inverted: setShowTitle(false) stores
         * hideTopbar=true.
         */
        public H5Inner setShowTitle(boolean show) { return put("hideTopbar", !show); }
        public H5Inner setShowTopBar(boolean show) { return put("hideTopbar", !show); }
        public H5Inner showTopBar(boolean show) { return put("hideTopbar", !show); }
        public H5Inner setShowTitleBar(boolean show) { return put("hideTopbar", !show); }
        public H5Inner setTitleBarVisible(boolean show) { return put("hideTopbar", !show); }
        public H5Inner setNeedTitle(boolean show) { return put("hideTopbar", !show); }
        public H5Inner setFullScreen(boolean full) { return put("full_screen", full); }
        public H5Inner setDialogMode(boolean dialog) { return put("support_dialog", dialog); }
        public H5Inner setDialogStyle(boolean dialog) { return put("support_dialog", dialog); }
        public H5Inner setDialog(boolean dialog) { return put("support_dialog", dialog); }
        public H5Inner setHalfScreen(boolean half) { return put("support_dialog", half); }
        public H5Inner setHalfMode(boolean half) { return put("support_dialog", half); }
        /**
         * Stored as a Float extra; the screen reads it under "dialog_ratio".
         */
        public H5Inner setHeightRatio(float ratio) { return put("dialog_ratio", ratio); }
        public H5Inner setRatio(float ratio) { return put("dialog_ratio", ratio); }
        public H5Inner setHwRatio(boolean hw) { return put("is_hwratio", hw); }
        public H5Inner setTransparent(boolean transparent) { return put("dialog_no_dim", transparent); }
        public H5Inner setWidth(int width) { return put("width", width); }
        public H5Inner setHeight(int height) { return put("height", height); }
        public H5Inner setScreenHeight(int height) { return put("screen_height", height); }
        public H5Inner setLandscape(boolean landscape) { return put("if_orientation_change", landscape); }
        public H5Inner setJustUrl(boolean justUrl) { return put("just_url", justUrl); }
        public H5Inner setPendant(boolean pendant) { return put("pendant", pendant); }
        public H5Inner setBgColor(int color) { return put("bgColor", color); }
        public H5Inner setTitleBgColor(int color) { return put("bgColor", color); }
        public H5Inner setTitleTextColor(int color) { return put("centerTextColor", color); }
        public H5Inner setTextColor(int color) { return put("centerTextColor", color); }
        public H5Inner setRecordDesc(String text) { return put("rightText", text); }
        public H5Inner setRecordUrl(String url) { return put("rightUrl", url); }
        /**
         * Inverted: setCancelable(false) stores handle_close_event=true.
         */
        public H5Inner setCancelable(boolean b) { return put("handle_close_event", !b); }
        public H5Inner setCancelOutside(boolean b) { return put("cancel_outside", b); }
        public H5Inner setCancelOnTouchOutside(boolean b) { return put("cancel_outside", b); }
        public H5Inner setCloseOnOutside(boolean b) { return put("cancel_outside", b); }
        public H5Inner setCloseOnTouchOutside(boolean b) { return put("cancel_outside", b); }
        public H5Inner setCanceledOnTouchOutside(boolean b) { return put("cancel_outside", b); }
        public H5Inner setKeepAlive(boolean b) { return put("keep_alive", b); }
        public H5Inner setIsWatcher(boolean b) { return put("is_watcher", b); }
        public H5Inner setLiveId(String id) { return put("liveid", id); }
        public H5Inner liveId(String id) { return put("liveid", id); }
        public H5Inner setAuthorId(String id) { return put("authorid", id); }
        public H5Inner authorId(String id) { return put("authorid", id); }
        public H5Inner setAnchorId(String id) { return put("authorid", id); }
        public H5Inner setAnchorUid(String id) { return put("authorid", id); }
        public H5Inner setAuthorUid(String id) { return put("authorid", id); }
        public H5Inner setUserId(String id) { return put("userid", id); }
        public H5Inner userId(String id) { return put("userid", id); }
        public H5Inner setUid(String id) { return put("userid", id); }
        public H5Inner setFeedId(String id) { return put("feedid", id); }
        public H5Inner setGiftId(String id) { return put("giftid", id); }
        public H5Inner setFrom(String from) { return put("from_source", from); }
        public H5Inner setSourcePage(String page) { return put("source_page", page); }
        public H5Inner setSourceTag(String tag) { return put("source_tag", tag); }
        public H5Inner setFlag(boolean flag) { return put("backFinish", flag); }
        public H5Inner setInLive(boolean inLive) { return put("in_live", inLive); }
        public H5Inner setNeedLogin(boolean need) { return put("need_login", need); }
        public H5Inner setLevel(int level) { return put("level", level); }
        public H5Inner setOption(boolean option) { return put("option", option); }
        public H5Inner setProomMode(boolean proom) { return put("proom_mode", proom); }
        public H5Inner setRoomState(boolean on) { return put("room_state", on); }
        public H5Inner setExtraInfo(String info) { return put("proomId", info); }
        public H5Inner setEnterAnim(int anim) { return put("enter_anim", anim); }
        public H5Inner setExitAnim(int anim) { return put("exit_anim", anim); }

        /** The url with the params added; the page is then opened with that url. */
        public String buildWithParams(Map<String, ?> params) {
            // Changes the builder's own url, so later start and getTarget calls use the url with
            // these params.
            url = appendQueryParams(url, params);
            return url;
        }

        public String getUrl() {
            return url;
        }

        /** The intent that opens the page. */
        public Intent getTarget() {
            // Builds an intent without starting it, always against the application context.
            return createIntent(AppEnvLite.getContext());
        }

        protected Intent createIntent(Context context) {
            // A copy, so later setter calls on the builder do not change intents already handed
            // out.
            Intent i = new Intent(intent);
            i.setClassName(context != null ? context : AppEnvLite.getContext(), targetClass);
            // Put last, so it wins over any "URL" extra set through put.
            i.putExtra("URL", url);
            return i;
        }

        // ---- opening
        public void start(Context context) {
            // An empty url opens nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // A request code of -1 always means a plain start.
            startIntent(context, createIntent(context), -1);
        }

        public void start() { start(null); }
        public void open() { start(null); }
        public void open(Context context) { start(context); }
        public void show() { start(null); }
        public void launch() { start(null); }
        public void launch(Context context) { start(context); }
        public void startActivity(Context context) { start(context); }
        public void startFrom(Context context) { start(context); }
        public void launchFrom(Context context) { start(context); }
        public void startWith(Context context) { start(context); }
        public void jump(Context context) { start(context); }
        public void showIn(Activity activity) { start(activity); }

        public void startForResult(Activity activity, int requestCode) {
            // A negative requestCode starts the page without a result, as in startIntent.
            if (!TextUtils.isEmpty(url)) {
                startIntent(activity, createIntent(activity), requestCode);
            }
        }

        /** Opens the page with these extras on its intent. */
        public void start(Context context, Map<String, String> extras) {
            // The extras go onto the builder's own intent, so they stay for any later start of the
            // same builder.
            if (extras != null) {
                for (Map.Entry<String, String> e : extras.entrySet()) {
                    intent.putExtra(e.getKey(), e.getValue());
                }
            }
            start(context);
        }
    }

    /** An activity-corner page (ActivitySubscriptH5Inner), as a full screen or a sheet. */
    public static class SubscriptH5Inner extends H5Inner {
        protected SubscriptH5Inner(String url) {
            super(url);
            // The only change from H5Inner: the same extras, sent to the activity-corner screen.
            targetClass = ACTIVITY_SUBSCRIPT_H5;
        }

        /**
         * These static factories hide H5Inner's same-named ones, so SubscriptH5Inner.create
         * returns this subclass.
         */
        public static SubscriptH5Inner create(String url) { return new SubscriptH5Inner(url); }
        public static SubscriptH5Inner createSubscript(String url) { return new SubscriptH5Inner(url); }
        public static SubscriptH5Inner newSubscriptInstance(String url) { return new SubscriptH5Inner(url); }
        public static SubscriptH5Inner newSubscript(String url) { return new SubscriptH5Inner(url); }
        public static SubscriptH5Inner newBuilder(String url) { return new SubscriptH5Inner(url); }
        public static SubscriptH5Inner url(String url) { return new SubscriptH5Inner(url); }
        public static SubscriptH5Inner with(String url) { return new SubscriptH5Inner(url); }

        /**
         * These setters return this subclass so chains keep its methods; setters inherited from
         * H5Inner return H5Inner.
         */
        public SubscriptH5Inner setPopupHeight(float ratio) { put("dialog_ratio", ratio); return this; }
        public SubscriptH5Inner setHeightIsRatio(boolean ratio) { put("is_hwratio", ratio); return this; }
        public SubscriptH5Inner setSubscriptMode(boolean b) { put("support_dialog", b); return this; }
        public SubscriptH5Inner setShowInDialog(boolean b) { put("support_dialog", b); return this; }
        public SubscriptH5Inner setShowHalfScreen(boolean b) { put("support_dialog", b); return this; }
        public SubscriptH5Inner setTransparentBackground(boolean b) { put("dialog_no_dim", b); return this; }
        /**
         * Inverted: setDimBackground(true) stores dialog_no_dim=false.
         */
        public SubscriptH5Inner setDimBackground(boolean b) { put("dialog_no_dim", !b); return this; }
        public SubscriptH5Inner setShowCloseButton(boolean b) { put("show_local_topbar", b); return this; }
        public SubscriptH5Inner setLandscapeAnchorMode(boolean b) { put("user_full_screen", b); return this; }
    }

    /** A page in the app's popup screen (ActiveDialogActivity). */
    public static class H5Dialog extends H5Inner {
        protected H5Dialog(String url) {
            super(url);
            // The same extras go to the popup screen instead.
            targetClass = ACTIVITY_H5_DIALOG;
        }

        public static H5Dialog create(String url) { return new H5Dialog(url); }

        /** A popup with the data the page reads back ("extendsData"). */
        public static H5Dialog create(String url, String extendsData) {
            // A null or non-string extendsData follows put's rules: null adds nothing, and others
            // are stored as their string.
            H5Dialog d = new H5Dialog(url);
            d.put("extendsData", extendsData);
            return d;
        }

        public static H5Dialog withUrl(String url) { return new H5Dialog(url); }
        public static H5Dialog with(String url) { return new H5Dialog(url); }
        /** A popup shown in a slot ("slotId") as one entry ("uniqueId") of the server's list. */
        public static H5Dialog newPopDialog(String url, String extendsData, String slotId, String uniqueId) {
            // Built on create(url, extendsData), so the popup carries extendsData as well as its
            // slot and unique id.
            H5Dialog d = create(url, extendsData);
            d.put("slotId", slotId);
            d.put("uniqueId", uniqueId);
            return d;
        }

        /** A popup of a kind ("popType") shown in a slot ("slotId"). */
        public static H5Dialog newTypedPopDialog(String url, String extendsData, String slotId, String uniqueId, String popType) {
            // Adds popType on top of newPopDialog's extras.
            H5Dialog d = newPopDialog(url, extendsData, slotId, uniqueId);
            d.put("popType", popType);
            return d;
        }

        /**
         * Stored under "liveid", the same key as setLiveId and setRelateId.
         */
        public H5Dialog relateid(String id) { put("liveid", id); return this; }
        public H5Dialog authorid(String id) { put("authorid", id); return this; }

        /** Opens the popup. */
        public void jumpAfterFollow(Context context) { start(context); }
        public void jumpAfterFollow(Context context, Map<String, String> extras) { start(context, extras); }

        /**
         * Inverted, like setCancelable: setCloseable(false) stores handle_close_event=true.
         */
        public H5Dialog setCloseable(boolean b) { put("handle_close_event", !b); return this; }
        public H5Dialog setRelateId(String id) { put("liveid", id); return this; }
    }

    /** A page in a small round-cornered dialog (WebViewDialogActivity), of a size in dp. */
    public static class H5RoundDialog extends H5Inner {
        protected H5RoundDialog(String url) {
            super(url);
            targetClass = ACTIVITY_H5_ROUND_DIALOG;
        }

        public static H5RoundDialog create(String url) { return new H5RoundDialog(url); }

        /** The dialog's width in dp (WebViewDialogActivity's "width"). */
        public H5RoundDialog setWidth(int dp) {
            // Same "width" key as H5Inner.setWidth; overriding it only keeps the H5RoundDialog
            // return type for chaining.
            put("width", dp);
            return this;
        }

        /** The dialog's height in dp (WebViewDialogActivity's "height"). */
        public H5RoundDialog setHeight(int dp) {
            // Same "height" key as H5Inner.setHeight, returning this subclass.
            put("height", dp);
            return this;
        }

        /** The text of a part of the page title, shown in its own colour. */
        public H5RoundDialog setSpan(Object span, int start, int end) {
            put("span_start", start);
            put("span_end", end);
            return this;
        }
    }
}

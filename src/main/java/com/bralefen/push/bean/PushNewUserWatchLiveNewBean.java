package com.bralefen.push.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Pushes 372 and 393 in their newer form (with "full_user" and "tag"): invite a new user into a live with a guide
 * bar that counts down before entering it. The bar's look comes from "dialog_info"; the listener (the app's
 * SnackBarHelper) runs the countdown and the jump.
 */
public class PushNewUserWatchLiveNewBean extends BasePushMessage {
    /** the guide's countdown, in seconds */
    public int duration;
    /** rank against the top banners: banners of lower or equal weight wait for the guide */
    public int weight;
    /** whether the guide applies to every new user */
    public String full_user;
    /** the tag the new users' live list is fetched with */
    public String tag;
    public DialogInfo dialogInfo;
    /** set once the guide has been handed to the screen, so it is handed on only once */
    public boolean isSend;
    public transient LiveGuideBarListener listener;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        duration = json.optInt("duration", duration);
        weight = json.optInt("weight", weight);
        full_user = json.optString("full_user", full_user);
        tag = json.optString("tag", tag);
        JSONObject info = json.optJSONObject("dialog_info");
        if (info != null) {
            dialogInfo = new DialogInfo();
            dialogInfo.parse(info);
        }
    }

    /** What the guide bar shows: the broadcaster, a short clip's picture, its text and label. */
    public static class DialogInfo {
        /** identifies the guide: it vibrates and is reported the first time only */
        public String uniqueId;
        public String userName;
        public String headerUrl;
        public String short_watch_desc;
        public String short_watch_label;
        public String short_watch_bg;
        /** "float" shows the guide as a floating video window, anything else as a card */
        public String style;
        /** px above the bottom; set when the floating window moves up */
        public int marginBottom;

        public boolean isFloatWindow() {
            return "float".equals(style);
        }

        void parse(JSONObject json) {
            uniqueId = json.optString("uniqueId");
            userName = json.optString("userName");
            headerUrl = json.optString("headerUrl");
            short_watch_desc = json.optString("short_watch_desc");
            short_watch_label = json.optString("short_watch_label");
            short_watch_bg = json.optString("short_watch_bg");
            style = json.optString("style");
            marginBottom = json.optInt("marginBottom");
        }
    }

    /**
     * What the guide bars report. The bars call the event methods; the owner of the guide implements the six
     * abstract ones, to which the events lead, and this class keeps whether a bar is up.
     */
    public abstract static class LiveGuideBarListener {
        private boolean showing;

        /** a bar came up: the countdown runs */
        public abstract void onStartShow();

        /** the bar went away, the guide stays */
        public abstract void onEndShow();

        /** go into the live; cancel: the user chose it (rather than swiping the bar off) */
        public abstract void jumpToLive(@NonNull Context context, boolean cancel);

        public abstract boolean isInDisturbMode();

        /** true when source was shown before; records it otherwise */
        public abstract boolean isSourceShown(String source);

        /** the guide is over: drop it */
        public abstract void onClear();

        public void onShow() {
            showing = true;
            onStartShow();
        }

        /** the floating window's picture has loaded and it is up */
        public void onShown() {
            if (!showing) {
                onShow();
            }
        }

        public void onDismiss() {
            showing = false;
            onEndShow();
        }

        /** the screen under the floating window went away */
        public void onClick() {
            onDismiss();
        }

        public void onEnter(@NonNull Context context, boolean cancel) {
            showing = false;
            jumpToLive(context, cancel);
        }

        /** the card's guide was closed */
        public void onClose() {
            showing = false;
            onClear();
        }

        /** the floating window was closed (close: by its button, so the guide is over) */
        public void onClose(Context context, boolean close) {
            if (close) {
                onClose();
            } else {
                onDismiss();
            }
        }

        public boolean hasShown(String uniqueId) {
            return isSourceShown(uniqueId);
        }

        public boolean isShown() {
            return showing;
        }

        public boolean isShowing() {
            return showing;
        }
    }
}

package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Push 289: invite the user into a live. It says where the invite shows (view_types: "feeds", "icon", "window"),
 * what each form shows, and when it is valid (start_time and end_time, server seconds). A later push outranks an
 * earlier one.
 */
public class PushAutoInviteBean extends BasePushMessage implements Comparable<PushAutoInviteBean> {
    public String invite_id;
    public String live_id;
    public List<String> view_types;
    /** how long the icon stays after a tap, in ms */
    public long icon_show_interval;
    public long start_time;
    public long end_time;
    public WindowSettings window_settings;
    public FeedSettings feed_settings;

    /** The invite as a window: its link, picture, text, the page it opens, the relay, banner and button. */
    public static class WindowSettings {
        public String link;
        public String image;
        public String content;
        public String url;
        public Relay relay;
        public Banner banner;
        public String button;
    }

    public static class Relay {
        public String id;
    }

    public static class Banner {
        public String image;
    }

    /** The invite as a card in the feeds: its picture and text. */
    public static class FeedSettings {
        public String image;
        public String text;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        invite_id = json.optString("invite_id");
        live_id = json.optString("live_id");
        icon_show_interval = json.optLong("icon_show_interval");
        start_time = json.optLong("start_time");
        end_time = json.optLong("end_time");
        JSONArray types = json.optJSONArray("view_types");
        if (types != null) {
            view_types = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {
                view_types.add(types.optString(i));
            }
        }
        JSONObject window = json.optJSONObject("window_settings");
        if (window != null) {
            window_settings = new WindowSettings();
            window_settings.link = window.optString("link");
            window_settings.image = window.optString("image");
            window_settings.content = window.optString("content");
            window_settings.url = window.optString("url");
            window_settings.button = window.optString("button");
            JSONObject relay = window.optJSONObject("relay");
            if (relay != null) {
                window_settings.relay = new Relay();
                window_settings.relay.id = relay.optString("id");
            }
            JSONObject banner = window.optJSONObject("banner");
            if (banner != null) {
                window_settings.banner = new Banner();
                window_settings.banner.image = banner.optString("image");
            }
        }
        JSONObject feed = json.optJSONObject("feed_settings");
        if (feed != null) {
            feed_settings = new FeedSettings();
            feed_settings.image = feed.optString("image");
            feed_settings.text = feed.optString("text");
        }
    }

    /** true from start_time up to (not including) end_time */
    public boolean isInTime(long now) {
        return now >= start_time * 1000L && now < end_time * 1000L;
    }

    /** ms from now until the invite ends; 0 or less once it has */
    public long expireInterval(long now) {
        return end_time * 1000L - now;
    }

    /** true when the invite names at least one place it can show */
    public boolean hasValidateViewType() {
        return view_types != null
                && (view_types.contains("feeds") || view_types.contains("icon") || view_types.contains("window"));
    }

    @Override
    public int compareTo(PushAutoInviteBean other) {
        return Long.compare(mTime, other.mTime);
    }
}

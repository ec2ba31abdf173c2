package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * A message that the server styles itself (types 268, 317, 369, shown as 268): its text with
 * colored words, picture, arrow, background and link, where it may show (screen orientations and
 * room kinds), and whether it sticks at the bottom of the room instead of going into the chat list.
 */
public class ChatCustomChat extends BaseChatText {
    public static final String ORIENTATION_VERTICAL = "vertical";
    public static final String ORIENTATION_HORIZONTAL = "horizontal";

    public String pic;
    public String arrow_pic;
    public ArrowSize arrow_size;
    public BackgroundStyle background_style;
    public TextStyle text_style;
    public ChatGoto click_goto;
    public Stick stick;
    /** A chat of weight 10000 or more may replace a banner that is showing. */
    public int weight;
    public boolean manual_closeable;
    public boolean only_audience;
    /** The screen orientations and room kinds it may show in; empty for any. */
    public List<String> screen;
    public List<String> room_type;
    /** Reported as it is each time the chat is shown. */
    public Map<String, Object> dotMap;

    public ChatCustomChat() {
    }

    public static class ArrowSize {
        public int width;
        public int height;
    }

    public static class GradientColor {
        public String left;
        public String right;
    }

    public static class Image {
        public String url;
    }

    public static class BackgroundStyle {
        public GradientColor color;
        public Image image;
        /** dp, as text. */
        public String width;
        public String height;
    }

    public static class TextColor {
        public String word;
        public String color;
    }

    public static class TextStyle {
        public String content;
        public String desc;
        /** dp, as text. */
        public String font;
        public String common_color;
        public List<TextColor> special_color;
    }

    public static class ChatGoto {
        /** "h5", "scheme" or "interface". */
        public String type;
        public String url;
        /** A guest who taps it is sent to log in first. */
        public boolean guest_login;
    }

    public static class Stick {
        /** Seconds it stays; 0 for until closed. */
        public int timeout;
        public String timeout_action;
        /** The lowest app version code that shows it; 0 for any. */
        public int version;
    }

    public boolean stickBottom() {
        return stick != null;
    }

    public boolean isSupportVersion() {
        return stick == null || stick.version <= 0 || AppEnvLite.getVersionCode() >= stick.version;
    }

    /**
     * orientation is "vertical" or "horizontal"; roomKind "live_room" or "public_room".
     */
    public boolean canShowChat(String orientation, String roomKind) {
        return (screen == null || screen.isEmpty() || screen.contains(orientation))
                && (room_type == null || room_type.isEmpty() || room_type.contains(roomKind));
    }

    /**
     * Reads a push's message; true when it has text to show.
     */
    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        pic = json.optString("pic");
        arrow_pic = json.optString("arrow_pic");
        arrow_size = read(ArrowSize.class, json.optJSONObject("arrow_size"));
        background_style = read(BackgroundStyle.class, json.optJSONObject("background_style"));
        text_style = read(TextStyle.class, json.optJSONObject("text_style"));
        click_goto = read(ChatGoto.class, json.optJSONObject("click_goto"));
        stick = read(Stick.class, json.optJSONObject("stick"));
        weight = json.optInt("weight");
        manual_closeable = json.optBoolean("manual_closeable");
        only_audience = json.optBoolean("only_audience");
        screen = JSONUtils.fromJsonArray(String[].class, String.valueOf(json.optJSONArray("screen")));
        room_type = JSONUtils.fromJsonArray(String[].class, String.valueOf(json.optJSONArray("room_type")));
        JSONObject dot = json.optJSONObject("dotMap");
        dotMap = dot == null ? null : JSONUtils.fromJson(dot.toString(), new TypeToken<Map<String, Object>>() {}.getType());
        if (TextUtils.isEmpty(roomId)) {
            roomId = json.optString("roomid");
        }
        if (text_style != null && text_style.content != null) {
            text = text_style.content;
        }
        return !TextUtils.isEmpty(text);
    }

    private static <T> T read(Class<T> cls, JSONObject json) {
        return json == null ? null : JSONUtils.fromJson(cls, json.toString());
    }
}

package com.bralefen.bean.chat;

import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * A notice bar that rises from the room's bottom (type 291): its background, a picture on each
 * side, the text with its coloured words, and what a tap does.
 */
public class ChatRoomBottomNoticeBean extends BaseChat {
    public ChatCustomChat.BackgroundStyle background_style;
    public ChatCustomChat.TextStyle text_style;
    public String left_pic;
    public String right_pic;
    /** The notice is shown to the anchor too. */
    public boolean author_show;
    public ClickGoto click_goto;

    public static class ClickGoto {
        /** "h5", "scheme" or "interface". */
        public String type;
        public String url;
        /** A guest who taps it is sent to log in first. */
        public boolean request_login;
    }

    public ChatRoomBottomNoticeBean() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        background_style = read(ChatCustomChat.BackgroundStyle.class, json.optJSONObject("background_style"));
        text_style = read(ChatCustomChat.TextStyle.class, json.optJSONObject("text_style"));
        click_goto = read(ClickGoto.class, json.optJSONObject("click_goto"));
        left_pic = json.optString("left_pic");
        right_pic = json.optString("right_pic");
        author_show = json.optBoolean("author_show");
        return text_style != null;
    }

    private static <T> T read(Class<T> cls, JSONObject json) {
        return json == null ? null : JSONUtils.fromJson(cls, json.toString());
    }
}

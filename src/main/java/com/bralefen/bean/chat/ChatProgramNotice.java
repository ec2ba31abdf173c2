package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A viewer ordered a program from the anchor (type 308). msgType 1 asks the anchor (the viewer's
 * nickname, the amount, the program and the order to reply to), 2 and 3 are plain tips shown from
 * the message's text.
 */
public class ChatProgramNotice extends BaseChat {
    public int msgType;
    public String nickname;
    public long amount;
    public String programName;
    public String programOrderId;
    public String year;
    public String noticeText;

    public ChatProgramNotice() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        msgType = json.optInt("msg_type");
        nickname = json.optString("nickname");
        amount = json.optLong("amount");
        programName = json.optString("program_name");
        programOrderId = json.optString("order_id");
        year = json.optString("year");
        noticeText = json.optString("notice_text");
        return true;
    }
}

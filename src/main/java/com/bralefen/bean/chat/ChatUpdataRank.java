package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A viewer's contribution in the room changed (type 282): the viewer's uid, new score and rank.
 * The message's version orders these updates; an older one is dropped.
 */
public class ChatUpdataRank extends BaseChat {
    public long uid;
    public long contribute_score;
    public long rank;

    public ChatUpdataRank() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        uid = json.optLong("uid");
        contribute_score = json.optLong("contribute_score");
        rank = json.optLong("rank");
        return uid != 0;
    }
}

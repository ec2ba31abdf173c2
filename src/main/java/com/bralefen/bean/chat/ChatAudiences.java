package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's audience list (type 1401), built by UserHttpManager from the audience poll with
 * createAudiences and posted on the event bus. version orders the updates: receivers keep only a
 * newer one.
 */
public class ChatAudiences extends BaseChatText implements IJoinQuit {
    public static final int TYPE = 1401;

    public List<AuchorBean> audiences = new ArrayList<>();
    public AuchorBean seven_day_first;
    public AuchorBean guard;
    public AuchorBean guard2;
    public KnightGroupBusBean knightGroupBusBean;
    public int watches;
    /** Seconds a user waits in the link-mic queue. */
    public long maixuWaittime;
    private int listCap;

    public static ChatAudiences createAudiences(String roomId, List<? extends AuchorBean> audiences, long waittime,
                                                int watches, int listCap) {
        ChatAudiences chatAudiences = new ChatAudiences();
        chatAudiences.type = TYPE;
        chatAudiences.roomId = roomId;
        chatAudiences.mRelateId = roomId;
        chatAudiences.audiences.addAll(audiences);
        chatAudiences.maixuWaittime = waittime;
        chatAudiences.watches = watches;
        chatAudiences.listCap = listCap;
        return chatAudiences;
    }

    /** How many users the room's audience list may hold. */
    public int getListCap() {
        return listCap;
    }

    @Override
    public AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    @Override
    public String getRelateid() {
        return mRelateId;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getWatches() {
        return watches;
    }

    /** The list comes from the audience poll (createAudiences), never as a pushed message. */
    @Override
    protected boolean parse(JSONObject json) {
        return false;
    }
}

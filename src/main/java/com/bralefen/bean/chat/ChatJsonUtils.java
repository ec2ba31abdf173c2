package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.QuanmaiReceiver;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.engine.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reading room chat messages: the sender in a message's "userinfo", and which room belongs to
 * which anchor (a message's relate id is its room's live id; the rooms joined are remembered
 * here with their anchors).
 */
public class ChatJsonUtils {

    /** Relation of a message's room to a user: the user's own room, or someone else's. */
    public static final int RELATE_TYPE_AUTHOR = 1;
    public static final int RELATE_TYPE_AUDIENCE = 2;

    private static final Map<String, String> roomAnchors = new HashMap<>();

    /**
     * The sender of a message, from its "userinfo" object.
     */
    public static AuchorBean parseAuthor(JSONObject message) throws JSONException {
        return parseAuthorObject(message.getJSONObject("userinfo"));
    }

    /**
     * A user given as an object of its own (a gift's sender or receiver); null for null.
     */
    public static AuchorBean parseAuthorObject(JSONObject user) throws JSONException {
        if (user == null) {
            return null;
        }
        return JSONUtils.fromJson(AuchorBean.class, user.toString());
    }

    public static QuanmaiReceiver parseQuanmaiReceiver(JSONObject json) {
        if (json == null) {
            return null;
        }
        QuanmaiReceiver receiver = JSONUtils.fromJson(QuanmaiReceiver.class, json.toString());
        if (receiver != null && receiver.auchorBean == null) {
            try {
                receiver.auchorBean = parseAuthorObject(json.optJSONObject("receiver"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return receiver;
    }

    public static VirtualPKInfo parseVirtualPKInfo(JSONObject json) {
        return json == null ? null : JSONUtils.fromJson(VirtualPKInfo.class, json.toString());
    }

    /**
     * A gift message's "giftinfo"; null for null.
     */
    public static GiftBean parseGiftBean(JSONObject json) {
        return json == null ? null : JSONUtils.fromJson(GiftBean.class, json.toString());
    }

    /**
     * A gift message's "pkinfo"; null for null.
     */
    public static LinkPkGetPkInfoBean parsePkInfo(JSONObject json) {
        return json == null ? null : JSONUtils.fromJson(LinkPkGetPkInfoBean.class, json.toString());
    }

    /**
     * The virtual fight ("virtualFight") of a push message, null when it has none.
     */
    public static VirtualPKInfo parseVirtualFight(JSONObject message) {
        return message == null ? null : parseVirtualPKInfo(message.optJSONObject("virtualFight"));
    }

    /**
     * Remembers the anchor of a room joined.
     */
    public static void initRoom(String relateId, AuchorBean anchor) {
        if (!TextUtils.isEmpty(relateId) && anchor != null) {
            roomAnchors.put(relateId, anchor.getUid());
        }
    }

    public static void saveAuthor(String relateId, AuchorBean anchor) {
        initRoom(relateId, anchor);
    }

    /**
     * The anchor's own live: its room is theirs.
     */
    public static void setLiveInfo(String liveId, String uid) {
        if (!TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(uid)) {
            roomAnchors.put(liveId, uid);
        }
    }

    public static void clearRoom(String relateId) {
        if (relateId != null) {
            roomAnchors.remove(relateId);
        }
    }

    public static void removeLiveCache(String liveId) {
        clearRoom(liveId);
    }

    /**
     * The uid of the anchor whose room relateId is, null when the room is not known.
     */
    public static String getRelateUid(String relateId) {
        return relateId == null ? null : roomAnchors.get(relateId);
    }

    public static String parseUid(String relateId) {
        return getRelateUid(relateId);
    }

    /**
     * Whether id (a room's relate id, or a uid) stands for the user uid.
     */
    public static boolean isSameUid(String id, String uid) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(uid)) {
            return false;
        }
        String anchor = getRelateUid(id);
        return TextUtils.equals(anchor != null ? anchor : id, uid);
    }

    public static int getRelateType(String relateId, String uid) {
        return isSameUid(relateId, uid) ? RELATE_TYPE_AUTHOR : RELATE_TYPE_AUDIENCE;
    }

    /**
     * Forgets the rooms remembered for the anchor uid.
     */
    public static void clearChatCount(String uid) {
        roomAnchors.values().removeIf(anchor -> TextUtils.equals(anchor, uid));
    }
}

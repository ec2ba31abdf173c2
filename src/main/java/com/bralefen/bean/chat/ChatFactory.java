/*
 * Each event goes through the first create, which builds chat JSON for its action. That JSON goes
 * to the second create, where newChat picks a fresh instance by type. The shared base fields are
 * then filled, and the class's parseExtends reads the rest or rejects the message. Finally the
 * message goes to the single static interceptor. Messages made before setChatIntercept is called
 * pass through without interception.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.chip.ChatChipGift;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.bean.LiveCustomActivityTipBean;
import com.bralefen.proom.msgbean.ChatProomConfirmBean;
import com.bralefen.proom.msgbean.ChatProomFlagBean;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.push.bean.ChatEventMessage;
import com.engine.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the events of a room's chat channel into room chat messages. A room message (action 100)
 * is the app's chat JSON, whose "type" picks the message class; joining the room (103), a member
 * joining or leaving (201, 202), a reconnect (1) and a failed join (10001) become the messages the
 * room handles for them. Each message made is handed to the interceptor set by the chat list, which
 * builds its spans.
 */
public class ChatFactory {

    /**
     * One interceptor for every message; each call to setChatIntercept replaces it, and null turns
     * interception off.
     */
    private static ChatIntercept chatIntercept;

    public static void setChatIntercept(ChatIntercept intercept) {
        chatIntercept = intercept;
    }

    /**
     * The message for one event, or null when the event carries none or its message can't be read.
     */
    public static BaseChat create(ChatEventMessage message) {
        // A null event yields null rather than an exception.
        if (message == null) {
            return null;
        }
        // Malformed content makes the JSONObject constructors throw, and the catch below turns
        // that into a null result.
        try {
            JSONObject json;
            switch (message.action) {
                // A room message's content is already chat JSON; empty content carries no message,
                // so null is returned.
                case 100:
                    if (TextUtils.isEmpty(message.content)) {
                        return null;
                    }
                    json = new JSONObject(message.content);
                    break;
                // Content is optional here and forced to type 14, the join-self class. Its
                // "online" is copied to "memberCount" because the second create reads only
                // memberCount or membercount; e.g. {"online":52} gives memberCount 52.
                case 103:
                    json = TextUtils.isEmpty(message.content) ? new JSONObject() : new JSONObject(message.content);
                    json.put("type", 14);
                    if (json.has("online")) {
                        json.put("memberCount", json.optInt("online"));
                    }
                    break;
                // The content is the user object, wrapped under "userinfo" so it reads as any
                // sender does; 201 becomes type 10 and 202 type 16, both the join/quit class.
                case 201:
                case 202:
                    if (TextUtils.isEmpty(message.content)) {
                        return null;
                    }
                    json = new JSONObject();
                    json.put("type", message.action == 201 ? 10 : 16);
                    json.put("userinfo", new JSONObject(message.content));
                    break;
                // A reconnect carries nothing beyond its type, which maps to the status class.
                case 1:
                    json = new JSONObject();
                    json.put("type", 1);
                    break;
                // The error code and reason go under the keys the second create copies into errno
                // and errmsg.
                case 10001:
                    json = new JSONObject();
                    json.put("type", 10001);
                    json.put("errno", message.errorCode);
                    json.put("errMsg", message.errorReason);
                    break;
                // Any other action has no message.
                default:
                    return null;
            }
            // The event's roomId is only the fallback; a room id inside the JSON wins.
            BaseChat chat = create(message.roomId, json);
            // These three come from the event, not the JSON. The interceptor has already run
            // inside create, so it sees them before they are set here.
            if (chat != null) {
                chat.action = message.action;
                chat._id = message.id;
                chat.prasetime = message.createTime;
            }
            return chat;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A message of room roomId from its chat JSON; null for a type no class reads or a message its
     * class rejects.
     */
    public static BaseChat create(String roomId, JSONObject json) throws JSONException {
        // A JSON without "type" gives 0, which newChat has no case for, so the result is null.
        int type = json.optInt("type");
        BaseChat chat = newChat(type);
        if (chat == null) {
            return null;
        }
        // Several types share one class (e.g. 30, 110 and 258 all make a ChatGift), so the actual
        // type is stored on the message.
        chat.type = type;
        // "roomid" is tried first, then "roomId", then the parameter. The check below also covers
        // a key present with an empty value, e.g. "roomid":"" falls back to the parameter.
        chat.roomId = json.optString("roomid", json.optString("roomId", roomId));
        if (TextUtils.isEmpty(chat.roomId)) {
            chat.roomId = roomId;
        }
        // Base fields are read before parseExtends so a class can rely on them; ChatGiftDelay
        // accepts a message only when the text read here is non-empty.
        chat.time = json.optLong("time");
        chat.errno = json.optInt("errno");
        // Absent keys leave errmsg, text, sync and business null rather than empty.
        chat.errmsg = json.optString("errMsg", null);
        // "memberCount" takes precedence over "membercount"; with neither key the count is 0.
        chat.memberCount = json.optInt("memberCount", json.optInt("membercount"));
        chat.text = json.optString("text", null);
        chat.sync = json.optString("sync", null);
        chat.version = json.optLong("version");
        chat.business = json.optString("business", null);
        // The optional "rule" array becomes ChatRuleBean[]; without it rule is left unset.
        if (json.optJSONArray("rule") != null) {
            chat.rule = JSONUtils.fromJsonArray(ChatRuleBean[].class, json.optJSONArray("rule").toString());
        }
        // A class that rejects its JSON drops the whole message, and the interceptor never sees
        // it.
        if (!chat.parseExtends(type, json)) {
            return null;
        }
        // The field is read once, so the null check and the call use the same interceptor.
        ChatIntercept intercept = chatIntercept;
        if (intercept != null) {
            intercept.interceptChat(chat);
        }
        return chat;
    }

    /**
     * Returns a new instance per call, or null for a type no class reads. Case order has no
     * effect, since each type appears once.
     */
    private static BaseChat newChat(int type) {
        switch (type) {
            case 1:
            case 3:
            case 51:
            case 1402:
            case 10001:
                return new ChatStatus();
            case 9:
                return new ChatMsg();
            case 10:
            case 16:
            case 193:
                return new ChatJoinQuit();
            case 14:
                return new ChatJoinSelf();
            case 17:
            case 395:
                return new ChatFocus();
            case 18:
                return new ChatForgid();
            case 29:
                return new ChatEarnings();
            case 30:
            case 110:
            case 258:
                return new ChatGift();
            case 31:
                return new ChatGongmu();
            case 36:
                return new ChatLevel();
            case 37:
                return new ChatKickOut();
            case 66:
                return new ChatSimiPay();
            case 68:
                return new ChatGiftWorld();
            case 73:
            case 80:
                return new ChatTips();
            case 84:
                return new ChatShareVideo();
            case 105:
                return new ChatWebAppChange();
            case 119:
                return new ChatLiveAnnouncement();
            case 123:
            case 131:
            case 256:
            case 257:
                return new ChatActiveNotice();
            case 144:
                return new ChatChipGift();
            case 159:
                return new ChatFansGroupMemberLevel();
            case 168:
            case 170:
                return new ChatPRoomBean();
            case 181:
                return new ChatActiveDialog();
            case 195:
                return new ChatAccessDay();
            case 196:
                return new ChatNewAnchorGuide();
            case 200:
                return new ChatShareJoin();
            case 209:
                return new ChatPRoomInComeBean();
            case 221:
                return new ChatRefreshUserInfo();
            case 231:
                return new ChatRecordVideoState();
            case 235:
                return new ChatSyncBean();
            case 238:
            case 239:
            case 240:
            case 243:
                return new ChatProomMsgBean();
            case 241:
                return new ChatProomConfirmBean();
            case 245:
                return new ChatProomFlagBean();
            case 250:
                return new ChatKnightGroupBusBean();
            case 265:
                return new LiveCustomActivityBean();
            case 266:
                return new LiveCustomActivityTipBean();
            case 269:
                return new LashouActivityBean();
            case 268:
            case 317:
            case 369:
                return new ChatCustomChat();
            case 275:
                return new ChatRenqiRedPacket();
            case 282:
                return new ChatUpdataRank();
            case 290:
                return new ChatUpdateHeat();
            case 291:
                return new ChatRoomBottomNoticeBean();
            case 308:
                return new ChatProgramNotice();
            case 311:
                return new ChatNewUserByPush();
            case 312:
                return new ChatNewUserToAllLiao();
            case 315:
                return new ChatNewRefuseLiao();
            case 316:
            case 360:
                return new ChatNewUserH5Dialoag();
            case 351:
            case 352:
                return new ChatEmperorWorship();
            case 353:
                return new ChatUserWorship();
            case 354:
                return new ChatEmperorExit();
            case 355:
                return new ChatEmperorDragonBegin();
            case 356:
                return new ChatEmperorDragonEnd();
            case 364:
                return new ChatContributeRankInfo();
            case 368:
                return new ChatOnlyFly();
            case 370:
                return new ChatCountDownChat();
            case 1401:
                return new ChatAudiences();
            case 81:
                return new ChatGiftDelay();
            case 154:
                return new ChatStream();
            case 262:
                return new ChatPartyRoomOrderRenewal();
            case 278:
                return new ChatFansGroupRemind();
            case 279:
                return new ChatFollowMsg();
            case 280:
                return new ChatFansGroupSignRemind();
            case 292:
                return new ChatBossStatusChangeBean();
            default:
                return null;
        }
    }
}

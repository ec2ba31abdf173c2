/*
 * A static front for the group-chat kit. Sign-in, conversations and cached groups pass straight to
 * QChatAgent. Group actions go through AsyncNetHelper with positional string arguments, and each
 * answer is parsed by an Answer subclass that may update QChatAgent's cache before the caller's
 * callback hears the result. The quit listeners are kept here and are fired only from
 * asyncKickGroup. Sending a message sets its status around the request and stores it in the SDK
 * whether the request succeeds or fails.
 */
package com.qihoo.qchatkit.agent;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.config.InitConfig;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchat.group.GroupInfoChangeListener;
import com.qihoo.qchat.model.Conversation;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.QHGroupMember;
import com.qihoo.qchat.model.TextMessageBody;
import com.qihoo.qchatkit.PepperGroupChatApplication;
import com.qihoo.qchatkit.appintf.net.AsyncNetHelper;
import com.qihoo.qchatkit.appintf.net.NetAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The group-chat kit's entry for the app: conversations and the signed-in user go to the SDK
 * (QChatAgent); group requests go to the app's server through the network actions the app
 * registered with AsyncNetHelper, and their results are kept in the SDK's cache.
 */
public class QChatKitAgent {

    /** The forbidden statuses: a member may not speak, or may again. */
    public static final int BANNED_STATUS_FORBID = 100;
    public static final int BANNED_STATUS_LIFT = 200;

    /** Hears that a member left a group, by user id. */
    public interface QuitGroupListener {
        void onQuit(String uid);
    }

    /**
     * Copy-on-write, so a listener may unregister itself from inside onQuit without breaking the
     * loop in asyncKickGroup.
     */
    private static final List<QuitGroupListener> QUIT_LISTENERS = new CopyOnWriteArrayList<>();

    public static void init(Context context, InitConfig config) {
        QChatAgent.getInstance().init(context, config);
    }

    public static Context getAppContext() {
        // The context comes from PepperGroupChatApplication's static field, so it is null until
        // the app has set it.
        return PepperGroupChatApplication.getContext();
    }

    public static boolean login(String userId) {
        return QChatAgent.getInstance().login(userId);
    }

    public static boolean checkLogin() {
        return QChatAgent.getInstance().checkLogin();
    }

    public static String getUserId() {
        return QChatAgent.getInstance().getUserId();
    }

    public static void logout() {
        QChatAgent.getInstance().logout();
    }

    // ------------------------------------------------------------ conversations

    public static void registConversationChangedListener(ConversationChangedListener listener) {
        QChatAgent.getInstance().addConversationChangedListener(listener);
    }

    public static void unregistConversationChangedListener(ConversationChangedListener listener) {
        QChatAgent.getInstance().removeConversationChangedListener(listener);
    }

    public static void asyncGetAllConversations(QChatCallback<List<Conversation>> callback) {
        QChatAgent.getInstance().asyncGetAllConversations(callback);
    }

    public static void asyncDeleteConverstaion(long conversationId, Conversation.ConversationType type,
                                               long untilSeconds, QChatCallback<Long> callback) {
        QChatAgent.getInstance().asyncDeleteConversation(conversationId, type, untilSeconds, callback);
    }

    public static void asyncSetAllMsgRead() {
        QChatAgent.getInstance().setAllMessagesRead();
    }

    /** The unread messages of the conversations that are not set to "do not disturb". */
    public static void asyncQueryDisturbUnReadCount(QChatCallback<? super Integer> callback) {
        // Answers at once on the calling thread with the SDK's count; onError is never called.
        callback.onSuccess(QChatAgent.getInstance().getUnreadCount());
    }

    // ------------------------------------------------------------ groups

    public static QHGroup getQHGroup(long groupId) {
        return QChatAgent.getInstance().getGroup(groupId);
    }

    public static void registGroupInfoChangeListener(GroupInfoChangeListener listener) {
        QChatAgent.getInstance().addGroupInfoChangeListener(listener);
    }

    public static void unregistGroupInfoChangeListener(GroupInfoChangeListener listener) {
        QChatAgent.getInstance().removeGroupInfoChangeListener(listener);
    }

    public static void registQuitGroupListeners(QuitGroupListener listener) {
        // A null listener, or one already present, is ignored, so each listener hears every quit
        // only once.
        if (listener != null && !QUIT_LISTENERS.contains(listener)) {
            QUIT_LISTENERS.add(listener);
        }
    }

    public static void unregistQuitGroupListeners(QuitGroupListener listener) {
        QUIT_LISTENERS.remove(listener);
    }

    /** Fetches a group and its members from the server and keeps it in the SDK's cache. */
    public static void asyncGetGroupInfo(final long groupId, int ver, final QChatCallback<QHGroup> callback) {
        AsyncNetHelper.request(AsyncNetHelper.ActionType.GetGroupInfo, new Answer<QHGroup>(callback) {
            @Override
            QHGroup parse(String data) throws Exception {
                JSONObject o = new JSONObject(data);
                // A missing "gid" falls back to the requested id; other missing fields become
                // empty strings or 0 through the opt getters.
                QHGroup group = new QHGroup(o.optLong("gid", groupId), o.optString("name"), o.optString("avatar"),
                        o.optInt("type"));
                group.setMembers(parseMembers(o.optJSONArray("members")));
                // The group is saved to the SDK cache before the callback hears of it.
                QChatAgent.getInstance().saveGroup(group);
                return group;
            }
        }, String.valueOf(groupId), String.valueOf(ver));
    }

    /** Fetches a group's members (all of them) and keeps them in the SDK's cache. */
    public static void asyncGetGroupMembers(final long groupId, int ver, final QChatCallback<List<QHGroupMember>> callback) {
        AsyncNetHelper.request(AsyncNetHelper.ActionType.GetGroupMembers, new Answer<List<QHGroupMember>>(callback) {
            @Override
            List<QHGroupMember> parse(String data) throws Exception {
                List<QHGroupMember> members = parseMembers(new JSONObject(data).optJSONArray("members"));
                // When no group is cached yet, an empty placeholder group is saved first, so the
                // members have a group entry to go with.
                if (QChatAgent.getInstance().getGroup(groupId) == null) {
                    QChatAgent.getInstance().saveGroup(new QHGroup(groupId, "", "", 0));
                }
                QChatAgent.getInstance().setGroupMembers(groupId, members);
                return members;
            }
        }, String.valueOf(groupId), String.valueOf(ver), "0", "500", "0");
    }

    /** The members who may not speak in a group. */
    public static void asyncGetGroupBanneds(long groupId, final QChatCallback<List<QHGroupMember>> callback) {
        AsyncNetHelper.request(AsyncNetHelper.ActionType.GetGroupBanneds, new Answer<List<QHGroupMember>>(callback) {
            @Override
            List<QHGroupMember> parse(String data) throws Exception {
                // Only parses; nothing is written to the cache.
                return parseMembers(new JSONObject(data).optJSONArray("members"));
            }
        }, String.valueOf(groupId));
    }

    /** Bans the members (uids joined by commas) from speaking (BANNED_STATUS_FORBID) or lifts their ban (BANNED_STATUS_LIFT). */
    public static void bannedMembers(final long groupId, final String uids, final int status, QChatCallback callback) {
        AsyncNetHelper.request(AsyncNetHelper.ActionType.BANNED_MEMBERS, new Answer<String>(callback) {
            @Override
            String parse(String data) {
                // ids splits the same comma-joined string that was sent to the server and skips
                // pieces that are not numbers; for example "12, 34,x" updates 12 and 34.
                for (long uid : ids(uids)) {
                    // Any status other than BANNED_STATUS_FORBID, not only BANNED_STATUS_LIFT,
                    // records the member as allowed to speak.
                    QChatAgent.getInstance().setMemberBanned(groupId, uid, status == BANNED_STATUS_FORBID);
                }
                return data;
            }
        }, String.valueOf(groupId), uids, String.valueOf(status));
    }

    /** Takes a member's admin role away. */
    public static void recoverAdmin(final long groupId, final long userId, QChatCallback callback) {
        AsyncNetHelper.request(AsyncNetHelper.ActionType.RECOVER_ADMIN, new Answer<String>(callback) {
            @Override
            String parse(String data) {
                // The cached role changes only after the server agrees; on failure the cache is
                // left as it was.
                QChatAgent.getInstance().setMemberRole(groupId, userId, QHGroupMember.ROLE_MEMBER);
                return data;
            }
        }, String.valueOf(groupId), String.valueOf(userId));
    }

    /** Makes a member an admin. */
    public static void grantAdmin(final long groupId, final long userId, QChatCallback callback) {
        AsyncNetHelper.request(AsyncNetHelper.ActionType.GRANT_ADMIN, new Answer<String>(callback) {
            @Override
            String parse(String data) {
                QChatAgent.getInstance().setMemberRole(groupId, userId, QHGroupMember.ROLE_ADMIN);
                return data;
            }
        }, String.valueOf(groupId), String.valueOf(userId));
    }

    /** Puts members out of a group; they leave the cache and the quit listeners hear of each. */
    public static void asyncKickGroup(final long groupId, final List<Long> userIds, String reason, QChatCallback callback) {
        // A null reason is sent as an empty string, and the user ids go as one comma-joined
        // string.
        AsyncNetHelper.request(AsyncNetHelper.ActionType.KickGroup, new Answer<String>(callback) {
            @Override
            String parse(String data) {
                // Members leave the cache before the listeners run, so a listener that reads the
                // group already sees them gone. Each listener hears each kicked id as a string;
                // for example two users and three listeners make six calls.
                QChatAgent.getInstance().removeGroupMembers(groupId, userIds);
                for (Long uid : userIds) {
                    for (QuitGroupListener l : QUIT_LISTENERS) {
                        l.onQuit(String.valueOf(uid));
                    }
                }
                return data;
            }
        }, String.valueOf(groupId), join(userIds), reason == null ? "" : reason, sdkVersion(), traceId());
    }

    /** Asks to join a group; the answer's data tells whether the owner must agree (join_check). */
    public static void asyncRequestJoinGroup(long author, long groupId, QChatCallback callback) {
        AsyncNetHelper.request(AsyncNetHelper.ActionType.RequestJoinGroup, new Answer<String>(callback) {
            @Override
            String parse(String data) {
                // The raw answer goes to the callback without parsing.
                return data;
            }
        }, String.valueOf(author), String.valueOf(groupId), traceId());
    }

    /** The group's members who are live now. */
    public static void asyncGetFeedsEnterInGroup(long groupId, QChatCallback<JSONObject> callback) {
        AsyncNetHelper.request(AsyncNetHelper.ActionType.GetFeedsInGroup, new Answer<JSONObject>(callback) {
            @Override
            JSONObject parse(String data) throws Exception {
                // An empty answer reaches here as "{}" through Answer, so the result is an empty
                // object rather than an error.
                return new JSONObject(data);
            }
        }, String.valueOf(groupId));
    }

    /**
     * Sends a text message of the group through the app's server. The message is stored in its
     * conversation with the answer's status: SUCCESS with the server's id and time, or FAIL (it
     * can be sent again).
     */
    public static void asyncSendGroupMessage(final Message message, final QChatCallback<Message> callback) {
        // SENDING is set before the request, so a row redrawn in the meantime shows the spinner.
        message.setStatus(Message.Status.SENDING);
        // Only a text body gives text; any other body sends an empty string.
        String text = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
        AsyncNetHelper.request(AsyncNetHelper.ActionType.SendGroupMsg, new NetAction.ActionListener() {
            @Override
            public void onResponse(String data) {
                JSONObject o;
                try {
                    // Any answer counts as success, even an empty or unparsable one, which then
                    // gives server id 0 and keeps the local time.
                    o = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
                } catch (Exception e) {
                    o = new JSONObject();
                }
                message.setMsgSvrId(o.optLong("msgid"));
                // The server time replaces the local one only when it is positive.
                if (o.optLong("msgtime") > 0) {
                    message.setMsgTime(o.optLong("msgtime"));
                }
                message.setStatus(Message.Status.SUCCESS);
                // The message is stored in both outcomes, so a failed one stays in its
                // conversation for a later resend.
                QChatAgent.getInstance().insertMessage(message);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onFailure(Object httpError, int errno, String msg, Object response) {
                message.setStatus(Message.Status.FAIL);
                QChatAgent.getInstance().insertMessage(message);
                if (callback != null) {
                    callback.onError(errno, msg);
                }
            }
        }, String.valueOf(message.getConversationId()), message.getTraceId(), String.valueOf(message.getType().getValue()),
                text, "", "", sdkVersion(), "0");
    }

    /** One who asked to join a group that the signed-in user runs. */
    public static class JoinRequest {
        public long uid;
        public String nickname;
        public String avatar;
        public long gid;
        public String groupName;
    }

    /** The join requests to the groups that the user (author) runs, oldest first. */
    public static void asyncGetJoinRequests(String author, int offset, int count, QChatCallback<List<JoinRequest>> callback) {
        AsyncNetHelper.request(AsyncNetHelper.ActionType.GetJoinRequestList, new Answer<List<JoinRequest>>(callback) {
            @Override
            List<JoinRequest> parse(String data) throws Exception {
                JSONArray array = new JSONObject(data).optJSONArray("list");
                List<JoinRequest> list = new ArrayList<>();
                // A missing "list" gives an empty result, and entries that are not objects are
                // skipped.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    if (o != null) {
                        JoinRequest r = new JoinRequest();
                        // The opt getters give 0 or an empty string for missing keys, so no field
                        // is left null.
                        r.uid = o.optLong("uid");
                        r.nickname = o.optString("nickname");
                        r.avatar = o.optString("avatar");
                        r.gid = o.optLong("gid");
                        r.groupName = o.optString("group_name");
                        list.add(r);
                    }
                }
                return list;
            }
        }, author, String.valueOf(offset), String.valueOf(count), traceId());
    }

    /** Lets one who asked into the group. */
    public static void acceptJoinRequest(long uid, long groupId, QChatCallback callback) {
        AsyncNetHelper.request(AsyncNetHelper.ActionType.AcceptJoinRequest, new Answer<String>(callback) {
            @Override
            String parse(String data) {
                return data;
            }
        }, String.valueOf(uid), String.valueOf(groupId), sdkVersion(), traceId());
    }

    /** Turns down one who asked into the group. */
    public static void refuseJoinRequest(long uid, long groupId, String token, QChatCallback callback) {
        // Unlike acceptance, refusal also sends the user's token, or an empty string when it is
        // null.
        AsyncNetHelper.request(AsyncNetHelper.ActionType.RefuseJoinGroup, new Answer<String>(callback) {
            @Override
            String parse(String data) {
                return data;
            }
        }, String.valueOf(uid), String.valueOf(groupId), traceId(), sdkVersion(), token == null ? "" : token);
    }

    // ------------------------------------------------------------ helpers

    /** Turns a network answer into the callback's result; a parse failure is an error. */
    private abstract static class Answer<T> implements NetAction.ActionListener {
        /**
         * Kept raw so one Answer serves any result type; the unchecked onSuccess relies on parse
         * returning the type the caller's callback expects.
         */
        private final QChatCallback callback;

        Answer(QChatCallback callback) {
            this.callback = callback;
        }

        /**
         * Runs on the answer's body. It may update the SDK cache, and throwing turns the answer
         * into an error.
         */
        abstract T parse(String data) throws Exception;

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(String data) {
            T result;
            try {
                // An empty answer is parsed as "{}", so parsers get an empty object instead of
                // failing; bannedMembers, for one, still updates the cache.
                result = parse(TextUtils.isEmpty(data) ? "{}" : data);
            } catch (Exception e) {
                if (callback != null) {
                    // A parse failure reports code -1 with the exception's message, which may be
                    // null.
                    callback.onError(-1, e.getMessage());
                }
                return;
            }
            // A null callback is allowed; parsing and its cache updates still happen.
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onFailure(Object httpError, int errno, String msg, Object response) {
            // Network failures pass errno and the message straight through.
            if (callback != null) {
                callback.onError(errno, msg);
            }
        }
    }

    private static List<QHGroupMember> parseMembers(JSONArray array) {
        List<QHGroupMember> members = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Entries that are not objects are skipped, and a null array gives an empty list.
            JSONObject m = array.optJSONObject(i);
            if (m != null) {
                members.add(new QHGroupMember(m.optLong("uid"), m.optString("nickname"), m.optString("avatar"),
                        m.optInt("role")));
            }
        }
        return members;
    }

    private static List<Long> ids(String uids) {
        List<Long> out = new ArrayList<>();
        // Pieces are trimmed; empty or non-numeric ones are dropped rather than failing the whole
        // answer.
        for (String s : uids.split(",")) {
            try {
                out.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    private static String join(Collection<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            // A comma goes only between ids; for example [5, 7] gives "5,7", and an empty list
            // gives an empty string.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    private static String sdkVersion() {
        InitConfig config = QChatAgent.getInstance().getInitConfig();
        // The SDK's InitConfig.appVersion is sent as the version; a missing config or value sends
        // an empty string.
        return config == null || config.appVersion == null ? "" : config.appVersion;
    }

    private static String traceId() {
        // A random UUID's 32 hex digits without dashes, new for every request.
        return UUID.randomUUID().toString().replace("-", "");
    }
}

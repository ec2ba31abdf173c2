/*
 * Builds the account credentials for the chatroom connection and owns one ChatroomHelper shared by
 * the whole process. initPush reads stored preferences, applies the pull settings, builds a
 * BraleFenPushConfig, constructs the helper and then reports success or failure to an optional
 * observer. The helper sits in a static field, so isChatroomReady and every instance see the most
 * recent one. Join, quit, send and the foreground flag all forward to that helper, and fall back
 * to -1, null or a log line when it has not been created.
 */
package com.bralefen.push.core;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.comm.chatroom.CRLogger;
import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.List;
import java.util.TreeMap;

public class BraleFenInitPushAgent {

    /**
     * Static and null until a ChatroomHelper constructor returns. A failed initPush therefore
     * leaves any earlier helper in place.
     */
    private static ChatroomHelper chatroomHelper;
    private final String tag = BraleFenInitPushAgent.class.getSimpleName();
    private PushInitObserver pushInitObserver;
    /**
     * Loaded from preferences in initPush and kept here, so the flag can be set and read even
     * before a helper exists.
     */
    private boolean serviceStartForeground = false;

    BraleFenInitPushAgent() {
    }

    public static boolean isChatroomReady() {
        return chatroomHelper != null;
    }

    private synchronized void applyChatroomSetting(boolean value) {
        if (chatroomHelper != null) {
            chatroomHelper.setImMessenger(value);
        }
    }

    /**
     * For a logged-in account the stored values are used with fallbacks. For isYouke the
     * YoukeHelper uid serves as both id and token, and the signature stays null.
     */
    public BraleFenPushConfig buildPushConfig(boolean isYouke) {
        String userId = null;
        String token = null;
        String tokenSignature = null;
        if (!isYouke) {
            userId = UserUtilsLite.getUserId();
            // An id that is empty or under five characters, such as "1234", is replaced by the
            // YoukeHelper uid.
            if (TextUtils.isEmpty(userId) || userId.length() < 5) {
                userId = YoukeHelper.getYoukeUid();
            }
            token = UserUtilsLite.getToken();
            if (TextUtils.isEmpty(token)) {
                // An empty token falls back to the id chosen above, so the token is never empty
                // here unless that id is.
                token = userId;
            }
            tokenSignature = UserUtilsLite.getTokenSignature();
            // An empty signature is normalised to null, so AccountInfo receives either a real
            // value or null.
            if (TextUtils.isEmpty(tokenSignature)) {
                tokenSignature = null;
            }
            LivingLog.debug(tag, "userid = " + userId);
            // Only digests of the token and the signature are written to the log, not the raw
            // values.
            LivingLog.debug(tag, "token = " + SecurityUtils.digest(token));
            LivingLog.debug(tag, "tokenSignature = "
                    + (tokenSignature == null ? null : SecurityUtils.digest(tokenSignature)));
            LivingLog.debug(tag, "devicesid = " + Utils.getDeviceId());

            LogManagerLite.getInstance().logEvent("push init : u=" + userId + " t=" + SecurityUtils.digest(token) + " d=" + Utils.getDeviceId());
        } else {
            userId = YoukeHelper.getYoukeUid();
            token = userId;
        }
        return new BraleFenPushConfig(userId, token, tokenSignature);
    }

    public void initPush(boolean isYouke) {
        // Only a stored value of exactly 1 turns the flag on. A missing key reads as 0 and turns
        // it off.
        serviceStartForeground = PreferenceManagerLite.getInt("service_start_foreground", 0) == 1;
        BralefenPushUtils.applyPullMissMaxConfig();
        // Pull settings are applied before the helper is constructed. A missing key defaults to 7.
        BralefenPushUtils.applyPullSwitch(PreferenceManagerLite.getInt("chat_pull_message_switch", 7));

        BraleFenPushConfig pushConfig = buildPushConfig(isYouke);
        try {
            // If the constructor throws, the catch below reports onPushInitFailed and returns, so
            // onPushInitSuccess is never called for this attempt.
            chatroomHelper = new ChatroomHelper(AppEnvLite.getContext(), pushConfig.getAccountInfo(), DefaultClientConfig.clientConfig, BralefenPushUtils.getDeviceInfo(), new CRLogger.LoggerWriterCallback() {
                @Override
                public void write(String logLevel, String logMessage) {
                    LogManagerLite.getInstance().logCustom("", "", 0, "CR", "tag" + ":" + logMessage);
                }
            });
            // Must follow the assignment, because setServiceStartForeground forwards the flag only
            // when the helper is non-null.
            setServiceStartForeground(serviceStartForeground);

            applyChatroomSetting(PreferenceManagerLite.isSettingImMessenger());
        } catch (Exception e) {
            if (pushInitObserver != null) {
                pushInitObserver.onPushInitFailed(pushConfig);
            }
            LivingLog.errorWithException(tag, e.getLocalizedMessage(), e);
            return;
        }
        // Reached only when construction and both settings calls completed without an exception.
        if (pushInitObserver != null) {
            pushInitObserver.onPushInitSuccess(pushConfig);
        }
    }

    public boolean isServiceStartForeground() {
        return serviceStartForeground;
    }

    /**
     * A null params is replaced by an empty map. The caller's map gains a "_deviceid" entry, which
     * overwrites any existing one. Returns the helper's result, or -1 when there is no helper.
     */
    public synchronized long joinChatroom(String chatroomId, TreeMap<String, String> params) {
        if (chatroomHelper != null) {
            if (params == null) {
                params = new TreeMap<>();
            }
            params.put("_deviceid", QHStatAgent.getM2(AppEnvLite.getContext()));
            return chatroomHelper.joinChatroom(chatroomId, params);
        }
        LivingLog.error(tag, "BraleFenInitPushAgent joinChatroom but mChatroomHelper is null");
        return -1;
    }

    /**
     * Returns null, not an empty list, when no helper exists.
     */
    public synchronized List<Result> sendPacket(Packet packet) {
        if (chatroomHelper != null) {
            return chatroomHelper.sendPacket(packet);
        }
        return null;
    }

    public synchronized long quitChatroom(String chatroomId) {
        if (chatroomHelper != null) {
            return chatroomHelper.quitChatroom(chatroomId);
        }
        LivingLog.error(tag, "BraleFenInitPushAgent quitChatroom but mChatroomHelper is null");
        return -1;
    }

    /**
     * The value is stored even without a helper. initPush reloads it from preferences before
     * passing it to a new helper.
     */
    public synchronized void setServiceStartForeground(boolean start) {
        serviceStartForeground = start;
        if (chatroomHelper != null) {
            chatroomHelper.setServiceStartForeground(start);
        }
    }

    /**
     * Must be set before initPush for the observer to receive that call's outcome.
     */
    public void setObserver(PushInitObserver observer) {
        this.pushInitObserver = observer;
    }

    /**
     * The tag parameter shadows the field, so the error log uses this.tag.
     */
    public synchronized void quitChatroomWithParams(String chatroomId, String tag, String userId, long time) {
        if (chatroomHelper != null) {
            chatroomHelper.quitChatroomWithParams(chatroomId, tag, userId, time);
        } else {
            LivingLog.error(this.tag, "BraleFenInitPushAgent quitChatroom but mChatroomHelper is null");
        }
    }
}

/*
 * Adds chat helpers on top of PreferenceManagerLite's store. They cover a comma-terminated list of
 * read project keys, a sensitive-word check with a one-hour cooldown per uid, a capped comma list
 * of received exposed-contact uids, and assorted flags. Membership in the comma lists is tested
 * after prefixing a comma, so every entry is bounded by commas on both sides. The exposed switch
 * key embeds the current user id at each call, so each user keeps a separate value.
 */
package com.bralefen.manager;

import android.text.TextUtils;

import com.bralefen.bean.ReachExposedContactMsgNum;
import com.bralefen.im.IMUtils;
import com.bralefen.im.R;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtilsLite;

public class PreferenceManagerIM extends PreferenceManagerLite {

    /**
     * 记录阅读过的B端项目uid
     */
    public static void addReadBProject(String uid, String projectUid) {
        String currUid = uid + "_" + projectUid;
        String uids = getReadBProjectUids();
        // E.g. with stored "7_3,12_5," and id "2_5", ",7_3,12_5," does not contain ",2_5,", so it
        // is appended; without the leading comma, "12_5," would match.
        if (!("," + uids).contains("," + currUid + ",")) {
            uids = uids + currUid + ",";
            putString("read_b_project_uids", uids);
        }
    }

    /**
     * 判断是否阅读过该B端项目
     *
     * @param uid       用户id
     * @param projectId 项目id
     */
    public static boolean isReadBProject(String uid, String projectId) {
        String uids = uid + "_" + projectId;
        return ("," + getReadBProjectUids()).contains("," + uids + ",");
    }

    /**
     * 获取阅读过B端项目的uid
     */
    public static String getReadBProjectUids() {
        return getString("read_b_project_uids");
    }


    /**
     * 是否触发了敏感词，命中后一小时内不再判定
     *
     * @param content   私信内容
     * @param fromSelf  是否为当前用户发送
     * @param uid       用户id
     * @param timestamp 消息发送时间
     */
    public static boolean checkSensitiveMessage(String content, boolean fromSelf, String uid, long timestamp) {
        String ts13 = String.valueOf(timestamp);
        // A 10-digit value is taken as seconds and scaled to milliseconds, e.g. 1234567890 becomes
        // 1234567890000, so it compares with the stored millisecond expiry.
        if (ts13.length() == 10) {
            timestamp *= 1000;
        }
        if (fromSelf) {
            return false;
        }
        String key = "uid" + "_sixin_sensitive_expires_time" + uid;
        long expiresTime = getLong(key, 0);
        // Inside the cooldown set by an earlier hit, no word check is made and false is returned.
        if (timestamp < expiresTime) {
            return false;
        }
        String contentConfig = getString("sixin_sensitive_words_config");
        if (TextUtils.isEmpty(contentConfig) || TextUtils.isEmpty(content)) {
            return false;
        }
        String[] ss = contentConfig.split(",");
        // split drops trailing empty strings, so a config of only commas, such as ",,", gives zero
        // words and returns false here.
        if (ss == null || ss.length <= 0) {
            return false;
        }
        for (String s : ss) {
            if (content.contains(s)) {
                // The first matching word starts a one-hour (3,600,000 ms) cooldown measured from
                // the message time, not from now.
                putLong(key, timestamp + 60 * 60 * 1000);
                return true;
            }
        }
        return false;
    }

    /**
     * 清除敏感词的过期时间
     */
    public static void clearSensitiveExpiry(String uid) {
        // Removing the expiry lets the next message from this uid be checked at once.
        removePref("uid" + "_sixin_sensitive_expires_time" + uid);
    }

    public static float getAdvanceLoadImageCapacity() {
        return getFloat("chat_message_advance_loadimage_capacity", 1024);
    }

    public static String getSensitiveWordsTips() {
        String tips = getString("sixin_sensitive_words_tips_config");
        if (TextUtils.isEmpty(tips))
            tips = StringUtilsLite.getString(R.string.sixin_sensitive_words_default_tips);
        return tips;
    }

    public static String getReceivedExposedContactUids() {
        return getString("received_exposed_contact_uids");
    }

    public static int getReceivedExposedContactUidsNum() {
        return getInt("received_exposed_contact_uids_num", 0);
    }

    public static void addReceivedExposedContact(String uid) {
        String uids = getReceivedExposedContactUids();
        if (!("," + uids).contains("," + uid + ",")) {
            uids = uids + uid + ",";
            // Counts entries; trailing empty strings are dropped, so "a,b,c," counts 3.
            int length = uids.split(",").length;
            // With a maximum of 3 and stored "a,b,", adding c saves "a,b,c," and also posts the
            // event below; adding d then counts 4, is not saved, and posts again.
            if (length <= IMUtils.INSTANCE.getMaxExposedContactNum()) {
                putString("received_exposed_contact_uids", uids);
                putInt("received_exposed_contact_uids_num", length);
            }
            if (length >= IMUtils.INSTANCE.getMaxExposedContactNum()) {
                EventBusManager.getInstance().getEventBus().post(new ReachExposedContactMsgNum());
            }
        }
    }

    /**
     * 保存曝光开关的状态
     */
    public static void setExposedSwitch(boolean on) {
        putBoolean("exposed_switch" + UserUtilsLite.getUserId(), on);
    }

    public static boolean isExposedSwitchOn() {
        return getBoolean("exposed_switch" + UserUtilsLite.getUserId(), false);
    }

    public static boolean isSixinKefuDisplay() {
        // Only the exact string "1" turns this on.
        return TextUtils.equals(getString("sixin_kefu_display"), "1");
    }

    public static void setShowedImTooManyMsgTip() {
        putBoolean("showed_im_too_many_msg_tip", true);
    }

    public static boolean isShowedImTooManyMsgTip() {
        return getBoolean("showed_im_too_many_msg_tip", false);
    }

    public static boolean isSixinMessageAllowed() {
        // Constant; no stored value is read.
        return true;
    }

    public static boolean isSixinFeatureDisabled() {
        return false;
    }

    public static boolean isNobleInvisibleDialogHidden() {
        return getBoolean("noble_invisible_dialog_not_show_again", false);
    }

    public static void setNobleInvisibleDialogHidden(boolean hidden) {
        putBoolean("noble_invisible_dialog_not_show_again", hidden);
    }

    public static boolean isWorldRedPacketSwitchOn() {
        return getInt("world_red_packet_switch", 0) == 1;
    }

    /** The user whose private chat is open now (set as the chat screen shows it). */
    public static void setChattingUid(String uid) {
        setString("chatting_uid", uid);
    }
}

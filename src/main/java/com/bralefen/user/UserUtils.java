/*
 * Keeps the signed-in user's profile and settings in the app's preferences through
 * PreferenceManagerLite, one key per value, and turns them back into beans. setAuchorMeInfo is the
 * main writer: it copies a server profile bean into dozens of keys and stores nested beans as
 * JSON. clearUserCache removes most of those keys again at logout. Most getters read a single key
 * with a fixed default, while getCurrentUserBean rebuilds an AuchorMeBean from many keys at once.
 * Apart from the singleton, the only in-memory state is listIdCache, which both setAuchorMeInfo
 * and clearUserCache reset so that the next read reloads it from the list_id key.
 */
package com.bralefen.user;

import com.bralefen.network.HttpConstant;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.MedalBean;
import com.bralefen.bean.MemberInfo;
import com.bralefen.bean.MysterySkinBean;
import com.bralefen.bean.ScoreInfo;
import com.bralefen.bean.Tags;
import com.bralefen.bean.VerifiedBean;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.bean.WallDetail;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.userhelper.R;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.youke.YoukeHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Almost every member is static and works on the shared preference store, so most callers never
 * need an instance. getInstance is needed only for the instance methods that handle the mobile
 * region, mobile code and bound mobile number.
 */
public class UserUtils extends UserUtilsLite {
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UserUtils() {
        super();
    }

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static UserUtils instance;

    /**
     * Synchronized on the class, so two threads that call this at the same time cannot both see
     * null and build two instances.
     */
    public synchronized static UserUtils getInstance() {
        if (UserUtils.instance == null) UserUtils.instance = new UserUtils();
        return UserUtils.instance;
    }

    /**
     * Format string with a single %s slot, where the uid is appended as a query parameter to the
     * profile page address from H5UrlConstants.
     */
    public static final String userProfileUrlFormat = H5UrlConstants.USER_PROFILE_PAGE + "?uid=%s";

    /**
     * Inserts the uid exactly as given, with no URL encoding. For uid "10086" the result is
     * USER_PROFILE_PAGE followed by "?uid=10086". A null uid becomes the text "null", because
     * String.format renders null that way.
     */
    public static String getUserProfileUrl(String uid) {
        return String.format(userProfileUrlFormat, uid);
    }

    /**
     * These values are the preference key names. Changing one leaves data already saved under the
     * old name orphaned, and the removals in clearUserCache and the writes in setAuchorMeInfo
     * would then work on the new name only.
     */
    private static String bindMobileKey = "user_bind_mobile";//手机号码
    private static String defaultTagsKey = "user_default_tags";//本地保存的标签
    private static String liveTagKey = "user_tag_live";//默认直播标签
    private static String occupationTagKey = "user_tag_occupation";//用户职业标签
    private static String makingsTagKey = "user_tag_makings_list";//我的标签
    private static String emptyTagKey = "user_tag_empty_list";//我的空标签页显示标签
    private static String welfareKey = "user_walfare";//记录是否显示福利界面
    private static String authorTaskLimitKey = "open_author_task_limit";
    private static String authorTaskFinishKey = "open_author_task_finish";
    private static String mbRegionKey = "mbregion"; //手机归属地
    private static String mbCodeKey = "mbcode"; //手机区号
    private static String signinStatusKey = "signin_status";//签到状态
    private static String signinOpenGiftKey = "signin_opengift";//签到抽奖状态
    private static String signinTotalDaysKey = "signin_totaldays";//签到的天数
    private static String sinceRegKey = "sinceReg";//注册时间
    private static String flyFreeNumKey = "fly_free_num";// 飞屏卡的数量
    private static String equipmentsKey = "equipments";//装备info
    private static String modifyGenderKey = "is_modify_gender";//是否已修改过用户性别
    private static String voiceSignatureKey = "voice_signature";//语音签名
    private static String tagsKey = "tags";//用户资料页的标签信息
    private static String mysteryIdKey = "mystery_id";//神秘人ID
    private static String mysteryOnlineKey = "mystery_online";
    public static String optionPengpengFollow = "option_pengpeng_follow";
    private static String hiddenPrivilegeKey = "hidden_privilege";
    public static String switchNoticeKey = "switch_notice";
    public static String optionHiddenOnlineStatusKey = "option_hidden_online_status";
    public static String imIndividualKey = "im_individual";//私信坐标交友特权：0没有，1有
    public static String scoreInfoTypeKey = "score_info_type";//主播段位类型
    public static String scoreInfoIconKey = "score_info_icon";

    /**
     * A plain setter overwrites the key with whatever it is passed, including empty text. In
     * contrast, setMbRegion, setMobile and setMbCode ignore empty input.
     */
    public static void setLocation(String location) {
        PreferenceManagerLite.putString("location", location);
    }

    public static void setBirthday(String birthday) {
        PreferenceManagerLite.putString("birthday", birthday);
    }

    public static void setAstro(String astro) {
        PreferenceManagerLite.putString("astro", astro);
    }

    /**
     * Holds the login source. isMobileBound treats the value "mobile" as proof of a bound phone,
     * and clearUserCache keeps this key when it is called with a non-zero backup.
     */
    public static String getSource() {
        return PreferenceManagerLite.getStringValue("source");
    }

    public static void setSource(String value) {
        PreferenceManagerLite.putString("source", value);
    }

    //是否开启“允许关注的人私信你”
    public static boolean isOptionFollowedSixin() {
        // Defaults differ from key to key. This one reads false when nothing is stored, while
        // option_follow, option_sixin, option_dnd and the banner keys read true. So a key removed
        // by clearUserCache does not always read as off.
        return PreferenceManagerLite.getBoolean("option_followed_sixin", false);
    }

    public static void setOptionFollowedSixin(boolean value) {
        PreferenceManagerLite.putBoolean("option_followed_sixin", value);
    }

    //是否开启“隐藏/显示仅主播后台可见直播间”开关
    public static boolean isOptionHiddenRoomAccess() {
        return PreferenceManagerLite.getBoolean("option_hidden_room_access", false);
    }

    public static void setOptionHiddenRoomAccess(boolean value) {
        PreferenceManagerLite.putBoolean("option_hidden_room_access", value);
    }

    //是否开启“隐藏/显示我在所有直播间和榜单上的排名和送出的礼物”开关
    public static boolean isOptionHiddenGiftRank() {
        return PreferenceManagerLite.getBoolean("option_hidden_gift_rank", false);
    }

    public static void setOptionHiddenGiftRank(boolean value) {
        PreferenceManagerLite.putBoolean("option_hidden_gift_rank", value);
    }

    /**
     * setAuchorMeInfo fills this key from getOptionHiddenTotalTank of the profiles. The getter
     * below reads false when the key is absent.
     */
    public static void setOptionHiddenTotalRank(boolean value) {
        PreferenceManagerLite.putBoolean("option_hidden_total_rank", value);
    }

    public static boolean isOptionHiddenTotalRank() {
        return PreferenceManagerLite.getBoolean("option_hidden_total_rank", false);
    }

    //是否开启“隐身/显示神秘人”开关
    public static boolean isOptionMysteryMan() {
        // Reads true when absent. After clearUserCache removes option_mystery_man, this therefore
        // reports true until setAuchorMeInfo writes the key again. getCurrentUserBean copies the
        // value into member.mystery_online.
        return PreferenceManagerLite.getBoolean("option_mystery_man", true);
    }

    /**
     * setAuchorMeInfo writes this key twice. It first writes the value from profiles, then
     * overwrites it from hidden_privilege, or removes it when hidden_privilege is null. The later
     * step decides what is stored.
     */
    public static void setOptionMysteryMan(boolean option) {
        PreferenceManagerLite.putBoolean("option_mystery_man", option);
    }

    public static void setOptionHiddenReceiverAmount(boolean value) {
        PreferenceManagerLite.putBoolean("option_hidden_receiver_amount", value);
    }

    public static boolean isOptionHiddenReceiverAmount() {
        return PreferenceManagerLite.getBoolean("option_hidden_receiver_amount", false);
    }

    /**
     * Kept under a key separate from the plain receiver-amount flag. setAuchorMeInfo fills this
     * one from getOptionHiddenGetValue and the other from getOptionHiddenGetGold.
     */
    public static void setOptionHiddenReceiverAmountXsb(boolean value) {
        PreferenceManagerLite.putBoolean("option_hidden_receiver_amount_xsb", value);
    }

    public static boolean isOptionHiddenReceiverAmountXsb() {
        return PreferenceManagerLite.getBoolean("option_hidden_receiver_amount_xsb", false);
    }

    //是否开启“隐藏/显示送出榜”开关
    public static boolean isOptionHiddenSendAmount() {
        // setAuchorMeInfo first sets this key from profiles through setOptionHiddenSendAmount. It
        // then overwrites the key from hidden_privilege, or removes it when hidden_privilege is
        // null, so the stored value follows hidden_privilege.
        return PreferenceManagerLite.getBoolean("option_hidden_send_amount", false);
    }

    public static void setOptionHiddenSendAmount(boolean value) {
        PreferenceManagerLite.putBoolean("option_hidden_send_amount", value);
    }

    //是否在附近的直播、关注和用户显示主播
    public static boolean isOptionHiddenNearby() {
        return PreferenceManagerLite.getBoolean("option_hidden_nearby", false);
    }

    public static void setOptionHiddenNearby(boolean value) {
        PreferenceManagerLite.putBoolean("option_hidden_nearby", value);
    }

    /**
     * setAuchorMeInfo fills the live, feed and user keys from the profiles'
     * getOptionHiddenNearbyLive, getOptionHiddenNearbyFeed and getOptionHiddenNearbyUser.
     * clearUserCache does not remove these three keys.
     */
    public static void setOptionHiddenLive(boolean value) {
        PreferenceManagerLite.putBoolean("option_hidden_live", value);
    }

    public static boolean isOptionHiddenLive() {
        return PreferenceManagerLite.getBoolean("option_hidden_live", false);
    }

    public static void setOptionHiddenFeed(boolean value) {
        PreferenceManagerLite.putBoolean("option_hidden_feed", value);
    }

    public static boolean isOptionHiddenFeed() {
        return PreferenceManagerLite.getBoolean("option_hidden_feed", false);
    }

    public static void setOptionHiddenUser(boolean value) {
        PreferenceManagerLite.putBoolean("option_hidden_user", value);
    }

    public static boolean isOptionHiddenUser() {
        return PreferenceManagerLite.getBoolean("option_hidden_user", false);
    }

    /**
     * Uses the public optionHiddenOnlineStatusKey field. The matching getter,
     * isOptionHiddenOnlineStatus, is near the end of the class and reads false when the key is
     * absent.
     */
    public static void setOptionHiddenOnlineStatus(boolean value) {
        PreferenceManagerLite.putBoolean(optionHiddenOnlineStatusKey, value);
    }

    public static boolean isSwitchNotice() {
        // Reads true when absent. clearUserCache removes switchNoticeKey, so this reads true again
        // until a saved profile sets the key.
        return PreferenceManagerLite.getBoolean(switchNoticeKey, true);
    }

    public static void setSwitchNotice(boolean option) {
        PreferenceManagerLite.putBoolean(switchNoticeKey, option);
    }

    //是否开启“关注的人给我发消息”开关
    public static boolean isOptionFollow() {
        return PreferenceManagerLite.getBoolean("option_follow", true);
    }

    public static void setOptionFollow(boolean option) {
        PreferenceManagerLite.putBoolean("option_follow", option);
    }

    //是否开启显示学生标识
    public static boolean isOptionStudent() {
        return PreferenceManagerLite.getBoolean("option_student", true);
    }

    public static void setOptionStudent(boolean option) {
        PreferenceManagerLite.putBoolean("option_student", option);
    }

    //是否开启“所有人”给我发消息”开关
    public static boolean isOptionSixin() {
        return PreferenceManagerLite.getBoolean("option_sixin", true);
    }

    public static void setOptionSixin(boolean option) {
        PreferenceManagerLite.putBoolean("option_sixin", option);
    }

    //是否开启“接收频道推荐消息”开关
    public static boolean isOptionMessage() {
        return PreferenceManagerLite.getBoolean("option_message", true);
    }

    public static void setOptionMessage(boolean option) {
        PreferenceManagerLite.putBoolean("option_message", option);
    }

    //是否开启“接收关注的主播开播消息”开关
    public static boolean isOptionNotice() {
        return PreferenceManagerLite.getBoolean("option_notice", false);
    }

    public static void setOptionNotice(boolean option) {
        PreferenceManagerLite.putBoolean("option_notice", option);
    }

    /**
     * Reads true when absent, and setAuchorMeInfo overwrites it from the profiles' getOptionDnd on
     * each save.
     */
    public static boolean isOptionDnd() {
        return PreferenceManagerLite.getBoolean("option_dnd", true);
    }

    public static void setOptionDnd(boolean option) {
        PreferenceManagerLite.putBoolean("option_dnd", option);
    }

    public static boolean isOptionReply() {
        return PreferenceManagerLite.getBoolean("option_reply", true);
    }

    public static void setOptionReply(boolean option) {
        PreferenceManagerLite.putBoolean("option_reply", option);
    }

    public static boolean isRejectLinkPk() {
        return PreferenceManagerLite.getBoolean("reject_linkpk", false);
    }

    public static void setRejectLinkPk(boolean option) {
        PreferenceManagerLite.putBoolean("reject_linkpk", option);
    }

    /**
     * Stored as an int, 1 for reject and 0 otherwise, unlike the boolean keys around it. A stored
     * 1 reads as true, and any other value, including absence, reads as false. clearUserCache does
     * not remove reject_orderpk.
     */
    public static boolean isRejectOrderPk() {
        return PreferenceManagerLite.getInt("reject_orderpk", 0) == 1;
    }

    public static void setRejectOrderPk(boolean option) {
        PreferenceManagerLite.putInt("reject_orderpk", option ? 1 : 0);
    }

    public static boolean isRejectSayHi() {
        return PreferenceManagerLite.getBoolean("rejectSayHi", false);
    }

    public static void setRejectSayHi(boolean option) {
        PreferenceManagerLite.putBoolean("rejectSayHi", option);
    }

    public static boolean isRejectLinkInvite() {
        return PreferenceManagerLite.getBoolean("reject_link_invite", false);
    }

    public static void setRejectLinkInvite(boolean option) {
        PreferenceManagerLite.putBoolean("reject_link_invite", option);
    }

    //是否开启守护榜显示
    public static int getOptionHiddenGuardRank() {
        // Kept as an int rather than a boolean. setAuchorMeInfo stores getOptionHiddenGuardRank of
        // the profiles unchanged, and an absent key reads as 0.
        return PreferenceManagerLite.getInt("option_hidden_guard_rank", 0);
    }

    public static void setOptionHiddenGuardRank(int option) {
        PreferenceManagerLite.putInt("option_hidden_guard_rank", option);
    }


    public static boolean isOptionCheckDevice() {
        return PreferenceManagerLite.getBoolean("option_check_device", false);
    }

    public static void setOptionCheckDevice(boolean option) {
        PreferenceManagerLite.putBoolean("option_check_device", option);
    }


    /**
     * Only setters for hide_credentials and hide_realname appear here, and clearUserCache removes
     * neither key.
     */
    public static void setHideCredentials(boolean option) {
        PreferenceManagerLite.putBoolean("hide_credentials", option);
    }

    //实名认证隐藏开关
    public static void setHideRealname(boolean option) {
        PreferenceManagerLite.putBoolean("hide_realname", option);
    }

    public static boolean isSettingSound() {
        return PreferenceManagerLite.getBoolean("setting_sound", true);
    }

    public static void setSettingSound(boolean isSoundOpen) {
        PreferenceManagerLite.putBoolean("setting_sound", isSoundOpen);
    }

    //顶部飘层是否关闭
    public static boolean isTopBannerSilence() {
        // All three banner flags read true when absent. setAuchorMeInfo overwrites them from the
        // profiles' getOptionBanner, getOptionBannerImGift and getOptionBannerImFollowed.
        return PreferenceManagerLite.getBoolean("top_banner_silence", true);
    }

    public static void setTopBannerSilence(boolean isSilence) {
        PreferenceManagerLite.putBoolean("top_banner_silence", isSilence);
    }

    //礼物私信顶部飞层是否关闭
    public static boolean isTopBannerSilenceImGift() {
        return PreferenceManagerLite.getBoolean("top_banner_silence_im_gift", true);
    }

    public static void setTopBannerSilenceImGift(boolean isSilence) {
        PreferenceManagerLite.putBoolean("top_banner_silence_im_gift", isSilence);
    }

    //关注私信顶部飞层是否关闭
    public static boolean isTopBannerSilenceImFollowed() {
        return PreferenceManagerLite.getBoolean("top_banner_silence_im_followed", true);
    }

    public static void setTopBannerSilenceImFollowed(boolean isSilence) {
        PreferenceManagerLite.putBoolean("top_banner_silence_im_followed", isSilence);
    }

    /**
     * Filled from member.expire in setAuchorMeInfo, which removes the key when member is null.
     * getCurrentUserBean copies the value into member.expire.
     */
    public static boolean isGradeExpire() {
        return PreferenceManagerLite.getBoolean("gradeExpire", false);
    }

    public static void setGradeExpire(boolean expire) {
        PreferenceManagerLite.putBoolean("gradeExpire", expire);
    }

    /**
     * setAuchorMeInfo never writes this key. clearUserCache removes it as its very last step.
     */
    public static void setTabNearbyDefaultTab(String defaultTab) {
        PreferenceManagerLite.putString("tab_nearby_default_tab", defaultTab);
    }

    public static String getNearbyDefaultTab() {
        return PreferenceManagerLite.getStringValue("tab_nearby_default_tab");
    }

    /**
     * Keeps at most the first three entries and joins them with ';', with no separator after the
     * last kept entry. For example, [a, b, c, d] gives "a;b;c" and [a, b] gives "a;b". A null or
     * empty list removes the key instead of storing empty text. Entries are appended unchanged, so
     * a ';' inside an entry splits it into two when read back, and a null entry is written as the
     * text "null".
     */
    public static void setEmptyTagList(List<String> emptyTagList) {
        if (emptyTagList != null && !emptyTagList.isEmpty()) {
            int tagListSize = emptyTagList.size();
            StringBuffer sbTags = new StringBuffer();
            for (int index = 0; index < 3 && index < tagListSize; index++) {
                sbTags.append(emptyTagList.get(index));
                // The check index < 2 stops the separator after the third entry, and index < size
                // - 1 stops it after the last entry of a shorter list. For size 2, index 0 adds
                // ';' and index 1 does not.
                if (index < 2 && index < tagListSize - 1) sbTags.append(";");
            }
            PreferenceManagerLite.putString(emptyTagKey, sbTags.toString());
        } else {
            PreferenceManagerLite.removePref(emptyTagKey);
        }
    }

    public static void clearEmptyTagList() {
        PreferenceManagerLite.removePref(emptyTagKey);
    }

    /**
     * Splits the stored text on ';', so "a;b;c" reads back as [a, b, c]. String.split drops
     * trailing empty parts, so "a;" gives [a], but a leading ';' yields an empty first entry.
     * Returns an empty, modifiable list when the key is absent or empty, and never returns null.
     */
    public static List<String> getEmptyTagList() {
        List<String> list = new ArrayList<>();
        String tagValue = PreferenceManagerLite.getStringValue(emptyTagKey);
        if (!TextUtils.isEmpty(tagValue)) {
            String[] arr = tagValue.split(";");
            if (arr != null && arr.length > 0) {
                list.addAll(Arrays.asList(arr));
            }
        }
        return list;
    }

    public static String getBirthday() {
        return PreferenceManagerLite.getStringValue("birthday");
    }

    /**
     * Uses the same three-entry ';' format as setEmptyTagList, but under makingsTagKey.
     * setAuchorMeInfo calls this with the profile's tags.makings after it has removed the key.
     */
    public static void setMakingsTagList(List<String> makingsTagList) {
        if (makingsTagList != null && !makingsTagList.isEmpty()) {
            int tagListSize = makingsTagList.size();
            StringBuffer sbTags = new StringBuffer();
            for (int index = 0; index < 3 && index < tagListSize; index++) {
                sbTags.append(makingsTagList.get(index));
                if (index < 2 && index < tagListSize - 1) sbTags.append(";");
            }
            PreferenceManagerLite.putString(makingsTagKey, sbTags.toString());
        } else {
            PreferenceManagerLite.removePref(makingsTagKey);
        }
    }

    /**
     * Reads back what setMakingsTagList stored, so a value written through that setter yields at
     * most three items. An absent key gives an empty list.
     */
    public static List<String> getMakingsTagList() {
        List<String> makingsTagList = new ArrayList<>();
        String tagValue = PreferenceManagerLite.getStringValue(makingsTagKey);
        if (!TextUtils.isEmpty(tagValue)) {
            String[] arr = tagValue.split(";");
            if (arr != null && arr.length > 0) {
                makingsTagList.addAll(Arrays.asList(arr));
            }
        }
        return makingsTagList;
    }

    /**
     * setAuchorMeInfo bypasses this setter and stores only the first occupation tag of the profile
     * under the same key.
     */
    public static void setOccupationTag(String occupationTag) {
        PreferenceManagerLite.putString(occupationTagKey, occupationTag);
    }

    public static String getOccupationTag() {
        return PreferenceManagerLite.getStringValue(occupationTagKey);
    }

    public static boolean isOptionMention() {
        return PreferenceManagerLite.getBoolean("option_mention", true);
    }

    public static void setOptionMention(boolean option) {
        PreferenceManagerLite.putBoolean("option_mention", option);
    }

    /**
     * setAuchorMeInfo writes LAST_SOURCE together with source, but clearUserCache never removes
     * it. It therefore still holds the previous login source after logout, even when source itself
     * was cleared.
     */
    public static String getLastSource() {
        return PreferenceManagerLite.getStringValue("LAST_SOURCE");
    }

    public static void setAuthorType(int value) {
        PreferenceManagerLite.putInt("key_authore_type", value);
    }

    /**
     * Reads 1 when absent. clearUserCache does not remove key_authore_type, and setAuchorMeInfo
     * overwrites it from author_type on every save.
     */
    public static int getAuthorTypeValue() {
        return PreferenceManagerLite.getInt("key_authore_type", 1);
    }

    /**
     * Removes the signed-in user's profile, token and settings keys from preferences. A backup of
     * 0 also removes haspass, source and phone_number. Any other value keeps those three, so the
     * login source and phone number survive the logout. The in-memory listIdCache is reset as
     * well.
     */
    public static void clearUserCache(int backup) {
        // This is the only key built from getUserId() that is removed here. Other per-user keys in
        // this class, such as fly_free_num_ plus uid, the is_voice_author key, the exposed_switch
        // key and the make_friend_verification keys, are left in place.
        PreferenceManagerLite.removePref(UserUtilsLite.getUserId() + "show_game_center");
        PreferenceManagerLite.removePref("option_hidden_send_amount");
        PreferenceManagerLite.removePref("fake_uid");
        PreferenceManagerLite.removePref("my_map_option");
        PreferenceManagerLite.removePref("uid");
        PreferenceManagerLite.removePref("display_uid");
        PreferenceManagerLite.removePref("token");
        PreferenceManagerLite.removePref("token_signature");
        PreferenceManagerLite.removePref("nickname");
        PreferenceManagerLite.removePref("avatar");
        PreferenceManagerLite.removePref("avatar_m");
        PreferenceManagerLite.removePref("avatar_1");
        PreferenceManagerLite.removePref("avatar_o");
        PreferenceManagerLite.removePref("signature");
        PreferenceManagerLite.removePref("lives");
        PreferenceManagerLite.removePref("praises");
        PreferenceManagerLite.removePref("followings");
        PreferenceManagerLite.removePref("followers");
        PreferenceManagerLite.removePref("watches");
        PreferenceManagerLite.removePref("hasmb");
        PreferenceManagerLite.removePref("isnew");
        PreferenceManagerLite.removePref("newbie");
        PreferenceManagerLite.removePref("verifiedtype");
        PreferenceManagerLite.removePref("realname");
        PreferenceManagerLite.removePref("credentials");
        PreferenceManagerLite.removePref("gender");
        PreferenceManagerLite.removePref("location");
        PreferenceManagerLite.removePref("astro");
        PreferenceManagerLite.removePref("birthday");
        // Only a zero backup clears these three. With hasmb already removed above, isMobileBound
        // then returns false. With a non-zero backup, a stored source of "mobile" keeps
        // isMobileBound true after logout.
        if (backup == 0) {
            PreferenceManagerLite.removePref("haspass");
            PreferenceManagerLite.removePref("source");
            PreferenceManagerLite.removePref("phone_number");
        }
        PreferenceManagerLite.removePref("charm_hide_receiver");
        PreferenceManagerLite.removePref("charm_hide_total_rank");
        PreferenceManagerLite.removePref("verified");
        PreferenceManagerLite.removePref("verifiedtype");
        PreferenceManagerLite.removePref("realname");
        PreferenceManagerLite.removePref("credentials");
        PreferenceManagerLite.removePref("option_message");
        PreferenceManagerLite.removePref(switchNoticeKey);
        PreferenceManagerLite.removePref("reject_linkpk");
        PreferenceManagerLite.removePref("option_mystery_man");
        PreferenceManagerLite.removePref("option_notice");
        PreferenceManagerLite.removePref("option_reply");
        PreferenceManagerLite.removePref("option_dnd");
        PreferenceManagerLite.removePref("option_follow");
        PreferenceManagerLite.removePref("option_sixin");
        PreferenceManagerLite.removePref("top_banner_silence");
        PreferenceManagerLite.removePref("top_banner_silence_im_gift");
        PreferenceManagerLite.removePref("top_banner_silence_im_followed");
        PreferenceManagerLite.removePref("option_mention");
        PreferenceManagerLite.removePref("option_followed_sixin");
        PreferenceManagerLite.removePref("option_check_device");
        PreferenceManagerLite.removePref("option_student");
        PreferenceManagerLite.removePref("verified");
        PreferenceManagerLite.removePref("verifiedresultstatus");
        PreferenceManagerLite.removePref("verifiedresulturl");
        PreferenceManagerLite.removePref("vs_status");
        PreferenceManagerLite.removePref("vs_school");
        PreferenceManagerLite.removePref("vs_verified");
        PreferenceManagerLite.removePref("level");
        PreferenceManagerLite.removePref("exp");
        PreferenceManagerLite.removePref("charm_linked");
        PreferenceManagerLite.removePref("charmlevel");
        PreferenceManagerLite.removePref("qrcode");
        // A YoukeHelper call placed among the removals. It passes getYoukeUid() straight to
        // saveYoukeId and does not remove any key itself.
        YoukeHelper.saveYoukeId(YoukeHelper.getYoukeUid());
        PreferenceManagerLite.removePref("option_group_message_notice");
        PreferenceManagerLite.removePref("realname_status");
        PreferenceManagerLite.removePref("realname_adult");
        PreferenceManagerLite.removePref(defaultTagsKey);
        PreferenceManagerLite.removePref(liveTagKey);
        PreferenceManagerLite.removePref(makingsTagKey);
        PreferenceManagerLite.removePref(occupationTagKey);
        PreferenceManagerLite.removePref("authorlevel");
        PreferenceManagerLite.removePref("authorexp");
        PreferenceManagerLite.removePref("is_author_task");
        PreferenceManagerLite.removePref("option_hidden_nearby");
        PreferenceManagerLite.removePref("allowLink");
        PreferenceManagerLite.removePref("reject_link_invite");
        PreferenceManagerLite.removePref(bindMobileKey);
        PreferenceManagerLite.removePref(authorTaskLimitKey);
        PreferenceManagerLite.removePref(authorTaskFinishKey);
        PreferenceManagerLite.removePref(mbRegionKey);
        PreferenceManagerLite.removePref(mbCodeKey);
        PreferenceManagerLite.removePref(welfareKey);
        PreferenceManagerLite.removePref(sinceRegKey);
        PreferenceManagerLite.removePref(signinStatusKey);
        PreferenceManagerLite.removePref(signinOpenGiftKey);
        PreferenceManagerLite.removePref(signinTotalDaysKey);
        PreferenceManagerLite.removePref(equipmentsKey);
        PreferenceManagerLite.removePref(voiceSignatureKey);
        PreferenceManagerLite.removePref(tagsKey);
        PreferenceManagerLite.removePref(hiddenPrivilegeKey);
        PreferenceManagerLite.removePref("option_hidden_room_access");
        PreferenceManagerLite.removePref("option_hidden_gift_rank");
        PreferenceManagerLite.removePref("option_hidden_followings");
        PreferenceManagerLite.removePref("option_hidden_followings_stranger");
        PreferenceManagerLite.removePref(optionPengpengFollow);
        PreferenceManagerLite.removePref("option_mystery_man");
        PreferenceManagerLite.removePref(modifyGenderKey);
        PreferenceManagerLite.removePref("gradeCode");
        PreferenceManagerLite.removePref(mysteryIdKey);
        PreferenceManagerLite.removePref("options");
        PreferenceManagerLite.removePref("high_mystery_man_skin_info");
        PreferenceManagerLite.removePref("noble_invisible_dialog_not_show_again");
        PreferenceManagerLite.removePref(scoreInfoTypeKey);
        PreferenceManagerLite.removePref(scoreInfoIconKey);
        PreferenceManagerLite.removePref("list_id");
        // Drops the in-memory copy too. Without this step, getListIdCache would keep returning the
        // earlier list after list_id has been removed, because it only reloads when the cache is
        // null.
        listIdCache = null;
        PreferenceManagerLite.removePref("tab_nearby_default_tab");
    }

    /**
     * Reads true when absent, so after clearUserCache the user counts as adult until
     * setAuchorMeInfo writes isadult.
     */
    public static boolean isRealnameAdult() {
        return PreferenceManagerLite.getBoolean("realname_adult", true);
    }

    public static void setRealnameAdult(boolean value) {
        PreferenceManagerLite.putBoolean("realname_adult", value);
    }

    /**
     * Written from member.mystery_id in setAuchorMeInfo and removed there when member is null.
     * getCurrentUserBean copies it into member.mystery_id.
     */
    public static String getMysteryId() {
        return PreferenceManagerLite.getStringValue(mysteryIdKey);
    }

    public static void setPhoneNumber(String phoneNumber) {
        PreferenceManagerLite.putString("phone_number", phoneNumber);
    }

    public static String getPhoneNumber() {
        return PreferenceManagerLite.getStringValue("phone_number");
    }

    /**
     * An empty region is ignored, and any earlier value stays. setAuchorMeInfo writes mbRegionKey
     * directly and does not go through this check.
     */
    public void setMbRegion(String region) {
        if (!TextUtils.isEmpty(region))
            PreferenceManagerLite.putString(mbRegionKey, region);
    }

    /**
     * When the stored region is absent or empty, the result is
     * StringUtilsLite.getDefaultMbRegion().
     */
    public String getMbRegion() {
        String region = PreferenceManagerLite.getStringValue(mbRegionKey);
        return TextUtils.isEmpty(region) ? StringUtilsLite.getDefaultMbRegion() : region;
    }

    /**
     * The bound mobile number, kept under bindMobileKey until logout clears it. An empty number is
     * ignored, as in setMbRegion.
     */
    public void setMobile(String mobile) {
        if (!TextUtils.isEmpty(mobile))
            PreferenceManagerLite.putString(bindMobileKey, mobile);
    }

    /**
     * Like setMbRegion, ignores an empty code and keeps the earlier one. setAuchorMeInfo writes
     * mbCodeKey directly, without this check.
     */
    public void setMbCode(String code) {
        if (!TextUtils.isEmpty(code))
            PreferenceManagerLite.putString(mbCodeKey, code);
    }

    /**
     * When the stored code is absent or empty, the result is StringUtilsLite.getDefaultMbCode().
     */
    public String getMbCode() {
        String code = PreferenceManagerLite.getStringValue(mbCodeKey);
        return TextUtils.isEmpty(code) ? StringUtilsLite.getDefaultMbCode() : code;
    }

    public static void setHasMb(boolean value) {
        PreferenceManagerLite.putBoolean("hasmb", value);
    }

    /**
     * Returns true at once when the login source is "mobile", whatever hasmb holds. Otherwise it
     * reads hasmb, which is false when absent. For any other source, hasmb true gives true and a
     * missing hasmb gives false.
     */
    public static boolean isMobileBound() {
        String source = getSource();
        if (TextUtils.equals(source, "mobile")) return true;
        return PreferenceManagerLite.getBoolean("hasmb", false);
    }

    public static void setAuthorTask(int value) {
        PreferenceManagerLite.putInt("is_author_task", value);
    }

    /**
     * Reads 0 when absent. setAuchorMeInfo overwrites it from is_author_task on every save.
     */
    public static int getAuthorTaskState() {
        return PreferenceManagerLite.getInt("is_author_task", 0);
    }


    public static void setAuthorTaskLimit(int value) {
        PreferenceManagerLite.putInt(authorTaskLimitKey, value);
    }

    public static void setAuthorTaskFinish(int value) {
        PreferenceManagerLite.putInt(authorTaskFinishKey, value);
    }

    /** Whether others may ask the user to link mic ("allowLink" of the profile). */
    public static boolean isLinkEnabled() {
        return PreferenceManagerLite.getBoolean("allowLink", false);
    }

    public static void setCharmLinked(boolean value) {
        PreferenceManagerLite.putBoolean("charm_linked", value);
    }

    public static boolean isCharmLinked() {
        return PreferenceManagerLite.getBoolean("charm_linked", false);
    }

    public static void setRealnameStatus(boolean value) {
        PreferenceManagerLite.putBoolean("realname_status", value);
    }

    /**
     * Returns false for an empty nickname and for a nickname equal to the text of
     * R.string.default_display. getTalentVerifiedDisplay uses that same text as its fallback.
     */
    public static boolean hasNickname() {
        String nickname = getNickname();
        return !TextUtils.isEmpty(nickname) && !StringUtilsLite.getString(R.string.default_display).equals(nickname);
    }

    /**
     * setAuchorMeInfo overwrites haspass on every save. clearUserCache removes it only when backup
     * is 0.
     */
    public static boolean hasPass() {
        return PreferenceManagerLite.getBoolean("haspass", false);
    }

    public static void setHasPass(boolean haspass) {
        PreferenceManagerLite.putBoolean("haspass", haspass);
    }

    public static boolean isNew() {
        return PreferenceManagerLite.getBoolean("isnew", false);
    }

    public static void setIsNew(boolean isnew) {
        PreferenceManagerLite.putBoolean("isnew", isnew);
    }

    public static void setNewbie(boolean isnew) {
        PreferenceManagerLite.putBoolean("newbie", isnew);
    }

    /**
     * The large avatar uses the key avatar_1, ending in a digit, which matches setAuchorMeInfo and
     * clearUserCache. setAvatarM writes avatar_m, which setAuchorMeInfo never updates.
     */
    public static void setAvatarL(String avatarl) {
        PreferenceManagerLite.putString("avatar_1", avatarl);
    }

    public static void setAvatarM(String avatarl) {
        PreferenceManagerLite.putString("avatar_m", avatarl);
    }

    public static void setAvatarO(String avatarl) {
        PreferenceManagerLite.putString("avatar_o", avatarl);
    }

    public static void setAvatar(String avatar) {
        PreferenceManagerLite.putString("avatar", avatar);
    }

    public static void setNickname(String nickname) {
        PreferenceManagerLite.putString("nickname", nickname);
    }

    public static void setSignature(String signature) {
        PreferenceManagerLite.putString("signature", signature);
    }

    public static void setGender(String gender) {
        PreferenceManagerLite.putString("gender", gender);
    }

    /**
     * Reads 0 when absent. setAuchorMeInfo writes it only when verifiedresult is non-null, and
     * otherwise leaves the earlier status.
     */
    public static void setVerifiedResultStatus(int status) {
        PreferenceManagerLite.putInt("verifiedresultstatus", status);
    }

    public static int getVerifiedResultStatus() {
        return PreferenceManagerLite.getInt("verifiedresultstatus", 0);
    }

    /**
     * Stored exactly as received. setAuchorMeInfo derives vs_verified from it, which is true only
     * for status 2.
     */
    public static int getVsStatus() {
        return PreferenceManagerLite.getInt("vs_status", 0);
    }

    public static boolean isVsVerified() {
        return PreferenceManagerLite.getBoolean("vs_verified", false);
    }

    /**
     * Returns "" when the key is absent. setAuchorMeInfo also stores "" for a null iden_source, so
     * callers get empty text rather than null in both cases.
     */
    public static String getIdenSource() {
        return PreferenceManagerLite.getStringOrDefault("iden_source", "");
    }

    public static String getTalentVerifiedDisplay() {
        // Falls back to the text of R.string.default_display, the same text hasNickname treats as
        // no nickname.
        return PreferenceManagerLite.getStringOrDefault("talent_verified_display", StringUtilsLite.getString(R.string.default_display));
    }

    public static void setTalentVerifiedDisplay(String value) {
        PreferenceManagerLite.putString("talent_verified_display", value);
    }

    public static String getTalentVerifiedUrl() {
        // When setAuchorMeInfo has never stored talent_verification.url, this returns a fixed page
        // address passed through HttpConstant.onServer. clearUserCache does not remove
        // talent_verified_url.
        return PreferenceManagerLite.getStringOrDefault("talent_verified_url", HttpConstant.onServer("http://h.app.example/static/html/author/index.html"));
    }

    public static void setTalentVerifiedUrl(String value) {
        PreferenceManagerLite.putString("talent_verified_url", value);
    }

    public static String getVerifiedResultUrl() {
        return PreferenceManagerLite.getStringValue("verifiedresulturl");
    }

    /**
     * Copies a server profile into preferences and never reads them back. Most strings and counts
     * are written only when non-empty or non-zero, so an empty or zero field keeps the earlier
     * value. Booleans and several ints are always overwritten. Nested beans are stored as JSON,
     * and a null nested bean usually removes its key. The user argument must be non-null, and keys
     * that include getUserId() use whatever uid is current when this runs.
     */
    public static void setAuchorMeInfo(AuchorMeBean user) {
        // display_uid is removed first and rewritten only when non-empty. So, unlike nickname or
        // avatar, an empty display_uid in the bean leaves the key removed rather than keeping the
        // old value.
        PreferenceManagerLite.removePref("display_uid");

        if (!TextUtils.isEmpty(user.display_uid)) {
            PreferenceManagerLite.putString("display_uid", user.display_uid);
        }
        if (!TextUtils.isEmpty(user.fake_uid)) {
            PreferenceManagerLite.putString("fake_uid", user.fake_uid);
        }

        // These three are written unconditionally, so a zero from the server replaces an earlier
        // value.
        PreferenceManagerLite.putInt("new_user_flag", user.new_user_flag);
        PreferenceManagerLite.putLong("new_user_expired", user.new_user_expired);
        PreferenceManagerLite.putLong("addtime", user.addtime);

        if (!TextUtils.isEmpty(user.token)) {
            PreferenceManagerLite.putString("token", user.token);
        }
        if (!TextUtils.isEmpty(user.sign)) {
            // The sign goes through UserUtilsLite.setSign rather than a key of this class, and
            // only when it is non-empty.
            UserUtilsLite.setSign(user.sign);
        }

        if (!TextUtils.isEmpty(user.nickname)) {
            PreferenceManagerLite.putString("nickname", user.nickname);
        }

        if (!TextUtils.isEmpty(user.avatar)) {
            PreferenceManagerLite.putString("avatar", user.avatar);
        }

        if (!TextUtils.isEmpty(user.avatar_l)) {
            PreferenceManagerLite.putString("avatar_1", user.avatar_l);
        }

        if (!TextUtils.isEmpty(user.avatar_o)) {
            PreferenceManagerLite.putString("avatar_o", user.avatar_o);
        }

        if (!TextUtils.isEmpty(user.signature)) {
            PreferenceManagerLite.putString("signature", user.signature);
        }

        // Zero counts are skipped, so a real zero cannot overwrite an earlier non-zero count
        // through this method. For example, followers 5 then followers 0 leaves 5 stored.
        if (user.lives != 0) {
            PreferenceManagerLite.putInt("lives", user.lives);
        }

        if (user.praises != 0) {
            PreferenceManagerLite.putLong("praises", user.praises);
        }

        if (user.followings != 0) {
            PreferenceManagerLite.putInt("followings", user.followings);
        }

        if (user.followers != 0) {
            PreferenceManagerLite.putInt("followers", user.followers);
        }

        if (user.watches != 0) {
            PreferenceManagerLite.putInt("watches", user.watches);
        }

        // source is mirrored into LAST_SOURCE, which clearUserCache keeps.
        if (!TextUtils.isEmpty(user.source)) {
            PreferenceManagerLite.putString("source", user.source);
            PreferenceManagerLite.putString("LAST_SOURCE", user.source);
        }

        if (!TextUtils.isEmpty(user.qrcode)) {
            PreferenceManagerLite.putString("qrcode", user.qrcode);
        }

        if (user.since_reg != 0) {
            PreferenceManagerLite.putLong(sinceRegKey, user.since_reg);
        }
        // iscert and isadult go through their setters and are always written, as are the booleans
        // that follow.
        setRealnameStatus(user.iscert);
        setRealnameAdult(user.isadult);
        PreferenceManagerLite.putBoolean("verified", user.verified);
        PreferenceManagerLite.putBoolean("haspass", user.haspass);
        PreferenceManagerLite.putBoolean("charm_hide_receiver", user.charm_hide_receiver);
        PreferenceManagerLite.putBoolean("charm_hide_total_rank", user.charm_hide_total_rank);
        PreferenceManagerLite.putBoolean("verified", user.verified);

        // Every setting in this block is written only when profiles is non-null. With a null
        // profiles, all of these keys keep their previous values, since there is no else branch.
        if (user.profiles != null) {
            PreferenceManagerLite.putBoolean("option_follow", user.profiles.getOptionFollow());
            PreferenceManagerLite.putBoolean("option_dnd", user.profiles.getOptionDnd());
            PreferenceManagerLite.putBoolean("option_notice", user.profiles.getOptionNotice());
            PreferenceManagerLite.putBoolean("option_reply", user.profiles.getOptionReply());
            // Some key names differ from their getters. option_message comes from
            // getOptionOfficial, and top_banner_silence comes from getOptionBanner.
            PreferenceManagerLite.putBoolean("option_message", user.profiles.getOptionOfficial());
            PreferenceManagerLite.putBoolean("reject_linkpk", user.profiles.getRejectLinkPk());
            PreferenceManagerLite.putInt("option_hidden_guard_rank", user.profiles.getOptionHiddenGuardRank());
            PreferenceManagerLite.putBoolean("option_sixin", user.profiles.getOptionSiXin());
            PreferenceManagerLite.putBoolean("top_banner_silence", user.profiles.getOptionBanner());
            PreferenceManagerLite.putBoolean("top_banner_silence_im_gift", user.profiles.getOptionBannerImGift());
            PreferenceManagerLite.putBoolean("top_banner_silence_im_followed", user.profiles.getOptionBannerImFollowed());
            PreferenceManagerLite.putBoolean("option_check_device", user.profiles.getCheckDevice());

            PreferenceManagerLite.putString("timezone", user.profiles.timezone);
            PreferenceManagerLite.putBoolean("option_followed_sixin", user.profiles.getOptionFollowedSiXin());
            // option_student comes from user.isShowSchool() on the bean itself, not from profiles,
            // yet it is written only inside this profiles block.
            PreferenceManagerLite.putBoolean("option_student", user.isShowSchool());
            PreferenceManagerLite.putBoolean("option_hidden_nearby", user.profiles.getOptionHiddenNearby());
            PreferenceManagerLite.putBoolean("allowLink", user.profiles.getAllowLink());
            // reject_link_invite is written only when the raw rejectLinkInvite string is
            // non-empty, so a response without it keeps the local choice.
            if (!TextUtils.isEmpty(user.profiles.rejectLinkInvite)) {
                PreferenceManagerLite.putBoolean("reject_link_invite", user.profiles.getRejectLinkInvite());
            }
            PreferenceManagerLite.putBoolean(optionHiddenOnlineStatusKey, user.profiles.getOptionHiddenOnlineStatus());
            PreferenceManagerLite.putBoolean(switchNoticeKey, user.profiles.getSwitchNotice());
            // Both option_mystery_man and option_hidden_send_amount, written here, are overwritten
            // or removed later by the hidden_privilege step.
            PreferenceManagerLite.putBoolean("option_mystery_man", user.profiles.getOptionMysteryMan());

            setOptionHiddenSendAmount(user.profiles.getOptionHiddenGiveBeans());
            setOptionHiddenLive(user.profiles.getOptionHiddenNearbyLive());
            setOptionHiddenFeed(user.profiles.getOptionHiddenNearbyFeed());
            setOptionHiddenUser(user.profiles.getOptionHiddenNearbyUser());
            setRecommendEnabled(user.profiles.getOptionUseRecommend());
            PreferenceManagerLite.putBoolean(optionPengpengFollow, user.profiles.getOptionPengpengFollow());
            setOptionHiddenReceiverAmount(user.profiles.getOptionHiddenGetGold());
            setOptionHiddenReceiverAmountXsb(user.profiles.getOptionHiddenGetValue());
            setOptionHiddenTotalRank(user.profiles.getOptionHiddenTotalTank());
            PreferenceManagerLite.putBoolean("rejectSayHi", user.profiles.getRejectSayHello());
            // The key is exposed_switch followed directly by the uid, with no separator. It is
            // true only when im_individual equals 1.
            PreferenceManagerLite.putBoolean("exposed_switch" + getUserId(), user.profiles.im_individual == 1);
        }
        // When verifiedinfo is absent, verifiedtype and realname still come from the bean's
        // getters, while credentials is set to "" and official to false.
        if (user.verifiedinfo != null) {
            PreferenceManagerLite.putInt("verifiedtype", user.getVerifiedType());
            PreferenceManagerLite.putString("realname", user.getVerifiedName());
            PreferenceManagerLite.putString("credentials", user.getVerifiedDes());
            PreferenceManagerLite.putBoolean("official", user.isOfficial());
        } else {
            PreferenceManagerLite.putInt("verifiedtype", user.getVerifiedType());
            PreferenceManagerLite.putString("realname", user.getVerifiedName());
            PreferenceManagerLite.putString("credentials", "");
            PreferenceManagerLite.putBoolean("official", false);
        }

        // When talent_verification is null, earlier stored values stay. The getters fall back to
        // their defaults only if no value was ever stored.
        if (user.talent_verification != null) {
            UserUtils.setTalentVerifiedUrl(user.talent_verification.url);
            UserUtils.setTalentVerifiedDisplay(user.talent_verification.display);
        }
        if (!TextUtils.isEmpty(user.gender)) {
            PreferenceManagerLite.putString("gender", user.gender);
        }
        if (!TextUtils.isEmpty(user.astro)) {
            PreferenceManagerLite.putString("astro", user.astro);
        }
        if (!TextUtils.isEmpty(user.birthday)) {
            PreferenceManagerLite.putString("birthday", user.birthday);
        }
        if (!TextUtils.isEmpty(user.location)) {
            PreferenceManagerLite.putString("location", user.location);
        }

        // level and exp are always written, so a zero replaces an earlier value, unlike lives or
        // followers above.
        UserUtils.setLevel(user.level);

        // The tuhao medal level is written only when the medal list is non-null. An absent list
        // keeps the stored level, which clearUserCache also leaves.
        if (user.medal != null) {
            UserUtils.setTuhaoMedal(user.getTuHaoMedal());
        }

        UserUtils.setExp(user.exp);

        if (user.verifiedresult != null) {
            PreferenceManagerLite.putInt("verifiedresultstatus", user.verifiedresult.status);
            PreferenceManagerLite.putString("verifiedresulturl", user.verifiedresult.url);
        }

        if (!TextUtils.isEmpty(user.usign)) {
            UserUtilsLite.setUsign(user.usign);
        }
        // vs_verified is true only for vs_status 2, and vs_school is kept only in that case. For
        // example, status 1 with a school name still stores vs_school as "".
        if (user.vs_status == 2) {
            PreferenceManagerLite.putBoolean("vs_verified", true);
        } else {
            PreferenceManagerLite.putBoolean("vs_verified", false);
        }
        PreferenceManagerLite.putInt("vs_status", user.vs_status);
        if (user.vs_status == 2 && !TextUtils.isEmpty(user.vs_school)) {
            PreferenceManagerLite.putString("vs_school", user.vs_school);
        } else {
            PreferenceManagerLite.putString("vs_school", "");
        }

        if (user.iden_source != null) {
            PreferenceManagerLite.putString("iden_source", user.iden_source);
        } else {
            PreferenceManagerLite.putString("iden_source", "");
        }

        // The three tag keys are removed before they are refilled. A profile with no tags, or with
        // empty tag lists, therefore leaves them absent. live and occupation keep only their first
        // entry, while makings keeps up to three through setMakingsTagList.
        PreferenceManagerLite.removePref(liveTagKey);
        PreferenceManagerLite.removePref(makingsTagKey);
        PreferenceManagerLite.removePref(occupationTagKey);
        if (user.tags != null) {
            if (user.tags.live != null && user.tags.live.size() > 0) {
                PreferenceManagerLite.putString(liveTagKey, user.tags.live.get(0));
            }
            if (user.tags.makings != null && user.tags.makings.size() > 0) {
                UserUtils.setMakingsTagList(user.tags.makings);
            }
            if (user.tags.occupation != null && user.tags.occupation.size() > 0) {
                PreferenceManagerLite.putString(occupationTagKey, user.tags.occupation.get(0));
            }
        }

        // authorlevel, authorexp and charmlevel are skipped when zero, while charm_linked,
        // is_author_task and welfareKey are always written.
        if (user.authorlevel != 0) {
            UserUtils.setAuthorLevel(user.authorlevel);
        }
        if (user.authorexp != 0) {
            UserUtils.setAuthorExp(user.authorexp);
        }
        UserUtils.setCharmLinked(user.charm_linked);
        if (user.charmlevel != 0) {
            UserUtils.setCharmLevel(user.charmlevel);
        }
        UserUtils.setAuthorTask(user.is_author_task);
        PreferenceManagerLite.putInt(welfareKey, user.is_welfare);

        // Limit and finish are written only when open_author_task is present. Otherwise the
        // earlier values stay until clearUserCache removes them.
        if (user.open_author_task != null) {
            PreferenceManagerLite.putInt(authorTaskLimitKey, user.open_author_task.limit);
            PreferenceManagerLite.putInt(authorTaskFinishKey, user.open_author_task.finish);
        }

        // These are written without the empty check in setMbRegion and setMbCode, so an empty
        // region or code from the server is stored as is. getMbRegion and getMbCode then return
        // their defaults.
        PreferenceManagerLite.putString(mbRegionKey, user.mbregion);
        PreferenceManagerLite.putString(mbCodeKey, user.mbcode);
        if (user.signin != null) {
            PreferenceManagerLite.putBoolean(signinStatusKey, user.signin.status);
            PreferenceManagerLite.putBoolean(signinOpenGiftKey, user.signin.openGift);
            PreferenceManagerLite.putInt(signinTotalDaysKey, user.signin.totaldays);
        }

        // Each nested bean below follows the same rule. A non-null bean is saved as JSON unless
        // serialising it yields empty text, in which case the old value stays. A null bean removes
        // its key.
        if (user.equipments != null) {
            String equipmentsStr = JSONUtils.toJson(user.equipments);
            if (!TextUtils.isEmpty(equipmentsStr))
                PreferenceManagerLite.putString(equipmentsKey, equipmentsStr);
        } else {
            PreferenceManagerLite.removePref(equipmentsKey);
        }

        if (user.voiceSignature != null) {
            String voiceSignatureStr = JSONUtils.toJson(user.voiceSignature);
            if (!TextUtils.isEmpty(voiceSignatureStr))
                PreferenceManagerLite.putString(voiceSignatureKey, voiceSignatureStr);
        } else {
            PreferenceManagerLite.removePref(voiceSignatureKey);
        }

        // The whole user.tags is saved here as JSON for getTags, in addition to the per-category
        // tag keys filled above.
        if (user.tags != null) {
            String tagsStr = JSONUtils.toJson(user.tags);
            if (!TextUtils.isEmpty(tagsStr))
                PreferenceManagerLite.putString(tagsKey, tagsStr);
        } else {
            PreferenceManagerLite.removePref(tagsKey);
        }

        // The hidden_profiles map decides six boolean keys through the is* helpers, where only a
        // value equal to "Y", ignoring case, counts as true. option_hidden_send_amount_ishow
        // records only whether that entry exists. If hidden_privilege is null, all of these keys
        // are removed, so option_mystery_man falls back to true and option_hidden_send_amount to
        // false.
        if (user.hidden_privilege != null) {
            String hiddenPrivilegeStr = JSONUtils.toJson(user.hidden_privilege);
            if (!TextUtils.isEmpty(hiddenPrivilegeStr))
                PreferenceManagerLite.putString(hiddenPrivilegeKey, hiddenPrivilegeStr);

            PreferenceManagerLite.putBoolean("option_hidden_room_access", isHiddenRoomAccess(user.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.putBoolean("option_hidden_gift_rank", isHiddenGiftRank(user.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.putBoolean("option_hidden_followings", isHiddenFollowings(user.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.putBoolean("option_hidden_followings_stranger", isHiddenFollowingsStranger(user.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.putBoolean("option_mystery_man", isMysteryMan(user.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.putBoolean("option_hidden_send_amount", isHiddenSendAmount(user.hidden_privilege.hidden_profiles));

            PreferenceManagerLite.putBoolean("option_hidden_send_amount_ishow", hasHiddenSendAmount(user.hidden_privilege.hidden_profiles));
        } else {
            PreferenceManagerLite.removePref(hiddenPrivilegeKey);
            PreferenceManagerLite.removePref("option_hidden_room_access");
            PreferenceManagerLite.removePref("option_hidden_gift_rank");
            PreferenceManagerLite.removePref("option_hidden_followings");
            PreferenceManagerLite.removePref("option_hidden_followings_stranger");
            PreferenceManagerLite.removePref("option_mystery_man");
            PreferenceManagerLite.removePref("option_hidden_send_amount");
            PreferenceManagerLite.removePref("option_hidden_send_amount_ishow");
        }

        // is_modify_gender is overwritten on every save. resetModifyGender later writes false
        // rather than removing it.
        PreferenceManagerLite.putBoolean(modifyGenderKey, user.is_modify_gender);

        // Member data is written only when member is non-null and removed otherwise.
        // getCurrentUserBean builds a member only when gradeCode is non-empty, so it returns no
        // member after a profile without one.
        if (user.member != null) {
            UserUtils.setGradeCode(user.member.gradeCode);
            UserUtils.setLevelCode(user.member.levelCode);
            UserUtils.setGradeExpire(user.member.expire);
            PreferenceManagerLite.putString(mysteryIdKey, user.member.mystery_id);
            PreferenceManagerLite.putBoolean(mysteryOnlineKey, user.member.mystery_online);

            // options is serialised with JSONUtils and read back by getOptionsMap as a
            // String-to-String map through Gson.
            String optionsStr = JSONUtils.toJson(user.member.options);
            if (!TextUtils.isEmpty(optionsStr))
                PreferenceManagerLite.putString("options", optionsStr);

            String mysterySkinStr = JSONUtils.toJson(user.member.high_mystery_man_skin_info);
            if (!TextUtils.isEmpty(mysterySkinStr))
                PreferenceManagerLite.putString("high_mystery_man_skin_info", mysterySkinStr);
        } else {
            PreferenceManagerLite.removePref("gradeCode");
            PreferenceManagerLite.removePref("levelCode");
            PreferenceManagerLite.removePref("gradeExpire");
            PreferenceManagerLite.removePref(mysteryIdKey);
            PreferenceManagerLite.removePref(mysteryOnlineKey);
            PreferenceManagerLite.removePref("options");
            PreferenceManagerLite.removePref("high_mystery_man_skin_info");
        }

        // score_info is written only when present. An absent score_info keeps the earlier type and
        // icon, which clearUserCache removes.
        if (user.score_info != null) {
            PreferenceManagerLite.putInt(scoreInfoTypeKey, user.score_info.type);
            PreferenceManagerLite.putString(scoreInfoIconKey, user.score_info.icon);
        }

        // A null or empty list_id removes the key, and getListIdCache then returns null.
        if (user.list_id != null && !user.list_id.isEmpty()) {
            PreferenceManagerLite.putString("list_id", JSONUtils.toJson(user.list_id));
        } else {
            PreferenceManagerLite.removePref("list_id");
        }

        // removeNullElements works on user.wall itself, not on a copy, so the caller's bean also
        // loses its null entries, and the list must be modifiable. A null or empty wall leaves the
        // previous pic_wall value in place.
        if (user.wall != null && !user.wall.isEmpty()) {
            List<String> wallFilterNull = user.wall;
            removeNullElements(wallFilterNull);
            savePicWall(wallFilterNull);
        }

        // An empty or null wallDetail likewise leaves the previous pic_wall_detail value stored.
        if (user.wallDetail != null && !user.wallDetail.isEmpty()) {
            savePicWallDetail(user.wallDetail);
        }

        // Reset after list_id has changed, so the next getListIdCache call reloads the new value.
        listIdCache = null;

        VoiceSignatureManager.updateFromUser(user);
        PreferenceManagerLite.putInt("key_authore_type", user.author_type);

        // A per-user key made of the current uid followed by _is_voice_author. clearUserCache does
        // not remove it.
        PreferenceManagerLite.putBoolean(UserUtilsLite.getUserId() + "_is_voice_author", user.is_voice_author);

        // The three make_friend_verification keys are prefixed with the uid. They are written
        // together when the bean is present and removed together when it is null.
        if (user.make_friend_verification != null) {
            PreferenceManagerLite.putString(UserUtilsLite.getUserId() + "_make_friend_verification_url", user.make_friend_verification.url);
            PreferenceManagerLite.putString(UserUtilsLite.getUserId() + "_make_friend_verification_display", user.make_friend_verification.display);
            PreferenceManagerLite.putBoolean(UserUtilsLite.getUserId() + "_make_friend_verification_status", user.make_friend_verification.verifyStatus);
        } else {
            PreferenceManagerLite.removePref(UserUtilsLite.getUserId() + "_make_friend_verification_url");
            PreferenceManagerLite.removePref(UserUtilsLite.getUserId() + "_make_friend_verification_display");
            PreferenceManagerLite.removePref(UserUtilsLite.getUserId() + "_make_friend_verification_status");
        }
    }

    /**
     * Written from member.levelCode and removed when member is null. getCurrentUserBean copies it
     * into the member it builds.
     */
    public static void setLevelCode(String levelCode) {
        PreferenceManagerLite.putString("levelCode", levelCode);
    }

    public static String getLevelCode() {
        return PreferenceManagerLite.getStringValue("levelCode");
    }

    public static void setAuthorLevel(int authorlevel) {
        PreferenceManagerLite.putInt("authorlevel", authorlevel);
    }

    public static int getAuthorLevel() {
        return PreferenceManagerLite.getInt("authorlevel", 0);
    }

    /**
     * gradeCode controls whether getCurrentUserBean builds a member at all. An empty value means
     * no member.
     */
    public static void setGradeCode(String gradeCode) {
        PreferenceManagerLite.putString("gradeCode", gradeCode);
    }

    public static String getGradeCode() {
        return PreferenceManagerLite.getStringValue("gradeCode");
    }

    /**
     * clearUserCache does not remove tuhao_medal. getCurrentUserBean turns any value above 0 into
     * a medal entry.
     */
    public static void setTuhaoMedal(int tuhaoMedal) {
        PreferenceManagerLite.putInt("tuhao_medal", tuhaoMedal);
    }

    public static int getTuhaoMedal() {
        return PreferenceManagerLite.getInt("tuhao_medal", 0);
    }

    public static void setCharmLevel(int charmlevel) {
        PreferenceManagerLite.putInt("charmlevel", charmlevel);
    }

    public static int getCharmLevel() {
        return PreferenceManagerLite.getInt("charmlevel", 0);
    }

    public static void setExp(long exp) {
        PreferenceManagerLite.putLong("exp", exp);
    }

    public static void setLevel(int level) {
        PreferenceManagerLite.putInt("level", level);
    }

    public static void setAuthorExp(long exp) {
        PreferenceManagerLite.putLong("authorexp", exp);
    }

    /**
     * Returns null when not logged in. Otherwise it builds a new AuchorMeBean from stored keys on
     * each call, parsing the equipments, voice signature, tags and hidden privilege JSON, so
     * changes to the returned bean are not saved back. vehicle_enable is always set to true.
     */
    @Nullable
    public static AuchorBean getCurrentUserBean() {
        if (!UserUtilsLite.isLogin()) return null;
        AuchorMeBean user = new AuchorMeBean();
        user.uid = UserUtilsLite.getUserId();
        user.display_uid = UserUtilsLite.getDisplayUid();
        user.nickname = UserUtilsLite.getUserNickname();
        user.avatar = UserUtilsLite.getAvatar();
        user.avatar_m = UserUtilsLite.getAvatarM();
        user.avatar_l = UserUtilsLite.getAvatarL();
        user.signature = UserUtilsLite.getSignature();
        user.vs_status = getVsStatus();
        user.equipments = getEquipments();
        user.voiceSignature = getVoiceSignature();
        user.tags = getTags();
        user.hidden_privilege = getHiddenPrivilege();
        user.vehicle_enable = true;
        user.newbiew = UserUtilsLite.isNewbie();

        user.charmlevel = getCharmLevel();

        String gradeCode = getGradeCode();
        String levelCode = getLevelCode();
        boolean expire = isGradeExpire();
        // A member is attached only when gradeCode is non-empty. Its mystery_online comes from
        // isOptionMysteryMan(), and its options and skin come from the stored JSON.
        if (!TextUtils.isEmpty(gradeCode)) {
            MemberInfo member = new MemberInfo();
            member.gradeCode = gradeCode;
            member.levelCode = levelCode;
            member.expire = expire;
            member.mystery_online = isOptionMysteryMan();
            member.mystery_id = getMysteryId();
            member.options = getOptionsMap();
            member.high_mystery_man_skin_info = getMysterySkinInfo();
            user.member = member;
        }

        // verifiedinfo is filled only when UserUtilsLite.isVerified() holds. Otherwise it stays
        // unset.
        if (UserUtilsLite.isVerified()) {
            user.verifiedinfo = new VerifiedBean();
            user.verifiedinfo.type = UserUtilsLite.getVerifiedType();
            user.verifiedinfo.credentials = UserUtilsLite.getVerifiedCredentials();
            user.verifiedinfo.realname = UserUtilsLite.getVerifiedRealname();
        }

        // A stored level of 3 becomes a single MedalBean("tuhao", "3"). A level of 0 or below
        // leaves medal unset.
        int tuhaoMedalLevel = UserUtils.getTuhaoMedal();
        if (tuhaoMedalLevel > 0) {
            ArrayList<MedalBean> medals = new ArrayList<>();
            medals.add(new MedalBean("tuhao", String.valueOf(tuhaoMedalLevel)));
            user.medal = medals;
        }

        user.is_modify_gender = UserUtils.isModifyGender();

        // score_info is attached only when the icon is non-empty. Its type falls back to 1 through
        // getScoreType when the type key is absent.
        if (!TextUtils.isEmpty(getScoreIcon())) {
            ScoreInfo scoreInfo = new ScoreInfo();
            scoreInfo.icon = getScoreIcon();
            scoreInfo.type = getScoreType();
            user.score_info = scoreInfo;
        }
        return user;
    }

    public static boolean isSigninStatus() {
        return PreferenceManagerLite.getBoolean(signinStatusKey, false);
    }

    /**
     * Reads true when absent, unlike signin status, which reads false.
     */
    public static boolean isSigninOpenGift() {
        return PreferenceManagerLite.getBoolean(signinOpenGiftKey, true);
    }

    /**
     * Logs the value at debug level before storing it. setAuchorMeInfo writes addtime directly
     * without this log.
     */
    public static void setAddTime(long addtime) {
        LivingLog.debug("dev", "setAddTime : " + addtime);
        PreferenceManagerLite.putLong("addtime", addtime);
    }

    public static long getAddTime() {
        return PreferenceManagerLite.getLong("addtime", 0);
    }

    /**
     * Returns null when the key is absent or empty. Otherwise it returns whatever
     * JSONUtils.fromJson makes of the stored JSON.
     */
    public static Tags getTags() {
        String tags = PreferenceManagerLite.getStringValue(tagsKey);
        if (!TextUtils.isEmpty(tags)) {
            return JSONUtils.fromJson(Tags.class, tags);
        }
        return null;
    }

    /**
     * The key is fly_free_num_ followed by the uid, for example fly_free_num_123, so each account
     * keeps its own count. clearUserCache leaves it.
     */
    public static void setFlyFreeNum(int flyFreeNum) {
        PreferenceManagerLite.putInt(flyFreeNumKey + "_" + UserUtilsLite.getUserId(), flyFreeNum);
    }

    public static int getFlyFreeNum() {
        return PreferenceManagerLite.getInt(flyFreeNumKey + "_" + UserUtilsLite.getUserId(), 0);
    }

    /**
     * Returns null when nothing is stored. setAuchorMeInfo removes the key when the profile has no
     * equipments.
     */
    public static EquipmentsBean getEquipments() {
        String equipments = PreferenceManagerLite.getStringValue(equipmentsKey);
        if (!TextUtils.isEmpty(equipments)) {
            return JSONUtils.fromJson(EquipmentsBean.class, equipments);
        }
        return null;
    }

    /**
     * Same pattern as getEquipments, but under voiceSignatureKey.
     */
    public static VoiceSignatureBean getVoiceSignature() {
        String equipments = PreferenceManagerLite.getStringValue(voiceSignatureKey);
        if (!TextUtils.isEmpty(equipments)) {
            return JSONUtils.fromJson(VoiceSignatureBean.class, equipments);
        }
        return null;
    }

    /**
     * Walks from equipments to activity to chatbg_im, and returns null if nothing is stored or any
     * step along the way is missing.
     */
    public static String getChatBgUrl() {
        EquipmentsBean equipmentsBean = getEquipments();
        if (equipmentsBean != null && equipmentsBean.activity != null && equipmentsBean.activity.chatbg_im != null) {
            return equipmentsBean.activity.chatbg_im.url;
        }
        return null;
    }

    /**
     * Returns null when nothing is stored, which happens when the last saved profile had no
     * hidden_privilege.
     */
    public static HiddenPrivilegeBean getHiddenPrivilege() {
        String hiddenPrivilegeStr = PreferenceManagerLite.getStringValue(hiddenPrivilegeKey);
        if (!TextUtils.isEmpty(hiddenPrivilegeStr)) {
            return JSONUtils.fromJson(HiddenPrivilegeBean.class, hiddenPrivilegeStr);
        }
        return null;
    }

    /**
     * Writes false rather than removing the key. isModifyGender reads false either way.
     */
    public static void resetModifyGender() {
        PreferenceManagerLite.putBoolean(modifyGenderKey, false);
    }

    public static boolean isModifyGender() {
        return PreferenceManagerLite.getBoolean(modifyGenderKey, false);
    }

    /**
     * Returns null when the key is missing or holds empty text, since Gson.fromJson returns null
     * for empty input, or when parsing fails, because the exception is swallowed. Callers must
     * handle a null map.
     */
    public static HashMap<String, String> getOptionsMap() {
        HashMap<String, String> token = null;
        String options = PreferenceManagerLite.getStringValue("options");
        if (options != null) {
            try {
                // TypeToken keeps the generic HashMap<String, String> type, which a plain
                // HashMap.class could not express to Gson.
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                token = gson.fromJson(options, type);
            } catch (Exception e) {
            }
        }
        return token;
    }

    /**
     * Like getOptionsMap, returns null when nothing is stored or when parsing fails, since the
     * exception is caught and dropped.
     */
    public static MysterySkinBean getMysterySkinInfo() {
        MysterySkinBean result = null;
        String mysterySkinStr = PreferenceManagerLite.getStringValue("high_mystery_man_skin_info");
        if (mysterySkinStr != null) {
            try {
                result = gson.fromJson(mysterySkinStr, MysterySkinBean.class);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns true only when the option_hidden_room_access entry equals "Y", ignoring case, so "y"
     * also counts. "N", any other value, a missing key or a null map all give false. The five
     * helpers below follow the same rule for their own entries.
     */
    public static boolean isHiddenRoomAccess(HashMap<String, String> optionsMap) {
        boolean isHiddenRoomAccess = false;
        if (optionsMap != null && optionsMap.containsKey("option_hidden_room_access")) {
            String hiddenRoom = optionsMap.get("option_hidden_room_access");
            isHiddenRoomAccess = "Y".equalsIgnoreCase(hiddenRoom);
        }
        return isHiddenRoomAccess;
    }


    public static boolean isHiddenGiftRank(HashMap<String, String> optionsMap) {
        boolean isHiddenGiftRank = false;
        if (optionsMap != null && optionsMap.containsKey("option_hidden_gift_rank")) {
            String hiddenGift = optionsMap.get("option_hidden_gift_rank");
            isHiddenGiftRank = "Y".equalsIgnoreCase(hiddenGift);
        }
        return isHiddenGiftRank;
    }

    public static boolean isHiddenFollowings(HashMap<String, String> optionsMap) {
        boolean sOptionHiddenFollowings = false;
        if (optionsMap != null && optionsMap.containsKey("option_hidden_followings")) {
            String hiddenFollowings = optionsMap.get("option_hidden_followings");
            sOptionHiddenFollowings = "Y".equalsIgnoreCase(hiddenFollowings);
        }
        return sOptionHiddenFollowings;
    }

    public static boolean isHiddenFollowingsStranger(HashMap<String, String> optionsMap) {
        boolean sOptionHiddenFollowingsStranger = false;
        if (optionsMap != null && optionsMap.containsKey("option_hidden_followings_stranger")) {
            String hiddenFollowings = optionsMap.get("option_hidden_followings_stranger");
            sOptionHiddenFollowingsStranger = "Y".equalsIgnoreCase(hiddenFollowings);
        }
        return sOptionHiddenFollowingsStranger;
    }

    public static boolean isMysteryMan(HashMap<String, String> optionsMap) {
        boolean sMysteryMan = false;
        if (optionsMap != null && optionsMap.containsKey("option_mystery_man")) {
            String mysteryMan = optionsMap.get("option_mystery_man");
            sMysteryMan = "Y".equalsIgnoreCase(mysteryMan);
        }
        return sMysteryMan;
    }

    /**
     * Example: {"option_hidden_send_amount": "N"} gives false here, while hasHiddenSendAmount
     * returns true for the same map.
     */
    public static boolean isHiddenSendAmount(HashMap<String, String> optionsMap) {
        boolean hiddenSendAmount = false;
        if (optionsMap != null && optionsMap.containsKey("option_hidden_send_amount")) {
            String hiddensend = optionsMap.get("option_hidden_send_amount");
            hiddenSendAmount = "Y".equalsIgnoreCase(hiddensend);
        }
        return hiddenSendAmount;
    }

    /**
     * Returns true when the option_hidden_send_amount entry exists, whatever its value, and false
     * for a null map. setAuchorMeInfo stores the result under option_hidden_send_amount_ishow.
     */
    public static boolean hasHiddenSendAmount(HashMap<String, String> optionsMap) {
        boolean hiddenSendAmountIsShow = false;
        if (optionsMap != null) {
            for (String key : optionsMap.keySet()) {
                if ("option_hidden_send_amount".equals(key)) {
                    hiddenSendAmountIsShow = true;
                    break;
                }
            }
        }
        return hiddenSendAmountIsShow;
    }

    /**
     * Exceptions from serialising or storing are printed and then dropped, so pic_wall keeps its
     * previous value when saving fails.
     */
    public static void savePicWall(List<String> pics) {
        try {
            String json = JSONUtils.toJson(pics);
            PreferenceManagerLite.putString("pic_wall", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same failure handling as savePicWall, but under pic_wall_detail.
     */
    public static void savePicWallDetail(List<WallDetail> wallDetail) {
        try {
            String json = JSONUtils.toJson(wallDetail);
            PreferenceManagerLite.putString("pic_wall_detail", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads pic_wall_detail as an array of WallDetail and returns null when the stored value read
     * is null.
     */
    public static List<WallDetail> getPicWallDetail() {
        String json = PreferenceManagerLite.getStringValue("pic_wall_detail");
        if (json != null) {
            return JSONUtils.fromJsonArray(WallDetail[].class, json);
        }
        return null;
    }

    /**
     * Shared Gson used by getOptionsMap and getMysterySkinInfo. As a static field, it is set
     * during class initialisation, before any static method here can run.
     */
    private static Gson gson = new Gson();

    /**
     * Null or empty content copies nothing and shows copy_empty. A non-empty showToast replaces
     * the default copy_success text. An exception from setPrimaryClip is swallowed, and no toast
     * is shown.
     */
    public static void copyToClipboard(final String content, String showToast) {
        if (!TextUtils.isEmpty(content)) {
            // Both the clipboard service and the toasts use the context from AppEnvLite, so
            // callers pass no context of their own.
            ClipboardManager cmb = (ClipboardManager) AppEnvLite.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(StringUtilsLite.getString(R.string.copy_label), content);
            try {
                cmb.setPrimaryClip(mClipData);
            } catch (Exception e) {
                return;
            }

            if (!TextUtils.isEmpty(showToast)) {
                ToastUtils.showToast(AppEnvLite.getContext(), showToast);
            } else {
                ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.copy_success);
            }
        } else {
            ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.copy_empty);
        }
    }

    /**
     * In-memory copy of the parsed list_id key, where null means not loaded. setAuchorMeInfo and
     * clearUserCache set it back to null.
     */
    private static List<String> listIdCache;

    /**
     * Loads the list once and keeps it until it is reset. When the key is absent or empty, or
     * parses to a null or empty list such as "[]", nothing is cached, so every later call reads
     * the preference again and returns null.
     */
    public static List<String> getListIdCache() {
        if (listIdCache == null) {
            String list = PreferenceManagerLite.getStringValue("list_id");
            if (!TextUtils.isEmpty(list)) {
                List<String> array = JSONUtils.fromJsonArray(String[].class, list);
                if (array != null && !array.isEmpty()) {
                    listIdCache = array;
                }
            }
        }
        return listIdCache;
    }

    /**
     * Removes null items in place through the iterator, which avoids
     * ConcurrentModificationException during the loop. The collection must support
     * Iterator.remove, so a list from Arrays.asList or an unmodifiable view throws
     * UnsupportedOperationException once a null is found. Null or empty input is left alone.
     */
    public static <T> void removeNullElements(Collection<T> list) {
        if (list != null && !list.isEmpty()) {
            Iterator<T> iterator = list.iterator();
            while (iterator.hasNext()) {
                T item = iterator.next();
                if (item == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Reads false when absent. setAuchorMeInfo overwrites it from the profiles'
     * getOptionHiddenOnlineStatus, and clearUserCache does not remove it.
     */
    public static boolean isOptionHiddenOnlineStatus() {
        return PreferenceManagerLite.getBoolean(optionHiddenOnlineStatusKey, false);
    }

    /**
     * Rebuilds the whole current-user bean from preferences on every call just to read member.
     * Returns false when logged out or when there is no member, which getCurrentUserBean creates
     * only when gradeCode is non-empty.
     */
    public static boolean isMemberEmperor() {
        AuchorBean auchorBean = getCurrentUserBean();
        if (auchorBean != null && auchorBean.member != null) {
            return auchorBean.member.isEmperorWorship();
        }
        return false;
    }

    /**
     * Reads 1 when absent, so getCurrentUserBean reports type 1 whenever an icon is stored without
     * a type.
     */
    public static int getScoreType() {
        return PreferenceManagerLite.getInt(scoreInfoTypeKey, 1);
    }

    /**
     * Defaults to null, so absence and empty text both fail the TextUtils.isEmpty check in
     * getCurrentUserBean.
     */
    public static String getScoreIcon() {
        return PreferenceManagerLite.getStringOrDefault(scoreInfoIconKey, null);
    }

    /**
     * Returns false for a null user, for the signed-in user's own bean and when hidden_privilege
     * is null. It returns true only when user.isfaned is false and the
     * option_hidden_followings_stranger entry is "Y". For example, isfaned false with "Y" gives
     * true, and isfaned true gives false whatever the entry holds.
     */
    public static boolean isHiddenFromStranger(AuchorBean user) {
        if (user == null) return false;
        if (TextUtils.equals(user.getUid(), UserUtilsLite.getUserId())) return false;
        HiddenPrivilegeBean hiddenPrivilege = user.hidden_privilege;
        if (hiddenPrivilege == null) return false;
        boolean isFan = user.isfaned;
        if (!isFan && isHiddenFollowingsStranger(hiddenPrivilege.hidden_profiles))
            return true;
        return false;
    }
}

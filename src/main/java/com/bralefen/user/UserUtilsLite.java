package com.bralefen.user;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.youke.YoukeHelper;

/**
 * The signed-in user's identity and the few profile fields that every part reads, kept in
 * PreferenceManagerLite under the keys that the profile store writes and clears; its subclass
 * adds the rest of the profile. Several callers name the same value differently; those names
 * read the same key.
 */
public class UserUtilsLite {

    protected UserUtilsLite() {
    }

    /** Set by setRoleIcon from the room join and refresh pushes; not stored. */
    private static String roleIcon;
    /** The live id last entered, set by the watch screen; "" on entering a new room. */
    private static String lastEnterTag = "";

    public static void init() {
        roleIcon = null;
    }

    /** Logged in means both an id and a token are stored. */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static boolean isUserLogin() {
        return isLogin();
    }

    public static String getUserId() {
        return PreferenceManagerLite.getStringValue("uid");
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getLoginUserId() {
        return getUserId();
    }

    public static String getCurrentUid() {
        return getUserId();
    }

    /** The id to use when logged out: the stored guest id, made on first use. */
    public static String getYoukeUid() {
        return YoukeHelper.getYoukeUid();
    }

    /** The id shown to others in place of the real one (a noble's mystery id). */
    public static String getFakeUid() {
        return PreferenceManagerLite.getStringValue("fake_uid");
    }

    public static void setFakeUid(String fakeUid) {
        PreferenceManagerLite.putString("fake_uid", fakeUid);
    }

    public static String getLoginUid() {
        return getFakeUid();
    }

    public static String getLinkedUid() {
        return getFakeUid();
    }

    public static String getAccountId() {
        return getFakeUid();
    }

    public static String getSecondaryUserId() {
        return getFakeUid();
    }

    public static String getAlternateUserId() {
        return getFakeUid();
    }

    public static String getDisplayUid() {
        return PreferenceManagerLite.getStringValue("display_uid");
    }

    /** The display id, when it differs from the plain uid (a "pretty" number); otherwise "". */
    public static String getPrettyId() {
        String displayUid = getDisplayUid();
        if (TextUtils.isEmpty(displayUid) || TextUtils.equals(displayUid, getUserId())) return "";
        return displayUid;
    }

    public static String getToken() {
        return PreferenceManagerLite.getStringValue("token");
    }

    public static String getUserToken() {
        return getToken();
    }

    public static String getTokenSignature() {
        return PreferenceManagerLite.getStringValue("token_signature");
    }

    /** The stream signature the live cloud checks. */
    public static String getSign() {
        return PreferenceManagerLite.getStringValue("sign");
    }

    public static void setSign(String sign) {
        PreferenceManagerLite.putString("sign", sign);
    }

    public static void setUsign(String usign) {
        PreferenceManagerLite.putString("usign", usign);
    }

    public static String getNickname() {
        return PreferenceManagerLite.getStringValue("nickname");
    }

    public static String getUserNickname() {
        return getNickname();
    }

    public static String getUserNick() {
        return getNickname();
    }

    public static String getUserName() {
        return getNickname();
    }

    public static String getAvatar() {
        return PreferenceManagerLite.getStringValue("avatar");
    }

    public static String getUserAvatar() {
        return getAvatar();
    }

    public static String getAvatarM() {
        return PreferenceManagerLite.getStringValue("avatar_m");
    }

    public static String getAvatarL() {
        return PreferenceManagerLite.getStringValue("avatar_1");
    }

    public static String getUserBackground() {
        return PreferenceManagerLite.getStringValue("avatar_o");
    }

    public static String getSignature() {
        return PreferenceManagerLite.getStringValue("signature");
    }

    public static String getUserSignature() {
        return getSignature();
    }

    public static String getGender() {
        return PreferenceManagerLite.getStringValue("gender");
    }

    public static boolean isMale() {
        return TextUtils.equals(getGender(), "M");
    }

    public static String getLocation() {
        return PreferenceManagerLite.getStringValue("location");
    }

    public static String getAstro() {
        return PreferenceManagerLite.getStringValue("astro");
    }

    public static int getLevel() {
        return PreferenceManagerLite.getInt("level", 0);
    }

    public static int getUserLevel() {
        return getLevel();
    }

    public static long getExp() {
        return PreferenceManagerLite.getLong("exp", 0);
    }

    public static boolean isNewbie() {
        return PreferenceManagerLite.getBoolean("newbie", false);
    }

    public static boolean isVerified() {
        return PreferenceManagerLite.getBoolean("verified", false);
    }

    public static boolean getVerified() {
        return isVerified();
    }

    public static int getVerifiedType() {
        return PreferenceManagerLite.getInt("verifiedtype", 0);
    }

    public static String getVerifiedCredentials() {
        return PreferenceManagerLite.getStringValue("credentials");
    }

    public static String getVerifiedRealname() {
        return PreferenceManagerLite.getStringValue("realname");
    }

    public static String getVerifiedRealName() {
        return getVerifiedRealname();
    }

    public static boolean getVerifiedOfficial() {
        return PreferenceManagerLite.getBoolean("official", false);
    }

    /** The verified badge's type as text, "" when not verified. */
    public static String getVerifiedIcon() {
        return isVerified() ? String.valueOf(getVerifiedType()) : "";
    }

    /** Whether the account has passed real-name (ID) verification; "realname_status" from iscert. */
    public static boolean isRealNameVerified() {
        return PreferenceManagerLite.getBoolean("realname_status", false);
    }

    public static boolean hasRealNameVerified() {
        return isRealNameVerified();
    }

    public static boolean hasRealName() {
        return isRealNameVerified();
    }

    /** "Smart recommendation" in the privacy settings; on until the user turns it off. */
    public static boolean isRecommendEnabled() {
        return PreferenceManagerLite.getBoolean("option_use_recommend", true);
    }

    public static void setRecommendEnabled(boolean enabled) {
        PreferenceManagerLite.putBoolean("option_use_recommend", enabled);
    }

    /** The inverse of "hide me from nearby": on while the user is shown nearby. */
    public static boolean isNearbyToggleOn() {
        return !PreferenceManagerLite.getBoolean("option_hidden_nearby", false);
    }

    public static void setNearbyToggleOn(boolean on) {
        PreferenceManagerLite.putBoolean("option_hidden_nearby", !on);
    }

    /** Whether followed anchors' start-live notices are wanted ("option_notice"). */
    public static boolean getLivePush() {
        return PreferenceManagerLite.getBoolean("option_notice", false);
    }

    /** The app runs under its own package, not as a white-label copy. */
    public static boolean isDefaultApp() {
        return !PreferenceManagerLite.getBoolean("xpack_app", false);
    }

    /** Live quests need a logged-in, non-newbie account. */
    public static boolean isQstEnabled() {
        return isLogin() && !isNewbie();
    }

    public static boolean isMomentEnabled() {
        return isLogin();
    }

    public static void setRoleIcon(String icon) {
        roleIcon = icon;
    }

    public static void setLastEnterTag(String tag) {
        lastEnterTag = tag == null ? "" : tag;
    }

    /**
     * The emperor worship shows once per room entry: true for a live id other than the one it was
     * last shown for, which it then records.
     */
    public static boolean needShowWorship(String liveId) {
        if (TextUtils.isEmpty(liveId) || TextUtils.equals(liveId, lastEnterTag)) return false;
        lastEnterTag = liveId;
        return true;
    }

    public static boolean shouldShowWorship(String liveId) {
        return needShowWorship(liveId);
    }

    public static boolean isValidId(String liveId) {
        return needShowWorship(liveId);
    }
}

/*
 * Wraps one typed key-value store, reached through the static getBoolean, getInt, getLong,
 * getStringValue, putBoolean, putInt, putLong, putString and removePref methods of
 * PreferenceManagerLite, behind named static readers and writers. Each reader passes a fixed key
 * and the default it yields until a writer stores something there; some keys get a user, room or
 * type id appended after an underscore. Several methods share a key, so a value one method writes
 * is read back by another of a different name, as with setShowLiveTipMsg and getPrepareLiveTipMsg.
 * A few methods do more than one lookup: the join text parses a stored JSON object, the VIP list
 * parses a stored JSON array, and the found-talent tips reset their counter once per calendar day.
 */
package com.bralefen.manager;

import android.text.TextUtils;

import com.bralefen.bean.VipBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The app's settings and the switches the cloud control sends, each under its own key in the
 * preferences of PreferenceManagerLite. A value the user or the server has not set reads as its
 * default here. Per-user and per-room values have the id appended to their key.
 */
public class PreferenceManager extends PreferenceManagerLite {
    public static final String KEY_LOG_MODE = "key_log_mode";
    public static final String KEY_LOG_SWITCH = "key_log_switch";
    public static final String KEY_SECOND_LOG_SWITCH = "key_second_log_switch";
    /** Set to 1 to show the live monitor (push stats) on the anchor's live screen. */
    public static final String KEY_SHOW_LIVE_MONITOR = "key_show_live_monitor";
    /**
     * The three tip keys are the message keys themselves: KEY_SHOW_LIVE_TIP holds the very string
     * getPrepareLiveTipMsg reads, so a text stored with setShowLiveTipMsg is what that getter
     * returns. The link and voice-room keys are written by setShowLinkTipMsg and
     * setVoiceRoomTipMsg below, and no getter in this class reads them.
     */
    public static final String KEY_SHOW_LIVE_TIP = "prepare_live_tip_msg";
    public static final String KEY_SHOW_LINK_TIP = "prepare_link_tip_msg";
    public static final String KEY_VOICE_ROOM_TIP = "prepare_voice_room_tip_msg";
    public static final String KEY_FIRST_FRAME_TOAST = "key_first_frame_toast";

    /**
     * Each boolean reader passes one fixed key and the value returned while nothing is stored;
     * this one and the next two default to true, so 3D gifts, atmosphere and auto reconnect read
     * as on until false is stored.
     */
    public static boolean is3DGiftEnabled() {
        return PreferenceManagerLite.getBoolean("gift_3d_enabled", true);
    }

    public static boolean isAtmosphereEnabled() {
        return PreferenceManagerLite.getBoolean("live_atmosphere_enabled", true);
    }

    /**
     * Shares its key with setAutoReconnectEnabled, so whatever that setter last stored is returned
     * here instead of the default true.
     */
    public static boolean isAutoReconnectEnabled() {
        return PreferenceManagerLite.getBoolean("live_auto_reconnect", true);
    }

    public static boolean isAwardDotEnabled() {
        return PreferenceManagerLite.getBoolean("award_dot_enabled", false);
    }

    public static boolean isAwardTipsEnabled() {
        return PreferenceManagerLite.getBoolean("award_tips_enabled", false);
    }

    public static boolean isBackgroundPlayEnabled() {
        return PreferenceManagerLite.getBoolean("background_play_enabled", false);
    }

    public static boolean isBeautyEnabled() {
        return PreferenceManagerLite.getBoolean("live_beauty_enabled", true);
    }

    /**
     * Only setBeautyGuideShown writes this key in this class, and it stores true only, so through
     * this class the flag can move from false to true but never back.
     */
    public static boolean isBeautyGuideShown() {
        return PreferenceManagerLite.getBoolean("beauty_guide_shown", false);
    }

    public static boolean isBitmapMonitorEnabled() {
        return PreferenceManagerLite.getBoolean("bitmap_monitor_enabled", false);
    }

    public static boolean isBitrateAdaptEnabled() {
        return PreferenceManagerLite.getBoolean("bitrate_adapt_enabled", true);
    }

    public static boolean isBuguangEnabled() {
        return PreferenceManagerLite.getBoolean("buguang_enabled", true);
    }

    public static boolean isCameraEffectOn() {
        return PreferenceManagerLite.getBoolean("camera_effect_on", true);
    }

    public static boolean isCancelTextEnabled() {
        return PreferenceManagerLite.getBoolean("share_cancel_text_enabled", false);
    }

    public static boolean isChangePhoneNumberOn() {
        return PreferenceManagerLite.getBoolean("changephonenumber_offlogged", false);
    }

    /**
     * Pairs with setCommentAreaAllBlocked; the per-item block list lives under a separate string
     * key (getCommentAreaBlockList and setCommentAreaBlockList), so this flag and that list are
     * stored and read independently.
     */
    public static boolean isCommentAreaAllBlocked() {
        return PreferenceManagerLite.getBoolean("comment_area_all_blocked", false);
    }

    public static boolean isCommentHintDisabled() {
        return PreferenceManagerLite.getBoolean("comment_hint_disabled", false);
    }

    public static boolean isCountdownSkipped() {
        return PreferenceManagerLite.getBoolean("countdown_skipped", false);
    }

    public static boolean isDanceeffectEnabled() {
        return PreferenceManagerLite.getBoolean("danceeffect_enabled", true);
    }

    public static boolean isEmperorBuffEnabled() {
        return PreferenceManagerLite.getBoolean("emperor_buff_enabled", false);
    }

    public static boolean isEntranceCompact() {
        return PreferenceManagerLite.getBoolean("message_entrance_compact", false);
    }

    public static boolean isEntryAllowed() {
        return PreferenceManagerLite.getBoolean("my_entry_allowed", false);
    }

    public static boolean isEntrySwitchOn() {
        return PreferenceManagerLite.getBoolean("my_entry_switch", false);
    }

    public static boolean isExtraSettingVisible() {
        return PreferenceManagerLite.getBoolean("extra_setting_visible", false);
    }

    public static boolean isFigureAvailable() {
        return PreferenceManagerLite.getBoolean("figure_available", false);
    }

    public static boolean isFigureSwitchOn() {
        return PreferenceManagerLite.getBoolean("figure_switch", false);
    }

    public static boolean isFirstAwardTipShown() {
        return PreferenceManagerLite.getBoolean("first_award_tip_shown", false);
    }

    public static boolean isFirstChargeGuideShown() {
        return PreferenceManagerLite.getBoolean("first_charge_guide_shown", false);
    }

    /**
     * Defaults to true, unlike the other first-time flags here, so the first read reports a first
     * visit until setFirstVisitMyTask stores false.
     */
    public static boolean isFirstVisitMyTask() {
        return PreferenceManagerLite.getBoolean("first_visit_my_task", true);
    }

    public static boolean isFloatVideoEnabled() {
        return PreferenceManagerLite.getBoolean("float_video_enabled", true);
    }

    /**
     * Reads fly_comment_hint_shown, the key setFlyCommentHintShown writes, so the two names refer
     * to one stored flag.
     */
    public static boolean isFlyCommentGuided() {
        return PreferenceManagerLite.getBoolean("fly_comment_hint_shown", false);
    }

    public static boolean isGuardEffectEnabled() {
        return PreferenceManagerLite.getBoolean("guard_effect_enabled", true);
    }

    public static boolean isGuardEnabled() {
        return PreferenceManagerLite.getBoolean("guard_enabled", true);
    }

    public static boolean isGuessClicked() {
        return PreferenceManagerLite.getBoolean("guess_clicked", false);
    }

    public static boolean isGuessDialogShown() {
        return PreferenceManagerLite.getBoolean("guess_dialog_shown", false);
    }

    public static boolean isGuessGuideShown() {
        return PreferenceManagerLite.getBoolean("guess_guide_shown", false);
    }

    /**
     * Shares its key with setHardwareDecodeEnabled and defaults to true, so hardware decoding
     * reads as on until that setter stores false.
     */
    public static boolean isHardwareDecodeEnabled() {
        return PreferenceManagerLite.getBoolean("live_hardware_decode", true);
    }

    public static boolean isHighFrameEnabled() {
        return PreferenceManagerLite.getBoolean("live_high_frame", false);
    }

    public static boolean isJiguangAuthEnabled() {
        return PreferenceManagerLite.getBoolean("jiguang_auth_enabled", false);
    }

    public static boolean isKnightGroupContributeOpen() {
        return PreferenceManagerLite.getBoolean("knight_group_contribute_open", false);
    }

    public static boolean isKnightGroupOpen() {
        return PreferenceManagerLite.getBoolean("knight_group_open", false);
    }

    public static boolean isLinkTipShown() {
        return PreferenceManagerLite.getBoolean("link_tip_shown", false);
    }

    public static boolean isLiveExtraSwitchOn() {
        return PreferenceManagerLite.getBoolean("live_extra_switch", false);
    }

    public static boolean isLiveGuideShown() {
        return PreferenceManagerLite.getBoolean("live_guide_shown", false);
    }

    public static boolean isLoginHelpEnabled() {
        return PreferenceManagerLite.getBoolean("login_help_enabled", false);
    }

    public static boolean isLowFrameEnabled() {
        return PreferenceManagerLite.getBoolean("live_low_frame", false);
    }

    public static boolean isMagiclightEnabled() {
        return PreferenceManagerLite.getBoolean("magiclight_enabled", true);
    }

    public static boolean isMagiclightSwitchOn() {
        return PreferenceManagerLite.getBoolean("magiclight_switch", true);
    }

    public static boolean isMeiyanTipShown() {
        return PreferenceManagerLite.getBoolean("meiyan_tip_shown", false);
    }

    public static boolean isMiddleGuideShown() {
        return PreferenceManagerLite.getBoolean("middle_guide_shown", false);
    }

    public static boolean isMiniWindowAuthorized() {
        return PreferenceManagerLite.getBoolean("mini_window_authorized", false);
    }

    /**
     * Two separate keys: the enabled switch here defaults to true while isMiniWindowAuthorized
     * defaults to false, so a fresh install reads as enabled but not authorized.
     */
    public static boolean isMiniWindowEnabled() {
        return PreferenceManagerLite.getBoolean("mini_window_enabled", true);
    }

    public static boolean isMinisizeEnabled() {
        return PreferenceManagerLite.getBoolean("minisize_enabled", true);
    }

    public static boolean isMyTabTipShown() {
        return PreferenceManagerLite.getBoolean("my_tab_tip_shown", false);
    }

    public static boolean isMyTaskEnabled() {
        return PreferenceManagerLite.getBoolean("my_task_enabled", false);
    }

    public static boolean isNewAnchorGuideEnabled() {
        return PreferenceManagerLite.getBoolean("new_anchor_guide_enabled", false);
    }

    /**
     * Read by shouldShowNewAnchorGuide together with the stored guide text; this flag alone does
     * not decide whether the guide shows.
     */
    public static boolean isNewAnchorGuideOn() {
        return PreferenceManagerLite.getBoolean("new_anchor_guide_on", false);
    }

    public static boolean isNewShareStyle() {
        return PreferenceManagerLite.getBoolean("new_share_style", false);
    }

    public static boolean isNewUserHelperEnabled() {
        return PreferenceManagerLite.getBoolean("new_user_helper_enabled", false);
    }

    public static boolean isOnlineAlertShown() {
        return PreferenceManagerLite.getBoolean("online_alert_shown", false);
    }

    public static boolean isPbrEnabled() {
        return PreferenceManagerLite.getBoolean("pbr_enabled", true);
    }

    /**
     * Reads pic_wall_edited, the key setPicWallEdited writes; setPicWallPendingSync stores a
     * different key that no getter here reads.
     */
    public static boolean isPicWallAdjusted() {
        return PreferenceManagerLite.getBoolean("pic_wall_edited", false);
    }

    public static boolean isPrimaryModeEnabled() {
        return PreferenceManagerLite.getBoolean("primary_mode_enabled", false);
    }

    public static boolean isPushAlertEnabled() {
        return PreferenceManagerLite.getBoolean("push_alert_enabled", true);
    }

    public static boolean isRealNameRequired() {
        return PreferenceManagerLite.getBoolean("real_name_required", false);
    }

    public static boolean isRealNameVerifyRequired() {
        return PreferenceManagerLite.getBoolean("real_name_verify_required", false);
    }

    public static boolean isRenderTextureEnabled() {
        return PreferenceManagerLite.getBoolean("render_texture_enabled", false);
    }

    public static boolean isResolutionSettingEnabled() {
        return PreferenceManagerLite.getBoolean("resolution_setting_enabled", false);
    }

    public static boolean isRightGuideShown() {
        return PreferenceManagerLite.getBoolean("right_guide_shown", false);
    }

    public static boolean isSecondAwardTipPending() {
        return PreferenceManagerLite.getBoolean("second_award_tip_pending", false);
    }

    public static boolean isSecondaryModeEnabled() {
        return PreferenceManagerLite.getBoolean("secondary_mode_enabled", false);
    }

    public static boolean isSendTogetherConfirmShown() {
        return PreferenceManagerLite.getBoolean("send_together_confirm_shown", false);
    }

    /**
     * Defaults to true and shares its key with setShowLinkNotice, so the notice reads as shown
     * until that setter stores false.
     */
    public static boolean isShowLinkNotice() {
        return PreferenceManagerLite.getBoolean("show_link_notice", true);
    }

    /**
     * Key show_prepare_live_tip differs from show_prepare_live_tips used by isShowPrepareLiveTips,
     * and each has its own setter, so storing false through one leaves the other at its default
     * true.
     */
    public static boolean isShowPrepareLiveTip() {
        return PreferenceManagerLite.getBoolean("show_prepare_live_tip", true);
    }

    public static boolean isSigninEnabled() {
        return PreferenceManagerLite.getBoolean("signin_enabled", false);
    }

    public static boolean isStickerTipShown() {
        return PreferenceManagerLite.getBoolean("sticker_tip_shown", false);
    }

    public static boolean isTaskTipShown() {
        return PreferenceManagerLite.getBoolean("task_tip_shown", false);
    }

    public static boolean isTestSwitchOn() {
        return PreferenceManagerLite.getBoolean("test_switch", false);
    }

    public static boolean isTestToggleOn() {
        return PreferenceManagerLite.getBoolean("test_toggle", false);
    }

    public static boolean isVirtualCaptureEnabled() {
        return PreferenceManagerLite.getBoolean("virtual_capture_enabled", false);
    }

    public static boolean isVirtualImageEnabled() {
        return PreferenceManagerLite.getBoolean("virtual_image_enabled", false);
    }

    public static boolean isWatchLiveAutoFloat() {
        return PreferenceManagerLite.getBoolean("watch_live_auto_float", false);
    }

    public static boolean isWatchLiveAutoFloatVideoMode() {
        return PreferenceManagerLite.getBoolean("watch_live_auto_float_video_mode", false);
    }

    public static boolean isWhiteActionBar() {
        return PreferenceManagerLite.getBoolean("white_action_bar", false);
    }

    /**
     * isRoomScrollLocked, isScrollDisabled and isSlideLocked build the same key from their two
     * arguments, for example uid "7" and room "42" give room_scroll_locked_7_42, so for equal
     * arguments all three return the same value. A null uid is concatenated as the text null.
     */
    public static boolean isRoomScrollLocked(String uid, String roomId) {
        return PreferenceManagerLite.getBoolean("room_scroll_locked" + "_" + uid + "_" + roomId, false);
    }

    public static boolean isScrollDisabled(String uid, String liveId) {
        return PreferenceManagerLite.getBoolean("room_scroll_locked" + "_" + uid + "_" + liveId, false);
    }

    public static boolean isSlideLocked(String uid, String roomId) {
        return PreferenceManagerLite.getBoolean("room_scroll_locked" + "_" + uid + "_" + roomId, false);
    }

    public static boolean getChoujiangSwitch() {
        return PreferenceManagerLite.getBoolean("choujiang_switch", false);
    }

    public static boolean getNewUserSelect() {
        return PreferenceManagerLite.getBoolean("new_user_select", false);
    }

    public static boolean isLiveLinkEnabled() {
        return PreferenceManagerLite.getBoolean("live_link_enabled", false);
    }

    public static boolean isProomMicAutoOpen() {
        return PreferenceManagerLite.getBoolean("proom_mic_auto_open", false);
    }

    public static boolean isLivePrivacyCanStart() {
        return PreferenceManagerLite.getBoolean("live_privacy_can_start", false);
    }

    public static boolean isProomLowLatency() {
        return PreferenceManagerLite.getBoolean("proom_low_latency", false);
    }

    /**
     * The plural key written by setShowPrepareLiveTips; its string counterpart is read by
     * getPrepareLiveTipsText.
     */
    public static boolean isShowPrepareLiveTips() {
        return PreferenceManagerLite.getBoolean("show_prepare_live_tips", true);
    }

    public static boolean isH5PluginEnabled() {
        return PreferenceManagerLite.getBoolean("h5_plugin_enabled", true);
    }

    public static boolean isLiveH265Default() {
        return PreferenceManagerLite.getBoolean("live_h265_default", false);
    }

    public static boolean isProomMicAutoClose() {
        return PreferenceManagerLite.getBoolean("proom_mic_auto_close", false);
    }

    public static boolean isRealNameTopBarHidden() {
        return PreferenceManagerLite.getBoolean("real_name_top_bar_hidden", false);
    }

    public static boolean isRealNameSkipAllowed() {
        return PreferenceManagerLite.getBoolean("real_name_skip_allowed", false);
    }

    public static boolean isH5PluginDebug() {
        return PreferenceManagerLite.getBoolean("h5_plugin_debug", false);
    }

    public static boolean isLiveH265Enabled() {
        return PreferenceManagerLite.getBoolean("live_h265_enabled", false);
    }

    /**
     * Int readers: most default to 0, so a limit, amount or count never stored reads as zero;
     * readers with another default are noted where they occur.
     */
    public static int getAlipayLimit() {
        return PreferenceManagerLite.getInt("alipay_limit", 0);
    }

    public static int getAlipayMaxAmount() {
        return PreferenceManagerLite.getInt("alipay_max_amount", 0);
    }

    /**
     * Defaults to -1, so a caller can tell a level never stored from a stored 0.
     */
    public static int getAnchorTabCharmLevel() {
        return PreferenceManagerLite.getInt("anchor_tab_charm_level", -1);
    }

    /**
     * Defaults to 1 rather than 0 while no setting has been stored.
     */
    public static int getAutoPlaySetting() {
        return PreferenceManagerLite.getInt("auto_play_setting", 1);
    }

    /**
     * Per-user counters append an underscore and the uid, for example uid "7" gives award_count_7;
     * a null uid becomes award_count_null, one key shared by every call with null.
     */
    public static int getAwardCount(String uid) {
        return PreferenceManagerLite.getInt("award_count" + "_" + uid, 0);
    }

    public static int getAwardTipCount(String uid) {
        return PreferenceManagerLite.getInt("award_tip_count" + "_" + uid, 0);
    }

    public static int getBadgeCount(String uid) {
        return PreferenceManagerLite.getInt("badge_count" + "_" + uid, 0);
    }

    /**
     * Defaults to 200 until another size is stored under chat_max_size.
     */
    public static int getChatMaxSize() {
        return PreferenceManagerLite.getInt("chat_max_size", 200);
    }

    public static int getCoinCount(String uid) {
        return PreferenceManagerLite.getInt("coin_count" + "_" + uid, 0);
    }

    public static int getDefaultMaxAmount() {
        return PreferenceManagerLite.getInt("default_max_amount", 0);
    }

    public static int getFlyEnterRoomMinLevel() {
        return PreferenceManagerLite.getInt("fly_enter_room_min_level", 0);
    }

    public static int getFlyMinLevel() {
        return PreferenceManagerLite.getInt("fly_min_level", 0);
    }

    public static int getFlyScreenLevel() {
        return PreferenceManagerLite.getInt("fly_screen_level", 0);
    }

    public static int getFollowDialogMaxFollowings() {
        return PreferenceManagerLite.getInt("follow_dialog_max_followings", 0);
    }

    public static int getHuabeiLimit() {
        return PreferenceManagerLite.getInt("huabei_limit", 0);
    }

    public static int getJoinReplaceThreshold() {
        return PreferenceManagerLite.getInt("join_replace_threshold", 0);
    }

    /**
     * Defaults to -1 until setMyTabIndex stores an index, so a stored tab 0 is distinguishable
     * from no choice.
     */
    public static int getMyTabIndex() {
        return PreferenceManagerLite.getInt("my_tab_index", -1);
    }

    public static int getMyTaskRewardCount(String uid) {
        return PreferenceManagerLite.getInt("my_task_reward_count" + "_" + uid, 0);
    }

    public static int getNearbyGender() {
        return PreferenceManagerLite.getInt("nearby_gender", 0);
    }

    /**
     * The tip count runs from getPrefFindTalentTipTimes, starting at 0, up to this maximum, which
     * defaults to 3; refreshTalentTipConfig puts the count back to 0 on a new day, while the
     * maximum is left as stored.
     */
    public static int getPrefFindTalentTipMaxTimes() {
        return PreferenceManagerLite.getInt("find_talent_tip_max_times", 3);
    }

    public static int getPrefFindTalentTipTimes() {
        return PreferenceManagerLite.getInt("find_talent_tip_times", 0);
    }

    public static int getProomTaskCount(String uid) {
        return PreferenceManagerLite.getInt("proom_task_count" + "_" + uid, 0);
    }

    /**
     * Defaults to 10 while no interval is stored.
     */
    public static int getRecordFlyInterval() {
        return PreferenceManagerLite.getInt("record_fly_interval", 10);
    }

    /**
     * getResolution, getResolutionSelect and getSelectedResolution all read resolution_select with
     * default 0, so they always return the same value.
     */
    public static int getResolution() {
        return PreferenceManagerLite.getInt("resolution_select", 0);
    }

    public static int getResolutionSelect() {
        return PreferenceManagerLite.getInt("resolution_select", 0);
    }

    public static int getSelectedResolution() {
        return PreferenceManagerLite.getInt("resolution_select", 0);
    }

    /**
     * Shares its key with setTaskTotalNum only in getTaskTotalNum below; this reader uses
     * task_count, which no setter in this class writes.
     */
    public static int getTaskCount(String uid) {
        return PreferenceManagerLite.getInt("task_count" + "_" + uid, 0);
    }

    public static int getTaskTotalNum(String uid) {
        return PreferenceManagerLite.getInt("task_total_num" + "_" + uid, 0);
    }

    public static int getUnfinishedTaskCount(String uid) {
        return PreferenceManagerLite.getInt("unfinished_task_count" + "_" + uid, 0);
    }

    public static int getUnreadNoticeCount(String uid) {
        return PreferenceManagerLite.getInt("unread_notice_count" + "_" + uid, 0);
    }

    public static int getWechatPayLimit() {
        return PreferenceManagerLite.getInt("wechat_pay_limit", 0);
    }

    public static int getWxpayLimit() {
        return PreferenceManagerLite.getInt("wxpay_limit", 0);
    }

    public static int getWxpayMaxAmount() {
        return PreferenceManagerLite.getInt("wxpay_max_amount", 0);
    }

    /**
     * Per-room value: rid "42" reads room_hot_42, the key setRoomHot writes for the same rid.
     */
    public static int getRoomHot(String rid) {
        return PreferenceManagerLite.getInt("room_hot" + "_" + rid, 0);
    }

    /**
     * Same key and default as getAwardCount, so the two always return the same number for one uid.
     */
    public static int readAwardCount(String uid) {
        return PreferenceManagerLite.getInt("award_count" + "_" + uid, 0);
    }

    /**
     * Reads proom_task_count with the uid appended, the same key as getProomTaskCount, despite the
     * different name.
     */
    public static int readProomAwardCount(String uid) {
        return PreferenceManagerLite.getInt("proom_task_count" + "_" + uid, 0);
    }

    /**
     * Holds the wall-clock milliseconds saveRemindDate stored; 0 while nothing has been saved,
     * which is earlier than any stored time.
     */
    public static long getLastRemindDate() {
        return PreferenceManagerLite.getLong("last_remind_date", 0L);
    }

    /**
     * A long with default 3000 while nothing is stored.
     */
    public static long getWatchMessageDelay() {
        return PreferenceManagerLite.getLong("watch_message_delay", 3000L);
    }

    /**
     * String readers pass no default, so what a never-stored key yields is decided by
     * PreferenceManagerLite.getStringValue; callers that need text should test it the way
     * getJoinFromText does with TextUtils.isEmpty, which covers null and empty alike.
     */
    public static String getAnnouncementForbiddenTip() {
        return PreferenceManagerLite.getStringValue("announcement_forbidden_tip");
    }

    public static String getCommentAreaBlockList() {
        return PreferenceManagerLite.getStringValue("comment_area_block_list");
    }

    public static String getCouponAmount() {
        return PreferenceManagerLite.getStringValue("coupon_amount");
    }

    public static String getCouponHeaderText() {
        return PreferenceManagerLite.getStringValue("coupon_header_text");
    }

    public static String getDefaultVerifiedDes() {
        return PreferenceManagerLite.getStringValue("default_verified_des");
    }

    public static String getEquipmentHowToGetTitle() {
        return PreferenceManagerLite.getStringValue("equipment_how_to_get_title");
    }

    public static String getEquipmentHowToGetUrl() {
        return PreferenceManagerLite.getStringValue("equipment_how_to_get_url");
    }

    /**
     * Returned as the stored text; this class does not parse it, so malformed JSON reaches the
     * caller unchanged.
     */
    public static String getFullScreenJson() {
        return PreferenceManagerLite.getStringValue("full_screen_json");
    }

    public static String getH5WhiteBlackConfig() {
        return PreferenceManagerLite.getStringValue("h5_white_black_config");
    }

    public static String getLinkNoticeInfo() {
        return PreferenceManagerLite.getStringValue("link_notice_info");
    }

    public static String getNewAnchorGuide() {
        return PreferenceManagerLite.getStringValue("new_anchor_guide");
    }

    public static String getNewAnchorGuideJson() {
        return PreferenceManagerLite.getStringValue("new_anchor_guide_json");
    }

    public static String getNonVipTips() {
        return PreferenceManagerLite.getStringValue("non_vip_tips");
    }

    public static String getPendingInputText() {
        return PreferenceManagerLite.getStringValue("pending_input_text");
    }

    /**
     * The type is appended after an underscore, for example type "gift" reads pop_tips_text_gift;
     * each type has its own text.
     */
    public static String getPopTipsText(String type) {
        return PreferenceManagerLite.getStringValue("pop_tips_text" + "_" + type);
    }

    /**
     * The user ids of found-talent tips shown so far; updateTalentUids copies this value into
     * talent_uids.
     */
    public static String getPrefFindTalentTipUserIds() {
        return PreferenceManagerLite.getStringValue("find_talent_tip_user_ids");
    }

    public static String getPrepareLiveTipMsg() {
        return PreferenceManagerLite.getStringValue("prepare_live_tip_msg");
    }

    public static String getProgramPriceJson() {
        return PreferenceManagerLite.getStringValue("program_price_json");
    }

    public static String getProomNameTips() {
        return PreferenceManagerLite.getStringValue("proom_name_tips");
    }

    public static String getProomShortcuts() {
        return PreferenceManagerLite.getStringValue("proom_shortcuts");
    }

    /**
     * Holds what updateTalentUids last copied from the found-talent user ids.
     */
    public static String getTalentUids() {
        return PreferenceManagerLite.getStringValue("talent_uids");
    }

    /** The anchor's task progress the task page stored (setTaskAnchorProgress), a fraction such as "0.45". */
    public static String getTaskProgressText(String uid) {
        return PreferenceManagerLite.getStringValue("task_anchor_progress" + "_" + uid);
    }

    /**
     * Separate from getPrepareLiveTipMsg: this reads prepare_live_tips_text, the other reads
     * prepare_live_tip_msg.
     */
    public static String getPrepareLiveTipsText() {
        return PreferenceManagerLite.getStringValue("prepare_live_tips_text");
    }

    /**
     * Each writer stores its argument under one fixed key; where a reader uses the same key the
     * value is read back, so setAtmosphereEnabled(false) makes isAtmosphereEnabled return false
     * instead of its default true.
     */
    public static void setAtmosphereEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("live_atmosphere_enabled", v);
    }

    public static void setAutoReconnectEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("live_auto_reconnect", v);
    }

    public static void setBackgroundPlayEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("background_play_enabled", v);
    }

    public static void setBitmapMonitorEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("bitmap_monitor_enabled", v);
    }

    public static void setBitrateAdaptEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("bitrate_adapt_enabled", v);
    }

    public static void setCameraEffectOn(boolean v) {
        PreferenceManagerLite.putBoolean("camera_effect_on", v);
    }

    public static void setCommentAreaAllBlocked(boolean v) {
        PreferenceManagerLite.putBoolean("comment_area_all_blocked", v);
    }

    /**
     * The list is stored as one string, exactly as given; any splitting or parsing is left to the
     * reader of getCommentAreaBlockList.
     */
    public static void setCommentAreaBlockList(String v) {
        PreferenceManagerLite.putString("comment_area_block_list", v);
    }

    public static void setFirstChargeGuideShown(boolean v) {
        PreferenceManagerLite.putBoolean("first_charge_guide_shown", v);
    }

    public static void setFirstVisitMyTask(boolean v) {
        PreferenceManagerLite.putBoolean("first_visit_my_task", v);
    }

    public static void setFlyCommentHintShown(boolean v) {
        PreferenceManagerLite.putBoolean("fly_comment_hint_shown", v);
    }

    public static void setFlyFreeTipShown(boolean v) {
        PreferenceManagerLite.putBoolean("fly_free_tip_shown", v);
    }

    public static void setFrontCamera(boolean v) {
        PreferenceManagerLite.putBoolean("live_front_camera", v);
    }

    public static void setGuessClicked(boolean v) {
        PreferenceManagerLite.putBoolean("guess_clicked", v);
    }

    public static void setGuessDialogShown(boolean v) {
        PreferenceManagerLite.putBoolean("guess_dialog_shown", v);
    }

    public static void setGuessGuideShown(boolean v) {
        PreferenceManagerLite.putBoolean("guess_guide_shown", v);
    }

    public static void setGuessShown(boolean v) {
        PreferenceManagerLite.putBoolean("guess_shown", v);
    }

    public static void setHardwareDecodeEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("live_hardware_decode", v);
    }

    public static void setHevcEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("live_hevc_enabled", v);
    }

    public static void setHighFrameEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("live_high_frame", v);
    }

    /**
     * onLiveDestroy stores false under this key again when a live ends, so a true stored here
     * lasts only until then.
     */
    public static void setHostOnline(boolean v) {
        PreferenceManagerLite.putBoolean("live_host_online", v);
    }

    public static void setImMessengerSetByUser(boolean v) {
        PreferenceManagerLite.putBoolean("im_messenger_set_by_user", v);
    }

    public static void setLiveExtraSwitchOn(boolean v) {
        PreferenceManagerLite.putBoolean("live_extra_switch", v);
    }

    public static void setLiveGuideShown(boolean v) {
        PreferenceManagerLite.putBoolean("live_guide_shown", v);
    }

    public static void setLowFrameEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("live_low_frame", v);
    }

    public static void setMissionFinished(boolean v) {
        PreferenceManagerLite.putBoolean("mission_finished", v);
    }

    public static void setMissionRewardPending(boolean v) {
        PreferenceManagerLite.putBoolean("mission_reward_pending", v);
    }

    public static void setMissionSceneUid(String v) {
        PreferenceManagerLite.putString("mission_scene_uid", v);
    }

    public static void setMyTabIndex(int v) {
        PreferenceManagerLite.putInt("my_tab_index", v);
    }

    public static void setNearbyGender(int v) {
        PreferenceManagerLite.putInt("nearby_gender", v);
    }

    public static void setNewAnchorGuide(String v) {
        PreferenceManagerLite.putString("new_anchor_guide", v);
    }

    public static void setNewAnchorGuideJson(String v) {
        PreferenceManagerLite.putString("new_anchor_guide_json", v);
    }

    /**
     * Cleared by onLiveDestroy through removePref, so the pending comment does not carry over into
     * the next live.
     */
    public static void setPendingInputText(String v) {
        PreferenceManagerLite.putString("pending_input_text", v);
    }

    public static void setPicWallEdited(boolean v) {
        PreferenceManagerLite.putBoolean("pic_wall_edited", v);
    }

    public static void setPicWallPendingSync(boolean v) {
        PreferenceManagerLite.putBoolean("pic_wall_pending_sync", v);
    }

    /**
     * The counter compared against getPrefFindTalentTipMaxTimes; refreshTalentTipConfig writes 0
     * here when the day changes.
     */
    public static void setPrefFindTalentTipTimes(int v) {
        PreferenceManagerLite.putInt("find_talent_tip_times", v);
    }

    public static void setPresetConfig(String v) {
        PreferenceManagerLite.putString("preset_config", v);
    }

    public static void setPrimaryModeEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("primary_mode_enabled", v);
    }

    public static void setPrivacyAgreed(boolean v) {
        PreferenceManagerLite.putBoolean("privacy_agreed", v);
    }

    public static void setProomShortcuts(String v) {
        PreferenceManagerLite.putString("proom_shortcuts", v);
    }

    public static void setPushAlertEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("push_alert_enabled", v);
    }

    public static void setSecondAwardTipPending(boolean v) {
        PreferenceManagerLite.putBoolean("second_award_tip_pending", v);
    }

    public static void setSecondaryModeEnabled(boolean v) {
        PreferenceManagerLite.putBoolean("secondary_mode_enabled", v);
    }

    public static void setShowLinkNotice(boolean v) {
        PreferenceManagerLite.putBoolean("show_link_notice", v);
    }

    /**
     * Writes through the public key constants, so a text stored by setShowLiveTipMsg below is the
     * one getPrepareLiveTipMsg returns.
     */
    public static void setShowLinkTipMsg(String v) {
        PreferenceManagerLite.putString(KEY_SHOW_LINK_TIP, v);
    }

    public static void setShowLiveTipMsg(String v) {
        PreferenceManagerLite.putString(KEY_SHOW_LIVE_TIP, v);
    }

    public static void setShowMoreTips(boolean v) {
        PreferenceManagerLite.putBoolean("show_more_tips", v);
    }

    public static void setShowPrepareLiveTip(boolean v) {
        PreferenceManagerLite.putBoolean("show_prepare_live_tip", v);
    }

    public static void setStorePraisePushBean(String v) {
        PreferenceManagerLite.putString("store_praise_push_bean", v);
    }

    public static void setStoreSchemeInfo(String v) {
        PreferenceManagerLite.putString("store_scheme_info", v);
    }

    public static void setTestSwitchOn(boolean v) {
        PreferenceManagerLite.putBoolean("test_switch", v);
    }

    public static void setTestToggleOn(boolean v) {
        PreferenceManagerLite.putBoolean("test_toggle", v);
    }

    public static void setVoiceRoomTipMsg(String v) {
        PreferenceManagerLite.putString(KEY_VOICE_ROOM_TIP, v);
    }

    /**
     * Per-user writers append an underscore and the uid the same way the per-user readers do, so a
     * reader finds the value only when given the same uid string.
     */
    public static void setRewardTabNum(String uid, int v) {
        PreferenceManagerLite.putInt("reward_tab_num" + "_" + uid, v);
    }

    public static void setRoomHot(String rid, int v) {
        PreferenceManagerLite.putInt("room_hot" + "_" + rid, v);
    }

    public static void setTaskAnchorNum(String uid, int v) {
        PreferenceManagerLite.putInt("task_anchor_num" + "_" + uid, v);
    }

    /**
     * The string read back by getTaskProgressText; setTaskProgress writes an int under
     * task_progress instead, so the two progress values are kept apart.
     */
    public static void setTaskAnchorProgress(String uid, String v) {
        PreferenceManagerLite.putString("task_anchor_progress" + "_" + uid, v);
    }

    public static void setTaskInfo(String uid, String v) {
        PreferenceManagerLite.putString("task_info" + "_" + uid, v);
    }

    public static void setTaskProgress(String uid, int v) {
        PreferenceManagerLite.putInt("task_progress" + "_" + uid, v);
    }

    /**
     * Writes the key getTaskTotalNum reads for the same uid.
     */
    public static void setTaskTotalNum(String uid, int v) {
        PreferenceManagerLite.putInt("task_total_num" + "_" + uid, v);
    }

    public static void setPrepareLiveMultiCover(boolean v) {
        PreferenceManagerLite.putBoolean("prepare_live_multi_cover", v);
    }

    public static void setShowPrepareLiveTips(boolean v) {
        PreferenceManagerLite.putBoolean("show_prepare_live_tips", v);
    }

    /**
     * These no-argument markers store true only, turning a first-time guide or tip into shown for
     * every later read through this class.
     */
    public static void setBeautyGuideShown() {
        PreferenceManagerLite.putBoolean("beauty_guide_shown", true);
    }

    public static void setFirstAwardTipShown() {
        PreferenceManagerLite.putBoolean("first_award_tip_shown", true);
    }

    public static void setGameGuideShown() {
        PreferenceManagerLite.putBoolean("game_guide_shown", true);
    }

    public static void setMiddleGuideShown() {
        PreferenceManagerLite.putBoolean("middle_guide_shown", true);
    }

    public static void setMyTabTipShown() {
        PreferenceManagerLite.putBoolean("my_tab_tip_shown", true);
    }

    public static void setOnlineAlertShown() {
        PreferenceManagerLite.putBoolean("online_alert_shown", true);
    }

    public static void setRightGuideShown() {
        PreferenceManagerLite.putBoolean("right_guide_shown", true);
    }

    public static void setSendTogetherConfirmShown() {
        PreferenceManagerLite.putBoolean("send_together_confirm_shown", true);
    }

    /**
     * Stores the key isTaskTipShown reads, despite the mark prefix in place of set.
     */
    public static void markTaskTipShown() {
        PreferenceManagerLite.putBoolean("task_tip_shown", true);
    }

    /** Whether the live countdown shows first when the anchor starts (the settings' choice). */
    public static boolean isCountdownEnabled() {
        // One global key with default false, separate from the per-room keys of the overload
        // below.
        return PreferenceManagerLite.getBoolean("live_countdown_enabled", false);
    }

    /** Whether the comment countdown runs in this room (off once the anchor ended it there). */
    public static boolean isCountdownEnabled(String liveId, String authorId) {
        // The key is live_countdown_enabled_ then liveId, an underscore and authorId, for example
        // live 42 and author 7 give live_countdown_enabled_42_7; swapping the arguments reads
        // another key. Default true, so a room with nothing stored reads as running.
        return PreferenceManagerLite.getBoolean("live_countdown_enabled_" + liveId + "_" + authorId, true);
    }

    /**
     * The text after a newcomer's name in the chat: the cloud config "join_from_text" maps a
     * join source (the new one first, then the old one) to its text, where "{distance}" stands for
     * the distance. Empty when the source has no text.
     */
    public static String getJoinFromText(Object joinFrom, Object newJoinFrom, Object distance, Object status, Object relateType) {
        // No stored mapping means no text: return empty at once rather than parse.
        String json = PreferenceManagerLite.getStringValue("join_from_text");
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject config = new JSONObject(json);
            // String.valueOf turns the source into the lookup key, so 5 gives "5" and null gives
            // "null"; optString yields an empty string for a missing key, which sends control to
            // the fallback.
            String text = config.optString(String.valueOf(newJoinFrom));
            if (TextUtils.isEmpty(text)) {
                // Falls back to the old join source only when the new one has no entry or an empty
                // one.
                text = config.optString(String.valueOf(joinFrom));
            }
            // With config {"3":"from {distance}"}, newJoinFrom 5 having no entry, joinFrom 3 and
            // distance "1.2km", the result is "from 1.2km"; String.replace swaps every occurrence,
            // and a null distance turns the placeholder into nothing. If neither source has an
            // entry, the empty text passes through unchanged.
            return text.replace("{distance}", distance == null ? "" : String.valueOf(distance));
        } catch (Exception e) {
            return "";
        }
    }

    /** The VIP levels the cloud control sent ("vip_list"). */
    public static ArrayList<VipBean> getVipList() {
        // Parses the stored vip_list text as an array of VipBean through JSONUtils.fromJsonArray.
        List<VipBean> list = JSONUtils.fromJsonArray(VipBean[].class, PreferenceManagerLite.getStringValue("vip_list"));
        // Copies the result into a new ArrayList to return the declared type, so changes a caller
        // makes touch only its own copy.
        return new ArrayList<>(list);
    }

    /** The state of the privacy dialog when it was last closed: 1 agreed, 0 refused, -1 never shown. */
    public static int getPrivacyDialogLastState() {
        // Defaults to -1 while nothing is stored under privacy_dialog_last_state.
        return PreferenceManagerLite.getInt("privacy_dialog_last_state", -1);
    }

    /** Forgets the pending comment and the host's online state when a live ends. */
    public static void onLiveDestroy() {
        // Removes the key rather than storing an empty string, so the next getPendingInputText
        // returns what a never-stored key yields.
        PreferenceManagerLite.removePref("pending_input_text");
        // Resets the value setHostOnline stores, so a live that ended does not leave the host
        // marked online.
        PreferenceManagerLite.putBoolean("live_host_online", false);
    }

    public static void clearNewAnchorGuide() {
        // Removing the guide text makes shouldShowNewAnchorGuide return false even while the guide
        // switch stays on.
        PreferenceManagerLite.removePref("new_anchor_guide");
    }

    /** The new-anchor guide shows while it is on and has something to show. */
    public static boolean shouldShowNewAnchorGuide() {
        // Both must hold: with the switch on but the text cleared, or text stored but the switch
        // off, the guide does not show.
        return isNewAnchorGuideOn() && !TextUtils.isEmpty(getNewAnchorGuide());
    }

    public static void saveRemindDate() {
        // Stores the current wall-clock time in milliseconds, the value getLastRemindDate returns
        // later.
        PreferenceManagerLite.putLong("last_remind_date", System.currentTimeMillis());
    }

    /** Remembers the last user reminded of a notice. */
    public static void saveUserId(String uid) {
        PreferenceManagerLite.putString("last_notice_user_id", uid);
    }

    /** Keeps the found-talent users shown so far as the talent users. */
    public static void updateTalentUids() {
        // Overwrites talent_uids with the whole current found-talent id string, so getTalentUids
        // then returns that same text.
        PreferenceManagerLite.putString("talent_uids", getPrefFindTalentTipUserIds());
    }

    /** A new day starts the found-talent tips from zero again. */
    public static void refreshTalentTipConfig() {
        Calendar c = Calendar.getInstance();
        // Combines year and day of year into one number, for example day 45 of year Y gives Y*1000
        // + 45; days of the year stay below 1000, so two different days never give the same
        // number.
        int today = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
        // The stored day defaults to 0, which no real day number equals, so the first call ever
        // always resets.
        if (PreferenceManagerLite.getInt("find_talent_tip_day", 0) != today) {
            // Stores the new day first, so later calls on the same day keep the count instead of
            // resetting it again.
            PreferenceManagerLite.putInt("find_talent_tip_day", today);
            // Only the counter is reset; the user ids seen and the maximum stay as they were.
            PreferenceManagerLite.putInt("find_talent_tip_times", 0);
        }
    }
}

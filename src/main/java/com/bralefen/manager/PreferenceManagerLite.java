/*
 * Stores app settings as key-value pairs in the store that getPreferences returns, fetched again
 * on every call from AppEnvLite.getContext(). The generic put/get methods for int, long and float
 * write the number as its decimal string and parse it back when reading. If the stored value has
 * another type, they fall back to the store's typed accessor; booleans are stored natively. The
 * named accessors wrap these with a fixed key and default, and several append
 * UserUtilsLite.getUserId() or today's date to the key, so the value read depends on that id or
 * date at call time. Static fields cache the hard-decode choice and the last non-empty operator
 * and phone number.
 */
package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Static key-value store over the app's default preferences. Every accessor gets a null store when
 * AppEnvLite.getContext() is null; writes then do nothing and reads return the caller's default.
 */
public class PreferenceManagerLite {
	public static int getDefaultCount() {
		return 8;
	}

	public static boolean isFeatureDisabled() {
		return false;
	}

	public static boolean isMediapipe3dfaceuEnabled() {
		// Needs both API 28 or newer and a stored int of exactly 1; a missing key (read as 0) or
		// any other number, e.g. 2, gives false.
		return Build.VERSION.SDK_INT >= 28 && getInt("mediapipe_3dfaceu", 0) == 1;
	}

	/**
	 * Returns null only for a null context. Otherwise it passes HJMMKVManager a store name and the
	 * file name Android uses for a package's default preferences (package name plus
	 * "_preferences").
	 */
	public static SharedPreferences getPreferences(Context context) {
		if (context == null) {
			return null;
		}
		return HJMMKVManager.getPreference(context, "default_preferences",
				context.getPackageName() + "_preferences");
	}

	/**
	 * hardDecodeChecked tells whether hardDecodeEnabled holds a loaded value;
	 * isPlayerHardDecodeCached sets both, and setPlayerHardDecode clears the flag so the next
	 * cached read reloads.
	 */
	private static boolean hardDecodeChecked = false;
	private static boolean hardDecodeEnabled;

	/**
	 * Deletes the key whatever type its value has, so containsKey afterwards returns false; does
	 * nothing when there is no store.
	 */
	public static void removePref(String pref) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return;
		}
		SharedPreferences.Editor edit = p.edit();
		edit.remove(pref);
		edit.commit();
	}

	public static void putInt(String name, int value) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return;
		}
		Editor edit = p.edit();
		// The number is kept as its decimal string, which getInt parses back; the catch writes a
		// native int only if putString throws.
		try {
			edit.putString(name, String.valueOf(value));
		} catch (Exception e) {
			edit.putInt(name, value);
		}
		edit.commit();
	}

	public static int getInt(String name, int default_value) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return default_value;
		}
		Integer ret = default_value;
		String def = null;
		// putInt writes strings, so a string is tried first; a value held as a native int makes
		// getString throw, and the catch then reads it with getInt, keeping default_value if that
		// also fails.
		try {
			def = p.getString(name, def);
		} catch (Exception e) {
			try {
				ret = p.getInt(name, ret);
			} catch (Exception e1) {

			}
			return ret;
		}
		// A missing key leaves def null and returns the default without parsing.
		if (def == null) {
			return default_value;
		}
		// Example: a stored "42" returns 42, while "4.2", "abc" or "3000000000" (beyond int range)
		// fail to parse and return default_value.
		try {
			ret = Integer.valueOf(def);
		} catch (NumberFormatException except) {
			return default_value;
		}
		return ret;
	}

	public static void putLong(String name, long value) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return;
		}
		Editor edit = p.edit();
		// Same string-first scheme as putInt, so getLong can parse the value back.
		try {
			edit.putString(name, String.valueOf(value));
		} catch (Exception e) {
			edit.putLong(name, value);
		}
		edit.commit();
	}

	public static long getLong(String name, long default_value) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return default_value;
		}
		Long ret = 0l;
		String def = null;
		// Follows getInt's scheme, but the getLong fallback sits outside any try, so a value of
		// some third type throws to the caller here.
		try {
			def = p.getString(name, def);
		} catch (Exception e) {
			ret = p.getLong(name, default_value);
			return ret;
		}
		if (def == null) {
			return default_value;
		}
		// A stored "1700000000000" parses to that long; a non-number prints its stack trace and
		// gives default_value.
		try {
			ret = Long.valueOf(def);
		} catch (NumberFormatException except) {
			except.printStackTrace();
			return default_value;
		}
		return ret;
	}

	public static void putFloat(String name, float value) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return;
		}
		Editor edit = p.edit();
		// String.valueOf(0.5f) stores "0.5", which getFloat parses back to the same float.
		try {
			edit.putString(name, String.valueOf(value));
		} catch (Exception e) {
			edit.putFloat(name, value);
		}
		edit.commit();
	}

	public static float getFloat(String name, float default_value) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return default_value;
		}
		Float ret = default_value;
		String def = null;
		// Same as getInt: the string is tried first, the native float is read only if that throws,
		// and a second failure keeps default_value.
		try {
			def = p.getString(name, def);
		} catch (Exception e) {
			try {
				ret = p.getFloat(name, default_value);
			} catch (Exception e1) {

			}
			return ret;
		}
		if (def == null) {
			return default_value;
		}
		// Float.valueOf accepts forms such as "0.5", "1e3" or "NaN"; text like "abc" returns
		// default_value.
		try {
			ret = Float.valueOf(def);
		} catch (NumberFormatException except) {
			return default_value;
		}
		return ret;
	}

	public static void putBoolean(String name, boolean value) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return;
		}
		Editor edit = p.edit();
		// Booleans are stored natively with no string form, so a key written here must be read
		// with getBoolean.
		edit.putBoolean(name, value);
		edit.commit();
	}

	public static boolean getBoolean(String name, boolean def_value) {
		// The whole read is inside the try, so a key holding another type, such as a string from
		// putString, returns def_value instead of throwing.
		try {
			SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
			if (p == null) {
				return def_value;
			}
			return p.getBoolean(name, def_value);
		} catch (Exception e) {
			return def_value;
		}
	}

	public static void setPlayInListGuideShow(int cur) {
		// The key ends with the current yyyy-MM-dd date, so the count starts again from 0 each
		// calendar day. It is also kept apart per UserUtilsLite.getUserId() value.
		String dateTimeSimple = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
		PreferenceManagerLite.putInt("play_in_list_guide_show_" + UserUtilsLite.getUserId() + dateTimeSimple, cur);
	}

	/**
	 * Must build the key exactly as setPlayInListGuideShow does; once the date changes, this reads
	 * 0 until the count is set again.
	 */
	public static int getPlayInListGuideShow() {
		String dateTimeSimple = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
		return getInt("play_in_list_guide_show_" + UserUtilsLite.getUserId() + dateTimeSimple, 0);
	}

	public static void setChildModeDisplay(String display){
		PreferenceManagerLite.putString("ChildModeDisplay", display);
	}

	public static String getChildModeDisplay() {
		return PreferenceManagerLite.getStringValue("ChildModeDisplay");
	}

    /**
     * Three separate commits: a read between them can see the new minute alongside the old start
     * and end strings.
     */
    public static void setChildModeLock(int lockMinute, String lockTimeStart, String lockTimeEnd) {
        PreferenceManagerLite.putInt("ChildModeLockMinute", lockMinute);
        PreferenceManagerLite.putString("ChildModeLockStart", lockTimeStart);
        PreferenceManagerLite.putString("ChildModeLockEnd", lockTimeEnd);
    }

    public static int getChildModeLockMinute(int def) {
        return PreferenceManagerLite.getInt("ChildModeLockMinute", def);
    }

    public static void setChildModeLockTimeContent(String value) {
        PreferenceManagerLite.putString("child_mode_lock_time_content", value);
    }

    public static String getChildModeLockTimeContent() {
        return PreferenceManagerLite.getStringValue("child_mode_lock_time_content");
    }

    public static void setChildModeDelayTimeContent(String value) {
        PreferenceManagerLite.putString("child_mode_delay_time_content", value);
    }

    public static String getChildModeDelayTimeContent() {
        return PreferenceManagerLite.getStringValue("child_mode_delay_time_content");
    }

    public static String getChildModeLockStart() {
        return PreferenceManagerLite.getStringValue("ChildModeLockStart");
    }

    public static String getChildModeLockEnd() {
        return PreferenceManagerLite.getStringValue("ChildModeLockEnd");
    }

    /**
     * These keys end with UserUtilsLite.getUserId(), so each value of it has its own child mode flag and
     * password.
     */
    private static String getChildModeEnableKey() {
        return "child_mode_enable_" + UserUtilsLite.getUserId();
    }

    /**
     * Both child-mode keys carry the user id, so a password saved for one id is not seen after the
     * id changes.
     */
    private static String getChildModePwdKey() {
        return "child_mode_pwd_" + UserUtilsLite.getUserId();
    }

    /**
     * The flag is committed synchronously while setChildModePwd uses apply; isChildModeEnabled
     * needs both values.
     */
    public static void setChildModeEnable(boolean enable) {
        PreferenceManagerLite.putBoolean(getChildModeEnableKey(), enable);
    }

    /**
     * apply queues the write and returns without waiting for it to be saved.
     */
    public static void setChildModePwd(String pwd) {
        PreferenceManagerLite.putStringAsync(getChildModePwdKey(), pwd);
    }

    /**
     * True only when this id's flag is true and its stored password is non-empty; for example, a
     * true flag with no password gives false.
     */
    public static boolean isChildModeEnabled() {
        return PreferenceManagerLite.getBoolean(getChildModeEnableKey(), false)
                && !TextUtils.isEmpty(getChildModePwd());
    }

    public static String getChildModePwd() {
        return PreferenceManagerLite.getStringValue(getChildModePwdKey());
    }

    /**
     * Stores false, so a read of "first_launch_no_version" with any default now returns false.
     */
    public static void resetFirstLaunchNoVersion() {
        putBoolean("first_launch_no_version", false);
    }

    public static void setEverAutoJumpIntoLiving(boolean value) {
        PreferenceManagerLite.putBoolean("ever_auto_jump_into_living", value);
    }

    public static boolean isEverAutoJumpIntoLiving() {
        return PreferenceManagerLite.getBoolean("ever_auto_jump_into_living", false);
    }

    public static void setShowedGroupChatNewFeatureTip() {
        putBoolean("showed_group_chat_new_feature_tip", true);
    }

    public static boolean isShowedGroupChatNewFeatureTip() {
        return getBoolean("showed_group_chat_new_feature_tip", false);
    }

    public static void setShowedGroupChatDiceShake() {
        putBoolean("showed_group_chat_dice_shake", true);
    }

    public static boolean isShowedGroupChatDiceShake() {
        return getBoolean("showed_group_chat_dice_shake", false);
    }

    /**
     * Stores false, the opposite of the getter's default of true, so after this call
     * isShowDynamicPublishVoiceTip returns false.
     */
    public static void setDynamicPublishVoiceTipShowed() {
        putBoolean("dynamic_publish_voice_tip", false);
    }

    public static boolean isShowDynamicPublishVoiceTip() {
        return getBoolean("dynamic_publish_voice_tip", true);
    }

	/**
	 * commit writes synchronously; use putStringAsync to avoid waiting for the save.
	 */
	public static void putString(String name, String value) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return;
		}
		Editor edit = p.edit();
		edit.putString(name, value);
		edit.commit();
	}

	/**
	 * Same write as putString, but apply returns before the value is saved.
	 */
	public static void putStringAsync(String name, String value) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return;
		}
		Editor edit = p.edit();
		edit.putString(name, value);
		edit.apply();
	}

	/**
	 * Returns def, which may be null, both when there is no store and when the key is absent.
	 */
	public static String getStringOrDefault(String key, String def) {
		SharedPreferences p = getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return def;
		}
		return p.getString(key, def);
	}

	/**
	 * Gives "" both when there is no store and when the key is missing, so callers test with
	 * TextUtils.isEmpty and not for null.
	 */
	public static String getStringValue(String key) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p == null) {
			return "";
		}
		return p.getString(key, "");
	}

	/**
	 * Reports false when there is no store, the same as for a missing key.
	 */
	public static boolean containsKey(String key) {
		SharedPreferences p = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
		if (p != null) {
			return p.contains(key);
		}
		return false;
	}

	public static final boolean isFirstAutoLocateCity() {
		return getBoolean("key_is_firt_auto_locate_city", true);
	}

	public static final void setKeyIsFirstAutoLocateCity(boolean isFirst) {
		putBoolean("key_is_firt_auto_locate_city", isFirst);
	}

	/**
	 * Uses a null default, so callers can tell a missing city (null) from a stored empty one,
	 * unlike getStringValue's "".
	 */
	public static final String getLastAutoLocationCity() {
		return getStringOrDefault("key_last_auto_location_city", null);
	}

	public static final void setLastAutoLocationCity(String city) {
		putString("key_last_auto_location_city", city);
	}

	public static final boolean isNeedToastScrollToGuessYouLike() {
		return getBoolean("key_is_need_toast_scroll_to_guess_you_like", true);
	}

	public static final void setKeyIsNeedToastScrollToGuessYouLike(boolean isNeedToast) {
		putBoolean("key_is_need_toast_scroll_to_guess_you_like", isNeedToast);
	}

	public static final boolean isUseGpsCity() {
		return getBoolean("key_use_gps_city", true);
	}

	public static final void setUseGpsCity(boolean useGps) {
		putBoolean("key_use_gps_city", useGps);
	}

	public static final boolean isClickedAndSelectedCity() {
		return getBoolean("key_is_clicked_and_selected_city", false);
	}

	public static final void setKeyIsClickedAndSelectedCity(boolean isClicked) {
		putBoolean("key_is_clicked_and_selected_city", isClicked);
	}

	public static final boolean isEverShowRecommendFocus() {
		return getBoolean("key_is_ever_show_recommend_focus", false);
	}

	public static final void setKeyIsEverShowRecommendFocus(boolean isEverShow) {
		putBoolean("key_is_ever_show_recommend_focus", isEverShow);
	}

	public static boolean isLast7DaysConsumeUser() {
		return getBoolean("last7DaysConsumeUser", false);
	}

	public static void setLast7DaysConsumeUser(boolean _last7DaysConsumeUser) {
		putBoolean("last7DaysConsumeUser", _last7DaysConsumeUser);
	}

	public static boolean isRomoteBuguangStatus() {
		return getBoolean("romote_buguang_status", false);
	}

	public static void setRomoteBuguangStatus(boolean _status) {
		putBoolean("romote_buguang_status", _status);
	}

	public static boolean isRomoteDanceeffectStatus() {
		return getBoolean("romote_danceeffect_status", false);
	}

	public static void setRomoteDanceeffectStatus(boolean _status) {
		putBoolean("romote_danceeffect_status", _status);
	}

	public static boolean isRomoteMagiclightStatus() {
		return getBoolean("romote_magiclight_status", false);
	}

	public static void setRomoteMagiclightStatus(boolean _status) {
		putBoolean("romote_magiclight_status", _status);
	}

	/**
	 * Returns -1 while nothing has been stored.
	 */
	public static int getMagcilightSelectIndex() {
		return getInt("magcilight_select_index", -1);
	}

	public static void setMagcilightSelectIndex(int _index) {
		putInt("magcilight_select_index", _index);
	}

	public static int getBandstandVoiceConfig() {
		return getInt("bandstand_voice_config", -1);
	}

	public static void setBandstandVoiceConfig(int _index) {
		putInt("bandstand_voice_config", _index);
	}

	public static boolean isSettingImMessenger() {
		return getBoolean("setting_im_messenger", false);
	}

	public static void setSettingImMessenger(boolean _status) {
		putBoolean("setting_im_messenger", _status);
	}

	public static long getAgoraGameGuideTipsEndTime() {
		return getLong("agora_game_guide_tips_endtime", 0);
	}

	public static void setAgoraGameGuideTipsEndTime(long endTime) {
		putLong("agora_game_guide_tips_endtime", endTime);
	}

	public static int getAgoraGameGuideTipsLimit() {
		return getInt("agora_game_guide_tips_limit", 0);
	}

	public static void setAgoraGameGuideTipsLimit(int agoraGameGuideTipsLimit) {
		putInt("agora_game_guide_tips_limit", agoraGameGuideTipsLimit);
	}

	public static float getLastBuguangSeek() {
		return getFloat("last_buguang_seek", 0.0f);
	}

	public static void setLastBuguangSeek(float _seek) {
		putFloat("last_buguang_seek", _seek);
	}

	public static boolean isLastBuguangSwitch() {
		return getBoolean("last_buguang_switch", false);
	}

	public static void setLastBuguangSwitch(boolean _switch) {
		putBoolean("last_buguang_switch", _switch);
	}

	public static boolean isAuthenticationsPublicRoom() {
		return getBoolean("authentications_public_room", false);
	}

	public static void setAuthenticationsPublicRoom(boolean isPublicRoom) {
		putBoolean("authentications_public_room", isPublicRoom);
	}

	public static boolean isAuthenticationsShowRoom() {
		return getBoolean("authentications_show_room", false);
	}

	public static void setAuthenticationsShowRoom(boolean isShowRoom) {
		putBoolean("authentications_show_room", isShowRoom);
	}

	public static String getLastStickerCache(boolean flag) {
		// One cache entry per UserUtilsLite.getUserId() value and flag. For example, flag true adds the
		// suffix "_1".
		return getStringValue("last_sticker_cache_" + UserUtilsLite.getUserId() + "_" + (flag ? "1" : "0"));
	}

	/**
	 * The getter, setter and removeLastStickerCache must each build the key the same way, from the
	 * id and the flag suffix.
	 */
	public static void setLastStickerCache(boolean flag, String cache) {
		putString("last_sticker_cache_" + UserUtilsLite.getUserId() + "_" + (flag ? "1" : "0"), cache);
	}

	public static void removeLastStickerCache(boolean flag) {
		removePref("last_sticker_cache_" + UserUtilsLite.getUserId() + "_" + (flag ? "1" : "0"));
	}

	public static int getWatchFeedRecordExp() {
		return getInt("watch_feed_record_exp", 0);
	}

	/**
	 * 取观看过的内容或直播的ID，以#分隔
	 */
	public static String[] getBrowsedLiveRelatedIdArray() {
		// String.split drops trailing empty parts: "a#b#" gives [a, b], "#a" gives ["", a], and
		// "##" gives a zero-length array, which the length check turns into a new empty array.
		String id = getBrowsedLiveRelatedIdList();
		if (TextUtils.isEmpty(id)) {
			return new String[]{};
		}

		String[] ids = id.split("#");
		if (null == ids || ids.length == 0) {
			return new String[]{};
		}
		return ids;
	}

	public static String getBrowsedLiveRelatedIdList() {
		return getStringValue("browsed_live_relatedid_list");
	}

	public static void setBrowsedLiveRelatedIdList(String idList) {
		putString("browsed_live_relatedid_list", idList);
	}

	public static String getUserKnightEverydaySignin() {
		return getStringValue("user_knight_everyday_signin_" + UserUtilsLite.getUserId());
	}

	/**
	 * A null or empty argument is stored as "", so the getter then returns "".
	 */
	public static void setUserKnightEverydaySignin(String uid) {
		putString("user_knight_everyday_signin_" + UserUtilsLite.getUserId(), TextUtils.isEmpty(uid) ? "" : uid);
	}

	public static Map<String, String> getUserRemarkMap() {
		// Always a new mutable map, empty when UserUtilsLite.getUserId() is empty or nothing is stored.
		Map<String, String> map = new HashMap<>();
		if (TextUtils.isEmpty(UserUtilsLite.getUserId())) {
			return map;
		}
		String userRemarkMap = getStringValue("user_remark_map_" + UserUtilsLite.getUserId());
		if (TextUtils.isEmpty(userRemarkMap)) {
			return map;
		}
		// The JSON object's entries are copied into the new HashMap; since the key carries the
		// user id, another id reads another map.
		map.putAll(JSONUtils.fromJson(Map.class, userRemarkMap));
		return map;
	}

	public static void setUserRemarkMap(String string) {
		putString("user_remark_map_" + UserUtilsLite.getUserId(), TextUtils.isEmpty(string) ? "" : string);
	}

	public static boolean isUserRemarkGuide() {
		return getBoolean("user_remark_guide", false);
	}

	public static void setUserRemarkGuide(boolean userRemarkGuide) {
		putBoolean("user_remark_guide", userRemarkGuide);
	}

	/**
	 * 注册uid验证开关，默认关闭
	 */
	public static boolean isUidRegisterInspectionSwitch() {
		return getBoolean("uid_register_inspection_switch", false);
	}

	public static void setUidRegisterInspectionSwitch(boolean uidRegisterInspectionSwitch) {
		putBoolean("uid_register_inspection_switch", uidRegisterInspectionSwitch);
	}

	/**
	 * jsbridge退出直播间的返回超时时间，默认500ms
	 */
	public static int getJsbridgeCloseLiveReturnTimeOut() {
		return getInt("jsbridge_close_live_return_time_out", 500);
	}

	public static void setJsbridgeCloseLiveReturnTimeOut(int jsbridge_close_live_return_time_out) {
		putInt("jsbridge_close_live_return_time_out", jsbridge_close_live_return_time_out);
	}

	/**
	 * jsbridge退出主播间，默认false
	 */
	public static boolean isJsbridgeCloseLiveSwitch() {
		return getBoolean("jsbridge_close_live_switch", false);
	}

	public static void setJsbridgeCloseLiveSwitch(boolean jsbridge_close_live_switch) {
		putBoolean("jsbridge_close_live_switch", jsbridge_close_live_switch);
	}

	/**
	 * jsbridge退出主播主页面，默认false
	 */
	public static boolean isJsbridgeCloseLiveHostSwitch() {
		return getBoolean("jsbridge_close_live_host_switch", false);
	}

	public static void setJsbridgeCloseLiveHostSwitch(boolean jsbridge_close_live_host_switch) {
		putBoolean("jsbridge_close_live_host_switch", jsbridge_close_live_host_switch);
	}

	/**
	 * jsbridge退出主播主页面的返回超时时间，默认500ms
	 */
	public static int getJsbridgeCloseLiveHostReturnTimeOut() {
		return getInt("jsbridge_close_live_host_return_time_out", 500);
	}

	public static void setJsbridgeCloseLiveHostReturnTimeOut(int jsbridge_close_live_host_return_time_out) {
		putInt("jsbridge_close_live_host_return_time_out", jsbridge_close_live_host_return_time_out);
	}

	public static String getChatGptResConfigNeedProcess() {
		return PreferenceManagerLite.getStringValue("chatgpt_res_config_need_process");
	}

	public static void setChatGptResConfigFolderPath(String local_chatgpt_res_config_folder_path) {
		PreferenceManagerLite.putString("chatgpt_res_config_folder_path", local_chatgpt_res_config_folder_path);
	}

	public static String getSkinConfig() {
		return PreferenceManagerLite.getStringValue("skin_config");
	}

	public static void setSkinConfig(String config) {
		PreferenceManagerLite.putString("skin_config", config);
	}

	public static String getSkinConfigColorsJson() {
		return PreferenceManagerLite.getStringValue("skin_config_colors_json");
	}

	public static void setSkinConfigColorsJson(String json) {
		PreferenceManagerLite.putString("skin_config_colors_json", json);
	}

	public static boolean isSkinConfigIsEffective() {
		return PreferenceManagerLite.getBoolean("skin_config_is_effective", false);
	}

	public static void setSkinConfigIsEffective(boolean isEffective) {
		PreferenceManagerLite.putBoolean("skin_config_is_effective", isEffective);
	}

	public static String getSkinConfigFolderPath() {
		return PreferenceManagerLite.getStringValue("skin_config_folder_path");
	}

	public static void setSkinConfigFolderPath(String folderPath) {
		PreferenceManagerLite.putString("skin_config_folder_path", folderPath);
	}

	public static String getWorldRedpacketSkinConfig() {
		return PreferenceManagerLite.getStringValue("world_redpacket_skin_config");
	}

	public static void setWorldRedpacketSkinConfig(String config) {
		PreferenceManagerLite.putString("world_redpacket_skin_config", config);
	}

	public static String getWorldRedpacketSkinConfigNeedProcess() {
		return PreferenceManagerLite.getStringValue("world_redpacket_skin_config_need_process");
	}

	public static void setWorldRedpacketSkinConfigNeedProcess(String value) {
		PreferenceManagerLite.putString("world_redpacket_skin_config_need_process", value);
	}

	/**
	 * A stored choice takes precedence. The device default is still computed on every call,
	 * because Java evaluates the argument before getBoolean runs.
	 */
	private static boolean isPlayerHardDecode() {
		return getBoolean("PlayerHardDecode", isHardwareDecodeSupported());
	}

	/**
	 * Loads once, then returns the cached value without reading the store until
	 * setPlayerHardDecode resets the flag.
	 */
	public static boolean isPlayerHardDecodeCached() {
		if (!hardDecodeChecked) {
			hardDecodeEnabled = isPlayerHardDecode();
			hardDecodeChecked = true;
		}
		return hardDecodeEnabled;
	}

	public static void setPlayerHardDecode(boolean enabled) {
		// The flag is cleared before the write, so the next isPlayerHardDecodeCached call reads
		// the new stored value.
		hardDecodeChecked = false;
		putBoolean("PlayerHardDecode", enabled);
	}

	private static boolean isHardwareDecodeSupported() {
		// A Huawei device whose CPU name is exactly "kirin970" or "kirin980" gets true at any API
		// level.
		if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
			String cpu = Utils.getCpuName();
			if (TextUtils.equals(cpu, "kirin970") || TextUtils.equals(cpu, "kirin980")) {
				return true;
			}
		}
		// API 28 and up give true; 26–27 and 24–25 read a per-version flag that defaults to true;
		// 21–22 use the id rollout below; 23 and anything below 21 give false.
		if (Build.VERSION.SDK_INT > 27) {
			return true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return getBoolean("live_player_hard_decode_8", true);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return getBoolean("live_player_hard_decode_7", true);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			try {
				// progress is the share of ids, out of 100, that get true. With progress 30, uid
				// "1020" gives 20 < 30, so true, while uid "12345" gives 45, so false. The default
				// of 0 turns it off for every id.
				int progress = getInt("live_player_hard_decode", 0);
				String uid;
				if (UserUtilsLite.isLogin()) {
					uid = UserUtilsLite.getUserId();
				} else {
					uid = UserUtilsLite.getYoukeUid();
				}
				if (!TextUtils.isEmpty(uid)) {
					// A uid that is not a decimal int, such as one with letters or one beyond int
					// range, throws NumberFormatException; the catch below swallows it and the
					// method returns false.
					int userid = Integer.valueOf(uid);
					if (userid % 100 < progress) {
						return true;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static String getLivingEffectsConfiguration() {
		return PreferenceManagerLite.getStringValue("living_effects_configuration");
	}

	public static String getGlideCloudConfig() {
		return PreferenceManagerLite.getStringValue("glide_cloud_config");
	}

	public static long getPrivatePolicyKeyAgreementVersion() {
		// Reads 1 while no version has been stored.
		return PreferenceManagerLite.getLong("private_policy_key_agreement_version", 1L);
	}

	public static void setPrivatePolicyKeyAgreementVersion(long value) {
		PreferenceManagerLite.putLong("private_policy_key_agreement_version", value);
	}

	public static void setProomLinkId(String id) {
		putString("proom_linkid", id);
	}

	public static String getProomLinkId() {
		return getStringValue("proom_linkid");
	}

	public static void clearProomLinkId() {
		removePref("proom_linkid");
	}

	public static void setSystemNotificationCheckStartTime(String time) {
		// The key carries the user id, and a null or empty time is stored as "".
		putString("system_notification_check_start_time_" + UserUtilsLite.getUserId(), TextUtils.isEmpty(time) ? "" : time);
	}

	public static String getSystemNotificationCheckStartTime() {
		return getStringValue("system_notification_check_start_time_" + UserUtilsLite.getUserId());
	}

	public static void setSystemNotificationLastOpenTime(String time) {
		putString("system_notification_last_open_time_" + UserUtilsLite.getUserId(), TextUtils.isEmpty(time) ? "" : time);
	}

	public static String getSystemNotificationLastOpenTime() {
		return getStringValue("system_notification_last_open_time_" + UserUtilsLite.getUserId());
	}

	/**
	 * The last non-empty value is kept in memory, while the store is always written, even with an
	 * empty value.
	 */
	public static void setOperator(String value) {
		if (!TextUtils.isEmpty(value)) {
			operator = value;
		}
		putString(operatorKey, value);
	}

	private static String operatorKey = "mobile_cert_operator";
	private static String operator;

	/**
	 * Returns the stored value when it is non-empty, and otherwise the in-memory value. After
	 * clearOperator or an empty setOperator, that is the last non-empty value set since the
	 * process started, or null if none was set.
	 */
	public static String getOperator() {
		String encrypted = PreferenceManagerLite.getStringOrDefault(operatorKey, null);
		if (TextUtils.isEmpty(encrypted)) {
			return operator;
		}
		return encrypted;
	}

	public static void clearOperator() {
		removePref(operatorKey);
	}

	private static String securityPhoneKey = "mobile_cert_security_phone_num";
	private static String securityPhoneNum;

	/**
	 * Same pattern as setOperator: the in-memory copy changes only for a non-empty phone, and the
	 * store is always written.
	 */
	public static void setSecurityPhoneNum(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			securityPhoneNum = phone;
		}
		putString(securityPhoneKey, phone);
	}

	/**
	 * getStringValue gives "" for a missing key, and that "" falls back to the in-memory number,
	 * which may be null.
	 */
	public static String getSecurityPhoneNum() {
		String encrypted = PreferenceManagerLite.getStringValue(securityPhoneKey);
		if (TextUtils.isEmpty(encrypted)) {
			return securityPhoneNum;
		}
		return encrypted;
	}

	private static String preLoginTimeKey = "mobile_cert_pre_login_time";

	public static void setPreLoginTime(long time) {
		// Stored through putLong as a decimal string; getPreLoginTime reads 0 until it is set.
		putLong(preLoginTimeKey, time);
	}

	public static long getPreLoginTime() {
		return getLong(preLoginTimeKey, 0L);
	}

	private static String preLoginStateKey = "mobile_cert_pre_login_state";

	public static void setPreLoginState(boolean state) {
		putBoolean(preLoginStateKey, state);
	}

	public static boolean isPreLoginState() {
		return getBoolean(preLoginStateKey, false);
	}


	/**
	 * The one-argument form gives "" for a missing key, the two-argument form gives def.
	 */
	public static String getString(String key) {
		return getStringValue(key);
	}

	public static String getString(String key, String def) {
		return getStringOrDefault(key, def);
	}

	public static void setString(String key, String value) {
		putString(key, value);
	}

	public static void setBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public static void setLong(String key, long value) {
		putLong(key, value);
	}

	public static void setInt(String key, int value) {
		putInt(key, value);
	}

	/** The player's volume ratio, as the cloud config saved it; 1 plays at full volume. */
	public static float getVolumeRatio() {
		return getFloat("volume_ratio", 1.0f);
	}

	/** The watching screen's config value from the cloud config, 0 when none was saved. */
	public static int getWatchConfigValue() {
		return getInt("watch_config_value", 0);
	}

	/** The live room switch of the cloud config, off when none was saved. */
	public static boolean getLiveRoomSwitch() {
		return getBoolean("live_room_switch", false);
	}

	/** The watching screen's minimal mode (fewer overlays), as the settings saved it. */
	public static boolean isMinimalMode() {
		return getBoolean("minimal_mode", false);
	}

	/** The teenager mode is the child mode of the signed-in user. */
	public static boolean isTeenagerMode() {
		return isChildModeEnabled();
	}

	public static boolean isInAppPushClosed() {
		return getBoolean("in_app_push_closed", false);
	}

	/**
	 * Goes through the cache, so a new stored value is seen only after setPlayerHardDecode clears
	 * it.
	 */
	public static boolean isHardDecodingEnabled() {
		return isPlayerHardDecodeCached();
	}

	public static boolean hasShownLiveNotification() {
		return getBoolean("has_shown_live_notification", false);
	}

	public static void setLiveNotificationShown() {
		putBoolean("has_shown_live_notification", true);
	}

	public static String getAIExplainDreamConfig() {
		return getStringValue("ai_explain_dream_config");
	}

	/** The skins saved so far (a JSON map of skin id to its config), under the key the red packet views read. */
	public static String getWorldRedPacketSkinConfigs() {
		return getWorldRedpacketSkinConfig();
	}

	public static void setWorldRedPacketSkinConfigs(String json) {
		setWorldRedpacketSkinConfig(json);
	}

	public static void setPendingWorldRedPacketSkinConfig(String value) {
		setWorldRedpacketSkinConfigNeedProcess(value);
	}

	/** The folder of the skin in use, with a trailing separator. */
	public static String getSkinDir() {
		// "/data/skin/red" becomes "/data/skin/red/", a path that already ends in "/" is returned
		// unchanged, and an empty path gives "", so a caller joining a file name gets no directory
		// prefix.
		String dir = getSkinConfigFolderPath();
		if (TextUtils.isEmpty(dir)) {
			return "";
		}
		return dir.endsWith("/") ? dir : dir + "/";
	}

	/** The skin in use: the name of its folder (SkinConfigManager keeps each skin in a folder of its name). */
	public static String getSkinName() {
		String dir = getSkinConfigFolderPath();
		if (TextUtils.isEmpty(dir)) {
			return "";
		}
		// java.io.File drops a trailing separator, so both "/data/skin/red/" and "/data/skin/red"
		// give "red".
		return new java.io.File(dir).getName();
	}

	/**
	 * Reads the same stored flag as isSkinConfigIsEffective, false until set.
	 */
	public static boolean isSkinEnabled() {
		return isSkinConfigIsEffective();
	}
}

package com.bralefen.manager;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.VoiceSignatureBean;
import com.engine.utils.JSONUtils;

/**
 * The signed-in user's voice signature: kept in memory, and in the preferences under the key the
 * user store writes it to ("voice_signature"), so it survives a restart.
 */
public class VoiceSignatureManager {
    static final String KEY = "voice_signature";
    private static VoiceSignatureBean cached;

    public static synchronized VoiceSignatureBean getVoiceSignature() {
        if (cached == null) {
            String json = PreferenceManagerLite.getStringValue(KEY);
            if (!TextUtils.isEmpty(json)) {
                cached = JSONUtils.fromJson(VoiceSignatureBean.class, json);
            }
        }
        return cached;
    }

    public static synchronized void saveVoiceSignature(VoiceSignatureBean signature) {
        cached = signature;
        if (signature == null) {
            PreferenceManagerLite.removePref(KEY);
        } else {
            PreferenceManagerLite.putString(KEY, JSONUtils.toJson(signature));
        }
    }

    /** The user's data has been saved again: the signature it carries replaces the kept one. */
    public static synchronized void updateFromUser(AuchorBean user) {
        cached = user == null ? null : user.voiceSignature;
    }
}

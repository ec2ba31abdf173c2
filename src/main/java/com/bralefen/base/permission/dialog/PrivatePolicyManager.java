/*
 * Tracks the privacy-policy agreement: whether the prompt should be shown, which agreement version
 * has been accepted, and the dialog texts cached in preferences. Server pushes arrive through
 * onReceiveUpdate, which caches the texts. When the pushed version is newer than the accepted one,
 * it also queues a privacy-update dialog on DialogDisturbWatcher. Accepting through agreePolicy or
 * setPolicyAccepted(true) runs fetchAgreement, which records the pending push's version or else
 * asks the server for the agreement. Most state is static; the instance methods work only on
 * preferences and those static flags.
 */
package com.bralefen.base.permission.dialog;

import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.base.disturb.PushPrivacyUpdateBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

public class PrivatePolicyManager {
    private final static PrivatePolicyManager instance = new PrivatePolicyManager();
    /**
     * The last pushed update, null until onReceiveUpdate runs; it is held only in memory, not in
     * preferences.
     */
    private static PushPrivacyUpdateBean pendingUpdate = null;

    public static PrivatePolicyManager getInstance() {
        return instance;
    }

    public static long getAgreedVersion() {
        return PreferenceManagerLite.getPrivatePolicyKeyAgreementVersion();
    }

    public static String getNewDialogContent() {
        return PreferenceManagerLite.getStringValue("private_policy_new_dialog_content");
    }

    public static String getUpdateDialogContent() {
        return PreferenceManagerLite.getStringValue("private_policy_update_dialog_content");
    }

    public static boolean isLatestAgreed() {
        // Without a received push there is nothing to compare against, so the answer is false.
        if (pendingUpdate == null) return false;
        return getAgreedVersion() >= pendingUpdate.getAgreementVersionNum();
    }

    public static boolean skipPolicy = false; //跳过用户协议弹窗
    /**
     * Changed only through setPolicyAccepted; while true, shouldSkipPolicy returns true.
     */
    private static boolean policyAccepted = false;
    public static void setPolicyAccepted(boolean accepted) {
        policyAccepted = accepted;
        if(policyAccepted){
            fetchAgreement();
        }
    }

    public static void onReceiveUpdate(PushPrivacyUpdateBean bean) {
        if(skipPolicy) return;
        long curVer = getAgreedVersion();
        LivingLog.log("PrivatePolicyManager", "onReceiveMsg " + bean + "  curVer=" + curVer);
        pendingUpdate = bean;
        // Texts are cached even when this version is already accepted, so the dialogs show the
        // latest wording.
        PreferenceManagerLite.putString("private_policy_new_dialog_content", bean.getContent());
        PreferenceManagerLite.putString("private_policy_update_dialog_content", bean.getUpdateContent());
        if (curVer >= bean.getAgreementVersionNum()) {
            return;
        }
        PushActiveDialogBean pushActiveDialogBean = new PushActiveDialogBean();
        pushActiveDialogBean.mode = "runnow";
        pushActiveDialogBean.scheme = "bralefen://bralefen.com/goto/privacyUpdate";
        // The expiry is in seconds, one day ahead: with now at 1,000 s, endtime is 87,400.
        pushActiveDialogBean.endtime = System.currentTimeMillis() / 1000 + 60 * 60 * 24;
        // The watcher is updated from the posted Runnable, not directly within this call.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                DialogDisturbWatcher.getInstance().setPushActiveDialogBean(pushActiveDialogBean);
                DialogDisturbWatcher.getInstance().setDisturbState(17, true);
            }
        });

    }

    private static void fetchAgreement() {
        // A pending push with a positive version is taken as the accepted version, and no request
        // is made.
        if (pendingUpdate != null) {
            long agreementVersionNum = pendingUpdate.getAgreementVersionNum();
            if (agreementVersionNum > 0) {
                PreferenceManagerLite.setPrivatePolicyKeyAgreementVersion(agreementVersionNum);
                return;
            }
        }
        // Writes back the value just read, then asks the server for the current agreement.
        PreferenceManagerLite.setPrivatePolicyKeyAgreementVersion(getAgreedVersion());
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject == null || !jsonObject.has("data")) {
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // optString returns an empty string for an absent key, so missing texts
                    // replace the cache with empty text. buildLinkedText turns that empty text
                    // into null, which selects the fallback.
                    PreferenceManagerLite.putString("private_policy_new_dialog_content", data.optString("content"));
                    PreferenceManagerLite.putString("private_policy_update_dialog_content", data.optString("update_content"));
                    long agreementVersionNum = data.optLong("agreement_version");
                    // The stored version only moves up; a lower or absent version leaves it
                    // unchanged, since optLong gives 0 for an absent one.
                    if (agreementVersionNum > getAgreedVersion()) {
                        PreferenceManagerLite.setPrivatePolicyKeyAgreementVersion(agreementVersionNum);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int i, String str, JSONObject jSONObject) {
                return;
            }
        };
        HttpClient.addRequest(new JsonRequest(0, HttpConstant.Agreement.GET_AGREEMENT, requestListener));
    }

    /**
     * True when any one holds: skipPolicy, policyAccepted, a logged-in user, or
     * "private_policy_key" being false. That key defaults to true, meaning no agreement is stored
     * yet.
     */
    public boolean shouldSkipPolicy() {
        if(skipPolicy) return true;
        if(policyAccepted) return true;
        if (UserUtilsLite.isLogin()) return true;
        if (!PreferenceManagerLite.getBoolean("private_policy_key", true))
            return true;
        return false;
    }

    public boolean isAgreedByDialog() {
        return PreferenceManagerLite.getBoolean("private_policy_key_by_dialog", true);
    }

    public void agreePolicy() {
        // Storing false marks agreement, and revokePolicy sets it back to true; the time is stored
        // in seconds.
        PreferenceManagerLite.putBoolean("private_policy_key", false);
        fetchAgreement();
        PreferenceManagerLite.putLong("private_policy_key_time", System.currentTimeMillis() / 1000);
    }

    public void revokePolicy() {
        PreferenceManagerLite.putBoolean("private_policy_key", true);
    }

    public void setAgreedByDialog(boolean agree) {
        PreferenceManagerLite.putBoolean("private_policy_key_by_dialog", agree);
    }

    /**
     * True only when none of shouldSkipPolicy's conditions hold.
     */
    public boolean shouldShowDialog() {
        if(skipPolicy) return false;
        return !shouldSkipPolicy();
    }

}

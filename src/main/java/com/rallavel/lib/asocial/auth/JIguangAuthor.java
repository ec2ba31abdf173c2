package com.rallavel.lib.asocial.auth;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.thread.ThreadUtils;
import com.rallavel.lib.asocial.mobilecert.OperatorInfo;

/**
 * The carrier's one-key sign-in (a stand-in for the JIguang verification SDK, which is not
 * rebuilt): it knows the SIM of this device from the setting "bralefen.sim.number" (and
 * "bralefen.sim.operator": CM, CU or CT; CM when unset). init pre-signs-in: with a SIM it saves
 * the carrier and the masked number the binding screen shows. login then answers with code 6000
 * and the token "jg_verify:" followed by the number, or code -1 (no SIM: "use another way"). The
 * answer is posted on the event bus as a JgLoginInfo.
 */
public class JIguangAuthor {
    public static final String SETTING_NUMBER = "bralefen.sim.number";
    public static final String SETTING_OPERATOR = "bralefen.sim.operator";
    public static final String TOKEN_PREFIX = "jg_verify:";

    private static String simNumber() {
        return System.getProperty(SETTING_NUMBER, "");
    }

    private static String maskNumber(String number) {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /** Pre-signs-in: saves the carrier and the masked number, or clears them without a SIM. */
    public void init(Context context) {
        String number = simNumber();
        OperatorInfo info = OperatorInfo.of(System.getProperty(SETTING_OPERATOR, "CM"));
        boolean ok = !TextUtils.isEmpty(number) && info != null;
        PreferenceManagerLite.setPreLoginState(ok);
        PreferenceManagerLite.setPreLoginTime(System.currentTimeMillis());
        if (ok) {
            PreferenceManagerLite.setOperator(info.toJson());
            PreferenceManagerLite.setSecurityPhoneNum(maskNumber(number));
        } else {
            PreferenceManagerLite.clearOperator();
        }
    }

    /** Signs in with the SIM's number; the answer goes on the event bus. */
    public void login(AuthManager.AuthChannel channel) {
        login(channel, null);
    }

    void login(final AuthManager.AuthChannel channel, final AuthListener listener) {
        String number = simNumber();
        final JgLoginInfo info = TextUtils.isEmpty(number)
                ? new JgLoginInfo(-1, "未检测到SIM卡，请使用其他手机号")
                : new JgLoginInfo(JgLoginInfo.CODE_SUCCESS, TOKEN_PREFIX + number);
        info.channel = channel;
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (info.code == JgLoginInfo.CODE_SUCCESS) {
                        listener.onComplete(String.valueOf(info.code), info.message, channel);
                    } else {
                        listener.onError(String.valueOf(info.code), info.message, channel);
                    }
                } else {
                    EventBusManager.getInstance().getEventBus().post(info);
                }
            }
        });
    }
}

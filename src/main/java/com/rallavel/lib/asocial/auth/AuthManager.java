package com.rallavel.lib.asocial.auth;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

/**
 * Third-party sign-in for a screen: WeChat or Alipay (their apps answer through the screen's
 * activity result, handed in with onActivityResult), or the carrier's one-key sign-in. The WeChat and
 * Alipay apps are not on this device (their SDKs are not rebuilt), so those channels answer with
 * the error "-1", which the screens take as "use another way".
 */
public class AuthManager {
    public enum AuthChannel {
        WEIXIN,
        QQ,
        WEIBO,
        ALIPAY,
        JG_MOBILE_CERT
    }

    private static final String TAG = "AuthManager";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private final Activity activity;
    private AuthListener listener;
    private AuthChannel channel;

    public AuthManager(Activity activity) {
        this.activity = activity;
    }

    public void auth(AuthChannel channel, AuthListener listener) {
        this.channel = channel;
        this.listener = listener;
        if (channel == AuthChannel.JG_MOBILE_CERT) {
            new JIguangAuthor().login(channel, listener);
            return;
        }
        String pkg = channel == AuthChannel.ALIPAY ? ALIPAY_PACKAGE : WEIXIN_PACKAGE;
        if (!Utils.isAppInstalled(pkg)) {
            error("-1", "未安装" + (channel == AuthChannel.ALIPAY ? "支付宝" : "微信"));
            return;
        }
        LivingLog.w(TAG, "the " + channel + " sign-in SDK is not in this build");
        error("-1", "暂不支持该登录方式");
    }

    private void error(final String code, final String msg) {
        final AuthListener l = listener;
        final AuthChannel c = channel;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onError(code, msg, c);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null && resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
    }
}

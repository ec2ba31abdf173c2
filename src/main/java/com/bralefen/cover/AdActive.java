/*
 * Sends an activation report at most until it counts as done. reportActive gathers device and
 * channel identifiers into URL query parameters, adds the user agent and device model as POST
 * parameters, and queues the request through HttpClient. A response may carry an adChannel, which
 * is stored in AppEnvLite. A static flag, set from which identifiers were present rather than from
 * the request's result, stops later calls once it is true. canReport ties reporting to the privacy
 * policy state.
 */
package com.bralefen.cover;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.engine.logfile.LogManagerLite;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.huawei.HuaweiChannel;
import com.bralefen.huawei.HuaweiChannelNew;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.lidroid.xutils.BaseBean;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class AdActive {

    /**
     * Held only in memory. It stays false after a report that lacked the required identifiers, so
     * a later call sends the report again.
     */
    private static boolean activated;

    public static void reportActive(Context context, String ssoaid) {
        LivingLog.d("AdActive", "active oaid " + ssoaid);
        LogManagerLite.getInstance().i("AdActive", "active start " + ssoaid + "," + activated + "," + canReport());
        // Skipped once activated. Also skipped while the privacy dialog is still pending and
        // the policy is not yet agreed.
        if (!activated && canReport()) {
            LivingLog.d("AdActive", "start report");
            // Runs before any identifier or context is read from AppEnvLite below.
            AppEnvLite.init();
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            String muid = Utils.getMuid();
            paramsMap.put("muid", muid);
            String qdasM2 = QHStatAgent.getM2(context.getApplicationContext());
            paramsMap.put("qdasM2", qdasM2);
            String ssaid = Utils.getSsaid();
            paramsMap.put("ssaid", ssaid);
            paramsMap.put("ssoaid", ssoaid);
            paramsMap.put("imei2", Utils.getImei2());
            // Huawei channel values are added only when non-empty, so a missing value leaves the
            // parameter out rather than sending it blank.
            String hwCallBack = HuaweiChannel.getCallBack();
            if (!TextUtils.isEmpty(hwCallBack)) {
                paramsMap.put("hwCallBack", hwCallBack);
            }
            if (!TextUtils.isEmpty(HuaweiChannelNew.taskId)) {
                paramsMap.put("hwTaskid", HuaweiChannelNew.taskId);
            }
            if (!TextUtils.isEmpty(HuaweiChannelNew.subTaskId)) {
                paramsMap.put("hwSubTaskId", HuaweiChannelNew.subTaskId);
            }
            if (!TextUtils.isEmpty(HuaweiChannelNew.rtaId)) {
                paramsMap.put("hwRTAID", HuaweiChannelNew.rtaId);
            }
            // Below API 29, authority is "1" when PermissionManager finds its permissions granted
            // and "0" otherwise. From API 29 on, the parameter is not sent.
            if (Build.VERSION.SDK_INT < 29) {
                String authority = "0";
                if (new PermissionManager().hasPermissions(AppEnvLite.getContext())) {
                    authority = "1";
                }
                paramsMap.put("authority", authority);
            }
            if (!TextUtils.isEmpty(Utils.shumengId)) {
                paramsMap.put("shumengId", Utils.shumengId);
            }
            String toutiaoUrl = JumpUtils.H5Inner.appendParams(HttpConstant.Other.ACTIVE_URL, paramsMap);
            ModelRequest<BaseBean> stringRequest = new ModelRequest<BaseBean>(1, toutiaoUrl, new ModelRequestListener<BaseBean>() {
                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean extra) {
                    LogManagerLite.getInstance().i("AdActive", "active stringRequest onFailure " + errmsg + "," + errno);
                }

                @Override
                public void onResponse(BaseBean response) {
                    LogManagerLite.getInstance().i("AdActive", "active stringRequest onResponse ");
                    // Only a non-empty data string is parsed, and only its adChannel is used. A
                    // parse error is logged and leaves the stored channel unchanged.
                    if (response != null) {
                        try {
                            if (!TextUtils.isEmpty(response.data)) {
                                JSONObject responseJson = new JSONObject(response.data);
                                String adChannel = responseJson.optString("adChannel");
                                AppEnvLite.setAdChannel(adChannel);
                            }
                        } catch (Exception e) {
                            LogManagerLite.getInstance().e("AdActive", e);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAsyncResponse(BaseBean response) {
                }
            });
            // If reading the user agent throws, neither POST parameter is added, but the request
            // is still queued below.
            try {
                String userAgent = "";
                // API 17 and up read the default user agent directly; older versions build a
                // WebView to read it.
                if (Build.VERSION.SDK_INT >= 17) {
                    userAgent = WebSettings.getDefaultUserAgent(AppEnvLite.getContext());
                } else {
                    WebView webView = new WebView(AppEnvLite.getContext());
                    userAgent = webView.getSettings().getUserAgentString();
                }
                stringRequest.addPostParameter("toutiaoUa", userAgent);
                String model = Build.MODEL;
                stringRequest.addPostParameter("toutitoModel", model);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LivingLog.d("AdActive", "muid:" + muid + ",qdasM2:" + qdasM2 + ",ssaid:" + ssaid + ",ssoaid:" + ssoaid + ",imei2:" + Utils.getImei2());
            // The request is queued before activation is decided, so the flag below does not
            // depend on the server's answer.
            HttpClient.addRequest(stringRequest);
            // Below API 29, activation needs ssoaid, muid, qdasM2 and ssaid all non-empty, a muid
            // different from both fixed values listed, and a non-empty shumengId.
            if (!TextUtils.isEmpty(ssoaid) && !TextUtils.isEmpty(muid) && !TextUtils.isEmpty(qdasM2) && !TextUtils.isEmpty(ssaid)) {
                if (!TextUtils.equals("d41d8cd98f00b204e9800998ecf8427e", muid) && !TextUtils.equals("5284047f4ffb4e04824a2fd1d1f0cd62", muid) && !TextUtils.isEmpty(Utils.shumengId)) {
                    activated = true;
                }
            }
            // From API 29 on, this replaces the result of the check above. Only ssoaid and
            // shumengId decide, so a true set just before can turn back to false.
            if (Build.VERSION.SDK_INT > 28) {
                activated = !TextUtils.isEmpty(ssoaid) && !TextUtils.isEmpty(Utils.shumengId);
            }
        }
    }

    /**
     * While the privacy dialog is still due, the result follows the pending flag of
     * PrivacyConfig.DEFAULT. Once no dialog is due, reporting is always allowed.
     */
    public static boolean canReport() {
        if (PrivatePolicyManager.getInstance().shouldShowDialog()) {
            return PrivacyConfig.DEFAULT.isPrivacyPolicyPending();
        }

        return true;
    }

}

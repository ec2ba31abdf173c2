/*
 * Runs real-name verification through Alipay in three network steps. The submit button checks both
 * fields and posts the name and ID number to fetch an authorization string and a token. That
 * string goes to a background AuthAliPayRunnable along with the handler, and its answer is read in
 * handleMessage. A parsed auth_code is reported with the saved token, then the user's profile is
 * fetched and stored, and verified() closes the screen with the result. Every callback checks
 * isFinishing first, since answers can arrive after the screen has started closing.
 */
package com.bralefen.me.realname;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;
import com.rallavel.lib.asocial.alipay.AuthAliPayRunnable;
import com.rallavel.lib.asocial.alipay.FetchAliPayAuthInfoRequest;
import com.rallavel.lib.asocial.alipay.ReportAliPayAuthResultRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Real-name verification through the user's Alipay account: the name and ID number typed here
 * go with the request for an authorization, the Alipay app confirms it, and its answer is
 * reported back. RESULT_OK, with the answer, once the server accepts it and the user's profile
 * (now verified) is reloaded and kept.
 */
public class ZhimaVerificationInputActivity extends BaseFragmentActivity implements WeakHandler.IHandler {

    /**
     * Package name probed by isSupported; any exception from the lookup, not only a missing
     * package, counts as unsupported.
     */
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * Built with this activity as its IHandler and handed to the Alipay runnable, whose answer
     * handleMessage reads.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private EditText nameEdit;
    private EditText idCardEdit;
    /**
     * Comes with the authorization string and goes back with the auth code in the report. It stays
     * empty until a fetch succeeds and is replaced on each later successful fetch.
     */
    private String token = "";

    /** The flow needs the Alipay app; without it the web verification is used. */
    public static boolean isSupported(PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_zhima_verification_activity);
        TopBarView topBar = findViewById(R.id.zhima_top_bar);
        topBar.titleView.setText(R.string.user_zhima_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        nameEdit = findViewById(R.id.zhima_name);
        idCardEdit = findViewById(R.id.zhima_idcard);
        findViewById(R.id.zhima_submit).setOnClickListener(v -> requestAuthInfo());
    }

    private void requestAuthInfo() {
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtils.showToast(this, getString(R.string.user_zhima_input_empty));
            return;
        }
        FetchAliPayAuthInfoRequest request = new FetchAliPayAuthInfoRequest(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null response or empty data is dropped without a message; only a JSON parse
                // failure below shows the failure toast.
                if (isFinishing() || response == null || TextUtils.isEmpty(response.data)) return;
                try {
                    JSONObject data = new JSONObject(response.data);
                    // The token is stored before the thread starts, so it is in place when the
                    // answer reaches handleMessage and the report is built.
                    token = data.optString("token");
                    // The Alipay call runs on a new thread rather than the main thread; its answer
                    // comes back through the handler.
                    new Thread(new AuthAliPayRunnable(ZhimaVerificationInputActivity.this, handler, data.optString("auth_info"))).start();
                } catch (Exception e) {
                    ToastUtils.showToast(ZhimaVerificationInputActivity.this, getString(R.string.user_zhima_failed));
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                // The server's own message is shown as is.
                if (!isFinishing()) ToastUtils.showToast(ZhimaVerificationInputActivity.this, msg);
            }
        });
        request.getPostRequestParams().put("realname", name);
        request.getPostRequestParams().put("idcard", idCard);
        request.fetch();
    }

    /** Alipay's answer (what 300): resultStatus 9000 and an auth_code in its result text. */
    @Override
    public void handleMessage(Message msg) {
        // Other message codes, and answers that arrive once the screen is closing, are ignored.
        if (msg.what != 300 || isFinishing()) return;
        String code = null;
        if (msg.obj instanceof Map) {
            Map<?, ?> result = (Map<?, ?>) msg.obj;
            if ("9000".equals(result.get("resultStatus")) && result.get("result") != null) {
                // For a result of "success=true&auth_code=A1&user_id=7" the split gives three
                // parts and code becomes "A1". If several parts start with auth_code= the last one
                // wins, and an empty value leaves code empty.
                for (String part : result.get("result").toString().split("&")) {
                    if (part.startsWith("auth_code=")) code = part.substring("auth_code=".length());
                }
            }
        }
        // A status other than 9000, a missing result, or no auth_code part all end here with the
        // same toast, and nothing is reported.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, getString(R.string.user_zhima_failed));
            return;
        }
        ReportAliPayAuthResultRequest report = new ReportAliPayAuthResultRequest(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                if (isFinishing()) return;
                // The account is verified now: its profile is reloaded and kept, as after the H5 flow
                // (UnApplyRealNameActivity.refreshUserInfo), before the answer goes back.
                UserHttpManager.getInstance().fetchSelfUser(new ModelRequestListener<AuchorMeBean>() {
                    @Override
                    public void onAsyncResponse(AuchorMeBean me) {
                    }

                    @Override
                    public void onResponse(AuchorMeBean me) {
                        if (me != null) {
                            UserHttpManager.saveUser(me);
                            UserUtils.setAuchorMeInfo(me);
                        }
                        // verified() runs whether or not the profile reload succeeds, because the
                        // server has already accepted the report by this point.
                        verified();
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, AuchorMeBean me) {
                        verified();
                    }
                });
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                if (!isFinishing()) ToastUtils.showToast(ZhimaVerificationInputActivity.this, msg);
            }
        });
        // Sends the code together with the token saved in requestAuthInfo.
        report.setAuthResult(code, token);
        report.report();
    }

    /**
     * Ends with RESULT_OK and verified=true. The isFinishing check keeps a late callback from
     * setting a result on a screen that is already closing.
     */
    private void verified() {
        if (isFinishing()) return;
        Intent data = new Intent();
        data.putExtra("verified", true);
        setResult(RESULT_OK, data);
        finish();
    }
}

/*
 * Runs one mall payment at a time for a web page. pay checks the item and channel, and
 * PaymentHelper makes the order on the server. The order's payment info then goes to the WeChat or
 * Alipay SDK, and the SDK's result is checked with the server before the page hears of it. The
 * callback field marks a payment in flight; it is set in pay and cleared whenever onAppPaySuccess
 * or onPayError answers. WeChat results arrive over the event bus, and Alipay's come from a worker
 * thread posted to the main looper.
 */
package com.bralefen.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bralefen.manager.EventBusManager;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.PayCouponBean;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.webview.bridge.IJSCallback;
import com.didiglobal.booster.instrument.ShadowThread;
import com.rallavel.lib.asocial.constant.Config;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Pays for a mall item a web page asks for (its JS bridge's "mallPay"): the item's order
 * ("ts_id") is made on the payment host and paid through "pay_type" (75 WeChat, 76 Alipay); the
 * server's word on the order decides, and the page's callback gets {errno, msg, order_id}.
 */
public class MallPayManager implements PaymentHelper.PaymentListener {
    /**
     * The channel codes sent as pay_channel; pay accepts only these two.
     */
    static final int PAY_WECHAT = 75;
    static final int PAY_ALIPAY = 76;

    /** The page the payment is asked from: a full web page or one in a live room. */
    public enum FROM {
        H5, LIVE
    }

    private final Activity activity;
    private final FROM from;
    private IJSCallback jsCallback;
    private final PaymentHelper paymentHelper = new PaymentHelper(this);
    /**
     * Main-thread handler that brings Alipay's answer back from its worker thread; release clears
     * anything it still holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The page's callback name for the payment in flight; non-null means busy.
     */
    private String callback;
    private String tsId;
    private String orderId;
    private PayReq wxPayReq;
    private IWXAPI wxApi;
    private boolean registered;

    public MallPayManager(Activity activity, FROM from, IJSCallback jsCallback) {
        this.activity = activity;
        this.from = from;
        this.jsCallback = jsCallback;
    }

    /** One payment at a time: a call while one runs is answered busy. */
    public void pay(JSONObject data, String callback) {
        // The busy answer goes to the new caller's callback, leaving the running payment's
        // callback untouched.
        if (this.callback != null) {
            answer(callback, -2, "busy");
            return;
        }
        String tsId = data.optString("ts_id");
        // A missing pay_type falls back to Alipay; any number other than 75 or 76 is rejected, so
        // 77 is answered with -1.
        int payType = data.optInt("pay_type", PAY_ALIPAY);
        if (TextUtils.isEmpty(tsId) || (payType != PAY_WECHAT && payType != PAY_ALIPAY)) {
            answer(callback, -1, "bad params");
            return;
        }
        LivingLog.debug("paylog", "mall pay from " + from + ": " + tsId);
        this.callback = callback;
        this.tsId = tsId;
        paymentHelper.requestCharge(tsId, payType);
    }

    @Override
    public void onChargeOrderSuccess(ChargeBean charge, int payType) {
        // Without the order's payment info (cdo) there is nothing to hand to an SDK, so the page
        // gets -1.
        if (charge == null || charge.hbxt_info == null || charge.hbxt_info.res == null || TextUtils.isEmpty(charge.hbxt_info.res.cdo)) {
            onPayError(-1, "no order");
            return;
        }
        String payInfo = charge.hbxt_info.res.cdo;
        orderId = charge.hbxt_info.res.order_id;
        // Any channel other than WeChat goes to Alipay, which holds because pay only lets 75 and
        // 76 through.
        if (payType == PAY_WECHAT) {
            payWithWechat(payInfo);
        } else {
            payWithAlipay(payInfo);
        }
    }

    private void payWithWechat(String payInfo) {
        try {
            JSONObject json = new JSONObject(payInfo);
            wxPayReq = new PayReq();
            wxPayReq.appId = json.optString("appid");
            wxPayReq.partnerId = json.optString("partnerid");
            wxPayReq.prepayId = json.optString("prepayid");
            wxPayReq.packageValue = json.optString("package");
            wxPayReq.nonceStr = json.optString("noncestr");
            wxPayReq.timeStamp = json.optString("timestamp");
            wxPayReq.sign = json.optString("sign");
        } catch (JSONException e) {
            onPayError(-1, e.getMessage());
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(activity, Config.WECHAT_APP_ID, false);
        wxApi.registerApp(Config.WECHAT_APP_ID);
        if (!wxApi.isWXAppInstalled()) {
            onPayError(-1, "wechat not installed");
            return;
        }
        if (!registered) {
            // Registered only here, so the manager hears PayResultEventBean only once a WeChat
            // payment has been sent; release undoes it.
            EventBusManager.getInstance().getBus().register(this);
            registered = true;
        }
        wxApi.sendReq(wxPayReq);
    }

    /** WeChat's answer for the order being paid. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean event) {
        // Only an event of type 0 whose prepayId matches the sent request is taken. Any other
        // event is dropped, and so is a repeat, because wxPayReq is cleared next.
        if (event == null || wxPayReq == null || event.type != 0 || !TextUtils.equals(event.prepayId, wxPayReq.prepayId)) {
            return;
        }
        wxPayReq = null;
        if (event.errno == 0) {
            // A paid report from WeChat still waits for the server's order status before the page
            // is told.
            paymentHelper.onPaySuccess(orderId);
        } else {
            paymentHelper.reportPayResult(false, orderId, tsId, -1, event.errno, event.errmsg);
            onPayError(event.errno, event.errmsg);
        }
    }

    private void payWithAlipay(String payInfo) {
        Thread thread = new ShadowThread(() -> {
            // payV2 blocks until Alipay is done, so it runs off the main thread, and the result is
            // posted back to be handled there.
            Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
            handler.post(() -> onAlipayResult(new PayResult(result)));
        }, "MallPayManager", "\u200bcom.bralefen.payment.MallPayManager");
        thread.start();
    }

    private void onAlipayResult(PayResult result) {
        // Only "9000" counts as paid; processing, cancelled and failed results are all reported as
        // failures with Alipay's memo.
        if (TextUtils.equals(result.getResultStatus(), "9000")) {
            paymentHelper.onPaySuccess(orderId);
        } else {
            paymentHelper.reportPayResult(false, orderId, tsId, -1, -1, result.getResultStatus());
            onPayError(-1, result.getMemo());
        }
    }

    @Override
    public void onAppPaySuccess() {
        // Here the server already has the order paid, so the success report and the page's errno 0
        // follow, and then the payment slot is freed.
        paymentHelper.reportPayResult(true, orderId, tsId, -1, 0, "");
        answer(callback, 0, "");
        callback = null;
    }

    @Override
    public void onPayError(int errno, String msg) {
        // An errno of 0 that comes with an error is turned into -1, so the page never reads a
        // failure as success.
        answer(callback, errno == 0 ? -1 : errno, msg);
        callback = null;
    }

    @Override
    public void onGetChargePackSuccess(ChargePackBean packs, boolean isJustClearInput) {
    }

    @Override
    public void onPayCouponChanged(PayCouponBean coupon) {
    }

    private void answer(String callback, int errno, String msg) {
        // After release, or with no payment running, nothing is sent to the page.
        if (jsCallback == null || callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errno", errno);
            result.put("msg", msg == null ? "" : msg);
            result.put("order_id", orderId == null ? "" : orderId);
        } catch (JSONException e) {
            return;
        }
        jsCallback.callbackJS(callback, result);
    }

    /** The page goes: no answer is given any more. */
    public void release() {
        if (registered) {
            EventBusManager.getInstance().getBus().unregister(this);
            registered = false;
        }
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
        // Drops any posted Alipay result not yet handled, so it never reaches a released page.
        handler.removeCallbacksAndMessages(null);
        jsCallback = null;
        callback = null;
    }
}

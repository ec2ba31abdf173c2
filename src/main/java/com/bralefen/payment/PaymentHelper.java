package com.bralefen.payment;

import com.bralefen.XpackConfig;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.network.utils.EncryptBean;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.bean.PayCouponBean;
import com.bralefen.user.UserUtilsLite;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The recharge flow on the payment host: the packs on offer, what a coupon takes off an amount,
 * the charge order for a pack, an amount or one item (tsId), the check of an order the payment
 * SDK reported paid, and the report of how each payment ended. Answers reach the listener on the
 * main thread.
 */
public class PaymentHelper {
    static final String PACK_LIST = "/Charge/packList";
    static final String CHARGE_CENTER = "/Charge/chargeCenter";
    static final String ORDER = "/Charge/order";
    static final String ORDER_STATUS = "/Charge/orderStatus";
    static final String ORDER_CANCEL = "/Charge/cancel";
    static final String PAY_RESULT = "/Charge/payResult";

    public interface PaymentListener {
        /** The packs; isJustClearInput is handed back from loadPayInfo. */
        void onGetChargePackSuccess(ChargePackBean packs, boolean isJustClearInput);

        void onPayCouponChanged(PayCouponBean coupon);

        /** The order to pay through the channel's SDK; payType is the channel it was made for. */
        void onChargeOrderSuccess(ChargeBean charge, int payType);

        void onPayError(int errno, String msg);

        /** The server has the order paid. */
        void onAppPaySuccess();
    }

    private final PaymentListener listener;

    public PaymentHelper(PaymentListener listener) {
        this.listener = listener;
    }

    private static String url(String path) {
        return HttpConstant.SCHEME + HttpConstant.PAYMENT_HOST + path;
    }

    /** A request as the payment host takes them: the channel in the query, the user in the body. */
    private static SecurityPostJsonRequest request(String url, JsonRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("f", XpackConfig.getChannel());
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpUtils.appendParams(url, params), listener);
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        request.addSecurityPostParameter("uid", UserUtilsLite.getUid());
        request.addSecurityPostParameter("devicePlatform", "android");
        return request;
    }

    /** A listener that hands errors to onPayError and the answer's data to onData. */
    private abstract class Answer implements JsonRequestListener {
        abstract void onData(JSONObject data);

        @Override
        public void onResponse(JSONObject json) {
            JSONObject data = json == null ? null : json.optJSONObject("data");
            if (data == null) {
                onFailure(null, -1, "", json);
                return;
            }
            onData(data);
        }

        @Override
        public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
            if (listener != null) {
                listener.onPayError(errno, msg);
            }
        }
    }

    /**
     * The other ways to recharge (the page's list of channels); the answer goes to the caller as
     * it comes.
     */
    public static void loadChargeCenter(JsonRequestListener listener) {
        HttpClient.addRequest(request(url(CHARGE_CENTER), listener));
    }

    public void loadPayInfo(final boolean isJustClearInput) {
        HttpClient.addRequest(request(url(PACK_LIST), new Answer() {
            @Override
            void onData(JSONObject data) {
                ChargePackBean packs = JSONUtils.fromJson(ChargePackBean.class, data.toString());
                if (listener != null) {
                    listener.onGetChargePackSuccess(packs, isJustClearInput);
                }
            }
        }));
    }

    /**
     * What the coupon couponCode (empty: the best one the user holds) takes off an order of rmb
     * yuan.
     */
    public void loadCoupon(String rmb, String couponCode) {
        SecurityPostJsonRequest request = request(HttpConstant.WALLET.DISCOUNT_CALCULATION, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                PayCouponBean coupon = json == null ? null : new EncryptBean<PayCouponBean>().parseString(json, PayCouponBean.class);
                if (coupon != null && coupon.errno == 0 && listener != null) {
                    listener.onPayCouponChanged(coupon);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                if (listener != null) {
                    listener.onPayCouponChanged(null);
                }
            }
        });
        request.addSecurityPostParameter("orderAmount", rmb);
        request.addSecurityPostParameter("couponCode", couponCode);
        HttpClient.addRequest(request);
    }

    private void order(Map<String, Object> params, final int payType) {
        SecurityPostJsonRequest request = request(url(ORDER), new Answer() {
            @Override
            void onData(JSONObject data) {
                ChargeBean charge = JSONUtils.fromJson(ChargeBean.class, data.toString());
                if (listener != null) {
                    listener.onChargeOrderSuccess(charge, payType);
                }
            }
        });
        request.addSecurityPostParameter("pay_channel", payType);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            request.addSecurityPostParameter(e.getKey(), e.getValue());
        }
        HttpClient.addRequest(request);
    }

    /**
     * Orders a pack, paid through payType (75 WeChat, 76 Alipay), with the coupon couponCode.
     * Without agreed (the user accepted the recharge terms) no order is made.
     */
    public void payPack(ChargePackItem pack, int payType, boolean agreed, String couponCode) {
        if (!agreed) {
            listener.onPayError(-1, "");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pack_id", pack.pack_id);
        params.put("rmb", pack.rmb);
        params.put("coupon_code", couponCode);
        order(params, payType);
    }

    /**
     * As payPack, for an amount of yuan the user typed.
     */
    public void payAmount(float rmb, int payType, boolean agreed, String couponCode) {
        if (!agreed) {
            listener.onPayError(-1, "");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("rmb", rmb);
        params.put("coupon_code", couponCode);
        order(params, payType);
    }

    /**
     * Orders the one item tsId (a one-tap purchase), paid through payType.
     */
    public void requestCharge(String tsId, int payType) {
        Map<String, Object> params = new HashMap<>();
        params.put("ts_id", tsId);
        order(params, payType);
    }

    /**
     * The SDK reported the order paid: the server's word decides. A paid order calls
     * onAppPaySuccess (the page then polls the wallet); an unpaid one is an error.
     */
    public void onPaySuccess(String orderId) {
        SecurityPostJsonRequest request = request(url(ORDER_STATUS), new Answer() {
            @Override
            void onData(JSONObject data) {
                if (listener == null) {
                    return;
                }
                if (data.optInt("paid") == 1) {
                    listener.onAppPaySuccess();
                } else {
                    listener.onPayError(data.optInt("errno", -1), data.optString("msg"));
                }
            }
        });
        request.addSecurityPostParameter("order_id", orderId);
        HttpClient.addRequest(request);
    }

    /**
     * The user left the channel's payment: the server drops the unpaid order.
     */
    public void onPayCancel(String orderId, String tsId) {
        SecurityPostJsonRequest request = request(url(ORDER_CANCEL), new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, JSONObject json) {
            }
        });
        request.addSecurityPostParameter("order_id", orderId);
        request.addSecurityPostParameter("ts_id", tsId);
        HttpClient.addRequest(request);
    }

    /**
     * Tells the server how the payment of orderId ended: amount is the coins (or -1), code the
     * channel's result code, msg its message.
     */
    public void reportPayResult(boolean success, String orderId, String tsId, int amount, int code, String msg) {
        SecurityPostJsonRequest request = request(url(PAY_RESULT), new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, JSONObject json) {
            }
        });
        request.addSecurityPostParameter("success", success ? 1 : 0);
        request.addSecurityPostParameter("order_id", orderId);
        request.addSecurityPostParameter("ts_id", tsId);
        request.addSecurityPostParameter("amount", amount);
        request.addSecurityPostParameter("code", code);
        request.addSecurityPostParameter("msg", msg);
        HttpClient.addRequest(request);
    }
}

/*
 * Runs the shared flow of a recharge screen. It loads pay info, preselects a charge pack and loads
 * its coupon, launches a WeChat or Alipay payment for an order, and then confirms the recharge by
 * re-reading the wallet balance. Subclasses draw the page through the abstract show, update and
 * loading hooks and name the scene through getChargeScene. An Alipay result comes back through the
 * WeakHandler as message 1001, and a WeChat result comes as a PayResultEventBean on the event bus,
 * matched against the stored PayReq. Wallet results from MyWalletCache are sorted by walletLoaded,
 * rechargeDone and retryCount against the lastVirtualValue baseline.
 */
package com.bralefen.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.rallavel.lib.asocial.constant.Config;
import com.alipay.sdk.app.PayTask;
import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.watchroom.WatchRoomDialogWatcher;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.SpecialChargeScene;
import com.bralefen.finish.LiveFinishManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargeInfo;
import com.bralefen.payment.bean.ChargeLocalBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.payment.bean.CouponBean;
import com.bralefen.payment.bean.CouponCancelEvent;
import com.bralefen.payment.bean.HBXTInfo;
import com.bralefen.payment.bean.HBXTRes;
import com.bralefen.payment.bean.PayCouponBean;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.payment.bean.PaymentPageFinish;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.WalletBean;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class BasePaymentActivity extends BaseFragmentActivity implements WeakHandler.IHandler, PaymentHelper.PaymentListener, ChargePackView.ChargePackOnCheckListener, ChargeTypeView.ChargeTypeOnCheckListener, ChargeView.ValueChangeListener, MyWalletCache.GetMyWalletListener, LiveFinishManager.LiveFinishObserver {
    /**
     * Latest coupon calculation. onPayCouponChanged replaces it, while resetCoupon and clearCoupon
     * change the same object in place before passing it to updateCoupon.
     */
    protected PayCouponBean payCouponBean;
    protected PaymentHelper paymentHelper;
    /**
     * Saved pay mode restored in onCreate. Under 1, payMoney holds a pack_id to preselect. Under
     * 2, a true flag in onGetChargePackSuccess leaves no pack selected. Any other value selects
     * the first pack.
     */
    protected int payMode = 0;
    /**
     * Only meaningful under payMode 1, where it is compared with each pack's pack_id.
     * saveLocalPayInfo writes it only in that mode.
     */
    protected String payMoney = "";
    /**
     * Payment type. The default 76 is the value onChargeOrderSuccess sends down the Alipay path,
     * and 75 selects WeChat. onCreate overwrites it from the last_payment_type preference.
     */
    protected int payType = 76;
    private IWXAPI wxApi = null;
    private CustomDialog rechargeDialog = null;
    protected WeakHandler handler = new WeakHandler(this);
    /**
     * False means the next wallet result only shows the balance and then sets this to true. True
     * means a result is checked for a finished recharge or counted as a retry.
     */
    protected AtomicBoolean walletLoaded = new AtomicBoolean(false);
    /**
     * Set once a balance increase has been reported, so later wallet results take the finish-only
     * branch instead of reporting again.
     */
    private AtomicBoolean rechargeDone = new AtomicBoolean(false);
    /**
     * Retry count shared by the wallet success and failure handlers; both stop polling once it
     * reaches 7.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Amount of the last created order, taken from charge_info. It is shown in the recharge toast
     * and carried in ChargeResult events.
     */
    private long chargeAmount;
    /**
     * Cached balance recorded when an order is created. A wallet result must rise above it to
     * count as a finished recharge.
     */
    private long lastVirtualValue;
    /**
     * Order and transaction ids of the last order with a non-empty cdo. They are passed to every
     * cancel and result report for that order.
     */
    private String orderId = null;
    private String tsId;
    /**
     * Amount passed to every pay-result and scene report. It stays -1 unless a subclass sets it.
     */
    protected int selectedAmount = -1;
    /**
     * Kept after a WeChat launch so the PayResultEventBean handler can match the result by
     * prepayId.
     */
    private PayReq payReq = null;
    /**
     * Minimum amount from the leastConsumeAmount extra. Only a positive value changes the
     * preselection, so the default -1 turns it off.
     */
    private float leastConsumeAmount = -1.0f;
    private String couponCode = "";
    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 6.5 gives "6.5" and 6.0 gives
     * "6".
     */
    protected NumberFormat numberFormat = new DecimalFormat("#.##");
    private boolean showAgainSendDialog = false;
    private String from = "";
    /**
     * From the close extra. When true, a reported success finishes the activity straight away.
     */
    private boolean closeAfterPay = false;
    /**
     * From the refresh extra, true by default. It decides whether onDestroy posts a
     * BackRefreshEvent.
     */
    private boolean refreshOnDestroy = true;

    /**
     * Stores the mode, and for payMode 1 the selected pack id, as per-user JSON under pay_local
     * plus the user id. onCreate reads this back, while the type goes to its own key through
     * saveLastPaymentType.
     */
    private void saveLocalPayInfo() {
        if (this.payMode == 1) {
            ChargeLocalBean chargeLocalBean = new ChargeLocalBean();
            chargeLocalBean.pay_mode = this.payMode;
            chargeLocalBean.pay_type_pref = this.payType;
            chargeLocalBean.pay_money = this.payMoney;
            String json = JSONUtils.toJson(chargeLocalBean);
            PreferenceManagerLite.putString("pay_local" + UserUtilsLite.getUserId(), json);
        } else {
            ChargeLocalBean chargeLocalBean2 = new ChargeLocalBean();
            chargeLocalBean2.pay_mode = this.payMode;
            chargeLocalBean2.pay_type_pref = this.payType;
            String json2 = JSONUtils.toJson(chargeLocalBean2);
            PreferenceManagerLite.putString("pay_local" + UserUtilsLite.getUserId(), json2);
        }
        saveLastPaymentType(this.payType);
    }

    /**
     * Runs the Alipay SDK call off the main thread and hands the result map to handleMessage as
     * message 1001.
     */
    class AliPayRunnable implements Runnable {
        final String payInfo;

        AliPayRunnable(String str) {
            this.payInfo = str;
        }

        @Override
        public void run() {
            PayTask payTask = new PayTask(BasePaymentActivity.this);
            LivingLog.info("jdoe", "payinfo=====" + this.payInfo);
            // Blocks this worker thread until the Alipay flow returns its result map.
            Map<String, String> payV2 = payTask.payV2(this.payInfo, false);
            LivingLog.info("jdoe", "alipay-result:" + payV2);
            Message message = new Message();
            message.what = 1001;
            message.obj = payV2;
            BasePaymentActivity.this.handler.sendMessage(message);
        }
    }

    /**
     * Starts a new named thread for each Alipay order; the result reaches handleAliPayResult
     * through the handler.
     */
    private void startAliPay(String str) {
        AliPayRunnable runnable = new AliPayRunnable(str);
        Thread shadowThread = new ShadowThread(runnable, "PaymentActivity", "\u200bcom.bralefen.payment.BasePaymentActivity");
        ShadowThread.setThreadName(shadowThread, "\u200bcom.bralefen.payment.BasePaymentActivity");
        shadowThread.start();
    }

    private void refreshAfterAppPay() {
        // Clearing walletLoaded makes the next wallet result take the display-only branch.
        // Clearing retryCount gives polling a fresh count, and clearing rechargeDone lets a new
        // recharge be reported.
        this.walletLoaded.set(false);
        this.rechargeDone.set(false);
        this.retryCount.set(0);
        saveLocalPayInfo();
        refreshWallet();
        refreshAccount();
    }

    /**
     * Reads the balance cached by WalletManager, not a fresh server value, so it is the baseline
     * from just before the payment app opens.
     */
    private void updateLastVirtualValue() {
        this.lastVirtualValue = WalletManager.getBalance(UserUtilsLite.getUserId());
    }

    /**
     * Maps the Alipay status: 9000 goes to confirmation, 8000 only shows a processing toast, 6001
     * reports a cancel, and any other status reports a failure. Each branch also reports the scene
     * state with type 76.
     */
    private void handleAliPayResult(Map<String, String> map) {
        PayResult payResult = new PayResult(map);
        String resultStatus = payResult.getResultStatus();
        SpecialChargeScene specialChargeScene = new SpecialChargeScene(getChargeScene());
        Integer aliPayType = 76;
        if (TextUtils.equals(resultStatus, "9000")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.SUCCESS);
            onPaySucceeded();
            FinderEventsManager.reportSpecialChargeState(specialChargeScene, this.selectedAmount, aliPayType, Boolean.TRUE, null);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.PROCESSING);
            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_processing, new Object[0]));
            FinderEventsManager.reportSpecialChargeState(specialChargeScene, this.selectedAmount, aliPayType, Boolean.FALSE, StringUtils.getString(R.string.payment_processing, new Object[0]));
        } else if (TextUtils.equals(resultStatus, "6001")) {
            this.paymentHelper.onPayCancel(this.orderId, this.tsId);
            // in debug builds a cancelled payment is reported as successful
            if (HttpConstant.DEBUG) {
                this.paymentHelper.reportPayResult(true, this.orderId, this.tsId, this.selectedAmount, 0, "");
                if (this.closeAfterPay) {
                    finish();
                    return;
                }
            } else {
                this.paymentHelper.reportPayResult(false, this.orderId, this.tsId, this.selectedAmount, -1, "cancel");
            }
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.CANCEL);
            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_cancelled, new Object[0]));
            FinderEventsManager.reportSpecialChargeState(specialChargeScene, this.selectedAmount, aliPayType, Boolean.FALSE, StringUtils.getString(R.string.payment_cancelled, new Object[0]));
        } else {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.FAIL);
            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_failed, new Object[0]));
            FinderEventsManager.reportSpecialChargeState(specialChargeScene, this.selectedAmount, aliPayType, Boolean.FALSE, StringUtils.getString(R.string.payment_failed, new Object[0]));
            // Stays -1 when the status is not numeric, so the failure report still gets a code.
            int i = -1;
            try {
                i = Integer.parseInt(resultStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.paymentHelper.reportPayResult(false, this.orderId, this.tsId, this.selectedAmount, i, payResult.getMemo());
            WarningReportService.INSTANCE.reportPayError("alipay", i, payResult.getMemo());
        }
    }

    /**
     * Shows a confirming spinner and asks paymentHelper to confirm the order. Both WeChat and
     * Alipay successes, and a success extra in onActivityResult, come here.
     */
    private void onPaySucceeded() {
        showLoading(StringUtils.getString(R.string.payment_confirming, new Object[0]));
        this.paymentHelper.onPaySuccess(this.orderId);
    }

    /**
     * When the server returns no coupon but a description, the description is shown and a
     * CouponCancelEvent is posted. This activity also receives that event and answers it with
     * resetCoupon.
     */
    @Override
    public void onPayCouponChanged(PayCouponBean payCouponBean) {
        this.payCouponBean = payCouponBean;
        if (payCouponBean != null && payCouponBean.couponInfo == null && !TextUtils.isEmpty(payCouponBean.calcDesc)) {
            ToastUtils.showToast(this, this.payCouponBean.calcDesc);
            EventBusManager.getInstance().getEventBus().post(new CouponCancelEvent());
        }
        updateCoupon(payCouponBean);
    }

    /**
     * Drops the discount and sets the pay amount back to the order amount. The bean count is the
     * amount times ten, cut down to an int, e.g. 6.99 gives 69.
     */
    public void resetCoupon() {
        PayCouponBean payCouponBean = this.payCouponBean;
        if (payCouponBean != null) {
            double d = payCouponBean.orderAmount;
            payCouponBean.payAmount = d;
            CouponBean couponBean = payCouponBean.couponInfo;
            if (couponBean != null) {
                couponBean.couponCode = "";
                couponBean.title = "";
            }
            payCouponBean.discountDetail = "";
            payCouponBean.bean = (int) (d * 10.0d);
            payCouponBean.discountSubtitle = "";
            updateCoupon(payCouponBean);
        }
    }

    /**
     * Zeroes both amounts and the bean count and blanks the coupon texts, then redraws through
     * updateCoupon. It does nothing before a coupon result exists.
     */
    public void clearCoupon() {
        PayCouponBean payCouponBean = this.payCouponBean;
        if (payCouponBean != null) {
            payCouponBean.orderAmount = 0.0d;
            payCouponBean.payAmount = 0.0d;
            CouponBean couponBean = payCouponBean.couponInfo;
            if (couponBean != null) {
                couponBean.couponCode = "";
                couponBean.title = "";
            }
            payCouponBean.discountDetail = "";
            payCouponBean.bean = (int) (0.0d * 10.0d);
            payCouponBean.discountSubtitle = "";
            updateCoupon(payCouponBean);
        }
    }

    /**
     * Scene id put into every SpecialChargeScene this class reports.
     */
    protected abstract int getChargeScene();

    /**
     * Per-user stored type, or 76 when none has been saved.
     */
    public int getLastPaymentType() {
        return PreferenceManagerLite.getInt("last_payment_type" + UserUtilsLite.getUserId(), 76);
    }

    public void saveLastPaymentType(int i) {
        PreferenceManagerLite.putInt("last_payment_type" + UserUtilsLite.getUserId(), i);
    }

    protected abstract void initView();

    protected abstract void initParams();

    protected abstract void refreshPage();

    protected abstract void onRechargeFinished();

    protected abstract void showBalance(long j);

    protected abstract void showChargePacks(ChargePackBean chargePackBean, int i);

    protected abstract void showLoading(String str);

    protected abstract void hideLoading();

    /**
     * Registers again before each refresh, because every wallet result handler removes this
     * listener. Once the activity is destroyed it neither registers nor refreshes.
     */
    public void refreshWallet() {
        if (!isActivityDestroyed()) {
            MyWalletCache.getInstance().addListener(this);
            MyWalletCache.getInstance().refresh();
        }
    }

    /** Fetches the signed-in user's own data again, so the account shows what the charge changed. */
    private void refreshAccount() {
        UserHttpManager.getInstance().fetchSelfUser(null);
    }

    protected abstract void updateCoupon(PayCouponBean payCouponBean);

    /**
     * Handles results that carry a pay_result extra: success starts confirmation, fail only shows
     * a toast, cancel reports through paymentHelper. Other values and intents without the extra
     * are ignored.
     */
    @Override
    protected void onActivityResult(int i, int i2, @Nullable Intent intent) {
        String string;
        super.onActivityResult(i, i2, intent);
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("pay_result") && (string = intent.getExtras().getString("pay_result")) != null) {
            if ("success".equalsIgnoreCase(string)) {
                onPaySucceeded();
            } else if ("fail".equalsIgnoreCase(string)) {
                ToastUtils.showToast(this, StringUtils.getString(R.string.payment_failed, new Object[0]));
            } else if ("cancel".equalsIgnoreCase(string)) {
                this.paymentHelper.onPayCancel(this.orderId, this.tsId);
                ToastUtils.showToast(this, StringUtils.getString(R.string.payment_cancelled, new Object[0]));
            }
        }
    }

    /**
     * Order matters here: initParams runs before the saved pay state is read, and initView runs
     * after payMode, payMoney and payType are set. paymentHelper must exist before loadPayInfo,
     * and the wallet load starts with walletLoaded false, so its result only shows the balance.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LiveFinishManager.getInstance().addObserver(this);
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        initParams();
        // A missing or unparsable saved value leaves payMode 0 and payMoney empty.
        String stringValue = PreferenceManagerLite.getStringValue("pay_local" + UserUtilsLite.getUserId());
        try {
            if (!TextUtils.isEmpty(stringValue)) {
                ChargeLocalBean chargeLocalBean = JSONUtils.fromJson(ChargeLocalBean.class, stringValue);
                if (chargeLocalBean != null) {
                    this.payMode = chargeLocalBean.pay_mode;
                    this.payMoney = chargeLocalBean.pay_money;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.payType = getLastPaymentType();
        initView();
        if (getIntent().hasExtra("leastConsumeAmount")) {
            this.leastConsumeAmount = getIntent().getFloatExtra("leastConsumeAmount", 0.0f);
        }
        if (getIntent().hasExtra("coupon_code")) {
            this.couponCode = getIntent().getStringExtra("coupon_code");
        }
        if (getIntent().hasExtra("showAgainSendDialog")) {
            this.showAgainSendDialog = getIntent().getBooleanExtra("showAgainSendDialog", false);
        }
        if (getIntent().hasExtra("from")) {
            this.from = getIntent().getStringExtra("from");
        }
        if (getIntent().hasExtra("close")) {
            this.closeAfterPay = getIntent().getBooleanExtra("close", false);
        }
        if (getIntent().hasExtra("refresh")) {
            this.refreshOnDestroy = getIntent().getBooleanExtra("refresh", true);
        }
        this.paymentHelper = new PaymentHelper(this);
        // With no network, no pay info is requested and the page shows only a toast.
        if (NetworkUtils.isNetworkConnected(this)) {
            showLoading("");
            this.paymentHelper.loadPayInfo(false);
        } else {
            ToastUtils.showToast(this, StringUtils.getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline, new Object[0]));
        }
        // Marks the result as OK whether or not a payment happens.
        setResult(-1);
        this.walletLoaded.set(false);
        refreshWallet();
        refreshPage();
        WatchRoomDialogWatcher.getInstance().addCase(hashCode());
        FinderEventsManager.reportSpecialChargeClick(new SpecialChargeScene(getChargeScene()));
    }

    /**
     * Removes this activity from the finish observers, the event bus, the wallet cache and the
     * dialog watcher, and releases the WeChat API if an order created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveFinishManager.getInstance().removeObserver(this);
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        if (this.refreshOnDestroy) {
            EventBusManager.getInstance().getEventBus().post(new ActivityH5Inner.BackRefreshEvent());
        }
        MyWalletCache.getInstance().removeListener(this);
        IWXAPI iwxapi = this.wxApi;
        if (iwxapi != null) {
            iwxapi.unregisterApp();
            this.wxApi.detach();
        }
        WatchRoomDialogWatcher.getInstance().removeCase(hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayCouponBean payCouponBean) {
        onPayCouponChanged(payCouponBean);
    }

    /**
     * Starts a fresh wallet round and refreshes the account after the helper reports an app
     * payment.
     */
    @Override
    public void onAppPaySuccess() {
        LivingLog.info("jdoe", "showNoEnoughBraleFenDialog onAppPaySuccess---------");
        refreshAfterAppPay();
    }

    /**
     * Chooses the pack to preselect from at most the first six packs (a list of 8 checks 6, a list
     * of 3 checks 3), loads its coupon, then hands the list and index to showChargePacks.
     */
    @Override
    public void onGetChargePackSuccess(ChargePackBean chargePackBean, boolean z) {
        int i;
        LivingLog.debug("asmith", "BasePaymentActivity onGetChargePackSuccess currPayMode : " + this.payMode);
        if (chargePackBean != null && chargePackBean.pack_list != null) {
            int size = chargePackBean.pack_list.size() > 5 ? 6 : chargePackBean.pack_list.size();
            if (this.leastConsumeAmount > 0.0f) {
                // pick the first pack that covers the least consume amount
                int i2 = 0;
                while (true) {
                    if (i2 < size) {
                        if (Float.parseFloat(chargePackBean.pack_list.get(i2).rmb) >= this.leastConsumeAmount) {
                            i = i2;
                            break;
                        }
                        i2++;
                    } else {
                        i = 0;
                        break;
                    }
                }
            } else {
                int mode = this.payMode;
                if (mode == 1) {
                    // The loop does not stop at a match, so with duplicate pack_ids the last one
                    // wins. With no match, index 0 stays.
                    int i4 = 0;
                    for (int i5 = 0; i5 < size; i5++) {
                        if (TextUtils.equals(chargePackBean.pack_list.get(i5).pack_id, this.payMoney)) {
                            i4 = i5;
                        }
                    }
                    i = i4;
                } else {
                    i = 0;
                    if (mode == 2 && z) {
                        // Under mode 2 with the flag set, -1 is passed on, so no coupon is loaded
                        // and nothing is preselected.
                        i = -1;
                    }
                }
            }
            if (i >= 0 && i < chargePackBean.pack_list.size()) {
                this.paymentHelper.loadCoupon(chargePackBean.pack_list.get(i).rmb, this.couponCode);
            }
            showChargePacks(chargePackBean, i);
        }
    }

    /**
     * Posts a PaymentPageFinish with success set to true on every finish, including the one from
     * the timeout dialog.
     */
    @Override
    public void finish() {
        super.finish();
        PaymentPageFinish paymentPageFinish = new PaymentPageFinish();
        paymentPageFinish.success = true;
        EventBusManager.getInstance().getEventBus().post(paymentPageFinish);
    }

    /**
     * Records the order amount and the balance baseline, then launches a payment only when
     * hbxt_info.res carries a non-empty cdo. Type 75 treats cdo as WeChat JSON, while 76 or -1
     * treats it as the Alipay order string. Any other type launches nothing.
     */
    @Override
    public void onChargeOrderSuccess(ChargeBean chargeBean, int i) {
        HBXTInfo hBXTInfo;
        HBXTRes hBXTRes;
        hideLoading();
        if (chargeBean != null) {
            ChargeInfo chargeInfo = chargeBean.charge_info;
            if (chargeInfo != null) {
                this.chargeAmount = chargeInfo.getAmountValue();
            }
        }
        // Baseline taken before the payment app opens, so a later balance above it means the
        // charge has arrived.
        updateLastVirtualValue();
        if (chargeBean != null && (hBXTInfo = chargeBean.hbxt_info) != null && (hBXTRes = hBXTInfo.res) != null) {
            String cdo = hBXTRes.cdo;
            if (!TextUtils.isEmpty(cdo)) {
                HBXTRes hBXTRes2 = chargeBean.hbxt_info.res;
                this.orderId = hBXTRes2.order_id;
                this.tsId = chargeBean.charge_info != null ? chargeBean.charge_info.ts_id : null;
                String payChannel = hBXTRes2.pay_channel;
                if (i == 75) {
                    try {
                        JSONObject jSONObject = new JSONObject(cdo);
                        PayReq payReq = new PayReq();
                        this.payReq = payReq;
                        // optString gives an empty string for any missing key, so a partial cdo
                        // still builds a request.
                        payReq.appId = jSONObject.optString("appid");
                        this.payReq.partnerId = jSONObject.optString("partnerid");
                        this.payReq.prepayId = jSONObject.optString("prepayid");
                        this.payReq.packageValue = jSONObject.optString("package");
                        this.payReq.nonceStr = jSONObject.optString("noncestr");
                        this.payReq.timeStamp = jSONObject.optString("timestamp");
                        this.payReq.sign = jSONObject.optString("sign");
                        IWXAPI createWXAPI = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, false);
                        this.wxApi = createWXAPI;
                        createWXAPI.registerApp(Config.WX_APP_ID);
                        // Without the WeChat app, only a toast is shown. payReq stays set, but no
                        // result event will match it.
                        if (!this.wxApi.isWXAppInstalled()) {
                            ToastUtils.showToast(BaseApplication.getContext(), getString(com.qihoo.qchatkit.R.string.share_wx_app_not_installed));
                        } else {
                            this.wxApi.sendReq(this.payReq);
                        }
                    } catch (Exception e) {
                        LivingLog.info("jdoe", "weixin pay error:" + e.getMessage());
                        // A JSON parse or SDK error is reported with code -1 and launches nothing.
                        WarningReportService.INSTANCE.reportPayError("weixin", -1, e.getMessage());
                    }
                } else if (i == 76 || i == -1) {
                    startAliPay(cdo);
                }
            }
        }
    }

    /**
     * Handles 1001 as an Alipay result map, 1501 as a delayed wallet re-poll, and 3001 as a coupon
     * reload for the rmbValue in the message data. Other codes are ignored.
     */
    @Override
    public void handleMessage(Message message) {
        int i = message.what;
        if (i != 1001) {
            if (i != 1501) {
                if (i == 3001) {
                    float rmbValue = message.getData().getFloat("rmbValue");
                    this.paymentHelper.loadCoupon(String.valueOf(rmbValue), "");
                    return;
                }
                return;
            }
            refreshWallet();
            return;
        }
        handleAliPayResult((HashMap) message.obj);
    }

    /**
     * The first failure after a reset only sets walletLoaded. Later failures use the same retry
     * budget as unchanged balances, so failures and unchanged balances count together toward the
     * 7-attempt limit.
     */
    @Override
    public void onGetMyWalletFailed(int i, String str) {
        MyWalletCache.getInstance().removeListener(this);
        hideLoading();
        if (!this.walletLoaded.get()) {
            this.walletLoaded.set(true);
        } else if (!isActivityDestroyed()) {
            // poll the wallet again, up to 7 tries, 2 seconds apart
            if (this.retryCount.addAndGet(1) < 7) {
                this.handler.sendEmptyMessageDelayed(1501, 2000L);
            } else {
                hideLoading();
                showRechargeTimeoutDialog();
            }
        }
    }

    /**
     * Picks the toast text: 2104 has its own string, -1 and -2 always use the default, 6960 keeps
     * the server text or the default and also refreshes the account, and any other code uses the
     * server text or the default.
     */
    @Override
    public void onPayError(int i, String str) {
        hideLoading();
        if (i == 2104) {
            str = StringUtils.getString(R.string.payment_error_code_2104, new Object[0]);
        } else if (i != -1 && i != -2) {
            if (i == 6960) {
                if (TextUtils.isEmpty(str)) {
                    str = StringUtils.getString(R.string.payment_error_default, new Object[0]);
                }
                refreshAccount();
            } else if (TextUtils.isEmpty(str)) {
                str = StringUtils.getString(R.string.payment_error_default, new Object[0]);
            }
        } else {
            str = StringUtils.getString(R.string.payment_error_default, new Object[0]);
        }
        ToastUtils.showToast(this, str);
    }

    /**
     * Builds the dialog once and reuses it; dismissing it finishes the activity. A touch outside
     * does not cancel it.
     */
    public void showRechargeTimeoutDialog() {
        if (this.rechargeDialog == null) {
            CustomDialog customDialog = new CustomDialog(this, com.qihoo.qchatkit.R.style.CustomDialog, R.layout.dialog_recharge_timeout);
            this.rechargeDialog = customDialog;
            customDialog.setCanceledOnTouchOutside(false);
            this.rechargeDialog.setDismissListener(new CustomDialog.DismissListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                    BasePaymentActivity.this.rechargeDialog.dismiss();
                    BasePaymentActivity.this.finish();
                }

                @Override
                public void onExtra(Object obj) {
                }
            });
            this.rechargeDialog.show();
        } else if (!this.rechargeDialog.isShowing()) {
            this.rechargeDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CouponCancelEvent couponCancelEvent) {
        resetCoupon();
    }

    /**
     * Acts only on a type-0 result whose prepayId matches the last PayReq while the activity is
     * not finishing. errno 0 confirms, -2 reports a cancel, and any other value reports a failure
     * with its own code and message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean payResultEventBean) {
        if (isFinishing()) {
            return;
        }
        if (payResultEventBean != null) {
            PayReq payReq = this.payReq;
            if (payReq != null && TextUtils.equals(payResultEventBean.prepayId, payReq.prepayId) && payResultEventBean.type == 0) {
                SpecialChargeScene specialChargeScene = new SpecialChargeScene(getChargeScene());
                int errno = payResultEventBean.errno;
                if (errno == 0) {
                    onPaySucceeded();
                    FinderEventsManager.reportSpecialChargeState(specialChargeScene, this.selectedAmount, 75, Boolean.TRUE, null);
                } else if (errno == -2) {
                    this.paymentHelper.onPayCancel(this.orderId, this.tsId);
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_cancelled, new Object[0]));
                    // in debug builds a cancelled payment is reported as successful
                    if (HttpConstant.DEBUG) {
                        this.paymentHelper.reportPayResult(true, this.orderId, this.tsId, this.selectedAmount, 0, "");
                        if (this.closeAfterPay) {
                            finish();
                            return;
                        }
                    } else {
                        this.paymentHelper.reportPayResult(false, this.orderId, this.tsId, this.selectedAmount, -1, "cancel");
                    }
                    FinderEventsManager.reportSpecialChargeState(specialChargeScene, this.selectedAmount, 75, Boolean.FALSE, StringUtils.getString(R.string.payment_cancelled, new Object[0]));
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(payResultEventBean.errmsg) ? StringUtils.getString(R.string.payment_failed, new Object[0]) : payResultEventBean.errmsg);
                    this.paymentHelper.reportPayResult(false, this.orderId, this.tsId, this.selectedAmount, payResultEventBean.errno, payResultEventBean.errmsg);
                    WarningReportService.INSTANCE.reportPayError("weixin", payResultEventBean.errno, payResultEventBean.errmsg);
                    FinderEventsManager.reportSpecialChargeState(specialChargeScene, this.selectedAmount, 75, Boolean.FALSE, TextUtils.isEmpty(payResultEventBean.errmsg) ? StringUtils.getString(R.string.payment_failed, new Object[0]) : payResultEventBean.errmsg);
                }
            }
        }
    }

    /**
     * Each result removes this listener. The first result after a reset only shows the balance and
     * posts a ChargeResult; after that, the balance is compared with lastVirtualValue to keep
     * polling or to report the recharge once.
     */
    @Override
    public void onGetMyWalletSuccess(WalletBean walletBean) {
        MyWalletCache.getInstance().removeListener(this);
        long balance = walletBean.account.balance;
        LivingLog.info("jdoe", "showNoEnoughBraleFenDialog onGetMyWalletSuccess 111 wallet:" + balance + ",mLastVirtualValue:" + this.lastVirtualValue);
        if (!this.walletLoaded.get()) {
            showBalance(balance);
            this.walletLoaded.set(true);
            ChargeResult chargeResult = new ChargeResult();
            chargeResult.success = true;
            chargeResult.amount = this.chargeAmount;
            EventBusManager.getInstance().getEventBus().post(chargeResult);
        } else {
            LivingLog.info("jdoe", "showNoEnoughBraleFenDialog onGetMyWalletSuccess 222");
            if (isActivityDestroyed()) {
                // Once the activity is destroyed, polling stops and only the spinner is hidden.
                hideLoading();
            } else if (this.lastVirtualValue >= balance) {
                // poll the wallet again, up to 7 tries, 2 seconds apart
                if (this.retryCount.addAndGet(1) < 7) {
                    // Reached while the balance is still at or below the baseline, e.g. baseline
                    // 100 and wallet 100. Attempts 1 through 6 each schedule message 1501, which
                    // handleMessage turns into refreshWallet after 2000 ms.
                    this.handler.sendEmptyMessageDelayed(1501, 2000L);
                } else {
                    // The seventh unchanged result, when the count reaches 7, stops polling and
                    // shows the timeout dialog.
                    hideLoading();
                    showRechargeTimeoutDialog();
                }
            } else if (!this.rechargeDone.get()) {
                // The analytics event is sent only when the caller passed a from extra.
                if (!TextUtils.isEmpty(this.from)) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("from", this.from);
                    hashMap.put("amount", String.valueOf(this.chargeAmount));
                    EventAgentWrapper.onEvent(this, "mbag_recharge", hashMap);
                }
                hideLoading();
                // Set before the follow-up work, so any later wallet result does not report the
                // recharge a second time.
                this.rechargeDone.set(true);
                ToastUtils.showToast(this, StringUtils.getString(com.qihoo.qchat.R.string.payment_already_recharge_bean, Long.valueOf(this.chargeAmount)));
                ChargeResult chargeResult2 = new ChargeResult();
                chargeResult2.success = true;
                chargeResult2.from = "charge";
                chargeResult2.showAgainSendDialog = this.showAgainSendDialog;
                chargeResult2.amount = this.chargeAmount;
                showBalance(balance);
                LivingLog.info("jdoe", "showNoEnoughBraleFenDialog onGetMyWalletSuccess 333");
                EventBusManager.getInstance().getEventBus().post(chargeResult2);
                onRechargeFinished();
                refreshPage();
                // Reports success only after the balance has risen, so the report follows the
                // confirmed recharge.
                this.paymentHelper.reportPayResult(true, this.orderId, this.tsId, this.selectedAmount, 0, "");
                if (this.closeAfterPay) {
                    finish();
                }
            } else {
                // A rise seen again after the recharge was already reported only closes the page.
                finish();
            }
        }
    }
}

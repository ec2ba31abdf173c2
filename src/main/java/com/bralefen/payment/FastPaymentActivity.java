/*
 * Runs a compact one-tap payment screen that charges a single item, identified by a ts id, through
 * WeChat Pay or Alipay. Launch extras from start are read into fields. Tapping a payment icon
 * checks connectivity and per-channel limits, then asks PaymentHelper for a charge order, and
 * onChargeOrderSuccess hands the returned payload either to the WeChat SDK or to an Alipay PayTask
 * on a background thread. WeChat results return as a PayResultEventBean on the event bus and
 * Alipay results as handler message 1001; both report the outcome and, on success, post
 * FastPaymentSuccessEvent and show a dialog whose dismissal closes the screen. The requesting
 * flag, orderId, amountUnits and wxPayReq carry state from the request path to the result path.
 */
package com.bralefen.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.lib.asocial.constant.Config;
import com.alipay.sdk.app.PayTask;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.SpecialChargeScene;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargeLocalBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.bean.PayCouponBean;
import com.bralefen.payment.bean.FastPaymentSuccessEvent;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.wallet.WalletManager;
import com.qihoo.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as PaymentHelper's listener for charge orders and errors; of the charge pack and value
 * listener callbacks, only onValueChanged has a body.
 */
public class FastPaymentActivity extends Activity implements WeakHandler.IHandler, PaymentHelper.PaymentListener, View.OnClickListener, ChargePackView.ChargePackOnCheckListener, ChargeView.ValueChangeListener {
    private View contentLayout;
    private View rootLayout;
    private Button closeButton;
    private View headerLayout;

    private ImageView wechatPayView;
    private ImageView alipayView;

    private IWXAPI wxApi;
    private PaymentHelper paymentHelper;
    private BlackProgressDialog progressDialog;
    // 75 = WeChat Pay, 76 = Alipay
    private int payChannel = 75;
    /**
     * Delivers the Alipay result message from the pay thread back to handleMessage on this
     * activity.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Cleared in onCreate and in onResume when pendingReset is set; submitPayment guards against
     * double taps with requesting, not with this flag.
     */
    private AtomicBoolean requestInFlight = new AtomicBoolean(false);
    private boolean pendingReset = false;
    /**
     * Filled from the charge order response and sent with every reportPayResult call and the
     * success event, so results arriving before an order exists carry null.
     */
    private String orderId = null;
    String payInfo = null;
    private float payAmount;
    /**
     * Stays -1 until onChargeOrderSuccess derives it from priceText; it is the amount passed to
     * every result report and analytics call.
     */
    private int amountUnits = -1;
    /**
     * Required launch extra: onCreate finishes the activity at once when it is empty, and it is
     * the item id passed to requestCharge.
     */
    private String tsId = null;
    private String priceText = "";
    String source;
    String itemType;
    String priceCount;
    String countdown;
    /**
     * True only when the launch source is "1"; it lets a FinishDialogBean event close this screen.
     * Nothing sets it back to false, so it persists across onNewIntent.
     */
    private boolean finishOnDialog = false;

    /**
     * Built for each WeChat order; its prepayId is how PayResultEventBean callbacks are matched to
     * the request this screen made.
     */
    private PayReq wxPayReq = null;

    /**
     * Set before requestCharge and cleared only in onPayError or onChargeOrderSuccess, so taps
     * while a charge request is pending are dropped.
     */
    private boolean requesting = false;

    @Override
    public void onRestart() {
        // The trace calls with true and false bracket the super call so its duration can be
        // measured.
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onStart", false);
    }

    @Override
    public void onFocus() {
    }

    @Override
    public void onViewReset() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    private void refreshWalletInfo() {
        String uid = UserUtilsLite.getUserId();
        WalletManager.refreshWallet(uid);
    }

    /**
     * Maps the Alipay status string onto four outcomes: 9000 is reported as success, 8000 as
     * processing, 6001 as cancel, and any other value as failure. Only the success branch calls
     * onPayFinished, so the screen stays open after processing, cancel or failure and the user can
     * tap again.
     */
    private void handleAlipayResult(Map<String, String> result) {
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();
        SpecialChargeScene fastChargeScene = new SpecialChargeScene(2);
        if (TextUtils.equals(resultStatus, "9000")) {
            // Success is reported with result code 0 and an empty message.
            paymentHelper.reportPayResult(true, orderId, tsId, amountUnits,0, "");
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.SUCCESS);
            FinderEventsManager.reportSpecialChargeState(fastChargeScene, amountUnits, 76, true, null);
            EventAgentWrapper.onClickBuySuccessEvent(this,source,itemType,priceCount,countdown);
            // Posts the success event and shows the result dialog, which closes the screen when
            // dismissed.
            onPayFinished();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // Processing is neither reported to PaymentHelper nor treated as finished; the user
            // only sees a toast.
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.PROCESSING);
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzl));
            FinderEventsManager.reportSpecialChargeState(fastChargeScene, amountUnits, 76, false, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzl));
        } else if (TextUtils.equals(resultStatus, "6001")) {
            // A cancel is reported with code -1 and the message "cancel", the same values the
            // WeChat cancel path uses.
            paymentHelper.reportPayResult(false, orderId, tsId, amountUnits,-1, "cancel");
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.CANCEL);
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzx));
            // In debug builds the result dialog also appears on cancel, which lets the success
            // flow be exercised without paying.
            if (HttpConstant.DEBUG) {
                showResultDialog();
            }
            FinderEventsManager.reportSpecialChargeState(fastChargeScene, amountUnits, 76, false, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzx));
        } else {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.FAIL);
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bqz));
            // Stays -1 when the status is not a plain integer, for example null or a non-numeric
            // string, because parseInt throws and the exception is caught.
            int rcode = -1;
            try {
                rcode = Integer.parseInt(resultStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            paymentHelper.reportPayResult(false, orderId, tsId, amountUnits,rcode, payResult.getMemo());
            WarningReportService.INSTANCE.reportPayError("alipay", rcode, payResult.getMemo());
            FinderEventsManager.reportSpecialChargeState(fastChargeScene, amountUnits, 76, false, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzh));

        }
    }

    /**
     * Overwrites only the fields whose extra is present. On a later call from onNewIntent, any
     * value missing from the new intent keeps the one from the previous launch.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("extra_ts_id")) {
                tsId = intent.getStringExtra("extra_ts_id");
            }
            if (intent.hasExtra("extra_price")) {
                priceText = intent.getStringExtra("extra_price");
            }
            if (intent.hasExtra("extra_from")) {
                source = intent.getStringExtra("extra_from");
                // Launches with source "1" may be closed by a FinishDialogBean event; see the
                // subscriber near the end of the class.
                if (TextUtils.equals("1", source)) {
                    finishOnDialog = true;
                }
            }
            if (intent.hasExtra("extra_type")) {
                itemType = intent.getStringExtra("extra_type");
            }
            if (intent.hasExtra("extra_price_count")) {
                priceCount = intent.getStringExtra("extra_price_count");
            }
            if (intent.hasExtra("extra_countdown")) {
                countdown = intent.getStringExtra("extra_countdown");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onCreate", true);
        // Window features must be requested before super.onCreate and setContentView, otherwise
        // the platform throws; the flags make the screen full screen without a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The isRegistered check prevents a second register of the same subscriber, which the
        // event bus rejects with an exception.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
        FinderEventsManager.reportSpecialChargeClick(new SpecialChargeScene(2));
        setContentView(com.kailintv.xiaotuailiao.R.layout.bj);
        // Dimensions must be loaded, and extras read, before initViews, which uses priceText for
        // the label and may call applyLayout with the scaled sizes.
        loadDimensions();
        readIntentExtras();

        // Without a ts id there is nothing to charge, so the screen shows a one-tap payment failed
        // toast and closes. The trace end call is repeated here because the normal one at the
        // bottom is skipped.
        if (TextUtils.isEmpty(tsId)) {
            ToastUtils.showToast(this, "一键支付失败");
            finish();
            ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onCreate", false);
            return;
        }

        String uid = UserUtilsLite.getUserId();
        // The saved charge preferences are keyed per user, so switching accounts reads a different
        // record.
        String localJson = PreferenceManagerLite.getString("pay_local" + uid);
        try {
            if (TextUtils.isEmpty(localJson) == false) {
                ChargeLocalBean localBean = JSONUtils.fromJson(ChargeLocalBean.class, localJson);
                if (localBean != null) {
                    int type = localBean.pay_mode;
                    String value = localBean.pay_money;
                    // The stored preferred channel is forced onto the two known values: 76 stays
                    // Alipay and anything else, including 0 or garbage, becomes 75 for WeChat. A
                    // failed parse leaves the default of 75.
                    payChannel = localBean.pay_type_pref;
                    if (payChannel != 76) {
                        payChannel = 75;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        // Created after initViews, so a pay icon tapped before this line sees a null
        // paymentHelper, and submitPayment then does nothing.
        paymentHelper = new PaymentHelper(this);
        setResult(RESULT_OK);
        requestInFlight.set(false);
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus so no further result events reach a destroyed activity,
        // then releases the WeChat API handle if a WeChat order created one.
        super.onDestroy();
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
        PaymentGlobalStateListener.reset();
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean event) {
        // A result that arrives while the activity is finishing is dropped without being reported.
        if (isFinishing()) {
            return;
        }
        if (event != null && wxPayReq != null && TextUtils.equals(event.prepayId, wxPayReq.prepayId) && event.type == 0) {
            SpecialChargeScene fastChargeScene = new SpecialChargeScene(2);
            if (event.errno == 0) {
                onPayFinished();
                paymentHelper.reportPayResult(true, orderId, tsId, amountUnits,0, "");
                EventAgentWrapper.onClickBuySuccessEvent(this,source,itemType,priceCount,countdown);
                FinderEventsManager.reportSpecialChargeState(fastChargeScene, amountUnits, 75, true, null);
            } else if (event.errno == -2) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzx));
                if (HttpConstant.DEBUG) {
                    showResultDialog();
                }
                paymentHelper.reportPayResult(false, orderId, tsId,amountUnits, -1, "cancel");
                FinderEventsManager.reportSpecialChargeState(fastChargeScene, amountUnits, 75, false, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzx));
            } else {
                // When the SDK gives no message, a fixed string replaces it in both the toast and
                // the analytics state; the raw errmsg, possibly empty, still goes to
                // reportPayResult.
                ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(event.errmsg) ? StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzh) : event.errmsg);
                paymentHelper.reportPayResult(false, orderId, tsId, amountUnits,event.errno, event.errmsg);
                WarningReportService.INSTANCE.reportPayError("weixin", event.errno, event.errmsg);
                FinderEventsManager.reportSpecialChargeState(fastChargeScene, amountUnits, 75, false, TextUtils.isEmpty(event.errmsg) ? StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzh) : event.errmsg);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in readIntentExtras return the new launch's extras instead of
        // the original ones.
        setIntent(intent);
        readIntentExtras();
        // The root may have been made invisible by showResultDialog, so a relaunch makes it
        // visible again. The price label is not refreshed here.
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onResume", true);
        super.onResume();
        // Runs once per pendingReset and clears the flag first, so the in-flight flag is reset on
        // a single resume only.
        if (pendingReset) {
            pendingReset = false;
            requestInFlight.set(false);
        }
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onResume", false);
    }

    private void dismissProgress() {
        // Skipped while finishing, and when the progress dialog was never created because no
        // request was sent.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.hideLoading();
        }
    }

    /**
     * Each base value is a dimension resource in pixels used for portrait; its scaled twin is that
     * value times scaleFactor, used in landscape.
     */
    int baseContentWidth = 0;
    int scaledContentWidth = 0;
    int baseContentHeight = 0;
    int scaledContentHeight = 0;
    int baseTitleMargin = 0;
    int scaledTitleMargin = 0;
    int baseIconWidth = 0;
    int scaledIconWidth = 0;
    int baseIconHeight = 0;
    int scaledIconHeight = 0;
    int baseWxMargin = 0;
    int scaledWxMargin = 0;
    int baseAliMargin = 0;
    int scaledAliMargin = 0;
    int baseButtonMargin = 0;
    int scaledButtonMargin = 0;
    float scaleFactor = 0.8f;

    private void loadDimensions() {
        Resources res = getResources();
        baseContentWidth = res.getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.kq);
        baseContentHeight = res.getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.kp);
        baseTitleMargin = res.getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.kv);
        baseIconWidth = res.getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.ks);
        baseIconHeight = res.getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.kr);
        baseWxMargin = res.getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.kw);
        baseAliMargin = res.getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.kn);
        baseButtonMargin = res.getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.ko);
        // The int cast truncates: a base of 300 px gives 240, and 301 px gives 240 as well (240.8
        // truncated).
        scaledContentWidth = (int) (baseContentWidth * scaleFactor);
        scaledContentHeight = (int) (baseContentHeight * scaleFactor);
        scaledTitleMargin = (int) (baseTitleMargin * scaleFactor);
        scaledIconWidth = (int) (baseIconWidth * scaleFactor);
        scaledIconHeight = (int) (baseIconHeight * scaleFactor);
        scaledWxMargin = (int) (baseWxMargin * scaleFactor);
        scaledAliMargin = (int) (baseAliMargin * scaleFactor);
        scaledButtonMargin = (int) (baseButtonMargin * scaleFactor);
    }

    private void initViews() {
        contentLayout = findViewById(com.qihoo.qchatkit.R.id.content_layout);
        rootLayout = findViewById(com.qihoo.qchatkit.R.id.root_layout);
        // Tapping the dimmed area outside the card closes the screen through onClick.
        rootLayout.setOnClickListener(this);
        rootLayout.setVisibility(View.VISIBLE);
        // The content card gets its own click listener so that taps inside it are consumed there.
        // onClick has no case for its id, so they do nothing instead of reaching the root and
        // closing the screen.
        findViewById(com.qihoo.qchatkit.R.id.content_layout).setOnClickListener(this);

        headerLayout = findViewById(com.kailintv.xiaotuailiao.R.id.eql);
        closeButton = (Button) findViewById(com.kailintv.xiaotuailiao.R.id.a7n);
        closeButton.setOnClickListener(this);

        wechatPayView = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.y4);
        alipayView = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.xv);
        wechatPayView.setOnClickListener(this);
        alipayView.setOnClickListener(this);

        // The price label keeps its layout text when no price extra was given.
        if (!TextUtils.isEmpty(priceText)) {
            TextView priceTextView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.xr);
            priceTextView.setText(priceText);
        }

        // Portrait needs no adjustment at creation because the inflated layout already uses the
        // base sizes.
        if (Utils.isLandscape(this)) {
            applyLayout(true);
        }
    }

    @Override
    public void onPackDeselected() {
    }

    @Override
    public void onGetChargePackSuccess(ChargePackBean data, boolean isJustClearInput) {
    }

    @Override
    public void onChargePackItemClick(boolean isCheckedOnce, View itemView, int position, ChargePackItem item) {
    }

    @Override
    public void onPayCouponChanged(PayCouponBean data) {
    }

    @Override
    public void onValueChanged(float value) {
        int wxLimit = PreferenceManager.getWechatPayLimit();
        int aliLimit = PreferenceManager.getAlipayLimit();
        if (value <= wxLimit) {
            wechatPayView.setEnabled(true);
            alipayView.setEnabled(true);
        } else if (value <= aliLimit) {
            wechatPayView.setEnabled(false);
            alipayView.setEnabled(true);
        } else {
            wechatPayView.setEnabled(false);
            alipayView.setEnabled(false);
        }
    }

    /**
     * Checks connectivity first, then checks the chosen channel's limit against payAmount. Only
     * then does it start a charge request, showing the progress dialog and setting requesting so
     * further taps are ignored until PaymentHelper calls back.
     */
    private void submitPayment() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, StringUtils.getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
            return;
        }
        int expenseLimit = PreferenceManager.getWechatPayLimit();
        int rechargeLimit = PreferenceManager.getAlipayLimit();
        if (payChannel == 75) {
            // When the amount is over the WeChat limit, one toast is shown if Alipay's higher
            // limit would cover it and another otherwise; either way, no order is requested.
            if (payAmount > expenseLimit) {
                if (rechargeLimit > expenseLimit && payAmount <= rechargeLimit) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzn));
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzm));
                }
                return;
            }
        } else if (payChannel == 76) {
            // The Alipay branch is the same check with the roles swapped: its special toast
            // appears only when WeChat's limit is higher and covers the amount.
            if (payAmount > rechargeLimit) {
                if (expenseLimit > rechargeLimit && payAmount <= expenseLimit) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzo));
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzm));
                }
                return;
            }
        }
        if (requesting) {
            return;
        }
        if (paymentHelper != null) {
            requesting = true;
            showProgress();
            paymentHelper.requestCharge(tsId, payChannel);
        }
    }

    @Override
    public void onPayError(int code, String message) {
        requesting = false;
        dismissProgress();
        if (code == 2104) {
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzb));
        } else if (code == -1 || code == -2) {
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.byi));
        } else {
            ToastUtils.showToast(this, TextUtils.isEmpty(message) ? StringUtils.getString(com.kailintv.xiaotuailiao.R.string.byi) : message);
        }
    }

    @Override
    public void onAppPaySuccess() {
        LivingLog.debug("http", "onAppPaySuccess---------");
        finish();
    }

    @Override
    public void onChargeOrderSuccess(ChargeBean chargeBean, int requestedPayChannel) {
        requesting = false;
        dismissProgress();
        if (chargeBean != null && chargeBean.charge_info != null) {
            chargeBean.charge_info.getAmountValue();
        }
        // The wallet is refreshed as soon as an order exists, before the payment itself completes.
        refreshWalletInfo();
        if (chargeBean != null && chargeBean.hbxt_info != null && chargeBean.hbxt_info.res != null && !TextUtils.isEmpty(chargeBean.hbxt_info.res.cdo)) {
            payInfo = chargeBean.hbxt_info.res.cdo;
            orderId = chargeBean.hbxt_info.res.order_id;
            // Derives the reported amount from the launch price text times ten, truncated: a price
            // of "6" gives 60.
            amountUnits = (int) (NumberUtils.parseFloat(priceText, -1.0F) * 10);
            String channel = chargeBean.hbxt_info.res.pay_channel;
            if (requestedPayChannel == 75) {
                try {
                    // For WeChat the payload is a JSON object whose fields fill the SDK request.
                    // optString yields an empty string for missing keys, while payload text that
                    // is not JSON throws into the catch below and is reported with code -1.
                    JSONObject json = new JSONObject(payInfo);
                    wxPayReq = new PayReq();
                    wxPayReq.appId = json.optString("appid");
                    wxPayReq.partnerId = json.optString("partnerid");
                    wxPayReq.prepayId = json.optString("prepayid");
                    wxPayReq.packageValue = json.optString("package");
                    wxPayReq.nonceStr = json.optString("noncestr");
                    wxPayReq.timeStamp = json.optString("timestamp");
                    wxPayReq.sign = json.optString("sign");
                    // A WeChat API handle is created and registered for each WeChat order;
                    // onDestroy releases the last one.
                    wxApi = WXAPIFactory.createWXAPI(this, Config.WECHAT_APP_ID, false);
                    wxApi.registerApp(Config.WECHAT_APP_ID);
                    // When WeChat is not installed, only a toast is shown; no request is sent, so
                    // no result event follows.
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.showToast(BaseApplication.getContext(), getString(com.qihoo.qchatkit.R.string.share_wx_app_not_installed));
                    } else {
                        wxApi.sendReq(wxPayReq);
                    }
                } catch (Exception e) {
                    LivingLog.debug("paylog", "weixin pay error:" + e.getMessage());
                    WarningReportService.INSTANCE.reportPayError("weixin", -1, e.getMessage());
                }
            } else if (requestedPayChannel == 76) {
                // For Alipay the payload string is passed unchanged as the order info.
                payWithAlipay(payInfo);
            }
        }
    }

    private void onPayFinished() {
        // org.json's put with a null value removes the key, so the success event carries no
        // order_id when no order id was recorded.
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", orderId);
            data.put("ts_id", tsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBusManager.getInstance().getBus().post(new FastPaymentSuccessEvent(data));
        showResultDialog();
    }

    /**
     * Landscape stretches the window to full size and shrinks the card, icons and margins to the
     * scaled sizes; portrait wraps the window and restores the base sizes. Every cast assumes
     * these views sit directly inside LinearLayouts, and a different parent would throw
     * ClassCastException.
     */
    private void applyLayout(boolean isLandscape) {
        if (isLandscape) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.width = isLandscape ? scaledContentWidth : baseContentWidth;
        contentParams.height = isLandscape ? scaledContentHeight : baseContentHeight;
        contentLayout.setLayoutParams(contentParams);

        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        headerParams.topMargin = isLandscape ? scaledTitleMargin : baseTitleMargin;
        headerLayout.setLayoutParams(headerParams);

        LinearLayout.LayoutParams wechatParams = (LinearLayout.LayoutParams) wechatPayView.getLayoutParams();
        wechatParams.width = isLandscape ? scaledIconWidth : baseIconWidth;
        wechatParams.height = isLandscape ? scaledIconHeight : baseIconHeight;
        wechatParams.topMargin = isLandscape ? scaledWxMargin : baseWxMargin;
        wechatPayView.setLayoutParams(wechatParams);

        LinearLayout.LayoutParams alipayParams = (LinearLayout.LayoutParams) alipayView.getLayoutParams();
        alipayParams.width = isLandscape ? scaledIconWidth : baseIconWidth;
        alipayParams.height = isLandscape ? scaledIconHeight : baseIconHeight;
        alipayParams.topMargin = isLandscape ? scaledAliMargin : baseAliMargin;
        alipayView.setLayoutParams(alipayParams);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        buttonParams.topMargin = isLandscape ? scaledButtonMargin : baseButtonMargin;
        closeButton.setLayoutParams(buttonParams);
    }

    private void showResultDialog() {
        // The root is hidden before the finishing check, so even a finishing screen stops showing
        // the payment card.
        if (rootLayout != null) {
            rootLayout.setVisibility(View.INVISIBLE);
        }
        if (isFinishing()) {
            return;
        }
        CustomDialogConfirm confirmDialog = new CustomDialogConfirm(this);
        confirmDialog.setContent(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.a95));
        confirmDialog.setSingleButton(true);
        confirmDialog.setContentTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_333333));
        confirmDialog.setConfirmTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_red_FF2398));
        confirmDialog.setConfirmText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.t1));
        // Any dismissal of the dialog, whether by its button or by back, finishes the activity, so
        // the dialog is the last step of the success flow.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FastPaymentActivity.this.finish();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dimmed root and the close button both close the screen without reporting a
            // cancel.
            case com.qihoo.qchatkit.R.id.root_layout:
            case com.kailintv.xiaotuailiao.R.id.a7n:
                finish();
                return;
            // Each pay icon selects its channel before submitting, so submitPayment always checks
            // limits for the icon actually tapped.
            case com.kailintv.xiaotuailiao.R.id.y4:
                payChannel = 75;
                submitPayment();
                return;
            case com.kailintv.xiaotuailiao.R.id.xv:
                payChannel = 76;
                submitPayment();
                EventAgentWrapper.onReChargeClick(this, payChannel == 75 ? "wx" : "ali", UserUtilsLite.getUserId());
                return;
            default:
                return;
        }
    }

    private void showProgress() {
        // The dialog is created lazily on the first request and reused for later ones.
        if (progressDialog == null) {
            progressDialog = new BlackProgressDialog(this);
        }
        progressDialog.showLoading();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLayout(true);
        } else {
            applyLayout(false);
        }
    }

    private void payWithAlipay(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow returns, so it runs on its own thread. The
        // resulting status map travels back in a handler message with what 1001.
        final Runnable alipayRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(FastPaymentActivity.this);
                LivingLog.debug("paylog", "payinfo=====" + orderInfo);
                Map<String, String> result = alipay.payV2(orderInfo, false);
                LivingLog.debug("paylog", "alipay-result:" + result);
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // The named thread wrapper is started directly; nothing keeps a reference to join or
        // interrupt it.
        Thread alipayThread = new ShadowThread(alipayRunnable, "FastPaymentActivity", "\u200bcom.bralefen.payment.FastPaymentActivity");
        ShadowThread.setThreadName(alipayThread, "\u200bcom.bralefen.payment.FastPaymentActivity");
        alipayThread.start();
    }

    @Override
    public void handleMessage(Message msg) {
        // Only 1001, the Alipay result, is handled; other message codes are ignored.
        switch (msg.what) {
            // Alipay result posted from the pay thread
            case 1001:
                handleAlipayResult((Map<String, String>) msg.obj);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishDialogBean event) {
        if (finishOnDialog && event != null && event.finish) {
            finish();
        }
    }

    /**
     * Packs the ts id, price, source, type, price count and countdown into the extras that
     * readIntentExtras expects. A null or empty ts id makes the new screen close at once with a
     * failure toast.
     */
    public static void start(Context context, String tsId, String price, String from,String type,String priceCount,String countdown) {
        Intent intent = new Intent(context, FastPaymentActivity.class);
        intent.putExtra("extra_ts_id", tsId);
        intent.putExtra("extra_price", price);
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_price_count", priceCount);
        intent.putExtra("extra_countdown", countdown);
        context.startActivity(intent);
    }
}

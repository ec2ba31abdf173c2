/*
 * Runs the recharge screen: it shows the wallet balance, six fixed pack views, a free-amount
 * input, a payment-type selector, a coupon summary, a banner and a grid of extra charge entries
 * loaded from the server. Picking a pack or typing an amount asks the inherited paymentHelper for
 * a coupon quote. updateCoupon then fills in the pay amount, bean amount and coupon row, and sets
 * selectedAmount. startPay reads the same shared state (selectedPack, the typed amount, payType
 * and payCouponBean) to send either a pack payment or an amount payment, and shows a loading
 * dialog that hideLoading later dismisses. Typed amounts reach the inherited handler through a
 * delay, and limits from PreferenceManager decide which payment types stay enabled.
 */
package com.bralefen.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.utils.JSONUtils;
import com.google.common.reflect.TypeToken;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.SpecialChargeScene;
import com.bralefen.firstcharge.FirstChargeManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.BannerBean;
import com.bralefen.payment.bean.ChargeCenterBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.bean.FirstPayJudgeBean;
import com.bralefen.payment.bean.PayCouponBean;
import com.bralefen.payment.view.BannerView;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeContainer;
import com.bralefen.payment.view.ChargeTypeOtherViewTwo;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.keyboard.KeyBoardManger;
import com.bralefen.wallet.WalletManager;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives callbacks from its own buttons, the pack views, the amount input and the type
 * container, and all of them read and write the same selection fields below.
 */
public class PaymentActivity extends BasePaymentActivity implements View.OnClickListener, ChargeTypeContainer.ChargeTypeListener {
    private TextView balanceView;
    private TextView agreeCheckView;
    /**
     * Starts true and is flipped only by the agree toggle in onClick; its view is hidden in
     * initView, so charging starts enabled.
     */
    private boolean agreed = true;
    /**
     * The pack whose view is in use, or null when the typed amount is the source; startPay,
     * canPay, updatePayAmount and updateCoupon all branch on it.
     */
    private ChargePackView selectedPack;
    /**
     * Fixed at six slots that are filled from six layout ids in initView; showChargePacks places
     * at most six packs into them.
     */
    private ChargePackView[] packViews = new ChargePackView[6];
    private ChargeView chargeView;
    private ChargeTypeContainer chargeTypeContainer;
    private BlackProgressDialog progressDialog;
    /**
     * Set when a charge-grid entry opens another page; onResume clears it once and forces a wallet
     * reload.
     */
    private boolean needRefreshWallet = false;
    private BannerView bannerView;
    private TextView payButton;
    private RelativeLayout couponLayout;
    private TextView couponTitleView;
    private TextView discountSubtitleView;
    private TextView payAmountView;
    private TextView beanAmountView;
    private TextView discountDetailView;
    private ImageView couponArrowView;
    private TextView noCouponView;
    private RecyclerView chargeListView;
    private ChargeAdapter chargeAdapter;
    private FirstChargeManager firstChargeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks page state 7 as shown; onResume sets it again and onDestroy clears it.
        DialogDisturbWatcher.getInstance().setPageState(7, true);
    }

    @Override
    protected void initParams() {
        setContentView(R.layout.e4);
    }

    @Override
    protected void initView() {
        NestedScrollView scrollView = findViewById(com.qihoo.qchatkit.R.id.scrollview);
        KeyBoardManger.Builder keyBoardBuilder = new KeyBoardManger.Builder();
        keyBoardBuilder.setOffset(50);
        keyBoardBuilder.build().attach(scrollView, null);
        TopBarView topBarView = findViewById(R.id.cnv);
        topBarView.titleView.setText("我的账户");
        // Taps on the right button are handled by the top_bar_right_btn case in onClick, which
        // opens a page built from the user id.
        topBarView.rightBtn.setText(StringUtils.getString(R.string.bzg));
        topBarView.rightBtn.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.text_pink_bingbing));
        topBarView.rightBtn.setOnClickListener(this);
        this.balanceView = findViewById(R.id.cnw);
        // Shows whatever balance WalletManager holds for the current user right away; showBalance
        // can replace it later.
        showBalance(WalletManager.getBalance(UserUtilsLite.getUserId()));
        this.couponLayout = findViewById(R.id.d_n);

        this.couponTitleView = (TextView) findViewById(R.id.e70);
        this.discountSubtitleView = (TextView) findViewById(R.id.e72);
        this.payAmountView = findViewById(R.id.eks);
        this.payAmountView.setTypeface(GlobalFunctionsLite.getNumberTypeface());
        this.beanAmountView = findViewById(R.id.ekq);
        this.beanAmountView.setTypeface(GlobalFunctionsLite.getNumberTypeface());
        this.discountDetailView = findViewById(R.id.ekr);
        this.couponArrowView = findViewById(R.id.bn_);
        this.noCouponView = findViewById(R.id.eee);

        this.agreeCheckView = findViewById(R.id.cns);
        // The toggle is selected to match agreed and then hidden; onClick still handles its id.
        this.agreeCheckView.setSelected(this.agreed);
        TextView tvCCGEnter = findViewById(R.id.cnq);
        this.agreeCheckView.setVisibility(View.GONE);
        tvCCGEnter.setOnClickListener(this);
        TextView tvRechargeHint = findViewById(R.id.cny);
        PaymentActivityHook.INSTANCE.showRechargeHint(tvRechargeHint);
        packViews[0] = findViewById(R.id.xh);
        packViews[1] = findViewById(R.id.xi);
        packViews[2] = findViewById(R.id.xj);
        packViews[3] = findViewById(R.id.xk);
        packViews[4] = findViewById(R.id.xl);
        packViews[5] = findViewById(R.id.xm);
        // Every slot gets this activity as its listener, so all six ids must exist in the layout,
        // or this loop throws on a null view.
        for (int n = 0; n < packViews.length; n++) {
            ChargePackView view = packViews[n];
            view.setListener(this);
        }
        this.chargeView = findViewById(R.id.abl);
        chargeView.setListener(this);
        chargeListView = findViewById(R.id.ccn);
        chargeAdapter = new ChargeAdapter();
        chargeListView.setAdapter(chargeAdapter);
        // Four columns; nested scrolling is off so the grid moves with the outer NestedScrollView
        // instead of scrolling on its own.
        chargeListView.setLayoutManager(new GridLayoutManager(AppEnvLite.getContext(), 4));
        chargeListView.setNestedScrollingEnabled(false);
        chargeTypeContainer = findViewById(R.id.xy);
        // Starts from the payType held by the base class; onCheck and onTypeSelected keep it in
        // sync afterwards.
        chargeTypeContainer.setSelectedType(payType);
        chargeTypeContainer.setListener(this);
        findViewById(R.id.a9r).setOnClickListener(this);
        bannerView = findViewById(R.id.cnt);
        // The shorter screen side is used so that a landscape start does not widen the banner. For
        // example, 1080x2340 with a padding of 32 gives a width of 1016 and a height of
        // 1016*82/343 = 242 after integer division.
        int screenWidth = DisplayUtils.getScreenWidth();
        int screenHeight = DisplayUtils.getScreenHeight();
        if (screenWidth > screenHeight) {
            screenWidth = screenHeight;
        }
        int padding = getResources().getDimensionPixelOffset(R.dimen.a2g);
        int width = screenWidth - padding * 2;
        // banner keeps a 343:82 aspect ratio
        int height = width * 82 / 343;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        // New params get side and bottom margins equal to padding; existing params keep their
        // margins and only change size.
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(width, height);
            lp.setMargins(padding, 0, padding, padding);
        } else {
            lp.width = width;
            lp.height = height;
        }
        bannerView.setLayoutParams(lp);
        payButton = findViewById(R.id.cnu);
        payButton.setOnClickListener(this);
        // The grid request goes out after the adapter is attached, so setItems always has an
        // adapter to fill.
        loadChargeList();
    }

    private void loadChargeList() {
        PaymentHelper.loadChargeCenter(new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Success needs a data object with errno 0. The list field is read as a string,
                // which org.json returns as JSON text even for an array, and is then parsed into
                // beans.
                JSONObject data = response.optJSONObject("data");
                if (data != null && data.optInt("errno") == 0) {
                    String listStr = data.optString("list");
                    if (!TextUtils.isEmpty(listStr)) {
                        Type type = new TypeToken<List<ChargeCenterBean>>() {}.getType();
                        List<ChargeCenterBean> beans = (List<ChargeCenterBean>) JSONUtils.fromJson(listStr, type);
                        // A null or empty result leaves the grid unchanged, and failures are
                        // ignored, so the grid can stay empty.
                        if (beans != null && !beans.isEmpty()) {
                            chargeAdapter.setItems(beans);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // Both ids flip agreed and then turn every charge control on or off through
        // setChargeEnabled.
        switch (v.getId()) {
            case R.id.cnr:
            case R.id.cns:
                agreed = !agreed;
                agreeCheckView.setSelected(agreed);
                setChargeEnabled(agreed);
                break;
            case R.id.cnq:
                openH5Page();
                break;
            case R.id.cnu:
                startPay();
                // The event is reported even when startPay returned early because there was no
                // network or the amount was over a limit; any payType other than 75 is reported as
                // ali.
                EventAgentWrapper.onReChargeClick(this, (payType == 75) ? "wx" : "ali", UserUtilsLite.getUserId());
                break;
            case R.id.a9r:
                EventAgentWrapper.onEvent(this, "payment_click_kefu");
                openKefuPage();
                break;
            case com.qihoo.qchatkit.R.id.top_bar_right_btn:
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils.showToast(this, StringUtils.getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
                } else {
                    // Builds the page URL from the user id and "4" and opens it with sharing off.
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(StringUtils.buildH5Url(UserUtilsLite.getUserId(), "4"));
                    inner.setShowShare(false);
                    inner.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the fixed KEFU_URL page with sharing off; reached from the a9r view.
     */
    private void openKefuPage() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.KEFU_URL);
        inner.setShowShare(false);
        inner.start();
    }

    private void openH5Page() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PAYMENT_ENTRY);
        inner.setShowShare(false);
        inner.start();
    }

    /**
     * The tag lookup stops a second dialog from being added while one is shown. The order amount
     * is passed as text, or as empty when there is no coupon. commitAllowingStateLoss lets the add
     * go through even after the state has been saved.
     */
    private void showCouponListDialog(PayCouponBean coupon, String couponCode, View v) {
        if (getSupportFragmentManager().findFragmentByTag("CouponListDialogFragment") == null) {
            CouponListDialogFragment dialogFragment = CouponListDialogFragment.newInstance(coupon != null ? ("" + coupon.orderAmount) : "", couponCode);
            getSupportFragmentManager().beginTransaction().add(dialogFragment, "CouponListDialogFragment").commitAllowingStateLoss();
        }
    }

    /**
     * A selected pack takes precedence over a typed amount. payMode and payMoney record which
     * path started the payment: 1 with the pack id, or 2 with an empty id. If paymentHelper is
     * null, nothing is sent and no loading is shown. The coupon code is empty when no coupon is
     * held.
     */
    private void startPay() {
        // When offline, the toast is shown and the failed attempt is reported with scene 0, the
        // current selectedAmount and payType; nothing is sent.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, StringUtils.getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
            FinderEventsManager.reportSpecialChargeState(new SpecialChargeScene(0), selectedAmount, payType, false, StringUtils.getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
            return;
        }
        if (selectedPack != null && selectedPack.getPackItem() != null) {
            if (paymentHelper != null) {
                showLoading(StringUtils.getString(com.qihoo.qchatkit.R.string.text_loading0));
                paymentHelper.payPack(this.selectedPack.getPackItem(), this.payType, true, this.payCouponBean == null || this.payCouponBean.couponInfo == null ? "" : this.payCouponBean.couponInfo.couponCode);
                this.payMode = 1;
                this.payMoney = this.selectedPack.getPackItem().pack_id;
            }
        } else if (chargeView.getAmount() > 0) {
            float amount = this.chargeView.getAmount();
            // Limits are read fresh on each tap. Each branch compares the amount with the limit of
            // the current type. If the amount is over that limit but within a higher limit of
            // another type, toast bzn or bzo is shown; otherwise bzm is shown. Example for payType
            // 75 with max75 500 and max76 2000: 800 gives bzn, 3000 gives bzm, and 400 passes.
            int max75 = PreferenceManager.getWxpayMaxAmount();
            int max76 = PreferenceManager.getAlipayMaxAmount();
            int maxDefault = PreferenceManager.getDefaultMaxAmount();
            if (payType == 75) {
                if (amount > max75) {
                    if (max76 > max75 && amount <= max76) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bzn));
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bzm));
                    }
                    return;
                }
            } else if (payType == 76) {
                if (amount > max76) {
                    if (max75 > max76 && amount <= max75) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bzo));
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bzm));
                    }
                    return;
                }
            } else if (payType == -1) {
                if (amount > maxDefault) {
                    if (max75 > maxDefault && amount <= max75) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bzo));
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bzm));
                    }
                    return;
                }
            }
            if (this.paymentHelper != null) {
                showLoading(StringUtils.getString(com.qihoo.qchatkit.R.string.text_loading0));
                paymentHelper.payAmount(this.chargeView.getAmount(), this.payType, true, this.payCouponBean == null || this.payCouponBean.couponInfo == null ? "" : this.payCouponBean.couponInfo.couponCode);
                this.payMode = 2;
                this.payMoney = "";
            }
        } else {
            // Reached when there is neither a pack with an item nor a positive amount; only the
            // byu toast is shown.
            ToastUtils.showToast(this, StringUtils.getString(R.string.byu));
        }
    }

    /**
     * Uses the same precedence as startPay: true for a selected pack with an item, otherwise only
     * for a typed amount above zero; onEnabledChanged uses it to gate the pay button.
     */
    private boolean canPay() {
        if (selectedPack != null && selectedPack.getPackItem() != null) {
            return true;
        } else {
            return chargeView.getAmount() > 0;
        }
    }

    /**
     * Requests a quote for the selected pack's rmb and, separately, for a positive typed amount.
     * When both hold, two requests go out, pack first. Results arrive later through updateCoupon.
     * paymentHelper must be non-null here.
     */
    private void updatePayAmount() {
        if (selectedPack != null) {
            paymentHelper.loadCoupon(selectedPack.getPackItem().rmb, "");
        }
        if (chargeView.getAmount() > 0) {
            paymentHelper.loadCoupon(chargeView.getAmount() + "", "");
        }
    }


    /**
     * Each type is enabled only when the amount is within its own limit, checked independently,
     * and equality counts as within. Example: with a wxpay limit of 500, an alipay limit of 2000,
     * a default limit of 1000 and an amount of 800, wxpay is disabled and the other two are
     * enabled.
     */
    private void updateChargeTypeAvailability(float amount) {
        if (amount > PreferenceManager.getWxpayMaxAmount()) {
            chargeTypeContainer.setWxpayEnabled(false);
        } else {
            chargeTypeContainer.setWxpayEnabled(true);
        }
        if (amount > PreferenceManager.getAlipayMaxAmount()) {
            chargeTypeContainer.setAlipayEnabled(false);
        } else {
            chargeTypeContainer.setAlipayEnabled(true);
        }
        if (amount > PreferenceManager.getDefaultMaxAmount()) {
            chargeTypeContainer.setAliHuabeiEnabled(false);
        } else {
            chargeTypeContainer.setAliHuabeiEnabled(true);
        }
    }

    /**
     * Enabling with a typed amount re-applies the limits, while enabling with no amount turns on
     * both wxpay and alipay. Disabling turns those two off. In this class, the huabei switch
     * changes only through updateChargeTypeAvailability. All six packs and the input follow
     * enabled.
     */
    private void setChargeEnabled(boolean enabled) {
        if (enabled) {
            if (chargeView.getAmount() > 0) {
                updateChargeTypeAvailability(chargeView.getAmount());
            } else {
                chargeTypeContainer.setAlipayEnabled(true);
                chargeTypeContainer.setWxpayEnabled(true);
            }
        } else {
            chargeTypeContainer.setAlipayEnabled(false);
            chargeTypeContainer.setWxpayEnabled(false);
        }
        for (int n = 0; n < packViews.length; n++) {
            packViews[n].setEnabled(enabled);
        }
        this.chargeView.setEnabled(enabled);
    }

    /**
     * Skipped once the activity is destroyed, so no dialog is shown on a dead window; the dialog
     * is created on first use and reused after that.
     */
    @Override
    protected void showLoading(String msg) {
        if (isActivityDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new BlackProgressDialog(this);
        }
        progressDialog.showLoading(msg);
    }

    /**
     * Does nothing when the activity is destroyed or the dialog was never created, so callbacks
     * can call it freely.
     */
    @Override
    protected void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismissLoading();
        }
    }

    @Override
    protected int getChargeScene() {
        return 0;
    }

    @Override
    protected void refreshPage() {
        // Requests banners of type outer; only onResponse changes the view, and onAsyncResponse
        // does nothing.
        ModelRequestListener<BannerBean> listener = new ModelRequestListener<BannerBean>() {
            @Override
            public void onAsyncResponse(BannerBean response) {

            }

            @Override
            public void onResponse(BannerBean response) {
                LivingLog.debug("hj-payment", "getBanners:onResponse:", response);
                if (isActivityDestroyed()) {
                    return;
                }
                // With no cards, the banner is set to GONE so its sized slot takes no space.
                if (response == null || response.cards == null || response.cards.size() <= 0) {
                    if (bannerView != null) {
                        bannerView.setVisibility(View.GONE);
                    }
                    return;
                }
                if (bannerView != null) {
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.setBanners(response.cards);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BannerBean response) {
                LivingLog.debug("hj-payment", "getBanners:onFailure:errno:", errno, "msg:", msg, "response:", response);
            }
        };
        HttpRequest request = new ModelRequest<>(HttpConstant.ACTIVITY.BANNERS, listener);
        request.addGetParameter("type", "outer");
        HttpClient.addRequest(request);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner and clears page state 7, undoing the true value set in onCreate and
        // onResume.
        super.onDestroy();
        if (bannerView != null) {
            bannerView.release();
        }
        DialogDisturbWatcher.getInstance().setPageState(7, false);
    }

    @Override
    public void onFocus() {
        if (selectedPack != null) {
            selectedPack.setChecked(false);
            selectedPack = null;
            payButton.setEnabled(false);
            onPackDeselected();
        }
    }

    /**
     * Unlike onFocus, this leaves the pay button alone and always hides the loading
     * dialog, even when nothing was selected.
     */
    @Override
    public void onPackDeselected() {
        if (selectedPack != null) {
            selectedPack.setChecked(false);
            selectedPack = null;
        }
        hideLoading();
    }

    @Override
    public void onChargePackItemClick(boolean isPackItem, View v, int position, ChargePackItem item) {
        if (isPackItem) {
            if (selectedPack != null) {
                selectedPack.setChecked(false);
            }
            // v must be a ChargePackView when isPackItem is true, or this cast throws.
            selectedPack = (ChargePackView) v;
            if (chargeView != null) {
                chargeView.setInputFocused(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.chargeView.getWindowToken(), 0);
            }
            paymentHelper.loadCoupon(item.rmb, "");
        } else {
            selectedPack = null;
            onPackDeselected();
        }
        chargeTypeContainer.setWxpayEnabled(true);
        chargeTypeContainer.setAlipayEnabled(true);
    }

    @Override
    protected void showChargePacks(ChargePackBean packs, int maxAmount) {
        // Six or more packs fill all six slots, and any extras are ignored. Fewer packs fill the
        // first slots and make the rest INVISIBLE, which keeps their space. Example: 4 packs fill
        // slots 0 to 3 and hide 4 and 5.
        if (packs != null && packs.pack_list != null) {
            int packNum = packs.pack_list.size();
            if (packNum > 5) {
                for (int n = 0; n < packViews.length; n++) {
                    packViews[n].setPackItem(packs.pack_list.get(n));
                }
            } else if (packNum < 6) {
                for (int n = 0; n < packNum; n++) {
                    packViews[n].setPackItem(packs.pack_list.get(n));
                }
                for (int n = packNum; n < 6; n++) {
                    packViews[n].setVisibility(View.INVISIBLE);
                }
            }
        }
        // maxAmount is used directly as a slot index to preselect a pack, so a non-negative value
        // must be below six; a negative value preselects none.
        if (maxAmount >= 0) {
            selectedPack = packViews[maxAmount];
            packViews[maxAmount].setChecked(true);
        }
        hideLoading();
    }

    @Override
    protected void showBalance(long amount) {
        if (isActivityDestroyed()) {
            return;
        }
        if (balanceView != null) {
            balanceView.setText((StringUtils.getString(R.string.brn, String.valueOf(amount))));
        }
    }

    @Override
    protected void updateCoupon(PayCouponBean couponBean) {
        String couponCode = "";
        if (couponBean == null) {
            String instruction = "";
            this.discountSubtitleView.setText(instruction);
            this.payAmountView.setText(StringUtils.getString(R.string.bzw, 0));
            this.beanAmountView.setText(StringUtils.getString(R.string.bzv, 0));
            this.selectedAmount = 0;
            this.discountSubtitleView.setText(instruction);
            this.couponTitleView.setText("");
            this.couponArrowView.setVisibility(View.GONE);
            this.noCouponView.setVisibility(View.VISIBLE);
            this.couponLayout.setOnClickListener(null);
        } else {
            this.discountSubtitleView.setText(couponBean.discountSubtitle);
            this.payAmountView.setText(StringUtils.getString(R.string.bzw, numberFormat.format(couponBean.payAmount)));
            this.beanAmountView.setText(StringUtils.getString(R.string.bzv, numberFormat.format(couponBean.bean)));
            this.selectedAmount = couponBean.bean;

            // showCharge records whether a discount detail exists; without one, no coupon badge is
            // put on the pack.
            boolean showCharge = true;
            if (TextUtils.isEmpty(couponBean.discountDetail)) {
                this.discountDetailView.setVisibility(View.GONE);
                // hide pack discount
                if (selectedPack != null) {
                    selectedPack.hideDiscount();
                }
                showCharge = false;
            } else {
                this.discountDetailView.setText(couponBean.discountDetail);
                this.discountDetailView.setVisibility(View.VISIBLE);
            }
            // When total > 0, the coupon row shows an arrow and opens the list dialog on tap;
            // otherwise the empty state is restored.
            if (couponBean.total > 0) {
                this.couponArrowView.setVisibility(View.VISIBLE);
                this.noCouponView.setVisibility(View.GONE);
                String text = "";
                SpannableString builder = null;
                if (couponBean.couponInfo != null) {
                    text = couponBean.couponInfo.title;
                    couponCode = couponBean.couponInfo.couponCode;
                    if (couponBean.couponInfo.highlightTitleText != null && couponBean.couponInfo.highlightTitleText.size() > 0 && text != null) {
                        builder = new SpannableString(text);
                        // Only the first match of each highlight string is colored, and strings
                        // that are not found are skipped. Example: the title "Get 10 beans" with
                        // highlight "10" colors index 4 up to 6.
                        for (int n = 0; n < couponBean.couponInfo.highlightTitleText.size(); n++) {
                            String temp = couponBean.couponInfo.highlightTitleText.get(n);
                            int index = text.indexOf(temp);
                            if (index >= 0) {
                                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(com.qihoo.qchat.R.color.color_red_FF2398));
                                builder.setSpan(span, index, index + temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                    // The badge needs a detail (showCharge), type AWARD_BEAN, a discount title and
                    // a selected pack; couponType must be non-null, or equals throws.
                    if (showCharge && couponBean.couponInfo.couponType.equals("AWARD_BEAN") && couponBean.couponInfo.couponDiscountTitle != null && selectedPack != null) {
                        selectedPack.showDiscount("送" + couponBean.couponInfo.couponDiscountTitle);
                    }
                }
                if (builder != null) {
                    this.couponTitleView.setText(builder);
                } else {
                    this.couponTitleView.setText(text);
                }
                // Copied to an effectively final local so that the click lambda captures this
                // quote's code.
                String finalCouponCode = couponCode;
                this.couponLayout.setOnClickListener(v -> showCouponListDialog(couponBean, finalCouponCode, v));
            } else {
                this.couponTitleView.setText("");
                this.couponArrowView.setVisibility(View.GONE);
                this.noCouponView.setVisibility(View.VISIBLE);
                this.couponLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onValueChanged(float value) {
        // Limits update at once, but the quote is delayed: each change removes any pending 3001
        // message and posts a new one 500 ms later, with the value under rmbValue. Typing 1, 10
        // and 100 within half a second sends only 100. With a pack selected, no message is posted.
        updateChargeTypeAvailability(value);
        if (selectedPack == null) {
            handler.removeMessages(3001);
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            b.putFloat("rmbValue", value);
            msg.what = 3001;
            msg.setData(b);
            handler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public void onFinish() {
        // Closes the page through finish, which also hides the keyboard.
        finish();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // The pay button is on only when the source is enabled and canPay holds.
        payButton.setEnabled(enabled && canPay());
    }

    @Override
    public void onCheck(View v, int type) {
        // Both type callbacks write payType, which startPay checks against the limits and onClick
        // reports.
        payType = type;
    }

    @Override
    public void onTypeSelected(int type) {
        payType = type;
    }

    @Override
    public void finish() {
        // Hides the soft keyboard using the input's window token before the activity closes.
        if (chargeView != null && chargeView.amountInput != null) {
            Utils.hideSoftInput(this, chargeView.amountInput.getWindowToken());
        }
        super.finish();
    }

    @Override
    public void onViewReset() {
        // Requests quotes for the current selection first. When online, it then shows an untitled
        // loading dialog and reloads pay info; when offline, only the quote requests go out.
        updatePayAmount();
        if (NetworkUtils.isNetworkConnected(this)) {
            showLoading("");
            paymentHelper.loadPayInfo(true);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so only one reload happens each time the user
        // returns from a charge-grid page.
        if (needRefreshWallet) {
            needRefreshWallet = false;
            walletLoaded.set(false);
            refreshWallet();
        }
        DialogDisturbWatcher.getInstance().setPageState(7, true);
    }

    @Override
    protected void onRechargeFinished() {
        ModelRequestListener<FirstPayJudgeBean> listener = new ModelRequestListener<FirstPayJudgeBean>() {
            @Override
            public void onAsyncResponse(FirstPayJudgeBean response) {
                LivingLog.debug("hj-payment", "onGetWalletSuccess:onAsyncResponse:response:", response);
            }

            @Override
            public void onResponse(FirstPayJudgeBean response) {
                LivingLog.debug("hj-payment", "onGetWalletSuccess:onResponse:response:", response);
                if (isActivityDestroyed()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                if (!TextUtils.isEmpty(response.url)) {
                    JumpUtils.H5RoundDialog builder = JumpUtils.H5RoundDialog.create(response.url);
                    builder.setWidth(280);
                    builder.setHeight(297);
                    builder.show();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FirstPayJudgeBean response) {
                LivingLog.debug("hj-payment", "onGetWalletSuccess:onFailure:errno:", errno, "msg:", msg, "response:", response);
            }
        };
        getFirstChargeManager().judgeFirstPay(listener);
    }

    private FirstChargeManager getFirstChargeManager() {
        // Fetches FirstChargeManager.getInstance() once and keeps it, checking again under a lock
        // on the class so concurrent first calls assign it only once.
        if (firstChargeManager == null) {
            synchronized (PaymentActivity.class) {
                if (firstChargeManager == null) {
                    firstChargeManager = FirstChargeManager.getInstance();
                }
            }
        }
        return firstChargeManager;
    }

    /**
     * Shows the beans given to setItems; a null list counts as zero rows, and null beans are
     * skipped when binding.
     */
    private class ChargeAdapter extends RecyclerView.Adapter<ChargeHolder> {
        private List<ChargeCenterBean> items;

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ChargeHolder holder, int position) {
            ChargeCenterBean bean = items.get(position);
            if (bean != null) {
                holder.bind(bean);
            }
        }

        @NonNull
        @Override
        public ChargeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jn, null, false);
            return new ChargeHolder(view);
        }

        /**
         * Replaces the whole list and redraws every row; the given list is kept, not copied.
         */
        public void setItems(List<ChargeCenterBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Each holder keeps the bean last bound to it, and its single click listener reads that bean
     * when it is tapped.
     */
    private class ChargeHolder extends RecyclerView.ViewHolder {
        private ChargeTypeOtherViewTwo typeView;
        private ChargeCenterBean chargeBean;

        public ChargeHolder(@NonNull View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.bqw);
            typeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps only show a toast. Otherwise needRefreshWallet is set before
                    // leaving, the tap is reported with the bean key, and the key large_amount
                    // opens the Kefu page, while any other key opens the bean's URL.
                    if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
                        return;
                    }
                    needRefreshWallet = true;
                    EventAgentWrapper.onReChargeClick(AppEnvLite.getContext(), chargeBean.getKey(), UserUtilsLite.getUserId());
                    if (TextUtils.equals(chargeBean.getKey(), "large_amount")) {
                        KefuUtils.openKefu();
                    } else {
                        JumpUtils.H5Inner h5Inner = JumpUtils.H5Inner.create(chargeBean.getUrl());
                        h5Inner.setShowShare(false);
                        // The record link and description are passed only when both are non-empty.
                        if (!TextUtils.isEmpty(chargeBean.getRecord_url()) && !TextUtils.isEmpty(chargeBean.getRecord_desc())) {
                            h5Inner.setRecordDesc(chargeBean.getRecord_desc());
                            h5Inner.setRecordUrl(chargeBean.getRecord_url());
                        }
                        h5Inner.start();
                    }
                }
            });
        }

        public void bind(ChargeCenterBean bean) {
            chargeBean = bean;
            if (typeView != null) {
                typeView.bind(bean.getName(), bean.getIcon(), bean.getDesc());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}

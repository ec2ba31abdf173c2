/*
 * A bottom-sheet recharge screen built on BasePaymentActivity. initParams sets the layout and
 * window, and initView wires six pack slots and the channel picker. The overridden methods show
 * the packs, balance, coupon price and loading state. The chosen pack lives in selectedPack, and
 * the pay button is enabled only while a pack is chosen. Paying sends that pack, the picked
 * channel and the coupon code to PaymentHelper.payPack with the terms taken as agreed. The screen
 * finishes once the recharge finishes or the room ends.
 */
package com.bralefen.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.bean.PayCouponBean;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeContainer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.wallet.WalletManager;
import com.kailintv.xiaotuailiao.R;

/**
 * The recharge that rooms and pages open over themselves when the balance is short: the balance,
 * the packs and the channel, at the bottom of the screen. The extras of the intent handed to
 * start (coupon_code, leastConsumeAmount, close, refresh) are the full page's. It closes once a
 * recharge has arrived.
 */
public class PaymentDialogActivity extends BasePaymentActivity implements View.OnClickListener, ChargeTypeContainer.ChargeTypeListener {
    private TextView balanceView;
    private TextView payButton;
    private final ChargePackView[] packViews = new ChargePackView[6];
    private ChargePackView selectedPack;
    private ChargeTypeContainer chargeTypeContainer;
    private BlackProgressDialog progressDialog;

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, PaymentDialogActivity.class);
        // Only the extras of the given intent are copied, not its action or flags.
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        if (!(context instanceof Activity)) {
            // When started from a non-activity context such as the application, the activity needs
            // a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getChargeScene() {
        return 1;
    }

    @Override
    protected void initParams() {
        setContentView(R.layout.gift_payment_dialog);
        Window window = getWindow();
        // Pinned to the bottom at full width and content height, so the page beneath stays visible
        // above it.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView() {
        balanceView = findViewById(R.id.gift_pay_dialog_balance);
        payButton = findViewById(R.id.gift_pay_dialog_pay);
        payButton.setOnClickListener(this);
        findViewById(R.id.gift_pay_dialog_close).setOnClickListener(this);
        int[] ids = {R.id.gift_pay_dialog_pack0, R.id.gift_pay_dialog_pack1, R.id.gift_pay_dialog_pack2,
                R.id.gift_pay_dialog_pack3, R.id.gift_pay_dialog_pack4, R.id.gift_pay_dialog_pack5};
        for (int n = 0; n < packViews.length; n++) {
            packViews[n] = findViewById(ids[n]);
            packViews[n].setListener(this);
        }
        chargeTypeContainer = findViewById(R.id.gift_pay_dialog_types);
        // payType is the base class's field, so the picker opens on the channel already chosen
        // there.
        chargeTypeContainer.setSelectedType(payType);
        chargeTypeContainer.setListener(this);
        showBalance(WalletManager.getBalance(UserUtilsLite.getUserId()));
    }

    @Override
    protected void refreshPage() {
        showBalance(WalletManager.getBalance(UserUtilsLite.getUserId()));
    }

    @Override
    protected void onRechargeFinished() {
        finish();
    }

    @Override
    protected void showBalance(long amount) {
        if (!isActivityDestroyed() && balanceView != null) {
            balanceView.setText(StringUtils.getString(R.string.brn, String.valueOf(amount)));
        }
    }

    /** The first six packs; maxAmount, when not negative, is the one chosen ahead. */
    @Override
    protected void showChargePacks(ChargePackBean packs, int maxAmount) {
        // A null list counts as no packs; with 4 packs, slots 4 and 5 are hidden but keep their
        // room.
        int count = packs == null || packs.pack_list == null ? 0 : packs.pack_list.size();
        for (int n = 0; n < packViews.length; n++) {
            if (n < count) {
                packViews[n].setPackItem(packs.pack_list.get(n));
            } else {
                packViews[n].setVisibility(View.INVISIBLE);
            }
        }
        // maxAmount is used as a slot index: with 4 packs only 0 to 3 preselect a pack, while -1
        // or 6 choose nothing.
        if (maxAmount >= 0 && maxAmount < Math.min(count, packViews.length)) {
            selectedPack = packViews[maxAmount];
            selectedPack.setChecked(true);
        }
        // hideLoading closes the spinner once the packs are shown.
        payButton.setEnabled(selectedPack != null);
        hideLoading();
    }

    @Override
    protected void showLoading(String msg) {
        if (isActivityDestroyed()) {
            return;
        }
        // One progress dialog is made on first use and reused for every later loading.
        if (progressDialog == null) {
            progressDialog = new BlackProgressDialog(this);
        }
        progressDialog.showLoading(msg);
    }

    @Override
    protected void hideLoading() {
        if (!isActivityDestroyed() && progressDialog != null) {
            progressDialog.dismissLoading();
        }
    }

    /** What the chosen pack costs after the coupon. */
    @Override
    protected void updateCoupon(PayCouponBean coupon) {
        // The price is shown only while a pack is chosen; a null coupon leaves the button text as
        // it was.
        if (coupon != null && selectedPack != null) {
            payButton.setText(StringUtils.getString(R.string.bzw, numberFormat.format(coupon.payAmount)));
        }
    }

    @Override
    public void onChargePackItemClick(boolean isChecked, View itemView, int position, ChargePackItem item) {
        if (isChecked) {
            // Keeps a single choice among the slots: the previous pack is unchecked before the new
            // one is taken.
            if (selectedPack != null && selectedPack != itemView) {
                selectedPack.setChecked(false);
            }
            selectedPack = (ChargePackView) itemView;
            // The empty code asks for the best coupon the user holds for this pack's price.
            paymentHelper.loadCoupon(item.rmb, "");
        } else {
            selectedPack = null;
        }
        payButton.setEnabled(selectedPack != null);
    }

    @Override
    public void onPackDeselected() {
        selectedPack = null;
        payButton.setEnabled(false);
    }

    /** The packs did not load: they are asked for again. */
    @Override
    public void onViewReset() {
        showLoading("");
        paymentHelper.loadPayInfo(false);
    }

    @Override
    public void onCheck(View v, int type) {
        payType = type;
    }

    @Override
    public void onTypeSelected(int type) {
        payType = type;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // The channel picker can disable paying, but it never enables it without a chosen pack.
        payButton.setEnabled(enabled && selectedPack != null);
    }

    /** The dialog takes no typed amount. */
    @Override
    public void onValueChanged(float value) {
    }

    @Override
    public void onFocus() {
    }

    /** The room it was opened over has ended. */
    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gift_pay_dialog_close) {
            finish();
        } else if (id == R.id.gift_pay_dialog_pay && selectedPack != null && selectedPack.getPackItem() != null) {
            showLoading("");
            // The base class's payMode and payMoney are set before ordering; payMoney takes the
            // pack's id, not a price.
            payMode = 1;
            payMoney = selectedPack.getPackItem().pack_id;
            // true passes the terms as agreed, so payPack always orders; with no coupon answer the
            // code is empty.
            paymentHelper.payPack(selectedPack.getPackItem(), payType, true,
                    payCouponBean == null || payCouponBean.couponInfo == null ? "" : payCouponBean.couponInfo.couponCode);
        }
    }
}

/*
 * Shows the signed-in wallet's balance and gold coins, and opens the recharge page. While the page
 * is in front, it listens to the shared MyWalletCache and asks it to refresh, so each return (for
 * example from recharging) brings fresh figures. Between onPause and the next onResume, no answers
 * reach it. Both figures read 0 until the first successful answer.
 */
package com.bralefen.profile.me.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.views.TopBarView;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.bean.WalletBean;
import com.kailintv.xiaotuailiao.R;

/**
 * "My account": the wallet's balance and gold coins, refreshed each time the page shows, and the
 * way to the recharge page.
 */
public class NewAccountActivity extends BaseFragmentActivity implements MyWalletCache.GetMyWalletListener {

    private TextView balanceView;
    private TextView goldView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_new_account_activity);
        TopBarView topBar = findViewById(R.id.new_account_top_bar);
        topBar.titleView.setText(R.string.user_account_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        balanceView = findViewById(R.id.new_account_balance);
        goldView = findViewById(R.id.new_account_gold);
        findViewById(R.id.new_account_charge).setOnClickListener(v -> startActivity(new Intent(this, PaymentActivity.class)));
        // Fills both lines with 0, so the page never shows empty text before the wallet answers.
        showWallet(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added before refresh, so an answer that comes back at once is not
        // missed.
        MyWalletCache.getInstance().addListener(this);
        MyWalletCache.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        MyWalletCache.getInstance().removeListener(this);
        super.onPause();
    }

    private void showWallet(long balance, long gold) {
        balanceView.setText(getString(R.string.user_account_balance, balance));
        goldView.setText(getString(R.string.user_account_gold, gold));
    }

    @Override
    public void onGetMyWalletSuccess(WalletBean walletBean) {
        // An answer without an account, or one that arrives while the page closes, leaves the
        // shown figures as they are.
        if (isFinishing() || walletBean == null || walletBean.account == null) return;
        showWallet(walletBean.account.balance, walletBean.account.gold_coin_balance);
    }

    /**
     * A failure keeps whatever figures were shown last, which is 0 on a first failure.
     */
    @Override
    public void onGetMyWalletFailed(int errno, String msg) {
    }
}

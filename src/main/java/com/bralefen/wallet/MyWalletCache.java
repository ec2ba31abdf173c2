/*
 * refresh sends one request. A good answer is kept in wallet and in WalletManager under the user
 * who asked, and every listener registered at that moment hears it. A failure, or an answer
 * without an account, reaches the listeners as onGetMyWalletFailed. When a wallet is already kept,
 * onPaymentMethodChanged replays it without a request. The static getters read WalletManager for
 * whoever is signed in at the time of the call.
 */
package com.bralefen.wallet;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.bean.WalletBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's wallet: loads it from WALLET.WALLET_INFO, keeps its balances in
 * WalletManager, and tells the listeners each answer. Listeners are added and removed on the main
 * thread, where the answers arrive.
 */
public class MyWalletCache {
    public interface GetMyWalletListener {
        void onGetMyWalletSuccess(WalletBean walletBean);

        void onGetMyWalletFailed(int errno, String msg);
    }

    private static final MyWalletCache INSTANCE = new MyWalletCache();
    private final List<GetMyWalletListener> listeners = new ArrayList<>();
    private WalletBean wallet;

    public static MyWalletCache getInstance() {
        return INSTANCE;
    }

    public void addListener(GetMyWalletListener listener) {
        // Null and an already registered listener are ignored, so each listener hears an answer
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GetMyWalletListener listener) {
        listeners.remove(listener);
    }

    public WalletBean getWallet() {
        return wallet;
    }

    public void refresh() {
        // Read before sending, so the answer is stored under the user who asked even if the
        // signed-in user changes before it arrives.
        final String uid = UserUtilsLite.getUserId();
        HttpClient.addRequest(new ModelRequest<>(HttpConstant.WALLET.WALLET_INFO, new ModelRequestListener<WalletBean>() {
            @Override
            public void onResponse(WalletBean response) {
                // An answer without an account is treated as a failure with errno -1 and leaves
                // the kept wallet as it was.
                if (response == null || response.account == null) {
                    notifyFailed(-1, "no wallet");
                    return;
                }
                wallet = response;
                WalletManager.setWallet(uid, response.account);
                // Iterating over a copy lets a listener remove itself from inside its callback
                // without breaking the loop.
                for (GetMyWalletListener l : new ArrayList<>(listeners)) {
                    l.onGetMyWalletSuccess(response);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, WalletBean response) {
                notifyFailed(errno, msg);
            }
        }));
    }

    private void notifyFailed(int errno, String msg) {
        for (GetMyWalletListener l : new ArrayList<>(listeners)) {
            l.onGetMyWalletFailed(errno, msg);
        }
    }

    /** The user left: the balances known are dropped. */
    public void clear() {
        // Listeners stay registered, and the next refresh fills both the kept wallet and
        // WalletManager again.
        wallet = null;
        WalletManager.clear();
    }

    /** The gift panel's payment method changed: the listeners read the balances again. */
    public void onPaymentMethodChanged() {
        if (wallet == null) {
            // Nothing kept yet: the listeners hear from the request instead, success or failure.
            refresh();
            return;
        }
        for (GetMyWalletListener l : new ArrayList<>(listeners)) {
            l.onGetMyWalletSuccess(wallet);
        }
    }

    public static long getBalance() {
        return WalletManager.getBalance(UserUtilsLite.getUserId());
    }

    public static long getNobleBalance() {
        return WalletManager.getNobleBalance(UserUtilsLite.getUserId());
    }

    public static long getBralefenBeanBalance() {
        return WalletManager.getBralefenBeanBalance(UserUtilsLite.getUserId());
    }

    public static long getLuckyDouAccountBalance() {
        return WalletManager.getLuckyDouAccountBalance(UserUtilsLite.getUserId());
    }

    /** currency 804 */
    public static long getSilverBalance() {
        return WalletManager.getSilverBalance(UserUtilsLite.getUserId());
    }

    /** currency 909 */
    public static long getFunnyBalance() {
        return WalletManager.getFunnyBalance(UserUtilsLite.getUserId());
    }
}

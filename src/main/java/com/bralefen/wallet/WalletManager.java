package com.bralefen.wallet;

import android.text.TextUtils;

import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.bean.WalletBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The balances known on this device, by user: filled from the wallet answer (MyWalletCache) and
 * moved by what the rooms report (a gift's receiver balance, a paid comment). Writes may come from
 * any thread.
 */
public class WalletManager {
    private static final Map<String, WalletBean.Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Long> CHARGE_TOTAL = new HashMap<>();

    private static WalletBean.Account account(String uid) {
        String key = uid == null ? "" : uid;
        WalletBean.Account a = ACCOUNTS.get(key);
        if (a == null) {
            a = new WalletBean.Account();
            a.uid = uid;
            ACCOUNTS.put(key, a);
        }
        return a;
    }

    /** Takes a whole account as the wallet answer gave it. */
    public static synchronized void setWallet(String uid, WalletBean.Account account) {
        if (account == null) {
            return;
        }
        if (account.uid == null) {
            account.uid = uid;
        }
        ACCOUNTS.put(uid == null ? "" : uid, account);
    }

    public static synchronized void clear() {
        ACCOUNTS.clear();
        CHARGE_TOTAL.clear();
    }

    public static synchronized long getBalance(String uid) {
        return account(uid).balance;
    }

    public static synchronized void setBalance(String uid, long balance) {
        account(uid).balance = balance;
    }

    public static void setBalance(String uid, long balance, boolean isPRoom) {
        setBalance(uid, balance);
    }

    /** Like setBalance, but a message without a balance (negative) leaves the known one. */
    public static void updateBalance(String uid, long balance) {
        if (balance >= 0) {
            setBalance(uid, balance);
        }
    }

    public static void updateBalance(String uid, long balance, boolean isPRoom) {
        updateBalance(uid, balance);
    }

    /** Asks the server for the signed-in user's wallet again; other users' wallets are not served. */
    public static void refreshWallet(String uid) {
        if (!TextUtils.isEmpty(uid) && TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            MyWalletCache.getInstance().refresh();
        }
    }

    public static synchronized void setChargeTotalAmount(String uid, long amount) {
        CHARGE_TOTAL.put(uid == null ? "" : uid, amount);
    }

    /** The shell (beike) gift tab shows to a user who holds shells or has ever recharged. */
    public static synchronized boolean isShowBeikeTab(String uid) {
        Long charged = CHARGE_TOTAL.get(uid == null ? "" : uid);
        return account(uid).shell_balance > 0 || (charged != null && charged > 0);
    }

    /** Whether the user has coins to spend. */
    public static synchronized boolean isWalletEnough(String uid) {
        return account(uid).balance > 0;
    }

    public static synchronized long getShellBalance(String uid) {
        return account(uid).shell_balance;
    }

    public static synchronized long getNobleBalance(String uid) {
        return account(uid).noble_balance;
    }

    public static synchronized long getBralefenBeanBalance(String uid) {
        return account(uid).bralefen_bean_balance;
    }

    public static synchronized long getBeanBalance(String uid) {
        return account(uid).bean_balance;
    }

    public static synchronized long getLuckyDouBalance(String uid) {
        return account(uid).lucky_dou_balance;
    }

    public static synchronized long getLuckyDouAccountBalance(String uid) {
        return account(uid).lucky_dou_account_balance;
    }

    /** 2 when the lucky account is enabled. */
    public static synchronized int getLuckyDouAccountState(String uid) {
        return account(uid).lucky_dou_account_state;
    }

    static synchronized long getSilverBalance(String uid) {
        return account(uid).silver_balance;
    }

    static synchronized long getFunnyBalance(String uid) {
        return account(uid).funny_balance;
    }
}

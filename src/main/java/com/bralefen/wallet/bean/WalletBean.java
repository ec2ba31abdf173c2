/*
 * Carries the wallet answer between Android components as a Parcelable. writeToParcel writes the
 * base bean's fields, then a presence flag, then the account's fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.bralefen.wallet.bean;

import android.os.Parcel;

import com.lidroid.xutils.BaseBean;

/**
 * The answer of WALLET.WALLET_INFO: the signed-in user's balances in each currency.
 */
public class WalletBean extends BaseBean {
    public Account account;

    public WalletBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the base fields through super, then the
     * flag, then uid, eight longs, the state int, and two more longs. Adding or moving a field in
     * one method without the other shifts every later read.
     */
    protected WalletBean(Parcel in) {
        super(in);
        // The flag is 1 when writeToParcel had an account; 0 leaves account null, so a wallet
        // parcelled without an account comes back without one.
        if (in.readInt() == 1) {
            account = new Account();
            account.uid = in.readString();
            account.balance = in.readLong();
            account.gold_coin_balance = in.readLong();
            account.noble_balance = in.readLong();
            account.bralefen_bean_balance = in.readLong();
            account.bean_balance = in.readLong();
            account.shell_balance = in.readLong();
            account.lucky_dou_balance = in.readLong();
            account.lucky_dou_account_balance = in.readLong();
            account.lucky_dou_account_state = in.readInt();
            account.silver_balance = in.readLong();
            account.funny_balance = in.readLong();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is written even when account is null, so the reader always finds one int here
        // before it decides whether to read the account's fields.
        dest.writeInt(account == null ? 0 : 1);
        if (account != null) {
            dest.writeString(account.uid);
            dest.writeLong(account.balance);
            dest.writeLong(account.gold_coin_balance);
            dest.writeLong(account.noble_balance);
            dest.writeLong(account.bralefen_bean_balance);
            dest.writeLong(account.bean_balance);
            dest.writeLong(account.shell_balance);
            dest.writeLong(account.lucky_dou_balance);
            dest.writeLong(account.lucky_dou_account_balance);
            dest.writeInt(account.lucky_dou_account_state);
            dest.writeLong(account.silver_balance);
            dest.writeLong(account.funny_balance);
        }
    }

    /**
     * Android rebuilds a WalletBean from a Parcel through this field; newArray only sizes an empty
     * array.
     */
    public static final Creator<WalletBean> CREATOR = new Creator<WalletBean>() {
        @Override
        public WalletBean createFromParcel(Parcel in) {
            return new WalletBean(in);
        }

        @Override
        public WalletBean[] newArray(int size) {
            return new WalletBean[size];
        }
    };

    /** One user's balances. lucky_dou_account_state 2 means the lucky account is enabled. */
    public static class Account {
        public String uid;
        /** coins, the main currency */
        public long balance;
        public long gold_coin_balance;
        public long noble_balance;
        public long bralefen_bean_balance;
        public long bean_balance;
        /** shells (beike) */
        public long shell_balance;
        public long lucky_dou_balance;
        public long lucky_dou_account_balance;
        public int lucky_dou_account_state;
        /** currency 804 */
        public long silver_balance;
        /** currency 909 */
        public long funny_balance;
    }
}

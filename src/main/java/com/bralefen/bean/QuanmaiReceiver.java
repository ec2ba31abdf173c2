/*
 * Holds one receiver of an all-seats gift, the user plus their balance and income figures as
 * longs, and carries it through a Parcel with the user first.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One receiver of a gift sent to every seat: the user and what the gift brought them.
 */
public class QuanmaiReceiver implements Parcelable {
    public AuchorBean auchorBean;
    public long receiver_balance;
    public long receiver_income_p;
    public long receiver_income_p_seven_days;

    public QuanmaiReceiver() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The user is nested with writeParcelable, which also records its class and allows null,
        // and the Parcel constructor reads it back with AuchorBean's class loader before the three
        // longs.
        dest.writeParcelable(this.auchorBean, flags);
        dest.writeLong(this.receiver_balance);
        dest.writeLong(this.receiver_income_p);
        dest.writeLong(this.receiver_income_p_seven_days);
    }

    protected QuanmaiReceiver(Parcel in) {
        this.auchorBean = in.readParcelable(AuchorBean.class.getClassLoader());
        // The longs follow in the written order: balance, income, then seven-day income.
        this.receiver_balance = in.readLong();
        this.receiver_income_p = in.readLong();
        this.receiver_income_p_seven_days = in.readLong();
    }

    public static final Creator<QuanmaiReceiver> CREATOR = new Creator<QuanmaiReceiver>() {
        @Override
        public QuanmaiReceiver createFromParcel(Parcel source) {
            return new QuanmaiReceiver(source);
        }

        @Override
        public QuanmaiReceiver[] newArray(int size) {
            return new QuanmaiReceiver[size];
        }
    };
}

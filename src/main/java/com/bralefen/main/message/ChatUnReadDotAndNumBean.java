/*
 * Carries an unread indicator as a Parcelable: a type, either DOT_TYPE or NUM_TYPE, plus a count.
 * create fills both fields in one call, and the Parcel constructor reads the two ints back in the
 * order writeToParcel writes them.
 */
package com.bralefen.main.message;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatUnReadDotAndNumBean implements Parcelable {
    public static final int DOT_TYPE = 0;
    public static final int NUM_TYPE = 1;
    public int type = DOT_TYPE;//0红点模式，1数字模式
    public int numbers = 0;

    public static ChatUnReadDotAndNumBean create(int type, int numbers) {
        ChatUnReadDotAndNumBean bean = new ChatUnReadDotAndNumBean();
        bean.type = type;
        bean.numbers = numbers;
        return bean;

    }


    public static final Creator<ChatUnReadDotAndNumBean> CREATOR = new Creator<ChatUnReadDotAndNumBean>() {
        @Override
        public ChatUnReadDotAndNumBean createFromParcel(Parcel in) {
            return new ChatUnReadDotAndNumBean(in);
        }

        @Override
        public ChatUnReadDotAndNumBean[] newArray(int size) {
            return new ChatUnReadDotAndNumBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type is written before numbers; the Parcel constructor must read them in the same order
        // or the two values swap.
        dest.writeInt(type);
        dest.writeInt(numbers);
    }

    protected ChatUnReadDotAndNumBean(Parcel in) {
        type = in.readInt();
        numbers = in.readInt();
    }

    public ChatUnReadDotAndNumBean() {

    }
}

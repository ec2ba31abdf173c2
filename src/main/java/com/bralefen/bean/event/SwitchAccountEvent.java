/*
 * Carries one int type, which the constants BEFORE and CLOSE name, and writes it to an Android
 * Parcel as a single int.
 */
package com.bralefen.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SwitchAccountEvent implements Parcelable {

    public static final int BEFORE = 1;//切换之前
    public static final int CLOSE = 2;//显示或关闭弹框的事件

    /**
     * CREATOR is declared before the type field, but declaration order does not affect the parcel;
     * only the writeInt and readInt calls define the layout.
     */
    public static final Creator<SwitchAccountEvent> CREATOR = new Creator<SwitchAccountEvent>() {
        @Override
        public SwitchAccountEvent createFromParcel(Parcel source) {
            return new SwitchAccountEvent(source);
        }

        @Override
        public SwitchAccountEvent[] newArray(int size) {
            return new SwitchAccountEvent[size];
        }
    };
    public int type;

    /**
     * Any int is accepted; nothing limits it to BEFORE (1) or CLOSE (2).
     */
    public SwitchAccountEvent(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    protected SwitchAccountEvent(Parcel in) {
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

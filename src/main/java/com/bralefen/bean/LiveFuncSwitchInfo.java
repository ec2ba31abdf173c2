/*
 * Holds the server's named on/off switches for a live plus a recording flag, answers whether a
 * named switch is on, and carries both through a Parcel after the base bean's fields.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.lidroid.xutils.BaseBean;
import java.util.HashMap;

/**
 * The live functions the server turned on or off for the anchor.
 */
public class LiveFuncSwitchInfo extends BaseBean {
    public HashMap<String, String> switches;
    /** Whether the live is being recorded. */
    public boolean record_video;

    public LiveFuncSwitchInfo() {
    }

    public boolean isOn(String name) {
        // True only for a value equal to "Y" in any case: with {"gift": "y"}, isOn("gift") is
        // true, while a missing name, a null map or "N" all give false.
        return switches != null && "Y".equalsIgnoreCase(switches.get(name));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeMap(this.switches);
        dest.writeByte(this.record_video ? (byte) 1 : (byte) 0);
    }

    protected LiveFuncSwitchInfo(Parcel in) {
        super(in);
        // A fresh map is made before reading, so switches is non-null after unparcelling.
        this.switches = new HashMap<>();
        in.readMap(this.switches, String.class.getClassLoader());
        this.record_video = in.readByte() != 0;
    }

    public static final Creator<LiveFuncSwitchInfo> CREATOR = new Creator<LiveFuncSwitchInfo>() {
        @Override
        public LiveFuncSwitchInfo createFromParcel(Parcel source) {
            return new LiveFuncSwitchInfo(source);
        }

        @Override
        public LiveFuncSwitchInfo[] newArray(int size) {
            return new LiveFuncSwitchInfo[size];
        }
    };
}

/*
 * Holds a user's noble membership (grade and level codes, expiry, mystery-man flags and id, an
 * option map and a skin) and carries it through a Parcel. writeToParcel and the protected
 * constructor walk the same eight fields in one order, and booleans are stored as single bytes.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;

/**
 * Noble membership of a user: grade and level codes, expiry and the mystery-man options.
 */
public class MemberInfo implements Parcelable {
    public String gradeCode;
    public String levelCode;
    public boolean expire;
    public boolean mystery_online;
    public String mystery_id;
    public HashMap<String, String> options;
    public MysterySkinBean high_mystery_man_skin_info;
    public boolean emperor_worship;

    public MemberInfo() {
    }

    public boolean isEmperorWorship() {
        return emperor_worship;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gradeCode);
        dest.writeString(this.levelCode);
        // Each boolean becomes one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.expire ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mystery_online ? (byte) 1 : (byte) 0);
        dest.writeString(this.mystery_id);
        dest.writeMap(this.options);
        // writeParcelable also records the class and allows null, so the skin may be absent; it is
        // read back with MysterySkinBean's class loader.
        dest.writeParcelable(this.high_mystery_man_skin_info, flags);
        dest.writeByte(this.emperor_worship ? (byte) 1 : (byte) 0);
    }

    protected MemberInfo(Parcel in) {
        this.gradeCode = in.readString();
        this.levelCode = in.readString();
        this.expire = in.readByte() != 0;
        this.mystery_online = in.readByte() != 0;
        this.mystery_id = in.readString();
        // A new map is made first because readMap fills an existing map, so options is never null
        // after unparcelling.
        this.options = new HashMap<>();
        in.readMap(this.options, String.class.getClassLoader());
        this.high_mystery_man_skin_info = in.readParcelable(MysterySkinBean.class.getClassLoader());
        this.emperor_worship = in.readByte() != 0;
    }

    public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel source) {
            return new MemberInfo(source);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };
}

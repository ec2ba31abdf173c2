// Stand-in for the QChat IM SDK's QHGroupMemberActiveMark: a group member's activity mark, kept as the JSON it
// came in.
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QHGroupMemberActiveMark implements Parcelable {
    /** the mark's JSON */
    public String activeMarkStr;

    public QHGroupMemberActiveMark() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activeMarkStr);
    }

    protected QHGroupMemberActiveMark(Parcel in) {
        activeMarkStr = in.readString();
    }

    public static final Creator<QHGroupMemberActiveMark> CREATOR = new Creator<QHGroupMemberActiveMark>() {
        @Override
        public QHGroupMemberActiveMark createFromParcel(Parcel in) {
            return new QHGroupMemberActiveMark(in);
        }

        @Override
        public QHGroupMemberActiveMark[] newArray(int size) {
            return new QHGroupMemberActiveMark[size];
        }
    };
}

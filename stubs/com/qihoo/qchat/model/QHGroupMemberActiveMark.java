// Stand-in for the QChat IM SDK's QHGroupMemberActiveMark: a group member's activity mark (its level, whether the
// group's most active), with the JSON it came in.
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QHGroupMemberActiveMark implements Parcelable {
    /** the mark's JSON */
    public String activeMarkStr;
    /** the member's activity level, 1 (diving) to 4 (active); 0 none */
    public int level;
    /** whether the member is the group's most active */
    public boolean isActiveFirst;

    public QHGroupMemberActiveMark() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activeMarkStr);
        dest.writeInt(level);
        dest.writeInt(isActiveFirst ? 1 : 0);
    }

    protected QHGroupMemberActiveMark(Parcel in) {
        activeMarkStr = in.readString();
        level = in.readInt();
        isActiveFirst = in.readInt() != 0;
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

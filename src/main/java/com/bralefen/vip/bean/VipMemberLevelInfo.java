/*
 * Holds one VIP level's code, name, icon and opening picture as public fields, together with
 * Parcelable's two required methods.
 */
package com.bralefen.vip.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VipMemberLevelInfo implements Parcelable {
    public String levelCode; //等级
    public String levelName;//等级名字
    public String levelIcon;//等级icon
    public String levelPic; //等级开通图



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}

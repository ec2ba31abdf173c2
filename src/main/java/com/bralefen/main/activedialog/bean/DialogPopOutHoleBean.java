/*
 * Carries the data for a single popup: the requesting uid, a target scene, a display type, the tab
 * and subTab, and one PopInfo. It parcels the base bean data first, then dnd, uid, target,
 * popType, tab and subTab, and finally popInfo as a nested Parcelable. The Parcel constructor
 * reads that same sequence back. ext is not written, so a parceled copy has a null ext.
 */
package com.bralefen.main.activedialog.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class DialogPopOutHoleBean extends BaseBean {

    /**
     * New instances start with dnd at 1; a copy read from a parcel takes whatever value was
     * written.
     */
    public int dnd = 1;
    public String uid;//接口请求时的uid
    public String target; //目标场景
    public String popType; //弹窗自定展示类型
    public DialogPopBean.PopInfo popInfo; //弹窗信息
    public String tab; //接口请求时所在的tab
    public String subTab; //接口请求时所在的subTab
    public String ext; //透传

    public DialogPopOutHoleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads from dnd onward with no base-bean step, so dnd must be next in the parcel.
     */
    public void readFromParcel(Parcel parcel) {
        dnd = parcel.readInt();
        uid = parcel.readString();
        target = parcel.readString();
        popType = parcel.readString();
        tab = parcel.readString();
        subTab = parcel.readString();
        // readParcelable uses PopInfo's class loader to find PopInfo.CREATOR by the class name
        // that writeParcelable recorded; a null popInfo round-trips as null.
        popInfo = parcel.readParcelable(DialogPopBean.PopInfo.class.getClassLoader());
    }

    @Override
    public String toString() {
        // Shows only uid, target, popType and popInfo; dnd, tab, subTab and ext are omitted.
        return "DialogPopOutHoleBean{" +
                "uid='" + uid + '\'' +
                ", target='" + target + '\'' +
                ", popType='" + popType + '\'' +
                ", popInfo=" + popInfo +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(dnd);
        parcel.writeString(uid);
        parcel.writeString(target);
        parcel.writeString(popType);
        parcel.writeString(tab);
        parcel.writeString(subTab);
        // popInfo goes last, so any new field must be added on both sides before this line or
        // after it in the same position.
        parcel.writeParcelable(popInfo, i);
    }


    protected DialogPopOutHoleBean(Parcel in) {
        super(in);
        dnd = in.readInt();
        uid = in.readString();
        target = in.readString();
        popType = in.readString();
        tab = in.readString();
        subTab = in.readString();
        popInfo = in.readParcelable(DialogPopBean.PopInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<DialogPopOutHoleBean> CREATOR = new Parcelable.Creator<DialogPopOutHoleBean>() {
        @Override
        public DialogPopOutHoleBean createFromParcel(Parcel in) {
            return new DialogPopOutHoleBean(in);
        }

        @Override
        public DialogPopOutHoleBean[] newArray(int size) {
            return new DialogPopOutHoleBean[size];
        }
    };
}

/*
 * Holds a club's audit record: ids, name, declaration, icon, an audit status, a popup flag and an
 * optional remark. Getters and setters wrap the public fields, and only getRemark changes the
 * value it returns. writeToParcel puts the base fields first and then the eight fields in a fixed
 * order. The Parcel constructor reads them back in that order after the base fields, while
 * readFromParcel reads only the eight fields.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lidroid.xutils.BaseBean;

public class KnightStatusInfoBean extends BaseBean {

    public static final int STATUS_AUDIT_IN_AUDIT = 0;//审核中
    public static final int STATUS_AUDIT_AUDIT_SUCCESS = 1;//审核通过
    public static final int STATUS_AUDIT_AUDIT_FAILED = 2;//审核失败

    public static final int STATUS_POPUP_NONE = 0;//直接显示不弹框
    public static final int STATUS_POPUP_COMPLETE = 0;//弹框

    public int id;
    public int uid;
    public String clubName;
    public String declaration;
    public String icon;
    public int status;
    public int popup;
    public String remark;

    public KnightStatusInfoBean() {
    }

    public String getClubName() {
        return clubName;
    }

    public String getDeclaration() {
        return declaration;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getPopup() {
        return popup;
    }

    /**
     * Returns "" for both a null and an empty remark, so the result can be shown or concatenated
     * without a null check.
     */
    public String getRemark() {
        return TextUtils.isEmpty(remark) ? "" : remark;
    }

    public int getStatus() {
        return status;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Reads only this class's eight fields, in writeToParcel's order, without calling the
     * superclass, so the Parcel must be positioned past the base fields first.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        clubName = in.readString();
        declaration = in.readString();
        icon = in.readString();
        status = in.readInt();
        popup = in.readInt();
        remark = in.readString();
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPopup(int popup) {
        this.popup = popup;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Quotes the four string fields, so a null prints as 'null' and an empty value as '', which
     * tells the two apart in logs.
     */
    @Override
    public String toString() {
        return "KnightStatusInfoBean{" +
                "id=" + id +
                ", uid=" + uid +
                ", clubName='" + clubName + '\'' +
                ", declaration='" + declaration + '\'' +
                ", icon='" + icon + '\'' +
                ", status=" + status +
                ", popup=" + popup +
                ", remark='" + remark + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout: id, uid, clubName, declaration, icon, status, popup,
        // remark. Reordering this side alone makes every reader take the wrong values.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.clubName);
        dest.writeString(this.declaration);
        dest.writeString(this.icon);
        dest.writeInt(this.status);
        dest.writeInt(this.popup);
        dest.writeString(this.remark);
    }

    /**
     * Mirrors writeToParcel field for field, reading the base fields first through super(in).
     */
    protected KnightStatusInfoBean(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.uid = in.readInt();
        this.clubName = in.readString();
        this.declaration = in.readString();
        this.icon = in.readString();
        this.status = in.readInt();
        this.popup = in.readInt();
        this.remark = in.readString();
    }

    public static final Parcelable.Creator<KnightStatusInfoBean> CREATOR = new Parcelable.Creator<KnightStatusInfoBean>() {
        @Override
        public KnightStatusInfoBean createFromParcel(Parcel source) {
            return new KnightStatusInfoBean(source);
        }

        @Override
        public KnightStatusInfoBean[] newArray(int size) {
            return new KnightStatusInfoBean[size];
        }
    };
}

/*
 * Holds a knight group's settings and the current user's standing in it, and passes them between
 * Android components in a Parcel. writeToParcel writes the base fields through the superclass and
 * then ten fields in a fixed order. The Parcel constructor reads them back in exactly that order,
 * so a field added on one side must be added at the same position on the other. CREATOR is what
 * Android calls to rebuild the object from a Parcel.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class KnightGroupSettingsBean extends BaseBean {

    public int applyButtonType;
    public int applyCount;
    public String applyRequirement;
    public int autoAccept;// 是否自动同意
    public int consumeLimit;
    public int deputyBossCount;// 副团长数量

    public KnightGroupClubInfoBean knightClub;
    public int memberCount;
    public int role;
    public int userLevelLimit;

    public List<AuchorBean> lovedAuthorList;
    public List<AuchorBean> lovedAuthorListV2;

    public KnightGroupSettingsBean() {
    }

    /**
     * Returns the nested club's clubId as text, or an empty string when knightClub is null, so
     * callers never get null; e.g. clubId 1024 gives "1024".
     */
    public String getClubId() {
        if (null != knightClub) {
            return knightClub.clubId + "";
        } else {
            return "";
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.applyButtonType);
        dest.writeInt(this.applyCount);
        dest.writeString(this.applyRequirement);
        dest.writeInt(this.autoAccept);
        dest.writeInt(this.consumeLimit);
        dest.writeInt(this.deputyBossCount);
        // The nested club is written as a Parcelable, so reading it back needs a class loader that
        // can find KnightGroupClubInfoBean.
        dest.writeParcelable(this.knightClub, flags);
        dest.writeInt(this.memberCount);
        dest.writeInt(this.role);
        dest.writeInt(this.userLevelLimit);
    }

    protected KnightGroupSettingsBean(Parcel in) {
        // The superclass fields are read first because writeToParcel also writes them first.
        super(in);
        this.applyButtonType = in.readInt();
        this.applyCount = in.readInt();
        this.applyRequirement = in.readString();
        this.autoAccept = in.readInt();
        this.consumeLimit = in.readInt();
        this.deputyBossCount = in.readInt();
        this.knightClub = in.readParcelable(KnightGroupClubInfoBean.class.getClassLoader());
        this.memberCount = in.readInt();
        this.role = in.readInt();
        this.userLevelLimit = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KnightGroupSettingsBean> CREATOR = new Parcelable.Creator<KnightGroupSettingsBean>() {
        @Override
        public KnightGroupSettingsBean createFromParcel(Parcel source) {
            return new KnightGroupSettingsBean(source);
        }

        @Override
        public KnightGroupSettingsBean[] newArray(int size) {
            return new KnightGroupSettingsBean[size];
        }
    };
}

/*
 * Holds a sign-in result: the user's rank, how many members signed in, the total member count and
 * the list of signed-in members. The base fields are parcelled first, then three ints and the
 * list. readFromParcel and the Parcel constructor read the three ints and then the list in the
 * order writeToParcel writes them. Both replace signList with a new ArrayList before filling it.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KnightSigninResultBean extends BaseBean {



    public int signedIndex; //签到排名
    public int signedMember; //签到人数
    public int totalMember; //总人数
    public List<SignList> signList; //签到成员数组

    public KnightSigninResultBean() {
    }

    /**
     * Does not read the superclass fields, so the Parcel must already be positioned past them; any
     * existing signList is discarded and refilled.
     */
    public void readFromParcel(Parcel in) {
        signedIndex = in.readInt();
        signedMember = in.readInt();
        totalMember = in.readInt();

        signList = new ArrayList<SignList>();
        in.readList(signList, SignList.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "KnightSigninResultBean{" +
                "signedIndex=" + signedIndex +
                ", signedMember=" + signedMember +
                ", totalMember=" + totalMember +
                ", signList=" + signList +
                '}';
    }

    /**
     * Declares no fields, so each element carries no data of its own; being Serializable lets
     * writeList store it in the Parcel.
     */
    public static class SignList implements Serializable {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.signedIndex);
        dest.writeInt(this.signedMember);
        dest.writeInt(this.totalMember);
        // The list goes last, so the readers must read the three ints before calling readList.
        dest.writeList(this.signList);
    }

    protected KnightSigninResultBean(Parcel in) {
        super(in);
        this.signedIndex = in.readInt();
        this.signedMember = in.readInt();
        this.totalMember = in.readInt();
        this.signList = new ArrayList<SignList>();
        in.readList(this.signList, SignList.class.getClassLoader());
    }

    public static final Parcelable.Creator<KnightSigninResultBean> CREATOR = new Parcelable.Creator<KnightSigninResultBean>() {
        @Override
        public KnightSigninResultBean createFromParcel(Parcel source) {
            return new KnightSigninResultBean(source);
        }

        @Override
        public KnightSigninResultBean[] newArray(int size) {
            return new KnightSigninResultBean[size];
        }
    };
}

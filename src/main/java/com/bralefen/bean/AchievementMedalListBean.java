/*
 * Holds a user's achievement medals and moves them across a Parcel. The BaseBean part goes first,
 * then the medal list, with each medal written as three strings in the order id, name, icon.
 * Reading mirrors writing step for step, so both sides must change together.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.lidroid.xutils.BaseBean;
import java.util.List;

/**
 * The achievement medals of a user.
 */
public class AchievementMedalListBean extends BaseBean {
    public List<Medal> list;

    public AchievementMedalListBean() {
    }

    /**
     * One achievement medal: its id, name and picture.
     */
    public static class Medal implements Parcelable {
        public String id;
        public String name;
        public String icon;

        public Medal() {
        }

        /**
         * Reads the strings in the order writeToParcel wrote them; swapping two would put, say,
         * the name into icon.
         */
        protected Medal(Parcel in) {
            id = in.readString();
            name = in.readString();
            icon = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(icon);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Medal> CREATOR = new Creator<Medal>() {
            @Override
            public Medal createFromParcel(Parcel source) {
                return new Medal(source);
            }

            @Override
            public Medal[] newArray(int size) {
                return new Medal[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a marker that createTypedArrayList reads back as null, so "no
        // list" and "empty list" stay apart.
        dest.writeTypedList(this.list);
    }

    protected AchievementMedalListBean(Parcel in) {
        // The superclass reads its own fields first, matching super.writeToParcel, and only then
        // is the list read.
        super(in);
        this.list = in.createTypedArrayList(Medal.CREATOR);
    }

    public static final Creator<AchievementMedalListBean> CREATOR = new Creator<AchievementMedalListBean>() {
        @Override
        public AchievementMedalListBean createFromParcel(Parcel source) {
            return new AchievementMedalListBean(source);
        }

        @Override
        public AchievementMedalListBean[] newArray(int size) {
            return new AchievementMedalListBean[size];
        }
    };
}

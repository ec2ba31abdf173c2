/*
 * Parcelable record for one action icon: display fields plus id, amount, content and images.
 * writeToParcel and the Parcel constructor must keep the same field order, because Parcel values
 * are read back by position. getTest builds sample lists.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ActionIcon implements Parcelable{
    public String name;
    public String icon;
    public String tjdot;
    public String url;

    public String id;
    public int amount;
    public String content;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with the result of
     * createStringArrayList, which is null when a null list was written.
     */
    public List<String> images = new ArrayList<>();

    @Override
    public String toString() {
        return "ActionIcon{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", tjdot='" + tjdot + '\'' +
                ", url='" + url + '\'' +
                ", id='" + id + '\'' +
                ", amount=" + amount +
                ", content='" + content + '\'' +
                ", images=" + images +
                '}';
    }

    /**
     * Returns size icons, each with the same name, icon and url and with the other fields unset; a
     * size of 0 or less gives an empty list.
     */
    public static List<ActionIcon> getTest(int size) {
        List<ActionIcon> data = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ActionIcon icon = new ActionIcon();
            icon.name = "name";
            icon.icon = "http://image.example/853c9f07220e80e8ac0420012e5bd63c.jpg";
            icon.url = "app://app.example/goto/pengpeng";
            data.add(icon);
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.tjdot);
        dest.writeString(this.url);
        dest.writeString(this.id);
        dest.writeInt(this.amount);
        dest.writeString(this.content);
        dest.writeStringList(this.images);
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public ActionIcon() {
    }

    protected ActionIcon(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
        this.tjdot = in.readString();
        this.url = in.readString();
        this.id = in.readString();
        this.amount = in.readInt();
        this.content = in.readString();
        this.images = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ActionIcon> CREATOR = new Parcelable.Creator<ActionIcon>() {
        @Override
        public ActionIcon createFromParcel(Parcel source) {
            return new ActionIcon(source);
        }

        @Override
        public ActionIcon[] newArray(int size) {
            return new ActionIcon[size];
        }
    };
}

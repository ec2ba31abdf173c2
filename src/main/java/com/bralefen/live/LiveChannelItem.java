package com.bralefen.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One live channel: its name (cname, the key the app keeps), picture and description, the talent
 * invite text, and how a live in it starts (start_type "1": straight away; landscape; links allowed).
 */
public class LiveChannelItem implements Parcelable {
    public String cname;
    public String img;
    public String app_live_desc;
    public String invite;
    public String start_type;
    public int is_lanscape;
    public int support_link = 1;

    public LiveChannelItem() {
    }

    protected LiveChannelItem(Parcel in) {
        cname = in.readString();
        img = in.readString();
        app_live_desc = in.readString();
        invite = in.readString();
        start_type = in.readString();
        is_lanscape = in.readInt();
        support_link = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cname);
        dest.writeString(img);
        dest.writeString(app_live_desc);
        dest.writeString(invite);
        dest.writeString(start_type);
        dest.writeInt(is_lanscape);
        dest.writeInt(support_link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveChannelItem> CREATOR = new Creator<LiveChannelItem>() {
        @Override
        public LiveChannelItem createFromParcel(Parcel source) {
            return new LiveChannelItem(source);
        }

        @Override
        public LiveChannelItem[] newArray(int size) {
            return new LiveChannelItem[size];
        }
    };
}

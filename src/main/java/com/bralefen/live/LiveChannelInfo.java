package com.bralefen.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The live channels an anchor may start in (the liveTagInfo of the channel answer): the list, the
 * one checked last, and the talent-invite line the choose screens show above it.
 */
public class LiveChannelInfo implements Parcelable {
    public List<LiveChannelItem> list;
    public String checked;
    public String toptext;
    public String inviteScheme;
    public boolean talentVerified;

    public LiveChannelInfo() {
    }

    protected LiveChannelInfo(Parcel in) {
        list = in.createTypedArrayList(LiveChannelItem.CREATOR);
        checked = in.readString();
        toptext = in.readString();
        inviteScheme = in.readString();
        talentVerified = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list != null ? list : new ArrayList<LiveChannelItem>());
        dest.writeString(checked);
        dest.writeString(toptext);
        dest.writeString(inviteScheme);
        dest.writeByte((byte) (talentVerified ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveChannelInfo> CREATOR = new Creator<LiveChannelInfo>() {
        @Override
        public LiveChannelInfo createFromParcel(Parcel source) {
            return new LiveChannelInfo(source);
        }

        @Override
        public LiveChannelInfo[] newArray(int size) {
            return new LiveChannelInfo[size];
        }
    };
}

package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The knight group bus of a room as the audience list answer gives it ("knight"); time is the
 * answer's time, to order it against the bus messages of the chat.
 */
public class KnightGroupBusBean implements KnightGroupBusBeanGetter {
    public int status;
    public String club_id;
    public String club_name;
    public long end_time;
    public boolean display;
    public List<Memeber> members = new ArrayList<>();
    public long time;

    @Override
    public String getClubId() {
        return club_id;
    }

    @Override
    public String getClubName() {
        return club_name;
    }

    @Override
    public long getEndTime() {
        return end_time;
    }

    @Override
    public List<Memeber> getMembers() {
        return members;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public boolean isDisplay() {
        return display;
    }

    /** A member on the bus: who it is and the avatar shown for it. */
    public static class Memeber implements Parcelable {
        public String uid;
        public String nickname;
        public String avatar;

        public Memeber() {
        }

        protected Memeber(Parcel in) {
            uid = in.readString();
            nickname = in.readString();
            avatar = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(nickname);
            dest.writeString(avatar);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Memeber> CREATOR = new Creator<Memeber>() {
            @Override
            public Memeber createFromParcel(Parcel source) {
                return new Memeber(source);
            }

            @Override
            public Memeber[] newArray(int size) {
                return new Memeber[size];
            }
        };
    }
}

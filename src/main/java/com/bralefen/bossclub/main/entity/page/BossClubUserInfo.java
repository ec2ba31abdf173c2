package com.bralefen.bossclub.main.entity.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.MemberInfo;

/**
 * A user as the boss club answers carry one: uid, avatar, nickname, member status (1 for an active
 * club member) and the noble settings that hide the user (mystery_online).
 */
public class BossClubUserInfo implements Parcelable {
    public String uid;
    public String avatar;
    public String nickname;
    public int status;
    public MemberInfo noble;

    public BossClubUserInfo() {
    }

    protected BossClubUserInfo(Parcel in) {
        uid = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        status = in.readInt();
        noble = in.readParcelable(MemberInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(status);
        dest.writeParcelable(noble, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BossClubUserInfo> CREATOR = new Creator<BossClubUserInfo>() {
        @Override
        public BossClubUserInfo createFromParcel(Parcel in) {
            return new BossClubUserInfo(in);
        }

        @Override
        public BossClubUserInfo[] newArray(int size) {
            return new BossClubUserInfo[size];
        }
    };
}

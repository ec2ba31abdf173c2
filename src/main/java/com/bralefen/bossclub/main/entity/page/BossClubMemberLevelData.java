package com.bralefen.bossclub.main.entity.page;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member's level in a boss club: the level and its name, the member's score and the score of the
 * next level.
 */
public class BossClubMemberLevelData implements Parcelable {
    public int level;
    public String name;
    public long score;
    public long nextScore;

    public BossClubMemberLevelData() {
    }

    protected BossClubMemberLevelData(Parcel in) {
        level = in.readInt();
        name = in.readString();
        score = in.readLong();
        nextScore = in.readLong();
    }

    /** The score still missing to the next level (negative once it is passed). */
    public long nextLevelScore() {
        return nextScore - score;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(name);
        dest.writeLong(score);
        dest.writeLong(nextScore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BossClubMemberLevelData> CREATOR = new Creator<BossClubMemberLevelData>() {
        @Override
        public BossClubMemberLevelData createFromParcel(Parcel in) {
            return new BossClubMemberLevelData(in);
        }

        @Override
        public BossClubMemberLevelData[] newArray(int size) {
            return new BossClubMemberLevelData[size];
        }
    };
}

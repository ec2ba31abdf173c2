/*
 * Extends the anchor bean with the room ids and the voice-card fields. writeToParcel calls super
 * first and the parcel constructor calls super(in) first, so the base fields lead and these four
 * follow in the same order on both sides.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;
import com.bralefen.bean.AuchorBean;

/**
 * A voice anchor followed: the user, the room they are in and their voice card.
 */
public class VoiceAnchorUser extends AuchorBean {
    public String liveid;
    public String relateid;
    public String record_content;
    public int record_star;

    public VoiceAnchorUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.liveid);
        dest.writeString(this.relateid);
        dest.writeString(this.record_content);
        dest.writeInt(this.record_star);
    }

    protected VoiceAnchorUser(Parcel in) {
        super(in);
        this.liveid = in.readString();
        this.relateid = in.readString();
        this.record_content = in.readString();
        this.record_star = in.readInt();
    }

    public static final Creator<VoiceAnchorUser> CREATOR = new Creator<VoiceAnchorUser>() {
        @Override
        public VoiceAnchorUser createFromParcel(Parcel source) {
            // Unlike the feed creators, this reads no type int before the fields.
            return new VoiceAnchorUser(source);
        }

        @Override
        public VoiceAnchorUser[] newArray(int size) {
            return new VoiceAnchorUser[size];
        }
    };
}

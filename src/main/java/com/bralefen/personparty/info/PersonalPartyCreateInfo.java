package com.bralefen.personparty.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.link.LinkInfoBean;

/**
 * The personal party room the server opened for its owner (Personal.CREATE): the room, its live,
 * what was chosen for it, and the owner's mic link, which the room screen starts once it has joined.
 */
public class PersonalPartyCreateInfo implements Parcelable {
    public String room_id;
    public String liveid;
    public String target_name;
    public String topic;
    public String title;
    public LinkInfoBean link;

    public PersonalPartyCreateInfo() {
    }

    protected PersonalPartyCreateInfo(Parcel in) {
        room_id = in.readString();
        liveid = in.readString();
        target_name = in.readString();
        topic = in.readString();
        title = in.readString();
        link = in.readParcelable(LinkInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(room_id);
        dest.writeString(liveid);
        dest.writeString(target_name);
        dest.writeString(topic);
        dest.writeString(title);
        dest.writeParcelable(link, flags);
    }

    public LinkInfoBean getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PersonalPartyCreateInfo> CREATOR = new Creator<PersonalPartyCreateInfo>() {
        @Override
        public PersonalPartyCreateInfo createFromParcel(Parcel in) {
            return new PersonalPartyCreateInfo(in);
        }

        @Override
        public PersonalPartyCreateInfo[] newArray(int size) {
            return new PersonalPartyCreateInfo[size];
        }
    };
}

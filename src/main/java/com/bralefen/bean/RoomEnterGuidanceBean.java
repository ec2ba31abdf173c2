/*
 * Holds a feed item's party-room invite (nickname, subtitle and picture) and the avatars on the
 * room's mics, and carries them through a Parcel. LinkAvatar is not itself Parcelable, so
 * writeToParcel flattens each avatar into a string and an int after a count, and the protected
 * constructor rebuilds the list from them.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed item's guide into its party room: who invites (nickname, picture), the line under the
 * name, and the avatars of those on the room's mics.
 */
public class RoomEnterGuidanceBean implements Parcelable {
    public String invite_nickname;
    public String small_title;
    public String invite_image;
    public List<LinkAvatar> link_image_avatar;

    /** One avatar on a mic: its picture and whether it is the room's anchor (1). */
    public static class LinkAvatar {
        public String image;
        public int is_anchor;

        public int is_anchor() {
            return is_anchor;
        }
    }

    public RoomEnterGuidanceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.invite_nickname);
        dest.writeString(this.small_title);
        dest.writeString(this.invite_image);
        // A size of -1 marks a null list, so null and empty lists stay distinct: two avatars write
        // 2 then image, is_anchor, image, is_anchor, while a null list writes only -1 and the loop
        // runs zero times.
        int size = link_image_avatar == null ? -1 : link_image_avatar.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeString(link_image_avatar.get(i).image);
            dest.writeInt(link_image_avatar.get(i).is_anchor);
        }
    }

    protected RoomEnterGuidanceBean(Parcel in) {
        this.invite_nickname = in.readString();
        this.small_title = in.readString();
        this.invite_image = in.readString();
        int size = in.readInt();
        // Only a non-negative count creates a list, so -1 leaves link_image_avatar null and 0
        // gives an empty list.
        if (size >= 0) {
            link_image_avatar = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                LinkAvatar avatar = new LinkAvatar();
                avatar.image = in.readString();
                avatar.is_anchor = in.readInt();
                link_image_avatar.add(avatar);
            }
        }
    }

    public static final Creator<RoomEnterGuidanceBean> CREATOR = new Creator<RoomEnterGuidanceBean>() {
        @Override
        public RoomEnterGuidanceBean createFromParcel(Parcel source) {
            return new RoomEnterGuidanceBean(source);
        }

        @Override
        public RoomEnterGuidanceBean[] newArray(int size) {
            return new RoomEnterGuidanceBean[size];
        }
    };
}

/*
 * Holds one link PK as public fields and lets it travel between Android components as a Parcel.
 * The outer bean, its ContextBean and each PkinfoBean write their fields in one fixed order and
 * read them back in that same order, nesting through writeParcelable and a typed list. The lookup
 * methods walk context.pkinfo to find the side whose anchor uid or room id matches. They treat a
 * missing context, list or entry, or an empty key, as no match and return null or false.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A link PK between anchors' rooms, as the "link_pk" sync key and a PK gift message carry it:
 * the PK itself (id, sponsor, times, state, winner) and in context.pkinfo one entry per side.
 * support_player is the anchor a gift message's sender supports.
 */
public class LinkPkGetPkInfoBean implements Parcelable {
    public String pkid;
    public String liveid;
    public String sponsor;
    public String time_limit;
    public String is_official;
    public String begin_time;
    public String end_time;
    /**
     * status, new_status and winner are carried as raw ints; this class gives their values no
     * meaning and only copies them through the parcel.
     */
    public int status;
    public int new_status;
    public int winner;
    public String support_player;
    public ContextBean context;

    public LinkPkGetPkInfoBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel has no field
     * names, so adding, removing or reordering a field on one side without the other shifts every
     * later value.
     */
    protected LinkPkGetPkInfoBean(Parcel in) {
        pkid = in.readString();
        liveid = in.readString();
        sponsor = in.readString();
        time_limit = in.readString();
        is_official = in.readString();
        begin_time = in.readString();
        end_time = in.readString();
        status = in.readInt();
        new_status = in.readInt();
        winner = in.readInt();
        support_player = in.readString();
        // The class loader lets the nested ContextBean be recreated; a null context written by
        // writeToParcel comes back as null.
        context = in.readParcelable(ContextBean.class.getClassLoader());
    }

    public ContextBean getContext() {
        return context;
    }

    public String getSupport_player() {
        return support_player;
    }

    public void setSupport_player(String support_player) {
        this.support_player = support_player;
    }

    /**
     * Only the exact string "1" counts: null, "0", "true" or " 1" all give false.
     */
    public boolean isOfficial() {
        return "1".equals(is_official);
    }

    public boolean hasSupportPlayer() {
        return !TextUtils.isEmpty(support_player);
    }

    /** The side of the anchor the sender supports, or null. */
    public ContextBean.PkinfoBean getSupportPkinfoBean() {
        return getSupportPkinfoBean(support_player);
    }

    /** The side whose anchor is uid, or null. */
    public ContextBean.PkinfoBean getSupportPkinfoBean(String uid) {
        // Any missing link (no context, no list, empty uid) means no side, so callers need no null
        // checks of their own; with support_player unset the no-argument overload lands here and
        // returns null.
        if (context == null || context.pkinfo == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        for (ContextBean.PkinfoBean side : context.pkinfo) {
            // Null entries are skipped, and the first side whose uid matches wins; if both sides
            // carried the same uid, the one earlier in the list would be returned.
            if (side != null && side.isSupportPlayer(uid)) {
                return side;
            }
        }
        return null;
    }

    /** Whether one side of this PK is the room roomId. */
    public boolean isRoomInfo(String roomId) {
        if (context == null || context.pkinfo == null || TextUtils.isEmpty(roomId)) {
            return false;
        }
        for (ContextBean.PkinfoBean side : context.pkinfo) {
            // TextUtils.equals compares null-safely, so a side with a null liveid never matches,
            // since roomId is non-empty here.
            if (side != null && TextUtils.equals(side.liveid, roomId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order of the Parcel constructor field for field, including the
        // three ints between end_time and support_player.
        dest.writeString(pkid);
        dest.writeString(liveid);
        dest.writeString(sponsor);
        dest.writeString(time_limit);
        dest.writeString(is_official);
        dest.writeString(begin_time);
        dest.writeString(end_time);
        dest.writeInt(status);
        dest.writeInt(new_status);
        dest.writeInt(winner);
        dest.writeString(support_player);
        dest.writeParcelable(context, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR field to rebuild the bean from a Parcel, for example
     * when it is passed in an Intent extra or a Bundle.
     */
    public static final Creator<LinkPkGetPkInfoBean> CREATOR = new Creator<LinkPkGetPkInfoBean>() {
        @Override
        public LinkPkGetPkInfoBean createFromParcel(Parcel in) {
            return new LinkPkGetPkInfoBean(in);
        }

        @Override
        public LinkPkGetPkInfoBean[] newArray(int size) {
            return new LinkPkGetPkInfoBean[size];
        }
    };

    public static class ContextBean implements Parcelable {
        public List<PkinfoBean> pkinfo;

        public ContextBean() {
        }

        protected ContextBean(Parcel in) {
            // Pairs with writeTypedList in writeToParcel: each entry is built by
            // PkinfoBean.CREATOR, and a null list is read back as null.
            pkinfo = in.createTypedArrayList(PkinfoBean.CREATOR);
        }

        public List<PkinfoBean> getPkinfo() {
            return pkinfo;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(pkinfo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ContextBean> CREATOR = new Creator<ContextBean>() {
            @Override
            public ContextBean createFromParcel(Parcel in) {
                return new ContextBean(in);
            }

            @Override
            public ContextBean[] newArray(int size) {
                return new ContextBean[size];
            }
        };

        /**
         * One side of the PK: its anchor, room, side number (1 or 2) and whether the gift panel
         * has it selected as the receiver.
         */
        public static class PkinfoBean implements Parcelable {
            public String uid;
            public String liveid;
            public int no;
            public boolean selected;
            public AuchorBean auchorBean;

            public PkinfoBean() {
            }

            protected PkinfoBean(Parcel in) {
                uid = in.readString();
                liveid = in.readString();
                no = in.readInt();
                // The boolean travels as one byte; any nonzero byte reads as true, matching the 1
                // or 0 that writeToParcel writes.
                selected = in.readByte() != 0;
                auchorBean = in.readParcelable(AuchorBean.class.getClassLoader());
            }

            public String getUid() {
                return uid;
            }

            public int getNo() {
                return no;
            }

            public AuchorBean getAuchorBean() {
                return auchorBean;
            }

            public void setAuchorBean(AuchorBean auchorBean) {
                this.auchorBean = auchorBean;
            }

            /**
             * The parameter shadows the field: this.uid is the side's anchor. An empty argument
             * never matches, even against a side whose uid is also empty, so "" against "" gives
             * false while "42" against "42" gives true.
             */
            public boolean isSupportPlayer(String uid) {
                return !TextUtils.isEmpty(uid) && TextUtils.equals(this.uid, uid);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(uid);
                dest.writeString(liveid);
                dest.writeInt(no);
                dest.writeByte((byte) (selected ? 1 : 0));
                dest.writeParcelable(auchorBean, flags);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<PkinfoBean> CREATOR = new Creator<PkinfoBean>() {
                @Override
                public PkinfoBean createFromParcel(Parcel in) {
                    return new PkinfoBean(in);
                }

                @Override
                public PkinfoBean[] newArray(int size) {
                    return new PkinfoBean[size];
                }
            };
        }
    }
}

/*
 * Describes one linked viewer, link applicant or PK opponent, with ids for the link, application
 * and invitation, two profiles, stream and position, location, view scale and PK settings. It is
 * parcelled field by field. It can be ordered, or checked for recency, by linkid, which both
 * compareTo and isNewer parse as a long. guest is set when the object is built from a profile; the
 * no-argument constructor leaves guest null and type at its default of 1.
 */
package com.bralefen.bean.link;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.utils.LivingLog;

public class SlaveLink implements Parcelable, Comparable<SlaveLink> {
    public String linkid;
    public AuchorBean guest;  // 当该申请被接受后此值不为空
    public String sn;
    public String position; // 连麦观众的position 位置
    public int type = 1; // 1 连麦 2 PK //邀请为0

    public Relay relay; // 开始连麦时传入设置，view
    public String applyid; // 连麦申请id
    public AuchorBean author; // 连麦申请中的author信息
    public String linking;
    public String liveid;
    public String inviteid; // 邀请id

    public double x, y, distance; // 定位属性，纬度，经度，与当前位置距离
    public int ratio;   // 连麦view的缩放比例
    public int isFresh;  // 1 新人  0 老人
    public int watching; // 1 直播中  0 不在直播
    public String time_limit; // PK倒计时
    public String topic;//话题连麦topic，为空代表普通连聊天室内的麦。不为空代表进入话题聊天室的麦
    public int pk_type; // 连麦类型  -1 给观众  1 给主播

    public String punish; // 惩罚
    public String award_percent; // 奖励比例
    public int pk_method; // 玩法类型

    /**
     * Sets only guest; every other field keeps its default, including type 1.
     */
    public SlaveLink(AuchorBean guest) {
        this.guest = guest;
    }

    /**
     * Must mirror writeToParcel field for field. The order is not the declaration order: ratio
     * sits between y and distance, isFresh follows pk_type, and pk_method comes last.
     */
    protected SlaveLink(Parcel in) {
        linkid = in.readString();
        guest = in.readParcelable(AuchorBean.class.getClassLoader());
        sn = in.readString();
        position = in.readString();
        type = in.readInt();
        relay = in.readParcelable(Relay.class.getClassLoader());
        applyid = in.readString();
        author = in.readParcelable(AuchorBean.class.getClassLoader());
        linking = in.readString();
        liveid = in.readString();
        inviteid = in.readString();
        x = in.readDouble();
        y = in.readDouble();
        ratio = in.readInt();
        distance = in.readDouble();
        watching = in.readInt();
        time_limit = in.readString();
        topic = in.readString();
        punish = in.readString();
        award_percent = in.readString();
        pk_type = in.readInt();
        isFresh = in.readInt();
        pk_method = in.readInt();
    }

    public static final Creator<SlaveLink> CREATOR = new Creator<SlaveLink>() {
        @Override
        public SlaveLink createFromParcel(Parcel in) {
            return new SlaveLink(in);
        }

        @Override
        public SlaveLink[] newArray(int size) {
            return new SlaveLink[size];
        }
    };

    /**
     * The getters and setters below cover the string, profile and PK fields; x, y, distance,
     * ratio, isFresh and watching are reached only through their public fields.
     */
    public String getApplyid() {
        return applyid;
    }

    public AuchorBean getAuthor() {
        return author;
    }

    public String getAward_percent() {
        return award_percent;
    }

    public AuchorBean getGuest() {
        return guest;
    }

    public String getInviteid() {
        return inviteid;
    }

    public String getLinkid() {
        return linkid;
    }

    public String getLinking() {
        return linking;
    }

    public String getLiveid() {
        return liveid;
    }

    public int getPkMethod() {
        return pk_method;
    }

    public int getPk_type() {
        return pk_type;
    }

    public String getPosition() {
        return position;
    }

    public String getPunish() {
        return punish;
    }

    public Relay getRelay() {
        return relay;
    }

    public String getSn() {
        return sn;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns true when this link's id is missing or numerically smaller than id. It returns false
     * when id is empty, when this id is not smaller, or when either value is not a number.
     * Example: linkid "8" and id "12" give 8 < 12, so true; "12" against "8" gives false.
     * Comparing as longs keeps "9" below "10", which string order would not.
     */
    public boolean isNewer(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (TextUtils.isEmpty(linkid)) {
            return true;
        }
        // A NumberFormatException from either parse is logged and the method falls through to
        // false.
        try {
            if (Long.valueOf(linkid) < Long.valueOf(id)) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setApplyid(String applyid) {
        this.applyid = applyid;
    }

    public void setAuthor(AuchorBean author) {
        this.author = author;
    }

    public void setAward_percent(String award_percent) {
        this.award_percent = award_percent;
    }

    public void setGuest(AuchorBean guest) {
        this.guest = guest;
    }

    public void setInviteid(String inviteid) {
        this.inviteid = inviteid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public void setLinking(String linking) {
        this.linking = linking;
    }

    /**
     * Logs every assignment under tag linkdev before storing it, unlike the other setters.
     */
    public void setLiveid(String liveid) {
        LivingLog.error("linkdev", "startlink-setLiveid:" + liveid);
        this.liveid = liveid;
    }

    /**
     * setPkMethod and setPk_type both name their parameter type, but each writes only its own
     * field and leaves the type field untouched.
     */
    public void setPkMethod(int type) {
        this.pk_method = type;
    }

    public void setPk_type(int type) {
        this.pk_type = type;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPunish(String punish) {
        this.punish = punish;
    }

    public void setRelay(Relay relay) {
        this.relay = relay;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Covers the first eleven fields plus watching; the location, scale and PK fields do not
        // appear in the output.
        return "SlaveLink{" +
                "linkid='" + linkid + '\'' +
                ", guest=" + guest +
                ", sn='" + sn + '\'' +
                ", position='" + position + '\'' +
                ", type=" + type +
                ", relay=" + relay +
                ", applyid='" + applyid + '\'' +
                ", author=" + author +
                ", linking='" + linking + '\'' +
                ", liveid='" + liveid + '\'' +
                ", inviteid='" + inviteid + '\'' +
                ", watching='" + watching + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Writes all 23 declared fields, so a parcelled copy keeps every value; null strings and null
     * parcelables are encoded so they read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(linkid);
        dest.writeParcelable(guest, flags);
        dest.writeString(sn);
        dest.writeString(position);
        dest.writeInt(type);
        dest.writeParcelable(relay, flags);
        dest.writeString(applyid);
        dest.writeParcelable(author, flags);
        dest.writeString(linking);
        dest.writeString(liveid);
        dest.writeString(inviteid);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeInt(ratio);
        dest.writeDouble(distance);
        dest.writeInt(watching);
        dest.writeString(time_limit);
        dest.writeString(topic);
        dest.writeString(punish);
        dest.writeString(award_percent);
        dest.writeInt(pk_type);
        dest.writeInt(isFresh);
        dest.writeInt(pk_method);
    }

    public SlaveLink() {
    }

    /**
     * Orders by linkid as a number. An empty linkid on another is checked first and returns 1, so
     * this object sorts after it even when its own linkid is also empty. Otherwise an empty own
     * linkid returns -1. Example: "9" against "10" returns -1, where string order would put "10"
     * first.
     */
    @Override
    public int compareTo(@NonNull SlaveLink another) {
        if (TextUtils.isEmpty(another.linkid)) {
            return 1;
        }
        if (TextUtils.isEmpty(linkid)) {
            return -1;
        }
        // If either id is not a valid long, the exception is logged and the pair is treated as
        // equal by returning 0.
        try {
            return Long.valueOf(linkid).compareTo(Long.valueOf(another.linkid));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }


}

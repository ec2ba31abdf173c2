/*
 * Extends AuchorBean with account fields such as token, binding flags, verification results, task
 * states, VIP and sign-in data, and carries them across a Parcel after the superclass fields.
 * writeToParcel and the Parcel constructor mirror each other field by field, so a field added to
 * one must be added at the same position in the other. clone builds a fresh instance from a chosen
 * set of fields rather than from all of them.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuchorMeBean extends AuchorBean {

    /**
     * Rebuilds the bean through the protected Parcel constructor, which reads the superclass
     * fields first.
     */
    public static final Parcelable.Creator<AuchorMeBean> CREATOR = new Parcelable.Creator<AuchorMeBean>() {
        @Override
        public AuchorMeBean createFromParcel(Parcel source) {
            return new AuchorMeBean(source);
        }

        @Override
        public AuchorMeBean[] newArray(int size) {
            return new AuchorMeBean[size];
        }
    };

    public String source;

    /**
     * Allowed values of author_type, which starts at AUTHOR_TYPE_NO.
     */
    public static final int AUTHOR_TYPE_NO = 1;
    public static final int AUTHOR_TYPE_PERSONAL = 2;
    public static final int AUTHOR_TYPE_FAMILY = 3;

    public boolean hasmb;
    public boolean isnew;
    public String sign;
    public String qrcode;
    public String token;
    public ProfilesBean profiles;
    public VerifiedResultBean verifiedresult;
    public TalentVerifiedBean talent_verification;
    public boolean haspass;
    public boolean charm_hide_receiver;
    public boolean charm_hide_total_rank;
    public boolean bindmobile;
    public boolean needbind;

    /**
     * Values for is_welfare, which starts at NO_WELFARE.
     */
    public static final int NO_WELFARE = 0;
    public static final int WELFARE_DISPLAY = 1;

    public boolean weak;
    public String usign;
    public String iden_source;

    /**
     * These two defaults hold only for beans built with new; a Parcel round trip overwrites them
     * with the stored bytes.
     */
    public boolean iscert = false;
    public boolean isadult = true;
    public int is_author_task;
    public int is_welfare = NO_WELFARE;
    public int author_type = AUTHOR_TYPE_NO;
    //打开主播计划任务的状态
    public UserTaskStateBean open_author_task;
    //sun计划任务的状态
    public UserTaskStateBean sun_task;
    public String mbregion;
    public String mbcode;
    public SigninBean signin;
    public long since_reg;
    public boolean is_modify_gender;

    public VipInfoBean vipInfo;
    public int avatar_up_status;//修改后的头像状态
    public boolean is_voice_author;
    public MakeFriendVerificationBean make_friend_verification;
    /** The user's own knight group, as the login answer carries it; not parcelled. */
    public com.bralefen.knightgroup.bean.KnightGroupMyClubInfo knight;

    /**
     * Reports the is_modify_gender flag, which the Parcel carries and clone does not copy.
     */
    public boolean isModifyGenderEnable() {
        return is_modify_gender;
    }

    /**
     * Booleans are written as one byte, 1 for true and 0 for false, and the constructor maps any
     * nonzero byte back to true. Nested beans go through writeParcelable, so a null field writes a
     * null marker and is read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.source);
        dest.writeByte(this.hasmb ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isnew ? (byte) 1 : (byte) 0);
        dest.writeString(this.sign);
        // addtime is declared outside this class but is written here, between sign and qrcode; the
        // constructor reads it at the same position.
        dest.writeLong(this.addtime);
        dest.writeString(this.qrcode);
        dest.writeString(this.token);
        dest.writeParcelable(this.profiles, flags);
        dest.writeParcelable(this.verifiedresult, flags);
        dest.writeParcelable(this.talent_verification, flags);
        dest.writeByte(this.haspass ? (byte) 1 : (byte) 0);
        dest.writeByte(this.charm_hide_receiver ? (byte) 1 : (byte) 0);
        dest.writeByte(this.charm_hide_total_rank ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bindmobile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needbind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.weak ? (byte) 1 : (byte) 0);
        dest.writeString(this.usign);
        dest.writeString(this.iden_source);
        dest.writeByte(this.iscert ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isadult ? (byte) 1 : (byte) 0);
        dest.writeInt(this.is_author_task);
        dest.writeInt(this.is_welfare);
        dest.writeInt(this.author_type);
        dest.writeParcelable(this.open_author_task, flags);
        dest.writeParcelable(this.sun_task, flags);
        dest.writeString(this.mbregion);
        dest.writeString(this.mbcode);
        dest.writeParcelable(this.signin, flags);
        dest.writeLong(this.since_reg);
        dest.writeByte(this.is_modify_gender ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.vipInfo, flags);
        dest.writeInt(this.avatar_up_status);
        dest.writeByte(this.is_voice_author ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.make_friend_verification, flags);
    }

    /**
     * Copies the assigned fields by reference, so nested objects such as profiles, verifiedresult,
     * equipments and vipInfo are shared with this bean. This class's own fields that are not
     * assigned keep their declared defaults in the copy. These include source, hasmb, sign,
     * qrcode, haspass, bindmobile, needbind, the task fields and knight. That gives isadult true,
     * author_type AUTHOR_TYPE_NO, is_welfare NO_WELFARE, and false, 0 or null for the rest.
     */
    @Override
    public AuchorMeBean clone() {
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = this.uid;
        bean.nickname = this.nickname;
        bean.avatar = this.avatar;
        bean.avatar_l = this.avatar_l;
        bean.location = this.location;
        bean.followed = this.followed;
        bean.addtime = this.addtime;
        bean.isfaned = this.isfaned;
        bean.signature = this.signature;
        bean.gender = this.gender;
        bean.astro = this.astro;
        bean.lives = this.lives;
        bean.watches = this.watches;
        bean.praises = this.praises;
        bean.followings = this.followings;
        bean.followers = this.followers;
        bean.blocked = this.blocked;
        bean.isnew = this.isnew;
        bean.verified = this.verified;
        bean.verifiedinfo = this.verifiedinfo;
        bean.token = this.token;
        bean.profiles = this.profiles;
        bean.verifiedresult = this.verifiedresult;
        bean.talent_verification = this.talent_verification;
        bean.equipments = this.equipments;
        bean.vehicle_enable = this.vehicle_enable;
        bean.display_uid = this.display_uid;
        bean.rrank = this.rrank;
        bean.lasttime = this.lasttime;
        bean.vipInfo = this.vipInfo;
        bean.fake_uid = this.fake_uid;
        bean.wall = this.wall;
        bean.avatar_up_status = this.avatar_up_status;
        bean.is_voice_author = this.is_voice_author;
        bean.make_friend_verification = this.make_friend_verification;
        return bean;
    }

    /**
     * Plain constructor used by clone; fields keep their declared defaults.
     */
    public AuchorMeBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; a single shifted read misaligns every
     * later value. Each nested bean is read with its own class's loader so the Parcel can
     * instantiate it.
     */
    protected AuchorMeBean(Parcel in) {
        super(in);
        this.source = in.readString();
        this.hasmb = in.readByte() != 0;
        this.isnew = in.readByte() != 0;
        this.sign = in.readString();
        this.addtime = in.readLong();
        this.qrcode = in.readString();
        this.token = in.readString();
        this.profiles = in.readParcelable(ProfilesBean.class.getClassLoader());
        this.verifiedresult = in.readParcelable(VerifiedResultBean.class.getClassLoader());
        this.talent_verification = in.readParcelable(TalentVerifiedBean.class.getClassLoader());
        this.haspass = in.readByte() != 0;
        this.charm_hide_receiver = in.readByte() != 0;
        this.charm_hide_total_rank = in.readByte() != 0;
        this.bindmobile = in.readByte() != 0;
        this.needbind = in.readByte() != 0;
        this.weak = in.readByte() != 0;
        this.usign = in.readString();
        this.iden_source = in.readString();
        this.iscert = in.readByte() != 0;
        this.isadult = in.readByte() != 0;
        this.is_author_task = in.readInt();
        this.is_welfare = in.readInt();
        this.author_type = in.readInt();
        this.open_author_task = in.readParcelable(UserTaskStateBean.class.getClassLoader());
        this.sun_task = in.readParcelable(UserTaskStateBean.class.getClassLoader());
        this.mbregion = in.readString();
        this.mbcode = in.readString();
        this.signin = in.readParcelable(SigninBean.class.getClassLoader());
        this.since_reg = in.readLong();
        this.is_modify_gender = in.readByte() != 0;
        this.vipInfo = in.readParcelable(VipInfoBean.class.getClassLoader());
        this.avatar_up_status = in.readInt();
        this.is_voice_author = in.readByte() != 0;
        this.make_friend_verification = in.readParcelable(MakeFriendVerificationBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


}

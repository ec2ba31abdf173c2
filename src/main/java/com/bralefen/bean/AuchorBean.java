/*
 * Holds one user's profile as the server sends it, with null-safe getters that reach into nested
 * beans. Most of those getters go through equipments.activity for worn items such as mounts, entry
 * effects, title cards and chat bubbles. Two beans are equal when their uids match, and hashCode
 * follows uid so that equal beans hash alike. writeToParcel and the Parcel constructor move the
 * fields in one fixed order after the BaseBean part. The constructor must read each field with the
 * same type and at the same position it was written, or every later field shifts.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.bean.equipments.activity.TitleCardBean;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.lidroid.xutils.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * A user as the server describes it (anchor, audience member, chat author, ...). Parsed from JSON
 * by field name; two beans are the same user when their uids are equal.
 */
public class AuchorBean extends BaseBean implements Parcelable, Cloneable {
    /**
     * The only field equals and hashCode look at; getDisplayUidOrUid also falls back to it.
     */
    public String uid;
    public String display_uid;
    public String fake_uid;
    public String nickname;
    public String avatar;
    public String avatar_m;
    public String avatar_l;
    public String avatar_o;
    public String gender;
    public String signature;
    public String astro;
    public String birthday;
    public String family_name;
    public String location;
    public String distance;
    public int level;
    public long exp;
    public int authorlevel;
    public long authorexp;
    public int charmlevel;
    public long charmexp;
    public int feature_level;
    public int vs_status;
    public String vs_school;
    public String vs_realname;
    public boolean option_student;
    public boolean verified;
    /**
     * Feeds getVerifiedName, getVerifiedType, getVerifiedDes and isOfficial, each of which returns
     * a default when this is null.
     */
    public VerifiedBean verifiedinfo;
    public boolean followed;
    public boolean isfaned;
    public HiddenPrivilegeBean hidden_privilege;
    public boolean blocked;
    public boolean notice;
    public int followings;
    public int followers;
    public int lives;
    public long praises;
    public int watches;
    public long addtime;
    public long lasttime;
    public int rrank;
    /** Non-zero while the user is live: the live id. */
    public long living;
    public String live_id;
    public int pos;
    /**
     * Drives getContributeRank, where 0 or below means no rank.
     */
    public long rank;
    public long contribute_rank;
    public long contribute_score;
    public String contributeRank;
    public boolean newbiew;
    public boolean isNewNoble;
    public boolean isBoss;
    /** The boss club the user entered with (its icon, name and level); null for no club. */
    public com.bralefen.bossclub.BossClubInfo bossClubInfo;
    public boolean isYouke;
    public boolean isInvite;
    public boolean isAtRoom;
    /**
     * Gates isMountEquipmentEnable; without it a worn mount is not shown, though an entry effect
     * still can be.
     */
    public boolean vehicle_enable;
    public boolean charm_linked;
    public int new_user_flag;
    public long new_user_expired;
    public String appname;
    public String role_icon;
    public String talent_verify_icon;
    public String make_friend_verify_icon;
    public boolean isNaming;
    public String namingImage;
    /**
     * Root of the worn-item lookups; each getter below gives null or false when this or its
     * activity part is missing.
     */
    public EquipmentsBean equipments;
    /**
     * Read by isMysteryOnline and getGradeCode, which give false and "" when it is null.
     */
    public MemberInfo member;
    /**
     * isVIPClub is false when the user has no club bean.
     */
    public ClubBean club;
    public KnightBean spanKnight;
    public RoomUserPackage room_user_package;
    /**
     * Searched by getTuHaoMedal for the entry whose kind is "tuhao".
     */
    public ArrayList<MedalBean> medal;
    public List<String> wall;
    public List<WallDetail> wallDetail;
    public List<String> list_id;
    public Tags tags;
    public ScoreInfo score_info;
    public VoiceSignatureBean voiceSignature;
    public boolean quanmaiType;
    /** The uids a gift goes to when it is sent to several at once. */
    public String receverUids;
    /** The user's id under the key some lists send instead of uid. */
    public String userid;
    /** The seat's title the link members give the user, shown on the gift panel's receivers. */
    public String giftTitle;
    public String make_friend_verify_text;
    public String channel_verify_text;
    public String ip_province;
    public String company_name;
    public boolean signature_style;
    public KnightGroupInfo knight_info;
    public GiftWallMiniCardBean gift_wall;
    public LevelIconInfo level_icon;
    public FanClubInfo fan_club;
    public LevelPics levelPics;
    public ClubInfo clubinfo;
    public List<MiniGame> minigames;

    public AuchorBean() {
    }

    /**
     * Whether the user shows their school on the profile.
     */
    public boolean isShowSchool() {
        return option_student;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayUid() {
        return display_uid;
    }

    /**
     * The number shown for the user: the display uid when there is one, else the uid.
     */
    public String getDisplayUidOrUid() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to uid; for example,
        // display_uid "" with uid "1024" gives "1024".
        return TextUtils.isEmpty(display_uid) ? uid : display_uid;
    }

    public String getFakeUid() {
        return fake_uid;
    }

    public String getAstro() {
        return astro;
    }

    public EquipmentsBean getEquipment() {
        return equipments;
    }

    /** A user's gender as the app shows it. */
    public enum GENDER_TYPE {
        MALE, FEMALE, UNKNOWN
    }

    /**
     * "M" is male, "F" female, anything else unknown.
     */
    public GENDER_TYPE getGenderTyle() {
        // equalsIgnoreCase also accepts "m" and "f". A null gender matches neither and gives
        // UNKNOWN.
        if ("M".equalsIgnoreCase(gender)) {
            return GENDER_TYPE.MALE;
        }
        if ("F".equalsIgnoreCase(gender)) {
            return GENDER_TYPE.FEMALE;
        }
        return GENDER_TYPE.UNKNOWN;
    }

    public String getScoreInfoIcon() {
        // Null when the user has no score info.
        return score_info != null ? score_info.icon : null;
    }

    /**
     * The mini card skin the user wears, null when none.
     */
    public String getMiniCardUrl() {
        // Each link from equipments through activity to minicard is checked, so a missing level at
        // any depth yields null instead of a NullPointerException.
        if (equipments == null || equipments.activity == null || equipments.activity.minicard == null) {
            return null;
        }
        return equipments.activity.minicard.url;
    }

    /**
     * The name to show: the verified real name when there is one, else the nickname.
     */
    public String getVerifiedName() {
        // A verified info with a null or empty realname falls back to the nickname, which may
        // itself be null.
        if (verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.realname)) {
            return verifiedinfo.realname;
        }
        return nickname;
    }

    /**
     * getVerifiedName cut to maxLength characters, with "..." when it was longer.
     */
    public String getVerifiedName(int maxLength) {
        String name = getVerifiedName();
        // Example: "abcdefgh" with maxLength 5 gives "abcde...". A name of 5 or fewer characters,
        // a null name or a maxLength of 0 or less comes back unchanged. The suffix is added after
        // the cut, so the result can be three characters longer than maxLength.
        if (name != null && maxLength > 0 && name.length() > maxLength) {
            return name.substring(0, maxLength) + "...";
        }
        return name;
    }

    public int getVerifiedType() {
        // 0 when there is no verification info.
        return verifiedinfo != null ? verifiedinfo.type : 0;
    }

    public String getVerifiedDes() {
        // Returns "" rather than null when either the info or its credentials are missing.
        return verifiedinfo != null && verifiedinfo.credentials != null ? verifiedinfo.credentials : "";
    }

    public boolean isOfficial() {
        // A null info counts as not official.
        return verifiedinfo != null && verifiedinfo.official;
    }

    public boolean isMysteryOnline() {
        return member != null && member.mystery_online;
    }

    public String getGradeCode() {
        return member != null && member.gradeCode != null ? member.gradeCode : "";
    }

    public boolean isVIPClub() {
        return club != null && club.vip_user;
    }

    public int getShowLevel() {
        return level;
    }

    public String getAvatarM() {
        return avatar_m;
    }

    /**
     * The middle-size avatar, falling back to the plain one.
     */
    public String tryGetAvatarM() {
        // Example: avatar_m null or "" gives avatar, whatever that holds, null included.
        return TextUtils.isEmpty(avatar_m) ? avatar : avatar_m;
    }

    /**
     * The "tuhao" medal level, 0 when the user has none.
     */
    public int getTuHaoMedal() {
        // Only the first medal whose kind is "tuhao" counts, and its medal text is parsed as the
        // level: "3" gives 3. Text that is not a number, null included, gives 0 without looking at
        // later entries, while null entries in the list are skipped.
        if (medal != null) {
            for (MedalBean bean : medal) {
                if (bean != null && TextUtils.equals("tuhao", bean.kind)) {
                    try {
                        return Integer.parseInt(bean.medal);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The contribution rank as text, "" when the user has none.
     */
    public String getContributeRank() {
        // Built from the numeric rank field alone: rank 12 gives "12", and rank 0 gives "".
        return rank > 0 ? String.valueOf(rank) : "";
    }

    public String getMakeFriendVerifyIcon() {
        return make_friend_verify_icon;
    }

    public String getTalentVerifyIcon() {
        return talent_verify_icon;
    }

    public boolean isProomRoleIncoValid() {
        // True for any non-empty role_icon; null and "" both count as missing.
        return !TextUtils.isEmpty(role_icon);
    }

    public TitleCardBean getTitleCardBean() {
        // Null when equipments or its activity part is missing, otherwise whatever title card
        // activity holds, which may itself be null.
        return equipments != null && equipments.activity != null ? equipments.activity.title : null;
    }

    public boolean isTitleCardValid() {
        TitleCardBean title = getTitleCardBean();
        // A card without a url counts as invalid even when the bean exists.
        return title != null && !TextUtils.isEmpty(title.url);
    }

    /**
     * The title card shown outside party rooms (the profile, the mini card).
     */
    public TitleCardBean getTitleCardBeanOutProom() {
        // Gives the same card as getTitleCardBean, and isTitleCardValidOutProom gives the same
        // answer as isTitleCardValid.
        return getTitleCardBean();
    }

    public boolean isTitleCardValidOutProom() {
        return isTitleCardValid();
    }

    /**
     * A user's fan clubs: how many members.
     */
    public static class ClubInfo implements Parcelable {
        public int membernum;
        public int clubsnum;

        public ClubInfo() {
        }

        /**
         * Reads membernum then clubsnum, the order writeToParcel writes them.
         */
        protected ClubInfo(Parcel in) {
            membernum = in.readInt();
            clubsnum = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(membernum);
            dest.writeInt(clubsnum);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds a ClubInfo from a parcel; AuchorBean reads its clubinfo through readParcelable
         * with this class's loader.
         */
        public static final Creator<ClubInfo> CREATOR = new Creator<ClubInfo>() {
            @Override
            public ClubInfo createFromParcel(Parcel source) {
                return new ClubInfo(source);
            }

            @Override
            public ClubInfo[] newArray(int size) {
                return new ClubInfo[size];
            }
        };
    }

    private ActivityItemBean getMounts() {
        // Shared null-safe path to the worn mount; getMountId, getMountEnterExtra and
        // isMountEquipmentEnable all go through it.
        return equipments != null && equipments.activity != null ? equipments.activity.mounts : null;
    }

    private ActivityItemBean getApproach() {
        // The same path for the entry effect, used by isEnterEquipmentEnable and getEnterExtra.
        return equipments != null && equipments.activity != null ? equipments.activity.approach : null;
    }

    /**
     * A mount shows only for a user allowed to ride one who wears one.
     */
    public boolean isMountEquipmentEnable() {
        ActivityItemBean mounts = getMounts();
        // Both must hold: vehicle_enable is true and the mount has a non-empty id. A worn mount
        // with vehicle_enable false is not shown.
        return vehicle_enable && mounts != null && !TextUtils.isEmpty(mounts.id);
    }

    public String getMountId() {
        ActivityItemBean mounts = getMounts();
        return mounts != null ? mounts.id : null;
    }

    public boolean isEnterEquipmentEnable() {
        ActivityItemBean approach = getApproach();
        // Unlike the mount, the entry effect needs no permission flag, only a non-empty id.
        return approach != null && !TextUtils.isEmpty(approach.id);
    }

    public boolean isMountEnterEquipmentEnable() {
        // True when either a mount or an entry effect would show, so a user with only an entry
        // effect still counts.
        return isMountEquipmentEnable() || isEnterEquipmentEnable();
    }

    public ActivityItemBean getMountEnterExtra() {
        return getMounts();
    }

    public ActivityItemBean getEnterExtra() {
        return getApproach();
    }

    /**
     * The chat bubble background the user wears in a room, null when none.
     */
    public String getChatBgUrl(boolean isDarkTheme, boolean isChat, boolean isMine) {
        if (equipments == null || equipments.activity == null) {
            return null;
        }
        // The room bubble comes from activity.chatbg; private chat reads chatbg_im through
        // getIMChatBgUrl instead.
        ActivityItemBean bg = equipments.activity.chatbg;
        return bg != null ? bg.url : null;
    }

    /**
     * The chat bubble background the user wears in private chat, null when none.
     */
    public String getIMChatBgUrl() {
        if (equipments == null || equipments.activity == null || equipments.activity.chatbg_im == null) {
            return null;
        }
        return equipments.activity.chatbg_im.url;
    }

    @Override
    public boolean equals(Object o) {
        // Checked first so that a bean with a null uid still equals itself.
        if (this == o) {
            return true;
        }
        if (!(o instanceof AuchorBean)) {
            return false;
        }
        // A null uid never matches another bean, so two different beans without uids are unequal.
        // A subclass instance with the same uid is equal, since instanceof accepts subclasses.
        return uid != null && uid.equals(((AuchorBean) o).uid);
    }

    @Override
    public int hashCode() {
        // Hashes only uid, matching equals; all beans without a uid hash to 0.
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public AuchorBean clone() {
        try {
            return (AuchorBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException a fresh empty bean comes back; its uid is null, so it
            // equals no other bean.
            return new AuchorBean();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseBean part is written first, matching super(in) in the constructor. Everything
        // after follows the field order the constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.display_uid);
        dest.writeString(this.fake_uid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.avatar_m);
        dest.writeString(this.avatar_l);
        dest.writeString(this.avatar_o);
        dest.writeString(this.gender);
        dest.writeString(this.signature);
        dest.writeString(this.astro);
        dest.writeString(this.birthday);
        dest.writeString(this.family_name);
        dest.writeString(this.location);
        dest.writeString(this.distance);
        dest.writeInt(this.level);
        dest.writeLong(this.exp);
        dest.writeInt(this.authorlevel);
        dest.writeLong(this.authorexp);
        dest.writeInt(this.charmlevel);
        dest.writeLong(this.charmexp);
        dest.writeInt(this.feature_level);
        dest.writeInt(this.vs_status);
        dest.writeString(this.vs_school);
        dest.writeString(this.vs_realname);
        // Booleans go as one byte, 1 for true and 0 for false, and are read back with readByte()
        // != 0.
        dest.writeByte(this.option_student ? (byte) 1 : (byte) 0);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        // writeParcelable records the class name ahead of the object and writes a null marker for
        // null, so nested beans may be absent and still read back as null.
        dest.writeParcelable(this.verifiedinfo, flags);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isfaned ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.hidden_privilege, flags);
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notice ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followings);
        dest.writeInt(this.followers);
        dest.writeInt(this.lives);
        dest.writeLong(this.praises);
        dest.writeInt(this.watches);
        dest.writeLong(this.addtime);
        dest.writeLong(this.lasttime);
        dest.writeInt(this.rrank);
        dest.writeLong(this.living);
        dest.writeString(this.live_id);
        dest.writeInt(this.pos);
        dest.writeLong(this.rank);
        dest.writeLong(this.contribute_rank);
        dest.writeLong(this.contribute_score);
        dest.writeString(this.contributeRank);
        dest.writeByte(this.newbiew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNewNoble ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBoss ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isYouke ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInvite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAtRoom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vehicle_enable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.charm_linked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.new_user_flag);
        dest.writeLong(this.new_user_expired);
        dest.writeString(this.appname);
        dest.writeString(this.role_icon);
        dest.writeString(this.talent_verify_icon);
        dest.writeString(this.make_friend_verify_icon);
        dest.writeByte(this.isNaming ? (byte) 1 : (byte) 0);
        dest.writeString(this.namingImage);
        dest.writeParcelable(this.equipments, flags);
        dest.writeParcelable(this.member, flags);
        dest.writeParcelable(this.club, flags);
        dest.writeParcelable(this.spanKnight, flags);
        dest.writeParcelable(this.room_user_package, flags);
        // writeTypedList writes -1 for a null list, which createTypedArrayList reads back as null,
        // keeping null and empty lists apart.
        dest.writeTypedList(this.medal);
        // String lists follow the same null rule through writeStringList and
        // createStringArrayList.
        dest.writeStringList(this.wall);
        dest.writeTypedList(this.wallDetail);
        dest.writeStringList(this.list_id);
        dest.writeParcelable(this.tags, flags);
        dest.writeParcelable(this.score_info, flags);
        dest.writeParcelable(this.voiceSignature, flags);
        dest.writeByte(this.quanmaiType ? (byte) 1 : (byte) 0);
        dest.writeString(this.receverUids);
        dest.writeString(this.userid);
        dest.writeString(this.giftTitle);
        dest.writeString(this.make_friend_verify_text);
        dest.writeString(this.channel_verify_text);
        dest.writeString(this.ip_province);
        dest.writeString(this.company_name);
        dest.writeByte(this.signature_style ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.knight_info, flags);
        dest.writeParcelable(this.gift_wall, flags);
        dest.writeParcelable(this.level_icon, flags);
        dest.writeParcelable(this.fan_club, flags);
        dest.writeParcelable(this.levelPics, flags);
        dest.writeParcelable(this.clubinfo, flags);
        // minigames is the last value written, so a field added here must be read at the same spot
        // at the end of the constructor.
        dest.writeTypedList(this.minigames);
    }

    protected AuchorBean(Parcel in) {
        // Reads the BaseBean part first, as writeToParcel wrote it, then every field in the same
        // order and with the same types. Reading an int where a long was written would shift every
        // later field.
        super(in);
        this.uid = in.readString();
        this.display_uid = in.readString();
        this.fake_uid = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.avatar_m = in.readString();
        this.avatar_l = in.readString();
        this.avatar_o = in.readString();
        this.gender = in.readString();
        this.signature = in.readString();
        this.astro = in.readString();
        this.birthday = in.readString();
        this.family_name = in.readString();
        this.location = in.readString();
        this.distance = in.readString();
        this.level = in.readInt();
        this.exp = in.readLong();
        this.authorlevel = in.readInt();
        this.authorexp = in.readLong();
        this.charmlevel = in.readInt();
        this.charmexp = in.readLong();
        this.feature_level = in.readInt();
        this.vs_status = in.readInt();
        this.vs_school = in.readString();
        this.vs_realname = in.readString();
        this.option_student = in.readByte() != 0;
        this.verified = in.readByte() != 0;
        // Each nested bean is read with its own class's loader so the class named in the parcel
        // can be loaded and its CREATOR found.
        this.verifiedinfo = in.readParcelable(VerifiedBean.class.getClassLoader());
        this.followed = in.readByte() != 0;
        this.isfaned = in.readByte() != 0;
        this.hidden_privilege = in.readParcelable(HiddenPrivilegeBean.class.getClassLoader());
        this.blocked = in.readByte() != 0;
        this.notice = in.readByte() != 0;
        this.followings = in.readInt();
        this.followers = in.readInt();
        this.lives = in.readInt();
        this.praises = in.readLong();
        this.watches = in.readInt();
        this.addtime = in.readLong();
        this.lasttime = in.readLong();
        this.rrank = in.readInt();
        this.living = in.readLong();
        this.live_id = in.readString();
        this.pos = in.readInt();
        this.rank = in.readLong();
        this.contribute_rank = in.readLong();
        this.contribute_score = in.readLong();
        this.contributeRank = in.readString();
        this.newbiew = in.readByte() != 0;
        this.isNewNoble = in.readByte() != 0;
        this.isBoss = in.readByte() != 0;
        this.isYouke = in.readByte() != 0;
        this.isInvite = in.readByte() != 0;
        this.isAtRoom = in.readByte() != 0;
        this.vehicle_enable = in.readByte() != 0;
        this.charm_linked = in.readByte() != 0;
        this.new_user_flag = in.readInt();
        this.new_user_expired = in.readLong();
        this.appname = in.readString();
        this.role_icon = in.readString();
        this.talent_verify_icon = in.readString();
        this.make_friend_verify_icon = in.readString();
        this.isNaming = in.readByte() != 0;
        this.namingImage = in.readString();
        this.equipments = in.readParcelable(EquipmentsBean.class.getClassLoader());
        this.member = in.readParcelable(MemberInfo.class.getClassLoader());
        this.club = in.readParcelable(ClubBean.class.getClassLoader());
        this.spanKnight = in.readParcelable(KnightBean.class.getClassLoader());
        this.room_user_package = in.readParcelable(RoomUserPackage.class.getClassLoader());
        // Lists of beans are rebuilt with the element type's CREATOR; a list written as null comes
        // back null.
        this.medal = in.createTypedArrayList(MedalBean.CREATOR);
        this.wall = in.createStringArrayList();
        this.wallDetail = in.createTypedArrayList(WallDetail.CREATOR);
        this.list_id = in.createStringArrayList();
        this.tags = in.readParcelable(Tags.class.getClassLoader());
        this.score_info = in.readParcelable(ScoreInfo.class.getClassLoader());
        this.voiceSignature = in.readParcelable(VoiceSignatureBean.class.getClassLoader());
        this.quanmaiType = in.readByte() != 0;
        this.receverUids = in.readString();
        this.userid = in.readString();
        this.giftTitle = in.readString();
        this.make_friend_verify_text = in.readString();
        this.channel_verify_text = in.readString();
        this.ip_province = in.readString();
        this.company_name = in.readString();
        this.signature_style = in.readByte() != 0;
        this.knight_info = in.readParcelable(KnightGroupInfo.class.getClassLoader());
        this.gift_wall = in.readParcelable(GiftWallMiniCardBean.class.getClassLoader());
        this.level_icon = in.readParcelable(LevelIconInfo.class.getClassLoader());
        this.fan_club = in.readParcelable(FanClubInfo.class.getClassLoader());
        this.levelPics = in.readParcelable(LevelPics.class.getClassLoader());
        this.clubinfo = in.readParcelable(ClubInfo.class.getClassLoader());
        this.minigames = in.createTypedArrayList(MiniGame.CREATOR);
    }

    /**
     * Rebuilds a bean by handing the parcel to the protected constructor; newArray gives an empty
     * array of the requested size.
     */
    public static final Creator<AuchorBean> CREATOR = new Creator<AuchorBean>() {
        @Override
        public AuchorBean createFromParcel(Parcel source) {
            return new AuchorBean(source);
        }

        @Override
        public AuchorBean[] newArray(int size) {
            return new AuchorBean[size];
        }
    };
}

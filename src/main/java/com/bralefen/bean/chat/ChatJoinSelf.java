/*
 * Holds the extra data of a join message: rank and score numbers, several flags and icon strings,
 * and nested beans for club, knight, equipment, member info, room package and boss club.
 * parseExtends fills them only for chat type 14, turning each nested JSON value into a bean
 * through JSONUtils.fromJson or KnightBean.parseFromChatJson. writeToParcel and the Parcel
 * constructor move every field in one shared order.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.KnightBean;
import com.bralefen.bean.MemberInfo;
import com.bralefen.bean.RoomUserPackage;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bossclub.BossClubInfo;

import org.json.JSONObject;

public class ChatJoinSelf extends BaseChat {

    private static final String TAG = "ChatJoinQuit";

    public long rank;
    public long contribute_rank;
    public long contribute_score;
    public boolean isNewNoble;
    public boolean isBoss;
    public com.bralefen.bossclub.BossClubInfo bossClubInfo;
    public boolean is_room_admin;
    public String role_icon;
    public String talent_verify_icon;
    public String make_friend_verify_icon;
    public ClubBean club;
    public com.bralefen.bean.KnightBean knight;
    /**
     * The nested beans start as null and stay null unless their JSON key holds an object or, for
     * club and knight, non-empty text.
     */
    public com.bralefen.bean.equipments.EquipmentsBean equipmentsBean = null;
    public com.bralefen.bean.MemberInfo member = null;
    public com.bralefen.bean.RoomUserPackage room_user_package = null;
    public String nickname;
    public String avatar;

    public ChatJoinSelf() {
    }

    /**
     * Any chat type other than 14 returns true without reading anything. For 14, missing numeric
     * keys give 0 and missing booleans give false. Any exception is printed and returns false, and
     * fields assigned before the failure keep their values.
     */
    @Override
    public boolean parseExtends(int chatType, JSONObject jsonObj) {
        if (chatType == 14) {
            try {
                rank = jsonObj.optLong("rank");
                contribute_rank = jsonObj.optLong("contribute_rank");
                contribute_score = jsonObj.optLong("contribute_score");
                isNewNoble = jsonObj.optBoolean("is_new_noble");
                nickname = jsonObj.optString("nickname");
                avatar = jsonObj.optString("avatar");

                // Each nested object is handed to JSONUtils.fromJson as JSON text; an absent or
                // non-object entry leaves the field null.
                JSONObject equipmentsObj = jsonObj.optJSONObject("equipments");
                if(equipmentsObj!=null){
                    equipmentsBean = JSONUtils.fromJson(com.bralefen.bean.equipments.EquipmentsBean.class, equipmentsObj.toString());
                }

                JSONObject roomUserPackageObject = jsonObj.optJSONObject("room_user_package");
                if (roomUserPackageObject != null) {
                    room_user_package = JSONUtils.fromJson(com.bralefen.bean.RoomUserPackage.class, roomUserPackageObject.toString());
                }
                JSONObject memberObj = jsonObj.optJSONObject("member");
                if (memberObj != null) {
                    member = JSONUtils.fromJson(com.bralefen.bean.MemberInfo.class, memberObj.toString());
                }
                isBoss = jsonObj.optBoolean("is_boss");
                JSONObject bossClubInfoObject = jsonObj.optJSONObject("bossClubInfo");
                if (bossClubInfoObject != null) {
                    bossClubInfo = JSONUtils.fromJson(com.bralefen.bossclub.BossClubInfo.class, bossClubInfoObject.toString());
                }
                is_room_admin = jsonObj.optBoolean("is_room_admin");
                // club and knight are read with optString, which also renders a nested object as
                // its JSON text; an empty result (absent key or empty value) leaves the field
                // null.
                String clubJson = jsonObj.optString("club");
                role_icon = jsonObj.optString("role_icon");
                talent_verify_icon = jsonObj.optString("talent_verify_icon");
                make_friend_verify_icon = jsonObj.optString("make_friend_verify_icon");
                if (!TextUtils.isEmpty(clubJson)) {
                    club = JSONUtils.fromJson(ClubBean.class, clubJson);
                }

                String knightJson = jsonObj.optString("knight");
                if (!TextUtils.isEmpty(knightJson)) {
                    knight = KnightBean.parseFromChatJson(knightJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * The order must mirror the Parcel constructor field for field; booleans travel as single
     * bytes and the nested beans go through writeParcelable, which also accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.rank);
        dest.writeLong(this.contribute_rank);
        dest.writeLong(this.contribute_score);
        dest.writeByte(this.isNewNoble ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBoss ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.bossClubInfo, flags);
        dest.writeByte(this.is_room_admin ? (byte) 1 : (byte) 0);
        dest.writeString(this.role_icon);
        dest.writeString(this.talent_verify_icon);
        dest.writeString(this.make_friend_verify_icon);
        dest.writeParcelable(this.club, flags);
        dest.writeParcelable(this.knight, flags);
        dest.writeParcelable(this.equipmentsBean, flags);
        dest.writeParcelable(this.member, flags);
        dest.writeParcelable(this.room_user_package, flags);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
    }

    /**
     * Reads in writeToParcel's order; a non-zero byte means true, and each nested bean is located
     * through its own class's loader.
     */
    protected ChatJoinSelf(Parcel in) {
        super(in);
        this.rank = in.readLong();
        this.contribute_rank = in.readLong();
        this.contribute_score = in.readLong();
        this.isNewNoble = in.readByte() != 0;
        this.isBoss = in.readByte() != 0;
        this.bossClubInfo = in.readParcelable(com.bralefen.bossclub.BossClubInfo.class.getClassLoader());
        this.is_room_admin = in.readByte() != 0;
        this.role_icon = in.readString();
        this.talent_verify_icon = in.readString();
        this.make_friend_verify_icon = in.readString();
        this.club = in.readParcelable(ClubBean.class.getClassLoader());
        this.knight = in.readParcelable(com.bralefen.bean.KnightBean.class.getClassLoader());
        this.equipmentsBean = in.readParcelable(com.bralefen.bean.equipments.EquipmentsBean.class.getClassLoader());
        this.member = in.readParcelable(com.bralefen.bean.MemberInfo.class.getClassLoader());
        this.room_user_package = in.readParcelable(com.bralefen.bean.RoomUserPackage.class.getClassLoader());
        this.nickname = in.readString();
        this.avatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatJoinSelf> CREATOR = new Creator<ChatJoinSelf>() {
        @Override
        public ChatJoinSelf createFromParcel(Parcel source) {
            return new ChatJoinSelf(source);
        }

        @Override
        public ChatJoinSelf[] newArray(int size) {
            return new ChatJoinSelf[size];
        }
    };
}

/*
 * Holds one PK scene as a tree of public-field types: scene id, background image, lists of Role
 * and Action, two Plugin snapshots (plugin and prePlugin), a Result and an InvadeWindow, plus a
 * duration. Plugin in turn nests three Bubble objects, an Expedition, an InvadeUser, an
 * EquipmentsBean and a MemberInfo, and Result nests lists of Stone and FailHint. Fields are plain
 * public values with no logic tying them together. The only Gson annotation maps the JSON key goto
 * onto InvadeUser.gotoInvade. Several types override toString for logging, each printing its own
 * chosen subset of fields.
 */
package com.bralefen.bean.comment;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bralefen.bean.MemberInfo;
import com.bralefen.bean.equipments.EquipmentsBean;

import java.util.ArrayList;
import java.util.List;

public class VirtualPKInfo implements Parcelable {

    public String sceneId;
    public String bgImage;
    public ArrayList<Role> roles;
    public ArrayList<Action> actions;
    /**
     * plugin and prePlugin share the Plugin type, but only plugin appears in toString.
     */
    public Plugin plugin;
    public Plugin prePlugin;
    public Result resultMsg;
    public InvadeWindow invadeWindow;
    public long duration;


    /**
     * Prints roles, bgImage, sceneId, actions and plugin only; prePlugin, resultMsg, invadeWindow
     * and duration never show in logs. Nested lists print through each element's own toString.
     */
    @Override
    public String toString() {
        return "VirtualPKInfo{" +
                "roles=" + roles +
                ", bgImage='" + bgImage + '\'' +
                ", sceneId='" + sceneId + '\'' +
                ", actions=" + actions +
                ", plugin=" + plugin +
                '}';
    }

    /**
     * Holds a magic name and three PKActionItem values named common, beida and da. Action has no
     * toString, so inside VirtualPKInfo.toString each entry prints in the default
     * class-name-and-hash form.
     */
    public static class Action implements Parcelable {
        public String magicName;
        public PKActionItem common;
        public PKActionItem beida;
        public PKActionItem da;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    /**
     * A message list plus two long values, interval and keep. Plugin holds three of these, for
     * animal, author and user.
     */
    public static class Bubble implements Parcelable {
        public ArrayList<String> messages;
        public long interval;
        public long keep;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    /**
     * Element type of Result.titleList, carrying a title, an actionType string and a button title.
     * Like Action it has no toString.
     */
    public static class FailHint implements Parcelable {
        public String title;
        public String actionType;
        public String btnTitle;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    public static class InvadeUser implements Parcelable {
        public String invadeAuthorName;
        public String invadeAuthorIcon;
        public String invadeUserName;
        /**
         * goto is a reserved word in Java, so this annotation binds the JSON key goto to
         * gotoInvade. The field can be renamed only as long as the annotation keeps that key.
         */
        @SerializedName("goto")
        public String gotoInvade;

        @Override
        public String toString() {
            return "InvadeUser{" +
                    "invadeAuthorName='" + invadeAuthorName + '\'' +
                    ", invadeAuthorIcon='" + invadeAuthorIcon + '\'' +
                    ", invadeUserName='" + invadeUserName + '\'' +
                    ", gotoInvade='" + gotoInvade + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    /**
     * The largest nested type, used for both plugin and prePlugin. It mixes flat profile values
     * (nickname, gender, avatar, levelStr) and counters (conNow, conTotal, conProgress) with
     * nested Bubble, Expedition, InvadeUser, EquipmentsBean and MemberInfo objects.
     */
    public static class Plugin implements Parcelable {
        public String liveId;
        public String uid;
        public String screenshot;
        public String imageId;
        public int conNow;
        public int conTotal;
        public long endTime;
        public String roleKey;
        public String nickname;
        public String gender;
        public String avatar;
        public int is_user_image;
        public String property;
        public String uniqId;
        public String levelStr;
        public int giftLevel;
        public long time;
        public Bubble animalBubble;
        public Bubble authorBubble;
        public Bubble userBubble;
        public int fightStatus;
        public int conProgress;
        public String senderUid;
        public EquipmentsBean equipments;
        public Expedition expedition;
        public InvadeUser invadeData;
        public String tagImg;
        public int tagImgDiscount;
        public String doubleExpNotice;
        public MemberInfo member;
        public long guardEndTime;
        public boolean randomInvading;
        public boolean isMystery;
        /**
         * Explicitly starts false, the same as the Java default; isMystery next to it has no
         * initializer.
         */
        public boolean userMystery = false;


        /**
         * Logs only a subset of fields. Omitted are screenshot, uniqId, the three bubbles,
         * conProgress, senderUid, equipments, expedition, doubleExpNotice, member, guardEndTime
         * and both mystery flags. tagImg is printed under the label discountDesc, and levelStr is
         * printed without quotes, unlike the other strings.
         */
        @Override
        public String toString() {
            return "Plugin{" +
                    "liveId='" + liveId + '\'' +
                    ", uid='" + uid + '\'' +
                    ", imageId='" + imageId + '\'' +
                    ", conNow=" + conNow +
                    ", conTotal=" + conTotal +
                    ", endTime=" + endTime +
                    ", roleKey='" + roleKey + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", gender='" + gender + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", is_user_image=" + is_user_image +
                    ", property='" + property + '\'' +
                    ", levelStr=" + levelStr +
                    ", giftLevel=" + giftLevel +
                    ", time=" + time +
                    ", fightStatus=" + fightStatus +
                    ", invadeData=" + invadeData +
                    ", discountDesc=" + tagImg +
                    ", tagImgDiscount=" + tagImgDiscount +
                    ", randomInvading=" + randomInvading +
                    '}';
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    /**
     * The annotation silences the Android lint check that a Parcelable declares a CREATOR field;
     * this class declares none.
     */
    @SuppressLint("ParcelCreator")
    public static class Expedition implements Parcelable {

        /**
         * Each entry is an ExpeditionTime; toString prints the list through each element's
         * toString.
         */
        public List<ExpeditionTime> numList;

        @Override
        public String toString() {
            return "Expedition{" +
                    "numList=" + numList +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.numList);
        }
    }

    /**
     * Also carries the lint suppression because it has no CREATOR. It pairs an author with a time
     * and a localInvadeTime, and toString leaves localInvadeTime out.
     */
    @SuppressLint("ParcelCreator")
    public static class ExpeditionTime implements Parcelable {
        public String author;
        public long time;
        public long localInvadeTime;

        @Override
        public String toString() {
            return "ExpeditionTime{" +
                    "author='" + author + '\'' +
                    ", time=" + time +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * Holds sender, receiver and gift display values, an int invadeStatus alongside a boolean
     * isInvade, and its own InvadeUser, separate from the one inside Plugin.
     */
    public static class InvadeWindow implements Parcelable {
        public String senderName;
        public String sender;
        public String receiverName;
        public String receiver;
        public String receiverAvatar;
        public String giftName;
        public String giftIcon;
        public int invadeStatus;
        public boolean isInvade;
        public InvadeUser invadeData;

        /**
         * Unlike Plugin's, this prints every field, with invadeData expanded through
         * InvadeUser.toString.
         */
        @Override
        public String toString() {
            return "InvadeWindow{" +
                    "senderName='" + senderName + '\'' +
                    ", sender='" + sender + '\'' +
                    ", receiverName='" + receiverName + '\'' +
                    ", receiver='" + receiver + '\'' +
                    ", receiverAvatar='" + receiverAvatar + '\'' +
                    ", giftName='" + giftName + '\'' +
                    ", giftIcon='" + giftIcon + '\'' +
                    ", invadeStatus=" + invadeStatus +
                    ", isInvade=" + isInvade +
                    ", invadeData=" + invadeData +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    /**
     * Identifies a scene participant by uniqueName, name, uid and avatar, with int type and
     * isMirror values whose meanings are not defined in this class.
     */
    public static class Role implements Parcelable {

        public String uniqueName;
        public String unit;
        public String gender;
        public String property;
        public int type;
        public int isMirror;
        public String name;
        public String avatar;
        public String uid;


        /**
         * Prints every field except avatar.
         */
        @Override
        public String toString() {
            return "Role{" +
                    "uniqueName='" + uniqueName + '\'' +
                    ", unit='" + unit + '\'' +
                    ", gender='" + gender + '\'' +
                    ", property='" + property + '\'' +
                    ", type=" + type +
                    ", isMirror=" + isMirror +
                    ", name='" + name + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }


    /**
     * Holds a stoneList and a titleList, an isWin flag and two int fields (status, fightStatus).
     * from, to, locked, unLocked, the exp values and occupyTime are kept as strings, so any
     * arithmetic on them needs parsing first. Result has no toString.
     */
    public static class Result implements Parcelable {
        public ArrayList<Stone> stoneList;
        public ArrayList<FailHint> titleList;
        public String from;
        public String fightExp;
        public String occupyExp;
        public int status;
        public String to;
        public String locked;
        public boolean isWin;
        public String occupyTime;
        public int fightStatus;
        public String unLocked;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    /**
     * One stone entry with display strings (color, icon, message, name) and an int count num.
     */
    public static class Stone implements Parcelable {

        public String color;
        public String icon;
        public String message;
        public String name;
        public int num;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.color);
            dest.writeString(this.icon);
            dest.writeString(this.name);
            dest.writeInt(this.num);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}

/*
 * Models a member join or quit chat message and turns its JSON into display data. parse branches
 * on the type the base class already holds. For types 10 and 16 it fills the join fields, parses
 * the author and pushes SpanBean entries into a head span wrapper (author, knight) and a tail
 * wrapper (location, debug greet setting). For type 193 it builds a level-1 author from a tourist
 * label instead. The IJoinQuit getters expose base-class state, and writeToParcel and the Parcel
 * constructor must keep one field order, including the two nested Parcelable labels.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.KnightBean;
import com.bralefen.bean.LocationBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.wrapper.SpanArrayWrapper;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;
import com.bralefen.livespan.spankind.globle.SettingConstants;
import com.bralefen.livespan.spankind.kinds.MemberJoinGreetSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatJoinQuit extends BaseChatText implements IJoinQuit {
    private static final String TAG = "ChatJoinQuit";
    public String joinFrom;
    public boolean is_room_admin;
    public String NewJoinFrom;
    /**
     * Viewer count from the message; it stays 0 when the key is absent, and getWatches compares it
     * with memberCount.
     */
    public int watches;
    /**
     * After parse this holds the location with the fixed prefix already added, or an empty string
     * when the message had none.
     */
    public String user_location;
    /**
     * Raw settings text; only the value autoinvite has an effect here, marking the parsed author
     * as invited.
     */
    public String settings;
    public String channelTag;
    /**
     * Set only when the message carries a userEntryLabel object; otherwise it stays null and is
     * parceled as null.
     */
    public UserEntryLabel userEntryLabel;
    /**
     * Filled only for type 193, where it also supplies the author's nickname.
     */
    public TouristUserLabel mTouristUserLabel;//游客布告

    public ChatJoinQuit() {
    }

    @Override
    public com.bralefen.bean.AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public String getRelateid() {
        return mRelateId;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Reports the larger of the message's own count and the base memberCount, so a missing watches
     * key (0) falls back to memberCount; e.g. watches 120 and memberCount 95 give 120.
     */
    @Override
    public int getWatches() {
        return Math.max(watches, memberCount);
    }

    /**
     * This method reads type but never sets it, so type must hold the message type before the
     * call. It returns true for type 193, and for every other type only when mAuthorBean is
     * non-null at the end. A JSONException is printed and yields false, and fields assigned before
     * it keep their values.
     */
    @Override
    protected boolean parse(JSONObject jsonObject) {
        try {
            if (type == 10 || type == 16) {
                joinFrom = jsonObject.optString("join_from");
                NewJoinFrom = jsonObject.optString("new_join_from");
                is_room_admin = jsonObject.optBoolean("is_room_admin");
                watches = jsonObject.optInt("watches");
                user_location = jsonObject.optString("user_location");

                settings = jsonObject.optString("settings");
                channelTag = jsonObject.optString("channelTag");
                // The author decides success for types 10 and 16: a null here skips every author
                // span below and makes parse return false.
                mAuthorBean = ChatJsonUtils.parseAuthor(jsonObject);
                if ("autoinvite".equals(settings) && mAuthorBean != null) {
                    mAuthorBean.isInvite = true;
                }

                // The count is copied onto the author only when it is positive, so a missing or
                // zero watches key keeps the author's own value.
                if (mAuthorBean != null && watches > 0) {
                    mAuthorBean.watches = watches;
                }
                // The head wrapper is created only when absent, so an existing wrapper keeps
                // whatever it already holds.
                if (mBaseSpannableImp == null){
                    mBaseSpannableImp = SpanArrayWrapperBuilder.createAuthorWrapper();
                }
                if (mAuthorBean != null) {
                    // One SpanBean carries the author under key 66 and, when the author has one,
                    // its knight under key 67.
                    SpanBean spanBean = new SpanBean();
                    spanBean.setData(66, mAuthorBean);
                    if (mAuthorBean.spanKnight != null) {
                        spanBean.setData(67, mAuthorBean.spanKnight);
                    }
                    this.mBaseSpannableImp.addSpanBean(spanBean);
                    // A positive contribute_rank replaces rank; zero or a negative value leaves
                    // rank as parsed.
                    if (mAuthorBean.contribute_rank > 0) {
                        mAuthorBean.rank = mAuthorBean.contribute_rank;
                    }
                }

                // A top-level knight entry becomes its own SpanBean under key 67 in the head
                // wrapper, apart from the author's knight; a missing key gives an empty string and
                // is skipped.
                String knightJson = jsonObject.optString("knight");
                if (!TextUtils.isEmpty(knightJson)) {
                    KnightBean knight = KnightBean.parseFromChatJson(knightJson);
                    SpanBean spanBean = new SpanBean();
                    spanBean.setData(67, knight);
                    this.mBaseSpannableImp.addSpanBean(spanBean);
                }
                // A non-empty location gains the fixed prefix before it is stored, so
                // user_location later holds the prefixed text; e.g. Beijing becomes Ta来自Beijing.
                if (!TextUtils.isEmpty(user_location)) {
                    user_location = "Ta来自" + user_location;
                    // The tail wrapper is made as a location wrapper only if nothing has created
                    // it yet.
                    if (mBaseSpannableImpTail == null){
                        mBaseSpannableImpTail = SpanArrayWrapperBuilder.createLocationWrapper();
                    }
                    LocationBean locationBean = new LocationBean(user_location);
                    SpanBean spanBean = new SpanBean();
                    spanBean.setData(68, locationBean);
                    this.mBaseSpannableImpTail.addSpanBean(spanBean);
                }
                // Debug-only tail content. If no location created the tail wrapper, a tail wrapper
                // is made here; when the tail is a SpanArrayWrapper it gains a
                // MemberJoinGreetSetting kind, so with a location present the greet kind joins the
                // location wrapper. Then a SpanBean carrying the author under key 70 is added.
                if (SettingConstants.debugEnabled) {
                    if (mBaseSpannableImpTail == null){
                        mBaseSpannableImpTail = SpanArrayWrapperBuilder.createTailWrapper(true);
                    }
                    if (mBaseSpannableImpTail instanceof SpanArrayWrapper) {
                        SpanArrayWrapper spanArrayWrapper = (SpanArrayWrapper) mBaseSpannableImpTail;
                        MemberJoinGreetSetting memberJoinGreetSetting = new MemberJoinGreetSetting();
                        spanArrayWrapper.addSpanKind(memberJoinGreetSetting);
                    }
                    SpanBean spanBean = new SpanBean();
                    spanBean.setData(70, mAuthorBean);
                    this.mBaseSpannableImpTail.addSpanBean(spanBean);

                }
                // The label object is passed to JSONUtils.fromJson as JSON text; an absent or
                // non-object entry leaves userEntryLabel null.
                JSONObject userEntryObject = jsonObject.optJSONObject("userEntryLabel");
                if(userEntryObject!=null){
                    userEntryLabel = JSONUtils.fromJson(UserEntryLabel.class, userEntryObject.toString());
                }

            } else if (type == 193) {
                // Type 193 skips the author parse: it builds a fresh AuchorBean at level 1, named
                // from the tourist label, and returns true without building any spans.
                joinFrom = jsonObject.optString("join_from");
                NewJoinFrom = jsonObject.optString("new_join_from");
                watches = jsonObject.optInt("watches");
                mAuthorBean = new AuchorBean();
                mTouristUserLabel = TouristUserLabel.parse(jsonObject);
                mAuthorBean.level = 1;
                mAuthorBean.nickname = mTouristUserLabel.nickname;
                return true;
            }
            if (mAuthorBean != null) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Debug text built from base-class fields plus the join fields; location, settings and the two
     * labels are not included.
     */
    @Override
    public String toString() {
        return "ChatJoinQuit{" +
                "mChatText=" + mChatText +
                ", action=" + action +
                ", mRelateId='" + mRelateId + '\'' +
                ", type=" + type +
                ", time=" + time +
                ", mAuthorBean=" + mAuthorBean +
                ", roomId='" + roomId + '\'' +
                ", errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", memberCount=" + memberCount +
                ", text='" + text + '\'' +
                ", sync='" + sync + '\'' +
                ", version=" + version +
                ", _id=" + _id +
                ", prasetime=" + prasetime +
                ", eventtime=" + eventtime +
                ", joinFrom='" + joinFrom + '\'' +
                ", new_join_from='" + NewJoinFrom + '\'' +
                ", watches=" + watches +
                '}';
    }

    /**
     * Visitor label read from the same JSON object as the message itself; it travels inside the
     * outer message's parcel.
     */
    public static class TouristUserLabel implements Parcelable{
        public String liveid;
        public String userid;
        public String nickname;
        public String watches;
        public String authorLabel;
        public String userLabel;
        public String join_from;
        public String new_join_from;
        public int level;

        public TouristUserLabel(){

        }

        /**
         * Returns null only for null input. Otherwise a key missing from the JSON leaves an empty
         * string, or 0 for level, and watches is kept as text here, unlike the outer int.
         */
        public static TouristUserLabel parse(JSONObject jsonObject) {
            if(jsonObject == null){
                return null;
            }
            TouristUserLabel touristUserLabel = new TouristUserLabel();
            try {
                touristUserLabel.liveid = jsonObject.optString("liveid");
                touristUserLabel.userid = jsonObject.optString("userid");
                touristUserLabel.nickname = jsonObject.optString("nickname");
                touristUserLabel.watches = jsonObject.optString("watches");
                touristUserLabel.level = jsonObject.optInt("level");
                touristUserLabel.join_from = jsonObject.optString("join_from");
                touristUserLabel.new_join_from = jsonObject.optString("new_join_from");
                touristUserLabel.userLabel = jsonObject.optString("userLabel");
                touristUserLabel.authorLabel = jsonObject.optString("authorLabel");
                return touristUserLabel;
            }catch (Exception e){
                e.printStackTrace();
            }
            return touristUserLabel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the Parcel constructor exactly; level sits between watches
         * and join_from in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.liveid);
            dest.writeString(this.userid);
            dest.writeString(this.nickname);
            dest.writeString(this.watches);
            dest.writeInt(this.level);
            dest.writeString(this.join_from);
            dest.writeString(this.new_join_from);
            dest.writeString(this.userLabel);
            dest.writeString(this.authorLabel);

        }

        protected TouristUserLabel(Parcel in) {
            this.liveid = in.readString();
            this.userid = in.readString();
            this.nickname = in.readString();
            this.watches = in.readString();
            this.level = in.readInt();
            this.join_from = in.readString();
            this.new_join_from = in.readString();
            this.userLabel = in.readString();
            this.authorLabel = in.readString();

        }

        /**
         * Rebuilds the nested label when the outer message's Parcel constructor calls
         * readParcelable.
         */
        public static final Creator<TouristUserLabel> CREATOR = new Creator<TouristUserLabel>() {
            @Override
            public TouristUserLabel createFromParcel(Parcel source) {
                return new TouristUserLabel(source);
            }

            @Override
            public TouristUserLabel[] newArray(int size) {
                return new TouristUserLabel[size];
            }
        };
    }

    /**
     * Holds a label text and its int type, filled from the userEntryLabel JSON object by
     * JSONUtils.fromJson; both are parceled label first, then type.
     */
    public static class UserEntryLabel implements Parcelable {
        public String label;
        public int type;

        public UserEntryLabel() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.label);
            dest.writeInt(this.type);
        }

        protected UserEntryLabel(Parcel in) {
            this.label = in.readString();
            this.type = in.readInt();
        }

        public static final Creator<UserEntryLabel> CREATOR = new Creator<UserEntryLabel>() {
            @Override
            public UserEntryLabel createFromParcel(Parcel source) {
                return new UserEntryLabel(source);
            }

            @Override
            public UserEntryLabel[] newArray(int size) {
                return new UserEntryLabel[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields go first through super, then the join fields in the order the Parcel constructor
     * reads them; the boolean travels as one byte (1 or 0), and either label may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.joinFrom);
        dest.writeByte(this.is_room_admin ? (byte) 1 : (byte) 0);
        dest.writeString(this.NewJoinFrom);
        dest.writeInt(this.watches);
        dest.writeParcelable(this.userEntryLabel, flags);
        dest.writeParcelable(this.mTouristUserLabel, flags);
    }

    /**
     * Reads in writeToParcel's order; any non-zero byte counts as true, and each nested label is
     * found through its own class's loader.
     */
    protected ChatJoinQuit(Parcel in) {
        super(in);
        this.joinFrom = in.readString();
        this.is_room_admin = in.readByte() != 0;
        this.NewJoinFrom = in.readString();
        this.watches = in.readInt();
        this.userEntryLabel = in.readParcelable(UserEntryLabel.class.getClassLoader());
        this.mTouristUserLabel = in.readParcelable(TouristUserLabel.class.getClassLoader());
    }

    public static final Creator<ChatJoinQuit> CREATOR = new Creator<ChatJoinQuit>() {
        @Override
        public ChatJoinQuit createFromParcel(Parcel source) {
            return new ChatJoinQuit(source);
        }

        @Override
        public ChatJoinQuit[] newArray(int size) {
            return new ChatJoinQuit[size];
        }
    };
}

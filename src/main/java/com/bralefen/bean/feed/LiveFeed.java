/*
 * Holds one live room as a feed item, filled from the "feed" object of a JSON entry and carried
 * between screens through a Parcel. fromJSON makes an empty feed and passes the entry and its
 * "feed" object to the inherited parseJSON. The parseSubJSON override lets the superclass read its
 * part first, then copies the room's keys into the public fields, several of them inherited
 * (highest_heat, watching, pr_cover). writeToParcel and the Parcel constructor must list the
 * fields in the same order, and CREATOR reads a leading int as the type before them.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.bralefen.bean.LiveFuncSwitchInfo;
import com.bralefen.bean.PrivacyInfo;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.Relay;
import com.engine.utils.JSONUtils;
import org.json.JSONObject;

/**
 * A live room in a feed: the stream (sn and relay), what the room is (party room, game, meta
 * room, ...), how it shows in lists (corners, heat) and the statistics tags it carries.
 */
public class LiveFeed extends BaseFocusFeed {
    public Relay relay;
    public String sn;
    public String mix_sn;
    public String publicroom;
    public boolean isPRoom;
    public boolean party_room;
    public boolean group_party_room;
    public boolean pr_layout;
    public boolean game;
    public boolean outdoors;
    public boolean meta;
    public boolean privacy;
    public boolean special;
    public boolean faceu;
    public boolean support_3d_gift;
    public boolean support_virtual_gift;
    public boolean watching_render;
    public String ar_type;
    public long server_st;
    public String hot_degree;
    public String left_hot_degree_icon;
    public String corner_text;
    public String corner_full_big;
    public String corner_id;
    public String title_img;
    public String rbottom_img;
    public String topic;
    public int is_trump;
    /**
     * Stays -1 when the feed gives no "auto_entry_live_seconds", because parseSubJSON passes -1 as
     * the fallback; the parcel keeps the value as it is.
     */
    public int auto_entry_live_seconds = -1;
    public String trace;
    public String live_cate;
    public String business_level_1;
    public String business_level_2;
    public String business_level_3;
    public String callback;
    public String pkId;
    public PRoomBean publicroominfo;
    /** "Y" for a feed that came from a flow card. */
    public String is_flow_card;
    public String room_business;
    public String room_name;
    public String room_name_title;
    public LiveFuncSwitchInfo funcSwitchInfo;
    public RenqiRedPacketInfo share_redpacket_info;
    public PrivacyInfo privacy_info;
    /**
     * This flag and the five fields after it (playInTopCarousel, positionInList, paused,
     * fromInvite, inviteType) are neither read from JSON nor written to the parcel. A copy rebuilt
     * from a Parcel therefore has them false or 0.
     */
    public boolean isCallbackDone;
    public boolean playInTopCarousel;
    public int positionInList;
    public boolean paused;
    public boolean fromInvite;
    public int inviteType;

    public LiveFeed() {
        type = TYPE_LIVE;
    }

    /**
     * this(in) restores the superclass and room fields in parcel order; the type is then set from
     * the int that CREATOR read before those fields.
     */
    public LiveFeed(Parcel in, int type) {
        this(in);
        this.type = type;
    }

    /**
     * Returns null for null input; a missing "feed" object is passed on as null.
     */
    public static LiveFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        LiveFeed feed = new LiveFeed();
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    @Override
    public void parseSubJSON(JSONObject jsonObject, JSONObject feedObj) {
        super.parseSubJSON(jsonObject, feedObj);
        // Without a "feed" object, only the superclass part is read and every field below keeps
        // its value.
        if (feedObj == null) {
            return;
        }
        // The plain fields below are overwritten on every call. optString gives "" and optBoolean,
        // optInt and optLong give false or 0 for a missing key, so a second parse clears values
        // the new JSON lacks.
        relay = Relay.fromJSON(feedObj.optJSONObject("relay"));
        sn = feedObj.optString("sn");
        mix_sn = feedObj.optString("mix_sn");
        publicroom = feedObj.optString("publicroom");
        // An explicit "is_proom" wins. Without it, the room counts as a party room when
        // "publicroom" is non-empty: publicroom "abc" and no is_proom gives true. This depends on
        // publicroom being set on the line above.
        isPRoom = feedObj.optBoolean("is_proom", !TextUtils.isEmpty(publicroom));
        party_room = feedObj.optBoolean("party_room");
        group_party_room = feedObj.optBoolean("group_party_room");
        pr_layout = feedObj.optBoolean("pr_layout");
        game = feedObj.optBoolean("game");
        outdoors = feedObj.optBoolean("outdoors");
        meta = feedObj.optBoolean("meta");
        privacy = feedObj.optBoolean("privacy");
        special = feedObj.optBoolean("special");
        faceu = feedObj.optBoolean("faceu");
        support_3d_gift = feedObj.optBoolean("support_3d_gift");
        support_virtual_gift = feedObj.optBoolean("support_virtual_gift");
        watching_render = feedObj.optBoolean("watching_render");
        ar_type = feedObj.optString("ar_type");
        server_st = feedObj.optLong("server_st");
        highest_heat = feedObj.optLong("highest_heat");
        hot_degree = feedObj.optString("hot_degree");
        // The null fallback keeps a missing icon null rather than "", unlike the other strings
        // here.
        left_hot_degree_icon = feedObj.optString("left_hot_degree_icon", null);
        corner_text = feedObj.optString("corner_text");
        corner_full_big = feedObj.optString("corner_full_big");
        corner_id = feedObj.optString("corner_id");
        title_img = feedObj.optString("title_img");
        rbottom_img = feedObj.optString("rbottom_img");
        topic = feedObj.optString("topic");
        watching = feedObj.optInt("watching");
        is_trump = feedObj.optInt("is_trump");
        auto_entry_live_seconds = feedObj.optInt("auto_entry_live_seconds", -1);
        trace = feedObj.optString("trace");
        live_cate = feedObj.optString("live_cate");
        business_level_1 = feedObj.optString("business_level_1");
        business_level_2 = feedObj.optString("business_level_2");
        business_level_3 = feedObj.optString("business_level_3");
        callback = feedObj.optString("callback");
        pkId = feedObj.optString("pk_id");
        is_flow_card = feedObj.optString("is_flow_card");
        pr_cover = feedObj.optString("pr_cover");
        room_business = feedObj.optString("room_business");
        room_name = feedObj.optString("room_name");
        room_name_title = feedObj.optString("room_name_title");
        // The nested objects below are built only when present. When absent, funcSwitchInfo,
        // privacy_info and publicroominfo keep their previous value, while share_redpacket_info is
        // reassigned from whatever RenqiRedPacketInfo.fromJSON returns.
        JSONObject switchObj = feedObj.optJSONObject("funcSwitchInfo");
        if (switchObj != null) {
            funcSwitchInfo = JSONUtils.fromJson(LiveFuncSwitchInfo.class, switchObj.toString());
        }
        share_redpacket_info = RenqiRedPacketInfo.fromJSON(feedObj.optJSONObject("share_redpacket_info"));
        JSONObject privacyObj = feedObj.optJSONObject("privacy_info");
        if (privacyObj != null) {
            privacy_info = JSONUtils.fromJson(PrivacyInfo.class, privacyObj.toString());
        }
        JSONObject prInfo = feedObj.optJSONObject("publicroominfo");
        if (prInfo != null) {
            publicroominfo = JSONUtils.fromJson(PRoomBean.class, prInfo.toString());
        }
    }

    /** The feed as JSON, for logs: the fields that tell the room. */
    public JSONObject toJSON() {
        // Builds a new object on each call. If a put fails, the error is printed and the keys
        // added so far are returned. Android's JSONObject.put drops the key for a null value, so a
        // feed without an author, or with a null sn, simply lacks that key.
        JSONObject json = new JSONObject();
        try {
            json.put("relateid", relateid);
            json.put("sn", sn);
            json.put("publicroom", publicroom);
            json.put("is_proom", isPRoom);
            json.put("author", author != null ? author.getUid() : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The room's share red packet came with the feed. */
    public boolean hasShareRedpacket() {
        // True only when the packet object exists and carries a non-empty tsId; a packet parsed
        // without an id counts as none.
        return share_redpacket_info != null && !TextUtils.isEmpty(share_redpacket_info.tsId);
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * The mixed stream when the room has one, else the plain one.
     */
    public String getMixSn() {
        // For example, mix_sn "" with sn "s1" gives "s1", while mix_sn "m1" gives "m1" whatever sn
        // is. A null mix_sn, which the Parcel can restore, also falls back to sn.
        return TextUtils.isEmpty(mix_sn) ? sn : mix_sn;
    }

    public boolean isPartyRoom() {
        return party_room;
    }

    public boolean isGroupPartyRoom() {
        return group_party_room;
    }

    public boolean isPRLayout() {
        return pr_layout;
    }

    public boolean isGame() {
        return game;
    }

    public boolean isOutdoors() {
        return outdoors;
    }

    public boolean isMeta() {
        return meta;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isFaceU() {
        return faceu;
    }

    public boolean isSupport3DGift() {
        return support_3d_gift;
    }

    public boolean isSupportVirtualGift() {
        return support_virtual_gift;
    }

    public boolean isWatchingRender() {
        return watching_render;
    }

    public String getArType() {
        return ar_type;
    }

    /**
     * Whether the server start time came with the feed.
     */
    public boolean isServerStValid() {
        // optLong gives 0 for a missing "server_st", so 0 or a negative value reads as absent.
        return server_st > 0;
    }

    /**
     * Every seat of the room may link: a party room laid out for linking.
     */
    public boolean allLink() {
        // isPRoom may itself come from the "publicroom" fallback in parseSubJSON, so a non-empty
        // publicroom plus pr_layout is enough.
        return isPRoom && pr_layout;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPause(boolean paused) {
        this.paused = paused;
    }

    public boolean isFromInvite() {
        return fromInvite;
    }

    public void setFromInvite(boolean fromInvite) {
        this.fromInvite = fromInvite;
    }

    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public boolean isCallbackDone() {
        return isCallbackDone;
    }

    public void setCallbackDone(boolean callbackDone) {
        isCallbackDone = callbackDone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its part first. Every field below must be read back in exactly
        // this order by the Parcel constructor, so a new field must go at the same place in both
        // methods or every later read shifts.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.relay, flags);
        dest.writeString(this.sn);
        dest.writeString(this.mix_sn);
        dest.writeString(this.publicroom);
        // Each boolean travels as one byte, 1 or 0, and is read back as true when nonzero.
        dest.writeByte(this.isPRoom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.party_room ? (byte) 1 : (byte) 0);
        dest.writeByte(this.group_party_room ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pr_layout ? (byte) 1 : (byte) 0);
        dest.writeByte(this.game ? (byte) 1 : (byte) 0);
        dest.writeByte(this.outdoors ? (byte) 1 : (byte) 0);
        dest.writeByte(this.meta ? (byte) 1 : (byte) 0);
        dest.writeByte(this.privacy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.special ? (byte) 1 : (byte) 0);
        dest.writeByte(this.faceu ? (byte) 1 : (byte) 0);
        dest.writeByte(this.support_3d_gift ? (byte) 1 : (byte) 0);
        dest.writeByte(this.support_virtual_gift ? (byte) 1 : (byte) 0);
        dest.writeByte(this.watching_render ? (byte) 1 : (byte) 0);
        dest.writeString(this.ar_type);
        dest.writeLong(this.server_st);
        dest.writeLong(this.highest_heat);
        dest.writeString(this.hot_degree);
        dest.writeString(this.left_hot_degree_icon);
        dest.writeString(this.corner_text);
        dest.writeString(this.corner_full_big);
        dest.writeString(this.corner_id);
        dest.writeString(this.title_img);
        dest.writeString(this.rbottom_img);
        dest.writeString(this.topic);
        dest.writeInt(this.watching);
        dest.writeInt(this.is_trump);
        dest.writeInt(this.auto_entry_live_seconds);
        dest.writeString(this.trace);
        dest.writeString(this.live_cate);
        dest.writeString(this.business_level_1);
        dest.writeString(this.business_level_2);
        dest.writeString(this.business_level_3);
        dest.writeString(this.callback);
        dest.writeString(this.pkId);
        // publicroominfo, privacy_info, funcSwitchInfo and share_redpacket_info may be null;
        // writeParcelable records the null and readParcelable returns null for it.
        dest.writeParcelable(this.publicroominfo, flags);
        dest.writeParcelable(this.privacy_info, flags);
        dest.writeString(this.is_flow_card);
        dest.writeString(this.pr_cover);
        dest.writeString(this.room_business);
        dest.writeString(this.room_name);
        dest.writeString(this.room_name_title);
        dest.writeParcelable(this.funcSwitchInfo, flags);
        dest.writeParcelable(this.share_redpacket_info, flags);
    }

    protected LiveFeed(Parcel in) {
        super(in);
        // Each nested object is read with its own class's loader so the Parcel can find that
        // class's CREATOR.
        this.relay = in.readParcelable(Relay.class.getClassLoader());
        this.sn = in.readString();
        this.mix_sn = in.readString();
        this.publicroom = in.readString();
        this.isPRoom = in.readByte() != 0;
        this.party_room = in.readByte() != 0;
        this.group_party_room = in.readByte() != 0;
        this.pr_layout = in.readByte() != 0;
        this.game = in.readByte() != 0;
        this.outdoors = in.readByte() != 0;
        this.meta = in.readByte() != 0;
        this.privacy = in.readByte() != 0;
        this.special = in.readByte() != 0;
        this.faceu = in.readByte() != 0;
        this.support_3d_gift = in.readByte() != 0;
        this.support_virtual_gift = in.readByte() != 0;
        this.watching_render = in.readByte() != 0;
        this.ar_type = in.readString();
        this.server_st = in.readLong();
        this.highest_heat = in.readLong();
        this.hot_degree = in.readString();
        this.left_hot_degree_icon = in.readString();
        this.corner_text = in.readString();
        this.corner_full_big = in.readString();
        this.corner_id = in.readString();
        this.title_img = in.readString();
        this.rbottom_img = in.readString();
        this.topic = in.readString();
        this.watching = in.readInt();
        this.is_trump = in.readInt();
        this.auto_entry_live_seconds = in.readInt();
        this.trace = in.readString();
        this.live_cate = in.readString();
        this.business_level_1 = in.readString();
        this.business_level_2 = in.readString();
        this.business_level_3 = in.readString();
        this.callback = in.readString();
        this.pkId = in.readString();
        this.publicroominfo = in.readParcelable(PRoomBean.class.getClassLoader());
        this.privacy_info = in.readParcelable(PrivacyInfo.class.getClassLoader());
        this.is_flow_card = in.readString();
        this.pr_cover = in.readString();
        this.room_business = in.readString();
        this.room_name = in.readString();
        this.room_name_title = in.readString();
        this.funcSwitchInfo = in.readParcelable(LiveFuncSwitchInfo.class.getClassLoader());
        this.share_redpacket_info = in.readParcelable(RenqiRedPacketInfo.class.getClassLoader());
    }

    public static final Creator<LiveFeed> CREATOR = new Creator<LiveFeed>() {
        @Override
        public LiveFeed createFromParcel(Parcel source) {
            // The leading int is read here, before any field, and becomes the feed's type through
            // LiveFeed(Parcel, int).
            return new LiveFeed(source, source.readInt());
        }

        @Override
        public LiveFeed[] newArray(int size) {
            return new LiveFeed[size];
        }
    };

    /** applySourcesAndRanks stamps sources and ranks on this kind of feed. */
    @Override
    public boolean filterLiveFeed() {
        return true;
    }
}

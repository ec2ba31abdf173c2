/*
 * Builds feed items from server JSON and rebuilds them from an Android Parcel, choosing the
 * concrete subclass from an integer type code. fromJSON switches on the top-level "type", lets the
 * subclass parser fill its own fields, then copies the shared "feed" sub-object fields and layout
 * values onto the result. Parcelling writes the type first so that CREATOR, through
 * getConcreteClass, can read it back and pick the subclass constructor. reportTime, set by
 * reportExposure and checked by isAllowReport, throttles exposure reports per item.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.gson.Ignore;
import com.engine.utils.JSONUtils;
import com.bralefen.bean.ActionFeed;
import com.bralefen.bean.ActionFeedHot;
import com.bralefen.bean.ActivityBannerFeed;
import com.bralefen.bean.DividerFeed;
import com.bralefen.bean.IDVideoFeed;
import com.bralefen.bean.RecommendFocusFeed;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.RoomEnterGuidanceBean;
import com.bralefen.bean.TagsBannerFeed;

import org.json.JSONObject;

/**
 * Abstract base for all feed items: the TYPE_* codes select the subclass, and the STYLE_CLASS_*
 * codes are the layout sizes stored in styleClass and big_window_style.
 */
public abstract class BaseFeed implements Parcelable, FeedFilter {
    public static final int STYLE_CLASS_BIG = 1;
    public static final int STYLE_CLASS_NORMAL = 0;
    public static final int STYLE_CLASS_SMALL = 2;
    public static final int TYPE_ACTION_ICONS = 12;
    public static final int TYPE_ACTION_ICONS_HOT = 22;
    public static final int TYPE_ACTION_ICONS_NEW = 27;
    public static final int TYPE_ACTIVITY = 6;
    public static final int TYPE_ACTIVITY_BANNER = 13;
    public static final int TYPE_BANDSTAND = 38;
    public static final int TYPE_CAROUSEL_FEED = 41;
    public static final int TYPE_DISPATCH_CHANNEL = 24;
    public static final int TYPE_DIVIDER = 14;
    public static final int TYPE_EMPTY = -5;
    public static final int TYPE_FORWARD = 5;
    public static final int TYPE_HEADLINE = 18;
    public static final int TYPE_HOT_ACTIVITY = 7;
    public static final int TYPE_ID_VIDEO = 11;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_PAL_ROOM = 37;
    public static final int TYPE_PARTY_ROOM = 39;
    public static final int TYPE_PLAQUES = 30;
    public static final int TYPE_POPULARPARTY = 36;
    public static final int TYPE_PUBLISH = -2;
    public static final int TYPE_RECOMMAND_FLOW_FEED = 42;
    public static final int TYPE_RECOMMEND_FOLLOW = 15;
    public static final int TYPE_REPLAY = 2;
    public static final int TYPE_REPLAY_COLLECTION = 8;
    public static final int TYPE_TAGS_BANNER = 19;
    public static final int TYPE_TAGS_HOT = 21;
    public static final int TYPE_TEXT = 17;
    public static final int TYPE_TEXT_BTN = 33;
    public static final int TYPE_TITLE = -3;
    public static final int TYPE_UNKNWON = -1;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_VOICE = 25;
    /**
     * Has the same value 26 as TYPE_VOICE_QCHAT, so a JSON type of 26 is always parsed by
     * VoiceAnchorFeed, the class the switch names through this constant.
     */
    private static final int TYPE_VOICE_ANCHOR = 26;
    public static final int TYPE_VOICE_QCHAT = 26;
    public static final int TYPE_VOTE = 16;
    public static final int TYPE_WEB_DYNAMIC = 20;
    public String fromWhere;
    public boolean local;
    public String relateid;
    @Ignore
    public Long reportTime = 0L;
    public int styleClass;
    public String tjdot;
    public int type;
    public boolean clearFromAfterUse = false;
    public boolean allow_relateid_duplicate;
    /**
     * Holds STYLE_CLASS_BIG (1) or STYLE_CLASS_SMALL (2) rather than the raw server value;
     * fromJSON maps the server value onto those two.
     */
    public int big_window_style = 1;
    public boolean prohibit_play_in_list;
    public boolean force_play_in_list;
    public RoomEnterGuidanceBean room_entry_guidance;
    public String firstSource;
    public String secondSource;
    public String thirdSource;
    public int rankNum;
    public int rankNumInsert = 0;
    public int isDistributeUser;

    public BaseFeed() {
    }

    /**
     * Returns null for null input, or when the chosen subclass parser returns null. A missing
     * "type" reads as 0, which has no case, so the item becomes an UnKnwonFeed. For example,
     * {"type":3,"feed":{"relateid":"a"}} is parsed by ImageFeed and then gets relateid "a".
     */
    public static BaseFeed fromJSON(JSONObject json) {
        BaseFeed feed = null;

        if (json == null) {
            return null;
        }

        int type = json.optInt("type");
        switch (type) {
            case TYPE_IMAGE:
                feed = ImageFeed.fromJSON(json);
                break;
            case TYPE_VIDEO:
                feed = VideoFeed.fromJSON(json);
                break;
            case TYPE_LIVE:
                feed = LiveFeed.fromJSON(json);
                break;
            case TYPE_REPLAY:
                feed = ReplayFeed.fromJSON(json);
                break;
            case TYPE_ID_VIDEO:
                feed = IDVideoFeed.fromJSON(json);
                break;
            case TYPE_TEXT:
                feed = TextFeed.fromJSON(json);
                break;
            case TYPE_HEADLINE:
                feed = HeadLineFeed.fromJSON(json);
                break;
            case TYPE_WEB_DYNAMIC:
                feed = WebDynamicFeed.fromJSON(json);
                break;
            case TYPE_TAGS_BANNER:
                feed = TagsBannerFeed.fromJSON(json);
                break;
            case TYPE_REPLAY_COLLECTION:
                feed = ReplayCollectionInfo.fromJSON(json);
                break;
            case TYPE_FORWARD:
                feed = ForwardFeed.fromJSON(json);
                break;
            case 7:
                feed = BannerInfo.fromJSON(json);
                break;
            case 6:
                feed = ActivityInfo.fromJSON(json);
                break;
            case TYPE_PLAQUES:
                feed = PlaquesFeed.fromJSON(json);
                break;
            // Codes 12 and 27 share one parser, so both produce an ActionFeed.
            case TYPE_ACTION_ICONS:
            case TYPE_ACTION_ICONS_NEW:
                feed = ActionFeed.fromJSON(json);
                break;
            case TYPE_ACTIVITY_BANNER:
                feed = ActivityBannerFeed.fromJSON(json);
                break;
            case TYPE_TEXT_BTN:
                feed = TextBtnFeed.fromJSON(json);
                break;
            case TYPE_PAL_ROOM:
                feed = PalRoomListLiveFeed.fromJSON(json);
                break;
            case TYPE_POPULARPARTY:
                feed = PopularPartyListLiveFeed.fromJSON(json);
                break;
            case TYPE_BANDSTAND:
                feed = BandstandListLiveFeed.fromJSON(json);
                break;
            case TYPE_VOICE_ANCHOR:
                feed = VoiceAnchorFeed.Companion.fromJSON(json);
                break;
            case TYPE_ACTION_ICONS_HOT:
                feed = ActionFeedHot.fromJSON(json);
                break;
            case TYPE_DISPATCH_CHANNEL:
                feed = DispatchChannelFeed.fromJSON(json);
                break;
            case TYPE_DIVIDER:
                feed = DividerFeed.fromJSON(json);
                break;
            case TYPE_VOICE:
                feed = VoiceFeed.fromJSON(json);
                break;
            case TYPE_PARTY_ROOM:
                feed = PartyRoomFeed.fromJSON(json);
                break;
            case TYPE_VOTE:
                feed = VoteFeed.Companion.fromJSON(json);
                break;
            case TYPE_RECOMMEND_FOLLOW:
                feed = RecommendFollowFeed.Companion.parseFollowFeed(json);
                break;
            case TYPE_CAROUSEL_FEED:
                TopCarouselFeed topCarouselFeed = TopCarouselFeed.fromJSON(json);
                // An empty carousel falls back to an unknown feed
                if (topCarouselFeed != null && topCarouselFeed.topicFeeds.isEmpty()) {
                    feed = UnKnwonFeed.fromJSON(json, type);
                    break;
                }
                // A null carousel passes through here, so the method then returns null and skips
                // the shared-field step below.
                feed = topCarouselFeed;
                break;
            case TYPE_RECOMMAND_FLOW_FEED:
                feed = RecommendFocusFeed.Companion.parseFocusFeed(json);
                break;
            default:
                feed = UnKnwonFeed.fromJSON(json, type);
                break;
        }

        // The shared identifiers live in a nested "feed" object, while "class" and
        // "big_window_style" are read from the top level.
        JSONObject f = json.optJSONObject("feed");
        if (feed != null) {
            // Without a "feed" object these fields keep whatever the subclass parser set. With
            // one, a missing "relateid" or "tjdot" becomes the empty string, because that is what
            // optString returns.
            if (f != null) {
                feed.relateid = f.optString("relateid");
                feed.tjdot = f.optString("tjdot");
                feed.force_play_in_list = f.optBoolean("force_play_in_list", false);
                feed.prohibit_play_in_list = f.optBoolean("prohibit_play_in_list", false);
                feed.room_entry_guidance = JSONUtils.fromJson(RoomEnterGuidanceBean.class, f.optString("room_entry_guidance"));
            }
            feed.styleClass = json.optInt("class", STYLE_CLASS_NORMAL);
            // Only the server value 2 maps to STYLE_CLASS_SMALL. Any other value, including a
            // missing key read as 0, maps to STYLE_CLASS_BIG. So 2 gives 2, while 0 or 3 gives 1.
            feed.big_window_style = json.optInt("big_window_style") == 2 ? STYLE_CLASS_SMALL : STYLE_CLASS_BIG;
        }

        return feed;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written first so that getConcreteClass can read it before any subclass
        // constructor runs. The fields after it must stay in exactly the order the Parcel
        // constructor reads them. styleClass, big_window_style, the play flags and reportTime are
        // not part of this base write.
        dest.writeInt(this.type);
        dest.writeString(this.relateid);
        dest.writeString(this.tjdot);
        dest.writeParcelable(this.room_entry_guidance, flags);
        dest.writeString(this.firstSource);
        dest.writeString(this.secondSource);
        dest.writeString(this.thirdSource);
        dest.writeInt(rankNum);
        dest.writeInt(this.rankNumInsert);
    }

    /**
     * Does not read the type, because getConcreteClass has already taken that int from the Parcel.
     * The reads start at relateid and mirror the order of writeToParcel after its first write.
     */
    protected BaseFeed(Parcel in) {
        this.relateid = in.readString();
        this.tjdot = in.readString();
        this.room_entry_guidance = in.readParcelable(RoomEnterGuidanceBean.class.getClassLoader());
        this.firstSource = in.readString();
        this.secondSource = in.readString();
        this.thirdSource = in.readString();
        this.rankNum = in.readInt();
        this.rankNumInsert = in.readInt();
    }

    public static final Creator<BaseFeed> CREATOR = new Creator<BaseFeed>() {
        @Override
        public BaseFeed createFromParcel(Parcel source) {
            // Delegates so that unparcelling yields the concrete subclass the leading type code
            // names, not an abstract BaseFeed.
            return getConcreteClass(source);
        }

        @Override
        public BaseFeed[] newArray(int size) {
            return new BaseFeed[size];
        }
    };

    @Override
    public boolean filterLiveFeed() {
        return false;
    }

    public String getAuthorId() {
        return null;
    }

    /**
     * Reads the type int that writeToParcel put first, then hands the rest of the Parcel to the
     * matching subclass constructor. A type with no case here, for example 37 or 27, is restored
     * as UnKnwonFeed whatever class fromJSON created for it.
     */
    public static BaseFeed getConcreteClass(Parcel source) {
        final int type = source.readInt();
        switch (type) {
            case TYPE_LIVE:
                return new LiveFeed(source, type);
            case TYPE_REPLAY:
                return new ReplayFeed(source, type);
            case TYPE_IMAGE:
                return new ImageFeed(source, type);
            case TYPE_VIDEO:
                return new VideoFeed(source, type);
            case TYPE_FORWARD:
                return new ForwardFeed(source, type);
            case 6:
                return new ActivityInfo(source, type);
            case 7:
                return new BannerInfo(source, type);
            case TYPE_REPLAY_COLLECTION:
                return new ReplayCollectionInfo(source, type);
            case TYPE_ID_VIDEO:
                return new IDVideoFeed(source, type);
            case TYPE_ACTION_ICONS:
                return new ActionFeed(source, type);
            case TYPE_ACTIVITY_BANNER:
                return new ActivityBannerFeed(source, type);
            case TYPE_DIVIDER:
                return new DividerFeed(source, type);
            case TYPE_VOTE:
                return new VoteFeed(source, type);
            case TYPE_TEXT:
                return new TextFeed(source, type);
            case TYPE_HEADLINE: // Headline
                return new HeadLineFeed(source, type);
            case TYPE_TAGS_BANNER:
                return new TagsBannerFeed(source, type);
            case TYPE_WEB_DYNAMIC:
                return new WebDynamicFeed(source, type);

            case TYPE_TEXT_BTN:
                return new TextBtnFeed(source, type);
            case TYPE_CAROUSEL_FEED:
                return new TopCarouselFeed(source, type);
            case TYPE_VOICE:
                return new VoiceFeed(source, type);
            default:
                return new UnKnwonFeed(source, type);
        }

    }

    /**
     * 用于判断是否是重复的relateId
     */
    public String getListId() {
        return relateid;
    }

    public boolean isAllowReport() {
        // Allows a report only when more than 10000 ms have passed since reportTime. After
        // reportExposure at time t, a call at t+5000 returns false and one at t+10001 returns
        // true. Exactly t+10000 still returns false.
        return System.currentTimeMillis() - reportTime > 10000;
    }

    public void reportExposure() {
        // Must be called after each report is sent, or isAllowReport keeps returning true and
        // reports are not throttled.
        reportTime = System.currentTimeMillis();
    }
}

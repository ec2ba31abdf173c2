/*
 * Turns every statistics event into one debug log line. Each named helper fixes an event name and
 * the keys of its values, then hands the values to the private event method, which pairs them into
 * a map. The map overload of onEvent checks the name and writes the line with the current uid. The
 * uid is shared state set by setUid and read on every event, so events logged before the first
 * setUid carry an empty uid.
 */
package com.bralefen.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's statistics events. The analytics service is not rebuilt here: each event, with its
 * values, goes to the log under the tag "statistics", tagged with the signed-in user's id.
 */
public class EventAgentWrapper {
    /**
     * Every event shares this log tag, so filtering the log by it shows the whole event stream.
     */
    private static final String TAG = "statistics";
    /**
     * Volatile, so a uid set on one thread is seen by events logged from any other; it starts as
     * the empty string, so lines read "uid=" until a user is set.
     */
    private static volatile String sUid = "";

    public static void setUid(String uid) {
        // Null is stored as the empty string, which keeps getUid and every log line free of a
        // literal null.
        sUid = uid == null ? "" : uid;
    }

    public static String getUid() {
        return sUid;
    }

    /**
     * Goes straight to the map overload with no values, so the logged line ends right after the
     * uid.
     */
    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, (Map<String, ?>) null);
    }

    /**
     * The single pair goes through event, so it reaches the map overload the same way as every
     * multi-pair helper.
     */
    public static void onEvent(Context context, String eventId, String key, Object value) {
        event(context, eventId, key, value);
    }

    public static void onEvent(Context context, String eventId, String key1, Object value1, String key2, Object value2) {
        event(context, eventId, key1, value1, key2, value2);
    }

    /**
     * Every path in this class ends here, so this is the one place where an event is either
     * dropped or written.
     */
    public static void onEvent(Context context, String eventId, Map<String, ?> params) {
        // A null or empty event id drops the event silently, with nothing logged.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // A null or empty map adds nothing; otherwise a space and the map's own toString follow.
        // Example: uid "42" and {channel=ALIPAY} give "event payment uid=42 {channel=ALIPAY}".
        // Keys appear in HashMap iteration order, not the order the caller passed them.
        LivingLog.d(TAG, "event " + eventId + " uid=" + sUid + (params == null || params.isEmpty() ? "" : " " + params));
    }

    /** One event whose values come as key, value, key, value, ... */
    private static void event(Context context, String eventId, Object... keysAndValues) {
        // A fresh map per event, so no values carry over from one event into the next.
        HashMap<String, Object> map = new HashMap<>();
        // Walks the arguments two at a time; the test i + 1 < length stops before a key with no
        // value, so with three arguments only the first pair is kept. No arguments leave the map
        // empty.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // Each even slot must hold a String or the cast throws ClassCastException; a repeated
            // key keeps the later value, and a null value is kept and shows as "null" in the log.
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        onEvent(context, eventId, map);
    }

    /**
     * Takes no context from the caller, so it uses the application context from AppEnvLite.
     */
    public static void click_popularity_activity(Object name) {
        onEvent(AppEnvLite.getContext(), "click_popularity_activity", "name", name);
    }

    /**
     * Like the helper above, the context comes from AppEnvLite; this event and the next both log
     * their value under the key button_name.
     */
    public static void click_public_room_more(Object buttonName) {
        onEvent(AppEnvLite.getContext(), "click_public_room_more", "button_name", buttonName);
    }

    public static void click_public_room_music(Object buttonName) {
        onEvent(AppEnvLite.getContext(), "click_public_room_music", "button_name", buttonName);
    }

    /**
     * From here on, each helper passes the caller's context through to event; the keys are fixed
     * in the call, and the values are logged as given through their toString.
     */
    public static void onShareButtonClick(Context context, Object from) {
        event(context, "share_button_click", "from", from);
    }

    /**
     * This overload and the next log the same event name; the longer one adds roomId and
     * originAuthor, so one event name can appear in the log with either key set.
     */
    public static void onContentShare(Context context, Object channel, Object relateId, Object page, Object resourceType) {
        event(context, "content_share", "channel", channel, "relateId", relateId, "page", page, "resourceType", resourceType);
    }

    public static void onContentShare(Context context, Object channel, Object relateId, Object page, Object resourceType, Object roomId, Object originAuthor) {
        event(context, "content_share", "channel", channel, "relateId", relateId, "page", page, "resourceType", resourceType, "roomId", roomId, "originAuthor", originAuthor);
    }

    public static void onPayment(Context context, Object channel, Object status) {
        event(context, "payment", "channel", channel, "status", status);
    }

    public static void onEntranceExposureEvent(Context context, Object from) {
        event(context, "entrance_exposure", "from", from);
    }

    public static void onFlyViewClick(Context context, Object type, Object roomId, Object authorId, Object uid) {
        event(context, "fly_view_click", "type", type, "roomId", roomId, "authorId", authorId, "uid", uid);
    }

    public static void onReChargeClick(Context context, Object channel, Object uid) {
        event(context, "recharge_click", "channel", channel, "uid", uid);
    }

    public static void onLiveTabClick(Context context, Object position, Object tagText) {
        event(context, "live_tab_click", "position", position, "tagText", tagText);
    }

    public static void activityLabelViewClickUrl(Context context, Object url) {
        event(context, "activity_label_click", "url", url);
    }

    /**
     * Both overloads log "living_watch_time" with different keys. This one sends startTime and
     * duration; the next sends watchDuration, stayTime and isFinishPage, among others. Readers of
     * the log can tell them apart only by their keys.
     */
    public static void onLivingWatchTimeEvent(Context context, Object from, Object startTime, Object duration, Object relateId, Object tag, Object tagPosition, Object authorId, Object position, Object tagText, Object tjdot) {
        event(context, "living_watch_time", "from", from, "startTime", startTime, "duration", duration, "relateId", relateId, "tag", tag, "tagPosition", tagPosition, "authorId", authorId, "position", position, "tagText", tagText, "tjdot", tjdot);
    }

    public static void onLivingWatchTimeEvent(Context context, Object from, Object watchDuration, Object stayTime, Object relateId, Object liveFrom, Object sourceType, Object authorId, Object position, Object showType, Object tjdot, Object isFinishPage) {
        event(context, "living_watch_time", "from", from, "watchDuration", watchDuration, "stayTime", stayTime, "relateId", relateId, "liveFrom", liveFrom, "sourceType", sourceType, "authorId", authorId, "position", position, "showType", showType, "tjdot", tjdot, "isFinishPage", isFinishPage);
    }

    public static void superTagLiveClick(Context context, Object superTag, Object relateId, Object authorId, Object isFollowed) {
        event(context, "super_tag_live_click", "superTag", superTag, "relateId", relateId, "authorId", authorId, "isFollowed", isFollowed);
    }

    /**
     * The two live_play overloads also differ in keys: this one carries relateId, uid and channel,
     * and the next carries liveId, anchorId, appEnv, tag and tagPosition.
     */
    public static void onLivePlayEvent(Context context, Object from, Object relateId, Object authorId, Object uid, Object position, Object background, Object channel) {
        event(context, "live_play", "from", from, "relateId", relateId, "authorId", authorId, "uid", uid, "position", position, "background", background, "channel", channel);
    }

    public static void onLivePlayEvent(Context context, Object from, Object liveId, Object authorId, Object anchorId, Object position, Object background, Object appEnv, Object tag, Object tagPosition) {
        event(context, "live_play", "from", from, "liveId", liveId, "authorId", authorId, "anchorId", anchorId, "position", position, "background", background, "appEnv", appEnv, "tag", tag, "tagPosition", tagPosition);
    }

    public static void onPlayRecordFlyClick(Context context, Object roomId, Object originAuthor, Object author, Object videoId) {
        event(context, "play_record_fly_click", "roomId", roomId, "originAuthor", originAuthor, "author", author, "videoId", videoId);
    }

    public static void onFocuseEvent(Context context, Object uid, Object liveId) {
        event(context, "focuse_event", "uid", uid, "liveId", liveId);
    }

    public static void selectGiftId(Context context, Object giftId) {
        event(context, "select_gift", "giftId", giftId);
    }

    public static void onRecordFeipingSend(Context context, Object authorId, Object liveId, Object sessionId, Object uid, Object flyId) {
        event(context, "record_feiping_send", "authorId", authorId, "liveId", liveId, "sessionId", sessionId, "uid", uid, "flyId", flyId);
    }

    public static void onClickBuySuccessEvent(Context context, Object source, Object itemType, Object priceCount, Object countdown) {
        event(context, "click_buy_success", "source", source, "itemType", itemType, "priceCount", priceCount, "countdown", countdown);
    }

    public static void onClientPushClick(Context context, Object source, Object type, Object traceId, Object castId, Object content) {
        event(context, "client_push_click", "source", source, "type", type, "traceId", traceId, "castId", castId, "content", content);
    }

    public static void onLiveBusiness(Context context, Object url) {
        event(context, "live_business", "url", url);
    }

    public static void onReceiveNotification(Context context, Object type, Object traceId) {
        event(context, "receive_notification", "type", type, "traceId", traceId);
    }

    public static void onDisplayNotification(Context context, Object type, Object traceId, Object batchId) {
        event(context, "display_notification", "type", type, "traceId", traceId, "batchId", batchId);
    }

    public static void onClientPushReceived(Context context, Object source, Object type, Object traceId, Object castId, Object content) {
        event(context, "client_push_received", "source", source, "type", type, "traceId", traceId, "castId", castId, "content", content);
    }

    /**
     * With no values the map stays empty, so the logged line holds just the event name and the
     * uid.
     */
    public static void onTagBannerItemClick(Context context) {
        event(context, "tag_banner_item_click");
    }

    public static void onActivePopEvent(Context context, Object uniqueId, Object slotId, Object value, Object type, Object popType, Object url) {
        event(context, "active_pop", "uniqueId", uniqueId, "slotId", slotId, "value", value, "type", type, "popType", popType, "url", url);
    }

    public static void onBeginLiveCoverSelectEvent(Context context) {
        event(context, "begin_live_cover_select");
    }

    public static void onClickGoLivingEvent(Context context, Object name, Object rewardId, Object uid) {
        event(context, "click_go_living_event", "name", name, "rewardId", rewardId, "uid", uid);
    }

    public static void slideLivingroom(Context context, Object distance, Object relateId) {
        event(context, "slide_livingroom", "distance", distance, "relateId", relateId);
    }

    /**
     * Eight pairs make sixteen arguments after the event name. A new key needs its value right
     * after it; if one value is missed, every later key moves into a value slot, and a non-String
     * value landing in a key slot makes the cast in event throw.
     */
    public static void onLiveFromExitEvent(Context context, Object time, Object uid, Object relateId, Object liveType, Object position, Object tag, Object platform, Object traceId) {
        event(context, "live_from_exit", "time", time, "uid", uid, "relateId", relateId, "liveType", liveType, "position", position, "tag", tag, "platform", platform, "traceId", traceId);
    }

    /**
     * Thirteen pairs, from "from" to "tjdot"; as with every helper, each key must be immediately
     * followed by its value.
     */
    public static void onProomWatchTimeEvent(Context context, Object from, Object watchDuration, Object stayTime, Object relateId, Object liveFrom, Object sourceType, Object authorId, Object position, Object trigger, Object isOther, Object proomId, Object showType, Object tjdot) {
        event(context, "proom_watch_time", "from", from, "watchDuration", watchDuration, "stayTime", stayTime, "relateId", relateId, "liveFrom", liveFrom, "sourceType", sourceType, "authorId", authorId, "position", position, "trigger", trigger, "isOther", isOther, "proomId", proomId, "showType", showType, "tjdot", tjdot);
    }

    public static void onPagestart(Context context, Object page) {
        event(context, "page_start", "page", page);
    }

    public static void onWatchListScrollEvent(Context context, Object fromRelateId, Object toRelateId) {
        event(context, "watch_list_scroll", "fromRelateId", fromRelateId, "toRelateId", toRelateId);
    }

    public static void yearbag_click(Context context) {
        event(context, "yearbag_click");
    }

    public static void yearbag_notice(Context context) {
        event(context, "yearbag_notice");
    }

    public static void yearbag_list_click(Context context) {
        event(context, "yearbag_list_click");
    }

    public static void onTagButtonClick(Context context, Object from) {
        event(context, "tag_button_click", "from", from);
    }

    public static void onRecordCommentsBlock(Context context, Object liveId, Object uid, Object clickUid) {
        event(context, "record_comments_block", "liveId", liveId, "uid", uid, "clickUid", clickUid);
    }

    public static void onFocuseCancelEvent(Context context, Object uid) {
        event(context, "focuse_cancel", "uid", uid);
    }

    /**
     * uids is a single value; a collection passed here is logged by its own toString inside the
     * map.
     */
    public static void onFocuseMultiEvent(Context context, Object uids) {
        event(context, "focuse_multi", "uids", uids);
    }

    public static void onActiveSucessEvent(Context context, Object type) {
        event(context, "active_success", "type", type);
    }

    public static void onShareSuccess(Context context, Object channel, Object relateId, Object from, Object extra, Object page, Object resourceType, Object roomId, Object originAuthor) {
        event(context, "share_success", "channel", channel, "relateId", relateId, "from", from, "extra", extra, "page", page, "resourceType", resourceType, "roomId", roomId, "originAuthor", originAuthor);
    }

    public static void onPlayRecordFlySend(Context context, Object roomId, Object author, Object videoId) {
        event(context, "play_record_fly_send", "roomId", roomId, "author", author, "videoId", videoId);
    }

    public static void onCheckUpdateClickEvent(Context context, Object uid) {
        event(context, "check_update_click", "uid", uid);
    }

    public static void onSearchClickEvent(Context context, Object uid, Object query) {
        event(context, "search_click", "uid", uid, "query", query);
    }

    /**
     * Nothing is derived here; the progress and duration are logged exactly as the caller computed
     * them.
     */
    public static void onFeedVideoAutoPlayTime(Context context, Object relateId, Object maxProgress, Object duration) {
        event(context, "feed_video_auto_play_time", "relateId", relateId, "maxProgress", maxProgress, "duration", duration);
    }

    public static void onUriJump(Context context, Object uri) {
        event(context, "uri_jump", "uri", uri);
    }

    public static void onSchoolSearchClickEvent(Context context, Object uid) {
        event(context, "school_search_click", "uid", uid);
    }

    public static void onActivePopFailEvent(Context context, Object uniqueId, Object slotId, Object type, Object popType, Object extra) {
        event(context, "active_pop_fail", "uniqueId", uniqueId, "slotId", slotId, "type", type, "popType", popType, "extra", extra);
    }

    public static void onEnterDetailEvent(Context context, Object type, Object relateId, Object uid, Object duration) {
        event(context, "enter_detail", "type", type, "relateId", relateId, "uid", uid, "duration", duration);
    }

    /**
     * A generic click event: page and name are the only keys, so different clicks are told apart
     * by their values alone.
     */
    public static void onClickEvent(Context context, Object page, Object name) {
        event(context, "click_event", "page", page, "name", name);
    }

    public static void onHardRecorderFailed(Context context, Object version) {
        event(context, "hard_recorder_failed", "version", version);
    }

    public static void onStartLiveWithTopicClickEvent(Context context, Object uid) {
        event(context, "start_live_with_topic_click", "uid", uid);
    }

    public static void onSnapshotClick(Context context, Object avatar, Object nickname) {
        event(context, "snapshot_click", "avatar", avatar, "nickname", nickname);
    }

    /**
     * Seven pairs under the event name gift_send_success; the amount is logged as given, with no
     * formatting.
     */
    public static void onGiftSendSucess(Context context, Object giftId, Object amount, Object relateId, Object receiver, Object liveId, Object sourceType, Object tjdot) {
        event(context, "gift_send_success", "giftId", giftId, "amount", amount, "relateId", relateId, "receiver", receiver, "liveId", liveId, "sourceType", sourceType, "tjdot", tjdot);
    }
}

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
    private static final String TAG = "statistics";
    private static volatile String sUid = "";

    public static void setUid(String uid) {
        sUid = uid == null ? "" : uid;
    }

    public static String getUid() {
        return sUid;
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, (Map<String, ?>) null);
    }

    public static void onEvent(Context context, String eventId, String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        onEvent(context, eventId, map);
    }

    public static void onEvent(Context context, String eventId, String key1, Object value1, String key2, Object value2) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        onEvent(context, eventId, map);
    }

    public static void onEvent(Context context, String eventId, Map<String, ?> params) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        LivingLog.d(TAG, "event " + eventId + " uid=" + sUid + (params == null || params.isEmpty() ? "" : " " + params));
    }

    public static void click_popularity_activity(Object name) {
        onEvent(AppEnvLite.getContext(), "click_popularity_activity", "name", name);
    }

    public static void click_public_room_more(Object buttonName) {
        onEvent(AppEnvLite.getContext(), "click_public_room_more", "button_name", buttonName);
    }

    public static void click_public_room_music(Object buttonName) {
        onEvent(AppEnvLite.getContext(), "click_public_room_music", "button_name", buttonName);
    }

    public static void onShareButtonClick(Context context, Object from) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        onEvent(context, "share_button_click", map);
    }

    public static void onContentShare(Context context, Object channel, Object relateId, Object page, Object resourceType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("relateId", relateId);
        map.put("page", page);
        map.put("resourceType", resourceType);
        onEvent(context, "content_share", map);
    }

    public static void onContentShare(Context context, Object channel, Object relateId, Object page, Object resourceType, Object roomId, Object originAuthor) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("relateId", relateId);
        map.put("page", page);
        map.put("resourceType", resourceType);
        map.put("roomId", roomId);
        map.put("originAuthor", originAuthor);
        onEvent(context, "content_share", map);
    }

    public static void onPayment(Context context, Object channel, Object status) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("status", status);
        onEvent(context, "payment", map);
    }

    public static void onEntranceExposureEvent(Context context, Object from) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        onEvent(context, "entrance_exposure", map);
    }

    public static void onFlyViewClick(Context context, Object type, Object roomId, Object authorId, Object uid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("roomId", roomId);
        map.put("authorId", authorId);
        map.put("uid", uid);
        onEvent(context, "fly_view_click", map);
    }

    public static void onReChargeClick(Context context, Object channel, Object uid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("uid", uid);
        onEvent(context, "recharge_click", map);
    }

    public static void onLiveTabClick(Context context, Object position, Object tagText) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("position", position);
        map.put("tagText", tagText);
        onEvent(context, "live_tab_click", map);
    }

    public static void activityLabelViewClickUrl(Context context, Object url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", url);
        onEvent(context, "activity_label_click", map);
    }

    public static void onLivingWatchTimeEvent(Context context, Object from, Object startTime, Object duration, Object relateId, Object tag, Object tagPosition, Object authorId, Object position, Object tagText, Object tjdot) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        map.put("startTime", startTime);
        map.put("duration", duration);
        map.put("relateId", relateId);
        map.put("tag", tag);
        map.put("tagPosition", tagPosition);
        map.put("authorId", authorId);
        map.put("position", position);
        map.put("tagText", tagText);
        map.put("tjdot", tjdot);
        onEvent(context, "living_watch_time", map);
    }

    public static void onLivingWatchTimeEvent(Context context, Object from, Object watchDuration, Object stayTime, Object relateId, Object liveFrom, Object sourceType, Object authorId, Object position, Object showType, Object tjdot, Object isFinishPage) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        map.put("watchDuration", watchDuration);
        map.put("stayTime", stayTime);
        map.put("relateId", relateId);
        map.put("liveFrom", liveFrom);
        map.put("sourceType", sourceType);
        map.put("authorId", authorId);
        map.put("position", position);
        map.put("showType", showType);
        map.put("tjdot", tjdot);
        map.put("isFinishPage", isFinishPage);
        onEvent(context, "living_watch_time", map);
    }

    public static void superTagLiveClick(Context context, Object superTag, Object relateId, Object authorId, Object isFollowed) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("superTag", superTag);
        map.put("relateId", relateId);
        map.put("authorId", authorId);
        map.put("isFollowed", isFollowed);
        onEvent(context, "super_tag_live_click", map);
    }

    public static void onLivePlayEvent(Context context, Object from, Object relateId, Object authorId, Object uid, Object position, Object background, Object channel) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        map.put("relateId", relateId);
        map.put("authorId", authorId);
        map.put("uid", uid);
        map.put("position", position);
        map.put("background", background);
        map.put("channel", channel);
        onEvent(context, "live_play", map);
    }

    public static void onLivePlayEvent(Context context, Object from, Object liveId, Object authorId, Object anchorId, Object position, Object background, Object appEnv, Object tag, Object tagPosition) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        map.put("liveId", liveId);
        map.put("authorId", authorId);
        map.put("anchorId", anchorId);
        map.put("position", position);
        map.put("background", background);
        map.put("appEnv", appEnv);
        map.put("tag", tag);
        map.put("tagPosition", tagPosition);
        onEvent(context, "live_play", map);
    }

    public static void onPlayRecordFlyClick(Context context, Object roomId, Object originAuthor, Object author, Object videoId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("originAuthor", originAuthor);
        map.put("author", author);
        map.put("videoId", videoId);
        onEvent(context, "play_record_fly_click", map);
    }

    public static void onFocuseEvent(Context context, Object uid, Object liveId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("liveId", liveId);
        onEvent(context, "focuse_event", map);
    }

    public static void selectGiftId(Context context, Object giftId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("giftId", giftId);
        onEvent(context, "select_gift", map);
    }

    public static void onRecordFeipingSend(Context context, Object authorId, Object liveId, Object sessionId, Object uid, Object flyId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("authorId", authorId);
        map.put("liveId", liveId);
        map.put("sessionId", sessionId);
        map.put("uid", uid);
        map.put("flyId", flyId);
        onEvent(context, "record_feiping_send", map);
    }

    public static void onClickBuySuccessEvent(Context context, Object source, Object itemType, Object priceCount, Object countdown) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("source", source);
        map.put("itemType", itemType);
        map.put("priceCount", priceCount);
        map.put("countdown", countdown);
        onEvent(context, "click_buy_success", map);
    }

    public static void onClientPushClick(Context context, Object source, Object type, Object traceId, Object castId, Object content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("source", source);
        map.put("type", type);
        map.put("traceId", traceId);
        map.put("castId", castId);
        map.put("content", content);
        onEvent(context, "client_push_click", map);
    }

    public static void onLiveBusiness(Context context, Object url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", url);
        onEvent(context, "live_business", map);
    }

    public static void onReceiveNotification(Context context, Object type, Object traceId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("traceId", traceId);
        onEvent(context, "receive_notification", map);
    }

    public static void onDisplayNotification(Context context, Object type, Object traceId, Object batchId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("traceId", traceId);
        map.put("batchId", batchId);
        onEvent(context, "display_notification", map);
    }

    public static void onClientPushReceived(Context context, Object source, Object type, Object traceId, Object castId, Object content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("source", source);
        map.put("type", type);
        map.put("traceId", traceId);
        map.put("castId", castId);
        map.put("content", content);
        onEvent(context, "client_push_received", map);
    }

    public static void onTagBannerItemClick(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        onEvent(context, "tag_banner_item_click", map);
    }

    public static void onActivePopEvent(Context context, Object uniqueId, Object slotId, Object value, Object type, Object popType, Object url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        map.put("slotId", slotId);
        map.put("value", value);
        map.put("type", type);
        map.put("popType", popType);
        map.put("url", url);
        onEvent(context, "active_pop", map);
    }

    public static void onBeginLiveCoverSelectEvent(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        onEvent(context, "begin_live_cover_select", map);
    }

    public static void onClickGoLivingEvent(Context context, Object name, Object rewardId, Object uid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("rewardId", rewardId);
        map.put("uid", uid);
        onEvent(context, "click_go_living_event", map);
    }

    public static void slideLivingroom(Context context, Object distance, Object relateId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("distance", distance);
        map.put("relateId", relateId);
        onEvent(context, "slide_livingroom", map);
    }

    public static void onLiveFromExitEvent(Context context, Object time, Object uid, Object relateId, Object liveType, Object position, Object tag, Object platform, Object traceId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", time);
        map.put("uid", uid);
        map.put("relateId", relateId);
        map.put("liveType", liveType);
        map.put("position", position);
        map.put("tag", tag);
        map.put("platform", platform);
        map.put("traceId", traceId);
        onEvent(context, "live_from_exit", map);
    }

    public static void onProomWatchTimeEvent(Context context, Object from, Object watchDuration, Object stayTime, Object relateId, Object liveFrom, Object sourceType, Object authorId, Object position, Object trigger, Object isOther, Object proomId, Object showType, Object tjdot) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        map.put("watchDuration", watchDuration);
        map.put("stayTime", stayTime);
        map.put("relateId", relateId);
        map.put("liveFrom", liveFrom);
        map.put("sourceType", sourceType);
        map.put("authorId", authorId);
        map.put("position", position);
        map.put("trigger", trigger);
        map.put("isOther", isOther);
        map.put("proomId", proomId);
        map.put("showType", showType);
        map.put("tjdot", tjdot);
        onEvent(context, "proom_watch_time", map);
    }

    public static void onPagestart(Context context, Object page) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        onEvent(context, "page_start", map);
    }

    public static void onWatchListScrollEvent(Context context, Object fromRelateId, Object toRelateId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("fromRelateId", fromRelateId);
        map.put("toRelateId", toRelateId);
        onEvent(context, "watch_list_scroll", map);
    }

    public static void yearbag_click(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        onEvent(context, "yearbag_click", map);
    }

    public static void yearbag_notice(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        onEvent(context, "yearbag_notice", map);
    }

    public static void yearbag_list_click(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        onEvent(context, "yearbag_list_click", map);
    }

    public static void onTagButtonClick(Context context, Object from) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        onEvent(context, "tag_button_click", map);
    }

    public static void onRecordCommentsBlock(Context context, Object liveId, Object uid, Object clickUid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("uid", uid);
        map.put("clickUid", clickUid);
        onEvent(context, "record_comments_block", map);
    }

    public static void onFocuseCancelEvent(Context context, Object uid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        onEvent(context, "focuse_cancel", map);
    }

    public static void onFocuseMultiEvent(Context context, Object uids) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uids", uids);
        onEvent(context, "focuse_multi", map);
    }

    public static void onActiveSucessEvent(Context context, Object type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        onEvent(context, "active_success", map);
    }

    public static void onShareSuccess(Context context, Object channel, Object relateId, Object from, Object extra, Object page, Object resourceType, Object roomId, Object originAuthor) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("relateId", relateId);
        map.put("from", from);
        map.put("extra", extra);
        map.put("page", page);
        map.put("resourceType", resourceType);
        map.put("roomId", roomId);
        map.put("originAuthor", originAuthor);
        onEvent(context, "share_success", map);
    }

    public static void onPlayRecordFlySend(Context context, Object roomId, Object author, Object videoId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("author", author);
        map.put("videoId", videoId);
        onEvent(context, "play_record_fly_send", map);
    }

    public static void onCheckUpdateClickEvent(Context context, Object uid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        onEvent(context, "check_update_click", map);
    }

    public static void onSearchClickEvent(Context context, Object uid, Object query) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("query", query);
        onEvent(context, "search_click", map);
    }

    public static void onFeedVideoAutoPlayTime(Context context, Object relateId, Object maxProgress, Object duration) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("relateId", relateId);
        map.put("maxProgress", maxProgress);
        map.put("duration", duration);
        onEvent(context, "feed_video_auto_play_time", map);
    }

    public static void onUriJump(Context context, Object uri) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uri", uri);
        onEvent(context, "uri_jump", map);
    }

    public static void onSchoolSearchClickEvent(Context context, Object uid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        onEvent(context, "school_search_click", map);
    }

    public static void onActivePopFailEvent(Context context, Object uniqueId, Object slotId, Object type, Object popType, Object extra) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        map.put("slotId", slotId);
        map.put("type", type);
        map.put("popType", popType);
        map.put("extra", extra);
        onEvent(context, "active_pop_fail", map);
    }

    public static void onEnterDetailEvent(Context context, Object type, Object relateId, Object uid, Object duration) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("relateId", relateId);
        map.put("uid", uid);
        map.put("duration", duration);
        onEvent(context, "enter_detail", map);
    }

    public static void onClickEvent(Context context, Object page, Object name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("name", name);
        onEvent(context, "click_event", map);
    }

    public static void onHardRecorderFailed(Context context, Object version) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("version", version);
        onEvent(context, "hard_recorder_failed", map);
    }

    public static void onStartLiveWithTopicClickEvent(Context context, Object uid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        onEvent(context, "start_live_with_topic_click", map);
    }

    public static void onSnapshotClick(Context context, Object avatar, Object nickname) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("avatar", avatar);
        map.put("nickname", nickname);
        onEvent(context, "snapshot_click", map);
    }

    public static void onGiftSendSucess(Context context, Object giftId, Object amount, Object relateId, Object receiver, Object liveId, Object sourceType, Object tjdot) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("giftId", giftId);
        map.put("amount", amount);
        map.put("relateId", relateId);
        map.put("receiver", receiver);
        map.put("liveId", liveId);
        map.put("sourceType", sourceType);
        map.put("tjdot", tjdot);
        onEvent(context, "gift_send_success", map);
    }
}

package com.bralefen.video.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.bean.comment.ReplyInfo;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dynamicpublish.DynamicPublishManager;
import com.bralefen.dynamicpublish.PublishInject;
import com.bralefen.dynamicpublish.PublishInterface;
import com.bralefen.main.feed.FeedMorePopupMenu;
import com.bralefen.main.home.view.VideoDeletePopupMenu;
import com.bralefen.moment.bean.MomentItemBean;
import com.bralefen.mytask.view.LinkStateGetter;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video.VideosPagerManager;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The short videos' shared calls: whether a video or a dynamic is being published (and the tips
 * for it), opening the video detail pager from a list, a link or a live's clips, and the feed and
 * comment requests of the detail page.
 *
 * The detail pager (VideoDetailActivity, or its dialog form while a link is showing) is started by
 * its class name, as the start-up links name it: it takes "relateid" (the video to show),
 * "video_cur_pos" (its index among the videos handed to VideosPagerManager), "seek",
 * "videos_offset" (where the list's paging stopped), "videos_from", "video_has_more", "from",
 * "from_uid", "loop" and "is_main_activity_running" (false when nothing of the app runs under it,
 * so its back button opens the main screen first).
 */
public class VideoUtil {
    static final String VIDEO_DETAIL = "com.bralefen.video.VideoDetailActivity";
    static final String VIDEO_DETAIL_DIALOG = "com.bralefen.video.VideoDetailDialogActivity";

    /** True while the video plugin is uploading a recorded video. */
    public static boolean isVideoUploading() {
        PublishInterface publish = PublishInject.INSTANCE.getPublishInterface();
        return publish != null && publish.isRecording();
    }

    /** True while a dynamic is being published or waits in the queue. */
    public static boolean isPublishing() {
        return DynamicPublishManager.getInstance().isPublishing();
    }

    /** The uplink is taken: a video is uploading or a dynamic is being published. */
    public static boolean isVideoBusy() {
        return isVideoUploading() || isPublishing();
    }

    public static void showUploadingTip(Context context) {
        ToastUtils.showToast(context, R.string.bdp);
    }

    public static void showPublishingTip(Context context) {
        ToastUtils.showToast(context, R.string.publish_busy_tip);
    }

    public static void showVideoBusyTip(Context context) {
        ToastUtils.showToast(context, R.string.video_busy_tip);
    }

    /**
     * The server holds back a comment until the account has a phone number (errno 1200): the user
     * is asked to bind one, and the app's own binding link (goto/mobile_bind) opens the binding
     * page.
     */
    public static void handleRestrictedError(final Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        CustomDialogNew dialog = new CustomDialogNew(context);
        dialog.setTitleText(StringUtils.getString(R.string.bind_phone_dialog_title));
        dialog.setContentText(StringUtils.getString(R.string.bind_phone_dialog_content));
        dialog.setConfirmText(StringUtils.getString(R.string.bind_phone_dialog_confirm));
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/goto/mobile_bind"));
                intent.setPackage(context.getPackageName());
                context.startActivity(intent);
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        dialog.show();
    }

    /** Opens one video by its id, from a link (loop: the link's loop setting). */
    public static void openVideo(Context context, String relateId, String loop, boolean mainActivityRunning) {
        if (context == null || TextUtils.isEmpty(relateId)) {
            return;
        }
        Intent intent = detailIntent(context, relateId, null, 0);
        intent.putExtra("loop", loop);
        intent.putExtra("is_main_activity_running", mainActivityRunning);
        start(context, intent);
    }

    /** Opens a feed's video among the videos of the list it was tapped in. */
    public static void openVideo(Context context, BaseFocusFeed feed, List<BaseFeed> feeds, int position) {
        if (context == null || feed == null) {
            return;
        }
        start(context, detailIntent(context, feed.relateid, feeds == null ? single(feed) : feeds, position));
    }

    /** Loads the videos of a link's comma-separated ids and opens the first, swiping through the rest. */
    public static void openVideoLoop(final Activity activity, String ids, final String loop, final boolean mainActivityRunning) {
        if (activity == null || TextUtils.isEmpty(ids)) {
            return;
        }
        final Context context = activity.getApplicationContext();
        loadFeedsByIds(ids, new ModelRequestListener<FocusData>() {
            @Override
            public void onAsyncResponse(FocusData data) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FocusData data) {
            }

            @Override
            public void onResponse(FocusData data) {
                if (data == null || data.feeds == null || data.feeds.isEmpty()) {
                    return;
                }
                Intent intent = detailIntent(context, data.feeds.get(0).relateid, data.feeds, 0);
                intent.putExtra("loop", loop);
                intent.putExtra("is_main_activity_running", mainActivityRunning);
                start(context, intent);
            }
        });
    }

    /** Opens a feed of a list tab; offset is where the list's paging stopped. */
    public static void startVideoList(Context context, String from, String tab, BaseFocusFeed feed, List<BaseFeed> list,
                                      int position, String offset) {
        if (context == null || feed == null) {
            return;
        }
        Intent intent = detailIntent(context, feed.relateid, list, position);
        intent.putExtra("from", from);
        intent.putExtra("videos_offset", offset);
        start(context, intent);
    }

    /** Opens a video of a ranked list among the list's videos. */
    public static void startVideoWatch(Context context, BaseFocusFeed video, String rankName, String offset,
                                       List<BaseFeed> videoList, String from, boolean showVideoNum) {
        if (context == null || video == null) {
            return;
        }
        List<BaseFeed> videos = videoList == null ? single(video) : videoList;
        Intent intent = detailIntent(context, video.relateid, videos, videos.indexOf(video));
        intent.putExtra("videos_offset", offset);
        intent.putExtra("from", from);
        start(context, intent);
    }

    /** Opens a highlight clip (videoId) of a live (relateId) among the live's other clips. */
    public static void jumpToVideo(Activity activity, String authorUid, String relateId, String videoId, String from,
                                   List<MomentItemBean> clips) {
        if (activity == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        List<BaseFeed> videos = new ArrayList<>();
        int position = 0;
        if (clips != null) {
            for (MomentItemBean clip : clips) {
                if (TextUtils.equals(clip.videoid, videoId)) {
                    position = videos.size();
                }
                VideoFeed video = new VideoFeed();
                video.relateid = clip.videoid;
                video.image = clip.cover;
                video.duration = clip.duration;
                video.title = clip.title;
                videos.add(video);
            }
        }
        if (videos.isEmpty()) {
            VideoFeed video = new VideoFeed();
            video.relateid = videoId;
            videos.add(video);
        }
        Intent intent = detailIntent(activity, videoId, videos, position);
        intent.putExtra("from", from);
        intent.putExtra("from_uid", authorUid);
        start(activity, intent);
    }

    /** Fetches the feeds of comma-separated ids, in that order. */
    public static HttpTask loadFeedsByIds(String ids, ModelRequestListener<FocusData> listener) {
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.FEED.FEED_LIST, listener,
                new FocusData.FocusDataParser());
        request.addGetParameter("relateids", ids);
        return HttpClient.addRequest(request);
    }

    /** Fetches the feeds of comma-separated ids for a room's push (attr: what the push asks for, source: who sent it). */
    public static HttpTask getFocusFeeds(String relateIds, String attr, String source, ModelRequestListener<FocusData> listener) {
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.FEED.FEED_LIST, listener,
                new FocusData.FocusDataParser());
        request.addGetParameter("relateids", relateIds);
        request.addGetParameter("attr", attr);
        request.addGetParameter("source", source);
        return HttpClient.addRequest(request);
    }

    /** The video a feed shows: the feed itself, or the origin of a forward; null for other feeds. */
    public static VideoFeed getVideoFeed(BaseFocusFeed feed) {
        if (feed instanceof VideoFeed) {
            return (VideoFeed) feed;
        }
        if (feed instanceof ForwardFeed && ((ForwardFeed) feed).origin instanceof VideoFeed) {
            return (VideoFeed) ((ForwardFeed) feed).origin;
        }
        return null;
    }

    /** Fetches a feed's current detail. */
    public static HttpTask requestFeedDetail(String relateId, ModelRequestListener<BaseFocusFeed> listener) {
        ModelAdapterRequest<BaseFocusFeed> request = new ModelAdapterRequest<>(HttpConstant.FEED.FEED_DETAIL, listener,
                new BaseFocusFeed.FocusFeedParser());
        request.addGetParameter("relateid", relateId);
        request.addGetParameter("flush", "1");
        return HttpClient.addRequest(request);
    }

    /** One page of a video's comments: from the start when refresh, else after the reply offset (a reply id). */
    public static HttpTask getComments(String relateId, boolean refresh, String offset, ModelRequestListener<ReplyInfo> listener) {
        ModelRequest<ReplyInfo> request = new ModelRequest<>(HttpConstant.REPLY.COMMENT_LIST, listener);
        request.setBeanClass(ReplyInfo.class);
        request.addGetParameter("relate_id", relateId);
        request.addGetParameter("offset", refresh || offset == null ? "" : offset);
        return HttpClient.addRequest(request);
    }

    public static HttpTask deleteComment(String relateId, String commentId, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(ModelRequest.POST, HttpConstant.REPLY.DELETE, listener);
        request.setBeanClass(BaseBean.class);
        request.addPostParameter("relate_id", relateId);
        request.addPostParameter("comment_id", commentId);
        return HttpClient.addRequest(request);
    }

    /** Why a forward's origin is gone, as the origin tells it; "" when it tells nothing. */
    public static String getOriginDeletedTip(BaseFocusFeed origin) {
        return origin == null || TextUtils.isEmpty(origin.reason) ? "" : origin.reason;
    }

    /** A short swell of the praise icon. */
    public static void playPraiseAnimation(View view) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.4f, 1f));
        set.setDuration(300);
        set.start();
    }

    /**
     * The video detail's "more" menu for data: share it; delete it when it is the user's own (the
     * listener hears the outcome), else report it.
     */
    public static FeedMorePopupMenu showMoreMenu(final Activity context, final BaseFocusFeed data, String recommendId,
                                                 String source, VideoDeletePopupMenu.DeleteVideoListener listener) {
        FeedMorePopupMenu menu = new FeedMorePopupMenu();
        menu.setData(data.relateid, data, TextUtils.equals(data.getAuthorId(), UserUtilsLite.getUserId()), data.type);
        menu.setDeleteListener(listener);
        menu.show(context);
        return menu;
    }

    /** Opens the main screen on the square's list rankName (as when a link's page is left with nothing under it). */
    public static void startMainActivity(Activity activity, String rankName) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, "com.bralefen.main.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("rank_name", rankName);
        activity.startActivity(intent);
    }

    private static List<BaseFeed> single(BaseFeed feed) {
        List<BaseFeed> list = new ArrayList<>();
        list.add(feed);
        return list;
    }

    /** The detail pager's intent for relateId, handing it the videos of feeds (or none) with relateId's index. */
    private static Intent detailIntent(Context context, String relateId, List<BaseFeed> feeds, int position) {
        List<BaseFeed> videos = new ArrayList<>();
        int index = -1;
        if (feeds != null) {
            for (int i = 0; i < feeds.size(); i++) {
                BaseFeed feed = feeds.get(i);
                if (feed instanceof BaseFocusFeed && getVideoFeed((BaseFocusFeed) feed) != null) {
                    if (index < 0 && (i == position || TextUtils.equals(feed.relateid, relateId))) {
                        index = videos.size();
                    }
                    videos.add(feed);
                }
            }
        }
        VideosPagerManager.getInstance().setVideos(videos);
        Intent intent = new Intent();
        intent.setClassName(context, LinkStateGetter.isAnyShowing() ? VIDEO_DETAIL_DIALOG : VIDEO_DETAIL);
        intent.putExtra("relateid", relateId);
        intent.putExtra("video_cur_pos", Math.max(index, 0));
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

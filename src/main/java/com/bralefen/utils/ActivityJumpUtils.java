package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.SmsLoginActivity;
import com.bralefen.video.utils.VideoUtil;

/**
 * Opens the app's main screens: login, a user's page, a live room (the watching screen), a video,
 * and the phone binding.
 */
public class ActivityJumpUtils {
    /** SmsLoginActivity's type for binding a phone number to the signed-in account. */
    private static final int SMS_TYPE_BIND = 2;

    private static void start(Context context, Intent intent, int requestCode) {
        if (context == null || intent == null) {
            return;
        }
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpLoginActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoginAndRegisterActivity.start(activity, null);
    }

    public static void jumpPersonal(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        PersonalActivity.start(context, uid, "", 0);
    }

    public static void gotoBindMobile(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SmsLoginActivity.class);
        intent.putExtra("type", SMS_TYPE_BIND);
        start(context, intent, -1);
    }

    /** Opens the watching screen on the feed's room. */
    public static void gotoWatchesListActivity(Context context, LiveFeed feed, String from, String watchesSource,
                                               int position, boolean autoIntoLive, String pageFrom, String watchFrom,
                                               Bundle homeBundle, String extraTrackKey, String extraTrackValue, int requestCode) {
        if (context == null || feed == null) {
            return;
        }
        // The list and its load-more params are stored under watchesSource: the room reads them by its intent's tag.
        Intent intent = WatchesListActivity.WatchIntent.createFullIntent(context, feed, from == null ? "" : from, position,
                watchesSource == null ? "" : watchesSource, 0, pageFrom == null ? "" : pageFrom, !TextUtils.isEmpty(feed.image), 0,
                watchFrom == null ? "" : watchFrom, "", "", -1, "", watchesSource == null ? "" : watchesSource, autoIntoLive);
        if (homeBundle != null) {
            intent.putExtras(homeBundle);
        }
        if (!TextUtils.isEmpty(extraTrackKey)) {
            intent.putExtra(extraTrackKey, extraTrackValue);
        }
        start(context, intent, requestCode);
    }

    /** From a list: the live feed at position, shown with the list's tag. */
    public static void jumpLiveActivity(Context context, LiveFeed feed, String from, String tag, int position,
                                        String background, boolean autoJump) {
        gotoWatchesListActivity(context, feed, from, tag, position, autoJump, background, "", null, null, null, -1);
    }

    /** From a named source ("关注", a search): the feed, with its source's names for statistics. */
    public static void jumpLiveActivity(Context context, String source, String subSource, LiveFeed feed, String tag,
                                        String pageFrom, int position, Bundle extras) {
        gotoWatchesListActivity(context, feed, source, tag, position, true, pageFrom, subSource, extras, null, null, -1);
    }

    public static void jumpLiveActivity(Context context, String source, Object info, BaseFeed feed, String tag,
                                        String pageFrom, int position, Bundle extras, String traceKey, Object order) {
        if (!(feed instanceof LiveFeed)) {
            return;
        }
        gotoWatchesListActivity(context, (LiveFeed) feed, source, tag, position, true, pageFrom, "", extras,
                TextUtils.isEmpty(traceKey) ? null : traceKey, order == null ? null : String.valueOf(order), -1);
    }

    /** Opens a feed of a list: a live feed's room, any other feed's video page. */
    public static void jumpFocuse(BaseFeed feed, Context context, String from, String tag, int position, String channel) {
        if (feed == null || context == null) {
            return;
        }
        if (feed instanceof LiveFeed) {
            gotoWatchesListActivity(context, (LiveFeed) feed, from, tag, position, true, channel, "", null, null, null, -1);
        } else {
            VideoUtil.openVideo(context, feed.relateid, null, false);
        }
    }

    public static void jumpFocuse(String source, String subSource, BaseFeed feed, Context context, String from,
                                  String tag, int position, String channel, int order) {
        jumpFocuse(feed, context, TextUtils.isEmpty(from) ? source : from, tag, position, channel);
    }

    /** Opens a party room by its live id. */
    public static void gotoPublicLivingRoom(Context context, String liveId, int position) {
        if (context == null || TextUtils.isEmpty(liveId)) {
            return;
        }
        LiveFeed feed = new LiveFeed();
        feed.relateid = liveId;
        feed.isPRoom = true;
        feed.author = new AuchorBean();
        gotoWatchesListActivity(context, feed, "public_room", "public_room", position, true, "", "", null, null, null, -1);
    }

    public static void jumpVideo(Context context, String relateId) {
        if (context != null && !TextUtils.isEmpty(relateId)) {
            VideoUtil.openVideo(context, relateId, null, false);
        }
    }

    public static void jumpVideo(Context context, BaseFeed feed) {
        if (feed != null) {
            jumpVideo(context, feed.relateid);
        }
    }

    /** The video list of a tag. */
    public static void jumpVideoFeedActivity(Context context, String tag) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.bralefen.main.exploretag.video.feed.VideoFeedActivity");
        intent.putExtra("tag", tag);
        start(context, intent, -1);
    }

    /** Opens the installed game app; false when it is not installed. */
    public static boolean openBralefenGame(String packageName) {
        return Utils.launchApp(packageName);
    }
}

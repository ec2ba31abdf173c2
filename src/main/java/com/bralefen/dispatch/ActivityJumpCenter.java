package com.bralefen.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;

/**
 * Opens a live room from outside the room list: a push, a notice in another room, a profile, a party-room offer.
 * The intent carries the live ("playtid"), its broadcaster ("userid") and where the jump comes from ("from");
 * every other extra (statistics, the world-gift chat, hideLoading, ...) is handed on to the watching screen.
 * It shows nothing and finishes at once.
 */
public class ActivityJumpCenter extends Activity {
    private static final String TAG = "ActivityJumpCenter";

    public static void jumpToLive(Context context, String liveId, String from) {
        if (context == null || TextUtils.isEmpty(liveId)) {
            return;
        }
        Intent intent = new Intent(context, ActivityJumpCenter.class);
        intent.putExtra("playtid", liveId);
        intent.putExtra("from", from);
        start(context, intent);
    }

    public static void startWatch(Activity activity, String liveId, String authorId, boolean hideLoading) {
        if (activity == null || TextUtils.isEmpty(liveId)) {
            return;
        }
        Intent intent = new Intent(activity, ActivityJumpCenter.class);
        intent.putExtra("playtid", liveId);
        intent.putExtra("userid", authorId);
        intent.putExtra("hideLoading", hideLoading);
        start(activity, intent);
    }

    /**
     * Opens the live room a card's author is in: the broadcaster (uid), the live (liveId), where the jump comes from
     * and the source title; tjdot and the card's position go on to the watching screen.
     */
    public static void openLiveRoom(Context context, String uid, String liveId, String from, String title, String tjdot,
                                    int position) {
        if (context == null || TextUtils.isEmpty(liveId)) {
            return;
        }
        Intent intent = new Intent(context, ActivityJumpCenter.class);
        intent.putExtra("playtid", liveId);
        intent.putExtra("userid", uid);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("tjdot", tjdot);
        intent.putExtra("position", position);
        start(context, intent);
    }

    /** Opens the live that the broadcaster authorId is showing now (liveId), e.g. from a feed author's avatar. */
    public static void jumpToWatchLive(Context context, String authorId, String liveId, String from) {
        openLiveRoom(context, authorId, liveId, from, null, null, 0);
    }

    /** Opens the live room liveId of the broadcaster authorId. */
    public static void openLiveRoom(Context context, String liveId, String authorId, String from) {
        openLiveRoom(context, authorId, liveId, from, null, null, 0);
    }

    /** Opens the live room a link's query names ("playtid=..&userid=..&from=.."): each parameter goes on as an extra. */
    public static void openWithQuery(Context context, String query) {
        if (context == null || TextUtils.isEmpty(query)) {
            return;
        }
        Uri uri = Uri.parse("?" + query);
        Intent intent = new Intent(context, ActivityJumpCenter.class);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openLive(getIntent());
        finish();
    }

    /** Opens the watching screen on the intent's live; an intent without a live opens nothing. */
    private void openLive(Intent intent) {
        String liveId = intent == null ? null : intent.getStringExtra("playtid");
        if (TextUtils.isEmpty(liveId)) {
            LivingLog.e(TAG, "no live to open");
            return;
        }
        LiveFeed feed = new LiveFeed();
        feed.relateid = liveId;
        feed.party_room = intent.getBooleanExtra("party_room", false);
        feed.tjdot = intent.getStringExtra("tjdot");
        // the watching screen reads the broadcaster; without his uid it learns him from the live
        feed.author = new AuchorBean();
        String authorId = intent.getStringExtra("userid");
        if (!TextUtils.isEmpty(authorId)) {
            feed.author.uid = authorId;
        }
        String from = intent.getStringExtra("from");
        Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        ActivityJumpUtils.gotoWatchesListActivity(this, feed, from, from, 0, true, from, "", extras, null, null, -1);
    }
}

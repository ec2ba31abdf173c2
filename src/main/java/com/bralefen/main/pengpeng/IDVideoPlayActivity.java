/*
 * Plays a VideoFeed's mp4 full screen on a black background, looping, and closes on a tap. The
 * player view is created in onCreate and follows the activity's pause, resume and destroy.
 */
package com.bralefen.main.pengpeng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.bralefen.base.BaseActivity;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.play.BralefenPlayView;

/** Plays one video feed (a song-high ID video) full screen, looping; a tap closes it. */
public class IDVideoPlayActivity extends BaseActivity {
    private static final String KEY_VIDEO = "key_video";

    private BralefenPlayView playView;

    public static void start(VideoFeed video, Context context) {
        if (video == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, IDVideoPlayActivity.class);
        intent.putExtra(KEY_VIDEO, video);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoFeed video = getIntent().getParcelableExtra(KEY_VIDEO);
        // With no video in the intent, the screen closes before the player is created.
        if (video == null) {
            finish();
            return;
        }
        playView = new BralefenPlayView(this);
        playView.setBackgroundColor(Color.BLACK);
        playView.setRenderMode(1);
        playView.setLooping(true);
        playView.setOnClickListener(v -> finish());
        setContentView(playView);
        playView.play(video.mp4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // playView stays null when onCreate finished early, so the pause, resume and destroy steps
        // check for it.
        if (playView != null) {
            playView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playView != null) {
            playView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (playView != null) {
            // The player is released before the activity's own teardown.
            playView.release();
        }
        super.onDestroy();
    }
}

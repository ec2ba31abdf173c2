/*
 * Checks VideoUtil.startVideoWatch without any server. A list holds two videos with a live item
 * between them, and the second video is tapped. The test then reads the intent the activity
 * started and the videos the pager manager holds.
 */
package com.bralefen.video.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.video.VideosPagerManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Watching short videos: a tapped video of a list opens the detail pager on it, with the
 * list's videos (and nothing else) to swipe through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoUtilTest {
    /**
     * A video feed that has only a relateid, enough for the pager to place it.
     */
    private static VideoFeed video(String id) {
        VideoFeed video = new VideoFeed();
        video.relateid = id;
        return video;
    }

    @Test
    public void aTappedVideoOpensTheDetailPagerAmongTheListsVideos() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveFeed live = new LiveFeed();
        live.relateid = "room1";
        VideoFeed first = video("v1");
        VideoFeed second = video("v2");
        // The live item sits between the two videos, so the position and the kept list show that
        // it is skipped.
        List<BaseFeed> list = new ArrayList<>(Arrays.asList(first, live, second));

        // As the ranked lists' click listener (main/exploretag/classify/StaggeredListenerImpl) calls it.
        VideoUtil.startVideoWatch(activity, second, "rank", "20", list, "hot", true);

        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        // The started component is the detail class named by VIDEO_DETAIL.
        assertEquals(VideoUtil.VIDEO_DETAIL, intent.getComponent().getClassName());
        assertEquals("v2", intent.getStringExtra("relateid"));
        // The tapped video is at index 2 of the mixed list, but at index 1 once the live item is
        // left out.
        assertEquals(1, intent.getIntExtra("video_cur_pos", -1));
        // The offset string given to startVideoWatch is passed through unchanged.
        assertEquals("20", intent.getStringExtra("videos_offset"));
        // The manager keeps only the videos, in list order.
        assertEquals(Arrays.asList(first, second), VideosPagerManager.getInstance().getVideos());
    }
}

package com.bralefen.video;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.video.adapter.BaseLoadingsAdapter;
import com.bralefen.video.view.BaseDetailPageView;
import com.bralefen.video.view.VideoDetailPageView;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

/**
 * The short videos' detail pager: swipes up and down through the videos the opening list handed to
 * VideosPagerManager (VideoUtil, the song rank), starting at "video_cur_pos" ("relateid" is that
 * video); opened with a video's id alone (a link), it shows that one video. Each page's video plays
 * in the one page view lying over the pager.
 */
public class VideoDetailActivity extends BaseFocusDetailActivity {

    @Override
    protected void handleIntent(Intent intent) {
        String relateId = intent.getStringExtra("relateid");
        int position = intent.getIntExtra("video_cur_pos", 0);
        ArrayList<BaseFeed> videos = new ArrayList<>(VideosPagerManager.getInstance().getVideos());
        if (position < 0 || position >= videos.size()
                || (!TextUtils.isEmpty(relateId) && !TextUtils.equals(relateId, videos.get(position).relateid))) {
            if (TextUtils.isEmpty(relateId)) {
                finish();
                return;
            }
            VideoFeed video = new VideoFeed();
            video.relateid = relateId;
            videos.clear();
            videos.add(video);
            position = 0;
        }
        adapter = new BaseLoadingsAdapter<BaseFeed>() {
            @Override
            public String getBackgroundUrl(int position) {
                BaseFeed feed = getItem(position);
                return feed instanceof BaseFocusFeed ? ((BaseFocusFeed) feed).image : null;
            }

            @Override
            public String getAuthorId2(int position) {
                BaseFeed feed = getItem(position);
                return feed == null ? null : feed.getAuthorId();
            }
        };
        setPageData(videos, position);
    }

    @Override
    protected BaseDetailPageView createPageView() {
        return new VideoDetailPageView();
    }

    /** The page view's layout. */
    @Override
    protected int getSourceType() {
        return R.layout.video_detail_page;
    }

    /** A page plays only while the pager is on screen. */
    @Override
    public boolean canPlay() {
        return !isFinishing() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /** The switch guide takes the screen: the double-tap guide due later is dropped. */
    @Override
    public void onSwitchGuideShown() {
        cancelGuide();
    }

    @Override
    public void onSwitchGuideDismissed() {
        // The page removes the guide and clears it here (setGuideView(null)); nothing else waits on it.
    }

    /** The comments lie over the page: no swiping to another video under them. */
    @Override
    public void onCommentsShown() {
        disablePaging();
    }

    @Override
    public void onCommentsHidden() {
        enablePaging();
    }

    /** A forward whose origin is gone plays nothing: the pager is ready at once, to swipe past it. */
    @Override
    public void onOriginDeleted() {
        viewPager.setPageReady(true);
    }
}

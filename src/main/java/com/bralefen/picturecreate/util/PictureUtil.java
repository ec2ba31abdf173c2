package com.bralefen.picturecreate.util;

import android.content.Context;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.video.utils.VideoUtil;

import java.util.List;

/**
 * Opens picture feeds. A picture feed is a focus feed like a video, so its detail is the same
 * detail pager, which shows each feed by its kind.
 */
public class PictureUtil {

    /** Opens the picture feed of this id (from a link or a notice), on its own. */
    public static void showPictureDetail(Context context, String relateId) {
        VideoUtil.openVideo(context, relateId, null, true);
    }

    /** Opens a tapped picture feed among the feeds of its list. */
    public static void showPictureDetail(Context context, BaseFocusFeed feed, List<BaseFeed> feeds) {
        int position = feeds == null ? 0 : Math.max(0, feeds.indexOf(feed));
        VideoUtil.openVideo(context, feed, feeds, position);
    }
}

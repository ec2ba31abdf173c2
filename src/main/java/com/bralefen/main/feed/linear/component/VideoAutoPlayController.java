/*
 * Auto-plays feed videos when the list stops scrolling. Once the RecyclerView settles to idle, it
 * walks the attached children in layout order. It starts the first LinearVideoView whose top edge
 * lies inside a window running from minus the author header height to half the list height, and
 * stops every other video child. The header height is cached in a static field shared by all
 * instances. When a video row is recycled, its player is released.
 */
package com.bralefen.main.feed.linear.component;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.feeds.video.LinearVideoView;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;

@Deprecated
public class VideoAutoPlayController extends RecyclerView.OnScrollListener implements RecyclerView.RecyclerListener {
    /**
     * Shared by every instance: it holds the summed header height once computed, and MIN_VALUE
     * means not computed yet; the value comes from whichever context asks first.
     */
    private static int cachedAuthorHeight = Integer.MIN_VALUE;
    private static int unsetMarker = Integer.MIN_VALUE;

    private Listener listener;

    /**
     * 从屏幕中间开始播放
     */
    protected int getPlayThreshold(View rootView) {
        if (rootView != null) {
            return rootView.getHeight() / 2;
        }
        // Only reached when rootView is null, and getAuthorHeaderHeight returns 0 for null, so the
        // threshold is then 0.
        return getAuthorHeaderHeight(rootView);
    }

    /**
     * 最大的作者高度
     */
    protected int getAuthorHeaderHeight(View rootView) {
        if (rootView == null) {
            return 0;
        }
        if (cachedAuthorHeight != unsetMarker) return cachedAuthorHeight;
        Resources resources = rootView.getContext().getResources();
        // The assignment both stores the sum of the two dimensions in the cache and returns it, so
        // the resources are read only on the first non-null call.
        return cachedAuthorHeight = resources.getDimensionPixelOffset(R.dimen.l1) + resources.getDimensionPixelOffset
                (R.dimen.l2);
    }

    public interface Listener {
        void onVideoSelected();
    }


    public interface ScrollListener {

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setScrollListener(ScrollListener listener) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Scrolling and settling states are ignored so playback only changes once the list is at
        // rest.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        int childCount = recyclerView.getChildCount();
        LivingLog.debug("dev-me", "onScrollStateChanged: " + childCount);
        // Set after the first match, so at most one video plays per idle pass even if several
        // children fit the window.
        boolean playLock = false;
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (childAt == null) continue;
            if (!(childAt instanceof LinearVideoView)) {
                // 其他类型不处理
                continue;
            }
            // top is relative to the RecyclerView; for example, with a header of 120 px and a list
            // height of 1000 px, a child plays when its top is above -120 and below 500, so top
            // -100 plays and top 600 stops.
            int top = childAt.getTop();
            LinearVideoView videoView = (LinearVideoView) childAt;
            LivingLog.debug("dev-me", "onScrollStateChanged: childIndex " + i + " feedAuthorHeight:" + cachedAuthorHeight + " height:" + recyclerView.getHeight()
                    + " top " + top);
            // 只播放第一个进入区域的视频，其余停止
            if (top > -getAuthorHeaderHeight(recyclerView) && top < getPlayThreshold(recyclerView) && !playLock) {
                if (listener != null) listener.onVideoSelected();
                videoView.startPlay();
                playLock = true;
            } else {
                videoView.stopPlay();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only video rows hold a player; other holders are ignored.
        View rootView = holder.itemView;
        if (rootView instanceof LinearVideoView) {
            ((LinearVideoView) rootView).releasePlayer();
        }
    }
}

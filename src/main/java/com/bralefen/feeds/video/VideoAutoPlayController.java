/*
 * Auto-plays videos in a RecyclerView once scrolling stops. When the state becomes idle, it walks
 * the attached children, starts the first LinearVideoView whose top lies within a window near the
 * top of the list, and stops every other video item. As a recycler listener, it also releases a
 * video item's player when its holder is recycled. The lower bound of that window comes from a
 * static cache shared by all instances, which is read from two dimension resources on first use.
 */
package com.bralefen.feeds.video;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.feeds.R;
import com.bralefen.utils.LivingLog;

/**
 * 列表停止滚动时自动播放可见区域内的第一个视频
 */
public class VideoAutoPlayController extends RecyclerView.OnScrollListener implements RecyclerView.RecyclerListener{

    public interface Listener{
        void onItemActive();
    }

    /**
     * Sentinel meaning the cached author height has not been computed yet.
     */
    private static int unsetValue = Integer.MIN_VALUE;
    /**
     * Static, so the first computed value is reused by every controller and every list.
     */
    private static int authorHeight = Integer.MIN_VALUE;

    private Listener listener;

    /**
     * Upper bound for an item's top: half the list height, for example 900 for an 1800-pixel list.
     * With a null view it falls back to getAuthorHeight, which returns 0 for null.
     */
    protected int getScrollThreshold(View recyclerView){
        if(recyclerView != null){
            return recyclerView.getHeight() / 2;
        }

        return getAuthorHeight(recyclerView);
    }

    protected int getAuthorHeight(View recyclerView){
        if(recyclerView == null){
            return 0;
        }

        if (authorHeight != unsetValue) {
            return authorHeight;
        }

        Resources resources = recyclerView.getContext().getResources();
        authorHeight = resources.getDimensionPixelOffset(R.dimen.a) +
                resources.getDimensionPixelOffset(R.dimen.b);
        return authorHeight;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        // Only attached, laid-out children are counted, so off-screen items are not touched here.
        int itemCount = recyclerView.getChildCount();
        LivingLog.debug("dev-me", "onScrollStateChanged: "+itemCount);
        boolean hasPlayFeed = false;
        for (int childIndex = 0; childIndex < itemCount; childIndex++) {
            View itemView = recyclerView.getChildAt(childIndex);
            if (itemView == null || !(itemView instanceof LinearVideoView)) {
                continue;
            }
            int top = itemView.getTop();
            LinearVideoView videoView = (LinearVideoView) itemView;
            LivingLog.debug("dev-me", "onScrollStateChanged: childIndex " + childIndex
                    + " feedAuthorHeight:" + authorHeight + " height:" + recyclerView.getHeight()
                    + " top " + top);

            // Example: an author height of 150 and a list height of 1800 give the window -150 <
            // top < 900, so a child at -100 plays and one at -200 stops. Once one item plays,
            // hasPlayFeed stops all later items even if they are inside the window.
            if (top > -getAuthorHeight(recyclerView) && top < getScrollThreshold(recyclerView) && !hasPlayFeed) {
                hasPlayFeed = true;

                // The listener is told before playback starts on the chosen item.
                if(listener != null){
                    listener.onItemActive();
                }

                videoView.startPlay();
            } else {
                videoView.stopPlay();
            }
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Releasing on recycle detaches the player before the view is bound to another feed.
        View view = holder.itemView;
        if(view instanceof LinearVideoView){
            ((LinearVideoView) view).releasePlayer();
        }
    }


}

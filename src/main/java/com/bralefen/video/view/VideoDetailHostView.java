package com.bralefen.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.views.live.HostFocusView;
import com.kailintv.xiaotuailiao.R;

/**
 * The video detail's author bar (a HostFocusView): the avatar and name of the video's author (for a
 * forward, the origin's), with the follow button whose clicks the page takes.
 */
public class VideoDetailHostView extends HostFocusView {

    public VideoDetailHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getFollowView() {
        return findViewById(R.id.dun);
    }

    /** Shows feed with author, the one the page follows and opens; not live until setLiving says so. */
    public void bindData(BaseFocusFeed feed, AuchorBean author) {
        setFeed(feed);
        setLiving(false);
        if (author != null) {
            setNameText(author.getVerifiedName());
            updateFollowState(author.followed);
        }
    }

    /** Whether the author is live now. */
    public void setLiving(boolean living) {
        onLiveChanged(living);
    }
}

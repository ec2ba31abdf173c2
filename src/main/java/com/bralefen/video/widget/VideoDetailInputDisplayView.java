package com.bralefen.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bralefen.user.UserUtilsLite;
import com.bralefen.video.callback.VideoPlayManager;

/**
 * The video detail's comment bar: shows the comment hint (or the draft written) in place of an
 * input; a tap of a signed-out user asks the page to sign in first.
 */
public class VideoDetailInputDisplayView extends TextView implements View.OnClickListener {
    private VideoPlayManager callback;

    public VideoDetailInputDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setCallback(VideoPlayManager callback) {
        this.callback = callback;
    }

    /** Back to the hint: the draft of the video left is not shown for the next one. */
    public void reset() {
        setText(null);
    }

    @Override
    public void onClick(View v) {
        if (callback != null && !UserUtilsLite.isLogin()) {
            callback.requestLogin(true);
        }
    }
}

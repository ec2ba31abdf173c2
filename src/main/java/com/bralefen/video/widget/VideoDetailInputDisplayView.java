package com.bralefen.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bralefen.user.UserUtilsLite;
import com.bralefen.video.callback.VideoPlayManager;
import com.bralefen.video.view.VideoPlayController;

/**
 * The video's comment bar: shows the comment hint (or the draft written) in place of an input. A
 * tap of a signed-out user asks the page to sign in first; else it opens the player's comment
 * input, when the bar is bound to the player's controller.
 */
public class VideoDetailInputDisplayView extends TextView implements View.OnClickListener {
    private VideoPlayManager callback;
    private VideoPlayController controller;

    public VideoDetailInputDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setCallback(VideoPlayManager callback) {
        this.callback = callback;
    }

    public void bind(VideoPlayController controller) {
        this.controller = controller;
    }

    /** Back to the hint: the draft of the video left is not shown for the next one. */
    public void reset() {
        setText(null);
    }

    /** The draft was sent or dropped: the bar shows the hint again. */
    public void refresh() {
        reset();
    }

    @Override
    public void onClick(View v) {
        if (!UserUtilsLite.isLogin()) {
            if (callback != null) {
                callback.requestLogin(true);
            } else if (controller != null) {
                controller.showLogin(true);
            }
        } else if (controller != null) {
            controller.showInput(true);
        }
    }
}

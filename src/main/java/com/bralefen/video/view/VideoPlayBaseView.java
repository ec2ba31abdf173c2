package com.bralefen.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view laid over a playing video (the comments panel, the controller bars), declared in a
 * layout: once inflated it fills itself with its own layout (getLayoutId) and looks up its views
 * (initViews). What it asks of the player goes to the controller set on it.
 */
public abstract class VideoPlayBaseView extends FrameLayout {
    private VideoPlayController videoController;

    public VideoPlayBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    /** Whether the view hides by itself a while after showing, as the controller bars do. */
    protected boolean isAutoHideEnabled() {
        return true;
    }

    public void setVideoController(VideoPlayController videoController) {
        this.videoController = videoController;
    }

    public VideoPlayController getVideoController() {
        return videoController;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Here rather than in the constructor, so a subclass's fields are set before initViews.
        inflate(getContext(), getLayoutId(), this);
        initViews();
    }
}

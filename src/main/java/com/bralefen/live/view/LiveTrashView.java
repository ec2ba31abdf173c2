/*
 * Shows a bottom-anchored trash area whose size follows the screen width, with a centered
 * container that dims and animates when activated. A caller first sizes it through initSize,
 * usually via show, which also makes it visible; initSize records the height and sets the
 * sizeInitialized flag that callers can read back. setActive switches the container between the
 * show and hide animations. getTrashRect reports where the container sits on screen, and
 * setTrashVisible hides the view and stops any running container animation.
 */
package com.bralefen.live.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.bralefen.base.BaseApplication;
import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

public class LiveTrashView extends RelativeLayout {
    private Animation hideAnimation;
    private Animation showAnimation;
    private View trashContainer;
    private View trashHint;
    /**
     * Height in pixels that initSize gives both this view's layout and this field; it stays 0
     * until initSize runs.
     */
    private int trashHeight;
    private boolean sizeInitialized = false;

    public LiveTrashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = RelativeLayout.inflate(context, R.layout.a84, this);
        this.trashContainer = view.findViewById(R.id.c2q);
        this.trashHint = view.findViewById(R.id.c2r);
        this.showAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), 2130772130);
        this.hideAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.dp);
    }

    public int getTrashHeight() {
        return this.trashHeight;
    }

    public boolean isSizeInitialized() {
        return this.sizeInitialized;
    }

    /**
     * Derives the height from the display width minus a side allowance, using a different
     * width-to-height ratio and background for the wide and narrow cases. It then sizes the
     * container to the available width and that height, each divided by 1.3. Calling it again
     * recomputes everything from the current display width.
     */
    public void initSize(boolean wideScreen) {
        int widthPixels = BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
        int height;
        if (wideScreen) {
            float availableWidth = widthPixels - DisplayUtils.dpToPx(98.0F);
            // Example: with widthPixels 1920 and dpToPx(98) giving 294, availableWidth is 1626,
            // height is 324, and the container is 1250 by 249 after truncation.
            height = (int) (255.0F * availableWidth / 1278.0F);
            int containerWidth = (int) (availableWidth / 1.3F);
            int containerHeight = (int) (height / 1.3F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.trashContainer.getLayoutParams();
            // Fresh params are built only when the container has none; otherwise the existing ones
            // are resized, so rules from the inflated layout stay in place.
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
                // align to parent bottom, centered horizontally
                layoutParams.addRule(12);
                layoutParams.addRule(14);
            } else {
                layoutParams.width = containerWidth;
                layoutParams.height = containerHeight;
            }
            this.trashContainer.setLayoutParams(layoutParams);
            this.trashContainer.setBackgroundResource(R.drawable.bt8);
        } else {
            float availableWidth = widthPixels - DisplayUtils.dpToPx(12.0F);
            // Example: with widthPixels 1080 and dpToPx(12) giving 36, availableWidth is 1044,
            // height is 315, and the container is 803 by 242.
            height = (int) (252.0F * availableWidth / 834.0F);
            int containerWidth = (int) (availableWidth / 1.3F);
            int containerHeight = (int) (height / 1.3F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.trashContainer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
                // align to parent bottom, centered horizontally
                layoutParams.addRule(12);
                layoutParams.addRule(14);
            } else {
                layoutParams.width = containerWidth;
                layoutParams.height = containerHeight;
            }
            this.trashContainer.setLayoutParams(layoutParams);
            this.trashContainer.setBackgroundResource(R.drawable.bt7);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            // -1 is MATCH_PARENT, so the view spans the parent's width at the computed height,
            // pinned to the bottom.
            layoutParams = new RelativeLayout.LayoutParams(-1, height);
            layoutParams.addRule(12);
        } else {
            layoutParams.height = height;
        }
        setLayoutParams(layoutParams);
        this.trashHeight = height;
        this.sizeInitialized = true;
    }

    public void setActive(boolean active) {
        if (active) {
            // The null check skips the alpha change when the container has no background. Alpha
            // 204 of 255 leaves the background at 80% opacity while active, and the inactive
            // branch restores full opacity.
            if (this.trashContainer.getBackground() != null) {
                this.trashContainer.getBackground().setAlpha(204);
            }
            this.trashContainer.startAnimation(this.showAnimation);
        } else {
            if (this.trashContainer.getBackground() != null) {
                this.trashContainer.getBackground().setAlpha(255);
            }
            this.trashContainer.startAnimation(this.hideAnimation);
        }
    }

    /** Sizes the trash for the screen (wide: landscape) and shows it. */
    public void show(boolean wideScreen) {
        initSize(wideScreen);
        setTrashVisible(true);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /** Where the trash container lies on the screen, for drop tests. */
    public Rect getTrashRect() {
        // Uses the container's screen position and current size, so before layout the rect has
        // zero width and height.
        int[] location = new int[2];
        this.trashContainer.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + this.trashContainer.getWidth(), location[1] + this.trashContainer.getHeight());
    }

    public void setTrashVisible(boolean visible) {
        if (visible) {
            setVisibility(0);
        } else {
            setVisibility(8);
            // Clearing the animation stops a show or hide animation that would otherwise keep
            // running on the hidden container.
            this.trashContainer.clearAnimation();
        }
    }
}

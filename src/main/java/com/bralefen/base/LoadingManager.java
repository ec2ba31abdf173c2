/*
 * Covers a container with a white panel showing either a spinner or an error icon and hint. Each
 * show call adds the panel only once, keeps it on top and switches which children are visible;
 * hide removes it. A tap on the panel asks for a retry only while the error hint is visible.
 */
package com.bralefen.base;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading / error cover over a container: showLoading shows a spinner, showError an icon and a
 * hint (a tap on it asks the retry callback to load again), hide takes the cover away. The cover's
 * top corners follow the container's rounding (radius).
 */
public class LoadingManager {

    public interface LoadingRetryCallback {
        void onRetry();
    }

    private final ViewGroup container;
    private final LoadingRetryCallback retryCallback;
    private final GradientDrawable background = new GradientDrawable();
    private final LinearLayout cover;
    private final ProgressBar progress;
    private final ImageView errorIcon;
    private final TextView errorText;

    public LoadingManager(ViewGroup container, LoadingRetryCallback retryCallback, int radius) {
        this.container = container;
        this.retryCallback = retryCallback;
        background.setColor(Color.WHITE);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        cover = new LinearLayout(container.getContext());
        cover.setOrientation(LinearLayout.VERTICAL);
        cover.setGravity(Gravity.CENTER);
        cover.setBackground(background);
        // Clickable so taps on the cover are consumed instead of reaching the views beneath it.
        cover.setClickable(true);
        progress = new ProgressBar(container.getContext());
        cover.addView(progress);
        errorIcon = new ImageView(container.getContext());
        cover.addView(errorIcon);
        errorText = new TextView(container.getContext());
        errorText.setTextColor(Color.GRAY);
        errorText.setGravity(Gravity.CENTER);
        cover.addView(errorText);
        cover.setOnClickListener(v -> {
            // The hint is visible only after showError, so taps during loading do nothing.
            if (errorText.getVisibility() == View.VISIBLE && this.retryCallback != null) {
                this.retryCallback.onRetry();
            }
        });
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    public void showLoading() {
        attach();
        progress.setVisibility(View.VISIBLE);
        errorIcon.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    public void showError(int iconRes, String hint) {
        attach();
        progress.setVisibility(View.GONE);
        errorIcon.setImageResource(iconRes);
        errorIcon.setVisibility(View.VISIBLE);
        errorText.setText(hint);
        errorText.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Does nothing when the cover is not attached or sits in another parent.
        if (cover.getParent() == container) {
            container.removeView(cover);
        }
    }

    private void attach() {
        // Repeated show calls reuse the attached cover rather than adding it again.
        if (cover.getParent() == null) {
            container.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Moves the cover to the end of the child order so it draws over children added after it.
        cover.bringToFront();
    }
}

/*
 * Shows a capture's thumbnail in a popup over a given view and removes it again after
 * SHOW_TIME_MS. The first show builds the PopupWindow and its ImageView, and later calls reuse
 * them. Each show replaces the current entry, resizes the popup and restarts the dismiss timer, so
 * captures taken one after another keep one popup on screen and extend its time. A tap goes
 * through openPreview, which closes the popup and starts the preview with the entry's uri.
 */
package com.bralefen.screenrecorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bralefen.bean.AuchorBean;
import com.bralefen.share.CapturePreviewActivity;

import java.util.ArrayList;

/**
 * The thumbnail of a screen capture taken in a live room, shown over the room's bottom bar for a
 * few seconds; a tap opens the capture's preview and share page. The room, its anchor, the user
 * and the feed the capture belongs to are set before it is shown.
 */
public class PopupImageCapture {

    /**
     * Three seconds, counted again from each call to show.
     */
    private static final long SHOW_TIME_MS = 3000;

    /** One capture: where it was saved, its picture, and whether it stays private (not in the album). */
    public static class CaptureEntry {
        public final Uri uri;
        public final Bitmap bitmap;
        public final boolean isPrivate;

        public CaptureEntry(Uri uri, Bitmap bitmap, boolean isPrivate) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.isPrivate = isPrivate;
        }
    }

    private final Activity activity;
    private final boolean isAnchor;
    private final View anchorView;
    /**
     * Bound to the main looper, so dismissTask runs on the UI thread whichever thread called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow window;
    private ImageView imageView;
    private CaptureEntry entry;
    private String liveId;
    private String description;
    private String feedId;
    private String label;
    private String userId;
    private AuchorBean author;

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public PopupImageCapture(Activity activity, boolean isAnchor, View anchorView) {
        this.activity = activity;
        this.isAnchor = isAnchor;
        this.anchorView = anchorView;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeedInfo(String feedId, String label) {
        this.feedId = feedId;
        this.label = label;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAuthor(AuchorBean author) {
        this.author = author;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    /** Shows the capture's thumbnail, a quarter of the given width wide, at the bottom left. */
    public void show(CaptureEntry entry, int width) {
        // Shows nothing when there is no activity, entry or view to place the popup on, or when
        // the activity is finishing; the earlier entry then stays in place.
        if (activity == null || activity.isFinishing() || entry == null || anchorView == null) {
            return;
        }
        this.entry = entry;
        // The window and image view are made on the first show only and kept for later captures.
        if (window == null) {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.WHITE);
            // Padding is in pixels; with the white background it draws a thin white frame around
            // the picture.
            imageView.setPadding(4, 4, 4, 4);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreview();
                }
            });
            window = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With a background drawable set, a touch outside the popup also closes it, besides
            // the timer.
            window.setOutsideTouchable(true);
        }
        // The thumbnail is a quarter of width, but at least 1 pixel, and square by default. With a
        // bitmap, the height follows its aspect ratio: width 1080 gives 270 wide, and a 1080x1920
        // bitmap gives 270*1920/1080 = 480 high. The multiplication comes before the division so
        // integer rounding happens only once.
        int thumbWidth = Math.max(1, width / 4);
        int thumbHeight = thumbWidth;
        if (entry.bitmap != null && entry.bitmap.getWidth() > 0) {
            thumbHeight = thumbWidth * entry.bitmap.getHeight() / entry.bitmap.getWidth();
        }
        window.setWidth(thumbWidth);
        window.setHeight(thumbHeight);
        imageView.setImageBitmap(entry.bitmap);
        // An open popup is only resized and keeps the position it was first shown at.
        if (window.isShowing()) {
            window.update(thumbWidth, thumbHeight);
        } else {
            // With bottom gravity, the y offset lifts the popup by the anchor view's height,
            // measured from the bottom of the window.
            window.showAtLocation(anchorView, Gravity.START | Gravity.BOTTOM, 0, anchorView.getHeight());
        }
        // Drops the pending dismiss, then posts a new one, so the popup stays its full time after
        // the newest capture.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, SHOW_TIME_MS);
    }

    private void openPreview() {
        // Without an entry or a uri, a tap on the thumbnail does nothing.
        if (entry == null || entry.uri == null || activity.isFinishing()) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(entry.uri.toString());
        // The popup is closed, and its timer removed, before the preview screen starts.
        dismiss();
        CapturePreviewActivity.startPreview(activity, list);
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        // Removes the timer as well, so a manual dismiss leaves no task to run later.
        handler.removeCallbacks(dismissTask);
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}

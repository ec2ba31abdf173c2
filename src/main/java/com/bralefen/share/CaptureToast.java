/*
 * Shows a popup pinned to the top of an activity with a message and an optional action button, and
 * dismisses it after three seconds. The popup is built lazily on the first showPopup from an
 * activity held by a weak reference, so each step returns early once the activity is gone.
 * Dismissal is skipped while the activity is finishing. A WeakHandler delivers message 99 for the
 * timed dismissal. A click on a view with id w1 calls the listener when the button was enabled,
 * then dismisses.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.base.WeakHandler;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;

import java.lang.ref.WeakReference;

public class CaptureToast implements View.OnClickListener, WeakHandler.IHandler {
    private View contentView;
    private PopupWindow popupWindow;
    private TextView contentText;
    private TextView actionButton;
    private CaptureToastClickListener clickListener;
    /**
     * Held weakly so the popup does not keep a closed activity alive; it is null-checked at every
     * use.
     */
    private WeakReference<Activity> activityRef = null;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Set on each showPopup call. When false, the action button is hidden and clicks skip the
     * listener.
     */
    private boolean clickable = true;

    public interface CaptureToastClickListener {
        void onDisplayClick();
    }

    public CaptureToast(Activity activity, CaptureToastClickListener listener) {
        activityRef = new WeakReference<Activity>(activity);
        clickListener = listener;
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            if (activityRef == null) {
                return;
            }
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                popupWindow.dismiss();
            }

        }
    }

    /**
     * Builds the window only once and later calls reuse it, so colors and the click listener are
     * applied only on the first successful call.
     */
    private void createPopup() {
        if (popupWindow == null) {
            if (activityRef == null) {
                return;
            }
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            contentView = LayoutInflater.from(activity).inflate(R.layout.je, null);
            contentView.setOnClickListener(this);

            popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.l);
            popupWindow.update();
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x10000000);
            popupWindow.setBackgroundDrawable(dw);

            contentText = (TextView) contentView.findViewById(R.id.w0);
            actionButton = (TextView) contentView.findViewById(R.id.aep);

            Resources resources = activity.getResources();
            contentText.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_black_000000));
            int bgColor = resources.getColor(com.qihoo.qchatkit.R.color.alpha90_white);
            contentView.setBackgroundColor(bgColor);
            actionButton.setBackgroundResource(com.qihoo.qchatkit.R.drawable.pink_btn_selector_bingbing);
            actionButton.setTextColor(resources.getColor(com.qihoo.qchatkit.R.color.pink_btn_text_color));
        }
    }

    public void showPopup(View parent, boolean enabled) {
        createPopup();
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        clickable = enabled;
        if (actionButton != null) {
            if (!clickable) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
            }
        }
        // A popup already on screen keeps its current timer. Otherwise any pending dismissal is
        // removed before a new three-second one is queued.
        if (popupWindow != null && !popupWindow.isShowing()) {
            // dismiss automatically after three seconds
            handler.removeMessages(99);
            handler.sendEmptyMessageDelayed(99, 3000);

            int top = 0;
            // Outside full-screen mode the popup is shifted down below the status bar.
            if (!DisplayUtils.isFullScreen()) {
                top = DisplayUtils.getStatusBarHeight(activity);
            }
            popupWindow.showAtLocation(parent, Gravity.TOP, 0, top);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 99) {
            dismissPopup();
        }
    }

    @Override
    public void onClick(View v) {
        // The click listener is registered on the inflated root view, and only a view whose id
        // equals w1 is handled.
        if (v.getId() == R.id.w1) {
            LivingLog.debug("devuser-capture", "onclick display btn");
            if (this.clickable) {
                if (clickListener != null) {
                    clickListener.onDisplayClick();
                }
            }
            dismissPopup();
        }
    }
}

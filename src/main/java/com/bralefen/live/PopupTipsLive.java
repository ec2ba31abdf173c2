package com.bralefen.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;
import com.bralefen.view.IndicatorLayout;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's first-time tips on the live screen: once show() is called, one after another they
 * point at the tools entry, the more button and the game entry. Each tip shows once per user, for 3 s, and only while the
 * listener allows it (no panel, menu or room switch on screen).
 */
public class PopupTipsLive {

    public interface OnPopTipsLiveListener {
        boolean canShow();

        void onShow();

        boolean isToolsHidden();
    }

    private static final long SHOW_TIME = 3000L;
    private static final long NEXT_DELAY = 1000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object[]> pending = new ArrayList<>();
    private OnPopTipsLiveListener listener;
    private PopupWindow popupWindow;
    private IndicatorLayout indicatorLayout;
    private TextView textView;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            showNextTip();
        }
    };

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTip();
        }
    };

    public PopupTipsLive(Context context) {
        this.context = context;
    }

    public void setListener(OnPopTipsLiveListener listener) {
        this.listener = listener;
    }

    /** The anchors of the tips; a null anchor or one already told is skipped. An audio live has no game tip. */
    public void bindViews(boolean isAudio, LiveCommonToolEnterView toolEnter, View more, View gift, View game, View beauty) {
        pending.clear();
        add(toolEnter, R.string.live_tip_tools, "live_tip_tools");
        add(more, R.string.live_tip_more, "live_tip_more");
        if (!isAudio) {
            add(game, R.string.live_tip_game, "live_tip_game");
        }
    }

    /** Starts the round of tips; the live screen calls it a few seconds after it is up. */
    public void show() {
        handler.removeCallbacks(showNext);
        showNextTip();
    }

    private void add(View anchor, int textRes, String key) {
        if (anchor != null && !PreferenceManagerLite.getBoolean(prefKey(key), false)) {
            pending.add(new Object[]{anchor, textRes, key});
        }
    }

    private static String prefKey(String key) {
        return key + "_" + UserUtilsLite.getUserId();
    }

    private void showNextTip() {
        if (pending.isEmpty()) {
            return;
        }
        if (listener != null && !listener.canShow()) {
            // tried again later, when the screen is free
            handler.postDelayed(showNext, SHOW_TIME);
            return;
        }
        Object[] tip = pending.remove(0);
        View anchor = (View) tip[0];
        // the tools tip only while the tools dialog is closed
        if (anchor instanceof LiveCommonToolEnterView && listener != null && !listener.isToolsHidden()) {
            pending.add(tip);
            handler.postDelayed(showNext, SHOW_TIME);
            return;
        }
        if (!anchor.isShown() || anchor.getWindowToken() == null) {
            handler.post(showNext);
            return;
        }
        ensureViews();
        textView.setText(StringUtils.getString((Integer) tip[1]));
        Utils.detachFromParent(indicatorLayout);
        indicatorLayout.setIndicatorGravity(Gravity.CENTER_HORIZONTAL);
        indicatorLayout.setIndicatorOrientation(2);
        indicatorLayout.updateIndicator();
        indicatorLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + anchor.getWidth() / 2 - indicatorLayout.getMeasuredWidth() / 2;
        x = Math.max(DisplayUtils.dp2px(10f), Math.min(x, DisplayUtils.getScreenWidth() - indicatorLayout.getMeasuredWidth()));
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, location[1] - indicatorLayout.getMeasuredHeight());
        PreferenceManagerLite.setBoolean(prefKey((String) tip[2]), true);
        if (listener != null) {
            listener.onShow();
        }
        handler.postDelayed(dismissRunnable, SHOW_TIME);
    }

    private void ensureViews() {
        if (indicatorLayout == null) {
            indicatorLayout = (IndicatorLayout) LayoutInflater.from(context).inflate(com.qihoo.qchatkit.R.layout.popup_tips, null, false);
            indicatorLayout.setOnClickListener(v -> dismissTip());
            textView = (TextView) indicatorLayout.findViewById(com.qihoo.qchatkit.R.id.textview);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(indicatorLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
        }
    }

    /** Closes the tip on screen; the next one still comes. */
    public void dismissTip() {
        handler.removeCallbacks(dismissRunnable);
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception ignored) {
            }
            handler.removeCallbacks(showNext);
            handler.postDelayed(showNext, NEXT_DELAY);
        }
    }

    /** Drops the tips still to come. */
    public void cancelTip() {
        handler.removeCallbacksAndMessages(null);
        pending.clear();
    }
}

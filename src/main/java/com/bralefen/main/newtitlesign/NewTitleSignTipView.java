package com.bralefen.main.newtitlesign;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * A bubble above a view of the room's bottom bar (the title sign, the anchor's tasks) with a short
 * text; it goes away by itself after the given seconds, or with dismiss.
 */
public class NewTitleSignTipView extends PopupWindow {
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = this::dismiss;

    public NewTitleSignTipView(Context context) {
        super(View.inflate(context, R.layout.home_new_title_sign_tip, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView = getContentView().findViewById(R.id.new_title_sign_tip_text);
        setOutsideTouchable(true);
    }

    /** Shows text above anchor, centred on it, for seconds (at least one). */
    public void show(View anchor, String text, int seconds) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        handler.removeCallbacks(hide);
        textView.setText(text);
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = -(anchor.getHeight() + content.getMeasuredHeight() + DisplayUtils.dip2px(4));
        if (isShowing()) {
            update(anchor, x, y, -1, -1);
        } else {
            showAsDropDown(anchor, x, y, Gravity.START);
        }
        handler.postDelayed(hide, Math.max(1, seconds) * 1000L);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(hide);
        if (isShowing()) {
            super.dismiss();
        }
    }
}

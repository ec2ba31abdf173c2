/*
 * Builds one PopupWindow on the first show and reuses it afterwards. Each show sets the new text,
 * closes any bubble already showing, then drops the window under the new anchor. Subclasses change
 * where it sits by overriding gravity().
 */
package com.bralefen.live.tips;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kailintv.xiaotuailiao.R;

/**
 * A tip bubble of the prepare screen, shown under the view it is about until it is tapped or
 * dismissed.
 */
public class PrepareTopTips {

    private final Activity activity;
    private PopupWindow window;
    private TextView textView;

    public PrepareTopTips(Activity activity) {
        this.activity = activity;
    }

    public void show(View anchor, String text) {
        // PopupWindow needs the anchor's window token, so a view that is not yet attached, a
        // finishing activity or empty text shows nothing.
        if (anchor == null || TextUtils.isEmpty(text) || activity == null || activity.isFinishing()
                || anchor.getWindowToken() == null) {
            return;
        }
        if (window == null) {
            View content = LayoutInflater.from(activity).inflate(R.layout.live_prepare_tips, null);
            textView = content.findViewById(R.id.prepare_tips_text);
            window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setOutsideTouchable(true);
            // A tap on the bubble closes it, and setOutsideTouchable lets a touch outside close it
            // too.
            content.setOnClickListener(v -> dismiss());
        }
        textView.setText(text);
        // A PopupWindow that is already showing ignores another showAsDropDown, so it is closed
        // first to let it move to the new anchor.
        dismiss();
        window.showAsDropDown(anchor, 0, 0, gravity());
    }

    protected int gravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}

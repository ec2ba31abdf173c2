package com.bralefen.view.payBean;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;

/**
 * The tip shown at the balance row's bean icon when the gift panel switches its payment method,
 * saying what the gifts are now paid with. A touch outside it closes it.
 */
public class PaymentChangePopup {
    private final Activity activity;
    private PopupWindow popup;
    private TextView tipsView;

    public PaymentChangePopup(Activity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** Shows tips centred under anchor, whose width is given as measured by the caller. */
    public void show(View anchor, int anchorWidth, String tips) {
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (popup == null) {
            tipsView = new TextView(activity);
            tipsView.setTextColor(Color.WHITE);
            tipsView.setTextSize(12);
            tipsView.setBackgroundColor(0xCC000000);
            int padding = DisplayUtils.dpToPx(6f);
            tipsView.setPadding(padding, padding, padding, padding);
            popup = new PopupWindow(tipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
        }
        dismiss();
        tipsView.setText(tips);
        tipsView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOffset = (anchorWidth - tipsView.getMeasuredWidth()) / 2;
        popup.showAsDropDown(anchor, xOffset, 0);
    }
}

/*
 * Builds a horizontal settings row in code around the setting-item layout. The constructor pads
 * the row and finds its three text views. bindData fills them from one beta switch and wires the
 * evaluate button. markLast removes the bottom padding so the final row leaves no gap below it.
 */
package com.bralefen.laboratory.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.laboratory.IEvaluateClickListener;
import com.bralefen.laboratory.info.LaboratoryMainInfo;
import com.kailintv.xiaotuailiao.R;

/** One beta switch of the laboratory: its title and description, and a button to rate it. */
public class LaboratorySettingItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView descView;
    private final TextView evaluateView;

    public LaboratorySettingItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels; at density 3 that is 48 px on the sides and 24 px on the top and bottom.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        LayoutInflater.from(context).inflate(R.layout.user_laboratory_setting_item, this);
        titleView = findViewById(R.id.laboratory_setting_title);
        descView = findViewById(R.id.laboratory_setting_desc);
        evaluateView = findViewById(R.id.laboratory_setting_evaluate);
    }

    public void bindData(final LaboratoryMainInfo.SettingsBean.ListBean item, final IEvaluateClickListener listener) {
        // A null item leaves the row unchanged, including any click listener from an earlier bind.
        if (item == null) return;
        titleView.setText(item.getTitle());
        descView.setText(item.getDesc());
        evaluateView.setText(item.getLevel() > 0 ? R.string.user_laboratory_evaluated : R.string.user_laboratory_evaluate);
        // The lambda captures this bind's item and listener, so each bindData call replaces the
        // previous click behaviour. A null listener makes the click do nothing.
        evaluateView.setOnClickListener(v -> {
            if (listener != null) listener.onEvaluateClick(item.getName(), item.getTitle(), item.getLevel());
        });
    }

    /** The last row draws no bottom gap. */
    public void markLast() {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
    }
}

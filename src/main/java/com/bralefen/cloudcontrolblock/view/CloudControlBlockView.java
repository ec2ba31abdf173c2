package com.bralefen.cloudcontrolblock.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * What a blocked tab, channel, chat or room shows instead of its content: a title, a message and a
 * button. With a link the button opens it ("more"); the listener then hears the click.
 */
public class CloudControlBlockView extends LinearLayout {

    public interface OnCloudControlBlockListener {
        void onBtnClick();
    }

    private final TextView titleView;
    private final TextView msgView;
    private final TextView button;
    private CloudControlBlockInfo info;
    private OnCloudControlBlockListener listener;

    public CloudControlBlockView(Context context) {
        this(context, null);
    }

    public CloudControlBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Taps on the block never reach the content under it.
        setClickable(true);
        int pad = DisplayUtils.dip2px(context, 24);
        setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        msgView = new TextView(context);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        msgView.setGravity(Gravity.CENTER);
        LayoutParams msgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgParams.topMargin = DisplayUtils.dip2px(context, 10);
        addView(msgView, msgParams);

        button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        int bp = DisplayUtils.dip2px(context, 10);
        button.setPadding(bp * 3, bp, bp * 3, bp);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF4A6E"));
        bg.setCornerRadius(bp * 2);
        button.setBackground(bg);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DisplayUtils.dip2px(context, 20);
        addView(button, buttonParams);
        button.setOnClickListener(v -> onButton());
        applyCommonStyle();
    }

    private void onButton() {
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            JumpUtils.H5Inner.openUrl(getContext(), info.getUrl());
        }
        if (listener != null) {
            listener.onBtnClick();
        }
    }

    public void bindInfo(CloudControlBlockInfo info) {
        this.info = info;
        titleView.setText(info.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(info.getTitle()) ? GONE : VISIBLE);
        msgView.setText(info.getMsg());
        msgView.setVisibility(TextUtils.isEmpty(info.getMsg()) ? GONE : VISIBLE);
        boolean hasLink = !TextUtils.isEmpty(info.getUrl());
        button.setText(hasLink ? R.string.cloud_control_block_more : R.string.cloud_control_block_ok);
        // Without a link the button only matters where someone listens (a dialog, a screen).
        button.setVisibility(hasLink || listener != null ? VISIBLE : GONE);
    }

    public void setOnCloudControlBlockListener(OnCloudControlBlockListener listener) {
        this.listener = listener;
        if (info != null) {
            bindInfo(info);
        }
    }

    /** Light page, dark text: tabs, channels and chats. */
    public void applyCommonStyle() {
        setBackgroundColor(Color.WHITE);
        titleView.setTextColor(Color.parseColor("#222222"));
        msgView.setTextColor(Color.parseColor("#888888"));
    }

    /** Over the live tab's dark page. */
    public void applyLiveTabStyle() {
        setBackgroundColor(Color.parseColor("#141414"));
        titleView.setTextColor(Color.WHITE);
        msgView.setTextColor(Color.parseColor("#99FFFFFF"));
    }

    /** Inside a channel's list the block keeps to the top instead of the middle. */
    public void applyChannelStyle() {
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    /** A rounded card in the middle of a dimmed full-screen dialog. */
    public void applyDialogStyle() {
        setBackgroundColor(Color.parseColor("#99000000"));
        titleView.setTextColor(Color.WHITE);
        msgView.setTextColor(Color.WHITE);
    }
}

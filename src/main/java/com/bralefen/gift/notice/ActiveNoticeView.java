/*
 * Shows activity notices as banners. The text takes the notice's font colour, and a tap hands the
 * notice's jump link to the listener when both the link and the listener exist.
 */
package com.bralefen.gift.notice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bralefen.bean.chat.ChatActiveNotice;

/**
 * The banner of the room's activity notices (chat 123, 131, 256, 257) in their font colour; a tap
 * hands the notice's link to the listener.
 */
public class ActiveNoticeView extends NoticeBannerView {

    public interface ActiveNoticeClickListener {
        void onNoticeClick(String url);
    }

    private ActiveNoticeClickListener clickListener;

    public ActiveNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The link is read at tap time from the notice on show, so one listener serves every
        // notice the banner plays. An empty link or no listener makes the tap do nothing.
        contentLayout.setOnClickListener(v -> {
            String url = jumpUrl();
            if (clickListener != null && !TextUtils.isEmpty(url)) {
                clickListener.onNoticeClick(url);
            }
        });
    }

    public void setActiveNoticeClickListener(ActiveNoticeClickListener listener) {
        clickListener = listener;
    }

    private String jumpUrl() {
        // A notice whose chat message is not an activity notice has no link.
        return notice != null && notice.chatBean instanceof ChatActiveNotice ? ((ChatActiveNotice) notice.chatBean).jump_url : null;
    }

    @Override
    protected void bind(Notice notice) {
        super.bind(notice);
        // The colour is set on every bind because the text view is reused; without this reset, a
        // previous notice's colour would carry over.
        int color = Color.WHITE;
        if (notice.chatBean instanceof ChatActiveNotice) {
            try {
                color = Color.parseColor(((ChatActiveNotice) notice.chatBean).font_color);
            } catch (Exception e) {
                color = Color.WHITE;
            }
        }
        textView.setTextColor(color);
    }

    @Override
    protected boolean acceptsType(int type) {
        return type == 123 || type == 131 || type == 256 || type == 257;
    }
}

package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;

/** The banner that tells a user passed another on the room's rankings (chat 134). */
public class ExceedRankNoticeView extends NoticeBannerView {
    public ExceedRankNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean acceptsType(int type) {
        return type == NoticeProvider.TYPE_EXCEED_RANK;
    }

    /** Drops the notice on show, as the room leaves. */
    public void clearNotices() {
        clear();
        notice = null;
    }
}

package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;

/** The banner of the room's hot tips (chat 73). */
public class HotTipNoticeView extends NoticeBannerView {
    public HotTipNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean acceptsType(int type) {
        return type == NoticeProvider.TYPE_HOT_TIP;
    }
}

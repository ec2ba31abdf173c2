package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner of an anchor's rank change among the gift rankings (chat 80); a tap opens that
 * anchor (notice.sender).
 */
public class AuthorRankChangeView extends NoticeBannerView {
    public AuthorRankChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean acceptsType(int type) {
        return type == NoticeProvider.TYPE_AUTHOR_RANK;
    }
}

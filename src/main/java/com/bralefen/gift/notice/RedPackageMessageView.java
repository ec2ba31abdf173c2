package com.bralefen.gift.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The banner of a world red packet sent in another room (notice.feedid); a tap goes there. One
 * sent in the room being watched (setLiveId) shows among the room's badges instead.
 */
public class RedPackageMessageView extends NoticeBannerView {
    private String liveId;

    public RedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public boolean accepts(Notice item) {
        return super.accepts(item) && !TextUtils.equals(item.feedid, liveId);
    }

    @Override
    protected boolean acceptsType(int type) {
        return type == NoticeProvider.TYPE_WORLD_RED_PACKET;
    }
}

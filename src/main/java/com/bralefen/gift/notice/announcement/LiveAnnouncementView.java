/*
 * Shows the room's announcement notices, but only once a manager is attached. The manager clears
 * this banner when an announcement is deleted or banners are turned off.
 */
package com.bralefen.gift.notice.announcement;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeBannerView;
import com.bralefen.gift.notice.NoticeProvider;

/** The banner of the room's announcement, shown through its manager. */
public class LiveAnnouncementView extends NoticeBannerView {
    private LiveAnnouncementManager manager;

    public LiveAnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * manager must not be null; attach lets the manager reach this view.
     */
    public void setManager(LiveAnnouncementManager manager) {
        this.manager = manager;
        manager.attach(this);
    }

    @Override
    public boolean accepts(Notice item) {
        return manager != null && super.accepts(item);
    }

    @Override
    protected boolean acceptsType(int type) {
        return type == NoticeProvider.TYPE_ANNOUNCEMENT;
    }
}

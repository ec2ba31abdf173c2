package com.bralefen.gift.notice.announcement;

import android.text.TextUtils;

import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;

/**
 * The room's announcement: the one shown (from the room sync or the chat), its banner in the
 * room's notice queue, and the anchor's sending one (LIVE.SET_ANNOUNCEMENT). A sent announcement
 * is first only submitted; it counts as published when it comes back to the room.
 */
public class LiveAnnouncementManager {

    public interface SendNoticeListener {
        /** The server took the announcement (operation is LiveAnnouncement.TYPE_UPDATE or TYPE_DELETE). */
        void onSendComplete(int operation);

        /** Whether the announcement is out: true once the room shows it, false when the send failed. */
        void onResult(boolean isSuccess);
    }

    private final Provider<Object, Notice> provider;
    private LiveAnnouncementView view;
    private LiveAnnouncement noticeBean;
    private String noticeText;
    private boolean enabled;
    private SendNoticeListener pendingListener;

    public LiveAnnouncementManager(Provider<Object, Notice> provider) {
        this.provider = provider;
    }

    void attach(LiveAnnouncementView view) {
        this.view = view;
    }

    /** While off, announcements are kept but no banner shows. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && view != null) {
            view.clear();
        }
    }

    public LiveAnnouncement getNoticeBean() {
        return noticeBean;
    }

    /** The text the anchor sent last, before the room shows it. */
    public String getNoticeText() {
        return noticeText;
    }

    public boolean isCurrent(LiveAnnouncement announcement) {
        return announcement != null && noticeBean != null && TextUtils.equals(announcement.liveid, noticeBean.liveid)
                && (announcement.version == 0 || announcement.version == noticeBean.version);
    }

    /** A room's announcement: a deleted one clears the shown one, a set one shows its banner. */
    public void showAnnouncement(LiveAnnouncement announcement) {
        if (announcement == null) {
            return;
        }
        if (announcement.type == LiveAnnouncement.TYPE_DELETE || TextUtils.isEmpty(announcement.notice)) {
            clear();
            return;
        }
        noticeBean = announcement;
        if (pendingListener != null && TextUtils.equals(announcement.notice, noticeText)) {
            pendingListener.onResult(true);
            pendingListener = null;
        }
        if (enabled && provider != null) {
            provider.push(announcement);
        }
    }

    public void clear() {
        noticeBean = null;
        noticeText = null;
        if (view != null) {
            view.clear();
        }
    }

    /** The anchor sets (operation TYPE_UPDATE, with text) or deletes (TYPE_DELETE) the room's announcement. */
    public void sendNotice(int operation, String liveId, String text, SendNoticeListener listener) {
        HttpRequest request = new ModelRequest<BaseBean>(HttpRequest.POST, HttpConstant.LIVE.SET_ANNOUNCEMENT, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (operation == LiveAnnouncement.TYPE_DELETE) {
                    clear();
                } else {
                    noticeText = text;
                    pendingListener = listener;
                }
                if (listener != null) {
                    listener.onSendComplete(operation);
                }
            }
        });
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("type", operation);
        request.addPostParameter("notice", text);
        HttpClient.addRequest(request);
    }

    public void release() {
        clear();
        pendingListener = null;
        view = null;
    }
}

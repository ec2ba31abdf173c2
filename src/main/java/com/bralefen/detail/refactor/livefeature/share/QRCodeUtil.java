package com.bralefen.detail.refactor.livefeature.share;

import android.view.ViewStub;

/**
 * Keeps what the room's share card shows beside its QR code (the anchor's avatar and name, who
 * shares, the tip) and the stub the card is laid out in. One for the process: the room that is
 * shown sets them, and drops them when it closes.
 */
public class QRCodeUtil {
    private static final QRCodeUtil INSTANCE = new QRCodeUtil();

    private ViewStub viewStub;
    private QRCodeInfo info;

    public static QRCodeUtil getInstance() {
        return INSTANCE;
    }

    public static class QRCodeInfo {
        public final String avatar;
        public final String nickname;
        public final String title;
        public final String userId;
        public final String authorUid;
        public final String tip;

        public QRCodeInfo(String avatar, String nickname, String title, String userId, String authorUid, String tip) {
            this.avatar = avatar;
            this.nickname = nickname;
            this.title = title;
            this.userId = userId;
            this.authorUid = authorUid;
            this.tip = tip;
        }
    }

    /** The stub of the shown room's layout that the card is laid out in. */
    public void setViewStub(ViewStub stub) {
        viewStub = stub;
    }

    public ViewStub getViewStub() {
        return viewStub;
    }

    public void setQRCodeInfo(QRCodeInfo info) {
        this.info = info;
    }

    public QRCodeInfo getQRCodeInfo() {
        return info;
    }

    /** Forgets the card's content; the stub stays. */
    public void clear() {
        info = null;
    }

    /** Forgets the card's content and its stub. */
    public void release() {
        info = null;
        viewStub = null;
    }
}

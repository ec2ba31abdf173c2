package com.bralefen.detail.refactor.livefeature.share;

import android.app.Activity;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.share.ShareContentBuilder;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtilsLite;
import com.prinono.zego.NobleInvisibleHelper;

/**
 * The share panel of the watched room: shares the room (its feed comes from the room, through
 * {@link WatchShareGroupListener}), or a red packet of it, whose id the shared link carries. An
 * invisible noble is asked first whether to show up; the panel can offer a screenshot of the room,
 * which the room takes.
 */
public class WatchShareGroup {
    private Activity activity;
    private WatchShareGroupListener listener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private SharePopupMenu menu;
    private boolean fromH5;
    private boolean landscape;
    private boolean showSnapshot = true;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setListener(WatchShareGroupListener listener) {
        this.listener = listener;
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    /** Opened from a web page of the room: the page is named in the share statistics. */
    public void setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** Whether the panel offers a screenshot of the room. */
    public void setShowSnapshot(boolean showSnapshot) {
        this.showSnapshot = showSnapshot;
    }

    /** The room went live: a panel still open describes the room as it was, so it closes. */
    public void onLiveStart() {
        dismiss();
    }

    public void show(SharePopupMenu.ShareDismissListener dismissListener) {
        showShare(false, "", null, null, false, dismissListener);
    }

    /**
     * Shares the room; with a world red packet (bean) or, fromRedPacket, the room's popularity red
     * packet (info), the link opens that packet. isPrivate: a secret room, not posted to the feed.
     */
    public void showShare(final boolean isPrivate, final String from, final WorldRedPacketItemBean bean,
            final RenqiRedPacketInfo info, final boolean fromRedPacket,
            final SharePopupMenu.ShareDismissListener dismissListener) {
        if (activity == null || activity.isFinishing() || listener == null || listener.getLiveFeed() == null) {
            return;
        }
        NobleInvisibleHelper.getInstance().showInvisibleDialog(activity, new NobleInvisibleHelper.InvisibleDialogCallBack() {
            @Override
            public void onConfirm() {
                if (invisibleCallBack != null) {
                    invisibleCallBack.onInvisibleStop();
                }
                open(isPrivate, from, bean, info, fromRedPacket, dismissListener);
            }

            @Override
            public void onSkip() {
                open(isPrivate, from, bean, info, fromRedPacket, dismissListener);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void open(boolean isPrivate, String from, WorldRedPacketItemBean bean, RenqiRedPacketInfo info,
            boolean fromRedPacket, SharePopupMenu.ShareDismissListener dismissListener) {
        if (activity == null || activity.isFinishing() || listener == null) {
            return;
        }
        final LiveFeed feed = listener.getLiveFeed();
        if (feed == null) {
            return;
        }
        dismiss();
        final AuchorBean author = feed.author;
        final String authorUid = author != null ? author.getUid() : "";
        final String userId = UserUtilsLite.getUserId();
        menu = new SharePopupMenu(activity);
        menu.setShareInfo(TextUtils.equals(authorUid, userId), authorUid, feed.relateid, feed.sn, feed.image,
                author != null ? author.getVerifiedName() : "", true, userId, feed.title, author);
        menu.setSecretLive(isPrivate || feed.isPrivacy());
        menu.setLandscape(landscape || listener.isWatchLand());
        menu.setStatisticsInfo(authorUid, fromH5 ? "h5" : from, "live");
        if (bean != null) {
            menu.setRedPacketId(bean.ts_id);
        } else if (fromRedPacket && info != null) {
            menu.setRedPacketId(info.tsId);
        }
        menu.setShareDismissListener(dismissListener);
        final String redPacketId = bean != null ? bean.ts_id : fromRedPacket && info != null ? info.tsId : null;
        if (showSnapshot) {
            // The screenshot entry is offered only to a screen that shares by itself: the channels
            // are then shared here, with the room's link (and the red packet's id, if any).
            menu.setShareActionCallBack(new SharePopupMenu.ShareActionCallBack() {
                @Override
                public void onShareAction(String channel) {
                    if (activity == null) {
                        return;
                    }
                    String url = ShareContentBuilder.buildLiveUrl(feed.relateid, authorUid, userId);
                    if (!TextUtils.isEmpty(redPacketId)) {
                        url = url + "&redpacket_id=" + redPacketId;
                    }
                    SharePopupMenu.shareDirectly(activity, feed.relateid, url,
                            SharePopupMenu.SHARE_TITLE, SharePopupMenu.SHARE_DESC, feed.image, channel, "live",
                            null, null, 0, null);
                }

                @Override
                public void onShareScreenshot() {
                    if (listener != null) {
                        listener.onScreenShot();
                    }
                }
            });
            menu.setShowScreenshot(true);
        }
        menu.show(UserUtilsLite.isLogin());
    }

    public void dismiss() {
        if (menu != null) {
            menu.dismissMenu();
        }
    }

    public void destroy() {
        if (menu != null) {
            menu.release();
            menu = null;
        }
        activity = null;
        listener = null;
        invisibleCallBack = null;
    }
}

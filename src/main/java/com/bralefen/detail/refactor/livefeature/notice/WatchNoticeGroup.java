/*
 * Shows the live room's notice banners (world gift, red package, hot tip, author rank, active
 * notice, exceeded rank and the live announcement) and routes their clicks. bind() looks up the
 * views, wires click handlers and hands the views to an AnimatorConsumer fed by the notice
 * provider, which also feeds the LiveAnnouncementManager. The setters store room data that the
 * click handlers read when a click happens. Clicks on a notice for another room show a
 * confirmation dialog, then start that room through ActivityJumpCenter and may finish the current
 * activity. A LiveData hides the container and pauses animation while the container is attached,
 * and release() drops the handlers and the listener.
 */
package com.bralefen.detail.refactor.livefeature.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.gift.notice.ActiveNoticeView;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.notice.ExceedRankNoticeView;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.schedule.AnimatorConsumer;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.MultiSyncPull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WatchNoticeGroup {

    /**
     * Live id of the room on screen. Click handlers compare each notice's target against it to
     * decide whether a jump is needed, and it is also sent with H5 links and announcements.
     */
    private String playingId; // set
    private String uid; // set
    /**
     * Passed as the source to the H5 pages opened from active notice links.
     */
    private String h5Source; // set
    /**
     * Read only inside bind(), so it must be set before bind() to have any effect. There it is
     * parsed on an IO worker into a ChatGift.
     */
    private String giftJson; // set

    /**
     * Receives author clicks and the parsed gift, and supplies the user id saved before leaving
     * the room. It is set to null by release().
     */
    private WatchNoticeGroupListener listener; // set

    /**
     * The container is padded by the status bar height. The visibility observer toggles it, and
     * its attach state controls when the LiveData is observed.
     */
    private View containerView; // bind
    private LiveAnnouncementManager liveAnnouncementManager; // bind

    // 消息类
    private WorldGiftMessageView worldGiftNotice; // bind
    private RedPackageMessageView redPackageNotice = null; // bind
    private HotTipNoticeView hotTipNotice; // bind
    private AuthorRankChangeView authorRankNotice; // bind
    /**
     * Built in bind() over all seven notice views. It is paused and resumed by the visibility
     * observer.
     */
    private AnimatorConsumer<Notice> animatorConsumer; // bind
    private LiveAnnouncementView liveAnnouncementView; // bind
    private ActiveNoticeView activeNotice; // bind
    private ExceedRankNoticeView exceedRankNotice; // bind

    /**
     * True while the world gift banner was clicked within the last 10 seconds. When the jump
     * dialog is confirmed in that window, the jump intent carries the gift. The delayed task
     * posted on handler resets it.
     */
    private boolean worldGiftClicked = true;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * construction has to run on a thread with a looper.
     */
    private Handler handler = new Handler();

    // ==================== 可见性控制 ====================

    public void setNoticesVisible(boolean visible) {
        // Every view is null-checked, so this does nothing before bind(). Unlike
        // setAllNoticesVisible, it never enables the announcement manager.
        if (worldGiftNotice != null) {
            worldGiftNotice.adjustForOrientation(visible);
        }
        if (redPackageNotice != null) {
            redPackageNotice.adjustForOrientation(visible);
        }
        if (hotTipNotice != null) {
            hotTipNotice.adjustForOrientation(visible);
        }
        if (authorRankNotice != null) {
            authorRankNotice.adjustForOrientation(visible);
        }
        if (activeNotice != null) {
            activeNotice.adjustForOrientation(visible);
        }
        if (exceedRankNotice != null) {
            exceedRankNotice.adjustForOrientation(visible);
        }
        if (liveAnnouncementView != null) {
            liveAnnouncementView.adjustForOrientation(visible);
        }
    }

    /**
     * 单独设置公告可见性
     *
     * @param visible 是否可见
     */
    private void setLiveAnnouncementVisible(boolean visible) {
        // Showing also re-enables the announcement manager. Hiding leaves the manager's enabled
        // state as it was.
        if (liveAnnouncementView == null) return;
        liveAnnouncementView.adjustForOrientation(visible);
        if (visible) {
            liveAnnouncementManager.setEnabled(true);
        }
    }

    /**
     * 单独设置世界送礼可见性
     *
     * @param visible 是否可见
     */
    private void setWorldGiftVisible(boolean visible) {
        if (worldGiftNotice == null) return;
        worldGiftNotice.adjustForOrientation(visible);
    }

    /**
     * 单独设置红包可见性
     */
    private void setRedPackageVisible(boolean visible) {
        if (redPackageNotice == null) return;
        redPackageNotice.adjustForOrientation(visible);
    }

    private void setHotTipVisible(boolean visible) {
        if (hotTipNotice == null) return;
        hotTipNotice.adjustForOrientation(visible);
    }

    /**
     * 单独设置作者排名变化可见性
     */
    private void setAuthorRankVisible(boolean visible) {
        if (authorRankNotice == null) return;
        authorRankNotice.adjustForOrientation(visible);
    }

    /**
     * 单独设置现场信息可见性
     */
    private void setActiveNoticeVisible(boolean visible) {
        // The active notice and the exceeded-rank notice are handled as one group, here and in
        // setActiveNoticeEnabled.
        if (activeNotice != null) {
            activeNotice.adjustForOrientation(visible);
        }
        if (exceedRankNotice != null) {
            exceedRankNotice.adjustForOrientation(visible);
        }
    }

    public void setAllNoticesVisible(boolean visible) {
        // Gives the views the same layout change as setNoticesVisible. Through
        // setLiveAnnouncementVisible it also enables the announcement manager when visible is
        // true.
        setWorldGiftVisible(visible);
        setRedPackageVisible(visible);
        setHotTipVisible(visible);
        setAuthorRankVisible(visible);
        setActiveNoticeVisible(visible);
        setLiveAnnouncementVisible(visible);
    }

    // ==================== 数据设置 ====================

    public void setPlayingId(String playingId) {
        // The red package view only receives the id if bind() has already run. bind() does not
        // forward playingId itself.
        this.playingId = playingId;

        if (redPackageNotice != null) {
            redPackageNotice.setLiveId(playingId);
        }
        if (redPackageNotice != null) {
            redPackageNotice.setLiveId(playingId);
        }
    }

    /** The anchor of the room being played. */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setH5Source(String h5Source) {
        this.h5Source = h5Source;
    }

    public void setGiftJson(String giftJson) {
        this.giftJson = giftJson;
    }

    public void setListener(WatchNoticeGroupListener listener) {
        this.listener = listener;
    }

    /**
     * 现场信息控制
     */
    public void setActiveNoticeEnabled(boolean enabled) {
        // Toggles the enabled flag on both the active notice and the exceeded-rank notice. Their
        // layout is left unchanged.
        if (activeNotice != null) {
            activeNotice.setNoticeEnabled(enabled);
        }
        if (exceedRankNotice != null) {
            exceedRankNotice.setNoticeEnabled(enabled);
        }
    }

    /**
     * 设置公告栏可见性
     *
     * @param visible 是否可见
     */
    public void setLiveAnnouncementEnabled(boolean visible) {
        // Only changes the manager's enabled state. The announcement view's orientation layout is
        // not touched.
        if (liveAnnouncementManager != null) {
            liveAnnouncementManager.setEnabled(visible);
        }
    }

    // ==================== 绑定 ====================

    public void bind(final Activity watchActivity, final ViewGroup container, boolean visible, Provider<Object, Notice> noticeProvider, final LiveData<Boolean> visibilityData) {
        // The views looked up below are used without null checks, so the container must hold every
        // one of these ids.
        containerView = container.findViewById(R.id.cit);
        // The status bar height as top padding keeps the banners below the status bar.
        containerView.setPadding(0, MarginWindowInsetsKt.getStatusBarHeight(), 0, 0);
        hotTipNotice = container.findViewById(R.id.cij);
        authorRankNotice = container.findViewById(R.id.cie);
        worldGiftNotice = container.findViewById(R.id.cix);
        redPackageNotice = container.findViewById(R.id.cip);
        liveAnnouncementView = container.findViewById(R.id.cim);

        // 信息广播界面
        activeNotice = container.findViewById(R.id.da);
        activeNotice.setActiveNoticeClickListener(new ActiveNoticeView.ActiveNoticeClickListener() {
            @Override
            public void onNoticeClick(String url) {
                // The notice is reported before the link is examined, so links that are later
                // ignored are still reported.
                if (activeNotice != null && activeNotice.notice != null)
                    FinderEventsManager.reportBusinessEvent(activeNotice.notice.business);
                // Links with the app prefix are routed inside the app. Any other link opens in the
                // in-app H5 page further down.
                if (url.startsWith("bralefen")) {
                    // 解析url 跳转
                    Uri uri = Uri.parse(url);
                    if (uri == null) {
                        return;
                    }
                    String path = uri.getPath();
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    // A path such as /goto/live splits into "", "goto" and "live". So the root is
                    // index 1 and the leaf is index 2, and fewer than three parts means no action.
                    String[] split = path.split("/");
                    if (split.length <= 2) {
                        return;
                    }
                    String root = split[1];
                    String leaf = split[2];
                    if (!TextUtils.equals(root, "goto")) {
                        return;
                    }
                    // A goto/live link to the room already playing does nothing. Otherwise the
                    // user must confirm in a dialog before leaving.
                    if (TextUtils.equals(leaf, "live")) {
                        String feedid = uri.getQueryParameter("liveid");
                        if (TextUtils.equals(playingId, feedid)) {
                            return;
                        }
                        final String userId = uri.getQueryParameter("userid");
                        final CustomDialogNew dialog = new CustomDialogNew(container.getContext());
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setContent(StringUtils.getString(
                                R.string.b9k));
                        dialog.setDismissListener(new CustomDialogNew.DismissListener() {

                            @Override
                            public void onCLickOk() {
                                if (listener != null)
                                    PreferenceManager.saveUserId(listener.getUserId());
                                // The target live id goes in as playtid with the source "notice".
                                // userid is added only when the link carries a non-empty one.
                                Intent intent = new Intent(container.getContext(), ActivityJumpCenter.class);
                                intent.putExtra("playtid", feedid);
                                intent.putExtra("from", "notice");

                                if (!TextUtils.isEmpty(userId))
                                    intent.putExtra("userid", userId);

                                container.getContext().startActivity(intent);
                                if (watchActivity instanceof WatchesListActivity) {
                                    ((WatchesListActivity) watchActivity).setProomFlag(false);
                                }
                                // This path always finishes the current activity. The world gift
                                // and red package jumps keep a WatchesListActivity open instead.
                                watchActivity.finish();
                            }

                            @Override
                            public void onClickCancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void Trigger(Object obj) {
                            }

                        });
                        dialog.show();
                    } else {
                        // Any other goto leaf opens an ACTION_VIEW intent with an H5 URL built
                        // from the link, the H5 source and the playing id.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(JumpUtils.H5Inner.buildUrl(url, h5Source, playingId, "", "", "", "", "", "", "")));
                        container.getContext().startActivity(intent);
                    }
                } else {
                    // Non-bralefen links open in the in-app H5 page with the current live id and
                    // source, with the title bar hidden.
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(url);
                    inner.setLiveId(playingId);
                    inner.setFrom(h5Source);
                    inner.setShowTitle(false);
                    inner.start();
                }
            }
        });
        exceedRankNotice = container.findViewById(R.id.al_);

        authorRankNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported whenever a notice is present, but only a notice with a
                // sender is passed on to the listener as an author click.
                if (authorRankNotice.notice != null)
                    FinderEventsManager.reportBusinessEvent(authorRankNotice.notice.business);
                if (authorRankNotice.notice != null && authorRankNotice.notice.sender != null) {
                    dispatchAuthorClick(authorRankNotice.notice.sender);
                }
            }
        });
        // The initial orientation layout of every view uses the visible argument passed to bind().
        worldGiftNotice.adjustForOrientation(visible);
        worldGiftNotice.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (worldGiftNotice != null && worldGiftNotice.notice != null) {
                    FinderEventsManager.reportBusinessEvent(worldGiftNotice.notice.business);
                }
                // In a proom with the mic on, the click is reported but ignored.
                if (ProomStateGetter.isInProom()) {
                    if (ProomStateGetter.isMicOn()) {
                        return;
                    }
                }
                worldGiftClicked = true;
                // Each click restarts the 10-second window. Pending callbacks are removed first,
                // so an earlier timer cannot clear the flag too soon; this handler only ever
                // carries that timer.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        worldGiftClicked = false;
                    }
                }, 10000);
                EventAgentWrapper.onEvent(v.getContext(), "world_gift_click");
                if (worldGiftNotice.notice != null) {
                    // Only a notice with both a feed id and a receiver can jump. A notice for the
                    // room already playing opens no dialog.
                    if (worldGiftNotice.notice.feedid != null &&
                            worldGiftNotice.notice.receiver != null) {
                        final String feedid = worldGiftNotice.notice.feedid;
                        final Intent giftExtras = new Intent();
                        giftExtras.putExtra("wolrd_gift", worldGiftNotice.notice.chatBean);
                        if (!feedid.equals(playingId)) {
                            final CustomDialogNew dialog = new CustomDialogNew(v.getContext());
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setContent(StringUtils.getString(
                                    R.string.b9i, worldGiftNotice.notice.receiver.getVerifiedName()));
                            dialog.setDismissListener(new CustomDialogNew.DismissListener() {

                                @Override
                                public void onCLickOk() {
                                    if (listener != null)
                                        PreferenceManager.saveUserId(listener.getUserId());
                                    // From a WatchesListActivity the new room starts with
                                    // hideLoading true and the current activity stays open. From
                                    // any other activity, the current one finishes after the
                                    // start.
                                    boolean hideLoading = watchActivity instanceof WatchesListActivity;
                                    Intent intent = new Intent(v.getContext(), ActivityJumpCenter.class);
                                    intent.putExtra("playtid", feedid);
                                    intent.putExtra("from", "worldGift");
                                    intent.putExtra("hideLoading", hideLoading);
                                    // The gift extras are attached only if OK is pressed before
                                    // the 10-second reset runs. Example: clicking, then confirming
                                    // 12 seconds later, sends no gift.
                                    if (worldGiftClicked) {
                                        intent.putExtras(giftExtras);
                                    }
                                    v.getContext().startActivity(intent);
                                    if (watchActivity instanceof WatchesListActivity) {
                                        ((WatchesListActivity) watchActivity).setProomFlag(false);
                                    }
                                    if (!hideLoading) {
                                        watchActivity.finish();
                                    }
                                }

                                @Override
                                public void onClickCancel() {
                                    dialog.dismiss();
                                }


                                @Override
                                public void Trigger(Object obj) {
                                }

                            });
                            dialog.show();
                        }
                    }
                }
            }
        });
        redPackageNotice.adjustForOrientation(visible);
        redPackageNotice.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click statistic is sent before the null checks, so clicks on an empty banner
                // are counted too.
                EventAgentWrapper.yearbag_notice(container.getContext());

                if (redPackageNotice.notice == null || redPackageNotice.notice.feedid == null) {
                    return;
                }
                FinderEventsManager.reportBusinessEvent(redPackageNotice.notice.business);
                String feedId = redPackageNotice.notice.feedid;
                String hostUId = redPackageNotice.notice.hostUid;
                // A red package for the room already playing does nothing after it is reported.
                if (!feedId.equals(playingId)) {
                    final CustomDialogNew dialog = new CustomDialogNew(v.getContext());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setContent(StringUtils.getString(
                            R.string.b9j));
                    dialog.setDismissListener(new CustomDialogNew.DismissListener() {

                        @Override
                        public void onCLickOk() {
                            if (listener != null)
                                PreferenceManager.saveUserId(listener.getUserId());
                            boolean hideLoading = watchActivity instanceof WatchesListActivity;
                            // The show-from value is set before startWatch, so it applies to the
                            // room being started.
                            FinderEventsManager.setShowFrom("banner_top");
                            ActivityJumpCenter.startWatch(watchActivity, feedId, hostUId, hideLoading);
                            if (watchActivity instanceof WatchesListActivity) {
                                ((WatchesListActivity) watchActivity).setProomFlag(false);
                            }
                            if (!hideLoading) {
                                watchActivity.finish();
                            }
                        }

                        @Override
                        public void onClickCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void Trigger(Object obj) {
                        }
                    });
                    dialog.show();
                }
            }
        });

        hotTipNotice.adjustForOrientation(visible);
        authorRankNotice.adjustForOrientation(visible);
        liveAnnouncementView.adjustForOrientation(visible);
        activeNotice.adjustForOrientation(visible);
        exceedRankNotice.adjustForOrientation(visible);
        // All seven views, including the announcement view, go to one consumer. The provider is
        // then given that consumer as its listener.
        List views = new ArrayList<>();
        views.add(hotTipNotice);
        views.add(authorRankNotice);
        views.add(worldGiftNotice);
        views.add(redPackageNotice);
        views.add(liveAnnouncementView);
        views.add(activeNotice);
        views.add(exceedRankNotice);
        animatorConsumer = new AnimatorConsumer<Notice>(views, noticeProvider);
        noticeProvider.setListener(animatorConsumer);
        // The announcement manager shares the same provider as the animator consumer.
        liveAnnouncementManager = new LiveAnnouncementManager(noticeProvider);
        liveAnnouncementView.setManager(liveAnnouncementManager);
        // Runs only if giftJson was set before bind(). Parsing happens on the IO worker. If
        // parsing throws, the stack trace is printed and a ChatGift with type 30 is still
        // delivered, without roomId set from the relate id.
        if (!TextUtils.isEmpty(giftJson)) {
            JobWorker.submit_IO(new JobWorker.Task<ChatGift>() {
                @Override
                public ChatGift doInBackground() {
                    ChatGift giftBean = new ChatGift();
                    try {
                        giftBean.type = 30;
                        JSONObject json = new JSONObject(giftJson);
                        giftBean.parseExtends(30, json);
                        giftBean.roomId = giftBean.mRelateId;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return giftBean;
                }

                @Override
                public void onComplete(ChatGift giftBean) {
                    // The listener is read when parsing completes, so after release() nothing is
                    // delivered.
                    if (giftBean != null && listener != null) {
                        listener.onGiftReceived(giftBean);
                    }
                }
            });
        }
        // The LiveData is observed forever only while the container is attached, and the observer
        // is removed on detach. This way the observer does not keep the group alive after the view
        // leaves the window.
        containerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                visibilityData.observeForever(visibilityObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                visibilityData.removeObserver(visibilityObserver);
            }
        });
    }

    /**
     * Initialised when the object is created, so it already exists when bind() registers it.
     */
    private Observer<Boolean> visibilityObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean visible) {
            onVisibilityChanged(visible);
        }
    };

    private void onVisibilityChanged(Boolean visible) {
        // Null emissions are ignored. true hides the container and pauses the consumer, while
        // false shows it and resumes.
        if (visible == null) {
            return;
        }
        setContainerVisible(!visible);
        if (animatorConsumer != null) {
            if (visible) {
                animatorConsumer.pause();
            } else {
                animatorConsumer.resume();
            }
        }
    }

    public void setContainerVisible(boolean visible) {
        if (containerView != null) {
            // GONE rather than INVISIBLE, so the container also gives up its layout space.
            containerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void dispatchAuthorClick(AuchorBean author) {
        if (author == null) {
            return;
        }
        if (listener != null) {
            // The source argument is always the empty string here.
            listener.onAuthorClick(author.uid, author.display_uid, author.getVerifiedName(), "", author);
        }
    }

    /**
     * 显示直播公告
     */
    public void showLiveAnnouncement(ChatLiveAnnouncement chat) {
        if (liveAnnouncementManager != null) {
            // chat.liveAnnouncement is read without a null check. The room_notice sync key is
            // updated with its live id and version even when the manager is not bound.
            liveAnnouncementManager.showAnnouncement(chat.liveAnnouncement);
        }
        MultiSyncPull.Companion.getInstance().updateSyncKey("room_notice", chat.liveAnnouncement.liveid, chat.liveAnnouncement.version);
    }

    public void updateLiveAnnouncement(LiveAnnouncement liveAnnouncement) {
        if (liveAnnouncementManager == null || liveAnnouncement == null) return;
        // A forbidden announcement clears the manager only if it is the one currently shown;
        // otherwise it is dropped. Any other announcement is shown.
        if (liveAnnouncement.isForbidden()) {
            if (liveAnnouncementManager.isCurrent(liveAnnouncement)) {
                liveAnnouncementManager.clear();
            }
            return;
        }
        liveAnnouncementManager.showAnnouncement(liveAnnouncement);
    }

    /**
     * 发送公告消息
     *
     * @param operation 操作  type 类型
     */
    public void sendLiveAnnouncement(int operation, String text) {
        if (liveAnnouncementManager != null) {
            // onSendComplete picks its toast by whether the operation was a delete, and onResult
            // picks its toast by success or failure.
            liveAnnouncementManager.sendNotice(operation, playingId, text, new LiveAnnouncementManager.SendNoticeListener() {
                @Override
                public void onSendComplete(int operation) {
                    if (operation == LiveAnnouncement.TYPE_DELETE) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.b_d));
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.b_f));
                    }
                }

                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.b_e));
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.b_g));
                    }
                }
            });
        }
    }

    public void clearTransientNotices() {
        // Only the exceeded-rank notices and the announcement are cleared. The other banners keep
        // what they show.
        if (exceedRankNotice != null) {
            exceedRankNotice.clearNotices();
        }
        if (liveAnnouncementManager != null) {
            liveAnnouncementManager.clear();
        }
    }

    public void release() {
        // The pending 10-second reset is cancelled first. Only the world gift, red package and
        // active notice views are detached here, and dropping the listener makes any later dialog
        // or gift callback skip it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (worldGiftNotice != null) {
            worldGiftNotice.clear();
            if (worldGiftNotice.contentLayout != null) {
                worldGiftNotice.contentLayout.setOnClickListener(null);
                worldGiftNotice = null;
            }
        }
        if (redPackageNotice != null) {
            if (redPackageNotice.contentLayout != null) {
                redPackageNotice.contentLayout.setOnClickListener(null);
                redPackageNotice = null;
            }
        }
        if (activeNotice != null) {
            activeNotice.clear();
            activeNotice.setActiveNoticeClickListener(null);
            activeNotice = null;
        }
        listener = null;
    }


}

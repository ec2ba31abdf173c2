package com.bralefen.live;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.beauty.callback.OnBeautyListener;
import com.bralefen.beauty.view.BeautyEngineChooseView;
import com.bralefen.detail.emperor.EmperorWorshipManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.ActiveNoticeView;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.notice.ExceedRankNoticeView;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.schedule.AnimatorConsumer;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.landsidebar.LiveChooseBeautySidebar;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.landsidebar.LiveMoreSidebar;
import com.bralefen.live.landsidebar.LiveMusicEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewLiveActionDialog;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 负责处理直播的各种逻辑与用户操作响应
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack,
        ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener,
        ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback,
        TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback,
        BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback,
        BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
        LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener,
        ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener,
        LiveCommonToolsDialog.Listener, LiveForbiddenListener {

    View rootView;
    private WorldRedPacketItemBean worldRedPacketItem;
    PopupTipsLive popupTips;
    PopupWindow popupWindow;
    View mOverlayView;
    public boolean isAnchor;
    private PopupWindow popupWindow2;
    private LiveBottomView bottomView;
    private NewUserActionBean newUserAction; // 数据源
    AnimatorConsumer<Notice> noticeConsumer;
    private NewLiveActionDialog liveActionDialog;
    SecretLiveBean secretLiveBean;
    private LiveAnnouncementManager announcementManager;
    private LiveMusicEffectSidebar musicEffectSidebar;
    private Dialog dialog2;
    private boolean isActive;
    private ChooseFaceLayout chooseFaceLayout;
    public H5PluginManager h5PluginManager;
    private LiveFaceuSidebar faceuSidebar;
    private Dialog beautyDialog;
    private BeautyEngineChooseView beautyEngineChooseView;
    private LiveChooseBeautySidebar beautySidebar;
    public HotTipNoticeView hotTipNoticeView;
    public ViewGroup subtitleContainer;
    private onBackgroupToSurfaceListener backgroundToSurfaceListener;
    public AuthorRankChangeView authorRankChangeView;
    private LargeSubtitleManager largeSubtitleManager;
    public ActiveNoticeView activeNoticeView;
    private LiveContainerLayout liveContainerLayout;
    public ExceedRankNoticeView exceedRankNoticeView;
    private int liveState;
    public LiveAnnouncementView announcementView;
    private LiveMoreMenu liveMoreMenu;
    private ViewGroup topContainer;
    private ViewGroup extraContainer;
    FlyView flyView;
    private ILiveFaceu liveFaceu;
    private SharePopupMenu sharePopupMenu;
    private LiveAudioCoverManangerLite audioCoverManager;
    private RenqiRedPacketInfo renqiRedPacketInfo;
    private PlayGameCallBack playGameCallback;
    private boolean isReady;
    public EmperorWorshipManager emperorWorshipManager;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean forbiddenSpeech = false;
    public boolean isPaused = false;
    boolean isStopped = false;
    RedPackageMessageView redPackageMessageView = null;
    private WorldGiftMessageView worldGiftMessageView = null;
    private boolean isHorizontal = false;
    private Set<String> shownIds = new HashSet<>();
    private GetPocketWorldRedPKGBean pocketRedPacketBean = null;
    private String captureDesc = "";
    private String cachedFeedId = "";
    private String captureLabelValue = "";
    private boolean isAudioLive = false;
    public final String anchorId;
    public boolean isArStage;
    boolean isAdmin;
    public String liveId;
    private boolean mIsAutoShow;
    private boolean mIsFlying;
    WeakHandler handler;
    private int audienceCount;
    private boolean mIsHostOffline;
    private boolean isChatVisible;
    private boolean isBgHidden;
    private boolean isPendingClose;
    private Provider<Object, Notice> noticeProvider;
    private MusicLiveEffectMenu musicEffectMenu;
    private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
    private final AtomicBoolean isClosing;
    private boolean finishing;
    private OnDispatchListener<Queue<BaseChat>> chatDispatchListener;
    private View.OnClickListener hostListClickListener;
    boolean isPkMode;
    private boolean isPendingStop;

    private void initNoticeViews(View view) {
        hotTipNoticeView = (HotTipNoticeView) view.findViewById(com.kailintv.xiaotuailiao.R.id.cij);
        authorRankChangeView = (AuthorRankChangeView) view.findViewById(com.kailintv.xiaotuailiao.R.id.cie);
        worldGiftMessageView = (WorldGiftMessageView) view.findViewById(com.kailintv.xiaotuailiao.R.id.cix);
        announcementView = (LiveAnnouncementView) view.findViewById(com.kailintv.xiaotuailiao.R.id.cim);
        redPackageMessageView = (RedPackageMessageView) view.findViewById(com.kailintv.xiaotuailiao.R.id.cip);
        activeNoticeView = (ActiveNoticeView) view.findViewById(com.kailintv.xiaotuailiao.R.id.da);
        exceedRankNoticeView = (ExceedRankNoticeView) view.findViewById(com.kailintv.xiaotuailiao.R.id.al_);
        authorRankChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a notice that carries a sender opens a profile. Clicks with no current
                // notice are ignored.
                Notice notice = authorRankChangeView.currentNotice;
                if (notice != null) {
                    AuchorBean sender = notice.sender;
                    if (sender != null) {
                        showUserProfile(sender);
                    }
                }
            }
        });
        worldGiftMessageView.setLandscape(isHorizontal);
        redPackageMessageView.setLandscape(isHorizontal);
        hotTipNoticeView.setLandscape(isHorizontal);
        authorRankChangeView.setLandscape(isHorizontal);
        announcementView.setLandscape(isHorizontal);
        activeNoticeView.setLandscape(isHorizontal);
        exceedRankNoticeView.setLandscape(isHorizontal);
        // These seven views are given to the consumer in this order. Their landscape flag is set
        // above from isHorizontal at init time.
        List noticeViews = new ArrayList<>();
        noticeViews.add(hotTipNoticeView);
        noticeViews.add(authorRankChangeView);
        noticeViews.add(worldGiftMessageView);
        noticeViews.add(redPackageMessageView);
        noticeViews.add(announcementView);
        noticeViews.add(activeNoticeView);
        noticeViews.add(exceedRankNoticeView);
        // The consumer must exist and be linked to the provider before the announcement manager is
        // built on that provider.
        AnimatorConsumer consumer = noticeConsumer = new AnimatorConsumer<>(noticeViews, noticeProvider);
        // Without this link, notices queued on the provider have no consumer to animate them.
        noticeProvider.setConsumer(consumer);
        announcementManager = new LiveAnnouncementManager(noticeProvider);
        announcementManager.setEnabled(true);
        announcementView.setManager(announcementManager);
    }

    private void onBeautyClick() {
        showBeautyDialog(isHorizontal);
        EventAgentWrapper.onEvent(getActivity(), "meiyan_click");
    }

    private void showBeautyDialog(boolean isLandscape) {
        LivingLog.log("LiveFragment", "PopBeautyDlg:isLandscape:" + isLandscape);
        // Both the sidebar and the dialog need the activity as context, so a detached fragment
        // returns here.
        if (getActivity() == null) {
            return;
        }
        if (isLandscape) {
            if (beautySidebar == null) {
                beautySidebar = new LiveChooseBeautySidebar(getActivity());
                beautySidebar.setHandler(handler);
            }
            // The listener is re-set on every show. Dismissing clears the field, so the next
            // landscape show builds a new sidebar.
            beautySidebar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    beautySidebar = null;
                }
            });
            beautySidebar.showSidebar(DisplayUtils.getScreenWidth(getActivity()));
        }else {
            if (beautyDialog == null) {
                beautyDialog = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                beautyDialog.setCanceledOnTouchOutside(true);
                beautyEngineChooseView = new BeautyEngineChooseView(getActivity());
                beautyEngineChooseView.setHandler(handler);
                beautyDialog.setContentView(beautyEngineChooseView);
                // A beauty change closes the dialog.
                beautyEngineChooseView.setBeautyListener(new OnBeautyListener() {
                    @Override
                    public void onBeautyChanged() {
                        if(beautyDialog!=null && beautyDialog.isShowing()){
                            beautyDialog.dismiss();
                        }
                    }
                });

                Window dialogWindow = beautyDialog.getWindow();
                View decorView = dialogWindow.getDecorView();
                // Zero decor padding with MATCH_PARENT width lets the panel span the full screen
                // width at the bottom. A dim amount of 0 keeps the live preview undimmed behind
                // it.
                decorView.setPadding(0, 0, 0, 0);
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialogWindow.setDimAmount(0.0f);

                final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);

                // Dismiss restores the bottom bar and drops both references, so the next portrait
                // show rebuilds the dialog and its view.
                beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        setBottomBarVisible(true);
                        beautyEngineChooseView = null;
                        beautyDialog = null;
                    }
                });
            }
            beautyDialog.show();
        }

        // Only portrait hides the bottom bar. The dialog's dismiss listener brings it back.
        if(!isLandscape){
            setBottomBarVisible(false);
        }
    }

    private void showSharePopup(String nickName, String avatar, boolean isWorldRedPKG, WorldRedPacketItemBean worldRedPacketItemBean) {
        // The popup is built and wired once. This happens before the listener check, so it can
        // exist even when this call returns early.
        if (sharePopupMenu == null) {
            sharePopupMenu = new SharePopupMenu(getActivity());
            sharePopupMenu.setShareDismissListener(this);
            sharePopupMenu.setShareActionCallBack(this);
        }
        if (controlListener == null) {
            return;
        }
        String updateTime = "";
        // An empty nick name falls back to the room id.
        if (TextUtils.isEmpty(nickName)) {
            nickName = controlListener.getRoomId();
        }
        String updateStr = controlListener.getStreamId();
        // The stream id is formatted as a URL only when non-empty.
        if (!TextUtils.isEmpty(updateStr)) {
            updateStr = StringUtils.formatUrl(updateStr);
        }
        String shareInfo = updateStr;
        sharePopupMenu.setShowOptions(true, 0);
        sharePopupMenu.setLiveId(liveId);
        sharePopupMenu.setSecretLive(secretLiveBean != null && secretLiveBean.isSecretLive());
        sharePopupMenu.setShareInfo(isAnchor, anchorId, liveId, updateStr, null, nickName, true, UserUtilsLite.getUserId(), shareInfo, CreateAuthorBeanHelper.create(false));
        sharePopupMenu.setStatisticsInfo(anchorId, "live_play_anchor", "live");
        sharePopupMenu.setLandscape(isHorizontal);

        // The world red packet share applies only when this call is not itself a world red packet
        // share and either the field or the argument holds an item. The field's ts_id wins over
        // the argument's.
        if (!isWorldRedPKG && (worldRedPacketItem != null || worldRedPacketItemBean != null)) {
            // The resource text is the default. A non-empty avatar replaces it.
            cachedFeedId = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b98);
            if (!TextUtils.isEmpty(avatar)) {
                cachedFeedId = avatar;
            }
            captureLabelValue = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bcy);
            if (worldRedPacketItem != null) {
                updateTime = worldRedPacketItem.ts_id;
            } else if (worldRedPacketItemBean != null) {
                updateTime = worldRedPacketItemBean.ts_id;
            }
            sharePopupMenu.setRedPacketId(updateTime);

            captureDesc = updateTime;
            sharePopupMenu.setWorldRedPacketShare(cachedFeedId, captureLabelValue, anchorId, captureDesc);
        } else if (renqiRedPacketInfo != null) {
            // The amount is followed by a resource suffix. For example, amount 100 gives "100"
            // plus that suffix text.
            cachedFeedId = renqiRedPacketInfo.amount + StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdk);
            captureLabelValue = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bcz, String.valueOf(renqiRedPacketInfo.amount));
            sharePopupMenu.setRedPacketId(renqiRedPacketInfo.tsId);
            captureDesc = renqiRedPacketInfo.tsId;
            sharePopupMenu.setRedPacketShare(cachedFeedId, captureLabelValue);
        } else {
            sharePopupMenu.setRedPacketId("");
        }
    }

    private void resetLiveState() {
        // The bottom view and menu state are reset before the live stream resumes. Resuming is
        // skipped without a control listener.
        updateBottomViewState(false);
        setMenuShown(false);
        if (controlListener != null) {
            controlListener.resumeLive();
        }
    }

    private void onMoreClick(boolean dismiss) {
        // True shows the more menu, hides the bottom hint and closes pending tips. False only
        // dismisses an open menu.
        if (dismiss) {
            if (bottomView != null){
                bottomView.hideHint();
            }
            showMoreMenu(isHorizontal);
            reportEntryAction("setting");
            if (popupTips != null){
                popupTips.dismissTip();
                popupTips.cancelTip();
            }
            if (isHorizontal) {
                EventAgentWrapper.onEvent(getActivity(), "horizontal_live_more");
            }
        }else {
            if (liveMoreMenu != null) {
                liveMoreMenu.dismiss();
            }
        }
    }

    private void showFaceuDialog(boolean isLandscape) {
        LivingLog.log("LiveFragment", "PopFaceUDlg:isLandscape:" + isLandscape);
        if (isLandscape) {
            if (faceuSidebar == null) {
                faceuSidebar = new LiveFaceuSidebar(getActivity());
                faceuSidebar.setPlayGameCallBack(playGameCallback);
                faceuSidebar.setHandler(handler);
            }
            faceuSidebar.showSidebar(DisplayUtils.getScreenWidth(getActivity()));
        }else {
            // Unlike the beauty dialog, this dialog and its layout are kept and reused across
            // shows.
            if (dialog2 == null) {
                dialog2 = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                dialog2.setCanceledOnTouchOutside(true);
                chooseFaceLayout = new ChooseFaceLayout(getActivity());
                chooseFaceLayout.setPlayGameCallBack(playGameCallback);
                chooseFaceLayout.setHandler(handler);

                dialog2.setContentView(chooseFaceLayout);

                Window dialogWindow = dialog2.getWindow();
                View decorView = dialogWindow.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                // Same bottom, full-width, undimmed window setup as the beauty dialog.
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialogWindow.setDimAmount(0.0f);

                final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
            dialog2.show();
        }
    }

    private void onShareScreenCapture() {
        startScreenCapture(false, "");
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "share_screen_capture_anchor");
    }

    private void showMoreMenu(boolean isLandscape) {
        LivingLog.log("LiveFragment", "showMoreMenu:isLandscape:" + isLandscape);
        // The menu is built once, and its type depends on isLandscape at that first call. Later
        // calls reuse it whatever isLandscape is, so switching orientation keeps the first menu
        // type.
        if (liveMoreMenu == null) {
            if (!isLandscape) {
                liveMoreMenu = new LiveMoreMenu(getActivity(), this);

                // The plugin list is attached only when it is non-null and non-empty, and only to
                // the portrait menu.
                if (h5PluginManager != null && h5PluginManager.getPluginList() != null && h5PluginManager.getPluginList().size() > 0) {
                    liveMoreMenu.setPluginEnabled(!isLandscape);
                    liveMoreMenu.setPluginList(h5PluginManager.getPluginList(), hostListClickListener);
                }
            }else {
                liveMoreMenu = new LiveMoreSidebar(getActivity(), this, forbiddenSpeech);
            }
            liveMoreMenu.setLiveId(liveId);
            liveMoreMenu.setPendingClose(isPendingClose);
        }
        // In AR stage the link button is always updated with false; otherwise it follows
        // isBgHidden.
        updateLinkButton(isArStage ? false : isBgHidden);

        liveMoreMenu.setVirtualLiveEnabled(bottomView.isVirtualLiveEnabled());
        // The paused flag reaches the menu only while the stream is live. When not streaming,
        // false is passed in its place.
        if (controlListener != null && controlListener.isStreaming()) {
            liveMoreMenu.refreshItems(isChatVisible, mIsHostOffline, audienceCount > 0, true, isPaused, finishing, isCommentSetEnabled(), isPkMode, isAudioLive);
        } else {
            liveMoreMenu.refreshItems(isChatVisible, mIsHostOffline, audienceCount > 0, true, false, finishing, isCommentSetEnabled(), isPkMode, isAudioLive);
        }
        liveMoreMenu.setSecretLive(secretLiveBean != null && secretLiveBean.isSecretLive());
        liveMoreMenu.setBackPressIntercepted(isBackPressIntercepted());
        // In AR stage the tool, effect and extra items are disabled each time the menu opens.
        if (isArStage) {
            liveMoreMenu.setToolItemEnabled(false);
            liveMoreMenu.setEffectItemEnabled(false);
            liveMoreMenu.setExtraItemEnabled(false);
        }
        if (!isLandscape) {
            liveMoreMenu.setPortraitStyle(true);
            liveMoreMenu.showMenu();
        }else {
            liveMoreMenu.showMenu();
        }

        // Only the portrait menu hides the bottom bar and clears the more button's selected state.
        if(!isLandscape){
            setBottomBarVisible(false);
            bottomView.setMoreSelected(false);
        }

        // The "new" marker is cleared after every show.
        LiveMoreMenu.setNoNew();
    }

    private void showGuideTip() {
        if (isLargeSubtitleShowing() || isHorizontal) return;
        // The guide shows at most once. The flag is stored before the views are built, so a
        // failure below still keeps it from showing again.
        if (PreferenceManager.isLiveGuideShown()) return;
        PreferenceManager.setLiveGuideShown(true);
        View mPopSpTips = getActivity().getLayoutInflater().inflate(com.kailintv.xiaotuailiao.R.layout.a8a, null);
        View top = mPopSpTips.findViewById(com.kailintv.xiaotuailiao.R.id.ce1);
        View bottom = mPopSpTips.findViewById(com.kailintv.xiaotuailiao.R.id.ce2);
        View center = mPopSpTips.findViewById(com.kailintv.xiaotuailiao.R.id.ce3);
        popupWindow2 = new PopupWindow(mPopSpTips, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        popupWindow2.setOutsideTouchable(true);
        int fullY = subtitleContainer.getHeight();
        int bY = flyView.getBottom();
        int topY = flyView.getTop();
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) top.getLayoutParams();
            // Top and bottom get a bottom margin of fullY - topY, so they end at the fly view's
            // top. The center height is the space below the fly view. For example, fullY 1000, top
            // 600 and bottom 700 give margins of 400 and a center height of 300.
            lp.setMargins(0, 0, 0, fullY - topY);
            top.setLayoutParams(lp);
        }
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
            lp.setMargins(0, 0, 0, fullY - topY);
            bottom.setLayoutParams(lp);
        }
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) center.getLayoutParams();
            lp.height = fullY - bY;
            center.setLayoutParams(lp);
        }
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow2.dismiss();
            }
        };
        top.setOnClickListener(dismissListener);
        bottom.setOnClickListener(dismissListener);
        center.setOnClickListener(dismissListener);
        popupWindow2.showAtLocation(subtitleContainer, 0, 0, 0);
        // The guide closes itself after 4000 ms, unless a large subtitle is showing by then.
        subtitleContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLargeSubtitleShowing()) return;
                popupWindow2.dismiss();
            }
        }, 4000);
    }

    private void showMusicEffectDialog(boolean isLandscape) {
        LivingLog.log("LiveFragment", "showMusicEffectDialog:isLandscape:" + isLandscape);
        if (isLandscape) {
            if (musicEffectSidebar == null) {
                musicEffectSidebar = new LiveMusicEffectSidebar(getActivity());
                // Both the sidebar and the menu clear their field on dismiss and are rebuilt on
                // the next call. One that is already showing is not shown again.
                musicEffectSidebar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        musicEffectSidebar = null;
                    }
                });
            }
            if (!musicEffectSidebar.isShowing()) {
                // The current pause state is passed to the effect panel.
                musicEffectSidebar.showSidebar(false, isPaused);
            }
        } else {
            if (musicEffectMenu == null) {
                musicEffectMenu = new MusicLiveEffectMenu(getActivity());
                musicEffectMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        musicEffectMenu = null;
                    }
                });
            }
            if (!musicEffectMenu.isShowing()) {
                musicEffectMenu.showMenu(false,isPaused);
            }
        }
    }

    private void showShouLianTip() {
        if (isLargeSubtitleShowing()) {
            return;
        }
        if(!isPaused)return;
        // This tip appears only while paused, with no large subtitle, and once per stored
        // "shoulian_tip" flag. The flag is set before the overlay is created.
        if(PreferenceManagerLite.getBoolean("shoulian_tip", false)){
            return;
        }
        PreferenceManagerLite.setBoolean("shoulian_tip", true);
        if (mOverlayView == null) {
            mOverlayView = getActivity().getLayoutInflater().inflate(com.kailintv.xiaotuailiao.R.layout.ai9, null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mOverlayView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

        }
        // For a non-admin, dismissal happens 8 seconds after the call (3000 ms plus 5000 ms).
        // isAdmin is checked at both points, so becoming admin in between keeps the popup open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdmin) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdmin) return;

                            popupWindow.dismiss();
                        }
                    }, 5000);
                }
            }
        }, 3000);
    }

    private void onH5SetPkType(final int type) {
        LogManager.getInstance().log("dy_layout", "live onH5SetPkType:" + type + ", liveid=" + liveId);
        // Only type 1 enters PK mode. Any other value leaves it.
        isPendingStop = type == 1;

        // The large subtitle is cleared before PK mode state is applied.
        if (isPendingStop) {
            clearLargeSubtitle();
        }
        setPkModeState(isPendingStop);

        // The H5 plugins get the same PK flag when a manager exists.
        if (h5PluginManager != null) {
            h5PluginManager.setPkMode(isPendingStop);
        }
    }

    private void setBottomVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden container frees its layout space.
        if(visible){
            topContainer.setVisibility(View.VISIBLE);
        }else{
            topContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized so that two concurrent callers cannot both pass the mIsAutoShow check.
     */
    private synchronized void showNewLiveActionDialog() {
        try {
            // The dialog shows at most once per fragment. mIsAutoShow is set before showing, so a
            // failure caught below is not retried.
            if (newUserAction != null && mIsFlying && !mIsAutoShow) {
                mIsAutoShow = true;
                if (liveActionDialog == null) {
                    liveActionDialog = new NewLiveActionDialog(getActivity(), newUserAction);
                    liveActionDialog.setLiveId(liveId);
                    liveActionDialog.setAnchorId(anchorId);
                    // Back press and outside touch cannot close it.
                    liveActionDialog.setCancelable(false);
                    liveActionDialog.setCanceledOnTouchOutside(false);
                }
                if (!liveActionDialog.isShowing()) {
                    liveActionDialog.showDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void forwardTouchEvent(MotionEvent event) {
        // Touches go to the camera effect widget only while isClosing is set, no control listener
        // is active and back press is not intercepted.
        if (isClosing.get() && !isControlListenerActive() && !isBackPressIntercepted()) {
            LiveCameraEffectWidget cameraEffect = getCameraEffectWidget();
            if (cameraEffect != null) {
                // obtainNoHistory hands the widget its own copy without historical samples,
                // separate from the dispatched event.
                cameraEffect.handleTouchEvent(MotionEvent.obtainNoHistory(event));
            }
        }
    }
}

package com.bralefen.live;
import android.content.DialogInterface;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.agoragame.AgoraGameGuideManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.LiveFuncSwitchInfo;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatCountDownChat;
import com.bralefen.bean.chat.ChatCustomChat;
import com.bralefen.bean.chat.ChatEmperorExit;
import com.bralefen.bean.chat.ChatEmperorWorship;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.countdown.info.TimerInfo;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.emperor.EmperorWorshipData;
import com.bralefen.detail.emperor.EmperorWorshipManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.download.CommonDownloadInfo;
import com.bralefen.download.MultiDownloadManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.ActivitySubscriptView;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.dialog.LiveVirtualSelectDialog;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.hd.danceeffect.LiveDanceEffectDialog;
import com.bralefen.live.landsidebar.LiveDanceEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.pannel.LiveStickerPannel;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.live.viewmodule.LiveCmd;
import com.bralefen.live.viewmodule.LiveViewModule;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewLiveActionDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.picturecreate.PhotoPickActivity;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveTipsView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.vip.VipMemberManager;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.view.VirtualLiveSelectView;
import com.prinono.zego.widgets.PopularityAnimView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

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

    View contentView;
    private Animation bottomPushUpOutAnim;
    public CustomChat369Manager chat369Manager;
    private LiveDanceEffectDialog danceEffectDialog;
    private LiveDanceEffectSidebar danceEffectSidebar;
    private LiveBottomView bottomView;
    public LiveRoomSubscript roomSubscript;
    private NewLiveActionDialog liveActionDialog;
    private LiveAnnouncementManager announcementManager;
    private boolean finishing;
    public H5PluginManager h5PluginManager;
    private Timer mCountdownTimer;
    private TimerTask mCountdownTask;
    // item id handed over from the backpack, focused once the dialog can be shown
    private String itemId;
    public ViewGroup subtitleContainer;
    HostBackpackView hostBackpackView;
    private LiveStickerPannel stickerPannel;
    private int curZoom;
    RelativeLayout rootLayout;
    private ViewGroup topContainer;
    private LiveCommonToolEnterView commonToolEnterView;
    private AgoraGameGuideManager agoraGameGuideManager;
    private LiveCommonToolsDialog commonToolsDialog;
    private StickerViewV2 stickerView;
    private LiveViewModule liveViewModule;
    UserListAdapter userListAdapter;
    private PopularityAnimView popularityAnimView;
    private LiveAudioCoverManangerLite audioCoverManager;
    private RenqiRedPacketInfo renqiRedPacketInfo;
    HostFocusView hostFocusView;
    private LiveTipsView liveTipsView;
    private PackageManager packageManager;
    private LiveVirtualSelectDialog virtualSelectDialog;
    private Animation bottomPushUpInAnim;
    public EmperorWorshipManager emperorWorshipManager;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    public boolean isHostMuted = false;
    boolean isPkMode = false;
    private boolean isHorizontal = false;
    private String lastCommentText = "";
    private String cachedFeedId = "";
    private boolean isAudioLive = false;
    public boolean isVirtualLive = false;
    public boolean isArStage;
    public String liveId;
    WeakHandler weakHandler;
    private AtmosphereDragLayout atmosphereDragLayout;
    final Vector<AuchorBean> anchorList;
    private ListComparator mComparator;
    private LazySimuViewHolder lazySimuViewHolder;
    private int audienceCount;
    private boolean isChatTab;
    private boolean liveStopped;
    private Provider<Object, Notice> noticeProvider;
    // set when clearing the screen hid the atmosphere layout
    private boolean atmosphereHiddenByClear;
    private LinearLayout bottomBarLayout;
    private TextView tipTextView;
    private boolean isLinking;
    int downloadRetryCount;
    public OnControlListener onControlListener;
    boolean recordVideoEnabled;

    private void clearScreen(boolean fromLargeSubtitle, boolean immediately) {
        LivingLog.debug("LiveFragment", "clearScreen:fromLargeSubtitle:" + fromLargeSubtitle);
        updateBottomViewState(false);
        updateViewVisibility(fromLargeSubtitle, immediately);
        buffGiftManager.setBuffVisible(false);
        if (roomSubscript != null) {
            roomSubscript.setSubscriptVisible(false);
        }
        // the large subtitle keeps the sidebar, fly views and notices on screen
        if (!fromLargeSubtitle) {
            setSidebarVisible(false);
            setFlyEnabled(false);
            notifyNoticeVisibility(false);
        }
        if (fromLargeSubtitle && bottomView != null) {
            bottomView.setBottomVisible(false);
        }
        if (bottomBarLayout != null) {
            bottomBarLayout.setVisibility(View.GONE);
        }
        setMaskVisible(true);
        if (commonToolEnterView != null) {
            commonToolEnterView.setEnterVisible(false);
        }
        if (liveTipsView != null) {
            liveTipsView.hideTips();
        }
        // The flag is set only if the layout was actually showing, so restoring the screen does
        // not reveal a layout that was already hidden.
        if (atmosphereDragLayout != null && atmosphereDragLayout.isShown()) {
            atmosphereHiddenByClear = true;
            atmosphereDragLayout.setVisibility(View.GONE);
        }
        if (!fromLargeSubtitle && stickerView != null) {
            stickerView.setHidden(true);
        }
        if (agoraGameGuideManager != null) {
            agoraGameGuideManager.dismissGuide();
        }
    }

    private void showAtmosphereDragLayout() {
        // atmosphereDragLayout must be non-null here, because it is used without a check.
        atmosphereDragLayout.setVisibility(View.VISIBLE);
        if (rootLayout != null) {
            // The post defers the work until after layout, when getHeight() holds the measured
            // height rather than 0. The margin adds 20 dp on top of that height. For a 300 px root
            // and a dip2px(20) of 60 px, bottomMargin becomes 360. The cast requires the layout to
            // sit in a RelativeLayout.
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    // place the layout just above the bottom bar
                    int height = rootLayout.getHeight();
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) atmosphereDragLayout.getLayoutParams();
                    layoutParams.bottomMargin = height + DisplayUtils.dip2px(20.0F);
                    layoutParams.leftMargin = DisplayUtils.dip2px(10.0F);
                    atmosphereDragLayout.setLayoutParams(layoutParams);
                }
            });
        }
    }

    private void sortAnchors() {
        Collections.sort(anchorList, mComparator);
    }

    private void postSwitchState(final boolean needTransAction) {
        // Wrapping the call in a runnable lets callers on any thread change UI state. The same
        // applies to the other post* methods.
        ThreadUtils.runOnUiThread(() -> applySwitchState(needTransAction));
    }

    private void showCustomChat(ChatCustomChat customChat) {
        if (customChat == null) {
            return;
        }

        boolean canShowChat369 = true;
        boolean hasEmperor = false;
        if (emperorWorshipManager != null && emperorWorshipManager.getWorshipView() != null) {
            hasEmperor = emperorWorshipManager.getWorshipView().isShown();
            if (hasEmperor) {
                // With the emperor view on screen, a custom chat of weight 10000 or more hides it
                // and takes its place, and a lighter one is dropped. The check here is inclusive,
                // while showEmperorWorship keeps a chat only above 10000, so a chat of exactly
                // 10000 both replaces the emperor view and can be replaced by it.
                if (customChat.weight >= 10000) {
                    canShowChat369 = true;
                } else {
                    canShowChat369 = false;
                }
            }
        }
        if (canShowChat369) {
            if (hasEmperor) {
                emperorWorshipManager.getWorshipView().hide();
            }

            if (chat369Manager != null) {
                chat369Manager.showChat(customChat);
            }
        }
    }

    private void showVirtualSelectDialog() {
        // The dialog is built once and reused until it is dismissed. The dismiss listener clears
        // the field, so the next call builds a fresh one.
        if (virtualSelectDialog == null) {
            virtualSelectDialog = new LiveVirtualSelectDialog(getActivity(), isArStage);
            virtualSelectDialog.setSelectListener(new VirtualLiveSelectView.VirtualSelectListener() {
                @Override
                public void onRoleSelect(VirtualLiveSelectInfo selectInfo, int version) {
                    LiveCmd liveCmd = new LiveCmd(3);
                    liveViewModule.getLiveCmdData().setValue(liveCmd);
                    LogManager.getInstance2().i("LiveFragment", "onRoleSelect virtualbg ");
                }

                @Override
                public void onLoadingChanged(boolean loading) {

                }

                @Override
                public void onLiveTypeSelect(VirtualLiveSelectInfo info, int position) {
                    if (info != null) {
                        String type = "";
                        // Only liveType 0, 1 and 2 have names. Any other value passes the empty
                        // string to switchVirtualType.
                        switch (info.liveType) {
                            case 0:
                                type = "video";
                                break;
                            case 1:
                                type = "audio";
                                break;
                            case 2:
                                type = "ar";
                                break;
                        }
                        switchVirtualType(type);
                    }

                }

                @Override
                public void onCloseClick() {
                    if (virtualSelectDialog != null) virtualSelectDialog.dismiss();
                }

            });

            virtualSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    virtualSelectDialog = null;
                }
            });

            virtualSelectDialog.setFrom("live");
            virtualSelectDialog.setupOptions(true, true, !isArStage, false);
        }
    }

    private void pickAnchorPicture() {
        // The picker is blocked only when a listener exists and reports no link support. With no
        // listener, it opens.
        if (controlListener != null && !controlListener.supportsLink()) {
            ToastUtils.showShort(getActivity(), "连线中不支持添加图片");
            return;
        }
        EventAgentWrapper.onEvent(getContext(), "anchor_pic_up_click");
        PhotoPickActivity.start(getActivity(), 1, 289, "INTENT_SHOW_PIC", null, 0, false, null);
    }

    private void releaseDanceEffect() {
        Utils.dismissDialog(danceEffectDialog);
        Utils.dismissPopup(danceEffectSidebar);
    }

    private void postPanelState(final boolean needTransAction) {
        ThreadUtils.runOnUiThread(() -> applyPanelState(needTransAction));
    }

    private void startRenqiCountdown() {
        cancelTimers();
        if (mCountdownTimer == null) {
            mCountdownTimer = new ShadowTimer("\u200bcom.bralefen.live.LiveFragment");
            mCountdownTask = new TimerTask() {
                @Override
                public void run() {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tick runs on the UI thread, so leftTime only changes there. Only
                            // status 1 counts down. With leftTime 3 the ticks give 2, 1 and 0,
                            // onCountdownFinished fires once on the tick that reaches 0, and the
                            // next tick cancels the timers. When the info is null or has another
                            // status, the timer keeps ticking and does nothing.
                            if (renqiRedPacketInfo != null && renqiRedPacketInfo.status == 1) {
                                if (renqiRedPacketInfo.leftTime > 0) {
                                    renqiRedPacketInfo.leftTime--;
                                    ActivitySubscriptView subscriptView = roomSubscript.subscriptView;
                                    if (subscriptView != null) {
                                        subscriptView.updateLeftTime(renqiRedPacketInfo.leftTime);
                                    }

                                    if (packageManager != null) {
                                        packageManager.updateLeftTime(renqiRedPacketInfo.leftTime);
                                        if (renqiRedPacketInfo.leftTime <= 0) {
                                            packageManager.onCountdownFinished();
                                        }
                                    }
                                } else {
                                    LiveFragment.this.cancelTimers();
                                }
                            }
                        }
                    });
                }
            };
        }
        // The first tick runs at once and then one runs every 1000 ms, so leftTime drops by one
        // per second.
        mCountdownTimer.schedule(mCountdownTask, 0, 1000);

    }

    private void sendLiveCmd(String cmd, String info, boolean notify) {
        LiveCmd cmdInfo = new LiveCmd(1);
        cmdInfo.tipsSubTitle = cmd;
        cmdInfo.tipsTitle = info;
        liveViewModule.getLiveCmdData().setValue(cmdInfo);
        // The same strings are passed in swapped roles: info is the title and cmd is the subtitle,
        // matching tipsTitle and tipsSubTitle above.
        updateAudioLiveState(isAudioLive, true, info, cmd, true);
        updateBottomViewState(false);
    }

    private void handleCountdownChat(BaseChat chat) {
        if (chat != null && chat instanceof ChatCountDownChat) {
            ArrayList<TimerInfo> timerList = ((ChatCountDownChat) chat).getTimerList();
            // Only the first timer in the list is used, and any others are ignored. getTimerList()
            // must not return null.
            if (timerList.size() > 0) {
                TimerInfo info = timerList.get(0);
                // start the timer only once; the handler is told when it runs out
                if (info.countdowntime > 0L && !TextUtils.isEmpty(info.id)
                        && CountdownManager.getInstance().getTimerMap().get(info.id) == null) {
                    if (h5PluginManager != null) {
                        h5PluginManager.startCountdown(info.id, info.totalTime);
                    }
                    // elapsedRealtime is not affected by changes to the wall clock, which suits
                    // the delayed message below. Message 6789 carries the timer id and arrives
                    // countdowntime milliseconds later.
                    info.onceStartTime = SystemClock.elapsedRealtime();
                    CountdownManager.getInstance().getTimerMap().put(info.id, info);
                    Message message = weakHandler.obtainMessage(6789, info.id);
                    weakHandler.sendMessageDelayed(message, info.countdowntime);
                }
            }
        }
    }

    private void showSipingText(Beans.SipingText text) {
        lazySimuViewHolder.attach(subtitleContainer);
        lazySimuViewHolder.showText(text.private_content);
    }

    private void downloadWithRetry(String downloadUrl, int positionInList, String localPath) {
        CommonDownloadInfo commonDownloadInfo = new CommonDownloadInfo(downloadUrl, localPath);
        // The counter is a field shared by every download and is never reset here. It rises before
        // each attempt, so starting from 0 a URL gets attempts at counts 1 to 5, and after the
        // fifth failure it stops without any notice. A later download starts with whatever count
        // is left over.
        downloadRetryCount++;
        MultiDownloadManager.getInstance().download(commonDownloadInfo, new MultiDownloadManager.MultiDownloadListener() {

            @Override
            public void onLoadFailed(String filePath) {
                if (downloadRetryCount < 5) {
                    // Each retry goes through this method again, so it raises the shared counter
                    // again.
                    downloadWithRetry(downloadUrl, positionInList, localPath);
                }
            }

            @Override
            public void onAsyncLoadSuccess(String fp, File file) {
                onDownloadSuccess(positionInList);
            }
        });
    }

    private void handleEmperorExit(ChatEmperorExit exit) {
        if (exit != null) {
            if (emperorWorshipManager != null) {
                emperorWorshipManager.remove(exit.uid);
            }
        }
    }

    private void postMenuState(final boolean needTransAction) {
        ThreadUtils.runOnUiThread(() -> applyMenuState(needTransAction));
    }

    private LiveCameraEffectWidget getCameraEffectWidget() {
        // Returns null when no control listener is attached, so callers must check for it.
        if (controlListener == null) {
            return null;
        }
        return controlListener.getCameraEffectWidget();
    }

    private void postToolState(final boolean needTransAction) {
        ThreadUtils.runOnUiThread(() -> applyToolState(needTransAction));
    }

    private void notifyNoticeVisibility(boolean visible) {
        if (noticeProvider != null) {
            noticeProvider.setVisible(visible);
        }

        if (announcementManager != null) {
            announcementManager.setVisible(visible);
        }
    }

    private void updateAudioLiveState(boolean isAudio, boolean refresh, String title, String subTitle,
                                      boolean notifyListener) {
        // Steps run in order: cover, global audio flag, UI, listener. Any exception, including one
        // from a null cover manager, skips every step after it and is only logged.
        try {
            audioCoverManager.updateCover(isAudio, refresh, title, subTitle, UserUtils.getUserId());
            if (isAudio) {
                audioCoverManager.show();
            }
            AudioLiveStateGetter.getInstance().setAudioLive(isAudio);
            refreshLiveUi(isAudio, false);
            if (notifyListener && onControlListener != null) {
                onControlListener.setRoomTitle(isAudio, title, subTitle);
            }
        } catch (Exception e) {
            LivingLog.error("LiveFragment", e.getLocalizedMessage());
        }
    }

    private TreeMap<String, String> buildArTypeParams() {
        // A TreeMap keeps the keys sorted. The map is empty unless this is an AR stage.
        TreeMap<String, String> params = new TreeMap<>();
        if (isArStage) {
            params.put("ar_type", "stage");
        }
        return params;
    }

    private void requestLiveFuncSwitch() {
        HttpClient.addRequest(new ModelRequest<>(HttpConstant.FEED.LIVE_FUNC_SWITCH,
                new ModelRequestListener<LiveFuncSwitchInfo>() {
                    @Override
                    public void onResponse(LiveFuncSwitchInfo info) {
                        // The flag changes only on a successful response. On failure it keeps its
                        // previous value, which starts as false.
                        recordVideoEnabled = info.record_video;
                    }

                    @Override
                    public void onAsyncResponse(LiveFuncSwitchInfo info) {
                    }

                    @Override
                    public void onFailure(HttpError e, int errno, String msg, LiveFuncSwitchInfo info) {
                    }
                }));
    }

    private void handleCameraSwitched() {
        // The zoom level goes back to 0 whenever the camera changes.
        curZoom = 0;
        updateCameraState(false, false);
        if (isHorizontal) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_camera");
        }
        if (controlListener != null && controlListener.isFrontCamera()) {
            PreferenceManager.setFrontCamera(true);
            if (commonToolsDialog != null) {
                commonToolsDialog.updateStates(liveStopped, isChatTab, audienceCount > 0, true, isHostMuted,
                        isLinking, isCommentSetEnabled(), recordVideoEnabled, isAudioLive, isVirtualLive);
            }
        } else {
            PreferenceManager.setFrontCamera(false);
            if (commonToolsDialog != null) {
                // With the back camera, the fifth flag is always false, whatever isHostMuted
                // holds.
                commonToolsDialog.updateStates(liveStopped, isChatTab, audienceCount > 0, true, false,
                        isLinking, isCommentSetEnabled(), recordVideoEnabled, isAudioLive, isVirtualLive);
            }
        }
    }

    private void focusPendingItem() {
        // itemId is cleared only after showBackpackItem returns, so while the action dialog is
        // showing the id stays pending for a later call. An id that isn't numeric throws inside
        // the try and is never cleared, so every later call tries it again and fails again.
        if (!TextUtils.isEmpty(itemId)) {
            try {
                if (liveActionDialog == null || !liveActionDialog.isShowing()) {
                    showBackpackItem(Long.parseLong(itemId));
                    itemId = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateUserListItem(boolean checked, String uid) {
        if (userListAdapter != null) {
            userListAdapter.updateItem(checked, uid);
        }
    }

    private void initPresetConfig() {
        String[] stringArray = getResources().getStringArray(com.kailintv.xiaotuailiao.R.array.e);
        Map<String, String[]> presets = new LinkedHashMap<>();
        // each entry reads "key|first|second"
        for (String entry : stringArray) {
            // The limit of 3 keeps any further '|' inside the last part, so "a|b|c|d" maps key "a"
            // to ["b", "c|d"]. An entry with fewer than two '|' throws
            // ArrayIndexOutOfBoundsException, which nothing catches here. A repeated key keeps its
            // first position in the LinkedHashMap but takes the later value.
            String[] parts = entry.split("\\|", 3);
            presets.put(parts[0], new String[]{parts[1], parts[2]});
        }
        PreferenceManager.setPresetConfig(JSONUtils.toJson(presets));
    }

    private void setBottomBarVisible(boolean visible) {
        if (rootLayout != null) {
            if (visible) {
                // Cancels any push animation still running before the new one starts.
                rootLayout.clearAnimation();
                rootLayout.startAnimation(bottomPushUpInAnim);
                rootLayout.setVisibility(View.VISIBLE);
            } else {
                // The out animation runs only while the bar is visible on screen. INVISIBLE,
                // rather than GONE, keeps the bar's space in the layout.
                if (rootLayout.isShown()) {
                    rootLayout.clearAnimation();
                    rootLayout.startAnimation(bottomPushUpOutAnim);
                }
                rootLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showEmperorWorship(ChatEmperorWorship emperor) {
        if (emperor == null) {
            return;
        }

        // Nothing is shown when the current user's grade already has the emperor entrance.
        if (!VipMemberManager.getInstance().isEmperorEntrance(UserUtils.getGradeCode())) {
            AuchorBean up = emperor.userInfo;
            if (up != null) {
                // An emperor view is only shown inside a room with a valid live id.
                if (!UserUtilsLite.isValidId(liveId)) {
                    LogManager.getInstance2().i("emperorWorship", "updateEmperorWorship--not need show:" + liveId);
                    return;
                }
                boolean canShowEmperor = true;
                boolean hasChat369 = false;
                if (chat369Manager != null && chat369Manager.getChatView() != null) {
                    hasChat369 = chat369Manager.getChatView().isShown();
                    if (hasChat369) {
                        int activeWeight = 0;
                        if (chat369Manager.getChatView().getCurrentChat() != null) {
                            activeWeight = chat369Manager.getChatView().getCurrentChat().weight;
                        }
                        // a heavier custom chat stays on screen
                        if (activeWeight > 10000) {
                            canShowEmperor = false;
                        }
                    }
                }

                if (canShowEmperor) {
                    // A shown custom chat that is not heavier than 10000 is dismissed to make
                    // room.
                    if (hasChat369) {
                        chat369Manager.getChatView().dismiss();
                    }
                    if (emperorWorshipManager != null) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("emperorUid", up.getUid());
                        params.put("liveId", liveId);
                        EmperorWorshipData data = new EmperorWorshipData(emperor.contentUser, up,
                                emperor.showTime, params);
                        emperorWorshipManager.show(data);
                        LogManager.getInstance2().i("emperorWorship", "updateEmperorWorship--start:" + data);
                    }
                }
            }
        } else {
            LogManager.getInstance2().i("emperorWorship", "updateEmperorWorship--hasEmperorEntrance");
        }
    }

}

package com.bralefen.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.awlight.AwlightLicenseManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.Comment.OpenShareRedPacketListener;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.dialog.LiveVirtualSelectDialog;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.landsidebar.LiveChooseMagiclightSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.utils.ListDataSave;
import com.bralefen.live.utils.LiveUtils;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.redpacket.ui.WorldRedPacketCodeDialog;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveTipsView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.pushsdk.utils.JsonUtil;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.json.JSONObject;

public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler,
        WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener,
        MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener,
        ChooseBuguangView.BuguangListener, ChooseMagiclightView.MagiclightListener,
        SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener,
        FlyItemView.OnFlyItemClickListener, AnimCaptureCallback,
        TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback,
        BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener,
        LargeSubtitleCallback, BaseCameraPreviewFragment,
        LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener,
        LiveHostRankCallback, GestureLayout.onItemClikListener,
        ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack,
        PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener, LiveForbiddenListener {

    private LiveContainerLayout containerLayout;
    private ViewGroup topContainer;
    private LiveTipsView liveTipsView;
    private TextView countdownTextView;
    private LiveBottomView bottomView;

    public H5PluginManager h5PluginManager;
    public ViewGroup subtitleContainer;
    private MultiViewModel multiViewModel;
    private LiveAudioCoverManangerLite audioCoverManager;

    private boolean beautyEnabled;

    private LiveChooseMagiclightSidebar mMagiclightSidebar;
    private DanceEffectTipView danceEffectTipView;
    private int mVideoState;

    private GuardPendantView guardPendantView;
    private LiveMoreMenu liveMoreMenu;
    HorizontalUserListRecyclerView userListView;
    HostFocusView hostFocusView;

    private ViewGroup bottomContainer3;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();

    private Animation bottomPushUpOutAnim;
    private PRoomBackgroundBean pRoomBackground;
    private String backgroundImage;
    private String backgroundMask;
    private PopularityAnimView popularityAnimView;
    GiftGroup giftGroup;
    final Vector<AuchorBean> anchorList;

    private LinearLayout bottomBarLayout;
    private TuhaoEnterView tuhaoEnterView;

    private CustomDialogConfirm confirmDialog;
    private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
    boolean forbiddenSpeech = false;
    private boolean isPkRunning;

    public GradualLayout gradualLayout;
    private boolean isBgHidden;

    private boolean isPaused2 = false;
    boolean isPaused = false;
    private GetPocketWorldRedPKGBean pocketWorldRedPkgBean = null;
    private boolean isFullScreen;
    private boolean cleanMode = false;
    boolean isInRedPacket;
    private boolean isAudioLive = false;
    public boolean isHostMuted = false;

    RelativeLayout rootLayout;

    private PackageManager packageManager;
    public String liveId;
    private LiveVirtualSelectDialog virtualSelectDialog;

    private LiveControlListener controlListener = null;
    public OnControlListener controlCallback;

    private LiveCommonToolEnterView commonToolEnterView;

    public LiveRoomSubscript roomSubscript;

    private WorldGiftMessageView worldGiftMessageView = null;
    WeakHandler handler;

    private boolean isHorizontal = false;
    private LiveUIHideControl uiHideControl;

    private boolean isPendingStop;
    private ChooseMagiclightView.MagiclightListener mMagiclightListener;
    private Dialog dialog;


    /**
     * A true argument switches every camera effect off: aw lighting, particles and the dance
     * effect, and it hides the dance tip. False reapplies the buguang switch and magiclight index
     * saved in preferences. The true branch needs controlListener to be non-null.
     */
    private void setEffectEnabled(boolean enable) {
        if (enable) {
            LiveCameraEffectWidget widget = controlListener.getEffectWidget();
            if (widget != null) {
                // 取消所有特效
                widget.setAwLighting(false, AwlightLicenseManager.getLicense());
                widget.clearParticleWidget();
            }
            releaseDanceEffect();
            if (danceEffectTipView != null) {
                danceEffectTipView.hideTip();
            }
        } else {
            applyBuguangSwitch(PreferenceManagerLite.isBuguangOpen());
            applyMagiclightIndex(PreferenceManagerLite.getMagiclightIndex());
        }
    }

    /**
     * True shows the extra bottom area when the bottom view exists. False leaves it unchanged and
     * queries the unread count of the disturb list instead.
     */
    private void applyBottomExtraState(boolean enable) {
        if (enable) {
            if (bottomView != null) {
                bottomView.setBottomExtraVisible(true);
            }
        } else {
            queryDisturbUnreadCount();
        }
    }

    private void applyBottomExtraStateAlt(boolean enable) {
        if (enable) {
            if (bottomView != null) {
                bottomView.setBottomExtraVisible(true);
            }
        } else {
            queryDisturbUnreadCount();
        }
    }

    private void applyBottomExtraStateTwo(boolean enable) {
        if (enable) {
            if (bottomView != null) {
                bottomView.setBottomExtraVisible(true);
            }
        } else {
            queryDisturbUnreadCount();
        }
    }

    private void applyBottomExtraStateThree(boolean enable) {
        if (enable) {
            if (bottomView != null) {
                bottomView.setBottomExtraVisible(true);
            }
        } else {
            queryDisturbUnreadCount();
        }
    }

    private void showMagiclightPanel(boolean isLandscape) {
        LivingLog.debug("LiveFragment", "PopBeautyDlg:" + "isLandscape:" + isLandscape);
        if (!isLandscape) {
            // The portrait dialog is built once and reused. Later calls only show it again, so the
            // listener and handler set here persist.
            if (dialog == null) {
                dialog = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                dialog.setCanceledOnTouchOutside(true);
                ChooseMagiclightView magiclightView = new ChooseMagiclightView(getActivity());
                mMagiclightListener = this;
                magiclightView.setMagiclightListener(this);
                magiclightView.setHandler(handler);
                dialog.setContentView(magiclightView);
                Window window = dialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // A zero dim amount leaves the content behind the bottom panel at full brightness.
                // The cleared decor padding together with MATCH_PARENT width makes the panel span
                // the whole screen width.
                window.setDimAmount(0.0f);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                // Dismissing the portrait dialog, including by an outside touch, brings back the
                // bottom bar that was hidden when the panel opened.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setBottomBarVisible(true);
                    }
                });
            }
            dialog.show();
        } else {
            // The landscape sidebar is also created lazily and reused. Its magiclight view is not
            // given the handler that the portrait view gets.
            if (mMagiclightSidebar == null) {
                mMagiclightSidebar = new LiveChooseMagiclightSidebar(getActivity());
                ChooseMagiclightView magiclightView = new ChooseMagiclightView(getActivity());
                magiclightView.setMagiclightListener(this);
                mMagiclightSidebar.setContentView(magiclightView);
            }
            mMagiclightSidebar.show(DisplayUtils.getScreenWidth(getActivity()));
        }
        // Only the portrait panel hides the bottom bar. The landscape sidebar leaves it as it is.
        if (!isLandscape) {
            setBottomBarVisible(false);
        }
    }

    private void updateToolEnterMargin(boolean showed) {
        // Margins change only in portrait. In landscape this method does nothing.
        if (!isHorizontal) {
            if (showed) {
                // mVideoState is used as the tool entry's top margin only when it is positive.
                // Otherwise the existing margin stays.
                if (commonToolEnterView != null && mVideoState > 0) {
                    commonToolEnterView.setTopMargin(mVideoState);
                }
                if (liveTipsView != null) {
                    liveTipsView.hideCurrentTip();
                }
            } else {
                if (commonToolEnterView != null) {
                    commonToolEnterView.setTopMargin(commonToolEnterView.getDefaultMargin());
                }
            }
        }
    }

    private void notifyControlStatus() {
        if (controlCallback != null) {
            controlCallback.setStatus(2, false);
        }
    }


    private void showWorldRedCode(String guid, String ts_id) {
        // Any exception from reading the code or showing the dialog is dropped here so that the
        // server lookup below still runs.
        try {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            String code = WorldRedPackageManager.getCode(ts_id, guid);

            LivingLog.debug("xyz-packet", "showWorldRedCode, code:" + code + ", guid:" + guid);
            WorldRedPacketCodeDialog dialog = new WorldRedPacketCodeDialog(getActivity());
            dialog.setCode(code);
            dialog.show();
            WorldRedPackageManager manager = WorldRedPackageManager.getInstance();
            manager.markShown(ts_id);
        } catch (Exception e) {

        }

        // The server request runs whether the local attempt above succeeded or threw, because its
        // exceptions are swallowed. If the packet is not yet grabbed, a second code dialog is
        // built from the ts_id and guid the server returns.
        WorldRedPackageManager manager = WorldRedPackageManager.getInstance();
        manager.requestRedPacketInfo(ts_id, new WorldRedPackageManager.WorldRedpacketInfoCallBack() {
            @Override
            public void onInfoLoaded(WorldRedPacketItemBean worldRedPacketItemBean) {
                LivingLog.debug("xyz-packet", "live-request-info:" + worldRedPacketItemBean);
                if (worldRedPacketItemBean != null) {
                    boolean isGrab = WorldRedPackageManager.getInstance().isGrabbed(worldRedPacketItemBean.ts_id);
                    if (!isGrab) {
                        try {
                            String code = WorldRedPackageManager.getCode(worldRedPacketItemBean.ts_id, worldRedPacketItemBean.guid);

                            LivingLog.debug("xyz-packet", "showWorldRedCode after requestServer, code:" + code + ", guid:" + worldRedPacketItemBean.guid);
                            WorldRedPacketCodeDialog dialog = new WorldRedPacketCodeDialog(getActivity());
                            dialog.setCode(code);
                            WorldRedPackageManager manager = WorldRedPackageManager.getInstance();
                            manager.markShown(worldRedPacketItemBean.ts_id);
                            dialog.show();
                        } catch (Exception e) {

                        }

                    }
                }
            }

            @Override
            public void onFailure(int errno, String worldRedPacketItemBean) {
                LivingLog.debug("xyz-packet", "live-request-info, failed, errno:" + errno + ", msg:" + worldRedPacketItemBean);
            }

        });
    }

    @Override
    public void onGuideDelay() {
        // No guide is scheduled while beauty is enabled.
        if (beautyEnabled) {
            return;
        }
        // The tip is posted through subtitleContainer with a delay of 2000 ms, so it runs on the
        // main thread. subtitleContainer must be non-null when this is called.
        subtitleContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuideTip();
            }
        }, 2000);
    }

    private boolean isCurrentRoom(String roomid) {
        // TextUtils.equals treats two nulls as equal, so a null room id matches when liveId is
        // also null.
        return TextUtils.equals(roomid, this.liveId);
    }


    private void requestScreenshotSwitch() {
        // The record item stays disabled while the request is in flight. It is enabled again on
        // failure and after any response, even one that fails to parse. liveMoreMenu must already
        // exist when this is called.
        liveMoreMenu.setRecordEnabled(false);
        ModelRequest request = new ModelRequest(1, HttpConstant.FEED.SCREENSHOT_SWITCH, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean base) {
                ToastUtils.showToast(getContext(), msg);
                liveMoreMenu.setRecordEnabled(true);
            }

            @Override
            public void onResponse(BaseBean base) {
                try {
                    JSONObject jso = new JSONObject(base.data);
                    int result = JsonUtil.getPropertyInt(jso, "switch");
                    // The server's "switch" value is inverted into isInRedPacket: 0 means true.
                    // The post below sends 1 when isInRedPacket is true and 0 otherwise, so each
                    // call asks the server to flip the current state.
                    isInRedPacket = (result == 0);
                    ToastUtils.showToast(getActivity(), isInRedPacket
                            ? StringUtils.getString(com.kailintv.xiaotuailiao.R.string.screenshot_switch_tip_on)
                            : StringUtils.getString(com.kailintv.xiaotuailiao.R.string.screenshot_switch_tip_off));
                    if (liveMoreMenu != null) {
                        EventAgentWrapper.onEvent(getActivity(), "anchor_screenshot_quit_key");
                        liveMoreMenu.setRecordChecked(isInRedPacket);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                liveMoreMenu.setRecordEnabled(true);
            }

            @Override
            public void onAsyncResponse(BaseBean base) {
            }
        });
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("switch", String.valueOf(isInRedPacket ? 1 : 0));
        HttpClient.addRequest(request);
    }

    private void refreshBottomTask() {
        if (bottomView != null) {
            bottomView.setTaskViewVisible(true);
            bottomView.refreshCoinCount();
        }
    }

    private void sendMessageToRoom(final String msg) {
        // While back press is intercepted, the message is handed to the shared view model's
        // LiveData instead of being sent to the room directly.
        if (isBackPressIntercepted()) {
            multiViewModel.getMessage().setValue(msg);
        } else {
            LiveUtils.sendRoomMessage(msg, liveId);
        }
    }

    private void updateTuhaoEnter(boolean showed) {
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setShowed(showed);
        }
    }

    // Shows again every view that the hide control had hidden.
    private void restoreHiddenViews() {
        // Each hidden flag is cleared whatever the mode. In clean mode the views guarded by
        // !cleanMode stay hidden. Host focus, more, share, close, switch, the bottom container,
        // buff, guard and the tool entry are shown in either mode. hostFocusView is used without a
        // null check, so it must be set by now.
        if (uiHideControl.isHostFocusHidden()) {
            uiHideControl.setHostFocusHidden(false);
            hostFocusView.setVisibility(View.VISIBLE);
        }
        if (uiHideControl.isUserListHidden()) {
            uiHideControl.setUserListHidden(false);
            if (!cleanMode && userListView != null) {
                userListView.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isPopularityHidden()) {
            uiHideControl.setPopularityHidden(false);
            if (!cleanMode && popularityAnimView != null) {
                popularityAnimView.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isExtraViewHidden()) {
            uiHideControl.setExtraViewHidden(false);
        }
        if (uiHideControl.isSubscriptHidden()) {
            uiHideControl.setSubscriptHidden(false);
            if (!cleanMode && roomSubscript != null) {
                roomSubscript.updateVisibility(true);
                roomSubscript.subscriptView.setShown(true);
            }
        }
        if (uiHideControl.isGradualHidden()) {
            uiHideControl.setGradualHidden(false);
            if (!cleanMode && gradualLayout != null) {
                gradualLayout.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isRecordHidden()) {
            uiHideControl.setRecordHidden(false);
            updateRecordButtons(false);
        }
        if (uiHideControl.isLinkHidden()) {
            uiHideControl.setLinkHidden(false);
            // The link button gets !cleanMode, so in clean mode it is updated to hidden while its
            // hidden flag is still cleared.
            updateLinkButton(!cleanMode);
        }
        if (uiHideControl.isTaskHidden()) {
            uiHideControl.setTaskHidden(false);
            if (!cleanMode && bottomView != null) {
                bottomView.setTaskViewVisible(true);
            }
        }
        if (uiHideControl.isAudioLiveHidden()) {
            uiHideControl.setAudioLiveHidden(false);
        }
        if (uiHideControl.isMoreHidden()) {
            uiHideControl.setMoreHidden(false);
            if (bottomView != null) {
                bottomView.setMoreVisible(true);
            }
        }
        if (uiHideControl.isShareHidden()) {
            uiHideControl.setShareHidden(false);
            if (bottomView != null) {
                bottomView.setShareVisible(true);
            }
        }
        if (uiHideControl.isCloseHidden()) {
            uiHideControl.setCloseHidden(false);
            if (bottomView != null) {
                bottomView.setCloseTopVisible(true);
            }
        }
        if (uiHideControl.isSwitchHidden()) {
            uiHideControl.setSwitchHidden(false);
            if (bottomView != null) {
                bottomView.setLiveSwitchVisible(true);
            }
        }
        if (uiHideControl.isMoreMenuHidden()) {
            uiHideControl.setMoreMenuHidden(false);
            if (bottomView != null && !isHorizontal) {
                bottomView.updateMoreMenu(true, false);
            }
        }
        if (uiHideControl.isGiftHidden()) {
            uiHideControl.setGiftHidden(false);
            if (giftGroup != null && !cleanMode) {
                giftGroup.setGiftVisible(true);
            }
        }
        if (uiHideControl.isBottomContainerHidden()) {
            uiHideControl.setBottomContainerHidden(false);
            if (bottomContainer3 != null) {
                bottomContainer3.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isBottomBarHidden()) {
            uiHideControl.setBottomBarHidden(false);
            if (!cleanMode && bottomBarLayout != null) {
                bottomBarLayout.setVisibility(View.VISIBLE);
            }
        }
        if (uiHideControl.isBuffHidden()) {
            uiHideControl.setBuffHidden(false);
            if (buffGiftManager != null) {
                buffGiftManager.setHidden(false);
            }
        }
        if (uiHideControl.isGuardHidden()) {
            uiHideControl.setGuardHidden(false);
            if (guardPendantView != null) {
                guardPendantView.setHidden(false);
            }
        }
        if (uiHideControl.isToolEnterHidden()) {
            uiHideControl.setToolEnterHidden(false);
            if (commonToolEnterView != null) {
                commonToolEnterView.setToolVisible(true);
            }
        }

        // After every view is restored, a pending stop no longer applies.
        isPendingStop = false;
    }

    private void updateH5PluginState(boolean isHost) {
        if (H5PluginManager.isPluginEnabled()) {
            if (h5PluginManager != null) {
                h5PluginManager.setHost(isHost);
            }
        }
    }

    private void enterCleanMode() {
        // cleanMode is set before clearScreen, so the flag is already true while the screen is
        // cleared.
        cleanMode = true;
        clearScreen(false, true);
    }

    private void updateBottomToolState(boolean isMultiPkMode, boolean isPkRunning) {
        if (bottomView != null) {
            if (isHorizontal) {
                // The more menu is shown in portrait and hidden in landscape.
                bottomView.updateMoreMenu(false, false);
            } else {
                bottomView.updateMoreMenu(true, false);
            }
            // When back press is intercepted, the virtual live button ignores both PK flags and
            // depends only on the record-hidden flag.
            if (isBackPressIntercepted()) {
                bottomView.setVirtualLiveButtonVisible(!uiHideControl.isRecordHidden());
            } else {
                bottomView.setVirtualLiveButtonVisible(!isMultiPkMode && !isPkRunning &&
                        !uiHideControl.isRecordHidden());
            }

        }
        // The parameter isPkRunning shadows the field of the same name, so the value passed in is
        // the one used here.
        boolean showed = (!isPkRunning && UserUtils.isCharmLinked() &&
                !uiHideControl.isLinkHidden() && !isHorizontal);
        // Until the more menu exists, the state is kept and applied later.
        if (liveMoreMenu == null) {
            isBgHidden = showed;
        } else {
            updateLinkButton(showed);
        }
    }

    private void applyBottomExtraStateFour(boolean enable) {
        if (enable) {
            if (bottomView != null) {
                bottomView.setBottomExtraVisible(true);
            }
        } else {
            queryDisturbUnreadCount();
        }
    }

    private void openVirtualSelectDialog() {
        if (virtualSelectDialog == null) {
            // The show call below requires virtualSelectDialog to be non-null once this call
            // returns.
            showVirtualSelectDialog();
        }
        // The current virtual role is preselected only while the host is muted.
        if (isHostMuted) {
            virtualSelectDialog.setSelectedRole(VirtualLiveRoleManager.getCurrentRole());
        }
        virtualSelectDialog.show();
    }

    private void dispatchAnchorGuide(String anchorId) {
        if (!PreferenceManager.isNewAnchorGuideOn()) {
            return;
        }

        String newAnchorStrs = PreferenceManager.getNewAnchorGuide();
        Map<String, String[]> newAnchorMap = JSONUtils.fromJson(newAnchorStrs, new TypeToken<Map<String,
                String[]>>(){}.getType());

        // An empty stored map means no guide is left to show.
        if (newAnchorMap.isEmpty()) {
            return;
        }

        // The saved guide map goes from anchor id to a String[] whose index 1 holds the guide
        // text, so each entry needs at least two elements. The entry is removed and the map
        // written back, so each anchor's guide is posted once.
        if (newAnchorMap.containsKey(anchorId)) {
            String[] boolAndGuide = newAnchorMap.get(anchorId);
            String guideStr = boolAndGuide[1];
            BaseChat chat = new ChatNewAnchorGuide();
            chat.text = guideStr;
            chat.type = 196;
            EventBusManager.getInstance().getBus().post(chat);

            newAnchorMap.remove(anchorId);
            PreferenceManager.setNewAnchorGuide(JSONUtils.toJson(newAnchorMap));
        }
    }

    private void showRedPacketShare(RenqiRedPacketInfo redPacketInfo) {
        if (packageManager != null) {
            packageManager.showShareRedPacket(redPacketInfo, new OpenShareRedPacketListener() {
                @Override
                public void onShareSuccess(String s) {
                    // A successful share cancels the pending handler message 256. A cancelled
                    // share leaves it queued.
                    handler.removeMessages(256);
                }

                @Override
                public void onShareCancel(String s) {

                }
            });
        }
    }

    private void onImagePicked(String photo) {
        LivingLog.info("jdoe", "onActivityResult imagePath:" + photo);
        addLocalSticker(photo);
    }

    private void sendGiftThanks(String liveid, ChatGift chatGift, int period) {
        String receiveId = "";
        String content = "";
        if (chatGift != null) {
            if (chatGift.mAuthorBean != null) {
                receiveId = chatGift.mAuthorBean.getUid();
            }
            if (period == 0) {
                String giftName = "";
                if (chatGift.mGiftBean != null) {
                    giftName = chatGift.mGiftBean.giftname;
                }
                content = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.gift_thanks_content, giftName);
            } else {
                // The thanks text gives the gift's time span as 10 + period * 15 seconds: period 1
                // gives 25 s and period 3 gives 55 s. From 60 s upward it is shown in whole
                // minutes by integer division, so period 4 (70 s) shows as 1 minute and period 8
                // (130 s) as 2 minutes.
                int all = 10 + period * 15;
                String sec = "";
                if ((all < 60)) {
                    sec = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.duration_seconds, all);
                } else {
                    int minute = all / 60;
                    sec = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.duration_minutes, minute);
                }
                content = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.gift_thanks_period, sec);
            }
        }
        // A null chatGift leaves receiveId empty, so the request is never sent with empty content.
        // A gift without an author bean is dropped the same way.
        if (TextUtils.isEmpty(liveid) || TextUtils.isEmpty(receiveId)) {
            return;
        }
        // Every result of the thanks request is ignored. A failure shows nothing to the host.
        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean base) {
            }

            @Override
            public void onResponse(BaseBean base) {
            }

            @Override
            public void onAsyncResponse(BaseBean base) {
            }
        };
        ModelRequest request = new ModelRequest(1, HttpConstant.WALLET.SEND_THANKS,
                listener);
        request.addPostParameter("roomid", liveid);
        request.addPostParameter("content", content);
        request.addPostParameter("receiver", receiveId);
        HttpClient.addRequest(request);
    }

    private void requestRoomBackground() {
        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean base) {
                ToastUtils.showToast(getActivity(), msg);
                List<PRoomBackgroundBean> list = ListDataSave.getBackgroundList(getActivity());

                // On failure the first locally cached background is used, so that list must not be
                // empty here. The audio live state is then refreshed with its image.
                pRoomBackground = list.get(0);
                backgroundImage = pRoomBackground.getImage();
                updateAudioLiveState(isAudioLive, true, backgroundMask, backgroundImage, true);
            }

            @Override
            public void onAsyncResponse(BaseBean base) {
            }

            @Override
            public void onResponse(BaseBean base) {
                // The selected background is cached only after the server accepts it. It is the
                // fallback used by the failure path above.
                if (pRoomBackground != null) {
                    ListDataSave.saveBackground(getActivity(), pRoomBackground);
                }
            }
        };
        // pRoomBackground must be set before this call, because its id is read without a null
        // check.
        LiveUtils.updateRoomBackground(liveId, pRoomBackground.getId(), listener);
    }

}

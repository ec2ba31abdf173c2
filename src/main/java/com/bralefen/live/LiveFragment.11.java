package com.bralefen.live;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.engine.logfile.LogManager;
import com.bralefen.awlight.AwlightLicenseManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.cac.CacManager;
import com.bralefen.detail.Comment.IncomeView;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.ActiveNoticeView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.areacontroller.AreaControllerDialog;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.landsidebar.LiveAreaControllerSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.livetools.LiveCommonToolsDialogForAudioMode;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.push.PushLiveForbiddenBean;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveTipsView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.audience.AudienceList;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

/**
 * Live-room fragment that implements many view and manager callbacks and mostly forwards them to
 * helper objects, null-checking each optional helper before use so a callback arriving before
 * setup, or after teardown, does nothing.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener, ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener, LiveForbiddenListener {
    View rootView;
    private TextView hintTextView;
    private DanceEffectTipView danceEffectTipView;
    private WorldRedPacketItemBean worldRedPacketItem;
    private AreaControllerDialog areaControllerDialog;
    private LiveAreaControllerSidebar areaControllerSidebar;
    private boolean isPrepared;
    private GuardManager guardManager;
    public H5PluginManager h5PluginManager;
    private String pendingText;
    private TimerTask delayTask;
    private Dialog tipDialog;
    private String pendingExtra;
    RelativeLayout prepareLayout;
    public IncomeView incomeView;
    private int layoutMode;
    ViewGroup contentContainer;
    private RenderTextureView renderTextureView;
    private ViewGroup bottomContainer;
    private LargeSubtitleManager largeSubtitleManager;
    public ActiveNoticeView activeNoticeView;
    private LiveContainerLayout liveContainerLayout;
    private LiveAudienceManager audienceManager;
    private PRoomBackgroundBean pRoomBackground;
    RelativeLayout topLayout;
    private ViewGroup rootContainer;
    Button firstActionButton;
    private ILiveFaceu faceuManager;
    private LinkPkGetPkInfoBean linkPkInfo;
    Button actionButton;
    Button centerButton;
    private LiveCommonToolsDialog commonToolsDialog;
    EditInputView editInputView;
    private StickerViewV2 stickerView;
    public VoteSurface voteSurface;
    UserListAdapter userListAdapter;
    private PopularityAnimView popularityAnimView;
    private LiveAudioCoverManangerLite audioCoverManager;
    HostFocusView hostFocusView;
    private boolean hasStarted;
    private LiveTipsView liveTipsView;
    private boolean hasStopped;
    private ChatManager chatManager;
    private LivingRoomRequestManager livingRoomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    public boolean isPaused = false;
    boolean isInitialized = false;
    private boolean isHorizontal = false;
    private Set<String> shownIds = new HashSet<>();
    private GetPocketWorldRedPKGBean pocketWorldRedPacket = null;
    private HashMap<String, Boolean> stateMap = new HashMap<>();
    private boolean cleanMode = false;
    private String lastTitle = "";
    private String lastContent = "";
    private String lastImage = "";
    private boolean commentVisible = true;
    private boolean isAudioLive = false;
    public boolean isHostMuted = false;
    private boolean isBackgroundChanged = false;
    public final String anchorId;
    public boolean isArStage;
    public String liveId;
    WeakHandler handler;
    TimerTask timerTask;
    private AtmosphereDragLayout atmosphereDragLayout;
    private int toolsBadgeCount;
    private boolean isChatVisible;
    private boolean isReconnecting;
    String inputDraft;
    private TextView statusTextView;
    private boolean isFirstEnter;
    private boolean isMiniCardShown;
    private boolean isTipsBlocked;
    private boolean isCountdownShown;
    private GuardPendantView.GuardOnClickListener guardOnClickListener;
    private long lastClickTime;
    private boolean isAutoScroll;
    private AtomicBoolean screenShotPending;
    boolean isSwitchingRoom;
    private boolean finishing;
    private PLiveChooseBackgroundsDialog backgroundsDialog;
    float beautyValue;
    public OnControlListener onControlListener;
    boolean isPkMode;
    private boolean isHidingAll;
    private LiveUIHideControl uiHideControl;
    private boolean mIsLinkMode;

    public void hideAtmosphereDragLayout() {
        // The drag layout is reset only when it is null-safe and currently shown; a hidden layout
        // keeps its state untouched.
        LinearLayout j1 = this.atmosphereDragLayout;
        if (j1 != null && j1.isShown()) {
            this.atmosphereDragLayout.reset();
            this.atmosphereDragLayout.setVisibility(View.GONE);
        }
    }

    public void updateRecordState(boolean isRecord) {
        LivingLog.debug("LiveFragment", "updateRecordState isRecord=" + isRecord + " isClear=" + cleanMode);
        // isSwitchingRoom is set to the inverse of isRecord, and showBottomBar reads it, so after
        // a call with false the bottom bar stays hidden until a later call with true.
        isSwitchingRoom = !isRecord;
        isHidingAll = isRecord;
        if (isRecord) {
            // The stored clean-mode flag is forced to true only for the clearScreen call and then
            // restored, so starting a recording never changes the user's own clean-mode setting;
            // the old value is passed as the second argument.
            boolean isClear = cleanMode;
            cleanMode = true;
            clearScreen(false, isClear);
            cleanMode = isClear;
            // 处理按钮互动消失
            hostFocusView.setVisibility(View.INVISIBLE);
            if (firstActionButton != null) {
                firstActionButton.setVisibility(View.INVISIBLE);
            }
            if (actionButton != null) {
                actionButton.setVisibility(View.INVISIBLE);
            }
            if (centerButton != null) {
                centerButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // Both paths restore the screen; clean mode additionally needs releaseCleanMode after
            // it.
            if (cleanMode) {
                restoreScreen();
                releaseCleanMode();
            } else {
                restoreScreen();
            }
            // The host focus view comes back only if the UI hide control is not hiding the UI, so
            // a user-hidden layout stays hidden after recording ends.
            if (!uiHideControl.isHidden()) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void resetPreviewViews() {
        // Hides the prepare layout and every container view, then reloads the stickers for the
        // current liveId.
        if (prepareLayout != null) {
            prepareLayout.setVisibility(View.GONE);
        }
        if (liveContainerLayout != null) {
            liveContainerLayout.hideAll();
        }
        if (stickerView != null) {
            stickerView.loadStickers(liveId);
        }
    }

    public void hideMenuAndBottomView() {
        setMenuShown(false);
        updateBottomViewState(false);
    }

    public void updateGuardStatus(int action, boolean isInRoom) {
        if (guardManager != null) {
            guardManager.updateGuardStatus(action, isInRoom);
        }
    }

    @Override
    public void onLiveForbidden(PushLiveForbiddenBean pushLiveForbiddenBean) {
        // A null push is ignored, so no state changes and the room is not left.
        if (pushLiveForbiddenBean == null) {
            return;
        }

        mIsLinkMode = true;

        // The listener is told about the ban, with code -1, before close() leaves the chat room
        // and clears the views.
        if (controlListener != null) {
            controlListener.onForbidden(-1, pushLiveForbiddenBean);
        }
        close();

        if (liveTipsView != null) {
            liveTipsView.hideCurrentTip();
        }

    }

    @Override
    public void onMenuFaceu() {
        sendMenuAction("adorable");
        showFaceuDialog(isHorizontal);
        if (isHorizontal) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_faceu");
        }
    }

    @Override
    public void clickLinkBtn() {
        // The button is forwarded only when the H5 side has registered "linkNativeBtn"; otherwise
        // the click is just logged. The payload always marks this side as author, with result code
        // 0.
        if (h5PluginManager != null && h5PluginManager.hasRegistered("linkNativeBtn")) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", UserUtilsLite.getUid());
                jsonObject.put("liveId", liveId);
                jsonObject.put("isAuthor", true);
                h5PluginManager.callJs("linkNativeBtn", JSBridgeUtil.buildResult(0, "", jsonObject));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogManager.getInstance().info("LiveFragment", "clickLinkBtn \u6ca1\u6709\u6ce8\u518cH5\uff1aLINKNATIVEBTN");
        }
    }

    public void updateVirtualFight(ChatGift gift, int action, boolean isInRoom) {
        // Nothing happens without a guard manager, not even the guard-status update.
        if (guardManager != null) {
            updateGuardStatus(action, isInRoom);
            // Action 1 shows the live plugin pendant, action 2 shows the pre-plugin pendant if
            // there is one, and any other action only updates the guard status.
            if (action != 1) {
                if (action == 2) {
                    VirtualPKInfo.Plugin prePlugin = gift.mGiftBean.relativeInfo.virtualFight.prePlugin;
                    if (prePlugin != null) {
                        guardManager.showPendant(true, prePlugin, UserUtilsLite.getUid(), false, guardOnClickListener);
                    }
                }
            } else {
                // PK progress is reset with null before the action-1 pendant is shown.
                updatePkProgress(null);
                guardManager.showPendant(true, gift.mGiftBean.relativeInfo.virtualFight.plugin, UserUtilsLite.getUid(), true, guardOnClickListener);
                // The result message is shown only when the sender matches the current user by uid
                // or by display uid.
                if (TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUid())
                        || TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid,
                        UserUtilsLite.getDisplayUid())) {
                    guardManager.showResultMessage(gift.mGiftBean.relativeInfo.virtualFight.resultMsg);
                }
            }
        }
    }

    @Override
    public void onMenuRefreshPlayer() {
        refreshPlayerVisibility();
    }

    @Override
    public void onBuguangSwitch(boolean isOn) {
        // When the remote status is off the switch is ignored entirely, so not even the preference
        // is saved.
        if (!PreferenceManagerLite.isRomoteBuguangStatus()) {
            return;
        }
        // The choice is saved before the effect widget is checked, so it persists even when no
        // widget exists yet.
        PreferenceManagerLite.setLastBuguangSwitch(isOn);
        if (controlListener != null && controlListener.getEffectWidget() != null) {
            controlListener.getEffectWidget().setBuguangEnabled(isOn, AwlightLicenseManager.isLicenseValid());
            // Turning the effect on re-applies the current beautyValue to the widget.
            if (isOn) {
                controlListener.getEffectWidget().updateBeauty(beautyValue);
            }
        }
    }

    @Override
    public void onMuteStateChanged(boolean isMute, boolean showTips) {
        commentVisible = isMute;
        // The tools dialog is updated in every mode; the audio cover reacts only in audio live.
        if (commonToolsDialog != null) {
            commonToolsDialog.updateMuteState(isMute, showTips);
        }
        if (audioCoverManager == null || !isAudioLive) {
            return;
        }
        if (!isMute) {
            audioCoverManager.onUnmuted();
        } else {
            audioCoverManager.onMuted();
        }
    }

    @Override
    public void onMenuLandscapeClick() {
        if (isHorizontal) {}
    }

    public void onScreenShotShare(boolean isAutoShot, String path) {
        // The pending flag is cleared on entry, before the capture runs.
        screenShotPending.set(false);
        if (controlListener != null) {
            controlListener.prepareScreenShot();
        }
        // QR-code info for this live and user is set before the capture so the shared image can
        // carry it.
        QRCodeUtil.getInstance().setQRCodeInfo(new QRCodeUtil.QRCodeInfo(liveId, UserUtilsLite.getUid(),
                UserUtilsLite.getNickname(), UserUtilsLite.getUid(), UserUtilsLite.getAvatar(),
                "\u8bc6\u522b\u4e8c\u7ef4\u7801,\u4e0e\u4e3b\u64ad\u7545\u804a\uff01"));
        captureScreenshot(true, isAutoShot, path);
    }

    public void showCommonToolsDialog(boolean isLandscape) {
        // One dialog is reused while it exists; the audio-mode class is chosen only when a new one
        // is built.
        if (commonToolsDialog == null) {
            if (isAudioLive) {
                commonToolsDialog = new LiveCommonToolsDialogForAudioMode(getActivity(), this);
            } else {
                commonToolsDialog = new LiveCommonToolsDialog(getActivity(), this);
            }
        }
        // Dismissing drops the reference, so the next call builds a fresh dialog and picks its
        // class from the current isAudioLive.
        commonToolsDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                commonToolsDialog = null;
            }
        });
        boolean isFlashSupported = false;
        if (controlListener != null) {
            isFlashSupported = controlListener.isSupportFlash();
        }
        // The paused state is passed only while streaming; before that the dialog always gets
        // false for it.
        if (controlListener != null && controlListener.isStreaming()) {
            commonToolsDialog.updateTools(isChatVisible,
                    isFlashSupported,
                    toolsBadgeCount > 0,
                    true,
                    isPaused,
                    finishing,
                    isCommentSetEnabled(),
                    isPkMode,
                    isAudioLive,
                    isHostMuted);
        } else {
            commonToolsDialog.updateTools(isChatVisible,
                    isFlashSupported,
                    toolsBadgeCount > 0,
                    true,
                    false,
                    finishing,
                    isCommentSetEnabled(),
                    isPkMode,
                    isAudioLive,
                    isHostMuted);
        }
        commonToolsDialog.onTipsChanged(isRestricted());
        commonToolsDialog.setShowLeftTool(isFirstEnter);
        commonToolsDialog.setShowRightTool(isMiniCardShown);
        commonToolsDialog.setShowMiddleTool(isTipsBlocked);
        commonToolsDialog.setShowBottomTool(isCountdownShown);
        commonToolsDialog.setNetworkGood(isAutoScroll);
        commonToolsDialog.updateMuteState(commentVisible, false);
        commonToolsDialog.updateToolsEnabled(isBackPressIntercepted());

        // In AR stage the toggle and big-character tools are disabled.
        if (isArStage) {
            commonToolsDialog.setToggleEnabled(false);
            commonToolsDialog.setBigCharacterEnabled(false);
        }

        // The layout is updated after all the tool state has been set.
        commonToolsDialog.updateLayout(isLandscape);

        // Any tip currently showing is hidden when the tools dialog opens.
        if (liveTipsView != null) {
            liveTipsView.hideCurrentTip();
        }
    }

    @Override
    public void onMenuToolPanel() {
        showToolPanel(isHorizontal);
    }

    @Override
    public void onBackgroundDialogDismiss() {
        // The background is pushed only when one is set and was changed while the dialog was open;
        // the flag is then reset for the next dialog.
        backgroundsDialog = null;
        if (pRoomBackground != null && isBackgroundChanged) {
            updatePRoomBackground();
        }
        isBackgroundChanged = false;
    }

    @Override
    public void onClubInfoClick(AudienceList.ClubInfo clubInfo) {
        if (audienceManager != null) {
            // Audience panels are closed before the fans group opens at index 0.
            audienceManager.dismissAll();
        }
        FansGroupDialogFragment.showFansGroupWithIndex(getActivity(), clubInfo.anchor_uid, 0);
    }

    @Override
    public boolean isRestricted() {
        // Restricted when either the control listener is active or back presses are being
        // intercepted.
        return isControlListenerActive() || isBackPressIntercepted();
    }

    @Override
    public void onLargeSubtitleClose() {
        setLargeSubtitleShown(false, false);
        resetLargeSubtitle();
    }

    @Override
    public void showTips() {
        if (liveTipsView != null) {
            liveTipsView.requestShowTip();
        }
    }

    public void sendComment(final String content, int amount) {
        // Without a liveId nothing is sent, and no stats event is logged either.
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        EquipmentsBean equipments;
        hashMap.put("scene", "living");
        // "ifwear" is true only when the whole equipment chain exists and the chat-bubble id is
        // non-empty; then the id is sent with it.
        if ((equipments = UserUtils.getEquipments()) != null && equipments.activity != null && equipments.activity.chatbg != null && !TextUtils.isEmpty(equipments.activity.chatbg.id)) {
            hashMap.put("ifwear", "true");
            hashMap.put("speechbubbleid", equipments.activity.chatbg.id);
        } else {
            hashMap.put("ifwear", "false");
        }
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_ChatMessage", hashMap);
        ModelRequestListener<BaseBean> iRequestListener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }

            @Override
            public void onResponse(BaseBean baseBean) {
            }

            @Override
            public void onFailure(HttpError httpError, int errorNo, String msg, BaseBean baseBean) {
                // Code 1189 starts CacManager and returns with no toast; every other code, listed
                // or not, falls through to the generic toast below, which uses the server message
                // or a fallback string.
                switch (errorNo) {
                    case 1189:
                        new CacManager().start();
                        return;
                    case 1638:
                        UserUtils.setFlyFreeNum(0);
                        ToastUtils.showToast(getActivity(), msg);
                        break;
                    case 1606:
                        // A logged-in user gets push set up again and rejoins this room's chat; a
                        // logged-out user goes to login.
                        if (UserUtilsLite.isLogin()) {
                            PushInitManager.getInstance().initPush();
                            ChatRoomPushReceiver.getReceiver(liveId).joinRoom(buildArParams());
                        } else {
                            ActivityJumpUtils.jumpLoginActivity(getActivity());
                        }
                        break;
                    case 1200:
                        CustomDialogNew cdn = new CustomDialogNew(getContext());
                        cdn.setTitle(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bind_mobile_dialog_title));
                        cdn.setContent(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bind_mobile_dialog_message));
                        cdn.setConfirmText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bind_mobile_dialog_confirm));
                        cdn.setDismissListener(new CustomDialogNew.DismissListener() {

                            @Override
                            public void onCLickOk() {
                                ActivityJumpUtils.gotoBindMobile(getContext());
                            }

                            @Override
                            public void onClickCancel() {
                            }

                            @Override
                            public void Trigger(Object obj) {
                            }
                        });
                        cdn.show();
                        // With the bind-phone prompt up, the unsent text goes back into the draft
                        // and the input is closed.
                        editInputView.setDraftText(content);
                        editInputView.dismissInput();
                        break;
                }

                ToastUtils.showToast(getActivity(), TextUtils.isEmpty(msg) ? StringUtils.getString(com.kailintv.xiaotuailiao.R.string.comment_send_failed) : msg);
            }
        };
        HttpRequest httpRequest = new ModelRequest<BaseBean>(1, HttpConstant.FEED.COMMENT_SEND, iRequestListener);
        httpRequest.addPostParameter("liveid", String.valueOf(liveId));
        // Y or N tells the server whether a mobile number is bound.
        httpRequest.addPostParameter("isbind", UserUtils.isMobileBound() ? "Y" : "N");
        try {
            httpRequest.addPostParameter("content", content);
        } catch (Throwable e) {
        }

        // A pending question is sent as "ext" under "atPeople" and cleared only after that JSON is
        // built; if building it throws, the question stays in place.
        if (editInputView != null && !TextUtils.isEmpty(editInputView.getQuestion())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", editInputView.getQuestion());
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("atPeople", jsonObject);
                httpRequest.addPostParameter("ext", jsonObject2.toString());
                editInputView.clearQuestion();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        HttpClient.addRequest(httpRequest);
    }

    public void showAudienceProfile(@NonNull AuchorBean auchorBean, String feedId) {
        // The event source is set before the profile opens, and the audience panels are closed
        // after it.
        MiniCardEvent.INSTANCE.setEventSource("\u89c2\u4f17\u5217\u8868");
        showUserProfile(auchorBean.uid, auchorBean.display_uid, auchorBean.getVerifiedName(), feedId, auchorBean, false);
        if (audienceManager != null) {
            audienceManager.dismissAll();
        }
    }

    @Override
    public void showBottomBar() {
        // In landscape the bottom bar is never shown here; in portrait it is held back while
        // isSwitchingRoom is set.
        if (isHorizontal) {
            return;
        }
        if (!isSwitchingRoom) {
            setBottomBarVisible(true);
        }
    }

    @Override
    public void close() {
        // The vote surface is hidden before it is released.
        if (voteSurface != null) {
            voteSurface.setVisibility(View.GONE);
            voteSurface.release();
        }
        // Leaves the push chat room keyed by liveId, then clears the user list and the stickers.
        ChatRoomPushReceiver.getReceiver(String.valueOf(liveId)).leaveRoom();
        if (userListAdapter != null) {
            userListAdapter.clear();
        }
        if (stickerView != null) {
            stickerView.clearStickers();
        }
    }

    public boolean isAudioMode() {
        return isAudioLive;
    }

    @Override
    public void do3DGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
        if (faceuManager != null) {
            faceuManager.do3DGift(renderGiftInfo, callback, captureCallback);
        }
    }

    @Override
    public void doFaceUGift(GiftEffectModel giftEffectModel, EffectAnimCallback callback, AnimCaptureCallback captureCallback, int renderType) {
        if (faceuManager != null) {
            faceuManager.doFaceUGift(giftEffectModel, callback, captureCallback, renderType);
        }
    }

    @Override
    public void doVirtualGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
        if (faceuManager != null) {
            faceuManager.doVirtualGift(renderGiftInfo, callback, captureCallback);
        }
    }

    @Override
    public void doVirtualPK(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
        if (faceuManager != null) {
            faceuManager.doVirtualPK(renderGiftInfo, callback, captureCallback);
        }
    }

    @Override
    public void onMenuMusicEffect() {
        showMusicEffectDialog(isHorizontal);
    }

    @Override
    public void onMenuAreaControl() {
        LivingLog.debug("LiveFragment", "onMenuAreaControl:isLandscape:" + isHorizontal);
        if (isHorizontal) {
            // Landscape uses a sidebar that is created once and shown only if not already showing;
            // portrait uses a dialog that is created once and shown on every call.
            if (areaControllerSidebar == null) {
                areaControllerSidebar = new LiveAreaControllerSidebar(getActivity());
            }
            if (!areaControllerSidebar.isShowing()) {
                areaControllerSidebar.showSidebar();
            }
        } else {
            if (areaControllerDialog == null) {
                areaControllerDialog = new AreaControllerDialog(getActivity());
            }
            areaControllerDialog.showDialog();
        }
    }

    @Override
    public void onMsgDeserialized(MsgSerialization.MsgSerializationMsgInfo msgInfo) {
        // chatManager must be set before any deserialized message arrives.
        chatManager.addMessage(msgInfo.message);
    }

}

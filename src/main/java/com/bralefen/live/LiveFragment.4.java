package com.bralefen.live;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.ChatContributeRankInfo;
import com.bralefen.bean.chat.ChatContributeTopInfo;
import com.bralefen.bean.chat.ChatProgramNotice;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.Comment.OpenShareRedPacketListener;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audience.rank.ContributeRankView;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.hd.danceeffect.ChooseDanceEffectCallback;
import com.bralefen.live.hd.danceeffect.LiveDanceEffectDialog;
import com.bralefen.live.landsidebar.LiveDanceEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.pannel.program.ProgramManager;
import com.bralefen.live.view.sticker.v2.ProgramTimerManager;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewLiveActionDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.pk.dialog.PreviewAudioDialog;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.resources.utils.Resource;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.view.IndicatorLayout;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.List;
import java.util.Vector;
import org.json.JSONObject;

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

    private DanceEffectTipView danceEffectTipView;
    private LiveDanceEffectDialog danceEffectDialog;
    private LiveDanceEffectSidebar danceEffectSidebar;
    private LiveBottomView bottomView;
    public LiveRoomSubscript roomSubscript;
    CustomDialog customDialog;
    private NewLiveActionDialog newLiveActionDialog;
    private Dialog dialog2;
    private boolean linkVisible;
    private GuardManager guardManager;
    public H5PluginManager h5PluginManager;
    private Dialog dialog3;
    private PreviewAudioDialog previewAudioDialog;
    public ViewGroup subtitleContainer;
    HostBackpackView hostBackpackView;
    public PLiveChooseBackgroundListener backgroundListener;
    private LiveMoreMenu liveMoreMenu;
    private Dialog programDialog;
    private PRoomBackgroundBean pRoomBackground;
    private LiveCommonToolEnterView commonToolEnterView;
    private ViewGroup roomNoticeLayout;
    private RecorderGroup recorderGroup;
    Button centerButton;
    private StickerViewV2 stickerView;
    HorizontalUserListRecyclerView userListView;
    private GuardPendantView guardPendantView;
    private PopularityAnimView popularityAnimView;
    private RenqiRedPacketInfo renqiRedPacketInfo;
    PopupWindow popupWindow3;
    GiftGroup giftGroup;
    HostFocusView hostFocusView;
    private FlyManager flyManager;
    private PackageManager packageManager;
    public GradualLayout gradualLayout;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    private boolean isHorizontal = false;
    private boolean cleanMode = false;
    private boolean isAudioLive = false;
    public final String anchorId;
    public String liveId;
    WeakHandler handler;
    private boolean isFinish;
    /**
     * Audience shown in the user list. Additions through addAudience cap it at 200 entries and
     * skip entries already present.
     */
    final Vector<AuchorBean> anchorList;
    private ListComparator listComparator;
    private boolean isBgHidden;
    private LinearLayout bottomBarLayout;
    private LinearLayout liveTimeLayout;
    private final ChooseDanceEffectCallback danceEffectCallback;
    /**
     * Last gift value for the cached gift day. Within one day it only increases.
     */
    long lastGiftTime;
    private PLiveChooseBackgroundsDialog backgroundsDialog;
    private boolean isHidingAll;
    private boolean isPreviewMode;
    private LiveUIHideControl uiHideControl;
    private LiveDisableFeatures disableFeatures;

    private void showOnlineAlert(ChatContributeRankInfo info) {
        Activity context;
        if ((context = getActivity()) == null || context.isFinishing()) {
            return;
        }
        // Marked as shown before anything is displayed, so the hint appears at most once even if
        // inflation or showing fails later.
        PreferenceManager.setOnlineAlertShown();
        IndicatorLayout contentView = (IndicatorLayout) context.getLayoutInflater().inflate(com.qihoo.qchatkit.R.layout.live_popup_tips, null, false);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow3 = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is what lets setOutsideTouchable dismiss the popup on older
        // Android releases. Without it, taps outside are not delivered as dismissals.
        popupWindow3.setBackgroundDrawable(new BitmapDrawable());
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.update();
        ((TextView) contentView.findViewById(com.qihoo.qchatkit.R.id.textview)).setText(info.onlineAlertMsg);
        contentView.setIndicatorOrientation(1);
        contentView.setIndicatorGravity(2);
        contentView.setIndicatorOffset(DisplayUtils.dip2px(20.0F));
        contentView.refreshIndicator();
        // The popup content has not been laid out yet. Measuring with unspecified specs gives the
        // wrap-content width that the x offset below depends on.
        contentView.measure(0, 0);
        int[] location = new int[2];
        popularityAnimView.getLocationInWindow(location);
        // Right-aligns the popup at 90% of the anchor's width, 2dp below it. With the anchor at
        // x=600, width 100 and popup width 300, x = 600 - 300 + 90 = 390, so the popup's right
        // edge lands at 690.
        popupWindow3.showAtLocation(popularityAnimView,
                Gravity.NO_GRAVITY,
                location[0] - contentView.getMeasuredWidth() + popularityAnimView.getWidth() * 9 / 10,
                location[1] + popularityAnimView.getMeasuredHeight() + DisplayUtils.dip2px(2.0F));
        // Auto-dismisses the hint after 30 s if the user has not tapped outside it.
        handler.postDelayed(() -> dismissTipsPopup(), 30000L);
    }

    private void refreshOrientation() {
        onOrientationChanged(isHorizontal);
    }

    /**
     * The dialog is created once, with the background known at that time. Later calls reuse it and
     * pass no newer background. Without a live id nothing is shown.
     */
    private void showBackgroundsDialog() {
        if (backgroundListener == null) {
            backgroundListener = this;
        }
        if (liveId == null) {
            return;
        }
        if (backgroundsDialog == null) {
            backgroundsDialog = PLiveChooseBackgroundsDialog.Companion.newInstance(getActivity(), liveId,
                    backgroundListener, pRoomBackground);
        }
        backgroundsDialog.show();
    }

    /**
     * Status 1 opens the packet directly, 2 and 20 go through the share flow, and any other status
     * does nothing. The callbacks compare tsId with the current packet because it may have been
     * replaced or cleared while the request was in flight.
     */
    private void onRedPacketClick() {
        if (renqiRedPacketInfo == null) {
            return;
        }
        if (!isFeedValid(renqiRedPacketInfo.feedId)) {
            return;
        }
        if (renqiRedPacketInfo.status == 1) {
            openRedPacket(renqiRedPacketInfo);
        } else if (renqiRedPacketInfo.status == 2 ||
                renqiRedPacketInfo.status == 20) {
            EventAgentWrapper.onClickEvent(getActivity(), "LiveFragment", "share_redpacket");
            packageManager.openShareRedPacket(renqiRedPacketInfo,
                    UserUtilsLite.getUserId(), liveId, new OpenShareRedPacketListener() {
                        @Override
                        public void onRedPacketRemoved(String tsId) {
                            if (renqiRedPacketInfo != null && TextUtils.equals(tsId, renqiRedPacketInfo.tsId)) {
                                if (roomSubscript != null && roomSubscript.subscriptView != null) {
                                    roomSubscript.subscriptView.removeRedPacket();
                                }
                                renqiRedPacketInfo = null;
                            }
                        }

                        @Override
                        public void onOpenSuccess(String tsId) {
                            if (renqiRedPacketInfo != null && TextUtils.equals(renqiRedPacketInfo.tsId, tsId)) {
                                // Moving to 20 sends a later tap on the same packet down the share
                                // branch again instead of reopening it.
                                renqiRedPacketInfo.status = 20;
                                if (roomSubscript != null && roomSubscript.subscriptView != null)
                                    roomSubscript.subscriptView.updateRedPacketStatus(renqiRedPacketInfo.status);
                            }
                            LivingLog.log("dev_user", "redpacket---openSuccessful");
                        }
                    });
        }
    }

    private void resetCommentSet(boolean showToast) {
        commentSetHelper.reset();
    }

    /**
     * Keeps the newest gift value per day. A day later than the cached day replaces lastGiftTime
     * even with a smaller value. The same day only lets the value grow, and an earlier day is
     * ignored. For example, with cacheDay 5, (6, 3) sets 3, then (6, 2) is ignored and (6, 4) sets
     * 4.
     */
    private void syncGiftDay(long today, long lastDay) {
        if (today > GiftConstant.cacheDay) {
            GiftConstant.cacheDay = today;
            LogManager.getInstance2().d("gift day = today:" + today + " - cacheday:" + GiftConstant.cacheDay);
            lastGiftTime = lastDay;
            hostFocusView.setTipText("" + lastGiftTime);
            return;
        }
        if (today == GiftConstant.cacheDay && lastDay >= this.lastGiftTime) {
            lastGiftTime = lastDay;
            hostFocusView.setTipText("" + lastGiftTime);
        }
    }

    /**
     * Only keys present in data are applied, and absent keys leave the previous setting untouched.
     * A null object changes nothing.
     */
    private void applyDisableFeatures(JSONObject data) {
        if (data == null) {
            return;
        }
        LogManager.getInstance2().i("dy_layout", "live disableFeature liveid=" + liveId
                + ", clear=" + cleanMode + ", record=" + isHidingAll + ", data=" + data);
        if (data.has("bigFont")) {
            disableFeatures.setBigFontDisabled(data.optBoolean("bigFont"));
            if (disableFeatures.isBigFontDisabled()) {
                clearLargeSubtitle();
            }
        }
        if (data.has("clean")) {
            disableFeatures.setCleanDisabled(data.optBoolean("clean"));
            // Turning clean mode off is forced only when clean mode is on and the screen is not in
            // the hide-all state. Otherwise that state would be undone here.
            if (disableFeatures.isCleanDisabled() && cleanMode && !isHidingAll) {
                restoreScreen();
            }
        }
        if (data.has("record")) {
            disableFeatures.setRecordDisabled(data.optBoolean("record"));
            if (recorderGroup != null && disableFeatures.isRecordDisabled()) {
                recorderGroup.hideRecorder();
            }
        }

        if (data.has("audioLiving")) {
            disableFeatures.setAudioLivingDisabled(data.optBoolean("audioLiving"));
        }
    }

    /**
     * Code 2 declines the order. No listener is passed, so the result of the request is not
     * reported.
     */
    private void cancelProgramOrder(ChatProgramNotice message, View view) {
        ProgramManager.getInstance().replyOrder(message.programOrderId, 2, liveId, message.year, null);
        programDialog.dismiss();
        ProgramTimerManager.Companion.getInstance().stop();
    }

    /**
     * Posting to the anchor view defers the popup until after a layout pass, when its window
     * location and width are valid.
     */
    private void scheduleOnlineAlert(ChatContributeRankInfo info) {
        popularityAnimView.post(() -> showOnlineAlert(info));
    }

    /**
     * Applies server-sent hide flags as a partial update: each key present updates its flag and
     * the matching view, and missing keys keep their state. Keys are read verbatim from the JSON.
     */
    private void applyHideViews(JSONObject data) {
        if (data == null) {
            return;
        }
        LogManager.getInstance2().i("dy_layout", "live hideViews, liveid=" + liveId + ", data=" + data);
        if (data.has("anchor")) {
            uiHideControl.setAnchorHidden(data.optBoolean("anchor"));
            if (hostFocusView != null) {
                hostFocusView.setVisibility(uiHideControl.isAnchorHidden() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (data.has("userList")) {
            uiHideControl.setUserListHidden(data.optBoolean("userList"));
            if (userListView != null) {
                // The clean-mode check keeps these overlays hidden while in clean mode even when
                // their flag allows them. INVISIBLE keeps their layout space.
                userListView.setVisibility(!uiHideControl.isUserListHidden() && !cleanMode ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (data.has("userCount")) {
            uiHideControl.setUserCountHidden(data.optBoolean("userCount"));
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(!uiHideControl.isUserCountHidden() && !cleanMode ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (data.has("coin")) {
            uiHideControl.setCoinHidden(data.optBoolean("coin"));
        }
        if (data.has("activity")) {
            uiHideControl.setActivityHidden(data.optBoolean("activity"));
            if (roomSubscript != null) {
                roomSubscript.setSubscriptVisible(!uiHideControl.isActivityHidden() && !cleanMode);
            }
        }
        if (data.has("msgs")) {
            uiHideControl.setMsgsHidden(data.optBoolean("msgs"));
            if (gradualLayout != null) {
                gradualLayout.setVisibility(!uiHideControl.isMsgsHidden() && !cleanMode ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (data.has("recordBtn")) {
            uiHideControl.setRecordBtnHidden(data.optBoolean("recordBtn"));
            updateRecordButtons(uiHideControl.isRecordBtnHidden());
        }
        if (data.has("linkBtn")) {
            uiHideControl.setLinkBtnHidden(data.optBoolean("linkBtn"));
            updateLinkButton(!uiHideControl.isLinkBtnHidden());
        }
        if (data.has("anchorTaskBtn")) {
            uiHideControl.setAnchorTaskBtnHidden(data.optBoolean("anchorTaskBtn"));
            if (bottomView != null) {
                bottomView.setAnchorTaskVisible(!uiHideControl.isAnchorTaskBtnHidden());
            }
        }
        if (data.has("vitualProfileBtn")) {
            uiHideControl.setVirtualProfileBtnHidden(data.optBoolean("vitualProfileBtn"));
        }
        if (data.has("moreBtn")) {
            uiHideControl.setMoreBtnHidden(data.optBoolean("moreBtn"));
            if (bottomView != null) {
                bottomView.setMoreVisible(!uiHideControl.isMoreBtnHidden());
            }
        }
        if (data.has("shareBtn")) {
            uiHideControl.setShareBtnHidden(data.optBoolean("shareBtn"));
            if (bottomView != null) {
                bottomView.setShareVisible(!uiHideControl.isShareBtnHidden());
            }
        }
        if (data.has("closeBtn")) {
            uiHideControl.setCloseBtnHidden(data.optBoolean("closeBtn"));
            if (bottomView != null) {
                bottomView.setCloseVisible(!uiHideControl.isCloseBtnHidden());
            }
        }
        if (data.has("privateMsgBtn")) {
            uiHideControl.setPrivateMsgBtnHidden(data.optBoolean("privateMsgBtn"));
            if (bottomView != null) {
                bottomView.setPrivateMsgVisible(!uiHideControl.isPrivateMsgBtnHidden());
            }
        }
        if (data.has("pkBtn")) {
            uiHideControl.setPkBtnHidden(data.optBoolean("pkBtn"));
            if (bottomView != null) {
                // The PK button is never shown in landscape, whatever the flag says.
                bottomView.setPkVisible(!isHorizontal && !uiHideControl.isPkBtnHidden(), false);
            }
        }
        if (data.has("giftEffect")) {
            uiHideControl.setGiftEffectHidden(data.optBoolean("giftEffect"));
            if (giftGroup != null) {
                giftGroup.setGiftEffectVisible(!uiHideControl.isGiftEffectHidden() && !cleanMode);
            }
        }
        if (data.has("roomNotice")) {
            uiHideControl.setRoomNoticeHidden(data.optBoolean("roomNotice"));
            if (roomNoticeLayout != null) {
                roomNoticeLayout.setVisibility(!uiHideControl.isRoomNoticeHidden() ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (data.has("liveTime")) {
            uiHideControl.setLiveTimeHidden(data.optBoolean("liveTime"));
            if (liveTimeLayout != null) {
                // Unlike the other views, live time uses GONE, so the row gives up its space when
                // hidden.
                liveTimeLayout.setVisibility(uiHideControl.isLiveTimeHidden() ? View.GONE : View.VISIBLE);
            }
        }
        if (data.has("pricebuff")) {
            uiHideControl.setPriceBuffHidden(data.optBoolean("pricebuff"));
            if (buffGiftManager != null) {
                buffGiftManager.setHidden(uiHideControl.isPriceBuffHidden());
            }
        }
        if (data.has("guardPendant")) {
            uiHideControl.setGuardPendantHidden(data.optBoolean("guardPendant"));
            if (guardPendantView != null) {
                guardPendantView.setHidden(uiHideControl.isGuardPendantHidden());
            }
            // Hiding also tells the guard manager to drop its pendant. Showing again does not
            // re-create it here.
            if (uiHideControl.isGuardPendantHidden()) {
                if (guardManager != null) {
                    guardManager.hidePendant();
                }
            }
        }
        if (data.has("seedToolsBtn")) {
            uiHideControl.setSeedToolsBtnHidden(data.optBoolean("seedToolsBtn"));
            if (commonToolEnterView != null) {
                commonToolEnterView.setEnterVisible(!uiHideControl.isSeedToolsBtnHidden());
            }
        }
        if (data.has("sticker")) {
            uiHideControl.setStickerHidden(data.optBoolean("sticker"));
            if (stickerView != null) {
                stickerView.setStickersVisible(!uiHideControl.isStickerHidden());
            }
        }
    }

    /**
     * The top-1 card is built on the main thread because this may be reached from another thread.
     * It is a 355x359dp view centered in the subtitle container.
     */
    private void showContributeRank(ChatContributeRankInfo rankInfo) {
        if (rankInfo == null) {
            return;
        }
        final ChatContributeTopInfo topInfo = rankInfo.top1Info;
        if (topInfo != null) {
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ContributeRankView contributeRank = new ContributeRankView(getActivity());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            Resource.INSTANCE.dp2px(355), Resource.INSTANCE.dp2px(359));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    subtitleContainer.addView(contributeRank, params);
                    contributeRank.show(topInfo, isHorizontal);
                }
            });

        }
        // The online hint shows only once, only while the popularity view is visible, and only
        // when there is a message to show.
        if (!PreferenceManager.isOnlineAlertShown() && popularityAnimView != null &&
                popularityAnimView.getVisibility() == View.VISIBLE &&
                !TextUtils.isEmpty(rankInfo.onlineAlertMsg)) {
            scheduleOnlineAlert(rankInfo);
        }
    }

    /**
     * Rebuilds the audience list from scratch. It drops guests, the anchor themselves and
     * duplicates, then sorts once. No size cap is applied on this path.
     */
    private void updateAudienceList(List<AuchorBean> list) {
        anchorList.clear();
        for (AuchorBean bean : list) {
            if (bean.isYouke || TextUtils.equals(bean.getUid(), anchorId) ||
                    anchorList.contains(bean)) {
                continue;
            }
            anchorList.add(bean);
        }
        sortAnchors();
    }

    /**
     * Code 1 accepts the order and reports the outcome by toast. The dialog and timer are closed
     * right away, without waiting for the reply.
     */
    private void confirmProgramOrder(ChatProgramNotice message, View view) {
        ProgramManager.getInstance().replyOrder(message.programOrderId, 1, liveId, message.year, new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int code, String msg, JSONObject json) {
                ToastUtils.showToast(getActivity(), msg);
            }

            @Override
            public void onResponse(JSONObject json) {
                ToastUtils.showToast(getActivity(), message.amount + "币已入账，请开始您的表演【" + message.programName + "】");
            }
        });
        programDialog.dismiss();
        ProgramTimerManager.Companion.getInstance().stop();
    }

    /**
     * Portrait uses a dialog and landscape a sidebar placed from the screen's right edge. Each is
     * created once on first use and reused, and both share the same callback.
     */
    private void showDanceEffect(boolean horizontal) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!horizontal) {
            if (danceEffectDialog == null) {
                danceEffectDialog = new LiveDanceEffectDialog(activity);
                danceEffectDialog.setCallback(danceEffectCallback);
            }
            danceEffectDialog.show();
        } else {
            if (danceEffectSidebar == null) {
                danceEffectSidebar = new LiveDanceEffectSidebar(activity);
                danceEffectSidebar.setCallback(danceEffectCallback);
            }
            int right = DisplayUtils.getScreenWidth(activity);
            danceEffectSidebar.show(right);
        }
    }

    /**
     * Beyond the filter above, a new entry is added only when not already present by equals. At
     * 200 entries the last element is dropped first, so the list never grows past 200. Guests skip
     * the re-sort, so they stay where appended until the next non-guest arrival sorts the list.
     * For example, at 41 entries the uid "12345678" or "1234567" is refused, while "22345678" is
     * kept.
     */
    private void addAudience(AuchorBean bean) {
        // once the list is large, skip guests and accounts that look like robots
        if (anchorList.size() > 40 &&
                ((bean.uid.length() == 8 && bean.uid.charAt(0) == '1') ||
                        bean.uid.length() < 8 || bean.isYouke)) {
            LivingLog.log("robot", "hit");
            return;
        }
        if (!anchorList.contains(bean)) {
            if (anchorList.size() >= 200) {
                anchorList.remove(anchorList.size() - 1);
            }
            anchorList.add(bean);
            if (!bean.isYouke) {
                sortAnchors();
            }
        }
    }

    private void reshowDanceEffect() {
        showDanceEffect(isHorizontal);
    }

    /**
     * Only this one code closes the program timer and dialog. Every other code leaves them as they
     * are.
     */
    private void handleProgramCode(long errno) {
        if (errno == -9223372036854775778L) {
            ProgramTimerManager.Companion.getInstance().stop();
            programDialog.dismiss();
        }
    }

    /**
     * No effect until a fly manager exists.
     */
    private void setFlyEnabled(boolean enabled) {
        if (flyManager != null) {
            flyManager.setEnabled(enabled);
        }
    }

    /**
     * Dismisses only the dialogs that are currently showing. Null or hidden ones are skipped.
     */
    private void dismissDialogs() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        if (danceEffectDialog != null && danceEffectDialog.isShowing()) {
            danceEffectDialog.dismiss();
        }
        if (dialog3 != null && dialog3.isShowing()) {
            dialog3.dismiss();
        }
    }

    /**
     * Preview mode means no preview is created yet and the device runs API 23 or higher. In
     * portrait clean mode the bottom buttons are left untouched. The center button appears only in
     * clean mode, outside hide-all, in preview mode and not for audio lives.
     */
    private void updateRecordButtons(boolean previewCreated) {
        isPreviewMode = !previewCreated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (previewCreated) {
            bottomView.setRecordVisible(false);
            bottomView.setCaptureVisible(false);
            if (centerButton != null) {
                centerButton.setVisibility(View.GONE);
            }
        } else {
            if (isHorizontal) {
                if (bottomView != null) {
                    bottomView.setCaptureVisible(true);
                    bottomView.setRecordVisible(false);
                }
            } else {
                if (!cleanMode) {
                    if (isPreviewMode) {
                        bottomView.setRecordVisible(true);
                        bottomView.setCaptureVisible(false);
                    } else {
                        bottomView.setRecordVisible(false);
                        bottomView.setCaptureVisible(true);
                    }
                }
                if (cleanMode && !isHidingAll && isPreviewMode) {
                    if (centerButton != null && !isAudioLive) {
                        centerButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The link entry is shown only when requested and the "linkNativeBtn" plugin is enabled. The
     * requested state is stored in linkVisible even when the menu does not exist yet.
     */
    private void updateLinkButton(boolean visible) {
        linkVisible = visible;
        if (liveMoreMenu == null) {
            isBgHidden = visible;
            return;
        }
        boolean isLinkable = h5PluginManager != null && h5PluginManager.isPluginEnabled("linkNativeBtn");
        if (visible && isLinkable) {
            liveMoreMenu.setLinkVisible(true);
        } else {
            liveMoreMenu.setLinkVisible(false);
        }
    }
}

package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroupListener;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.newuser.info.NewUserCountDownBean;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.task.H5TaskManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.HashMap;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for a live watch screen. It gathers the views and managers that subclasses fill in
 * and wires their callbacks to the play view, H5 layer, recorder and bottom action bar.
 */
public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    private ModeListener modeListener;
    protected LiveFeed liveFeed;
    protected String roomId;
    private String pendingText;
    protected PlayView playView;
    protected RecorderGroup recorderGroup;
    protected TuhaoEnterView tuhaoEnterView;
    protected VoteSurface voteSurface;
    protected PlayUIHideControl playUiHideControl;
    private AddTagDialog addTagDialog;

    protected MultiPkGroup multiPkGroup;
    protected MultiViewModel multiViewModel;
    protected PlayStickerManager stickerManager;
    protected ChatManager chatManager;
    protected LiveStateBean liveStateBean;
    protected CustomChat369Manager chat369Manager;
    public ImageView coverView;
    protected GuardManager guardManager;
    protected FlyManager flyManager;
    protected H5SyncPullObserver h5SyncPullObserver;
    protected GradualLayout gradualLayout;
    protected HostFocusView hostFocusView;
    public OutlayHotWordView hotWordView;
    protected HotWordGuessManager hotWordGuessManager;
    protected LazySimuViewHolder lazySimuViewHolder;
    protected GiftView giftView;
    protected BuffGiftManager buffGiftManager;
    protected EditInputView editInputView;
    protected PlayBottomActionManager bottomActionManager;
    protected ExternalGiftSequenceManager externalGiftManager;
    protected AuchorBean anchorBean;
    protected ImageView imageView;
    protected TextView textView;
    protected GiftGroup giftGroup;
    protected RedPacketGroup redPacketGroup;
    protected GuardPendantView guardPendantView;
    protected H5WatchGroup h5WatchGroup;
    protected WatchSubscriptViewGroup subscriptViewGroup;
    protected ProomQuanMaiGiftShowManager quanMaiGiftManager;
    protected HorizontalUserListRecyclerView userListView;
    protected UserListAdapter userListAdapter;
    protected WatchShareGroup shareGroup;
    protected ChipGiftAnimationContainer chipGiftContainer;
    protected PopularityAnimView popularityAnimView;
    protected boolean buffEnabled;
    protected boolean recordEnabled;
    public View overlayView;
    public Button actionButton;
    protected WatchNoticeGroup noticeGroup;
    protected FastGiftManager fastGiftManager;
    protected WatchProfileGroup profileGroup;
    protected WatchSnaper snaper;
    /**
     * Bound to the main looper, so messages are handled on the UI thread whichever thread posts
     * them.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private long lastClickTime = 0L;
    protected boolean active = false;

    private String lastText = "";
    private String lastSubText = "";
    private String pendingText2 = "";

    /**
     * Ends invisible mode the same way as the H5 onInvisibleStop event and the refresh button.
     */
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onInvisibleChanged() {
            stopInvisibleMode();
        }
    };

    /**
     * Bridges events from the H5 watch group to this screen. Handlers that check a field for null
     * skip their work quietly when it is absent.
     */
    private H5WatchGroupListener h5WatchListener = new H5WatchGroupListener() {
        @Override
        public boolean isLinkActive() {
            // The link counts as active when there is no play view, no loading view, or loading
            // has finished. Only a load still in progress reports it inactive.
            return playView == null || playView.loadingView == null || !playView.loadingView.isLoading();
        }

        @Override
        public void notifyH5Event(JSONObject data) {
            handleH5Notify(data);
        }

        @Override
        public void onH5Event(JSONObject data) {
            if (data == null) {
                return;
            }
            // dim is false when the key is missing. The dialog opens only when the "user" value
            // parses to a user.
            boolean dim = data.optBoolean("dim", false);
            String userJson = data.optString("user", "");
            AuchorBean user = JSONUtils.fromJson(AuchorBean.class, userJson);
            if (user != null) {
                if (playView != null
                        && playView.chatDialogManager != null && playView.getLiveActivity() != null) {
                    // The live activity is cast to BaseFragmentActivity, so it must be one when a
                    // chat dialog opens. The dialog follows the current video and watch
                    // orientation flags.
                    playView.chatDialogManager.showChatDialog(user, (BaseFragmentActivity) playView.getLiveActivity(), liveStateBean.videoLand, liveStateBean.watchLand, dim);
                }
            }
        }

        @Override
        public void onSeatChanged(int seat, String pkId, boolean offLineByLink) {
            if (multiPkGroup != null) {
                multiPkGroup.updateSeat(seat, pkId, offLineByLink);
            }
        }

        @Override
        public void onSeatList(JSONArray data) {
            h5SyncPullObserver.updateSeatList(data);
        }

        @Override
        public void onGroupMessage(String userId, String command, JSONObject data) {
            multiViewModel.handleGroupMessage(userId, command, data);
        }

        @Override
        public void onViewModelEvent(String userId, String command, JSONObject data) {
            // View model events take the same path as group messages.
            multiViewModel.handleGroupMessage(userId, command, data);
        }

        @Override
        public void setSeatMute(int seat, boolean mute) {
            // In proom mode, seat mute requests from H5 are ignored.
            if (ProomStateGetter.getInstance().isProomMode()) {
                return;
            }
            if (multiPkGroup != null) {
                multiPkGroup.setSeatMuted(seat, mute);
            }
        }

        @Override
        public void setLinkMuted(boolean muted) {
            playView.setLinkMuted(muted, true);
        }

        @Override
        public void applyFeatures(AvailableFeaturesBean bean) {
            if (buffGiftManager != null) {
                buffGiftManager.applyFeatures(bean);
            }
        }

        @Override
        public void onCloudBlockChanged(CloudControlBlockInfo info) {
            if (playView != null) {
                playView.updateCloudBlock(info);
            }
        }

        @Override
        public void onFeatureUpdate(JSONObject data) {
            if (gradualLayout != null) {
                gradualLayout.updateFeatures(data);
            }
        }

        @Override
        public void onLinkUpdate(JSONObject data) {
            if (gradualLayout != null) {
                gradualLayout.updateLink(data);
            }
        }

        @Override
        public void onLinkEnd() {
            // This object's own link state is cleared before the play view handles the end of the
            // link.
            clearLinkState();
            if (playView != null) {
                playView.handleLinkEnd();
            }
            // Proom mode stops here only after the link state is cleared and the play view is
            // told, so in that mode the only step skipped is unmuting seat 2.
            if (ProomStateGetter.getInstance().isProomMode()) {
                return;
            }
            if (multiPkGroup != null) {
                multiPkGroup.setSeatMuted(2, false);
            }
        }

        @Override
        public void onLinkClosed() {
            closeLink();
        }

        @Override
        public void onInvisibleStop() {
            stopInvisibleMode();
        }

        @Override
        public void onPageResume() {
            if (playView != null && playView.closeLiveClickListener != null) {
                playView.closeLiveClickListener.onCloseClick(true);
            }
        }

        @Override
        public void onH5Data(JSONObject data) {
            handleH5Data(data);
        }

        @Override
        public void onWatchStart() {
            if (giftView != null && liveStateBean != null) {
                giftView.updateGiftPlatform(liveStateBean.getGiftPlatfromSkipPK());
            }
        }

        @Override
        public void onStateSync(JSONObject data) {
            if (giftView != null) {
                giftView.refreshPanel(true);
            }
        }

        @Override
        public boolean isGroupOpen() {
            // With no feed, the room is not treated as a group party room.
            return liveFeed == null ? false : liveFeed.isGroupPartyRoom();
        }

        @Override
        public void onMemberList(JSONArray data) {
            h5SyncPullObserver.updateMemberList(data);
            multiPkGroup.getSyncHelper().onSyncList(data);
        }

        @Override
        public void onGroupEvent(String eventType, String command, JSONObject data) {
            handleGroupEvent(eventType, command, data);
        }

        @Override
        public void onGroupInvite(String groupId, String data) {
        }

        @Override
        public void closeH5Page() {
            playView.closeH5Layer(liveStateBean.videoLand, false);
        }

        @Override
        public void sendToH5(JSONObject data) {
            if (playView != null) {
                playView.applyDisabledFeatures(data, buffEnabled, recordEnabled);
            }
            // Logged on every call, even when there is no play view. The "clear" label carries
            // buffEnabled.
            LogManager.getInstance().i("dy_layout", "play disableFeatures, liveid=" + roomId + ", clear=" + buffEnabled + ", record=" + recordEnabled + ", data=" + data);
        }

        @Override
        public void setGroupState(String pkId, boolean mute) {
            ((WatchesListActivity) playView.getLiveActivity()).setRenderWidgetMuted(pkId, mute);
        }

        @Override
        public void showGroupTip(String time, String text) {
            playView.showTopTip(time, text);
        }

        @Override
        public void onUserNotice(String time, String text) {
            playView.showNoticeTip(time, text);
        }

        @Override
        public void onNoticeJson(JSONObject data) {
            // Without the notice data, an anchor or the gift manager, nothing is reset and the
            // previous sequence stays.
            if (data == null || anchorBean == null || externalGiftManager == null) {
                return;
            }
            // The manager is reset and cleared before the new live and author ids and the sequence
            // are set, so nothing from an earlier notice is kept. The sequence is replaced on
            // every notice, even when "outlayGiftSequence" is absent.
            externalGiftManager.reset();
            externalGiftManager.clear();
            externalGiftManager.setLiveId(roomId);
            externalGiftManager.setAuthorId(anchorBean.uid);
            String giftSequenceJson = data.optString("outlayGiftSequence");
            ExternalGiftSequenceBean bean = JSONUtils.fromJson(ExternalGiftSequenceBean.class, giftSequenceJson);
            externalGiftManager.setSequence(bean);
            // The countdown is shown only when parsing "extends" returns true. An exception here
            // is printed and does not undo the gift sequence already set above.
            try {
                if (data.has("outlayActivityData")) {
                    JSONObject dataJson = data.optJSONObject("outlayActivityData");
                    if (dataJson != null) {
                        NewUserCountDownBean countDownBean = new NewUserCountDownBean();
                        if (countDownBean.parse(dataJson.optJSONObject("extends"))) {
                            if (playView != null) {
                                playView.showNewUserCountDown(countDownBean);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        @Override
        public void updateLinkRect(String linkId, int x, int y, int width, int height) {
            playView.updateWidgetRect(linkId, x, y, width, height, anchorBean);
        }

        @Override
        public void refreshWatchGroup() {
            playView.refreshWatchLayout(liveStateBean.videoLand, liveStateBean.watchLand);
        }

        @Override
        public void onRoomEvent(String type, String eventType, JSONObject jsonObject) {
            // A string switch throws NullPointerException on a null value, so type must not be
            // null. Types other than these two are ignored.
            switch (type) {
                case "allowLink":
                    // The reply is sent only when the H5 page has subscribed to "allowLink".
                    // Without a state bean, nothing is sent.
                    if (h5WatchGroup != null && h5WatchGroup.isSubscribed("allowLink")) {
                        if (liveStateBean == null) return;
                        try {
                            JSONObject unicastData = new JSONObject();
                            unicastData.put("allowLink", liveStateBean.isSupportLink());
                            h5WatchGroup.sendToWeb("allowLink", JSBridgeUtil.buildResult(0, "", unicastData));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "linkNativeBtn":
                    // Any exception while updating the link button is swallowed without a log.
                    try {
                        if (anchorBean != null && liveFeed != null) {
                            updateLinkButton(anchorBean.charm_linked, buffEnabled, liveFeed.allLink());
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        @Override
        public void sendH5Config(JSONObject data) {
            // The H5 gift platform config is stored only when a state bean exists. Otherwise it is
            // dropped.
            if (liveStateBean != null)
                liveStateBean.setH5GiftPlatform(data);
        }

        @Override
        public JSONObject handleH5Request(JSONObject request) {
            return processH5Request(request);
        }

        @Override
        public JSONObject buildH5Response(JSONObject request) throws JSONException {
            return createH5Response(request);
        }

        @Override
        public JSONObject queryH5Data(String type, JSONObject jsonObject) {
            return processH5Data(type, jsonObject);
        }

        @Override
        public QHLiveCloudHostInEngine getHostEngine() {
            return getHostInEngine();
        }

        @Override
        public JSONObject handleH5Query(JSONObject request) throws JSONException {
            return processH5Query(request);
        }
    };

    private RecorderGroupListener recorderListener = new RecorderGroupListener() {
        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordStop() {
        }

        // State is recorded in the bean first, then the play view, the subclass hook and the H5
        // group are told, in that order.
        @Override
        public void onRecordStateChanged(boolean recorder) {
            liveStateBean.setRecordState(recorder);
            playView.updateRecordState(recorder, buffEnabled);
            onRecordChanged(recorder);
            if (h5WatchGroup != null) {
                h5WatchGroup.setRecording(recorder);
            }
        }

        @Override
        public void setRecordingVisible(boolean recorder) {
            if (playView != null) {
                playView.setRecordingViewVisible(recorder);
            }
        }

        @Override
        public View getRecordAnchorView() {
            return getRecordAnchor();
        }

        @Override
        public void snapshot() {
            takeSnapshot(true);
        }
    };

    private WatchMoreDialog.OnWatchMoreClickListener watchMoreClickListener = new WatchMoreDialog.OnWatchMoreClickListener() {

        @Override
        public void onTaskClick() {
            // The click is counted before the login check, so clicks by logged-out users are
            // counted too.
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "zhibo_task_btn_click");
            if (bottomActionManager != null) {
                bottomActionManager.onTaskEntryClick();
            }

            // Logged-out users get the login prompt instead of the task page.
            if (UserUtilsLite.isLogin()) {
                if (playView != null && playView.getLiveActivity() != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("taskfrom", H5TaskManager.Companion.getTaskFrom());
                    hashMap.put("task_enterance", "live_anchor_bottom_task_button");

                    if (liveFeed != null) {
                        // Author id and live id are added only when non-empty, so the task page
                        // may receive neither.
                        String authorId = liveFeed.author == null ? "" : liveFeed.author.uid;
                        if (!TextUtils.isEmpty(authorId)) {
                            hashMap.put("authorId", authorId);
                        }
                    }
                    if (!TextUtils.isEmpty(roomId)) {
                        hashMap.put("liveId", roomId);
                    }
                    H5TaskManager.Companion.getInstance().openTaskPage(playView.getLiveActivity(), hashMap);
                }
            } else {
                playView.showLogin();
            }
        }

        @Override
        public void onStartClick() {
            handleStartClick();
        }

        @Override
        public void onResetClick() {
            handleResetClick();
        }

        @Override
        public void onCommentClick() {
            playView.openComment();
        }

        @Override
        public void onHideClick() {
            handleHideClick();
        }

        @Override
        public void onRefreshClick() {
            stopInvisibleMode();
        }

        @Override
        public void onSubscriptH5Click(@NonNull String url) {
            // The click path opens the page as a dialog at 0.75 height ratio, marked as inside a
            // live room.
            JumpUtils.H5Inner h5Inner = JumpUtils.SubscriptH5Inner.create(url);
            h5Inner.setFrom(getSourceTag());
            h5Inner.setDialogMode(true);
            h5Inner.setHeightRatio(0.75f);
            h5Inner.setLiveId(roomId);
            h5Inner.setRoomState(ProomStateGetter.getInstance().getRoomState());
            h5Inner.setInLive(true);
            h5Inner.show();
        }

        @Override
        public void onSubscriptH5Open(@Nullable String url) {
            // Does nothing when the activity is gone or finishing. The page is shown inside that
            // activity.
            Activity activity = playView.getLiveActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            JumpUtils.H5Inner h5Inner = JumpUtils.SubscriptH5Inner.create(url);
            h5Inner.setFrom(getSourceTag());
            h5Inner.setLiveId(roomId);
            h5Inner.setRoomState(ProomStateGetter.getInstance().getRoomState());
            h5Inner.showIn(activity);
        }

        @Override
        public void onWatchMoreStop() {
            // The more button is deselected only after the stop has been handled.
            handleMoreStop();
            if (bottomActionManager != null) {
                bottomActionManager.setMoreSelected(false);
            }
        }

        @Override
        public void onTaskDialogClick() {
            playView.showTaskDialog();
        }

        @Override
        public void onPrivateLetterClick() {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_privateletter_button_click");
            // The source tag is set before the private letter page opens, so the page records
            // whether it came from a voice live or a normal live room.
            if (isVoiceLive()) {
                FinderEventsManager.setPrivateLetterSource(" 语音直播间");

            } else {
                FinderEventsManager.setPrivateLetterSource("直播间");
            }
            openPrivateLetter();
        }

        @Override
        public void onEmptyAction() {

        }

        @Override
        public void onOpenWatchList() {
            playView.openWatchList();
        }

        @Override
        public void onProomInviteClick() {
            playView.showProomInvite(roomId);
        }

        @Override
        public void onMicToggle(boolean enable) {
            // Privacy rooms reject the mic toggle with a toast before any link check runs.
            if (liveFeed != null && liveFeed.isPrivacy()) {
                ToastUtils.showRes(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.c3f);
                return;
            }
            // Enabling shows one toast when linking is not possible and another when a link is
            // already running. Only otherwise does it start the mic link.
            if (enable) {
                if (playView.canLink()) {
                    boolean linking = playView.isLinking();
                    if (linking) {
                        ToastUtils.showRes(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.b_t);
                    } else {
                        startLinkMic();
                    }
                } else {
                    ToastUtils.showText(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bd1));
                }
            } else {
                if (playView.canLink()) {
                    takeSnapshot(true);
                } else {
                    ToastUtils.showText(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bd3));
                }
            }
        }

    };

    private final EditInputView.ShowHideListener showHideListener = new EditInputView.ShowHideListener() {
        @Override
        public void onShow() {
            // Does nothing when this screen has no hot word view.
            if (hotWordView == null) {
                return;
            }
            hotWordView.L();
        }

        @Override
        public void onHide() {
        }
    };

    private TuhaoEnterView.TuhaoEnterClickListener tuhaoClickListener = new TuhaoEnterView.TuhaoEnterClickListener() {
        @Override
        public void onTuhaoClick(AuchorBean mNearbyTuhaoInfo) {
            // A null user from the tuhao entry is ignored. Otherwise the profile opens with an
            // empty final argument.
            if (mNearbyTuhaoInfo != null) {
                profileGroup.showProfile(mNearbyTuhaoInfo.uid, mNearbyTuhaoInfo.display_uid, mNearbyTuhaoInfo.getVerifiedName(), mNearbyTuhaoInfo, "");
            }
        }
    };
}

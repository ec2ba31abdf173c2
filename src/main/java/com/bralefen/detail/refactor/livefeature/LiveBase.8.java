package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    protected LazySimuViewHolder lazySimuViewHolder;

    public View overlayView;
    public ImageView coverView;
    protected TextView textView;

    private String pendingText2 = "";

    protected AuchorBean anchorBean;

    protected ImageView imageView;
    protected HotWordGuessManager hotWordGuessManager;
    public OutlayHotWordView hotWordView;
    protected VoteSurface voteSurface;
    protected UserListAdapter mListAdapter;
    protected ChatManager chatManager;
    protected WatchSubscriptViewGroup subscriptViewGroup;

    protected RecorderGroup recorderGroup;
    protected WatchSnaper snaper;
    protected WatchProfileGroup profileGroup;
    protected H5WatchGroup h5WatchGroup;
    protected WatchShareGroup shareGroup;

    protected PlayBottomActionManager bottomActionManager;
    protected EditInputView editInputView;

    protected HostFocusView hostFocusView;
    protected boolean buffEnabled;
    protected BuffGiftManager buffGiftManager;

    protected PopularityAnimView popularityAnimView;

    protected WatchNoticeGroup noticeGroup;
    protected TuhaoEnterView tuhaoEnterView;
    protected GiftView giftView;
    protected ChipGiftAnimationContainer chipGiftContainer;

    LiveGusseDialog guessDialog;
    protected FastGiftManager fastGiftManager;
    protected ExternalGiftSequenceManager externalGiftManager;
    protected RedPacketGroup redPacketGroup;
    protected GiftGroup giftGroup;
    protected FlyManager flyManager;
    protected CustomChat369Manager chat369Manager;
    private AddTagDialog addTagDialog;

    protected GuardPendantView guardPendantView;
    protected GuardManager guardManager;
    protected PlayView playView;
    protected MultiPkGroup multiPkGroup;
    protected LiveStateBean liveStateBean;
    protected LiveFeed liveFeed;
    protected String roomId;
    /**
     * Posted on coverView; releaseRoom removes it from coverView, so posting it on another view
     * would leave it uncancelled.
     */
    private Runnable hideBadgeRunnable = new Runnable() {
        @Override
        public void run() {
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Mirrors H5 playback into liveStateBean when one is bound; isBlocked answers with
     * resumePlayback.
     */
    private H5WatchGroup.H5StatusListener h5StatusListener = new H5WatchGroup.H5StatusListener() {
        @Override
        public void onStatusChanged(boolean isPlaying) {
            if (liveStateBean != null) {
                liveStateBean.setH5Play(isPlaying);
            }
        }

        @Override
        public boolean isBlocked() {
            return resumePlayback();
        }
    };
    /**
     * One callback is shared by the input, snapper, recorder, share, play and gift views, so any
     * of them ends invisible mode.
     */
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {

        @Override
        public void onInvisible() {
            stopInvisibleMode();
        }
    };
    private ModeListener modeListener;

    /**
     * Both calls assume playView and recorderGroup are set when the snapper calls back.
     */
    private WatchSnaperListener snaperListener = new WatchSnaperListener() {
        @Override
        public Activity getActivity() {
            return LiveBase.this.playView.getLiveActivity();
        }

        @Override
        public boolean isRecording() {
            return LiveBase.this.recorderGroup.isRecording();
        }
    };

    /**
     * Acts only in portrait, outside party rooms and with the mic off. Pending handler messages
     * 102366 and 100 are removed so they do not fire after the dialog has been opened here.
     */
    public void onGuessTriggered() {
        if (liveStateBean != null && !liveStateBean.watchLand && !isPartyRoom() && !ProomStateGetter.isMicOn()) {
            showGuessDialog(false);
            handler.removeMessages(102366);
            handler.removeMessages(100);
            // The clicked flag is written once and never reset here.
            if (!PreferenceManager.isGuessClicked()) {
                PreferenceManager.setGuessClicked(true);
            }

            // The click event differs for P rooms, so statistics separate the two room kinds.
            if (liveStateBean != null && liveStateBean.isPRoom) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.speechMoreRoomsClickEvent);
            } else {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.moreLiveClickEvent);
            }
        }
    }

    /**
     * Entries that JSONUtils cannot map are skipped, and an empty array gives an empty list, not
     * null. Any exception returns null for the whole call. This includes a null array, or an entry
     * that is not an object (optJSONObject then yields null and toString throws).
     */
    public CopyOnWriteArrayList<MemberBean> parseMemberList(JSONArray jSON) {
        CopyOnWriteArrayList<MemberBean> lists = null;

        try {
            int size = jSON.length();

            lists = new CopyOnWriteArrayList();

            for (int i = 0; i < size; ++i) {
                JSONObject object = jSON.optJSONObject(i);

                String json = object.toString();

                MemberBean member = JSONUtils.fromJson(MemberBean.class, json);

                if (member != null) {
                    lists.add(member);
                }
            }
        } catch (Exception e) {
            LogManager.getInstance2().writeException(TAG, e);
            return null;
        }

        return lists;
    }

    public void notifyH5Scroll(boolean isScroll, String liveCate) {

        LivingLog.debug(TAG, "isScroll:" + isScroll + ",liveCate:" + liveCate);
        if (h5WatchGroup != null) {
            h5WatchGroup.notifyScroll(isScroll, liveCate);
        }
    }

    //==========以下为部分事件处理==========

    @Override
    public void onCloseAction() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_reduce");
        // Closing the landscape view switches back to portrait.
        playView.setWatchLandscape(false);

    }

    /**
     * Returns an empty string when no anchor is bound, for example after releaseRoom.
     */
    public String getAuthorUid() {
        String uid = "";
        if (anchorBean != null) {
            uid = anchorBean.getUid();
        }
        return uid;
    }

    public void applyShowNewTask(boolean b) {
        if (bottomActionManager != null) {
            bottomActionManager.setShowNewTask(b);
        }
    }

    //键入评论
    @Override
    public void actionComment(boolean emoji) {
        if (UserUtilsLite.isLogin()) {
            if (PreferenceManager.isRealNameRequired() && liveStateBean.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
                playView.showRealNameDialog();
                return;
            } else {
                // Full screen is turned off in landscape before the input shows.
                if (liveStateBean.watchLand) {
                    DisplayUtils.setFullScreen(playView.getLiveActivity(), false);
                }
                // The source label sent to notifyWatchesList is the chat box by default and
                // becomes the quick-emoji label when emoji is true.
                String src = "聊天框";
                if (editInputView != null) {
                    editInputView.setCommentMode(true);
                    if (emoji) {
                        editInputView.showForced(playView.isLandscapeRotated());
                        src = "快捷表情";
                    } else {
                        editInputView.showInputWithTrace(playView.isLandscapeRotated());
                    }
                    notifyWatchesList(src);
                    if (playView.popupManager != null) {
                        playView.popupManager.dismissAll();
                    }
                }
                if (bottomActionManager != null) {
                    bottomActionManager.updateTopButton(false);
                }
                // Having at least one free fly marks the free-fly tip as shown.
                if (UserUtils.getFlyFreeNum() > 0) {
                    PreferenceManager.setFlyFreeTipShown(true);
                }
                if (bottomActionManager != null) {
                    bottomActionManager.refreshBottomView();
                }
            }
        } else {
            ActivityJumpUtils.jumpLoginActivity(playView.getLiveActivity());
        }


        // Logged for both the login jump and the opened input, but not when the real-name dialog
        // returned early.
        if (liveStateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_chat");
        }
    }

    public void setMoreIndicatorFlag(boolean b) {
        if (bottomActionManager != null) {
            bottomActionManager.updateMoreIndicatorFlag(b);
        }

    }

    /**
     * 点击礼物
     */
    @Override
    public void onRequestGift() {
        if (playView.isGiftRecording()) {
            if (playView.popupManager != null) {
                playView.popupManager.dismissAll();
            }
            if (AudioLiveStateGetter.getInstance().isAudioLiving()) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bd2));
            } else {
                playView.recorderGroup.showGiftPanel();
            }
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bd1));
        }
    }

    /**
     * Registers the live listener first. If the payload has a "world_redpacket" entry, its parsed
     * bean is stored and fetched with its has_redpacket value. Otherwise a fetch with 0 runs only
     * when the feed has a non-empty relateid. Parse failures are only logged.
     */
    public void handleRedPacketJson(String liveid, JSONObject json) {

        if (redPacketGroup != null) {
            redPacketGroup.registerLiveListener(liveid);
        }

        if (json != null && json.has("world_redpacket")) {
            try {
                GetPocketWorldRedPKGBean pocketBean = JSONUtils.fromJson(GetPocketWorldRedPKGBean.class, json.optString("world_redpacket"));
                // The bean is stored even when parsing yields null; the fetch below needs a
                // non-null bean.
                redPacketGroup.setPocketBean(pocketBean);
                if (pocketBean != null) {
                    if (liveFeed != null && redPacketGroup != null) {
                        redPacketGroup.fetchWorldRedPacket(pocketBean.has_redpacket, liveid, liveFeed.relateid);
                    }
                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        } else if (liveFeed != null && !TextUtils.isEmpty(liveFeed.relateid)) {
            if (redPacketGroup != null) {
                redPacketGroup.fetchWorldRedPacket(0L, liveid, liveFeed.relateid);
            }
        }
    }

    /**
     * Tears down per-room state so the instance can be bound to another room. The order matters:
     * roomId is passed to setBannerText before it is nulled further down, and anchorBean is nulled
     * only after the views are reset. After this, getAuthorUid returns an empty string and
     * onShowPanel does nothing.
     */
    public void releaseRoom() {
        LivingLog.info(TAG, "releaseRoom - " + getClass().getSimpleName());

        // Message 102367 is dropped here; 102366 is dropped near the end of the release.
        if (handler != null) {
            handler.removeMessages(102367);
        }

        // Guarded by isRegistered, so calling releaseRoom again does not unregister a second time.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        showAllViews();

        if (buffGiftManager != null) {
            buffGiftManager.release();
        }
        if (coverView != null) {
            coverView.removeCallbacks(hideBadgeRunnable);
        }
        if (liveStateBean != null) {
            liveStateBean.releaseRoom();
        }

        if (null != snaper) {
            snaper.release();
        }

        if (null != recorderGroup) {
            recorderGroup.release();
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.clear();
        }
        if (hostFocusView != null) {
            hostFocusView.reset();
            hostFocusView.setVisibility(View.INVISIBLE);
        }
        // The list is cleared only when liveStateBean is also set.
        if (mListAdapter != null && liveStateBean != null) {
            mListAdapter.clear();
        }
        if (popularityAnimView != null) {
            popularityAnimView.setVisibility(View.INVISIBLE);
            popularityAnimView.clear();
        }
        if (flyManager != null) {
            flyManager.clear();
        }
        // Gifts are cleared first, then all remaining gift state.
        if (giftGroup != null) {
            giftGroup.clearGifts();
            giftGroup.clearAll();
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.clearAll();
        }
        if (playView.noticeProvider != null) {
            playView.noticeProvider.clear();
        }
        if (voteSurface != null) {
            voteSurface.reset();
            voteSurface.setVisibility(View.GONE);
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.resetState();
        }
        if (redPacketGroup != null) {
            redPacketGroup.reset();
        }

        // Must run before roomId is set to null below, so the banner still receives the room being
        // released.
        if (subscriptViewGroup != null) {
            subscriptViewGroup.setBannerText(roomId);
        }
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        // Dismissed here and the reference dropped later, so a new room creates its own dialog.
        if (guessDialog != null) {
            guessDialog.dismiss();
        }
        if (giftView != null) {
            giftView.reset();
        }
        if (profileGroup != null) {
            profileGroup.reset();
        }
        if (guardManager != null) {
            guardManager.resetState();
        }
        if (bottomActionManager != null) {
            bottomActionManager.reset();
            bottomActionManager.setStateFlag(false);
        }

        if (externalGiftManager != null) {
            externalGiftManager.reset();
        }

        if (addTagDialog != null && addTagDialog.isShowing()) {
            addTagDialog.dismiss();
        }

        anchorBean = null;
        LogManagerLite.getInstance().logMessage(TAG, "releaseRoom mAuthorBean = " + anchorBean);
        // The new Exception is never thrown; it only records the stack of whoever cleared the
        // anchor.
        LivingLog.logWithStack(TAG, "mAuthorBean = null", new Exception("applyJoinLog"));
        liveFeed = null;
        roomId = null;

        ScreenShotListenManager.getInstance().stopListen();
        guessDialog = null;
        handler.removeMessages(102366);
        if (hotWordView != null) {
            hotWordView.reset();
        }
        if (hotWordGuessManager != null) {
            hotWordGuessManager.cancelGuess();
        }
    }

    /**
     * Null when no multi-PK group exists.
     */
    protected QHLiveCloudHostInEngine getLiveEngine() {
        if (multiPkGroup == null) {
            return null;
        }
        return multiPkGroup.getLinkEngine();
    }

    private static final String TAG = "LiveBase";

    /**
     * Wires every present component to this instance's listeners. Absent components are skipped,
     * except textView in the hidden-entry branch and subscriptViewGroup in the guard branch.
     */
    public void bindAllListeners() {
        LivingLog.log(TAG, "reset");
        if (hostFocusView != null) {
            hostFocusView.setClickListener(hostFocusListener);
            hostFocusView.resetAll();
        }

        if (bottomActionManager != null) {
            bottomActionManager.setActionListener(this);
            bottomActionManager.setWatchMoreClickListener(watchMoreClickListener);
        }

        if (chatManager != null) {
            chatManager.setOnItemCommentClickListener(itemCommentClickListener);
            chatManager.setChatBeanListener(chatBeanListener);
        }

        if (popularityAnimView != null) {
            popularityAnimView.setOnClickListener(profileClickListener);
        }

        if (overlayView != null) {
            overlayView.setOnClickListener(focusClickListener);
        }

        if (imageView != null) {
            imageView.setOnClickListener(this);
        }

        if (textView != null) {
            textView.setOnClickListener(this);
        }

        // In buff, landscape, party, PK or multi-PK rooms the text entry is hidden and any open
        // guess dialog is dismissed.
        if (liveStateBean != null && (buffEnabled || liveStateBean.watchLand || isPartyRoom()
                || liveStateBean.isPK() || liveStateBean.isMultiPk)) {
            textView.setVisibility(View.INVISIBLE);
            if (guessDialog != null) {
                guessDialog.dismiss();
            }
        }
        if (flyManager != null) {
            // Fly is always switched off on bind. Enabling it is left to later state changes.
            flyManager.setFlyEnabled(false);
            flyManager.setOnFlyItemClickListener(flyItemClickListener);
        }
        if (noticeGroup != null) {
            noticeGroup.setListener(noticeListener);
        }

        if (editInputView != null) {
            editInputView.setInvisibleCallBack(invisibleCallBack);
        }

        if (tuhaoEnterView != null) {
            tuhaoEnterView.setClickListener(tuhaoClickListener);
            tuhaoEnterView.initMounts(playView.getTargetScreen());
        }
        if (buffGiftManager != null) {
            buffGiftManager.setBuffGiftListener(buffGiftListener);
        }
        if (snaper != null) {
            snaper.setInvisibleCallBack(invisibleCallBack);
            snaper.setSnaperListener(snaperListener);
        }

        if (recorderGroup != null) {
            recorderGroup.setInvisibleCallBack(invisibleCallBack);
            recorderGroup.setRecorderListener(recorderListener);
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.setStatusListener(h5StatusListener);
            h5WatchGroup.setWatchGroupListener(h5WatchListener);
        }
        if (shareGroup != null) {
            shareGroup.setShareListener(shareListener);
            shareGroup.setInvisibleCallBack(invisibleCallBack);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setRedPacketListener(redPacketListener);
        }

        if (playView != null) {
            playView.setOnClickListener(rainClickListener);
            playView.setNobleInvisibleCallBack(invisibleCallBack);
        }

        if (giftView != null) {
            giftView.setGiftCallBack(giftCallBack);
            giftView.setBackpackUseListener(backpackUseListener);
            giftView.setInvisibleCallBack(invisibleCallBack);
        }

        if (mListAdapter != null) {
            mListAdapter.setMiniCardClickListener(miniCardClickListener);
        }
        if (guardManager != null) {
            guardManager.dismissAllDialogs();
            // Assumes subscriptViewGroup is set whenever guardManager is. The same stateListener
            // is also given to bottomActionManager below.
            subscriptViewGroup.setStateListener(stateListener);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setStateListener(stateListener);
        }
        if (noticeGroup != null && liveStateBean != null) {
            // Notices are set visible or not according to whether the room is watched in
            // landscape.
            noticeGroup.setAllNoticesVisible(liveStateBean.watchLand);
        }

        if (chipGiftContainer != null) {
            chipGiftContainer.setPermissionListener(new ChipGiftAnimationContainer.ChipGiftPermissionListener() {
                @Override
                public boolean isPermitted() {
                    // The && is evaluated before the ||. So with state present, gifts are
                    // permitted only when buff is off and no recording runs. For example,
                    // buffEnabled=false with recordState=true gives false, while a null
                    // liveStateBean always gives true.
                    return liveStateBean == null || !buffEnabled && !liveStateBean.recordState;
                }
            });
        }

        if (playView != null) {
            playView.releaseAudioCover();
        }

        if (guardPendantView != null) {
            guardPendantView.resetPosition();
        }
        if (giftGroup != null) {
            giftGroup.setBroadAnimAware(this.broadAnimAware);
        }

    }

    /**
     * Sends only when playView, liveStateBean and anchorBean are all set; the room id and proom id
     * come from the current binding.
     */
    @Override
    public void onShowPanel() {
        if (externalGiftManager != null) {
            if (playView != null && liveStateBean != null && anchorBean != null) {
                String sid = liveStateBean.getProomId();
                externalGiftManager.checkNobleAndSend(playView.getLiveActivity(), anchorBean.uid, liveStateBean.getGiftPlatform(), roomId, sid);
            }
        }
    }

}

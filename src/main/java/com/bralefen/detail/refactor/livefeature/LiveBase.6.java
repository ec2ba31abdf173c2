package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.XpackConfig;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.LiveContributeRankManager;
import com.bralefen.bean.StreamBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatFansGroupRemind;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatRoomBottomNoticeBean;
import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.BossClubInfo;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.detail.Comment.block.H5ActivityAreaBlock;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.emperor.EmperorWorshipSyncData;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.dialog.RoomBottomNoticeDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.guard.GuardManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.rank.ContributeRankSyncData;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.guesslike.LiveGuessLikeShowManager;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.live.pannel.program.ProgramSyncData;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.live.view.sticker.v2.StickerSyncData;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.proom.ProomHelper;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.vip.VipMemberManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.HostSyncPullBean;
import com.prinono.zego.bean.LinkMemberSetting;
import com.prinono.zego.bean.MemberSettingInfo;
import com.prinono.zego.syncpull.H5SyncPullListener;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base for the live-room play screens. It turns chat, join and sync-pull events into UI
 * updates on the PlayView and its helper views. Most helpers may be null, so callers check before
 * use.
 */
public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    protected BuffGiftManager buffGiftManager;
    protected LiveStateBean stateBean;
    protected String liveId;
    protected LiveFeed liveFeed;
    protected AuchorBean anchorBean;
    protected GuardManager guardManager;
    public ImageView imageView;
    protected PlayView playView;
    protected PlayUIHideControl playUIHideControl;
    protected CustomChat369Manager customChat369Manager;
    LiveGusseDialog guessDialog;
    public OutlayHotWordView outlayHotWordView;
    protected MultiViewModel multiViewModel;
    protected H5SyncPullObserver h5SyncPullObserver;
    protected GiftView giftView;
    protected FastGiftManager fastGiftManager;
    protected TextView textView;
    protected UserListAdapter userListAdapter;
    public View contentView;
    protected TuhaoEnterView tuhaoEnterView;
    protected WatchSubscriptViewGroup watchSubscriptViewGroup;
    protected PlayStickerManager playStickerManager;
    protected WatchShareGroup watchShareGroup;
    /**
     * Bound to the main looper, so delayed messages such as the guess-like trigger always run on
     * the UI thread.
     */
    private WeakHandler weakHandler = new WeakHandler(this, Looper.getMainLooper());
    protected boolean skipGuessDialog = false;
    private H5SyncPullListener h5SyncPullListener = new H5SyncPullListener() {
    };
    private GuardManager.OnGuardManagerListener guardManagerListener = new GuardManager.OnGuardManagerListener() {
        @Override
        public void onGuardStateChanged() {
            // A change in guard state always ends invisible mode.
            LiveBase.this.stopInvisibleMode();
        }
    };
    private WatchSnaperListener watchSnaperListener = new WatchSnaperListener() {
        @Override
        public boolean isRecording() {
            return LiveBase.this.recorderGroup.isRecording();
        }

        @Override
        public Activity getActivity() {
            return LiveBase.this.playView.getActivity();
        }
    };

    private void showFansGroupRemind(ChatFansGroupRemind chatFansGroupRemind) {
        Activity activity = this.playView.getActivity();
        // The fragment tag stops the reminder from stacking. commitAllowingStateLoss lets it be
        // added even after the activity has saved its state, where a plain commit would throw.
        if (activity instanceof FragmentActivity && !isPRoom()
                && ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("RemindDialogFragment") == null) {
            RemindDialogFragment newInstance = RemindDialogFragment.newInstance(new RemindDialogFragment.Remind(chatFansGroupRemind.headimg, chatFansGroupRemind.name, chatFansGroupRemind.text, chatFansGroupRemind.anchor));
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(newInstance, "RemindDialogFragment").commitAllowingStateLoss();
        }
    }

    /**
     * force skips the textView visibility check. recreate drops any existing dialog and builds a
     * new one. withMask sets the PlayView mask and hides the guide on dismiss.
     */
    private void showGuessDialog(boolean recreate, final boolean withMask, boolean force) {
        // 0 is View.VISIBLE, so without force the dialog only shows while textView is visible.
        if (!force && this.textView.getVisibility() != 0) {
            return;
        }
        if (this.skipGuessDialog) {
            return;
        }
        if (ProomStateGetter.isMicOn()) {
            return;
        }
        // The mask flag is set before the showing check, so it is set even when an open dialog
        // makes this call return early.
        if (withMask && this.playView != null) {
            this.playView.forceMask = true;
        }
        Dialog dialog = this.guessDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Without recreate, the dialog is reused and only built the first time. The state listener
        // below is replaced on every show.
        if (recreate) {
            createGuessDialog();
        } else if (this.guessDialog == null) {
            createGuessDialog();
        }
        this.guessDialog.setFollowMode(this.stateBean.isPRoom);
        this.guessDialog.setCanceledOnTouchOutside(false);
        this.guessDialog.setStateListener(new LiveGusseDialog.StateGetListener() {
            @Override
            public boolean isConnecting() {
                LiveBase liveBase = LiveBase.this;
                if (!(liveBase instanceof LivePRoomNew) && liveBase.playView.gameCallback == null) {
                    return false;
                }
                return liveBase.playView.gameCallback.isConnecting();
            }

            @Override
            public void onDismiss() {
                // Only a dialog opened with a mask hides the guide. Any failure while hiding is
                // logged, not thrown.
                if (withMask) {
                    try {
                        PlayView playView = LiveBase.this.playView;
                        if (playView != null) {
                            WatchesGuideView guideView = playView.guideView;
                            if (guideView != null) {
                                guideView.hideGuide();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        this.guessDialog.show();
        PlayView playView = this.playView;
        // guideView can be null, so the guess-shown mark is recorded only when a guide exists.
        if (playView != null && playView.guideView != null) {
            this.playView.guideView.markGuessShown();
        }
        onGuessDialogShown();
    }

    private void showRoomBottomNotice(ChatRoomBottomNoticeBean chatRoomBottomNoticeBean) {
        Dialog dialog;
        PlayView playView = this.playView;
        if (playView != null && chatRoomBottomNoticeBean != null) {
            Activity activity = playView.getActivity();
            // Nothing is shown once the activity is finishing. createDialog may also return null,
            // and then nothing is shown.
            if (activity != null && !activity.isFinishing() && (dialog = RoomBottomNoticeDialog.createDialog(activity, chatRoomBottomNoticeBean, this.bottomNoticeCallback)) != null) {
                dialog.show();
            }
        }
    }

    // Thanks the current user in the chat when they follow the anchor of this room.
    private void showFollowThanks(String str, UserBean userBean) {
        AuchorBean auchorBean;
        // Applies only when str is the current user and the followed user is this room's anchor.
        // Any other follow event is ignored.
        if (!TextUtils.isEmpty(str) && str.equals(UserUtilsLite.getUserId()) && userBean != null && !TextUtils.isEmpty(userBean.mUserId) && (auchorBean = this.anchorBean) != null && !TextUtils.isEmpty(auchorBean.uid) && this.anchorBean.uid.equals(userBean.mUserId)) {
            BaseChatText chatText = new BaseChatText() {
                @Override
                protected boolean parse(JSONObject jSONObject) {
                    return true;
                }
            };
            String str2 = "";
            // The preference holds a JSON array of reply strings. A missing, unparsable or empty
            // array, or a blank pick, falls back to the built-in text.
            String responses = PreferenceManagerLite.getString("text_response_concern", "");
            try {
                JSONArray jSONArray = new JSONArray(responses);
                if (jSONArray.length() > 0) {
                    int length = jSONArray.length();
                    if (length > 0) {
                        // This picks a uniform index from 0 to length-1. With length 3, random*3
                        // lies in [0,3) and the cast gives 0, 1 or 2.
                        str2 = jSONArray.optString((int) ((Math.random() * ((length - 1) + 1)) + 0));
                    }
                }
            } catch (Exception e) {
                LivingLog.error("LiveBase", e.getLocalizedMessage());
            }
            if (TextUtils.isEmpty(str2)) {
                str2 = "谢谢您关注我，记得要常来看我直播哦~";
            }
            String nickname = UserUtilsLite.getNickname();
            // When mystery mode is active, the nickname is replaced, so the user's real name is
            // never shown.
            if (VipMemberManager.getInstance().isMysteryMan(UserUtils.getGradeCode()) && UserUtils.isOptionMysteryMan()) {
                nickname = "神秘人";
            }
            // With no nickname, no thanks line is added.
            if (!TextUtils.isEmpty(nickname)) {
                chatText.type = -104;
                chatText.text = "@" + nickname + " 您被我点名啦," + str2;
                addChatText(chatText);
            }
        }
    }

    private void showLiveTitleTip(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        addChatText(ChatLocalTips.createLiveTitleTip(str));
    }

    private void refreshGuessLike() {
        BaseStateBean baseStateBean = this.stateBean;
        // The guess-like flow never runs in landscape watching.
        if (baseStateBean != null && baseStateBean.watchLand) {
            return;
        }
        DispatchChannelInfo dispatchChannelInfo = this.playView.getDispatchChannelInfo();
        if (dispatchChannelInfo != null) {
            // The title background changes whenever channel info exists, even if a later check
            // returns.
            this.playView.titleText.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.t6);
        }
        LiveGuessLikeShowManager showManager = LiveGuessLikeShowManager.instance;
        // The show decision is per channel name and user. Without channel info, the name passed is
        // null.
        if (!showManager.shouldShow(dispatchChannelInfo != null ? dispatchChannelInfo.getName() : null, UserUtilsLite.getUserId())) {
            return;
        }
        // In a P room, party rooms are skipped, and other rooms need a feed with valid server
        // state.
        if (isPRoom()) {
            if (isPartyRoom()) {
                return;
            }
            LiveFeed liveFeed = this.liveFeed;
            if (liveFeed == null || !liveFeed.isServerStValid()) {
                return;
            }
        }
        // A channel is marked as shown only when channel info exists, so rooms without it are
        // never recorded.
        if (dispatchChannelInfo != null) {
            this.playView.scheduleMaskTimeout();
            showManager.markChannelShowed(dispatchChannelInfo.getName(), UserUtilsLite.getUserId());
        }
        // Removing before sending merges repeated calls into one message, sent 1000 ms after the
        // last call.
        this.weakHandler.removeMessages(102366);
        this.weakHandler.sendEmptyMessageDelayed(102366, 1000L);
    }

    private void shareLive(boolean z) {
        OutlayHotWordView outlayHotWordView = this.outlayHotWordView;
        // Hot words are hidden only when z is false.
        if (outlayHotWordView != null && !z) {
            outlayHotWordView.hideHotWords();
        }
        LiveFeed liveFeed = this.liveFeed;
        // Private lives cannot be shared. The user gets a toast instead.
        if (liveFeed != null && liveFeed.isPrivacy()) {
            ToastUtils.showToast(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.c3f);
            return;
        }
        if (this.playView != null) {
            AuchorBean auchorBean = this.anchorBean;
            // A missing anchor or feed sends empty strings rather than null.
            String displayUidOrUid = auchorBean != null ? auchorBean.getDisplayUidOrUid() : "";
            BaseFeed baseFeed = this.liveFeed;
            String str = baseFeed != null ? baseFeed.relateid : "";
            AuchorBean auchorBean2 = this.anchorBean;
            String verifiedName = auchorBean2 != null ? auchorBean2.getVerifiedName() : "";
            this.playView.checkPermissionAndShare(str, displayUidOrUid, verifiedName, z, false, "");
        }
    }

    private void applyBuffPriceSync(MultiSyncData multiSyncData) {
        AuchorBean auchorBean = this.anchorBean;
        String uid = auchorBean != null ? auchorBean.getUid() : "";
        SyncValue value = multiSyncData.get("buff_price");
        // buff_price is keyed by the anchor uid, not the live id like the other keys. With no
        // anchor, an empty uid is matched.
        if (value != null && value.matchesKeyName(uid)) {
            HostSyncPullBean.BuffPrice buffPrice = value.getBeanAs(HostSyncPullBean.BuffPrice.class);
            if (buffPrice == null) {
                return;
            }
            BuffGiftManager buffGiftManager = this.buffGiftManager;
            if (buffGiftManager != null) {
                buffGiftManager.updateBuffPrice(buffPrice, multiSyncData.getTimestamp());
            }
        }
    }

    private void applySyncData(MultiSyncData multiSyncData) {
        // Virtual PK sync is applied first and does not depend on the Xpack flag.
        applyVirtualPkSync(multiSyncData);
        // Subscript activity icons are updated only when Xpack is disabled. Parse errors are
        // logged and the other keys are still applied.
        if (!XpackConfig.isEnabled()) {
            SyncValue value = multiSyncData.get("activity_icon");
            if (value != null && value.matchesKeyName(this.liveId)) {
                try {
                    List<LashouSubscriptDefaultBean> defaultBeans = LashouSubscriptManager.parseDefaultSubscripts(multiSyncData, value);
                    ActivityIconBean activityIconBean = value.getBeanAs(ActivityIconBean.class);
                    if (activityIconBean != null && defaultBeans != null) {
                        this.watchSubscriptViewGroup.updateIcons(defaultBeans, activityIconBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SyncValue value2 = multiSyncData.get("activity_icon_new");
            if (value2 != null && value2.matchesKeyName(this.liveId)) {
                try {
                    List<LashouSubscriptTangramBean> tangramBeans = LashouSubscriptManager.parseTangramSubscripts(multiSyncData, value2);
                    ActivityIconBean activityIconBean2 = value2.getBeanAs(ActivityIconBean.class);
                    if (activityIconBean2 != null && tangramBeans != null) {
                        this.watchSubscriptViewGroup.updateIcons(tangramBeans, activityIconBean2);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
        SyncValue value3 = multiSyncData.get("room_notice");
        if (value3 != null && value3.matchesKeyName(this.liveId)) {
            showAnnouncement(value3.getBeanAs(LiveAnnouncement.class));
        }
        SyncValue value4 = multiSyncData.get("imageOccupy");
        if (value4 != null && value4.matchesKeyName(this.liveId)) {
            // The value may already carry a parsed Plugin. Otherwise its raw data is parsed from
            // JSON.
            VirtualPKInfo.Plugin plugin = value4.getBean() instanceof VirtualPKInfo.Plugin ? (VirtualPKInfo.Plugin) value4.getBean() : JSONUtils.fromJson(VirtualPKInfo.Plugin.class, value4.getData().toString());
            if (plugin != null) {
                // plugin.time must be set before the loop below, which measures each invade time
                // from it.
                long time = plugin.time = multiSyncData.getTimestamp();
                // This moves a server end time (seconds) onto the local elapsedRealtime clock in
                // milliseconds, so wall-clock changes do not move it. With endTime 1000 and
                // timestamp 940, guardEndTime is now + 60000 ms.
                plugin.guardEndTime = ((plugin.endTime - time) * 1000L) + SystemClock.elapsedRealtime();
                VirtualPKInfo.Expedition expedition = plugin.expedition;
                if (expedition != null && expedition.numList != null) {
                    for (VirtualPKInfo.ExpeditionTime expeditionTime : expedition.numList) {
                        expeditionTime.localInvadeTime = ((expeditionTime.time - plugin.time) * 1000L) + SystemClock.elapsedRealtime();
                    }
                }
                GuardManager guardManager = this.guardManager;
                if (guardManager != null) {
                    // Only the LiveLandVideoLand variant turns H5 control off. All others turn it
                    // on.
                    if (this instanceof LiveLandVideoLand) {
                        guardManager.setH5Control(false);
                    } else {
                        guardManager.setH5Control(true);
                    }
                    // This expects anchorBean to be set whenever a guard plugin arrives.
                    this.guardManager.onGuardReceived(false, plugin, this.anchorBean.getUid(), false, this.guardOnClickListener);
                }
            }
        }
        SyncValue value5 = multiSyncData.get("link_member_setting");
        if (value5 != null && value5.matchesKeyName(this.liveId)) {
            LinkMemberSetting linkMemberSetting = value5.getBeanAs(LinkMemberSetting.class);
            if (linkMemberSetting != null) {
                List<MemberSettingInfo> list = linkMemberSetting.setting;
                // The host activity is expected to be a WatchesListActivity here. Null entries in
                // the list are skipped when mute states are set.
                if (list != null) {
                    ((WatchesListActivity) this.playView.getActivity()).updateFloatWindowMembers(list);
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (list.get(i) != null) {
                            ((WatchesListActivity) this.playView.getActivity()).setRenderWidgetMuted(list.get(i).uid, list.get(i).audio_forbid);
                        }
                    }
                }
            }
        }
        SyncValue value6 = multiSyncData.get("live_sticker");
        if (value6 != null && value6.matchesKeyName(this.liveId)) {
            StickerSyncData stickerSyncData = value6.getBeanAs(StickerSyncData.class);
            if (stickerSyncData != null) {
                LogManager.getInstance().i("sticker_new", "SyncPull data:" + stickerSyncData);
                PlayStickerManager playStickerManager = this.playStickerManager;
                if (playStickerManager != null) {
                    playStickerManager.updateStickers(stickerSyncData);
                }
            }
        }
        SyncValue value7 = multiSyncData.get("anchor_program_list");
        // Program list and contribute rank updates are ignored in audio lives.
        if (!AudioLiveStateGetter.getInstance().isAudioLive() && value7 != null && value7.matchesKeyName(this.liveId)) {
            ProgramSyncData programSyncData = value7.getBeanAs(ProgramSyncData.class);
            if (programSyncData != null) {
                PlayStickerManager playStickerManager2 = this.playStickerManager;
                if (playStickerManager2 != null) {
                    playStickerManager2.updateProgram(programSyncData, this.liveId);
                }
            }
        }
        SyncValue value8 = multiSyncData.get("liveContributeRank");
        if (!AudioLiveStateGetter.getInstance().isAudioLive() && value8 != null && value8.matchesKeyName(this.liveId)) {
            ContributeRankSyncData contributeRankSyncData = value8.getBeanAs(ContributeRankSyncData.class);
            if (contributeRankSyncData != null) {
                LiveContributeRankManager.getInstance().setRanks(contributeRankSyncData.list);
            }
        }
        SyncValue value9 = multiSyncData.get("stream");
        // The stream key is not matched against the live id. A stream change is sent only when the
        // stream string is non-empty and a listener exists.
        if (value9 != null) {
            StreamBean streamBean = value9.getBeanAs(StreamBean.class);
            if (streamBean != null && this.playView.liveStateListener != null && !TextUtils.isEmpty(streamBean.stream)) {
                this.playView.liveStateListener.onStreamChanged(streamBean.type, streamBean.stream, streamBean.relay);
            }
        }
        SyncValue value10 = multiSyncData.get("emperor_worship");
        if (value10 != null && value10.matchesKeyName(this.liveId)) {
            EmperorWorshipSyncData emperorWorshipSyncData = value10.getBeanAs(EmperorWorshipSyncData.class);
            LogManager.getInstance().i("emperorWorship", "SyncPull data:" + emperorWorshipSyncData);
            // The sync map is keyed by user id. Only the current user's text is applied.
            if (emperorWorshipSyncData != null && emperorWorshipSyncData.containsKey(UserUtilsLite.getUserId())) {
                String str = (String) emperorWorshipSyncData.get(UserUtilsLite.getUserId());
                PlayView playView = this.playView;
                if (playView != null) {
                    playView.onEmperorWorship(str);
                    LogManager.getInstance().i("emperorWorship", "syncEmperorWorshipTxt:" + str);
                }
            }
        }
    }

    private void createGuessDialog() {
        LiveChannelDataLoader.ChannelLoadHelper channelLoadHelper;
        PlayView playView = this.playView;
        // The channel load helper is the host activity only when it implements the interface.
        // Otherwise it is null.
        if (playView != null && (playView.getActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper)) {
            channelLoadHelper = (LiveChannelDataLoader.ChannelLoadHelper) this.playView.getActivity();
        } else {
            channelLoadHelper = null;
        }
        DispatchChannelInfo dispatchChannelInfo = this.playView.getDispatchChannelInfo();
        LiveGusseDialog liveGusseDialog = new LiveGusseDialog(this.playView.getActivity(), this.liveId, dispatchChannelInfo, channelLoadHelper);
        this.guessDialog = liveGusseDialog;
        liveGusseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Closing the dialog cancels any pending message 100 so it cannot fire afterwards.
                LiveBase.this.weakHandler.removeMessages(100);
            }
        });
    }

    private void reportFinderEvent(String event) {
        PlayView playView = this.playView;
        if (playView != null && (playView.getActivity() instanceof WatchesListActivity)) {
            ((WatchesListActivity) this.playView.getActivity()).reportFinderEvent(event);
        }
    }

    /**
     * Type 1401 is read as ChatAudiences and sets or clears knight-group data. Type 10 is an entry
     * event. All other types are ignored.
     */
    public void onJoinQuit(IJoinQuit iJoinQuit) {
        int type = iJoinQuit.getType();
        if (type != 10) {
            if (type != 1401) {
                return;
            }
            KnightGroupBusBean knightGroupBusBean = ((ChatAudiences) iJoinQuit).knightGroupBusBean;
            if (knightGroupBusBean != null && knightGroupBusBean.display) {
                this.userListAdapter.setKnightGroupData(true, knightGroupBusBean);
                LivingLog.debug("KnightGroupTag", "maixu setKnightGroupData");
                return;
            }
            this.userListAdapter.setKnightGroupData(false, null);
            LivingLog.debug("KnightGroupTag", "maixu knightGroupBusBean == null || !knightGroupBusBean.display");
            return;
        }
        AuchorBean auchorBean = iJoinQuit.getAuchorBean();
        if (auchorBean == null) {
            return;
        }
        // Entry effects are suppressed in a P room, while the H5 activity area is on, or while the
        // comment area is blocked.
        if (ProomHelper.isInProom()) {
            return;
        }
        if (H5ActivityAreaBlock.enabled) {
            return;
        }
        if (CommentAreaBlockManager.blocked) {
            return;
        }
        // For the current user only, vehicle_enable is recomputed. It is true when either the
        // mounts or the mounts_voice item has a non-empty id.
        if (TextUtils.equals(auchorBean.uid, UserUtilsLite.getUserId())) {
            EquipmentsBean equipmentsBean = auchorBean.equipments;
            boolean z = false;
            if (equipmentsBean != null) {
                ActivityBean activityBean = equipmentsBean.activity;
                if (activityBean != null) {
                    ActivityItemBean mounts = activityBean.mounts;
                    if (mounts != null && !TextUtils.isEmpty(mounts.id)) {
                        z = true;
                    } else {
                        ActivityItemBean mountsVoice = auchorBean.equipments.activity.mounts_voice;
                        if (mountsVoice != null && !TextUtils.isEmpty(mountsVoice.id)) {
                            z = true;
                        }
                    }
                }
            }
            auchorBean.vehicle_enable = z;
        }
        if (auchorBean != null) {
            TuhaoEnterView tuhaoEnterView = this.tuhaoEnterView;
            if (tuhaoEnterView != null) {
                // This is the lightweight path: no mount equipment, a medal of at most 1 or an
                // official account, and not a boss. Invite, new-noble and own-newbie entries each
                // take their own view call. Anything else on this path shows nothing.
                if (!auchorBean.isMountEnterEquipmentEnable() && (auchorBean.getTuHaoMedal() <= 1 || auchorBean.isOfficial())) {
                    if (!auchorBean.isBoss) {
                        if (auchorBean.isInvite) {
                            auchorBean.newbiew = false;
                            tuhaoEnterView.addItem(auchorBean, TextUtils.equals(auchorBean.getUid(), UserUtilsLite.getUserId()));
                            return;
                        } else if (auchorBean.isNewNoble) {
                            auchorBean.newbiew = false;
                            tuhaoEnterView.addEnterItem(auchorBean, TextUtils.equals(auchorBean.getUid(), UserUtilsLite.getUserId()));
                            return;
                        } else if (auchorBean.newbiew && TextUtils.equals(auchorBean.getUid(), UserUtilsLite.getUserId())) {
                            auchorBean.newbiew = true;
                            tuhaoEnterView.enqueueDisplay(auchorBean, true);
                            return;
                        } else {
                            return;
                        }
                    }
                }
                // Full entries are never treated as newbie or new-noble.
                auchorBean.newbiew = false;
                auchorBean.isNewNoble = false;
                if (auchorBean.isBoss) {
                    BossClubInfo bossClubInfo = auchorBean.bossClubInfo;
                    // The boss flag is kept only for boss club level 4 or higher. A missing club
                    // clears it.
                    if (bossClubInfo == null || bossClubInfo.level < 4) {
                        auchorBean.isBoss = false;
                    }
                }
                tuhaoEnterView.appendItem(auchorBean);
                LogManager.getInstance().d("play-土豪进场, roomId:" + iJoinQuit.getRelateid() + ", medal:" + auchorBean.getGradeCode() + ",official:" + auchorBean.isOfficial() + " uid:" + auchorBean.getUid() + ", level:" + auchorBean.level + ", name:" + auchorBean.getVerifiedName() + ", newbie:" + auchorBean.newbiew);
            }
        }
    }

    protected void applyAnchorGiftInfo(JSONObject jSONObject, AuchorBean auchorBean) {
        // The gift info is a JSON object keyed by anchor uid. A null input or a missing entry
        // leaves the bean unchanged.
        if (jSONObject != null && auchorBean != null) {
            JSONObject optJSONObject = jSONObject.optJSONObject(auchorBean.uid);
            if (optJSONObject == null) {
                return;
            }
            String optString = optJSONObject.optString("title");
            // An empty title does not overwrite the existing one.
            if (!TextUtils.isEmpty(optString)) {
                auchorBean.giftTitle = optString;
            }
            // pos is checked with has so that a missing key does not reset pos to optInt's default
            // of 0.
            if (optJSONObject.has("pos")) {
                auchorBean.pos = optJSONObject.optInt("pos");
            }
        }
    }
}

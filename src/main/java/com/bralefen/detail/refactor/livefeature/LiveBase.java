/*
 * Drives one watched live room. setRootLayout copies the screen's sub-components out of a
 * PlayView, initData or updateLiveData binds a LiveStateBean (room id, anchor, feed) and pushes it
 * into them, and bindAllListeners attaches most of the anonymous listeners declared here. Room
 * traffic comes in through dispatchOtherChat, dispatchFlyText, onGiftReceived, onMultiSyncData and
 * handleH5Command, which turn messages into view changes. buffEnabled, set by setScreenCleared,
 * and the playUiHideControl flags from H5 hideViews decide together which overlays may show.
 * releaseRoom clears per-room state for reuse, release2 drops the component references, and a
 * main-looper handler times the guess dialog.
 */
package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.LiveContributeRankManager;
import com.bralefen.bean.MemberInfo;
import com.bralefen.bean.PrivacyInfo;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.StreamBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatActiveDialog;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatCollectPrommBean;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatFansGroupRemind;
import com.bralefen.bean.chat.ChatFansGroupSignRemind;
import com.bralefen.bean.chat.ChatFollowMsg;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftDelay;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatLink;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatPk;
import com.bralefen.bean.chat.ChatProgramNotice;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.chat.ChatRoomBottomNoticeBean;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatStream;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.chat.FansGroupNoticeChat;
import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.bossclub.BossClubInfo;
import com.bralefen.chip.ChatChipGift;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.chip.ChipGiftBean;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.detail.ActivityRotateHelper;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.detail.Comment.block.H5ActivityAreaBlock;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.emperor.EmperorWorshipSyncData;
import com.bralefen.detail.fly.FlyItem;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.gift.sendTogether.GiftSendTogetherBtnView;
import com.bralefen.detail.poptips.WatchExternalGiftPopupTips;
import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceCallback;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftButton;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroupListener;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroupListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroupListener;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.RoomBottomNoticeDialog;
import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.GiftBroadAnimAware;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.guard.model.GuardH5SetFightStatusBusBean;
import com.bralefen.guard.model.GuardH5ShowFightDialogBusBean;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lashou.view.buff.ChatBuffBean;
import com.bralefen.live.audience.rank.ContributeRankSyncData;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.guesslike.LiveGuessLikeShowManager;
import com.bralefen.live.guesslike.LiveGuessManagerKt;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.live.pannel.program.ProgramSyncData;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.live.view.sticker.v2.StickerSyncData;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.newuser.info.NewUserCountDownBean;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.pk.bean.MultiLinkBean;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.proom.ProomHelper;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.bean.PushVirtualUseNotice;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.VideoPreviewActivity;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.task.H5TaskManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.emojiedit.hotword.RiddleInfo;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.vip.VipMemberManager;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.bralefen.wallet.WalletManager;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.LiveMode;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayBottomView;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.HostSyncPullBean;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LinkMemberSetting;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.MemberSettingInfo;
import com.prinono.zego.bean.RoomH5Bean;
import com.prinono.zego.syncpull.H5SyncPullListener;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.utils.NetworkUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
/**
 * Subclasses supply the room-specific parts through the abstract methods and the many empty hooks
 * near the end; this class holds the shared wiring. It answers the bottom action bar
 * (IPlayBottomAction), the watch-more dialog, screenshot callbacks, clicks on the cover image and
 * channel title, and its own handler messages through handleMessage.
 */
public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener
        , WeakHandler.IHandler {
    /**
     * Bound once by setRootLayout, which returns early when it is already set. Most component
     * fields are copied from it there, and many methods dereference it without a check, so
     * setRootLayout has to run first.
     */
    protected PlayView playView;

    /**
     * Posts on the main looper; the ids it carries (100, 102366, 102367, 103) are the MSG_
     * constants handled in handleMessage. releaseRoom and release2 remove some of them before a
     * room is dropped.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    /**
     * liveFeed, anchorBean and liveStateBean are assigned together by initData and updateLiveData
     * from one valid LiveStateBean. releaseRoom nulls liveFeed and anchorBean (and roomId) but
     * keeps liveStateBean, so callbacks arriving after a release have to check the first two.
     */
    protected LiveFeed liveFeed;

    protected AuchorBean anchorBean;

    protected LiveStateBean liveStateBean;
    private ModeListener modeListener;
    /**
     * The feed's relate id (mRelateId). Sync values are accepted only when matchesKeyName(roomId)
     * holds, and the fast-gift callback compares against it to drop replies meant for an earlier
     * room.
     */
    protected String roomId;

    private String extraInfo;

    protected UserListAdapter userListAdapter;

    protected HorizontalUserListRecyclerView userListView;

    protected RecorderGroup recorderGroup;

    protected RedPacketGroup redPacketGroup;

    protected FlyManager flyManager;

    protected BuffGiftManager buffGiftManager;

    protected MultiPkGroup multiPkGroup;

    protected ChatManager chatManager;

    protected PlayUIHideControl playUIHideControl;

    /**
     * Shown or hidden opposite to overlayView in bindFeedData when XpackConfig is enabled: a feed
     * with a publicroom shows the overlay and hides this button.
     */
    public Button actionButton;

    protected H5WatchGroup h5WatchGroup;

    protected PlayStickerManager stickerManager;
    protected WatchSubscriptViewGroup subscriptViewGroup;

    protected WatchProfileGroup profileGroup;

    /**
     * Time in ms of the last type-29 gift let through by onGiftReceived; it starts at 0.
     */
    private long lastClickTime = 0L;

    protected PlayBottomActionManager bottomActionManager;
    protected FastGiftManager fastGiftManager;

    protected ExternalGiftSequenceManager externalGiftManager;
    protected ImageView thumbView;

    public ImageView badgeView;

    protected GuardManager guardManager;

    public View overlayView;

    protected TextView flashView;

    protected GradualLayout gradualLayout;

    protected WatchNoticeGroup noticeGroup;

    protected ChipGiftAnimationContainer chipGiftContainer;

    protected ProomQuanMaiGiftShowManager quanMaiGiftManager;

    protected MultiViewModel multiViewModel;

    protected WatchShareGroup shareGroup;

    /**
     * Set while a delayed follow-thanks line is waiting in onFollowResult, so repeated follow
     * results within the 5 s delay post only one; the delayed runnable clears it.
     */
    private volatile boolean followPending = false;

    protected PopularityAnimView popularityAnimView;

    protected GuardPendantView guardPendantView;

    protected LazySimuViewHolder lazySimuViewHolder;

    protected HostFocusView hostFocusView;

    protected H5SyncPullObserver h5SyncPullObserver;

    private AddTagDialog addTagDialog;

    protected GiftGroup giftGroup;

    protected VoteSurface voteSurface;

    protected GiftView giftView;

    public OutlayHotWordView hotWordView;

    protected EditInputView editInputView;

    LiveGusseDialog guessDialog;

    protected HotWordGuessManager hotWordGuessManager;

    /**
     * Assigned by setScreenCleared. While true, most overlays (messages, user list, popularity,
     * subscripts, heart emitter, gift effects) stay hidden even when their hide flags are off, and
     * several listeners report it as their buff or clear state.
     */
    protected boolean buffEnabled;

    protected boolean enabledFlag;

    protected WatchSnaper snaper;
    protected CustomChat369Manager chat369Manager;
    protected TuhaoEnterView tuhaoEnterView;
    /**
     * Set to true by dismissGuessDialog.
     */
    protected boolean active = false;

    /**
     * Attached to the bottom bar's FastGiftButton in setRootLayout; a refresh request re-fetches
     * the fast gift for the current room through requestFastGift.
     */
    private final FastGiftButton.FastGiftListener fastGiftListener = new FastGiftButton.FastGiftListener() {
        @Override
        public void onRefresh() {
            LivingLog.info("LiveBase", " refreshFastGiftData getExternalGift_");
            requestFastGift();
        }
    };

    /**
     * Attached to the input view in setRootLayout. Opening the input resets the outlay hot-word
     * view; hiding it does nothing.
     */
    private final EditInputView.ShowHideListener showHideListener = new EditInputView.ShowHideListener() {
        @Override
        public void onShow() {
            if (hotWordView == null) {
                return;
            }
            hotWordView.reset();
        }

        @Override
        public void onHide() {

        }
    };

    /**
     * Overrides nothing; setRootLayout registers it with the sync-pull observer.
     */
    private H5SyncPullListener h5SyncPullListener = new H5SyncPullListener() {
    };

    /**
     * Set on guardManager in setRootLayout. Any guard-manager action ends noble invisible mode,
     * which in turn shows the loading image and reports the join (see stopInvisibleMode).
     */
    private GuardManager.OnGuardManagerListener guardManagerListener = new GuardManager.OnGuardManagerListener() {
        @Override
        public void onAction() {
            LiveBase.this.stopInvisibleMode();
        }
    };

    /**
     * Handed to guardManager.onGuardReceived2 whenever a guard plugin arrives. Each callback
     * forwards to the guard manager or the play view and does nothing when that target is null.
     */
    private GuardPendantView.GuardOnClickListener guardOnClickListener = new GuardPendantView.GuardOnClickListener() {
        // While the guard pendant is dragged, sliding and scrolling of the play view are turned
        // off. Letting go turns both back on.
        @Override
        public void onDragStateChanged(boolean expanded) {
            PlayView playView = LiveBase.this.playView;
            if (playView != null) {
                playView.setScrollEnabled(!expanded);
                ScrollController scrollController = LiveBase.this.playView.scrollController;
                if (scrollController != null) {
                    scrollController.setScrollEnabled(!expanded);
                }
            }
        }

        @Override
        public void onUserClick(AuchorBean bean, String from) {
            if (bean != null) {
                LiveBase.this.sendWatchInfo(bean.uid, "", bean.nickname, "", bean, false);
            }
        }

        @Override
        public void onCountdownTick(String action) {
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.onStatusUpdated(action);
            }
        }

        @Override
        public void onPlayStateChanged(boolean show) {
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.onLiveStatusChanged(show);
            }
        }

        @Override
        public void updatePngArray(VirtualImageTextureView.PngVirtualArray array, long time, boolean show) {
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.updateAnimation(array, time, show);
            }
        }

        @Override
        public void onGuardViewClick(VirtualImageTextureView.PngVirtualArray array, long time, GuardAdapterBean bean) {
            if (!UserUtilsLite.isLogin()) {
                PlayView playView = LiveBase.this.playView;
                if (playView != null) {
                    playView.jumpLogin();
                    return;
                }
            }
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.showGuardDialog(false, array, time, bean, null, 0);
            }
        }

        @Override
        public void onInvadeClick(String first, String second, String third) {
            if (!UserUtilsLite.isLogin()) {
                LiveBase.this.playView.jumpLogin();
                return;
            }
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.showExpeditionList(first, second, third);
            }
        }
    };

    /**
     * Gives HotWordGuessManager the room context; initData registers it. Every getter returns ""
     * or null while no room or play view is bound, so calls between rooms get empty values instead
     * of failing.
     */
    private final HotWordGuessManager.GuessCallback guessCallback = new HotWordGuessManager.GuessCallback() {
        @Override
        public String getLiveId() {
            BaseFeed feed = LiveBase.this.liveFeed;
            if (feed == null) {
                return "";
            }
            return feed.relateid;
        }

        @Override
        public LiveRoomCommonEventData getRoomEventData() {
            PlayView playView = LiveBase.this.playView;
            if (playView == null) {
                return null;
            }
            return playView.getCommonEventData();
        }

        @Override
        public void setRiddleInfo(RiddleInfo info) {
            // The hot-word strip and the input box both receive the same riddle; either view may
            // be missing.
            OutlayHotWordView hotWordView = LiveBase.this.hotWordView;
            if (hotWordView != null) {
                hotWordView.bindRiddle(info);
            }
            EditInputView editInputView = LiveBase.this.editInputView;
            if (editInputView != null) {
                editInputView.setRiddle(info);
            }
        }

        @Override
        public String getAuthorId() {
            AuchorBean bean = LiveBase.this.anchorBean;
            if (bean == null) {
                return "";
            }
            return bean.uid;
        }

        @Override
        public Activity getActivity() {
            PlayView playView = LiveBase.this.playView;
            if (playView == null) {
                return null;
            }
            return playView.getHostActivity();
        }
    };

    /**
     * Attached to the input view in setRootLayout. isActive returns isPlayingState, which is false
     * in this class unless a subclass overrides it.
     */
    private final EditInputView.HotWordsListener hotWordsListener = new EditInputView.HotWordsListener() {
        @Override
        public boolean isActive() {
            return LiveBase.this.isPlayingState();
        }

        @Override
        public void onCopyClick() {
            // A copy tap is handed to the onRecover hook.
            LiveBase.this.onRecover();
        }

        // The more button opens the hot-word manager's invisible dialog when a manager is bound.
        @Override
        public void onMoreClick() {
            HotWordGuessManager hotWordGuessManager = LiveBase.this.hotWordGuessManager;
            if (hotWordGuessManager != null) {
                hotWordGuessManager.showInvisibleDialog();
            }
        }
    };

    /**
     * Bound to the bottom view through externalGiftManager.bindView in setRootLayout; it reports
     * the outlay gift sequence state back to the bottom bar.
     */
    private ExternalGiftSequenceCallback externalGiftCallback = new ExternalGiftSequenceCallback() {
        @Override
        public void onSequenceDismissed() {
            // Dismissing the sequence also ends noble invisible mode.
            LiveBase.this.stopInvisibleMode();
        }

        @Override
        public void onSequenceUpdated(@Nullable ExternalGiftSequenceBean bean) {
            PlayBottomActionManager bottomActionManager = LiveBase.this.bottomActionManager;
            if (bottomActionManager == null) {
                return;
            }
            bottomActionManager.updateExternalGift(bean);
        }

        // Builds a tip anchored on the bottom bar's sequence view, queues it last on the popup
        // manager and returns it. It returns null, queueing nothing, when the play view, its popup
        // manager or its bottom view is missing.
        @Override
        public WatchExternalGiftPopupTips getWatchPopupTips(@Nullable String text) {
            PlayView playView = LiveBase.this.playView;
            if (playView != null && playView.popupManager != null) {
                PlayBottomView playBottomView = playView.bottomView;
                if (playBottomView != null) {
                    WatchExternalGiftPopupTips tips = new WatchExternalGiftPopupTips(playBottomView.getExternalGiftSequenceView(), text);
                    LiveBase.this.playView.popupManager.addLast(tips);
                    return tips;
                }
            }
            return null;
        }

        // Reports loading only for a WatchesListActivity host that is loading data; any other
        // host, or no host at all, counts as not loading.
        @Override
        public boolean isLoading() {
            PlayView playView = LiveBase.this.playView;
            if (playView != null && playView.getHostActivity() != null) {
                if (!(LiveBase.this.playView.getHostActivity() instanceof WatchesListActivity)) {
                    return false;
                }
                return ((WatchesListActivity) LiveBase.this.playView.getHostActivity()).isLoadingData();
            }
            return false;
        }
    };

    // Opens the red packet when the red packet rain is shown on the vote surface.
    private View.OnClickListener redPacketRainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LiveBase base = LiveBase.this;
            AuchorBean bean = base.anchorBean;
            if (bean == null) {
                return;
            }
            VoteSurface surface = base.voteSurface;
            // All three must hold: a bound anchor, the vote surface showing a red packet, and a
            // red packet group. The click is reported first, then the world red packet opens with
            // the source tag hb_rain.
            if (surface != null && surface.isRedPacketShowing && base.redPacketGroup != null) {
                FinderEventsManager.onRedPacketRainClick(bean.getUid());
                LiveBase base1 = LiveBase.this;
                base1.redPacketGroup.onWorldRedPacketClick(base1.playView.getHostActivity(), "hb_rain");
            }
        }
    };

    /**
     * Id and texts of the last opened red packet, kept so they can be handed to the snaper; they
     * start empty.
     */
    private String redPacketTsId = "";
    private String snapTitle = "";
    private String snapDesc = "";

    /**
     * Registered with redPacketGroup in bindAllListeners. Several callbacks dereference playView
     * and liveStateBean without checks, so they rely on a bound room.
     */
    RedPacketGroup.OnRedPacketListener redPacketListener = new RedPacketGroup.OnRedPacketListener() {
        @Override
        public void onRedPacketReceived(WorldRedPacketItemBean bean) {
            LiveBase.this.showWorldRedPacket(bean);
        }

        // A world packet (isRenqi false with a bean) gets the cay title, replaced by text when
        // text is non-empty, and its ts_id; a renqi packet with info gets cbj and caw filled with
        // info.amount, e.g. amount 20 fills both with "20". If neither case applies, the previous
        // values are sent again. The share view opens in every case.
        @Override
        public void onRedPacketOpen(boolean visible, String text, WorldRedPacketItemBean bean, RenqiRedPacketInfo info, boolean isRenqi) {
            LiveBase base = LiveBase.this;
            if (base.snaper != null) {
                if (!isRenqi && bean != null) {
                    base.snapTitle = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cay);
                    if (!TextUtils.isEmpty(text)) {
                        LiveBase.this.snapTitle = text;
                    }
                    LiveBase.this.snapDesc = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cbf);
                    LiveBase.this.redPacketTsId = bean.ts_id;
                } else if (info != null) {
                    base.snapTitle = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cbj, "" + info.amount);
                    LiveBase.this.snapDesc = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.caw, "" + info.amount);
                    LiveBase.this.redPacketTsId = info.tsId;
                }
                LiveBase base1 = LiveBase.this;
                base1.snaper.setRedPacketId(base1.redPacketTsId);
                LiveBase base2 = LiveBase.this;
                base2.snaper.setRedPacketText(base2.snapTitle, LiveBase.this.snapDesc);
            }
            LiveBase.this.playView.showShare(visible, text, bean, info, isRenqi, false);
        }

        // Shows the red packet layer, resets orientation through rotateHelper, and drops a big
        // gift built from the packet into the gift group.
        @Override
        public void onRedPacketCatch(WorldRedPacketItemBean bean) {
            LiveBase base = LiveBase.this;
            base.playView.onRedPacketShown(base.liveStateBean.videoLand, false);
            ActivityRotateHelper rotateHelper = LiveBase.this.playView.rotateHelper;
            if (rotateHelper != null) {
                rotateHelper.resetOrientation();
            }
            GiftGroup group = LiveBase.this.giftGroup;
            if (group != null) {
                group.addBigGift(GiftUtil.toChatGift(bean));
            }
            // Restores the play UI after 6 s unless the red packet is still showing.
            LiveBase.this.playView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RedPacketGroup group = LiveBase.this.redPacketGroup;
                    if (group != null && group.isShowing()) {
                        return;
                    }
                    LiveBase base = LiveBase.this;
                    PlayView playView = base.playView;
                    if (playView != null) {
                        BaseStateBean bean = base.liveStateBean;
                        if (bean != null) {
                            playView.onRedPacketHidden(bean.videoLand, false);
                        }
                    }
                }
            }, 6000L);
        }

        // Sharing closes the red packet layer at once.
        @Override
        public void onRedPacketShared() {
            LiveBase base = LiveBase.this;
            base.playView.onRedPacketHidden(base.liveStateBean.videoLand, false);
        }

        // Opens the packet owner's card; bean is read without a check.
        @Override
        public void onAnchorInfo(AuchorBean bean) {
            LiveBase.this.sendWatchInfo(bean.getUid(), bean.getDisplayUid(), bean.getVerifiedName(), "", bean, false);
        }

        // Before the packet opens, the layer goes up and orientation is reset, as in
        // onRedPacketCatch, but no gift is added.
        @Override
        public void onBeforeOpen() {
            LiveBase base = LiveBase.this;
            base.playView.onRedPacketShown(base.liveStateBean.videoLand, false);
            ActivityRotateHelper rotateHelper = LiveBase.this.playView.rotateHelper;
            if (rotateHelper != null) {
                rotateHelper.resetOrientation();
            }
        }
    };

    /**
     * Set on flyManager in bindAllListeners. A tap is logged when an anchor is bound; the flying
     * item's sender then decides between a video preview and a profile card, and an item without
     * sender does nothing more.
     */
    private FlyItemView.OnFlyItemClickListener flyItemClickListener = new FlyItemView.OnFlyItemClickListener() {
        @Override
        public void onItemClick(FlyItemView view) {
            if (LiveBase.this.anchorBean != null) {
                Context context = AppEnvLite.getContext();
                LiveBase base = LiveBase.this;
                EventAgentWrapper.onFlyViewClick(context, 2, base.roomId, base.anchorBean.uid, UserUtilsLite.getUserId());
            }
            if (view != null) {
                FlyItem flyItem = view.item;
                if (flyItem != null) {
                    AuchorBean author = flyItem.sender;
                    if (author != null) {
                        // Type 84 is a recorded video fly item.
                        if (flyItem.type == 84) {
                            VideoPreviewActivity.FlyVideoData data = new VideoPreviewActivity.FlyVideoData();
                            data.roomId = LiveBase.this.roomId;
                            FlyItem item = view.item;
                            data.url = item.url;
                            data.coverUrl = item.coverUrl;
                            data.videoId = item.videoId;
                            data.author = item.sender.getUid();
                            data.nickname = view.item.sender.getVerifiedName();
                            AuchorBean bean = LiveBase.this.anchorBean;
                            if (bean != null) {
                                data.originAuthor = bean.uid;
                                data.origin_nickname = bean.getVerifiedName();
                            }
                            EventAgentWrapper.onPlayRecordFlyClick(AppEnvLite.getContext(), LiveBase.this.roomId, data.originAuthor,
                                    data.author, data.videoId);
                            // The network check comes after the click event is logged, so an
                            // offline tap is still counted and then only shows a toast.
                            if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
                                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ah5));
                                return;
                            }
                            VideoPreviewActivity.launch(LiveBase.this.playView.getHostActivity(), data);
                        } else if (LiveBase.this.profileGroup != null) {
                            MiniCardEvent.INSTANCE.setEventSource("\u98d8\u5c4f");
                            String uid = author.uid;
                            AuchorBean bean;
                            boolean isAnchor;
                            // The sender counts as the anchor when its uid equals the bound
                            // anchor's uid; a null uid or no anchor makes it a viewer.
                            if (uid != null && (bean = LiveBase.this.anchorBean) != null && uid.equals(bean.getUid())) {
                                isAnchor = true;
                            } else {
                                isAnchor = false;
                            }
                            LiveBase base = LiveBase.this;
                            // In a PRoom the card goes through sendWatchInfo instead of the
                            // profile group's direct methods.
                            if (base.liveStateBean.isPRoom) {
                                base.sendWatchInfo(author.uid, author.display_uid, author.getVerifiedName(), "", author, false);
                                return;
                            }
                            if (isAnchor) {
                                String location = base.anchorBean.location;
                                base.profileGroup.showProfileWithLive(author.uid, author.display_uid, author.getVerifiedName(), author, "", isAnchor, location);
                            } else {
                                base.profileGroup.showUserProfile(author.uid, author.display_uid, author.getVerifiedName(), author, "");
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFlyStart() {
        }
    };

    /**
     * Registered with buffGiftManager in bindAllListeners. isBuffEnabled answers with buffEnabled,
     * the flag that setScreenCleared sets.
     */
    private BuffGiftManager.OnBuffGiftListener buffGiftListener = new BuffGiftManager.OnBuffGiftListener() {
        @Override
        public boolean isBuffEnabled() {
            return LiveBase.this.buffEnabled;
        }

        @Override
        public void onBuffClear() {
            // A cleared buff removes the buff look from the gift panel and tells the guard
            // manager.
            GiftView giftView = LiveBase.this.giftView;
            if (giftView != null) {
                giftView.showBuffState(false);
            }
            GuardManager manager = LiveBase.this.guardManager;
            if (manager != null) {
                manager.onBuffClear();
            }
        }

        @Override
        public FlyManager getFlyManager() {
            return LiveBase.this.flyManager;
        }

        // Ends the buff: the state flag, the bottom bar (updateBottomState(false, false)), the
        // play view's gift effect and the gift panel's effect are all turned off. liveStateBean,
        // bottomActionManager and playView are used without checks.
        @Override
        public void onBuffEnd() {
            LivingLog.debug("GiftListBean", "hideBuff==false");
            LiveBase.this.liveStateBean.setShowBuff(false);
            LiveBase.this.bottomActionManager.updateBottomState(false, false);
            LiveBase.this.playView.playGiftEffect(false, null, null);
            GiftView giftView = LiveBase.this.giftView;
            if (giftView != null) {
                giftView.hideBuffEffect();
            }
        }

        // Starts the buff: icon and state first, then the bottom bar in buff mode. The full-screen
        // effect plays only when the feed is rendering for watching, and the room effect on the
        // gift panel only for a buff with an auchor whose property has buff_biz_type "1".
        @Override
        public void onBuffStart(ChatBuffBean bean, String icon, GiftEffectModel model, EffectAnimCallback callback) {
            LivingLog.debug("GiftListBean", "showBuff==true");
            LiveBase.this.bottomActionManager.setBuffIcon(icon);
            LiveBase.this.liveStateBean.setShowBuff(true);
            LiveBase.this.bottomActionManager.updateBottomState(false, true);
            LiveFeed feed = LiveBase.this.liveFeed;
            if (feed != null && feed.isWatchingRender()) {
                LiveBase.this.playView.playGiftEffect(true, model, callback);
            }
            if (bean != null && bean.auchor != null) {
                GiftPropertyBean property = bean.property;
                if (property != null && TextUtils.equals(property.buff_biz_type, "1")) {
                    GiftView giftView = LiveBase.this.giftView;
                    if (giftView != null) {
                        giftView.showRoomBuffEffect(bean.auchor, bean.property.buff_room_effect);
                    }
                }
            }
        }

        @Override
        public void onBuffText(String text) {
            LiveBase.this.bottomActionManager.updateBottomText(text);
        }

        @Override
        public void onBuffIcon(String icon) {
            LiveBase.this.bottomActionManager.setBuffIcon(icon);
        }
    };

    /**
     * Registered with snaper in bindAllListeners; both answers read recorderGroup and playView
     * without checks.
     */
    private WatchSnaperListener snaperListener = new WatchSnaperListener() {
        @Override
        public boolean isRecording() {
            return LiveBase.this.recorderGroup.isRecording();
        }

        @Override
        public Activity getActivity() {
            return LiveBase.this.playView.getHostActivity();
        }
    };

    /**
     * Registered with noticeGroup in bindAllListeners; author taps open a user card and gifts from
     * notices take the normal onGiftReceived path.
     */
    private WatchNoticeGroupListener noticeGroupListener = new WatchNoticeGroupListener() {
        @Override
        public void onAuthorClick(String uid, String displayUid, String nickname, String extra, AuchorBean bean) {
            WatchProfileGroup profileGroup = LiveBase.this.profileGroup;
            if (profileGroup != null) {
                profileGroup.showUserProfile(uid, displayUid, nickname, bean, extra);
            }
        }

        @Override
        public String getUserId() {
            return UserUtilsLite.getLoginUserId();
        }

        @Override
        public void onGiftReceived(ChatGift gift) {
            LiveBase.this.onGiftReceived(gift);
        }
    };

    /**
     * Hides the badge on coverView. showLoadingImage and refreshNobleBadge post it 5000 ms after
     * showing a badge; releaseRoom and release2 remove it again.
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
     * Registered with h5WatchGroup in bindAllListeners. isBlocked delegates to
     * checkMultiPkBlocked, which also shows a toast when it blocks; play status changes are
     * mirrored into the state bean.
     */
    private H5WatchGroup.H5StatusListener h5StatusListener = new H5WatchGroup.H5StatusListener() {
        @Override
        public boolean isBlocked() {
            return LiveBase.this.checkMultiPkBlocked();
        }

        @Override
        public void onStatusChanged(boolean playing) {
            LiveStateBean bean = LiveBase.this.liveStateBean;
            if (bean != null) {
                bean.setH5Play(playing);
            }
        }
    };
    /**
     * Profile source saved by setProfileUid, so a value set before setRootLayout still reaches
     * profileGroup once it is bound.
     */
    private String pendingText;
    /**
     * The hide-flag store the code reads, copied from playView.uiHideControl in setRootLayout;
     * while it is null no view is hidden by flags.
     */
    protected PlayUIHideControl playUiHideControl;
    /**
     * Set from playView.coverImage in setRootLayout, the same view as imageView. It shows the
     * noble or mystery badge and the loading image, each hidden again by hideBadgeRunnable.
     */
    public ImageView coverView;
    protected ImageView imageView;
    /**
     * playView.channelTitleView. Tapping it opens the guess dialog, and showGuessDialog without
     * force needs it visible.
     */
    protected TextView textView;
    /**
     * Passed with buffEnabled to playView.applyDisableFeatures.
     */
    protected boolean recordEnabled;

    private String lastText = "";
    private String lastSubText = "";
    private String pendingText2 = "";

	/**
	 * Given to many components in setRootLayout and bindAllListeners; any of them calling
	 * onInvisibleStop ends invisible mode through stopInvisibleMode.
	 */
	private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
		@Override
		public void onInvisibleStop() {
			stopInvisibleMode();
		}
	};

    /**
     * Registered with h5WatchGroup in bindAllListeners: the bridge through which the H5 layer asks
     * the room for data and actions. Most callbacks forward to a field or to one of the protected
     * hooks near the end of the class, which subclasses override.
     */
    private H5WatchGroupListener h5WatchListener = new H5WatchGroupListener() {
        @Override
        public boolean isLinkActive() {
            // True unless the play view's loading view is loading; a missing play view or loading
            // view counts as active.
            return playView == null || playView.loadingView == null || !playView.loadingView.isLoading();
        }

        @Override
        public void notifyH5Event(JSONObject data) {
            handleH5Notify(data);
        }

        // Reads "dim" (default false) and a "user" JSON string from the event and opens a chat
        // dialog with that user. Nothing happens when the user does not parse or the play view,
        // its dialog manager or host is missing.
        @Override
        public void onH5Event(JSONObject data) {
            if (data == null) {
                return;
            }
            boolean dim = data.optBoolean("dim", false);
            String userJson = data.optString("user", "");
            AuchorBean user = JSONUtils.fromJson(AuchorBean.class, userJson);
            if (user != null) {
                if (playView != null
                        && playView.chatDialogManager != null && playView.getHostActivity() != null) {
                    // The host is cast to BaseFragmentActivity, so another host type makes this
                    // call throw.
                    playView.chatDialogManager.showChatDialog(user, (BaseFragmentActivity) playView.getHostActivity(), liveStateBean.videoLand, liveStateBean.watchLand, dim);
                }
            }
        }

        @Override
        public void onSeatChanged(int seat, String pkId, boolean offLineByLink) {
            if (multiPkGroup != null) {
                multiPkGroup.updateSeat(seat, pkId, offLineByLink);
            }
        }

        // Unregisters the sync entries named in data from the observer; onMemberList does the
        // reverse.
        @Override
        public void onSeatList(JSONArray data) {
            h5SyncPullObserver.unregisterSync(data);
        }

        // Both group callbacks go to the same multiViewModel handler, which must be bound.
        @Override
        public void onGroupMessage(String userId, String command, JSONObject data) {
            multiViewModel.handleGroupMessage(userId, command, data);
        }

        @Override
        public void dispatchH5Event(String userId, String command, JSONObject data) {
            multiViewModel.handleGroupMessage(userId, command, data);
        }

        // Seat mute changes are ignored inside a proom.
        @Override
        public void setSeatMute(int seat, boolean mute) {
            if (ProomStateGetter.isInProom()) {
                return;
            }
            if (multiPkGroup != null) {
                multiPkGroup.setSeatMuted(seat, mute);
            }
        }

        @Override
        public void setLinkMuted(boolean muted) {
            // Reaches the multi-PK group through playView rather than the field; both come from
            // setRootLayout.
            playView.multiPkGroup.setLinkMuted(muted);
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
                playView.onCloudControlBlock(info);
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

        // Runs the clearLinkState hook first, then the play view's own cleanup; outside a proom
        // seat 2 is unmuted afterwards.
        @Override
        public void onLinkEnd() {
            clearLinkState();
            if (playView != null) {
                playView.handleLinkEnd();
            }
            if (ProomStateGetter.isInProom()) {
                return;
            }
            if (multiPkGroup != null) {
                multiPkGroup.setSeatMuted(2, false);
            }
        }

        @Override
        public void onLinkClosed() {
            // Delegates to closeLink, which in this class re-enables room scrolling.
            closeLink();
        }

        @Override
        public void onInvisibleStop() {
            stopInvisibleMode();
        }

        // The page-resume event calls the play view's closeLiveClickListener with true.
        @Override
        public void onPageResume() {
            if (playView != null && playView.closeLiveClickListener != null) {
                playView.closeLiveClickListener.onClose(true);
            }
        }

        @Override
        public void onH5Data(JSONObject data) {
            handleH5Command(data);
        }

        // Pushes the platform from getGiftPlatfromSkipPK to the gift panel; both the panel and the
        // state bean must exist.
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
            return liveFeed == null ? false : liveFeed.isGroupPartyRoom();
        }

        // Registers the listed keys for sync and hands the list to the multi-PK sync helper;
        // multiPkGroup must be bound.
        @Override
        public void onMemberList(JSONArray data) {
            h5SyncPullObserver.registerSync(data);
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
            playView.onH5Hide();
        }

        // Applies data as the play view's disabled-feature set together with the current
        // buffEnabled and recordEnabled flags, then logs all four values.
        @Override
        public void sendToH5(JSONObject data) {
            if (playView != null) {
                playView.applyDisableFeatures(data, buffEnabled, recordEnabled);
            }
            LogManager.getInstance().i("dy_layout", "play disableFeatures, liveid=" + roomId + ", clear=" + buffEnabled + ", record=" + recordEnabled + ", data=" + data);
        }

        // Casts the host to WatchesListActivity, so only that host can take this call.
        @Override
        public void setGroupState(String pkId, boolean mute) {
            ((WatchesListActivity) playView.getHostActivity()).setLiveWidgetMute(pkId, mute);
        }

        @Override
        public void showGroupTip(String time, String text) {
            playView.showKnightGroup(text, time);
        }

        @Override
        public void onUserNotice(String time, String text) {
            playView.showNoticeTip(time, text);
        }

        // Does nothing unless data, a bound anchor and externalGiftManager exist. The manager is
        // reset, cleared and rebound to this room and anchor before the "outlayGiftSequence" bean
        // is applied.
        @Override
        public void onNoticeJson(JSONObject data) {
            if (data == null || anchorBean == null || externalGiftManager == null) {
                return;
            }
            externalGiftManager.reset();
            externalGiftManager.clear();
            externalGiftManager.setFeedId(roomId);
            externalGiftManager.setAuthor(anchorBean.uid);
            String giftSequenceJson = data.optString("outlayGiftSequence");
            ExternalGiftSequenceBean bean = JSONUtils.fromJson(ExternalGiftSequenceBean.class, giftSequenceJson);
            externalGiftManager.refreshBean(bean);
            // Optional "outlayActivityData" whose "extends" object parses into a new-user
            // countdown for the play view; a failed parse leaves the countdown untouched and
            // exceptions are only printed.
            try {
                if (data.has("outlayActivityData")) {
                    JSONObject dataJson = data.optJSONObject("outlayActivityData");
                    if (dataJson != null) {
                        NewUserCountDownBean countDownBean = new NewUserCountDownBean();
                        if (countDownBean.parse(dataJson.optJSONObject("extends"))) {
                            if (playView != null) {
                                playView.setNewUserCountDown(countDownBean);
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
            playView.setWidgetRect(linkId, x, y, width, height, anchorBean);
        }

        @Override
        public void refreshWatchGroup() {
            playView.refreshH5(liveStateBean.videoLand, liveStateBean.watchLand);
        }

        @Override
        public void onRoomEvent(String type, String eventType, JSONObject jsonObject) {
            // Unknown types are ignored. "allowLink" answers only when the H5 page registered that
            // action, sending allowLink set to isSupportLink with result code 0; "linkNativeBtn"
            // refreshes the native link button through updateLinkButton and swallows any
            // exception.
            switch (type) {
                case "allowLink":
                    if (h5WatchGroup != null && h5WatchGroup.hasH5Action("allowLink")) {
                        if (liveStateBean == null) return;
                        try {
                            JSONObject unicastData = new JSONObject();
                            unicastData.put("allowLink", liveStateBean.isSupportLink());
                            h5WatchGroup.sendToH5("allowLink", JSBridgeUtil.buildResult(0, "", unicastData));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "linkNativeBtn":
                    try {
                        if (anchorBean != null && liveFeed != null) {
                            updateLinkButton(anchorBean.charm_linked, buffEnabled, liveFeed.allLink());
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        // Stores the H5 gift platform config in the state bean when one exists.
        @Override
        public void sendH5Config(JSONObject data) {
            if (liveStateBean != null)
                liveStateBean.setH5GiftPlatform(data);
        }

        // This and the request callbacks below return the observer's sync data or the protected
        // hooks' results, which are null in this class.
        @Override
        public JSONObject handleH5Request(JSONObject request) {
            return h5SyncPullObserver.getSyncData(request);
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
            return playView != null ? playView.getHostInEngine() : null;
        }

        @Override
        public JSONObject handleH5Query(JSONObject request) throws JSONException {
            return processH5Query(request);
        }
    };

    /**
     * Registered with recorderGroup in bindAllListeners. Start and stop are empty; the state
     * change does the work.
     */
    private RecorderGroupListener recorderListener = new RecorderGroupListener() {
        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordStop() {
        }

        // Records the state, rotates the play view, and hides or restores the overlays through
        // onRecordChanged (setUiHidden in this class) before telling the H5 group.
        @Override
        public void onRecordStateChanged(boolean recorder) {
            liveStateBean.setRecordState(recorder);
            playView.setRotating(recorder, buffEnabled);
            onRecordChanged(recorder);
            if (h5WatchGroup != null) {
                h5WatchGroup.setRecording(recorder);
            }
        }

        @Override
        public void setRecordingVisible(boolean recorder) {
            if (playView != null) {
                playView.setRecording(recorder);
            }
        }

        @Override
        public View getRecordAnchorView() {
            return getRecordAnchor();
        }

        // Snapshot requests go to takeSnapshot(true), which keeps the hot words shown.
        @Override
        public void snapshot() {
            takeSnapshot(true);
        }
    };

    /**
     * Set on bottomActionManager in bindAllListeners; onLike also calls its private-message
     * handler.
     */
    private WatchMoreDialog.OnWatchMoreClickListener watchMoreClickListener = new WatchMoreDialog.OnWatchMoreClickListener() {

        // Notifies the bottom bar first, then opens the H5 task page for a logged-in user with a
        // host, or the login screen for a guest. authorId and liveId are added to the parameters
        // only when non-empty.
        @Override
        public void onTaskClick() {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "zhibo_task_btn_click");
            if (bottomActionManager != null) {
                bottomActionManager.onTaskEntryClick();
            }

            if (UserUtilsLite.isLogin()) {
                if (playView != null && playView.getHostActivity() != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("taskfrom", H5TaskManager.Companion.getLivingWatchTag());
                    hashMap.put("task_enterance", "live_anchor_bottom_task_button");

                    if (liveFeed != null) {
                        String authorId = liveFeed.author == null ? "" : liveFeed.author.uid;
                        if (!TextUtils.isEmpty(authorId)) {
                            hashMap.put("authorId", authorId);
                        }
                    }
                    if (!TextUtils.isEmpty(roomId)) {
                        hashMap.put("liveId", roomId);
                    }
                    H5TaskManager.Companion.getInstance().openTaskPage(hashMap);
                }
            } else {
                playView.jumpLogin();
            }
        }

        // Link, settings and minimise go to the protected hooks handleStartClick, handleResetClick
        // and handleHideClick.
        @Override
        public void onLinkClick() {
            handleStartClick();
        }

        @Override
        public void onSettingsClick() {
            handleResetClick();
        }

        @Override
        public void onBlockCommentClick() {
            playView.showCommentBlockDialog();
        }

        @Override
        public void onMinimizeClick() {
            handleHideClick();
        }

        @Override
        public void onInvisibleOpened() {
            stopInvisibleMode();
        }

        @Override
        public void onConsumptionManageClick(@NonNull String url) {
            // Opens the URL as a dialog three quarters of the screen tall, tagged with the stat
            // source, room and proom state.
            JumpUtils.H5Inner h5Inner = JumpUtils.SubscriptH5Inner.create(url);
            h5Inner.setFrom(getSourceTag());
            h5Inner.setDialogMode(true);
            h5Inner.setHeightRatio(0.75f);
            h5Inner.setLiveId(roomId);
            h5Inner.setRoomState(ProomStateGetter.isInProom());
            h5Inner.setInLive(true);
            h5Inner.show();
        }

        @Override
        public void onEmperorPrivilegeClick(@Nullable String url) {
            // The page opens inside the host activity, unless the host is gone or finishing.
            Activity activity = playView.getHostActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            JumpUtils.H5Inner h5Inner = JumpUtils.SubscriptH5Inner.create(url);
            h5Inner.setFrom(getSourceTag());
            h5Inner.setLiveId(roomId);
            h5Inner.setRoomState(ProomStateGetter.isInProom());
            h5Inner.showIn(activity);
        }

        @Override
        public void onEquipmentClick() {
            // The user's equipment warehouse opens over the room.
            playView.showMyEquipment("live_more");
            closeMore();
        }

        // Closes the more menu: the handleMoreStop hook runs, then the bottom bar's more button is
        // deselected.
        private void closeMore() {
            handleMoreStop();
            if (bottomActionManager != null) {
                bottomActionManager.setMoreSelected(false);
            }
        }

        @Override
        public void onDialogEntryClick() {
            playView.showTaskDialog();
        }

        @Override
        public void onPrivateMessageClick() {
            // Sets the private-letter source label, which differs for a voice live, then calls the
            // openPrivateLetter hook.
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_privateletter_button_click");
            if (isVoiceLive()) {
                FinderEventsManager.setPrivateLetterSource(" 语音直播间");

            } else {
                FinderEventsManager.setPrivateLetterSource("直播间");
            }
            openPrivateLetter();
        }

        @Override
        public void onShareClick() {
            // The room's share panel (none for a private live), once its owner's protection allows
            // others to share it.
            if (liveFeed != null && liveFeed.isPrivacy()) {
                ToastUtils.showToast(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.c3f);
            } else if (liveFeed != null && anchorBean != null) {
                playView.showShareWithProtection(false, liveFeed.relateid, anchorBean.getDisplayUidOrUid());
            }
            closeMore();
        }

        @Override
        public void onSwitchRoomClick() {
            playView.showWatchesMore();
        }

        @Override
        public void onMicOrderClick() {
            playView.proomLinkGroup.showMicQueue("onClickMaixu");
        }

        @Override
        public void onRecordClick(boolean enable) {
            // A private feed blocks both actions. enable true starts recording through
            // startLinkMic unless a recording runs or a link is active, each of which shows a
            // toast; enable false takes a snapshot unless a recording runs.
            if (liveFeed != null && liveFeed.isPrivacy()) {
                ToastUtils.showRes(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.c3f);
                return;
            }
            if (enable) {
                if (!playView.isRecording()) {
                    boolean linking = playView.isInLink();
                    if (linking) {
                        ToastUtils.showRes(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.b_t);
                    } else {
                        startLinkMic();
                    }
                } else {
                    ToastUtils.showText(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bd1));
                }
            } else {
                if (!playView.isRecording()) {
                    takeSnapshot(true);
                } else {
                    ToastUtils.showText(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bd3));
                }
            }
        }

    };

    /**
     * Set on tuhaoEnterView in bindAllListeners; profileGroup is used without a check.
     */
    private TuhaoEnterView.TuhaoEnterClickListener tuhaoClickListener = new TuhaoEnterView.TuhaoEnterClickListener() {
        @Override
        public void onEnterClick(AuchorBean mNearbyTuhaoInfo) {
            if (mNearbyTuhaoInfo != null) {
                profileGroup.showUserProfile(mNearbyTuhaoInfo.uid, mNearbyTuhaoInfo.display_uid, mNearbyTuhaoInfo.getVerifiedName(), mNearbyTuhaoInfo, "");
            }
        }
    };
	/**
	 * Reported to the gift panel by isClearScreen.
	 */
	protected boolean clearScreen;
	protected boolean isSwitching;
	/**
	 * Returned by getRecordAnchor as the recorder's popup anchor.
	 */
	public View rootView;

	/**
	 * Registered with giftView in bindAllListeners; the panel reports its state and user actions
	 * here.
	 */
	private OnGiftCallBack giftCallBack = new OnGiftCallBack() {


		@Override
		public void noEnoughSunBalance() {

		}

		@Override
		public void showNewTips(boolean isShow) {
			// The flag goes to the bottom bar, whose state is then refreshed from the PK and buff
			// flags of the state bean.
			if (bottomActionManager != null) {
				bottomActionManager.setStateFlag(isShow);
				if (liveStateBean != null) {
					LivingLog.log("GiftListBean", "showNewTips----mStateBean.isShowBuff()==" + liveStateBean.isShowBuff());
					bottomActionManager.updateBottomState(liveStateBean.isPK(), liveStateBean.isShowBuff());
				}
			}
		}

		@Override
		public void onGiftSelected(GiftModel giftModel) {

		}

		@Override
		public boolean isClearScreen() {
			return clearScreen;
		}

		// Panel closed: room fling is allowed again, portrait is unlocked for the video's
		// orientation, the onRoomEnd hook runs and the H5 user selector hides. show does the
		// reverse.
		@Override
		public void dismiss() {
			playView.setAllowFling(true);
			playView.unlockPortrait(liveStateBean.videoLand);
			onRoomEnd();
			if (h5WatchGroup != null) {
				h5WatchGroup.hideUserSelect();
			}
		}

		@Override
		public void show() {
			if (playView.liveStateListener != null) {
				playView.liveStateListener.onGiftPanelShow(false);
			}
			playView.setAllowFling(false);
			playView.applyLandscape(liveStateBean.videoLand);
		}

		@Override
		public void sendGiftSuccess(ChatGift giftBean, GiftModel giftModel) {
			// Needs sender, receiver and both gift objects. For an effect gift (unless room and
			// gift are both FaceU) the wait before it plays is estimated from the big gift queue,
			// and a toast tells the sender when isOneMinutePassed allows it. The send is reported
			// whenever the first check passes.
			if (giftBean != null && giftModel != null
					&& giftBean.mAuthorBean != null
					&& giftBean.mReceiver != null) {
				playView.initGiftGroup();
				if (giftGroup != null) {
					boolean room_faceu = liveFeed != null && liveFeed.isFaceU();

					if (giftModel.isEffectGift() && (!room_faceu || !giftModel.isFaceU())) {//豪华礼物
						int timePage = giftGroup.getBigGiftState();
						if (timePage > 0) {
							// secondsTime = state * 15 + 10: state 2 gives 40, shown with the ah8
							// suffix; state 4 gives 70, which is 60 or more, so it becomes 70 / 60
							// = 1 with the ah6 suffix.
							int secondsTime = timePage * 15 + 10;
							boolean limit = giftGroup.isOneMinutePassed(giftBean.mReceiver.getUid(), UserUtilsLite.getUid(), false);
							if (limit) {
								String time;
								if (secondsTime < 60) {
									time = secondsTime + StringUtils.getString(R.string.ah8);
								} else {
									int minute = secondsTime / 60;
									time = minute + StringUtils.getString(R.string.ah6);
								}
								String message = StringUtils.formatString(R.string.ah3, time);
								ToastUtils.showToast(playView.getHostActivity(), message);
							}

						}
					}
				}
				playView.reportGiftSend(giftBean, giftModel, liveFeed);
			}
		}

		@Override
		public void sendGiftAnimation(GiftModel model, View v) {
			playView.initVoteSurface();
			if (playView.voteSurface != null) {
				playView.voteSurface.playGiftAnim(model.icon, v);
			}
		}

		@Override
		public void showProfile(ShowProfileBean profileBean) {
			// No card for a missing bean or author, or for type 1.
			if (profileBean == null || profileBean.auchorBean == null || profileBean.type == 1) {
				return;
			}
			String live_id = "";
			if (multiPkGroup != null && multiPkGroup.getDyManager() != null) {
				MemberBean member = multiPkGroup.getDyManager().getMemberBean(profileBean.auchorBean.uid);
				// A live_id of "0" is ignored, so live_id stays empty, as it does when the anchor
				// is no PK member.
				if (member != null && !TextUtils.equals(member.live_id, "0")) {
					live_id = member.live_id;
				}
			}
			// showAddTagBtn travels as the isAnchor flag and live_id as the publicroom code into
			// sendWatchInfo.
			openAnchorProfile(profileBean.auchorBean, profileBean.showAddTagBtn, live_id);

		}

		@Override
		public void follow(String uid, String nickName) {
			if (UserUtilsLite.isLogin()) {
				UserNetHelper.followUser(uid, nickName);
			} else {
				playView.jumpLogin();
			}
		}

		@Override
		public void onClickBattleGift(GiftModel mGiftModel,int buyNum) {
			// Guests go to login. A battle gift opens the guard dialog at the gift's position with
			// buyNum; an occupy gift opens the expedition list for the user, room and anchor.
			// Other gifts do nothing.
			if (!UserUtilsLite.isLogin()) {
				playView.jumpLogin();
				return;
			}
			if(mGiftModel!=null) {
				LivingLog.log("LiveBase", "onClickBattleGift = " + mGiftModel.giftname + " - " + mGiftModel.position);
				if (guardManager != null && mGiftModel != null) {
					if (mGiftModel.isBattleGift()) {
						guardManager.showGuardDialogWithParams(false, null, mGiftModel.position, mGiftModel.giftid, mGiftModel.giftname, playView.getCommonEventData(),buyNum);
					} else if (mGiftModel.isOccupyGift()) {
						if (anchorBean != null) {
							guardManager.showExpeditionList(UserUtilsLite.getUid(), roomId, anchorBean.uid);
						}
					}
				}
			}
		}
	};

	/**
	 * Registered with giftView in bindAllListeners; using a backpack item flies its icon from the
	 * tapped view over the vote surface.
	 */
	private BackpackView.BackpackUseListener backpackUseListener = new BackpackView.BackpackUseListener() {

		@Override
		public void dismiss() {
			if (giftView != null) {
				giftView.dismiss(false);
			}
		}

		@Override
		public void onBackpackUse(BackpackItem item, View giftImageView) {
			if (giftImageView != null && item != null) {
				playView.initVoteSurface();
				if (playView.voteSurface != null) {
					playView.voteSurface.playBackpackAnim(item.icon, giftImageView);
				}
			}
		}
	};

	/**
	 * Set on popularityAnimView in bindAllListeners. Opens the audience dialog with the current
	 * and highest heat, 0 and 0 when there is no popularity view.
	 */
	public View.OnClickListener profileClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (profileGroup != null) {
				long leftScore = 0;
				long rightScore = 0;
				if (popularityAnimView != null) {
					leftScore = popularityAnimView.getCurrentHeat();
					rightScore = popularityAnimView.getHighestHeat();
				}
				profileGroup.showAudienceWithState(liveStateBean.watchLand, liveStateBean.maiXuListCap, liveStateBean.isPRoom, leftScore, rightScore);
			}
		}
	};

	/**
	 * Set on overlayView in bindAllListeners; opens the top-right more dialog with "" as author
	 * when the feed has no author uid.
	 */
	private View.OnClickListener focusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (playView != null) {
				String roomId = LiveBase.this.roomId;
				String authorId = "";
				if (liveFeed != null && liveFeed.author != null && liveFeed.author.uid != null) {
					authorId = liveFeed.author.uid;
				}
				playView.showRightTopMoreDialog(roomId, authorId);
			}
		}
	};
    /**
     * Registered on the state bean by initData and updateLiveData; it turns state-bean
     * notifications into view updates.
     */
    private LiveStateBean.OnLiveDataChangeListener liveDataChangeListener = new LiveStateBean.OnLiveDataChangeListener() {

        @Override
        public void onMoreRedDotChanged(boolean hasCount) {
            if (bottomActionManager != null) {
                bottomActionManager.updateMoreIndicatorFlag(hasCount);
            }

        }

        @Override
        public void onLiveEnd(boolean isEnd) {

        }

        @Override
        public void onLianmaiPush(PushLianmaiBean bean) {
        }

        private void applyPlayState(boolean hasNew) {
            // New messages light the bottom indicator; otherwise the play view re-queries the
            // disturb-mode unread counts.
            if (hasNew) {
                if (bottomActionManager != null) {
                    bottomActionManager.showMsgIndicator(true);
                }
            } else {
                if (playView != null) {
                    playView.queryDisturbUnread();
                }
            }
        }

        private void postPlayState(boolean hasNew) {
            // Posts to the UI thread before touching views, since checkUnread answers through a
            // callback.
            ThreadUtils.runOnUiThread(() -> applyPlayState(hasNew));
        }

        @Override
        public void onUnreadMessage(MessageUnReadNumBean bean) {
            // All chats read hides the indicator at once; otherwise PushDataManager decides and
            // its answer goes through postPlayState. bean is read without a check.
            if (bottomActionManager != null) {
                if (bean.isChatAllRead) {
                    bottomActionManager.showMsgIndicator(false);
                } else {
                    PushDataManager.getInstance().checkUnread(hasUnread -> postPlayState(hasUnread));
                }
            }
        }

        @Override
        public void onGiftListChanged() {
            if (giftView != null) {
                giftView.refreshGiftList();
            }
        }

        @Override
        public void onGiftHalfData(GiftHalfBean bean) {
            LivingLog.info("GiftListBean", "普通直播间");
            // Applies only when bean.type matches the room's gift platform, taken as 1 without a
            // state bean; e.g. platform 1 and type 2 ignores the bean.
            if (bean != null && bean.type == (liveStateBean == null ? 1 : liveStateBean.getGiftPlatform())) {
                LivingLog.info("GiftListBean", "普通直播间--更新礼物按钮");
                if (bottomActionManager != null) {
                    bottomActionManager.updateGiftHalf(bean);
                }
            }
        }

        @Override
        public void onGiftPlatformChanged(int currType, JSONObject fromObj, JSONArray platformIds, String platformName) {
            // Updates the panel's platform and name, then, with a multi-PK group, rebuilds the H5
            // link members from platformIds (one per id) or clears them when the list is empty. If
            // the panel is open, the author list is rebuilt from the H5 members when they have
            // users, else from the PK link members.
            if (giftView == null) {
                return;
            }
            giftView.setGiftPlatform(liveStateBean.getGiftPlatform());
            giftView.setPlatformName(platformName);
            if (multiPkGroup!=null){
                if (platformIds != null && platformIds.length() > 0) {
                    CopyOnWriteArrayList<MemberBean> members = buildMemberList(platformIds);
                    if (members != null && members.size() > 0) {
                        MultiLinkBean bean1 = new MultiLinkBean();
                        bean1.link_room_id = "";
                        bean1.members = members;
                        multiPkGroup.setH5LinkBean(bean1);
                    }
                } else {
                    multiPkGroup.setH5LinkBean(null);
                }
            }
            if (giftView.isShown() && multiPkGroup!=null) {
                List<MemberBean> memberBeans = null;
                if (multiPkGroup.getLinkBean() != null) {
                    memberBeans = multiPkGroup.getLinkBean().members;
                }
                boolean h5 = false;
                if (multiPkGroup.getH5LinkBean() != null && multiPkGroup.getH5LinkBean().hasUser()) {
                    memberBeans = multiPkGroup.getH5LinkBean().members;
                    h5 = true;
                }
                if (memberBeans == null) {
                    return;
                }
                List<AuchorBean> members = new ArrayList<>();
                List<MultipkGiftAuthorViewManager.PKMember> userIds = new ArrayList<>();
                for (int i = 0; i < memberBeans.size(); i++) {
                    MemberBean m = memberBeans.get(i);
                    if (m == null || m.user == null) {
                        continue;
                    }
                    // The current user is left out of the list.
                    if (TextUtils.equals(m.uid, UserUtilsLite.getUserId())) {
                        continue;
                    }
                    m.user.feature_level = m.getFeatureLevel();
                    m.user.pos = m.pos;
                    // Title and pos from fromObj apply only to PK link members, not to H5 ones.
                    if (!h5) {
                        applyAnchorGiftInfo(fromObj, m.user);
                    }
                    members.add(m.user);
                    MultipkGiftAuthorViewManager.PKMember pkMember = new MultipkGiftAuthorViewManager.PKMember(m.uid, m.live_id);
                    userIds.add(pkMember);
                }
                // Ascending by pos, e.g. 3, 1, 2 becomes 1, 2, 3; a null on either side compares
                // equal.
                Collections.sort(members, new Comparator<AuchorBean>() {
                    @Override
                    public int compare(AuchorBean o1, AuchorBean o2) {
                        if (o1 != null && o2 != null) {
                            if (o1.pos > o2.pos) {
                                return 1;
                            } else if (o1.pos < o2.pos) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                        return 0;

                    }
                });
                LogManager.getInstance2().i("dy_layout", "giftmember updateH5GiftPlatform= " + members);
                // -1 and update = false are passed as they stand.
                MultipkGiftAuthorData data = new MultipkGiftAuthorData(multiPkGroup.getAuthorId(), members, userIds, -1);
                data.update = false;
                giftView.updateAuthorList(null, data);
            }
        }

        @Override
        public void onChatUnreadChanged(boolean hasNew) {
            if (bottomActionManager != null) {
                bottomActionManager.showMsgIndicator(hasNew);
            }
        }

        @Override
        public void onPushActiveDialog(PushActiveDialogBean bean) {
            showPushActiveDialog(bean);
        }

        @Override
        public void onGiftCountChanged(long counts) {
            updateGiftCount(counts);
        }

        @Override
        public void onDanmuLinkCountChanged(int count) {
            // The danmu link control is enabled when count is above 0.
            if (gradualLayout != null && gradualLayout.danmuLinkControlView != null) {
                gradualLayout.danmuLinkControlView.setLinkEnabled(count > 0);
            }
        }

        @Override
        public void onUserUpdated(UserBean userBean) {
            // An updated user is handled as a removal, which in onUserRemoved means an unfollow.
            onUserRemoved(userBean);
        }

        @Override
        public void onLinkStateChanged(Integer state) {
            // Each code maps to one liveStateListener call; 11002 and 11003 both report the game
            // state as true, and any other code is ignored.
            switch (state) {
                case 11001:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onGameStateChanged(false);
                    }
                    break;
                case 11002:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onGameStateChanged(true);
                    }
                    break;
                case 11003:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onGameStateChanged(true);
                    }
                    break;
                case 7002:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onLinkMicChanged(false);
                    }
                    break;
                case 7502:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onPkChanged(false);
                    }
                    break;
                case 7001:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onLinkMicChanged(true);
                    }
                    break;
                case 7501:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onPkChanged(true);
                    }
                    break;
                case 8501:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onVoteChanged(true);
                    }
                    break;
                case 8502:
                    if (playView.liveStateListener != null) {
                        playView.liveStateListener.onVoteChanged(false);
                    }
                    break;
            }
        }

        @Override
        public void onPushMessage(BasePushMessage message) {
            if (message instanceof PushVirtualReceiveNotify) {
                PushVirtualReceiveNotify push = (PushVirtualReceiveNotify) message;
                onVirtualReceive(push);
            }
        }

        @Override
        public void onPushSimu(PushSimuBean bean) {
            showPushSimu(bean);
        }

        @Override
        public void onRoomConfig(LiveRoomConfigBean configBean) {
            // configBean is read without a check. The subscript group is refreshed only when the
            // config has an icon list, and applyRoomConfig gets true as its second argument only
            // while the screen is not cleared and no PK is running.
            if (subscriptViewGroup != null && configBean.icon_list != null) {
                MultiSyncPull.Companion.getInstanceLazy().updateActivityIconKeys(roomId);
                subscriptViewGroup.setAnchorUid(anchorBean == null ? "" : anchorBean.getUid());
                subscriptViewGroup.setLiveId(roomId);
                boolean hasAFX = liveStateBean == null || !liveStateBean.isPKing();
                subscriptViewGroup.applyRoomConfig(configBean, !buffEnabled && hasAFX);
            }
        }

        @Override
        public void onPkInfo(LinkPkGetPkInfoBean bean) {

        }

        @Override
        public void onRoomIdChanged(long roomId) {
            showRoomId(roomId);

        }

        @Override
        public void onAnchorChanged() {
            if (anchorBean == null) {
                return;
            }
            playView.refreshAnchor(anchorBean.getUid());
        }

        @Override
        public void onGiftRedDotChanged(boolean b) {
            if (bottomActionManager != null) {
                bottomActionManager.updateGiftIndicator(b);
            }
        }

        @Override
        public void onLashouActivity(LashouPushActivityBean activityBean) {
            if (subscriptViewGroup != null && activityBean != null) {
                // Type 270 is passed straight on; others need a tangram subscript bean, and one
                // with visitor_see other than 1 is dropped for guests.
                if (activityBean.mType == 270) {
                    subscriptViewGroup.onPushMessage(activityBean);
                } else {
                    LashouSubscriptDefaultBean db = activityBean.mScriptBean;
                    if (db != null && db instanceof LashouSubscriptTangramBean) {
                        LashouSubscriptTangramBean scriptTangramBean = (LashouSubscriptTangramBean) db;
                        if (scriptTangramBean.mScriptBean.visitor_see != 1 && !UserUtilsLite.isLogin()) {
                            return;
                        }
                        LashouSubscriptManager.getInstance().addSubscript(scriptTangramBean.mScriptBean);
                        subscriptViewGroup.updateTangramBean(scriptTangramBean);
                        subscriptViewGroup.onPushMessage(activityBean);
                    }
                }
            }
        }

        @Override
        public void onFollowChanged(boolean followed, UserBean user) {
            // After the follow result, a successful follow (errno 0) of this room's anchor adds
            // the fans-group notice, and an H5 page that registered followRecv gets the uid and
            // the new state.
            onFollowResult(followed, user);
            if (followed && anchorBean != null && user != null) {
                if (user.errno == 0 && TextUtils.equals(anchorBean.getUid(), user.mUserId)) {
                    showFansGroupNotice(anchorBean.avatar);
                }
            }

            if (h5WatchGroup != null && user != null && h5WatchGroup.hasH5Action("followRecv")) {
                JSONObject attribution = new JSONObject();
                try {
                    attribution.put("uid", user.mUserId);
                    attribution.put("isFollowed", followed);
                    h5WatchGroup.sendToH5("followRecv", JSBridgeUtil.buildResponse(0, "", attribution));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Set on chatManager in bindAllListeners and on chat369Manager in setRootLayout.
     */
    private ChatManager.OnItemCommentClickListener itemCommentClickListener = new ChatManager.OnItemCommentClickListener() {

        @Override
        public void onItemLongClick(BaseChatText baseChatText) {
            // Long press quotes a message: guests go to login, a required but missing real-name
            // check starts verification, landscape leaves full screen, then the input opens with
            // the message text.
            if (editInputView != null && playView != null) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(playView.getHostActivity());
                    return;
                }
                if (PreferenceManager.isRealNameVerifyRequired() && liveStateBean.realNameVerType == 0 && UserUtilsLite.isRealNameVerified() == false) {
                    //需要实名认证
                    playView.startRealName();
                    return;
                }
                if (playView.isLandscape()) {
                    DisplayUtils.setFullScreen(playView.getHostActivity(), false);
                }
                editInputView.setPreText(baseChatText.text);
                editInputView.requestInputFocus();
                editInputView.showInput(false);
                editInputView.setLandscape(playView.isLandscape());
            }

        }

        public void onFinish() {
            onFinishLive();
        }

        // Opens the anchor's fans-group dialog; liveFeed is read without a check.
        @Override
        public void onScrollEnd() {
            FansGroupDialogFragment.showFansGroupForAnchor(playView.getHostActivity(), liveFeed.author);
        }

        @Override
        public void onItemClick(BaseChatText baseChatText) {
            if (baseChatText == null) {
                return;
            }
            // Type -104 is the local follow-thanks line built in showFollowThanks, and -103 is the
            // value sendCollectMessage passes for its collect line; other types open the author
            // card unless handled here.
            switch (baseChatText.type) {
                case -104:
                    break;
                case -103:
                    onPacketResultClick();
                    break;
                case 29:
                case 199:
                    onPlayClick();
                    break;
                case 99999:
                    playView.openTagging(roomId, anchorBean.getUid());
                    break;
                case 200:
                    if (baseChatText.mAuthorBean == null) {
                        return;
                    }
                    if (baseChatText instanceof ChatShareJoin) {
                        ChatShareJoin join = (ChatShareJoin) baseChatText;
                        // ShareComeClick 1 opens the sharer's card, 2 the clicked user's card, and
                        // any other value the share panel.
                        if (join.ShareComeClick == 1) {
                            MiniCardEvent.INSTANCE.setEventSource("弹幕区");
                            sendWatchInfo(join.mAuthorBean.getUid(), join.mAuthorBean.getDisplayUid(), join.mAuthorBean.getVerifiedName(), "", join.mAuthorBean, false);
                        } else if (join.ShareComeClick == 2) {
                            MiniCardEvent.INSTANCE.setEventSource("弹幕区");
                            sendWatchInfo(join.mClickUser.uid, join.mClickUser.getDisplayUid(), join.mClickUser.getVerifiedName(), "", join.mClickUser, false);
                        } else {
                            String followFeedId = "";
                            if (liveFeed != null && liveFeed.author != null && liveFeed.author.uid != null) {
                                followFeedId = liveFeed.author.uid;
                            }
                            playView.showShareWithProtection(false, roomId, followFeedId);
                        }
                    }
                    break;
                default:
                    if (baseChatText.mAuthorBean == null) {
                        return;
                    }
                    if (baseChatText instanceof ChatJoinQuit) {//虚拟用户XXX进入直播间
                        ChatJoinQuit join = (ChatJoinQuit) baseChatText;
                        // A virtual_invade join clicked at position 2 opens a card built from the
                        // settings JSON (uid, name, avatar, optional member and equipments); if
                        // parsing fails nothing opens, and either way the generic card below is
                        // skipped.
                        if(TextUtils.equals(join.NewJoinFrom, "virtual_invade") || TextUtils.equals(join.joinFrom, "virtual_invade")){
                            if(join.clickPosition == 2){
                                try {
                                    JSONObject joinInvadeJson = new JSONObject(join.settings);
                                    String targetId = joinInvadeJson.optString("uid");
                                    String nick = joinInvadeJson.optString("name");
                                    String member = joinInvadeJson.optString("member");
                                    String avatar = joinInvadeJson.optString("avatar");
                                    String equipment = joinInvadeJson.optString("equipments");
                                    AuchorBean invadeAnchorBean = new AuchorBean();
                                    invadeAnchorBean.uid = targetId;
                                    invadeAnchorBean.nickname = nick;
                                    invadeAnchorBean.avatar = avatar;
                                    if (!TextUtils.isEmpty(member)){
                                        invadeAnchorBean.member = JSONUtils.fromJson(MemberInfo.class, member);
                                    }
                                    if (!TextUtils.isEmpty(equipment)){
                                        invadeAnchorBean.equipments= JSONUtils.fromJson(EquipmentsBean.class, equipment);
                                    }
                                    MiniCardEvent.INSTANCE.setEventSource("弹幕区");
                                    sendWatchInfo(targetId, "", nick, "", invadeAnchorBean, false);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                    MiniCardEvent.INSTANCE.setEventSource("弹幕区");
                    sendWatchInfo(baseChatText.mAuthorBean.getUid(), baseChatText.mAuthorBean.getDisplayUid(), baseChatText.mAuthorBean.getVerifiedName(), "", baseChatText.mAuthorBean, false);
                    break;
            }
        }

        @Override
        public void onHeaderClick() {
            // A chat header click goes to the onReset hook.
            onReset();
        }

        @Override
        public void onReplyClick() {
        }

        @Override
        public void onDismiss() {
            // Dismissal opens the hot-word manager's invisible dialog through
            // hotWordsListener.onMoreClick.
            if (hotWordsListener != null) {
                hotWordsListener.onMoreClick();
            }
        }

    };

    /**
     * Registered with shareGroup in bindAllListeners; a screenshot share logs the click and runs
     * shareLive(false).
     */
    private WatchShareGroupListener shareListener = new WatchShareGroupListener() {
        @Override
        public LiveFeed getLiveFeed() {
            return liveFeed;
        }

        @Override
        public void onScreenShot() {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_screenshot");
            shareLive(false);
        }

        @Override
        public boolean isWatchLand() {
            return liveStateBean.watchLand;
        }
    };

    /**
     * Set on hostFocusView in bindAllListeners; follow taps are only logged here, in landscape,
     * while info taps open the anchor's profile.
     */
    private HostFocusView.OnHostFocusClickListener hostFocusListener = new HostFocusView.OnHostFocusClickListener() {
        @Override
        public void onFollowClick() {
            if (liveStateBean.watchLand) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_follow");
            }
        }

        @Override
        public void onInfoClick() {
            MiniCardEvent.INSTANCE.setEventSource("主播");
            showWatchProfile(anchorBean);
        }
    };

    /**
     * Set on mListAdapter's items in bindAllListeners. The view's tag must be an AuchorBean; an
     * untagged view is ignored.
     */
    private View.OnClickListener miniCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            AuchorBean bean = (AuchorBean) v.getTag();
            if (bean != null) {
                MiniCardEvent.INSTANCE.setEventSource("麦序");
                sendWatchInfo(bean.uid, bean.display_uid, bean.getVerifiedName(), "", bean, false);
            }
        }
    };

    /**
     * Set on chatManager in bindAllListeners.
     */
    private ChatManager.ChatBeanListener chatBeanListener = new ChatManager.ChatBeanListener() {
        @Override
        public void onMessageParsed(String msg) {
            // In a landscape video no big gift is parsed; otherwise one is added only while the
            // vote surface is showing.
            if (liveStateBean != null && liveStateBean.videoLand) {
                return;
            }
            if (voteSurface != null && voteSurface.isShowing) {
                giftGroup.addBigGift(GiftUtil.parseGift(msg));
            }
        }

        @Override
        public void onNewMessage(ChatMsg msg) {
            // Chat lines become bubbles on the guard pendant, except for a mystery-online author
            // or one without uid.
            if (guardPendantView == null || msg == null || msg.mAuthorBean == null || TextUtils.isEmpty(msg.mAuthorBean.getUid()) || msg.mAuthorBean.isMysteryOnline()) {
                return;
            }
            guardPendantView.showBubbleMessage(msg.mAuthorBean.getUid(), msg.text);
        }
    };

    /**
     * Passed to RoomBottomNoticeDialog.createDialog; it returns "" or null while no room or play
     * view is bound.
     */
    private RoomBottomNoticeDialog.BottomNoticeCallback bottomNoticeCallback = new RoomBottomNoticeDialog.BottomNoticeCallback() {

        @Override
        @NotNull
        public String getAuthorId() {
            if (anchorBean == null) {
                return "";
            }
            return anchorBean.uid;
        }

        @Nullable
        @Override
        public String getLiveId() {
            if (liveFeed == null) {
                return "";
            }
            return liveFeed.relateid;
        }

        @Nullable
        @Override
        public Activity getActivity() {
            if (playView == null) {
                return null;
            }
            return playView.getHostActivity();
        }
    };

    /**
     * Given to subscriptViewGroup and bottomActionManager in bindAllListeners. Most answers read
     * the state bean and are false without one; noble mode and gift hiding are false in this
     * class.
     */
    protected LiveStateListener stateListener = new LiveStateListener() {
        @Override
        public boolean isNobleMode() {
            return false;
        }

        @Override
        public boolean isGuestMode() {
            return LiveBase.this.isGuestMode();
        }

        @Override
        public boolean isMultiPk() {
            return liveStateBean != null && liveStateBean.isMultiPk;
        }

        @Override
        public boolean isNotMeta() {
            BaseStateBean bean = liveStateBean;
            return bean == null || bean.mLiveFeed == null || !bean.mLiveFeed.isMeta();
        }

        @Override
        public boolean isBuffEnabled() {
            return buffEnabled;
        }

        @Override
        public boolean isPartyRoom() {
            return liveStateBean != null ? liveStateBean.isPartyRoom() : false;
        }

        @Override
        public boolean isPRoom() {
            return liveStateBean != null ? liveStateBean.isPRoom : false;
        }

        @Override
        public boolean isRecordState() {
            return liveStateBean != null ? liveStateBean.recordState : false;
        }

        @Override
        public GiftHalfBean getGiftHalfBean() {
            return giftView != null ? giftView.getGiftHalfBean() : null;
        }

        @Override
        public boolean isGiftHidden() {
            return false;
        }

        @Override
        public boolean shouldInterceptBack() {
            return LiveBase.this.shouldInterceptBack();
        }

        @Override
        public boolean isSimpleUI() {
            return liveStateBean != null ? liveStateBean.isSimpleUI : false;
        }

        @Override
        public boolean isWatchLand() {
            return liveStateBean != null ? liveStateBean.watchLand : false;
        }

        @Override
        public boolean isActivityHidden() {
            return playUiHideControl != null && playUiHideControl.isHideActivity();
        }
    };

    /**
     * Set on giftGroup in bindAllListeners. playView.liveDataBoolean is true while a broadcast
     * animation plays; at the end it drops to false for the left big-anim layout, otherwise only
     * once no big gift is queued (a missing group counts as 0).
     */
    protected GiftBroadAnimAware giftBroadAnimAware = new GiftBroadAnimAware() {
        @Override
        public void onAnimEnd() {
            if (playView.useLeftBigAnim()) {
                playView.liveDataBoolean.setValue(Boolean.FALSE);
            } else {
                GiftGroup group = giftGroup;
                if ((group != null ? group.getBigGiftState() : 0) == 0) {
                    playView.liveDataBoolean.setValue(Boolean.FALSE);
                }
            }
        }

        @Override
        public void onAnimStart() {
            playView.liveDataBoolean.setValue(Boolean.TRUE);
        }
    };

    public LiveBase() {
        // liveFeed is still null and buffEnabled false here, so the LiveMode only carries the
        // display orientation. The countdown manager started next is cancelled in release2.
        LiveMode mode = new LiveMode(DisplayUtils.isLandscape(), false, buffEnabled, false, false, liveFeed != null && liveFeed.isSpecial(), false);
        AudienceFileter.setLiveMode(mode);
        CountDownManager.getInstance().init();
    }

    private void requestFastGift() {
        // Needs a bound anchor and fast gift manager. shouldHandle drops a reply whose room id
        // differs from the current one, e.g. after the user moved to another room before it
        // arrived.
        if (anchorBean == null || fastGiftManager == null) {
            return;
        }

        String proomId = liveStateBean == null ? "" : liveStateBean.getProomId();
        fastGiftManager.getExternalGift(anchorBean.uid, roomId, proomId, new FastGiftManager.FastGiftRequestCallback() {

            @Override
            public boolean shouldHandle(String roomId) {
                return TextUtils.equals(LiveBase.this.roomId, roomId);
            }

            @Override
            public void onGiftReceived(@Nullable FastGift fastGift) {
                if (bottomActionManager != null && fastGift != null) {
                    bottomActionManager.updateFastGift(fastGift);
                }
            }
        });
    }

    /**
     * Clears the hide flags applyHideViews sets (all but moreLiveBtn and sticker) and shows most
     * matching views again, except those kept hidden while buffEnabled. Button flags are batched
     * into one onPrepareLive call, and it ends with onRetry(0). releaseRoom calls it before
     * resetting components.
     */
    private void showAllViews() {
        if (playUiHideControl != null) {
            boolean needRefreshBottom = false;
            if (playUiHideControl.isHideAnchor()) {
                playUiHideControl.setHideAnchor(false);
                if (hostFocusView != null) {
                    hostFocusView.setVisibility(View.VISIBLE);
                }
            }
            if (playUiHideControl.isHideUserList()) {
                playUiHideControl.setHideUserList(false);
                if (userListView != null && !buffEnabled) {
                    userListView.setVisibility(View.VISIBLE);
                }
            }
            if (playUiHideControl.isHideUserCount()) {
                playUiHideControl.setHideUserCount(false);
                if (popularityAnimView != null && !buffEnabled) {
                    popularityAnimView.setVisibility(View.VISIBLE);
                }
            }
            if (playUiHideControl.isHideActivity()) {
                playUiHideControl.setHideActivity(false);
                if (subscriptViewGroup != null && !buffEnabled) {
                    subscriptViewGroup.updateVisibility(true);
                }
            }
            if (playUiHideControl.isHideMsgs()) {
                playUiHideControl.setHideMsgs(false);
                if (gradualLayout != null && !buffEnabled) {
                    gradualLayout.setVisibility(View.VISIBLE);
                }
            }

            if (playUiHideControl.isHideMsgBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideMsgBtn(false);
            }
            if (playUiHideControl.isHideFastGiftBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideFastGiftBtn(false);
            }
            if (playUiHideControl.isHideOutlayGiftBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideOutlayGiftBtn(false);
            }
            if (playUiHideControl.isHideGiftBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideGiftBtn(false);
            }
            if (playUiHideControl.isHideMoreBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideMoreBtn(false);
            }
            if (playUiHideControl.isHideShareBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideShareBtn(false);
            }
            if (playUiHideControl.isHideCloseBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideCloseBtn(false);
                if (playView != null) {
                    playView.setActionButtonInvisible(false);
                }
            }
            if (playUiHideControl.isHideRecordBtn()) {
                needRefreshBottom = true;
                playUiHideControl.setHideRecordBtn(false);
            }

            if (needRefreshBottom) {
                onPrepareLive();
            }

            if (playUiHideControl.isHideGiftEffect()) {
                playUiHideControl.setHideGiftEffect(false);
                if (giftGroup != null && !buffEnabled) {
                    giftGroup.setGiftVisible(true);
                }
            }
            if (playUiHideControl.isHideRoomNotice()) {
                playUiHideControl.setHideRoomNotice(false);
                if (noticeGroup != null) {
                    noticeGroup.setNoticesVisible(true);
                }
            }
            if (playUiHideControl.isHideHeartEmitter()) {
                playUiHideControl.setHideHeartEmitter(false);
                if (voteSurface != null && !buffEnabled) {
                    voteSurface.setVisibility(View.VISIBLE);
                }
            }
            if (playUiHideControl.isHidePriceBuff()) {
                playUiHideControl.setHidePriceBuff(false);
                if (buffGiftManager != null) {
                    buffGiftManager.setHidden(false);
                }
            }
            if (playUiHideControl.isHideGuardPendant()) {
                playUiHideControl.setHideGuardPendant(false);
                if (playView != null && playView.guardPendantView != null) {
                    playView.guardPendantView.setBusy(false);
                }
            }
            if (playUiHideControl.isHidePRoomStationView()) {
                playUiHideControl.setHidePRoomStationView(false);
            }

            onRetry(0);
        }
    }

    /**
     * Shows the loading image on coverView for 5000 ms; coverView is used without a check.
     */
    private void showLoadingImage() {
        coverView.setVisibility(View.VISIBLE);
        coverView.setImageResource(R.drawable.buf);
        coverView.postDelayed(hideBadgeRunnable, 5000L);
    }

    // Applies the server's hide-view flags to the watch UI.
    private void applyHideViews(JSONObject hideViews) {
        // Only keys present in hideViews change a flag; the rest keep what an earlier call set.
        // Views update as each flag changes, and views also governed by buffEnabled stay hidden
        // while it is true. Button keys set needRefreshBottom, so onPrepareLive runs once after
        // them.
        if (hideViews == null || playUiHideControl == null) {
            return;
        }
        boolean needRefreshBottom = false;
        LogManager.getInstance2().i("dy_layout", "play hideViews liveid=" + roomId + ", data=" + hideViews);
        if (hideViews.has("anchor")) {
            playUiHideControl.setHideAnchor(hideViews.optBoolean("anchor"));
            if (hostFocusView != null) {
                hostFocusView.setVisibility(playUiHideControl.isHideAnchor() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (hideViews.has("userList")) {
            playUiHideControl.setHideUserList(hideViews.optBoolean("userList"));
            if (userListView != null) {
                userListView.setVisibility(playUiHideControl.isHideUserList() || buffEnabled ? View.GONE : View.VISIBLE);
            }
        }
        if (hideViews.has("userCount")) {
            playUiHideControl.setHideUserCount(hideViews.optBoolean("userCount"));
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(playUiHideControl.isHideUserCount() || buffEnabled ? View.GONE : View.VISIBLE);
            }
        }
        if (hideViews.has("activity")) {
            playUiHideControl.setHideActivity(hideViews.optBoolean("activity"));
            if (subscriptViewGroup != null) {
                subscriptViewGroup.updateVisibility(!playUiHideControl.isHideActivity() && !buffEnabled);
            }
        }
        if (hideViews.has("msgs")) {
            playUiHideControl.setHideMsgs(hideViews.optBoolean("msgs"));

            if (gradualLayout != null) {
                gradualLayout.setVisibility(playUiHideControl.isHideMsgs() || buffEnabled ? View.INVISIBLE : View.VISIBLE);
                if (hotWordView != null && (playUiHideControl.isHideMsgs() || buffEnabled)) {
                    hotWordView.hideHotWords();
                }
            }
        }
        if (hideViews.has("msgBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideMsgBtn(hideViews.optBoolean("msgBtn"));
        }
        if (hideViews.has("fastGiftBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideFastGiftBtn(hideViews.optBoolean("fastGiftBtn"));
        }
        if (hideViews.has("outlayGiftBtn")) {
            needRefreshBottom = true;
            boolean hideOutlayGiftSequence = hideViews.optBoolean("outlayGiftBtn");
            playUiHideControl.setHideOutlayGiftBtn(hideOutlayGiftSequence);
            // Hiding the sequence also closes its confirm dialog and popup tips.
            if (hideOutlayGiftSequence) {
                if (externalGiftManager != null) {
                    externalGiftManager.dismissConfirmDialog();
                    externalGiftManager.dismissPopupTips();
                }
            }
            if (bottomActionManager != null) {
                bottomActionManager.setGiftSequenceEnabled(!hideOutlayGiftSequence);
            }
        }

        if (hideViews.has("outlayActivityBtn")) {
            // Inverted and defaulting to true: {"outlayActivityBtn": false} gives
            // setBottomButtonState(true).
            boolean isHide = !hideViews.optBoolean("outlayActivityBtn", true);
            if (playView != null) {
                playView.setBottomButtonState(isHide);
            }
        }

        if (hideViews.has("giftBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideGiftBtn(hideViews.optBoolean("giftBtn"));
        }
        if (hideViews.has("moreBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideMoreBtn(hideViews.optBoolean("moreBtn"));
        }
        if (hideViews.has("shareBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideShareBtn(hideViews.optBoolean("shareBtn"));
        }
        if (hideViews.has("closeBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideCloseBtn(hideViews.optBoolean("closeBtn"));
            if (playView != null) {
                playView.setActionButtonInvisible(hideViews.optBoolean("closeBtn"));
            }
        }
        if (hideViews.has("recordBtn")) {
            needRefreshBottom = true;
            playUiHideControl.setHideRecordBtn(hideViews.optBoolean("recordBtn"));
        }
        if (needRefreshBottom) {
            onPrepareLive();
        }

        if (hideViews.has("giftEffect")) {
            playUiHideControl.setHideGiftEffect(hideViews.optBoolean("giftEffect"));
            if (giftGroup != null) {
                // Hiding gift effects also clears the queued gifts.
                if (playUiHideControl.isHideGiftEffect() || buffEnabled) {
                    giftGroup.setGiftVisible(false);
                    giftGroup.clearGifts();
                } else {
                    giftGroup.setGiftVisible(true);
                }
            }
        }
        if (hideViews.has("roomNotice")) {
            playUiHideControl.setHideRoomNotice(hideViews.optBoolean("roomNotice"));
            if (noticeGroup != null) {
                noticeGroup.setNoticesVisible(!playUiHideControl.isHideRoomNotice());
            }
        }
        if (hideViews.has("heartEmitter")) {
            playUiHideControl.setHideHeartEmitter(hideViews.optBoolean("heartEmitter"));
            if (voteSurface != null) {
                voteSurface.setVisibility(playUiHideControl.isHideHeartEmitter() || buffEnabled ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (hideViews.has("pricebuff")) {
            playUiHideControl.setHidePriceBuff(hideViews.optBoolean("pricebuff"));
            if (buffGiftManager != null) {
                buffGiftManager.setHidden(playUiHideControl.isHidePriceBuff());
            }
        }
        if (hideViews.has("guardPendant")) {
            playUiHideControl.setHideGuardPendant(hideViews.optBoolean("guardPendant"));
            if (guardPendantView != null) {
                guardPendantView.setBusy(playUiHideControl.isHideGuardPendant());
            }
            // Hiding the pendant also closes its open dialogs.
            if (playUiHideControl.isHideGuardPendant()) {
                if (guardManager != null) {
                    guardManager.dismissGuardDialogs();
                }
            }
        }
        if (hideViews.has("moreLiveBtn")) {
            playUiHideControl.setHideMoreLiveBtn(hideViews.optBoolean("moreLiveBtn"));
            if (playView != null && playView.channelTitleView != null) {
                // The channel title is only touched in a portrait room that is no party room, PK
                // or multi-PK, while the screen is not cleared.
                if ((liveStateBean == null || (!liveStateBean.watchLand && !isPartyRoom() && !liveStateBean.isPK() && !liveStateBean.isMultiPk)) && !buffEnabled) {
                    playView.channelTitleView.setVisibility(playUiHideControl.isHideMoreLiveBtn() ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }

        if (hideViews.has("pRoomStationView")) {
            playUiHideControl.setHidePRoomStationView(hideViews.optBoolean("pRoomStationView"));
            if (playView != null && playView.proomTaiView != null) {
                playView.proomTaiView.setVisibility(playUiHideControl.isHidePRoomStationView() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        if (hideViews.has("sticker")) {
            playUiHideControl.setHideSticker(hideViews.optBoolean("sticker"));
            if (playView != null && playView.stickerManager != null) {
                playView.stickerManager.setContainerVisible(!playUiHideControl.isHideSticker());
            }
        }
        if (playView != null) {
            // The play view hears of each applied request, whatever keys it had.
            playView.onUiHideRequest();
        }
    }

    private void showGongmu(ChatGongmu bean) {
        // showGongmu and showPushSimu do nothing while the screen is cleared or recording; the
        // simu view is created on first use by ensureView.
        if (buffEnabled || (liveStateBean != null && liveStateBean.recordState) || lazySimuViewHolder == null) {
            return;
        }
        lazySimuViewHolder.ensureView(playView);
        lazySimuViewHolder.setGongmu(bean);
    }

    private void showPushSimu(PushSimuBean bean) {
        if (buffEnabled || (liveStateBean != null && liveStateBean.recordState) || lazySimuViewHolder == null) {
            return;
        }
        lazySimuViewHolder.ensureView(playView);
        lazySimuViewHolder.setSimuBean(bean);
    }

    /**
     * Logs the option with the current state and returns whether the host's sync-compat mode is
     * on (the mode that also locks its orientation). playView must be non-null.
     */
    private boolean isSyncpullCompat(String opt) {
        boolean active = playView.liveStateListener != null && playView.liveStateListener.isOrientationLocked();
        LivingLog.debug("updateSyncpullCompat", opt + active);
        if (active) {
            return true;
        }
        return false;
    }

    private boolean isMultiPkRoom() {
        return liveStateBean != null && liveStateBean.isMultiPk;
    }

    private boolean isPRoom() {
        return liveStateBean != null && liveStateBean.isPRoom;
    }

    private void handleActiveDialog(PushActiveDialogBean bean) {
        // Outside disturb mode a URL scheme opens as a closeable H5 dialog and other schemes are
        // dropped; in disturb mode the bean is tagged with the anchor and relate id and queued.
        // anchorBean and liveFeed must be bound.
        if (!DialogDisturbWatcher.getInstance().isDisturbMode()) {
            if (!TextUtils.isEmpty(bean.scheme)) {
                if (StringUtilsLite.isUrl(bean.scheme)) {
                    JumpUtils.H5Dialog dialog = JumpUtils.H5Dialog.create(bean.scheme);
                    dialog.setCloseable(true);
                    dialog.setAuthorId(anchorBean.getUid());
                    dialog.setRelateId(((BaseFeed) liveFeed).relateid);
                    dialog.show();
                }
            }
        } else {
            LogManager.getInstance2().i(DialogDisturbWatcher.TAG, "LiveBase TYPE_ACTIVE_LIVE_DIALOG_ACTIVITY 178 处于免打扰模式");
            bean.mAuthorId = anchorBean.getUid();
            bean.mRelateId = ((BaseFeed) liveFeed).relateid;
            DialogDisturbWatcher.getInstance().addPendingDialog(bean);
        }
    }
    protected String liveId;
    protected CustomChat369Manager customChat369Manager;
    public OutlayHotWordView outlayHotWordView;
    public View contentView;
    protected WatchSubscriptViewGroup watchSubscriptViewGroup;
    protected PlayStickerManager playStickerManager;
    protected WatchShareGroup watchShareGroup;
    private WeakHandler weakHandler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * When true, showGuessDialog returns at once.
     */
    protected boolean skipGuessDialog = false;
    private WatchSnaperListener watchSnaperListener = new WatchSnaperListener() {
        @Override
        public boolean isRecording() {
            return LiveBase.this.recorderGroup.isRecording();
        }

        @Override
        public Activity getActivity() {
            return LiveBase.this.playView.getHostActivity();
        }
    };

    private void showFansGroupRemind(ChatFansGroupRemind chatFansGroupRemind) {
        // Shown only in a FragmentActivity host outside a PRoom and only when no fragment with
        // that tag exists, so repeated reminders do not stack. commitAllowingStateLoss lets it
        // commit after the host saved its state.
        Activity activity = this.playView.getHostActivity();
        if (activity instanceof FragmentActivity && !isPRoom()
                && ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("RemindDialogFragment") == null) {
            RemindDialogFragment newInstance = RemindDialogFragment.newInstance(new RemindDialogFragment.Remind(chatFansGroupRemind.headimg, chatFansGroupRemind.name, chatFansGroupRemind.text, chatFansGroupRemind.anchor));
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(newInstance, "RemindDialogFragment").commitAllowingStateLoss();
        }
    }

    private void showGuessDialog(boolean recreate, final boolean withMask, boolean force) {
        // force skips the channel-title visibility check (0 is View.VISIBLE). The dialog is
        // skipped when skipGuessDialog is set, while the mic is on, or when one is already
        // showing; recreate builds a new one, otherwise an existing one is reused. withMask forces
        // the play view's mask and hides the guide on dismiss.
        if (!force && this.textView.getVisibility() != 0) {
            return;
        }
        if (this.skipGuessDialog) {
            return;
        }
        if (ProomStateGetter.isMicOn()) {
            return;
        }
        if (withMask && this.playView != null) {
            this.playView.forceMask = true;
        }
        Dialog dialog = this.guessDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (recreate) {
            createGuessDialog();
        } else if (this.guessDialog == null) {
            createGuessDialog();
        }
        this.guessDialog.setFollowMode(this.liveStateBean.isPRoom);
        this.guessDialog.setCanceledOnTouchOutside(false);
        this.guessDialog.setStateListener(new LiveGusseDialog.StateGetListener() {
            @Override
            public boolean isConnecting() {
                LiveBase liveBase = LiveBase.this;
                if (!(liveBase instanceof LivePRoomNew) && liveBase.playView.proomLinkGroup == null) {
                    return false;
                }
                return liveBase.playView.proomLinkGroup.isLinking();
            }

            @Override
            public void onDismiss() {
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
        if (playView != null && playView.guideView != null) {
            this.playView.guideView.markGuessShown();
        }
        // The onGuessDialogShown hook runs last.
        onGuessDialogShown();
    }

    private void showRoomBottomNotice(ChatRoomBottomNoticeBean chatRoomBottomNoticeBean) {
        Dialog dialog;
        PlayView playView = this.playView;
        // Needs a play view, a notice and a live host; createDialog may return null, and then
        // nothing shows.
        if (playView != null && chatRoomBottomNoticeBean != null) {
            Activity activity = playView.getHostActivity();
            if (activity != null && !activity.isFinishing() && (dialog = RoomBottomNoticeDialog.createDialog(activity, chatRoomBottomNoticeBean, this.bottomNoticeCallback)) != null) {
                dialog.show();
            }
        }
    }

    // Thanks the current user in the chat when they follow the anchor of this room.
    private void showFollowThanks(String str, UserBean userBean) {
        AuchorBean auchorBean;
        // Runs only when str is the current user and userBean is the bound anchor.
        if (!TextUtils.isEmpty(str) && str.equals(UserUtilsLite.getUserId()) && userBean != null && !TextUtils.isEmpty(userBean.mUserId) && (auchorBean = this.anchorBean) != null && !TextUtils.isEmpty(auchorBean.uid) && this.anchorBean.uid.equals(userBean.mUserId)) {
            BaseChatText chatText = new BaseChatText() {
                @Override
                protected boolean parse(JSONObject jSONObject) {
                    return true;
                }
            };
            String str2 = "";
            String responses = PreferenceManagerLite.getString("text_response_concern", "");
            try {
                JSONArray jSONArray = new JSONArray(responses);
                if (jSONArray.length() > 0) {
                    int length = jSONArray.length();
                    if (length > 0) {
                        // Uniform index 0 to length - 1: with three stored replies Math.random() *
                        // 3 truncates to 0, 1 or 2.
                        str2 = jSONArray.optString((int) ((Math.random() * ((length - 1) + 1)) + 0));
                    }
                }
            } catch (Exception e) {
                LivingLog.error("LiveBase", e.getLocalizedMessage());
            }
            // An empty pick, a missing preference or bad JSON falls back to the built-in reply.
            if (TextUtils.isEmpty(str2)) {
                str2 = "谢谢您关注我，记得要常来看我直播哦~";
            }
            String nickname = UserUtilsLite.getNickname();
            // A mystery-man user with that option on is named by a fixed alias instead of the
            // nickname.
            if (VipMemberManager.getInstance().isMysteryMan(UserUtils.getGradeCode()) && UserUtils.isOptionMysteryMan()) {
                nickname = "神秘人";
            }
            if (!TextUtils.isEmpty(nickname)) {
                // Type -104 makes onItemClick ignore taps on this line.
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
        // Skipped in landscape and when LiveGuessLikeShowManager says no for this channel and
        // user; a PRoom must also be no party room and have a valid server st. The auto-show
        // message 102366 is re-armed for 1000 ms later, removing an earlier one so only one is
        // pending.
        BaseStateBean baseStateBean = this.liveStateBean;
        if (baseStateBean != null && baseStateBean.watchLand) {
            return;
        }
        DispatchChannelInfo dispatchChannelInfo = this.playView.getDispatchChannelInfo();
        if (dispatchChannelInfo != null) {
            this.playView.channelTitleView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.t6);
        }
        LiveGuessLikeShowManager showManager = LiveGuessLikeShowManager.INSTANCE;
        if (!showManager.shouldShow2(dispatchChannelInfo != null ? dispatchChannelInfo.getName() : null, UserUtilsLite.getUserId())) {
            return;
        }
        if (isPRoom()) {
            if (isPartyRoom()) {
                return;
            }
            LiveFeed liveFeed = this.liveFeed;
            if (liveFeed == null || !liveFeed.isServerStValid()) {
                return;
            }
        }
        if (dispatchChannelInfo != null) {
            this.playView.scheduleMaskTimeout();
            showManager.markChannelShowed(dispatchChannelInfo.getName(), UserUtilsLite.getUserId());
        }
        this.handler.removeMessages(102366);
        this.handler.sendEmptyMessageDelayed(102366, 1000L);
    }

    private void shareLive(boolean z) {
        // z true keeps the hot words visible. A private feed shows a toast instead; otherwise the
        // play view snapshots with relate id, display uid and name, "" for each that is missing.
        OutlayHotWordView outlayHotWordView = this.outlayHotWordView;
        if (outlayHotWordView != null && !z) {
            outlayHotWordView.hideHotWords();
        }
        LiveFeed liveFeed = this.liveFeed;
        if (liveFeed != null && liveFeed.isPrivacy()) {
            ToastUtils.showToast(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.c3f);
            return;
        }
        if (this.playView != null) {
            AuchorBean auchorBean = this.anchorBean;
            String displayUidOrUid = auchorBean != null ? auchorBean.getDisplayUidOrUid() : "";
            BaseFeed baseFeed = this.liveFeed;
            String str = baseFeed != null ? baseFeed.relateid : "";
            AuchorBean auchorBean2 = this.anchorBean;
            String verifiedName = auchorBean2 != null ? auchorBean2.getVerifiedName() : "";
            this.playView.snapshot(str, displayUidOrUid, verifiedName, z, false, "");
        }
    }

    private void applyBuffPriceSync(MultiSyncData multiSyncData) {
        // buff_price is keyed by the anchor's uid, not the room id; the data's timestamp goes
        // along with the price.
        AuchorBean auchorBean = this.anchorBean;
        String uid = auchorBean != null ? auchorBean.getUid() : "";
        SyncValue value = multiSyncData.get("buff_price");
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
        // Each key is applied only when its value is keyed to this room (stream is not checked),
        // after the applyVirtualPkSync hook. Activity icons apply only when XpackConfig is
        // disabled, program and contribute rank only outside audio live.
        applyVirtualPkSync(multiSyncData);
        if (!XpackConfig.isEnabled()) {
            SyncValue value = multiSyncData.get("activity_icon");
            if (value != null && value.matchesKeyName(this.roomId)) {
                try {
                    List<LashouSubscriptDefaultBean> defaultBeans = LashouSubscriptManager.parseDefaultSubscripts(multiSyncData, value);
                    ActivityIconBean activityIconBean = value.getBeanAs(ActivityIconBean.class);
                    if (activityIconBean != null && defaultBeans != null) {
                        this.subscriptViewGroup.updateIcons(defaultBeans, activityIconBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SyncValue value2 = multiSyncData.get("activity_icon_new");
            if (value2 != null && value2.matchesKeyName(this.roomId)) {
                try {
                    List<LashouSubscriptTangramBean> tangramBeans = LashouSubscriptManager.parseTangramSubscripts(multiSyncData, value2);
                    ActivityIconBean activityIconBean2 = value2.getBeanAs(ActivityIconBean.class);
                    if (activityIconBean2 != null && tangramBeans != null) {
                        this.subscriptViewGroup.updateIcons(tangramBeans, activityIconBean2);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
        SyncValue value3 = multiSyncData.get("room_notice");
        if (value3 != null && value3.matchesKeyName(this.roomId)) {
            showAnnouncement(value3.getBeanAs(LiveAnnouncement.class));
        }
        SyncValue value4 = multiSyncData.get("imageOccupy");
        if (value4 != null && value4.matchesKeyName(this.roomId)) {
            VirtualPKInfo.Plugin plugin = value4.getBean() instanceof VirtualPKInfo.Plugin ? (VirtualPKInfo.Plugin) value4.getBean() : JSONUtils.fromJson(VirtualPKInfo.Plugin.class, value4.getData().toString());
            if (plugin != null) {
                // Sync times become deadlines on the elapsedRealtime clock: (endTime - time) *
                // 1000 ms from now, so an endTime 120 above time gives a deadline 120000 ms ahead.
                // Expedition entries get the same conversion.
                long time = plugin.time = multiSyncData.getTimestamp();
                plugin.guardEndTime = ((plugin.endTime - time) * 1000L) + SystemClock.elapsedRealtime();
                VirtualPKInfo.Expedition expedition = plugin.expedition;
                if (expedition != null && expedition.numList != null) {
                    for (VirtualPKInfo.ExpeditionTime expeditionTime : expedition.numList) {
                        expeditionTime.localInvadeTime = ((expeditionTime.time - plugin.time) * 1000L) + SystemClock.elapsedRealtime();
                    }
                }
                GuardManager guardManager = this.guardManager;
                if (guardManager != null) {
                    // Only a landscape video watched in landscape turns H5 control off. All others
                    // turn it on.
                    if (isLandVideoLand()) {
                        guardManager.setH5Control(false);
                    } else {
                        guardManager.setH5Control(true);
                    }
                    this.guardManager.onGuardReceived2(false, plugin, this.anchorBean.getUid(), false, this.guardOnClickListener);
                }
            }
        }
        SyncValue value5 = multiSyncData.get("link_member_setting");
        if (value5 != null && value5.matchesKeyName(this.roomId)) {
            LinkMemberSetting linkMemberSetting = value5.getBeanAs(LinkMemberSetting.class);
            if (linkMemberSetting != null) {
                List<MemberSettingInfo> list = linkMemberSetting.setting;
                // The host is cast to WatchesListActivity; it gets the member list, then each
                // non-null member's audio_forbid flag as that widget's mute.
                if (list != null) {
                    ((WatchesListActivity) this.playView.getHostActivity()).setFloatWindowMembers(list);
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (list.get(i) != null) {
                            ((WatchesListActivity) this.playView.getHostActivity()).setLiveWidgetMute(list.get(i).uid, list.get(i).audio_forbid);
                        }
                    }
                }
            }
        }
        SyncValue value6 = multiSyncData.get("live_sticker");
        if (value6 != null && value6.matchesKeyName(this.roomId)) {
            StickerSyncData stickerSyncData = value6.getBeanAs(StickerSyncData.class);
            if (stickerSyncData != null) {
                LogManager.getInstance().i("sticker_new", "SyncPull data:" + stickerSyncData);
                PlayStickerManager playStickerManager = this.stickerManager;
                if (playStickerManager != null) {
                    playStickerManager.updateStickers(stickerSyncData);
                }
            }
        }
        SyncValue value7 = multiSyncData.get("anchor_program_list");
        if (!AudioLiveStateGetter.getInstance().isAudioLive() && value7 != null && value7.matchesKeyName(this.roomId)) {
            ProgramSyncData programSyncData = value7.getBeanAs(ProgramSyncData.class);
            if (programSyncData != null) {
                PlayStickerManager playStickerManager2 = this.stickerManager;
                if (playStickerManager2 != null) {
                    playStickerManager2.updateProgram(programSyncData, this.roomId);
                }
            }
        }
        SyncValue value8 = multiSyncData.get("liveContributeRank");
        if (!AudioLiveStateGetter.getInstance().isAudioLive() && value8 != null && value8.matchesKeyName(this.roomId)) {
            ContributeRankSyncData contributeRankSyncData = value8.getBeanAs(ContributeRankSyncData.class);
            if (contributeRankSyncData != null) {
                LiveContributeRankManager.getInstance().setRanks(contributeRankSyncData.list);
            }
        }
        SyncValue value9 = multiSyncData.get("stream");
        if (value9 != null) {
            StreamBean streamBean = value9.getBeanAs(StreamBean.class);
            // A stream change is reported only with a non-empty stream name.
            if (streamBean != null && this.playView.liveStateListener != null && !TextUtils.isEmpty(streamBean.stream)) {
                this.playView.liveStateListener.onStreamChanged(streamBean.type, streamBean.stream, streamBean.relay);
            }
        }
        SyncValue value10 = multiSyncData.get("emperor_worship");
        if (value10 != null && value10.matchesKeyName(this.roomId)) {
            EmperorWorshipSyncData emperorWorshipSyncData = value10.getBeanAs(EmperorWorshipSyncData.class);
            LogManager.getInstance().i("emperorWorship", "SyncPull data:" + emperorWorshipSyncData);
            // Only the current user's entry updates the emperor text.
            if (emperorWorshipSyncData != null && emperorWorshipSyncData.containsKey(UserUtilsLite.getUserId())) {
                String str = emperorWorshipSyncData.get(UserUtilsLite.getUserId());
                PlayView playView = this.playView;
                if (playView != null) {
                    playView.updateEmperor(str);
                    LogManager.getInstance().i("emperorWorship", "syncEmperorWorshipTxt:" + str);
                }
            }
        }
    }

    private void createGuessDialog() {
        // The channel helper is the host when it implements the loader interface, else null.
        // Dismissing the dialog removes the pending auto-hide message 100.
        LiveChannelDataLoader.ChannelLoadHelper channelLoadHelper;
        PlayView playView = this.playView;
        if (playView != null && (playView.getHostActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper)) {
            channelLoadHelper = (LiveChannelDataLoader.ChannelLoadHelper) this.playView.getHostActivity();
        } else {
            channelLoadHelper = null;
        }
        DispatchChannelInfo dispatchChannelInfo = this.playView.getDispatchChannelInfo();
        LiveGusseDialog liveGusseDialog = new LiveGusseDialog(this.playView.getHostActivity(), this.roomId, dispatchChannelInfo, channelLoadHelper);
        this.guessDialog = liveGusseDialog;
        liveGusseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LiveBase.this.handler.removeMessages(100);
            }
        });
    }

    private void reportFinderEvent(String event) {
        PlayView playView = this.playView;
        if (playView != null && (playView.getHostActivity() instanceof WatchesListActivity)) {
            ((WatchesListActivity) this.playView.getHostActivity()).reportFinderEvent(event);
        }
    }

    public void onJoinQuit(IJoinQuit iJoinQuit) {
        // Type 10 feeds the entry view and type 1401 the knight-group bus on the user list; other
        // types are ignored.
        int type = iJoinQuit.getType();
        if (type != 10) {
            if (type != 1401) {
                return;
            }
            KnightGroupBusBean knightGroupBusBean = ((ChatAudiences) iJoinQuit).knightGroupBusBean;
            if (knightGroupBusBean != null && knightGroupBusBean.display) {
                this.userListAdapter.setKnightGroupBus(true, knightGroupBusBean);
                LivingLog.debug("KnightGroupTag", "maixu setKnightGroupData");
                return;
            }
            this.userListAdapter.setKnightGroupBus(false, null);
            LivingLog.debug("KnightGroupTag", "maixu knightGroupBusBean == null || !knightGroupBusBean.display");
            return;
        }
        AuchorBean auchorBean = iJoinQuit.getAuchorBean();
        if (auchorBean == null) {
            return;
        }
        // No entry effects inside a proom or while the H5 area block or the enter-effect block is
        // on.
        if (ProomHelper.isInProom()) {
            return;
        }
        if (H5ActivityAreaBlock.enabled) {
            return;
        }
        if (LiveCommentAreaBlockManager.enterEffectBlocked) {
            return;
        }
        // For the current user, vehicle_enable follows whether a mount or voice mount with an id
        // is equipped.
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
                // A plain entry (no mount, medal of 1 or less or official, not a boss) goes to one
                // of three queues for invites, new nobles or the current user's newbie entry, and
                // otherwise shows nothing.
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
                // Other entries lose their newbie and new-noble marks; boss status stays only with
                // a boss club level of 4 or more.
                auchorBean.newbiew = false;
                auchorBean.isNewNoble = false;
                if (auchorBean.isBoss) {
                    BossClubInfo bossClubInfo = auchorBean.bossClubInfo;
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
        // Looks up fromObj by the anchor's uid; e.g. {"42": {"title": "t", "pos": 2}} gives anchor
        // 42 giftTitle "t" and pos 2. An empty title or missing pos leaves the old value.
        if (jSONObject != null && auchorBean != null) {
            JSONObject optJSONObject = jSONObject.optJSONObject(auchorBean.uid);
            if (optJSONObject == null) {
                return;
            }
            String optString = optJSONObject.optString("title");
            if (!TextUtils.isEmpty(optString)) {
                auchorBean.giftTitle = optString;
            }
            if (optJSONObject.has("pos")) {
                auchorBean.pos = optJSONObject.optInt("pos");
            }
        }
    }

    public void dispatchFlyText(BaseChatText chat) {
        // Fly effects are added by type, then every chat goes to the chat list. Type 9 messages
        // fly with a gift level or gift comment above 0, type 36 entries fly from the configured
        // minimum level, type 159 adds a fans-level fly.
        switch (chat.type) {
            case 9:
                if (chat instanceof ChatMsg) {
                    ChatMsg msgText = (ChatMsg) chat;
                    if (msgText.giftLevel > 0 || msgText.giftComment > 0) {
                        if (flyManager != null) {
                            flyManager.addMsgFly(msgText);
                        }
                    }
                }
                break;
            case 36:
                if (chat.mAuthorBean != null) {
                    if (chat.mAuthorBean.level >= PreferenceManager.getFlyEnterRoomMinLevel()) {
                        if (flyManager != null) {
                            flyManager.addFly(chat);
                        }
                    }
                    // If the entering user is the current user with a higher level than stored,
                    // the level is raised and the onLiveStart hook runs.
                    if (UserUtilsLite.getUserId().equals(chat.mAuthorBean.getUid())) {
                        if (UserUtilsLite.getUserLevel() < chat.mAuthorBean.level) {
                            UserUtils.setLevel(chat.mAuthorBean.level);
                            onLiveStart();//角色升级
                        }
                    }
                }

                break;

            case 159:
                //粉团亲密度上升
                if (chat instanceof ChatFansGroupMemberLevel) {
                    ChatFansGroupMemberLevel levelChat = (ChatFansGroupMemberLevel) chat;
                    if (flyManager != null) {
                        flyManager.addFansLevel(levelChat);
                    }
                }
                break;
            default:
                break;
        }
        addChatText(chat);
    }

    public void onShareToPlatform(String platform) {
        // A private feed is shared only with authorized privacy info; a private feed without
        // privacy info counts as authorized.
        boolean isAuthorizedPrivacy = true;
        if (liveFeed != null && liveFeed.isPrivacy()) {
            PrivacyInfo privacyInfo = liveFeed.privacy_info;
            if (privacyInfo != null) {
                isAuthorizedPrivacy = privacyInfo.isAuthorized();
            }
        }
        if (isAuthorizedPrivacy) {
            String uid, relateid, verify_name;
            uid = anchorBean != null ? anchorBean.getDisplayUidOrUid() : "";
            relateid = liveFeed != null ? liveFeed.relateid : "";
            verify_name = anchorBean != null ? anchorBean.getVerifiedName() : "";
            playView.shareWithPermission(platform, relateid, uid, verify_name);
        }
    }

    public void onPkProgress(PKActionItem.PKProgress item) {
        if (guardManager != null) {
            guardManager.setPkProgress(item);
        }
    }

    /**
     * Sequence ticks go to the onWatchCountUpdate hook.
     */
    @Override
    public void onSequenceTick(long count) {
        onWatchCountUpdate(count);
    }

    /**
     * Shows the value as the host focus tip text; onRoomIdChanged calls it.
     */
    protected void showRoomId(long lastWatchCount) {
        if (hostFocusView != null) {
            hostFocusView.setTipText("" + lastWatchCount);
        }
    }

    /**
     * Routes non-text chat by type; unknown types are ignored. Several cases use playView,
     * anchorBean or subscriptViewGroup without checks.
     */
    public void dispatchOtherChat(BaseChat chat) {
        if (chat instanceof ChatPk || chat instanceof ChatLink) {
            LogManager.getInstance2().i("pk_new", "LiveBase>dispatchOther>chat-pktype:" + chat.type);
        }
        switch (chat.type) {
            case 3:
                // Live finished: snap and share stop, the anchor's charm data is copied from a
                // ChatStatus, the finish view shows, listeners hear onLiveEnd and the guess dialog
                // closes.
                if (snaper != null) {
                    snaper.stopSnap();
                }
                if (shareGroup != null) {
                    shareGroup.dismiss();
                }
                if (chat instanceof ChatStatus) {
                    anchorBean.charmlevel = ((ChatStatus) chat).charmlevel;
                    anchorBean.charmexp = ((ChatStatus) chat).charmexp;
                }
                playView.showFinishView(roomId, liveFeed, anchorBean, true);
                if (playView.liveStateListener != null) {
                    playView.liveStateListener.onLiveEnd();
                }
                if (guessDialog != null) {
                    guessDialog.dismiss();
                }
                break;
            case 31:
                if (chat instanceof ChatGongmu) {
                    showGongmu((ChatGongmu) chat);
                }
                break;
            case 33:
                // Pause and resume set the feed flag and notify the listener.
                if (liveFeed != null) liveFeed.setPause(true);
                if (playView.liveStateListener != null) {
                    playView.liveStateListener.onLivePause();
                }
                break;
            case 34:
                if (liveFeed != null) liveFeed.setPause(false);
                if (playView.liveStateListener != null) {
                    playView.liveStateListener.onLiveResume();
                }
                break;
            case 37:
                // Kicked out: resources are dropped and the host finishes before the toast shows,
                // then a MinisizeWatchInfo with state 0 is posted.
                release2();
                playView.getHostActivity().finish();
                if (chat instanceof ChatKickOut) {
                    ToastUtils.showToast(AppEnvLite.getContext(), ((ChatKickOut) chat).text);
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ah4));
                }
                MinisizeWatchInfo event = new MinisizeWatchInfo();
                event.setState(0);
                EventBusManager.getInstance().getBus().post(event);
                break;
            case 51:
                if (playView.liveStateListener != null) {
                    playView.liveStateListener.onLiveEnd();
                }
                break;
            case 66:
                if (chat instanceof ChatSimiPay) {
                    ChatSimiPay simiPay = (ChatSimiPay) chat;
                    // Income is updated only for payments to this room's anchor not sent by the
                    // current user; the day is the creation time formatted as yyyyMMdd and parsed,
                    // with GiftConstant.DEFAULT_DATE as parseLong's default.
                    if (simiPay != null && anchorBean != null && TextUtils.equals(anchorBean.getUid(), simiPay.mReceiver.getUid())) {
                        String creatime = TimeUtils.formatTime(simiPay.creatime, "yyyyMMdd");
                        long timeForm = NumberUtils.parseLong(creatime, GiftConstant.DEFAULT_DATE);
                        if (liveStateBean != null && !UserUtilsLite.getUserId().equals(simiPay.mSender.getUid())) {
                            liveStateBean.updateIncome(timeForm, simiPay.receiver_income_p_seven_days);
                        }
                    }

                }
                break;
            case 68:
                // Party rooms take no world gifts.
                if (isPartyRoom()) {
                    return;
                }
                if (chat instanceof ChatGiftWorld) {
                    ChatGiftWorld gw = (ChatGiftWorld) chat;
                    if (gw != null && gw.mAuthorBean != null && gw.mReceiver != null && gw.mGiftBean != null && playView.noticeProvider != null) {
                        dispatchChat(gw);
                        LogManager.getInstance2().d("world-gift,play receive msg, sender:" + gw.mAuthorBean.getUid() + ", relateId:" + gw.getRelateid() + ", giftName:" + gw.mGiftBean.giftname);
                    }
                }
                break;
            case 73:
            case 80:
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.push(chat);
                    LogManager.getInstance2().d("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
                break;
            case 81:
                if (chat == null) {
                    return;
                }
                if (chat instanceof ChatGiftDelay) {
                    ChatGiftDelay delay = (ChatGiftDelay) chat;
                    // The delay toast shows only when isOneMinutePassed allows it for this
                    // receiver.
                    if (giftGroup != null && giftGroup.isOneMinutePassed(delay.receiverid, UserUtilsLite.getUserId(), true)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.text);
                    }
                }
                break;
            case 84:
                // Share-video flies are skipped while watching in landscape; the anchor is set as
                // receiver.
                if (liveStateBean != null && liveStateBean.watchLand) return;
                if (chat instanceof ChatShareVideo) {
                    ChatShareVideo chatShareVideo = (ChatShareVideo) chat;
                    if (flyManager != null) {
                        chatShareVideo.receiver = anchorBean;
                        flyManager.addShareVideo(chatShareVideo);
                    }

                }
                break;
            case 104: //是否换肤
                if (h5WatchGroup != null) {
                    h5WatchGroup.onChatMessage(chat);
                }
                break;
            case 105:
                dispatchChatToH5(chat);
                break;
            case 110:
                if (chat instanceof ChatGift) {
                    ChatGift gift = (ChatGift) chat;
                    if (gift.mReceiver != null && gift.mGiftBean != null && gift.mGiftBean.isGift()) {
                        AuchorBean anchorBean = this.anchorBean;
                        if (anchorBean != null && TextUtils.equals(anchorBean.uid, gift.mReceiver.uid)) {
                            String creatime = TimeUtils.formatTime(gift.creatime, "yyyyMMdd");
                            long timeForm = NumberUtils.parseLong(creatime, GiftConstant.DEFAULT_DATE);
                            if (liveStateBean != null) {
                                liveStateBean.updateIncome(timeForm, gift.getIncome());
                            }
                        }
                    }
                }
                break;
            case 119:
                if (chat == null) {
                    return;
                }
                handleChat(chat);
                break;
            case 123:
            case 131: {
                // A type 131 notice with a repeat effect only preloads that effect; type 123 is
                // dropped in party rooms; the rest go to the notice provider.
                if (chat.type == 131 && chat instanceof ChatActiveNotice) {
                    GiftEffectModel effect = ((ChatActiveNotice) chat).funny_repeat_room_effect;
                    if (effect != null && playView.giftGroup != null) {
                        playView.giftGroup.preloadRepeatEffect(effect);
                        return;
                    }
                }
                if (chat.type == 123 && isPartyRoom()) {
                    return;
                }
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.push(chat);
                    LogManager.getInstance2().d("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
            }
            break;
            case 127:
            case 270:
                subscriptViewGroup.onChatMessage(chat);
                break;
            case 134:
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.push(chat);
                    LogManager.getInstance2().d("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
                break;
            case 144:
                if (chat instanceof ChatChipGift) {
                    ChipGiftBean chipGiftBean = ((ChatChipGift) chat).chipGiftBean;
                    if (anchorBean != null) {
                        // The chip gift is stamped with the anchor's uid and this room before it
                        // animates.
                        chipGiftBean.uid = anchorBean.uid;
                    }
                    chipGiftBean.roomid = roomId;
                    playView.chipGiftContainer.addChipGift(chipGiftBean);
                }
                break;
            case 154:
                // Skipped while the host reports sync-compat mode (orientation locked).
                if (isSyncpullCompat("ChatState.ChatType.TYPE_STREAM-- currentCompatState==")) {
                    return;
                }
                if (chat instanceof ChatStream) {
                    ChatStream stream = (ChatStream) chat;
                    if (playView.liveStateListener != null && !TextUtils.isEmpty(stream.stream)) {
                        playView.liveStateListener.onStreamChanged(stream.streamType, stream.stream, stream.relay);
                    }
                }
                break;
            case 181:
                if (chat instanceof ChatActiveDialog) {
                    ChatActiveDialog activeDialog = (ChatActiveDialog) chat;
                    showPushActiveDialog(activeDialog.pushActiveDialogBean);
                }
                break;
            case 195:
                if (chat instanceof ChatAccessDay) {
                    ChatAccessDay access = (ChatAccessDay) chat;
                    updateDailyIncome(access);
                }
                break;
            case 265: {
                if (chat instanceof LiveCustomActivityBean) {
                    LiveCustomActivityBean liveCustomActivityBean = (LiveCustomActivityBean) chat;
                    if (liveCustomActivityBean == null) {
                        return;
                    }
                    Icon_list mSubscriptionBean = liveCustomActivityBean.mScriptBean;
                    if (mSubscriptionBean != null && (mSubscriptionBean.visitor_see == 1 || UserUtilsLite.isLogin())) { //控制定制化开播数据在游客中是否可见
                        if (mSubscriptionBean.is_tangram) { //对透传的用于tangram展示的数据进行相应的复用
                            LashouSubscriptTangramBean lashouBean = new LashouSubscriptTangramBean();
                            lashouBean.mScriptBean = mSubscriptionBean;
                            lashouBean.activity_id = mSubscriptionBean.activity_id;
                            lashouBean.type = 1004;
                            lashouBean.templateUrl = mSubscriptionBean.templateUrl;
                            lashouBean.iconData = mSubscriptionBean.iconData;
                            LashouSubscriptManager.getInstance().addSubscript(lashouBean.mScriptBean);
                            subscriptViewGroup.updateTangramBean(lashouBean);
                            LashouActivityBean lts_chat = new LashouActivityBean();
                            lts_chat.mScriptBean = lashouBean;
                            subscriptViewGroup.onChatMessage(lts_chat);
                        } else {
                            LashouSubscriptManager.getInstance().addSubscript(liveCustomActivityBean.mScriptBean);
                            subscriptViewGroup.updateCustomActivity(liveCustomActivityBean);
                        }
                    }
                }
            }
            break;
            case 269:
                if (chat instanceof LashouActivityBean) {
                    LashouSubscriptDefaultBean bean = ((LashouActivityBean) chat).mScriptBean;
                    if (bean != null && bean instanceof LashouSubscriptTangramBean) {
                        LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) bean;
                        // Tangram beans follow the same visitor_see rule as onLashouActivity.
                        if (tangramBean.mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin()) {
                            LashouSubscriptManager.getInstance().addSubscript(tangramBean.mScriptBean);
                            subscriptViewGroup.updateTangramBean(tangramBean);
                            subscriptViewGroup.onChatMessage(chat);
                        }
                    }
                }
                break;
            case 275://粉丝红包
                if (chat instanceof ChatRenqiRedPacket) {
                    redPacketGroup.onChatMessage(chat);
                }
                break;
            case 278:
                if (chat instanceof ChatFansGroupRemind) {
                    ChatFansGroupRemind remind = (ChatFansGroupRemind) chat;
                    final String anchor = remind.anchor;
                    if (anchor != null && anchorBean != null && anchor.equals(anchorBean.getUid())) {
                        showFansGroupRemind(remind);
                    }

                }
                break;
            case 279:
                if (chat instanceof ChatFollowMsg) {
                    if (((ChatFollowMsg) chat).isFollowed()) {
                        hostFocusView.updateFollowState(true);
                    }
                    // Applies the view's own follow state again after a followed message.
                    hostFocusView.updateFollowState(hostFocusView.isFollowed());
                }
                break;
            case 280:
                if (chat instanceof ChatFansGroupSignRemind) {
                    ChatFansGroupSignRemind remind = (ChatFansGroupSignRemind) chat;
                    final String anchor = remind.anchor;
                    if (anchor != null && anchorBean != null && anchor.equals(anchorBean.getUid())) {
                        FragmentActivity activity = playView.getHostActivity();
                        if (activity instanceof FragmentActivity && !isPRoom()) {
                            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("FansGroupDialogFragment");
                            // 103: fans group sign dialog message
                            handler.sendEmptyMessage(103);
                            // The handler message just sent starts the fans clock. When no
                            // fans-group dialog is shown, disturb mode queues a pending bean of
                            // type 888888 ending after the remind's expire seconds, or 300 without
                            // disturb info (expire 600 ends ten minutes later); otherwise the
                            // dialog opens. A shown dialog is refreshed instead.
                            if (f == null) {
                                if (DialogDisturbWatcher.getInstance().isDisturbMode()) {
                                    //直播弹屏免打扰
                                    PushActiveDialogBean bean = new PushActiveDialogBean();
                                    bean.mAuthorId = anchor;
                                    bean.mType = 888888;
                                    if (remind.disturb != null) {
                                        bean.mode = remind.disturb.mode;
                                        bean.endtime = (System.currentTimeMillis() / 1000) + remind.disturb.expire;
                                    } else {
                                        bean.endtime = (System.currentTimeMillis() / 1000) + 300;
                                    }
                                    DialogDisturbWatcher.getInstance().addPending(bean);
                                    return;
                                }
                                FansGroupDialogFragment.showFansGroupForAnchor(activity, anchorBean);
                            } else {
                                if (f instanceof FansGroupDialogFragment) {
                                    ((FansGroupDialogFragment) f).refreshPersonalFansGroup();
                                }
                            }
                        }
                    }
                }
                break;
            case 282:
                if (userListAdapter != null && chat instanceof ChatUpdataRank) {
                    // Rank updates refill the adapter from the state bean's lists.
                    userListAdapter.setData(liveStateBean.mUserList, liveStateBean.mNamingList);
                }
                break;
            case 290: {//热度更新
                if (chat instanceof ChatUpdateHeat) {
                    // Heat goes to both the popularity view and the profile group's audience
                    // counts.
                    if (popularityAnimView != null) {
                        ChatUpdateHeat heatMsg = (ChatUpdateHeat) chat;
                        popularityAnimView.updateHeat(heatMsg.current_heat, heatMsg.highest_heat);
                    }
                    if (profileGroup != null) {
                        ChatUpdateHeat heatMsg = (ChatUpdateHeat) chat;
                        profileGroup.setAudienceCounts(heatMsg.current_heat, heatMsg.highest_heat);
                    }
                }
            }
            break;
            case 291:
                if (chat instanceof ChatRoomBottomNoticeBean) {
                    showRoomBottomNotice((ChatRoomBottomNoticeBean) chat);
                }
                break;
            case 308:
                if (chat instanceof ChatProgramNotice) {
                    // Only msgType 3 is shown, as a toast.
                    if (((ChatProgramNotice) chat).msgType == 3) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.text);
                    }
                }
                break;
            case 1402:
                if (anchorBean != null) {
                    // A locked room gives 2 and an unlocked one 5; scrolling is enabled only for
                    // 5.
                    int upgradeMax = PreferenceManager.isRoomScrollLocked(anchorBean.uid, chat.roomId) ? 2 : 5;
                    if (playView.scrollController != null) {
                        playView.scrollController.setScrollEnabled(upgradeMax == 5);
                    }
                }
                break;
            case 10001:
                // Error 1614 ends the watch like a kick-out, with the server's message when
                // present.
                if (chat.errno == 1614) {
                    release2();
                    playView.getHostActivity().finish();
                    if (!TextUtils.isEmpty(chat.errmsg)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.errmsg);
                    }
                    MinisizeWatchInfo minisizeInfo = new MinisizeWatchInfo();
                    minisizeInfo.setState(0);
                    EventBusManager.getInstance().getBus().post(minisizeInfo);
                }
                break;
            default:
                break;
        }

    }

    public void handleVirtualUseNotice(PushVirtualUseNotice use) {
        // Opens the guard list for the goods ids; nothing happens without a manager, notice or
        // ids.
        if (guardManager != null) {
            if (use != null) {
                List<String> ids = use.goodsIds;
                if (ids != null) {
                    guardManager.showGuardListDialog(null, false, ids);
                }
            }
        }
    }
    /**
     * A second user-list adapter: bindAllListeners sets the mini-card click on it and releaseRoom
     * clears it.
     */
    protected UserListAdapter mListAdapter;

    public void onGuessTriggered() {
        // Only in portrait outside party rooms with the mic off. The dialog opens with a mask,
        // both auto messages are removed so it stays until closed, and the clicked flag is stored
        // once.
        if (liveStateBean != null && !liveStateBean.watchLand && !isPartyRoom() && !ProomStateGetter.isMicOn()) {
            showGuessDialog(false, true, false);
            handler.removeMessages(102366);
            handler.removeMessages(100);
            if (!PreferenceManager.isGuessClicked()) {
                PreferenceManager.setGuessClicked(true);
            }

            if (liveStateBean != null && liveStateBean.isPRoom) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.speechMoreRoomsClickEvent);
            } else {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.moreLiveClickEvent);
            }
        }
    }

    public CopyOnWriteArrayList<MemberBean> parseMemberList(JSONArray jSON) {
        // Returns null on any exception, e.g. an entry that is not an object makes toString fail;
        // entries that do not parse into a MemberBean are skipped.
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
            LogManager.getInstance2().logException(TAG, e);
            return null;
        }

        return lists;
    }

    public void notifyH5Scroll(boolean isScroll, String liveCate) {

        LivingLog.debug(TAG, "isScroll:" + isScroll + ",liveCate:" + liveCate);
        if (h5WatchGroup != null) {
            h5WatchGroup.setScrollInfo(isScroll, liveCate);
        }
    }

    //==========以下为部分事件处理==========

    @Override
    public void onCloseAction() {
        // Leaves landscape after logging the event.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_reduce");
        playView.switchLandscape(false);

    }

    public String getAuthorUid() {
        // The anchor's uid, or "" when none is bound.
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
        // Guests go to login. A required, missing real-name check starts verification and returns.
        // Otherwise the input opens (the emoji panel when emoji is true), the source is reported
        // to a WatchesListActivity host, and the popup closes. Guests also log the landscape
        // event.
        if (UserUtilsLite.isLogin()) {
            if (PreferenceManager.isRealNameRequired() && liveStateBean.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
                playView.startRealName();
                return;
            } else {
                if (liveStateBean.watchLand) {
                    DisplayUtils.setFullScreen(playView.getHostActivity(), false);
                }
                String src = "聊天框";
                if (editInputView != null) {
                    editInputView.setCommentMode(true);
                    if (emoji) {
                        editInputView.showForced(playView.isLandscape());
                        src = "快捷表情";
                    } else {
                        editInputView.showInputWithTrace(playView.isLandscape());
                    }
                    if (playView.getHostActivity() instanceof WatchesListActivity) {
                        ((WatchesListActivity) playView.getHostActivity()).reportFinderEvent(src);
                    }
                    if (playView.popupManager != null) {
                        playView.popupManager.dismissCurrent();
                    }
                }
                if (bottomActionManager != null) {
                    bottomActionManager.updateTopButton(false);
                }
                // Opening the input while free flies remain marks the free-fly tip as shown.
                if (UserUtils.getFlyFreeNum() > 0) {
                    PreferenceManager.setFlyFreeTipShown(true);
                }
                if (bottomActionManager != null) {
                    bottomActionManager.refreshBottomView();
                }
            }
        } else {
            ActivityJumpUtils.jumpLoginActivity(playView.getHostActivity());
        }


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
        // While recording, the popup closes and the recorder's gift panel opens, or a toast shows
        // during an audio live; without a recording a toast shows instead.
        if (playView.isRecording()) {
            if (playView.popupManager != null) {
                playView.popupManager.dismissCurrent();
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

    public void handleRedPacketJson(String liveid, JSONObject json) {

        // Registers the room with the red packet group, then fetches world packets: with a
        // world_redpacket entry using its has_redpacket value, otherwise with 0 when the feed has
        // a relate id. Parse errors are only logged.
        if (redPacketGroup != null) {
            redPacketGroup.registerLiveListener(liveid);
        }

        if (json != null && json.has("world_redpacket")) {
            try {
                GetPocketWorldRedPKGBean pocketBean = JSONUtils.fromJson(GetPocketWorldRedPKGBean.class, json.optString("world_redpacket"));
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

    public void releaseRoom() {
        // Clears per-room state while keeping views and components for the next room. Hide flags
        // are restored through showAllViews before components reset, and anchorBean, liveFeed and
        // roomId are nulled near the end, so callbacks after this see no room.
        LivingLog.info(TAG, "releaseRoom - " + getClass().getSimpleName());

        if (handler != null) {
            handler.removeMessages(102367);
        }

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
        if (giftGroup != null) {
            giftGroup.clearGifts();
            giftGroup.clearAll();
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.clearAll();
        }
        if (playView.noticeProvider != null) {
            playView.noticeProvider.clearAll();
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

        if (subscriptViewGroup != null) {
            subscriptViewGroup.setBannerText(roomId);
        }
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        if (guessDialog != null) {
            guessDialog.dismiss();
        }
        if (giftView != null) {
            giftView.reset();
        }
        if (profileGroup != null) {
            profileGroup.dismissDialogs();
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
        LivingLog.logWithStack(TAG, "mAuthorBean = null", new Exception("applyJoinLog"));
        liveFeed = null;
        roomId = null;

        // Screenshot listening stops here; initData starts it again.
        ScreenShotListenManager.getInstance().stopListen();
        if (guessDialog != null) {
            Utils.dismissDialog(guessDialog);
        }
        guessDialog = null;
        handler.removeMessages(102366);
        if (hotWordView != null) {
            hotWordView.reset();
        }
        if (hotWordGuessManager != null) {
            hotWordGuessManager.cancelGuess();
        }
    }

    protected QHLiveCloudHostInEngine getLiveEngine() {
        // The link engine of the multi-PK group, or null without one.
        if (multiPkGroup == null) {
            return null;
        }
        return multiPkGroup.getLinkEngine();
    }

    private static final String TAG = "LiveBase";

    public void bindAllListeners() {
        // Re-attaches the listeners declared above to the current components and resets some
        // per-room view state; call it after setRootLayout, since unbound fields are skipped. A
        // bound guardManager requires subscriptViewGroup to be bound too.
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

        // Cleared screens, landscape, party, PK and multi-PK rooms hide the channel title and
        // close the guess dialog.
        if (liveStateBean != null && (buffEnabled || liveStateBean.watchLand || isPartyRoom()
                || liveStateBean.isPK() || liveStateBean.isMultiPk)) {
            textView.setVisibility(View.INVISIBLE);
            if (guessDialog != null) {
                guessDialog.dismiss();
            }
        }
        if (flyManager != null) {
            // Flies start disabled; setUiHidden and setScreenCleared enable them again.
            flyManager.setFlyEnabled(false);
            flyManager.setOnFlyItemClickListener(flyItemClickListener);
        }
        if (noticeGroup != null) {
            noticeGroup.setListener(noticeGroupListener);
        }

        if (editInputView != null) {
            editInputView.setInvisibleCallBack(invisibleCallBack);
        }

        if (tuhaoEnterView != null) {
            tuhaoEnterView.setClickListener(tuhaoClickListener);
            tuhaoEnterView.initMounts(playView.getTargetScreen());
        }
        if (buffGiftManager != null) {
            buffGiftManager.setListener(buffGiftListener);
        }
        if (snaper != null) {
            snaper.setInvisibleCallBack(invisibleCallBack);
            snaper.setSnaperListener(snaperListener);
        }

        if (recorderGroup != null) {
            recorderGroup.setInvisibleCallBack(invisibleCallBack);
            recorderGroup.setListener(recorderListener);
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.setStatusListener(h5StatusListener);
            h5WatchGroup.setWatchGroupListener(h5WatchListener);
        }
        if (shareGroup != null) {
            shareGroup.setListener(shareListener);
            shareGroup.setInvisibleCallBack(invisibleCallBack);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setRedPacketListener(redPacketListener);
        }

        if (playView != null) {
            playView.setOnClickListener(redPacketRainClickListener);
            playView.setNobleInvisibleCallBack(invisibleCallBack);
        }

        if (giftView != null) {
            giftView.setGiftCallBack(giftCallBack);
            giftView.setBackpackUseListener(backpackUseListener);
            giftView.setInvisibleCallBack(invisibleCallBack);
        }

        if (mListAdapter != null) {
            mListAdapter.setItemClickListener(miniCardClickListener);
        }
        if (guardManager != null) {
            guardManager.dismissAllDialogs();
            subscriptViewGroup.setStateListener(stateListener);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setStateListener(stateListener);
        }
        if (noticeGroup != null && liveStateBean != null) {
            noticeGroup.setAllNoticesVisible(liveStateBean.watchLand);
        }

        if (chipGiftContainer != null) {
            chipGiftContainer.setPermissionListener(new ChipGiftAnimationContainer.ChipGiftPermissionListener() {
                @Override
                public boolean isPermitted() {
                    // Chip gifts may play with no state bean, or while the screen is not cleared
                    // and nothing is recording.
                    return liveStateBean == null || !buffEnabled && !liveStateBean.recordState;
                }
            });
        }

        if (playView != null) {
            playView.resetAudioCover();
        }

        if (guardPendantView != null) {
            guardPendantView.resetPosition();
        }
        if (giftGroup != null) {
            giftGroup.setBroadAnimAware(this.giftBroadAnimAware);
        }

    }

    @Override
    public void onShowPanel() {
        // Checks noble state and sends the external gift for the current anchor, platform, room
        // and proom id; it needs a bound room and play view.
        if (externalGiftManager != null) {
            if (playView != null && liveStateBean != null && anchorBean != null) {
                String sid = liveStateBean.getProomId();
                externalGiftManager.checkNobleAndSend(playView.getHostActivity(), anchorBean.uid, liveStateBean.getGiftPlatform(), roomId, sid);
            }
        }
    }
    protected boolean uiHidden;

    protected void setUiHidden(boolean isHidden) {
        // Hides the overlays (onRecordChanged calls it while recording) or restores them.
        // Restoring honours buffEnabled and each hide flag, so a view hidden by either stays
        // hidden; scrolling and the bottom bar come back regardless, host focus only checks its
        // own flag.
        uiHidden = isHidden;
        if (isHidden) {
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(false);
            }

            if (playView.guardPendantView != null) {
                playView.guardPendantView.setCanShow(false);
            }

            if (bottomActionManager != null) {
                bottomActionManager.setBottomVisible(false);
            }
            if (gradualLayout != null) {
                gradualLayout.setVisibility(View.INVISIBLE);
            }
            if (hotWordView != null) {
                hotWordView.hideHotWords();
            }
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.INVISIBLE);
            }
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            if (userListView != null) {
                userListView.setVisibility(View.GONE);
            }
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(View.GONE);
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(false);
            }
            if (voteSurface != null) {
                voteSurface.setVisibility(View.INVISIBLE);
            }
            if (giftGroup != null) {
                giftGroup.setGiftVisible(false);
                giftGroup.clearCache();
            }
            if (subscriptViewGroup != null) {
                subscriptViewGroup.setVisibility(View.INVISIBLE);
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setH5Paused(true);
            }
            if (flyManager != null) {
                flyManager.setFlyEnabled(false);
            }
        } else {
            if (!buffEnabled) {
                if (gradualLayout != null) {
                    if (playUiHideControl == null || !playUiHideControl.isGradualHidden()) {
                        gradualLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (playView.guardPendantView != null) {
                    playView.guardPendantView.setCanShow(true);
                }
                if (textView != null) {
                    if (playUiHideControl == null || !playUiHideControl.isTextHidden()) {
                        if (liveStateBean == null ||
                                (!liveStateBean.watchLand && !isPartyRoom() && !liveStateBean.isPK() && !liveStateBean.isMultiPk)) {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (userListView != null) {
                    if (playUiHideControl == null || !playUiHideControl.isUserListHidden()) {
                        userListView.setVisibility(View.VISIBLE);
                    }
                }
                if (popularityAnimView != null) {
                    if (playUiHideControl == null || !playUiHideControl.isPopularityHidden()) {
                        popularityAnimView.setVisibility(View.VISIBLE);
                    }
                }
                if (tuhaoEnterView != null) {
                    tuhaoEnterView.setShow(true);
                }
                if (voteSurface != null) {
                    if (playUiHideControl == null || !playUiHideControl.isVoteHidden()) {
                        voteSurface.setVisibility(View.VISIBLE);
                    }
                }
                if (giftGroup != null) {
                    if (playUiHideControl == null || !playUiHideControl.isGiftHidden()) {
                        giftGroup.setGiftVisible(true);
                    }
                }
                boolean show;
                if (liveStateBean == null || !liveStateBean.isPK()) {
                    // Outside PK the subscript group shows unless its flag hides it;
                    // subscriptViewGroup is used without a check.
                    show = playUiHideControl != null && playUiHideControl.isSubscriptHidden();
                    subscriptViewGroup.updateVisibility(!show);
                }
            }
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(true);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setBottomVisible(true);
            }
            if (hostFocusView != null) {
                if (playUiHideControl == null || !playUiHideControl.isHostFocusHidden()) {
                    hostFocusView.setVisibility(View.VISIBLE);
                }
            }
            if (h5WatchGroup != null) {
                // H5 stays paused while the screen is cleared.
                h5WatchGroup.setH5Paused(buffEnabled);
            }
            if (flyManager != null) {
                flyManager.setFlyEnabled(!buffEnabled);
            }
        }

        if (redPacketGroup != null) {
            redPacketGroup.setMuted(isHidden);
        }
        if (bottomActionManager != null) {
            bottomActionManager.notifyBottomListener(isHidden);
        }
        if (stickerManager != null) {
            stickerManager.setPanelHidden(isHidden);
        }
    }

    protected void enableScrolling() {
        if (playView.scrollController != null) {
            playView.scrollController.setScrollEnabled(true);
        }
    }

    public void revertState() {
        // Releases the snap, recorder and simu views, closes the fans-group dialog and detaches
        // the broadcast listener.
        LivingLog.debug("LiveBase", "revert - " + getClass().getSimpleName());
        if (snaper != null) {
            snaper.release();
        }

        if (recorderGroup != null) {
            recorderGroup.release();
        }

        if (lazySimuViewHolder != null) {
            lazySimuViewHolder.destroyView();
        }


        if (this.playView != null && this.playView.getHostActivity() instanceof FragmentActivity) {
            FansGroupDialogFragment.dismissFansGroup(playView.getHostActivity());
        }

        if (giftGroup != null) {
            giftGroup.setBroadcastListener(null);
        }

        // The guess dialog closes unless an auto-hide is pending in portrait; e.g. an auto-shown
        // dialog with message 100 queued stays until that message hides it.
        boolean dontDimiss = liveStateBean != null && liveStateBean.watchLand;
        if (guessDialog != null) {
            if (!handler.hasMessages(100) || dontDimiss) {
                guessDialog.dismiss();
            }
        }

    }

    public void initData(LiveStateBean bean) {
        // Only a valid bean is bound; hostFocusView and bean.mLiveFeed must exist, so
        // setRootLayout comes first. The bean's room, anchor and feed go into every component,
        // bindFeedData runs, and the gift filter and fast gift are requested.
        if (bean != null && bean.isValid()) {
            LivingLog.debug("LiveBase", "initData - " + getClass().getSimpleName());
            LivingLog.verbose("LiveBase", "initData");
            this.liveStateBean = bean;
            liveStateBean.setOnLiveDataChangeListener(liveDataChangeListener);

            this.roomId = liveStateBean.mRelateId;
            this.anchorBean = liveStateBean.mAuthorBean;
            LogManagerLite.getInstance().i("LiveBase", "initData mAuthorBean = " + anchorBean);
            LivingLog.trace("LiveBase", "mAuthorBean = " + anchorBean, new Exception("applyJoinLog"));
            hostFocusView.hideLottie();
            this.liveFeed = liveStateBean.mLiveFeed;
            liveStateBean.isSpecial = bean.mLiveFeed.isSpecial();

            if (userListAdapter != null) {
                userListAdapter.setAuthorAndLiveId(anchorBean.getUid(), roomId);
            }

            if (textView != null && liveStateBean != null && (liveStateBean.watchLand || isPartyRoom() || liveStateBean.isPK() || liveStateBean.isMultiPk)) {
                textView.setVisibility(View.INVISIBLE);
                if (guessDialog != null) {
                    guessDialog.dismiss();
                }
            }

            SnackBarHelper.getInstance().removeLiveMessage(roomId);

            if (anchorBean != null) {
                WatchHistoryManager.getInstance().addHistory(roomId, anchorBean.uid, liveFeed.title);
            }

            if (chatManager != null) {
                chatManager.setAnchor(anchorBean, liveFeed.relateid);
                showLiveTitleTip(liveFeed.title);

                if (gradualLayout != null && gradualLayout.getRecyclerView() != null) {
                    gradualLayout.getRecyclerView().scrollToPosition(0);
                }
            }

            if (userListAdapter != null) {
                userListAdapter.setData(liveStateBean.mUserList, liveStateBean.mNamingList);
            }
            if (anchorBean != null && PreferenceManager.isSlideLocked(anchorBean.uid, roomId) && playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(false);
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setLiveInfo(UserUtils.getCurrentUserBean(), anchorBean, roomId, liveFeed.publicroom);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setRelateId(roomId);
                if (anchorBean != null) {
                    bottomActionManager.setDialogText(anchorBean.uid, roomId);
                }
                LivingLog.debug("GiftListBean", "livebase---initData---mStateBean.isShowBuff()==" + liveStateBean.isShowBuff());
                bottomActionManager.updateBottomState(liveStateBean.isPK(), liveStateBean.isShowBuff());
                bottomActionManager.setActionListener(this);
            }
            bindFeedData(roomId, liveFeed, anchorBean);


            HashMap<String, Object> params = new HashMap<>();
            params.put("platform", liveStateBean.getGiftPlatform());
            if (!TextUtils.isEmpty(liveStateBean.getProomId())) {
                params.put("public_room_id", liveStateBean.getProomId());
            }
            HostSpecifiedGiftListFilter.INSTANCE.requestGiftFilterList(anchorBean == null ? "" : anchorBean.getUid(), params);
            LivingLog.info("LiveBase", " initData getExternalGift_");
            requestFastGift();


            if (hotWordGuessManager != null) {
                hotWordGuessManager.setGuessCallback(guessCallback);
            }
        }

        // The rest runs even for an invalid bean: badge refresh, screenshot listening restarted
        // (stopped first so only one listener runs), EventBus registration if missing, H5 special
        // mode off and disturb state reset. A meta feed forces the screen uncleared.
        refreshNobleBadge();

        ScreenShotListenManager.getInstance().stopListen();
        ScreenShotListenManager.getInstance().startListen(this);
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.setSpecialMode(false);
            if (bean != null) {
                h5WatchGroup.liveMicList = bean.mUserList;
            } else {
                h5WatchGroup.liveMicList = null;
            }
        }
        DialogDisturbWatcher.getInstance().setDisturbed(false);
        if (liveStateBean != null && liveStateBean.mLiveFeed != null && liveStateBean.mLiveFeed.isMeta()) {
            setScreenCleared(false);
        }
    }

    protected void handleChat(BaseChat chat) {
        // Live announcements are shown; an update-type announcement with text also goes into the
        // chat.
        if (chat instanceof ChatLiveAnnouncement) {
            ChatLiveAnnouncement announcement = (ChatLiveAnnouncement) chat;
            noticeGroup.showLiveAnnouncement(announcement);
            if (announcement.liveAnnouncement.type == LiveAnnouncement.TYPE_UPDATE && !TextUtils.isEmpty(announcement.liveAnnouncement.notice)) {
                addChatText(announcement);
            }
        }
    }

    @Override
    public void onHidePanel() {
        onLoadFailed();
    }

    protected void showWorldRedPacket(WorldRedPacketItemBean item) {
        // playView.noticeProvider is used without a check.
        playView.noticeProvider.push(NoticeProvider.fromWorldRedPacket(item));
        LogManager.getInstance().d("notice,play handle worldpacket");
    }

    protected void showAnnouncement(LiveAnnouncement item) {
        if (playView != null && playView.noticeGroup != null) {
            playView.noticeGroup.updateLiveAnnouncement(item);
        }
    }

    protected void applyH5Sync(MultiSyncData multiSyncData) {
        // room_h5 and h5_wan entries keyed to this room go to the H5 group; an h5_wan bean that
        // does not parse is skipped.
        if (h5WatchGroup != null) {
            SyncValue value = multiSyncData.get("room_h5");
            if (value != null && value.matchesKeyName(roomId)) {
                RoomH5Bean bean = value.getBeanAs(RoomH5Bean.class);
                h5WatchGroup.onRoomH5(bean);
            }


            SyncValue h5WanValue = multiSyncData.get("h5_wan");
            if (h5WanValue != null && h5WanValue.matchesKeyName(roomId)) {
                H5WanBean plugin = h5WanValue.getBeanAs(H5WanBean.class);
                if (plugin != null) {
                    h5WatchGroup.onLinkSyncPull(plugin);
                }
            }
        }
    }

    public void setProfileUid(String profileUid) {
        this.pendingText = profileUid;
        if (profileGroup != null) {
            profileGroup.setSource(profileUid);
        }
    }

    /**
     * A list the user has scrolled keeps its position. Otherwise it
     * scrolls back to the head 500 ms later. This includes the case where the adapter or user list
     * is missing.
     */
    public void refreshUserList() {
        boolean hasAddUserToFirst = false;
        if (userListAdapter != null && liveStateBean != null && liveStateBean.mUserList != null) {
            // isUserScrolled is read before setData replaces the data.
            hasAddUserToFirst = userListAdapter.isUserScrolled();
            userListAdapter.setData(liveStateBean.mUserList, this.liveStateBean.mNamingList);
        }

        if (!hasAddUserToFirst) {
            if(userListView != null) {
                userListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userListView.scrollToPosition(0);
                    }
                }, 500);
            }
        }
    }

    protected void handleVirtualFight(ChatGift chat, int state, boolean isFirst) {
        // Updates the guard status first. State 0 starts the timeout animation for the sender, 1
        // applies the finished fight's plugin and shows the result to the sender, 2 restores the
        // previous plugin when there is one.
        if (guardManager == null || anchorBean == null) {
            return;
        }
        guardManager.updateGuardStatus(state, isFirst);
        switch (state) {
            case 0:
                // The sender counts as the current user by either user id or uid.
                if (TextUtils.equals(chat.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUserId())
                        || TextUtils.equals(chat.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUid())) {
                    guardManager.startAnimAutoTimeout(chat.mGiftBean.relativeInfo.virtualFight.duration);
                }
                break;
            case 1:
                onPkProgress(null);
                //根据横竖屏处理压守护特效
                if (isLandVideoLand()) {
                    guardManager.setH5Control(false);
                } else {
                    guardManager.setH5Control(true);
                }
                guardManager.onGuardReceived2(false, chat.mGiftBean.relativeInfo.virtualFight.plugin, anchorBean.getUid(), true, guardOnClickListener);
                if (TextUtils.equals(chat.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUserId())
                        || TextUtils.equals(chat.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUid())) {
                    guardManager.showVirtualPkResult(chat.mGiftBean.relativeInfo.virtualFight.resultMsg);
                }


                break;
            case 2:
                if (chat.mGiftBean.relativeInfo.virtualFight.prePlugin != null) {
                    //根据横竖屏处理守护特效
                    if (isLandVideoLand()) {
                        guardManager.setH5Control(false);
                    } else {
                        guardManager.setH5Control(true);
                    }
                    guardManager.onGuardReceived2(false, chat.mGiftBean.relativeInfo.virtualFight.prePlugin, anchorBean.getUid(), false, guardOnClickListener);
                }
                break;
        }

    }

    protected void dispatchChatToH5(BaseChat chat) {
        if (h5WatchGroup != null) {
            h5WatchGroup.onChatMessage(chat);
        }
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    public void resumePlayback() {
        // Reverses suspendLiveControls: top bar, bottom bar and big gift area come back.
        if (playView != null) {
            playView.showTopBar();
        }
        if (bottomActionManager != null) {
            bottomActionManager.setBottomVisible(true);
        }
        if (giftGroup != null) {
            giftGroup.restoreTop();
        }
    }

    public void setChatEnabled(boolean enabled) {
        // enabled becomes the gift group's proom flag and the chat manager's full-screen flag.
        if (giftGroup != null) {
            giftGroup.setProom(enabled);
        }
        if (chatManager != null) {
            chatManager.setFullScreen(enabled);
        }
    }

    protected boolean stateFlag;

    public void setRootLayout(View view) {
        // One-shot: returns when a play view is already bound. Lazily built parts (fly manager,
        // gift group, vote surface, share group, snaper) are initialised on the play view before
        // being read; chat369Manager, guardManager and the sync-pull observer are used without
        // checks.
        LivingLog.debug("LiveBase", "setRootLayout - " + this.getClass().getSimpleName());
        if (this.playView != null) {
            return;
        }
        this.playView = (PlayView) view;
        this.hostFocusView = playView.hostFocusView;
        this.profileGroup = playView.profileGroup;
        if (!TextUtils.isEmpty(pendingText)) {
            this.profileGroup.setSource(pendingText);
        }
        quanMaiGiftManager = new ProomQuanMaiGiftShowManager(playView.rootLayout);
        RelativeLayout rootLayout = playView.rootLayout;
        this.gradualLayout = playView.gradualLayout;
        this.hotWordView = playView.hotWordView;
        this.hotWordGuessManager = playView.hotWordGuessManager;
        if (hotWordGuessManager != null) {
            hotWordGuessManager.setInvisibleCallBack(invisibleCallBack);
        }


        this.chatManager = playView.chatManager;
        this.chat369Manager = playView.chat369Manager;
        this.chat369Manager.setOnItemCommentClickListener(itemCommentClickListener);


        this.userListView = playView.userListView;
        this.userListAdapter = playView.userListAdapter;
        this.popularityAnimView = this.playView.popularityView;
        this.overlayView = this.playView.overlayView;
        this.actionButton = playView.actionButton;

        this.bottomActionManager = this.playView.bottomActionManager;
        this.fastGiftManager = this.playView.fastGiftManager;

        this.externalGiftManager = playView.giftSequenceManager;
        if (externalGiftManager != null) {
            externalGiftManager.bindView(this.playView.bottomView, this.externalGiftCallback);
        }



        this.imageView = this.playView.coverImage;
        this.textView = this.playView.channelTitleView;
        this.playView.initFlyManager();
        this.flyManager = this.playView.flyManager;

        this.noticeGroup = this.playView.noticeGroup;

        this.playView.initGiftGroup();
        this.giftGroup = this.playView.giftGroup;
        this.giftView = this.playView.giftView;

        this.guardManager = this.playView.guardManager;
        guardManager.setManagerListener(guardManagerListener);
        this.lazySimuViewHolder = this.playView.lazyHolder;

        this.editInputView = this.playView.inputView;
        if (editInputView != null) {
            editInputView.setShowHideListener(showHideListener);
            editInputView.setHotWordsListener(hotWordsListener);
        }

        this.tuhaoEnterView = this.playView.tuhaoEnterView;


        this.buffGiftManager = this.playView.buffGiftManager;


        this.playView.initVoteSurface();

        this.voteSurface = playView.voteSurface;

        this.subscriptViewGroup = playView.subscriptGroup;
        this.recorderGroup = playView.recorderGroup;

        this.h5WatchGroup = playView.h5Group;
        this.stickerManager = playView.stickerManager;
        this.playView.initShareGroup(playView.getHostActivity(),false);
        this.shareGroup = this.playView.shareGroup;

        // The H5 plugin is set up only when enabled, and the gift view then gets the H5 group.
        if (H5PluginManager.isH5Enabled()) {
            playView.initH5Plugin();
            if (this.giftView != null) {
                this.giftView.setH5WatchGroup(h5WatchGroup);
            }
        }

        this.playView.initSnaper();
        this.snaper = this.playView.watchSnaper;
        this.redPacketGroup = playView.redPacketGroup;
        this.coverView = playView.coverImage;
        this.chipGiftContainer = playView.chipGiftContainer;
        guardPendantView = playView.guardPendantView;
        this.multiPkGroup = playView.multiPkGroup;
        this.playUiHideControl = playView.uiHideControl;
        this.multiViewModel = playView.multiViewModel;
        this.h5SyncPullObserver = playView.syncPullObserver;
        h5SyncPullObserver.setListener(h5SyncPullListener);

        // Registration is guarded so it happens once; releaseRoom and release2 undo it.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        if (this.playView != null) {
            final PlayBottomView playBottomView = this.playView.bottomView;
            if (playBottomView != null) {
                View view1 = playBottomView.getFastGiftButton();
                if (view1 instanceof FastGiftButton) {
                    FastGiftButton fastGiftButton = (FastGiftButton) view1;
                    fastGiftButton.setFastGiftListener(this.fastGiftListener);
                }
            }
        }
        if (this.playView != null) {
            // The play view's button callback goes to the onHideControls hook.
            this.playView.setButtonClickCallback(new PlayView.ButtonClickCallback() {
                @Override
                public void onClick() {
                    onHideControls();
                }
            });
        }
    }

    public void refreshNobleBadge() {
        // Starts with invisible off. For a low-access grade, the hidden-online option turns it on
        // and shows that badge for 5000 ms; without the option the badge is hidden. When not
        // invisible, a mystery-man user with that option shows the mystery badge for 5000 ms.
        if (this.coverView == null) {
            return;
        }
        boolean canBeInvisible = false;
        NobleInvisibleHelper.setInvisible(canBeInvisible);
        if (VipMemberManager.getInstance().isLowAccess(UserUtils.getGradeCode())) {
            canBeInvisible = UserUtils.isOptionHiddenOnlineStatus();
            NobleInvisibleHelper.setInvisible(canBeInvisible);
            if(canBeInvisible){
                coverView.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bug);
                coverView.setVisibility(View.VISIBLE);
                coverView.postDelayed(hideBadgeRunnable, 5000);
            }else{
                coverView.setImageResource(com.kailintv.xiaotuailiao.R.drawable.buf);
                coverView.setVisibility(View.GONE);
            }
        } else {
            this.coverView.setVisibility(View.GONE);
        }
        if(!NobleInvisibleHelper.isInvisible()){
            if (VipMemberManager.getInstance().isMysteryMan(UserUtils.getGradeCode()) && UserUtils.isOptionMysteryMan()) {
                coverView.setVisibility(View.VISIBLE);
                coverView.setImageResource(com.kailintv.xiaotuailiao.R.drawable.buh);
                coverView.postDelayed(hideBadgeRunnable, 5000);
            }
        }
    }

    protected void showPushActiveDialog(PushActiveDialogBean bean) {
        // No dialog for a PRoom feed or while the app is in the background; liveFeed is read
        // without a check.
        if (liveFeed.isPRoom) {
            return;
        }
        boolean bg = BaseApplication.getInstance().isBackground();
        if (bg) {
            return;
        }
        if (bean != null) {
            handleActiveDialog(bean);
        }
    }


    protected void setNoticeEnabled(boolean enabled) {
        // Toggles both the notice provider and the active notices of the notice group.
        if (this.playView != null && this.playView.noticeProvider != null) {
            this.playView.noticeProvider.setEnabled(enabled);
        }
        if (this.noticeGroup != null) {
            this.noticeGroup.setActiveNoticeEnabled(enabled);
        }
    }

    public boolean isPartyRoom() {
        return liveFeed != null && liveFeed.isPartyRoom();
    }

    public void dismissWatchesGuide() {
        PlayView view = playView;
        if (view != null) {
            WatchesGuideView guideView = view.guideView;
            if (guideView != null) {
                LiveStateBean bean = liveStateBean;
                // The guide stays in a PRoom.
                if (bean != null && bean.isPRoom) return;
                guideView.hideGuide();
            }
        }
    }

    public void showRoomDialog(DialogShowListener listener) {
        BaseStateBean stateBean = liveStateBean;
        // The follow dialog is offered only in portrait.
        if (stateBean != null && !stateBean.watchLand) {
            playView.showFollowDialog(roomId, anchorBean, listener);
        }
    }

    public void suspendLiveControls() {
        // Hides the top and bottom bars and pauses big gifts; resumePlayback undoes it.
        if (this.playView != null) {
            this.playView.hideTopBar();
        }
        if (bottomActionManager != null) {
            bottomActionManager.setBottomVisible(false);
        }
        if (this.giftGroup != null) {
            this.giftGroup.pauseBigGift();
        }
    }


    @NotNull
    @Override
    public WatchMoreWanView getWatchMoreWanView() {
        return h5WatchGroup.getWatchMoreWanView();
    }

    /**
     * Null data is ignored. The buff price is synced before the rest of the data is applied, the
     * room's H5 keys (room_h5, h5_wan: its play page) last.
     */
    public void onMultiSyncData(MultiSyncData syncData) {
        if (syncData == null) {
            return;
        }
        this.applyBuffPriceSync(syncData);
        this.applySyncData(syncData);
        this.applyH5Sync(syncData);
    }


    public void setBottomActionEnabled(boolean enabled) {
        if (this.bottomActionManager != null) {
            // A meta feed disables the entries whatever enabled says.
            enabled = liveFeed != null && liveFeed.isMeta() ? false : enabled;
            this.bottomActionManager.setEntryEnabled(enabled);
        }
    }

    @Override
    public void onWatchMoreDismissed() {
        // The WatchMoreWanView tag is logged and the H5 group is told it shows.
        LivingLog.info(WatchMoreWanView.Companion.getTAG(), "弹窗弹起");
        h5WatchGroup.onShow();
    }

    protected void updateDailyIncome(ChatAccessDay accessDay) {
        // The access day is formatted as yyyyMMdd and parsed, with GiftConstant.DEFAULT_TIME as
        // parseLong's default.
        if (liveStateBean != null) {
            long income = NumberUtils.parseLong(TimeUtils.formatDate(accessDay.datetime, "yyyyMMdd"), GiftConstant.DEFAULT_TIME);
            liveStateBean.updateIncome(income, accessDay.income_p_seven_days);
        }
    }

    public void setH5ViewState(int view) {
        if (h5WatchGroup != null) {
            h5WatchGroup.notifyPlayerState(view);
        }
    }

    void sendMultiMessage(String channel, String method, JSONObject jsonObject) {
        // multiViewModel must be bound.
        multiViewModel.dispatchBridgeCall(channel, method, jsonObject);
    }


    @Override
    public void onLike() {
        // Goes through the watch-more private-message handler, so the same event and source label
        // are recorded.
        if (this.watchMoreClickListener != null) {
            this.watchMoreClickListener.onPrivateMessageClick();
        }
    }

    protected void bindFeedData(String roomId, LiveFeed feed, AuchorBean author) {
        // Returns at once for a null feed. Pushes room id, feed and author into each bound
        // component; feed.watches goes to the state bean, so liveStateBean must be set, and author
        // is used without a check by the host focus view and the input view.
        String uid = "";
        LivingLog.debug("LiveBase", "adapterData - " + this.getClass().getSimpleName());
        if (null == feed) {
            return;
        }
        this.liveStateBean.updateWatches(feed.watches);
        // PRoom feeds leave the host focus view untouched; otherwise it is shown unless the play
        // UI is hidden.
        if (this.hostFocusView != null && null != feed && !feed.isPRoom) {
            this.hostFocusView.setFeed(feed);
            this.hostFocusView.updateFollowState(author.followed);
            boolean playUIHidden = this.playUiHideControl == null ? false : this.playUiHideControl.isHidden();
            if (!playUIHidden) {
                this.hostFocusView.setVisibility(View.VISIBLE);
            }
        }
        if (this.guardManager != null) {
            this.guardManager.setLiveId(roomId);
            this.guardManager.onStatusUpdated(feed.tjdot);
            if (author != null) {
                this.guardManager.setUid(author.getUid());
            }
        }

        if (this.editInputView != null) {
            editInputView.setLiveInfo(author.uid, roomId, UserUtilsLite.getUid(), feed == null ? "" : feed.publicroom);
        }

        if (this.profileGroup != null) {
            profileGroup.setLiveFeed(feed);
        }

        if (noticeGroup != null) {
            this.noticeGroup.setPlayingId(roomId);
            this.noticeGroup.setUid(author != null ? author.getUid() : "");
        }

        if (this.snaper != null) {
            this.snaper.setCover(feed.image);
            this.snaper.setLiveId(roomId);
            this.snaper.setUid(author != null ? author.getUid() : "");
        }

        if (this.buffGiftManager != null) {
            this.buffGiftManager.setAnchorId(author == null ? "" : author.getUid());
            this.buffGiftManager.setLiveId(roomId);
        }

        bindGiftView(feed, author);

        if (giftGroup != null) {
            giftGroup.setBigGiftLayout(feed.isFaceU());
            giftGroup.setBigGiftAllowed(feed.isWatchingRender());
        }

        if (recorderGroup != null) {
            recorderGroup.setLiveId(roomId);
            recorderGroup.setAuthor(author);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setRelateId(roomId);
            redPacketGroup.setAnchor(author);
        }

        if (chipGiftContainer != null) {
            chipGiftContainer.setLiveId(roomId);
            chipGiftContainer.setAuthorId(author != null ? author.getUid() : uid);
        }

        // With XpackConfig on, a feed with a publicroom shows the overlay and hides the action
        // button; otherwise the reverse.
        if (XpackConfig.isEnabled()) {
            if (feed != null) {
                if (!TextUtils.isEmpty(feed.publicroom)) {
                    overlayView.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.GONE);
                    LiveBaseHook.updatePopularityAnim(popularityAnimView, true);
                } else {
                    LiveBaseHook.updatePopularityAnim(popularityAnimView, false);
                    overlayView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void reportJoinRoom() {
        // Reports the join with room and user ids; join_from prefers new_join_from, distance is
        // copied from the state bean's params, and ar_type is added when the feed has one.
        // stopInvisibleMode calls it after leaving invisible mode.
        HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.LASHOU.JOIN_ROOM, null);
        request.addPostParameter("rid", roomId);
        request.addPostParameter("uid", UserUtilsLite.getUid());

        if (liveStateBean != null) {
            TreeMap<String, String> params = liveStateBean.treeMap;
            if (params != null) {
                String join_from = params.get("new_join_from");
                if (TextUtils.isEmpty(join_from)) {
                    join_from = liveStateBean.treeMap.get("join_from");
                }
                String distance = liveStateBean.treeMap.get("distance");
                request.addPostParameter("join_from", join_from);
                request.addPostParameter("distance", distance);
            }
        }
        if (liveFeed != null) {
            String arType = liveFeed.getArType();
            if (!TextUtils.isEmpty(arType)) {
                request.addPostParameter("ar_type", arType);
            }
        }
        HttpClient.send(request);
    }

    public void openGuessDialog(boolean show) {
        // Builds a new dialog without a mask; show is the force flag.
        showGuessDialog(true, false, show);
    }

    protected void bindGiftView(LiveFeed feed, AuchorBean author) {
        // Configures the gift panel for this feed's platform and author; liveStateBean must be
        // set.
        if (this.giftView != null) {
            this.giftView.setSourceType(697);
            this.giftView.setPlatformInfo(liveStateBean.getGiftPlatform(), "live", feed.relateid);
            this.giftView.setAuthor(author);
            this.giftView.setSupport3DGift(feed.isSupport3DGift());
            this.giftView.setSupportVirtualGift(feed.isSupportVirtualGift());
            this.giftView.setTjdot(feed.tjdot);

        }
    }

    protected JSONObject fetchH5SyncData(JSONObject stateJson) throws JSONException {
        // null inside a proom or without an observer.
        if (!(ProomStateGetter.isInProom())) {
            if (h5SyncPullObserver != null) {
                return h5SyncPullObserver.getSyncData(stateJson);
            }
        }
        return null;
    }

    public void sendCollectMessage(String avatar, String nickName, String journalId) {
        // Adds a line built with -103, the type onItemClick routes to onPacketResultClick.
        if (this.chatManager == null) {
            return;
        }
        ChatCollectPrommBean chat = new ChatCollectPrommBean(-103, avatar, nickName, journalId);
        this.chatManager.addMessage(chat);
    }




    protected void openAnchorProfile(AuchorBean author, boolean isAnchor, String publicroom) {
        // isAnchor and publicroom become sendWatchInfo's last flag and fourth argument.
        String publicCode = publicroom;
        sendWatchInfo(author.getUid(), author.getDisplayUid(),
                author.getVerifiedName(), publicCode, author, isAnchor);
    }

    public void addChatText(BaseChatText chat) {
        if (chatManager != null) {
            chatManager.addMessage(chat);
        }
    }


    /**
     * Handler message ids: 100 hides the guess dialog, 102366 and 102367 auto-show it, 103 starts
     * the fans clock.
     */
    private final static int MSG_HIDE_GUESS_PANEL = 100;
    private final static int MSG_SHOW_HOT_GUESS_PANEL = 102366;
    private final static int MSG_SHOW_GUESS_PANEL = 102367;
    private final static int MSG_START_FANS_CLOCK = 103;

    @Override
    public void handleMessage(Message msg) {
        // 102366 shows the plain guess dialog once per play view (playView.fastGiftButton marks
        // it) and hides it after 5 s; 102367, sent by scheduleHideUi, shows it with a mask unless
        // the play view's externalGiftSequence flag is set and hides it after 7 s. Neither shows
        // in a multi-PK room.
        if (null == msg) {
            return;
        }
        if (msg.what == MSG_HIDE_GUESS_PANEL) {
            if (null != this.guessDialog && !this.guessDialog.isClosed()) {
                Utils.dismissDialog(this.guessDialog);
            }
        } else if (msg.what == MSG_SHOW_HOT_GUESS_PANEL) {
            if (this.playView.fastGiftButton || this.isMultiPkRoom()) return;
            this.playView.fastGiftButton = true;
            LiveGuessManagerKt.trackShow(AppEnvLite.getContext(), "auto");
            this.showGuessDialog(true, false, false);
            this.handler.removeMessages(MSG_HIDE_GUESS_PANEL);
            this.handler.sendEmptyMessageDelayed(MSG_HIDE_GUESS_PANEL, 5 * 1000);//展示完成5秒后，自动消失
            PreferenceManager.setGuessShown(true);
        } else if (msg.what == MSG_SHOW_GUESS_PANEL) {
            if ((this.playView != null && this.playView.externalGiftSequence) || this.isMultiPkRoom()) return;
            LiveGuessManagerKt.trackShow(AppEnvLite.getContext(), "auto");
            this.showGuessDialog(false, true, false);
            this.handler.removeMessages(MSG_HIDE_GUESS_PANEL);
            this.handler.sendEmptyMessageDelayed(MSG_HIDE_GUESS_PANEL, 7 * 1000);//自动消失超时 7秒后
            PreferenceManager.setGuessShown(true);
        } else if (msg.what == MSG_START_FANS_CLOCK) {
            this.hostFocusView.startFansClock();
            this.handler.removeMessages(MSG_START_FANS_CLOCK);
        }
    }

    @Override
    public void onShare() {
        // Calls the play view's closeLiveClickListener with false.
        if (this.playView.closeLiveClickListener != null) {
            this.playView.closeLiveClickListener.onClose(false);
        }
    }


    protected void showFansGroupNotice(String groupTip) {
        // Adds a type -106 fans-group line with the avatar and shows the host focus view;
        // hostFocusView is used without a check.
        FansGroupNoticeChat fansGroupNoticeChat = new FansGroupNoticeChat();
        fansGroupNoticeChat.setAvatar(groupTip);
        fansGroupNoticeChat.type = -106;
        hostFocusView.setVisibility(View.VISIBLE);
        addChatText(fansGroupNoticeChat);
    }

    public void addLocalTaskTag() {
        addChatText(ChatLocalTips.createLocalTaskTag());
    }

    @Override
    public void onFollow() {
        // Logs the more button and closes the current popup.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "more_button_click");
        FinderEventsManager.reportSimpleEventJ();
        if (this.playView != null) {
            this.playView.dismissPopup();
        }
    }


    protected void openAuthorCard(AuchorBean bean) {
        // The card carries the PK member's live id when bean is a multi-PK member, else ""; bean
        // is read without a check.
        String publicroom = "";
        if (multiPkGroup != null && bean != null) {
            MemberBean memberBean = multiPkGroup.getMemberBean(bean.getUid());
            if (memberBean != null) {
                publicroom = memberBean.live_id;
            }
        }
        sendWatchInfo(bean.getUid(), bean.getDisplayUid(), bean.getVerifiedName(), publicroom, bean, false);
    }

    /**
     * A landscape video watched in landscape.
     */
    private boolean isLandVideoLand() {
        return liveStateBean != null && liveStateBean.watchLand && liveStateBean.videoLand;
    }

    public void showAddTagDialog(DialogShowListener listener) {
        // A previous dialog is dismissed first. No dialog opens without a host or anchor; the
        // listener hears onShow after it opens.
        if (null != addTagDialog) {
            addTagDialog.dismiss();
        }
        if (playView == null || playView.getHostActivity() == null) {
            return;
        }
        if (anchorBean == null) {
            return;
        }
        addTagDialog = new AddTagDialog(playView.getHostActivity(), anchorBean.getUid(), roomId, listener);
        addTagDialog.show();
        if (listener != null) {
            listener.onShow();
        }
    }
    private String savedText = "";
    private String savedExtra = "";
    protected boolean pendingFlag;

    public void showWatchProfile(AuchorBean authorBean) {
        showWatchProfileWithPermission(authorBean, null);
    }

    protected JSONObject handleH5Command(JSONObject jSONObject) {

        // Handles each known key in turn and ignores the rest; it returns null. showGift defaults
        // type to 1 and uid to null before onStreamEvent; showMediaOptionsView true opens the link
        // controls and false closes them.
        Iterator keys = jSONObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            //隐藏UI
            if ("hideViews".equals(key)) {
                applyHideViews(jSONObject.optJSONObject(key));
            }
            //游戏状态
            else if ("setGameStatus".equals(key)) {
                onRetry(jSONObject.optInt(key));
            }
            else if ("showGift".equals(key)) {
                LogManager.getInstance2().i("H5ShowGift", jSONObject.toString());
                JSONObject optJSONObject = jSONObject.optJSONObject(key);
                String uid = null;
                if (optJSONObject.has("uid")) {
                    uid = optJSONObject.optString("uid");
                }
                int type = 1;
                if (optJSONObject.has("type")) {
                    type = optJSONObject.optInt("type");
                }
                onStreamEvent(type, uid, optJSONObject.optJSONObject("pk"));
            }
            else if ("showMiniProfile".equals(key)) { //h5 显示用户资料卡
                JSONObject optJSONObject = jSONObject.optJSONObject(key);
                if (optJSONObject.has("user")) {
                    String opttString = optJSONObject.optString("user");
                    if (!TextUtils.isEmpty(opttString)) {
                        AuchorBean auchor = JSONUtils.fromJson(AuchorBean.class, opttString);
                        if (auchor != null) {
                            openAuthorCard(auchor);
                        }
                    }
                }
            } else if ("showMediaOptionsView".equals(key)) {
                if (jSONObject.optBoolean(key)) {
                    multiPkGroup.showLinkControl(playView.getHostActivity());
                } else {
                    multiPkGroup.dismissLinkControl();
                }
            }
        }
        return null;
    }

    protected void dispatchChat(BaseChat baseChat) {
        Provider<Object, Notice> provider = playView.noticeProvider;
        if (provider != null) {
            provider.push(baseChat);
        }
    }

    public void showWatchProfileWithPermission(AuchorBean authorBean, PRoomPermission permission) {
        if (profileGroup != null && authorBean != null) {
            profileGroup.showProfileDialog(authorBean, permission);
        }
    }

    @Override
    public void onGiftClicked(FastGift fastGift) {
        if (anchorBean != null && liveFeed != null) {
            if (fastGiftManager != null) {
                fastGiftManager.openGiftLink(playView.getHostActivity(), fastGift, anchorBean.getUid(), liveFeed.relateid);
            }
        }
    }

    protected JSONObject handleMultiPkCommand(JSONObject jSONObject) throws JSONException {
        // Skipped while the user is on stage.
        if (!ProomStateGetter.getInstance().isOnStage() && multiPkGroup != null) {
            multiPkGroup.updateDyData(jSONObject);
        }
        return null;
    }

    public void sendWatchInfo(String ownerId, String token, String avatar, String query, AuchorBean
            authorBean, boolean flag) {
        // Needs profileGroup and a bound anchor with a uid. When the first argument is the feed's
        // author id the live profile opens with the feed's location, otherwise a plain user card.
        if (profileGroup != null && anchorBean != null && !TextUtils.isEmpty(anchorBean.uid)) {
            boolean tag = ownerId != null && liveFeed != null && ownerId.equals(liveFeed.getAuthorId());
            String city = "";
            if (tag) {
                if (liveFeed != null) {
                    city = liveFeed.location;
                }
                profileGroup.showProfileWithLive(ownerId, token, avatar, authorBean, query, tag, city);
            } else {
                profileGroup.showUserProfile(ownerId, token, avatar, authorBean, query);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Logs the event and takes a snapshot through shareLive(false).
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_cutscreen");
        shareLive(false);
    }

    public void scheduleHideUi() {
        // Re-arms message 102367 for 1000 ms later, so the masked guess dialog appears one second
        // after the last call.
        handler.removeMessages(102367);
        handler.sendEmptyMessageDelayed(102367, 1000);
    }

    /**
     * 发送进入房间资料卡
     */
    public void sendWatchProfileUpdate(String ownerId, String token, String avatar, String query, AuchorBean
            authorBean, PRoomPermission permission, String str, String str2, String str3, boolean flag) {
        // The last flag is true outside party rooms.
        boolean z = false;
        if (profileGroup != null && anchorBean != null && !TextUtils.isEmpty(anchorBean.uid)) {
            if (!isPartyRoom()) {
                z = true;
            }
            profileGroup.showProomProfile(ownerId, token, avatar, authorBean, query, permission, str, str2, str3, flag, z);
        }
    }

    public void stopInvisibleMode() {
        // Acts only while invisible: turns it off, shows the loading image and reports the join.
        if (NobleInvisibleHelper.isInvisible()) {
            NobleInvisibleHelper.setInvisible(false);
            showLoadingImage();
            reportJoinRoom();
        }
    }

    @Override
    public void onClick(View view) {
        // bq3 runs onEnd (landscape). bri opens a fresh guess dialog that closes on outside taps,
        // unless one is showing, and removes both auto messages.
        switch (view.getId()) {
            case com.kailintv.xiaotuailiao.R.id.bq3:
                onEnd();
                return;
            case com.kailintv.xiaotuailiao.R.id.bri: {
                if (guessDialog != null && guessDialog.isShowing()) {
                    return;
                }
                LiveGuessManagerKt.trackShow(AppEnvLite.getContext(), "click");
                LiveChannelDataLoader.ChannelLoadHelper channelLoadHelper = (playView != null && playView.getHostActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper) ? (LiveChannelDataLoader.ChannelLoadHelper) playView.getHostActivity() : null;
                DispatchChannelInfo dispatchChannelInfo = playView.getDispatchChannelInfo();
                guessDialog = new LiveGusseDialog(playView.getHostActivity(), roomId, dispatchChannelInfo, channelLoadHelper);
                guessDialog.setFollowMode(liveStateBean.isPRoom);
                guessDialog.setCanceledOnTouchOutside(true);
                guessDialog.setStateListener(new LiveGusseDialog.StateGetListener() {
                    @Override
                    public boolean isConnecting() {
                        if (LiveBase.this instanceof LivePRoomNew || playView.proomLinkGroup != null) {
                            return playView.proomLinkGroup.isLinking();
                        } else {
                            return false;
                        }

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                guessDialog.show();
                if (playView != null && playView.guideView != null) {
                    playView.guideView.markGuessShown();
                }
                releaseResources();
                if (liveStateBean != null && liveStateBean.isPRoom) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.speechMoreRoomsClickEvent);
                } else {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.moreLiveClickEvent);
                }
                handler.removeMessages(102366);
                handler.removeMessages(100);
                if (!PreferenceManager.isGuessGuideShown()) {
                    PreferenceManager.setGuessGuideShown(true);
                }
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage baseMessage) {
        // Only type 363 refreshes the fast gift.
        if (baseMessage != null && baseMessage.mType == 363) {
            LivingLog.info("LiveBase", " onEventMainThread(BasePushMessage getExternalGift_");
            requestFastGift();
        }
    }

    protected boolean checkMultiPkBlocked() {
        // Shows the b_t toast when it blocks; liveStateBean is read without a check.
        if (this.liveStateBean.isMultiPk) {
            ToastUtils.showToast(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.b_t);
            return true;
        }
        return false;
    }

    public void dismissGuessDialog() {
        // Closes and drops the dialog, so the next show builds a new one.
        this.active = true;
        LiveGusseDialog liveGusseDialog = this.guessDialog;
        if (liveGusseDialog != null) {
            Utils.dismissDialog(liveGusseDialog);
            this.guessDialog = null;
        }
    }

    public void setScreenCleared(boolean z) {
        // z is stored as buffEnabled. Clearing hides the overlays and empties the gift, chip and
        // simu queues; restoring shows most views unless their hide flag or the room type keeps
        // them hidden. The shared tail applies z to the send-together button, snaper, red packets,
        // flies, recorder, notices, gift area, bottom bar, back fragment, stickers and hot words.
        LivingLog.debug("LiveBase", "clearScreen - " + getClass().getSimpleName());
        LogManager.getInstance2().d("clear screen");
        this.buffEnabled = z;
        if (z) {
            if (gradualLayout != null) {
                gradualLayout.setVisibility(View.INVISIBLE);
            }
            if (hotWordView != null) {
                hotWordView.hideHotWords();
            }
            if (hostFocusView != null) {
                hostFocusView.updateButtonsDefault(false);
            }
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            if (userListView != null) {
                userListView.setVisibility(View.GONE);
            }
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(View.GONE);
            }
            if (subscriptViewGroup != null) {
                subscriptViewGroup.updateVisibility(false);
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(false);
            }
            if (voteSurface != null) {
                voteSurface.setVisibility(View.INVISIBLE);
            }
            if (giftGroup != null) {
                giftGroup.setAllVisible(false);
                giftGroup.clearGifts();
            }
            // playView is used here without a check, so it must be bound.
            ChipGiftAnimationContainer chipGiftAnimationContainer = this.playView.chipGiftContainer;
            if (chipGiftAnimationContainer != null) {
                chipGiftAnimationContainer.clearAll();
            }
            if (lazySimuViewHolder != null) {
                lazySimuViewHolder.destroyView();
            }
            if (playView != null) {
                playView.hideGuideImage();
            }
        } else {
            if (gradualLayout != null && (playUiHideControl == null || !playUiHideControl.isGradualLayoutHidden())) {
                gradualLayout.setVisibility(View.VISIBLE);
            }
            if (hostFocusView != null) {
                hostFocusView.updateButtonsDefault(true);
            }
            if (textView != null && (playUiHideControl == null || !playUiHideControl.isTextHidden()) && !isPartyRoom() && (liveStateBean == null || (!liveStateBean.watchLand && !liveStateBean.isPK() && !liveStateBean.isMultiPk))) {
                textView.setVisibility(View.VISIBLE);
            }
            if (userListView != null && (playUiHideControl == null || !playUiHideControl.isUserListHidden())) {
                userListView.setVisibility(View.VISIBLE);
            }
            if (popularityAnimView != null && (playUiHideControl == null || !playUiHideControl.isPopularityHidden())) {
                popularityAnimView.setVisibility(View.VISIBLE);
            }
            //没被隐藏且不在PK中, 才能显示
            if (subscriptViewGroup != null) {
                boolean hidden = playUiHideControl != null && playUiHideControl.isSubscriptHidden();
                boolean isPk = liveStateBean != null && liveStateBean.isPK();
                if (!hidden && !isPk) {
                    subscriptViewGroup.updateVisibility(true);
                }
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(true);
            }
            if (voteSurface != null && (playUiHideControl == null || !playUiHideControl.isVoteHidden())) {
                voteSurface.setVisibility(View.VISIBLE);
            }
            if (giftGroup != null && (playUiHideControl == null || !playUiHideControl.isGiftHidden())) {
                giftGroup.setAllVisible(true);
            }
        }
        GiftSendTogetherBtnView giftSendTogetherBtnView = this.playView.sendTogetherBtn;
        if (giftSendTogetherBtnView != null) {
            giftSendTogetherBtnView.setSendTogetherDisabled(z);
        }
        WatchSnaper watchSnaper = this.snaper;
        if (watchSnaper != null) {
            watchSnaper.onClearScreen(z);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setSuppressPopup(buffEnabled);
        }
        if (flyManager != null) {
            flyManager.setFlyEnabled(!z);
        }
        if (recorderGroup != null) {
            recorderGroup.onClearScreen(z);
        }
        boolean z2 = false;
        // Notices are enabled only when not cleared and not hidden by flag; the gift area follows
        // the same rule with the gift flag.
        if (!z && (playUiHideControl == null || !playUiHideControl.isNoticeHidden())) {
            z2 = true;
        }
        setNoticeEnabled(z2);
        if (playView != null) {
            boolean z3 = false;
            if (!z && (playUiHideControl == null || !playUiHideControl.isGiftHidden())) {
                z3 = true;
            }
            playView.setGiftAreaVisible(z3);
        }
        if (bottomActionManager != null) {
            bottomActionManager.onClearScreen(buffEnabled);
        }
        if (playView != null && playView.livingBackFragment != null) {
            playView.livingBackFragment.setPageActive(z);
        }
        if (stickerManager != null) {
            stickerManager.setSuppressed(z);
        }
        if (hotWordView != null) {
            hotWordView.onClearScreen(z);
        }
    }

    @Override
    public void onStart() {
        // Logs the share click; the share panel opens unless notifyPendingRedPacket reports a
        // pending packet. Without a red packet group nothing opens.
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_user");
        if (liveStateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_share");
        }
        if (redPacketGroup != null && !redPacketGroup.notifyPendingRedPacket()) {
            String str = "";
            if (liveFeed != null) {
                AuchorBean authorBean = liveFeed.author;
                if (authorBean != null && authorBean.uid != null) {
                    str = authorBean.uid;
                }
            }
            playView.showShareWithProtection(false, roomId, str);
        }
    }

    protected void updateGiftCount(long j) {
        GiftView giftView = this.giftView;
        if (giftView != null) {
            giftView.updateCount(j);
        }
    }

    protected void onUserRemoved(UserBean userBean) {
        // Marks the anchor unfollowed when the user is the anchor, then runs the unfollow path of
        // onFollowResult.
        if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), userBean.mUserId) && hostFocusView != null) {
            hostFocusView.updateFollowState(false);
        }
        onFollowResult(false, userBean);
    }

    public void updateLiveData(LiveStateBean liveStateBean) {
        // Rebinds like initData for a valid bean, but without restarting screenshot listening or
        // EventBus; it also refreshes the user list, the party flag, a share red packet (not in
        // LivePRoomNew) and the guess-like schedule.
        if (liveStateBean != null && liveStateBean.isValid()) {
            LivingLog.debug("LiveBase", "updateData - " + getClass().getSimpleName());
            this.liveStateBean = liveStateBean;
            liveStateBean.setOnLiveDataChangeListener(liveDataChangeListener);
            roomId = liveStateBean.mRelateId;
            anchorBean = liveStateBean.mAuthorBean;
            LogManagerLite.getInstance().i("LiveBase", "updateData mAuthorBean = " + anchorBean);
            LivingLog.trace("LiveBase", "mAuthorBean = " + anchorBean, new Exception("applyJoinLog"));
            liveFeed = liveStateBean.mLiveFeed;
            LiveStateBean liveStateBean2 = this.liveStateBean;
            liveStateBean2.isSpecial = liveFeed.isSpecial();
            this.liveStateBean.setPartyRoom(liveFeed.isPartyRoom());
            refreshUserList();
            if (h5WatchGroup != null) {
                h5WatchGroup.setLiveInfo(UserUtils.getCurrentUserBean(), anchorBean, roomId, liveFeed.publicroom);
            }
            bindFeedData(roomId, liveFeed, anchorBean);
            if (liveFeed.hasShareRedpacket() && liveFeed.share_redpacket_info != null && redPacketGroup != null && !(this instanceof LivePRoomNew)) {
                redPacketGroup.onRenqiRedPacketReceived(liveFeed.share_redpacket_info);
            }
            refreshGuessLike();
        }
    }

    @Override
    public void onWindowChanged() {
        // Tells the mode listener onModeChanged(false).
        if (modeListener != null) {
            modeListener.onModeChanged(false);
        }
    }

    public void release2() {
        // Final teardown: removes messages 102367 and 100, unregisters from EventBus, destroys the
        // state bean and nulls the component fields, so listeners that still fire find them null.
        // Screenshot listening stops and all countdowns are cancelled.
        LivingLog.debug("LiveBase", "destroy");
        WeakHandler weakHandler = this.handler;
        if (weakHandler != null) {
            weakHandler.removeMessages(102367);
            this.handler.removeMessages(100);
        }
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        LiveStateBean liveStateBean = this.liveStateBean;
        if (liveStateBean != null) {
            liveStateBean.destroy();
        }
        ImageView imageView = this.coverView;
        if (imageView != null) {
            imageView.removeCallbacks(this.hideBadgeRunnable);
        }
        this.buffGiftManager = null;
        this.coverView = null;
        this.popularityAnimView = null;
        this.bottomActionManager = null;
        this.imageView = null;
        this.snaper = null;
        this.recorderGroup = null;
        this.chipGiftContainer = null;
        this.chatManager = null;
        this.hostFocusView = null;
        this.flyManager = null;
        this.giftGroup = null;
        this.tuhaoEnterView = null;
        this.voteSurface = null;
        this.h5WatchGroup = null;
        this.redPacketGroup = null;
        this.guardManager = null;
        this.lazySimuViewHolder = null;
        ScreenShotListenManager.getInstance().stopListen();
        ScreenShotListenManager.getInstance().setListener(null);
        CountDownManager.getInstance().cancelAll();
    }

    protected void reportWatchEvent(int i) {
        // Duration 0 and tag "" outside a WatchesListActivity host; playView is read without a
        // check.
        long j;
        String currentTag;
        PlayView playView = this.playView;
        if (playView == null || !(playView.getHostActivity() instanceof WatchesListActivity)) {
            j = 0;
            currentTag = "";
        } else {
            j = ((WatchesListActivity) this.playView.getHostActivity()).getWatchDuration();
            currentTag = ((WatchesListActivity) this.playView.getHostActivity()).getCurrentTag();
        }
        LiveRoomCommonEventData liveRoomEventData = this.playView.getCommonEventData();
        if (liveRoomEventData != null) {
            FinderEventsManager.reportLiveRoomEvent(liveRoomEventData, i, j, currentTag);
        }
    }

    public void handleWalletUpdate(int type, String liveType) {
        // Only type 250 counts. Live type "2" spends free flies: 3 left with a cost of 5 clamps to
        // 0, 5 with a cost of 2 leaves 3. Other types subtract the fly balance cost from the
        // wallet.
        if (type != 250) {
            return;
        }
        if (TextUtils.equals("2", liveType)) {
            int count = UserUtils.getFlyFreeNum();
            if (count > 0) {
                int remaining = count - FlyCommentManager.getInstance().getFreeCountCost();
                UserUtils.setFlyFreeNum(remaining >= 0 ? remaining : 0);
                PlayView playView = this.playView;
                if (playView != null && playView.inputView != null) {
                    this.playView.inputView.updateHint();
                }
            }
        } else {
            WalletManager.setBalance(UserUtilsLite.getUid(), WalletManager.getBalance(UserUtilsLite.getUid()) - FlyCommentManager.getInstance().getBalanceCost(), isPRoom());
        }
    }

    @Override
    public void actionPresentGift(String giftNumbers) {
        // The gift numbers go to the abstract onTitleChanged.
        EventAgentWrapper.onEvent(playView.getHostActivity(), "audience_gift_btn_click");
        onTitleChanged(giftNumbers);
    }
    protected boolean suppressed;

    public void onLiveFeedsLoaded(List<LiveFeed> data, boolean refresh, boolean set24hrDefault) {
        // Appends the loaded feeds to the channel and refreshes an existing guess dialog with
        // them.
        DispatchChannelInfo channelInfo = playView.getDispatchChannelInfo();
        if (channelInfo != null) {
            channelInfo.appendLiveList(data, refresh);
        }
        if (guessDialog != null && channelInfo != null) {
            List<LiveFeed> dispatchFeeds = channelInfo.getDispatchFeeds();
            guessDialog.updateFeeds(dispatchFeeds, channelInfo.getMore(), set24hrDefault);
        }
    }

    protected void onFollowResult(boolean b, UserBean user) {
        if (b) {
            if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), user.mUserId)) {
                if (user.errno != 0) {
                    if (TextUtils.isEmpty(user.errmsg)) {
                        ToastUtils.showResToast(BaseApplication.getContext(), R.string.follow_failed);
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), user.errmsg);
                    }
                    return;
                }
                if (hostFocusView != null) {
                    hostFocusView.updateFollowState(true);

                    if (!VipMemberManager.getInstance().isNoble(UserUtils.getGradeCode()) || UserUtils.isGradeExpire()) {
                        if (!followPending) {
                            followPending = true;
                            final String currentUid = UserUtilsLite.getUserId();
                            // Send the follow notice after a short delay, once at a time
                            hostFocusView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showFollowThanks(currentUid, user);
                                    followPending = false;
                                }
                            }, 5000);
                        }
                    }
                }
            }

            ToastUtils.showResToast(playView.getHostActivity(), R.string.follow_success);

            HashMap<String, Boolean> hashMap = new HashMap<>();
            hashMap.put(user.mUserId, true);
            if (giftView != null) {
                giftView.updateFollowStates(hashMap);
            }

            if (redPacketGroup != null) {
                redPacketGroup.dismissWorldDialog();
            }
            if (multiPkGroup != null) {
                multiPkGroup.setFollowState(user.mUserId, true);
            }
        } else {
            if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), user.mUserId)) {
                if (hostFocusView != null) {
                    hostFocusView.updateFollowState(false);
                }
            }

            HashMap<String, Boolean> hashMap = new HashMap<>();
            hashMap.put(user.mUserId, false);
            if (giftView != null) {
                giftView.updateFollowStates(hashMap);
            }
            if (multiPkGroup != null) {
                multiPkGroup.setFollowState(user.mUserId, false);
            }
        }
    }

    @Override
    public void onEnd() {
        // Enters landscape after logging the event.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "view_enlarge");
        playView.switchLandscape(true);
    }

    public void onGiftReceived(ChatGift gift) {
        if (gift != null) {
            switch (gift.type) {
                case 29:
                    // With more than 10000 watches, a gift coming over 300000 ms after the last
                    // one let through is dropped; since lastClickTime starts at 0, the first one
                    // in such a room is dropped too.
                    if (liveStateBean.getWatches() > 10000 && (System.currentTimeMillis() - lastClickTime) > 300000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    break;
                case 30:
                    // Repeat public-room gifts without a link room go to the quan-mai manager when
                    // outside a proom.
                    if (!ProomStateGetter.isInProom() && ChatGift.isPublic_room_type(gift.public_room_type) && gift.mGiftBean != null && gift.mGiftBean.relativeInfo != null && gift.mGiftBean.relativeInfo.property != null
                            && gift.mGiftBean.relativeInfo.property.repeatGift == 1) {
                        if (TextUtils.isEmpty(gift.link_room_id)) {
                            quanMaiGiftManager.addGift(gift);
                        }
                    }
                    break;
            }
            // The subclass animation runs for every gift; real gifts also update income, and real
            // and sun gifts join the gift group. When buffGiftManager takes it as a buff gift, the
            // panel and guard dialogs close.
            showGiftAnimation(gift);
            if (gift.mAuthorBean != null) {
                if (gift.mReceiver != null) {
                    if (gift.mGiftBean != null) {
                        if (gift.mGiftBean.isGift()) {
                            updateGiftIncome(gift);
                            playView.initGiftGroup();
                            if (giftGroup != null) {
                                giftGroup.addGift(gift);
                            }
                        } else if (gift.mGiftBean.isSunGift()) {
                            playView.initGiftGroup();
                            if (giftGroup != null) {
                                giftGroup.addGift(gift);
                            }
                        }
                        if (buffGiftManager != null) {
                            if (buffGiftManager.handleBuffGift(gift)) {
                                if (giftView != null) {
                                    giftView.dismissPanel(false);
                                }

                                if (guardManager != null) {
                                    guardManager.clearDialogs();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    protected void dispatchH5Data(JSONObject json) {
        // Outside a proom the JSON registers room sync keys and is parsed by the multi-PK manager.
        if (!ProomStateGetter.isInProom()) {
            if (h5SyncPullObserver != null) {
                h5SyncPullObserver.registerRoomKeys(json);
            }
            if (multiPkGroup != null) {
                multiPkGroup.getDyManager().parseAsync(json);
            }
        }
    }

    protected void updateGiftIncome(ChatGift gift) {
        // Gifts to the anchor raise the day's income; gifts to the current user update the wallet
        // and post a successful ChargeResult with the new balance.
        if (anchorBean != null && TextUtils.equals(anchorBean.uid, gift.mReceiver.getUid())) {
            long day = NumberUtils.parseLong(TimeUtils.formatTime(gift.creatime,
                    "yyyyMMdd"), GiftConstant.DEFAULT_INCOME_DAY);
            if (liveStateBean != null) {
                liveStateBean.updateIncome(day, gift.getIncome());
            }
        } else if (TextUtils.equals(UserUtilsLite.getUserId(), gift.mReceiver.getUid())) {
            WalletManager.updateBalance(UserUtilsLite.getUserId(), gift.receiverBalance, this.isPRoom());
            final ChargeResult result = new ChargeResult();
            result.success = true;
            result.amount = gift.receiverBalance;
            EventBusManager.getInstance().getBus().post(result);
        }
    }

    public void onPause() {

    }

    /**
     * Read by stateListener.shouldInterceptBack.
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    /**
     * EventBus events on the main thread, forwarded to the guard manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GuardH5SetFightStatusBusBean bean) {
        if (guardManager != null) {
            guardManager.setFightStatus(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GuardH5ShowFightDialogBusBean bean) {
        if (guardManager != null) {
            guardManager.handleShowFightDialog(bean);
        }
    }

    private void releaseResources() {
    }

    public void onCustomEvent(int type, String jsonMsg) {

    }

    public void onNetworkChanged(boolean isNetAvailable) {

    }

    public View getContentView() {
        return null;
    }

    /**
     * Receives the gift numbers from actionPresentGift.
     */
    public abstract void onTitleChanged(String jsonMsg);

    public void onSizeChanged(int width, int height) {
    }

    public void onPlayStateChanged(boolean isPlaying, boolean isSeekable, boolean hasRecordUrls) {
    }

    public void onStateUpdated(LiveStateBean stateInfo) {
    }

    public void setMuted(boolean isMute) {
    }

    /**
     * Called by onHidePanel.
     */
    protected void onLoadFailed(){}
    /**
     * Called when the gift panel is dismissed.
     */
    protected void onRoomEnd() {
    }

    /**
     * Called from the play view's button callback.
     */
    protected void onHideControls() {
    }

    /**
     * Called after hide flags on bottom buttons change.
     */
    protected void onPrepareLive() {
    }

    /**
     * Receives the H5 showGift type, uid and pk object.
     */
    protected void onStreamEvent(int event, String msg, JSONObject extra) {
    }

    /**
     * Called on a chat header click.
     */
    protected void onReset() {
    }

    // Hooks of the room's listeners; a room that has the feature overrides them.
    protected void handleH5Notify(JSONObject data) {
    }

    protected void handleGroupEvent(String type, String key, JSONObject data) {
    }

    protected JSONObject createH5Response(JSONObject request) throws JSONException {
        return null;
    }

    protected JSONObject processH5Data(String type, JSONObject data) {
        return null;
    }

    protected JSONObject processH5Query(JSONObject request) throws JSONException {
        return null;
    }

    /**
     * First step of onLinkEnd.
     */
    protected void clearLinkState() {
    }

    /** The page closed the link: the rooms scroll again, as in a game room. */
    protected void closeLink() {
        if (playView.scrollController != null) {
            playView.scrollController.setScrollEnabled(true);
        }
    }

    /**
     * Called for the linkNativeBtn room event.
     */
    protected void updateLinkButton(boolean linked, boolean buffEnabled, boolean allLink) {
    }

    /** A recording takes the room without its overlay, as a game room's does. */
    protected void onRecordChanged(boolean recording) {
        setUiHidden(recording);
    }

    /**
     * fromUser true keeps the hot words shown in shareLive.
     */
    protected void takeSnapshot(boolean fromUser) {
        shareLive(fromUser);
    }

    /** The more menu's 连麦: the link's apply view, as the room's page asks for it. */
    protected void handleStartClick() {
        try {
            // put returns the same JSONObject, so the call sends liveId set to roomId.
            multiViewModel.dispatchBridgeCall("showLinkApplyView", "", new JSONObject().put("liveId", roomId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Target of the more menu's settings item.
     */
    protected void handleResetClick() {
    }

    /** The more menu's minimise item: the room goes into the float window, as the user asked for it. */
    protected void handleHideClick() {
        if (playView != null && playView.getHostActivity() instanceof WatchesListActivity) {
            ((WatchesListActivity) playView.getHostActivity()).showFloatLive(false);
        }
    }

    /**
     * First step of closing the more menu.
     */
    protected void handleMoreStop() {
    }

    protected void openPrivateLetter() {
    }

    /** The more menu's 录屏: the room's recorder starts a clip. */
    protected void startLinkMic() {
        playView.startRecord();
    }

    /**
     * Taps on type -103 chat lines.
     */
    protected void onPacketResultClick() {
    }

    /**
     * Runs after showGuessDialog shows the dialog.
     */
    protected void onGuessDialogShown() {
    }

    /**
     * First step of applySyncData.
     */
    protected void applyVirtualPkSync(MultiSyncData data) {
    }

    /**
     * The recorder's popups point at the room's root view.
     */
    protected View getRecordAnchor() {
        return rootView;
    }

    /**
     * The source of the watch screen, "" in another host.
     */
    protected String getSourceTag() {
        if (playView != null && playView.getHostActivity() instanceof WatchesListActivity) {
            return ((WatchesListActivity) playView.getHostActivity()).getStatSrc();
        }
        return "";
    }

    protected boolean isVoiceLive() {
        return AudioLiveStateGetter.getInstance().isAudioLive();
    }

    /**
     * One member per platform id, with the id as its uid.
     */
    private CopyOnWriteArrayList<MemberBean> buildMemberList(JSONArray platformIds) {
        CopyOnWriteArrayList<MemberBean> members = new CopyOnWriteArrayList<>();
        for (int i = 0; i < platformIds.length(); i++) {
            String uid = platformIds.optString(i);
            // Empty ids are skipped: ["a", "", "b"] yields two members.
            if (!TextUtils.isEmpty(uid)) {
                MemberBean member = new MemberBean();
                member.uid = uid;
                members.add(member);
            }
        }
        return members;
    }

    /**
     * Receives the setGameStatus value; showAllViews passes 0.
     */
    protected void onRetry(final int retryCount) {
    }

    /**
     * Fed by onSequenceTick.
     */
    protected void onWatchCountUpdate(long count) {
    }

    public void onPageSelected() {
    }

    protected void onRecover() {
    }

    public void onUserChanged(String userId, long time) {
    }

    /**
     * Read by stateListener.isGuestMode.
     */
    boolean isGuestMode() {
        return false;
    }

    /**
     * Runs for every non-null gift in onGiftReceived before gift-group handling.
     */
    protected abstract void showGiftAnimation(ChatGift data);

    public abstract void initViews();

    public void onPlayClick() {
    }

    /**
     * Read by the hot-words listener's isActive.
     */
    protected boolean isPlayingState() {
        return false;
    }

    public void onEnterRoom() {

    }

    public void onResumePlay() {
    }

    public void onLiveStop() {
    }

    public void onFinishLive() {

    }

   /**
    * Runs when a type-36 chat raises the current user's level.
    */
   protected void onLiveStart() {

    }

    /**
     * Receives PushVirtualReceiveNotify messages from the state bean.
     */
    protected void onVirtualReceive(PushVirtualReceiveNotify notify) {
    }

    protected JSONObject buildH5Params(String cmd,JSONObject json) {
        return null;
    }

    protected void onH5DataReceived(JSONObject data) {
    }

    protected abstract void setupListeners();

    protected abstract void initData();

    protected abstract void releaseData();

    /**
     * A gift panel opened on giftPlatform (a party room's can differ from the room's own): the
     * anchor's gift filter is asked for that platform, as initData does for the room's.
     */
    protected void requestGiftFilter(int giftPlatform) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("platform", giftPlatform);
        // public_room_id is added only when a proom id is set.
        if (liveStateBean != null && !TextUtils.isEmpty(liveStateBean.getProomId())) {
            params.put("public_room_id", liveStateBean.getProomId());
        }
        HostSpecifiedGiftListFilter.INSTANCE.requestGiftFilterList(anchorBean == null ? "" : anchorBean.getUid(), params);
    }
}

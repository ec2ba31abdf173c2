/*
 * Runs the viewer side of a game-type live room. It takes the views and feature managers that a
 * PlayView already owns, plugs its own listener objects into them, and routes room data, chat
 * messages, gifts and sync pushes to the right collaborator. setRootLayout has to run first,
 * because it copies every collaborator out of the PlayView, and most other methods skip any
 * collaborator that is still null. After that, reset installs the listeners, and initData or
 * updateData binds a GameStateBean: this sets roomId, author and liveFeed and pushes them into
 * each manager through applyFeed. The clearScreen and recordState flags are read by many callbacks
 * to decide which overlays may appear, and a main-looper WeakHandler times the automatic guess
 * dialog: one delayed message shows it and a later one closes it if the viewer has not touched it.
 * releaseRoom clears per-room state so another room can be bound, while destroy and markReleased
 * stop the longer-lived listeners and pending messages.
 */
package com.bralefen.detail.refactor.gamefeature;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.StreamBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatFansGroupSignRemind;
import com.bralefen.bean.chat.ChatFollowMsg;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftDelay;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatProgramNotice;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.bossclub.BossClubInfo;
import com.bralefen.chip.ChatChipGift;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.chip.ChipGiftBean;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.detail.Comment.block.H5ActivityAreaBlock;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.WatchesListActivity;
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
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.poptips.WatchExternalGiftPopupTips;
import com.bralefen.detail.poptips.WatchRoomPopupManager;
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
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayGameAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroupListener;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroupListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroupListener;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lashou.view.buff.ChatBuffBean;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.guesslike.LiveGuessLikeShowManager;
import com.bralefen.live.guesslike.LiveGuessManagerKt;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.main.message.chatlist.MessagePopupManager;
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
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.newuser.info.NewUserCountDownBean;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.VideoPreviewActivity;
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
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.emojiedit.hotword.RiddleInfo;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.gradual.DanmakuManager;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.vip.VipMemberManager;
import com.bralefen.virtualimage.view.VirtualGiveSuccessDialog;
import com.bralefen.wallet.WalletManager;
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
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own view click listener, bottom-bar action and game-action target, screenshot
 * listener and handler callback. reset registers this instance on the bottom bar, the cover image
 * and the channel hint text, and initData registers it with the screenshot manager.
 */
public class GameBase implements View.OnClickListener, IPlayBottomAction, IPlayGameAction, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
    private static final String TAG = "GameBase";

    protected GiftGroup giftGroup;
    protected WatchProfileGroup profileGroup;
    protected BuffGiftManager buffGiftManager;
    private String roomId;
    private AuchorBean author;
    private LiveFeed liveFeed;
    /**
     * Per-room data holder assigned by initData and updateData. Several callbacks read it without
     * a null check, so they expect one of those calls to have bound a room first.
     */
    protected GameStateBean stateBean;
    /**
     * Remembered so that setRootLayout can apply a source that was set before the PlayView was
     * attached. setProfileSource also forwards it at once when profileGroup already exists.
     */
    private String profileSource;
    /**
     * setRootLayout points this at the same view as actionButton (playView.coverImage).
     * updateNobleBadge and showBadge change that view's image and visibility, and
     * hideBadgeRunnable hides it again.
     */
    public ImageView badgeImage;
    protected RecorderGroup recorderGroup;
    protected WatchSnaper snaper;
    private ChipGiftAnimationContainer chipGiftContainer;
    protected LazySimuViewHolder lazySimuHolder;
    protected VoteSurface voteSurface;
    protected RedPacketGroup redPacketGroup;
    protected GuardPendantView guardPendant;
    protected LiveGusseDialog guessDialog;
    protected PlayView playView;
    protected HostFocusView hostFocusView;
    protected ChatManager chatManager;
    protected GradualLayout gradualLayout;
    public OutlayHotWordView hotWordView;
    protected HotWordGuessManager hotWordGuessManager;
    protected GiftView giftView;
    protected EditInputView inputView;
    protected PlayBottomActionManager bottomActionManager;
    protected PlayStickerManager stickerManager;
    protected FastGiftManager fastGiftManager;
    protected ExternalGiftSequenceManager externalGiftManager;
    protected ImageView actionButton;
    protected TextView hintText;
    protected HorizontalUserListRecyclerView userListView;
    protected UserListAdapter userListAdapter;
    protected PopularityAnimView popularityView;
    protected TuhaoEnterView tuhaoEnterView;
    protected WatchSubscriptViewGroup subscriptGroup;
    protected DanmakuManager danmakuManager;
    protected H5WatchGroup h5WatchGroup;
    private ModeListener modeListener;
    protected WatchShareGroup shareGroup;
    protected FlyManager flyManager;
    protected WatchNoticeGroup noticeGroup;
    private ImChatDialog imChatDialog;
    protected GuardManager guardManager;
    /**
     * Bound to the main looper, with this class as the callback, so handleMessage runs on the UI
     * thread. Codes 100, 103, 102366 and 102367 are all posted and removed by methods of this
     * class.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * True while the room overlay is cleared. The buff, gift, live-state and chip-gift listeners
     * read it to suppress effects, and only setClearScreen writes it.
     */
    protected boolean clearScreen = false;
    /**
     * Set when a delayed thank-you tip is posted and cleared when that runnable runs. Repeated
     * follow successes inside the 5-second window therefore queue only one tip.
     */
    private volatile boolean followPending = false;
    /**
     * Set by markReleased and never cleared in this class. Once it is set, showGuessDialogInternal
     * returns early, so delayed handler messages cannot reopen the dialog.
     */
    protected boolean released = false;

    /**
     * setRootLayout attaches this to the bottom bar's FastGiftButton when that view is one. Each
     * refresh request re-fetches the fast gift for whatever room is bound at that moment.
     */
    private final FastGiftButton.FastGiftListener fastGiftListener = new FastGiftButton.FastGiftListener() {
        @Override
        public void onRefresh() {
            LivingLog.verbose(TAG, " refreshFastGiftData getExternalGift_");
            refreshFastGift();
        }
    };

    /**
     * Lets BuffGiftManager ask about clear-screen state and drive the bottom bar, the PlayView
     * gift effect and the gift panel as a buff starts, changes text or icon, and ends.
     */
    private BuffGiftManager.OnBuffGiftListener buffGiftListener = new BuffGiftManager.OnBuffGiftListener() {
        @Override
        public boolean isCleanMode() {
            return clearScreen;
        }

        @Override
        public FlyManager getFlyManager() {
            return flyManager;
        }

        @Override
        public void onBuffEnd() {
            // The buff flag is cleared before the bottom bar is redrawn. Later updateBottomState
            // calls made from showNewTips and initData read stateBean.isShowBuff, so they see the
            // same state.
            stateBean.setShowBuff(false);
            bottomActionManager.updateBottomState(false, false);
            playView.playGiftEffect(false, null, null);
            if (giftView != null) {
                giftView.clearBuff();
            }
        }

        @Override
        public void onBuffStart(ChatBuffBean buff, String taskId, GiftEffectModel model, EffectAnimCallback callback) {
            bottomActionManager.setBuffIcon(taskId);
            stateBean.setShowBuff(true);
            bottomActionManager.updateBottomState(false, true);
            playView.playGiftEffect(true, model, callback);
            // The room effect on the gift panel appears only when the buff carries an anchor and
            // its property has buff_biz_type "1". Any other buff gets only the bottom-bar state
            // and the PlayView effect above.
            if (buff != null && buff.auchor != null) {
                GiftPropertyBean property = buff.property;
                if (property != null && TextUtils.equals(property.buff_biz_type, "1")) {
                    if (giftView != null) {
                        giftView.showBuffEffect(buff.auchor, buff.property.buff_room_effect);
                    }
                }
            }
        }

        @Override
        public void onBuffText(String text) {
            bottomActionManager.updateBottomText(text);
        }

        @Override
        public void onBuffIcon(String taskId) {
            bottomActionManager.setBuffIcon(taskId);
        }

        @Override
        public void onBuffUpdate() {
        }
    };

    /**
     * Handles taps on fly-screen items. Items of chatType 84 open a video preview built from the
     * item and the current anchor; any other item with a sender opens that sender's profile card.
     */
    private FlyItemView.OnFlyItemClickListener flyItemClickListener = new FlyItemView.OnFlyItemClickListener() {
        @Override
        public void onItemClick(FlyItemView view) {
            if (author != null) {
                // The fly-view click is reported only while an anchor is bound. The generic click
                // event on the next line is sent in every case, even for a null view.
                EventAgentWrapper.onFlyViewClick(AppEnvLite.getContext(), 2, roomId, author.uid, UserUtilsLite.getLoginUserId());
            }
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "click_fly_screen");
            if (view != null) {
                FlyItem item = view.item;
                if (item != null) {
                    AuchorBean sender = item.sender;
                    if (sender != null) {
                        // chatType 84 items carry a video url, cover and id. The record-fly click
                        // is reported before the network check, so an offline tap is still counted
                        // but only shows a toast and launches nothing.
                        if (item.chatType == 84) {
                            VideoPreviewActivity.FlyVideoData data = new VideoPreviewActivity.FlyVideoData();
                            data.roomId = roomId;
                            FlyItem current = view.item;
                            data.url = current.url;
                            data.coverUrl = current.coverUrl;
                            data.videoId = current.videoId;
                            data.author = current.sender.getUid();
                            data.nickname = view.item.sender.getVerifiedName();
                            // The origin anchor fields are filled only when an anchor is bound.
                            // The report and the preview below read whatever FlyVideoData holds
                            // for them otherwise.
                            if (author != null) {
                                data.originAuthor = author.uid;
                                data.origin_nickname = author.getVerifiedName();
                            }
                            EventAgentWrapper.onPlayRecordFlyClick(AppEnvLite.getContext(), roomId, data.originAuthor, data.author, data.videoId);
                            if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
                                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ah5));
                                return;
                            }
                            VideoPreviewActivity.launch(playView.getHostActivity(), data);
                        } else if (profileGroup != null) {
                            MiniCardEvent.INSTANCE.setEventSource("\u98d8\u5c4f");
                            profileGroup.showUserProfile(sender.uid, sender.display_uid, sender.getVerifiedName(), sender, "");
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
     * Gives WatchSnaper the recording state and host activity. isRecording reads recorderGroup and
     * playView directly, so it relies on setRootLayout having assigned both.
     */
    private WatchSnaperListener snaperListener = new WatchSnaperListener() {
        @Override
        public boolean isRecording() {
            return recorderGroup.isRecording();
        }

        @Override
        public Activity getActivity() {
            return playView.getHostActivity();
        }
    };

    private TuhaoEnterView.TuhaoEnterClickListener tuhaoClickListener = new TuhaoEnterView.TuhaoEnterClickListener() {
        @Override
        public void onEnterClick(AuchorBean bean) {
            if (bean != null) {
                if (profileGroup != null) {
                    profileGroup.showUserProfile(bean.uid, bean.display_uid, bean.getVerifiedName(), bean, "");
                }
            }
        }
    };

    /**
     * Opens the audience list from the popularity view, passing landscape state, the mic-order
     * capacity and the current and highest heat. When there is no popularity view, both heat
     * values are zero.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (profileGroup != null) {
                long currCount;
                long highCount;
                if (popularityView != null) {
                    currCount = popularityView.getCurrentHeat();
                    highCount = popularityView.getHighestHeat();
                } else {
                    currCount = 0L;
                    highCount = 0L;
                }
                profileGroup.showAudienceWithState(stateBean.watchLand, stateBean.maiXuListCap, false, currCount, highCount);
            }
        }
    };

    private ChatManager.OnItemCommentClickListener commentClickListener = new ChatManager.OnItemCommentClickListener() {
        @Override
        public void onItemClick(BaseChatText item) {
            if (item == null) {
                return;
            }
            // Routing by message type: 29 and 199 fall through to the share panel at the end,
            // 99999 opens tagging for the anchor, 200 is handled as a share-join entry, and every
            // other type opens the sender's mini card when a sender is attached.
            int type = item.type;
            if (type != 29) {
                if (type == 99999) {
                    playView.openTagging(roomId, author.getUid());
                    return;
                }
                if (type != 199) {
                    if (type != 200) {
                        if (item.mAuthorBean == null) {
                            return;
                        }
                        MiniCardEvent.INSTANCE.setEventSource("\u5f39\u5e55\u533a");
                        openMiniCard(item.mAuthorBean.getUid(), item.mAuthorBean.getDisplayUid(), item.mAuthorBean.getVerifiedName(), "", item.mAuthorBean);
                        return;
                    }
                    if (item.mAuthorBean == null) {
                        return;
                    }
                    // A type-200 message that is not a ChatShareJoin returns without any action. A
                    // ChatShareJoin is routed by its ShareComeClick value below.
                    if (item instanceof ChatShareJoin) {
                        ChatShareJoin join = (ChatShareJoin) item;
                        int shareComeClick = join.ShareComeClick;
                        if (shareComeClick == 1) {
                            MiniCardEvent.INSTANCE.setEventSource("\u5f39\u5e55\u533a");
                            openMiniCard(join.mAuthorBean.getUid(), join.mAuthorBean.getDisplayUid(), join.mAuthorBean.getVerifiedName(), "", join.mAuthorBean);
                            return;
                        }
                        // ShareComeClick picks whose card opens: 1 opens the message sender's
                        // card, 2 opens the card of the user stored in mClickUser, and any other
                        // value opens the share panel.
                        if (shareComeClick == 2) {
                            MiniCardEvent.INSTANCE.setEventSource("\u5f39\u5e55\u533a");
                            AuchorBean clickUser = join.mClickUser;
                            openMiniCard(clickUser.uid, clickUser.getDisplayUid(), join.mClickUser.getVerifiedName(), "", join.mClickUser);
                            return;
                        }
                        // The anchor uid for the share panel falls back to an empty string when
                        // the feed, its author or the uid is missing.
                        String uid = liveFeed != null && liveFeed.author != null && liveFeed.author.uid != null ? liveFeed.author.uid : "";
                        playView.showShareWithProtection(true, roomId, uid);
                    }
                    return;
                }
            }
            String uid = liveFeed != null && liveFeed.author != null && liveFeed.author.uid != null ? liveFeed.author.uid : "";
            playView.showShareWithProtection(true, roomId, uid);
        }

        // Delegates to hotWordsListener.onMoreClick, which asks hotWordGuessManager to show its
        // dialog when one exists.
        @Override
        public void onDismiss() {
            if (GameBase.this.hotWordsListener != null) {
                GameBase.this.hotWordsListener.onMoreClick();
            }
        }

        @Override
        public void onItemLongClick(BaseChatText item) {
            // A long press copies the message text into a new draft. The login check comes first,
            // then the real-name check; landscape is switched to portrait before the input opens
            // in comment mode with that text filled in.
            if (inputView != null && playView != null) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(playView.getHostActivity());
                    return;
                }
                if (PreferenceManager.isRealNameRequired() && stateBean.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
                    playView.startRealName();
                    return;
                }
                if (playView.isLandscape()) {
                    DisplayUtils.setLandscape(playView.getHostActivity(), false);
                }
                inputView.clearDraft();
                inputView.setDraftText(item.text);
                inputView.setCommentMode(true);
                inputView.showInput(playView.isLandscape());
            }
        }

        @Override
        public void onReplyClick() {
            FansGroupDialogFragment.showFansGroupForAnchor(playView.getHostActivity(), liveFeed.author);
        }

        @Override
        public void onHeaderClick() {
        }

        @Override
        public void onScrollEnd() {
        }
    };

    private HostFocusView.OnHostFocusClickListener hostFocusListener = new HostFocusView.OnHostFocusClickListener() {
        @Override
        public void onFollowClick() {
            // This callback only reports a landscape follow event. The follow state itself is
            // updated through onAuthorFollowChanged and the type-279 chat message.
            if (stateBean.watchLand) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_follow");
            }
        }

        @Override
        public void onInfoClick() {
            showAuthorProfile(author);
        }
    };

    /**
     * Supplies HotWordGuessManager with the live id, anchor id, event data and activity. Each one
     * returns an empty string or null while no room or view is bound. Riddle info is pushed to
     * both the hot-word view and the input view, so the two stay in step. initData installs it.
     */
    private final HotWordGuessManager.GuessCallback guessCallback = new HotWordGuessManager.GuessCallback() {
        @Override
        public String getLiveId() {
            if (liveFeed == null) {
                return "";
            }
            return ((BaseFeed) liveFeed).relateid;
        }

        @Override
        public LiveRoomCommonEventData getRoomEventData() {
            if (playView == null) {
                return null;
            }
            return playView.getCommonEventData();
        }

        @Override
        public void setRiddleInfo(RiddleInfo info) {
            if (hotWordView != null) {
                hotWordView.bindRiddle(info);
            }
            if (inputView != null) {
                inputView.bindRiddle(info);
            }
        }

        @Override
        public String getAuthorId() {
            if (author == null) {
                return "";
            }
            return author.uid;
        }

        @Override
        public Activity getActivity() {
            if (playView == null) {
                return null;
            }
            return playView.getHostActivity();
        }
    };

    /**
     * setRootLayout sets this on the input view. More-clicks open the hot-word guess dialog, and
     * isActive reports false.
     */
    private final EditInputView.HotWordsListener hotWordsListener = new EditInputView.HotWordsListener() {
        @Override
        public void onMoreClick() {
            if (hotWordGuessManager != null) {
                hotWordGuessManager.showInvisibleDialog();
            }
        }

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public void onCopyClick() {
        }
    };

    /**
     * Connects ExternalGiftSequenceManager to the bottom bar and the room popup queue.
     * setRootLayout binds it through bindView together with the bottom view.
     */
    private ExternalGiftSequenceCallback externalGiftCallback = new ExternalGiftSequenceCallback() {
        @Override
        public void onSequenceDismissed() {
            // The sequence ending runs the same cancelInvisible path as other features. That path
            // only acts while noble invisibility is on.
            cancelInvisible();
        }

        @Override
        public void onSequenceUpdated(@Nullable ExternalGiftSequenceBean bean) {
            if (bottomActionManager == null) {
                return;
            }
            bottomActionManager.updateExternalGift(bean);
        }

        // Builds a tip anchored on the bottom bar's external-gift sequence view and appends it to
        // the room popup queue. It returns null when PlayView, its popup manager or its bottom
        // view is missing, and then no tip is queued.
        @Override
        public WatchExternalGiftPopupTips getWatchPopupTips(@Nullable String pictureUrl) {
            if (playView != null && playView.popupManager != null) {
                PlayBottomView bottomView = playView.bottomView;
                if (bottomView != null) {
                    WatchExternalGiftPopupTips tips = new WatchExternalGiftPopupTips(bottomView.getExternalGiftSequenceView(), pictureUrl);
                    playView.popupManager.addLast(tips);
                    return tips;
                }
            }
            return null;
        }

        // Only a WatchesListActivity host can report that it is loading. Any other host, or a
        // missing view, counts as not loading.
        @Override
        public boolean isLoading() {
            if (playView != null && playView.getHostActivity() != null) {
                if (!(playView.getHostActivity() instanceof WatchesListActivity)) {
                    return false;
                }
                return ((WatchesListActivity) playView.getHostActivity()).isLoadingData();
            }
            return false;
        }
    };

    /**
     * Receives callbacks from the H5 watch group. The hooks that act forward to PlayView, the buff
     * manager or the external-gift manager, using the anchor and room state held by this class.
     */
    private H5WatchGroupListener h5Listener = new H5WatchGroupListener() {
        @Override
        public void updateLinkRect(String linkId, int left, int top, int width, int height) {
            // The widget rectangle is tied to the current anchor, so it reflects whichever author
            // was last bound by initData or updateData.
            playView.setWidgetRect(linkId, left, top, width, height, author);
        }

        @Override
        public JSONObject handleH5Request(JSONObject params) {
            return parseExtra(params);
        }

        @Override
        public void refreshWatchGroup() {
            playView.refreshH5(stateBean.videoLand, stateBean.watchLand);
        }

        @Override
        public void closeH5Page() {
            playView.onH5Hide();
        }

        @Override
        public void onLinkClosed() {
            // Scrolling between rooms is re-enabled when a link closes, reversing the disable done
            // during recording or by the 1402 message.
            ScrollController controller = playView.scrollController;
            if (controller != null) {
                controller.setScrollEnabled(true);
            }
        }

        @Override
        public void onWatchStart() {
            cancelInvisible();
        }

        @Override
        public void onCloudBlockChanged(CloudControlBlockInfo info) {
            if (playView != null) {
                playView.onCloudControlBlock(info);
            }
        }

        // Calls the close-live listener with true, while onShare in this class calls the same
        // listener with false.
        @Override
        public void onPageResume() {
            if (playView != null) {
                PlayView.OnCloseLiveClickListener listener = playView.closeLiveClickListener;
                if (listener != null) {
                    listener.onClose(true);
                }
            }
        }

        @Override
        public void applyFeatures(AvailableFeaturesBean bean) {
            if (buffGiftManager != null) {
                buffGiftManager.applyFeatures(bean);
            }
        }

        // Counts as active while the loading view is hidden. It also returns true when there is no
        // PlayView or no loading view at all.
        @Override
        public boolean isLinkActive() {
            if (playView != null) {
                LiveLoadingView loadingView = playView.loadingView;
                if (loadingView != null) {
                    return !loadingView.isShowing();
                }
            }
            return true;
        }

        // Reads two keys from the H5 payload. outlayGiftSequence refreshes the external-gift
        // sequence for this room and anchor. The extends object inside outlayActivityData, when it
        // parses, sets the new-user countdown on PlayView. Without a bound anchor or external-gift
        // manager, nothing happens.
        @Override
        public void onH5Data(JSONObject params) {
            if (params == null) {
                return;
            }
            if (author != null) {
                if (externalGiftManager != null) {
                    externalGiftManager.setFeedId(roomId);
                    externalGiftManager.setAuthor(author.uid);
                    ExternalGiftSequenceBean bean = JSONUtils.fromJson(ExternalGiftSequenceBean.class, params.optString("outlayGiftSequence"));
                    externalGiftManager.refreshBean(bean);
                    try {
                        JSONUtils.fromJson(NewUserCountDownBean.class, params.optString("outlayActivityData"));
                        // Any exception while reading the activity data is caught and printed. The
                        // gift sequence refreshed above stays applied even when this part fails.
                        if (params.has("outlayActivityData")) {
                            JSONObject obj = params.optJSONObject("outlayActivityData");
                            if (obj != null) {
                                NewUserCountDownBean countDownBean = new NewUserCountDownBean();
                                if (countDownBean.parse(obj.optJSONObject("extends"))) {
                                    if (playView != null) {
                                        playView.setNewUserCountDown(countDownBean);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onGroupEvent(String groupId, String seq, JSONObject params) {
        }

        @Override
        public void onFeatureUpdate(JSONObject params) {
        }

        @Override
        public void onNoticeJson(JSONObject params) {
        }

        @Override
        public void onUserNotice(String tag, String text) {
        }

        @Override
        public void setLinkMuted(boolean muted) {
        }

        @Override
        public JSONObject handleH5Query(JSONObject params) {
            return null;
        }

        @Override
        public void onGroupInvite(String groupId, String params) {
        }

        @Override
        public void showGroupTip(String groupId, String seq) {
        }

        @Override
        public void sendToH5(JSONObject json) {
        }

        @Override
        public void setGroupState(String groupId, boolean open) {
        }

        @Override
        public QHLiveCloudHostInEngine getHostEngine() {
            return null;
        }

        @Override
        public JSONObject buildH5Response(JSONObject queryParams) {
            return null;
        }

        @Override
        public void onSeatChanged(int seat, String params, boolean join) {
        }

        @Override
        public void sendH5Config(JSONObject json) {
        }

        @Override
        public void notifyH5Event(JSONObject params) {
        }

        @Override
        public void onLinkEnd() {
        }

        @Override
        public void onGroupMessage(String groupId, String seq, JSONObject params) {
        }

        @Override
        public void onH5Event(JSONObject params) {
        }

        @Override
        public boolean isGroupOpen() {
            return false;
        }

        @Override
        public void onMemberList(JSONArray params) {
        }

        @Override
        public void onSeatList(JSONArray params) {
        }

        @Override
        public void dispatchH5Event(String groupId, String seq, JSONObject params) {
        }

        @Override
        public void setSeatMute(int seat, boolean mute) {
        }

        @Override
        public void onStateSync(JSONObject params) {
        }

        @Override
        public void onLinkUpdate(JSONObject params) {
        }

        @Override
        public void onInvisibleStop() {
        }

        @Override
        public void onRoomEvent(String id, String type, JSONObject params) {
        }

        @Override
        public JSONObject queryH5Data(String name, JSONObject param) {
            return null;
        }
    };

    /**
     * Lets WatchNoticeGroup open user profiles with their source tag and sends received gifts
     * through handleGift, which updates income, the wallet and the gift group.
     */
    private WatchNoticeGroupListener noticeListener = new WatchNoticeGroupListener() {
        @Override
        public void onAuthorClick(String uid, String displayUid, String nick, String source, AuchorBean bean) {
            if (profileGroup != null) {
                profileGroup.showUserProfile(uid, displayUid, nick, bean, source);
            }
        }

        @Override
        public String getUserId() {
            return UserUtilsLite.getLoginUserId();
        }

        @Override
        public void onGiftReceived(ChatGift gift) {
            handleGift(gift);
        }
    };

    private BaseStateBean.OnDataChangeListener dataChangeListener = new BaseStateBean.OnDataChangeListener() {
        // Posts a local thank-you tip after the viewer follows the current anchor
        private void sendFollowThanks(String userId, UserBean bean) {
            // The tip is posted only when the follow came from the logged-in viewer and targets
            // the anchor that is still bound when the delayed runnable fires.
            if (!TextUtils.isEmpty(userId) && userId.equals(UserUtilsLite.getLoginUserId()) && bean != null && !TextUtils.isEmpty(bean.mUserId)
                    && author != null && !TextUtils.isEmpty(author.uid)
                    && author.uid.equals(bean.mUserId)) {
                BaseChatText tip = new BaseChatText() {
                    @Override
                    protected boolean parse(JSONObject object) {
                        return true;
                    }
                };
                String reply = "";
                // The reply is picked at random from a JSON array stored under
                // text_response_concern. For a three-item array, length becomes 2 and the index is
                // (int)(random * 3), so 0, 1 or 2. An empty, missing or malformed array leaves
                // reply empty, and the fixed default text is used.
                String replies = PreferenceManagerLite.getString("text_response_concern", "");
                try {
                    JSONArray array = new JSONArray(replies);
                    if (array.length() > 0) {
                        int length = array.length();
                        if (length > 0) {
                            length--;
                            reply = array.optString((int) (Math.random() * (length + 1)));
                        }
                    }
                } catch (Exception e) {
                    LivingLog.info(TAG, e.getLocalizedMessage());
                }
                if (TextUtils.isEmpty(reply)) {
                    reply = "\u8c22\u8c22\u60a8\u5173\u6ce8\u6211\uff0c\u8bb0\u5f97\u8981\u5e38\u6765\u770b\u6211\u76f4\u64ad\u54e6~";
                }
                String userName = UserUtilsLite.getUserName();
                // Viewers in mystery mode are named with a fixed placeholder instead of their user
                // name. If the name is still empty, no tip is added.
                if (VipMemberManager.getInstance().isMysteryMan(UserUtils.getGradeCode()) && UserUtils.isOptionMysteryMan()) {
                    userName = "\u795e\u79d8\u4eba";
                }
                if (!TextUtils.isEmpty(userName)) {
                    tip.type = -104;
                    tip.text = "@" + userName + " \u60a8\u88ab\u6211\u70b9\u540d\u5566," + reply;
                    addChatMessage(tip);
                }
            }
        }

        // Shows the message dot when unread messages exist. Otherwise it asks PlayView to query
        // the unread state again rather than clearing the dot here.
        private void applyUnread(boolean hasUnread) {
            if (hasUnread) {
                if (bottomActionManager != null) {
                    bottomActionManager.showMsgIndicator(true);
                }
            } else {
                if (playView != null) {
                    playView.queryDisturbUnread();
                }
            }
        }

        // Posts to the main thread before touching views, whichever thread checkUnread calls back
        // on.
        private void postUnread(boolean hasUnread) {
            ThreadUtils.runOnMain(() -> applyUnread(hasUnread));
        }

        @Override
        public void onAccountUpdated() {
            if (giftView != null) {
                giftView.refreshGiftList();
            }
        }

        @Override
        public void onLiveFollowRemind() {
            if (author == null) {
                return;
            }
            playView.checkStartLiveRemind(author.getUid());
        }

        // Only gift-half beans of type 15 update the bottom-bar gift button. 15 is also the
        // platform value this class passes to the gift panel and the gift-list request.
        @Override
        public void onGiftButtonState(GiftHalfBean bean) {
            LivingLog.info("GiftListBean", "\u6e38\u620f\u76f4\u64ad\u95f4");
            if (bean != null && bean.type == 15) {
                LivingLog.info("GiftListBean", "\u6e38\u620f\u76f4\u64ad\u95f4--\u66f4\u65b0\u793c\u7269\u6309\u94ae");
                if (bottomActionManager != null) {
                    bottomActionManager.updateGiftHalf(bean);
                }
            }
        }

        @Override
        public void onSixinStateChanged(boolean show) {
            if (bottomActionManager != null) {
                bottomActionManager.showMsgIndicator(show);
            }
        }

        // Blacklisting the current anchor resets the follow button to unfollowed. The bean's user
        // id is read directly, so the bean must not be null.
        @Override
        public void onBlackAuthor(UserBean bean) {
            if (author != null && TextUtils.equals(author.getUid(), bean.mUserId)) {
                if (hostFocusView != null) {
                    hostFocusView.updateFollowState(false);
                }
            }
        }

        // Forwards paired codes to PlayView's live-state listener: 7001/7002 to onLinkMicChanged
        // true/false, 7501/7502 to onPkChanged, 8501/8502 to onVoteChanged, 11001 to
        // onGameStateChanged(false), and 11002 or 11003 to onGameStateChanged(true). Other codes
        // are ignored, as is everything when no listener is set.
        @Override
        public void onLiveStateChanged(Integer state) {
            switch (state) {
                case 7001: {
                    PlayView.OnLiveStateListener listener = playView.liveStateListener;
                    if (listener != null) {
                        listener.onLinkMicChanged(true);
                    }
                    break;
                }
                case 7002: {
                    PlayView.OnLiveStateListener listener = playView.liveStateListener;
                    if (listener != null) {
                        listener.onLinkMicChanged(false);
                    }
                    break;
                }
                case 7501: {
                    PlayView.OnLiveStateListener listener = playView.liveStateListener;
                    if (listener != null) {
                        listener.onPkChanged(true);
                    }
                    break;
                }
                case 7502: {
                    PlayView.OnLiveStateListener listener = playView.liveStateListener;
                    if (listener != null) {
                        listener.onPkChanged(false);
                    }
                    break;
                }
                case 8501: {
                    PlayView.OnLiveStateListener listener = playView.liveStateListener;
                    if (listener != null) {
                        listener.onVoteChanged(true);
                    }
                    break;
                }
                case 8502: {
                    PlayView.OnLiveStateListener listener = playView.liveStateListener;
                    if (listener != null) {
                        listener.onVoteChanged(false);
                    }
                    break;
                }
                case 11001: {
                    PlayView.OnLiveStateListener listener = playView.liveStateListener;
                    if (listener != null) {
                        listener.onGameStateChanged(false);
                    }
                    break;
                }
                case 11002:
                case 11003: {
                    PlayView.OnLiveStateListener listener = playView.liveStateListener;
                    if (listener != null) {
                        listener.onGameStateChanged(true);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // The outfit-change dialog appears only for notices of type user that belong to this room.
        // Its image is hidden and its content is the notice title.
        @Override
        public void onVirtualWearTip(BasePushMessage message) {
            if (message instanceof PushVirtualReceiveNotify) {
                PushVirtualReceiveNotify notify = (PushVirtualReceiveNotify) message;
                if (TextUtils.equals(notify.liveId, roomId) && TextUtils.equals(notify.msgType, "user")) {
                    VirtualGiveSuccessDialog dialog = new VirtualGiveSuccessDialog(playView.getHostActivity());
                    dialog.titleView.setText("\u4e3b\u64ad\u6210\u529f\u6362\u88c5");
                    dialog.contentView.setText(notify.title);
                    dialog.imageView.setVisibility(View.GONE);
                    dialog.confirmView.setText("\u597d\u7684");
                    dialog.show();
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SuccessWearPopup");
                }
            }
        }

        @Override
        public void onPushSimuUpdated(PushSimuBean bean) {
            handleSimuPush(bean);
        }

        // Ignored unless the config carries an icon list. Activity icon keys are refreshed for
        // this room, and the subscript group gets the anchor, the room and the config, staying
        // hidden while the screen is cleared.
        @Override
        public void onLiveRoomConfigChanged(LiveRoomConfigBean bean) {
            if (subscriptGroup != null && bean.icon_list != null) {
                MultiSyncPull.Companion.getInstanceLazy().updateActivityIconKeys(roomId);
                subscriptGroup.setAnchorUid(author == null ? "" : author.getUid());
                subscriptGroup.setLiveId(roomId);
                boolean visible = !clearScreen;
                subscriptGroup.applyRoomConfig(bean, visible);
            }
        }

        @Override
        public void onIncomeChanged(long income) {
            if (hostFocusView != null) {
                hostFocusView.setTipText("" + income);
            }
        }

        // Beans of type 270 go straight to the subscript group. Any other bean must carry a
        // tangram subscript; it is dropped for logged-out viewers unless visitor_see is 1, and
        // otherwise registered with LashouSubscriptManager before it is shown.
        @Override
        public void onPushActivityUpdated(LashouPushActivityBean bean) {
            if (subscriptGroup != null && bean != null) {
                if (bean.mType == 270) {
                    subscriptGroup.onPushMessage(bean);
                } else {
                    LashouSubscriptDefaultBean scriptBean = bean.mScriptBean;
                    if (scriptBean != null && scriptBean instanceof LashouSubscriptTangramBean) {
                        LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) scriptBean;
                        if (tangramBean.mScriptBean.visitor_see != 1 && !UserUtilsLite.isLogin()) {
                            return;
                        }
                        LashouSubscriptManager.getInstance().addSubscript(tangramBean.mScriptBean);
                        subscriptGroup.updateTangramBean(tangramBean);
                        subscriptGroup.onPushMessage(bean);
                    }
                }
            }
        }

        // When every chat is read, the dot is cleared at once. Otherwise PushDataManager decides,
        // and postUnread applies its answer on the main thread.
        @Override
        public void onUnReadNumChanged(MessageUnReadNumBean bean) {
            if (bottomActionManager != null) {
                if (bean.isChatAllRead) {
                    bottomActionManager.showMsgIndicator(false);
                } else {
                    PushDataManager.getInstance().checkUnread(hasUnread -> postUnread(hasUnread));
                }
            }
        }

        // On success for the current anchor, a non-zero errno shows the server message, or a
        // default toast when that message is empty, and stops. Otherwise the follow button turns
        // on and a thank-you tip is scheduled 5 seconds later, except for low-access members who
        // hide their online status. Both early returns also skip the success toast at the end.
        @Override
        public void onAuthorFollowChanged(boolean success, UserBean bean) {
            if (success) {
                if (author != null && TextUtils.equals(author.getUid(), bean.mUserId)) {
                    if (bean.errno != 0) {
                        if (TextUtils.isEmpty(bean.errmsg)) {
                            ToastUtils.showToastRes(BaseApplication.getContext(), com.kailintv.xiaotuailiao.R.string.crk);
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), bean.errmsg);
                        }
                        return;
                    }
                    if (hostFocusView != null) {
                        hostFocusView.setVisibility(View.VISIBLE);
                        hostFocusView.updateFollowState(true);
                        if (VipMemberManager.getInstance().isLowAccess(UserUtils.getGradeCode()) && UserUtils.isOptionHiddenOnlineStatus()) {
                            return;
                        }
                        if (!followPending) {
                            followPending = true;
                            String userId = UserUtilsLite.getLoginUserId();
                            // The login id is captured now and compared with the current login
                            // when the runnable fires. If the account changes within the 5
                            // seconds, the tip is skipped.
                            hostFocusView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendFollowThanks(userId, bean);
                                    followPending = false;
                                }
                            }, 5000L);
                        }
                    }
                }
                ToastUtils.showToastRes(playView.getHostActivity(), com.kailintv.xiaotuailiao.R.string.crf);
            } else if (author != null && TextUtils.equals(author.getUid(), bean.mUserId)) {
                // A failed follow of the current anchor only resets the button, and no toast is
                // shown.
                if (hostFocusView != null) {
                    hostFocusView.updateFollowState(false);
                }
            }
        }

        @Override
        public void onActiveDialogUpdated(PushActiveDialogBean bean) {
        }

        @Override
        public void onWatchesChanged(long watches) {
        }

        @Override
        public void onMaixuStateChanged(int type) {
        }
    };

    private WatchShareGroupListener shareListener = new WatchShareGroupListener() {
        @Override
        public LiveFeed getLiveFeed() {
            return liveFeed;
        }

        @Override
        public void onScreenShot() {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_screenshot");
            // A share-group screenshot passes fromRecord false, so the hot-word strip is hidden
            // before the snapshot.
            shareScreenshot(false);
        }

        @Override
        public boolean isWatchLand() {
            return stateBean.watchLand;
        }
    };

    private OnGiftCallBack giftCallback = new OnGiftCallBack() {
        @Override
        public void dismiss() {
            // Restores flinging and releases the orientation handling that show() applied through
            // applyLandscape.
            playView.setAllowFling(true);
            playView.unlockPortrait(stateBean.videoLand);
        }

        @Override
        public void follow(String uid, String verifiedName) {
            UserNetHelper.followUser(uid, verifiedName);
        }

        @Override
        public boolean isClearScreen() {
            return clearScreen;
        }

        @Override
        public void sendGiftAnimation(GiftModel giftModel, View view) {
            // Makes sure PlayView's vote surface exists before playing. The animation uses the
            // voteSurface reference captured in setRootLayout.
            playView.initVoteSurface();
            if (voteSurface != null) {
                voteSurface.playGiftAnim(giftModel.icon, view);
            }
        }

        @Override
        public void sendGiftSuccess(ChatGift gift, GiftModel model) {
            if (gift != null && model != null && gift.mAuthorBean != null && gift.mReceiver != null) {
                playView.initGiftGroup();
                if (giftGroup != null) {
                    boolean isFaceU = liveFeed != null ? liveFeed.isFaceU() : false;
                    // A wait hint is shown for effect gifts, except when both the room and the
                    // gift are FaceU. It also needs a positive bigGiftState and a passing
                    // one-minute check. waitMinute is bigGiftState * 15 + 10: state 2 gives 40,
                    // shown with the first unit string, and state 4 gives 70, shown as 70 / 60 = 1
                    // with the second unit string.
                    if (model.isEffectGift() && (!isFaceU || !model.isFaceU())) {
                        int bigGiftState = giftGroup.getBigGiftState();
                        if (bigGiftState > 0 && giftGroup.isOneMinutePassed(gift.mReceiver.getUid(), UserUtilsLite.getLoginUserId(), false)) {
                            int waitMinute = bigGiftState * 15 + 10;
                            String tips = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ah3,
                                    waitMinute < 60 ? waitMinute + StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ah8)
                                            : waitMinute / 60 + StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ah6));
                            ToastUtils.showToast(playView.getHostActivity(), tips);
                        }
                    }
                }
                // The gift send is reported whenever sender, receiver, gift and model are all
                // present, whether or not a hint was shown.
                playView.reportGiftSend(gift, model, liveFeed);
            }
        }

        // Mirrors dismiss(). It tells the live-state listener that the panel opened, stops
        // flinging and applies the video-landscape flag to PlayView.
        @Override
        public void show() {
            PlayView.OnLiveStateListener listener = playView.liveStateListener;
            if (listener != null) {
                listener.onGiftPanelShow(false);
            }
            playView.setAllowFling(false);
            playView.applyLandscape(stateBean.videoLand);
        }

        // Redraws the bottom bar with the new-tips flag while keeping the current buff state taken
        // from stateBean.
        @Override
        public void showNewTips(boolean showTips) {
            if (bottomActionManager != null) {
                bottomActionManager.setStateFlag(showTips);
                bottomActionManager.updateBottomState(false, stateBean.isShowBuff());
            }
        }

        @Override
        public void noEnoughSunBalance() {
        }

        @Override
        public void onClickBattleGift(GiftModel model, int pos) {
        }

        @Override
        public void onGiftSelected(GiftModel giftModel) {
        }

        @Override
        public void showProfile(ShowProfileBean bean) {
        }
    };

    private RecorderGroupListener recorderListener = new RecorderGroupListener() {
        @Override
        public void onVideoMode(boolean video) {
            if (playView != null) {
                playView.setRecording(video);
            }
        }

        @Override
        public void onRecordStateChanged(boolean recording) {
            // The flag is stored first because liveStateListener and the chip-gift permission
            // check read stateBean.recordState. PlayView is then told to rotate and the overlay is
            // updated by applyRecordState.
            stateBean.setRecordState(recording);
            playView.setRotating(recording, clearScreen);
            applyRecordState(recording);
        }

        @Override
        public void snapshot() {
            shareScreenshot(true);
        }

        @Override
        public View getAnchorView() {
            return null;
        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordStop() {
        }
    };

    /**
     * Plays a backpack item's icon animation from the tapped view on PlayView's vote surface,
     * creating the surface first if needed. Using an item closes the gift panel through dismiss.
     */
    private BackpackView.BackpackUseListener backpackListener = new BackpackView.BackpackUseListener() {
        @Override
        public void onUse(BackpackItem item, View view) {
            if (view != null && item != null) {
                playView.initVoteSurface();
                VoteSurface surface = playView.voteSurface;
                if (surface != null) {
                    surface.playBackpackAnim(item.icon, view);
                }
            }
        }

        @Override
        public void dismiss() {
            if (giftView != null) {
                giftView.dismiss(false);
            }
        }
    };

    /**
     * Shared by the gift panel, the input view, snaper, recorder, share group, hot-word manager
     * and PlayView. Any of them ending invisibility leads to cancelInvisible.
     */
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallback = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onInvisibleStop() {
            cancelInvisible();
        }
    };

    /**
     * Posted 5 seconds after a badge is shown. It hides the badge only if it is still on screen,
     * so a badge already hidden by updateNobleBadge is left as it is.
     */
    private Runnable hideBadgeRunnable = new Runnable() {
        @Override
        public void run() {
            if (badgeImage != null && badgeImage.isShown()) {
                badgeImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * User-list items carry their AuchorBean as the view tag. Untagged views are ignored, and a
     * tagged one opens that user's mini card.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            AuchorBean bean = (AuchorBean) v.getTag();
            if (bean != null) {
                MiniCardEvent.INSTANCE.setEventSource("\u9ea6\u5e8f");
                openMiniCard(bean.uid, bean.display_uid, bean.getVerifiedName(), "", bean);
            }
        }
    };

    /**
     * World red packets are turned into room notices through postWorldRedPacket. The other
     * red-packet events have no effect in this room.
     */
    RedPacketGroup.OnRedPacketListener redPacketListener = new RedPacketGroup.OnRedPacketListener() {
        @Override
        public void onRedPacketReceived(WorldRedPacketItemBean info) {
            postWorldRedPacket(info);
        }

        @Override
        public void onRedPacketOpen(boolean isCatched, String packetid, WorldRedPacketItemBean currentInfo, RenqiRedPacketInfo info, boolean status) {
        }

        @Override
        public void onRedPacketCatch(WorldRedPacketItemBean info) {
        }

        @Override
        public void onBeforeOpen() {
        }

        @Override
        public void onAnchorInfo(AuchorBean bean) {
        }

        @Override
        public void onRedPacketShared() {
        }
    };

    private ChatManager.ChatBeanListener chatBeanListener = new ChatManager.ChatBeanListener() {
        @Override
        public void onMessageParsed(String giftJson) {
            // Big gifts parsed from chat are dropped while the video is landscape. In portrait
            // they are parsed and queued in the gift group.
            if (stateBean != null && stateBean.videoLand) {
                return;
            }
            giftGroup.addBigGift(GiftUtil.parseGift(giftJson));
        }

        @Override
        public void onNewMessage(ChatMsg chatMsg) {
            // Chat from a sender who has a uid and is not in mystery-online mode is shown as a
            // bubble on the guard pendant.
            if (guardPendant != null && chatMsg != null) {
                AuchorBean sender = chatMsg.mAuthorBean;
                if (sender != null && !TextUtils.isEmpty(sender.getUid())
                        && !chatMsg.mAuthorBean.isMysteryOnline()) {
                    guardPendant.showBubbleMessage(chatMsg.mAuthorBean.getUid(), chatMsg.text);
                }
            }
        }
    };

    /**
     * Resets the hot-word view each time the input opens.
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

    private WatchMoreDialog.OnWatchMoreClickListener watchMoreListener = new WatchMoreDialog.OnWatchMoreClickListener() {
        @Override
        public void onTaskClick() {
            if (bottomActionManager != null) {
                bottomActionManager.hideBottomListener();
            }
            // A logged-in viewer gets the task page with the taskfrom and entrance tags, plus
            // authorId and liveId when they are non-empty. A logged-out viewer is sent to login
            // instead.
            if (UserUtilsLite.isLogin()) {
                if (playView != null && playView.getHostActivity() != null) {
                    HashMap<String, String> h5InnerParams = new HashMap<>();
                    H5TaskManager.Companion taskManager = H5TaskManager.Companion;
                    h5InnerParams.put("taskfrom", taskManager.getLivingWatchTag());
                    h5InnerParams.put("task_enterance", "live_anchor_bottom_task_button");
                    if (liveFeed != null) {
                        String authorId;
                        if (liveFeed != null && liveFeed.author != null && liveFeed.author.uid != null) {
                            authorId = liveFeed.author.uid;
                        } else {
                            authorId = "";
                        }
                        if (!TextUtils.isEmpty(authorId)) {
                            h5InnerParams.put("authorId", authorId);
                        }
                    }
                    if (!TextUtils.isEmpty(roomId)) {
                        h5InnerParams.put("liveId", roomId);
                    }
                    taskManager.getInstance().openTaskPage(h5InnerParams);
                }
            } else {
                playView.jumpLogin();
            }
        }

        @Override
        public void onShareClick() {
            // Sharing from the more-dialog reuses onStart, which reports the share click and opens
            // the share panel.
            onStart();
        }

        @Override
        public void onBlockCommentClick() {
            playView.showCommentBlockDialog();
        }

        @Override
        public void onInvisibleOpened() {
            cancelInvisible();
        }

        @Override
        public void onConsumptionManageClick(@NonNull String wayId) {
            // Opens the consumption page as a transparent dialog with a height ratio of 0.75,
            // tagged with anchor, room and private-room mode. The anchor id is empty when none is
            // bound.
            String anchorId = author != null ? author.getUid() : "";
            JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(wayId);
            inner.setAuthorId(anchorId);
            inner.setDialogMode(true);
            inner.setHeightRatio(0.75F);
            inner.setLiveId(roomId);
            inner.setProomMode(ProomStateGetter.getInstance().isInProom());
            inner.setTransparent(true);
            inner.launch();
        }

        @Override
        public void onEmperorPrivilegeClick(@Nullable String url) {
            String anchorId = author != null ? author.getUid() : "";
            Activity activity = playView.getHostActivity();
            // Skipped when the host activity is null or finishing, so nothing is launched from an
            // activity that is going away.
            if (activity != null && !activity.isFinishing()) {
                JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(url);
                inner.setAuthorId(anchorId);
                inner.setLiveId(roomId);
                inner.setProomMode(ProomStateGetter.getInstance().isInProom());
                inner.launchFrom(activity);
            }
        }

        @Override
        public void onMinimizeClick() {
            playView.collapse();
        }

        @Override
        public void onPrivateMessageClick() {
            FinderEventsManager.setPrivateLetterSource("\u6e38\u620f");
            // The private-message entry sets the letter-source tag, then opens the message popup
            // through onLike.
            onLike();
        }

        @Override
        public void onDialogEntryClick() {
            playView.showTaskDialog();
        }

        @Override
        public void onRecordClick(boolean isThirdShare) {
            // Private rooms block recording with a toast. With isThirdShare, a recording goes to
            // onRequestGift, which starts third-party sharing. Otherwise a recording is shared as
            // a snapshot with fromRecord true. Without an active recording, each path shows a hint
            // toast.
            if (liveFeed != null && liveFeed.isPrivacy()) {
                ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.c3f);
                return;
            }
            if (isThirdShare) {
                if (playView.isRecording()) {
                    onRequestGift();
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bd1));
                }
            } else if (playView.isRecording()) {
                shareScreenshot(true);
            } else {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bd3));
            }
        }

        @Override
        public void onLinkClick() {
        }

        @Override
        public void onSettingsClick() {
        }

        @Override
        public void onMicOrderClick() {
        }

        @Override
        public void onSwitchRoomClick() {
        }

        @Override
        public void onEquipmentClick() {
        }
    };

    /**
     * Answers room-type questions for the bottom bar and the subscript group. This room reports
     * itself as a game room with an audience. Link, PK, private, voice, virtual, host, shop and
     * multi-link all report false, and recording and landscape report false when no stateBean is
     * bound.
     */
    protected LiveStateListener liveStateListener = new LiveStateListener() {
        @Override
        public boolean isClearScreen() {
            return clearScreen;
        }

        @Override
        public boolean isRecording() {
            return stateBean != null ? stateBean.recordState : false;
        }

        @Override
        public GiftHalfBean getGiftHalfBean() {
            if (giftView != null) {
                return giftView.getGiftHalfBean();
            }
            return null;
        }

        @Override
        public boolean isWatchLand() {
            return stateBean != null ? stateBean.watchLand : false;
        }

        @Override
        public boolean isLinking() {
            return false;
        }

        @Override
        public boolean isPking() {
            return false;
        }

        @Override
        public boolean isAudience() {
            return true;
        }

        @Override
        public boolean isProom() {
            return false;
        }

        @Override
        public boolean isVoiceRoom() {
            return false;
        }

        @Override
        public boolean isVirtualLive() {
            return false;
        }

        @Override
        public boolean isHostLive() {
            return false;
        }

        @Override
        public boolean isShopLive() {
            return false;
        }

        @Override
        public boolean isMultiLink() {
            return false;
        }

        @Override
        public boolean isGameLive() {
            return true;
        }
    };

    /**
     * Publishes an initial live mode to AudienceFileter and starts CountDownManager, which destroy
     * later cancels. At this point liveFeed is still null and clearScreen is false, so the mode
     * carries the current landscape flag, clear screen off and the special-room flag false.
     */
    public GameBase() {
        LiveMode mode = new LiveMode(DisplayUtils.isLandscape(), true, clearScreen, false, false, liveFeed != null && liveFeed.isSpecial(), false);
        AudienceFileter.setLiveMode(mode);
        CountDownManager.getInstance().start();
    }

    /**
     * Shows nothing in landscape watching. With a dispatch channel, the channel title gets a
     * background, and once shouldShow2 approves, PlayView's mask timeout is scheduled and the
     * channel is recorded as shown for the logged-in user. The dialog itself comes from message
     * 102366 one second later.
     */
    private void checkAndShowLiveGuess() {
        if (stateBean != null && stateBean.watchLand) {
            return;
        }
        DispatchChannelInfo dispatchChannelInfo;
        if (playView != null) {
            dispatchChannelInfo = playView.getDispatchChannelInfo();
        } else {
            dispatchChannelInfo = null;
        }
        if (dispatchChannelInfo != null) {
            playView.channelTitleView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.t6);
        }
        LiveGuessLikeShowManager showManager = LiveGuessLikeShowManager.INSTANCE;
        boolean shouldShow = showManager.shouldShow2(dispatchChannelInfo != null ? dispatchChannelInfo.getName() : null, UserUtilsLite.getLoginUserId());
        LivingLog.debug(TAG, "checkAndShowLiveGuest,shouldShow:" + shouldShow);
        if (!shouldShow) {
            return;
        }
        if (dispatchChannelInfo != null) {
            playView.scheduleMaskTimeout();
            showManager.markChannelShowed(dispatchChannelInfo.getName(), UserUtilsLite.getLoginUserId());
        }
        // Removing the message before sending keeps at most one 102366 pending, so repeated
        // updateData calls restart the one-second delay instead of stacking dialogs.
        handler.removeMessages(102366);
        handler.sendEmptyMessageDelayed(102366, 1000L);
    }

    /**
     * Builds a new guess dialog for the current room and channel. The host activity is passed as
     * channel loader only if it implements ChannelLoadHelper. Dismissing the dialog cancels the
     * pending auto-dismiss message 100.
     */
    private void createGuessDialog() {
        LiveChannelDataLoader.ChannelLoadHelper loadHelper = playView != null
                && playView.getHostActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper
                ? (LiveChannelDataLoader.ChannelLoadHelper) playView.getHostActivity() : null;
        guessDialog = new LiveGusseDialog(playView.getHostActivity(), roomId, playView.getDispatchChannelInfo(), loadHelper);
        guessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeMessages(100);
            }
        });
    }

    /**
     * Requests the external fast gift for the bound anchor and room. Nothing is requested while no
     * anchor or manager is present.
     */
    private void refreshFastGift() {
        if (author != null) {
            if (fastGiftManager != null) {
                fastGiftManager.getExternalGift(author.uid, roomId, "", new FastGiftManager.FastGiftRequestCallback() {
                    @Override
                    public boolean shouldHandle(String liveId) {
                        // roomId is read when the response arrives, so a reply for a room that has
                        // since been released or replaced does not update the bottom bar.
                        return TextUtils.equals(roomId, liveId);
                    }

                    @Override
                    public void onGiftReceived(@Nullable FastGift gift) {
                        if (bottomActionManager != null && gift != null) {
                            bottomActionManager.updateFastGift(gift);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports the input entry label to a WatchesListActivity host. Other hosts are ignored.
     */
    private void showWatchesList(String inputEntry) {
        if (playView != null && playView.getHostActivity() instanceof WatchesListActivity) {
            ((WatchesListActivity) playView.getHostActivity()).reportFinderEvent(inputEntry);
        }
    }

    /**
     * Shows the default badge image for 5 seconds. badgeImage must already be set by
     * setRootLayout.
     */
    private void showBadge() {
        badgeImage.setVisibility(View.VISIBLE);
        badgeImage.setImageResource(com.kailintv.xiaotuailiao.R.drawable.buf);
        badgeImage.postDelayed(hideBadgeRunnable, 5000L);
    }

    /**
     * Shown only when the screen is not cleared and the room is not recording. ensureView is
     * called with PlayView before the data is set, so the holder has a view to fill.
     */
    private void handleGongmu(ChatGongmu chatBean) {
        if (!clearScreen) {
            if (stateBean == null || !stateBean.recordState) {
                if (lazySimuHolder != null) {
                    lazySimuHolder.ensureView(playView);
                    lazySimuHolder.setGongmu(chatBean);
                }
            }
        }
    }

    /**
     * Same gating as handleGongmu, applied to PushSimuBean updates from the state listener.
     */
    private void handleSimuPush(PushSimuBean bean) {
        if (!clearScreen) {
            if (stateBean == null || !stateBean.recordState) {
                if (lazySimuHolder != null) {
                    lazySimuHolder.ensureView(playView);
                    lazySimuHolder.setSimuBean(bean);
                }
            }
        }
    }

    /**
     * Pushes one room's feed and anchor into every bound manager. initData and updateData call it
     * with relateId taken from the feed. Null managers are skipped, but feed and author are read
     * directly, so both callers check them first.
     */
    private void applyFeed(String relateId, LiveFeed feed, AuchorBean author) {
        stateBean.updateWatches(feed.watches);
        if (hostFocusView != null) {
            hostFocusView.setFeed(feed);
            hostFocusView.updateFollowState(author.followed);
            hostFocusView.setVisibility(View.VISIBLE);
        }
        if (danmakuManager != null) {
            danmakuManager.setAuthor(author);
            // Danmaku, gift area, fly screen and gift group visibility are restored from the
            // stored showDamu flag each time a feed is applied, and the bottom indicator matches
            // it.
            applyDanmaku(stateBean.showDamu);
        }
        if (bottomActionManager != null) {
            bottomActionManager.updateGiftIndicator(stateBean.showDamu);
        }
        if (noticeGroup != null) {
            noticeGroup.setPlayingId(relateId);
            noticeGroup.setH5Source(author != null ? author.getUid() : "");
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.setLiveInfo(UserUtils.getCurrentUserBean(), author, relateId, feed.publicroom);
        }
        if (giftView != null) {
            giftView.setLiveType(697);
            giftView.setLiveInfo(15, "live", feed.relateid);
            giftView.setAuthor(author);
            giftView.setSupport3DGift(feed.isSupport3DGift());
            giftView.setSupportVirtualGift(feed.isSupportVirtualGift());
        }
        if (giftGroup != null) {
            giftGroup.setBigGiftAllowed(feed.isFaceU());
            giftGroup.setBigGiftLayout(feed.isWatchingRender());
        }
        if (buffGiftManager != null) {
            buffGiftManager.setAnchorId(author.getUid());
            buffGiftManager.setLiveId(relateId);
        }
        if (profileGroup != null) {
            profileGroup.setLiveFeed(feed);
        }
        if (inputView != null) {
            inputView.setLiveInfo(author.uid, relateId, UserUtilsLite.getLoginUserId(), feed == null ? "" : feed.publicroom);
        }
        if (snaper != null) {
            snaper.setCover(feed.image);
            snaper.setLiveId(relateId);
            snaper.setUid(author != null ? author.getUid() : "");
        }
        if (recorderGroup != null) {
            recorderGroup.setLiveId(relateId);
            recorderGroup.setAuthor(author);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setRelateId(relateId);
            redPacketGroup.setAnchor(author);
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.setLiveId(relateId);
            chipGiftContainer.setAuthorId(author != null ? author.getUid() : "");
        }
    }

    private void showGuessDialog() {
        showGuessDialogInternal(true, false);
    }

    /**
     * Shows the guess dialog unless the controller is released or a dialog is already showing.
     * recreate true builds a new dialog each time; false reuses the existing one when there is
     * one. fromGuide sets PlayView's externalGiftSequence flag, which makes later 102367 messages
     * return early, and hides the guide view when the dialog closes.
     */
    private void showGuessDialogInternal(boolean recreate, boolean fromGuide) {
        if (released) {
            return;
        }
        if (fromGuide) {
            if (playView != null) {
                playView.externalGiftSequence = true;
            }
        }
        if (guessDialog != null && guessDialog.isShowing()) {
            return;
        }
        if (recreate) {
            createGuessDialog();
        } else if (guessDialog == null) {
            createGuessDialog();
        }
        // Follow mode and cancel-on-outside-touch are turned off, and the state listener is
        // replaced on every show, including for a reused dialog.
        guessDialog.setFollowMode(false);
        guessDialog.setCanceledOnTouchOutside(false);
        guessDialog.setStateListener(new LiveGusseDialog.StateGetListener() {
            @Override
            public void onDismiss() {
                if (fromGuide) {
                    try {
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

            @Override
            public boolean isConnecting() {
                return false;
            }
        });
        guessDialog.show();
        // The guide view is told the guess was shown only after show() has been called.
        if (playView != null) {
            WatchesGuideView guideView = playView.guideView;
            if (guideView != null) {
                guideView.markGuessShown();
            }
        }
        onGuessDialogShown();
    }

    /**
     * The hot-word strip is hidden only for manual screenshots; the recorder's snapshot and record
     * sharing pass fromRecord true. Missing room data becomes empty strings in the snapshot call.
     */
    private void shareScreenshot(boolean fromRecord) {
        if (hotWordView != null && !fromRecord) {
            hotWordView.hideHotWords();
        }
        if (playView != null) {
            String authorId = author != null ? author.getUid() : "";
            String relateId = liveFeed != null ? ((BaseFeed) liveFeed).relateid : "";
            String authorName = author != null ? author.getVerifiedName() : "";
            playView.snapshot(relateId, authorId, authorName, fromRecord, false, "");
        }
    }

    /**
     * Clearing hides the overlay widgets and drops queued gifts and the simu view. Restoring shows
     * them again, but keeps the channel hint hidden in landscape watching. The steps after the
     * branch run both ways, passing the flag to the send-together button, recorder, snaper, fly
     * screen, notices, gift area, bottom bar, back-page fragment and stickers.
     */
    protected void setClearScreen(boolean clearScreen) {
        LivingLog.info(TAG, "clearScreen:" + clearScreen);
        this.clearScreen = clearScreen;
        if (clearScreen) {
            if (hostFocusView != null) {
                hostFocusView.updateButtonsDefault(false);
            }
            if (hintText != null) {
                hintText.setVisibility(View.GONE);
            }
            if (userListView != null) {
                userListView.setVisibility(View.GONE);
            }
            if (popularityView != null) {
                popularityView.setVisibility(View.GONE);
            }
            if (subscriptGroup != null) {
                subscriptGroup.updateVisibility(false);
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(false);
            }
            if (giftGroup != null) {
                giftGroup.setAllVisible(false);
                giftGroup.clearGifts();
            }
            if (lazySimuHolder != null) {
                lazySimuHolder.destroyView();
            }
            if (playView != null) {
                playView.hideGuideImage();
            }
        } else {
            if (hostFocusView != null) {
                hostFocusView.updateButtonsDefault(true);
            }
            if (hintText != null) {
                if (stateBean != null && stateBean.watchLand) {
                    hintText.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                }
            }
            if (userListView != null) {
                userListView.setVisibility(View.VISIBLE);
            }
            if (popularityView != null) {
                popularityView.setVisibility(View.VISIBLE);
            }
            if (subscriptGroup != null) {
                subscriptGroup.updateVisibility(true);
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(true);
            }
            if (giftGroup != null) {
                giftGroup.setAllVisible(true);
            }
        }
        // The send-together button is disabled exactly while the screen is cleared.
        GiftSendTogetherBtnView sendTogetherBtnView = playView.sendTogetherBtn;
        if (sendTogetherBtnView != null) {
            sendTogetherBtnView.setSendTogetherDisabled(clearScreen);
        }
        if (recorderGroup != null) {
            recorderGroup.onClearScreen(clearScreen);
        }
        if (snaper != null) {
            snaper.onClearScreen(clearScreen);
        }
        if (flyManager != null) {
            flyManager.setFlyEnabled(!this.clearScreen);
        }
        setNoticeVisible(!clearScreen);
        if (playView != null) {
            playView.setGiftAreaVisible(!clearScreen);
        }
        if (bottomActionManager != null) {
            bottomActionManager.onClearScreen(this.clearScreen);
        }
        if (playView != null) {
            LivingBackFragment fragment = playView.livingBackFragment;
            if (fragment != null) {
                // The back page is active exactly while the screen is cleared.
                fragment.setPageActive(clearScreen);
            }
        }
        if (stickerManager != null) {
            stickerManager.setSuppressed(clearScreen);
        }
    }

    /**
     * Deducts the local cost of a sent fly comment of type 250. Pay type "2" spends free uses,
     * floored at zero: 3 free uses with a cost of 5 leaves 0, and 5 with a cost of 2 leaves 3. Any
     * other pay type subtracts the fly price from the stored wallet balance. Other types change
     * nothing.
     */
    public void updateFlyCommentBalance(int type, String payType) {
        if (type == 250) {
            if (TextUtils.equals("2", payType)) {
                int freeCount = UserUtils.getFlyFreeNum();
                if (freeCount > 0) {
                    int restCount = freeCount - FlyCommentManager.getInstance().getFreeCountCost();
                    UserUtils.setFlyFreeNum(restCount < 0 ? 0 : restCount);
                }
            } else {
                WalletManager.setBalance(UserUtilsLite.getLoginUserId(), WalletManager.getBalance(UserUtilsLite.getLoginUserId()) - FlyCommentManager.getInstance().getPrice());
            }
        }
    }

    @Override
    public void shareToChannel(String channel) {
        // Missing anchor or feed data becomes empty strings before PlayView shares with the
        // permission check.
        String authorId = author != null ? author.getUid() : "";
        String relateId = liveFeed != null ? ((BaseFeed) liveFeed).relateid : "";
        String authorName = author != null ? author.getVerifiedName() : "";
        playView.shareWithPermission(channel, relateId, authorId, authorName);
    }

    /**
     * Opens a chat dialog with the given uid. The height is half the screen in portrait and the
     * full screen in landscape, so 2000 becomes 1000 in portrait. A dialog that is already open is
     * dismissed and replaced, so one chat dialog stays referenced.
     */
    @Override
    public void onSequenceTick(long uid) {
        int height = DisplayUtils.getScreenHeight();
        if (!DisplayUtils.isLandscape()) {
            height /= 2;
        }
        if (imChatDialog != null && imChatDialog.isShowing()) {
            imChatDialog.dismiss();
            imChatDialog = null;
        }
        imChatDialog = ImChatDialog.openChat(uid, playView.getHostActivity(), height);
    }

    /**
     * Recording hides the overlay, disables room scrolling, hides the bottom bar, pauses H5 and
     * stops fly items. Stopping restores them, but H5 and the fly screen then follow clearScreen.
     * Both ways, the bottom listener and sticker panel are told the recording state.
     */
    protected void applyRecordState(boolean recording) {
        if (recording) {
            if (subscriptGroup != null) {
                subscriptGroup.setVisibility(View.INVISIBLE);
            }
            ScrollController controller = playView.scrollController;
            if (controller != null) {
                controller.setScrollEnabled(false);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setBottomVisible(false);
            }
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.INVISIBLE);
            }
            if (hintText != null) {
                hintText.setVisibility(View.GONE);
            }
            if (userListView != null) {
                userListView.setVisibility(View.GONE);
            }
            if (popularityView != null) {
                popularityView.setVisibility(View.GONE);
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(false);
            }
            if (giftGroup != null) {
                giftGroup.setGiftVisible(false);
                giftGroup.clearCache();
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setH5Paused(true);
            }
            if (flyManager != null) {
                flyManager.setFlyEnabled(false);
            }
        } else {
            // Overlay views come back only when the screen is not cleared. The focus bar,
            // scrolling and bottom bar come back in every case.
            if (!clearScreen) {
                if (hintText != null && !stateBean.watchLand) {
                    hintText.setVisibility(View.VISIBLE);
                }
                if (userListView != null) {
                    userListView.setVisibility(View.VISIBLE);
                }
                if (popularityView != null) {
                    popularityView.setVisibility(View.VISIBLE);
                }
                if (tuhaoEnterView != null) {
                    tuhaoEnterView.setShow(true);
                }
                if (giftGroup != null) {
                    giftGroup.setGiftVisible(true);
                }
                if (subscriptGroup != null) {
                    subscriptGroup.setVisibility(View.VISIBLE);
                }
            }
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
            ScrollController controller = playView.scrollController;
            if (controller != null) {
                controller.setScrollEnabled(true);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setBottomVisible(true);
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setH5Paused(clearScreen);
            }
            if (flyManager != null) {
                flyManager.setFlyEnabled(!clearScreen);
            }
        }
        if (bottomActionManager != null) {
            bottomActionManager.notifyBottomListener(recording);
        }
        if (stickerManager != null) {
            stickerManager.setPanelHidden(recording);
        }
    }

    /**
     * Rebinds the user list from stateBean. When there is no adapter or no list data, userScrolled
     * stays false.
     */
    public void refreshUserList() {
        boolean userScrolled;
        if (userListAdapter != null && stateBean != null && stateBean.mUserList != null) {
            userScrolled = userListAdapter.isUserScrolled();
            userListAdapter.setData(stateBean.mUserList, stateBean.mNamingList);
        } else {
            userScrolled = false;
        }
        // Unless the viewer scrolled the list themselves, it returns to the first item after 500
        // ms, after the new data has been laid out.
        if (!userScrolled) {
            if (userListView != null) {
                userListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userListView.scrollToPosition(0);
                    }
                }, 500L);
            }
        }
    }

    @Override
    public void onCloseAction() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_reduce");
        playView.switchLandscape(false);
    }

    /**
     * Logged-out viewers go to login. When real names are required, verification type 0 and an
     * unverified viewer open real-name verification first. Landscape watching is switched to
     * portrait before the input opens: emoji opens the forced emoji panel, otherwise the text
     * input opens, and the entry label is reported to the host.
     */
    @Override
    public void actionComment(boolean emoji) {
        if (UserUtilsLite.isLogin()) {
            if (PreferenceManager.isRealNameRequired() && stateBean.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
                playView.startRealName();
                return;
            }
            if (stateBean.watchLand) {
                DisplayUtils.setLandscape(playView.getHostActivity(), false);
            }
            if (inputView != null) {
                inputView.setCommentMode(true);
                String inputEntry;
                if (emoji) {
                    inputView.showForced(playView.isLandscape());
                    inputEntry = "\u5feb\u6377\u8868\u60c5";
                } else {
                    inputView.showInputWithTrace(playView.isLandscape());
                    inputEntry = "\u804a\u5929\u6846";
                }
                showWatchesList(inputEntry);
                WatchRoomPopupManager popupManager = playView.popupManager;
                if (popupManager != null) {
                    popupManager.dismissCurrent();
                }
            }
            if (bottomActionManager != null) {
                bottomActionManager.updateTopButton(false);
            }
            // Opening the input while free fly uses remain marks the fly-comment hint as shown.
            if (UserUtils.getFlyFreeNum() > 0) {
                PreferenceManager.setFlyCommentHintShown(true);
            }
            if (bottomActionManager != null) {
                bottomActionManager.refreshBottomView();
            }
        } else {
            ActivityJumpUtils.jumpLoginActivity(playView.getHostActivity());
        }
        // The landscape chat event is reported whether or not the viewer was logged in.
        if (stateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_chat");
        }
    }

    /**
     * Starts third-party sharing of the recording through PlayView's recorder, dismissing any room
     * popup first. Without an active recording, only a hint toast appears.
     */
    @Override
    public void onRequestGift() {
        if (playView.isRecording()) {
            WatchRoomPopupManager popupManager = playView.popupManager;
            if (popupManager != null) {
                popupManager.dismissCurrent();
            }
            playView.recorderGroup.startThirdShare();
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bd1));
        }
    }

    /**
     * One flag controls danmaku, gift area, fly screen and gift group together. Hiding also drops
     * the gifts already queued.
     */
    protected void applyDanmaku(boolean show) {
        if (show) {
            if (danmakuManager != null) {
                danmakuManager.show();
            }
        } else {
            if (danmakuManager != null) {
                danmakuManager.hide();
            }
        }
        playView.setGiftAreaVisible(show);
        if (flyManager != null) {
            flyManager.setFlyEnabled(show);
        }
        if (giftGroup != null) {
            giftGroup.setAllVisible(show);
            if (!show) {
                giftGroup.clearGifts();
            }
        }
    }

    /**
     * Runs the noble check-and-send for the external gift with platform 15, only while view, state
     * and anchor are all bound.
     */
    @Override
    public void onShowPanel() {
        if (externalGiftManager != null) {
            if (playView != null && stateBean != null && author != null) {
                externalGiftManager.checkNobleAndSend(playView.getHostActivity(), author.uid, 15, roomId, "");
            }
        }
    }

    /**
     * Stops the EventBus subscription, danmaku, screenshot listener and the countdowns started in
     * the constructor, and drops the pending 102367 and 100 messages. The room fields stay as they
     * are; releaseRoom is the call that clears them.
     */
    public void destroy() {
        LivingLog.info(TAG, "destroy");
        if (handler != null) {
            handler.removeMessages(102367);
        }
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        if (danmakuManager != null) {
            danmakuManager.destroy();
        }
        ScreenShotListenManager.getInstance().stopListen();
        ScreenShotListenManager.getInstance().setListener(null);
        CountDownManager.getInstance().cancelAll();
        lazySimuHolder = null;
        handler.removeMessages(100);
    }

    /**
     * Logged-in viewers get the message popup. A popup that is showing is hidden first; otherwise
     * the old one is released and replaced by a new one built with the current orientation flags.
     * Its show listener applies or unlocks the video-landscape orientation as it opens or closes.
     */
    @Override
    public void onLike() {
        if (UserUtilsLite.isLogin()) {
            MessagePopupManager messagePopupManager = playView.messagePopupManager;
            if (messagePopupManager != null && messagePopupManager.isShowing()) {
                playView.messagePopupManager.hide();
            } else {
                if (playView.messagePopupManager != null) {
                    playView.messagePopupManager.release();
                }
                playView.messagePopupManager = new MessagePopupManager(playView.getHostActivity(), 1, stateBean.videoLand, stateBean.watchLand);
                playView.messagePopupManager.setOnShowListener(new MessagePopupManager.OnShowListener() {
                    @Override
                    public void onShow(boolean shown) {
                        if (shown) {
                            playView.applyLandscape(stateBean.videoLand);
                        } else {
                            playView.unlockPortrait(stateBean.videoLand);
                        }
                    }
                });
                playView.messagePopupManager.setLivingRoomListener(new LivingRoomListener() {
                    @Override
                    public boolean isInLivingRoom() {
                        return true;
                    }
                });
            }
            // Author, show and the message-center flag are applied after either branch, so they
            // also run after a hide.
            if (author != null) {
                playView.messagePopupManager.setAuthor(author);
            }
            playView.messagePopupManager.show(stateBean.watchLand, null);
            playView.messagePopupManager.setFromMessageCenter(false);
            WatchRoomPopupManager popupManager = playView.popupManager;
            if (popupManager != null) {
                popupManager.dismissCurrent();
            }
        } else {
            playView.jumpLogin();
        }
        if (stateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_message");
        }
    }

    /**
     * Appends a loaded page to the channel's feed list. When a guess dialog exists, it is
     * refreshed with the merged feeds and both more-flags.
     */
    public void appendLiveList(List<LiveFeed> list, boolean refresh, boolean hasMore) {
        DispatchChannelInfo info = playView.getDispatchChannelInfo();
        if (info != null) {
            info.appendLiveList(list, refresh);
        }
        if (guessDialog != null && info != null) {
            List<LiveFeed> dispatchFeeds = info.getDispatchFeeds();
            guessDialog.updateFeeds(dispatchFeeds, info.getMore(), hasMore);
        }
    }

    /**
     * Paid gifts to the current anchor add income for the gift's day to stateBean. Paid gifts to
     * the viewer set the wallet from receiverBalance and post a successful ChargeResult on
     * EventBus. Both paid and sun gifts enter the gift group.
     */
    public void handleGift(ChatGift gift) {
        if (gift != null) {
            if (gift.mAuthorBean != null && gift.mReceiver != null) {
                GiftBean giftBean = gift.mGiftBean;
                if (giftBean != null) {
                    if (giftBean.isGift()) {
                        if (author != null && TextUtils.equals(author.uid, gift.mReceiver.getUid())) {
                            // The gift time is formatted as yyyyMMdd and parsed into a long with
                            // those eight digits. When parsing fails, GiftConstant.DEFAULT_TIME is
                            // used.
                            long date = NumberUtils.parseLong(TimeUtils.formatTime(gift.creatime, "yyyyMMdd"), GiftConstant.DEFAULT_TIME);
                            if (stateBean != null) {
                                stateBean.updateIncome(date, gift.getIncome());
                            }
                        } else if (TextUtils.equals(UserUtilsLite.getLoginUserId(), gift.mReceiver.getUid())) {
                            WalletManager.setBalance(UserUtilsLite.getLoginUserId(), gift.receiverBalance);
                            ChargeResult result = new ChargeResult();
                            result.success = true;
                            result.amount = gift.receiverBalance;
                            EventBusManager.getInstance().getEventBus().post(result);
                        }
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
                    // Every gift with a gift bean, paid or not, is offered to the buff manager.
                    // When the manager handles it, the gift panel is closed.
                    if (giftView != null && buffGiftManager.handleBuffGift(gift)) {
                        giftView.dismiss(false);
                    }
                }
            }
        }
    }

    /**
     * Only join entries of type 10 are processed. For the viewer's own entry, vehicle_enable is
     * recomputed: true when mounts has an id, otherwise when mounts_voice has one, and false
     * without equipment or activity. Entry effects then stop if the H5 activity area or the
     * comment-area entry-effect block is on.
     */
    public void handleJoin(IJoinQuit obj) {
        if (obj.getType() == 10) {
            AuchorBean auchor = obj.getAuchorBean();
            if (auchor == null) {
                return;
            }
            if (TextUtils.equals(auchor.uid, UserUtilsLite.getLoginUserId())) {
                EquipmentsBean equipments = auchor.equipments;
                boolean vehicleEnable;
                if (equipments != null) {
                    ActivityBean activity = equipments.activity;
                    if (activity != null) {
                        ActivityItemBean mounts = activity.mounts;
                        if (mounts == null || TextUtils.isEmpty(mounts.id)) {
                            ActivityItemBean mountsVoice = auchor.equipments.activity.mounts_voice;
                            vehicleEnable = mountsVoice != null && !TextUtils.isEmpty(mountsVoice.id);
                        } else {
                            vehicleEnable = true;
                        }
                    } else {
                        vehicleEnable = false;
                    }
                } else {
                    vehicleEnable = false;
                }
                auchor.vehicle_enable = vehicleEnable;
            }
            if (H5ActivityAreaBlock.enabled) {
                return;
            }
            if (LiveCommentAreaBlockManager.enterEffectBlocked) {
                return;
            }
            if (auchor != null && tuhaoEnterView != null) {
                // Plain entries, meaning no mount equipment, a medal of at most 1 or official, and
                // not boss, go to the invite, new-noble or own-newbie queue, and other plain
                // entries are not shown. Everything else is appended after clearing the newbie
                // flags and dropping boss status when the club level is below 4.
                if (!auchor.isMountEnterEquipmentEnable()
                        && (auchor.getTuHaoMedal() <= 1 || auchor.isOfficial()) && !auchor.isBoss) {
                    if (auchor.isInvite) {
                        auchor.newbiew = false;
                        tuhaoEnterView.addItem(auchor, TextUtils.equals(auchor.getUid(), UserUtilsLite.getLoginUserId()));
                    } else if (auchor.isNewNoble) {
                        auchor.newbiew = false;
                        tuhaoEnterView.addEnterItem(auchor, TextUtils.equals(auchor.getUid(), UserUtilsLite.getLoginUserId()));
                    } else if (auchor.newbiew && TextUtils.equals(auchor.getUid(), UserUtilsLite.getLoginUserId())) {
                        auchor.newbiew = true;
                        tuhaoEnterView.enqueueDisplay(auchor, true);
                    }
                } else {
                    auchor.newbiew = false;
                    auchor.isNewNoble = false;
                    if (auchor.isBoss) {
                        BossClubInfo clubInfo = auchor.bossClubInfo;
                        if (clubInfo == null || clubInfo.level < 4) {
                            auchor.isBoss = false;
                        }
                    }
                    tuhaoEnterView.appendItem(auchor);
                    LogManager.getInstance2()
                            .d("play-\u571f\u8c6a\u8fdb\u573a, roomId:" + obj.getRelateid() + ", medal:"
                            + auchor.getGradeCode() + ",official:" + auchor.isOfficial() + " uid:"
                            + auchor.getUid() + ", level:" + auchor.level + ", name:"
                            + auchor.getVerifiedName() + ", newbie:" + auchor.newbiew);
                }
            }
        }
    }

    /**
     * Applies fly-screen side effects by type, then appends every message to the chat list. Type 9
     * messages with a gift level or gift comment fly as messages, type 36 senders at or above the
     * fly-screen level fly, and type 159 fans-level messages fly.
     */
    public void handleChatText(BaseChatText c) {
        switch (c.type) {
            case 9:
                if (c instanceof ChatMsg) {
                    ChatMsg msg = (ChatMsg) c;
                    if (msg.giftLevel > 0 || msg.giftComment > 0) {
                        flyManager.addMsgFly(msg);
                    }
                }
                break;
            case 36: {
                AuchorBean sender = c.mAuthorBean;
                if (sender != null) {
                    if (sender.level >= PreferenceManager.getFlyScreenLevel()) {
                        if (flyManager != null) {
                            flyManager.addFly(c);
                        }
                    }
                    // The cached level is only ever raised: a level 12 message with 10 cached sets
                    // 12, and a level 8 message leaves 10.
                    if (UserUtilsLite.getLoginUserId().equals(c.mAuthorBean.getUid())) {
                        int level = c.mAuthorBean.level;
                        if (UserUtilsLite.getLevel() < level) {
                            UserUtils.setLevel(level);
                        }
                    }
                }
                break;
            }
            case 159:
                if (c instanceof ChatFansGroupMemberLevel) {
                    ChatFansGroupMemberLevel msg = (ChatFansGroupMemberLevel) c;
                    if (flyManager != null) {
                        flyManager.addFansLevel(msg);
                    }
                }
                break;
            default:
                break;
        }
        addChatMessage(c);
    }

    /**
     * Sends non-text room messages by numeric type to live-state callbacks, the notice queue, the
     * gift group, the subscript group, scrolling and the fans-group dialog. Unknown types are
     * ignored.
     */
    public void handleChat(BaseChat chatBean) {
        int type = chatBean.type;
        switch (type) {
            // Type 3 starts the share group, shows PlayView's finish view for the current room and
            // then calls onLiveStart on the live-state listener.
            case 3: {
                if (shareGroup != null) {
                    shareGroup.onLiveStart();
                }
                playView.showFinishView(roomId, liveFeed, author, true);
                PlayView.OnLiveStateListener listener = playView.liveStateListener;
                if (listener != null) {
                    listener.onLiveStart();
                }
                break;
            }
            case 31:
                if (chatBean instanceof ChatGongmu) {
                    handleGongmu((ChatGongmu) chatBean);
                }
                break;
            case 33: {
                // Types 33 and 34 set the feed's pause flag before calling the matching listener.
                if (liveFeed != null) {
                    liveFeed.setPause(true);
                }
                PlayView.OnLiveStateListener listener = playView.liveStateListener;
                if (listener != null) {
                    listener.onLivePause();
                }
                break;
            }
            case 34: {
                if (liveFeed != null) {
                    liveFeed.setPause(false);
                }
                PlayView.OnLiveStateListener listener = playView.liveStateListener;
                if (listener != null) {
                    listener.onLiveResume();
                }
                break;
            }
            // Type 37 tears this controller down, finishes the host activity, shows the kick text
            // or a default toast, and posts a MinisizeWatchInfo with state 0 on EventBus. Code
            // 10001 with errno 1614 takes the same path.
            case 37: {
                destroy();
                playView.getHostActivity().finish();
                if (chatBean instanceof ChatKickOut) {
                    ToastUtils.showToast(AppEnvLite.getContext(), ((ChatKickOut) chatBean).text);
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ah4));
                }
                MinisizeWatchInfo watchInfo = new MinisizeWatchInfo();
                watchInfo.setState(0);
                EventBusManager.getInstance().getEventBus().post(watchInfo);
                break;
            }
            case 51: {
                PlayView.OnLiveStateListener listener = playView.liveStateListener;
                if (listener != null) {
                    listener.onLiveEnd();
                }
                break;
            }
            case 68:
                if (chatBean instanceof ChatGiftWorld) {
                    ChatGiftWorld world = (ChatGiftWorld) chatBean;
                    if (world != null && world.mAuthorBean != null && world.mReceiver != null && world.mGiftBean != null) {
                        Provider<Object, Notice> provider = playView.noticeProvider;
                        if (provider != null) {
                            provider.push(world);
                            LogManager.getInstance2()
                                    .d("world-gift,play receive msg, sender:" + world.mAuthorBean.getUid()
                                    + ", relateId:" + world.getRelateid() + ", giftName:" + world.mGiftBean.giftname);
                        }
                    }
                }
                break;
            case 73:
            case 80: {
                Provider<Object, Notice> provider = playView.noticeProvider;
                if (provider != null) {
                    provider.push(chatBean);
                    LogManager.getInstance2().d("notice,play receive msg, type:" + chatBean.type + ", roomId:" + chatBean.roomId);
                }
                break;
            }
            case 81:
                if (chatBean == null) {
                    return;
                }
                if (chatBean instanceof ChatGiftDelay) {
                    ChatGiftDelay delayGift = (ChatGiftDelay) chatBean;
                    // Delayed-gift text is shown as a toast only when the gift group's one-minute
                    // check passes for this receiver and viewer.
                    if (giftGroup != null && giftGroup.isOneMinutePassed(delayGift.receiverid, UserUtilsLite.getLoginUserId(), true)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chatBean.text);
                    }
                }
                break;
            case 104:
            case 105:
                if (h5WatchGroup != null) {
                    h5WatchGroup.onChatMessage(chatBean);
                }
                break;
            case 110:
                if (chatBean instanceof ChatGift) {
                    ChatGift gift = (ChatGift) chatBean;
                    if (gift.mReceiver != null) {
                        GiftBean giftBean = gift.mGiftBean;
                        if (giftBean != null && giftBean.isGift()) {
                            if (author != null && TextUtils.equals(author.uid, gift.mReceiver.uid)) {
                                long date = NumberUtils.parseLong(TimeUtils.formatTime(gift.creatime, "yyyyMMdd"), GiftConstant.DEFAULT_TIME);
                                if (stateBean != null) {
                                    stateBean.updateIncome(date, gift.getIncome());
                                }
                            }
                        }
                    }
                }
                break;
            case 123:
            case 131: {
                // Type 131 with a repeat room effect preloads that effect into PlayView's gift
                // group and returns without a notice. In every other case, 123 and 131 go to the
                // notice queue.
                if (type == 131 && chatBean instanceof ChatActiveNotice) {
                    GiftEffectModel roomEffect = ((ChatActiveNotice) chatBean).funny_repeat_room_effect;
                    if (roomEffect != null) {
                        GiftGroup group = playView.giftGroup;
                        if (group != null) {
                            group.preloadRepeatEffect(roomEffect);
                            return;
                        }
                    }
                }
                Provider<Object, Notice> provider = playView.noticeProvider;
                if (provider != null) {
                    provider.push(chatBean);
                    LogManager.getInstance2().d("notice,play receive msg, type:" + chatBean.type + ", roomId:" + chatBean.roomId);
                }
                break;
            }
            case 127:
            case 270:
                subscriptGroup.onChatMessage(chatBean);
                break;
            case 134: {
                Provider<Object, Notice> provider = playView.noticeProvider;
                if (provider != null) {
                    provider.push(chatBean);
                    LogManager.getInstance2().d("notice,play receive msg, type:" + chatBean.type + ", roomId:" + chatBean.roomId);
                }
                break;
            }
            // Chip gifts are stamped with the anchor uid, when one is bound, and the room id
            // before they are added to the container.
            case 144:
                if (chatBean instanceof ChatChipGift) {
                    ChipGiftBean chipGiftBean = ((ChatChipGift) chatBean).chipGiftBean;
                    if (author != null) {
                        chipGiftBean.uid = author.uid;
                    }
                    chipGiftBean.roomid = roomId;
                    playView.chipGiftContainer.addChipGift(chipGiftBean);
                }
                break;
            case 195:
                if (chatBean instanceof ChatAccessDay) {
                    ChatAccessDay income = (ChatAccessDay) chatBean;
                    if (stateBean != null) {
                        long date = NumberUtils.parseLong(TimeUtils.formatTime(income.datetime, "yyyyMMdd"), GiftConstant.DEFAULT_TIME);
                        stateBean.updateIncome(date, income.income_p_seven_days);
                    }
                }
                break;
            // Custom activities appear only when visitor_see is 1 or the viewer is logged in.
            // Tangram ones are wrapped into a type-1004 tangram bean inside a LashouActivityBean
            // and routed like a push. The others update the custom-activity slot.
            case 265:
                if (chatBean instanceof LiveCustomActivityBean) {
                    LiveCustomActivityBean bean = (LiveCustomActivityBean) chatBean;
                    if (bean != null) {
                        Icon_list scriptBean = bean.mScriptBean;
                        if (scriptBean != null && (scriptBean.visitor_see == 1 || UserUtilsLite.isLogin())) {
                            if (bean.mScriptBean.is_tangram) {
                                LashouSubscriptTangramBean tangramBean = new LashouSubscriptTangramBean();
                                Icon_list iconBean = bean.mScriptBean;
                                tangramBean.mScriptBean = iconBean;
                                tangramBean.activity_id = iconBean.activity_id;
                                tangramBean.type = 1004;
                                tangramBean.templateUrl = iconBean.templateUrl;
                                tangramBean.iconData = iconBean.iconData;
                                LashouSubscriptManager.getInstance().addSubscript(tangramBean.mScriptBean);
                                subscriptGroup.updateTangramBean(tangramBean);
                                LashouActivityBean pushBean = new LashouActivityBean();
                                pushBean.mScriptBean = tangramBean;
                                subscriptGroup.onChatMessage(pushBean);
                                break;
                            }
                            LashouSubscriptManager.getInstance().addSubscript(bean.mScriptBean);
                            subscriptGroup.updateCustomActivity(bean);
                        }
                    }
                }
                break;
            case 269:
                if (chatBean instanceof LashouActivityBean) {
                    LashouActivityBean bean = (LashouActivityBean) chatBean;
                    if (bean != null) {
                        LashouSubscriptDefaultBean scriptBean = bean.mScriptBean;
                        // Type 269 must carry a tangram subscript and pass the same visitor check
                        // before it is registered and shown.
                        if (scriptBean != null && scriptBean instanceof LashouSubscriptTangramBean) {
                            LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) scriptBean;
                            if (tangramBean != null && (tangramBean.mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin())) {
                                LashouSubscriptManager.getInstance().addSubscript(tangramBean.mScriptBean);
                                subscriptGroup.updateTangramBean(tangramBean);
                                subscriptGroup.onChatMessage(chatBean);
                            }
                        }
                    }
                }
                break;
            case 279:
                if (chatBean instanceof ChatFollowMsg) {
                    if (((ChatFollowMsg) chatBean).isFollowed()) {
                        hostFocusView.updateFollowState(true);
                    }
                    hostFocusView.onMemberJoined();
                }
                break;
            // For the current anchor, when no fans-group dialog is open, message 103 starts the
            // fans clock. The dialog is then either queued with DialogDisturbWatcher while
            // disturbing or shown at once. A dialog that is already open is refreshed instead.
            case 280:
                if (chatBean instanceof ChatFansGroupSignRemind) {
                    ChatFansGroupSignRemind fansMsg = (ChatFansGroupSignRemind) chatBean;
                    String anchorUid = fansMsg.anchor;
                    if (anchorUid != null) {
                        if (author != null && anchorUid.equals(author.getUid())) {
                            FragmentActivity activity = playView.getHostActivity();
                            if (activity instanceof FragmentActivity) {
                                Fragment fansDialog = activity.getSupportFragmentManager()
                                        .findFragmentByTag("FansGroupDialogFragment");
                                if (fansDialog == null) {
                                    handler.sendEmptyMessage(103);
                                    if (DialogDisturbWatcher.getInstance().isDisturbing()) {
                                        PushActiveDialogBean activeDialogBean = new PushActiveDialogBean();
                                        activeDialogBean.mAuthorId = anchorUid;
                                        activeDialogBean.mType = 888888;
                                        BaseChat.Disturb disturb = fansMsg.disturb;
                                        if (disturb != null) {
                                            activeDialogBean.mode = disturb.mode;
                                            // endtime is in seconds: the current epoch second plus
                                            // the disturb expire value, so an expire of 600 puts
                                            // it ten minutes ahead.
                                            activeDialogBean.endtime = System.currentTimeMillis() / 1000L + fansMsg.disturb.expire;
                                        } else {
                                            // retry no earlier than five minutes later
                                            activeDialogBean.endtime = System.currentTimeMillis() / 1000L + 300L;
                                        }
                                        DialogDisturbWatcher.getInstance().enqueue(activeDialogBean);
                                        break;
                                    }
                                    FansGroupDialogFragment.showFansGroup(activity, anchorUid);
                                    break;
                                }
                                if (fansDialog instanceof FansGroupDialogFragment) {
                                    ((FansGroupDialogFragment) fansDialog).refreshPersonalFansGroup();
                                }
                            }
                        }
                    }
                }
                break;
            case 282: {
                if (playView != null) {
                    UserListAdapter adapter = playView.userListAdapter;
                    if (adapter != null && chatBean instanceof ChatUpdataRank) {
                        adapter.setData(stateBean.mUserList, stateBean.mNamingList);
                    }
                }
                break;
            }
            case 290:
                if (chatBean instanceof ChatUpdateHeat) {
                    if (popularityView != null) {
                        ChatUpdateHeat msg = (ChatUpdateHeat) chatBean;
                        popularityView.updateHeat(msg.current_heat, msg.highest_heat);
                    }
                    if (profileGroup != null) {
                        ChatUpdateHeat msg = (ChatUpdateHeat) chatBean;
                        profileGroup.setAudienceCounts(msg.current_heat, msg.highest_heat);
                    }
                }
                break;
            case 308:
                if (chatBean instanceof ChatProgramNotice && ((ChatProgramNotice) chatBean).msgType == 3) {
                    ToastUtils.showToast(AppEnvLite.getContext(), chatBean.text);
                }
                break;
            // Scrolling is disabled for this anchor and room when the preference says so, and
            // enabled otherwise. With no anchor, nothing changes.
            case 1402: {
                if (author != null) {
                    if (PreferenceManager.isScrollDisabled(author.uid, chatBean.roomId)) {
                        ScrollController controller = playView.scrollController;
                        if (controller != null) {
                            controller.setScrollEnabled(false);
                        }
                        break;
                    }
                    ScrollController controller = playView.scrollController;
                    if (controller != null) {
                        controller.setScrollEnabled(true);
                    }
                }
                break;
            }
            case 10001:
                if (chatBean.errno == 1614) {
                    destroy();
                    playView.getHostActivity().finish();
                    if (!TextUtils.isEmpty(chatBean.errmsg)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chatBean.errmsg);
                    }
                    MinisizeWatchInfo watchInfo = new MinisizeWatchInfo();
                    watchInfo.setState(0);
                    EventBusManager.getInstance().getEventBus().post(watchInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Manual open. Unless a dialog is showing, it always builds a fresh one for the current room
     * with an empty state listener.
     */
    public void openGuessDialog() {
        if (guessDialog != null && guessDialog.isShowing()) {
            return;
        }
        LiveChannelDataLoader.ChannelLoadHelper loadHelper = playView != null
                && playView.getHostActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper
                ? (LiveChannelDataLoader.ChannelLoadHelper) playView.getHostActivity() : null;
        guessDialog = new LiveGusseDialog(playView.getHostActivity(), roomId, playView.getDispatchChannelInfo(), loadHelper);
        guessDialog.setCanceledOnTouchOutside(false);
        guessDialog.setStateListener(new LiveGusseDialog.StateGetListener() {
            @Override
            public boolean isConnecting() {
                return false;
            }

            @Override
            public void onDismiss() {
            }
        });
        guessDialog.show();
        if (playView != null) {
            WatchesGuideView guideView = playView.guideView;
            if (guideView != null) {
                guideView.markGuessShown();
            }
        }
        onGuessDialogShown();
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.moreLiveClickEvent);
        // Both the auto-show 102366 and the auto-dismiss 100 are cancelled, so a dialog opened by
        // the viewer is not closed by the timer. The shown preference is then recorded.
        handler.removeMessages(102366);
        handler.removeMessages(100);
        if (!PreferenceManager.isGuessDialogShown()) {
            PreferenceManager.setGuessDialogShown(true);
        }
    }

    /**
     * The world red packet is converted into a notice and pushed straight to PlayView's notice
     * queue.
     */
    protected void postWorldRedPacket(WorldRedPacketItemBean item) {
        playView.noticeProvider.push(NoticeProvider.fromWorldRedPacket(item));
        LogManager.getInstance2().d("notice,play handle worldpacket");
    }

    /**
     * A bean is accepted only with a feed and an anchor. It is then bound with the change
     * listener, roomId, author and liveFeed are set, EventBus is registered once, and the data is
     * pushed into chat, bottom bar and gift list. The screenshot listener and the private-room
     * reset run even for an incomplete bean.
     */
    public void initData(GameStateBean bean) {
        LivingLog.info(TAG, "initData");
        if (bean != null && bean.mLiveFeed != null && bean.mAuthorBean != null) {
            stateBean = bean;
            bean.setOnDataChangeListener(dataChangeListener);
            roomId = ((BaseFeed) stateBean.mLiveFeed).relateid;
            author = stateBean.mAuthorBean;
            LogManagerLite.getInstance().logMessage(TAG, "initData mAuthorBean = " + author);
            if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
                EventBusManager.getInstance().getEventBus().register(this);
            }
            LivingLog.trace(TAG, "mAuthorBean = " + author, new Exception("applyJoinLog"));
            liveFeed = stateBean.mLiveFeed;
            if (hostFocusView != null) {
                hostFocusView.setTipText("" + stateBean.mIncome);
            }
            if (userListAdapter != null) {
                userListAdapter.setData(stateBean.mUserList, stateBean.mNamingList);
                userListAdapter.setAuthorAndLiveId(author.getUid(), roomId);
            }
            applyFeed(roomId, liveFeed, author);
            if (chatManager != null) {
                // The live title is added as a local chat tip only when a chat manager exists and
                // the title is not empty.
                chatManager.setAnchor(author, ((BaseFeed) liveFeed).relateid);
                addTitleTip(((BaseFocusFeed) liveFeed).title);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setRelateId(roomId);
                bottomActionManager.updateBottomState(false, stateBean.isShowBuff());
                if (author != null) {
                    bottomActionManager.setDialogText(author.uid, roomId);
                }
                bottomActionManager.setReady(true);
            }
            // Requests the anchor-specific gift list with platform 15, then refreshes the fast
            // gift for the new room.
            HashMap<String, Object> params = new HashMap<>();
            params.put("platform", 15);
            HostSpecifiedGiftListFilter.INSTANCE.requestGiftList(author != null ? author.getUid() : "", params);
            LivingLog.verbose(TAG, " initData getExternalGift_");
            refreshFastGift();
            if (hotWordGuessManager != null) {
                hotWordGuessManager.setGuessCallback(guessCallback);
            }
        }
        // This listener is stopped and cleared again in destroy; releaseRoom only stops it.
        ScreenShotListenManager.getInstance().startListen();
        ScreenShotListenManager.getInstance().setListener(this);
        setProom(false);
    }

    /**
     * Resets invisibility first. Low-access members then follow their hidden-online option:
     * invisible shows the invisible badge for 5 seconds, otherwise the badge stays hidden.
     * Everyone else has the badge hidden.
     */
    public void updateNobleBadge() {
        NobleInvisibleHelper.setInvisible(false);
        if (VipMemberManager.getInstance().isLowAccess(UserUtils.getGradeCode())) {
            boolean invisible = UserUtils.isOptionHiddenOnlineStatus();
            NobleInvisibleHelper.setInvisible(invisible);
            if (invisible) {
                badgeImage.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bug);
                badgeImage.setVisibility(View.VISIBLE);
                badgeImage.postDelayed(hideBadgeRunnable, 5000L);
            } else {
                badgeImage.setImageResource(com.kailintv.xiaotuailiao.R.drawable.buf);
                badgeImage.setVisibility(View.GONE);
            }
        } else {
            badgeImage.setVisibility(View.GONE);
        }
        // Mystery-mode members who are not invisible get their own badge for 5 seconds. This check
        // comes after the branch above, so it can show the badge again.
        if (!NobleInvisibleHelper.isInvisible() && VipMemberManager.getInstance().isMysteryMan(UserUtils.getGradeCode()) && UserUtils.isOptionMysteryMan()) {
            badgeImage.setVisibility(View.VISIBLE);
            badgeImage.setImageResource(com.kailintv.xiaotuailiao.R.drawable.buh);
            badgeImage.postDelayed(hideBadgeRunnable, 5000L);
        }
    }

    public void onSyncData(MultiSyncData data) {
        if (data == null) {
            return;
        }
        // Null data is ignored. Otherwise the H5, stream and buff-price values are applied from
        // the same sync snapshot.
        applyH5AndStream(data);
        applyBuffPrice(data);
    }

    /**
     * POSTs the room id, user id, entry source and distance to the enter-room endpoint. ar_type is
     * added only when the feed has one.
     */
    public void requestLashouActivity() {
        HttpRequest<JSONObject> httpRequest = new JsonRequest(1, HttpConstant.LASHOU.ENTER_ROOM, null);
        httpRequest.addPostParameter("rid", roomId);
        httpRequest.addPostParameter("uid", UserUtilsLite.getLoginUserId());
        if (stateBean != null) {
            if (stateBean.treeMap != null) {
                String newJoinFrom = stateBean.treeMap.get("new_join_from");
                // new_join_from takes priority over join_from whenever it is non-empty.
                String joinFrom = TextUtils.isEmpty(newJoinFrom) ? stateBean.treeMap.get("join_from") : newJoinFrom;
                String distance = stateBean.treeMap.get("distance");
                httpRequest.addPostParameter("join_from", joinFrom);
                httpRequest.addPostParameter("distance", distance);
            }
        }
        if (liveFeed != null) {
            String arType = liveFeed.getArType();
            if (!TextUtils.isEmpty(arType)) {
                httpRequest.addPostParameter("ar_type", arType);
            }
        }
        HttpClient.send(httpRequest);
    }

    /**
     * Flips and stores showDamu, then applies it to the bottom indicator and overlay and reports
     * the matching on or off event. It reads stateBean and bottomActionManager directly, so a
     * bound room is needed.
     */
    @Override
    public void toggleDanmaku() {
        stateBean.updateShowDamu(!stateBean.showDamu);
        bottomActionManager.updateGiftIndicator(stateBean.showDamu);
        applyDanmaku(stateBean.showDamu);
        if (stateBean.showDamu) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "message_on");
        } else {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "message_off");
        }
    }

    /**
     * Unlike releaseRoom, the released flag stays set, so showGuessDialogInternal shows nothing
     * from then on.
     */
    public void markReleased() {
        released = true;
        if (guessDialog != null) {
            Utils.dismissDialog(guessDialog);
            guessDialog = null;
        }
    }

    /**
     * Watch duration and the current tab tag come from a WatchesListActivity host, and are 0 and
     * empty otherwise. The report is sent only when PlayView has common event data.
     */
    protected void reportGiftPanelShow(int platform) {
        long stayDuration;
        String source;
        if (playView != null && playView.getHostActivity() instanceof WatchesListActivity) {
            stayDuration = ((WatchesListActivity) playView.getHostActivity()).getWatchDuration();
            source = ((WatchesListActivity) playView.getHostActivity()).getCurrentTag();
        } else {
            stayDuration = 0L;
            source = "";
        }
        LiveRoomCommonEventData eventData = playView.getCommonEventData();
        if (eventData != null) {
            FinderEventsManager.reportLiveRoomEvent(eventData, platform, stayDuration, source);
        }
    }

    /**
     * Clears everything tied to the current room so another room can be bound. It releases
     * managers, empties lists and notices, nulls roomId, author and liveFeed, dismisses the guess
     * dialog and drops its pending messages. EventBus is unregistered here, and initData registers
     * it again.
     */
    public void releaseRoom() {
        LivingLog.info(TAG, "releaseRoom");
        if (handler != null) {
            handler.removeMessages(102367);
        }
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        if (danmakuManager != null) {
            danmakuManager.release();
        }
        if (buffGiftManager != null) {
            buffGiftManager.release();
        }
        if (snaper != null) {
            snaper.release();
        }
        if (recorderGroup != null) {
            recorderGroup.release();
        }
        if (stateBean != null) {
            stateBean.releaseRoom();
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.release();
        }
        if (popularityView != null) {
            popularityView.setVisibility(View.INVISIBLE);
            popularityView.clear();
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.release();
        }
        if (hostFocusView != null) {
            hostFocusView.reset();
            hostFocusView.setVisibility(View.INVISIBLE);
        }
        if (userListAdapter != null && stateBean != null) {
            userListAdapter.clear();
        }
        if (flyManager != null) {
            flyManager.clear();
        }
        if (giftGroup != null) {
            giftGroup.clearGifts();
            giftGroup.release();
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.release();
        }
        Provider<Object, Notice> provider = playView.noticeProvider;
        if (provider != null) {
            provider.clearAll();
        }
        // Runs before roomId is set to null further down, so it still receives the old room id.
        if (subscriptGroup != null) {
            subscriptGroup.setBannerText(roomId);
        }
        if (hintText != null) {
            hintText.setVisibility(View.GONE);
        }
        if (profileGroup != null) {
            profileGroup.release();
        }
        if (bottomActionManager != null) {
            bottomActionManager.release();
            bottomActionManager.setStateFlag(false);
            bottomActionManager.setReady(false);
        }
        if (externalGiftManager != null) {
            externalGiftManager.reset();
        }
        // From here on, author, liveFeed and roomId are null, and callbacks that check them, such
        // as refreshFastGift and openMiniCard, do nothing until the next initData.
        author = null;
        LogManagerLite.getInstance().logMessage(TAG, "releaseRoom mAuthorBean = " + author);
        LivingLog.trace(TAG, "mAuthorBean = null", new Exception("applyJoinLog"));
        liveFeed = null;
        roomId = null;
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

    /**
     * Installs every listener owned by this class onto the collaborators and resets temporary view
     * state. It depends on setRootLayout having filled the fields, because any that are still null
     * are skipped.
     */
    public void reset() {
        LivingLog.info(TAG, "reset = ");
        if (hostFocusView != null) {
            hostFocusView.setClickListener(hostFocusListener);
            hostFocusView.resetAll();
        }
        if (guessDialog != null && guessDialog.isShowing()) {
            guessDialog.dismiss();
        }
        if (hintText != null) {
            if (stateBean != null && stateBean.watchLand) {
                hintText.setVisibility(View.GONE);
            } else {
                hintText.setVisibility(View.VISIBLE);
            }
        }
        if (chatManager != null) {
            chatManager.setOnItemCommentClickListener(commentClickListener);
            chatManager.setChatBeanListener(chatBeanListener);
        }
        if (popularityView != null) {
            popularityView.setOnClickListener(profileClickListener);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setActionListener(this);
            bottomActionManager.setGameAction(this);
            bottomActionManager.setWatchMoreClickListener(watchMoreListener);
            bottomActionManager.setStateListener(liveStateListener);
        }
        if (subscriptGroup != null) {
            subscriptGroup.setStateListener(liveStateListener);
        }
        if (actionButton != null) {
            actionButton.setOnClickListener(this);
        }
        if (hintText != null) {
            hintText.setOnClickListener(this);
        }
        if (flyManager != null) {
            flyManager.setOnFlyItemClickListener(flyItemClickListener);
        }
        if (noticeGroup != null) {
            noticeGroup.setListener(noticeListener);
        }
        if (giftView != null) {
            giftView.setGiftCallback(giftCallback);
            giftView.setBackpackListener(backpackListener);
            giftView.setInvisibleCallBack(invisibleCallback);
        }
        if (userListAdapter != null) {
            userListAdapter.setItemClickListener(userClickListener);
        }
        if (inputView != null) {
            inputView.setInvisibleCallBack(invisibleCallback);
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setClickListener(tuhaoClickListener);
        }
        if (buffGiftManager != null) {
            buffGiftManager.setListener(buffGiftListener);
        }
        if (snaper != null) {
            snaper.setInvisibleCallBack(invisibleCallback);
            snaper.setSnaperListener(snaperListener);
        }
        if (recorderGroup != null) {
            recorderGroup.setInvisibleCallBack(invisibleCallback);
            recorderGroup.setListener(recorderListener);
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.setWatchGroupListener(h5Listener);
        }
        if (shareGroup != null) {
            shareGroup.setListener(shareListener);
            shareGroup.setInvisibleCallBack(invisibleCallback);
        }
        if (playView != null) {
            playView.setOnClickListener(null);
            playView.setNobleInvisibleCallBack(invisibleCallback);
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.setPermissionListener(new ChipGiftAnimationContainer.ChipGiftPermissionListener() {
                @Override
                public boolean isPermitted() {
                    // Chip gift animations play only when the screen is not cleared and the room
                    // is not recording. Without a stateBean they are always allowed.
                    return stateBean == null || !clearScreen && !stateBean.recordState;
                }
            });
        }
        if (danmakuManager != null) {
            danmakuManager.reset();
        }
        if (guardManager != null) {
            guardManager.resetState();
        }
        if (giftGroup != null) {
            giftGroup.setProom(false);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setRedPacketListener(redPacketListener);
        }
        if (noticeGroup != null) {
            if (stateBean != null) {
                noticeGroup.setAllNoticesVisible(stateBean.watchLand);
            }
        }
        // In video-landscape rooms, the channel hint becomes invisible and any guess dialog is
        // dismissed.
        if (stateBean != null && stateBean.videoLand) {
            hintText.setVisibility(View.INVISIBLE);
            if (guessDialog != null) {
                guessDialog.dismiss();
            }
        }
    }

    /**
     * Detaches the game action, releases snaper and recorder, closes the fans-group dialog and the
     * simu view, and restores the channel hint for portrait watching.
     */
    public void revert() {
        LivingLog.info(TAG, "revert");
        if (bottomActionManager != null) {
            bottomActionManager.setGameAction(null);
        }
        if (snaper != null) {
            snaper.release();
        }
        if (recorderGroup != null) {
            recorderGroup.release();
        }
        if (lazySimuHolder != null) {
            lazySimuHolder.destroyView();
        }
        if (playView.getHostActivity() instanceof FragmentActivity) {
            FansGroupDialogFragment.dismissFansGroup(playView.getHostActivity());
        }
        if (hintText != null) {
            if (stateBean != null && stateBean.watchLand) {
                hintText.setVisibility(View.GONE);
            } else {
                hintText.setVisibility(View.VISIBLE);
            }
        }
        boolean watchLand = stateBean != null && stateBean.watchLand;
        // A showing guess dialog is closed when no auto-dismiss is pending, or in landscape
        // watching. A dialog still waiting on message 100 in portrait is left for that timer.
        if (guessDialog != null && guessDialog.isShowing() && (!handler.hasMessages(100) || watchLand)) {
            guessDialog.dismiss();
        }
    }

    public void setProfileSource(String source) {
        profileSource = source;
        if (profileGroup != null) {
            profileGroup.setSource(source);
        }
    }

    /**
     * 100 closes the guess dialog unless the viewer touched it. 102366 shows a fresh dialog while
     * PlayView's fastGiftButton flag is unset, sets the flag, and schedules 100 after 5 seconds.
     * 102367 shows or reuses the dialog through the guide path with a 7-second close, and is
     * skipped once externalGiftSequence is set. 103 starts the fans clock.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        int what = msg.what;
        if (what == 100) {
            if (guessDialog != null && !guessDialog.getTouched()) {
                Utils.dismissDialog(guessDialog);
            }
        } else if (what == 102366) {
            // PlayView's fastGiftButton flag makes message 102366 show the dialog once for each
            // PlayView, because the flag is set and never cleared here.
            if (playView.fastGiftButton) {
                return;
            }
            playView.fastGiftButton = true;
            LiveGuessManagerKt.trackShow(AppEnvLite.getContext(), "auto");
            showGuessDialog();
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 5000L);
            PreferenceManager.setGuessDialogShown(true);
        } else if (what == 102367) {
            if (playView != null && playView.externalGiftSequence) {
                return;
            }
            LiveGuessManagerKt.trackShow(AppEnvLite.getContext(), "auto");
            showGuessDialogInternal(false, true);
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 7000L);
            PreferenceManager.setGuessDialogShown(true);
        } else if (what == 103) {
            hostFocusView.startFansClock();
            handler.removeMessages(103);
        }
    }

    @Override
    public void onShare() {
        PlayView.OnCloseLiveClickListener listener = playView.closeLiveClickListener;
        if (listener != null) {
            listener.onClose(false);
        }
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    @Override
    public void onGiftClicked(FastGift data) {
        if (author != null && liveFeed != null) {
            if (fastGiftManager != null) {
                fastGiftManager.openGiftLink(playView.getHostActivity(), data, author.getUid(), ((BaseFeed) liveFeed).relateid);
            }
        }
    }

    public void setProom(boolean proom) {
        // A private-room flag switches the gift group mode and the chat's full-screen layout;
        // initData always calls this with false.
        if (giftGroup != null) {
            giftGroup.setProom(proom);
        }
        if (chatManager != null) {
            chatManager.setFullScreen(proom);
        }
    }

    @Override
    public void onRefresh() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_cutscreen");
        shareScreenshot(false);
    }

    /**
     * Runs once. While playView is null, it casts the view to PlayView and copies every
     * collaborator out of it, asking PlayView to create the gift group, share group, H5 plugin,
     * snaper and vote surface first where that is needed. Later calls do nothing, so a new
     * PlayView needs a new GameBase.
     */
    public void setRootLayout(View view) {
        LivingLog.info(TAG, "setRootLayout playview:" + playView);
        if (playView == null) {
            PlayView rootView = (PlayView) view;
            playView = rootView;
            hostFocusView = rootView.hostFocusView;
            profileGroup = rootView.profileGroup;
            if (!TextUtils.isEmpty(profileSource)) {
                profileGroup.setSource(profileSource);
            }
            gradualLayout = playView.gradualLayout;
            hotWordView = playView.hotWordView;
            hotWordGuessManager = playView.hotWordGuessManager;
            if (hotWordGuessManager != null) {
                hotWordGuessManager.setInvisibleCallBack(invisibleCallback);
            }
            chatManager = playView.chatManager;
            userListView = playView.userListView;
            userListAdapter = playView.userListAdapter;
            popularityView = playView.popularityView;
            bottomActionManager = playView.bottomActionManager;
            fastGiftManager = playView.fastGiftManager;
            externalGiftManager = playView.giftSequenceManager;
            if (externalGiftManager != null) {
                externalGiftManager.bindView(playView.bottomView, externalGiftCallback);
            }
            actionButton = playView.coverImage;
            hintText = playView.channelTitleView;
            flyManager = playView.flyManager;
            noticeGroup = playView.noticeGroup;
            giftGroup = playView.giftGroup;
            giftView = playView.giftView;
            lazySimuHolder = playView.lazyHolder;
            playView.initGiftGroup();
            guardManager = playView.guardManager;
            inputView = playView.inputView;
            if (inputView != null) {
                inputView.setShowHideListener(showHideListener);
                inputView.setHotWordsListener(hotWordsListener);
            }
            tuhaoEnterView = playView.tuhaoEnterView;
            tuhaoEnterView.initMounts(playView.getTargetScreen());
            buffGiftManager = playView.buffGiftManager;
            subscriptGroup = playView.subscriptGroup;
            recorderGroup = playView.recorderGroup;
            danmakuManager = playView.danmakuManager;
            h5WatchGroup = playView.h5Group;
            stickerManager = playView.stickerManager;
            playView.initShareGroup(playView.getHostActivity(), true);
            shareGroup = playView.shareGroup;
            // The H5 plugin is set up only when it is enabled, and only then does the gift panel
            // get the H5 group.
            if (H5PluginManager.isH5Enabled()) {
                playView.initH5Plugin();
                if (giftView != null) {
                    giftView.setH5WatchGroup(h5WatchGroup);
                }
            }
            playView.initSnaper();
            snaper = playView.watchSnaper;
            redPacketGroup = playView.redPacketGroup;
            // The badge uses the same cover image view as actionButton, so updateNobleBadge
            // changes that view's image and visibility right away.
            badgeImage = playView.coverImage;
            updateNobleBadge();
            chipGiftContainer = playView.chipGiftContainer;
            playView.initVoteSurface();
            voteSurface = playView.voteSurface;
            guardPendant = playView.guardPendantView;
            PlayUIHideControl hideControl = playView.uiHideControl;
            // Registers with EventBus once. initData checks the same condition, so binding a room
            // after this does not register twice.
            if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
                EventBusManager.getInstance().getEventBus().register(this);
            }
            if (playView != null) {
                PlayBottomView bottomView = playView.bottomView;
                if (bottomView != null) {
                    View fastGiftView = bottomView.getFastGiftButton();
                    if (fastGiftView instanceof FastGiftButton) {
                        ((FastGiftButton) fastGiftView).setFastGiftListener(fastGiftListener);
                    }
                }
            }
        }
    }

    /**
     * Enables or disables the notice queue and the notice group views together, so pushed notices
     * and visible ones stay in step.
     */
    protected void setNoticeVisible(boolean visible) {
        if (playView != null) {
            Provider<Object, Notice> provider = playView.noticeProvider;
            if (provider != null) {
                provider.setEnabled(visible);
            }
        }
        if (noticeGroup != null) {
            noticeGroup.setNoticesVisible(visible);
        }
    }

    /**
     * Id bq3 switches to landscape through onEnd. Id bri opens the guess dialog manually, cancels
     * the pending auto-show and auto-dismiss, records the shown preference and reports the click.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != com.kailintv.xiaotuailiao.R.id.bq3) {
            if (id == com.kailintv.xiaotuailiao.R.id.bri) {
                LiveGuessManagerKt.trackShow(AppEnvLite.getContext(), "click");
                showGuessDialog();
                handler.removeMessages(102366);
                handler.removeMessages(100);
                if (!PreferenceManager.isGuessDialogShown()) {
                    PreferenceManager.setGuessDialogShown(true);
                }
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.moreLiveClickEvent);
            }
        } else {
            onEnd();
        }
    }

    /**
     * Delivered on the main thread by EventBus. Pushes of type 363 re-fetch the fast gift for the
     * bound room, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage obj) {
        if (obj != null && obj.mType == 363) {
            LivingLog.verbose(TAG, " onEventMainThread(BasePushMessage getExternalGift_");
            refreshFastGift();
        }
    }

    public void showGuide() {
        if (playView != null) {
            WatchesGuideView guideView = playView.guideView;
            if (guideView != null) {
                guideView.showGuessGuide();
            }
        }
    }

    /**
     * The follow dialog is offered only in portrait watching with a bound state.
     */
    public void showFollowDialog(DialogShowListener listener) {
        if (stateBean != null && !stateBean.watchLand) {
            playView.showFollowDialog(roomId, author, listener);
        }
    }

    /**
     * Reports the share click, and the landscape share event too when watching landscape. It then
     * opens the protected share panel with the feed author's uid, or an empty one.
     */
    @Override
    public void onStart() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_user");
        if (stateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_share");
        }
        String uid;
        if (liveFeed == null || liveFeed.author == null || liveFeed.author.uid == null) {
            uid = "";
        } else {
            uid = liveFeed.author.uid;
        }
        playView.showShareWithProtection(true, roomId, uid);
    }

    public void addChatMessage(BaseChatText tips) {
        if (chatManager != null) {
            chatManager.addMessage(tips);
        }
    }

    /**
     * Empty or null titles add nothing. Otherwise the title becomes a local chat tip.
     */
    protected void addTitleTip(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        addChatMessage(ChatLocalTips.createLiveTitleTip(title));
    }

    public void showAuthorProfile(AuchorBean bean) {
        if (profileGroup != null && bean != null) {
            profileGroup.showProfile(bean);
        }
    }

    /**
     * Restarts the 1-second timer for message 102367, so only one is ever pending.
     */
    public void scheduleGuessDialog() {
        handler.removeMessages(102367);
        handler.sendEmptyMessageDelayed(102367, 1000L);
    }

    /**
     * Needs a bound anchor with a uid, even though the card shown belongs to the given user.
     * Between rooms, card requests are dropped.
     */
    public void openMiniCard(String uid, String displayUid, String name, String source, AuchorBean bean) {
        if (profileGroup != null) {
            if (author != null && !TextUtils.isEmpty(author.uid)) {
                profileGroup.showUserProfile(uid, displayUid, name, bean, source);
            }
        }
    }

    @Override
    public void onWindowChanged() {
        if (modeListener != null) {
            modeListener.onModeChanged(false);
        }
    }

    /**
     * Acts only while invisible. It turns invisibility off, shows the default badge for 5 seconds
     * and sends the enter-room request again.
     */
    public void cancelInvisible() {
        if (!NobleInvisibleHelper.isInvisible()) {
            return;
        }
        NobleInvisibleHelper.setInvisible(false);
        showBadge();
        requestLashouActivity();
    }

    /**
     * Applies the buff_price sync value only when its key name matches the current anchor uid,
     * passing the sync timestamp along with the price.
     */
    protected void applyBuffPrice(MultiSyncData data) {
        String uid = author != null ? author.getUid() : "";
        SyncValue value = data.get("buff_price");
        if (value != null && value.matchesKeyName(uid)) {
            HostSyncPullBean.BuffPrice price = value.getBeanAs(HostSyncPullBean.BuffPrice.class);
            if (price != null) {
                if (buffGiftManager != null) {
                    buffGiftManager.updateBuffPrice(price, data.getTimestamp());
                }
            }
        }
    }

    /**
     * Opens the gift panel only for a bound room and anchor. The panel gets the anchor, platform
     * 15 and the room event data before it is shown, and then the open is reported.
     */
    @Override
    public void actionPresentGift(String giftFilterType) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "audience_gift_btn_click");
        if (!TextUtils.isEmpty(roomId)) {
            if (author != null && !TextUtils.isEmpty(author.uid)) {
                if (giftView != null) {
                    giftView.setAuthor(author);
                    giftView.setPlatform(15);
                    if (playView != null) {
                        LiveRoomCommonEventData eventData = playView.getCommonEventData();
                        if (eventData != null) {
                            giftView.setEventData(eventData);
                        }
                    }
                    giftView.show();
                    reportGiftPanelShow(15);
                }
            }
        }
    }

    /**
     * Sends h5_wan sync data to the H5 group, and a non-empty stream address with its type and
     * relay to PlayView's live-state listener.
     */
    protected void applyH5AndStream(MultiSyncData data) {
        if (h5WatchGroup != null) {
            SyncValue h5WanValue = data.get("h5_wan");
            if (h5WanValue != null) {
                H5WanBean bean = h5WanValue.getBeanAs(H5WanBean.class);
                if (bean != null) {
                    h5WatchGroup.onLinkSyncPull(bean);
                }
            }
        }
        SyncValue stream = data.get("stream");
        if (stream != null) {
            StreamBean bean = stream.getBeanAs(StreamBean.class);
            if (bean != null && playView.liveStateListener != null && !TextUtils.isEmpty(bean.stream)) {
                playView.liveStateListener.onStreamChanged(bean.type, bean.stream, bean.relay);
            }
        }
    }

    @Override
    public void onEnd() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "view_enlarge");
        // Reports the enlarge event and switches PlayView to landscape. The bq3 click and the
        // bottom bar both lead here.
        playView.switchLandscape(true);
    }

    /**
     * Same binding as initData, but without EventBus, gift-list or bottom-bar setup. It refreshes
     * the user list, reapplies the feed and schedules the automatic guess dialog.
     */
    public void updateData(GameStateBean bean) {
        LivingLog.info(TAG, "updateData");
        if (bean != null && bean.mLiveFeed != null && bean.mAuthorBean != null) {
            stateBean = bean;
            bean.setOnDataChangeListener(dataChangeListener);
            roomId = ((BaseFeed) stateBean.mLiveFeed).relateid;
            author = stateBean.mAuthorBean;
            LogManagerLite.getInstance().logMessage(TAG, "updateData mAuthorBean = " + author);
            LivingLog.trace(TAG, "mAuthorBean = " + author, new Exception("applyJoinLog"));
            liveFeed = stateBean.mLiveFeed;
            refreshUserList();
            applyFeed(roomId, liveFeed, author);
            checkAndShowLiveGuess();
        }
    }

    private JSONObject parseExtra(JSONObject json) {
        return null;
    }

    private void onGuessDialogShown() {
    }

    public void onChannelInfoChanged(DispatchChannelInfo channel) {
    }

    @Override
    public void onGameClick() {
    }

    @Override
    public void onGameMoreClick() {
    }
}

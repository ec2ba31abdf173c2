/*
 * Runs the overlay that sits on a viewer's live video. It inflates its layout off the main thread,
 * then wires up chat, danmaku, hot words, gifts, notices, the H5 layer, the recorder, sharing and
 * red packets, and passes room-level requests to the host through OnLiveStateListener. The
 * constructor needs a FragmentActivity context, because it reaches the activity-scoped view model
 * before any listener is set. After inflateLayout has added the layout and run initViews, the host
 * hands in the render target, scroll controller and layout manager through setters. A WeakHandler
 * on the main looper carries the guide and sticker timers that handleMessage acts on.
 * resetForNewLive and clearLiveState clear per-room state, and destroy releases everything at the
 * end.
 */
package com.prinono.zego;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.XpackConfig;
import com.bralefen.agoragame.AgoraGameListener;
import com.bralefen.base.AsyncLayoutInflater;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.DragListener;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.watchroom.WatchRoomDialogWatcher;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.LiveContributeRankManager;
import com.bralefen.bean.Relay;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.chat.ChatContributeRankInfo;
import com.bralefen.bean.chat.ChatCustomChat;
import com.bralefen.bean.chat.ChatEmperorDragonBegin;
import com.bralefen.bean.chat.ChatEmperorDragonEnd;
import com.bralefen.bean.chat.ChatEmperorExit;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.bean.event.PlayViewDestroy;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.bossclub.BossClubManager;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.detail.ActivityRotateHelper;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockDialog;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.LargeSizeResManager;
import com.bralefen.detail.LiveRoomGuideHelper;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.backpack.BackpackActivityCloseManager;
import com.bralefen.detail.disablefeature.PlayDisableFeatures;
import com.bralefen.detail.emperor.EmperorWorshipData;
import com.bralefen.detail.emperor.EmperorWorshipManager;
import com.bralefen.detail.equipment.MyEquipmentFragment;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.gift.BackpackManager;
import com.bralefen.detail.gift.GetLinkMembersListener;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.sendTogether.GiftSendTogetherBtnView;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.poptips.WatchActivityFlagPopupTips;
import com.bralefen.detail.poptips.WatchCommentPinkPopupTips;
import com.bralefen.detail.poptips.WatchMorePopupTips;
import com.bralefen.detail.poptips.WatchRoomPopupManager;
import com.bralefen.detail.poptips.WatchSixinPopupTips;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.dialog.IRightTopMoreBtnListener;
import com.bralefen.detail.refactor.dialog.LiveChatDialogManager;
import com.bralefen.detail.refactor.dialog.RightTopMoreDialog;
import com.bralefen.detail.refactor.livefeature.LiveBaseHook;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomListener;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.TaskEventBean;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.ProfileListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.detail.view.PRoomTaiView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.CustomCheckDialog;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.GuideFocusDialog;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.feeds.helper.OneProtectionHelper;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.finish.LiveFinishManager;
import com.bralefen.finish.WatchFinishView;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.GiftHeartBeatView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventCenter;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5Listener;
import com.bralefen.h5plugin.H5PlayVideoManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.bean.JSBridgeBean;
import com.bralefen.h5plugin.bean.PlayVideoData;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.imchat.ui.chatview.KeyBoardLayout;
import com.bralefen.immerse.MarginWindowInsets;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.immerse.PaddingWindowInsets;
import com.bralefen.knightgroup.KnightGroupStatistics;
import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.activities.KnightGroupBelongsDialogActivity;
import com.bralefen.knightgroup.activities.KnightGroupListDialogActivity;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.ActivitySubscriptMoreDialog;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.LiveFollowDialog;
import com.bralefen.live.StartLiveRemindDialog;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.audience.rank.ContributeRankView;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutDatas;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.live.view.sticker.v2.ProgramTimerManager;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.main.nearby.AccostSquareDialogActivity;
import com.bralefen.main.newtitlesign.NewTitleSignTipView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.VipManager;
import com.bralefen.me.StartLiveNotificationActivity;
import com.bralefen.me.realname.UnApplyRealNameActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newuser.info.NewUserCountDownBean;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.proom.virtualview.event.UserListOffsetEvent;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.resources.utils.Resource;
import com.bralefen.share.ImageShareManager;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.share.ShareContentBuilder;
import com.bralefen.task.H5TaskManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IVideoAudioVolumeListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.views.AudioLiveHeadView;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.HotWordPresetsManager;
import com.bralefen.views.emojiedit.hotword.Hotword;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.emojiedit.hotword.RiddleInfo;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.gradual.DanmakuManager;
import com.bralefen.views.gradual.FixedDanmakuView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.listener.IDanmuLinkControlListener;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.KnightGroupViewHolder;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.syncpull.H5SyncPullObserver;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayView extends KeyBoardLayout implements AnimCaptureCallback,
        LiveHostRankCallback, BigGiftWrapper.BigGiftWrapperListener, ProfileListener, WeakHandler.IHandler {

    /**
     * Message codes for the WeakHandler. handleMessage acts on exactly these four and throws
     * IllegalStateException for any other what value. GUIDE_CHAT and GUIDE_90S are the 8 s and 90
     * s comment guides. GUIDE_STICKER_FLASH ends a sticker flash. GUIDE_SNAPSHOT attaches the
     * guide view after an animation capture.
     */
    private static final int GUIDE_STICKER_FLASH = 104;
    private static final int GUIDE_SNAPSHOT = 186;
    private static final int GUIDE_CHAT = 201;
    private static final int GUIDE_90S = 301;

    /**
     * Made anew on every showFlyScreenCardDialog call. Its checkbox decides whether fly comments
     * may use the balance. clearLiveState dismisses it and drops the reference.
     */
    private CustomCheckDialog checkDialog;
    /**
     * Built on first need and then reused. Later calls only show it again when it is hidden, so
     * the show event is logged only when the dialog is first built.
     */
    private CustomDialogNew noEnoughBalanceDialog;
    /**
     * Asked to close when the action button or the top-right dialog's exit is tapped, and to share
     * from onShare. destroy sets it to null.
     */
    public OnCloseLiveClickListener closeLiveClickListener;
    public LivingBackFragment livingBackFragment;
    public ImageView topCoverImage;
    public PlayStickerManager stickerManager;
    public RedPacketGroup redPacketGroup;
    public RelativeLayout stickerContainer;
    public WatchSnaper watchSnaper;
    /**
     * True while rotating, as set by setRotating. While it is set, onFling returns false and
     * isGuideBlocked holds back the comment guides and the guide image.
     */
    private boolean rotateFlag;
    /**
     * The current room id, from setLiveId. It keys the feed lookup in showFinishView, the
     * gift-send report and the task panel parameters.
     */
    private String liveId;
    private DispatchChannelInfo dispatchChannelInfo;
    public FrameLayout bottomContainer;
    public TargetScreenSurface targetScreen;
    /**
     * Handed the current scroll controller at the moment it is registered through
     * setLayoutManagerListener.
     */
    layoutManagerListener layoutListener;
    public FrameLayout extraContainer;
    public RenderTextureView renderTextureView;
    public OnLiveStateListener liveStateListener;
    public GiftView giftView;
    public LiveWidget liveWidget;
    public WatchRoomPopupManager popupManager;
    public boolean stateFlag;
    public ChipGiftAnimationContainer chipGiftContainer;
    private LiveLayoutManager layoutManager;
    private LiveAudioCoverManangerLite audioCoverManager;
    private LiveCommentAreaBlockDialog commentBlockDialog;
    private onBackgroupToSurfaceListener backgroundListener;
    public boolean optionFlag;
    private RightTopMoreDialog rightTopMoreDialog;
    private String moreDialogPicUrl;
    private String moreDialogVideoUrl;
    public TuhaoEnterView tuhaoEnterView;
    private MyEquipmentFragment equipmentFragment;
    public FlyManager flyManager;
    public PRoomTaiView proomTaiView;
    public GiftGroup giftGroup;
    private ButtonClickCallback buttonClickCallback;
    public TextView channelTitleView;
    public TextView infoTextView;
    public BossClubManager bossClubManager;
    public HotWordPresetsManager hotWordPresetsManager;
    public WatchSubscriptViewGroup subscriptGroup;
    public HotWordGuessManager hotWordGuessManager;
    public RelativeLayout topBarLayout;
    public GuardPendantView guardPendantView;
    private WatchFinishView finishView;
    private ActivitySubscriptMoreDialog subscriptMoreDialog;
    /**
     * Taken from topBarLayout in initViews and reused by translateTopBar, so hiding or showing the
     * top bar needs initViews to have run first.
     */
    private ViewPropertyAnimator topBarAnimator;
    public View overlayView;
    public WatchShareGroup shareGroup;
    public GuardManager guardManager;
    private H5PlayVideoManager h5VideoManager;
    public ScrollController scrollController;
    public EmperorWorshipManager emperorManager;
    public PlayBottomActionManager bottomActionManager;
    public CustomChat369Manager chat369Manager;
    public PlayBottomView bottomView;
    public ChatManager chatManager;
    public FastGiftManager fastGiftManager;
    public NewTitleSignTipView titleSignTip;
    public PackageManager packageManager;
    public ExternalGiftSequenceManager giftSequenceManager;
    public ImageView blurBackground;
    public RelativeLayout chatLayout;
    public VoteSurface voteSurface;
    public GiftSendTogetherBtnView sendTogetherBtn;
    public GradualLayout gradualLayout;
    public MessagePopupManager messagePopupManager;
    private ViewGroup heartbeatContainer;
    public OutlayHotWordView hotWordView;
    public EditInputView inputView;
    private GiftHeartBeatView heartBeatView;
    public ImageView coverImage;
    public ImageView guideImage;
    public FixedDanmakuView fixedDanmakuView;
    public ActivityRotateHelper rotateHelper;
    public DanmakuManager danmakuManager;
    public RelativeLayout rootLayout;
    public HostFocusView hostFocusView;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    public HorizontalUserListRecyclerView userListView;
    public UserListAdapter userListAdapter;
    public AudioLiveHeadView audioLiveHeadView;
    public PopularityAnimView popularityView;
    public Button actionButton;
    public View marginView;
    private CustomDialogNew vipDialog;
    private VipBean vipDialogBean;
    public LiveLoadingView loadingView;
    private ImageShareManager imageShareManager;
    /**
     * Bound to the main looper, with this view as its IHandler, so its messages end in
     * handleMessage. Besides the four guide messages, it carries the posted runnables for the
     * first-charge guide, the new-user tip, the private-message popup and the party-mode refresh.
     * destroy removes all of them in one call.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * Together with proomMode this decides OutlayHotWordView.canShow. setHotWordVisible(false)
     * also hides any words already on screen.
     */
    private boolean hotWordVisible = true;
    public WatchNoticeGroup noticeGroup = new WatchNoticeGroup();
    public WatchProfileGroup profileGroup = new WatchProfileGroup(this);
    /**
     * Passed unchanged to the gift-send statistics in reportGiftSend.
     */
    public int sourceType = 0;
    public LazySimuViewHolder lazyHolder = new LazySimuViewHolder();
    public WatchesGuideView guideView = new WatchesGuideView();
    @NonNull
    public final BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    public H5WatchGroup h5Group = new H5WatchGroup();
    /**
     * Recomputed at every ACTION_DOWN: false when the touch starts inside the H5 layer's anchor
     * rect. The next fling is then ignored once, and onFling sets the flag back to true.
     */
    private boolean touchAllowed = true;
    /**
     * Read once when the view is built. dispatchTouchEvent subtracts it from the raw Y before
     * asking the H5 group about its anchor rect, so a touch at raw Y 300 on a 2000 px screen is
     * checked at -1700.
     */
    private int screenHeight = DisplayUtils.getScreenHeight(BaseApplication.getContext());
    public MultiPkGroup multiPkGroup = new MultiPkGroup();
    public boolean skipFollowDialog = false;
    /** Set once the room base has set up the fast gift button for this view. */
    public boolean fastGiftButton = false;
    /** While true an external gift sequence runs, and the room base skips its guess entry. */
    public boolean externalGiftSequence = false;
    public Provider<Object, Notice> noticeProvider = new NoticeProvider();
    public RecorderGroup recorderGroup = new RecorderGroup();
    /**
     * At most one follow dialog is kept. A new one dismisses and replaces the old, and
     * clearLiveState, dismissAllDialogs and dismissLiveFollowDialog set this back to null.
     */
    private LiveFollowDialog followDialog = null;
    private GuideFocusDialog guideFocusDialog = null;
    public ProomLinkGroup proomLinkGroup = new ProomLinkGroup();
    /**
     * Picks how the timed comment guides appear. True queues a pink popup tip on the comment
     * button; false loads a guide image instead. It also feeds useLeftBigAnim.
     */
    private boolean pinkTipMode = false;
    /**
     * The constructor registers giftEventObserver on the first subject, which routes every event
     * to onGiftEvent, and initViews gives that subject to the gift view. The second subject only
     * gets a no-op observer in the constructor.
     */
    public GiftEventSubject giftEventSubject = new GiftEventCenter();
    public GiftEventSubject giftEventSubject2 = new GiftEventCenter();
    public PlayUIHideControl uiHideControl = new PlayUIHideControl();
    public PlayDisableFeatures disableFeatures = new PlayDisableFeatures();
    public LiveChatDialogManager chatDialogManager = new LiveChatDialogManager();
    public MutableLiveData<Boolean> liveDataBoolean = new MutableLiveData<>();
    public H5SyncPullObserver syncPullObserver = new H5SyncPullObserver();
    /**
     * setProomMode writes proomMode and always clears audienceMode. Only setAudienceMode sets
     * audienceMode to true.
     */
    public boolean proomMode = false;
    public boolean audienceMode = false;
    /**
     * While true, the 8 s and 90 s guide messages return early. setHideGuide(true) also removes
     * any that are still pending.
     */
    private boolean hideGuide = false;
    /**
     * True from showFinishView until removeFinishView. It makes isPanelShowing report true and
     * lets refreshFinishView update the finish page's author.
     */
    private boolean finishShowing = false;
    /**
     * A tap on an item of the left gift animation opens the profile card of that user. A null
     * bean, or no profile group, does nothing.
     */
    private LeftGiftAnimView.OnAnimItemClickListener animItemClickListener = new LeftGiftAnimView.OnAnimItemClickListener() {
        @Override
        public void onItemClick(View view, AuchorBean bean) {
            if (bean != null) {
                WatchProfileGroup group = PlayView.this.profileGroup;
                if (group != null) {
                    group.showProfile(bean);
                }
            }
        }
    };
    /**
     * The two fly-screen slots. The first is tagged "namal" or "personal", so initFlyManager knows
     * which BELOW rule it applied last.
     */
    FlyView firstFlyView = null;
    FlyView secondFlyView = null;

    /**
     * Unread changes may arrive off the UI thread. onChanged asks PushDataManager for the unread
     * state and posts the answer to the UI thread. An unread chat lights the bottom message
     * indicator directly; with none, queryDisturbUnread decides from the disturb-mode count.
     */
    private ConversationChangedListener conversationListener = new ConversationChangedListener() {
        private void applyUnread(boolean unRead) {
            if (unRead) {
                PlayBottomActionManager manager = PlayView.this.bottomActionManager;
                if (manager != null) {
                    manager.showMsgIndicator(true);
                }
            } else {
                PlayView.this.queryDisturbUnread();
            }
        }

        private void postUnread(boolean unRead) {
            ThreadUtils.runOnUiThread(() -> applyUnread(unRead));
        }

        @Override
        public void onChanged(Long unreadCount) {
            PushDataManager.getInstance().checkUnread(unRead -> postUnread(unRead));
        }
    };

    /**
     * Debounce for clickListener. A handled click clears the lock, and resetClickLockDelayed sets
     * it again after 400 ms. A click at 0 ms is handled, one at 300 ms is dropped, and one at 450
     * ms is handled.
     */
    private boolean clickLock = true;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!PlayView.this.clickLock) {
                return;
            }
            PlayView.this.clickLock = false;
            PlayView.this.resetClickLockDelayed();
            // Dispatch by view id. rt asks the close listener to close. ts only logs an event. bq4
            // logs an event and turns the room back to portrait.
            int id = view.getId();
            if (id != com.kailintv.xiaotuailiao.R.id.rt) {
                if (id != com.kailintv.xiaotuailiao.R.id.ts) {
                    if (id == com.kailintv.xiaotuailiao.R.id.bq4) {
                        EventAgentWrapper.onEvent(PlayView.this.getContext(), "horizontal_play_reduce");
                        PlayView.this.switchLandscape(false);
                    }
                } else {
                    EventAgentWrapper.onEvent(PlayView.this.getContext(), "horizontal_play_cutscreen");
                }
            } else {
                OnCloseLiveClickListener listener = PlayView.this.closeLiveClickListener;
                if (listener != null) {
                    listener.onClose(false);
                }
            }
        }
    };
    /**
     * Cleared while a sticker is stuck and while a red packet is shown. onFling returns false at
     * once while this is false.
     */
    private boolean allowFling = true;
    /**
     * setGiftExtraTitle clears this when it schedules the first-charge guide, so
     * showFirstChargeGuideDelayed will not show a second guide. Only destroy sets it back to true.
     */
    private boolean guideEnabled = true;
    private GiftEventObserver giftEventObserver = event -> onGiftEvent(event);
    private GiftEventObserver emptyGiftEventObserver = event -> {};
    /**
     * Requests from the H5 layer. Video playback goes to the H5 video manager. A hot-word refresh
     * re-sends the shown state to the H5 group, but only when the hot words are on screen.
     */
    private H5Listener h5Listener = new H5Listener() {
        @Override
        public void playVideo(WebView view, String url, PlayVideoData data) {
            if (PlayView.this.h5VideoManager != null) {
                PlayView.this.h5VideoManager.play(view, url, data);
            }
        }

        @Override
        public void refreshHotWordState() {
            ViewGroup hotWord = PlayView.this.hotWordView;
            if (hotWord != null && hotWord.isShown()) {
                H5WatchGroup group = PlayView.this.h5Group;
                if (group != null) {
                    group.onHotWordVisibilityChanged(true);
                }
            }
        }
    };
    /**
     * Given to the lazy view holder. While one of its views is dragged, the scroll controller
     * stops paging, and neither that controller nor this view lets its parents take the touch
     * stream. The end of the drag gives both back.
     */
    private final DragListener dragListener = new DragListener() {
        @Override
        public void onDragStart() {
            ScrollController controller = PlayView.this.scrollController;
            if (controller != null) {
                controller.setScrollEnabled(false);
                PlayView.this.scrollController.requestDisallowInterceptTouchEvent(true);
            }
            PlayView.this.requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onDragging() {
            PlayView view = PlayView.this;
            if (view.scrollController != null) {
                view.requestDisallowInterceptTouchEvent(true);
            }
            PlayView.this.requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onDragEnd() {
            ScrollController controller = PlayView.this.scrollController;
            if (controller != null) {
                controller.setScrollEnabled(true);
                PlayView.this.scrollController.requestDisallowInterceptTouchEvent(false);
            }
            PlayView.this.requestDisallowInterceptTouchEvent(false);
        }

        // The drag source's sticker questions are answered by stickerListener, so dragging and
        // sticking follow the same fling rule and use the same sticker area.
        @Override
        public void onStickerStateChanged(boolean stuck) {
            stickerListener.onVisibilityChanged(stuck);
        }

        @Override
        public Rect getStickerArea() {
            return stickerListener.getDisplayArea();
        }
    };
    /**
     * While a sticker is stuck, flinging is off. The sticker area comes from the current live
     * layout, and is null when no layout manager or current layout is set.
     */
    private final PlayStickerManager.PlayStickerListener stickerListener = new PlayStickerManager.PlayStickerListener() {
        @Override
        public void onVisibilityChanged(boolean flag) {
            PlayView.this.setAllowFling(!flag);
        }

        @Override
        public Rect getDisplayArea() {
            if (PlayView.this.getLayoutManager() != null && PlayView.this.getLayoutManager().getCurrentLayout() != null) {
                return PlayView.this.getLayoutManager().getCurrentLayout().getStickerArea();
            }
            return null;
        }
    };
    /**
     * Adds the link room's members to the gift recipients. When the multi-link bean has users,
     * every non-null link-bean member whose uid is not yet in the list is appended. Example: list
     * uids A and B with link members B and C give A, B, C. The list passed in is changed and
     * returned.
     */
    private GetLinkMembersListener linkMembersListener = new GetLinkMembersListener() {
        @Override
        @NonNull
        public List<MultipkGiftAuthorViewManager.PKMember> filterLinkMembers(@NonNull ArrayList<MultipkGiftAuthorViewManager.PKMember> list) {
            MultiPkGroup group = PlayView.this.multiPkGroup;
            if (group != null) {
                if (group.getMultiLinkBean() != null && PlayView.this.multiPkGroup.getMultiLinkBean().hasUser()) {
                    ArrayList uids = new ArrayList<>();
                    for (MultipkGiftAuthorViewManager.PKMember member : list) {
                        uids.add(member.uid);
                    }
                    LivingLog.info("GiftSendManager", "getLinkMembers -- before authorArray:" + list);
                    if (PlayView.this.multiPkGroup.getLinkBean() != null && PlayView.this.multiPkGroup.getLinkBean().hasUser()) {
                        for (MemberBean bean : PlayView.this.multiPkGroup.getLinkBean().members) {
                            if (bean != null) {
                                LivingLog.info("GiftSendManager",
                                        "getLinkMembers member uid:" + bean.uid + "  feedid\uff1a" + bean.live_id);
                                if (!uids.contains(bean.uid)) {
                                    list.add(new MultipkGiftAuthorViewManager.PKMember(bean.uid, bean.live_id));
                                }
                            }
                        }
                    }
                }
                LivingLog.info("GiftSendManager", "getLinkMembers after authorArray:" + list);
            }
            return list;
        }
    };
    public MultiViewModel multiViewModel;
    /**
     * 15% of the screen width, set in the constructor. A 1080 px wide screen gives 162 px, the
     * horizontal travel a fling must exceed.
     */
    private int flingThreshold;
    /**
     * Fed by both onInterceptTouchEvent and onTouchEvent. Only its onFling callback does any work.
     */
    public GestureDetector gestureDetector;

    /**
     * Delegates with no attributes. The context must still be a FragmentActivity, because the
     * two-argument constructor reaches the activity's view model.
     */
    public PlayView(Context context) {
        this(context, null);
    }

    /**
     * Audience mode hides the chat layout, gift area, gift group and the TuhaoEnterView; leaving
     * it shows them again, and needToast adds a short toast. chatLayout, giftGroup and
     * guardPendantView are used without checks, so this needs initViews to have run.
     */
    private void updateAudienceMode(boolean needToast) {
        if (audienceMode) {
            if (needToast) {
                ToastUtils.showShort(AppEnvLite.getContext(), "\u5df2\u5207\u6362\u4e3a\u89c2\u4f17\u53f0");
            }
            chatLayout.setVisibility(View.GONE);
        } else {
            if (needToast) {
                ToastUtils.showShort(AppEnvLite.getContext(), "\u5df2\u5207\u6362\u4e3a\u5f39\u5e55");
            }
            chatLayout.setVisibility(View.VISIBLE);
        }
        setGiftAreaVisible(!audienceMode);
        if (giftGroup != null) {
            giftGroup.setGiftVisible(!audienceMode);
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setShow(!audienceMode);
        }
    }

    /**
     * Runs once, from inflateLayout, after the inflated layout has become a child; every lookup
     * here depends on that. Order matters: bottomView comes before the bottom action manager and
     * the chip gift anchor, subscriptGroup and packageManager come before the red packet group
     * binds them, and initVoteSurface runs before initGiftGroup, which takes the vote surface. A
     * proomMode set before inflation is applied again at the end, now that its views exist.
     */
    private void initViews() {
        // Paired with the unregister in destroy.
        QChatKitAgent.registConversationChangedListener(conversationListener);
        blurBackground = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.ery);
        stickerContainer = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.do5);
        stickerManager = new PlayStickerManager(stickerContainer, stickerListener);
        ImageView coverView = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.chx);
        topCoverImage = coverView;
        // The top cover keeps clear of the system bars through margins.
        ViewCompat.setOnApplyWindowInsetsListener(coverView, MarginWindowInsetsKt.attachMarginInsets(coverView));
        gradualLayout = (GradualLayout) findViewById(com.kailintv.xiaotuailiao.R.id.ct7);
        // Each danmu link callback is passed on. Close goes to the button callback. Hide, reset
        // and refresh go to the H5 group's apply, cancel and invite. Show, open and enabled go to
        // the party link group's cut-mic, mic queue and toggle. Error opens the watch list's more
        // panel.
        gradualLayout.setDanmuLinkControlListener(new IDanmuLinkControlListener() {
            @Override
            public void onLinkClose() {
                if (PlayView.this.buttonClickCallback != null) {
                    PlayView.this.buttonClickCallback.onClick();
                }
            }

            @Override
            public void onLinkHide() {
                if (h5Group != null) {
                    h5Group.onLinkApply();
                }
            }

            @Override
            public void onLinkReset() {
                if (h5Group != null) {
                    h5Group.onLinkCancel();
                }
            }

            @Override
            public void onLinkShow() {
                FinderEventsManager.reportKeyedButtonClickK("management_wheat_cutting_button");
                if (proomLinkGroup != null) {
                    proomLinkGroup.cutMic();
                }
            }

            @Override
            public void onLinkOpen() {
                FinderEventsManager.reportKeyedButtonClickO("management_button");
                if (proomLinkGroup != null) {
                    proomLinkGroup.showMicQueue("onClickMaixu");
                }
            }

            // The flag is ignored, so every call flips the link state through toggleLink.
            @Override
            public void onLinkEnabled(boolean z) {
                if (proomLinkGroup != null) {
                    proomLinkGroup.toggleLink();
                }
            }

            @Override
            public void onLinkError() {
                PlayView.this.showWatchesMore();
            }

            @Override
            public void onLinkRefresh() {
                if (h5Group != null) {
                    h5Group.onLinkInvite();
                }
            }
        });
        hotWordView = (OutlayHotWordView) findViewById(com.kailintv.xiaotuailiao.R.id.cmn);
        hotWordView.setCallback(new OutlayHotWordView.OutlayHotWordCallback() {
            @Override
            public void onVisibilityChanged(boolean show) {
                LivingLog.debug("alice-hotword", "onVisibilityChanged show:" + show);
                if (h5Group != null) {
                    h5Group.onHotWordVisibilityChanged(show);
                }
                RelativeLayout layout = PlayView.this.subscriptGroup;
                if (layout != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                    // When the hot words show, the subscript group's bottom margin is its base
                    // dimension plus 26 dp, so it sits above them. When they hide, it drops back
                    // to the base alone.
                    layoutParams.bottomMargin = show
                            ? getResources().getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.a8p)
                            + DisplayUtils.dip2px(26.0F)
                            : getResources().getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.a8p);
                    PlayView.this.subscriptGroup.setLayoutParams(layoutParams);
                }
            }

            @Override
            public boolean canShow() {
                return PlayView.this.hotWordVisible && !PlayView.this.proomMode;
            }

            // A chosen hot word is sent as a chat message, reported as a quick chat event, and
            // hides the comment guide image. A null word or a missing input does nothing.
            @Override
            public void onHotWordSelected(@Nullable Hotword hotword) {
                if (inputView != null && hotword != null) {
                    inputView.sendMessage(hotword.getWord());
                    PlayView.this.onQuickChat("\u5feb\u6377\u804a\u5929", hotword.getWord());
                    PlayView.this.hideGuideImage();
                }
            }

            @Override
            public void onRiddleLoaded(RiddleInfo info) {
                if (hotWordGuessManager != null) {
                    hotWordGuessManager.dispatchRiddleInfo(info);
                }
            }

            @Override
            public void onRiddleClick() {
                if (hotWordGuessManager != null) {
                    hotWordGuessManager.showInvisibleDialog();
                }
            }
        });
        // Starts hidden. canShow keeps it hidden in a party room or after
        // setHotWordVisible(false).
        hotWordView.hideHotWords();
        chatLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.ct6);
        fixedDanmakuView = (FixedDanmakuView) findViewById(com.kailintv.xiaotuailiao.R.id.dp8);
        danmakuManager = new DanmakuManager(getContext(), fixedDanmakuView);
        chatManager = new ChatManager(getContext(), gradualLayout, false);
        // The emperor banner and the custom chat live in GradualLayout's containers.
        // showCustomChat and showEmperorWorship decide which of the two is visible.
        emperorManager = new EmperorWorshipManager(gradualLayout.getEmperorContainer());
        chat369Manager = new CustomChat369Manager(gradualLayout.getChat369Container());
        topBarLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.f2h);
        ViewCompat.setOnApplyWindowInsetsListener(topBarLayout, new MarginWindowInsets());
        topBarAnimator = topBarLayout.animate();
        overlayView = findViewById(com.kailintv.xiaotuailiao.R.id.e1n);
        guideView.setViewStub((ViewStub) findViewById(com.kailintv.xiaotuailiao.R.id.f2c));
        hostFocusView = (HostFocusView) findViewById(com.kailintv.xiaotuailiao.R.id.ct_);
        hostFocusView.setOffsetY(DisplayUtils.dip2px(70.0F));
        guardPendantView = (GuardPendantView) findViewById(com.kailintv.xiaotuailiao.R.id.az7);
        guardPendantView.setPendantVisibility(View.INVISIBLE);
        guardManager = new GuardManager((Activity) getContext(), guardPendantView);
        marginView = findViewById(com.kailintv.xiaotuailiao.R.id.blz);
        popularityView = (PopularityAnimView) findViewById(com.kailintv.xiaotuailiao.R.id.cu1);
        actionButton = (Button) findViewById(com.kailintv.xiaotuailiao.R.id.rt);
        actionButton.setOnClickListener(clickListener);
        userListView = (HorizontalUserListRecyclerView) findViewById(com.kailintv.xiaotuailiao.R.id.d3i);
        UserListAdapter adapter = userListAdapter = new UserListAdapter(getContext());
        userListView.setAdapter(adapter);
        ((SimpleItemAnimator) userListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With change animations off just above, an updated item is redrawn in place rather than
        // cross-faded, and with a view cache of 0 every item that scrolls back in is bound again.
        userListView.setItemViewCacheSize(0);
        channelTitleView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.bri);
        subscriptGroup = (WatchSubscriptViewGroup) findViewById(com.kailintv.xiaotuailiao.R.id.d_8);
        // The side panel wraps the same subscript group.
        sidePanel = new WatchSidePanel(subscriptGroup);
        // Under XpackConfig the subscripts are hidden, though the group is still wired up below.
        if (XpackConfig.isXpack()) {
            subscriptGroup.setVisibility(View.GONE);
        }
        subscriptGroup.setListener(() -> showSubscriptMoreDialog());
        // Icon changes go to the more dialog, which getSubscriptMoreDialog creates on first use
        // even if it has never been shown. A list change only refreshes the group itself.
        subscriptGroup.setIconListListener(new ActivitySubscriptViewPager.OnGetNewShowIconListListener() {
            @Override
            public void onNewShowIconList(List<Icon_list> list) {
                PlayView.this.getSubscriptMoreDialog().refreshIconList(list);
            }

            @Override
            public void onNewDefaultBean(LashouSubscriptDefaultBean bean) {
                PlayView.this.getSubscriptMoreDialog().updateSubscript(bean);
            }

            @Override
            public void onNewTangramIcon(LashouSubscriptTangramBean bean) {
                PlayView.this.getSubscriptMoreDialog().updateTangramSubscript(bean);
            }

            @Override
            public void onIconUpdated(String id) {
                PlayView.this.getSubscriptMoreDialog().showIcon(id);
            }

            @Override
            public void onIconListChanged(List<Icon_list> list) {
                WatchSubscriptViewGroup group = PlayView.this.subscriptGroup;
                if (group != null) {
                    group.refreshState();
                }
            }

            @Override
            public void onIconRemoved(String id) {
                PlayView.this.getSubscriptMoreDialog().hideIcon(id);
            }
        });
        // The gift view reports through giftEventSubject. The recipient lists that it and the
        // backpack build pass through linkMembersListener.
        giftView = (GiftView) findViewById(com.kailintv.xiaotuailiao.R.id.ct9);
        giftView.setGiftEventSubject(giftEventSubject);
        giftView.setLinkMembersListener(linkMembersListener);
        BackpackManager.setLinkMembersListener(linkMembersListener);
        // The audio head view is found and given margin insets in one statement.
        MarginWindowInsetsKt.attachMarginInsets(audioLiveHeadView = (AudioLiveHeadView) findViewById(com.kailintv.xiaotuailiao.R.id.is));
        bottomView = (PlayBottomView) findViewById(com.kailintv.xiaotuailiao.R.id.ct4);
        bottomView.setH5WatchGroup(h5Group);
        // The hide control acts on the bottom bar.
        uiHideControl.setView(bottomView);
        bottomActionManager = new PlayBottomActionManager(bottomView);
        bottomActionManager.setBottomListener(new IPlayBottomListener() {
            @Override
            public boolean isPortrait() {
                // Portrait is judged from this view's shape, width below height, not from the
                // configuration.
                return PlayView.this.getWidth() < PlayView.this.getHeight();
            }

            @Override
            public void showFastGiftPopup(@NonNull FastGift gift) {
                if (bottomView != null && bottomView.getFastGiftButton() != null) {
                    WatchRoomPopupManager manager = PlayView.this.popupManager;
                    if (manager != null) {
                        // Each fast-gift popup is rate-limited under its own key, the activity-flag
                        // key plus the gift id.
                        if (!manager.canShowPopup(WatchRoomPopupManager.Companion.getActivityFlagKey() + gift.getId(), Boolean.FALSE, 1)) {
                            return;
                        }
                        PlayView view = PlayView.this;
                        view.popupManager.addLast(new WatchActivityFlagPopupTips(view.bottomView.getFastGiftButton(), gift, null));
                    }
                }
            }

            @Override
            public void dismissPopup() {
                if (popupManager != null) {
                    popupManager.dismissAndScheduleHide();
                }
            }

            // Hiding the more button also dismisses its sticky more popup.
            @Override
            public void onMoreVisibilityChanged(boolean visible) {
                if (!visible) {
                    PlayView.this.hideMorePopup();
                }
            }

            // Opening the gift panel or the input dismisses the current popup and schedules its
            // hide.
            @Override
            public void onGiftPanelVisibilityChanged(boolean visible) {
                if (visible) {
                    if (popupManager != null) {
                        popupManager.dismissAndScheduleHide();
                    }
                }
            }

            @Override
            public void onInputVisibilityChanged(boolean visible) {
                if (visible) {
                    if (popupManager != null) {
                        popupManager.dismissAndScheduleHide();
                    }
                }
            }

            @Override
            @NotNull
            public Context getContext() {
                return PlayView.this.getContext();
            }

            @Override
            public void onBottomReady() {}
        });
        fastGiftManager = FastGiftManager.Companion.createManager();
        giftSequenceManager = ExternalGiftSequenceManager.Companion.createInstance();
        // h5Group needs the host activity. Before a listener is set, getHostActivity falls back to
        // the context.
        h5Group.init(getHostActivity(), this);
        h5Group.setWatchGroupCallback(new H5WatchGroup.H5WatchGroupCallback() {
            @Override
            public void onMoreClick() {
                if (bottomView != null && bottomView.getMoreBtn() != null) {
                    PlayView.this.bottomView.getMoreBtn().performClick();
                }
            }
        });
        h5Group.setH5Listener(h5Listener);
        initFlyManager();
        profileGroup.setActivity(getHostActivity());
        // Gifts sent from the bottom bar go through the gift view's send path.
        bottomActionManager.bindGiftView(giftView.getSendListener());
        coverImage = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.bq3);
        // The notice group, recorder, vote surface and gift group are set up in this order. The
        // gift group takes the vote surface made just before it.
        initNoticeGroup();
        recorderGroup.init(getHostActivity(), this);
        initVoteSurface();
        initGiftGroup();
        // The H5 plugin manager is set up only when H5PluginManager reports H5 as enabled, and
        // only then does the gift view get the H5 group.
        if (H5PluginManager.isH5Enabled()) {
            initH5Plugin();
            if (giftView != null) {
                giftView.setH5Group(h5Group);
            }
        }
        buffGiftManager.setContainer(findViewById(com.kailintv.xiaotuailiao.R.id.cvb));
        chipGiftContainer = (ChipGiftAnimationContainer) findViewById(com.kailintv.xiaotuailiao.R.id.a4y);
        // Chip gift animations are anchored on the send-gift button.
        chipGiftContainer.setAnchor(bottomView.getSendGiftBtn());
        packageManager = new PackageManager(getHostActivity(), false);
        redPacketGroup = new RedPacketGroup();
        // The red packet group shows in the subscript view and uses the package manager and chip
        // container made just above.
        redPacketGroup.bind(getHostActivity(), subscriptGroup.getSubscriptView(), subscriptGroup, packageManager, chipGiftContainer);
        infoTextView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.cio);
        proomTaiView = (PRoomTaiView) findViewById(com.kailintv.xiaotuailiao.R.id.cy5);
        bottomContainer = (FrameLayout) findViewById(com.kailintv.xiaotuailiao.R.id.cxc);
        extraContainer = (FrameLayout) findViewById(com.kailintv.xiaotuailiao.R.id.cxd);
        bossClubManager = BossClubManager.Companion.getInstance();
        hotWordPresetsManager = HotWordPresetsManager.create();
        hotWordGuessManager = HotWordGuessManager.create();
        MarginWindowInsetsKt.attachMarginInsets(bottomContainer);
        QRCodeUtil.getInstance().setViewStub((ViewStub) findViewById(com.kailintv.xiaotuailiao.R.id.d0q));
        // Both texture views are made visible, and their surfaces are handed to the H5 video
        // manager to play H5 videos on.
        RenderTextureView firstTextureView = (RenderTextureView) findViewById(com.kailintv.xiaotuailiao.R.id.f2q);
        RenderTextureView secondTextureView = (RenderTextureView) findViewById(com.kailintv.xiaotuailiao.R.id.f2p);
        firstTextureView.setVisibility(View.VISIBLE);
        secondTextureView.setVisibility(View.VISIBLE);
        h5VideoManager = new H5PlayVideoManager(firstTextureView.getTargetSurface(), secondTextureView.getTargetSurface());
        // A party mode chosen before inflation is applied now that inputView and the other views
        // exist.
        if (proomMode) {
            setProomMode(true);
        }
        // Contribution ranks left from an earlier room are cleared.
        LiveContributeRankManager.getInstance().clearRanks();
        sendTogetherBtn = (GiftSendTogetherBtnView) findViewById(com.kailintv.xiaotuailiao.R.id.ayi);
        heartbeatContainer = (ViewGroup) findViewById(com.kailintv.xiaotuailiao.R.id.azb);
    }

    /**
     * Made once, from setRenderTarget. Its mounts draw on getTargetScreen, which is the render
     * texture's surface when one is in use.
     */
    private void initTuhaoEnterView() {
        if (tuhaoEnterView == null) {
            tuhaoEnterView = (TuhaoEnterView) findViewById(com.kailintv.xiaotuailiao.R.id.e2q);
            tuhaoEnterView.initMounts(getTargetScreen());
        }
    }

    // Guides are suppressed while the mode dispatcher blocks them or the view is rotating
    private boolean isGuideBlocked() {
        Context context = getContext();
        ModeDispatch modeDispatch;
        boolean blocking;
        // Outside a WatchesListActivity, or with no mode dispatcher, only the rotation flag
        // counts.
        if (context != null && getContext() instanceof WatchesListActivity
                && (modeDispatch = ((WatchesListActivity) getContext()).modeDispatch) != null) {
            blocking = modeDispatch.isModeActive();
        } else {
            blocking = false;
        }
        return blocking || isRotating();
    }

    private void clearChat() {
        if (chatManager != null) {
            chatManager.reset();
        }
    }

    /**
     * Each case checks its payload's type and ignores a mismatch. The lock case locks portrait,
     * then also locks the orientation unless the host reports it is already locked. Showing and
     * dismissing the gift panel add or remove its hash in the room dialog watcher and set disturb
     * slot 1.
     */
    private void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            case SHOW_RED_PACKET_POPUP_LOCK_PORTRAIT: {
                Object data = event.payload;
                if (data instanceof Boolean) {
                    lockPortrait((Boolean) data);
                    OnLiveStateListener listener = liveStateListener;
                    if (listener != null && listener.isOrientationLocked()) {
                        break;
                    }
                    if (rotateHelper != null) {
                        rotateHelper.lockOrientation();
                    }
                }
                break;
            }
            case HIDE_RED_PACKET_POPUP_UNLOCK_PORTRAIT: {
                Object data = event.payload;
                if (data instanceof Boolean) {
                    unlockPortrait((Boolean) data);
                }
                break;
            }
            case SWITCH_LAND_SCAPE_SCREEN: {
                Object data = event.payload;
                if (data instanceof Boolean) {
                    switchLandscape((Boolean) data);
                }
                break;
            }
            case GIFT_VIEW_DISMISSED:
                if (giftView != null) {
                    WatchRoomDialogWatcher.getInstance().removeCase(giftView.hashCode());
                }
                DialogDisturbWatcher.getInstance().setDialogShowing(1, false);
                break;
            case GIFT_VIEW_SHOWED:
                if (giftView != null) {
                    WatchRoomDialogWatcher.getInstance().addCase(giftView.hashCode());
                }
                DialogDisturbWatcher.getInstance().setDialogShowing(1, true);
                break;
            case GIFT_PANEL_LAYOUT_PARAMS: {
                Object data = event.payload;
                if (data instanceof ViewGroup.LayoutParams) {
                    ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) data;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Posted on the view's own queue rather than the WeakHandler, so destroy's
     * removeCallbacksAndMessages does not cancel it.
     */
    private void resetClickLockDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLock = true;
            }
        }, 400L);
    }

    private void showSubscriptMoreDialog() {
        if (!getSubscriptMoreDialog().isShowing()) {
            getSubscriptMoreDialog().show();
        }
    }

    private void refreshProomMode() {
        setProomMode(proomMode);
    }

    /**
     * A fragment whose state is already saved is left alone, because DialogFragment.dismiss would
     * throw at that point. Any other error is printed.
     */
    private void dismissEquipmentFragment() {
        try {
            Fragment fragment = equipmentFragment;
            if (fragment != null && !fragment.isStateSaved()) {
                equipmentFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the private-message tip on the chat button only when the host is alive, no message
     * popup is open, the bubble is wanted (the bubble check is skipped under XpackConfig), and no
     * sticky tip holds the popup slot.
     */
    private void showPrivateMessagePopup() {
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            if (messagePopupManager != null && messagePopupManager.isShowing()) {
                return;
            }
            if (!XpackConfig.isXpack() && !MessagePopupManager.needShowPrivateBubble()) {
                LivingLog.debug("bob", "\u4e0d\u9700\u8981\u5c55\u793a\u79c1\u4fe1\u6c14\u6ce1");
                return;
            }
            if (bottomView != null) {
                if (popupManager != null) {
                    if (popupManager.isCurrentSticky()) {
                        return;
                    }
                    popupManager.addLast(new WatchSixinPopupTips(bottomView.getChatBtn(), () -> {}));
                }
            }
        }
    }

    /**
     * Called by the finish view's listener. INVISIBLE keeps this view's space in the layout.
     */
    private void hideSelf() {
        setVisibility(INVISIBLE);
    }

    /**
     * Action 200101 goes to the private-message tip when the bubble is wanted. Otherwise a sticky
     * more tip of the same type is not added twice, the more-type key plus the action code limits
     * how often each tip shows, and a sticky more tip already up is replaced, with the new tip
     * placed at the front of the queue.
     */
    private void showMorePopupInternal(int popupFlag, int actionCode) {
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            if (messagePopupManager != null && messagePopupManager.isShowing()) {
                return;
            }
            if (actionCode == 200101 && MessagePopupManager.needShowPrivateBubble()) {
                showPrivateMessagePopup();
                return;
            }
            if (bottomView != null) {
                if (popupManager != null) {
                    if (popupManager.isCurrentSticky() && popupManager.getCurrentTips() instanceof WatchMorePopupTips
                            && ((WatchMorePopupTips) popupManager.getCurrentTips()).getType() == actionCode) {
                        return;
                    }
                    if (!popupManager.canShowPopup(WatchRoomPopupManager.Companion.getMoreTypeKey() + actionCode, Boolean.TRUE, 1)) {
                        return;
                    }
                    if (popupManager.isCurrentSticky() && popupManager.getCurrentTips() instanceof WatchMorePopupTips) {
                        popupManager.dismissCurrent();
                    }
                    popupManager.addMoreTipsFirst(new WatchMorePopupTips(bottomView.getMoreBtn(), actionCode, () -> onMorePopupClick()));
                }
            }
        }
    }

    /**
     * The QR code info is set before the snapshot is taken, and the nickname fills both of its
     * name fields. The click is logged afterwards.
     */
    private void doSnapshot(String avatar, String nicName, String uid, boolean isCut, boolean isHigh, String cover) {
        initSnaper();
        QRCodeUtil.getInstance()
                .setQRCodeInfo(new QRCodeUtil.QRCodeInfo(avatar, nicName, nicName, UserUtilsLite.getUserId(), uid,
                        "\u8bc6\u522b\u4e8c\u7ef4\u7801,\u4e0e\u4e3b\u64ad\u7545\u804a\uff01"));
        watchSnaper.snap(isCut, isHigh, cover);
        EventAgentWrapper.onSnapshotClick(getContext(), avatar, nicName);
    }

    /**
     * Created on first use, which can be an icon update before the dialog is ever shown.
     */
    private ActivitySubscriptMoreDialog getSubscriptMoreDialog() {
        if (subscriptMoreDialog == null) {
            subscriptMoreDialog = new ActivitySubscriptMoreDialog(getContext());
        }
        return subscriptMoreDialog;
    }

    private void onMorePopupClick() {
        if (giftSequenceManager != null) {
            giftSequenceManager.notifyMoreClick();
        }
    }

    /**
     * When the image is ready the guide is shown, and when its animation ends it is hidden again.
     * A failed load returns false, so Glide handles the failure and the guide is not shown.
     */
    private void loadGuideImage(String url, ImageView view) {
        GlideImageLoader.Companion.getInstance()
                .loadImage(url, view, GlideImageLoader.ImageFitType.Default, -1, -1, Integer.MIN_VALUE,
                        Integer.MIN_VALUE, 1, Boolean.TRUE, new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                PlayView.this.hideGuideImage();
                            }

                            @Override
                            public void onAnimationStart(Drawable drawable) {
                                super.onAnimationStart(drawable);
                            }
                        }, Boolean.FALSE, new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
                                    DataSource source, boolean isFirstResource) {
                                PlayView.this.showGuideImage();
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@androidx.annotation.Nullable GlideException e, Object model,
                                    Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        }, null);
    }

    /**
     * The state bean of the current layout dispatch. It is null when the host is not a
     * WatchesListActivity or the bean is of another type.
     */
    private LiveStateBean getLiveStateBean() {
        if (getContext() != null && getContext() instanceof WatchesListActivity) {
            WatchesListActivity activity = (WatchesListActivity) getContext();
            ModeDispatch modeDispatch = activity.modeDispatch;
            if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null
                    && activity.modeDispatch.getLayoutDispatch().getStateBean() instanceof LiveStateBean) {
                return (LiveStateBean) activity.modeDispatch.getLayoutDispatch().getStateBean();
            }
        }
        return null;
    }

    private void setDragonState(boolean status, String usersImg) {
        if (userListAdapter != null) {
            userListAdapter.setDragonState(status, usersImg);
        }
    }

    /**
     * Only a sticky more tip is dismissed; other tips stay.
     */
    private void hideMorePopup() {
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            if (popupManager != null && popupManager.getCurrentTips() instanceof WatchMorePopupTips && popupManager.isCurrentSticky()) {
                popupManager.dismissAndScheduleHide();
            }
        }
    }

    private void refreshFinishView() {
        if (finishShowing) {
            if (finishView != null) {
                finishView.refreshAuthorInfo();
            }
        }
    }

    /**
     * Without common event data from the host, nothing is reported.
     */
    private void onQuickChat(String type, String word) {
        LiveRoomCommonEventData data = getCommonEventData();
        if (data != null) {
            FinderEventsManager.reportLiveRoomEvent(data, null, null, type, word);
        }
    }

    /**
     * Builds the manager once over the two fly views, then moves the first view to suit the room
     * type. Entering a party room sets it below lo and tags it "personal"; leaving sets it below
     * lp and tags it "namal". addRule replaces the earlier BELOW anchor, and the tag keeps the
     * same move from repeating.
     */
    public void initFlyManager() {
        if (flyManager == null) {
            firstFlyView = (FlyView) findViewById(com.kailintv.xiaotuailiao.R.id.asg);
            secondFlyView = (FlyView) findViewById(com.kailintv.xiaotuailiao.R.id.ash);
            firstFlyView.setShowing(false);
            secondFlyView.setShowing(false);
            RelativeLayout flyView = firstFlyView;
            if (flyView != null) {
                flyView.setTag("namal");
            }
            List<FlyView> list = new ArrayList<>();
            list.add(firstFlyView);
            list.add(secondFlyView);
            flyManager = new FlyManager(list);
        }
        if (ProomStateGetter.isInProom()) {
            RelativeLayout flyView = firstFlyView;
            if (flyView != null && flyView.getTag() != null && firstFlyView.getTag() instanceof String
                    && !TextUtils.equals((String) firstFlyView.getTag(), "personal")) {
                ((RelativeLayout.LayoutParams) firstFlyView.getLayoutParams()).addRule(RelativeLayout.BELOW,
                        com.kailintv.xiaotuailiao.R.id.lo);
                firstFlyView.invalidate();
                firstFlyView.setTag("personal");
            }
        } else {
            RelativeLayout flyView = firstFlyView;
            if (flyView != null && flyView.getTag() != null && firstFlyView.getTag() instanceof String
                    && TextUtils.equals((String) firstFlyView.getTag(), "personal")) {
                ((RelativeLayout.LayoutParams) firstFlyView.getLayoutParams()).addRule(RelativeLayout.BELOW,
                        com.kailintv.xiaotuailiao.R.id.lp);
                firstFlyView.invalidate();
                firstFlyView.setTag("namal");
            }
        }
    }

    public void stopHostFocus() {
        if (hostFocusView != null) {
            hostFocusView.stop();
        }
    }

    public void setPopupManager(WatchRoomPopupManager manager) {
        popupManager = manager;
    }

    /**
     * The first surface creates the multi-PK link manager, and later surfaces rebind it. The party
     * link group follows each change.
     */
    public void updateTargetScreen(TargetScreenSurface surface) {
        targetScreen = surface;
        if (multiPkGroup.getLinkManager() == null) multiPkGroup.initLinkManager(surface);
        else multiPkGroup.rebindScreen(surface);
        if (proomLinkGroup != null) {
            proomLinkGroup.setTargetScreen(surface);
        }
    }

    /**
     * Made once. It takes this view as its capture callback only when a target screen is already
     * known; otherwise setRenderTarget sets the callback later.
     */
    public void initGiftGroup() {
        if (giftGroup == null) {
            giftGroup = new GiftGroup(false, this, voteSurface, animItemClickListener);
            giftGroup.setBigGiftListener(this);
            if (targetScreen != null) {
                giftGroup.setAnimCaptureCallback(this);
            }
        }
    }

    public void hideActionButton() {
        actionButton.setVisibility(GONE);
    }

    /**
     * Only in a party room do the user list, popularity view, action button and margin view shift
     * by the event's horizontal and vertical offsets; resetUserListOffset puts them back. Any
     * error, such as views not yet inflated, is printed and ignored.
     */
    public void onUserListOffset(UserListOffsetEvent event) {
        try {
            if (ProomStateGetter.isInProom()) {
                ViewGroup.MarginLayoutParams userListViewParams = (ViewGroup.MarginLayoutParams) userListView.getLayoutParams();
                userListViewParams.setMargins(event.getH(), event.getV(), 0, 0);
                userListView.setLayoutParams(userListViewParams);

                popularityView.setPadding(0, event.getV(), 0, 0);

                RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
                // The button's top margin is its base dimension plus the vertical offset. Example:
                // a base of 40 px with an offset of 20 gives 60 px.
                viewParams.topMargin = getResources().getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.um)
                        + event.getV();
                actionButton.setLayoutParams(viewParams);

                RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) marginView.getLayoutParams();
                marginParams.setMargins(0, DisplayUtils.dip2px(10.0F) + event.getV(), 0, 0);
                marginView.setLayoutParams(marginParams);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void initH5Plugin() {
        h5Group.ensurePluginManager(getHostActivity());
    }

    public void setAudienceMode(boolean audienceMode, boolean needToast) {
        this.audienceMode = audienceMode;
        updateAudienceMode(needToast);
    }

    public void showActionButton() {
        actionButton.setVisibility(VISIBLE);
    }

    /**
     * Restarts both comment guides. Pending ones are removed first, so the guides fire 8 s and 90
     * s from this call.
     */
    public void startGuideTimers() {
        handler.removeMessages(GUIDE_CHAT);
        handler.sendEmptyMessageDelayed(GUIDE_CHAT, 8000L);
        handler.removeMessages(GUIDE_90S);
        handler.sendEmptyMessageDelayed(GUIDE_90S, 90000L);
    }

    public void initSyncPull(String liveId, String author) {
        if (syncPullObserver != null) {
            syncPullObserver.updateLiveAndAuthorId(liveId, author);
        }
    }

    /**
     * The counterpart of onPlayPause. The recorder entrance is hidden on every resume.
     */
    public void onPlayResume() {
        if (danmakuManager != null) {
            danmakuManager.resume();
        }
        h5Group.onActivityResume();
        recorderGroup.hideEntrance();
        if (chipGiftContainer != null) {
            chipGiftContainer.resume();
        }
        if (faceuGameManager != null) {
            faceuGameManager.refreshGame();
        }
    }

    public void showActionButtonForLink() {
        actionButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the dialog at most once a day. On a new day the count goes back to 0 and the date is
     * saved; a count below 1 sets it to 1 and shows the dialog. Example: a second call on the same
     * day sees 1 and shows nothing.
     */
    public void showStartLiveRemind() {
        if (!TimeUtils.isToday(PreferenceManager.getLastRemindDate())) {
            PreferenceManagerLite.putInt(SnackBarHelper.KEY_START_LIVE_REMIND_COUNT, 0);
            PreferenceManager.saveRemindDate();
        }
        if (PreferenceManagerLite.getInt(SnackBarHelper.KEY_START_LIVE_REMIND_COUNT, 0) < 1) {
            PreferenceManagerLite.putInt(SnackBarHelper.KEY_START_LIVE_REMIND_COUNT, 1);
            StartLiveRemindDialog dialog = new StartLiveRemindDialog(getContext());
            dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    openStartLiveNotification();
                }

                @Override
                public void Trigger(Object obj) {
                }

                @Override
                public void onClickCancel() {
                }
            });
            dialog.show();
        }
    }

    /**
     * The context string fills both context arguments, and the multi-PK group shares this view's
     * sync observer.
     */
    public void initMultiPk(String feedInfo, String context) {
        if (multiPkGroup != null) {
            multiPkGroup.initData(feedInfo, context, context);
            multiPkGroup.setSyncPullObserver(syncPullObserver);
        }
    }

    public void showRecorderEntrance() {
        recorderGroup.showEntrance();
    }

    public void hideActionButtonForLink() {
        actionButton.setVisibility(GONE);
    }

    public void startRealName() {
        Intent intent = new Intent(getHostActivity(), UnApplyRealNameActivity.class);
        intent.putExtra("from", 1);
        getHostActivity().startActivity(intent);
    }

    public void initNoticeGroup() {
        noticeGroup.bind(getHostActivity(), this, false, noticeProvider, liveDataBoolean);
    }

    /**
     * Per-room reset for a reused view. Fly comments are reset before checkFlyCommentCard reads
     * the card state again. The banner text is set, and chat, H5, the bottom bar, gifts, link
     * state, the emperor banner and the custom chat are cleared. A finish page that is showing
     * refreshes its author.
     */
    public void resetForNewLive(String text) {
        if (redPacketGroup != null) {
            redPacketGroup.reset();
        }
        if (bottomView != null) {
            bottomView.resetView();
        }
        FlyCommentManager.getInstance().reset();
        checkFlyCommentCard();
        if (subscriptGroup != null) {
            subscriptGroup.setBannerText(text);
        }
        clearChat();
        if (h5Group != null) {
            h5Group.resetState();
        }
        if (bottomActionManager != null) {
            bottomActionManager.showMsgIndicator(false);
            bottomActionManager.reset();
        }
        if (giftView != null) {
            giftView.reset();
        }
        if (multiPkGroup != null) {
            multiPkGroup.resetLinkState();
        }
        refreshFinishView();
        if (emperorManager != null) {
            emperorManager.release();
        }
        if (chat369Manager != null) {
            chat369Manager.release();
        }
    }

    public void showActionButtonForPk() {
        actionButton.setVisibility(VISIBLE);
    }

    public void startRealNameNoSkip() {
        Intent intent = new Intent(getHostActivity(), UnApplyRealNameActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("no_skip", true);
        getHostActivity().startActivity(intent);
    }

    /**
     * Made once, while the host is alive: a full-size surface drawn above the media overlay and on
     * top, aligned to the right and bottom. Its -16 dp right margin makes it reach 16 dp past the
     * right edge.
     */
    public void initVoteSurface() {
        if (getHostActivity() != null && !getHostActivity().isFinishing() && voteSurface == null) {
            voteSurface = new VoteSurface(getHostActivity());
            voteSurface.setZOrderMediaOverlay(true);
            voteSurface.setZOrderOnTop(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, DisplayUtils.dip2px(-16.0F), 0);
            voteSurface.setLayoutParams(params);
            addView(voteSurface);
        }
    }

    /**
     * The JSON carries only value, and it is sent with an empty callback.
     */
    public void sendH5Event(String event, long value) {
        if (h5Group != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("value", value);
            } catch (JSONException e) {
            }
            h5Group.sendEvent(event, "", params);
        }
    }

    public void showActionButtonForProom() {
        actionButton.setVisibility(VISIBLE);
    }

    /**
     * Inflation runs off the main thread, and this callback runs once it is done. If the host
     * finished meanwhile, the inflated views are dropped and nothing is added. Otherwise the
     * layout is added, initViews runs, the listener is told, and the current live layout gets
     * coverImage and is applied. setLayoutManager must therefore have set a manager with a current
     * layout by this point.
     */
    public void inflateLayout(InitListener listener) {
        new AsyncLayoutInflater(getContext())
                .inflate(com.kailintv.xiaotuailiao.R.layout.as0, this, new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(@NonNull View view, int resid,
                            @androidx.annotation.Nullable ViewGroup parent) {
                        if (PlayView.this.isActivityFinished()) {
                            LivingLog.debug("asyncLayoutInflater", "ActivityFinish");
                            ((ViewGroup) view).removeAllViews();
                            return;
                        }
                        PlayView playView = PlayView.this;
                        playView.rootLayout = (RelativeLayout) view;
                        playView.addView(view);
                        PlayView.this.initViews();
                        listener.onInitFinished();
                        view.setVisibility(View.VISIBLE);
                        LiveLayoutBase base = PlayView.this.layoutManager.getCurrentLayout();
                        LiveLayoutDatas datas = base.getLayoutDatas();
                        if (datas != null) {
                            datas.setCoverView(PlayView.this.coverImage);
                            base.setLayoutDatas(datas);
                        }
                        base.applyLayout();
                    }
                });
    }

    /**
     * Made once; fromH5 is updated on every call.
     */
    public void initShareGroup(Activity activity, boolean fromH5) {
        if (shareGroup == null) {
            shareGroup = new WatchShareGroup();
            shareGroup.init(activity);
        }
        shareGroup.setFromH5(fromH5);
    }

    /**
     * Passed to the host listener; nothing happens before one is set.
     */
    public void setScrollEnabled(boolean needShow) {
        if (liveStateListener != null) {
            liveStateListener.setScrollEnabled(needShow);
        }
    }

    /**
     * The disturb-mode unread count lights the message indicator when it is above 0 and clears it
     * otherwise. A success is handled on the UI thread; an error clears the indicator.
     */
    public void queryDisturbUnread() {
        QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
            @Override
            public void onSuccess(Integer unreadCount) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayView.this.bottomActionManager == null) {
                            return;
                        }
                        if (unreadCount.intValue() > 0) {
                            PlayView.this.bottomActionManager.showMsgIndicator(true);
                        } else {
                            PlayView.this.bottomActionManager.showMsgIndicator(false);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                if (PlayView.this.bottomActionManager != null) {
                    PlayView.this.bottomActionManager.showMsgIndicator(false);
                }
            }
        });
    }

    /**
     * Made once, with the target screen and the H5 web view as they stand at that moment. The web
     * view may be null.
     */
    public void initSnaper() {
        if (watchSnaper == null) {
            WatchSnaper snaper = watchSnaper = new WatchSnaper();
            FragmentActivity activity = getHostActivity();
            TargetScreenSurface surface = targetScreen;
            H5WatchGroup group = h5Group;
            snaper.init(activity, this, surface, group != null ? group.getWebView() : null);
        }
    }

    /**
     * A viewer who is watching their own room gets no reminder.
     */
    public void checkStartLiveRemind(String uid) {
        if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            return;
        }
        if (canShowStartLiveRemind()) {
            showStartLiveRemind();
        }
    }

    /**
     * Made once and shown again on later calls.
     */
    public void showCommentBlockDialog() {
        if (commentBlockDialog == null) {
            commentBlockDialog = new LiveCommentAreaBlockDialog(getHostActivity(), false, false);
        }
        commentBlockDialog.show();
    }

    /**
     * The dragon uses the mount from the begin message, and the user list shows the dragon users'
     * images. A null message is ignored.
     */
    public void onEmperorDragonBegin(ChatEmperorDragonBegin chatEmperorDragonBegin) {
        if (chatEmperorDragonBegin == null) {
            return;
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.showDragon(chatEmperorDragonBegin.mount.id);
        }
        setDragonState(true, chatEmperorDragonBegin.usersImg);
    }

    /**
     * Turns fullscreen on or off and tells the H5 layer and the share, buff and package managers.
     * It then closes the more dialog, message popup, comment block dialog, top-right dialog,
     * current popup, subscript dialog and equipment fragment, and clears the TuhaoEnterView.
     */
    public void applyLandscape(boolean landscape) {
        if (landscape) {
            DisplayUtils.setFullScreen(getHostActivity(), true);
            h5Group.setWatchLand(true);
        } else {
            DisplayUtils.setFullScreen(getHostActivity(), false);
            h5Group.setWatchLand(false);
        }
        if (shareGroup != null) {
            shareGroup.setLandscape(landscape);
        }
        if (buffGiftManager != null) {
            buffGiftManager.setLandscape(landscape);
        }
        if (packageManager != null) {
            packageManager.setLandscape(landscape);
        }
        if (bottomActionManager != null) {
            bottomActionManager.dismissWatchMoreDialog();
        }
        if (messagePopupManager != null) {
            messagePopupManager.dismiss();
        }
        Dialog blockDialog = commentBlockDialog;
        if (blockDialog != null) {
            blockDialog.hide();
        }
        Dialog moreDialog = rightTopMoreDialog;
        if (moreDialog != null && moreDialog.isShowing()) {
            rightTopMoreDialog.dismiss();
        }
        dismissPopup();
        dismissSubscriptMoreDialog();
        dismissEquipmentFragment();
        if (tuhaoEnterView != null) {
            tuhaoEnterView.clearAll();
        }
    }

    /**
     * Posted to the UI thread. Each call adds a new 355 by 359 dp rank view centred in rootLayout,
     * showing the top-1 info for the current orientation.
     */
    public void showContributeRank(ChatContributeRankInfo info) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContributeRankView view = new ContributeRankView(PlayView.this.getHostActivity());
                Resource resource;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (resource = Resource.INSTANCE).dp2px(355), resource.dp2px(359));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                PlayView.this.rootLayout.addView(view, params);
                view.show(info.top1Info, PlayView.this.isLandscape());
            }
        });
    }

    public void onEmperorDragonEnd(ChatEmperorDragonEnd chatEmperorDragonEnd) {
        if (chatEmperorDragonEnd == null) {
            return;
        }
        setDragonState(false, null);
    }

    public boolean isActivityFinished() {
        return Utils.isActivityFinished(getHostActivity());
    }

    /**
     * In a party room the mode is applied again in a posted task, which runs after the gift view
     * has taken the new setting.
     */
    public void setFaceUSetting(boolean isNeedMult, boolean isNeedMix) {
        if (giftView != null) {
            giftView.setFaceUSetting(isNeedMult, isNeedMix);
        }
        if (proomMode) {
            handler.post(() -> refreshProomMode());
        }
    }

    /**
     * One dialog per fragment tag: if one is already found, nothing happens. When the manager has
     * saved its state, the dialog is made and kept but not shown. Errors are logged, not thrown.
     */
    public void showGuideFocusDialog(GuideFocusDialog.Companion.GuideFocusArgs args, GuideFocusDialog.Listener listener) {
        FragmentActivity activity = getHostActivity();
        if (activity != null && activity instanceof BaseFragmentActivity) {
            try {
                FragmentManager supportFragmentManager = ((BaseFragmentActivity) activity).getSupportFragmentManager();
                GuideFocusDialog.Companion companion = GuideFocusDialog.Companion;
                if (supportFragmentManager.findFragmentByTag(companion.getFragmentTag()) == null) {
                    GuideFocusDialog dialog = GuideFocusDialog.newInstance(args);
                    dialog.setListener(listener);
                    if (!supportFragmentManager.isStateSaved()) {
                        dialog.show(supportFragmentManager, companion.getFragmentTag());
                    }
                    guideFocusDialog = dialog;
                }
            } catch (Exception e) {
                LogManager.getInstance().logException("PlayView", e);
            }
        }
    }

    @Override
    public void onNickClick(String userName) {
        if (inputView != null) {
            if (proomLinkGroup != null) {
                proomLinkGroup.hideDialog();
            }
            if (giftView != null) {
                giftView.dismiss(false);
            }
            if (isLandscape()) {
                DisplayUtils.setFullScreen(getHostActivity(), false);
            }
            inputView.setAtPeopleText("@" + userName);
            inputView.showInput(false);
            inputView.setLandscape(isLandscape());
        }
    }

    public void onCloudControlBlock(CloudControlBlockInfo info) {
        if (liveStateListener != null) {
            liveStateListener.onCloudControlBlock(info);
        }
    }

    /**
     * Skipped for the viewer's own room, an anchor already followed, skipFollowDialog, or a
     * finishing host. Otherwise a user-info request with need=knight runs. Its response shows the
     * dialog only while the host is alive and the returned followings count is at most the
     * configured maximum. Example: with a maximum of 50, a count of 51 shows nothing.
     */
    public void showFollowDialog(String from, AuchorBean auchorBean, DialogShowListener showListener) {
        if (auchorBean != null && !TextUtils.equals(UserUtilsLite.getUserId(), auchorBean.getUid()) && !auchorBean.followed
                && !skipFollowDialog && (getHostActivity() == null || !getHostActivity().isFinishing())) {
            ModelRequestListener requestListener = new ModelRequestListener<AuchorBean>() {
                @Override
                public void onResponse(AuchorBean bean) {
                    Activity activity = PlayView.this.getHostActivity();
                    if (activity instanceof BaseFragmentActivity
                            && ((BaseFragmentActivity) activity).isActivityDestroyed()) {
                        return;
                    }
                    // A failed request, or a destroyed host, shows nothing and leaves any earlier
                    // dialog as it is.
                    if (activity != null && !activity.isFinishing() && bean != null
                            && bean.followings <= PreferenceManager.getFollowDialogMaxFollowings()) {
                        LivingLog.info("carol",
                                "\u76f4\u64ad\u95f4\u5b9a\u65f6\u63d0\u9192\u5e95\u90e8\u5f39\u5173\u6ce8\u4e3b\u64ad\u5f39\u7a97");
                        if (PlayView.this.followDialog != null) {
                            PlayView.this.followDialog.dismiss();
                            PlayView.this.followDialog = null;
                        }
                        PlayView.this.followDialog = new LiveFollowDialog(PlayView.this.getContext(), auchorBean, from, showListener);
                        PlayView.this.followDialog.show();
                        if (showListener != null) {
                            showListener.onShow();
                        }
                    }
                }

                @Override
                public void onAsyncResponse(AuchorBean bean) {}

                @Override
                public void onFailure(HttpError e, int code, String msg, AuchorBean bean) {}
            };
            HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.USER_INFO, requestListener);
            request.addPostParameter("need", "knight");
            HttpClient.addRequest(request);
        }
    }

    public void onShare(String describe, String discription, String shareUrl) {
        if (closeLiveClickListener != null) {
            closeLiveClickListener.onShare(describe, discription, shareUrl);
        }
    }

    public boolean isInLink() {
        if (liveStateListener == null) {
            return false;
        }
        return liveStateListener.isInLink();
    }

    public void dismissLiveFollowDialog() {
        if (followDialog != null) {
            followDialog.dismissIfSafe();
            followDialog = null;
        }
    }

    public void resetAudioCover() {
        if (audioCoverManager != null) {
            audioCoverManager.hideCover();
        }
    }

    /**
     * Runs after 1 s, unless the view is loading, guides are disabled, the send-gift button is
     * hidden, or the mode dispatcher is active. Completion marks the guide as shown even when the
     * mode dispatcher then keeps the bottom bar from being updated.
     */
    public void showFirstChargeGuideDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null && loadingView.isLoading() || !guideEnabled) {
                    return;
                }
                if (bottomView != null && bottomView.getSendGiftBtn() != null && bottomView.getSendGiftBtn().isShown()) {
                    try {
                        if (getContext() != null && getContext() instanceof WatchesListActivity) {
                            ModeDispatch modeDispatch = ((WatchesListActivity) getContext()).modeDispatch;
                            if (modeDispatch != null && modeDispatch.isModeActive()) {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The guide points at the button's centre minus 110 dp. A button at x 800 px
                    // and 120 px wide, at 3x density, gives 860 - 330 = 530 px; the half width
                    // uses integer division.
                    float tabX = bottomView.getSendGiftBtn().getX() + bottomView.getSendGiftBtn().getWidth() / 2
                            - Resource.INSTANCE.dp2px(110);
                    guideView.showFirstChargeGuideDirect(tabX, new WatchesGuideView.FirstChargeGuideListener() {
                        @Override
                        public void onComplete() {
                            PreferenceManager.setFirstChargeGuideShown(true);
                            try {
                                if (getContext() != null && getContext() instanceof WatchesListActivity) {
                                    ModeDispatch modeDispatch = ((WatchesListActivity) getContext()).modeDispatch;
                                    if (modeDispatch != null && modeDispatch.isModeActive()) {
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bottomView != null) {
                                bottomView.setGuideShowing(false);
                            }
                        }

                        @Override
                        public void onStart() {
                            if (bottomView != null) {
                                bottomView.setGuideShowing(true);
                            }
                        }
                    });
                }
            }
        }, 1000L);
    }

    /**
     * A user kicked from the profile card: their lines leave the chat.
     */
    @Override
    public void onKickUser(String uid, String nickName, String content) {
        removeChatUser(uid);
    }

    @Override
    public void onVirtualGuardAction(String lid) {
        if (guardManager != null) {
            guardManager.handleGuardAction(false, lid);
        }
    }

    public boolean isRecordDisabled() {
        return disableFeatures.isRecordDisabled();
    }

    /**
     * Per-room teardown that keeps the view usable for the next room. It resets the heartbeat
     * view, party mode, gift animations, sticker and comment guide messages, offsets, notices,
     * recorder, entrances, dialogs, chat, red packets and audio state. GUIDE_SNAPSHOT is not
     * removed here; dismissAllDialogs removes it.
     */
    public void clearLiveState(String uid) {
        ViewGroup heartView = heartBeatView;
        if (heartView != null && heartView.getParent() == heartbeatContainer) {
            heartbeatContainer.removeView(heartBeatView);
        }
        setProomMode(false);
        stopGiftAnim();
        Handler weakHandler = handler;
        if (weakHandler != null) {
            weakHandler.removeMessages(GUIDE_STICKER_FLASH);
            handler.removeMessages(GUIDE_CHAT);
            handler.removeMessages(GUIDE_90S);
        }
        resetUserListOffset();
        if (popularityView != null) {
            popularityView.clear();
        }
        if (noticeGroup != null) {
            noticeGroup.clearTransientNotices();
        }
        if (recorderGroup != null) {
            recorderGroup.dismissPanel();
            recorderGroup.setLiveEnded(true);
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.clearAll();
        }
        if (sendTogetherBtn != null) {
            sendTogetherBtn.cancelSendTogether();
        }
        setBlurBackgroundVisible(false);
        try {
            // Dismissing a dialog whose window is already detached can throw
            // IllegalArgumentException, which is printed here.
            Dialog dialog = followDialog;
            if (dialog != null && dialog.isShowing()) {
                followDialog.dismiss();
                followDialog = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        ChatJsonUtils.clearChatCount(uid);
        clearChat();
        if (noticeProvider != null) {
            noticeProvider.clearAll();
        }
        if (messagePopupManager != null) {
            messagePopupManager.destroy();
        }
        if (shareGroup != null) {
            shareGroup.dismiss();
        }
        lazyHolder.destroyView();
        if (checkDialog != null) {
            checkDialog.dismiss();
            checkDialog = null;
        }
        if (redPacketGroup != null) {
            redPacketGroup.release();
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.release();
        }
        if (guardPendantView != null) {
            guardPendantView.reset();
        }
        if (audioCoverManager != null) {
            audioCoverManager.hideCover();
        }
        // Audio mode and audio linking are shared state, so they are reset for the next room.
        AudioLiveStateGetter.getInstance().setAudioMode(false);
        AudioLiveStateGetter.getInstance().setAudioLinking(false);
        if (chatDialogManager != null) {
            chatDialogManager.dismissChatDialog();
        }
        dismissSubscriptMoreDialog();
        dismissEquipmentFragment();
        if (emperorManager != null) {
            emperorManager.release();
        }
        if (chat369Manager != null) {
            chat369Manager.release();
        }
        if (giftView != null) {
            giftView.clear();
        }
        if (titleSignTip != null) {
            titleSignTip.dismiss();
        }
        hideGuideImage();
    }

    /**
     * Hiding the top bar also stops paging and tells the host; showTopBar undoes both.
     */
    public void hideTopBar() {
        translateTopBar(true);
        if (scrollController != null) {
            scrollController.setScrollEnabled(false);
        }
        if (liveStateListener != null) {
            liveStateListener.setScrollEnabled(false);
            liveStateListener.onTopBarHidden();
        }
    }

    /**
     * True when a link is joined and its cancel dialog has been shown; false otherwise.
     */
    public boolean cancelLink(String liveId) {
        if (multiPkGroup != null && multiPkGroup.isLinkJoined()) {
            LogManager.getInstance().info("H5PluginManager", "cancelLink: isLinking liveid=" + liveId);
            multiPkGroup.showCancelLinkDialog(getHostActivity(), true);
            return true;
        }
        return false;
    }

    public boolean isUiHidden() {
        return uiHideControl != null && uiHideControl.isHidden();
    }

    /**
     * Needs a parent, because getParentGroup casts getParent. The pager forgets the finish view
     * and finishShowing goes back to false.
     */
    public void removeFinishView() {
        getParentGroup().removeView(finishView);
        if (scrollController instanceof VerticalViewPager) {
            ((VerticalViewPager) scrollController).setFinishView(null);
        }
        LiveFinishManager.getInstance().onFinishHide();
        finishShowing = false;
    }

    /**
     * A new fragment on every call. getHostActivity already returns a FragmentActivity, so the
     * fragment shows unless the host is null.
     */
    public void showMyEquipment(String from) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_MyEquipment");
        equipmentFragment = MyEquipmentFragment.newInstance();
        if (getHostActivity() instanceof FragmentActivity) {
            FragmentActivity activity = getHostActivity();
            equipmentFragment.show(activity.getSupportFragmentManager(), "MyEquipmentFragment");
        }
    }

    public void disableRecord() {
        recorderGroup.disableRecord();
    }

    public boolean isUserListExpanded() {
        if (userListAdapter != null) {
            return userListAdapter.isExpanded();
        }
        return false;
    }

    /**
     * Puts back the defaults that onUserListOffset changed. Errors, such as views not yet
     * inflated, are printed.
     */
    public void resetUserListOffset() {
        try {
            ViewGroup.MarginLayoutParams userListViewParams = (ViewGroup.MarginLayoutParams) userListView.getLayoutParams();
            userListViewParams.setMargins(0, 0, 0, 0);
            userListView.setLayoutParams(userListViewParams);

            popularityView.setPadding(0, 0, 0, 0);

            RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
            viewParams.topMargin = getResources().getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.um);
            actionButton.setLayoutParams(viewParams);

            RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) marginView.getLayoutParams();
            marginParams.setMargins(0, DisplayUtils.dip2px(10.0F), 0, 0);
            marginView.setLayoutParams(marginParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showNoEnoughBalanceDialog() {
        Dialog dialog = noEnoughBalanceDialog;
        if (dialog == null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            noEnoughBalanceDialog = new CustomDialogNew(getHostActivity());
            noEnoughBalanceDialog.setContent(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b1k));
            noEnoughBalanceDialog.setOkText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b1j));
            noEnoughBalanceDialog.setCanceledOnTouchOutside(false);
            noEnoughBalanceDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
                    PaymentDialogActivity.start(PlayView.this.getContext());
                }

                @Override
                public void onClickCancel() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
                }

                @Override
                public void Trigger(Object obj) {}
            });
            noEnoughBalanceDialog.show();
        } else if (!dialog.isShowing()) {
            noEnoughBalanceDialog.show();
        }
    }

    /**
     * Party mode lifts the gift views, the TuhaoEnterView and the fly views to translation Z 1,
     * then applies the audience rules. Leaving it drops them to Z 0 and shows the chat and gift
     * areas. The input switches between its two modes. chatLayout and giftGroup are needed, so
     * this must follow initViews.
     */
    public void setProomMode(boolean proommode) {
        proomMode = proommode;
        audienceMode = false;
        if (inputView != null) {
            if (proommode) inputView.switchToAltMode(); else inputView.switchToPrimaryMode();
        }
        if (proommode) {
            if (giftGroup != null) {
                giftGroup.setViewsTranslationZ(1.0F);
            }
            if (tuhaoEnterView != null) {
                ViewCompat.setTranslationZ(tuhaoEnterView, 1.0F);
            }
            if (flyManager != null) {
                flyManager.setTranslationZ(1.0F);
            }
            updateAudienceMode(false);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
            setGiftAreaVisible(true);
            if (giftGroup != null) {
                giftGroup.setViewsTranslationZ(0.0F);
                giftGroup.setGiftVisible(true);
            }
            if (tuhaoEnterView != null) {
                ViewCompat.setTranslationZ(tuhaoEnterView, 0.0F);
                tuhaoEnterView.setShow(true);
            }
            if (flyManager != null) {
                flyManager.setTranslationZ(0.0F);
            }
        }
    }

    public boolean isLandscape() {
        if (rotateHelper == null) {
            return false;
        }
        return rotateHelper.isLandscape();
    }

    public void resetCleanMode() {
        if (guideView != null) {
            guideView.setEnabled(true);
        }
        disableFeatures.reset();
    }

    public void showFlyScreenCardDialog(int count, NoEnoughFlyScreenCardAmountsUseBalanceCallBack callBack) {
        checkDialog = new CustomCheckDialog(getHostActivity());
        checkDialog.setMessage(StringUtils.getString(com.qihoo.qchat.R.string.utils_flyview_send_tip, count));
        checkDialog.setCanceledOnTouchOutside(false);
        checkDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "LivePage_BarrageConfirm");
                // The checkbox choice is stored before the caller's confirm callback runs.
                if (PlayView.this.checkDialog.isChecked()) {
                    FlyCommentManager.setUseBalance(true);
                } else {
                    FlyCommentManager.setUseBalance(false);
                }
                if (callBack != null) {
                    callBack.onConfirm();
                }
            }

            @Override
            public void onClickCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }

            @Override
            public void Trigger(Object obj) {}
        });
        checkDialog.show();
    }

    public void notifyInvisible() {
        if (invisibleCallBack != null) {
            invisibleCallBack.onInvisibleStop();
        }
    }

    public boolean isRotating() {
        return rotateFlag;
    }

    /**
     * A stored draft is restored once into the input, which then opens; the store is emptied so
     * the draft is not restored again. inputView must already be set.
     */
    public void restorePendingInput() {
        String text = PreferenceManager.getPendingInputText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        inputView.setDraftText(text);
        inputView.showInput(false);
        PreferenceManager.setPendingInputText("");
    }

    public void setGuideShowing(boolean showing) {
        if (bottomView != null) {
            bottomView.setGuideShowing(showing);
        }
    }

    public void removeChatUser(String uid) {
        if (chatManager != null) {
            chatManager.removeUser(uid);
        }
    }

    public boolean isRecording() {
        return recorderGroup.isRecording();
    }

    public void setSkipFollowDialog(boolean skipFollowDialog) {
        this.skipFollowDialog = skipFollowDialog;
        recorderGroup.setSkipFollowDialog(skipFollowDialog);
    }

    public void showActionButtonForFinish() {
        actionButton.setVisibility(VISIBLE);
    }

    public boolean isRecorderShowing() {
        return recorderGroup.isShowing();
    }

    public void startRecord() {
        recorderGroup.startRecord();
    }

    public void showWatchesMore() {
        if (getHostActivity() != null && getHostActivity() instanceof WatchesListActivity) {
            ((WatchesListActivity) getHostActivity()).showMore();
        }
    }

    public void showAccostSquare(String title, String label) {
        FragmentActivity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }
        AccostSquareDialogActivity.start(activity);
    }

    public void setAgoraGameListener(AgoraGameListener agoraGameListener) {
        if (h5Group != null) {
            h5Group.setAgoraListener(agoraGameListener);
        }
    }

    /**
     * Does nothing in landscape or while guides are blocked. The comment button hides while the
     * guide image takes its place, and hideGuideImage brings it back.
     */
    public void showGuideImage() {
        if (!isGuideBlocked() && !isLandscape()) {
            if (guideImage != null) {
                guideImage.setVisibility(View.VISIBLE);
            }
            if (bottomView != null) {
                View commentView = bottomView.commentBtn;
                if (commentView != null) {
                    commentView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void showKnightGroup(String anchorId, String liveId) {
        showKnightGroup(anchorId, liveId, true);
    }

    /**
     * The cover manager is made once and passes cover changes to backgroundListener. A change of
     * audio mode closes the more dialog and the record panel. In audio mode, the recorder's
     * playback stops.
     */
    public void setAudioLiveMode(boolean isAudioMode, String dynamicWallPaperUrl, String wallPaperUrl, AuchorBean bean) {
        LivingLog.debug("PlayView", "--setAudioLiveMode--isAudioMode=" + isAudioMode + ",dynamicWallPaperUrl="
                + dynamicWallPaperUrl + ",wallPaperUrl=" + wallPaperUrl);
        if (audioCoverManager == null) {
            audioCoverManager = new LiveAudioCoverManangerLite(audioLiveHeadView);
            audioCoverManager.setListener(new LiveAudioCoverManangerLite.onBackgroupToSurfaceListener() {
                @Override
                public void onCoverChanged(String str, String str2) {
                    if (PlayView.this.backgroundListener != null) {
                        PlayView.this.backgroundListener.onBackground(str, str2);
                    }
                }

                @Override
                public void onCoverHidden(boolean animate) {
                    if (PlayView.this.backgroundListener != null) {
                        PlayView.this.backgroundListener.onVisibilityChanged(animate);
                    }
                }
            });
        }
        audioCoverManager.setAudioLiveMode(isAudioMode, isAudioMode, dynamicWallPaperUrl, wallPaperUrl, bean);
        if (AudioLiveStateGetter.getInstance().isAudioMode() != isAudioMode) {
            bottomActionManager.dismissWatchMoreDialog();
            this.recorderGroup.dismissPanel();
        }
        AudioLiveStateGetter.getInstance().setAudioMode(isAudioMode);
        bottomActionManager.setAudioMode(isAudioMode);
        VideoRenderEngine.INSTANCE.enableAudioVolumeIndication2(true, new IVideoAudioVolumeListener() {
            @Override
            public void onAudioVolumeIndication(IVideoAudioVolumeListener.AudioVolumeInfo[] infos) {
                // A volume listener is registered on every call. Only the first entry's volume
                // counts: 1 or more starts the head animation, while no entries or a lower volume
                // stop it.
                if (infos != null && infos.length > 0 && infos[0].volume >= 1) {
                    Log.d("LiveAudioMode", "onAudioVolumeIndication totalVolume:" + infos[0].volume);
                    PlayView.this.audioCoverManager.startHeadAnimation();
                } else {
                    PlayView.this.audioCoverManager.stopHeadAnimation();
                }
            }
        });
        if (isAudioMode) {
            if (recorderGroup != null && recorderGroup.getRecordPanel() != null) {
                this.recorderGroup.getRecordPanel().stopPlayback();
            }
        }
    }

    /**
     * The current popup is dismissed once the share has been opened.
     */
    public void showShare(boolean isPrivate, String from, WorldRedPacketItemBean bean, RenqiRedPacketInfo info,
            boolean fromRedPacket, boolean fromH5) {
        initShareGroup(getHostActivity(), fromH5);
        shareGroup.showShare(isPrivate, from, bean, info, fromRedPacket, new SharePopupMenuListener());
        if (popupManager != null) {
            popupManager.dismissAndScheduleHide();
        }
    }

    /**
     * Requires login. The viewer's club info then decides: a club member gets the belongs dialog,
     * anyone else the club list. Each response logs the click and sets disturb slot 14. A failure
     * is only logged.
     */
    public void showKnightGroup(String anchorId, String liveId, boolean fromLive) {
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }
        if (activity != null && activity instanceof BaseFragmentActivity) {
            NetManagerUtils.getMyClubInfo(new ModelRequestListener<KnightGroupMyClubInfo>() {
                @Override
                public void onFailure(HttpError e, int code, String msg, KnightGroupMyClubInfo info) {
                    LivingLog.info("KnightGroupTag", String.format("LiveMoreMenuView getMyClubInfo msg:%s", msg));
                }

                @Override
                public void onResponse(KnightGroupMyClubInfo info) {
                    if (info != null && info.clubInfo != null) {
                        KnightGroupBelongsDialogActivity.launch(activity, anchorId, liveId, info);
                    } else {
                        KnightGroupListDialogActivity.launchWithAuthor(activity, liveId, anchorId);
                    }
                    KnightGroupStatistics.INSTANCE.trackEvent("live_knight_button_click");
                    DialogDisturbWatcher.getInstance().setDialogShowing(14, true);
                }

                @Override
                public void onAsyncResponse(KnightGroupMyClubInfo info) {}
            });
        }
    }

    public void setButtonClickCallback(ButtonClickCallback callback) {
        buttonClickCallback = callback;
    }

    /**
     * The URLs are stored on every call, because the listener, made only once, reads them when
     * share is tapped. Share opens only when a red packet group exists and is not showing.
     */
    public void showRightTopMoreDialog(final String picUrl, final String videoUrl) {
        moreDialogPicUrl = picUrl;
        moreDialogVideoUrl = videoUrl;
        if (rightTopMoreDialog == null) {
            rightTopMoreDialog = new RightTopMoreDialog(getHostActivity());
            rightTopMoreDialog.setListener(new IRightTopMoreBtnListener() {
                @Override
                public void onMoreClick() {
                    FinderEventsManager.reportRoomMenuClick("\u66f4\u591a");
                    if (PlayView.this.liveStateListener != null) {
                        PlayView.this.liveStateListener.onMoreClick();
                    }
                }

                @Override
                public void onCollapseClick() {
                    FinderEventsManager.reportRoomMenuClick("\u6536\u8d77");
                    PlayView.this.collapse();
                }

                @Override
                public void onExitClick() {
                    FinderEventsManager.reportRoomMenuClick("\u9000\u51fa");
                    if (PlayView.this.closeLiveClickListener != null) {
                        PlayView.this.closeLiveClickListener.onClose(false);
                    }
                }

                @Override
                public void onShareClick() {
                    FinderEventsManager.reportRoomMenuClick("\u5206\u4eab");
                    RedPacketGroup group = PlayView.this.redPacketGroup;
                    if (group != null && !group.isShowing()) {
                        PlayView.this.showShareMenu(PlayView.this.moreDialogPicUrl, PlayView.this.moreDialogVideoUrl);
                    }
                }
            });
        }
        FinderEventsManager.reportMoreDialogShow();
        rightTopMoreDialog.show();
    }

    public void setAllowFling(boolean canFling) {
        allowFling = canFling;
    }

    /**
     * The button gets the current layout state and the PK group before it is shown for the gift.
     */
    public void showSendTogether(ChatGift gift) {
        if (sendTogetherBtn != null) {
            sendTogetherBtn.setLiveState(getLiveStateBean());
            sendTogetherBtn.setPkGroup(multiPkGroup);
            sendTogetherBtn.showGiftButton(gift);
        }
    }

    /**
     * Closes every dialog and popup this view owns, clears chip gifts, removes the pending
     * snapshot guide, resets the program timer and destroys the profile card. followDialog and
     * guideFocusDialog are dismissed with errors caught, then set to null.
     */
    public void dismissAllDialogs() {
        if (bottomActionManager != null) {
            bottomActionManager.dismissWatchMoreDialog();
        }
        if (messagePopupManager != null) {
            messagePopupManager.dismiss();
        }
        Dialog blockDialog = commentBlockDialog;
        if (blockDialog != null) {
            blockDialog.hide();
        }
        Dialog moreDialog = rightTopMoreDialog;
        if (moreDialog != null && moreDialog.isShowing()) {
            rightTopMoreDialog.dismiss();
        }
        if (giftView != null) {
            giftView.dismissDialogs();
        }
        Dialog dialog = followDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    followDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            followDialog = null;
        }
        dismissPopup();
        if (profileGroup != null) {
            profileGroup.dismissDialogs();
        }
        if (shareGroup != null) {
            shareGroup.dismiss();
        }
        if (guardManager != null) {
            guardManager.dismissAllDialogs();
        }
        Fragment fragment = guideFocusDialog;
        if (fragment != null) {
            try {
                if (fragment.isVisible()) {
                    guideFocusDialog.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                LogManager.getInstance().logException("PlayView", e);
            }
            guideFocusDialog = null;
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.clear();
        }
        handler.removeMessages(GUIDE_SNAPSHOT);
        ProgramTimerManager.Companion.getInstance().reset();
        if (profileGroup != null) {
            profileGroup.destroyProfile();
        }
        if (titleSignTip != null) {
            titleSignTip.dismiss();
        }
    }

    /**
     * Turning off also hides words already shown. Turning on only lets canShow pass again.
     */
    public void setHotWordVisible(boolean visible) {
        hotWordVisible = visible;
        if (!visible) {
            if (hotWordView != null) {
                hotWordView.hideHotWords();
            }
        }
    }

    /**
     * Share opens only if the protection check passes; otherwise the check's message is shown as a
     * toast. This share hides the snapshot entry.
     */
    public void showShareWithProtection(boolean fromH5, String uid, String liveId) {
        OneProtectionHelper.INSTANCE.getOneProtectionStatus(liveId, uid, "live", new OneProtectionHelper.OnGetProtectionListener() {
            @Override
            public void onProtectionResult(boolean success, String message) {
                if (success) {
                    PlayView view = PlayView.this;
                    view.initShareGroup(view.getHostActivity(), fromH5);
                    PlayView.this.shareGroup.setShowSnapshot(false);
                    PlayView view1 = PlayView.this;
                    view1.shareGroup.show(view1.new SharePopupMenuListener());
                } else {
                    ToastUtils.showShort(PlayView.this.getContext(), message);
                }
            }
        });
    }

    public void dismissBottomPopups() {
        if (bottomActionManager != null) {
            bottomActionManager.dismissWatchMoreDialog();
        }
    }

    public void setActionButtonInvisible(boolean invisible) {
        if (invisible) {
            actionButton.setVisibility(INVISIBLE);
        } else {
            actionButton.setVisibility(VISIBLE);
        }
    }

    /**
     * In a party room the share opens after the protection check; elsewhere it opens at once. Both
     * paths offer the snapshot entry.
     */
    public void showShareMenu(String picUrl, String videoUrl) {
        if (ProomStateGetter.isInProom()) {
            OneProtectionHelper.INSTANCE.getOneProtectionStatus(videoUrl, picUrl, "live", new OneProtectionHelper.OnGetProtectionListener() {
                @Override
                public void onProtectionResult(boolean success, String message) {
                    if (success) {
                        PlayView view = PlayView.this;
                        view.initShareGroup(view.getHostActivity(), false);
                        PlayView.this.shareGroup.setShowSnapshot(true);
                        PlayView view1 = PlayView.this;
                        view1.shareGroup.show(view1.new SharePopupMenuListener());
                    } else {
                        ToastUtils.showShort(PlayView.this.getContext(), message);
                    }
                }
            });
        } else {
            initShareGroup(getHostActivity(), false);
            shareGroup.setShowSnapshot(true);
            shareGroup.show(new SharePopupMenuListener());
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void dismissSubscriptMoreDialog() {
        Dialog dialog = subscriptMoreDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setInputView(EditInputView editView) {
        inputView = editView;
        if (editView != null) {
            editView.init();
        }
    }

    public void setMorePopupShowing(int actionCode, boolean show) {
        if (show) {
            showMorePopupInternal(1000, actionCode);
        } else {
            hideMorePopup();
        }
    }

    public void onEmperorExit(ChatEmperorExit chatEmperorExit) {
        if (emperorManager != null) {
            emperorManager.exitWorship(chatEmperorExit.uid);
        }
    }

    /**
     * Shows the page only with needCount while the host is alive, and then returns true; otherwise
     * it returns false, and auchorBean must not be null. A fresh author bean gets a copy of the
     * listed fields. Room-wide events are posted, recording stops and dialogs close before the
     * page is added. A finishing or missing host closes the floating window instead.
     */
    public boolean showFinishView(String from, BaseFocusFeed baseFocusFeed, AuchorBean auchorBean, boolean needCount) {
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            if (needCount) {
                if (finishView == null) {
                    finishView = new WatchFinishView(getContext());
                    finishView.setListener(() -> hideSelf());
                }
                AuchorBean finishAuchor = new AuchorBean();
                finishAuchor.uid = auchorBean.uid;
                finishAuchor.gender = auchorBean.gender;
                finishAuchor.nickname = auchorBean.nickname;
                finishAuchor.avatar = auchorBean.avatar;
                finishAuchor.avatar_l = auchorBean.avatar_l;
                finishAuchor.level = auchorBean.level;
                finishAuchor.charmlevel = auchorBean.charmlevel;
                finishAuchor.charmexp = auchorBean.charmexp;
                finishAuchor.exp = auchorBean.exp;
                finishAuchor.medal = auchorBean.medal;
                finishAuchor.followed = auchorBean.followed;
                finishAuchor.verifiedinfo = auchorBean.verifiedinfo;
                finishAuchor.signature = auchorBean.signature;
                finishAuchor.vs_status = auchorBean.vs_status;
                finishAuchor.verified = auchorBean.verified;
                finishAuchor.equipments = auchorBean.equipments;
                finishAuchor.authorlevel = auchorBean.authorlevel;

                // Watch duration comes from a WatchesListActivity host, and is 0 otherwise.
                long watchDuration = getHostActivity() instanceof WatchesListActivity
                        ? ((WatchesListActivity) getHostActivity()).getWatchDuration() : 0L;
                List<LiveFeed> list = WatchesPagerManager.getInstance().getFeeds(liveId);
                // Sliding is offered only when the room's feed list has more than one entry. The
                // income is the formatted current heat, or "0" without a popularity view.
                boolean hasSlide = list != null ? list.size() > 1 : false;
                String zero = String.valueOf(0);
                String income = popularityView != null ? NumberUtils.format(popularityView.getCurrentHeat()) : zero;
                EventBusManager.getInstance().getBus().post(new PlayViewDestroy());
                LiveFinishManager.getInstance().onFinishShow();
                BackpackActivityCloseManager.close();
                EventBusManager.getInstance().getBus().post(new FinishDialogBean(true));
                EventBusManager.getInstance().getBus().post(new TaskEventBean(TaskEventBean.getTYPE_MY_TASK_FINISH()));
                recorderGroup.hideEntrance();
                recorderGroup.stopRecord();
                dismissAllDialogs();
                finishShowing = true;
                finishView.showFinish(from, baseFocusFeed, finishAuchor, watchDuration, income, hasSlide);
                if (finishView.getParent() != null) {
                    ((ViewGroup) finishView.getParent()).removeView(finishView);
                }

                // Inserted at index 2 of the parent, which therefore must already hold at least
                // two children, or ViewGroup.addView throws.
                getParentGroup().addView(finishView, 2);
                finishView.setFitsSystemWindows(true);
                // requestApplyInsets exists from API 20.
                if (Build.VERSION.SDK_INT >= 20) {
                    finishView.requestApplyInsets();
                }

                ViewCompat.setOnApplyWindowInsetsListener(finishView, new PaddingWindowInsets());

                if (scrollController instanceof VerticalViewPager) {
                    ((VerticalViewPager) scrollController).setFinishView(finishView);
                }
                return true;
            }
            return false;
        }
        WatchesLiveFloatWindowHelper floatWindowHelper = WatchesLiveFloatWindowHelper.INSTANCE;
        if (floatWindowHelper.isShowing()) {
            floatWindowHelper.closeIfShowing();
        }
        return false;
    }

    /**
     * Uses the host listener's activity when a listener is set; before that, the context, which
     * must be a FragmentActivity.
     */
    public FragmentActivity getHostActivity() {
        if (liveStateListener != null) {
            return liveStateListener.getActivity();
        }
        return (FragmentActivity) getContext();
    }

    public void setChannelTitle(String title) {
        if (channelTitleView != null) {
            channelTitleView.setText(title);
        }
    }

    public void setTuhaoEnterPaused(boolean paused) {
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setMountsEnabled(!paused);
        }
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }

    /**
     * While the input is shown, every touch is consumed here and no child sees it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        EditInputView input = this.inputView;
        if (input != null && input.isShown()) {
            return true;
        }
        int action = event.getAction();
        float rawX = event.getRawX();
        float y = event.getRawY() - screenHeight;
        if (action == MotionEvent.ACTION_DOWN) {
            touchAllowed = !h5Group.isInAnchorRect(rawX, y);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The gift render calls are passed to the host, and are dropped while no listener is set.
     */
    @Override
    public void do3DGift(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback) {
        if (liveStateListener != null) {
            liveStateListener.do3DGift(info, callback, animCaptureCallback);
        }
    }

    @Override
    public void doFaceUGift(GiftEffectModel effectModel, EffectAnimCallback callback,
            AnimCaptureCallback animCaptureCallback, int index) {
        if (liveStateListener != null) {
            liveStateListener.doFaceUGift(effectModel, callback, animCaptureCallback, index);
        }
    }

    @Override
    public void doVirtualGift(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback) {
        if (liveStateListener != null) {
            liveStateListener.doVirtualGift(info, callback, animCaptureCallback);
        }
    }

    @Override
    public void doVirtualPK(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback) {
        if (liveStateListener != null) {
            liveStateListener.doVirtualPK(info, callback, animCaptureCallback);
        }
    }

    public void setPinkTipMode(boolean pinkTipMode) {
        this.pinkTipMode = pinkTipMode;
    }

    /**
     * Null beans are ignored. The dialog is made once; its OK shares the poster of the latest
     * bean, which is stored on every call. The uid is marked as shown before the dialog appears.
     */
    public void showVipDialog(String uid, VipBean vipBean) {
        if (vipBean == null) {
            return;
        }
        if (vipDialog == null) {
            vipDialog = new CustomDialogNew(getHostActivity());
            vipDialog.titleView.setVisibility(View.GONE);
            vipDialog.setNegativeText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b5a));
            vipDialog.setConfirmText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b33));
            vipDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    PlayView view = PlayView.this;
                    view.imageShareManager = new ImageShareManager(view.getHostActivity());
                    PlayView.this.imageShareManager.shareImage(PlayView.this.vipDialogBean.PosterURL, "", 4);
                    PlayView.this.imageShareManager.setTrackingInfo("", "live_vip_anchor", "pic");
                    PlayView.this.imageShareManager.share();
                    EventAgentWrapper.onEvent(PlayView.this.getHostActivity(), "vip_share_notice");
                }

                @Override
                public void Trigger(Object obj) {}

                @Override
                public void onClickCancel() {}
            });
        }
        vipDialogBean = vipBean;
        VipManager.getInstance().markShown(uid);
        vipDialog.setContent(vipBean.AlertText);
        vipDialog.show();
    }

    /**
     * Fetches the anchor again. A failure shows the dialog with the original args; a response
     * shows it with a copy that carries the fetched anchor, unless the host is gone.
     */
    public void requestGuideFocus(GuideFocusDialog.Companion.GuideFocusArgs args, GuideFocusDialog.Listener listener) {
        ModelRequestListener requestListener = new ModelRequestListener<AuchorBean>() {
            @Override
            public void onFailure(HttpError e, int code, String msg, AuchorBean bean) {
                PlayView.this.showGuideFocusDialog(args, listener);
            }

            @Override
            public void onResponse(AuchorBean bean) {
                Activity activity = PlayView.this.getHostActivity();
                if (activity instanceof BaseFragmentActivity && ((BaseFragmentActivity) activity).isActivityDestroyed()) {
                    return;
                }
                if (activity != null && !activity.isFinishing()) {
                    GuideFocusDialog.Companion.GuideFocusArgs newArgs = args.copy(args.isProom(), bean, args.getProomInfo());
                    PlayView.this.showGuideFocusDialog(newArgs, listener);
                }
            }

            @Override
            public void onAsyncResponse(AuchorBean bean) {}
        };
        UserHttpManager.getInstance().fetchUserById(args.getAuchorBean().uid, true, requestListener);
    }

    /**
     * The listener gets the current scroll controller at once, and that controller may still be
     * null.
     */
    public void setLayoutManagerListener(layoutManagerListener listener) {
        layoutListener = listener;
        if (listener != null) {
            listener.onScrollControllerReady(scrollController);
        }
    }

    /**
     * From API 29 the snapshot runs without asking for storage permission. Below that it waits for
     * the grant, and a refusal does nothing.
     */
    public void snapshot(final String avatar, final String nicName, final String uid, final boolean isCut,
            final boolean isHigh, final String cover) {
        if (Build.VERSION.SDK_INT >= 29) {
            doSnapshot(avatar, nicName, uid, isCut, isHigh, cover);
            return;
        }
        new PermissionManager().requestStorage(getHostActivity(), new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                PlayView.this.doSnapshot(avatar, nicName, uid, isCut, isHigh, cover);
            }

            @Override
            public void onFail() {
            }
        });
    }

    public LiveRoomCommonEventData getCommonEventData() {
        if (liveStateListener != null) {
            return liveStateListener.getCommonEventData();
        }
        return null;
    }

    /**
     * Turning flashing on hides the stickers and cancels any pending stop. Turning it off schedules
     * a message 1 s later, and that message shows the stickers again and lays them out anew.
     */
    public void setStickerFlashing(boolean flashing) {
        if (flashing) {
            handler.removeMessages(GUIDE_STICKER_FLASH);
            if (stickerManager != null) {
                stickerManager.setSuppressed(true);
            }
        } else {
            handler.removeMessages(GUIDE_STICKER_FLASH);
            Message message = Message.obtain();
            message.what = GUIDE_STICKER_FLASH;
            handler.sendMessageDelayed(message, 1000L);
        }
    }

    public void openStartLiveNotification() {
        getContext().startActivity(new Intent(getContext(), StartLiveNotificationActivity.class));
        EventAgentWrapper.onEvent(getContext(), "showRemind_enter");
    }

    /**
     * The render texture's surface is used when setRenderTarget enabled it; otherwise the stored
     * target screen.
     */
    @Override
    public TargetScreenSurface getTargetScreen() {
        if (renderTextureView == null) {
            return targetScreen;
        }
        return renderTextureView.getTargetSurface();
    }

    public DispatchChannelInfo getDispatchChannelInfo() {
        return dispatchChannelInfo;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * A visible emperor banner gives way only to a chat of weight 10000 or more: 10000 hides the
     * banner and shows the chat, while 9999 is dropped. With no banner showing, the chat always
     * shows.
     */
    public void showCustomChat(ChatCustomChat chatCustomChat) {
        if (chatCustomChat == null) {
            return;
        }
        boolean shouldShow = false;
        boolean emperorShowing = true;
        if (emperorManager != null && emperorManager.getWorshipView() != null && emperorManager.getWorshipView().isShown()) {
            // a showing emperor banner is only replaced by a high weight chat
            if (chatCustomChat.weight >= 10000) {
                shouldShow = true;
            }
        } else {
            shouldShow = true;
            emperorShowing = false;
        }
        if (shouldShow) {
            if (emperorShowing) {
                if (emperorManager != null && emperorManager.getWorshipView() != null) {
                    emperorManager.getWorshipView().hide();
                }
            }
            if (chat369Manager != null) {
                chat369Manager.showCustomChat(chatCustomChat);
            }
        }
    }

    /**
     * Nothing runs once the host is finishing. Both comment guides stop in landscape, while guides
     * are blocked or hidden, and once LiveRoomGuideHelper's limit of 3 is reached for their key.
     * Each guide that passes counts one more show.
     */
    @Override
    public void handleMessage(Message message) {
        if (getHostActivity().isFinishing()) {
            return;
        }
        switch (message.what) {
            case GUIDE_STICKER_FLASH:
                if (stickerManager != null) {
                    stickerManager.setSuppressed(false);
                    stickerManager.refreshStickers();
                }
                break;
            case GUIDE_SNAPSHOT:
                guideView.attachGuideView(rootLayout);
                break;
            case GUIDE_CHAT: {
                if (isGuideBlocked() || isLandscape()) {
                    return;
                }
                if (hideGuide) {
                    return;
                }
                LiveRoomGuideHelper guideHelper = LiveRoomGuideHelper.INSTANCE;
                Boolean value = Boolean.TRUE;
                if (!guideHelper.shouldShow("key_watch_live_8s_", value, 3, true)) {
                    return;
                }
                guideHelper.incrementShowCount("key_watch_live_8s_", value);
                if (pinkTipMode) {
                    if (bottomView != null && bottomView.commentBtn != null) {
                        ViewGroup hotWord = hotWordView;
                        // The pink tip sits above the hot words when they are shown: the offset is
                        // their height plus 10 dp, otherwise 0.
                        int offset = hotWord != null && hotWord.isShown()
                                ? hotWordView.getHeight() + DisplayUtils.dip2px(10.0F) : 0;
                        popupManager.addLast(new WatchCommentPinkPopupTips(bottomView.commentBtn,
                                "\ud83d\udc47\u6253\u4e2a\u62db\u547c\u5427", null, offset));
                    }
                } else {
                    if (guideImage == null) {
                        // The guide image view is looked up on first use.
                        guideImage = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.ct3);
                    }
                    loadGuideImage(LargeSizeResManager.INSTANCE.getGuideComment8sUrl(), guideImage);
                }
                break;
            }
            case GUIDE_90S: {
                if (isGuideBlocked() || isLandscape()) {
                    return;
                }
                if (hideGuide) {
                    return;
                }
                LiveRoomGuideHelper guideHelper = LiveRoomGuideHelper.INSTANCE;
                Boolean value = Boolean.TRUE;
                if (!guideHelper.shouldShow("key_watch_live_90s_", value, 3, true)) {
                    return;
                }
                guideHelper.incrementShowCount("key_watch_live_90s_", value);
                if (pinkTipMode) {
                    if (bottomView != null) {
                        View commentView = bottomView.commentBtn;
                        if (commentView != null) {
                            popupManager.addLast(new WatchCommentPinkPopupTips(commentView,
                                    "\u548cTA\u804a\u804a\u5427", null, 0));
                        }
                    }
                } else {
                    if (guideImage == null) {
                        guideImage = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.ct3);
                    }
                    loadGuideImage(LargeSizeResManager.INSTANCE.getGuideComment90sUrl(), guideImage);
                }
                break;
            }
            default:
                throw new IllegalStateException("Unexpected value: " + message.what);
        }
    }

    /**
     * The fly-comment entry shows only for a viewer who has not been guided yet and has free fly
     * uses. With skipFollowDialog set the entry is left as it is, and a failed check changes
     * nothing.
     */
    public void checkFlyCommentCard() {
        FlyCommentManager.getInstance().checkFlyCard(new FlyCommentManager.FlyCommentListener() {
            @Override
            public void onFlyCardChecked() {
                if (skipFollowDialog) {
                    return;
                }
                if (!PreferenceManager.isFlyCommentGuided() && UserUtils.getFlyFreeNum() > 0) {
                    if (bottomActionManager != null) {
                        bottomActionManager.setFlyCommentVisible(true);
                    }
                } else {
                    if (bottomActionManager != null) {
                        bottomActionManager.setFlyCommentVisible(false);
                    }
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public void refreshH5(boolean propList, boolean fansClub) {
        h5Group.refreshH5Data(propList, fansClub);
    }

    public void setLayoutManager(LiveLayoutManager manager) {
        layoutManager = manager;
    }

    public void jumpLogin() {
        ActivityJumpUtils.jumpLoginActivity(getHostActivity());
    }

    public void setLoadingView(LiveLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void unlockPortrait(boolean isFromRepacket) {
        if (rotateHelper != null && isFromRepacket) {
            rotateHelper.unlockPortrait();
        }
    }

    public LiveLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * True while any blocking panel is up: the gift panel, the loading view, the input dialog, the
     * party link dialog, the more dialog, or the finish page.
     */
    public boolean isPanelShowing() {
        RelativeLayout panel = giftView;
        if (panel != null && panel.isShown()) {
            return true;
        }
        if (loadingView != null && loadingView.isShowing()) {
            return true;
        }
        if (inputView != null && inputView.isDialogShowing()) {
            return true;
        }
        if (proomLinkGroup != null && proomLinkGroup.isShowing()) {
            return true;
        }
        if (bottomActionManager != null && bottomActionManager.isWatchMoreDialogShowing()) {
            return true;
        }
        return finishShowing;
    }

    /**
     * Keeps the target and the widget. The render texture view is used only when PreferenceManager
     * enables it, and is hidden otherwise. Gift capture, the recorder, the TuhaoEnterView and the
     * party link group then follow the new target.
     */
    public void setRenderTarget(TargetScreenSurface surface, LiveWidget widget) {
        targetScreen = surface;
        liveWidget = widget;
        RenderTextureView view = (RenderTextureView) findViewById(com.kailintv.xiaotuailiao.R.id.e1p);
        if (view != null) {
            if (PreferenceManager.isRenderTextureEnabled()) {
                renderTextureView = view;
                view.setRendering(true);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        if (giftGroup != null) {
            giftGroup.setAnimCaptureCallback(this);
        }
        recorderGroup.setLiveWidget(widget);
        initTuhaoEnterView();
        if (proomLinkGroup != null) {
            proomLinkGroup.setTargetScreen(surface);
        }
    }

    /**
     * Reports only when both the gift and its model are given. A missing receiver or feed reports
     * an empty string, and reporting errors are swallowed.
     */
    public void reportGiftSend(ChatGift chatGift, GiftModel giftData, LiveFeed feed) {
        if (chatGift != null && giftData != null) {
            try {
                EventAgentWrapper.onGiftSendSucess(getContext(), giftData.giftid, giftData.amount,
                        chatGift.mRelateId, chatGift.mReceiver == null ? "" : chatGift.mReceiver.getUid(), liveId,
                        sourceType, feed != null ? feed.tjdot : "");
            } catch (Exception e) {
            }
        }
    }

    /**
     * The delays stack. A pending first-charge guide runs after 5 s with initWatchRoom, or at once
     * without it, and then sets the effect delay to 5 s. The effect adds 5 s more with
     * initWatchRoom. Example: both parts with initWatchRoom put the guide at 5 s and the effect at
     * 10 s; the effect alone with initWatchRoom comes at 5 s.
     */
    public void setGiftExtraTitle(GiftExtraTitleBean extraTitle) {
        if (giftView != null) {
            giftView.setExtraTitle(extraTitle);
        }
        long delay = 0L;
        if (extraTitle != null && extraTitle.first_charge_guide != null && !PreferenceManager.isFirstChargeGuideShown()) {
            guideEnabled = false;
            if (extraTitle.initWatchRoom) {
                delay = 5000L;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null && loadingView.isLoading()) {
                        return;
                    }
                    try {
                        if (getContext() != null && getContext() instanceof WatchesListActivity) {
                            ModeDispatch modeDispatch = ((WatchesListActivity) getContext()).modeDispatch;
                            if (modeDispatch != null && modeDispatch.isModeActive()) {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bottomView != null && bottomView.getSendGiftBtn() != null
                            && bottomView.getSendGiftBtn().isShown()) {
                        float tabX = bottomView.getSendGiftBtn().getX() + bottomView.getSendGiftBtn().getWidth() / 2
                                - Resource.INSTANCE.dp2px(110);
                        guideView.showFirstChargeGuide(tabX, extraTitle, new WatchesGuideView.FirstChargeGuideListener() {
                            @Override
                            public void onComplete() {
                                PreferenceManager.setFirstChargeGuideShown(true);
                                try {
                                    if (getContext() != null && getContext() instanceof WatchesListActivity) {
                                        ModeDispatch modeDispatch = ((WatchesListActivity) getContext()).modeDispatch;
                                        if (modeDispatch != null && modeDispatch.isModeActive()) {
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (bottomView != null) {
                                    bottomView.setGuideShowing(false);
                                }
                            }

                            @Override
                            public void onStart() {
                                if (bottomView != null) {
                                    bottomView.setGuideShowing(true);
                                }
                            }
                        });
                    }
                }
            }, delay);
            // From here on the effect waits for the guide's slot.
            delay = 5000L;
        }
        if (extraTitle != null && extraTitle.first_charge_effect != null) {
            if (extraTitle.initWatchRoom) {
                delay += 5000L;
            }
            if (bottomView != null) {
                bottomView.postGiftAnimation(delay);
            }
        }
    }

    public void setBottomButtonState(boolean state) {
        if (bottomView != null) {
            bottomView.setButtonState(state);
        }
    }

    public void stopGiftAnim() {
        if (giftGroup != null) {
            giftGroup.clearGifts();
        }
    }

    public QHLiveCloudHostInEngine getHostInEngine() {
        if (proomLinkGroup != null) {
            return proomLinkGroup.getHostInEngine();
        }
        return null;
    }

    public void refreshRedPacket() {
        if (redPacketGroup != null) {
            redPacketGroup.notifyPendingRedPacket();
        }
    }

    /**
     * The bubble is checked 300 ms later, after the bar has taken the data. It shows only with
     * bubble text and a visible new-user sequence, and stays for bubbleSecond.
     */
    public void setNewUserCountDown(NewUserCountDownBean data) {
        if (bottomView != null) {
            bottomView.setNewUserCountDown(data);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (data != null && !TextUtils.isEmpty(data.bubbleText) && PlayView.this.bottomView.isNewUserSequenceVisible()) {
                        if (titleSignTip == null) {
                            titleSignTip = new NewTitleSignTipView(getHostActivity());
                        }
                        titleSignTip.show(bottomView.getNewUserSequence(), data.bubbleText, data.bubbleSecond);
                    }
                }
            }, 300L);
        }
    }

    /**
     * lockPortrait and unlockPortrait act only when the request came from a red packet and a
     * rotate helper is set.
     */
    public void lockPortrait(boolean isFromRepacket) {
        if (rotateHelper != null && isFromRepacket) {
            rotateHelper.lockPortrait();
        }
    }

    /**
     * A cast of getParent: it is null before the view is attached, and a parent that is not a
     * ViewGroup makes the cast fail.
     */
    public ViewGroup getParentGroup() {
        return (ViewGroup) getParent();
    }

    public void onH5Show() {
        h5Group.onShow();
    }

    public void setNobleInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack invisibleCallBack) {
        this.invisibleCallBack = invisibleCallBack;
        LivingLog.debug(KnightGroupViewHolder.TAG,
                "---playView setNobleInvisibleCallBack---mListAdapterUserListRecycleView=" + this.userListAdapter);
        if (userListAdapter != null) {
            userListAdapter.setInvisibleCallBack(invisibleCallBack);
        }
    }

    /**
     * Only a rotation the helper reports as done updates the H5 layer and the guard pendant's
     * right margin: 50 dp in landscape, 8 dp in portrait.
     */
    public void switchLandscape(boolean landscape) {
        if (rotateHelper != null) {
            if (landscape) {
                if (rotateHelper.toLandscape()) {
                    h5Group.setWatchLand(true);
                    LivingLog.debug("bob", "PlayView  mH5Group.setWatchLand(true)");
                    RelativeLayout layout = guardPendantView;
                    if (layout != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                                DisplayUtils.dip2px(50.0F), layoutParams.bottomMargin);
                        guardPendantView.setLayoutParams(layoutParams);
                    }
                }
            } else if (rotateHelper.toPortrait()) {
                h5Group.setWatchLand(false);
                LivingLog.debug("bob", "PlayView  mH5Group.setWatchLand(false)");
                RelativeLayout layout = guardPendantView;
                if (layout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                            DisplayUtils.dip2px(8.0F), layoutParams.bottomMargin);
                    guardPendantView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public void openTagging(String content, String title) {
        SetMakingsTagsActivity.start(getHostActivity(), title, content, "others_comments_feed_add_tag");
        EventAgentWrapper.onEvent(getHostActivity(), "others_comments_feed_add_tag");
    }

    public void onH5Hide() {
        h5Group.onHide();
    }

    public void setBackgroundListener(onBackgroupToSurfaceListener listener) {
        backgroundListener = listener;
    }

    public void updateMoreButton(boolean show, int count, boolean highlight) {
        if (bottomView != null && bottomView.getMoreBtn() != null) {
            this.bottomView.updateMoreButton(show, count, highlight);
        }
    }

    /**
     * Notices show only in landscape, and guides close. In landscape the send-together offer and
     * the guide image also go.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (messagePopupManager != null) {
            messagePopupManager.onScreenWidthChanged(DisplayUtils.dip2px(newConfig.screenWidthDp));
        }
        if (noticeGroup != null) {
            noticeGroup.setNoticesVisible(isLandscape());
        }
        if (gradualLayout != null) {
            gradualLayout.onOrientationChanged(isLandscape());
        }
        if (guideView != null) {
            guideView.hideGuide();
        }
        if (isLandscape()) {
            if (sendTogetherBtn != null) {
                sendTogetherBtn.cancelSendTogether();
            }
            hideGuideImage();
        }
        if (bottomView != null) {
            bottomView.onOrientationChanged(isLandscape());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The detector's answer decides interception. Only a fling that qualifies returns true, which
     * takes the rest of the gesture away from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Only a real layout change reaches the gift view, and not while the input dialog is showing.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            if (inputView == null || !inputView.isDialogShowing()) {
                if (giftView != null) {
                    giftView.onLayoutChanged();
                }
            }
        }
    }

    /**
     * A heartbeat gift replaces any heartbeat view already in the container with a new one centred
     * there, showing the receiver's and sender's avatars.
     */
    @Override
    public void onShowGiftStart(ChatGift giftBean) {
        if (giftBean != null && giftBean.isHeartbeatGift()) {
            ViewGroup heartView = heartBeatView;
            if (heartView != null) {
                ViewParent parent = heartView.getParent();
                ViewGroup container = heartbeatContainer;
                if (parent == container) {
                    container.removeView(heartBeatView);
                }
            }
            heartBeatView = new GiftHeartBeatView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            heartBeatView.setLayoutParams(layoutParams);
            heartBeatView.showAvatars(giftBean.mReceiver, giftBean.mAuthorBean);
            heartbeatContainer.addView(heartBeatView);
        }
    }

    /**
     * A finished heartbeat gift plays its view's exit animation. Every success is passed to the
     * host.
     */
    @Override
    public void onShowGiftSuccess(IGiftInfo info) {
        if (info instanceof RenderGiftInfo) {
            RenderGiftInfo giftInfo = (RenderGiftInfo) info;
            if (giftInfo.getChatGift() != null && giftInfo.getChatGift().isHeartbeatGift()) {
                ViewGroup heartView = heartBeatView;
                if (heartView != null && heartView.getParent() == heartbeatContainer) {
                    heartBeatView.playExitAnimation();
                }
            }
        }
        if (liveStateListener != null) {
            liveStateListener.onShowGiftSuccess((RenderGiftInfo) info);
        }
    }

    /**
     * The detector also sees touches that reach this view itself. Its result does not change what
     * this method returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 6 s after a capture the snapshot guide is attached, unless the host is finishing.
     */
    @Override
    public void onAnimCaptured() {
        if (getHostActivity().isFinishing()) {
            return;
        }
        handler.sendEmptyMessageDelayed(GUIDE_SNAPSHOT, 6000L);
    }

    /**
     * Starts from the recorder's answer. A gift panel that gets dismissed, an H5 onBackPressed of
     * false, or an input that handles back makes it false. If it is still true and
     * switchToPortrait is set, the view turns to portrait and returns false; otherwise it returns
     * the value and, when true, clears the danmaku. Example: recorder true, nothing else open, no
     * switch gives true.
     */
    public boolean handleBackPressed(boolean switchToPortrait) {
        boolean handled = recorderGroup.handleBackPressed(null);
        RelativeLayout panel = giftView;
        boolean result = false;
        if (panel != null && panel.isShown()) {
            giftView.dismiss(false);
            handled = false;
        }
        if (!h5Group.onBackPressed()) {
            handled = false;
        }
        if (inputView != null && inputView.handleBack()) {
            handled = false;
        }
        if (handled && switchToPortrait) {
            switchLandscape(false);
        } else {
            result = handled;
        }
        if (result) {
            if (danmakuManager != null) {
                danmakuManager.clear();
            }
        }
        return result;
    }

    public void setOnCloseLiveClickListener(OnCloseLiveClickListener listener) {
        closeLiveClickListener = listener;
    }

    public void updateEmperor(String data) {
        if (emperorManager != null) {
            emperorManager.updateMessage(data);
        }
    }

    /**
     * Undoes onRedPacketShown. The vote surface takes touches again unless disableSlide is set,
     * flings return, and portrait unlocks for red-packet requests.
     */
    public void onRedPacketHidden(boolean isFromRepacket, boolean disableSlide) {
        if (voteSurface != null) {
            if (disableSlide) {
                voteSurface.setTouchable(false);
            } else {
                voteSurface.setTouchable(true);
            }
        }
        setAllowFling(true);
        unlockPortrait(isFromRepacket);
    }

    /**
     * Final release. Handler messages, dialogs, listeners, media, groups and managers are freed,
     * several references are set to null, and a PlayViewDestroy event goes on the bus.
     * clearLiveState is the per-room counterpart.
     */
    public void destroy() {
        // guideEnabled goes back to true for any later first-charge guide.
        guideEnabled = true;
        handler.removeCallbacksAndMessages(null);
        if (subscriptMoreDialog != null) {
            subscriptMoreDialog.dismiss();
        }
        EventBusManager.getInstance().getBus().post(new PlayViewDestroy());
        LivingLog.debug("knight_group", "----PlayViewDestroy---eventbus post-");
        QChatKitAgent.unregistConversationChangedListener(conversationListener);
        if (buffGiftManager != null) {
            buffGiftManager.release();
        }
        if (giftView != null) {
            giftView.destroy();
        }
        if (h5VideoManager != null) {
            h5VideoManager.release();
        }
        if (h5Group != null) {
            h5Group.release();
        }
        if (shareGroup != null) {
            shareGroup.destroy();
        }
        if (bottomActionManager != null) {
            bottomActionManager.release();
        }
        if (coverImage != null) {
            coverImage.setOnClickListener(null);
        }
        if (watchSnaper != null) {
            watchSnaper.release();
        }
        if (recorderGroup != null) {
            recorderGroup.release();
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.release();
        }
        if (chatManager != null) {
            chatManager.release();
        }
        if (hostFocusView != null) {
            hostFocusView.release();
        }
        if (guideView != null) {
            guideView.release();
        }
        if (flyManager != null) {
            flyManager.release();
        }
        if (giftGroup != null) {
            giftGroup.release();
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.release();
        }
        if (noticeProvider != null) {
            noticeProvider.release();
        }
        if (voteSurface != null) {
            voteSurface.destroy();
            voteSurface = null;
        }
        NetworkStateManager.getInstance().unregister(this);
        if (danmakuManager != null) {
            danmakuManager.clear();
        }
        if (guardManager != null) {
            guardManager.release();
        }
        lazyHolder.release();
        if (packageManager != null) {
            packageManager.destroy();
        }
        if (redPacketGroup != null) {
            redPacketGroup.reset();
        }
        FlyCommentManager.getInstance().reset();
        if (noticeGroup != null) {
            noticeGroup.release();
        }
        if (profileGroup != null) {
            profileGroup.destroyProfile();
        }
        if (redPacketGroup != null) {
            redPacketGroup.release();
            redPacketGroup = null;
        }
        if (proomLinkGroup != null) {
            proomLinkGroup.destroy();
        }
        closeLiveClickListener = null;
        rotateHelper = null;
        if (guardPendantView != null) {
            guardPendantView.release();
        }
        if (messagePopupManager != null) {
            messagePopupManager.destroy();
            messagePopupManager = null;
        }
        if (multiPkGroup != null) {
            multiPkGroup.release();
        }
        // Turns off the volume indication that setAudioLiveMode registered.
        VideoRenderEngine.INSTANCE.enableAudioVolumeIndication2(false, null);
        if (liveWidget != null) {
            liveWidget.setListener(null);
            liveWidget = null;
        }
        if (stickerManager != null) {
            stickerManager.clearStickers();
        }
    }

    public void setOnLiveStateListener(OnLiveStateListener listener) {
        liveStateListener = listener;
    }

    public boolean canShowStartLiveRemind() {
        return ImChatUitl.canShowRemind(BaseApplication.getContext());
    }

    /**
     * Paging and flings stop, and portrait locks for red-packet requests. With disableSlide, the
     * vote surface is reset and stops taking touches.
     */
    public void onRedPacketShown(boolean isFromRepacket, boolean disableSlide) {
        if (liveStateListener != null) {
            liveStateListener.setScrollEnabled(false);
        }
        if (voteSurface != null && disableSlide) {
            voteSurface.reset();
            this.voteSurface.setTouchable(false);
        }
        setAllowFling(false);
        lockPortrait(isFromRepacket);
    }

    public void setHostFocusData(AuchorBean liveAuchor, ClubBean currentClubBean) {
        if (hostFocusView != null) {
            hostFocusView.bindClubInfo(liveAuchor, currentClubBean);
        }
    }

    public void setPlayGameCallBack(PlayGameCallBack callBack) {
        if (h5Group != null) {
            h5Group.setGameCallBack(callBack);
        }
        if (proomLinkGroup != null) {
            proomLinkGroup.setPlayGameCallBack(callBack);
        }
    }

    public void collapse() {
        if (liveStateListener != null) {
            liveStateListener.onShowFloatLive(false);
        }
        if (profileGroup != null) {
            profileGroup.destroyProfile();
        }
    }

    /**
     * An empty uid falls back to the bean's uid, and with neither this view's own widget is used.
     * The rect is applied on getTargetScreen. With no widget found, nothing changes.
     */
    public void setWidgetRect(String uid, int left, int top, int right, int bottom, AuchorBean bean) {
        if (TextUtils.isEmpty(uid) && bean != null) {
            uid = bean.uid;
        }
        LiveWidget widget;
        if (!TextUtils.isEmpty(uid)) {
            widget = VideoRenderEngine.INSTANCE.getLiveWidget(uid);
        } else {
            widget = liveWidget;
        }
        if (widget == null) {
            return;
        }
        VideoRenderEngine.INSTANCE.changeWidgetLayout(widget, new Rect(left, top, right, bottom), getTargetScreen());
    }

    /**
     * Runs only when the bubble is wanted and unread messages exist. The popup is tried 1 s later
     * and still goes through every check in showPrivateMessagePopup.
     */
    public void showPrivateMessagePopupDelayed() {
        if (MessagePopupManager.needShowPrivateBubble() && PushDataManager.getInstance().getUnreadCount() > 0) {
            Handler weakHandler = handler;
            if (weakHandler != null) {
                weakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayView.this.showPrivateMessagePopup();
                    }
                }, 1000L);
            }
        }
    }

    /**
     * When a rotation from an expanse ends in clean mode, the host is asked for a left fling. The
     * living-back fragment follows the rotating state.
     */
    public void setRotating(boolean isFromRepacket, boolean isFromExpanse) {
        rotateFlag = isFromRepacket;
        if (!isFromRepacket && disableFeatures.isCleanMode() && isFromExpanse) {
            if (liveStateListener != null) {
                liveStateListener.onFlingLeft();
            }
        }
        if (livingBackFragment != null) {
            livingBackFragment.setEnabledState(isFromRepacket);
        }
    }

    /**
     * Instant, with duration 0; hiding moves the bar up by 400 px.
     */
    public void translateTopBar(boolean hide) {
        if (hide) {
            topBarAnimator.translationY(-400.0F);
            topBarAnimator.setDuration(0L);
            topBarAnimator.start();
        } else {
            topBarAnimator.translationY(0.0F);
            topBarAnimator.setDuration(0L);
            topBarAnimator.start();
        }
    }

    /**
     * Acts only with a target screen: the current buff stops and the host stops its gift.
     */
    @Override
    public void stopCurrentGift() {
        if (targetScreen != null) {
            if (buffGiftManager != null) {
                buffGiftManager.stopCurrentBuff();
            }
            if (liveStateListener != null) {
                liveStateListener.stopCurrentGift();
            }
        }
    }

    /**
     * The clean key sets clean mode and turns guides off while it is on; a clean change made by
     * the user, not by a refresh, also asks the host for a left fling. The record key sets the
     * record flag, and on a refresh a disabled record turns the recorder off. Absent keys are left
     * as they are, and a null object does nothing.
     */
    public void applyDisableFeatures(JSONObject object, boolean fromUser, boolean fromRefresh) {
        if (object == null) {
            return;
        }
        if (object.has("clean")) {
            disableFeatures.setCleanMode(object.optBoolean("clean"));
            if (guideView != null) {
                guideView.setEnabled(!object.optBoolean("clean"));
            }
            if (disableFeatures.isCleanMode() && !fromRefresh && fromUser) {
                if (liveStateListener != null) {
                    liveStateListener.onFlingLeft();
                }
            }
        }
        if (object.has("record")) {
            disableFeatures.setRecordDisabled(object.optBoolean("record"));
            if (fromRefresh && recorderGroup != null && disableFeatures.isRecordDisabled()) {
                recorderGroup.disableRecord();
            }
        }
    }

    public void startHostFocus() {
        if (hostFocusView != null) {
            hostFocusView.start();
        }
    }

    public void setRotateHelper(ActivityRotateHelper rotateHelper) {
        this.rotateHelper = rotateHelper;
    }

    public void playGiftEffect(boolean exchange, GiftEffectModel effectModel, EffectAnimCallback callback) {
        if (liveStateListener != null) {
            liveStateListener.playGiftEffect(exchange, effectModel, callback);
        }
    }

    public void restoreUi() {
        if (uiHideControl != null && uiHideControl.isHidden()) {
            if (liveStateListener != null) {
                liveStateListener.restoreUi();
            }
        }
    }

    public void resumeHostFocus() {
        if (hostFocusView != null) {
            hostFocusView.resume();
        }
    }

    public void setHideGuide(boolean hideGuide) {
        this.hideGuide = hideGuide;
        if (hideGuide) {
            handler.removeMessages(GUIDE_CHAT);
            handler.removeMessages(GUIDE_90S);
        }
    }

    /**
     * With no info, or an empty title, the default title is used.
     */
    public void setDispatchChannelInfo(DispatchChannelInfo info) {
        dispatchChannelInfo = info;
        if (info != null && !TextUtils.isEmpty(info.getTitle())) {
            setChannelTitle(info.getTitle());
        } else {
            setChannelTitle("\u66f4\u591a\u76f4\u64ad");
        }
    }

    /**
     * By operator precedence this is true for party and audience mode together, for portrait
     * without pink tips, or for portrait inside a party room. Example: landscape outside party
     * audience mode gives false.
     */
    @Override
    public boolean useLeftBigAnim() {
        return proomMode && audienceMode || !isLandscape() && !pinkTipMode || !isLandscape() && ProomStateGetter.isInProom();
    }

    public void showTopBar() {
        translateTopBar(false);
        if (scrollController != null) {
            scrollController.setScrollEnabled(true);
        }
        if (liveStateListener != null) {
            liveStateListener.onTopBarShown();
        }
    }

    public void pauseHostFocus() {
        if (hostFocusView != null) {
            hostFocusView.pause();
        }
    }

    /**
     * giftGroup and guardPendantView are used without checks, so this needs initViews. The host is
     * told of the change.
     */
    public void setGiftAreaVisible(boolean visible) {
        giftGroup.setGiftVisible(visible);
        if (liveStateListener != null) {
            liveStateListener.onGiftAreaVisibilityChanged(visible);
        }
        guardPendantView.setCanShow(visible);
    }

    /**
     * The comment button comes back only while guides are not blocked.
     */
    public void hideGuideImage() {
        if (guideImage != null) {
            guideImage.setVisibility(View.GONE);
        }
        if (bottomView != null && bottomView.commentBtn != null && !isGuideBlocked()) {
            this.bottomView.commentBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stopping a recording also resets the recorder.
     */
    public void setRecording(boolean beginRecord) {
        recorderGroup.setRecording(beginRecord);
        if (!beginRecord) {
            recorderGroup.reset();
        }
    }

    public void setNoticeLiveId(String liveId) {
        noticeGroup.setPlayingId(liveId);
    }

    /** The channel the room was opened from: the notices' H5 pages name it as their source. */
    public void updateNotice(String channelId) {
        noticeGroup.setH5Source(channelId);
    }

    /**
     * A shown custom chat stays when its weight is above 10000: 10001 keeps it, while 10000 gives
     * way. A missing chat counts as 0. Otherwise the shown chat hides and the emperor banner
     * shows.
     */
    public void showEmperorWorship(EmperorWorshipData data) {
        boolean shouldShow = true;
        boolean chatShowing = false;
        if (chat369Manager != null && chat369Manager.getCustomChat369View() != null && chat369Manager.getCustomChat369View().isShown()) {
            // a showing custom chat keeps its place when its weight is high
            if (10000 < (chat369Manager.getCustomChat369View().getCustomChat() != null
                    ? chat369Manager.getCustomChat369View().getCustomChat().weight : 0)) {
                shouldShow = false;
            }
            chatShowing = true;
        }
        if (shouldShow) {
            if (chatShowing) {
                if (chat369Manager != null && chat369Manager.getCustomChat369View() != null) {
                    chat369Manager.getCustomChat369View().hide();
                }
            }
            if (emperorManager != null) {
                emperorManager.show(data);
            }
        }
    }

    public void onPlayPause() {
        if (danmakuManager != null) {
            danmakuManager.pause();
        }
        h5Group.onActivityPause();
        if (chipGiftContainer != null) {
            chipGiftContainer.pause();
        }
    }

    /**
     * An empty game name loads "default" as the URL. The image is blurred with radius 25, then
     * centre-cropped at 320 by 320, with drawable bv1 passed for both drawable arguments.
     */
    public void setBlurBackground(String game) {
        if (blurBackground != null) {
            String url = TextUtils.isEmpty(game) ? "default" : game;
            GlideImageLoader.Companion.getInstance()
                    .loadTransformed(url, blurBackground,
                            new MultiTransformation<>(new BlurTransformation(25), new CenterCrop()),
                            com.kailintv.xiaotuailiao.R.drawable.bv1, com.kailintv.xiaotuailiao.R.drawable.bv1, 320, 320);
        }
    }

    public void setBlurBackgroundVisible(boolean visible) {
        if (blurBackground != null) {
            if (visible) {
                blurBackground.setVisibility(View.VISIBLE);
            } else {
                blurBackground.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A displayed bus passes its getter to the adapter; otherwise the bus is turned off with no
     * getter. userListAdapter must already exist.
     */
    public void setKnightGroupBus(KnightGroupBusBeanGetter getter) {
        if (getter != null && getter.isDisplay()) {
            userListAdapter.setKnightGroupBus(true, getter);
        } else {
            userListAdapter.setKnightGroupBus(false, null);
        }
    }

    public void dismissPopup() {
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            if (popupManager != null) {
                popupManager.dismissCurrent();
            }
        }
    }

    /**
     * The program id fills the cover argument, with isCut false and isHigh true.
     */
    public void snapshotProgram(String id, String avatar, String nicName, String uid) {
        snapshot(avatar, nicName, uid, false, true, id);
    }

    /**
     * Every scrolling child gets the same controller, and the lazy holder gets the drag listener
     * that pauses paging while a view is dragged.
     */
    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
        if (userListView != null) {
            userListView.setScrollController(scrollController);
        }
        if (gradualLayout != null) {
            gradualLayout.setScrollController(scrollController);
        }
        if (giftView != null) {
            giftView.setScrollController(scrollController);
        }
        if (inputView != null) {
            inputView.setScrollController(scrollController);
        }
        h5Group.setScrollController(scrollController);
        lazyHolder.setDragListener(dragListener);
        if (stickerManager != null) {
            stickerManager.setScrollController(scrollController);
        }
    }

    /**
     * Ends the gift view and the link state. The H5 refresh always passes true first and propList
     * second, and a finish page that is showing refreshes.
     */
    public void onLiveStop(boolean propList) {
        if (giftView != null) {
            giftView.onLiveEnd();
        }
        if (multiPkGroup != null) {
            multiPkGroup.resetLinkState();
        }
        refreshH5(true, propList);
        refreshFinishView();
    }

    /**
     * The view model is scoped to the host activity. Its two results reach the H5 page as success
     * results when they name a callback. getHostActivity runs before any listener is set, so the
     * context must be a FragmentActivity.
     */
    public PlayView(Context context, AttributeSet set) {
        super(context, set);
        multiViewModel = ViewModelProviders.of(getHostActivity()).get(MultiViewModel.class);
        multiViewModel.getApplyResult().observe(getHostActivity(), new Observer<JSBridgeBean>() {
            @Override
            public void onChanged(JSBridgeBean bean) {
                if (PlayView.this.h5Group != null && bean != null) {
                    LivingLog.debug("PlayView", "getShowLinkApplyViewCallback jsBridgeBean = " + bean.toString());
                    if (!TextUtils.isEmpty(bean.getCallback())) {
                        PlayView.this.h5Group.sendEvent(bean.getMethod(), bean.getCallback(),
                                JSBridgeUtil.buildResult(0, "", bean.getResult()));
                    }
                }
            }
        });
        multiViewModel.getMicInvitationResult().observe(getHostActivity(), new Observer<JSBridgeBean>() {
            @Override
            public void onChanged(JSBridgeBean bean) {
                if (PlayView.this.h5Group != null && bean != null) {
                    LivingLog.debug("PlayView", "getShowLinkMicInvitationViewCallback jsBridgeBean = " + bean.toString());
                    if (!TextUtils.isEmpty(bean.getCallback())) {
                        PlayView.this.h5Group.sendEvent(bean.getMethod(), bean.getCallback(),
                                JSBridgeUtil.buildResult(0, "", bean.getResult()));
                    }
                }
            }
        });
        flingThreshold = (int) (DisplayUtils.getScreenWidth() * 0.15F);
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            // A fling counts only when allowed, not rotating, not started on the H5 anchor, and
            // horizontal. A fling to the right asks for onFlingRight unless clean mode is on; a
            // fling to the left always asks for onFlingLeft.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean canFling = PlayView.this.allowFling;
                boolean handled = false;
                if (!canFling) {
                    return false;
                }
                if (PlayView.this.isRotating()) {
                    return false;
                }
                if (!PlayView.this.touchAllowed) {
                    PlayView.this.touchAllowed = true;
                    return false;
                }
                // horizontal fling longer than the threshold switches the clean mode
                if (e1 != null && e2 != null && Math.abs((int) (e2.getX() - e1.getX())) > PlayView.this.flingThreshold
                        && Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0.0F) {
                        PlayView view = PlayView.this;
                        if (view.liveStateListener != null && !view.disableFeatures.isCleanMode()) {
                            PlayView.this.liveStateListener.onFlingRight();
                        }
                    } else {
                        if (PlayView.this.liveStateListener != null) {
                            PlayView.this.liveStateListener.onFlingLeft();
                        }
                    }
                    handled = true;
                }
                return handled;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {}

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent event) {}

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return false;
            }
        });
        // Links the first subject to onGiftEvent for the whole life of the view.
        giftEventSubject.addObserver(giftEventObserver);
        giftEventSubject2.addObserver(emptyGiftEventObserver);
    }

    @Override
    public void onRankClose() {}

    @Override
    public void onRankItemClick(String uid, String name) {}

    @Override
    public boolean isDestroyed() {
        return false;
    }

    @Override
    public boolean isSupportFaceU() {
        return true;
    }

    public int[] getPkRangeArray() {
        return null;
    }

    @Override
    public void onRankShow() {}

    /**
     * Tells the owner the danmu link close was tapped.
     */
    public interface ButtonClickCallback {
        void onClick();
    }

    /**
     * Audio cover changes passed on from the cover manager.
     */
    public interface onBackgroupToSurfaceListener {
        void onBackground(String str, String str2);

        void onVisibilityChanged(boolean visible);
    }

    /**
     * The host's side of the room: layout, paging, gift rendering, orientation and link-state
     * questions that this view passes on rather than handles itself.
     */
    public interface OnLiveStateListener {
        void onMoreClick();

        /** The live ended, paused or resumed (the room's push messages). */
        void onLiveEnd();

        void onLivePause();

        void onLiveResume();

        void onCloudControlBlock(CloudControlBlockInfo info);

        LiveRoomCommonEventData getCommonEventData();

        void setScrollEnabled(boolean needShow);

        void do3DGift(RenderGiftInfo giftInfo, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback);

        void doVirtualGift(RenderGiftInfo giftInfo, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback);

        void doVirtualPK(RenderGiftInfo giftInfo, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback);

        void onTopBarHidden();

        void showFleet(int timecount, String fleetTitle, Relay fleetRelay);

        void onFlingLeft();

        FragmentActivity getActivity();

        void onActionButtonVisible(boolean isVisible);

        void doFaceUGift(GiftEffectModel effectModel, EffectAnimCallback callback,
                AnimCaptureCallback animCaptureCallback, int index);

        void onGiftAreaVisibilityChanged(boolean visible);

        void restoreUi();

        boolean isOrientationLocked();

        void onTopBarShown();

        void onRefresh();

        void setLinkViewVisible(boolean needShow);

        boolean isInLink();

        void setPkViewVisible(boolean needShow);

        void playGiftEffect(boolean exchange, GiftEffectModel effectModel, EffectAnimCallback callback);

        void onShareClick();

        void stopCurrentGift();

        void onFlingRight();

        void onBackClick();

        void onFollowClick();

        void onShowGiftSuccess(RenderGiftInfo giftInfo);

        /** Minimizing the room: the host shows it in a floating window. */
        void onShowFloatLive(boolean was2refreshed);

        void setInputVisible(boolean needShow);

        void onLinkMicChanged(boolean linking);

        void onPkChanged(boolean pking);

        void onVoteChanged(boolean voting);

        void onGameStateChanged(boolean playing);

        void onGiftPanelShow(boolean show);

        void onLiveStart();

        void onStreamChanged(int type, String stream, Relay relay);
    }

    /** The link with a guest is over: its room leaves the H5 sync data and the link button goes. */
    public void handleLinkEnd() {
        updateLinkState(false, "", "", null);
    }

    /**
     * The room's link state: the linked room id goes to the H5 sync data (empty when no link), the
     * anchor's uid too when one is given, and the action button shows only while linking.
     */
    public void updateLinkState(boolean linking, String linkUid, String linkRoomId, AuchorBean anchor) {
        syncPullObserver.updateLinkRoomId(linking ? linkRoomId : "");
        if (anchor != null) {
            syncPullObserver.updateLiveAndAuthorId(null, anchor.getUid());
        }
        setLinkLayoutShown(linking);
    }

    public void setLinkLayoutShown(boolean shown) {
        if (shown) {
            showActionButtonForLink();
        } else {
            hideActionButtonForLink();
        }
    }

    /** The action button shows for PK while the room is in PK, and goes when it leaves. */
    public void setPkMode(boolean pk) {
        if (pk) {
            showActionButtonForPk();
        } else {
            hideActionButton();
        }
    }

    /** A user notice: text in a tip above the chat button for time seconds (3 when unreadable). */
    public void showNoticeTip(String time, String text) {
        if (bottomView == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (titleSignTip == null) {
            titleSignTip = new NewTitleSignTipView(getHostActivity());
        }
        titleSignTip.show(bottomView.getChatBtn(), text, NumberUtils.parseInt(time, 3));
    }

    /** The room's anchor changed: the notices, activity subscripts and recorder name the new one. */
    public void refreshAnchor(String uid) {
        noticeGroup.setUid(uid);
        if (subscriptGroup != null) {
            subscriptGroup.setAnchorUid(uid);
        }
        recorderGroup.setAuthorId(uid);
    }

    /**
     * The room's hide flags were read again: the play view's own parts they name are hidden. Parts
     * come back where the room shows its views, which checks the same flags.
     */
    public void onUiHideRequest() {
        hideIf(popularityView, uiHideControl.isPopularityHidden());
        hideIf(userListView, uiHideControl.isUserListHidden());
        hideIf(subscriptGroup, uiHideControl.isSubscriptHidden());
        hideIf(hostFocusView, uiHideControl.isHostFocusHidden());
        hideIf(guardPendantView, uiHideControl.isHideGuardPendant());
        if (uiHideControl.isNoticeHidden()) {
            noticeGroup.setNoticesVisible(false);
        }
    }

    /**
     * Only hides the view: a false flag leaves it as it is.
     */
    private static void hideIf(View view, boolean hidden) {
        if (view != null && hidden) {
            view.setVisibility(GONE);
        }
    }

    /** Set when the guess dialog opens with its mask; the next scheduleMaskTimeout shows the guess guide. */
    public boolean forceMask = false;

    /** The guess guide over the room, which hides itself after its time; only once forced. */
    public void scheduleMaskTimeout() {
        if (forceMask) {
            forceMask = false;
            guideView.showGuessGuide();
        }
    }

    /** Shares the room straight to platform, once the permission is granted. */
    public void shareWithPermission(String platform, String relateid, String uid, String verifyName) {
        // With no verify name, the default share title is used.
        SharePopupMenu.shareDirectly(getHostActivity(), relateid,
                ShareContentBuilder.buildLiveUrl(relateid, uid, UserUtilsLite.getUserId()),
                TextUtils.isEmpty(verifyName) ? SharePopupMenu.SHARE_TITLE : verifyName, SharePopupMenu.SHARE_DESC,
                null, platform, "live", null, null, 0, null);
    }

    /** The mic is on in a group party room: the bottom bar is dimmed. */
    public void setBottomViewDimmed(boolean dimmed) {
        if (bottomView != null) {
            bottomView.setAlpha(dimmed ? 0.5f : 1f);
        }
    }

    /** A muted room offers no recorder entrance. */
    public void setRecordingState(boolean muted) {
        if (muted) {
            recorderGroup.hideEntrance();
        } else {
            recorderGroup.showEntrance();
        }
    }

    /** Message 104: in landscape the top bar slides away once its buttons time out. */
    public void onButtonTimeout(boolean landscape) {
        if (landscape) {
            translateTopBar(true);
        }
    }

    /** Message 105: the transient notices end, except while the room is paused. */
    public void onNoteTimeout(boolean paused) {
        if (!paused) {
            noticeGroup.clearTransientNotices();
        }
    }

    /** On resume the H5 layer is laid out again. */
    public void refreshH5Layout() {
        WebView webView = h5Group.getWebView();
        if (webView != null) {
            webView.requestLayout();
        }
    }

    private FaceuGameManager faceuGameManager;

    /** The FaceU game runs on the room's camera; onPlayResume redraws it. */
    public void setFaceuGameManager(FaceuGameManager manager) {
        faceuGameManager = manager;
    }

    /** The keyboard over the room: the hot words hide while it is up. */
    public interface KeyboardListener {
        void onKeyboardChanged(boolean visible, int offset);
    }

    /**
     * Only visibility counts: a shown keyboard turns the hot words off, and a hidden one allows
     * them again.
     */
    public KeyboardListener keyboardListener = (visible, offset) -> setHotWordVisible(!visible);

    /** The task panel, half-screen over the room, for this room. */
    public void showTaskDialog() {
        HashMap<String, String> map = new HashMap<>();
        map.put("taskfrom", H5TaskManager.Companion.getLivingWatchTag());
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveId", liveId);
        }
        H5TaskManager.Companion.getInstance().openTaskWebView(getHostActivity(), map);
    }

    /** A multi-screen layout of size screens is on (active) or off: paging is off while it is on. */
    public void updateScreenLayout(boolean active, int size, boolean portrait) {
        // Example: an active layout of 1 screen keeps paging on, while one of 2 screens turns it
        // off.
        setScrollEnabled(!active || size <= 1);
        if (bottomView != null) {
            bottomView.onOrientationChanged(!portrait);
        }
    }

    /** The room's layout changed: its views and the H5 layer are laid out again. */
    public void refreshViews() {
        requestLayout();
        refreshH5Layout();
    }

    /** The column beside the video (the activity subscripts); made with the subscript group. */
    public WatchSidePanel sidePanel;

    /** The room's game container: the watch screen's, where its disco game plays too. */
    public FrameLayout getGameContainer() {
        // Looked up in the host activity rather than in this view; null without a host.
        return getHostActivity() == null ? null : getHostActivity().findViewById(com.kailintv.xiaotuailiao.R.id.aui);
    }

    /** A PK panel of users and PK info beside the multi-PK layout: no layout holds one, so there is none. */
    public interface PkController {
        void updateUser(boolean joined, String uid);

        void updatePkInfo(JSONObject info);
    }

    /**
     * Final and null, so any caller must check it before use.
     */
    public final PkController pkController = null;

    /** A group party room's helper: the room has no view or state for one, so there is none. */
    public interface PartyRoomHelper {
        void setEnabled(boolean enabled);
    }

    /**
     * Final and null, so any caller must check it before use.
     */
    public final PartyRoomHelper partyRoomHelper = null;

    /** A tip over the paused room: no layout holds one, so there is none. */
    public interface PauseTip {
        void show();
    }

    /**
     * Final and null, so any caller must check it before use.
     */
    public final PauseTip pauseTipView = null;

    /** The party room's link tip: no layout holds its view (id qw), so there is none. */
    public interface ProomTip {
        TextView getTipView();

        void show();

        void hide();
    }

    /**
     * Final and null, so any caller must check it before use.
     */
    public final ProomTip proomTip = null;

    /**
     * Handed the scroll controller when registered.
     */
    public interface layoutManagerListener {
        void onScrollControllerReady(ScrollController scrollController);
    }

    /**
     * The answers from the fly-screen card dialog.
     */
    public interface NoEnoughFlyScreenCardAmountsUseBalanceCallBack {
        void onCancel();

        void onConfirm();
    }

    /**
     * After a share closes, paging is turned off through the host.
     */
    private class SharePopupMenuListener implements SharePopupMenu.ShareDismissListener {
        @Override
        public void onShareDismiss() {
            if (PlayView.this.liveStateListener != null) {
                PlayView.this.liveStateListener.setScrollEnabled(false);
            }
        }

        @Override
        public void onShareShow() {}
    }

    /**
     * Share and close requests for the owner. Every caller in this view passes false to onClose.
     */
    public interface OnCloseLiveClickListener {
        void onShare(String describe, String discription, String shareUrl);

        void onClose(boolean z);
    }

    /**
     * Called once the async layout has been added and initViews has run.
     */
    public interface InitListener {
        void onInitFinished();
    }
}

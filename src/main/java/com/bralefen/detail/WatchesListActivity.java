package com.bralefen.detail;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;
import com.bralefen.GlobalFunctions;
import com.bralefen.LivePlayerService;
import com.bralefen.ab.ABEventBean;
import com.bralefen.ab.FinderABManager;
import com.bralefen.agoragame.AgoraGameListener;
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.autoinvite.AutoInvite;
import com.bralefen.autoinvite.AutoInviteLiveData;
import com.bralefen.autoinvite.InviteLive;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.event.FansGroupEventBus;
import com.bralefen.base.permission.dialog.AppListPermissionMgr;
import com.bralefen.base.watchroom.FinishFirstCharge;
import com.bralefen.base.watchroom.WatchRoomDialogWatcher;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.FeedFilterManagerKt;
import com.bralefen.bean.LiveContributeRankManager;
import com.bralefen.bean.PrivacyInfo;
import com.bralefen.bean.RecommendUser;
import com.bralefen.bean.Relay;
import com.bralefen.bean.StreamBean;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.chat.ChatContributeRankInfo;
import com.bralefen.bean.chat.ChatCountDownChat;
import com.bralefen.bean.chat.ChatEmperorDragonBegin;
import com.bralefen.bean.chat.ChatEmperorDragonEnd;
import com.bralefen.bean.chat.ChatEmperorExit;
import com.bralefen.bean.chat.ChatEmperorWorship;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bar.message.GoodsDueBean;
import com.bralefen.bean.chat.ChatSyncBean;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.detail.gift.model.GiftPictorialBean;
import com.bralefen.live.quit.caption.CaptionGroup;
import com.bralefen.push.bean.PushVirtualUseNotice;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatUserWorship;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.bean.event.BreakInvisibilityEvent;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.bean.event.HideGiftPanelEvent;
import com.bralefen.bean.event.OpenHalfKnightEvent;
import com.bralefen.bean.event.OpenSharePopupEvent;
import com.bralefen.bean.event.OpenUserProfileDialogEvent;
import com.bralefen.bean.event.ShowGiftFromH5Event;
import com.bralefen.bean.event.ShowInputEventBean;
import com.bralefen.bean.event.SwitchAccountEvent;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.beauty.manager.BeautyEffectManager;
import com.bralefen.bossclub.BossClubManager;
import com.bralefen.bossclub.BossClubModifyWishDialogFragment;
import com.bralefen.bossclub.BossRankDialogFragment;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.bossclub.rank.bossrank.BossRankFragment;
import com.bralefen.bossclub.wish.my.MyWish;
import com.bralefen.bossclub.wish.my.MyWishService;
import com.bralefen.bossclub.wish.my.MyWishUseCase;
import com.bralefen.cac.CacManager;
import com.bralefen.checkin.bean.CheckinEvent;
import com.bralefen.cloudcontrolblock.activity.CloudControlBlockActivity;
import com.bralefen.cloudcontrolblock.info.CloudContralBlockEventInfo;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.countdown.info.TimerInfo;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.detail.Comment.block.H5ActivityAreaBlock;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.debuginfo.DebugInfoManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.emperor.EmperorWorshipData;
import com.bralefen.detail.eventbusinfo.CancelAutoMuteInfo;
import com.bralefen.detail.exitrecommend.ExitRecommendFragment;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowPermissionListener;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftThumbnailManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.livingback.LivingBackContext;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.manager.KtvConfig;
import com.bralefen.detail.manager.KtvManager;
import com.bralefen.detail.manager.KtvPlayer;
import com.bralefen.detail.manager.game.GameManager;
import com.bralefen.detail.manager.game.GameSwitchBean;
import com.bralefen.detail.manager.ktvbean.KtvToneBean;
import com.bralefen.detail.poptips.WatchActivityCommentPopupTips;
import com.bralefen.detail.poptips.WatchCommentPopupTips;
import com.bralefen.detail.poptips.WatchHotWordsPopupTips;
import com.bralefen.detail.poptips.WatchRoomPopupManager;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.IWatchesListActivityListener;
import com.bralefen.detail.refactor.LayoutDispatchBase;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.OnLinkUpdateFrameListener;
import com.bralefen.detail.refactor.WatchesListActivityHook;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom.ProomCollectEventBusBean;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.livefeature.proom.manager.WatchesLinkStatusGetter;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.subscribe.HuaWeiSubscribeManager;
import com.bralefen.detail.sud.BaseGameViewModel;
import com.bralefen.detail.sud.DiscoGameViewModel;
import com.bralefen.detail.view.MuteAutoDialog;
import com.bralefen.detail.view.MuteBtnView;
import com.bralefen.detail.view.ProomFollowDialoag;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.GuideFocusDialog;
import com.bralefen.dialog.NotificationSettingAwardDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.dispatch.CloseAllHalfPageEvent;
import com.bralefen.dispatch.FinishActivityEvent;
import com.bralefen.dispatch.H5HappyPkPositionEventBus;
import com.bralefen.dispatch.HappyPKStatusChangeEventBus;
import com.bralefen.dispatch.LiveAndWatchShowChatEventBus;
import com.bralefen.dylayout.render.DyMediaRenderView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.event.EnterPkModeBean;
import com.bralefen.event.ExitPkModeBean;
import com.bralefen.event.ShowMiniCardEvent;
import com.bralefen.eventbusbean.ChatCountDownChat370;
import com.bralefen.face.ImChatUitl;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.bean.JoinClubBean;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.anim.GuardEffectAnimCallback;
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.giftnew.manager.virtual.LiveVirtualImageView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffectManager;
import com.bralefen.grpc.BehaviorHelper;
import com.bralefen.guard.view.GuardTipsView;
import com.bralefen.h5plugin.H5PluginStatisticsManager;
import com.bralefen.home.channels.hot.DistributeFeedParams;
import com.bralefen.home.channels.hot.HotFeedUseCaseKt;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.immerse.PaddingWindowInsets;
import com.bralefen.knightgroup.activities.JoinSuccessGotoBelongActivity;
import com.bralefen.knightgroup.bean.event.CloseCurrentActivityBean;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.LiveLinkStreamReport;
import com.bralefen.live.WatchTiming;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.bean.ItemData;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutDatas;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.manager.BackAnchorManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.live.task.AnchorTaskEventBean;
import com.bralefen.live.view.CustomChat369Event;
import com.bralefen.live.view.sticker.v2.PlayStickerManager;
import com.bralefen.livespan.spankind.info.HuiliaoEventBean;
import com.bralefen.main.FastLoginTokenHelper;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.main.activedialog.bean.ProomFollowGuideBean;
import com.bralefen.main.activedialog.manager.ActiveDialogNet;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.activedialog.manager.ActivePopType;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.main.focus.GuessLikeFragment;
import com.bralefen.main.keybroaddialog.CommentKeyboardPauseEvent;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.main.message.ChatUnReadDotAndNumBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.main.newtitlesign.NewTitleSignData;
import com.bralefen.main.newtitlesign.NewTitleSignDialogActivity;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.NotificationGuideManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.ProomBugReportManager;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.manager.VipManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.minisizewatch.MinisizeWatchManager;
import com.bralefen.mytaskredpoint.MoreRedPointListener;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.mytaskredpoint.RedPointEventBus;
import com.bralefen.mytaskredpoint.RedPointTipShowEventBusBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.newuser.manager.NewUserManager;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.personnal.PersonalPartyQuitInfo;
import com.bralefen.personparty.activity.PersonalLiveFinishActivity;
import com.bralefen.personparty.dialog.PersonalRoomChangeDialog;
import com.bralefen.personparty.dialog.PersonalRoomQuitDialog;
import com.bralefen.personparty.info.PersonalPartyCreateInfo;
import com.bralefen.personparty.manager.PersonPartyManager;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.pk.LiveBackgroundManager;
import com.bralefen.pk.MultiLinkManager;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.PkGroupListener;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.pk.bean.MultiLinkBean;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.profile.loader.AuchorBeanParser;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.proom.virtualview.event.AuchorChangeEvent;
import com.bralefen.proom.virtualview.event.UserListOffsetEvent;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.sharelink.bean.SharelinkColseLinkBean;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.snackbar.BaseActivityManager;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.task.H5TaskManager;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.upgrade.Upgrade;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.CloseCameraActivityBroadCastReceiver;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.HjGT;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.KtvCache;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.Logger;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.PushChannelUtils;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.Size;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.cache.AuchorPool;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IPlayerNetStatsListener;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.BaseWidget;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.video_render.widget.LiveWidgetListener;
import com.bralefen.view.MyViewPager;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.vip.VipMemberManager;
import com.bralefen.virtualimage.info.VirtualStateBean;
import com.bralefen.virtualimage.manager.VirtualGiftManager;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.PocketBean;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.WatchAuthorInfoCache;
import com.prinono.zego.bean.CommentBean;
import com.prinono.zego.bean.LinkCompatBean;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.MemberSettingInfo;
import com.prinono.zego.bean.RequestTakeTag;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.qchatkit.bean.WatchesListOrientationChanged;
import com.qihoo.videocloud.QHVCPreSchedule;
import com.rallavel.lib.asocial.share.ShareManager;
import com.shumei.ShumeiUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.wasabeef.glide.transformations.BlurTransformation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
/** 观看直播的Activity */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener, ChatPushSupport.ChatPushSupportListener {
    private LinkedList<LiveLoadingView> loadingViews = new LinkedList<>();
    private boolean surfaceSizeMatched = false;
    private boolean layoutAdjusted = false;
    /**
     * Static, so the value is shared by every instance and outlives this activity.
     */
    public static boolean isActivityVisible;
    public static boolean autoMuteCancelled;
    private InviteHelper inviteHelper;
    private String enterSource;
    private String traceId;
    MuteBtnView muteBtnView;
    private PlayView playView;
    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;
    EnterPkModeBean pkModeBean;
    private int currentIndex;
    private int pageIndex;
    private boolean isLiveRoomOpened;
    public String exitTraceId;
    private DialogUserProfileManager userProfileManager;
    public int tagPosition;
    public String exitRelateId;
    public SecretLiveView secretLiveView;
    public String exitLiveType;
    public String exitSessionId;
    public String src;
    private String appChannel;
    private String appEnv;
    public String cachedRoomId;
    private WatchTaskManager watchTaskManager;
    public boolean isAutoPlay;
    private ActivityRotateHelper rotateHelper;
    private String category;
    private boolean openMulti;
    private String channelName;
    private String lastCategory;
    private int minisizeState;
    private String itemName;
    private String action;
    private boolean firstFrameShown;
    private RenderSurfaceView surfaceView;
    private SeiBean seiBean;
    private RelativeLayout rootLayout;
    private Button actionButton;
    private EditInputView inputView;
    private VipBean vipInfo;
    LiveFeed liveFeed;
    private boolean audioMode;
    String liveId;
    private long firstFrameCostTime;
    private String sn;
    private String clickSource = "click";
    private String backgroundImage;
    private String anchorId;
    private String channel;
    private String anchorAvatar;
    private String usign;
    public String tag;
    private Timer audioTimer;
    private DispatchChannelInfo dispatchChannelInfo;
    private TimerTask audioTimerTask;
    private boolean isLinkMode;
    private SeiManager seiManager;
    private String intermediate;
    private String sourceTag;
    private FaceuGameManager faceuGameManager;
    private String moduleType;
    private List<TimeSensitiveData> timeSensitiveDataList;
    private String originType;

    Logger logger = new Logger(this.getClass().getSimpleName());

    private int retryCount = 0;
    /**
     * Volatile so that reads from non-UI threads see the latest value.
     */
    public volatile boolean isActive = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());
    private AuchorBean anchorBean = new AuchorBean();
    private boolean fullScreen = false;
    private int loadCount = 0;
    /** 1: idle, 2: playing */
    private int playState = 1;
    private boolean isFirstLoad = false;
    private AtomicBoolean exiting = new AtomicBoolean(false);
    private DebugLookView debugLookView = null;
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isDragging = false;
    private boolean isFollowed = false;
    private boolean privacyLiveActive = false;
    private boolean isFirstFrame = true;
    private long lastSwitchTime = 0L;
    private boolean isActivityHidden = false;
    private boolean showAfter = false;
    private boolean needOpenPlayView = false;
    private boolean hasSlid = false;
    private long enterTimeMs = 0L;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean guessLikeEnabled = false;
    private boolean isBackPending = false;
    private boolean autoPlay = true;
    private MaixuManager maixuManager = new MaixuManager();
    private LiveFeed pRoomFeed = new LiveFeed();
    private boolean isSlidingup = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean isAdShown = false;
    private MyTaskRedPointManager redPointManager = null;
    private String clickFrom = "click";
    private WatchLiveCallback watchLiveCallback = WatchLiveCallback.INSTANCE;
    private H264Widget h264Widget = null;
    private LivingBackHelper livingBackHelper = new LivingBackHelper();
    /**
     * These flags are volatile so that writes on one thread are visible to readers on another.
     */
    private volatile boolean guideEnabled = false;
    private volatile boolean shouldShowGuide = false;
    private volatile boolean guideFlagG = false;
    private volatile boolean guideFlagH = false;
    private volatile boolean guideFlagI = false;
    private long guideCount = 0L;
    private boolean onForeground = true;
    private boolean hasPendingPopup = false;
    /**
     * Copy-on-write lets readers iterate a snapshot while other code adds or removes feeds,
     * without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<LiveFeed> feedList = new CopyOnWriteArrayList<>();
    private boolean isPaused = false;
    private boolean isStopped = false;
    private boolean isFinishEnd = false;
    private boolean autoFloatPending = false;
    private int guessLikeCursor = -1;
    private LiveLinkStreamReport linkStreamReport = new LiveLinkStreamReport();
    private final WatchTimeManger watchTimeManger = new WatchTimeManger();
    /**
     * The supplier is evaluated on each query, so the popup manager sees the current play
     * readiness rather than a snapshot.
     */
    private final WatchRoomPopupManager popupManager = new WatchRoomPopupManager(() -> isPlayReady());

    /**
     * Room tips wait until the room plays: its first frame is shown, or it is a party room, which
     * has no video to wait for.
     */
    private boolean isPlayReady() {
        return !isFinishing() && (firstFrameShown || isPRoomLive());
    }
    FaceuController faceuController = new FaceuController();
    private Ogre3DController ogreController = new Ogre3DController();
    int remainSlideCount = 0;
    boolean isProcess = false;
    private final DiscoGameViewModel discoGameViewModel = new DiscoGameViewModel();

    /**
     * Fallback for when the before-close reply from the page times out, so the live still closes
     * through handleBackPress.
     */
    private Runnable closeTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            LogManager.getInstance().i("H5PluginManager", "JSBeforeClose::mJSBridgeReturnTimeOut do closeLive");
            handleBackPress();
        }
    };

    /**
     * Same timeout fallback, but it closes through handleBackPressed instead of handleBackPress.
     */
    private Runnable closeTimeoutBackRunnable = new Runnable() {

        @Override
        public void run() {
            LogManager.getInstance().i("H5PluginManager", "JSBeforeClose::mJSBridgeReturnTimeOutBack do closeLive");
            handleBackPressed();
        }
    };

    private Set<String> reportedRelateIds = new HashSet<String>();

    private AtomicBoolean dialogShowing = new AtomicBoolean(false);

    /**
     * playView and its helpers may not exist yet, or may already be gone, when game events arrive,
     * so each call is null-checked.
     */
    private FaceuGameManager.IFaceUGameListener faceUGameListener = new FaceuGameManager.IFaceUGameListener() {
        @Override
        public void onGameData(FaceUGameData data) {
            if (playView != null && playView.h5Group != null) {
                playView.h5Group.sendFaceUData(data);
            }
        }

        @Override
        public boolean isActivityInvalid() {
            return Utils.isActivityInvalid(WatchesListActivity.this);
        }

        @Override
        public void onGameClose() {
            if (playView != null && playView.proomLinkGroup.getLayoutManager() != null) {
                playView.proomLinkGroup.getLayoutManager().closeGame();
            }
        }

        @Override
        public boolean isActivityFinishing() {
            return WatchesListActivity.this.isFinishing();
        }

        @Override
        public void onGameJson(JSONObject object) {
            if (playView != null && playView.h5Group != null) {
                playView.h5Group.sendJsonData(object);
            }
        }

        @Override
        public void onGameStart() {
        }
    };

    private PopupWindow popupWindow = null;
    private GuardTipsView guardTipsView = null;
    private ProomFollowDialoag proomFollowDialog = null;

    private Runnable syncCompatDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // The timestamp is saved before the dialog is built, so it is recorded even if show()
            // does not display.
            PreferenceManagerLite.putLong("SyncCompatDialog", System.currentTimeMillis());
            WatchesListActivity activity = WatchesListActivity.this;
            activity.asContext();
            CustomDialogConfirm confirm = new CustomDialogConfirm(activity);
            confirm.setContent(StringUtils.getString(com.qihoo.qchatkit.R.string.synccompat_text));
            confirm.setTitle(StringUtils.getString(com.qihoo.qchatkit.R.string.synccompat_title));
            confirm.setConfirmText(StringUtils.getString(com.qihoo.qchatkit.R.string.synccompat_right));
            confirm.show();
        }
    };

    private View.OnLayoutChangeListener surfaceLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // bounds unchanged: nothing to relayout unless forced
            if (!shouldShowCloudBlock() && left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                return;
            }
            // The work is posted to the main-looper handler so the sizes are read after the
            // current layout pass has finished, not halfway through it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Match state is only refreshed while a surface exists. Otherwise the previous
                    // value is kept.
                    if (surfaceView != null) {
                        surfaceSizeMatched = DisplayUtils.isSizeMatched(surfaceView.getWidth(), surfaceView.getHeight());
                    }
                    resizeVideoToFullScreen();
                    if (playView != null && playView.multiPkGroup != null) {
                        playView.multiPkGroup.onLayoutChanged();
                    }
                    // Proom layouts are refreshed only in proom mode, and only when the layout
                    // exists.
                    if (ProomStateGetter.isInProom() && playView != null
                            && playView.proomLinkGroup.getLayoutManager() != null) {
                        playView.proomLinkGroup.getLayoutManager().relayoutRoot();
                        playView.proomLinkGroup.getLayoutManager().notifyViewsAttached();
                    }
                }
            });
        }
    };

    /**
     * Converted once, when the field is initialised, using the display density. At density 2.0
     * this is 160 px.
     */
    private int defaultOffsetPx = DisplayUtils.dip2px(80.0F);
    private long lastReportBackgroundTime = 0L;
    volatile boolean isExiting = false;

    private SecretLiveView.PrivacyLiveCallBack privacyLiveCallBack = new SecretLiveView.PrivacyLiveCallBack() {
        @Override
        public void onPrivacyLiveStart(String sn, String usign, String channel, String from) {
            // Callbacks that arrive while finishing are dropped, so no stream switch starts on a
            // dying activity.
            if (isFinishing())
                return;
            privacyLiveActive = true;
            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {//神秘主播参与互动
                watchWrapper.chatPushSupport.rejoinRoom();
            }
            // Switching the stream needs both sn and from to be non-empty. Otherwise only the
            // interact start and the anchor refresh take effect.
            if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(from)) {
                WatchesListActivity.this.sn = sn;
                WatchesListActivity.this.channel = channel;
                WatchesListActivity.this.usign = from;
                if (getLoadingView() != null) {
                    getLoadingView().showLoading(true);
                }
                secretLiveView.setVisibility(View.GONE);
                // Each message is removed before it is re-sent, so at most one of each is pending.
                // They are queued 1031 first, then 1010.
                handler.removeMessages(1031);
                handler.sendEmptyMessageDelayed(1031, 0L);
                handler.removeMessages(1010);
                handler.sendEmptyMessageDelayed(1010, 0L);
            }
            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                // This refresh runs even when the sn check above failed.
                watchWrapper.dataSupport.requestTakeTag(anchorBean.getUid());
            }
        }

        @Override
        public void onCallLiveOver() {
            if (playView != null) {
                if (anchorBean != null) {
                    LivingLog.info("zs-live", "WatchesListActivity  onCallLiveOver----666666-----mAuchorBean===" + anchorBean.toString());
                }
                // liveFeed is dereferenced here, so this path expects a feed to be set whenever
                // playView exists.
                showFinishWatchView(liveFeed.relateid, liveFeed, anchorBean, true);
            }
        }

        @Override
        public void onCallStart(String sn, String usign, String channel) {
            // All three values must be non-empty. Otherwise the call start leaves the stream
            // fields, the report and playView visibility untouched.
            if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(usign) && !TextUtils.isEmpty(channel)) {
                WatchesListActivity.this.sn = sn;
                WatchesListActivity.this.channel = channel;
                WatchesListActivity.this.usign = usign;
                reportWatchStatus(true);
                if (playView != null) {
                    // The pull view is hidden while the call stream plays, and onCallEnd shows it
                    // again.
                    playView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onCallEnd() {
            // The order undoes onCallStart: show the pause view, lock paging, then make playView
            // visible again.
            finishLiveSwitch(4);
            if (getLoadingView() != null) {
                getLoadingView().showPauseView();
            }
            if (viewPager != null) {
                viewPager.setScrollEnabled(false);
            }
            if (playView != null) {
                playView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onExit() {
            // Exit ends the whole activity, not just the secret-live view.
            finish();
        }

        @Override
        public void onPrepare() {
        }
    };

    private int slideCount = 0;
    private String lastSn = "";
    private String lastUid = "";
    private String lastChannel = "";
    private String subCategory = "";

    private PersonalPartyCreateInfo personalPartyInfo = null;

    ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();

    private IPlayerNetStatsListener netStatsListener = new IPlayerNetStatsListener() {
        @Override
        public void onPlayerNetStats(int videoWidth, long downloadByte, long uploadByte, long videoFps,
                                     long videofps, final long serverDelay, long serverBirate, long delayTime,
                                     long deltaBitrate, long bEMVSBPolluted, int StreamOpenCost, int StreamConnectCostMin,
                                     String extraData) {
            // Integer division floors both values. For example, 250000 + 6000 bytes logs bps:250,
            // and a serverBirate of 250000 logs bitrate:1953.
            LivingLog.debug("network", "onPlayerNetStats bps:" + (downloadByte + uploadByte) / 1024L + ",bitrate:" + 8L * serverBirate / 1024L + " - " + StreamOpenCost + " - " + StreamConnectCostMin + " - " + extraData);
            if (DebugInfoManager.isEnabled()) {
                // The stats callback gives no thread guarantee, so the debug view is updated
                // through the main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (debugLookView != null) {
                            debugLookView.updateNetInfo(serverDelay,
                                    (downloadByte + uploadByte) / 1024L, serverBirate * 8L / 1024L);
                        }
                    }
                });
            }
        }
    };

    private LiveWidgetListener liveWidgetListener = new LiveWidgetListener() {
        @Override
        public void onRenderTypeReady(String s, String s1, RenderItemInfo.RenderType renderType) {
            // The render start is forwarded with both stream identifiers unchanged.
            onFirstFrame(s, s1);
        }

        @Override
        public void onBufferingStop(String s, String s1) {
            if (isFirstFrame) {
                handler.sendEmptyMessage(34);
            }
            // Type 2 is posted on every connection, not only on the first one.
            MinisizeWatchInfo minisizeWatchInfo = new MinisizeWatchInfo();
            minisizeWatchInfo.setType(2);
            EventBusManager.getInstance().getDefaultBus().post(minisizeWatchInfo);
        }

        @Override
        public void onBufferingStart(String s, String s1) {
            // Buffering only matters after onInfo 2001 has set playState to 2. Before the first
            // frame, or after completion or an error, it is ignored.
            if (playState == 2) {
                LiveFeed feed = liveFeed;
                if (feed != null && feed.isPaused()) {
                    // Posted to the UI thread because the widget callback may arrive on another
                    // thread. isActivityHidden is checked when the post runs, not when it is
                    // queued.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getLoadingView() != null && !isActivityHidden) {
                                getLoadingView().showPauseView();
                            }
                        }
                    });
                } else {
                    // Party-room feeds return here, so they skip the stall report, the tip and the
                    // minisize type-3 event below.
                    if (liveFeed.isPRoom) {
                        return;
                    }
                    final String tipText;
                    // stalled within 40s after switching to this live
                    if (System.currentTimeMillis() - lastSwitchTime <= 40000L) {
                        tipText = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.watch_buffering_recent_tip);
                        LogManager.getInstance().d("WatchesActivityonBufferingUpdate() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
                        if (playView != null) {
                            playView.recorderGroup.stopRecord();
                        }
                    } else {
                        tipText = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.watch_buffering_tip);
                    }
                    WarningReportService.INSTANCE.reportWatchStuck(liveId, s1, tipText);
                    LivingLog.debug("wzt-net", "tips:" + tipText);
                    // tipText is final so the posted Runnable can capture it. The hidden check
                    // again happens at run time.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getLoadingView() != null && !isActivityHidden) {
                                getLoadingView().showTip(tipText);
                            }
                        }
                    });
                }
                // Type 3 is posted for every buffering callback while playing, including paused
                // feeds.
                MinisizeWatchInfo minisizeWatchInfo = new MinisizeWatchInfo();
                minisizeWatchInfo.setType(3);
                EventBusManager.getInstance().getDefaultBus().post(minisizeWatchInfo);
            }
        }

        @Override
        public void onCompletion() {
            if (watchWrapper != null && watchWrapper.eventHelper != null) {
                watchWrapper.eventHelper.recordWatchTime(liveFeed, isGiftSequencePlaying());
            }
            // Resetting to idle makes later buffering callbacks do nothing until the next first
            // frame.
            playState = 1;
        }

        @Override
        public void onError(final int what, final long extra) {
            LogManagerLite.getInstance().i("link", "watch live error sn:" + sn + " - what:" + what + " - extra:" + extra);
            // With a null handler the method returns before recording watch time and before
            // resetting playState.
            if (handler == null) return;
            // If obtainMessage returns null, a plain Message is used so the error still reaches
            // the handler.
            Message msg = handler.obtainMessage();
            if (null == msg) {
                msg = new Message();
            }
            msg.what = 11002;
            msg.arg1 = what;
            // The long extra is cast to int, which keeps only its low 32 bits. For example,
            // 0x100000005 arrives as 5.
            msg.arg2 = (int) extra;
            handler.sendMessage(msg);

            if (watchWrapper != null && watchWrapper.eventHelper != null) {
                watchWrapper.eventHelper.recordWatchTime(liveFeed, isGiftSequencePlaying());
            }

            // Reset to idle after an error, so later buffering callbacks do nothing until the next
            // first frame.
            playState = 1;
        }

        @Override
        public void onInfo(int what, long extra) {
            if (handler != null && what == 2001) {
                // Setting this lets onStreamConnected send message 34 again on the next
                // connection.
                isFirstFrame = true;
                // The field must hold the start timestamp when info 2001 arrives; this turns it
                // into a duration in place. For example, a start of 10000 ms and a now of 11500 ms
                // leaves 1500, and the toast shows "1.5". After this line the field holds a
                // duration, so it has to be set to a start time again before the next 2001.
                firstFrameCostTime = System.currentTimeMillis() - firstFrameCostTime;
                // The cost toast only shows when the preference is exactly 1.
                if (PreferenceManagerLite.getInt(PreferenceManager.KEY_FIRST_FRAME_TOAST, 0) == 1) {
                    getFragmentActivity();
                    ToastUtils.showToast(WatchesListActivity.this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.first_frame_cost_toast, String.valueOf(firstFrameCostTime / 1000.0F)));
                }
                playState = 2;
                Message msg = handler.obtainMessage();
                if (null == msg) {
                    msg = new Message();
                }
                msg.what = 11001;
                msg.arg1 = what;
                // The long extra is cast to int, which keeps only its low 32 bits.
                msg.arg2 = (int) extra;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onSeiMeta(String sn, int streamtype, long timestamp, byte[] data) {
            if (seiManager != null) {
                // SEI payloads are only parsed once seiManager exists; earlier ones are dropped.
                seiManager.parseSei(sn, data);
            }
        }

        @Override
        public void onSizeChanged(int width, int height) {
            LivingLog.debug("WatchesActivity", "mainLiveWidgetcallback onSizeChanged=" + width + " - " + height + "mHandler=" + handler);
            final int w = width;
            final int h = height;
            // Size changes can come from a render thread. The fields and view sizing are only
            // touched on the main thread, and the stored size is reused later by setViewVideoSize
            // callers.
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    videoWidth = w;
                    videoHeight = h;
                    setViewVideoSize(videoWidth, videoHeight, isLiveRoomOpened);
                    if (DebugInfoManager.isEnabled() && debugLookView != null) {
                        debugLookView.setVideoSize(videoWidth, videoHeight);
                    }
                }
            });
        }

        @Override
        public void onTargetFrame(byte[] bytes, int width, int height) {
            proomLinkCompat.feedGroupData(bytes, width, height);
        }

        @Override
        public void onBufferingProgress(String sn, String uid, int frameCount) {
        }
    };
    public String currentUid;
    public String lcName;
    private int delayOffset = 0;
    private String relayStream;
    private String from;
    String latitude;
    private int previousIndex;
    private String city;
    private String longitude;
    private String locationTag;
    private String feedTag;
    private boolean dispatchHandled;
    private String tjid;
    private String extraParams;
    private boolean isPaused2 = false;
    private boolean resumeRequested = false;
    /**
     * Atomic so a check-and-set can claim the refresh without racing another caller.
     */
    AtomicBoolean isRefreshing = new AtomicBoolean(false);
    /**
     * Set once a relay succeeds and mirrored into the chat push support.
     */
    private AtomicBoolean isFishPondHandled = new AtomicBoolean(false);

    private PlayView.OnLiveStateListener liveStateListener = new PlayView.OnLiveStateListener() {
        @Override
        public FragmentActivity getActivity() {
            return WatchesListActivity.this;
        }

        @Override
        public boolean isOrientationLocked() {
            return WatchesListActivity.this.isActive;
        }

        @Override
        public void onLiveEnd() {
            // Teardown order: close the float window, end the switch, stop the player, reset
            // gifts, then close fragments.
            LogManager.getInstance2().d("WatchesActivity" + "onLivefinish() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
            WatchesLiveFloatWindowHelper.INSTANCE.closeIfShowing();
            finishLiveSwitch(1);
            if (playView != null) {
                playView.onPlayPause();
            }
            resetGiftSequence();
            finishFragment2();
            if (h264Widget != null) {
                // The reference is cleared after removal so a repeated finish does not remove the
                // widget twice.
                VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
                h264Widget = null;
            }
            if (proomFollowDialog != null) {
                proomFollowDialog.dismiss();
                proomFollowDialog = null;
            }
        }

        public void onFlingRight() {
            // Meta feeds never enter full mode.
            if (liveFeed != null && liveFeed.isMeta()) {
                return;
            }
            if (modeDispatch != null) {
                modeDispatch.setModeActive(true);
            }
        }

        public void onFlingLeft() {
            // A game feed with a link playing stays in full mode.
            if (liveFeed != null && liveFeed.isGame() && isLinkPlaying()) {
                return;
            }

            if (modeDispatch != null) {
                modeDispatch.setModeActive(false);
            }
        }

        @Override
        public void onActionButtonVisible(boolean isVisible) {
            if (actionButton != null) {
                // Hiding uses INVISIBLE, not GONE, so the button keeps its layout space.
                if (isVisible) {
                    actionButton.setVisibility(View.VISIBLE);
                    if (rotateHelper != null && !rotateHelper.isLandscape()) {
                        handler.sendEmptyMessageDelayed(21001, 1000);
                    }
                } else {
                    actionButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onLivePause() {
            LogManager.getInstance2().d("WatchesActivity" + "onLivePause() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
            if (liveFeed != null) {
                liveFeed.setPause(true);
            }
            // The paused UI appears only while the activity is visible. Paging is disabled so the
            // paused room cannot be swiped away until onLiveResume enables it again.
            if (getLoadingView() != null && !isActivityHidden) {
                getLoadingView().showPauseView();
                if (viewPager != null) {
                    viewPager.setScrollEnabled(false);
                }
                actionButton.setVisibility(View.VISIBLE);
                // The delayed message is sent only in portrait, one second after the button shows.
                if (rotateHelper != null && !rotateHelper.isLandscape()) {
                    handler.sendEmptyMessageDelayed(21001, 1000);
                }
                if (playView != null && playView.pauseTipView != null) {
                    playView.pauseTipView.show();
                }
            }
        }

        @Override
        public void onLiveResume() {
            if (liveFeed != null) {
                liveFeed.setPause(false);
            }
            if (getLoadingView() != null) {
                getLoadingView().hide();
            }
            if (actionButton != null) {
                actionButton.setVisibility(View.INVISIBLE);
            }
            if (viewPager != null) {
                viewPager.setScrollEnabled(true);
            }
        }

        @Override
        public boolean isInLink() {
            return WatchesListActivity.this.isPkRunning();
        }

        @Override
        public void doVirtualGift(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
            // Same guards as the PK path, but only a start is reported and no 3D gift is played.
            if (VirtualGlobal.getUnLoadPriorityCounts() > 0) {
                LogManager.getInstance2().i("virtual_WatchesActivity", "doVirtualGift: VirtualGlobal.getUnLoadPriorityCounts()>0");
                if (effectAnimCallback != null) {
                    effectAnimCallback.onAnimStart();
                }
            } else if (VirtualGlobal.getMaxPriorityVersion() > 1) {
                LogManager.getInstance2().i("virtual_WatchesActivity", "doVirtualGift: VirtualGlobal.getMaxPriorityVersion()>VirtualConfig.ClientVersion");
                if (effectAnimCallback != null) {
                    effectAnimCallback.onAnimStart();
                }
            } else if (ogreController != null) {
                ogreController.playVirtualImageGift(giftInfo, effectAnimCallback, animCaptureCallback, isLinkPlaying(), false);
            }
        }

        @Override
        public void doVirtualPK(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
            // When priority resources are still unloaded or the version check fails, nothing is
            // played. The callback still gets a stop followed by a start, in that order.
            if (VirtualGlobal.getUnLoadPriorityCounts() > 0) {
                LogManager.getInstance2().i("virtual_WatchesActivity", "doVirtualGift: VirtualGlobal.getUnLoadPriorityCounts()>0");
                if (effectAnimCallback != null) {
                    effectAnimCallback.onAnimStop();
                    effectAnimCallback.onAnimStart();
                }
            } else if (VirtualGlobal.getMaxPriorityVersion() > 1) {
                LogManager.getInstance2().i("virtual_WatchesActivity", "doVirtualGift: VirtualGlobal.getMaxPriorityVersion()>VirtualConfig.ClientVersion");
                if (effectAnimCallback != null) {
                    effectAnimCallback.onAnimStop();
                    effectAnimCallback.onAnimStart();
                }
            } else {
                GuardEffectAnimCallback guardEffectAnimCallback = new GuardEffectAnimCallback(effectAnimCallback) {
                    @Override
                    public void onGiftPlay(ChatGift gift, boolean isOfficial) {
                        // Status updates after the activity starts finishing are dropped. The end
                        // and progress callbacks carry no such check.
                        if (WatchesListActivity.this.isFinishing()) {
                            return;
                        }
                        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                            modeDispatch.getLayoutDispatch().showGiftAnimation(gift, 1, isOfficial);
                        }
                    }

                    @Override
                    public void onGiftEnd(ChatGift gift) {
                        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                            modeDispatch.getLayoutDispatch().showGiftAnimation(gift, 0, true);
                        }
                    }

                    @Override
                    public void onPkProgress(PKActionItem.PKProgress progress) {
                        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                            modeDispatch.getLayoutDispatch().onPkProgress(progress);
                        }
                    }
                };

                if (ogreController != null) {
                    // The receiver is compared with the current anchor before playback.
                    // invadeStatus becomes 1 when the receiver matches the anchor and 2 otherwise.
                    // Nothing is set when any link in the chain is null or anchorBean is null.
                    if (giftInfo.getChatGift().mGiftBean != null && giftInfo.getChatGift().mGiftBean.relativeInfo != null
                            && giftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight != null && giftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight.invadeWindow != null) {
                        VirtualPKInfo.InvadeWindow invadeWindow = giftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight.invadeWindow;
                        if (anchorBean != null) {
                            if (TextUtils.equals(invadeWindow.receiver, anchorBean.getUid())) {
                                invadeWindow.invadeStatus = 1;
                            } else {
                                invadeWindow.invadeStatus = 2;
                            }
                        }
                    }
                    // The live mode gets status 2 before the PK starts playing. The guard callback
                    // later sends 1 on play and 0 on end.
                    if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                        modeDispatch.getLayoutDispatch().showGiftAnimation(giftInfo.getChatGift(), 2, true);
                    }
                    ogreController.playGiftWithCamera(giftInfo, guardEffectAnimCallback, animCaptureCallback, isLinkPlaying(), false);
                }
            }
        }

        @Override
        public void onTopBarHidden() {
            if (modeDispatch != null) {
                modeDispatch.getLayoutDispatch();
            }
        }

        @Override
        public void onTopBarShown() {
            if (modeDispatch != null) {
                modeDispatch.getLayoutDispatch();
            }
        }

        @Override
        public void restoreUi() {
            // After destroy the popup is left as it is. Otherwise it is dismissed only when
            // showing.
            if (isDestroy) {
                return;
            }

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        @Override
        public void onRefresh() {
            if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                modeDispatch.getLayoutDispatch().refreshPanel();
            }
        }

        public void markSwitchTime() {
            // Wall-clock milliseconds at the moment of the switch.
            lastSwitchTime = System.currentTimeMillis();
        }

        @Override
        public void onCloudControlBlock(CloudControlBlockInfo cloudControlBlockInfo) {
            openCloudControlBlock(cloudControlBlockInfo);
        }

        @Override
        public void do3DGift(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
            if (ogreController != null) {
                ogreController.playGift(giftInfo, effectAnimCallback, animCaptureCallback, isLinkPlaying());
            }
        }

        @Override
        public LiveRoomCommonEventData getCommonEventData() {
            // Returns null when the wrapper or its event helper is absent.
            if (watchWrapper != null && watchWrapper.eventHelper != null) {
                return watchWrapper.eventHelper.buildEventDataWithFlag(liveFeed, true);
            }

            return null;
        }

        @Override
        public void stopCurrentGift() {
            if (ogreController != null) {
                ogreController.stopGift();
            }
        }

        @Override
        public void onLinkMicChanged(boolean isAnim) {
            if (ogreController != null) {
                ogreController.onLinkStateChanged(isAnim);
            }
        }

        @Override
        public void onShowGiftSuccess(RenderGiftInfo giftInfo) {
            if (giftInfo != null && giftInfo.getChatGift() != null) {
                String pop_dialog_schema = giftInfo.getChatGift().pop_dialog_schema;
                boolean visible_all = TextUtils.equals(giftInfo.getChatGift().pop_dialog_display, "all");
                boolean visible_sender_me = false;
                boolean visible_reporter_me = false;
                if (!visible_all) {
                    String senderUid = giftInfo.getChatGift().mAuthorBean != null ? giftInfo.getChatGift().mAuthorBean.getUid() : "";
                    String reporterUid = giftInfo.getChatGift().mReceiver != null ? giftInfo.getChatGift().mReceiver.getUid() : "";
                    // An empty uid never counts as the current user. A match on either the user id
                    // or the display uid is enough.
                    if (!TextUtils.isEmpty(senderUid) && (TextUtils.equals(UserUtilsLite.getUserId(), senderUid)
                            || TextUtils.equals(UserUtilsLite.getDisplayUid(), senderUid))) {
                        visible_sender_me = true;
                    }
                    if (!TextUtils.isEmpty(reporterUid) && (TextUtils.equals(UserUtilsLite.getUserId(), reporterUid)
                            || TextUtils.equals(UserUtilsLite.getDisplayUid(), reporterUid))) {
                        visible_reporter_me = true;
                    }
                }
                // The dialog shows only when display is "all" or the current user sent or received
                // the gift.
                if (!(visible_all|| visible_sender_me || visible_reporter_me)) {
                    return;
                }

                // Opens as a full-screen, transparent, titleless dialog. Nothing opens when the
                // schema is empty.
                if (!TextUtils.isEmpty(pop_dialog_schema)) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(pop_dialog_schema);
                    inner.setWidth(ActivityUtils.screenWidth);
                    inner.setHeight(ActivityUtils.screenHeight);
                    inner.setShowTitle(false);
                    inner.setDialogStyle(true);
                    inner.setTransparent(true);
                    inner.open(WatchesListActivity.this);
                }
            }
        }

        @Override
        public void doFaceUGift(GiftEffectModel giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback, int cycleCount) {
            if (faceuController != null) {
                faceuController.playFaceuEffect(giftInfo, effectAnimCallback, animCaptureCallback, cycleCount);
            }
        }

        // Pause flags reported by the player; rendering resumes only when none of them is set.
        boolean videoPaused = false;
        boolean audioPaused = false;
        boolean locked = false;
        boolean surfacePaused = false;

        public void setPaused(boolean paused) {
            surfacePaused = paused;
            if (surfaceView != null) {
                if (paused) {
                    VideoRenderEngine.INSTANCE.setContainersInBackground(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                } else if (!surfacePaused && !locked && !ProomStateGetter.isInProom()) {
                    VideoRenderEngine.INSTANCE.setContainersInBackground(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                    if (LiveWidgetFactory.INSTANCE.isVideoRenderEnabled()) {
                        restoreVideoState();
                    }
                }
            }
        }

        public void onAudioPaused(boolean paused) {
            audioPaused = paused;
            if (surfaceView != null) {
                // Any pause from the audio side pauses the engine and the KTV player at once and
                // enters audio mode, whatever the other flags hold.
                if (paused) {
                    VideoRenderEngine.INSTANCE.setContainersInBackground(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                } else if (!videoPaused && !locked) {
                    VideoRenderEngine.INSTANCE.setContainersInBackground(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                    if (LiveWidgetFactory.INSTANCE.isVideoRenderEnabled()) {
                        restoreVideoState();
                    }
                }
            }
        }

        public void onVideoPaused(boolean paused) {
            videoPaused = paused;
            if (surfaceView != null) {
                if (paused) {
                    VideoRenderEngine.INSTANCE.setContainersInBackground(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                } else if (!audioPaused && !locked) {
                    VideoRenderEngine.INSTANCE.setContainersInBackground(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                    if (LiveWidgetFactory.INSTANCE.isVideoRenderEnabled()) {
                        restoreVideoState();
                    }
                }
            }
        }

        public void onPhoneStateChanged(boolean isVisible) {
            if (isVisible) {
                // Runs only while the activity is not paused, or when a resume was requested.
                if (!isPaused2 || resumeRequested) {
                    // Watch time is recorded before the recorded flags are reset, so the interval
                    // ending now is still counted and the next one can be reported again.
                    if (watchWrapper != null && watchWrapper.eventHelper != null) {
                        watchWrapper.eventHelper.recordWatchTime(liveFeed, isGiftSequencePlaying());
                        LogManager.getInstance2().i("WatchesActivity", "recordWatchTime phoneState");
                        watchWrapper.eventHelper.setPRoomRecorded(false);
                        watchWrapper.eventHelper.setLiveRecorded(false);
                    }
                    finishLiveSwitch(3);
                }
            } else {
                if (!isPaused2 || resumeRequested) {
                    // The pending message is removed before a new one is sent, so at most one is
                    // queued however often this fires.
                    handler.removeMessages(1031);
                    handler.sendEmptyMessage(1031);
                }
            }
        }


        public void onShowFloatLive(boolean was2refreshed) {
            showFloatLive(was2refreshed);
        }

        @Override
        public void playGiftEffect(boolean isVisuable, GiftEffectModel giftInfo, EffectAnimCallback effectAnimCallback) {
            // With the preference off nothing changes, and an effect already showing is not
            // hidden.
            if (!PreferenceManager.isGuardEffectEnabled()) {
                return;
            }

            if (ogreController != null) {
                // The guard effect shows only when requested and no link is playing. Every other
                // case hides it.
                if (isVisuable && !isLinkPlaying()) {
                    boolean showGLRing = false;
                    if (modeDispatch != null) {
                        showGLRing = modeDispatch.isModeActive();
                    }
                    ogreController.playBuff(giftInfo, effectAnimCallback, showGLRing);
                } else {
                    ogreController.releaseBuff();
                }
            }
        }

        @Override
        public void setScrollEnabled(boolean needShow) {
            if (viewPager != null) {
                viewPager.setScrollEnabled(needShow);
            }
        }

        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onMoreClick() {
            showMore();
        }

        @Override
        public void showFleet(int timecount, String fleetTitle, Relay fleetRelay) {
        }

        @Override
        public void onGiftAreaVisibilityChanged(boolean visible) {
        }

        @Override
        public void setLinkViewVisible(boolean needShow) {
        }

        @Override
        public void setPkViewVisible(boolean needShow) {
        }

        @Override
        public void onShareClick() {
        }

        @Override
        public void onFollowClick() {
        }

        @Override
        public void setInputVisible(boolean needShow) {
        }

        @Override
        public void onPkChanged(boolean pking) {
        }

        @Override
        public void onVoteChanged(boolean voting) {
        }

        @Override
        public void onGameStateChanged(boolean playing) {
        }

        @Override
        public void onGiftPanelShow(boolean show) {
        }

        @Override
        public void onLiveStart() {
        }

        @Override
        public void onStreamChanged(int code, String sn, Relay relay) {
            // Code 0 means the relay succeeded. The fish pond flag is set and pushed to the chat
            // support before the link view is refreshed.
            if (code == 0) {
                isFishPondHandled.set(true);
                if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                    watchWrapper.chatPushSupport.setDisturbSuppressed(isFishPondHandled.get());
                }
                updateLinkWatch();
                RenderItemInfo info = new RenderItemInfo();
                info.renderType = RenderItemInfo.RenderType.PlayerM3u8;
                info.sn = sn;
                info.uid = getUid();
                // An existing link player is reused: its render info is replaced with the new sn
                // and it is reattached to the screen. A new player is created only when none
                // exists.
                LiveWidget newPlayer = watchWrapper.getLinkWatchWrapper().getLinkWidget();
                if (newPlayer != null) {
                    newPlayer.updateRenderItemInfo(info);
                    if (surfaceView != null) {
                        VideoRenderEngine.INSTANCE.changeWidgetLayout(newPlayer, surfaceView.getSurfaceRect(), getScreenSurface());
                    }
                } else {
                    watchWrapper.getLinkWatchWrapper().playWithInfo(info);
                }
            } else {
                // A failure with no relay is ignored and leaves sn, channel and usign unchanged.
                if (relay == null) {
                    return;
                }
                // These fields are stored before the restart or report below so that those calls
                // see the new stream values.
                WatchesListActivity.this.sn = sn;
                WatchesListActivity.this.channel = relay.channel;
                WatchesListActivity.this.usign = relay.getUsign();
                // With a link player present the player is restarted. Without one, only a watch
                // status report is sent.
                if (watchWrapper.getLinkWatchWrapper().getLinkWidget() != null) {
                    watchWrapper.getLinkWatchWrapper().startLinkPlay(getUid());
                } else {
                    reportWatchStatus(true);
                }
            }
        }
    };

    /**
     * Reports the link as isLinkPlaying sees it. refresh is a no-op.
     */
    private WatchesLinkStatusGetter linkStatusGetter = new WatchesLinkStatusGetter() {
        @Override
        public boolean isWatchesLinked() {
            return isLinkPlaying();
        }

        @Override
        public void notifyWatchesLinked() {}
    };
    private int switchCount = 0;
    /**
     * Starts at -1, which no pager index can equal.
     */
    private int lastPosition = -1;
    private long enterTime = 0L;
    private int retryTimes = 0;
    private boolean hasReportFollowUserForSquareSource = false;
    private int bufferingCount;

    private String background;

    public boolean stateFlag;
    private String channelTag;
    private List<TimeSensitiveData> timeSensitiveList;

    private boolean isPaused1 = false; //猜你喜欢起始Cursor


    /**
     * Returns the layout state only when it is a LiveStateBean for a PRoom. Any other state type,
     * a non-PRoom live, or a missing dispatch gives null.
     */
    private LiveStateBean getLiveStateBean() {
        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
            BaseStateBean baseStateBean = modeDispatch.getLayoutDispatch().getStateBean();
            if (!(baseStateBean instanceof LiveStateBean)) {
                return null;
            }
            LiveStateBean liveStateBean = (LiveStateBean) baseStateBean;
            if (liveStateBean.isPRoom == false) {
                return null;
            }
            return liveStateBean;
        }
        return null;
    }

    private int loadMode = 0;
    private boolean hasPendingFlag = false;
    private MyViewPager.OnPageChangeListener pageChangeListener = new MyViewPager.OnPageChangeListener() {

        private void reportScrollEvent(int from, int to) {
            try {
                // Only moves between neighbouring pages are reported. The wrap jumps between a
                // padding page and its real page cross several pages, so they are skipped. Any
                // exception is dropped so statistics can never break a page change.
                if(Math.abs(from - to) != 1) {
                    return;
                }

                final int count = WatchesFeedsModel.INSTANCE.getFeedCount(retryCount);
                if (count == 0) {
                    return;
                }

                final int position1 = previousIndex(from);
                final int position2 = previousIndex(to);
                // Both pages must map into the current feed list. If the list changed between the
                // move and this call, nothing is reported.
                if (position1 < 0 || position1 >= count || position2 < 0 || position2 >= count) {
                    return;
                }

                BaseFeed w1 = WatchesFeedsModel.INSTANCE.getFeed(retryCount, position1);
                BaseFeed w2 = WatchesFeedsModel.INSTANCE.getFeed(retryCount, position2);
                EventAgentWrapper.onWatchListScrollEvent(WatchesListActivity.this, w1.relateid, w2.relateid);
            } catch (Exception e) {
            }
        }

        // Maps a pager position to a feed index and wraps the padding pages. With 5 feeds,
        // position 0 gives 4, position 6 gives 0 and position 3 gives 2. An empty list gives -1.
        int previousIndex(int position) {
            final int count = WatchesFeedsModel.INSTANCE.getFeedCount(retryCount);
            if (count == 0) {
                return -1;
            }

            position--;
            if (position < 0) {
                return count - 1;
            } else if (position >= count) {
                return 0;
            } else {
                return position;
            }
        }

		@Override
		public void onPageScrollStateChanged(int state) {
			// 0, 1 and 2 are the ViewPager idle, dragging and settling states. The item on screen
			// when a drag starts is kept in bufferingCount for the direction checks below.
			switch (state) {
			case 0:
				hasPendingFlag = false;
				isDragging = false;
				break;
			case 1:
				hasPendingFlag = true;
				isDragging = true;
                if (viewPager != null) {
                    bufferingCount = viewPager.getCurrentItem();
                }

				break;
			case 2:
				hasPendingFlag = false;
				break;
			}

		}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (hasPendingFlag) {         //只有拖动了才去判断移动方向
                // The pager reports the lower-indexed page of the pair in view. A value equal to
                // the drag start item means the drag heads to the next page (loadMode 2). Anything
                // else means it heads to the previous page (loadMode 1).
                if (bufferingCount == position) {
                    loadMode = 2;
                } else {
                    loadMode = 1;
                }
            }
        }

		@Override
		public void onPageSelected(int position) {
            LivingLog.info("scott", "直播间切换ViewPager");
            LogManager.getInstance2().i("WatchesActivity", "onPageSelected " + position);

            if (guideEnabled) {
                autoPlay = true;
            }

            if (watchWrapper != null && watchWrapper.eventHelper != null) {
                // Direction is measured against the item at the last drag start. A programmatic
                // setCurrentItem does not update bufferingCount.
                if (bufferingCount > position) {
                    watchWrapper.eventHelper.setTrigger("向上滑动");
                } else {
                    watchWrapper.eventHelper.setTrigger("向下滑动");
                }
            }

            // maybeLoadMore and the scroll report run before pageIndex is updated, so the report
            // gets the previous page as its starting point.
            maybeLoadMore(position);
            //上报feed流滑动统计
            reportScrollEvent(pageIndex, position);

            pageIndex = position;

            int currentPos = position - 1;

			// Landing on a padding page jumps to the real page that shows the same feed, then
			// returns. The jump fires onPageSelected again, and that second call starts the live.
			// With 5 feeds, page 0 moves to page 5 (feed 4) and page 6 moves to page 1 (feed 0).
			if (currentPos < 0) {
                viewPager.setCurrentItem(WatchesFeedsModel.INSTANCE.getFeedCount(retryCount));
                return;
			} else if (currentPos >= WatchesFeedsModel.INSTANCE.getFeedCount(retryCount)) {
                viewPager.setCurrentItem(1);
                return;
			}

            startNextLive(currentPos);
            H5PluginStatisticsManager.INSTANCE.onRoomChanged();

            //猜你喜欢关闭自动滑动
            if (guessLikeEnabled) {
                // A cursor of 0 or less never triggers. The tip shows once; after that, auto
                // scrolling into guess-like is switched off and the preference is cleared, so the
                // tip does not come back.
                if (guessLikeCursor > 0 && guessLikeCursor == currentPos) {
                    ToastUtils.showToast(WatchesListActivity.this, com.kailintv.xiaotuailiao.R.string.guess_like_scroll_tip);
                    guessLikeEnabled = false; //关闭猜你喜欢自动滑动
                    guessLikeCursor = -1; //重置Cursor，只允许提示一次
                    PreferenceManagerLite.setKeyIsNeedToastScrollToGuessYouLike(false);
                }
            }
		}
	};

    private AtomicBoolean feedsLoading = new AtomicBoolean(false);
    private SparseArray<LiveLoadingView> loadingViews2 = new SparseArray<>();
	private PagerAdapter pagerAdapter = new PagerAdapter() {

        private boolean isFirstInstantiate = true;

        @Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged rebuild all pages. This is needed
			// because a merge can shift which feed sits on each page.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			LivingLog.debug("wzt-hj",
					"destroyitem, position:" + position + ", object:" + object);
            // Removed pages go to the front of loadingViews, and instantiateItem polls from the
            // front, so the most recently removed view is reused first.
            LiveLoadingView view = (LiveLoadingView) object;
            container.removeView(view);
            // view.position holds the feed index set in instantiateItem, not the page index. The
            // leading padding page stores -1 and is skipped here.
            if (view.position > -1) {
                loadingViews2.remove(view.position);
            }
            loadingViews.addFirst(view);

		}

		@Override
		public int getCount() {
            // Pages wrap around. With more than one feed, a padding page is added at each end, so
            // 5 feeds give 7 pages: page 0 mirrors feed 4 and page 6 mirrors feed 0. A single feed
            // gets one page and no wrap.
            if (WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) == 1) {
                return WatchesFeedsModel.INSTANCE.getFeedCount(retryCount);
            } else {
                return WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) + 2;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

            LivingLog.debug("WatchesPage", "currentPosition:" + currentIndex);
            LiveLoadingView view = loadingViews.poll();
            if (view == null) {
                view = new LiveLoadingView(container.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // Converts the page index to a feed index by dropping the leading padding page. With
            // one feed there is no padding, so page 0 is feed 0.
            if (WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) > 1) {
                position--;
            }

            if (position >= 0 && position < WatchesFeedsModel.INSTANCE.getFeedCount(retryCount)) {
                BaseFocusFeed liveFeed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, position);
                // Only the page for currentIndex is wired to the player: it receives the loading
                // view, the hide listener and playView. Other pages just show the feed cover.
                if (currentIndex == position) {
                    // The cover stays visible until the first frame arrives. PRoom lives and a
                    // locked page (a p_room's) never show it.
                    if (firstFrameShown == false && !isPRoomLive() && (viewPager == null || !viewPager.isLocked())) {
                        view.setVisibility(View.VISIBLE);
                        view.setCoverImage((liveFeed != null && !TextUtils.isEmpty(liveFeed.image)) ? liveFeed.image : "");
                    } else {
                        view.setVisibility(View.GONE);
                    }

                    watchWrapper.setLiveLoadingView(view);
                    if (getLoadingView() != null) {
                        getLoadingView().setOnHideListener(hideListener);
                    }

                    if (playView != null) {
                        playView.setLoadingView(view);
                    }

                    // The loading hint text is set only on the first current page this adapter
                    // builds.
                    if (isFirstInstantiate) {
                        view.setTipText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.live_loading_hint));
                        isFirstInstantiate = false;
                    }

                    if (firstFrameShown) {
                        getLoadingView().hide();
                        if (actionButton != null) {
                            actionButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    view.setVisibility(View.VISIBLE);
                    view.setCoverImage((liveFeed != null && !TextUtils.isEmpty(liveFeed.image)) ? liveFeed.image : "");
                }
            } else if (position < 0) {
                BaseFocusFeed liveFeed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) - 1);
                view.setCoverImage((liveFeed != null && !TextUtils.isEmpty(liveFeed.image)) ? liveFeed.image : "");
            } else if (position >= WatchesFeedsModel.INSTANCE.getFeedCount(retryCount)) {
                BaseFocusFeed liveFeed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, 0);
                view.setCoverImage((liveFeed != null && !TextUtils.isEmpty(liveFeed.image)) ? liveFeed.image : "");
            }

            container.addView(view);
            view.position = position;
            // Keyed by feed index, so the padding pages use -1 and the feed count as keys.
            loadingViews2.put(position, view);
            if (viewPager != null) {
                // Every page built re-enables scrolling on the pager.
                viewPager.setScrollEnabled(true);
            }
            return view;
        }

    };

    AtomicBoolean isAllChangeDone = new AtomicBoolean(false);

    AtomicBoolean isLandChangeDone = new AtomicBoolean(false);

    AtomicBoolean isPaused3 = new AtomicBoolean(false);

    private boolean isFinishing = false;
    private String blurredUrl = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LivingLog.debug("xchen_service", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LivingLog.debug("xchen_service", "onServiceDisconnected");
        }
    };

    private LiveLoadingView.OnHideListener hideListener = new LiveLoadingView.OnHideListener() {

        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                runHideAction();
            }
        };

        private void runHideAction() {
            stopGiftSequence();
        }

        @Override
        public void onHide() {
            // 通过 handler 切到主线程处理
            handler.post(hideRunnable);
        }

    };

    private volatile boolean initDone = false;

    private volatile boolean isBackground = false;
    private volatile boolean finishSent = false;
    private boolean firstMutePromptPending = true;


    private boolean exitFlag = false;

    private boolean isAutoShowMuteView = false;
    private OnEventTimeListener eventTimeListener = new OnEventTimeListener() {

        @Override
        public void onStart() {
            LivingLog.debug("zhangsanfeng", "WatchesListActivity mOnEventTimeListener showShareBtnIndicator()");
            if (playView == null || playView.bottomView == null) {
                return;
            }
            playView.bottomView.showShareIndicator();
        }

        @Override
        public void onStop() {
            LivingLog.debug("zhangsanfeng", "WatchesListActivity mOnEventTimeListener showMoreBtnIndicator()");
            if (redPointManager != null) {
                redPointManager.updateRedPoint(0);
            }
        }

        @Override
        public void onPause() {
            LivingLog.debug("zhangsanfeng", "WatchesListActivity mOnEventTimeListener showCommentTips()");
            if (playView == null || playView.bottomView == null) {
                return;
            }
            if (popupManager != null) {
                // The comment tip shows only when the popup manager allows the comment key.
                if (!popupManager.canShowPopup(WatchRoomPopupManager.Companion.getCommentKey(), false, 1)) {
                    return;
                }
                popupManager.addLast(new WatchCommentPopupTips(playView.bottomView.getChatBtn()));
            }
        }

        @Override
        public void onResume() {
            LivingLog.debug("zhangsanfeng", "WatchesListActivity mOnEventTimeListener showHotWords()");
            if (playView == null || playView.hotWordView == null ||  liveFeed == null) {
                return;
            }
            playView.hotWordView.requestHotWords(liveFeed.getAuthorId(), ((BaseFeed) liveFeed).relateid, this::showHotWordsPopup);
        }

        private void showHotWordsPopup() {
            if (isFinishing()) {
                return;
            }
            if (popupManager == null || playView == null || playView.hotWordView == null) {
                return;
            }
            if (FinderABManager.isDayFirstSendMsgInRoomOpen()) {
                popupManager.addLast(new WatchHotWordsPopupTips(playView.hotWordView));
                return;
            }
            // With the A/B switch on, the hot-words popup shows every time hot words load.
            // Otherwise it goes through the daily limit check.
            if (!popupManager.canShowPopupLimited(WatchRoomPopupManager.Companion.getHotWordsKey(), true, 3, true)) {
                return;
            }
            popupManager.addLast(new WatchHotWordsPopupTips(playView.hotWordView));
        }

    };

    private MoreRedPointListener moreRedPointListener = (type, count) -> onMoreRedPointChanged(type, count);

    static {
        // Runs once when the class is loaded, before any instance is created.
        QhvcSdkHelper.getInstance().init();
    }


    private void resetStickers() {
        LivingLog.verbose("liuwei", "resetStickers--------");
        try {
            if (playView != null && playView.stickerManager != null) {
                playView.stickerManager.refreshStickers();
            }
        } catch (Exception e) {
            LivingLog.error("liuwei", e.getMessage());
        }
    }

    /**
     * Synchronized so two result deliveries cannot interleave the clear and the re-add on the
     * model. The model is rebuilt as feedList followed by the merged new feeds.
     */
    private synchronized void updateFeedList(List<? extends LiveFeed> newList) {
        final List<LiveFeed> feeds = HotFeedUseCaseKt.mergeFeeds(feedList, newList);
        WatchesFeedsModel.INSTANCE.clearFeeds(retryCount);
        WatchesFeedsModel.INSTANCE.addFeeds(retryCount, feedList, false);

        if (feeds.size() > 0) {
            int rankNum = loadMore.getPosition();
            // Once paging has started, ranks continue from the last feed in feedList. When the
            // position is 0, ranks start from 0 and the position is taken from that last feed
            // afterwards.
            if (rankNum > 0) {
                BaseFeed save = feedList.get(feedList.size() - 1);
                if (save != null) {
                    rankNum = save.rankNum;
                    loadMore.setPosition(rankNum);
                }
            }
            FeedFilterManagerKt.applySourcesAndRanks(feeds, loadMore.getCursor(), loadMore.getLastId(), loadMore.getNextId(), rankNum);
            if (rankNum == 0) {
                BaseFeed save = feedList.get(feedList.size() - 1);
                if (save != null) {
                    loadMore.setPosition(save.rankNum);
                }
            }

            WatchesFeedsModel.INSTANCE.addFeeds(retryCount, feeds, false);
        }

        // Finds the current live in the rebuilt list and keeps the pager on it. The page index is
        // the feed index + 1 because of the leading padding page. liveFeed must be non-null here.
        for (int i = 0; i < WatchesFeedsModel.INSTANCE.getFeedCount(retryCount); i++) {
            BaseFeed feed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, i);
            if (feed != null && TextUtils.equals(feed.relateid, ((BaseFeed) liveFeed).relateid)) {
                currentIndex = i;

                if (pageIndex != currentIndex + 1) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(currentIndex + 1);
                    }
                }

                break;
            }
        }

        if (TextUtils.equals(tag, "newuser")) {
            // If feedList held one feed, the adapter had a single unpadded page. Padding is now
            // added, so that feed lives at page 1.
            if (WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) == feeds.size() + 1) {            //说明原来的个数就只有一个
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
            }
        }


        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        scheduleDistributeRefresh();
    }

    private Object onChannelLoadFailure(Failure failure) {
        if (modeDispatch == null || modeDispatch.getLayoutDispatch() == null || loadMore == null) {
            return Unit.INSTANCE;
        }
        // The failure reaches the layout side as an empty result with loadMore's current hasMore
        // value.
        modeDispatch.getLayoutDispatch().updateFeedList(new ArrayList<>(), loadMore.hasMore(), false);
        LivingLog.debug("WatchesActivity", "tryLoadMore failed class:" + loadMore + ",failure:" + failure);
        return null;
    }


    private void clearEmptyFeed() {
        // Fields are cleared in place rather than replacing the object, so anything holding
        // pRoomFeed sees the empty state.
        if (pRoomFeed != null) {
            pRoomFeed.relateid = "";
            pRoomFeed.setSn("");
            pRoomFeed.relay = null;
            pRoomFeed.author = null;
        }
    }

    /**
     * Appends loaded feeds after the ones already in the model. Ranks continue from loadMore's
     * position, and the position then moves to the last rank so the next page keeps counting. The
     * adapter is notified only when something was merged.
     */
    private List<LiveFeed> addLoadedToList2(List<? extends LiveFeed> newList) {
        List<LiveFeed> feeds = HotFeedUseCaseKt.mergeFeeds(WatchesFeedsModel.INSTANCE.getFeeds(retryCount), newList);
        if (feeds.size() > 0) {
            FeedFilterManagerKt.applySourcesAndRanks(feeds, loadMore.getCursor(), loadMore.getLastId(), loadMore.getNextId(), loadMore.getPosition());
            BaseFeed last = feeds.get(feeds.size() - 1);
            if (last != null) {
                loadMore.setPosition(last.rankNum);
            }
            WatchesFeedsModel.INSTANCE.addFeeds(retryCount, feeds, false);
            pagerAdapter.notifyDataSetChanged();
        }

        LivingLog.debug("WatchesActivity", "addLoadedToList() called with: liveFeeds = [" + newList.size() + "]");
        LivingLog.debug("WatchesActivity", "addLoadedToList() called after " +
                "relateIds.size " + WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) + " relatedIdCount:" + WatchesFeedsModel.INSTANCE.getFeedCount(retryCount));
        return feeds;
    }
    private boolean audioMode2;

    private boolean autoJumping = false;

    private boolean isActivityVisible2 = false;

    private String transType = "";
    private int currentLoadedIndex = -1;
    // 上次接口加载时间
    private long lastEventTime = 0;

    /**
     * Nothing is written when the list is null or empty, so the stored value from before stays as
     * it is. Entries are joined with '#', for example "a#b". If every entry has expired, an empty
     * string is stored.
     */
    private void persistTimeSensitiveData() {
        if (timeSensitiveList == null || timeSensitiveList.size() == 0) {
            return;
        }
        // Runs later on the main looper, so the list is read when the task runs, not when it is
        // posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // End times are compared in seconds, the same unit loadTimeSensitiveData uses
                    // when it reads them back.
                    long currentTime = System.currentTimeMillis() / 1000;
                    StringBuffer sb = new StringBuffer();
                    for (TimeSensitiveData data: timeSensitiveList) {
                        if (data.getEndTime() > currentTime) {
                            // 去除过期的数据
                            sb.append(data.toJson2() + "#");
                        }
                    }
                    // Drops the trailing '#' left by the loop so the stored string has no empty
                    // last entry.
                    if (sb.length() > 0 && sb.lastIndexOf("#") == sb.length() - 1) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    PreferenceManagerLite.setBrowsedLiveRelatedIdList(sb.toString());
                } catch (Exception e) {
                    LogManager.getInstance2().logException("flow_distribute", e);
                }
            }
        });
    }

    /**
     * blurredUrl is set before the load starts, so repeat calls for the same URL are skipped while
     * a load is running. A failed load resets it to null so a later call can try again.
     */
    private void loadBlurredBackground() {
        final String url = background;
        if (TextUtils.equals(blurredUrl, url)) {
            return;
        }
        // Until the ready flag is set, nothing is recorded, and a later call will still load this
        // URL.
        if (!isPlayReady()) {
            return;
        }

        blurredUrl = url;

        GlideImageLoader.Companion.getInstance().loadBitmapTarget(url, this, new BlurTransformation(25), new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable drawable) {

                blurredUrl = null;
            }

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // A result that arrives after the activity is finishing or destroyed is dropped
                // and never reaches the background manager.
                if (WatchesListActivity.this.isFinishing()) {
                    return;
                }
                if (WatchesListActivity.this.isDestroy) {
                    return;
                }
                blurredUrl = url;
                if (bitmap != null && surfaceView != null) {
                    // 复制一个
                    Bitmap btemp = Bitmap.createBitmap(bitmap);
                    applyBackgroundBitmap(btemp);
                }
            }
        });
    }

    /**
     * In auto-play mode the list is handed to updateFeedList; otherwise it is appended to the
     * layout. Guess-like data is refreshed even while finishing.
     */
    private Object onChannelLoadSuccess(List<LiveFeed> list) {
        if (!isFinishing()) {
            if (isAutoPlay) {
                updateFeedList(list);
            } else {
                if (modeDispatch == null || modeDispatch.getLayoutDispatch() == null || loadMore == null) {
                    return Unit.INSTANCE;
                }
                modeDispatch.getLayoutDispatch().updateFeedList(addLoadedToList2(list), loadMore.hasMore(), true);
            }
        }
        // Only focus loaders publish hasMore to the shared feed model.
        if (loadMore instanceof FocusLoadMore || loadMore instanceof FocusRoomLoadMore) {
            WatchesFeedsModel.INSTANCE.setFocusHasMore(loadMore.hasMore());
        }
        refreshGuessLike();
        return null;
    }

    // sendDistributeMessage
    private void scheduleDistributeRefresh() {
        if (loadMore != null && isAutoPlay && loadMore instanceof HotDistributeUserMore) {
            int time = ((HotDistributeUserMore) loadMore).getWatchingTime() * 1000;
            handler.removeMessages(1032);
            handler.sendEmptyMessageDelayed(1032, time);
            LogManager.getInstance2().i("distribute", "sendDistributeMessage，启动推荐数据倒计时更新");
        }
    }

    // tryLoadMore
    private void maybeLoadMore(int firstVisibleItemPosition) {
        LivingLog.debug("WatchesActivity", "tryLoadMore,position:" + firstVisibleItemPosition + ",count:" + WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) + ",loadMore:" + loadMore);
        if (loadMore != null && loadMore.hasMore()) {
            if (firstVisibleItemPosition >= WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) - loadMore.getPageSize()) {
                // A distribute loader in load mode 1 never pages from scrolling here.
                if (loadMore instanceof HotDistributeUserMore && loadMode == 1) {
                    return;
                }
                requestWatchesPage();
            }
        }
    }

    private TargetScreenSurface getScreenSurface() {
        if (watchWrapper == null) {
            return null;
        }
        return watchWrapper.getTargetScreenSurface();
    }

    /**
     * Fields are nulled after cancelling, so calling this again, or before any timer exists, does
     * nothing.
     */
    private void cancelRefreshTimer() {
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
        if (audioTimerTask != null) {
            audioTimerTask.cancel();
            audioTimerTask = null;
        }
    }

    private void putTransType(TreeMap<String, String> map) {
        if (!TextUtils.isEmpty(transType)) {
            map.put("trans_type", transType);
        }
    }

    /**
     * Returns null when no entry source can be found: no virtual-invade room, no flow card, no
     * fromWhere on the feed, and an empty from.
     */
    private TreeMap<String, String> buildTrackParams() {
        TreeMap<String, String> map = new TreeMap<>();
        if (getCurrentTag() != null) {
            map.put("request_id", getCurrentTag());
        }
        if (liveFeed != null) {
            if (!TextUtils.isEmpty(liveFeed.getArType())) {
                map.put("ar_type", liveFeed.getArType());
            }
            map.put("tjdot", (liveFeed != null && !TextUtils.isEmpty(liveFeed.tjdot)) ? liveFeed.tjdot : "");
        }
        if (liveFeed != null && liveFeed.isFromInvite() && liveFeed.getInviteType() == 1) {
            map.put("settings", "autoinvite");
        } else if (!TextUtils.isEmpty(cachedRoomId)) {
            map.put("settings", cachedRoomId);
        }

        // This branch runs after the settings choice above and overwrites settings with
        // cachedRoomId.
        if (!TextUtils.isEmpty(cachedRoomId) && isVirtualInvade(from)) {
            map.put("settings", cachedRoomId);
            map.put("join_from", from);
            map.put("new_join_from", from);
        }
        else if (liveFeed != null && "Y".equalsIgnoreCase(liveFeed.is_flow_card)) {
            map.put("new_join_from", "is_flow_card");
            if (!TextUtils.isEmpty(from)) {
                map.put("from", from);
            }
            putTransType(map);
        } else if (liveFeed != null && !TextUtils.isEmpty(liveFeed.fromWhere)) {
            map.put("join_from", liveFeed.fromWhere);
            map.put("new_join_from", liveFeed.fromWhere);
            if (!TextUtils.isEmpty(from)) {
                map.put("from", from);
            }
            putTransType(map);
            // fromWhere is cleared after it is reported so a later call does not report the same
            // source again.
            if (shouldClearFeed(liveFeed)) {
                liveFeed.fromWhere = "";
            }
        } else if (!TextUtils.isEmpty(from)) {
            if (isDynamicVideoFrom(from)) {
                map.put("join_from", "trends");
                map.put("new_join_from", "trends");
            } else if (isNearbyVideoFrom(from)) {
                map.put("join_from", "discovery");
                map.put("new_join_from", "discovery");
            } else if (TextUtils.equals(from, Events.VideoFrom.NEWER_WELFARE.name())) {
                map.put("join_from", "newwelfare");
                map.put("new_join_from", "newwelfare");
            } else if (TextUtils.equals(from, Events.VideoFrom.SMALL_VIDEO.name())) {
                map.put("join_from", "smallvideo");
                map.put("new_join_from", "smallvideo");
            } else if (from.startsWith("squarechannel_") && from.length() > 14) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (TextUtils.equals("video_guide", from)) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (TextUtils.equals("join_from_welcome_video_start", from)) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (TextUtils.equals(from, Events.VideoFrom.FOCUSES_PROOM.name())) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (TextUtils.equals(from, "week_star")) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (from.startsWith("cpa")) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (from.startsWith("newuser")) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (TextUtils.equals("channel_newuser", from)) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            }

            BaseFocusFeed specialFeed = liveFeed;
            // A distance of 0 is left out of the map.
            if (specialFeed != null && specialFeed.distance != 0) {
                map.put("distance", "" + liveFeed.distance);
            }
            map.put("from", from);
            putTransType(map);
        } else {
            return null;
        }
        return map;
    }

    private void showLivePopDialog() {
        if (isFinishing()) {
            return;
        }
        ActivePopType type = ActivePopType.LIVE_POP;
        ActiveDialogNet.requestPop(type);
        ActiveDialogPopManager manager = ActiveDialogPopManager.INSTANCE;
        manager.switchScene(manager.getLiveRoomScene(), "all");
        manager.beginCheck(type);
    }

    /**
     * Checks run in order, and each early return uses up the back press without finishing. Later
     * steps only clear canExit, so at most one exit prompt decides the outcome.
     */
    private void handleBackPressed() {
        boolean canExit = true;

        if (watchWrapper != null) {
            WatchEventHelper watchEventHelper = watchWrapper.eventHelper;
            if (watchEventHelper != null) {
                watchEventHelper.setTrigger("点击");
            }
        }
        // The owner of a personal party room is asked first; leaving stops the room.
        if (personalPartyInfo != null) {
            showPersonalRoomQuitDialog();
            return;
        }
        // A group party room always finishes at once and skips every prompt below.
        if (isGroupPartyRoom()) {
            getHostActivity();
            finish();
            return;
        }
        if (proomLinkCompat.requestGroupLink(true, null)) {
            return;
        }

        if (playView != null && playView.cancelLink(getLiveId())) {
            return;
        }

        if (playView != null) {
            canExit = playView.handleBackPressed(isLandscape());
            if (!canExit) {
                return;
            }
        }


        // This only navigates to the main page and does not stop the checks below.
        if (isActivityVisible2 && BaseDeepLinkManager.isFromDeepLink() && !BaseDeepLinkManager.isMainPageOpened()) {
            BaseActivityManager activityManager = this.mBaseActivityManager;
            if (activityManager != null) {
                activityManager.backToMainActivity();
            }
        }

        // Going to the float window keeps the activity alive instead of finishing it.
        if (canMinisize(true)) {
            showFloatLive(true);
            canExit = false;
        }

        // While the new-user guide is not over, the activity finishes even if the float window was
        // just shown.
        if (!WatchesGuideView.isNewUserOver()) {
            getHostActivity();
            finish();
            return;
        }

        if (canExit && PreferenceManagerLite.isJsbridgeCloseLiveSwitch() && shouldShowExitRecommend()) {
            showGuideFocusDialog();
            canExit = false;
        }

        if (canExit && PreferenceManagerLite.isJsbridgeCloseLiveSwitch() && shouldShowRecommendExit()) {
            showExitRecommend();
            canExit = false;
        }

        // A room the user is not in counts as kept if the feed is collected. Anything else counts
        // as kept if the anchor is followed.
        boolean isHardCodeLive = true;
        if (isPRoomLive() && !ProomStateGetter.isInProom()) {
            isHardCodeLive = liveFeed != null && liveFeed.collected;
        } else {
            isHardCodeLive = anchorBean != null && anchorBean.followed;
        }
        PRoomBean newPRoomBean = getRoomBean();
        String proomName = newPRoomBean != null && newPRoomBean.prname != null ? newPRoomBean.prname : anchorBean.getVerifiedName();
        String photo = liveFeed != null && !TextUtils.isEmpty(liveFeed.pr_cover) ? liveFeed.pr_cover :
                anchorBean.getAvatarM();

        // The hook dialog gets the time since entering. When it is shown, its own callbacks finish
        // the activity.
        if (canExit && !isHardCodeLive && !isLiveViewShown() && !isActivityHidden && isPRoomLive()) {
            IWatchesListActivityListener callback = new IWatchesListActivityListener() {
                @Override
                public void onQuit() {
                    finish();
                }

                @Override
                public void onCollectAndQuit() {
                    finish();
                }
            };
            boolean shown = WatchesListActivityHook.show(this, SystemClock.elapsedRealtime() - enterTimeMs, anchorBean,
                    getProomId(), proomName, photo, callback);
            canExit = !shown;
        }


        if (canExit) {
            finish();
        }
    }

    /**
     * Always returns a non-null list, and entries whose end time has passed are dropped.
     */
    private List<TimeSensitiveData> loadTimeSensitiveData() {
        String[] array = PreferenceManagerLite.getBrowsedLiveRelatedIdArray();
        if (array == null || array.length == 0) {
            return new ArrayList<TimeSensitiveData>();
        }
        List<TimeSensitiveData> result = new ArrayList<TimeSensitiveData>();
        final long currentTime = System.currentTimeMillis() / 1000;
        for (int i = 0; i < array.length; i++) {
            TimeSensitiveData data = TimeSensitiveData.Companion.parse(array[i]);
            if (data.getEndTime() > currentTime) {
                result.add(data);
            }
        }
        return result;
    }

    private void applyBackgroundBitmap(Bitmap bitmap) {
        if (watchWrapper == null) {return;}
        LiveBackgroundManager manager = watchWrapper.getBackgroundManager();
        if (manager == null) {return;}
        manager.setBlurBackground(bitmap, getScreenSurface());
    }

    private void applyRecordSwitch() {
        if (liveFeed.funcSwitchInfo != null)
            setPlayViewMuted(liveFeed.funcSwitchInfo.record_video);
    }

    private void showInputDelayed(ShowInputEventBean bean) {
        if (isFinishing()) {
            return;
        }
        if (playView.bottomActionManager != null) {
            playView.bottomActionManager.setBottomVisible(false);
        }
        // The action bar is hidden first, and input opens 500 ms later.
        ThreadUtils.postDelayed(() -> handleShowInput(bean), 500L);

    }

    /**
     * Clears the exit flag and unmutes the default, remote link and local audio paths together.
     */
    private void restoreVideoState() {
        exitFlag = false;
        LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(false);
        QHLiveCloudHostInEngine engine = playView.getHostInEngine();
        if (engine != null) {
            engine.muteAllRemoteAudioStreams(false);
        }
        VideoRenderEngine.INSTANCE.muteLocalAudio(false);
        hideMuteButtonIfDisabled();
    }

    /**
     * Zeroing lastEventTime makes the next throttle check pass at once. This happens only before
     * any index is loaded and when a source is given.
     */
    private void resetThrottleIfNeeded(String from) {
        if (currentLoadedIndex == -1 && !TextUtils.isEmpty(from)) {
            lastEventTime = 0;
        }
    }

    private void joinPersonParty(String uid) {
        String publicroom = liveFeed.publicroom;
        PersonPartyManager.Companion.getInstance().onCreateRoomFailed(this, publicroom, uid);
    }

    private Unit handleClubResult(Either<Failure, MyWish> result) {
        result.fold(this::onBossWishFailed, this::onMyWishUpdated);
        return null;
    }

    /**
     * Passes when more than currentLoadedIndex seconds have gone by since the last pass, and only
     * a pass moves lastEventTime. With index 3, calls less than 3000 ms apart fail. While the
     * index is -1 the limit is -1000 ms, so every call passes.
     */
    private boolean checkThrottleElapsed() {
        long thisTime = System.currentTimeMillis();
        if (thisTime - lastEventTime > currentLoadedIndex * 1000) {
            lastEventTime = thisTime;
            return true;
        }
        return false;
    }

    private void handleAudioLiveSei(SeiBean seiBean) {
        // Only st == 1 turns on audio mode. Missing keys default to 0 and to empty wallpaper URLs.
        int isAudioLiveMode = seiBean.getD().optInt("st", 0);
        String wallPaperUrl = seiBean.getD().optString("bg", "");
        String dynamicWallPaperUrl = seiBean.getD().optString("videoBg", "");
        LivingLog.debug("sei", String.format("handleAudioLiveSeiData isAudioLiveMode:%d,wallPaperUrl:%s,dynamicWallPaperUrl:%s", isAudioLiveMode, wallPaperUrl, dynamicWallPaperUrl));
        audioMode2 = isAudioLiveMode == 1;

        // In audio mode with cloud blocking active, the float window view is shown as well.
        if (shouldShowCloudBlock() && audioMode2) {
            WatchesLiveFloatWindowHelper.INSTANCE.showMinisizeView(AppEnvLite.getContext());
        }

        if (playView != null) {
            playView.setAudioLiveMode(audioMode2, dynamicWallPaperUrl, wallPaperUrl, anchorBean);
            AudioLiveStateGetter.getInstance().setAudioLive(audioMode2);
        }
    }

    private boolean shouldShowExitRecommend() {
        long watchingTime = 0;
        if (watchWrapper != null) {
            watchingTime = watchWrapper.eventHelper.getVideoStartTime();
        }

        long proomStartTime = 0;
        if (watchWrapper != null) {
            proomStartTime = watchWrapper.eventHelper.getProomStartTime();
        }

        long now = SystemClock.elapsedRealtime();
        // Elapsed seconds since the room or video started. For example, 95000 ms gives 95, which
        // meets the default threshold.
        int i = (int) ((isPRoomLive() ? ((now - proomStartTime)) : (now - watchingTime)) / 1000);

        // The default threshold is 90 seconds when no value is stored.
        int exit_live_time = PreferenceManagerLite.getInt("exit_live_time", 90);
        boolean timeArrive = i >= exit_live_time;

        boolean isHardCodeLive = true;

        if (isPRoomLive() && !ProomStateGetter.isInProom()) {
            isHardCodeLive = liveFeed != null && liveFeed.collected;
        } else {
            isHardCodeLive = anchorBean != null && anchorBean.followed;
        }

        // The prompt appears only after the threshold, when not auto-jumping, visible, not pending
        // back, the room not already kept, and the hook enabled.
        return timeArrive && !autoJumping &&
                !isActivityHidden && anchorBean != null && !anchorBean.isMysteryOnline() && !isBackPending && !isHardCodeLive
                && liveFeed != null && WatchesListActivityHook.isEnabled();
    }

    private void onProomNameResult(int resultCode, Intent data) {
        // A name is applied only on RESULT_OK with data; a cancelled edit changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            LiveStateBean statusBean = getLiveStateBean();
            if (statusBean == null) {
                return;
            }
            statusBean.updatePRoomName(data.getStringExtra("proom_nickname"));
        }
    }

    private void showNotificationAward(NotificationGuideManager.NotificationSettingData data) {
        if (isFinishing()) {
            return;
        }
        NotificationSettingAwardDialog dialog = new NotificationSettingAwardDialog(this, data);
        dialog.show();
    }

    private void resetPlayerState() {
        updateVideoSize(false, isLiveRoomOpened);
    }

    /**
     * Once the user has slid between rooms, this recommendation is never offered.
     */
    private boolean shouldShowRecommendExit() {
        return liveFeed != null && !autoJumping &&
                !isActivityHidden && !hasSlid && exitRecommendManager.shouldShowRecommend();
    }

	private boolean firstLoad = true;

	private AtomicBoolean handledOnce = new AtomicBoolean(false);

	private String sourceInfo;

	private void handleModifyProomResult(int resultCode, Intent data, final int requestCode) {
		if (resultCode == Activity.RESULT_OK) {
			if (null != data) {
				int fileType = data.getIntExtra("file_type", 0);
				LivingLog.debug("WatchesActivity", "--handleModifyProomBackgroundResult--onActivityResult--fileType-->>" + fileType);
				switch (fileType) {
				// File type 0 carries picked photos and 1 a video background with its thumbnail.
				// Other types are ignored.
				case 0:
					ArrayList<PhotoItem> photoItems = data
							.getParcelableArrayListExtra("pending_publish");
					// Only the first picked photo is used, and nothing happens when the list is
					// null or empty.
					if (photoItems != null && photoItems.size() > 0) {
						photoItems.get(0).getCopyFile(new PhotoItem.getCopyFileListener() {
							@Override
							public void onGetFile(String url) {
								LivingLog.debug("WatchesActivity", "onGetFile--url的值：" + url);
								if (!checkBackgroundImage(url)) {
									return;
								}
								LiveStateBean liveStateBeanView = getLiveStateBean();
								if (liveStateBeanView == null) {
									return;
								}
								// Only request codes 10002, 10003 and 10006 apply the picked
								// image. Any other code drops it.
								if (requestCode == 10002) {
									liveStateBeanView.updatePRoomCover(url);
								} else if (requestCode == 10003) {
									liveStateBeanView.updatePRoomAvatar(url);
								} else if (requestCode == 10006) {
									liveStateBeanView.updatePRoomBackground(url);
								}
							}
						});
					}
					break;
				case 1:
					String videoThumbPath = data.getStringExtra("video_thumb_path");
					int videoThumbWidth = data.getIntExtra("video_thumb_width", 0);
					int videoThumbHeight = data.getIntExtra("video_thumb_height", 0);
					String videMixName = data.getStringExtra("video_mix_path");
					long videoDuration = data.getLongExtra("video_duration", 0);
					LivingLog.debug("WatchesActivity", "--handleModifyProomResult--onActivityResult--videoThumbPath-->>" + videoThumbPath);
					LivingLog.debug("WatchesActivity", "--handleModifyProomResult--onActivityResult--videoThumbWidth-->>" + videoThumbWidth);
					LivingLog.debug("WatchesActivity", "--handleModifyProomResult--onActivityResult--videoThumbHeight-->>" + videoThumbHeight);
					LivingLog.debug("WatchesActivity", "--handleModifyProomResult--onActivityResult--videoPath-->>" + videMixName);
					LivingLog.debug("WatchesActivity", "--handleModifyProomResult--onActivityResult--duration-->>" + videoDuration);
					LiveStateBean liveStateBeanView = getLiveStateBean();
					liveStateBeanView.updatePRoomBackground(videoThumbPath, videMixName);

					break;
				}
			}
		}

	}

    private boolean isProomLinked() {
        return proomLinkCompat.isGroupPlaying();
    }

	private boolean isGiftSequencePlaying() {
		// Returns false when there is no play view or no gift sequence manager.
		if (playView != null) {
			ExternalGiftSequenceManager externalGiftManager = playView.giftSequenceManager;
			if (externalGiftManager != null) {
				return externalGiftManager.hasFreeGift();
			}
		}
		return false;
	}

	/**
	 * Moves the play view into the floating window and closes this activity.
	 */
	private void minimizeToFloatWindow() {
		if (rootLayout == null) return;
		if (playView == null) return;
		// The play view must leave this layout before it is bound to the floating window, because
		// an Android view can have only one parent at a time.
		rootLayout.removeView(playView);
		LinkWatchWrapper linkWatchWrapper = getLinkWatchWrapper();
		if (linkWatchWrapper != null) {
			linkWatchWrapper.refreshLinkViews(false);
		}
		// A failed bind is only logged, and minimizing continues.
		try {
			WatchesLiveFloatWindowHelper.INSTANCE.bindPlayView(playView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WatchesLiveFloatWindowHelper.INSTANCE.setWatchWrapper(this.watchWrapper);

		if (this.modeDispatch != null) {
			LayoutDispatchBase mDispatch = modeDispatch.getLayoutDispatch();
			if (mDispatch != null){
				mDispatch.onRelease();
				mDispatch.setChatEnabled(true);
			}
			// While floating, the dispatcher gives priority to the event codes supplied by the
			// floating window helper.
			modeDispatch.setHighPriorityTypes(WatchesLiveFloatWindowHelper.INSTANCE.getEventCodes());
		}
		WatchesLiveFloatWindowHelper.INSTANCE.setModeDispatch(this.modeDispatch);
		String prname = this.liveFeed.publicroominfo != null ? this.liveFeed.publicroominfo.prname : "";
		String nickname;
		// Public rooms use the room name, or "公共房" when it is empty, and other rooms use the
		// anchor's verified name. Being in a proom overrides both with the verified name.
		if (this.liveFeed.isPRoom) {
			nickname = TextUtils.isEmpty(prname) ? "公共房" : prname;
		} else {
			nickname = this.anchorBean.getVerifiedName();
		}
		if (ProomStateGetter.isInProom()) {
			nickname = this.anchorBean.getVerifiedName();
		}
		// Null name, avatar and title become empty strings, so MinisizeWatchInfo never receives
		// null.
		if (nickname == null) {
			nickname = "";
		}
		String img = this.anchorBean.getAvatarM();
		if (img == null) {
			img = "";
		}
		String title = ((BaseFocusFeed) liveFeed).title;

		if (title == null) {
			title = "";
		}
		int state = 1;
		MinisizeWatchInfo info = new MinisizeWatchInfo(img, nickname, title, state);
		EventBusManager.getInstance().getMainBus().post(info);
		WatchesLiveFloatWindowHelper.INSTANCE.startPlayback();

		if (isProomLinked()) {
			ToastUtils.showToast(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.minimize_while_linked_tip);
		}
		reportAudienceExit();
		finish();

		// The play view lives on in the floating window, so only its gift, H5 and multi-PK layers
		// are cleared here.
		if (playView.giftGroup != null) {
			playView.giftGroup.clearAll();
		}

		if (playView.h5Group != null) {
			playView.h5Group.sendMiniLive();
		}

		if (playView.multiPkGroup!=null){
			playView.multiPkGroup.clearLayout();
		}

		// finish() has already been called, so the remaining cleanup runs one second later through
		// the main-looper handler.
		handler.postDelayed(() -> onMinimizeFinished(), 1000);
	}

	private void handleEnterRoom(LiveFeed feed) {
		if (feed == null) {
			return;
		}
		// A party room's answer released the link's listener: a live entered after it plays through it again.
		if (!feed.isPRoom) {
			watchWrapper.getLinkWatchWrapper().setWrapperListener(this);
		}
		if (feed != null && !TextUtils.isEmpty(feed.publicroom)) {
			LogManager.getInstance2().i("LiveCloudHostIn", "进入房间 = " + feed.publicroom);
		}
		// A public room entered while exitFlag is set keeps the default audio muted. Any other
		// entry clears the flag and unmutes.
		if (feed.isPRoom && exitFlag){
			LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(true);
		} else {
			exitFlag = false;
			if (LiveWidgetFactory.INSTANCE.getDefaultAudioMuted()) {
				// The tap is reported only when auto-mute had been cancelled. The flag is then
				// reset, so one muted entry reports at most once.
				if (autoMuteCancelled) {
					FinderEventsManager.reportButtonTapped("进入秀场");
				}
				try {
					if (muteBtnView != null && muteBtnView.getVisibility() != View.GONE) {
						muteBtnView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				autoMuteCancelled = false;
			}
			LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(false);
		}
		updateProomBusiness(feed);
	}

	private void refreshFeeds(boolean pull) {
		LogManager.getInstance2().i("WatchesActivity", "changeData() " + pull);
		// A feed is removed only when more than one remains and this is not a pull refresh.
		// Otherwise the finish view is shown for the current feed.
		if (WatchesFeedsModel.INSTANCE.getFeedCount(this.retryCount) > 1 && !pull) {
			if (WatchesFeedsModel.INSTANCE.getFeedCount(this.retryCount) > this.currentIndex) {

				WatchesFeedsModel.INSTANCE.removeFeed(this.retryCount, this.currentIndex);
			}
			pagerAdapter.notifyDataSetChanged();
			if (loadMode == 1) {
				currentIndex = currentIndex - 1;
			} else if (loadMode == 2) {
				// startNextLive2 receives the index that the removed feed held.
				startNextLive(currentIndex);
			}
			// The pager position runs one ahead of the feed index. For example, with currentIndex
			// 3 and loadMode 1 the index drops to 2 and page 3 is shown without animation.
			pageIndex = currentIndex + 1;
			viewPager.setCurrentItem(pageIndex,false);
		} else {
			showFinishWatchView(liveFeed.relateid, liveFeed, anchorBean, true);
		}
	}
    private String authorId;
    private String liveTypeTag;
    private String feedId;
    private String relatedId;
    private EditInputView editInputView;
    private boolean isFromPush;
    private String cover;
    private String extraParam;
    public volatile boolean isReleased = false;
    private boolean hasFollowed = false;
    private boolean isLoading = false;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private boolean canScroll = true;
    private boolean isFloatWindowShown = false;
    private boolean isLinking = false;
    private boolean isPrepared = false;
    private boolean isFirstResume = true;
    private boolean hasShownGuide = false;
    private String openSource = "click";
    private boolean isPlaying = false;
    private boolean firstFrameFlag = false;
    private ProomFollowDialoag followDialog = null;

    /**
     * Eighty dp converted to pixels once at construction; it is subtracted from the countdown
     * value in onCountdownUpdate.
     */
    private int floatWindowMargin = DisplayUtils.dp2px(80.0f);
    private int finishType = 0;
    boolean isAudioLive = false;
    private AtomicBoolean isReleasing = new AtomicBoolean(false);
    private boolean isLandscape = false;
    private volatile boolean isDestroyed = false;
    private boolean needRefresh = true;

    /**
     * Does nothing until the play view and its multi-PK group exist. Publishing is switched off
     * before the group is set up and attached, so this activity only watches and never publishes
     * when the group starts.
     */
    private void initMultiPk() {
        if (playView == null || playView.multiPkGroup == null) {
            return;
        }
        LogManagerLite.getInstance().i("dy_layout", "---multilink---WatchesListActivity initMultiPk");
        playView.multiPkGroup.setLive(false);
        playView.multiPkGroup.setOgreController(ogreController);
        playView.multiPkGroup.bindActivity(this, DisplayUtils.dp2px(170.0F));
        playView.multiPkGroup.initView(playView, this);
        playView.multiPkGroup.setPkGroupListener(new PkGroupListener() {
            @Override
            public void onLinkStart() {
                // Without a link wrapper nothing is moved. Otherwise the returned widget is
                // resized to the screen surface's render rect.
                if (watchWrapper.getLinkWatchWrapper() == null) {
                    return;
                }
                LiveWidget child = watchWrapper.getLinkWatchWrapper().getLinkWidget();
                if (child != null) {
                    VideoRenderEngine.INSTANCE.changeWidgetLayout(child, getScreenSurface().getBounds(), getScreenSurface());
                }
            }

            @Override
            public boolean isLinkActive() {
                return Utils.isActivityLandscape(WatchesListActivity.this);
            }

            @Override
            public LiveLayoutManager.LayoutType adjustLayoutType(LiveLayoutManager.LayoutType type) {
                LiveLayoutManager.LayoutType input_type = getLayoutManager().getLayoutType();
                getLayoutManager().setLayoutType(type);
                return input_type;
            }

            @Override
            public void onRemoteStreamAdded(@Nullable String memberUid) {
                if (playView != null && playView.syncPullObserver != null) {
                    playView.syncPullObserver.notifyStreamAdded(memberUid);
                }
            }

            public void onRegionChanged(@Nullable String region) {
                if (playView != null && playView.syncPullObserver != null) {
                    playView.syncPullObserver.notifyRegion(region);
                }
            }

            @Override
            public void onLayoutModeChanged(int mode) {

            }

            @Override
            public void onRemoteStreamRemoved(String uid) {
                onPlayReady(uid);
            }

            @Override
            public void onPkMembersUpdated(ArrayList<AuchorBean> pks, ArrayList<MultipkGiftAuthorViewManager.PKMember> giftSenderList) {
                // A null or empty member list leaves the gift author and sender views unchanged.
                if (pks == null || pks.size() == 0) {
                    return;
                }

                JSONObject linkMembers = null;
                if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null && modeDispatch.getLayoutDispatch().getStateBean() instanceof LiveStateBean) {
                    linkMembers = ((LiveStateBean) modeDispatch.getLayoutDispatch().getStateBean()).linkMembers;
                }
                // While the link apply manager has a user, the room's link member data is ignored,
                // so titles and positions from the live state are not applied.
                if (playView != null && playView.multiPkGroup != null && playView.multiPkGroup.hasLinkUser()) {
                    linkMembers = null;
                }
                if (linkMembers != null) {
                    for (int i = 0; i < pks.size(); ++i) {
                        AuchorBean a = pks.get(i);
                        if (a != null && !TextUtils.isEmpty(a.getUid())) {
                            // Members are matched by uid as the JSON key. A position is written
                            // only when "pos" is present. Otherwise the anchor keeps whatever pos
                            // it already had.
                            JSONObject member = linkMembers.optJSONObject(a.getUid());
                            if (member != null) {
                                a.giftTitle = member.optString("title");
                                if (member.has("pos")) {
                                    a.pos = member.optInt("pos");
                                }
                            }
                        }
                    }
                }

                // 麦上的主播按位置排序
                Collections.sort(pks, new Comparator<AuchorBean>() {
                    // Collections.sort is stable, so anchors with equal pos keep the order in
                    // which the list arrived.
                    @Override
                    public int compare(AuchorBean a, AuchorBean b) {
                        if (a == null || b == null) {
                            return 0;
                        }
                        if (a.pos > b.pos) {
                            return 1;
                        } else if (a.pos < b.pos) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

                LogManager.getInstance2().i("dy_layout", "giftmember updateUsers= " + pks);
                if (playView != null && playView.giftView != null && playView.multiPkGroup != null) {
                    playView.giftView.updateAuthors(null, new MultipkGiftAuthorData(playView.multiPkGroup.getAuthorId(), pks, giftSenderList, -1));
                }
                if (playView != null && playView.giftSequenceManager != null) {
                    playView.giftSequenceManager.setPkMembers(giftSenderList);
                }
            }

            @Override
            public void setPkMode(boolean pMode) {
                // Entering PK first clears the link state and resets the play view, then applies
                // the mode. Leaving PK only applies the mode.
                if (pMode) {
                    if (playView != null) {
                        playView.updateLinkState(false, "", "", anchorBean);
                    }
                    resetPlayView();
                }
                if (playView != null) {
                    playView.setPkMode(pMode);
                }
            }

            @Override
            public void close() {
                finish();
            }

            @Override
            public void onPkPrepare() {
                watchWrapper.getBackgroundManager().prepare(getScreenSurface());
            }

            @Override
            public void onVolumeLevels(@NotNull int[] levels, @NotNull float[] volumes) {
                watchWrapper.getBackgroundManager().updateAudioLevels(getScreenSurface(), levels, volumes);
            }

            @Override
            public void onVideoRectChanged(@NotNull Rect rect) {
                LiveLayoutManager manager = getLayoutManager();
                if (manager != null) {
                    LiveLayoutBase base = manager.getCurrentLayout();
                    if (base != null) {
                        base.updateRect(rect);
                    }
                }
            }

            @Override
            public void onPkStart(String pkId) {
                LogManagerLite.getInstance().i("dy_layout", "---multilink---WatchesListActivity onStartNormalPublish");

                // Swiping to another room and the bottom actions stay disabled until
                // onStopNormalPublish enables them again.
                if (viewPager != null) {
                    viewPager.setScrollEnabled(false);
                }
                if (playView != null) {
                    playView.setBottomButtonState(false);
                }
            }

            @Override
            public void onStopNormalPublish() {
                LogManagerLite.getInstance().i("dy_layout",
                        "---multilink---WatchesListActivity onStopNormalPublish enabled:"
                        + watchWrapper.getLinkWatchWrapper().enabled + "\uff0cpaused:"
                        + watchWrapper.getLinkWatchWrapper().paused);
                if (playView != null && playView.multiPkGroup != null) {
                    // With a PK running, the PK is exited. Otherwise only publishing is stopped,
                    // with true passed.
                    if (isPkRunning()) {
                        playView.multiPkGroup.exitPk();
                    } else {
                        playView.multiPkGroup.stopPublish(true);
                    }
                }
                // Reverses onPkStart by enabling swiping and the bottom actions again. It then
                // clears the link state and resets the play view.
                if (viewPager != null) {
                    viewPager.setScrollEnabled(true);
                }
                if (playView != null) {
                    playView.setBottomButtonState(true);
                    playView.updateLinkState(false, "", "", anchorBean);
                    resetPlayView();
                }
            }

            @Override
            public void onPkEnd() {
            }

            @Override
            public void onPkRoomClosed() {
            }

            @Override
            public void onPkStop() {
                // Flips the stored camera-effect preference on every PK stop, whatever it was
                // before.
                if (PreferenceManager.isCameraEffectOn()) {
                    PreferenceManager.setCameraEffectOn(false);
                } else {
                    PreferenceManager.setCameraEffectOn(true);
                }
                LiveWidget liveWidget = VideoRenderEngine.INSTANCE.getLiveWidget(UserUtilsLite.getUserId());
                // Clears the effect on the current user's own widget, but only if that widget is a
                // camera-effect widget.
                if (liveWidget instanceof LiveCameraEffectWidget) {
                    ((LiveCameraEffectWidget) liveWidget).openEffect(null);
                }
            }

            @Override
            public void onPkFinished() {
                if (playView != null && playView.sidePanel != null) {
                    playView.sidePanel.updateLayout(isPkEnabled(), isGameLive(), isPaused, false);
                }
            }

            @Override
            public void onPkReset() {

            }

            @Override
            public void onSpeakerState(boolean isSpeaker, boolean modeChanged) {
            }

            @Override
            public void onRemoteVideoStats(@NonNull QHLiveCloudEngineEventHandler.RemoteVideoStats stats, String liveId, String uid, String streamId) {
            }

            @Override
            public void onLocalVideoStats(@NonNull QHLiveCloudEngineEventHandler.LocalVideoStats stats, String liveId, String uid, String streamId) {
                linkStreamReport.reportLinkStream(uid, streamId, liveId, stats.encodedBitrate, stats.sentBitrate, stats.encodedFrameWidth, stats.encodedFrameHeight, stats.sentFrameRate);
            }

            @Override
            public SyncValue getSyncValue() {
                MultiSyncPull instance = MultiSyncPull.Companion.getInstance();
                // Returns the synced value stored under "link_room_member_setting".
                return instance.getSyncValue("link_room_member_setting");
            }

            @Override
            public void onUserJoined(String uid) {
                if (playView != null && playView.pkController != null) {
                    playView.pkController.updateUser(true, uid);
                }
            }

            @Override
            public void onNetworkAlert(String uid, String network) {
                // Only alerts for the current anchor's uid count. Only the exact, case-sensitive
                // value "audio" marks the live as audio. Any other value, null included, marks it
                // as not audio.
                if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), uid)) {
                    if (TextUtils.equals(network, "audio")) {
                        AudioLiveStateGetter.getInstance().setAudioLive(true);
                    } else {
                        AudioLiveStateGetter.getInstance().setAudioLive(false);
                    }
                }
            }

            @Override
            public void onCountdownUpdate(int pkTime) {
                if (playView != null && playView.sidePanel != null) {
                    // The bottom margin is the countdown value minus floatWindowMargin. If the
                    // margin is 240 px, a value of 600 gives 360, and any value under 240 gives a
                    // negative margin.
                    playView.sidePanel.setBottomMargin(pkTime - floatWindowMargin);
                }
            }

            @Override
            public void onPkSessionInfo(int pkId, @NonNull String left, @NonNull String right, long leftOpusId, long rightOpusId,
                                        long pkTime, long startTime, int showResult, int leftGuestId, @NonNull String anchorId) {


            }

            @Override
            public boolean isPkEnabled() {
                return isLinkMode();
            }

            @Override
            public void setMuteState(boolean muted, boolean layoutDirty) {
                LogManager.getInstance2().i("hailiao", "hasLayout start " + muted + " - " + layoutDirty);
                // A dirty layout only posts the link-mode update to the UI thread. It skips the
                // rotation flags and the wait, and it ignores the muted value.
                if (layoutDirty) {
                    JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                        @Override
                        public void onComplete(Object t) {
                            LogManager.getInstance2().i("hailiao", "hasLayout start2");
                            setRotateEnabled(false);
                            if (null != modeDispatch && null != modeDispatch.getLayoutDispatch()) {
                                modeDispatch.getLayoutDispatch().updateMode(true);
                            }
                        }
                    });
                } else {
                    // This local shadows the isLandscape field. A missing rotateHelper counts as
                    // portrait.
                    boolean isLandscape = rotateHelper != null ? rotateHelper.isLandscape() : false;
                    // Landscape clears all four rotation flags so the wait below blocks until the
                    // switch back to portrait completes. Portrait marks the change as already
                    // done.
                    if (isLandscape) {
                        isAllChangeDone.set(false);
                        isRefreshing.set(false);
                        isLandChangeDone.set(false);
                        isPaused3.set(false);
                    } else {
                        isAllChangeDone.set(true);
                    }
                    if (muted) {
                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                            @Override
                            public void onComplete(Object t) {
                                LogManager.getInstance2().i("hailiao", "hasLayout start1");
                                setRotateEnabled(true);
                                if (playView != null) {
                                    playView.setLinkLayoutShown(false);
                                    if (null != modeDispatch && null != modeDispatch.getLayoutDispatch()) {
                                        modeDispatch.getLayoutDispatch().updateMode(false);
                                    }
                                }
                                LogManager.getInstance2().i("hailiao", "hasLayout end2");
                            }
                        });
                    } else {
                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                            @Override
                            public void onComplete(Object t) {
                                LogManager.getInstance2().i("hailiao", "hasLayout start2");
                                setRotateEnabled(false);
                                if (null != modeDispatch && null != modeDispatch.getLayoutDispatch()) {
                                    // Unmuted still leaves link mode off when the cloud block
                                    // should be shown.
                                    if (!shouldShowCloudBlock()) {
                                        modeDispatch.getLayoutDispatch().updateMode(true);
                                    } else {
                                        modeDispatch.getLayoutDispatch().updateMode(false);
                                    }
                                }
                                LogManager.getInstance2().i("hailiao", "hasLayout end2");
                            }
                        });
                    }
                    if (!isAllChangeDone.get()) {  // 横屏转竖屏
                        // 需要等待。。。
                        LogManager.getInstance2().i("hailiao", "等待横屏转竖屏完成");
                        // Polls every 30 ms for at most 100 rounds, so the calling thread waits no
                        // more than about 3 seconds before returning anyway. It stops early once
                        // isAllChangeDone turns true. An interrupt is only printed and the loop
                        // keeps counting. In portrait the flag was already set above, so the loop
                        // is skipped.
                        int count = 0;
                        while(count<100){
                            if(isAllChangeDone.get()){
                                LogManager.getInstance2().i("hailiao", "横屏转竖屏完成！！！");
                                break;
                            }
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            count ++;
                        }
                    }
                    LogManager.getInstance2().i("hailiao", "hasLayout end");
                }
            }

            @Override
            public void onMicStateMap(HashMap<String, Boolean> stateMap) {
                // A null or empty mic-state map leaves the gift view unchanged.
                if (stateMap != null && stateMap.size() != 0) {
                    if (playView != null && playView.giftView != null) {
                        playView.giftView.updateMicStates(stateMap);
                    }
                }
            }

            @Override
            public void onAudioStateChanged(String streamId) {
                watchWrapper.getBackgroundManager().updateAudioState(getScreenSurface(), streamId);
            }

            @Override
            public void onMultiLinkManagerReady(MultiLinkManager manager) {
                // Turns off the H5 activity area through a static flag before the manager is
                // checked, so this happens even when the manager is null.
                H5ActivityAreaBlock.enabled = false;

                LogManagerLite.getInstance().i("dy_layout", "---multilink---playDefaultStream");
                MultiLinkManager multiLinkManager = manager;
                if (multiLinkManager != null) {
                    // Playback is prepared first only when a PK is running, since isPkRunning
                    // reports the same flag.
                    if (hasPendingPopup) {
                        multiLinkManager.preparePlay();
                    }
                    if (getLoadingView() != null) {
                        getLoadingView().showLoading("请稍候...");
                    }
                    if (playView != null) {
                        playView.setBlurBackground(background);
                        playView.setBlurBackgroundVisible(true);
                    }

                    if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null && modeDispatch.getLayoutDispatch().getStateBean() != null) {
                        String osPlatform = modeDispatch.getLayoutDispatch().getStateBean().getOsPlatform();
                        // The platform match ignores case. Any other platform, or a missing live
                        // state, leaves firstFrameFlag as it was.
                        if ("android".equalsIgnoreCase(osPlatform) || "ios".equalsIgnoreCase(osPlatform)) {
                            firstFrameFlag = true;
                        }
                    }

                    LogManager.getInstance2().i("WatchesActivity", "playDefaultStream sn:" + sn);
                    // Slot 0's SEI data is dropped before the default stream is started again in
                    // slot 0.
                    seiManager.removeBean(0);
                    // The widget is laid out over the whole decor view at its current size. A
                    // missing anchor passes an empty avatar.
                    LiveWidget createVideo = multiLinkManager.startPlayWithoutLink(0, anchorBean != null ? anchorBean.avatar : "", channel, sn, usign, getUid(), new Rect(0, 0, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()), false, false, liveWidgetListener);
                    // The new widget becomes the main widget only if the play call returned one.
                    if (createVideo != null) {
                        createVideo.setStatsListener(netStatsListener);
                        watchWrapper.getLayoutManager().getCurrentLayout().getLayoutDatas().setMainWidget(createVideo);
                    }
                }
            }

            @Override
            public void onRenderItemChanged(@org.jetbrains.annotations.Nullable String memberUid, @org.jetbrains.annotations.Nullable String streamId, @org.jetbrains.annotations.Nullable RenderItemInfo.RenderType type) {
                onFirstFrame(memberUid, streamId);
            }

            // The PK is treated as running exactly when hasPendingPopup is set. Both
            // onMultiLinkManagerReady and onStopNormalPublish branch on this.
            @Override
            public boolean isPkRunning() {
                return hasPendingPopup;
            }

            @Override
            public void onItemSelected(ItemData data) {
                if (faceuController != null) {
                    if (data.isSelected()) {
                        faceuController.select(data.id);
                    } else {
                        faceuController.unselect(data.id);
                    }
                }
            }

            @Override
            public void onLayoutRefresh() {
                FaceuController controller = faceuController;
                if (controller != null) {
                    controller.clearEffects();
                }
            }

            @Override
            public void onGiftSent(String liveId, int fixedSpeed, int progressiveSpeed) {
                if (getLoadingView() != null) {
                    getLoadingView().hide();
                }
                if (actionButton != null) {
                    actionButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPkInfoReceived(JSONObject myRoomJson) {
                if (playView != null && (playView.pkController != null)) {
                    playView.pkController.updatePkInfo(myRoomJson);
                }
            }

            @Override
            public void onSizeChanged(int videoWidth, int videoHeight) {
                // Zero, negative and portrait sizes are ignored, and a square size passes. For
                // example, 1280x720 is stored, while 720x1280 changes nothing.
                if (videoWidth <= 0 || videoHeight <= 0 || (videoWidth < videoHeight)) {
                    return;
                }
                // The size is stored at once on the calling thread, but the link state is only
                // checked later on the UI thread.
                WatchesListActivity.this.videoWidth = videoWidth;
                WatchesListActivity.this.videoHeight = videoHeight;
                WatchesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Landscape video is switched on and isPaused set only while a link is
                        // active.
                        if (playView.multiPkGroup != null && playView.multiPkGroup.isLinkJoined()) {
                            if (modeDispatch != null) {
                                isPaused = true;
                                modeDispatch.setVideoLand(true);
                                modeDispatch.setVideoSize(videoWidth, videoHeight);
                            }
                        }
                    }
                });
            }

            // The multi-anchor link's callbacks; the pull is low-latency only while a party room says so.
            @Override
            public boolean isDestroyed() {
                return WatchesListActivity.this.isFinishing() || WatchesListActivity.this.isDestroyed();
            }

            @Override
            public boolean isLowLatency() {
                return partyLowLatency;
            }

            @Override
            public boolean isHideLinkView() {
                return false;
            }

            @Override
            public void onBackgroundImage(@NotNull String url) {
                if (playView != null) {
                    playView.setBlurBackground(url);
                    playView.setBlurBackgroundVisible(true);
                }
            }

            @Override
            public void onLinkMediaStateChanged(boolean isAudio, boolean isOn) {
            }

            @Override
            public void onFollowStatesUpdated(@NotNull HashMap<String, Boolean> followStates) {
            }

            @Override
            public void onLinkCleared() {
            }

            @Override
            public void onOpenLinkSetting() {
            }

            @Override
            public void onViewClick(@NotNull String url) {
            }

            @Override
            public void onBackgroundGradient(@NotNull int[] colors, @NotNull float[] points) {
            }

            @Override
            public void onStartNormalPublish() {
            }

            @Override
            public void onLinkRoomIdChanged(String linkRoomId) {
            }

            @Override
            public void onStreamChanged() {
            }

            @Override
            public void onFps(int fps) {
            }

            @Override
            public void onMemberPosition(String linkName, int position, int mediaViewPos) {
            }

            @Override
            public void onLinkError() {
            }

            @Override
            public void onLinkModeActiveChanged(boolean active) {
            }

            @Override
            public void onGameRoomIdChanged(String gameRoomId) {
            }
        });
    }
    private PlayView watchesView;
    private String hostId;
    private boolean oldIsLandscape;
    private String joinRoomId;
    private String backgroundVideo;
    private String linkRoomId;
    public String channelId;
    private long lastGuideTime = 0L;
    private volatile boolean firstFramePending = false;
    /**
     * Starts true so the mute prompt can show once. handleMuteAutoPrompt clears it.
     */
    private boolean mutePromptPending = true;
    private boolean autoMuteEnabled = false;

    /**
     * Looks for an emperor-worship member on the mic list and hands the first match to the play
     * view. The search stops at that first match even when nothing ends up shown. Exceptions are
     * printed and dropped.
     */
    private void playEmperorWorship(ChatUserWorship userWorship) {
        if (isFinishing()) {
            return;
        }
        LogManager.getInstance().i("emperorWorship", "play-updateUserWorship--userClient-- start find maixu emperor");
        try {
            BaseStateBean baseStateBean = modeDispatch.getLayoutDispatch().getStateBean();
            if (baseStateBean != null && baseStateBean.mUserList != null) {
                // only the first ten users on the mic list are checked
                for (int i = 0; i < baseStateBean.mUserList.size() && i < 10; i++) {
                    AuchorBean bean = baseStateBean.mUserList.get(i);
                    if (bean != null && bean.member != null && bean.member.isEmperorWorship()) {
                        LogManager.getInstance().i("emperorWorship", "play-updateUserWorship--userClient-- find maixu emperor uid:" + bean.getUid());
                        // This check runs only after a match is found, so a room that needs no
                        // worship display still ends the search here.
                        if (!UserUtilsLite.needShowWorship(liveId)) {
                            LogManager.getInstance().i("emperorWorship", "play-updateUserWorship--not need show:" + liveId);
                            return;
                        }
                        HashMap<String, String> extral = new HashMap<>();
                        extral.put("emperorUid", bean.getUid());
                        extral.put("liveId", liveId);
                        if (playView != null) {
                            EmperorWorshipData data = new EmperorWorshipData(userWorship.contentUser, bean, userWorship.showTime, extral);
                            playView.showEmperorWorship(data);
                            LogManager.getInstance().i("emperorWorship", "play-updateUserWorship--userClient:" + data);
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the play view on the UI thread only in link mode with a background video or image
     * and while in audio mode.
     */
    private void maybeRunPendingTask() {
        if (isLinkMode && (!TextUtils.isEmpty(backgroundVideo) || !TextUtils.isEmpty(backgroundImage))
                && playView != null && isAudioMode()) {
            runOnUiThread(this::updateAudioLiveView);
        }
    }

    /**
     * When force is set and party info is held, the live ends, PRoom and mic state are cleared,
     * and the activity finishes. Otherwise the party info and the "focusinfo" feed are read from
     * the intent.
     */
    private void handlePersonalPartyIntent(boolean force) {
        if (force && personalPartyInfo != null) {
            this.finishLive();
            personalPartyInfo = null;
            ProomStateGetter.getInstance().setInProom(false);
            ProomStateGetter.getInstance().setMicOn(false);
            finish();
            return;
        }
        if (getIntent() != null) {
            try {
                // If this read throws, personalPartyInfo keeps its earlier value and
                // handleEnterRoom is not called.
                personalPartyInfo = (PersonalPartyCreateInfo) getIntent().getParcelableExtra(PersonPartyManager.Companion.getPersonalInfoKey());
                handleEnterRoom((LiveFeed) getIntent().getParcelableExtra("focusinfo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // PRoom and mic state are turned on only when party info exists.
        if (personalPartyInfo != null) {
            ProomStateGetter.getInstance().setInProom(true);
            ProomStateGetter.getInstance().setMicOn(true);
        }
    }

    /**
     * A feed with a non-empty room_business sets all room state. Otherwise the state is reset, and
     * for a non-null feed the business levels are kept.
     */
    private void updateProomBusiness(LiveFeed liveFeed2) {
        if (liveFeed2 != null && !TextUtils.isEmpty(liveFeed2.room_business)) {
            ProomStateGetter.getInstance().setProomInfo(liveFeed2.business_level_1, liveFeed2.business_level_2, liveFeed2.business_level_3);
            ProomStateGetter.setRoomBusiness(liveFeed2.room_business);
            ProomStateGetter.setRoomName(liveFeed2.room_name);
            ProomStateGetter.setRoomNameTitle(liveFeed2.room_name_title);
        } else {
            ProomStateGetter.resetState();
            if (liveFeed2 != null) {
                ProomStateGetter.getInstance().setProomInfo(liveFeed2.business_level_1, liveFeed2.business_level_2, liveFeed2.business_level_3);
            }
        }
    }

    /**
     * Auto-mute applies only to PRooms while autoMuteEnabled is set. Any other room clears the
     * flag and unmutes by default, which also blocks the prompt below.
     */
    private void handleMuteAutoPrompt(LiveFeed liveFeed2) {
        if (liveFeed2 == null) {
            return;
        }
        if (liveFeed2.isPRoom && autoMuteEnabled) {
            LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(true);
        } else {
            autoMuteEnabled = false;
            LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(false);
        }
        // The prompt is shown at most once, because mutePromptPending is cleared after the first
        // time.
        if (mutePromptPending && autoMuteEnabled) {
            // When isAutoShowMuteView is set, the dialog is skipped and the mute button is shown
            // directly.
            if (isAutoShowMuteView) {
                inflateMuteButton();
            } else {
                MuteAutoDialog dialog = new MuteAutoDialog(this);
                dialog.setDismissListener(new MuteAutoDialog.DismissListener() {
                    @Override
                    public void onDismissed(Object result) {
                        inflateMuteButton();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the dialog restores the video state instead of showing the
                        // mute button.
                        restoreVideoState();
                    }

                    @Override
                    public void onConfirm() {
                        inflateMuteButton();
                    }
                });
                dialog.show();
                String proomId = getProomId();
                // An empty PRoom id is reported as "0".
                proomId = TextUtils.isEmpty(proomId) ? "0" : proomId;
                FinderEventsManager.reportRoomPageView(proomId);
            }
            mutePromptPending = false;
        }
    }

    /**
     * Dereferences playView, so it must be set before this is called. The listener only
     * forwards link events to this activity.
     */
    private void bindProomLinkListener() {
        ProomLinkGroup roomLinkGroup = playView.proomLinkGroup;
        if (roomLinkGroup != null) {
            roomLinkGroup.setRoomInfoListener(new ProomLinkGroup.ProomLinkRoomInfoListener() {
                @Override
                public void onLinkStopped() {
                    if (watchWrapper == null) {
                        return;
                    }
                    LiveBackgroundManager manager = watchWrapper.getBackgroundManager();
                    if (manager != null) {
                        manager.clearBackground();
                    }

                }

                @Override
                public void onPublishStream(@org.jetbrains.annotations.Nullable String s, @org.jetbrains.annotations.Nullable String s1) {
                    onFirstFrame(s, s1);
                }

                @Override
                public void onWallPaperReady(@org.jetbrains.annotations.Nullable Bitmap bitmap) {
                    applyBackgroundBitmap(bitmap);

                }

                @Override
                public void onDynamicWallPaperReady(@org.jetbrains.annotations.Nullable H264Widget h264Widget) {
                    // Dynamic wallpaper is added full screen over the surface rect, and only while
                    // surfaceView exists.
                    if (surfaceView != null) {
                        VideoRenderEngine.INSTANCE
                                .addWidgetWithLayout(
                                        h264Widget,
                                        getScreenSurface(),
                                        surfaceView.getSurfaceRect(),
                                        DisplayMode.FULL);
                    }
                }

                @Override
                public void onLinkStateChanged(boolean z) {
                    viewPager.setLinking(z);
                }

                @Override
                public String getChannel() {
                    return channel;
                }

                @Override
                public boolean isPlayerLinkActive() {
                    return isGroupPartyRoom();
                }

                @Override
                public String getJoinRoomId() {
                    return joinRoomId;
                }

                @Override
                public void onSeiMeta(String linkUid, int groupStreamIndex, long timeStamp, byte[] data) {
                    // Only the link uid and payload reach the SEI parser. The stream index and
                    // timestamp are not used.
                    if (seiManager != null) {
                        seiManager.parseSei(linkUid, data);
                    }
                }

                @Override
                public String getLinkRoomId() {
                    return linkRoomId;
                }
            });
            playView.proomLinkGroup.setActivity(this);
        }

    }

    /**
     * The loading view is hidden after 200 ms only for the anchor's uid. Paging is re-enabled for
     * any uid.
     */
    private void onPlayReady(String uid) {
        getFragmentActivity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LivingLog.d("WatchesActivity", "uid=" + uid
                        + " author=" + anchorBean);
                if (uid != null && anchorBean != null && uid.equals(anchorBean.uid)) {
                    isPlayReady();
                    handler.postDelayed(() -> {
                        if (getLoadingView() != null) {
                            getLoadingView().hide();
                        }
                        if (actionButton != null) {
                            actionButton.setVisibility(View.INVISIBLE);
                        }
                    }, 200);
                }
                if (viewPager != null) {
                    viewPager.setScrollEnabled(true);
                }
                actionButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void stopGiftSequence() {
        if (playView != null) {
            ExternalGiftSequenceManager externalGiftSequenceManager = playView.giftSequenceManager;
            if (externalGiftSequenceManager != null) {
                externalGiftSequenceManager.pauseView();
            }
        }
    }

    /**
     * Creates the timer and task lazily. While audioTimerTask stays non-null, later calls schedule
     * nothing, so only one pending run exists.
     */
    private void scheduleAudioModeTimer() {
        if (audioTimer == null) {
            audioTimer = new ShadowTimer("\u200bcom.bralefen.detail.WatchesListActivity");
        }
        if (audioTimerTask == null) {
            audioTimerTask = new TimerTask() {
                @Override
                public void run() {
                    LivingLog.d("xchen_videoState", "开启音频模式");
                    // This runs on the timer thread. It moves cached widgets to the background
                    // only if audio mode is still off at that moment.
                    if (!audioMode) {
                        VideoRenderEngine.INSTANCE.getCachedWidgetsInBackground(true);
                    }
                }
            };
            // The delay is 5 * 60 * 1000 = 300,000 ms, i.e. five minutes, and the task fires once.
            audioTimer.schedule(audioTimerTask, 5 * 60 * 1000);
        }
    }

    /**
     * Does nothing without loadMore. Results go through dispatchResult.
     */
    private void requestWatchesPage() {
        if (loadMore == null) {
            return;
        }
        loadMore.loadFeeds(either -> onChannelDataResult(either));
    }

    /**
     * The room is queried only when the high-risk block is enabled.
     */
    private void registerCloudControlListener() {
        if (!CloudControlBlockManager.Companion.getInstance().isBlocked(CloudControlBlockManager.Companion.getHighRiskB())) {
            return;
        }
        CloudControlBlockManager.Companion.getInstance().queryRoomIsB(liveId, new CloudControlBlockManager.ILiveLevelB() {
            @Override
            public void onRoomMatched(String roomId) {
                // The answer is compared with liveId at callback time, so a reply for a room
                // already left is ignored.
                if (TextUtils.equals(roomId, liveId)) {
                    CloudControlBlockInfo highRisk = CloudControlBlockManager.Companion.getInstance().getInfo(CloudControlBlockManager.Companion.getHighRiskB());
                    if (highRisk != null) {
                        openCloudControlBlock(highRisk);
                    }
                }
            }
        });
    }

    /**
     * lastSwitchTime is zeroed before init() runs, so init sees no earlier switch time.
     */
    private void resetAndInit() {
        lastSwitchTime = 0;
        init();
    }

    /**
     * When default audio is not muted, auto-mute is cleared and the mute button is hidden. View
     * errors are printed and ignored.
     */
    private void hideMuteButtonIfDisabled() {
        if (!LiveWidgetFactory.INSTANCE.getDefaultAudioMuted()) {
            autoMuteEnabled = false;
            try {
                if (muteBtnView != null && muteBtnView.getVisibility() != View.GONE) {
                    muteBtnView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches the three nearby-explore source names. A null source is never nearby.
     */
    private boolean isNearbyVideoFrom(String from) {
        if (from == null) {
            return false;
        }
        if (TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY.name())
                || TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY_NEW.name())
                || TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY_HOT.name())) {
            return true;
        }

        return false;
    }

    /**
     * Runs for every published stream, not only the anchor's. The play event and loading-view
     * hiding apply only when uid matches the anchor. Layout reset and local camera setup are
     * posted to the main-looper handler.
     */
    private void onFirstFrame(String uid, String sn) {
        firstFrameShown = true;
        LogManager
                .getInstance()
                .i(
                        "WatchesActivity",
                        "onFirstFrameAvailable uid=" + uid
                                + " sn=" + sn + "  -- " + toString());
        if (uid != null && anchorBean != null && uid.equals(anchorBean.uid)) {
            EventAgentWrapper.onLivePlayEvent(
                    this,
                    from,
                    liveId,
                    anchorBean == null ? "" : anchorBean.uid,
                    anchorId,
                    currentIndex,
                    background,
                    appEnv,
                    tag,
                    tagPosition);
        }
        if (liveId != null && watchWrapper != null && watchWrapper.eventHelper != null) {
            watchWrapper.eventHelper.reportFirstFrameAvailable(liveId, sn);
        }
        getFragmentActivity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LivingLog.d("WatchesActivity", "uid="
                        + uid + " author=" + anchorBean);
                if (uid != null && anchorBean != null && uid.equals(anchorBean.uid)) {
                    // If the ready flag is already set, hiding waits 200 ms, the same delay
                    // onPlayReady uses. Otherwise it runs at once.
                    int delay = isPlayReady() ? 200 : 0;
                    handler.postDelayed(() -> onFrameShown(), delay);
                }
                if (viewPager != null) {
                    viewPager.setScrollEnabled(true);
                }
                actionButton.setVisibility(View.INVISIBLE);
            }

            private void onFrameShown() {
                LogManager.getInstance().i("WatchesActivity", "onFirstFrameAvailable = " + firstFrameFlag);

                if (!firstFrameFlag) {
                    if (getLoadingView() != null) {
                        getLoadingView().hide();
                    }
                    if (playView != null) {
                        playView.setBlurBackgroundVisible(false);
                    }
                }

                if (actionButton != null) {
                    actionButton.setVisibility(View.INVISIBLE);
                }
                // Before init finishes, the guide check is not run; firstFramePending records that
                // a first frame arrived so it can be run later. Both flags are volatile because
                // they are read across threads.
                if (initDone) {
                    checkGuideState();
                } else {
                    firstFramePending = true;
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The layout is reset only when no multi-PK is running, so an active PK layout is
                // left as it is.
                if (playView != null && playView.multiPkGroup != null && !playView.multiPkGroup.isLayoutEnabled()
                        && getLayoutManager() != null) {
                    getLayoutManager().resetLayout();
                }
                // This applies only when the stream is the current user's own. Beauty, face
                // detection, mirroring and face games are bound to that user's camera widget and
                // the screen surface.
                if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                    // Mirroring follows a stored preference that defaults to off.
                    boolean mirror = PreferenceManagerLite.getBoolean("live_more_mirror_switch", false);
                    LiveCameraEffectWidget widget = LiveWidgetFactory.INSTANCE.getCameraWidgetByUid(uid);
                    TargetScreenSurface screenSurface = getScreenSurface();
                    if (widget != null && screenSurface != null) {
                        BeautyEffectManager.Companion.getInstance().applyBeautyToWidget(widget, screenSurface);
                        widget.setFaceFindAction(true);
                        widget.setLiveMirror(screenSurface, mirror);
                        if (faceuGameManager != null) {
                            faceuGameManager.setRenderTarget(screenSurface, widget);
                            faceuGameManager.resumeGame();
                            faceuGameManager.refreshGame();
                        }
                        if (faceuController != null) {
                            faceuController.setRenderTarget(widget, screenSurface);
                            faceuController.restoreEffect();
                        }
                    }
                    // Ogre mirroring is set even when the widget or surface is missing, so it
                    // always follows the preference for the user's own stream.
                    ogreController.setMirror(mirror);
                }
            }
        });
    }

    /**
     * In landscape with fromPausePosition set, nothing changes beyond the log. Once exiting is
     * set, modeDispatch is no longer updated.
     */
    private void updateVideoSize(boolean isLandscape, boolean fromPausePosition) {
        if (surfaceView == null) {
            return;
        }
        LogManager.getInstance().i("WatchesActivity", "setVideoSize isLandscape=" + isLandscape + "  watchesView=" + playView);
        if (isLandscape) {
            if (!fromPausePosition) {
                updateRotateState();
                if (!exiting.get()) {
                    if (modeDispatch != null) {
                        modeDispatch.setVideoLand(true);
                        // The video size is passed on only when both dimensions are positive.
                        if (this.videoWidth > 0 && this.videoHeight > 0) {
                            modeDispatch.setVideoSize(videoWidth, videoHeight);
                        }
                    }
                }
            }
        } else {
            updateRotateState();
            if (!exiting.get()) {
                if (modeDispatch != null) {
                    modeDispatch.setVideoLand(false);
                }
            }
        }
    }

    /**
     * Rejects a background image wider than 750 px or taller than 1670 px. For example, 750x1670
     * passes and 751x100 fails. The file must also be at most 1000 * 1024 = 1,024,000 bytes.
     */
    private boolean checkBackgroundImage(String path) {
        Point point = BitmapUtilsLite.getImageSize(path);
        if (point.x > 750 || point.y > 1670) {
            ToastUtils.showToast(AppEnvLite.getContext(), "背景尺寸不得超过750*1670");
            return false;
        }
        File file = new File(path);
        // File.length() returns 0 for a missing file, so a missing path passes this size check.
        if (file.length() > 1000 * 1024) {
            ToastUtils.showToast(AppEnvLite.getContext(), "背景大小不得超过1000KB");
            return false;
        }
        return true;
    }

    /**
     * Matches two enum names plus the literal "home_me". A null source returns false.
     */
    private boolean isDynamicVideoFrom(String videoFrom) {
        if (videoFrom == null) {
            return false;
        }
        if (TextUtils.equals(videoFrom, Events.VideoFrom.NEARBY_DYNAMICS.name())
                || TextUtils.equals(videoFrom, "home_me")
                || TextUtils.equals(videoFrom, Events.VideoFrom.HOT_DYNAMIC.name())) {
            return true;
        }

        return false;
    }

    /**
     * Releases only the link part of the watch wrapper.
     */
    private void releaseWatchWrapper() {
        watchWrapper.getLinkWatchWrapper()
                .release(false);
    }

    /**
     * True only when the feed's relateid equals the current liveId. A null feed or relateid gives
     * false.
     */
    private boolean isRelatedToCurrentRoom() {
        return liveFeed != null && liveFeed.relateid != null && liveFeed.relateid.equals(liveId);
    }
    private boolean hasFishPond = false;
    private String subTag = "";
    public boolean autoScrollPending;

    /**
     * Binds the current liveFeed to the play view, dispatchers and timers. With a null feed or
     * null playView, only the red packet reset, the exiting flag, SEI handling and the party step
     * run.
     */
    private void onInitData(final boolean networkChanged) {
        LogManager.getInstance2().i("WatchesActivity", "onInitData() " + networkChanged);

        // Runs before the feed check, so it resets even when there is no feed.
        WorldRedPackageManager.getInstance().reset();
        if (liveFeed != null) {

            if (watchTaskManager != null) {
                watchTaskManager.startWatchTask(liveId, subTag, liveFeed.tjdot, clickSource);
                // only the first room entered counts as a click, later ones come from scrolling
                clickSource = "scroll";
            }

            if (playView != null) {
                // A saved draft is restored only when the room was opened from one of these three
                // sources.
                if (TextUtils.equals("worldGift", from)
                        || TextUtils.equals("notice", from)
                        || TextUtils.equals("worldRedPacket", from)) {
                    playView.restorePendingInput();
                }
                playView.setProomMode(liveFeed.isMeta());
                playView.setSourceType(currentIndex);
                // anchorBean is replaced only when the feed has an author. Otherwise the previous
                // room's anchor, or the initial empty bean, is kept and its uid is used for the
                // room config request and the author cache below.
                if (liveFeed.author != null) {
                    anchorBean = liveFeed.author;
                    resetThrottleIfNeeded(anchorBean.getUid());
                }
                registerPkListener();
                applyDispatchChannelInfo(dispatchChannelInfo, playView);
                if (modeDispatch != null) {

                    String alg = liveFeed.tjdot;
                    modeDispatch.switchDispatch(liveFeed.isGame());
                    if (modeDispatch.getLayoutDispatch() != null) {
                        TextUtils.equals("newuser", tag);
                        modeDispatch.getLayoutDispatch().bindFeed(liveFeed, isPaused);
                        modeDispatch.getLayoutDispatch().setPlayView(playView);
                        modeDispatch.getLayoutDispatch().updateFeed(liveFeed);
                        modeDispatch.getLayoutDispatch().setFrom(from);
                        if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                            watchWrapper.chatPushSupport.setMaixuManager(maixuManager);
                            watchWrapper.chatPushSupport.setDispatchManager(modeDispatch.getMessageDispatcher());
                            TreeMap<String, String> trackParamMap = buildTrackParams();
                            watchWrapper.chatPushSupport.setJoinParams(trackParamMap);
                            watchWrapper.chatPushSupport.bindStateBean(modeDispatch.getLayoutDispatch().getStateBean());
                            watchWrapper.chatPushSupport.registerEventBus();
                            // The room's chat is joined on entering and after a network change (a
                            // privacy live once authorized); the long connection's reconnect rejoins it.
                            if (!isPaused2) {
                                watchWrapper.chatPushSupport.rejoinRoom();
                            }
                        }
                        if (anchorBean != null && playView.multiPkGroup != null && anchorBean.getUid() != null
                                && liveFeed != null && liveFeed.relateid != null) {
                            playView.initMultiPk(anchorBean.getUid(), liveFeed.relateid);
                            playView.initSyncPull(liveFeed.relateid, anchorBean.getUid());
                        }
                        if (rotateHelper != null && rotateHelper.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                            playView.applyLandscape(true);
                            if (modeDispatch != null) {
                                modeDispatch.setWatchLand(true);
                                modeDispatch.setVideoLand(true);
                                // Width and height start at 0 and are forwarded only as a positive
                                // pair, so modeDispatch never receives a zero size.
                                if (videoWidth > 0 && videoHeight > 0) {
                                    modeDispatch.setVideoSize(videoWidth, videoHeight);
                                }
                            }
                        }
                        // When paused, the video is always marked landscape even if the device is
                        // not, and the rotate state is refreshed. Otherwise a fish pond room
                        // forces portrait video.
                        if (isPaused) {
                            if (modeDispatch != null) {
                                modeDispatch.setVideoLand(true);
                                if (videoWidth > 0 && videoHeight > 0) {
                                    modeDispatch.setVideoSize(videoWidth, videoHeight);
                                }
                            }
                            updateRotateState();
                        } else if (hasFishPond) {
                            if (modeDispatch != null) {
                                modeDispatch.setVideoLand(false);
                            }
                        }
                    }
                }

                MultiSyncPull.Companion.getInstance().addListener(this);
                if (watchWrapper != null && watchWrapper.dataSupport != null) {
                    watchWrapper.dataSupport.requestFocusFeed(liveId, false);
                    watchWrapper.dataSupport.requestRoomConfig(liveId, anchorBean.getUid());
                    watchWrapper.dataSupport.checkVipMember();
                }
                WatchAuthorInfoCache.getInstance().put(anchorBean.getUid(), liveId);

                // Each timer is removed before it is rescheduled, so entering another room never
                // leaves a second copy of a message queued. Removal also runs when the new room
                // skips scheduling, so the previous room's pending messages are dropped.
                handler.removeMessages(1011);
                handler.removeMessages(44004);
                if (!liveFeed.isPRoom) {
                    // Only non-PRoom rooms get these timers; 300000 ms is 5 minutes.
                    handler.sendEmptyMessageDelayed(44004, PreferenceManager.getWatchMessageDelay());
                    handler.sendEmptyMessageDelayed(1011, 300000L);
                }
                handler.removeMessages(3003);
                handler.removeMessages(3004);
                // Game and PRoom rooms skip these; the delays are 3 minutes (180000 ms) and 10
                // minutes (600000 ms).
                if (!liveFeed.isGame() && !liveFeed.isPRoom) {
                    handler.sendEmptyMessageDelayed(3003, 180000L);
                    handler.sendEmptyMessageDelayed(3004, 600000L);
                }
                // These two are rescheduled for every room, at 2 s and 3 s.
                handler.removeMessages(161);
                handler.sendEmptyMessageDelayed(161, 2000L);

                handler.removeMessages(162);
                handler.sendEmptyMessageDelayed(162, 3000L);

                if (anchorBean != null && VipManager.getInstance().isVipLive(liveId)) {
                    getFragmentActivity();
                    if (ShareManager.canShare(this)) {
                        ArrayList<VipBean> vipList = PreferenceManager.getVipList();
                        if (vipList != null && vipList.size() > 0) {
                            for (int i = 0, size = vipList.size(); i < size; i++) {
                                // vipInfo is a field and keeps the last entry checked: the
                                // matching VIP if one is found, otherwise the final list entry.
                                vipInfo = vipList.get(i);
                                if (vipInfo != null && TextUtils.equals(anchorBean.getUid(), vipInfo.AnchorID)) {
                                    handler.removeMessages(1009);
                                    // The first VIP entry whose AnchorID matches the anchor
                                    // schedules one message after 5 minutes; later entries are not
                                    // checked.
                                    handler.sendEmptyMessageDelayed(1009, 300000L);
                                    break;
                                }
                            }
                        }
                    }
                }
                maixuManager.init(liveId, 0L);
                if (playView != null && playView.popularityView != null) {
                    playView.popularityView.updateHeat(liveFeed.current_heat, liveFeed.highest_heat);
                    playView.popularityView.setWatching(liveFeed.watching);
                }
                if (playView != null) {
                    playView.setBlurBackground(background);
                }
            }
        }
        // Cleared on every call, whether or not a feed was bound.
        exiting.set(false);
        if (seiBean != null) {
            handleAudioLiveSei(seiBean);
        }
        // A party with a link posts that link on the event bus. Without one, joinPersonParty
        // receives this fixed message instead.
        if (personalPartyInfo != null) {
            if (personalPartyInfo.getLink() != null) {
                EventBusManager.getInstance().getEventBus().post(personalPartyInfo.getLink());
            } else {
                joinPersonParty("开播参数不全");
            }
        }
    }

    private void releaseModeDispatch() {
        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
            modeDispatch.getLayoutDispatch().onRelease();
        }
    }

	@Override
	public boolean isLandscape() {
		if(rotateHelper!=null){
			return rotateHelper.isLandscape();
		}
		return false;
	}

    private void updateBottomViewVisibility() {
        // The header is shown only for a positive unread count; zero hides it.
        final long unreadCount = ImApi.getInstance().getUnreadCount();
        boolean canShow = unreadCount > 0;
        if (playView != null && playView.bottomView != null && playView.bottomView.getHeaderView() != null) {
            playView.bottomView.getHeaderView().setVisibility(canShow ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isGroupPartyRoom() {
        // A missing feed counts as not a group party room.
        return liveFeed == null ? false : liveFeed.isGroupPartyRoom();
    }
    private int selectedIndex;
    private boolean closing;
    private String bussinessRecomRequestId;
    private String commonRequestId;
    private String currentChannelId;
    private String source;
    private int playMode = 1;
    private boolean resumed = false;
    private boolean stopped = false;
    private boolean linkMode = false;
    private boolean landscape = false;
    private boolean guideShown = false;
    private boolean released = false;

    /**
     * Back-press counterpart of closeTimeoutRunnable. When the H5 page does not answer in time, it
     * closes through the back path instead.
     */
    private Runnable backTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.getInstance2().i("H5PluginManager", "JSBeforeClose::mJSBridgeReturnTimeOutBack do closeLive");
            handleBackPress();
        }
    };
    private int scrollState = 0;
    private String lastTag = "";
    private AtomicBoolean loadingStarted = new AtomicBoolean(false);
    AtomicBoolean initPending = new AtomicBoolean(false);
    private boolean backgroundLoaded = false;
    private String blurredBackgroundKey = null;
    private boolean serviceBound = false;

    private boolean destroyed = false;

    /**
     * Wires the play view to the pager, rendering, link group, background surfaces, close handling
     * and keyboard. It then adds the view to rootLayout. The orientation and fish-pond settings
     * are applied before watchHelper is told the view was added.
     */
    private void initPlayView() {
        watchWrapper.getLinkWatchWrapper().setWrapperListener(this);
        playView.setScrollController(viewPager);
        playView.setLoadingView(getLoadingView());
        playView.setOnLiveStateListener(liveStateListener);
        playView.setFaceuGameManager(faceuGameManager);

        playView.setAgoraGameListener(new AgoraGameListener() {
            @Nullable
            @Override
            public FrameLayout getContainerView() {
                // Any missing link in the game chain yields null, meaning there is no container
                // for the game to render into.
                if (playView == null || playView.getGameContainer() == null) {
                    return null;
                }
                return playView.getGameContainer();
            }
        });

        if (playView != null) {
            MultiSyncPull.Companion.getInstance().addObserver(playView.syncPullObserver);
        }

        watchWrapper.getWatchHelper().setLayoutManager(getLayoutManager());
        playView.setBackgroundListener(new PlayView.onBackgroupToSurfaceListener() {
            @Override
            public void onBackground(String h265Url, String imgUrl) {
                LivingLog.log("WatchesActivity", "--onShowVoiceBackgroup--dynamicImgUrl =" + h265Url + ",imgUrl:" + imgUrl);
                // A non-empty h265Url switches to a video background. The live widget surface is
                // hidden and the static background is cleared. Any earlier H264Widget is removed,
                // so at most one is registered at a time.
                if (!TextUtils.isEmpty(h265Url)) {
                    //动态背景
                    BaseWidget liveWidget = VideoRenderEngine.INSTANCE.getLiveWidget(getUid());
                    if (liveWidget != null) {
                        liveWidget.setVisibleOnScreen(getScreenSurface(), false, true);
                    }
                    if (watchWrapper.getBackgroundRender() != null) {
                        watchWrapper.getBackgroundRender().clear();
                    }
                    if (h264Widget != null) {
                        VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
                        h264Widget = null;
                    }
                    H264Widget widget = new H264Widget(h265Url);
                    LivingLog.log("WatchesActivity", "--onShowVoiceBackgroup--width =" + DisplayUtils.getScreenWidth() + ",height:" + DisplayUtils.getScreenHeight());
                    TargetScreenSurface screenSurface = getScreenSurface();
                    if(screenSurface!=null&&surfaceView!=null) {
                        // The widget is kept in h264Widget only if it was actually added, which
                        // needs both a screen surface and surfaceView.
                        VideoRenderEngine.INSTANCE.addWidgetWithLayout(widget,screenSurface, surfaceView.getSurfaceRect(), DisplayMode.CLIP);
                        h264Widget = widget;
                    }
                } else {
                    if (h264Widget != null) {
                        VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
                        h264Widget = null;
                    }
                    // With no image URL the bundled drawable is shown. A failed Glide load of
                    // imgUrl falls back to the same drawable. A successful load is blurred with
                    // radius 25.
                    if (TextUtils.isEmpty(imgUrl)) {
                        Bitmap bm = BitmapUtilsLite.loadBitmap(WatchesListActivity.this, com.kailintv.xiaotuailiao.R.drawable.cac);
                        if (bm != null && surfaceView != null) {
                            showBackgroundBitmap(bm);
                        }
                    } else {
                        GlideImageLoader.Companion.getInstance().loadBitmapTarget(imgUrl, WatchesListActivity.this, new BlurTransformation(25), new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                Bitmap bm = BitmapUtilsLite.loadBitmap(WatchesListActivity.this, com.kailintv.xiaotuailiao.R.drawable.cac);
                                if (bm != null && surfaceView != null) {
                                    showBackgroundBitmap(bm);
                                }
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Bitmap bm = Bitmap.createBitmap(resource);
                                if (resource != null && surfaceView != null) {
                                    showBackgroundBitmap(bm);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onVisibilityChanged(boolean show) {
                // Showing the live surface again drops both the static and the video background
                // first.
                if (watchWrapper.getBackgroundRender() != null) {
                    watchWrapper.getBackgroundRender().clear();
                }
                if (h264Widget != null) {
                    VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
                    h264Widget = null;
                }
                if (isPlayReady()) {
                    // The key is reset before reloading, so the blurred background is loaded again
                    // from a clean key.
                    blurredBackgroundKey = null;
                    loadBlurredBackground();
                }
                BaseWidget liveWidget = VideoRenderEngine.INSTANCE.getLiveWidget(getUid());
                if (liveWidget != null) {
                    liveWidget.setVisibleOnScreen(getScreenSurface(), true, true);
                }
                if (h264Widget != null) {
                    VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
                    h264Widget = null;
                }
            }

            // The live widget surface is hidden after the bitmap is drawn, so the bitmap stays
            // visible behind the room.
            private void showBackgroundBitmap(Bitmap bm) {
                if (watchWrapper.getBackgroundRender() != null) {
                    watchWrapper.getBackgroundRender().show(bm, getScreenSurface());
                }
                BaseWidget widget = VideoRenderEngine.INSTANCE.getLiveWidget(getUid());
                if(widget!=null) {
                    widget.setVisibleOnScreen(getScreenSurface(), false, true);
                }
            }

        });

        playView.setOnCloseLiveClickListener(new PlayView.OnCloseLiveClickListener() {
            @Override
            public void onShare(String describe, String discription, String shareUrl) {
            }

            public void onCloseLiveRequest(String liveId, String watchType, String authorId) {
                // Close requests for a live the watch helper does not hold are ignored, and so are
                // requests taken over by the group link.
                if (!watchWrapper.getWatchHelper().containsLive(liveId)) {
                    return;
                }
                if (proomLinkCompat.requestGroupLink(false, liveId)) {
                    return;
                }
                if (TextUtils.isEmpty(liveId)) {
                    return;
                }
                String from = null;
                // The close report gets a "from" label only for a member live whose current
                // feature is in multi-PK; otherwise from stays null.
                if (livingBackHelper.isInMembers(liveId)) {
                    if (modeDispatch != null &&
                            modeDispatch.getLayoutDispatch() != null &&
                            modeDispatch.getLayoutDispatch().getStateBean() != null &&
                            modeDispatch.getLayoutDispatch().getStateBean() instanceof LiveStateBean) {
                        LiveStateBean state = (LiveStateBean) modeDispatch.getLayoutDispatch().getStateBean();
                        if (state != null && state.isMultiPk) {
                            from = "squarechannel_大乱斗";
                        }
                    }
                }
                HjGT.reportCloseLive(getFragmentActivity(), liveId, from, watchType, authorId);
            }

            @Override
            public void onClose(boolean newJsBridge) {
                // With the new JS bridge, or when the pre-close query is off or the bridge is
                // absent, the room closes at once without asking the page.
                if (!newJsBridge && PreferenceManagerLite.isJsbridgeCloseLiveSwitch()
                        && playView != null
                        && playView.h5Group.getPluginManager() != null
                        && playView.h5Group.getPluginManager().webView != null) {
                    // The timeout is armed before the H5 page is asked, so the room still closes
                    // if the page never answers within the configured delay. Once an answer
                    // arrives the timeout is removed, and only the exact string "true" closes; any
                    // other answer leaves the room open.
                    handler.postDelayed(closeTimeoutRunnable, PreferenceManagerLite.getJsbridgeCloseLiveReturnTimeOut());
                    playView.h5Group.getPluginManager().beforeClose(new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogManager.getInstance2().i("H5PluginManager", "JSBeforeClose::mClose:onReceiveValue:" + value);
                            handler.removeCallbacks(closeTimeoutRunnable);
                            if (TextUtils.equals("true", value)) {
                                handleBackPress();
                            }
                        }
                    });

                } else {
                    handleBackPress();
                }

            }
        });
        playView.setLiveId(tag);

        playView.setRenderTarget(getScreenSurface(), watchWrapper.getWatchHelper().getRenderContext());
        playView.setRotateHelper(rotateHelper);

        ogreController.bindSurface(playView.getTargetScreen());
        proomLinkCompat.setLinkGroup(playView.proomLinkGroup);
        bindProomLinkListener();
        initMultiPk();
        // The guide is armed only when there is more than one feed to slide to, it has never been
        // shown, and the activity is neither auto-jumping nor hidden.
        if (guideEnabled && WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) > 1 && playView != null && playView.guideView != null && !WatchesGuideView.isGuessGuideShown() && !autoJumping && !isActivityHidden)
            shouldShowGuide = true;

        // Orientation 2 is treated as landscape and forces full screen. The video size is
        // forwarded only when both sides are positive.
        if (rotateHelper != null && rotateHelper.getOrientation() == 2) {
            playView.applyLandscape(true);
            if (modeDispatch != null) {
                modeDispatch.setVideoLand(true);
                modeDispatch.setWatchLand(true);
                if (videoWidth > 0 && videoHeight > 0)
                    modeDispatch.setVideoSize(videoWidth, videoHeight);
            }
        }
        LivingLog.log("mlee-watch", "=========playview init-----------------");
        if (rootLayout != null) {
            // Index 1 places the play view above the first child of rootLayout. -1 is MATCH_PARENT
            // for both width and height.
            rootLayout.addView(playView, 1, new ViewGroup.LayoutParams(-1, -1));
            // Insets are requested for the newly attached view. The status bar height is read on a
            // later main-loop pass, after that request has been queued.
            ViewCompat.requestApplyInsets(playView);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DyMediaRenderView.Companion.setStatusBarHeight(MarginWindowInsetsKt.getStatusBarHeight());
                }
            });
        }

        // A fish pond always forces full screen. Otherwise, a room reached by sliding is set to
        // non-full-screen.
        if (hasFishPond) {
            if (modeDispatch != null) {
                modeDispatch.setWatchLand(true);
                if (videoWidth > 0 && videoHeight > 0)
                    modeDispatch.setVideoSize(videoWidth, videoHeight);
            }
            updateRotateState();
        } else if (hasSlid) {
            if (modeDispatch != null) {
                modeDispatch.setWatchLand(false);
            }
        }
        if(watchWrapper.getWatchHelper()!=null) {
            watchWrapper.getWatchHelper().onPlayViewAdded();
        }

        inputView = (EditInputView) findViewById(com.kailintv.xiaotuailiao.R.id.atw);
        if (inputView != null) {
            // The input view and the play view are excluded from the pager's swipe handling, so
            // touches on them do not turn the page.
            viewPager.addExcludedView(inputView);
            inputView.setScrollController(viewPager);
            inputView.setHandlerAndDraft(handler, null);
        }
        viewPager.addExcludedView(playView);
        // The public room flag is passed as an empty string when no feed is set.
        if (anchorBean != null)
            inputView.setLiveInfo(anchorBean.uid, liveId, UserUtilsLite.getUserId(), liveFeed == null ? "" : liveFeed.publicroom);
        playView.setInputView(inputView);
        inputView.setKeyBroadCallBack(new LiveRoomKeyBroadCallBack() {
            // -1 until the first offset is applied.
            private int lastOffset = -1;

            @Override
            public void OnSoftKeyboardStateChangedForOther(final boolean visible, int offset) {

                // lastOffset of -1 means no offset has been applied yet, so a first event that is
                // hidden with offset 0 is ignored. Once any offset has been applied, every later
                // event is handled.
                if (visible || offset != 0 || (lastOffset != -1)) {

                    if (inputView != null) {
                        inputView.setKeyBroadOffset(visible, offset);
                    }

                    int hotH = 0;
                    if (inputView != null && inputView.hasHotwords()) {
                        hotH = asContext().getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.pb);
                    }
                    // Unless the raw offset is used, a non-zero keyboard height is cut by 45 dp
                    // and raised by the hot-word bar height. For example, 800 px with a 135 px
                    // result from dip2px(45) and no hot words gives 665 px. Zero always stays
                    // zero.
                    if (!isLandscape()) {
                        if (offset == 0)
                            offset = 0;
                        else
                            offset = offset - DisplayUtils.dip2px(45) + hotH;
                    }

                    // Repeated events with the same adjusted offset are dropped, so running
                    // translations are not restarted. This state is shared with the measure
                    // callback below, so an offset applied by one callback is skipped by the
                    // other.
                    if (lastOffset == offset) {
                        return;
                    }
                    lastOffset = offset;

                    if (playView != null) {
                        // The H5 page is told the adjusted offset, not the raw keyboard height.
                        playView.h5Group.sendViewRect(visible ? "show" : "hide", 0, offset);
                        if (visible)
                            playView.hideGuideImage();
                        final int finalOffset = offset;

                        // Sending is re-enabled only after the slide back to offset 0 finishes.
                        // Nothing is touched if the activity is finishing by then.
                        playView.chatLayout.animate().setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (inputView != null && finalOffset == 0) {
                                    inputView.setSendable(true);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();

                        playView.tuhaoEnterView.animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();

                        if (playView.flyManager != null) {
                            // The flying views move only when there are exactly two; any other
                            // count leaves them in place.
                            if (playView.flyManager.flyViews != null && playView.flyManager.flyViews.size() == 2) {
                                playView.flyManager.flyViews.get(0).animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();
                                playView.flyManager.flyViews.get(1).animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();
                            }
                        }


                        if (playView.keyboardListener != null) {
                            playView.keyboardListener.onKeyboardChanged(visible, offset);

                        }
                        // The bottom bar is hidden whenever the keyboard pushes content up and
                        // shown again only at offset 0.
                        if (offset == 0) {
                            playView.bottomView.setVisibility(View.VISIBLE);
                        } else {
                            playView.bottomView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void OnSoftKeyboardStateChangedForViewMeasure(boolean visible, int offset) {
                // This mirrors the callback above, with the same first-hide guard, offset
                // adjustment and shared lastOffset. Both paths must keep the same rules or their
                // deduplication will disagree.
                if (!visible && offset == 0 && (lastOffset == -1)) {
                    return;
                }

                int hotH = 0;
                if (inputView != null && inputView.hasHotwords()) {
                    hotH = asContext().getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.pb);
                }

                if (inputView != null) {
                    inputView.setKeyBroadOffset(visible, offset);
                }

                if (!isLandscape()) {
                    if (offset == 0)
                        offset = 0;
                    else
                        offset = offset - DisplayUtils.dip2px(45) + hotH;

                }

                if (lastOffset == offset) {
                    return;
                }
                lastOffset = offset;

                if (playView != null) {
                    playView.h5Group.sendViewRect(visible ? "show" : "hide", 0, offset);
                    if (visible)
                        playView.hideGuideImage();
                    final int finalOffset = offset;

                    playView.chatLayout.animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            if (inputView != null && finalOffset == 0) {
                                inputView.setSendable(true);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();

                    playView.tuhaoEnterView.animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();

                    if (playView.flyManager != null) {
                        if (playView.flyManager.flyViews != null && playView.flyManager.flyViews.size() == 2) {
                            playView.flyManager.flyViews.get(0).animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();
                            playView.flyManager.flyViews.get(1).animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();
                        }
                    }


                    if (playView.keyboardListener != null) {
                        playView.keyboardListener.onKeyboardChanged(visible, offset);

                    }
                    if (offset == 0) {
                        playView.bottomView.setVisibility(View.VISIBLE);
                    } else {
                        playView.bottomView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onInputHidden(String text) {

            }

            @Override
            public void onSwitchAccount() {
                // Account switching is refused in a privacy room and while a proom link or a PK is
                // running.
                if (null != liveFeed && liveFeed.isPrivacy()) {
                    ToastUtils.showToast(getFragmentActivity(), com.kailintv.xiaotuailiao.R.string.c3g);
                    return;
                }
                if (isProomLinked() || isPkRunning()) {
                    ToastUtils.showMessage(getFragmentActivity(), "你当前处于连麦中，不可以切换账号哦~");
                } else {
                    AccountSwitchActivity.start(getFragmentActivity(), true);
                }
            }

            @Override
            public void keyBroadOnClick(View v) {
                // ignoreEmojiClick suppresses the report for one click only and is cleared as it
                // is consumed.
                if (v.getId() == com.kailintv.xiaotuailiao.R.id.r0) {
                    if (inputView != null && inputView.ignoreEmojiClick) {
                        inputView.ignoreEmojiClick = false;
                    } else {
                        reportFinderEvent("输入框表情");
                    }
                }
            }

        });
    }
    public static boolean isMuteButtonShowing;
    private String liveRank;
    private String slideGuide;
    private String fromPoint;
    private List<TimeSensitiveData> recentLiveRecords;
    private boolean isRestarted = false;
    private boolean hasShownGuideFocus = false;
    private boolean waitPageSelected = true;
    private boolean goHomeOnFinish = false;
    private volatile boolean shouldShowGuessGuide = false;
    private volatile boolean shouldShowClearGuide = false;
    private volatile boolean shouldShowGiftTips = false;

    private boolean isDisturbing = false;
    volatile boolean cloudBlocked = false;
    private PersonalPartyCreateInfo personalPartyCreateInfo = null;
    private boolean exitPending = false;
    private boolean hasClearRunner = false;

    private boolean isPlainLive() {

        // False when liveFeed is null, a PRoom live, the viewer's own live or a game.
        return liveFeed != null && !liveFeed.isPRoom && !isCurrentUserAuthor() && !liveFeed.isGame();
    }

    private void updateRedPoint(int totalRead) {
        // A negative count means read the total from PushDataManager; zero and above are shown as
        // passed.
        if (totalRead < 0) {
            totalRead = PushDataManager.getInstance().getTotalUnread();
        }
        if (playView != null && playView.bottomView != null && playView.bottomView.getHintText() != null) {
            MyTaskRedPointManager.showCount(totalRead, playView.bottomView.getHintText());
        }
    }

    private boolean hasPendingCount() {
        // The index starts at -1, so neither -1 nor 0 counts as pending.
        return currentLoadedIndex > 0;
    }

    private void notifyProomInfoChanged(PRoomBean roomBean) {
        if (roomBean == null) {
            return;
        }
        LiveStateBean liveStateBean = getLiveStateBean();
        if (liveStateBean == null) {
            return;
        }
        liveStateBean.onProomInfoChanged(roomBean);
    }

    private void inflateMuteButton() {
        // The button exists only when audio starts muted by default.
        if (!LiveWidgetFactory.INSTANCE.getDefaultAudioMuted()) {
            return;
        }
        ViewStub muteView = (ViewStub) findViewById(com.kailintv.xiaotuailiao.R.id.evw);
        // After inflate() the stub leaves the view tree, so a later call finds null and does not
        // inflate twice.
        if (muteView != null) {
            FinderEventsManager.reportMuteButtonShown();
            muteView.inflate();
            muteBtnView = (MuteBtnView) findViewById(com.kailintv.xiaotuailiao.R.id.cea);
            // Static, so the flag is shared by every instance of this activity; a tap clears it.
            isMuteButtonShowing = true;
            muteBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restoreVideoState();
                    FinderEventsManager.reportButtonTapped("按钮");
                    isMuteButtonShowing = false;
                }
            });
        }
    }

    /**
     * Refreshes the expiry of the given live's record, marks expired records and drops them,
     * and adds a new record when the live is not in the list yet.
     */
    private void updateWatchedRecords(LiveFeed feed) {
        // The list is rebuilt in place, so every holder of this list object sees the filtered
        // contents.
        if (recentLiveRecords != null) {
            long nowSeconds = System.currentTimeMillis() / 1000L;
            List<TimeSensitiveData> keptRecords = new ArrayList<>();
            try {
                if (recentLiveRecords.size() > 0) {
                    boolean found = false;
                    for (int index = 0; index < recentLiveRecords.size(); index++) {
                        // Records whose data is null or not a String match no branch, so they are
                        // neither kept nor marked and vanish when the list is rebuilt.
                        if (recentLiveRecords.get(index).getData() != null
                                && recentLiveRecords.get(index).getData() instanceof String) {
                            if (((String) recentLiveRecords.get(index).getData()).equals(feed.relateid)) {
                                // A match gets a fresh expiry in epoch seconds, delayOffset after
                                // now; with now at 1000 and delayOffset 600 it becomes 1600.
                                recentLiveRecords.get(index).setEndTime(System.currentTimeMillis() / 1000L + delayOffset);
                                keptRecords.add(recentLiveRecords.get(index));
                                found = true;
                            } else if (recentLiveRecords.get(index).getEndTime() <= nowSeconds) {
                                recentLiveRecords.get(index).setState(1);
                            } else {
                                keptRecords.add(recentLiveRecords.get(index));
                            }
                        }
                    }
                    recentLiveRecords.clear();
                    recentLiveRecords.addAll(keptRecords);
                    // A null relateid never equals a String, so it always ends up here and appends
                    // a new record.
                    if (!found) {
                        recentLiveRecords.add(TimeSensitiveData.Companion.create(
                                System.currentTimeMillis() / 1000L + delayOffset, feed.relateid));
                    }
                } else {
                    recentLiveRecords.add(TimeSensitiveData.Companion.create(
                            System.currentTimeMillis() / 1000L + delayOffset, feed.relateid));
                }
            } catch (Exception e) {
                // Any exception is logged and swallowed; one thrown before clear() leaves the list
                // as it was.
                LogManager.getInstance().logException("flow_distribute", e);
            }
        }
    }

    private void openCloudControlBlock(CloudControlBlockInfo info) {
        // Either goHomeOnFinish or a finishType of 1 sets needFinish, and each flag is consumed
        // here so it applies to one block only.
        boolean needFinish;
        if (goHomeOnFinish) {
            goHomeOnFinish = false;
            needFinish = true;
        } else {
            needFinish = false;
        }

        if (finishType == 1) {
            finishType = 0;
            needFinish = true;
        }
        // Set before the block screen starts, so shouldShowCloudBlock returns false from here on
        // unless the flag is cleared.
        cloudBlocked = true;
        CloudControlBlockActivity.start(AppEnvLite.getContext(), info, needFinish);
        WatchesLiveFloatWindowHelper manager = WatchesLiveFloatWindowHelper.INSTANCE;
        // When the live sits in the float window, that window is closed instead of this activity.
        if (manager.isShowing()) {
            manager.closeIfShowing();
        } else {
            finish();
        }
    }

    private boolean isExitPending() {
        return exitPending;
    }

    private void showGuideFocusDialog() {
        // Set before any check, so it stays set even when no dialog ends up shown.
        hasShownGuideFocus = true;
        PRoomBean bean = getRoomBean();
        String empty = "";
        String prid;
        String prname;
        if (bean != null) {
            prid = bean.prid;
            // Null prid and prname become empty strings so the dialog info never holds null.
            if (prid == null) {
                prid = "";
            }
            prname = bean.prname;
            if (prname == null) {
                prname = "";
            }
        } else {
            prname = "";
            prid = "";
        }
        AuchorBean anchor = this.anchorBean;
        if (anchor == null) {
            finish();
            return;
        }
        String avatar = !TextUtils.isEmpty(anchor.avatar) ? this.anchorBean.avatar : empty;
        GuideFocusDialog.Companion.GuideFocusProomInfo info = new GuideFocusDialog.Companion.GuideFocusProomInfo(avatar,
                prname, prid);
        GuideFocusDialog.Companion.GuideFocusArgs args = new GuideFocusDialog.Companion.GuideFocusArgs(isPRoomLive(),
                this.anchorBean, info);
        // Either choice in the dialog finishes the activity.
        GuideFocusDialog.Listener listener = new GuideFocusDialog.Listener() {
            @Override
            public void onConfirm() {
                WatchesListActivity.this.finish();
            }

            @Override
            public void onCancel() {
                WatchesListActivity.this.finish();
            }
        };
        // Without a play view no dialog appears and the activity stays open.
        if (playView != null) {
            if (isPRoomLive()) {
                playView.showGuideFocusDialog(args, listener);
            } else {
                playView.requestGuideFocus(args, listener);
            }
        }
    }

    /**
     * Handles the back action: lets the players and guides intercept it, then either shows an
     * exit guide or finishes the activity.
     */
    private void handleBackPress() {
        // Group party rooms finish at once, without reporting the back event or asking any
        // interceptor.
        if (isGroupPartyRoom()) {
            getFragmentActivity();
            finish();
            return;
        }
        SimpleWatchWrapper wrapper = this.watchWrapper;
        if (wrapper != null) {
            WatchEventHelper eventHelper = wrapper.eventHelper;
            if (eventHelper != null) {
                // The click trigger is set before the controller's veto, so it is set even when
                // the exit is refused.
                eventHelper.setTrigger("点击");
            }
        }
        SimpleWatchWrapper wrapper1 = this.watchWrapper;
        // From here each step may consume the back press, and the order is the priority:
        // controller veto, link interception, play view, float window, then the exit guides.
        if (wrapper1 != null && !wrapper1.getWatchController().canExit(null)) {
            return;
        }
        if (proomLinkCompat.requestGroupLink(false, null)) {
            return;
        }
        PlayView view = playView;
        if (view != null && view.cancelLink(getLiveId())) {
            return;
        }
        if (canMinisize(true)) {
            showFloatLive(true);
            return;
        }
        if (!WatchesGuideView.isNewUserOver()) {
            getFragmentActivity();
            finish();
            return;
        }
        // The focus guide wins over the exit recommendation when both apply; both need the exit
        // guide preference enabled.
        if (PreferenceManagerLite.isJsbridgeCloseLiveSwitch() && shouldShowExitRecommend()) {
            showGuideFocusDialog();
            return;
        }
        if (PreferenceManagerLite.isJsbridgeCloseLiveSwitch() && shouldShowRecommendExit()) {
            showExitRecommend();
            return;
        }
        boolean followed = false;
        // For a PRoom live watched while ProomStateGetter.isInProom() is false, following means
        // the feed is collected; otherwise it means the anchor is followed.
        if (isPRoomLive() && !ProomStateGetter.isInProom()) {
            BaseFocusFeed feed = this.liveFeed;
            if (feed != null && feed.collected) {
                followed = true;
            }
        } else {
            AuchorBean anchor = this.anchorBean;
            if (anchor != null && anchor.followed) {
                followed = true;
            }
        }
        PRoomBean bean = getRoomBean();
        String prname;
        // A missing room or room name falls back to the anchor's verified name, and a missing
        // pr_cover falls back to the anchor's medium avatar.
        if (bean == null || (prname = bean.prname) == null) {
            prname = this.anchorBean.getVerifiedName();
        }
        BaseFocusFeed focusFeed = this.liveFeed;
        String cover = focusFeed != null && !TextUtils.isEmpty(focusFeed.pr_cover) ? this.liveFeed.pr_cover
                : this.anchorBean.getAvatarM();
        // The hook returns true only when it showed the guide; confirm and cancel both finish, so
        // the guide delays the exit without blocking it. elapsedRealtime keeps the stay time free
        // of wall-clock changes.
        if (!followed && !isLiveViewShown() && !isActivityHidden && WatchesListActivityHook.show(this,
                SystemClock.elapsedRealtime() - enterTimeMs, this.anchorBean, getProomId(), prname, cover,
                new IWatchesListActivityListener() {
                    @Override
                    public void onCollectAndQuit() {
                        WatchesListActivity.this.finish();
                    }

                    @Override
                    public void onQuit() {
                        WatchesListActivity.this.finish();
                    }
                })) {
            return;
        }
        finish();
    }

    /**
     * Only the page at index 1 can trigger the block, and not when the stream is already blocked
     * or this activity already opened the block screen.
     */
    private boolean shouldShowCloudBlock() {
        return getPageIndex() == 1 && !CloudControlBlockManager.Companion.getInstance().isStreamBlocked() && !cloudBlocked;
    }

    private void onSwitchAccountSuccess() {
        if (playView == null) return;
        // Sync time is reset before sync stops; the current live is then stopped and its data
        // reloaded for the new account.
        MultiSyncPull.Companion.getInstance().resetSyncTime();
        MultiSyncPull.Companion.getInstance().stopSync();
        playView.onLiveStop(isLandscape());
        onInitData(false);
        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
            modeDispatch.getLayoutDispatch().onAccountSwitched();
        }
        if (redPointManager != null) {
            redPointManager.requestAll(0);
        }

        // Message 66668 is sent 3 s later only for PRoom lives that are not group parties, with
        // the feature enabled and ProomStateGetter.isInProom() false.
        if (isPRoomLive() && !isGroupPartyRoom() && !PreferenceManagerLite.isFeatureDisabled()
                && !ProomStateGetter.isInProom()) {
            LivingLog.info("WatchesActivity", "--send MSG_WHAT_FISH_POND_POPUP from onSwitchAccountSuccess--");
            handler.sendEmptyMessageDelayed(66668, 3000L);
        }

        if (modeDispatch != null && isPRoomLive()) {
            modeDispatch.refresh();
        }
        ActiveDialogNet.requestPop(ActivePopType.LIVE_POP);
        FinderABManager.INSTANCE.requestAB("day_first_send_msg_in_room");// 每日首发弹幕
    }

    private void showExitRecommend() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The tag lookup keeps a second fragment from stacking on a shown one;
        // isExitRecommendShowing checks the same tag.
        if (supportFragmentManager.findFragmentByTag("ExitRecommendFragment") == null) {
            EventAgentWrapper.onEvent(this, "live_tuijian_show");
            LiveStateBean bean = getLiveStateBean();
            String proomId = bean != null ? bean.getProomId() : "";
            ExitRecommendFragment fragment = ExitRecommendFragment.newInstance(((BaseFeed) liveFeed).relateid, proomId,
                    anchorBean.uid);
            fragment.setExitListener(new ExitRecommendFragment.Listener() {
                @Override
                public void onExit() {
                    WatchesListActivity.this.finish();
                }
            });
            try {
                // Showing after the state is saved would throw from the fragment transaction, so
                // the show is skipped then; other exceptions are logged.
                if (!supportFragmentManager.isStateSaved()) {
                    fragment.show(supportFragmentManager, "ExitRecommendFragment");
                }
            } catch (Exception e) {
                LogManager.getInstance().logException("WatchesActivity", e);
            }
        }
        // Counted as shown even when the fragment already existed or the show was skipped.
        exitRecommendManager.recordShowDate();
    }

    private String getFromTagInfo() {
        String info = "";
        try {
            // Gives e.g. "from=push,tag=abc," with a trailing comma; a null field prints as
            // "null".
            info = new StringBuffer().append("from=").append(from).append(",").append("tag=").append(tag).append(",")
                    .toString();
        } catch (Exception e) {}
        return info;
    }

    private void resizeVideoToFullScreen() {
        if (surfaceView == null) {
            return;
        }
        // The layout helper takes precedence; the manual viewport is only a fallback.
        if (getLayoutManager() != null) {
            getLayoutManager().getCurrentLayout().updateLayout();
        } else {
            LiveWidget widget = watchWrapper.getWatchController().getLiveWidget();
            if (widget != null) {
                // The fallback viewport covers the whole decor view, e.g. 1080 × 2340 gives
                // Rect(0, 0, 1080, 2340); before layout the decor size can be 0.
                VideoRenderEngine.INSTANCE.changeWidgetLayout(widget,
                        new Rect(0, 0, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()),
                        getScreenSurface());
            }
        }
        loadBlurredBackground();
    }

    private void showFinishWatchView(String type, BaseFocusFeed feed, AuchorBean author, boolean needShowHotFeeds) {
        LogManager.getInstance().i("WatchesActivity", "showFinishWatchView");
        if (playView != null) {
            // finishFragment2 runs only when showFinishView reports the view was shown.
            if (playView.showFinishView(type, feed, author, needShowHotFeeds)) {
                finishFragment2();
            }
        }
    }

    private boolean isFeedCached(String relateId) {
        // A null relateId is never cached; the lookup is also keyed by retryCount.
        if (relateId == null) {
            return false;
        }
        return WatchesFeedsModel.INSTANCE.checkIsHaveFeed(retryCount, relateId);
    }

    private boolean isExitRecommendShowing() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("ExitRecommendFragment");
        return fragment != null;
    }

    private void updateRotateState() {
        if (rotateHelper == null) return;
        // Rotation is allowed only while isPaused is true and the gift view is not shown.
        if (isPaused) {
            if (playView != null && playView.giftView != null && playView.giftView.isShown()) {
                rotateHelper.disableRotate();
            } else {
                rotateHelper.enableRotate();
            }
        } else {
            rotateHelper.disableRotate();
        }
    }

    private void checkGuideState() {
        // Guides wait for the async PlayView init and the guide switch, and never appear while the
        // mic is on.
        if (!initDone) return;
        if (!guideEnabled) return;
        if (ProomStateGetter.isMicOn()) return;
        // The slide guide needs at least two feeds so another live exists to slide to; for a PRoom
        // live it is not shown and the flag stays set for a later call.
        if (shouldShowGuide && WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) > 1) {
            if (playView != null && playView.guideView != null && !WatchesGuideView.isCancelGuideShown() &&
                    !autoJumping && !isActivityHidden) {
                if (!isPRoomLive()) {
                    hasSlid = true;
                    playView.guideView.showCancelGuide();
                    shouldShowGuide = false;
                }
            }
        }
        if (shouldShowClearGuide && !WatchesGuideView.isClearGuideShown() && !isPaused2) {
            // Removing first keeps at most one pending 66666, so repeated calls push the clear
            // guide to 5 s after the latest call.
            handler.removeMessages(66666);
            handler.sendEmptyMessageDelayed(66666, 5000L);
        }
        if (shouldShowGuessGuide && liveFeed != null) {
            boolean isModeActive = modeDispatch != null && modeDispatch.isModeActive();
            // The guess guide is held back while a mode is active or in PK mode; showing it resets
            // the live-change count to 0.
            boolean canShow = isModeActive;
            if (ProomStateGetter.getInstance().isPkMode()) {
                canShow = true;
            }
            if (playView != null && playView.guideView != null && !canShow) {
                playView.guideView.showGuessGuide();
                if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                    modeDispatch.getLayoutDispatch().onGuessGuideShown();
                }
                guideCount = 0;
                WatchesGuideView.setChangeLiveNum(guideCount);
                shouldShowGuessGuide = false;
            }
        }
        if (shouldShowGiftTips) {
            // Counted on every call while the flag is set, whether or not tips get scheduled.
            WatchesGuideView.incrementGiftWatchesNum();
            if (!WatchesGuideView.isLookTimeOver()) {
                // getGiftTipsTime is in seconds; 8 gives an 8000 ms delay, and removing first
                // keeps one pending 66667.
                long delay = WatchesGuideView.getGiftTipsTime() * 1000L;
                handler.removeMessages(66667);
                handler.sendEmptyMessageDelayed(66667, delay);
            }
        }
        showGuideIfNeeded();
    }

    /**
     * 重置送礼的顺序
     */
    private void resetGiftSequence() {
        if (playView != null && playView.giftSequenceManager != null) {
            playView.giftSequenceManager.reset();
        }
    }

    private boolean isVirtualInvade(String fromPoint) {
        return TextUtils.equals(fromPoint, "virtual_invade");
    }

    private void reportAudienceExit() {
        ModelRequestListener<Object> requestListener = new ModelRequestListener<Object>() {
            @Override
            public void onAsyncResponse(Object object) {
            }

            @Override
            public void onResponse(Object object) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String reason, Object object) {
            }
        };

        HttpRequest request = new ModelRequest<>(
                1,
                HttpConstant.FEED.EVENT_REPORT,
                requestListener
        );
        request.addPostParameter("event", "audience_exit_live");
        try {
            // Time is sent in Unix seconds; responses and failures are ignored.
            request.addPostParameter("time", String.valueOf(System.currentTimeMillis() / 1000L));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.addRequest(request);
    }

    /**
     * 初始化流程
     */
    private void init() {
        // PK mode follows isPartyRoom and linking follows isPRLayout, both set before entering the
        // room; a null liveFeed sets both false.
        boolean inPkMode = liveFeed != null && liveFeed.isPartyRoom();
        ProomStateGetter.getInstance().setPkMode(inPkMode);
        boolean mBroadcasting = liveFeed != null && liveFeed.isPRLayout();
        ProomStateGetter.getInstance().setLinking(mBroadcasting);
        handleEnterRoom(liveFeed);
        resetPlayView();
        LogManager.getInstance().i("WatchesActivity", "init waitSei = " + firstFrameFlag);
        // An existing play view is reused and only its data reloaded.
        if (playView != null) {
            onInitData(true);
            return;
        }
        // isDisturbing stops a second async inflation while one is pending; this method never
        // clears it.
        if (isDisturbing) return;
        isDisturbing = true;
        getFragmentActivity();
        final PlayView view = new PlayView(this);
        view.proomMode = liveFeed.isMeta();
        view.setLayoutManager(getLayoutManager());
        view.setPopupManager(popupManager);
        view.updateNotice(channelId);
        view.inflateLayout(new PlayView.InitListener() {
            @Override
            public void onInitFinished() {
                // If the activity finished during inflation, the new view is torn down and never
                // attached.
                if (isFinishing() || isHostFinishing()) {
                    LivingLog.log("asyncLayoutInflater", "ActivityFinish2");
                    view.onPlayPause();
                    view.destroy();
                    view.removeAllViews();
                    return;
                }
                LogManager.getInstance().i("WatchesActivity", "asyncInit onInitFinish");
                // playView must be set, and handed to the watch wrapper, before initPlayView and
                // onInitData2 use it.
                playView = view;
                if (watchWrapper != null) {
                    watchWrapper.playView = playView;
                }
                initPlayView();
                onInitData(true);

                LivingLog.log("asyncLayoutInflater", "onInitFinish");

                updateBottomViewVisibility();
                // -1 makes updateRedPoint read the unread total from PushDataManager.
                updateRedPoint(-1);
                redPointManager = new MyTaskRedPointManager(view.bottomView.getInfoView(),
                        view.bottomView.getTitleText(), moreRedPointListener);
                // initDone unlocks checkGuideState; when isBackground is set, the check runs right
                // away.
                initDone = true;
                if (isBackground) checkGuideState();
                if (ProomStateGetter.isMicOn() && !ProomStateGetter.isSingleMode() && null != playView) {
                    playView.setBottomViewDimmed(true);
                }
                handleMuteAutoPrompt(liveFeed);
            }
        });
        // Runs as soon as inflation starts, before onInitFinished.
        UserUtilsLite.setLastEnterTag("");
    }
	private String pushFrom;
	private String slideAction;
	public String reportLiveId;
	public String reportPosition;
	public String reportUid;
	public String reportTime;
	private String settings;
	public String reportSign;
	public boolean receiveInvite;
	private String extraInfo;
	private String audioLiveExtra;
	private String audioLiveInfo;
	public String chatBeanJson;
	private boolean extraFlag;
	private String moreSourceName;
	private int feedsCategory = 0;
	private boolean isPrivacy = false;
	private boolean isFromDeepLink = false;
	private int jumpMain = 0;
	private String chatBubble = "";
	private String toastText = "";

	// 加载界面隐藏后，切到主线程处理
	private LiveLoadingView.OnHideListener loadingHideListener = new LiveLoadingView.OnHideListener()
	{
		// Kept as one field so every hide posts the same Runnable instance.
		private Runnable hideRunnable = () -> onHiddenOnMainThread();

		private void onHiddenOnMainThread()
		{
			WatchesListActivity.this.showGuideIfNeeded();
		}

		@Override
		public void onHide()
		{
			// handler runs on the main looper, so onLoadingHidden always executes on the UI thread
			// whichever thread calls onHide.
			WatchesListActivity.this.handler.post(hideRunnable);
		}
	};

	private void startChatCountdown(ChatCountDownChat chatCountDown)
	{
		ArrayList<TimerInfo> timerList = chatCountDown.getTimerList();
		if (timerList.size() > 0)
		{
			TimerInfo timerInfo = timerList.get(0);
			// Only the first timer in the list is looked at. It starts only with a positive
			// countdown and a non-empty id that has no timer registered yet, so a second start for
			// the same id is ignored.
			if (timerInfo.countdowntime > 0L && !TextUtils.isEmpty(timerInfo.id) && CountdownManager.getInstance().getTimerMap().get(timerInfo.id) == null)
			{
				if (playView != null)
				{
					playView.sendH5Event(timerInfo.id, timerInfo.totalTime);
				}
				// elapsedRealtime is monotonic, so the recorded start does not shift if the user
				// changes the wall clock.
				timerInfo.onceStartTime = SystemClock.elapsedRealtime();
				CountdownManager.getInstance().getTimerMap().put(timerInfo.id, timerInfo);
				// 倒计时结束时发出的消息
				Message msg = handler.obtainMessage(6789, timerInfo.id);
				handler.sendMessageDelayed(msg, timerInfo.countdowntime);
			}
		}
	}

	/**
	 * 判断当前直播间的主播是否是APP使用者自己
	 */
	private boolean isCurrentUserAuthor()
	{
		boolean isSelf = false;
		if (liveFeed != null && liveFeed.author != null && liveFeed.author.getUid() != null)
			isSelf = UserUtilsLite.getUserId().equals(liveFeed.author.getUid());
		return isSelf;
	}

	private void sendComment(String liveId, String hostUid, String content, int commentType, boolean needToast, String songId, boolean secondSubtype, int hotword)
	{
		HashMap<String, String> map = new HashMap<>();
		EquipmentsBean equipments = UserUtils.getEquipments();
		// Voice rooms check the chatbg_voice bubble, other rooms chatbg. ifwear is "true" only
		// when that bubble has a non-empty id, and only then is speechbubbleid sent.
		if (ProomStateGetter.getInstance().isInProom())
		{
			map.put("scene", "voice");
			if (equipments != null)
			{
				ActivityBean activity = equipments.activity;
				if (activity != null)
				{
					ActivityItemBean chatbgVoice = activity.chatbg_voice;
					if (chatbgVoice != null && !TextUtils.isEmpty(chatbgVoice.id))
					{
						map.put("ifwear", "true");
						map.put("speechbubbleid", equipments.activity.chatbg_voice.id);
					} else
					{
						map.put("ifwear", "false");
					}
				} else
				{
					map.put("ifwear", "false");
				}
			} else
			{
				map.put("ifwear", "false");
			}
		} else
		{
			map.put("scene", "living");
			if (equipments != null)
			{
				ActivityBean activity = equipments.activity;
				if (activity != null)
				{
					ActivityItemBean chatbg = activity.chatbg;
					if (chatbg != null && !TextUtils.isEmpty(chatbg.id))
					{
						map.put("ifwear", "true");
						map.put("speechbubbleid", equipments.activity.chatbg.id);
					} else
					{
						map.put("ifwear", "false");
					}
				} else
				{
					map.put("ifwear", "false");
				}
			} else
			{
				map.put("ifwear", "false");
			}
		}
		// Only hotword 0 messages are forwarded to the game manager.
		if (hotword == 0)
		{
			GameManager.Companion.getInstance().notifyTextHitState(content);
		}
		EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_ChatMessage", map);
		// Subtype "2" only for type 250 with secondSubtype set, otherwise "1"; it is posted only
		// for type 250.
		String subtype = commentType == 250 && secondSubtype ? "2" : "1";
		CommentTaskModelRequestListener listener = new CommentTaskModelRequestListener(needToast, content, commentType, subtype);
		HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.SEND_COMMENT, listener);
		request.addPostParameter("liveid", liveId);
		request.addPostParameter("content", content);
		request.addPostParameter("hostuid", hostUid);
		request.addPostParameter("isbind", UserUtils.isMobileBound() ? "Y" : "N");
		request.addPostParameter("level", String.valueOf(UserUtilsLite.getLevel()));
		if (!TextUtils.isEmpty(songId))
		{
			request.addPostParameter("songid", songId);
		}
		String eventContent;
		// 250 为飞屏评论
		if (commentType == 250)
		{
			request.addPostParameter("gift_platform", "3");
			// The user's selected fly is used only when a songId is present and a selection
			// exists; otherwise the manager defaults are sent.
			if (!TextUtils.isEmpty(songId) && FlyCommentManager.getInstance().getSelectedFly() != null)
			{
				request.addPostParameter("gift_level", String.valueOf(FlyCommentManager.getInstance().getSelectedFly().level));
				request.addPostParameter("gift", String.valueOf(FlyCommentManager.getInstance().getSelectedFly().flyid));
				eventContent = String.valueOf(FlyCommentManager.getInstance().getSelectedFly().type);
			} else
			{
				request.addPostParameter("gift_level", String.valueOf(FlyCommentManager.getInstance().getDefaultLevel()));
				request.addPostParameter("gift", String.valueOf(FlyCommentManager.getInstance().getDefaultFlyId()));
				eventContent = String.valueOf(FlyCommentManager.getInstance().getDefaultType());
			}
			request.addPostParameter("subtype", subtype);
		} else
		{
			eventContent = "\u516c\u5c4f\u53d1\u8a00";
		}
		request.addPostParameter("hotword", String.valueOf(hotword));
		EditInputView input = this.inputView;
		// At-people text is sent as ext {"atPeople":{"text":...}} and then cleared so the next
		// comment does not repeat it. If building the JSON throws, the text stays.
		if (input != null && !TextUtils.isEmpty(input.getAtPeopleText()))
		{
			try
			{
				JSONObject object = new JSONObject();
				object.put("text", this.inputView.getAtPeopleText());
				JSONObject ext = new JSONObject();
				ext.put("atPeople", object);
				request.addPostParameter("ext", ext.toString());
				this.inputView.clearAtPeople();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		HttpClient.addRequest(request);
		playView.setHideGuide(true);
		WatchEventHelper eventHelper;
		LiveRoomCommonEventData data;
		// The finder report is sent only when an event helper yields common event data.
		if (watchWrapper != null && (eventHelper = watchWrapper.eventHelper) != null)
		{
			data = eventHelper.buildEventData(liveFeed);
		} else
		{
			data = null;
		}
		if (data != null)
		{
			FinderEventsManager.reportRoomChatSuccess(data, eventContent, getStatSrc());
		}
	}

	/**
	 * 预调度，降低首次播放流的延时
	 */
	private void preSchedule(String sn, String roomId, String hostname, String token)
	{
		// The test environment uses the test schedule URL. Either way an empty URL falls back to
		// the overload without one.
		if (HttpConstant.isTestEnv)
		{
			if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrlTest))
			{
				QHVCPreSchedule.schedulePreDoscheduling(VideoRenderSurfaceViewPlugin.scheduleUrlTest, 0, sn, roomId, hostname, token);
			} else
			{
				QHVCPreSchedule.schedulePreDoscheduling(0, sn, roomId, hostname, token);
			}
		} else
		{
			if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl))
			{
				QHVCPreSchedule.schedulePreDoscheduling(VideoRenderSurfaceViewPlugin.scheduleUrl, 0, sn, roomId, hostname, token);
			} else
			{
				QHVCPreSchedule.schedulePreDoscheduling(0, sn, roomId, hostname, token);
			}
		}
	}

	private void applyDispatchChannelInfo(DispatchChannelInfo info, PlayView view)
	{
		if (view == null)
		{
			return;
		}
		view.setDispatchChannelInfo(info);
	}

	private Activity getHostActivity()
	{
		return this;
	}

	/**
	 * A link counts as playing while the link wrapper holds a link widget.
	 */
	private boolean isLinkPlaying()
	{
		LinkWatchWrapper wrapper = getLinkWatchWrapper();
		return wrapper != null && wrapper.getLinkWidget() != null;
	}

	private boolean isFromSquareChannel()
	{
		return from != null && from.startsWith("squarechannel_") && from.length() > 14;
	}

	/**
	 * The last step of minimizing, a second after finish: the minimize is over.
	 */
	private void onMinimizeFinished()
	{
		setMinisizeState(0);
	}

	private void updateLinkWatch()
	{
		// The link state is refreshed only when linking is not blocked.
		if (!shouldShowCloudBlock())
		{
			LinkWatchWrapper wrapper = getLinkWatchWrapper();
			if (wrapper != null)
			{
				wrapper.updateLayout();
			}
		}
	}

	private void updateAudioLiveView()
	{
		if (playView == null)
		{
			return;
		}
		AuchorBean author = null;
		BaseFocusFeed feed = liveFeed;
		if (feed != null && feed.author != null)
		{
			author = feed.author;
		}
		playView.setAudioLiveMode(isAudioLive, audioLiveInfo, audioLiveExtra, author);
		// Runs only when playView exists, right after the view has been updated.
		AudioLiveStateGetter.getInstance().setAudioLive(isAudioLive);
	}

	// 距上次展示超过一天才再次延时展示
	private void scheduleSyncCompatDialog()
	{
		// 86400000 ms is 24 h. With a stored 0 (never shown) the check passes at once. Otherwise,
		// last shown at T means it is scheduled only after T + 86400000, and then shown 60000 ms
		// (60 s) later.
		long nextShowTime = PreferenceManagerLite.getLong("SyncCompatDialog", 0L) + 86400000L;
		if (System.currentTimeMillis() > nextShowTime)
		{
			handler.postDelayed(syncCompatDialogRunnable, 60000L);
		}
	}

	private void syncWatchWrapperState()
	{
		watchWrapper.getData().setActive(isActive);
		watchWrapper.getData().setUid(getUid());
	}

	private void handleExit()
	{
		// Either ask through the exit dialog or finish directly.
		if (shouldShowExitRecommend())
		{
			showExitRecommend();
		} else
		{
			getFragmentActivity();
			finish();
		}
	}

	private Unit onChannelDataResult(Either either)
	{
		// Failure and success are routed to separate callbacks.
		either.fold((Function1<Failure, Object>) failure -> onChannelLoadFailure(failure), (Function1<List, Object>) list -> onChannelLoadSuccess(list));
		return null;
	}

	private void updatePlayViewLayout(boolean state, int size)
	{
		if (playView != null)
		{
			// Orientation value 1 is Configuration.ORIENTATION_PORTRAIT.
			playView.updateScreenLayout(state, size, getResources().getConfiguration().orientation == 1);
			playView.refreshViews();
		}
	}

	/**
	 * A dialog may show only while the activity is not finishing, the secret view is absent or
	 * hidden, and playView has no dialog open.
	 */
	private boolean canShowDialog()
	{
		if (!isFinishing())
		{
			RelativeLayout layout = secretLiveView;
			if (layout == null || !layout.isShown())
			{
				if (playView == null || !playView.isPanelShowing())
				{
					return true;
				}
			}
		}
		return false;
	}

	private void insertFeed(int position, LiveFeed feed)
	{
		if (feed == null)
		{
			return;
		}
		// Any position outside 0..size-1, including -1, appends. E.g. with 3 feeds, position 1
		// inserts before the current second feed, and position 3 appends.
		if (position != -1 && position >= 0 && position < feedList.size())
			feedList.add(position, feed);
		else
			feedList.add(feed);
		// Time-sensitive data is updated for every feed added, inserted or appended.
		updateWatchedRecords(feed);
	}

	private void appendFeed(LiveFeed appendLiveFeed)
	{
		insertFeed(-1, appendLiveFeed);
	}

	/**
	 * Returns false after finishing when the feed or its relateid is missing, or when a private
	 * room is opened without login. Exceptions later on are only printed, and the method still
	 * returns true.
	 */
	private boolean getIntentData(Intent intent)
	{
		try
		{
			if (intent.hasExtra("pushFrom"))
			{
				pushFrom = intent.getStringExtra("pushFrom");
			}
			if (intent.hasExtra("slideAction"))
			{
				slideAction = intent.getStringExtra("slideAction");
			}
			LiveFeed feed = (LiveFeed) intent.getParcelableExtra("focusinfo");
			if (feed == null || TextUtils.isEmpty(feed.relateid))
			{
				try
				{
					if (feed != null)
					{
						LogManager.getInstance().i("WatchesActivity", JSONUtils.toJson(feed));
					} else
					{
						LogManager.getInstance().i("WatchesActivity", "getIntentData liveFeed == null");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				finish();
				return false;
			}
			String cornerId = feed.corner_id;
			WatchesFeedsModel feedsModel = WatchesFeedsModel.INSTANCE;
			feedsModel.clearFeeds(feedsCategory);
			feedsModel.setSourceTag(feed != null && !TextUtils.isEmpty(feed.tjdot) ? feed.tjdot : "");
			// Auto play (slide recommend) is turned on by a distributed-user feed or by a
			// startLive push with the immerse slide action.
			if (feed.isDistributeUser == 1)
			{
				isAutoPlay = true;
			}
			if (!TextUtils.isEmpty(pushFrom) && pushFrom.equals("startLive") && !TextUtils.isEmpty(slideAction) && slideAction.equals("immerse"))
			{
				isAutoPlay = true;
			}
			liveId = feed.relateid;
			background = intent.getStringExtra("background");
			AuchorBean author = anchorBean = feed.author;
			ActiveDialogPopManager.INSTANCE.updateLiveInfo(liveId, author.getUid(), feed.isGame(), feed.isPRoom);
			sn = feed.getSn();
			tag = intent.getStringExtra("tag");
			if ("focus".equals(tag))
			{
				feedsCategory = 7;
			}
			int position = tagPosition = intent.getIntExtra("tagposition", 0);
			if (watchWrapper != null)
			{
				watchWrapper.eventHelper.setSourceType(position);
			}
			currentIndex = intent.getIntExtra("position", 0);
			Relay relay = feed.relay;
			if (relay != null)
			{
				channel = relay.channel;
				this.usign = relay.getUsign();
			}
			isPrivacy = feed.isPrivacy();
			from = intent.getStringExtra("from");
			settings = intent.getStringExtra("settings");
			if (BaseDeepLinkManager.isDeepLinkFrom(from))
			{
				isFromDeepLink = true;
			} else
			{
				isFromDeepLink = false;
			}
			this.jumpMain = intent.getIntExtra("jumpmain", 0);
			transType = intent.getStringExtra("trans_type");
			chatBeanJson = intent.getStringExtra("strChatBean");
			subTag = intent.getStringExtra("subtag");
			if (isPrivacy)
			{
				if (!UserUtilsLite.isLogin())
				{
					jumpToLogin();
					finish();
					return false;
				}
				// A private room clears the tag, so the list branch below is skipped and only this
				// feed is shown at index 0.
				tag = "";
			}
			if (watchWrapper != null)
			{
				WatchEventHelper eventHelper = watchWrapper.eventHelper;
				if (eventHelper != null)
				{
					eventHelper.setLiveFrom(tag);
				}
			}
			chatBubble = intent.getStringExtra("chatBubble");
			action = intent.getStringExtra("action");
			itemName = intent.getStringExtra("itemName");
			toastText = intent.getStringExtra("toast");
			this.dispatchChannelInfo = (DispatchChannelInfo) intent.getParcelableExtra("key_is_dispatch_channel");
			if (watchWrapper != null)
			{
				WatchEventHelper eventHelper = watchWrapper.eventHelper;
				if (eventHelper != null)
				{
					eventHelper.setFirstSource(feed.firstSource);
					this.watchWrapper.eventHelper.setSecondSource(feed.secondSource);
					this.watchWrapper.eventHelper.setRankNum(feed.rankNum);
				}
			}
			if (isAutoPlay)
			{
				// Auto play uses a fixed label. Otherwise thirdSource is prefixed to the suffix,
				// or the suffix stands alone when thirdSource is null.
				moreSourceName = "\u6ed1\u52a8\u63a8\u8350";
			} else
			{
				moreSourceName = feed.thirdSource != null ? feed.thirdSource + "\u66f4\u591a" : "\u66f4\u591a";
			}
			liveFeed = feed;
			updateProomBusiness(feed);
			// The list comes from the pager manager for the tag, except for the nearby_xiehou
			// subtag. An empty or null list falls back to this single feed at index 0.
			if (!TextUtils.isEmpty(tag) && !TextUtils.equals("nearby_xiehou", subTag))
			{
				List<LiveFeed> list = (pagerManager = WatchesPagerManager.getInstance()).getFeeds(tag);
				if (list != null && list.size() != 0)
				{
					feedsModel.addFeeds(feedsCategory, list, Boolean.TRUE);
					if (dispatchChannelInfo != null)
					{
						dispatchChannelInfo.updateLiveList(list);
					}
				} else
				{
					feedsModel.addFeed(feedsCategory, feed, Boolean.TRUE);
					currentIndex = 0;
				}
				loadMore = buildLoadMore(tag, isAutoPlay, 0);
			} else
			{
				feedsModel.addFeed(feedsCategory, feed, Boolean.TRUE);
				currentIndex = 0;
			}
			WatchesListLoadMore more = loadMore;
			// Only these two load-more types hand their offset to the model.
			if (more instanceof FocusLoadMore || more instanceof FocusRoomLoadMore)
			{
				feedsModel.setFocusOffset(more instanceof FocusLoadMore ? ((FocusLoadMore) more).getOffset() : ((FocusRoomLoadMore) more).getOffset());
			}
			maybeLoadMore(currentIndex);
			feedsModel.setSourceTag(feed != null && !TextUtils.isEmpty(feed.tjdot) ? feed.tjdot : "");
			delayOffset = PreferenceManagerLite.getWatchConfigValue();
			timeSensitiveList = loadTimeSensitiveData();
			// The watched-room records are this same list.
			recentLiveRecords = timeSensitiveList;
			// The entered feed is appended at the end of the local feed list.
			appendFeed(liveFeed);
			this.rootLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.bso);
			(viewPager = new VerticalViewPager(this)).setAdapter(pagerAdapter);
			// Vertical swiping is locked while the screen is landscape.
			viewPager.setScrollLocked(rotateHelper != null ? rotateHelper.isLandscape() : false);
			// Index 1 puts the pager above the layout's first child and below any later children.
			this.rootLayout.addView(viewPager, 1);
			// Clamp to the last valid feed index; e.g. a requested position 5 with 3 feeds becomes
			// 2.
			if (currentIndex >= feedsModel.getFeedCount(feedsCategory))
			{
				currentIndex = feedsModel.getFeedCount(feedsCategory) - 1;
			}
			// The pager item is one ahead of the feed index, so feed 0 shows as item 1. With a
			// single feed the item and pageIndex keep their defaults.
			if (feedsModel.getFeedCount(feedsCategory) > 1)
			{
				int item = pageIndex = currentIndex + 1;
				viewPager.setCurrentItem(item);
			}
			viewPager.setOnPageChangeListener(pageChangeListener);
			// Report fields are filled only for a tagged list entered at a tagPosition above zero.
			if (tagPosition > 0 && !TextUtils.isEmpty(tag))
			{
				reportTime = String.valueOf(System.currentTimeMillis());
				// A missing user id is reported as "0", so the signature below always covers three
				// parts.
				if (TextUtils.isEmpty(reportUid = UserUtilsLite.getUserId()))
				{
					reportUid = "0";
				}
				// Report position is 1-based: currentIndex 0 is reported as "1".
				reportPosition = String.valueOf(currentIndex + 1);
				reportLiveId = liveId;
				// The hash covers time, live id and uid concatenated in that order; changing the
				// order changes the signature.
				reportSign = SecurityUtils.md5(reportTime + liveId + reportUid);
			}
			if (watchWrapper != null)
			{
				WatchEventHelper eventHelper = watchWrapper.eventHelper;
				if (eventHelper != null)
				{
					eventHelper.setCurrentPosition(currentIndex);
					this.watchWrapper.eventHelper.setDisplayPosition(currentIndex + 1);
				}
			}
			Bundle bundleExtra = intent.getBundleExtra("key_extra");
			if (bundleExtra != null)
			{
				receiveInvite = bundleExtra.getBoolean("key_reveive_invite", false);
			}
			if ("invite".equals(from))
			{
				liveFeed.setFromInvite(true);
				liveFeed.setInviteType(1);
				LivingLog.debug("AutoInvite", "WatchListActivity.getIntentData,feed from invite");
			}
			if (isFromSquareChannel())
			{
				// 去掉 from 的前缀，取频道名
				String channelName = from.substring(12);
				liveFeed.fromWhere = "squarechannel_" + channelName;
			}
			WatchTiming.onEnter();
			if (isAutoPlay)
			{
				// Slide recommendations are loaded only in auto-play mode.
				preloadRelayFeeds();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		LivingLog.debug("WatchesActivity", "getIntentData,intentInfo:" + getFromTagInfo());
		return true;
	}

	private void onMoreRedPointChanged(int type, int unreadNum)
	{
		LivingLog.debug("liuyun", "WatchesListActivity mMoreRedPointListener type: " + type + " , unReadNum: " + unreadNum);
		if (playView != null)
		{
			PlayBottomActionManager bottomActionManager = playView.bottomActionManager;
			if (bottomActionManager != null)
			{
				// Each type updates its own counter on the bottom action bar; other types are
				// ignored, as is everything when playView or its action manager is null.
				if (type == 200101)
				{
					bottomActionManager.setMsgCountAndRefresh(unreadNum);
				} else if (type == 200103)
				{
					bottomActionManager.setTaskCountAndRefresh(unreadNum);
				} else if (type == 200100)
				{
					bottomActionManager.updateNoticeUnread(unreadNum);
				}
			}
		}
	}

    private String anchorNickname;
    private String pageSource;
    private String pushType;
    private String pushId;
    private String reportExtra;
    private boolean switchPending;
    private String roomTitle;
    private String categoryName;

    private long createTime = 0L;

    /**
     * Every listed key for liveId is set back to version 0 before syncing starts. The first pull
     * then returns full data for the new room instead of a delta against the old one.
     */
    private void clearLiveSyncKeys() {
        // Reset the sync versions of the room's keys before syncing it
        MultiSyncPull.Companion.getInstance().putSyncKey("link_pk", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("link", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("link_mic", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("h5_wan", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("room_notice", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("activity_icon", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("activity_icon_new", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("stream", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("room_h5", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("imageOccupy", liveId, 0L);

        MultiSyncPull.Companion.getInstance().putSyncKey("live_sticker", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("link_room_member_setting", liveId, 0L);

        MultiSyncPull.Companion.getInstance().putSyncKey("anchor_program_list", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("liveContributeRank", liveId, 0L);
        MultiSyncPull.Companion.getInstance().putSyncKey("emperor_worship", liveId, 0L);


        // The H5 observer is added before startSync so the first response reaches it. When
        // playView is null, H5 sync data goes unobserved.
        if (playView != null) {
            MultiSyncPull.Companion.getInstance().addObserver(playView.syncPullObserver);
        }

        MultiSyncPull.Companion.getInstance().startSync(liveId);
    }

    private void jumpToLogin() {
        ActivityJumpUtils.jumpLoginActivity(this);
    }

    private void dismissActiveDialog() {
        ActiveDialogPopManager.INSTANCE.setLiveDialogListener(this);
    }

    /**
     * Switches playback to the feed at index. Old-room state (H5 group, rotation, player, H264
     * widget) is torn down before the new loading view and feed are bound. This way nothing from
     * the previous room is attached to the new one.
     */
    private void startNextLive(int index) {
        switchPending = false;
        PlayView view = playView;
        if (view != null) {
            H5WatchGroup h5WatchGroup = view.h5Group;
            if (h5WatchGroup != null) {
                h5WatchGroup.resetToBlank();
            }
        }
        ActivityRotateHelper rotateHelper = this.rotateHelper;
        if (rotateHelper != null) {
            rotateHelper.reset();
        }
        Button button = this.actionButton;
        if (button != null) {
            button.setVisibility(0);
        }
        // The delayed 21001 message is scheduled only in portrait, 1000 ms after the switch.
        if (!this.rotateHelper.isLandscape()) {
            handler.sendEmptyMessageDelayed(21001, 1000L);
        }
        clearEmptyFeed();
        LogManager.getInstance().i("WatchesActivity", "startNextLive() " + index);
        releaseAndReset();
        H264Widget widget = h264Widget;
        if (widget != null) {
            // The widget is removed from the render engine and the field is cleared, so a later
            // switch does not remove it a second time.
            VideoRenderEngine.INSTANCE.removeWidget(widget, true);
            h264Widget = null;
        }
        // SparseArray.get returns null when no loading view is registered for this index, which is
        // why the result is null-checked below.
        this.watchWrapper.setLiveLoadingView(loadingViews2.get(index));
        if (getLoadingView() != null) {
            getLoadingView().setOnHideListener(hideListener);
        }
        PlayView view1 = playView;
        if (view1 != null) {
            view1.setLoadingView(getLoadingView());
        }
        if (this.liveFeed != null && !TextUtils.isEmpty(from) && from.equals(Events.VideoFrom.EXPLORE_LOCAL_NEARBY.name())) {
            getFragmentActivity();
            LiveFeed nearbyFeed = this.liveFeed;
            EventAgentWrapper.slideLivingroom(this, nearbyFeed.distance, nearbyFeed.relateid);
        }
        WatchesFeedsModel feedsModel = WatchesFeedsModel.INSTANCE;
        // The index must fall inside the feed list for retryCount. An empty list or an index at or
        // past its size shows the finish view for the current feed instead.
        if (feedsModel.getFeedCount(retryCount) != 0 && index < feedsModel.getFeedCount(retryCount)) {
            currentIndex = index;
            this.liveFeed = feedsModel.getFeed(retryCount, index);
            SimpleWatchWrapper wrapper = this.watchWrapper;
            if (wrapper != null) {
                WatchEventHelper eventHelper = wrapper.eventHelper;
                if (eventHelper != null) {
                    eventHelper.setCurrentPosition(currentIndex);
                    // Pages are 1-based: index 0 is reported as page 1.
                    this.watchWrapper.eventHelper.setDisplayPosition(index + 1);
                    this.watchWrapper.eventHelper.recordEnterTime();
                }
            }
            // Feeds already in feedList are not added again, only refreshed. loadMode 2 appends, 1
            // inserts at the front, and any other value adds nothing.
            if (!feedList.contains(this.liveFeed)) {
                int loadMode = this.loadMode;
                if (loadMode == 2) {
                    appendFeed(this.liveFeed);
                } else if (loadMode == 1) {
                    insertFeed(0, this.liveFeed);
                    if (isAutoPlay) {
                        updateFeedList(feedsModel.getFeeds(retryCount));
                    }
                }
            } else {
                updateWatchedRecords(this.liveFeed);
            }
            handleEnterRoom(this.liveFeed);
            // Statistics and onRoomSwitched failures are swallowed, so they can never stop the new
            // room from starting playback.
            try {
                if ("TOPIC".equals(from) && !TextUtils.isEmpty(tag) && tag.contains("super_tag_")) {
                    BaseFocusFeed focusFeed = this.liveFeed;
                    if (focusFeed != null && focusFeed.author != null) {
                        getFragmentActivity();
                        String superTag = tag;
                        LiveFeed topicFeed = this.liveFeed;
                        EventAgentWrapper.superTagLiveClick(this, superTag, topicFeed.relateid, topicFeed.author.getUid(), false);
                    }
                }
            } catch (Exception e) {}
            try {
                updateAudioLiveView();
            } catch (Exception e) {}
            EventAgentWrapper.onEvent(this, "slide_change_room");
            LiveFeed feed = this.liveFeed;
            if (feed != null) {
                // liveId, background, the anchor, sn and relay data are all updated before
                // startWatchLive, which runs with the new room's values.
                String roomId = liveId = feed.relateid;
                background = feed.image;
                AuchorBean bean = this.anchorBean = feed.author;
                ActiveDialogPopManager.INSTANCE.updateLiveInfo(roomId, bean.getUid(), isGameLive(), isPRoomLive());
                sn = this.liveFeed.getSn();
                Relay relay = this.liveFeed.relay;
                if (relay != null) {
                    channel = relay.channel;
                    this.usign = relay.getUsign();
                }
                AuchorBean anchor = this.anchorBean;
                // Scrolling is turned off for this anchor and room when the stored preference says
                // so. Nothing here turns it back on.
                if (anchor != null && PreferenceManager.isScrollDisabled(anchor.uid, liveId)) {
                    VerticalViewPager pager = viewPager;
                    if (pager != null) {
                        pager.setScrollEnabled(false);
                    }
                }
                PlayView view2 = playView;
                if (view2 != null) {
                    view2.setBlurBackground(background);
                }
                startWatchLive(50, 0, false);
                isFirstLoad = true;
                LivingLog.d("WatchesActivity", "onPageSelected");
                LogManagerLite.getInstance().i("WatchesActivity", "onPageSelected " + this.anchorBean);
            }
            handler.removeMessages(3001);
            loadBlurredBackground();
            scheduleDistributeRefresh();
            return;
        }
        LiveFeed lastFeed = this.liveFeed;
        showFinishWatchView(lastFeed.relateid, lastFeed, this.anchorBean, true);
    }

    /**
     * Reverses the float-window hand-off: insets are re-requested, render mode goes back to 0, the
     * float helper gives playView back, and playView is made visible again (0 is View.VISIBLE).
     */
    private void restorePlayView() {
        ViewCompat.requestApplyInsets(playView);
        DyMediaRenderView.Companion.setRenderMode(0);
        WatchesLiveFloatWindowHelper floatHelper = WatchesLiveFloatWindowHelper.INSTANCE;
        floatHelper.restoreState(playView);
        playView.setVisibility(0);
        playView.requestLayout();
    }

    /**
     * Three paths. When force is set, or when neither sn nor usign is known yet and hasStream is
     * false, the new sn, channel and usign are stored and message 1031 is reposted. With known
     * stream info (or hasStream) and restart, the same happens after finishLiveSwitch(5).
     * Otherwise only a changed sn or usign is stored and the link is reloaded; channel keeps its
     * old value and no 1031 is sent.
     */
    private void updateStreamInfo(boolean force, String sn, String usign, String channel, boolean hasStream, boolean restart) {
        if (force) {
            this.sn = sn;
            this.channel = channel;
            this.usign = usign;
            // Removing before sending keeps at most one 1031 queued, so several updates in a row
            // trigger a single reload.
            handler.removeMessages(1031);
            handler.sendEmptyMessageDelayed(1031, 0L);
        } else if (!TextUtils.isEmpty(this.sn) && !TextUtils.isEmpty(this.usign) || hasStream) {
            if (restart) {
                this.sn = sn;
                this.channel = channel;
                this.usign = usign;
                finishLiveSwitch(5);
                handler.removeMessages(1031);
                handler.sendEmptyMessageDelayed(1031, 0L);
            } else if (!TextUtils.equals(this.sn, sn) || !TextUtils.equals(this.usign, usign)) {
                this.sn = sn;
                this.usign = usign;
                watchWrapper.getLinkWatchWrapper().startLinkPlay(getUid());
            }
        } else {
            this.sn = sn;
            this.channel = channel;
            this.usign = usign;
            handler.removeMessages(1031);
            handler.sendEmptyMessageDelayed(1031, 0L);
        }
    }

    private void updateLinkEnabled() {
        watchWrapper.getLinkWatchWrapper().enabled = !shouldShowCloudBlock();
    }

    /**
     * Only acts for the current room. The removal before the send makes repeated calls collapse
     * into one 1010 message, fired interval ms after the last call. The cloud-control listener is
     * registered in every case.
     */
    private void scheduleRefresh(int interval) {
        if (isRelatedToCurrentRoom()) {
            lastSwitchTime = System.currentTimeMillis();
            handler.removeMessages(1010);
            handler.sendEmptyMessageDelayed(1010, interval);
        }
        registerCloudControlListener();
    }

    private LiveLayoutManager getLayoutManager() {
        SimpleWatchWrapper wrapper = this.watchWrapper;
        if (wrapper == null) {
            return null;
        }
        return wrapper.getLayoutManager();
    }

    private void handleShowInput(ShowInputEventBean bean) {
        if (isFinishing()) {
            return;
        }
        try {
            // Only type 1 with a non-empty flyId is handled. A non-numeric flyId throws
            // NumberFormatException, which is caught and printed.
            if (bean.type == 1 && !TextUtils.isEmpty(bean.flyId)) {
                int flyId = Integer.parseInt(bean.flyId);
                inputView.updateBarrage(flyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the load-more request for loadMoreTag. Stored params for the tag are consumed and
     * removed, so each set is used once.
     */
    private WatchesListLoadMore buildLoadMore(String loadMoreTag, boolean isRefresh, int totalCount) {
        LivingLog.d("WatchesListLoadMoreManager", " getLoadMore tag : " + loadMoreTag + ",size=" + totalCount);
        WatchesListLoadMoreManager optimizeManager = WatchesListLoadMoreManager.INSTANCE;
        WatchesListLoadMoreParams loadMoreParams = optimizeManager.getParams(loadMoreTag);
        optimizeManager.removeParams(loadMoreTag);
        // On refresh, the stored params are replaced by distribute params built from the current
        // feeds. These are also saved under "isDistributeUser" for later lookups. The tag becomes
        // "push" only when anchorNickname is "startLive" and anchorAvatar is "immerse".
        if (isRefresh) {
            String d_tag = !TextUtils.isEmpty(anchorNickname) && anchorNickname.equals("startLive") && !TextUtils.isEmpty(anchorAvatar)
                    && anchorAvatar.equals("immerse") ? "push" : loadMoreTag;
            WatchesDistributeParams paramsDistribute = new WatchesDistributeParams(new DistributeFeedParams(d_tag, 0, 5,
                    WatchesFeedsModel.INSTANCE.getFeeds(retryCount), ""), true);
            optimizeManager.putParams("isDistributeUser", paramsDistribute);
            loadMoreParams = paramsDistribute;
        }
        SimpleWatchWrapper wrapper = this.watchWrapper;
        String secondTag = "";
        WatchEventHelper eventHelper;
        String firstTag;
        if (wrapper != null && (eventHelper = wrapper.eventHelper) != null) {
            firstTag = eventHelper.getFirstSource();
        } else {
            firstTag = "";
        }
        SimpleWatchWrapper wrapper1 = this.watchWrapper;
        if (wrapper1 != null) {
            WatchEventHelper eventHelper1 = wrapper1.eventHelper;
            if (eventHelper1 != null) {
                secondTag = eventHelper1.getSecondSource();
            }
        }

        // For this one fixed tag, the second source is the tag itself and totalCount is forced to
        // 0.
        if (TextUtils.equals(loadMoreTag, "tag_\u82b1\u6912\u53f0")) {
            secondTag = loadMoreTag;
            totalCount = 0;
        }

        return optimizeManager.createLoadMore(loadMoreParams, firstTag, secondTag, categoryName, totalCount);
    }

    /**
     * Runs only once permission is granted and the user recently went to settings. The timestamp
     * is cleared first, so the report fires once per trip to settings.
     */
    private void showNotificationGuide() {
        if (ImChatUitl.hasNotificationPermission(AppEnvLite.getContext())) {
            if (NotificationGuideManager.Companion.getInstance().isRecentlyGoToSetting()) {
                NotificationGuideManager.Companion.getInstance().clearGoToSettingTime();
                NotificationGuideManager.Companion.getInstance().reportNotification(this::showNotificationAward);
            }
        }
    }


    private void finishLiveSwitch(final int finishType) {
        // runOnUiThread runs at once on the main thread but only posts from other threads. From a
        // background caller, the pause can therefore happen after refreshLinkWatch.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WatchesListActivity.this.pausePlayer2();
            }
        });
        updateLinkWatch();
        if (watchTaskManager != null) {

            watchTaskManager.reset();
        }
    }

    private int getPageIndex() {
        return minisizeState;
    }

    private Object onBossWishFailed(Failure error) {
        LivingLog.d("WatchesActivity", "jump boss modify wish failed");
        return null;
    }

    private void unbindLivePlayerService() {
        // Unbinding happens only on API 26 and above while fullScreen is set. Clearing the flag
        // keeps a second call from unbinding a service that is no longer bound, which would throw
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fullScreen) {
            Intent intent = new Intent(AppEnvLite.getContext(), LivePlayerService.class);
            LivingLog.d("jdoe_service", "watchesActivity onResume");
            unbindService(this.serviceConnection);
            fullScreen = false;
        }
    }

    private int getCurrentGiftPlatform() {
        ModeDispatch dispatch = this.modeDispatch;
        if (dispatch != null && dispatch.getLayoutDispatch() != null) {
            BaseStateBean object = this.modeDispatch.getLayoutDispatch().getStateBean();
            if (object instanceof LiveStateBean) {
                return ((LiveStateBean) object).getGiftPlatform();
            }
        }
        // Falls back to platform 1 when there is no layout dispatch or its state is not a
        // LiveStateBean.
        return 1;
    }

    private void resetState() {
        isActive = false;
        sourceTag = "";
        updatePlayViewLayout(false, 0);
        if (watchWrapper.getLinkWatchWrapper() != null) {
            // The link wrapper is told the page is inactive, using the value just reset to false.
            watchWrapper.getLinkWatchWrapper().paused = !isActive;
        }
    }

    private void stopStickers() {
        // Sticker errors are only logged, so stopping stickers never interrupts the caller.
        try {
            PlayView playView2 = playView;
            if (playView2 != null) {
                PlayStickerManager stickerManager = playView2.stickerManager;
                if (stickerManager != null) {
                    stickerManager.clearStickers();
                }
            }
        } catch (Exception e) {
            LivingLog.e("rsmith", e.getMessage());
        }
    }

    private PRoomBean getRoomBean() {
        LiveStateBean liveStateBean = getLiveStateBean();
        if (liveStateBean == null) return null;
        return liveStateBean.getPRoomBean();
    }

    private Object onMyWishUpdated(MyWish wish) {
        // Ignored once the activity is destroyed. Otherwise the layout dispatch re-runs onResumed
        // so it picks up the updated wish.
        if (!isDestroy) {
            LayoutDispatchBase base = modeDispatch.getLayoutDispatch();
            if (base != null) {
                base.onResumed();
            }
        }
        return null;
    }

    private void resetPlayView() {
        firstFrameFlag = false;
        if (playView != null) {
            playView.setBlurBackgroundVisible(false);
        }
    }

    @Override
    public void onQiandaoSuccess() {
        if (playView != null) {
            playView.startHostFocus();
        }
    }

    void onSyncLiveInfo(MultiSyncData data) {
        SyncValue syncValue = data.get("live_info");
        if (syncValue != null && syncValue.getData() != null) {
            JSONObject object = syncValue.getData();
            // Sync data keyed by another room id is dropped. This keeps a late response for the
            // previous room from overwriting state after a switch.
            if (TextUtils.equals(syncValue.getKeyName(), liveId)) {
                audioMode2 = object.optBoolean("audio_mode");
                JSONObject bgObj = object.optJSONObject("background");
                // With no "background" object, both image and video become empty strings. Missing
                // booleans read as false through optBoolean.
                String image = bgObj != null ? bgObj.optString("image") : "";
                String video = bgObj != null ? bgObj.optString("video") : "";
                hasPendingPopup = object.optBoolean("link_low_latency");
                LogManager.getInstance().i("dy_layout", "---multilink------syncLinkVoice  link_low_latency:" + hasPendingPopup);
                backgroundImage = image;
                backgroundVideo = video;
                maybeRunPendingTask();
            }
        }
    }

    public boolean isLiveGameRoom() {
        return isPRoomLive();
    }

    public String getRoomId() {
        return liveId;
    }

    public void updateProomUsers(List<ProomUser> users) {
        WatchesLiveFloatWindowHelper.INSTANCE.setProomUsers(users);
    }

    public String getCurrentTag() {
        SimpleWatchWrapper wrapper = this.watchWrapper;
        if (wrapper != null) {
            WatchEventHelper eventHelper = wrapper.eventHelper;
            if (eventHelper != null) {
                return eventHelper.getRequestId();
            }
        }
        return "";
    }

    /** Opens the current room's more-rooms panel: the other live rooms, to switch to one. */
    public void showMore() {
        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
            modeDispatch.getLayoutDispatch().openGuessDialog();
        }
    }

    /**
     * Moves the room into the floating window. It returns early when minimising isn't allowed or
     * checkProomLinking(true) returns true.
     */
    public void showFloatLive(boolean autoPlay) {
        if (!canMinisize(autoPlay)) {
            return;
        }

        if (checkProomLinking(true)) return;

        BehaviorHelper.INSTANCE.onPageVisible("floating_live_room");
        if (playView != null) {
            WatchesGuideView guideView = playView.guideView;
            if (guideView != null) {
                guideView.hideGuide();
            }

            playView.dismissAllDialogs();

            playView.dismissLiveFollowDialog();
        }


        SurfaceView surface = this.surfaceView;
        if (surface != null) {
            try {
                WatchesLiveFloatWindowHelper floatHelper = WatchesLiveFloatWindowHelper.INSTANCE;
                // getWidth and getHeight are 0 until the surface has been laid out.
                floatHelper.setScreenSize(new Size(surface.getWidth(), this.surfaceView.getHeight()));
                floatHelper.setDisplayRect(watchWrapper.getLayoutManager().getCurrentLayout().getRenderRect());
                floatHelper.setBackgroundManager(watchWrapper.getBackgroundManager());
                WatchIntent intent = new WatchIntent();
                intent.setFeed(liveFeed);
                intent.setIndex(currentIndex);
                intent.setBackground(background);
                intent.setOrigin(tag);
                intent.setFlag(tagPosition);
                intent.setPageUrl(transType);
                intent.setChannelInfo(dispatchChannelInfo);
                // Audio-only floating is used when the room is in audio mode, floating video is
                // disabled, a proom is active, or the global audio-only flag is set.
                boolean suc = floatHelper.showFloatLive(this, intent.build(this),
                        audioMode2 || !PreferenceManager.isFloatVideoEnabled() || ProomStateGetter.isInProom() || AppEnvLite.floatAudioOnly,
                        new WatchesLiveFloatWindowPermissionListener() {
                            @Override
                            public void onWaitingForPermission() {
                                LivingLog.d("WatchesActivity", "showFloatLive waitingForPermission");
                                // The flag records that showing must resume once the permission
                                // flow returns. Cancelling the permission flow finishes the
                                // activity instead.
                                WatchesListActivity.this.autoFloatPending = true;
                            }

                            @Override
                            public void onCancel() {
                                LivingLog.d("WatchesActivity", "showFloatLive onCancel");
                                WatchesListActivity.this.finish();
                            }
                        });
                if (suc) {
                    this.surfaceView.removeOnLayoutChangeListener(surfaceLayoutChangeListener);
                    floatHelper.setRoomId(liveId);
                    setMinisizeState(1);

                    // Visibility 4 is View.INVISIBLE, which hides the view but keeps its layout
                    // space. Minimising is posted so it runs after the current layout pass.
                    playView.setVisibility(4);
                    RelativeLayout layout = playView;
                    if (layout != null) {
                        layout.post(() -> minimizeToFloatWindow());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onLiveVisibilityChanged(boolean visible) {
        if (playView != null) {
            if (visible) {
                resetStickers();

                try {
                    PlayView view = playView;
                    if (view != null) {
                        PlayStickerManager stickerManager = view.stickerManager;
                        if (stickerManager != null) {
                            stickerManager.pauseProgram();
                        }
                    }
                } catch (Exception e) {
                    LivingLog.e("rsmith", e.getMessage());
                }

            }
            if (visible) {
                EditInputView editInputView = playView.inputView;
                if (editInputView != null && editInputView.isDialogShowing()) {
                    playView.inputView.dismissInput();
                }
            }
        }
    }

    public String getRoomTypeLabel() {
        return getRoomTypeName();
    }

    public String getRoomTypeName() {
        LiveFeed feed = this.liveFeed;
        // Empty when there is no feed. Otherwise one of two fixed labels, chosen by whether
        // publicroom is empty.
        return feed != null ? TextUtils.isEmpty(feed.publicroom) ? "\u79c0\u573a" : "\u4ea4\u53cb\u623f" : "";
    }

    public String liveSource;

    private String inputEditView;
    private int lastRequestCode = 0;

    public void setProomFlag(boolean flag) {
        this.goHomeOnFinish = flag;
    }

    @Override
    public void onFansGroupEvent(String joinData) {
        FansGroupDialogFragment.dismissFansGroup(this);
        if (modeDispatch != null) {
            modeDispatch.setLyricText(joinData);
        }
    }

    public void addDialogShowListener(DialogShowListener listener) {
        // The tag request runs only for deep-fans live with no caption shown and a data support
        // object present.
        if (canShowDialog() && !isCaptionShowing() && watchWrapper != null && watchWrapper.dataSupport != null) {
            watchWrapper.dataSupport.requestTakeTagWithDialog(anchorBean.getUid(), listener);
        }
    }

    /**
     * Synchronized so concurrent deliveries on this activity cannot interleave filtering and
     * splicing. Nothing is distributed while the cloud block applies, or for a null or empty list.
     */
    public synchronized void distributeFeeds(int sourceType, List<? extends LiveFeed> datas) {
        if (shouldShowCloudBlock()) {
            return;
        }
        if (datas == null || datas.size() == 0) {
            return;
        }
        // Whole seconds, truncated: 90,999 ms gives 90.
        long now = System.currentTimeMillis() / 1000;
        try {
            // drop feeds that are still blocked by a time-sensitive entry
            for (int i = 0; i < timeSensitiveList.size(); i++) {
                // Removes from the caller's list in place, so datas must support removal;
                // otherwise the exception below skips the splice.
                for (Iterator<? extends LiveFeed> iterator = datas.listIterator(); iterator.hasNext(); ) {
                    LiveFeed feed = iterator.next();
                    // Both times are in seconds. An entry blocks a feed only while its end time is
                    // still ahead; an entry ending exactly now no longer blocks.
                    if (TextUtils.equals(feed.relateid, (String) timeSensitiveList.get(i).getData()) && timeSensitiveList.get(i).getEndTime() > now) {
                        iterator.remove();
                    }
                }
            }

            // Filtering happens first so blocked feeds never reach the shared model.
            WatchesFeedsModel.INSTANCE.spliceFeeds(retryCount, currentIndex, sourceType, datas);
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogManager.getInstance().logThrowable("flow_distribute", e);
        }
    }

    /**
     * Like the other engine setters here, a silent no-op when playView or its host-in engine is
     * absent.
     */
    void setAecMode(int aecMode) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getHostInEngine();
            if (handle != null) {
                handle.setAECMode(aecMode);
            }
        }
    }

    void setAudioDeviceMode(int deviceMode) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getHostInEngine();
            if (handle != null) {
                handle.setAudioDeviceMode(deviceMode);
            }
        }
    }

    public void updateEmperorWorship(ChatEmperorWorship data) {
        if (data == null) {
            return;
        }
        LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--type:" + data.type);
        if (data.userInfo != null) {
            LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--emperorUid:" + data.userInfo.getUid() + ",showEmperor:" + data.showEmperor);
            if (TextUtils.equals(data.userInfo.getUid(), UserUtilsLite.getUserId())) {//平台皇帝本人
                // The emperor's own client shows an effect only when showEmperor is set; otherwise
                // nothing happens.
                if (data.showEmperor) {
                    LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--emperorClient--delay:" + data.delay + ",showTime:" + data.showTime);
                    if (playView != null) {
                        EmperorWorshipData emperorWorshipData = new EmperorWorshipData(data.contentEmperor, data.userInfo, data.showTime, null);
                        playView.showEmperorWorship(emperorWorshipData);//展示皇帝本人端证明加冕成功的动效
                        LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--emperorClient:" + emperorWorshipData);
                    }
                }
            } else {
                if (VipMemberManager.getInstance().isEmperorEntrance(UserUtils.getGradeCode())) {//是皇帝也不展示
                    LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--hasEmperorEntrance");
                } else {//显示膜拜
                    if (!UserUtilsLite.shouldShowWorship(liveId)) {
                        LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--not need show:" + liveId);
                        return;
                    }
                    // The user-side effect carries the emperor uid and live id; the emperor's own
                    // effect gets no map.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("emperorUid", data.userInfo.getUid());
                    map.put("liveId", liveId);
                    if (playView != null) {
                        EmperorWorshipData emperorWorshipData = new EmperorWorshipData(data.contentUser, data.userInfo, data.showTime, map);
                        playView.showEmperorWorship(emperorWorshipData);//展示双击膜拜跳转直播间的动效
                        LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--userClient:" + emperorWorshipData);
                    }
                }
            }
        }
    }

    // The room's chat pushes (SimpleWatchWrapper.registerChatListener) go to the methods above and below
    // that handle them; the others have no handler here.
    @Override
    public void onEmperorWorship(ChatEmperorWorship chat) {
        updateEmperorWorship(chat);
    }

    @Override
    public void onUserWorship(ChatUserWorship chat) {
        playEmperorWorship(chat);
    }

    @Override
    public void onEmperorExit(ChatEmperorExit chat) {
        showEmperorExit(chat);
    }

    @Override
    public void onEmperorDragonBegin(ChatEmperorDragonBegin chat) {
        callEmperorDragonBegin(chat);
    }

    @Override
    public void onContributeRank(ChatContributeRankInfo chat) {
        applyContributeRank(chat);
    }

    @Override
    public void onProomLinkChanged(LiveMicLayoutBean bean) {
        jumpToPRoom2(bean);
    }

    @Override
    public boolean onMicLayoutIntercept(LiveMicLayoutBean bean) {
        return handleProomLeave(bean);
    }

    @Override
    public void onCaptionGroups(List<CaptionGroup> captionGroups) {
    }

    @Override
    public void onFocusFeeds(int jumpType, List<? extends BaseFeed> feeds) {
    }

    @Override
    public void onPushMessage(BasePushMessage message) {
    }

    @Override
    public void onGoodsDue(GoodsDueBean message) {
    }

    @Override
    public <T extends KnightGroupBusBeanGetter> void onKnightGroupBus(T bean) {
    }

    @Override
    public void onPictorialUpdate(String giftId, GiftPictorialBean bean) {
    }

    @Override
    public void onVirtualUseNotice(PushVirtualUseNotice notice) {
    }

    @Override
    public void onSyncReceived(ChatSyncBean bean) {
    }

    @Override
    public void onRecordVideoState(boolean flag) {
    }

    @Override
    public void onSendTogetherGift(ChatGift chatGif) {
    }

    @Override
    public void onGiftPenalty(GiftEffectModel effectModel, int time) {
    }

    @Override
    public void onGiftPenaltyCleared() {
    }

    @Override
    public void onWatchRoomDialog() {
    }

    public void callEmperorDragonBegin(ChatEmperorDragonBegin chatEmperorDragonBegin) {
        if (chatEmperorDragonBegin == null) {
            return;
        }
        if (playView != null) {
            playView.onEmperorDragonBegin(chatEmperorDragonBegin);
            LogManager.getInstance().i("emperorDragon", "play-callEmperorDragonBegin--" + chatEmperorDragonBegin);
        }
    }

    public long getWatchDuration() {
        if (watchWrapper != null && watchWrapper.eventHelper != null) {
            return watchWrapper.eventHelper.getVideoWatchSeconds();
        }
        return 0;
    }

    @Override
    public void onEmperorDragonEnd(ChatEmperorDragonEnd chatEmperorDragonEnd) {
        if (chatEmperorDragonEnd == null) {
            return;
        }
        if (playView != null) {
            playView.onEmperorDragonEnd(chatEmperorDragonEnd);
            LogManager.getInstance().i("emperorDragon", "play-chatEmperorDragonEnd");
        }
    }

    public int setCaptureVolume(int volume) {
        // Upper bound only: 250 becomes 200, negative values pass through unchanged.
        if (volume > 200) {
            volume = 200;
        }
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getHostInEngine();
            if (handle != null) {
                return handle.setCaptureVolume(volume);
            }
        }
        // -1 means no playView or no host-in engine; otherwise the engine's own result is
        // returned.
        return -1;
    }

    public void updateUserWorship(ChatUserWorship data) {
        if (data == null) {
            return;
        }
        LogManager.getInstance().i("emperorWorship", "play-updateUserWorship--userClient--emperorStatus:" + data.emperorStatus + ",delay:" + data.delay + ",showTime:" + data.showTime + ",type:" + data.type);
        if (data.emperorStatus == 1) {
            // delay is in seconds: a delay of 3 posts the worship after 3000 ms on the main
            // looper. Only emperorStatus 1 schedules anything.
            handler.postDelayed(() -> {
                playEmperorWorship(data);
            }, data.delay * 1000L);
        }
    }

    /**
     * Checks run in this order and the first failing one decides; only some of them log a reason.
     */
    boolean canMinisize(boolean userCheck) {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        if (!UserUtilsLite.isLogin()) {//未登录
            return false;
        }
        if (playView == null) {
            LogManagerLite.getInstance().logMessage("WatchesActivity", "canMinisize false, watchesView == null");
            return false;
        }

        if (isActivityHidden) {
            LogManagerLite.getInstance().logMessage("WatchesActivity", "canMinisize false, liveFinish");
            return false;
        }

        if (isLiveViewShown()) {
            LogManagerLite.getInstance().logMessage("WatchesActivity", "canMinisize false,  isLoading" + isLiveViewShown());
            return false;
        }

        // Minisizing needs a rendered first frame, except in proom or audio mode.
        if (!firstFrameShown && !isPRoomLive() && !audioMode2) {
            LogManagerLite.getInstance().logMessage("WatchesActivity", "canMinisize false, hasPlayed=" + firstFrameShown + "  isProom=" + isPRoomLive() + "  isAudioMode=" + audioMode2);
            return false;
        }

        // The user preference is consulted only when userCheck is true.
        if (userCheck && !PreferenceManager.isMinisizeEnabled()) {
            LogManagerLite.getInstance().logMessage("WatchesActivity", "canMinisize false, PreferenceManager");
            return false;
        }

        if (ProomStateGetter.isInProom()) {
            return false;
        }
        return true;
    }

    public void finishLive() {
        // One-shot: finishSent is set only when personalPartyInfo exists, and before the feed
        // check, so a null feed still uses up the single attempt.
        if (finishSent) return;
        if (personalPartyInfo != null) {
            finishSent = true;
            if (liveFeed != null) {
                String relateId = liveFeed.publicroom;
                Intent intent = new Intent(this, PersonalLiveFinishActivity.class);
                intent.putExtra("relateId", relateId);
                // Milliseconds on the boot-based clock; createTime must also come from
                // SystemClock.elapsedRealtime for this to be a duration.
                intent.putExtra("livetime", SystemClock.elapsedRealtime() - createTime);
                startActivity(intent);
            } else {
                LogManager.getInstance().i("WatchesActivity", "guanbo mLiveFeed == null");
            }
        }
    }

    public int setInEarMonitoringVolume(int volume) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getHostInEngine();
            if (handle != null) {
                return handle.setInEarMonitoringVolume(volume);
            }
        }
        return -1;
    }

    public void setFloatWindowEnabled(boolean flag) {
        WatchesLiveFloatWindowHelper.INSTANCE.setAutoShowFlag(flag);
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public BossClubManager getBossClubManager() {
        // Reads playView once so the null check and the field read use the same reference.
        PlayView view = playView;
        if (view == null) {
            return null;
        }
        return view.bossClubManager;
    }

    public boolean isLinkMode() {
        return autoJumping;
    }

    public void setMinisizeState(final int state) {
        // Keeps the local field and the shared minisize manager in the same state.
        this.minisizeState = state;
        MinisizeWatchManager.Companion.getInstance().setState(state);
    }

    public void pausePlayer2() {
        if (playView == null) return;
        playView.onPlayPause();
    }

    void initKtvProgressListener() {
        // The progress listener is installed only after the KTV native library has loaded.
        KtvConfig.loadSo(new KtvConfig.KtvSoLoadCallback() {
            @Override
            public void onLoaded() {
                KtvPlayer.getInstance().setProgressListener(new KtvPlayer.IKtvProgressListener() {
                    @Override
                    public void onProcessInterval(final long progress, int interval) {
                        // Called every progress interval; progress is forwarded together with the
                        // latest lyric token.
                        if (modeDispatch != null) {
                            modeDispatch.sendLyricProgress(KtvManager.getInstance().getLastLyricToken(), progress);
                        }
                        if (KtvCache.INSTANCE.getLyricJson() == null) { //没有歌词的时候，加这个逻辑
                            // Without cached lyrics, progress and lyric token are also sent as
                            // UTF-8 JSON media side info on an IO thread; receivers read the keys
                            // kProgressKey and request_id. Failures are printed and dropped.
                            JobWorker.submit_IO(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (playView.proomLinkGroup != null && playView.proomLinkGroup.getHostInEngine() != null) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("kProgressKey", progress);
                                            jsonObject.put("request_id", KtvManager.getInstance().getLastLyricToken());
                                            playView.proomLinkGroup.getHostInEngine().sendMediaSideInfo(FileUtilsLite.toBytes(jsonObject.toString(), "utf-8"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    void setNoiseSuppressMode(int mode) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getHostInEngine();
            if (handle != null) {
                handle.setNoiseSuppressMode(mode);
            }
        }
    }

    void setEngineParameters(String parameter) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getHostInEngine();
            if (handle != null) {
                handle.setParameters(parameter);
            }
        }
    }

    public boolean isProomMode() {
        return isPRoomLive();
    }

    void setPlayViewMuted(boolean mute) {
        if (playView != null) {
            playView.setRecordingState(mute);
        }
    }

    boolean handleProomLeave(LiveMicLayoutBean mixStreamBean) {
        // 主播从房间退出，观众切回原始直播流
        LogManager.getInstance().i("WatchesActivity", "leavePRoom()");
        // Runs only while a proom relate id is held and the link id in inputEditView is absent
        // from the new mix layout; mixStreamBean must not be null. The method returns true at
        // once, while the switch itself happens later on the UI thread.
        if (pRoomFeed != null && !TextUtils.isEmpty(pRoomFeed.relateid) && (!mixStreamBean.isLinkidExist(inputEditView))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Release first, then copy the saved stream's id, author, sn and relay back
                    // into liveFeed, so the reset never sees the restored values. usign and
                    // channel keep their old values when relay is null.
                    releaseAndReset();
                    liveFeed.relateid = pRoomFeed.relateid;
                    liveFeed.author = pRoomFeed.author;
                    liveFeed.setSn(pRoomFeed.getSn());
                    liveFeed.relay = pRoomFeed.relay;
                    liveFeed.watches = 0;
                    liveFeed.fromWhere = "publicroom";
                    liveId = liveFeed.relateid;
                    sn = liveFeed.getSn();
                    if (liveFeed.relay != null) {
                        usign = liveFeed.relay.getUsign();
                        channel = liveFeed.relay.channel;
                    }
                    liveFeed.isPRoom = false;
                    liveFeed.publicroominfo = null;
                    // Clearing the saved relate id makes later calls return false once this
                    // runnable has run.
                    pRoomFeed.relateid = "";
                    pRoomFeed.author = null;
                    inputEditView = "";
                    updateLayout(0, 0);
                }
            });
            return true;
        }
        return false;
    }

    void setRecvBufferLevelLimit(int activeLimit, int remCacheLimit) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getHostInEngine();
            if (handle != null) {
                handle.setRecvBufferLevelLimit(activeLimit, remCacheLimit);
            }
        }
    }

    public void resumePlayer() {
        if (playView != null) {
            playView.resumeHostFocus();
        }
    }

    public void refreshGuessLike() {
        // Applies only to FocusLoadMore once it has no more pages; the guess-like channel feeds
        // are spliced with source type 1.
        if ((loadMore instanceof FocusLoadMore) && !loadMore.hasMore()) {
            List<LiveFeed> channelFeeds = pagerManager.getChannelFeeds(GuessLikeFragment.Companion.getChannel());
            if (guessLikeEnabled) {
                // Read before the splice below, and only when guess-like is enabled; otherwise the
                // cursor keeps its value, -1 at first.
                guessLikeCursor = WatchesFeedsModel.INSTANCE.getFeedCount(7);
            }

            WatchesFeedsModel.INSTANCE.spliceFeeds(retryCount, currentIndex, 1, channelFeeds);
        }
    }

    public boolean isAudioMode() {
        return audioMode2;
    }

    public int setReverbPreset(int reverbPreset) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getHostInEngine();
            if (handle != null) {
                return handle.setReverbPreset(reverbPreset);
            }
        }
        return -1;
    }

    @Override
    public void registerDialogShowListener(DialogShowListener listener) {
        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
            modeDispatch.getLayoutDispatch().setDialogShowListener(listener);
        }
    }

    @Override
    public void unregisterDialogShowListener(DialogShowListener listener) {
        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
            modeDispatch.getLayoutDispatch().setDialogShowListener(null);
        }
    }

    /**
     * After quitting the fans club, the club info of the anchor is read again.
     */
    @Override
    public void onQuit() {
        if (anchorBean != null) {
            FansGroupManager.getInstance().getSimpleClubInfo(anchorBean.getUid(), bean -> {
                if (playView != null) {
                    playView.setHostFocusData(anchorBean, bean);
                }
            });
        }
    }

    @Override
    public void onLayoutChanged(boolean isSwitch) {
        if (playView != null) {
            playView.refreshViews();
        }
    }

    @Override
    public void onCloseRequested() {
    }

    @Override
    public String getSn() {
        return sn;
    }

    @Override
    public String getUsign() {
        return usign;
    }

    /** A landscape video is watched split (see LinkWatchWrapper.layoutLinkViews). */
    @Override
    public boolean isSplitScreen() {
        return isVideoLandscape();
    }

    /** While the compat config of applyCompatConfig is in use. */
    @Override
    public boolean isCompatBlocked() {
        return isActive;
    }

    @Override
    public boolean isHardDecodeAllowed() {
        return isGameNotOutdoors();
    }

    @Override
    public boolean isLinkBusy() {
        return isProomLinked();
    }

    @Override
    public boolean isInLinkMode() {
        return isLinkMode;
    }

    public boolean isLoadingData() {
        return getLoadingView() != null && getLoadingView().isLoading();
    }

    public boolean isHostFinishing() {
        getHostActivity();
        getHostActivity();
        return isFinishing();
    }

    public void setLiveWidgetMute(String widgetId, boolean mute) {
        // The mute change is skipped while the cloud block applies and the float window is
        // showing.
        if (anchorBean != null && shouldShowCloudBlock() && WatchesLiveFloatWindowHelper.INSTANCE.isShowing()) {
            return;
        }
        LiveWidget widget = VideoRenderEngine.INSTANCE.getLiveWidget(widgetId);
        if (widget != null) {
            widget.setMute(mute);
        }
    }

    public void setRotateEnabled(boolean enabled) {
        if (rotateHelper != null) {
            rotateHelper.setRotateEnabled(enabled);
        }
    }

    // returns true when a proom link is active or pending, optionally telling the user
    public boolean checkProomLinking(boolean showToast) {
        // playView must not be null here.
        ProomLinkGroup group = playView.proomLinkGroup;
        if (group == null) {
            return false;
        }
        // True when linked or on the link mic (the user's own stream joined), or when an application is
        // pending, each with its own toast. False only with no link, no link mic and no pending application.
        if (!group.isLinking() && !playView.multiPkGroup.isLinkJoined()) {
            if (group.isApplying()) {
                if (showToast) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bod));
                }
                return true;
            }
            return false;
        }
        if (showToast) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.boc));
        }
        return true;
    }

    public boolean isCaptionShowing() {
        // Relies on the caption fragment being added with the tag "CaptionFragment".
        return getSupportFragmentManager().findFragmentByTag("CaptionFragment") != null;
    }

    public boolean isVideoLandscape() {
        return isPaused;
    }

    public void setViewVideoSize(int width, int height, boolean liveRoomOpened) {
        hasFishPond = true;
        isLiveRoomOpened = liveRoomOpened;
        // Zero or negative sizes reset the video size instead; hasFishPond and isLiveRoomOpened
        // are updated either way.
        if (width > 0 && height > 0) {
            LivingLog.log("dev-watch", "setViewVideoSize, width:" + width + ", Height:" + height + ", isLandspaceVideo:" + isPaused + ", orientation:" + getResources().getConfiguration().orientation + ", screen-width:" + getResources().getDisplayMetrics().widthPixels);
            if (getLayoutManager() != null) {
                // With no layout strategy, isPaused keeps its previous value. isPaused is what
                // isLandscape and isVideoLandscape return.
                isPaused = getLayoutManager().isLandscapeVideo(width, height);
            }
            updateVideoSize(isPaused, liveRoomOpened);
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. A landscape video shown in
            // portrait queues message 3001 with the current relate id after 5 s; any other case
            // cancels a pending one, so only the latest size decides.
            if (isPaused && getResources().getConfiguration().orientation == 1) {
                Message message = Message.obtain(handler);
                message.what = 3001;
                message.obj = liveFeed.relateid;
                handler.sendMessageDelayed(message, 5000L);
            } else {
                handler.removeMessages(3001);
            }
            resizeVideoToFullScreen();
            return;
        }
        resetPlayerState();
    }
	private int state = 0;

	@Override
	public void onSyncData(MultiSyncData syncData){
		SyncValue syncValue = syncData.getValue("link_mic");
		if(syncValue != null){
			PRoomLinkBean data = syncValue.getBeanAs(PRoomLinkBean.class);
			if(data != null){
				// The proom switch happens only when the loading view exists. It also locks the
				// page: a proom has no stream, its page shows no loading cover.
				if(data.link != null && data.link.getExtra() != null && getLoadingView() != null ){
					LogManager.getInstance().d("proom watcheListActivity syncpull :"+data.toString()+ " - currliveid="+ liveId);
					liveFeed.publicroominfo = data.link.getExtra();
					notifyProomInfoChanged(liveFeed.publicroominfo);
					liveFeed.isPRoom = true;
					getLoadingView().hide();
					if(actionButton != null) {
						actionButton.setVisibility(View.INVISIBLE);
					}
					if(viewPager != null){
						viewPager.setLocked(true);
					}
				}
			}
		}

		// Stream pushes are ignored while a compat config is applied, so they cannot replace the
		// stream chosen for it.
		if(!isActive){
			SyncValue syncStream = syncData.getValue("stream");
			if(syncStream != null){
				StreamBean data = syncStream.getBeanAs(StreamBean.class);
				if(data != null){
					liveStateListener.onStreamChanged(data.type, data.stream, data.relay);
				}
			}
		}


        // Compat configs are never applied to game or proom rooms.
        if(!isGameLive() && !isPRoomLive()){
            SyncValue syncValue2 = syncData.getValue("compat");
            if(syncValue2 != null) {
                LinkCompatBean data = syncValue2.getBeanAs(LinkCompatBean.class);
                if (data != null && data.data != null && data.data.combineSn != null
                        && !TextUtils.isEmpty(data.data.combineSn.android)) {
                    // The boolean handed on as ligConfig comes from comparing the advertised
                    // android version with a fixed version string. It decides whether the compat
                    // config is applied or withdrawn.
                    boolean isS = Utils.checkVersion(data.data.combineSn.android, "8.7.9.1070");
                    String sn = data.data.combineSn.sn;
                    String usign = data.data.combineSn.usign;
                    String channel = data.data.combineSn.channel;
                    applyCompatConfig(isS, sn, usign, channel, syncValue2.getKeyName());
                }
            }
        }

		onSyncLiveInfo(syncData);
		if (playView != null && playView.multiPkGroup != null) {
			playView.multiPkGroup.handleDyLayoutSync(syncData,this);
		}

        if(modeDispatch != null && modeDispatch.getLayoutDispatch() != null){
            modeDispatch.getLayoutDispatch().onSyncData(syncData);
        }
	}

	public boolean isLiveWindow() {
		// Rooms opened from a live window are recognised by the "live_window_" prefix of from.
		// shouldClearFeed relies on this check.
		return (from != null && from.startsWith("live_window_"));
	}

	public boolean shouldClearFeed(LiveFeed feed) {
		return isLiveWindow() || (feed != null && feed.clearFromAfterUse);
	}
    public boolean isGameNotOutdoors() {
        if (liveFeed == null) {
            return false;
        }
        return liveFeed.isGame() && !liveFeed.isOutdoors();
	}

    public boolean isGameLive() {
        if (liveFeed == null) {
            return false;
        }
        return liveFeed.isGame();
    }

	@Override
	public void onLoadMore() {
		requestWatchesPage();
	}

	public boolean isLiveViewShown() {
		if (getLoadingView()!=null) {
			return getLoadingView().isShown();
		}
		return false;
	}
	
	public void reportFinderEvent(String eventId)
	{
		reportFinderEventWithExtra(eventId,null);
	}

	void applyContributeRank(ChatContributeRankInfo rankInfo) {
		// Without a top1 entry the rank is not forwarded, so playView keeps its previous ranking.
		if(rankInfo!=null && rankInfo.top1Info !=null) {
			if (playView != null) {
				playView.showContributeRank(rankInfo);
			}
		}
	}

	@Override
	public void clickToPortait() {
		if(rotateHelper!=null && rotateHelper.isLandscape()){
			rotateHelper.toPortrait();
		}
	}

	public void reportFinderEventWithExtra(String eventId,String extra) {
		if (playView != null) {
			long watchDuration = getWatchDuration();
			String tag = getCurrentTag();
			LiveRoomCommonEventData data = playView.getCommonEventData();
			if (data != null) {
				FinderEventsManager.reportLiveRoomEvent(data, watchDuration, tag, eventId, extra);
			}
		}
	}

	public boolean isPkRunning() {
		return  playView != null && playView.multiPkGroup != null &&
				playView.multiPkGroup.isLayoutEnabled();
	}

	@Override
	public void finish() {
		LogManager.getInstance().i("WatchesActivity","finish()");
		if(surfaceView!=null){
			surfaceView.setVisibility(View.INVISIBLE);
		}
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Nearly zero alpha hides the window at once, before the teardown below has finished.
		attrs.alpha = 0.0001f;
		getWindow().setAttributes(attrs);
		if (isLiveViewShown()) {
			VideoRenderEngine.INSTANCE.recycleNoTargetCachedWidget(true);
		}
		isActivityVisible = false;
		AppEnvLite.setLiveRoomActive(false);
		BackAnchorManager.getInstance().onResume();
		VirtualLiveManager.setCurrentId("");
		// goHomeOnFinish takes priority over finishType 1. Both reopen MainActivity; only this
		// branch passes tab_index "0".
		if (goHomeOnFinish) {
			Bundle b = new Bundle();
			b.putString("tab_index", String.valueOf(0));
			getHostActivity();
			MainActivity.startWithBundle(this, b);
		} else if (finishType == 1) {
			getHostActivity();
			MainActivity.startWithBundle(this, null);
		}
		// releaseAndReset and the remaining cleanup run after super.finish, so they run while the
		// activity is already finishing.
		super.finish();

		releaseAndReset();
		// When shouldShowCloudBlock is true, playView, chat push, sei, sync and the audience-exit
		// report are left untouched. Every such release is guarded by this same check.
		if(!shouldShowCloudBlock()){
			if (autoMuteCancelled) {
				FinderEventsManager.reportButtonTapped("退出房间");
				// This flag is static and shared by all instances. It is reset here only after the
				// exit event has been reported.
				autoMuteCancelled = false;
				exitFlag = false;
				LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(false);
			}
			if (playView != null) {
				playView.dismissAllDialogs();
			}
		}

		ActiveDialogPopManager.INSTANCE.cancelCheck("Live page finish");
        if (secretLiveView != null) {
            secretLiveView.release();
        }
        if(!shouldShowCloudBlock()){
			if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
				watchWrapper.chatPushSupport.release();
			}
		}
		if(!shouldShowCloudBlock() && seiManager != null){
            seiManager.setDispatchSei(null);
			seiManager = null;
		}
		if(!shouldShowCloudBlock()) {
			MultiSyncPull.Companion.getInstance().stopSync();
		}

		LashouSubscriptManager.getInstance().release();
        QRCodeUtil.getInstance().release();
		if(!shouldShowCloudBlock()){
			reportAudienceExit();
		}
		ActiveDialogPopManager.INSTANCE.updateLiveInfo("","",false,false);
		ActiveDialogPopManager.INSTANCE.setLandscape(false);
	}

	/**
	 * Runs a small state machine keyed on isActive. Going active saves sn, usign and channel into
	 * the three saved fields and swaps in the compat values. Going inactive restores them, rotates
	 * back and clears the sync keys. Updates whose liveid is not the current room are ignored.
	 */
	void applyCompatConfig(boolean ligConfig, String sn, String usign, String channel, String liveid) {
		if(TextUtils.equals(liveId, liveid)){
			if(isActive){
				if(ligConfig){
					// While already active, only a changed sn triggers a resync. Repeated pushes
					// with the same sn cost nothing, even if usign or channel differ.
					if(!TextUtils.equals(sn, this.sn)){
						this.sn = sn;
						this.usign = usign;
						this.channel = channel;
						syncWatchWrapperState();
					}
				}else {
					handler.removeCallbacks(syncCompatDialogRunnable);
					isActive = false;
					this.sn = sourceTag;
					this.usign = channelTag;
					this.channel = appChannel;
					updatePlayViewLayout(false, 0);
					syncWatchWrapperState();
					clearLiveSyncKeys();
				}
			}else {
				if(ligConfig){
					// The dialog is scheduled even when sn is empty. In that case nothing is saved
					// and isActive stays false, so a later disable only cancels the dialog and
					// resets orientation.
					scheduleSyncCompatDialog();
					if (!TextUtils.isEmpty(sn)) {
						// Save before overwriting. Doing it afterwards would store the compat
						// values as the originals and make the restore a no-op.
						sourceTag = this.sn;
						channelTag = this.usign;
						appChannel = this.channel;
						isActive = true;
						this.sn = sn;
						this.usign = usign;
						this.channel = channel;
						syncWatchWrapperState();
						updatePlayViewLayout(true, 4);
						watchWrapper.getLinkWatchWrapper().updateLayout();
					}
				}else {
					handler.removeCallbacks(syncCompatDialogRunnable);
					updatePlayViewLayout(false, 0);
				}
			}
		}
	}

	public boolean isPRoomLive() {
        if (liveFeed == null) {
            return false;
        }
        return liveFeed.isPRoom;
	}

	public void resetOgreController(boolean isPlaying) {
		if(ogreController != null){
			ogreController.pauseAll();
		}
	}

	public void showGuideIfNeeded() {
		if(WatchesGuideView.isGiftGuideOver()){
			// In pk mode the guide is never shown, even once the gift guide is over.
			if(ProomStateGetter.getInstance().isPkMode()){
				return;
			}
			if(playView != null) {
				playView.startGuideTimers();
			}
		}
	}

	
	@Override
	public String getChannel() {
		return channel;
	}

	@Override
	public SnackBarBaseFragmentActivity.ImmerseConfig getImmerseConfig() {
		return SnackBarBaseFragmentActivity.ImmerseConfig.IMMERSIVE;
	}

	@Override
	public String getLiveId() {
		return liveId;
	}

	@Override
	public String getProomId() {
		LiveStateBean bean = getLiveStateBean();
		if(bean == null){
			return null;
		}
		return bean.getProomId();
	}

	@Override
	public LiveWidgetListener getWidgetListener() {
		return liveWidgetListener;
	}

	@Override
	public String getUid() {
		// Returns the anchor's uid when known, otherwise the logged-in user's id, otherwise "0".
		// Callers never get null.
		if(anchorBean != null && !TextUtils.isEmpty(anchorBean.getUid())) {
			return anchorBean.getUid();
		}
		if(UserUtilsLite.isLogin()) {
			return UserUtilsLite.getUserId();
		}
		return "0";
	}

    @Override
    public void handleMessage(Message msg) {
        getFragmentActivity();
        getFragmentActivity();
        // Messages can still arrive after finish(); none of them should touch views from this
        // point on.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 33:
                if (liveFeed != null) {
                    liveFeed.setPause(true);
                }
                // The spinner and the paging lock are skipped while the activity is hidden;
                // message 34 undoes both either way.
                if (getLoadingView() != null && !isActivityHidden) {
                    getLoadingView().showLoading();
                    // 关闭切花的开关
                    if (viewPager != null) {
                        viewPager.setScrollEnabled(false);
                    }
                }
                break;
            case 34:
                if (liveFeed != null) {
                    liveFeed.setPause(false);
                }
                if (getLoadingView() != null) {
                    getLoadingView().hideLoading();
                }
                if (actionButton != null) {
                    actionButton.setVisibility(View.INVISIBLE);
                }
                if (viewPager != null) {
                    viewPager.setScrollEnabled(true);
                }
                break;
            case 101:
                String chat = (String) msg.obj;
                sendChatMessage(liveId, anchorBean.getUid(), chat, msg.arg1, "", msg.arg2);
                break;
            case 111:
                // A null or empty tip is passed on as an empty string, so showNotice never
                // receives null.
                String str = "";
                int tipType = msg.arg1;
                String tip = (String) msg.obj;
                if (!TextUtils.isEmpty(tip)) {
                    str = tip;
                }
                if (modeDispatch.getLayoutDispatch() != null) {
                    modeDispatch.getLayoutDispatch().showTip(tipType, str);
                }
                break;
            case 3001:
                String key = (String) msg.obj;
                if (key == null) {
                    break;
                }
                if (!isDestroy) {
                    // The event fires only while the activity is alive and the key matches the
                    // feed on screen, so a key left over from a previous feed is dropped.
                    if (liveFeed != null && key.equals(liveFeed.relateid)) {
                        EventAgentWrapper.onEvent(this, "vertical_horizontal");
                    }
                }
                break;
            case 104:
                if (playView != null) {
                    playView.onButtonTimeout(isVideoLandscape());
                }
                if (isLandscape()) {
                    getFragmentActivity(); DisplayUtils.setImmersive(this, true);
                }
                if (modeDispatch.getLayoutDispatch() != null) {
                    modeDispatch.getLayoutDispatch().onButtonTimeout();
                }
                break;
            case 105:
                if (playView != null) {
                    playView.onNoteTimeout(isPaused);
                }
                if (modeDispatch.getLayoutDispatch() != null) {
                    modeDispatch.getLayoutDispatch().onNoteTimeout();
                }
                break;
            case 1009:
                if (playView != null) {
                    playView.showVipDialog(this.liveId, this.vipInfo);
                }
                break;
            case 1010:
                LivingLog.d("WatchesActivity", "CREATE_INIT..." + liveId + " THIS = " + this);
                resetAndInit();
                break;
            case 1011:
                // Rescheduling happens only inside this branch, so the repeat stops once the feed
                // is gone or has become a personal room.
                if (liveFeed != null && !liveFeed.isPRoom) {
                    if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                        modeDispatch.getLayoutDispatch().showChatText(ChatLocalTips.createNoticeTip(StringUtils.getString(R.string.bax)));
                    }
                    // repeats the notice every five minutes
                    handler.sendEmptyMessageDelayed(1011, 300000L);
                }
                break;
            case 66666:
                if (WatchesGuideView.isGuessGuideShown()) {
                    break;
                }
                // A pending guide is dropped, not deferred, if the page is paused when this
                // message arrives.
                if (isPaused2) {
                    break;
                }
                if (liveFeed != null && !liveFeed.isPRoom && !liveFeed.isMeta()) {
                    playView.guideView.showGuessGuide();
                }
                break;
            case 66667:
                // The guide is marked as shown before showGuideIfNeeded runs, so that method sees
                // the updated state.
                WatchesGuideView.markGuessShown();
                showGuideIfNeeded();
                break;
            case 1031:
                LivingLog.d("WatchesActivity", "VIDEO_LOAD..." + liveId + " THIS = " + this);
                // Status is reported only when the sn, the usign and the channel are all known.
                if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(usign) && !TextUtils.isEmpty(channel)) {
                    reportWatchStatus(true);
                }
                break;
            case 1032:
                requestWatchesPage();
                break;
            case 11002:
                finishLiveSwitch(2);
                break;
            case 11003:
                videoWidth = msg.arg1;
                videoHeight = msg.arg2;
                // The size is stored first so that later layout passes can reuse the last reported
                // dimensions.
                setViewVideoSize(videoWidth, videoHeight, isLiveRoomOpened);
                if (DebugInfoManager.isEnabled() && debugLookView != null) {
                    debugLookView.setVideoSize(videoWidth, videoHeight);
                }
                break;
            case 11001:
                // Only arg1 2001 is acted on. This branch also unlocks the paging that message 33
                // turned off.
                if (msg.arg1 == 2001) {
                    LivingLog.i("WatchesActivity", "开始播放");
                    if (viewPager != null) {
                        viewPager.setScrollEnabled(true);
                    }
                    if (secretLiveView != null) {
                        secretLiveView.onPlayStart();
                        // While the secret-live view stays locked, the first-frame callback and
                        // the debug media query are skipped.
                        if (secretLiveView.isLocked()) {
                            break;
                        }
                    }
                    if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                        /*
                         * 首帧
                         */
                        modeDispatch.getLayoutDispatch().onFirstFrame();
                    }
                    if (DebugInfoManager.isEnabled()) {
                        LiveWidget liveWidget = watchWrapper.getLinkWatchWrapper().getLinkWidget();
                        if (liveWidget != null) {
                            liveWidget.getMediaInformation();
                        }
                    }
                }
                break;
            case 6790:
                if (HuaWeiSubscribeManager.Companion.getInstance().isSubscribeLimited()) {
                    if (anchorBean != null) {
                        HuaWeiSubscribeManager.Companion.getInstance().requestSubscribeIfNeeded(this, anchorBean.getUid(), anchorBean.getVerifiedName(), true);
                    }
                }
                break;
            case 6789:
                String timerKey = (String) msg.obj;
                if (timerKey != null) {
                    CountdownManager.getInstance().doPoint(timerKey);
                    // The task is cancelled and also removed from the map, so the key is not left
                    // behind.
                    CountdownManager.getInstance().getTimerMap().remove(timerKey);
                }
                break;
            case 161:
                // This returns rather than breaks; the pending bubble and category survive and can
                // be shown by a later 161.
                if (isFinishing() || isLiveViewShown()) {
                    return;
                }
                if (!TextUtils.isEmpty(chatBubble)) {
                    if (playView != null && playView.bottomView != null && playView.bottomView.commentBtn != null) {
                        popupManager.addLast(new WatchActivityCommentPopupTips(playView.bottomView.commentBtn, chatBubble));
                    }
                    // The bubble text is cleared even when the comment button is missing, so it is
                    // offered at most once.
                    chatBubble = "";
                }
                if (!TextUtils.isEmpty(lastCategory)) {
                    ToastUtils.showToast(this, lastCategory);
                    lastCategory = "";
                }
                break;
            case 162:
                // Only the gift branch clears action and itemName.
                if (TextUtils.equals("showGift", action)) {
                    EventBusManager.getInstance().getDefaultBus().post(new GiftViewEventBean(1, anchorBean.uid, 0L, itemName));
                    itemName = "";
                    action = "";
                } else if (TextUtils.equals("showInput", action)) {
                    EventBusManager.getInstance().getDefaultBus().post(new ShowInputEventBean());
                } else if (TextUtils.equals("showHalfPurchase", action)) {
                    PaymentDialogActivity.start(this);
                }
                break;
            case 3003:
                if (isPlainLive()) {
                    if (watchWrapper != null && watchWrapper.dataSupport != null) {
                        watchWrapper.dataSupport.requestTakeTag(anchorBean.getUid());
                    }
                }
                break;
            case 1012:
                if (playView != null) {
                    playView.bottomActionManager.showRegisterHeart(true);
                }
                break;
            case 66668:
                requestFishPondPopup();
                break;
            case 9001:
                LivingLog.i("wzt-igift", "MSG_FACEU_ERROR");
                if (faceuController != null) {
                    faceuController.onFaceuError();
                }
                break;
            case 21001:
                for (int i = 0; i < loadingViews2.size(); ++i) {
                    LiveLoadingView liveLoadingView = loadingViews2.valueAt(i);
                    if (liveLoadingView != null) {
                        liveLoadingView.onChannelChanged();
                    }
                }
                break;
            case 17748:
                // Resets the flag and pushes false to the chat push support.
                isFishPondHandled.set(false);
                if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                    watchWrapper.chatPushSupport.setDisturbSuppressed(isFishPondHandled.get());
                }
                break;
        }
    }

    public boolean canExit() {
        // Order matters: a blocked player shows a toast and wins over both the hidden check and
        // the exit-recommend check.
        if (playView != null && playView.isRecording()) {
            ToastUtils.showToastRes(this, R.string.c_w);
            return false;
        }
        if (isActivityHidden) {
            return false;
        }
        return !isExitRecommendShowing();
    }

    private void showPersonalRoomQuitDialog() {
        PersonalRoomQuitDialog dialog = new PersonalRoomQuitDialog(this, R.style.a44);
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                PersonPartyManager.Companion.getInstance().stopRoom(liveFeed != null ? liveFeed.publicroom : null);
                handlePersonalPartyIntent(true);
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        dialog.show();
    }

    public void showPersonalRoomChangeDialog() {
        PersonalRoomChangeDialog dialog = new PersonalRoomChangeDialog(this, R.style.a3d);
        // Assumes liveFeed is set; there is no null check here.
        dialog.setRoomId(liveFeed.publicroom);
        dialog.show();
    }

    @Override
    public boolean isJiaoyouRoom() {
        return liveFeed != null && liveFeed.isPRoom && !liveFeed.isPartyRoom();
    }

    /** A fans-group gift task opens the gift panel on its gift tab. */
    @Override
    public void showGiftDialog() {
        if (playView != null && playView.giftView != null) {
            playView.giftView.showPanel(GiftViewEventBean.TYPE_GIFT);
        }
    }

    @Override
    public void onGiftExtraTitle(GiftExtraTitleBean bean) {
        if (bean == null) {
            return;
        }
        if (playView != null) {
            playView.setGiftExtraTitle(bean);
        }
    }

    /**
     * Schedules relay feeds in a ring around currentIndex. Six go forward, starting with the
     * current feed and wrapping to the head of the list, and up to five go backward, wrapping to
     * the tail. Example with 10 feeds and currentIndex 2: forward 2..7, backward 1 and 0, then 9,
     * 8 and 7 from the tail to make up the five.
     */
    void preloadRelayFeeds() {
        // An empty list schedules nothing and leaves feedsLoading untouched.
        if (WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) == 0) {
            return;
        }
        if (feedsLoading.get()) {
            return;
        }
        feedsLoading.set(true);
        String uid;
        if (UserUtilsLite.isLogin()) {
            uid = UserUtilsLite.getUserId();
        } else {
            // Logged-out users are scheduled under uid "0".
            uid = "0";
        }
        String channel;
        if (!TextUtils.isEmpty(this.channel)) {
            channel = this.channel;
        } else {
            channel = "live_bralefen_v2";
        }
        HttpUtilsLite.checkNetwork(BaseApplication.getContext());
        int currentPosition = currentIndex;
        int pendingNextIndex = currentPosition + 6;
        int i = currentPosition;
        while (i < pendingNextIndex && i < WatchesFeedsModel.INSTANCE.getFeedCount(retryCount)) {
            LiveFeed feed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, i);
            if (feed != null && feed.relay != null) {
                preSchedule(feed.getSn(), channel, uid, feed.relay.getUsign());
            }
            ++i;
        }
        // This runs only when the forward loop hit the end of the list; it takes the missing count
        // from index 0.
        for (int j = 0; j < pendingNextIndex - i; ++j) {
            LiveFeed feed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, j);
            if (feed != null && feed.relay != null) {
                preSchedule(feed.getSn(), channel, uid, feed.relay.getUsign());
            }
        }
        i = currentPosition - 1;
        // After this loop, i is either currentPosition - 6 (the window is full) or -1 (the head
        // was reached).
        while (i > currentPosition - 6 && i >= 0) {
            LiveFeed feed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, i);
            if (feed != null && feed.relay != null) {
                preSchedule(feed.getSn(), channel, uid, feed.relay.getUsign());
            }
            --i;
        }
        int tail = WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) - 1;
        // When i is currentPosition - 6, the bound equals count - 1 and nothing runs. When i is
        // -1, 5 - currentPosition feeds are taken from the tail.
        while (tail > (WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) - 1) + currentPosition - i - 6) {
            LiveFeed feed = WatchesFeedsModel.INSTANCE.getFeed(retryCount, tail);
            if (feed != null && feed.relay != null) {
                preSchedule(feed.getSn(), channel, uid, feed.relay.getUsign());
            }
            --tail;
        }
        feedsLoading.set(false);
    }

    void showGuideTips(String tips) {
        if (isHostFinishing()) {
            return;
        }
        // Tips are shown only in plain watching. An active mode, link, PK, multi-link or special
        // feed suppresses them.
        if (modeDispatch == null || modeDispatch.isModeActive()) {
            return;
        }
        if (playView == null) {
            return;
        }
        if (playView.isInLink() || ProomStateGetter.getInstance().isPkMode()) {
            return;
        }
        if (liveFeed == null) {
            return;
        }
        if (liveFeed.isSpecial() || playView.multiPkGroup.isLinkJoined()) {
            return;
        }
        int[] pos = playView.getPkRangeArray();
        if (pos == null) {
            return;
        }
        if (guardTipsView == null) {
            guardTipsView = new GuardTipsView(this);
        }
        guardTipsView.setTips(tips);
        int width = guardTipsView.getTipsWidth();
        int height = guardTipsView.getTipsHeight();
        // The popup and its view are built lazily. Dismissing the popup nulls both, so the next
        // call builds them again with fresh sizes.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(guardTipsView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    popupWindow = null;
                    guardTipsView = null;
                }
            });
        }
        // A call made while the tip is visible acts as a toggle and closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Centres the tip horizontally on pos[0] and places it one tip height below pos[1],
            // raised by 4dp. With pos (300, 800), width 200 and height 60, it lands at x 200, y
            // 860 minus 4dp in pixels.
            popupWindow.showAtLocation(playView, Gravity.LEFT | Gravity.TOP, pos[0] - width / 2, pos[1] + height
                    - DisplayUtils.dip2px(4.0F));
            // Auto-dismisses after 5 seconds. If the user closed it earlier, the null check makes
            // this a no-op.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }, 5000);
        }
    }

    void jumpToPRoom2(LiveMicLayoutBean layoutBean) {
        LogManager.getInstance().i("WatchesActivity", "jumpToPRoom()");
        // If the anchor has no link id in this layout, there is no personal room to join and
        // nothing changes.
        inputEditView = layoutBean.getLinkidByUserId(anchorBean.getUid());
        if (TextUtils.isEmpty(inputEditView)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current playback is released before liveFeed is rewritten in place below.
                releaseAndReset();
                // pRoomFeed keeps the original relateid, sn, relay and author. It must be filled
                // before liveFeed.relateid is overwritten.
                pRoomFeed.relateid = liveFeed.relateid;
                pRoomFeed.setSn(liveFeed.getSn());
                pRoomFeed.relay = liveFeed.relay;
                pRoomFeed.author = liveFeed.author;
                liveId = layoutBean.getExtra().liveid;
                liveFeed.relateid = layoutBean.getExtra().liveid;
                liveFeed.publicroominfo = layoutBean.getExtra();
                liveFeed.isPRoom = true;
                liveFeed.fromWhere = "publicroom";
                // The layout is rebuilt from the rewritten feed, then open finish dialogs are told
                // to close.
                updateLayout(0, 0);
                EventBusManager.getInstance().getDefaultBus().post(new FinishDialogBean(true));
            }
        });
    }

    public void showSecretLive(LiveFeed feed) {
        // The view is built once. Later calls with another feed do not update it.
        if (secretLiveView == null) {
            secretLiveView = new SecretLiveView(this);
            secretLiveView.setPrivacyLiveCallBack(privacyLiveCallBack);
            secretLiveView.setInWatchRoom(true);
            secretLiveView.setBackgroundResource(com.qihoo.qchatkit.R.color.color_black_alpha_80);
            ViewCompat.setOnApplyWindowInsetsListener(secretLiveView, new PaddingWindowInsets());
            secretLiveView.setLiveFeed(feed);

            // The view is attached only if the root layout exists. Insets are requested after
            // addView so that PaddingWindowInsets can pad it.
            if (rootLayout != null) {
                rootLayout.addView(secretLiveView);
                ViewCompat.requestApplyInsets(secretLiveView);
                if (getLoadingView() != null) {
                    getLoadingView().setShowProgress(false);
                }
            }
        }
    }

    @Override
    public void onClubSignResult(boolean result, boolean autoSign) {
        // Only a successful sign-in hides the host focus; failures leave it visible.
        if (result) {
            if (playView != null) {
                playView.pauseHostFocus();
            }
        }
    }

    /**
     * Returns the engine's result, or -1 when there is no player or no link engine.
     */
    public int setInEarMonitoring(boolean open) {
        if (playView != null) {
            QHLiveCloudHostInEngine hostInEngine = playView.getHostInEngine();
            if (hostInEngine != null) {
                return hostInEngine.enableInEarMonitoring(open);
            }
        }
        return -1;
    }
    private String extraSource;
    private String extraTag;
    private String extraType;
    private String host;
    private String extraName;
    private String extraDesc;
    private String extraTitle;
    private String extraUrl;
    private String extraData;
    private int statusCode = 0;
    private boolean isLoaded = false;
    private boolean isResumed = false;
    private boolean isScrolling = false;
    private boolean openPagerEnble = true;
    private volatile boolean isClosing = false;
    /**
     * 80 dp converted to pixels once, when the field is initialised.
     */
    private int popupOffset = DisplayUtils.dpToPx(80.0F);
    private String pendingText = "";

    void registerPkListener() {
        if (playView == null) {
            return;
        }
        // Returns without registering when there is no play view or no pk group.
        MultiPkGroup group = playView.multiPkGroup;
        if (group != null) {
            group.initLinkManager(getScreenSurface());
            // The pk group is read again from playView here. The listener has an empty body, so
            // frame updates are ignored.
            playView.multiPkGroup.setLinkUpdateListener(new OnLinkUpdateFrameListener() {
                @Override
                public void onLinkFrameUpdate() {
                }
            });
        }
    }

    public void showEmperorExit(ChatEmperorExit bean) {
        if (bean == null) {
            return;
        }
        if (playView != null) {
            playView.onEmperorExit(bean);
        }
    }

    public void sendChatMessage(String uid, String fromName, String message, int type, String bulletTypeId, int label) {
        // Logged-out users are sent to login and the message is dropped, not queued.
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            return;
        }
        if (message != null && message.length() > 0) {
            String text = GlobalFunctions.removeNewlines(message.trim());
            if (text != null && text.length() > 0) {
                // Type 250 is the fly-screen path. With a card amount of 0 or less it is sent
                // unpaid. With fewer free cards than the card amount, it is paid from the balance.
                // Otherwise it is sent with isPay true.
                if (type == 250) {
                    if (FlyCommentManager.getInstance().getCardAmount() <= 0) {
                        //不需要付费
                        dispatchChatMessage(uid, fromName, text, type, bulletTypeId, false, label);
                        return;
                    }
                    if (UserUtils.getFlyFreeNum() < FlyCommentManager.getInstance().getCardAmount()) {
                        // In no-prompt mode the balance is checked directly with no confirm
                        // dialog. If the balance is short, the input is closed and sending
                        // re-enabled.
                        if (FlyCommentManager.isNoPrompt()) {
                            //免提示
                            if (WalletManager.getBalance(UserUtilsLite.getUserId()) < FlyCommentManager.getInstance().getPrice()) {
                                playView.showNoEnoughBalanceDialog();
                                inputView.dismissInput();
                                inputView.setSendEnabled(true);
                                return;
                            }
                            dispatchChatMessage(uid, fromName, text, type, bulletTypeId, false, label);
                            return;
                        }
                        //使用能量币弹框
                        playView.showFlyScreenCardDialog((int) FlyCommentManager.getInstance().getPrice(), new PlayView.NoEnoughFlyScreenCardAmountsUseBalanceCallBack() {
                            @Override
                            public void onConfirm() {
                                if (WalletManager.getBalance(UserUtilsLite.getUserId()) < FlyCommentManager.getInstance().getPrice()) {
                                    playView.showNoEnoughBalanceDialog();
                                    inputView.dismissInput();
                                    inputView.setSendEnabled(true);
                                    return;
                                }
                                dispatchChatMessage(uid, fromName, text, type, bulletTypeId, false, label);
                                inputView.dismissInput();
                                inputView.setSendEnabled(true);
                            }

                            @Override
                            public void onCancel() {
                                inputView.dismissInput();
                                inputView.setSendEnabled(true);
                                // The typed text is restored as a draft only for a plain message,
                                // that is, when no bullet type id is set.
                                if (TextUtils.isEmpty(bulletTypeId)) {
                                    inputView.setDraftText(text);
                                }
                            }
                        });
                    } else {
                        //飞屏卡足够，直接发送
                        dispatchChatMessage(uid, fromName, text, type, bulletTypeId, true, label);
                    }
                } else {
                    dispatchChatMessage(uid, fromName, text, type, bulletTypeId, false, label);
                }
            } else {
                // Empty or whitespace-only text, including text that becomes empty after newlines
                // are removed, gets a toast and is not sent.
                getHostActivity();
                ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7m));
            }
        } else {
            getHostActivity();
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7m));
        }
    }

    public void onShowProomList() {
        showProomList();
    }

    /** The party room list page, from its first category (an empty rank name matches none). */
    private void showProomList() {
        com.bralefen.subfeed.PartyRoomActivity.start(this, "", null);
    }

    public void dispatchChatMessage(String uid, String fromName, String message, int type, String bulletTypeId, boolean isPay, int label) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Fly-screen text longer than 40 characters is rejected. Sending is re-enabled so the user
        // can shorten it and retry.
        if (type == 250 && !TextUtils.isEmpty(message) && message.length() > 40) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7o));
            inputView.setSendEnabled(true);
            return;
        }
        if (type == 250) {
            sendComment(uid, fromName, message, type, true, bulletTypeId, isPay, label);
        } else {
            // When a pending count exists, a non-fly message goes out only if the throttle
            // interval has elapsed; otherwise it is dropped with only a debug log.
            if (hasPendingCount()) {
                boolean canSend = checkThrottleElapsed();
                Log.d("WatchesActivity", "canSendNormalMessage2Server " + canSend);
                if (canSend) {
                    sendComment(uid, fromName, message, type, false, bulletTypeId, isPay, label);
                }
            } else {
                sendComment(uid, fromName, message, type, true, bulletTypeId, isPay, label);
            }
        }
    }

    public String getHost() {
        return host;
    }

    public void finishFragment2() {
        LogManager.getInstance2().i("WatchesActivity", "finishFragment()");
        // Leaving landscape first resets the play view and pager to portrait and hides every
        // loading view, so the next room does not start in a stale orientation.
        if (rotateHelper != null && rotateHelper.isLandscape()) {
            playView.applyLandscape(true);
            playView.switchLandscape(false);
            if (viewPager != null) {
                viewPager.setLandscape(false);
            }
            for (int i = 0; i < loadingViews2.size(); i++) {
                LiveLoadingView loadingView2 = loadingViews2.valueAt(i);
                if (loadingView2 != null) {
                    loadingView2.hide();
                }
            }
        }

        if (playView != null && playView.multiPkGroup != null) {
            playView.multiPkGroup.stopAllLinkDialogs();
        }
        FragmentManager fm = getSupportFragmentManager();
        // State loss is allowed because this teardown can run after the activity state has been
        // saved, when a normal dismiss would throw.
        DialogFragment captionFragment = (DialogFragment) fm.findFragmentByTag("CaptionFragment");
        if (captionFragment != null) {
            captionFragment.dismissAllowingStateLoss();
        }

        DialogFragment recommendFragment = (DialogFragment) fm.findFragmentByTag("ExitRecommendFragment");
        if (recommendFragment != null) {
            recommendFragment.dismissAllowingStateLoss();
        }

        // Locking the pager stops a swipe to another room while this one is being released.
        if (viewPager != null) {
            viewPager.setScrollLocked(true);
        }
        if (actionButton != null) {
            actionButton.setVisibility(View.INVISIBLE);
        }
        if (getLoadingView() != null) {
            getLoadingView().release();
        }
        // The hidden flag is set before releaseWatchState runs.
        isActivityHidden = true;
        releaseWatchState();
        ActiveDialogPopManager.INSTANCE.cancelCheck("Live finish");
    }

    public void refreshLiveController() {
        SimpleWatchWrapper wrapper = watchWrapper;
        if (wrapper != null) {
            wrapper.getLiveController().refresh();
        }
    }

    public void updateLayout(int liveType, int videoOrientation) {
        // Same as startWatchLive with the last argument fixed to true.
        startWatchLive(liveType, videoOrientation, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While finishing, results are ignored and super.onActivityResult is not called.
        if (isFinishing()) {
            return;
        }

        // Sync is stopped before playback is refreshed. After that, room config and the focus feed
        // are requested again for the same live id.
        if (requestCode == 2001 && resultCode == RESULT_OK && playView != null) {
            MultiSyncPull.Companion.getInstanceLazy().stopSync();
            playView.onLiveStop(isPaused);
            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                watchWrapper.dataSupport.requestRoomConfig(liveId, anchorBean.getUid());
                watchWrapper.dataSupport.requestFocusFeed(liveId, false);
            }
            if (this.modeDispatch != null) {
                this.modeDispatch.refresh();
            }
        }
        // The request-code checks are independent ifs, so each code is handled separately.
        if (requestCode == 10001) {
            onProomNameResult(resultCode, data);
        }
        if (requestCode == 10002 ||
                requestCode == 10003
                || requestCode == 10006) {
            handleModifyProomResult(resultCode, data, requestCode);
        }
        if (resultCode == RESULT_OK && requestCode == 10086) {
            Upgrade.installPendingApk(this, false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!isLiveViewShown() && PreferenceManagerLite.isJsbridgeCloseLiveSwitch()) {
            if (playView != null && playView.h5Group != null && playView.h5Group.getPluginManager() != null) {
                // The timeout is posted before asking the page, so if the page never answers, the
                // close still happens after the configured delay.
                handler.postDelayed(closeTimeoutBackRunnable, PreferenceManagerLite.getJsbridgeCloseLiveReturnTimeOut());
                playView.h5Group.getPluginManager().beforeClose(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogManager.getInstance2().i("H5PluginManager", "JSBeforeClose::mClose:onReceiveValue:" + value);
                        // An answer cancels the timeout. Only the exact string "true" closes; any
                        // other answer keeps the live open and no fallback remains.
                        handler.removeCallbacks(closeTimeoutBackRunnable);
                        if (TextUtils.equals("true", value)) {
                            handleBackPressed();
                        }
                    }
                });
                return;
            }
        }
        handleBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogManager.getInstance2().i("hailiao", "onConfigurationChanged start");
        if (playView != null) {
            playView.onConfigurationChanged(newConfig);
        }
        // Returning here skips all three completion flags, so isAllChangeDone keeps whatever value
        // it had.
        if (!isPlayReady()) {
            return;
        }
        LivingLog.log("wzt-watch", "onConfigurationChanged, new Orientation:" + newConfig.orientation + ", " +
                "watcesView:" + playView);

        boolean changed = false;
        if (rotateHelper != null) {
            changed = rotateHelper.checkOrientationChanged(newConfig);
        }

        if (changed) {
            EventBusManager.getInstance().getEventBus().post(new WatchesListOrientationChanged());
            if (viewPager != null) {
                viewPager.setLandscape(rotateHelper.isLandscape());
            }

            if (rotateHelper.isLandscape()) {
                ActiveDialogPopManager.INSTANCE.setLandscape(true);
            } else {
                ActiveDialogPopManager.INSTANCE.setLandscape(false);
            }

            if (playView != null) {
                playView.applyLandscape(rotateHelper.isLandscape());
            }

            if (this.modeDispatch != null) {
                this.modeDispatch.setWatchLand(rotateHelper.isLandscape());
            }

            // Posted to the main-looper handler so link views are laid out after this
            // configuration pass returns, not inside it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LinkWatchWrapper wrapper = getLinkWatchWrapper();
                    if (wrapper != null) {
                        wrapper.layoutLinkViews(true, true);

                    }
                    isLandChangeDone.set(true);
                    LogManager.getInstance2().i("hailiao", "landChangeOver2.set(true);");

                    // The posted runnables and the end of onConfigurationChanged can finish in any
                    // order, so each one that sets its flag checks the other two; whichever
                    // completes last sets isAllChangeDone. isAllChangeDone is never cleared here.
                    if (isRefreshing.get() && isPaused3.get()) {
                        isAllChangeDone.set(true);
                    }
                }
            });
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            // In landscape every loading view is marked not showing. In portrait message 21001 is
            // sent one second later instead.
            if (rotateHelper.isLandscape()) {
                for (int i = 0; i < loadingViews2.size(); i++) {
                    LiveLoadingView loadingView2 = loadingViews2.valueAt(i);
                    if (loadingView2 != null) {
                        loadingView2.setShowing(false);
                    }
                }
            } else {
                handler.sendEmptyMessageDelayed(21001, 1000L);
            }

            //横竖屏切换时，走的这部分逻辑
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (watchWrapper != null) {
                        watchWrapper.getBackgroundManager().update(watchWrapper.getTargetScreenSurface());
                        watchWrapper.getLayoutManager().getCurrentLayout().updateLayout();
                    }

                    isPaused3.set(true);
                    LogManager.getInstance2().i("hailiao", "landChangeOver3.set(true);");
                    if (isRefreshing.get() && isLandChangeDone.get()) {
                        isAllChangeDone.set(true);
                    }
                }
            });

            resetOgreController(rotateHelper.isLandscape());
        } else {
            // Without an orientation change nothing is posted, so both deferred flags are set at
            // once and the check at the end can mark everything done.
            LogManager.getInstance2().i("hailiao", "landChangeOver2+3.set(true);");
            isLandChangeDone.set(true);
            isPaused3.set(true);
        }

        if (isPaused) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                EventAgentWrapper.onEvent(this, "vertical_horizontal");
            }
        }

        this.handler.removeMessages(3001);

        livingBackHelper.setFragmentVisible(rotateHelper.isLandscape());

        // This is the third of the three completion flags. When the orientation did not change,
        // the other two are already true, so isAllChangeDone is set right here.
        isRefreshing.set(true);
        if (isLandChangeDone.get() && isPaused3.get()) {
            isAllChangeDone.set(true);
        }

        LogManager.getInstance2().i("hailiao", "onConfigurationChanged end");
    }
    private String roomFrom;
    private boolean roomReady;
    private boolean privacyAuthorized = false;
    private boolean firstResume = true;
    private boolean layoutReady = false;
    private boolean hasResumed = false;
    private boolean autoPlay2 = true;
    private boolean floatWindowOpened = false;
    private boolean liveRoomSwitch = false;
    private final WatchTimeManger watchTimeManager = new WatchTimeManger();
    private int scrollCount = 0;
    AtomicBoolean exitHandled = new AtomicBoolean(false);
    private boolean autoJump = false;
    private boolean autoShowMuteView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each exit from onCreate must emit the matching false trace, both the early return and
        // the end.
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The enter time is recorded before any other setup work.
        if (watchWrapper != null && watchWrapper.eventHelper != null) {
            watchWrapper.eventHelper.recordEnterTime();
        }
        BehaviorHelper.INSTANCE.onPageVisible("live_room");
        // If reading the extra fails, channelName stays null and is treated as empty below.
        try {
            channelName = getIntent().getStringExtra("lahuoConnect");
        } catch (Exception e) {
            e.printStackTrace();
        }
        liveRoomSwitch = PreferenceManagerLite.getLiveRoomSwitch();
        try {
            // The assignment in the condition matters. When the mute view is requested, autoJump
            // is forced true and setAutoJump is skipped, so the factory keeps its earlier flag.
            if (autoShowMuteView = getIntent().getBooleanExtra("isAutoShowMuteView", false)) {
                autoJump = true;
            } else {
                // Entering without auto-jump while the factory still reports auto-jump counts as
                // re-entry. That reports the event and resets the static autoMuteCancelled before
                // the factory flag is overwritten with the intent value.
                if (!(autoJump = getIntent().getBooleanExtra("isAutoJump", false)) && LiveWidgetFactory.INSTANCE.isAutoJump()) {
                    FinderEventsManager.reportButtonTapped("\u4e8c\u6b21\u8fdb\u623f");
                    autoMuteCancelled = false;
                }
                LiveWidgetFactory.INSTANCE.setAutoJump(autoJump);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlePersonalPartyIntent(false);
        H5TaskManager.Companion.getInstance().setWatchTaskEnabled(true);
        CloudControlBlockManager.Companion.getInstance().setBlocked(false);
        // Entering with a non-empty extra refreshes the login token and shows the live pop after
        // 3000 ms. The active-dialog request, scene switch and check run only in the other case.
        if (!TextUtils.isEmpty(channelName)) {
            FastLoginTokenHelper.scheduleFastLoginSync();
            ThreadUtils.postDelayed(() -> showLivePopDialog(), 3000L);
        } else {
            ActiveDialogNet.requestPop(ActivePopType.LIVE_POP);
            ActiveDialogPopManager.INSTANCE.switchScene(ActiveDialogPopManager.INSTANCE.getLiveRoomScene(), "all");
            ActiveDialogPopManager.INSTANCE.beginCheck(ActivePopType.LIVE_POP);
        }
        VipMemberManager.getInstance().requestConfigVersion();
        // guideCount is only loaded when the guide will be shown.
        guideEnabled = WatchesGuideView.shouldShowGuide();
        if (guideEnabled) {
            autoPlay = true;
            guideCount = WatchesGuideView.getChangeLiveNum();
        }
        userProfileManager = new DialogUserProfileManager(this);
        RepeatGiftEffectManager.getInstance().prepareConfig();
        WatchesLiveFloatWindowHelper.INSTANCE.closeAndClearWrapper();
        JobWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Inside this anonymous Runnable, unqualified hashCode() resolves to the
                // Runnable's own hash, not the activity's. Registration runs on a JobWorker
                // thread, not the main thread.
                CloseCameraActivityBroadCastReceiver.register(WatchesListActivity.this, "WatchesActivity" + hashCode());
            }
        });
        // Global gift, comment, stage and virtual-image state is reset so nothing carries over
        // from an earlier room.
        GiftViewPlatFromState.reset();
        LiveCommentAreaBlockManager.getInstance().clear();
        ProomStateGetter.getInstance().setOnStage(false);
        EventBusManager.getInstance().getEventBus().post(new VirtualStateBean());
        VirtualGiftManager.getInstance().setPlaying(false);
        DebugInfoManager.loadMonitorSwitch();
        BuffGiftManager.getInstance().attach(this);
        NobleIdGlobalState.addListener(this);
        GiftExtraTitleManager.getInstance().addListener(this);
        // These global flags mark that a live room is showing, for other screens and dialogs to
        // read.
        isActivityVisible = true;
        AppEnvLite.setWatching(true);
        DialogDisturbWatcher.getInstance().setLiveRoomShowing(true);
        activityIndex = SnackBarBaseFragmentActivity.ACTIVITY_INDEX_WATCHLIST;
        LaShouBorderMedalAuchorBeanHelper.getInstance().clear();
        // Keeps the screen on while watching.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ShumeiUtils.init(this.getApplicationContext());
        anchorId = UserUtilsLite.getUid();
        appEnv = AppEnvLite.getEnvName();
        rotateHelper = new ActivityRotateHelper(this);
        rotateHelper.setRotateListener(this);
        // Views can only be looked up after this call.
        setContentView(R.layout.ari);
        actionButton = findViewById(R.id.c00);
        int statusH = DisplayUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
        // The top margin is 7.1 dp plus the status bar. At 3x density that is about 21 px, plus a
        // 72 px status bar, for about 93 px.
        params.topMargin = DensityUtil.dip2px(7.1f) + statusH;
        actionButton.setLayoutParams(params);

        // On a failed intent parse nothing below runs: no surface, listeners, sync or SEI
        // handling.
        if (!getIntentData(getIntent())) {
            ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onCreate", false);
            return;
        }

        inviteHelper = new InviteHelper(this);
        inviteHelper.startObserve2();
        surfaceView = findViewById(R.id.azd);
        // The main wrapper and the link wrapper draw to the same target surface.
        watchWrapper.setTargetScreenSurface(surfaceView.getTargetSurface());
        surfaceView.addOnLayoutChangeListener(surfaceLayoutChangeListener);
        VideoRenderEngine.INSTANCE.setWarningListener(this);
        faceuController.init();
        watchWrapper.getLinkWatchWrapper().setScreenSurface(surfaceView.getTargetSurface());
        updateVideoSize(false, false);
        watchTaskManager = new WatchTaskManager();
        // A private room waits longer before layout when authorized. When not authorized it only
        // schedules a refresh.
        if (isPaused2) {
            if (privacyAuthorized) {
                updateLayout(500, 0);
            } else {
                scheduleRefresh(200);
            }
        } else {
            updateLayout(50, 0);
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        // The portal layout is given the screen surface before the layout manager is shared with
        // the link wrapper.
        LiveLayoutBase newFeedLayout = getLayoutManager().getLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        LiveLayoutDatas prepareData = new LiveLayoutDatas();
        prepareData.setSurface(getScreenSurface());
        newFeedLayout.setLayoutDatas(prepareData);
        watchWrapper.getLinkWatchWrapper().setLayoutManager(getLayoutManager());
        getLayoutManager().addLayoutChangeListener(this);
        watchWrapper.registerChatListener();
        watchWrapper.dataSupport.setFeedInfoListener(new DataSupport.OnGetFeedInfoListener() {
            private void applyClub(ClubBean clubBean) {
                if (playView != null) {
                    playView.setHostFocusData(anchorBean, clubBean);
                }
            }

            @Override
            public void onFeedLoaded(BaseFocusFeed feed, String relateId, boolean fromPush) {
                // Callbacks can arrive after finish, so they are ignored then.
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (feed instanceof LiveFeed) {
                    LiveFeed tempLiveFeed = (LiveFeed) feed;
                    // This drops stale results: when a feed is already current, a response for any
                    // other relateId is ignored.
                    if (liveFeed != null) {
                        LogManager.getInstance().i("proom", "watch getFeedInfo, success, mLiveFeed.relateid:" + liveFeed.relateid + ", relateId:" + relateId + ", isProom:" + liveFeed.isPRoom + ", tempId:" + tempLiveFeed.relateid + ", pr_layout:" + tempLiveFeed.isPRLayout());
                        if (!TextUtils.equals(liveFeed.relateid, relateId)) {
                            return;
                        }
                    }
                    LiveFeed oldFeed = liveFeed;
                    // Party-room data is inherited from the previous feed so the new feed stays
                    // inside the same public room.
                    if (oldFeed != null && oldFeed.isPRoom) {//如果上一个流是pr room，inherit出来
                        tempLiveFeed.publicroominfo = oldFeed.publicroominfo;
                        tempLiveFeed.isPRoom = oldFeed.isPRoom;
                        tempLiveFeed.fromWhere = oldFeed.fromWhere;
                        tempLiveFeed.clearFromAfterUse = oldFeed.clearFromAfterUse;
                    }
                    // Attribution, ranking, corner and invite fields are always copied from the
                    // previous feed. The new feed keeps the entry source it was opened with rather
                    // than the server's values.
                    tempLiveFeed.fromWhere = oldFeed.fromWhere;
                    tempLiveFeed.is_flow_card = oldFeed.is_flow_card;
                    tempLiveFeed.tjdot = oldFeed.tjdot;
                    tempLiveFeed.trace = oldFeed.trace;
                    tempLiveFeed.firstSource = oldFeed.firstSource;
                    tempLiveFeed.secondSource = oldFeed.secondSource;
                    tempLiveFeed.thirdSource = oldFeed.thirdSource;
                    tempLiveFeed.rankNum = oldFeed.rankNum;
                    tempLiveFeed.rankNumInsert = oldFeed.rankNumInsert;
                    tempLiveFeed.corner_id = oldFeed.corner_id;
                    tempLiveFeed.setFromInvite(oldFeed.isFromInvite());
                    tempLiveFeed.setInviteType(liveFeed.getInviteType());
                    tempLiveFeed.setCallback(liveFeed.getCallback());
                    tempLiveFeed.setCallbackDone(liveFeed.isCallbackDone());
                    // PK mode is set only on the transition into a party room, not when moving
                    // between party rooms.
                    if (!(liveFeed != null && liveFeed.isPartyRoom()) && tempLiveFeed.isPartyRoom()) {
                        ProomStateGetter.getInstance().setPkMode(true);
                    }
                    if (tempLiveFeed.isGroupPartyRoom() && playView != null && playView.partyRoomHelper != null) {
                        playView.partyRoomHelper.setEnabled(false);
                    }
                    if (watchTimeManager != null) {
                        watchTimeManager.start(eventTimeListener);
                    }

                    // A feed is taken on the ordinary path when the current feed already uses the
                    // PR layout or the new one does not. Only a switch from a non-PR layout to a
                    // PR layout goes through the full release-and-reset branch below.
                    if ((liveFeed != null && liveFeed.isPRLayout()) || !tempLiveFeed.isPRLayout()) {
                        liveFeed = tempLiveFeed;
                        if (isAutoPlay) liveFeed.isDistributeUser = 1;
                        handleEnterRoom(liveFeed);
                        watchWrapper.dataSupport.requestChatHistory(liveId);
                        // A PR room does not use the single-stream wrapper, so it is released.
                        if (tempLiveFeed.isPRoom) {
                            releaseWatchWrapper();
                        }

                        LiveWidget widget = watchWrapper.getLinkWatchWrapper().getLinkWidget();
                        if (widget != null) {
                            widget.setStatsListener(netStatsListener);
                        }

                        // The debug overlay is created once and reused across feeds.
                        if (DebugInfoManager.isEnabled()) {
                            if (debugLookView == null) {
                                debugLookView = new DebugLookView(WatchesListActivity.this);
                                rootLayout.addView(debugLookView);
                                debugLookView.setInfoCallBack(new DebugLookView.OnInfoCallBack() {
                                    @Override
                                    public String buildDebugInfo() {
                                        // Debug info is built only for PR rooms with layout
                                        // contents. Any exception yields an empty string.
                                        try {
                                            if (getLayoutManager() != null) {
                                                if (liveFeed.isPRoom) {
                                                    LiveMicLayoutBean layoutBean = getLayoutManager().getCurrentLayout().getLayoutDatas().getMicLayoutBean();
                                                    if (layoutBean != null && layoutBean.getContents() != null) {
                                                        StringBuffer builder = new StringBuffer(DebugInfoManager.wrapWhiteFont("layout_mode:") + DebugInfoManager.wrapYellowFont(String.valueOf(layoutBean.getLayout_mode())) + "\n");
                                                        for (ContentsBean bean : layoutBean.getContents()) {
                                                            builder.append(DebugInfoManager.wrapWhiteFont(bean.getLayout_index() + ":"));
                                                            builder.append(DebugInfoManager.wrapYellowFont(bean.getContent().getSn() + ","));
                                                            builder.append(DebugInfoManager.wrapYellowFont(bean.isHostRole() + ","));
                                                            builder.append(DebugInfoManager.wrapYellowFont(bean.getType() + ","));
                                                            builder.append(DebugInfoManager.wrapYellowFont(bean.getContent().getAuthor().getUid() + "\n"));
                                                        }
                                                        return builder.toString();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return "";
                                    }
                                });
                            }
                            debugLookView.setLiveFeed(liveFeed);
                            if (debugLookView != null) {
                                debugLookView.setVideoSize(videoWidth, videoHeight);
                            }
                            viewPager.addDebugView(debugLookView);
                        }
                        // The feed must still match the requested relateId before room state,
                        // globals and sync keys are switched.
                        if (liveFeed != null && TextUtils.equals(liveFeed.relateid, relateId)) {
                            // In a PR room the loading view and back button are hidden and the
                            // page is locked: it shows no loading cover (a swipe still goes on).
                            if (liveFeed.isPRoom) {
                                if (getLoadingView() != null) {
                                    getLoadingView().hide();
                                }
                                if (actionButton != null) actionButton.setVisibility(View.INVISIBLE);
                                if (viewPager != null) viewPager.setLocked(true);
                                if (initDone) {
                                    checkGuideState();
                                }
                            }
                            liveId = feed.relateid;
                            anchorBean = liveFeed.author;
                            ActiveDialogPopManager.INSTANCE.updateLiveInfo(liveId, anchorBean.getUid(), isGameLive(), isPRoomLive());
                            if (anchorBean == null) {
                                return;
                            }
                            ActivityUtils.currentLiveId = liveId;
                            ActivityUtils.currentAuthorId = TextUtils.isEmpty(anchorBean.uid) ? anchorBean.userid : anchorBean.uid;
                            // Only type 1 takes the full enter-room path. Any other type shows the
                            // finish view or refreshes feeds below.
                            if (feed.type == 1) {
                                // autoPlay2 is cleared after the first full entry. Later failures
                                // then refresh feeds instead of showing the finish view.
                                autoPlay2 = false;
                                if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                                    modeDispatch.getLayoutDispatch().updateChannelInfo(dispatchChannelInfo);
                                    modeDispatch.getLayoutDispatch().setEnterParams(isFirstLoad, tag);
                                    modeDispatch.getLayoutDispatch().updateFeed(liveFeed);
                                }
                                if (watchWrapper != null && watchWrapper.dataSupport != null) {
                                    watchWrapper.dataSupport.requestWalletInfo(anchorBean.getUid());
                                }
                                LivingLog.d("WatchesActivity", "FansGroupManager.getInstance().getSimpleClubInfo");
                                FansGroupManager.getInstance().getSimpleClubInfo(anchorBean.getUid(), bean -> applyClub(bean));
                                WatchHistoryManager.getInstance().addWatchHistory(relateId, anchorBean.getUid(), liveFeed.title);
                                ChatJsonUtils.saveAuthor(relateId, anchorBean);
                                if (playView != null) {
                                    playView.onH5Hide();
                                    playView.initFlyManager();
                                }
                                // The privacy flag is set from this feed, and authorization
                                // defaults to its previous value when privacy_info is absent.
                                isPaused2 = liveFeed.isPrivacy();
                                PrivacyInfo privacy = liveFeed.privacy_info;
                                if (privacy != null) {
                                    privacyAuthorized = privacy.isAuthorized();
                                }

                                if (isPaused2) {
                                    // FLAG_SECURE blocks screenshots and screen recording of
                                    // private rooms. It is cleared in the other branch so it does
                                    // not carry over to the next room.
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                    // Without authorization the secret view is shown and the
                                    // stream info is never passed on, so playback does not start.
                                    if (!privacyAuthorized) {
                                        showSecretLive(liveFeed);
                                    } else {
                                        if (liveFeed.relay != null) {
                                            updateStreamInfo(isPaused2, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, fromPush, false);
                                        }
                                        if (watchWrapper.chatPushSupport != null) {
                                            watchWrapper.chatPushSupport.rejoinRoom();
                                        }
                                    }
                                } else {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                    if (liveFeed.relay != null) {
                                        updateStreamInfo(isPaused2, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, fromPush, false);
                                    }
                                }
                                if (liveFeed.isPaused()) {
                                    LogManager.getInstance().d("WatchesActivity" + "getFeedInfoSuccess() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
                                    if (playView != null) playView.recorderGroup.stopRecord();
                                    // The paused message only replaces the loading view if no
                                    // frame has been shown yet. Message 21001 is queued after 1000
                                    // ms only in portrait.
                                    if (getLoadingView() != null && !firstFrameShown) {
                                        getLoadingView().showMessage(StringUtils.getString(R.string.b6z));
                                        getLoadingView().paused = true;
                                        if (rotateHelper != null && !rotateHelper.isLandscape())
                                            handler.sendEmptyMessageDelayed(21001, 1000L);
                                    }
                                }
                                applyRecordSwitch();
                                // Every room key is registered before resetSyncTime and startSync
                                // below, so the first sync covers all of them. Each key gets 0L.
                                if (!TextUtils.isEmpty(liveId)) {
                                    //这几个tag，进房默认拉
                                    MultiSyncPull.Companion syncPull = MultiSyncPull.Companion;
                                    syncPull.getInstance().putSyncKey("h5_wan", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("room_notice", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("activity_icon", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("activity_icon_new", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("stream", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("room_h5", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("live_info", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("outlayGift", liveId, 0L);
                                    syncPull.getInstance().putSyncKey("link_member_setting", liveId, 0L);
                                    //这几个tag，非连麦
                                    if (!ProomStateGetter.getInstance().isLinking()) {
                                        syncPull.getInstance().putSyncKey("link_pk", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("link", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("link_mic", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("compat", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("live_layout", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("live_link", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("live_game", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("imageOccupy", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("live_sticker", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("link_room_member_setting", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("anchor_program_list", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("liveContributeRank", liveId, 0L);
                                        syncPull.getInstance().putSyncKey("emperor_worship", liveId, 0L);
                                    }
                                }
                                String authorId;
                                if (anchorBean != null) {
                                    authorId = anchorBean.getUid();
                                } else {
                                    authorId = "";
                                }
                                // buff_price is keyed by the anchor's uid, not by the live id.
                                if (!TextUtils.isEmpty(authorId))
                                    MultiSyncPull.Companion.getInstance().putSyncKey("buff_price", authorId, 0L);
                                if (ProomStateGetter.getInstance().isLinking()) {
                                    String roomid = liveFeed.publicroom;
                                    if (!TextUtils.isEmpty(roomid)) {
                                        MultiSyncPull.Companion syncPull = MultiSyncPull.Companion;
                                        syncPull.getInstance().putSyncKey("p_room", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_setting", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_layout", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_user", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_game", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_rank_user2author", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_boss", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_t_score_beans_day", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_income", roomid, 0L);
                                        syncPull.getInstance().putSyncKey("p_avatar_frame", roomid, 0L);
                                        // p_naming is skipped for party rooms.
                                        if (liveFeed != null && !liveFeed.isPartyRoom()) {
                                            syncPull.getInstance().putSyncKey("p_naming", roomid, 0L);
                                        }
                                    }
                                }
                                // The order is reset, then observer attach, then start. The H5
                                // observer is attached before the first sync results arrive.
                                MultiSyncPull.Companion.getInstance().resetSyncTime();
                                if (playView != null) {
                                    MultiSyncPull.Companion.getInstance().addObserver(playView.syncPullObserver);
                                }
                                MultiSyncPull.Companion.getInstance().startSync(liveId);
                                if (playView != null && playView.popularityView != null) {
                                    playView.popularityView.updateHeat(feed.current_heat, feed.highest_heat);
                                    playView.popularityView.setWatching(feed.watching);
                                }
                                if (playView != null) {
                                    playView.checkFlyCommentCard();
                                    if (FinderABManager.isDayFirstSendMsgInRoomOpen()) playView.startGuideTimers();
                                }
                            } else {
                                // If nothing has been entered yet, the finish view is shown and
                                // paging is disabled. Otherwise the feed list is refreshed to move
                                // on.
                                if (autoPlay2) {
                                    showFinishWatchView(liveFeed.relateid, liveFeed, anchorBean, true);
                                    if (viewPager != null) {
                                        viewPager.setScrollEnabled(false);
                                    }
                                } else {
                                    refreshFeeds(fromPush);
                                }
                            }

                        } else {
                            LogManager.getInstance().i("proom", "watch getFeedInfo, success, not same mLiveFeed.relateid:" + liveFeed.relateid + ", relateId:" + relateId + ", mLiveFeed.isPRoom:" + liveFeed.isPRoom);
                        }
                    } else {
                        // Linking is marked on before releaseAndReset so the reset sees the room
                        // as linking. The new feed is then forced to isPRoom and the layout is
                        // redone at once with no delay.
                        ProomStateGetter.getInstance().setLinking(true);
                        LogManager.getInstance().i("WatchesActivity", "oncreate stopFragment");
                        releaseAndReset();
                        liveFeed = tempLiveFeed;
                        if (isAutoPlay) liveFeed.isDistributeUser = 1;
                        liveFeed.isPRoom = true;
                        handleEnterRoom(liveFeed);
                        watchWrapper.dataSupport.requestChatHistory(liveId);
                        releaseWatchWrapper();
                        liveId = tempLiveFeed.relateid;
                        if (liveFeed.relay != null) {
                            channel = liveFeed.relay.channel;
                            usign = liveFeed.relay.getUsign();
                        }
                        ActiveDialogPopManager.INSTANCE.updateLiveInfo(liveId, anchorBean.getUid(), isGameLive(), isPRoomLive());
                        updateLayout(0, 0);
                    }
                } else {
                    showFinishWatchView(feed.relateid, feed, feed.author, true);
                }
            }

            @Override
            public void onFeedFailed(int error, String msg, boolean fromPush) {
                // Late failures after finish are ignored.
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (playView != null) {
                    playView.onH5Hide();
                }
                LayoutDispatchBase baseDispatch = modeDispatch.getLayoutDispatch();
                if (baseDispatch != null) {
                    baseDispatch.updateChannelInfo(dispatchChannelInfo);
                }

                LogManager.getInstance().i("proom", "watch getFeedInfo failed");
                // 1506 and 1802 are handled like a room that is no longer live. 1099 shows the
                // server message and closes the activity, returning before autoPlay2 is cleared.
                if (error == 1506 || error == 1802) {
                    if (autoPlay2) {
                        showFinishWatchView(liveFeed.relateid, liveFeed, anchorBean, true);
                    } else {
                        refreshFeeds(fromPush);
                    }
                } else if (error == 1099) {
                    ToastUtils.showShort(WatchesListActivity.this, msg);
                    WatchesListActivity.this.finish();
                    return;
                } else {
                    // The finish view needs a current feed, anchor and play view. Without them
                    // only the toast is shown.
                    if (liveFeed != null && anchorBean != null && playView != null) {
                        showFinishWatchView(liveFeed.relateid, liveFeed, anchorBean, fromPush);
                    }
                    ToastUtils.showShort(WatchesListActivity.this, StringUtils.getString(R.string.b8e));
                }
                // autoPlay2 is cleared on every failure except the one that finishes the activity.
                autoPlay2 = false;
            }

            @Override
            public void start() {
                // Comments are cleared when a feed request starts, before any result arrives.
                if (playView != null && playView.chatManager != null) playView.chatManager.reset();
            }
        });
        watchWrapper.dataSupport.setPocketListener(new DataSupport.OnGetPocketListener() {
            @Override
            public void onPocketFailed(int error, String msg, String uid) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null && isActivityVisible) {
                    modeDispatch.getLayoutDispatch().onPocketResult(uid, null);
                }
            }

            @Override
            public void onPocketLoaded(String uid, JSONObject result) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                PocketBean pocketBean = null;
                // A missing or unparsable account field leaves pocketBean null, and the result is
                // dropped silently.
                if (result.has("account")) {
                    try {
                        pocketBean = JSONUtils.fromJson(PocketBean.class, result.optString("account"));
                    } catch (Exception e) {
                        LogUtils.printException(e);
                    }
                }

                if (pocketBean == null) {
                    return;
                }

                // This drops a pocket for anyone other than the current anchor, for example a late
                // reply after switching rooms.
                if (anchorBean == null || !TextUtils.equals(pocketBean.uid, anchorBean.getUid()))
                    return;

                if (modeDispatch == null || modeDispatch.getLayoutDispatch() == null) {
                    return;
                }
                // The datetime is formatted as yyyyMMdd and parsed to an eight-digit long. If it
                // does not parse, the result falls back to GiftConstant.defaultDay.
                long day = NumberUtils.parseLong(TimeUtils.format(pocketBean.datetime, "yyyyMMdd"), GiftConstant.defaultDay);
                modeDispatch.getLayoutDispatch().setIncome(day, pocketBean.getIncome());
                modeDispatch.getLayoutDispatch().onPocketResult(uid, result);
            }
        });

        watchWrapper.dataSupport.setRoomConfigListener(new DataSupport.OnLiveRoomConfigListener() {

            @Override
            public void onRoomConfigLoaded(LiveRoomConfigBean liveRoomConfigBean) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                // A null config is ignored. User icons are handled before the config goes to the
                // dispatch.
                if (liveRoomConfigBean == null) {
                    return;
                }
                liveRoomConfigBean.handleUserIcon();
                if (modeDispatch == null || modeDispatch.getLayoutDispatch() == null) {
                    return;
                }
                modeDispatch.getLayoutDispatch().updateRoomConfig(liveRoomConfigBean);
            }

            @Override
            public void onRoomConfigFailed() {
            }
        });

        watchWrapper.dataSupport.setTakeTagListener(new DataSupport.OnTakeTagListener() {
            @Override
            public void onTakeTagWithDialog(String orderId, RequestTakeTag info, DialogShowListener listener) {
                // A true result means no dialog is needed. An open caption fragment also
                // suppresses it.
                if (info.result) {
                    return;
                }
                if (isCaptionShowing()) return;
                if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                    modeDispatch.getLayoutDispatch().showTakeTagDialog(listener);
                }
            }

            @Override
            public void onTakeTagLoaded(String orderId, RequestTakeTag info) {
                // Completion is reported only for a false result.
                if (!info.result) {
                    if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                        modeDispatch.getLayoutDispatch().onTakeTagDone();
                    }
                }
            }

            @Override
            public void onTakeTagFailed() {
            }

            @Override
            public void onTakeTagEmpty() {
            }
        });
        watchWrapper.dataSupport.setHistoryListener(new DataSupport.OnGetHistoryMessagesListener() {
            @Override
            public void onHistoryLoaded(String relateId, List<ChatMsg> messages) {
                // History is added only if the user is still in the room it was requested for.
                if (TextUtils.equals(liveId, relateId)) {
                    if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                        watchWrapper.chatPushSupport.onHistoryLoaded(messages);
                    }
                }
            }
        });
        dismissActiveDialog();
        asContext();
        //检查网络
        int networkValid = HttpUtilsLite.getNetworkType(this);
        // Types 0 and 2 show the same toast, and only 0 also sets isFollowed. Types 3 and 5 show a
        // different toast.
        if (networkValid == 0) {
            isFollowed = true;
            ToastUtils.showShort(BaseApplication.getContext(), StringUtils.getString(R.string.b8e));
        } else if (networkValid == 5 || networkValid == 3) {
            ToastUtils.showShort(BaseApplication.getContext(), StringUtils.getString(R.string.b66));
        } else if (networkValid == 2) {
            ToastUtils.showShort(BaseApplication.getContext(), StringUtils.getString(R.string.b8e));
        }
        NetworkStateManager.getInstance().register(this);
        PartyRoomOrderManager.Companion.getInstance().setWatchesLinkGetter(linkStatusGetter);
        seiManager = SeiManager.getOrCreateInstance();
        this.watchWrapper.setSeiManager(seiManager);
        seiManager.setDispatchSei(new SeiManager.DispatchSei() {
            @Override
            public void onLinkSei(String song_id, long curTime, long timeStamp) {
                // These statics are written on the SEI callback thread. The lyric update itself is
                // posted to the main-looper handler.
                KtvManager.lastRequestTime = curTime;
                KtvManager.songId = song_id;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (modeDispatch != null) {
                                // Lyric progress is extrapolated to now. If curTime is 30000 and
                                // 1200 ms have passed since timeStamp, 31200 is sent.
                                long diff = System.currentTimeMillis() - timeStamp;
                                long ideal = diff + curTime;
                                modeDispatch.sendLyricProgress(song_id, ideal);
                            }
                        }
                    });
                }
            }

            @Override
            public boolean isReady() {
                // SEI lyric sync is reported ready only while KTV is active.
                return KtvPlayer.isKtving;
            }

            @Override
            public void onSei(int sei_type, @javax.annotation.Nullable SeiBean dispatch) {
                // Every SEI resets the play view and hides loading, whatever its type.
                resetPlayView();
                LogManager.getInstance().i("WatchesActivity", "dispatch = " + dispatch);
                if (getLoadingView() != null)
                    getLoadingView().hide();
                // type 1 is the audio live SEI
                if (sei_type == 1) {
                    LivingLog.d("sei", String.format("SeiConstant.SEI_TYPE_AUDIO"));
                    seiBean = dispatch;
                    handleAudioLiveSei(seiBean);
                }
            }
        });

        faceuGameManager = new FaceuGameManager();
        faceuGameManager.init(getScreenSurface(), LiveWidgetFactory.INSTANCE.getCameraWidgetByUid(UserUtilsLite.getUid()));
        faceuGameManager.setSeiManager(seiManager);
        faceuGameManager.setGameListener(faceUGameListener);
        // elapsedRealtime is monotonic and does not change with wall-clock adjustments.
        createTime = SystemClock.elapsedRealtime();

        FrameLayout gameContainer = findViewById(R.id.aui);
        // The disco game that the game switch starts is GameManager's; its view fills the container.
        GameManager.Companion.getInstance().attachGameView(gameContainer, this);
        // Closes the trace opened at the top of onCreate.
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onCreate", false);
    }
    private int position;
    private int currentItem;
    private String extraText;
    private RelativeLayout contentLayout;
    private String sourceLabel;
    private int listType = 0;
    private AuchorBean author = new AuchorBean();
    private boolean isLeaving = false;
    private boolean guideDisabled = false;
    private boolean guideShowing = false;
    private MyTaskRedPointManager taskRedPointManager = null;
    private String enterAction = "click";
    private volatile boolean isPagerReady = false;
    private volatile boolean guidePending = false;
    private boolean guideAllowed = true;
    private boolean isDistributeUser = false;
    private LinkedList<LiveLoadingView> loadingViewPool = new LinkedList<>();
    private SparseArray<LiveLoadingView> loadingViewMap = new SparseArray<>();

    /**
     * Teardown order matters in several places below. When shouldShowCloudBlock() is true, the
     * multi-sync pull and its listener, player view, data support, chat push, mode dispatch and
     * the live listeners are left in place, and the link wrapper is released with false.
     */
    @Override
    public void onDestroy() {
        BehaviorHelper.INSTANCE.onPageInvisible("live_room");
        LogManager.getInstance2().i("WatchesActivity", "onDestroy()");
        finishLive();
        ProomStateGetter.resetState();
        H5TaskManager.Companion.getInstance().setWatchTaskEnabled(false);
        WatchRoomDialogWatcher.getInstance().reset();
        CountdownManager.getInstance().setCountingEnabled(false);
        CloudControlBlockManager.Companion companion = CloudControlBlockManager.Companion;
        // Clearing the blocked flag only after releaseAndReset lets that call still see the room
        // as blocked.
        if (companion.getInstance().isBlocked()) {
            releaseAndReset();
            companion.getInstance().setBlocked(false);
        }
        ActiveDialogPopManager.INSTANCE.clearLiveDialogListener();
        BaseGameViewModel gameViewModel = this.discoGameViewModel;
        if (gameViewModel != null) {
            gameViewModel.release();
        }
        // Teardown continues after super.onDestroy, so the remaining steps must not depend on
        // state the base class clears.
        super.onDestroy();
        LivingLog.d("asyncLayoutInflater", "Activity onDestroy");
        FaceuGameManager gameManager = this.faceuGameManager;
        if (gameManager != null) {
            gameManager.release();
            this.faceuGameManager = null;
        }
        if (!shouldShowCloudBlock()) {
            MultiSyncPull.Companion.getInstance().stopSync();
        }
        LashouSubscriptManager.getInstance().release();
        QRCodeUtil.getInstance().clear();
        GiftExtraTitleManager.getInstance().clear();
        NobleInvisibleHelper.getInstance().clear();
        if (!shouldShowCloudBlock()) {
            MultiSyncPull.Companion.getInstance().removeListener(this);
        }
        unbindLivePlayerService();
        cancelRefreshTimer();
        WatchAuthorInfoCache.getInstance().clear();
        NetworkStateManager.getInstance().unregister(this);
        FansGroupManager.getInstance().clear();
        NobleIdGlobalState.removeListener(this);
        // A static flag shared by every instance; it is cleared here, not in onPause.
        isActivityVisible = false;
        AppEnvLite.setInLiveRoom(false);
        BackAnchorManager.getInstance().release();
        // The rotate listener is cleared before release so a rotation reported during release
        // cannot call back into this activity.
        ActivityRotateHelper currentRotateHelper = this.rotateHelper;
        if (currentRotateHelper != null) {
            currentRotateHelper.setRotateListener(null);
            this.rotateHelper.release();
            this.rotateHelper = null;
        }
        finishLiveSwitch(0);
        GiftThumbnailManager.getInstance().clear();
        ChatMessageLossManager.resetLossState();
        // Dereferenced without a null check, so watchWrapper must still be set here. It is only
        // nulled further down, and only when no cloud block is shown.
        this.watchWrapper.getLinkWatchWrapper().release(!shouldShowCloudBlock());
        FaceuController faceu = faceuController;
        if (faceu != null) {
            faceu.release();
        }
        Ogre3DController ogre = ogreController;
        if (ogre != null) {
            ogre.destroy();
        }
        if (!shouldShowCloudBlock() && getLayoutManager() != null) {
            getLayoutManager().setLayoutChangeListener(null);
        }
        SecretLiveView secretView = secretLiveView;
        if (secretView != null) {
            secretView.setPrivacyLiveCallBack(null);
            secretLiveView.release();
            secretLiveView = null;
        }
        Button button = this.actionButton;
        if (button != null) {
            button.setOnClickListener(null);
        }
        // The page-change listener is removed first and the adapter is detached further down, so
        // detaching cannot fire page callbacks into a half-released activity.
        MyViewPager pager = viewPager;
        if (pager != null) {
            pager.setOnPageChangeListener(null);
        }
        if (!shouldShowCloudBlock()) {
            SimpleWatchWrapper wrapper = this.watchWrapper;
            if (wrapper != null) {
                DataSupport dataSupport = wrapper.dataSupport;
                if (dataSupport != null) {
                    dataSupport.releaseListeners();
                }
            }
            PlayView player = playView;
            if (player != null) {
                player.setOnLiveStateListener(null);
                // destroy() also drops the live widget's listener.
                playView.destroy();
                playView = null;
            }
        }
        contentLayout = null;
        privacyLiveCallBack = null;
        if (!shouldShowCloudBlock()) {
            liveWidgetListener = null;
            netStatsListener = null;
        }
        pageChangeListener = null;
        if (!shouldShowCloudBlock()) {
            liveStateListener = null;
        }
        MyViewPager pagerView = viewPager;
        if (pagerView != null) {
            pagerView.setAdapter(null);
        }
        pagerAdapter = null;
        EventBusManager.getInstance().getEventBus().post(new CheckinEvent(1));
        EditInputView input = this.inputView;
        // Released before its listener is cleared, so anything the release reports still reaches
        // the listener.
        if (input != null) {
            input.dismissInput();
            this.inputView.setShowHideListener(null);
            this.inputView = null;
        }
        LaShouBaseManager.getInstance().release();
        LaShouNoticeManager.getInstance().release();
        if (!shouldShowCloudBlock()) {
            ModeDispatch dispatch = this.modeDispatch;
            if (dispatch != null) {
                dispatch.release();
            }
        }
        MaixuManager maixu = this.maixuManager;
        // Stopped before release.
        if (maixu != null) {
            maixu.stop();
            this.maixuManager.release();
        }
        if (!shouldShowCloudBlock()) {
            SimpleWatchWrapper wrapper = this.watchWrapper;
            if (wrapper != null) {
                ChatPushSupport chatPushSupport = wrapper.chatPushSupport;
                // The listener is cleared before release so release cannot call back into this
                // activity.
                if (chatPushSupport != null) {
                    chatPushSupport.setListener(null);
                    this.watchWrapper.chatPushSupport.release();
                    this.watchWrapper.chatPushSupport = null;
                }
                this.watchWrapper.eventHelper = null;
            }
        }
        SurfaceView surface = this.surfaceView;
        // Must run before surfaceLayoutChangeListener is nulled on the next line; otherwise null is
        // passed and the registered listener stays attached.
        if (surface != null) {
            surface.removeOnLayoutChangeListener(surfaceLayoutChangeListener);
        }
        surfaceLayoutChangeListener = null;
        this.surfaceView = null;
        WorldRedPackageManager.getInstance().setLiveListener("", null);
        ScreenShotListenManager.getInstance().stopListen();
        StorePraiseManager.reset();
        ProomStateGetter.getInstance().setInProom(false);
        PartyRoomOrderManager.Companion.getInstance().setWatchesLinkGetter(null);
        MyTaskRedPointManager redPointManager = this.taskRedPointManager;
        if (redPointManager != null) {
            redPointManager.release();
        }
        // watchWrapper is nulled here, after every earlier use in this method.
        if (!shouldShowCloudBlock()) {
            SimpleWatchWrapper wrapper = this.watchWrapper;
            wrapper.eventHelper = null;
            wrapper.dataSupport = null;
            this.watchWrapper = null;
        }
        H264Widget widget = h264Widget;
        if (widget != null) {
            // The widget is removed from the shared render engine, which outlives this activity.
            VideoRenderEngine.INSTANCE.removeWidget(widget, true);
            h264Widget = null;
        }
        // Posted at the end, after the room's own views and managers are released.
        EventBusManager.getInstance().getEventBus().post(new CloseAllHalfPageEvent());
        SnackBarHelper.getInstance().hideGuideLiveDialog();
    }

    /**
     * Despite the name, EventBus delivers this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(CloudContralBlockEventInfo info) {
        registerCloudControlListener();
    }

    /**
     * A link is closed only in a public room whose link group is currently linking. In any other
     * room this handler only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SharelinkColseLinkBean bean) {
        LivingLog.e("EventBus-CihperParse",
                "222222---\u6536\u5230\u6697\u53f7\u8df3\u8f6c\u5173\u95ed\u8fde\u9ea6\u901a\u77e5");
        if (bean != null) {
            if (ProomStateGetter.isInProom()) {
                LivingLog.e("EventBus-CihperParse", "3333---\u5f53\u524d\u4e3a\u516c\u5171\u623f");
                PlayView view = playView;
                if (view != null) {
                    ProomLinkGroup group = view.proomLinkGroup;
                    if (group != null && group.isLinking()) {
                        LivingLog.e("EventBus-CihperParse",
                                "44444---\u81ea\u5df1\u662f\u4e0a\u9ea6\u72b6\u6001---\u5173\u9ea6");
                        playView.proomLinkGroup.closeLink();
                    }
                }
            } else {
                LivingLog.e("EventBus-CihperParse", "55555---\u5f53\u524d\u4e3a\u666e\u901a\u76f4\u64ad\u95f4");
                LivingLog.e("EventBus-CihperParse",
                        "6666666---\u81ea\u5df1\u662f\u4e0a\u9ea6\u72b6\u6001---\u5173\u9ea6");
            }
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reused instance may have been marked as leaving by the previous room.
        isLeaving = false;
        LogManager.getInstance2().i("WatchesActivity", "onNewIntent()");
        handlePersonalPartyIntent(true);
        // 1 is the portrait orientation constant. The render engine reads the orientation from the
        // screen surface's size.
        setRequestedOrientation(1);
        // isPrivacy still holds the previous room's value here; it is reassigned from the new feed
        // further down.
        if (isPrivacy) {
            WatchesFeedsModel.INSTANCE.clearFeeds(listType);
            removeSecretLiveView();
        }
        LiveFeed parcelableExtra = (LiveFeed) intent.getParcelableExtra("focusinfo");
        // An intent without a feed stops here, after only the orientation reset and the
        // private-room cleanup have run.
        if (parcelableExtra == null) {
            return;
        }
        livingBackHelper.handleIntent(intent, parcelableExtra);
        WatchesFeedsModel feedsModel = WatchesFeedsModel.INSTANCE;
        feedsModel.clearFeeds(listType);
        feedsModel.setSourceTag(parcelableExtra != null && !TextUtils.isEmpty(parcelableExtra.tjdot) ? parcelableExtra.tjdot : "");
        clearEmptyFeed();
        // Logged with the previous room's from, live id, author and position, before they are
        // overwritten below.
        String fromValue = from;
        String relateId = this.liveId;
        AuchorBean currentAuthor = this.author;
        EventAgentWrapper.onLivePlayEvent(this, fromValue, relateId, currentAuthor == null ? "" : currentAuthor.uid, UserUtilsLite.getUserId(), position, background, AppEnvLite.getChannel());
        // The previous room is released before any field is switched to the new feed.
        releaseAndReset();
        liveFeed = parcelableExtra;
        handleEnterRoom(parcelableExtra);
        this.liveId = parcelableExtra.relateid;
        background = intent.getStringExtra("background");
        // bean.getUid() is called on the feed's author, so a feed with no author throws here.
        AuchorBean bean = this.author = parcelableExtra.author;
        ActiveDialogPopManager.INSTANCE.updateLiveInfo(this.liveId, bean.getUid(), isGameLive(), isPRoomLive());
        sn = parcelableExtra.getSn();
        // If the relay is missing or reading it throws, the feed is logged as JSON and usign keeps
        // its previous value.
        try {
            this.usign = parcelableExtra.relay.getUsign();
        } catch (Exception e) {
            LogManagerLite.getInstance().i("WatchesActivity", "get usign error. livefeed=" + parcelableExtra.toJSON().toString());
            LogManagerLite.getInstance().logException("WatchesActivity", e);
        }
        isPrivacy = parcelableExtra.isPrivacy();
        // Only the "focus" tag changes listType (to 7). Any other tag keeps the previous listType,
        // which the reset calls above also used.
        if ("focus".equals(tag = intent.getStringExtra("tag"))) {
            listType = 7;
        }
        tagPosition = intent.getIntExtra("tagposition", 0);
        SimpleWatchWrapper wrapper = this.watchWrapper;
        if (wrapper != null) {
            WatchEventHelper helper = wrapper.eventHelper;
            if (helper != null) {
                helper.setLiveFrom(tag);
                this.watchWrapper.eventHelper.setSourceType(tagPosition);
            }
        }
        transType = intent.getStringExtra("trans_type");
        if (pagerManager == null) {
            pagerManager = WatchesPagerManager.getInstance();
        }
        action = intent.getStringExtra("action");
        itemName = intent.getStringExtra("itemName");
        if (parcelableExtra.isDistributeUser == 1) {
            isDistributeUser = true;
        }
        SimpleWatchWrapper sourceWrapper = this.watchWrapper;
        if (sourceWrapper != null) {
            WatchEventHelper helper = sourceWrapper.eventHelper;
            if (helper != null) {
                helper.setFirstSource(parcelableExtra.firstSource);
                this.watchWrapper.eventHelper.setSecondSource(parcelableExtra.secondSource);
                this.watchWrapper.eventHelper.setRankNum(parcelableExtra.rankNum);
            }
        }
        // For feeds without the distribute flag, a non-null thirdSource is prepended to the fixed
        // suffix.
        if (isDistributeUser) {
            sourceLabel = "\u6ed1\u52a8\u63a8\u8350";
        } else {
            sourceLabel = parcelableExtra.thirdSource != null ? parcelableExtra.thirdSource + "\u66f4\u591a" : "\u66f4\u591a";
        }
        PlayView playerView = playView;
        if (playerView != null) {
            playerView.setLiveId(tag);
        }
        List<LiveFeed> list = pagerManager.getFeeds(tag);
        from = intent.getStringExtra("from");
        settings = intent.getStringExtra("settings");
        ActivityRotateHelper currentRotateHelper = this.rotateHelper;
        if (currentRotateHelper != null) {
            currentRotateHelper.reset();
        }
        subTag = intent.getStringExtra("subtag");
        // A private room requires login. Without it the activity jumps to login and finishes,
        // skipping loader, pager and guide setup. The model then holds only this one feed.
        if (isPrivacy) {
            if (!UserUtilsLite.isLogin()) {
                jumpToLogin();
                finish();
                return;
            }
            WatchesFeedsModel model = WatchesFeedsModel.INSTANCE;
            model.clearFeeds(listType);
            model.addFeed(listType, parcelableExtra, Boolean.TRUE);
        } else if (list != null && list.size() > 0) {
            WatchesFeedsModel model = WatchesFeedsModel.INSTANCE;
            model.clearFeeds(listType);
            model.addFeeds(listType, list, Boolean.TRUE);
            position = intent.getIntExtra("position", 0);
        } else {
            // No list for the tag: the feed alone is inserted at index 0 and position is forced to
            // 0.
            WatchesFeedsModel model = WatchesFeedsModel.INSTANCE;
            model.clearFeeds(listType);
            model.insertFeed(listType, 0, parcelableExtra, Boolean.TRUE);
            position = 0;
        }
        loadMore = buildLoadMore(tag, isDistributeUser, 0);
        SimpleWatchWrapper positionWrapper = this.watchWrapper;
        if (positionWrapper != null) {
            WatchEventHelper helper = positionWrapper.eventHelper;
            if (helper != null) {
                helper.setCurrentPosition(position);
                // The index is one-based: position 0 is reported as index 1.
                this.watchWrapper.eventHelper.setDisplayPosition(position + 1);
            }
        }
        WatchesListLoadMore more = loadMore;
        // Only the focus loaders carry an offset that the model must share.
        if (more instanceof FocusLoadMore || more instanceof FocusRoomLoadMore) {
            WatchesFeedsModel.INSTANCE.setFocusOffset(more instanceof FocusLoadMore ? ((FocusLoadMore) more).getOffset() : ((FocusRoomLoadMore) more).getOffset());
        }
        refreshGuessLike();
        WatchesFeedsModel currentModel = WatchesFeedsModel.INSTANCE;
        // A single feed (or none) gives nothing to swipe to, so scrolling is turned off.
        if (currentModel.getFeedCount(listType) <= 1) {
            VerticalViewPager pager = viewPager;
            if (pager != null) {
                pager.setScrollEnabled(false);
            }
        } else {
            VerticalViewPager pager = viewPager;
            if (pager != null) {
                pager.setScrollEnabled(true);
            }
            // The swipe guide is only queued. It needs a ready pager, more than one feed, a player
            // with a gesture detector, and the guide not shown before, disabled or already on
            // screen.
            if (isPagerReady) {
                guideAllowed = true;
                if (currentModel.getFeedCount(listType) > 1) {
                    PlayView checkView = playView;
                    if (checkView != null && checkView.gestureDetector != null && !WatchesGuideView.isGuessGuideShown() && !guideDisabled && !guideShowing) {
                        guidePending = true;
                    }
                }
            }
        }
        // The list is emptied and restarted from the new room's feed.
        feedList.clear();
        guideCount = WatchesGuideView.getChangeLiveNum();
        timeSensitiveList = loadTimeSensitiveData();
        recentLiveRecords = timeSensitiveList;
        appendFeed(liveFeed);
        // Cached loading views belong to the previous room's pages.
        loadingViewPool.clear();
        loadingViewMap.clear();
        if (getLoadingView() != null) {
            getLoadingView().setBackgroundUrl(background);
            getLoadingView().setTipText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.live_loading_tip));
        }
        PlayView backgroundView = playView;
        if (backgroundView != null) {
            backgroundView.setBlurBackground(background);
        }
        PagerAdapter adapter = this.pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        SimpleWatchWrapper enterWrapper = this.watchWrapper;
        if (enterWrapper != null) {
            WatchEventHelper helper = enterWrapper.eventHelper;
            if (helper != null) {
                helper.setTrigger("\u70b9\u51fb");
            }
        }
        enterAction = "click";
        if (isPrivacy) {
            // A private room is not paged; a refresh is scheduled instead.
            scheduleRefresh(0);
        } else if (viewPager != null) {
            // Pager items are one ahead of feed positions: position 2 selects item 3.
            currentItem = position + 1;
            if (list != null && list.size() != 0) {
                viewPager.setCurrentItem(currentItem, false);
                // Called directly so selection handling runs for this item. A pager already on
                // currentItem does not report the page again.
                pageChangeListener.onPageSelected(currentItem);
            } else {
                viewPager.setCurrentItem(currentItem, false);
                updateLayout(50, 0);
            }
        }
        Button button = this.actionButton;
        if (button != null) {
            // 0 is View.VISIBLE.
            button.setVisibility(0);
            ActivityRotateHelper buttonRotateHelper = this.rotateHelper;
            // The delayed message is only sent in portrait.
            if (buttonRotateHelper != null && !buttonRotateHelper.isLandscape()) {
                handler.sendEmptyMessageDelayed(21001, 1000L);
            }
        }
        loadBlurredBackground();
        // The channel info is refreshed with the feed list just built. It is applied even when the
        // extra is absent, so the player gets null in that case.
        DispatchChannelInfo channelInfo = (DispatchChannelInfo) intent.getParcelableExtra("key_is_dispatch_channel");
        dispatchChannelInfo = channelInfo;
        if (channelInfo != null) {
            channelInfo.updateLiveList(currentModel.getFeeds(listType));
        }
        applyDispatchChannelInfo(dispatchChannelInfo, playView);
        LivingLog.d("WatchesActivity", "onNewIntent,intetntInfo:" + getFromTagInfo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogManager.getInstance2().i("WatchesActivity", "onPause()");
        PlayView view = playView;
        if (view != null) {
            view.onPlayPause();
        }
        ScreenShotListenManager.getInstance().pauseListen();
        ModeDispatch dispatch = this.modeDispatch;
        // Layout dispatch may not exist yet, so it is null-checked.
        if (dispatch != null && dispatch.getLayoutDispatch() != null) {
            this.modeDispatch.getLayoutDispatch().onPause();
        }
    }

    public void onPlayerError(String sn, int what, long extra) {
        // The analytics report is wrapped so a failure there cannot skip the warning report below.
        try {
            LogManager.getInstance2().i("WatchesActivity", "playererror  sn:" + sn + " what:" + what + " extra:" + extra);
            HashMap hashMap = new HashMap();
            hashMap.put("uid", UserUtilsLite.getUserId());
            hashMap.put("liveId", this.liveId);
            // An empty sn is left out of the map rather than sent as "".
            if (!TextUtils.isEmpty(sn)) {
                hashMap.put("sn", sn);
            }
            hashMap.put("err", String.valueOf(what));
            // The extra code is sent with a fixed prefix: extra 3 becomes "onPlayerError 3".
            hashMap.put("errorCode", "onPlayerError " + extra);
            ReportManager.reportEvent("live_play_error", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WarningReportService.INSTANCE.reportWatchSnFailure(this.liveId, sn, what, extra);
    }

    @Override
    public void onPlayerFirstFrameTimeout(String sn) {
        WarningReportService.INSTANCE.reportWatchDelayTimeout(this.liveId, sn);
    }
    private String localPrivateId;
    private String statTag;
    private String statUrl;
    private String statSrc;
    public String statRevPocketId;
    private boolean statChannelTag;
    private int networkRetry = 0;
    private int currentPage = 1;
    private WatchLiveCallback liveCallback = WatchLiveCallback.INSTANCE;
    private volatile boolean pendingGuessGuide = false;
    private volatile boolean pendingClearGuide = false;
    private volatile boolean pendingGiftGuide = false;

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onResume", true);
        super.onResume();
        LogManager.getInstance2().i("WatchesActivity", "onResume()");
        if (this.playView != null) {
            this.playView.refreshH5Layout();
        }
        if (!this.isActivityHidden) {
            ScreenShotListenManager.getInstance().startListen();
        }
        if (this.modeDispatch != null && this.modeDispatch.getLayoutDispatch() != null) {
            this.modeDispatch.getLayoutDispatch().onResumed();
        }
        // This undoes what onStop set up for background play. A throw here is logged and swallowed
        // so the rest of onResume still runs.
        try {
            cancelRefreshTimer();
            unbindLivePlayerService();
            if (this.proomLinkCompat.isLinkSupported()) {
                VideoRenderEngine.INSTANCE.getCachedWidgetsInBackground(false);
            }
        } catch (Throwable th) {
            LivingLog.error("WatchesActivity", "stopService", th);
        }
        TreasureBoxManager.getInstance().resume();
        // The pending auto-float request is consumed exactly once. If overlay permission is
        // missing, the auto-float preference is turned off so the next resume does not try again.
        if (this.autoFloatPending) {
            this.autoFloatPending = false;
            if (WatchesLiveFloatWindowHelper.INSTANCE.canDrawOverlay()) {
                showFloatLive(false);
            } else {
                ToastUtils.showToast(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.d87);
                PreferenceManagerLite.putBoolean("watch_live_auto_float", false);
            }
        }
        AppListPermissionMgr.instance.toShowPermission(AppListPermissionMgr.CALL_TYPE.CALL_TYPE_WATCH_LIVE, this, null);
        showNotificationGuide();
        if (isPRoomLive() && !isGroupPartyRoom() && !PreferenceManagerLite.isFeatureDisabled() && !ProomStateGetter.isInProom()) {
            LivingLog.info("WatchesActivity", "--send MSG_WHAT_FISH_POND_POPUP from onResume--");
            // This is the delayed message named in the log above. It is sent 3000 ms after resume,
            // only for a public room that is not a group party, with the feature enabled and the
            // user not already in a public room.
            this.handler.sendEmptyMessageDelayed(66668, 3000L);
            ActiveDialogPopManager.INSTANCE.updateEnvStatus(true);
        }
        ActiveDialogPopManager activeDialogPopManager = ActiveDialogPopManager.INSTANCE;
        LivingLog.info("scott", "WatchListActivity onResume 判断isCheck: " + activeDialogPopManager.getCheckRunning().get());
        // A new live-pop check starts only when none is running, so repeated resumes do not stack
        // checks.
        if (!activeDialogPopManager.getCheckRunning().get()) {
            activeDialogPopManager.beginCheck(ActivePopType.LIVE_POP);
        }
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onResume", false);
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Result of the permission request made by the upgrade flow
        if (i == 10086) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED. An empty result array, such as
            // from a cancelled request, counts as denied.
            if (iArr.length > 0 && iArr[0] == 0) {
                Upgrade.installPendingApk(this, false);
            } else {
                // Below API 26 a denial ends silently. From API 26 on, installs need the per-app
                // unknown-sources permission, so a dialog is shown.
                if (Build.VERSION.SDK_INT < 26) {
                    return;
                }
                Upgrade.showUnknownSourcesDialog(this);
            }
        }
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onStart", true);
        super.onStart();
        LogManager.getInstance2().i("WatchesActivity", "onStart()");
        CountdownManager.getInstance().setCountingEnabled(true);
        CountdownManager.getInstance().setPaused(false);
        VideoRenderEngine.INSTANCE.startCameras();
        if (this.ogreController != null) {
            this.ogreController.resume();
        }
        getFragmentActivity();
        EventAgentWrapper.onPagestart(this, getClass().getName());
        // These steps are skipped only when isPaused2 is set without a restart. The same guard in
        // onStop keeps the two paths paired.
        if (!this.isPaused2 || this.isRestarted) {
            if (this.playView != null) {
                this.playView.setTuhaoEnterPaused(false);
            }
            if (this.autoJumping && !this.isActivityHidden) {
                if (this.liveFeed == null || !this.liveFeed.isPRoom) {
                    // With multi-PK link users present, the group replays on a delay instead of
                    // reporting watch status right away.
                    if (this.playView != null && this.playView.multiPkGroup != null && this.playView.multiPkGroup.hasLinkUser()) {
                        this.playView.multiPkGroup.delayedRePlay(this);
                    } else {
                        reportWatchStatus(false);
                    }
                } else {
                    this.proomLinkCompat.setLinkGroupFlag(this.autoJumping);
                }
            }
            if (this.playView != null) {
                this.playView.onPlayResume();
            }
            VideoRenderEngine.INSTANCE.setInBackground(false);
        }
        this.autoJumping = false;
        MyWalletCache.getInstance().refresh();
        SnackBarHelper.getInstance().onEnterRoom();
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onStart", false);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogManager.getInstance2().i("WatchesActivity", "onStop()");
        CountdownManager.getInstance().setPaused(true);
        CountdownManager.getInstance().setCountingEnabled(false);
        ActiveDialogPopManager.INSTANCE.updateEnvStatus(false);
        // An early return here skips the service binding, the keyboard pause event, the module
        // pause and setting autoJumping. The next onStart then neither replays nor reports.
        if (shouldShowCloudBlock()) {
            return;
        }
        // The player service is bound only when the activity is stopping without finishing, and
        // only on API 26 and above.
        if (!isFinishing()) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    String name = this.anchorBean.getVerifiedName();
                    if (!ProomStateGetter.isInProom() && this.liveFeed != null && this.liveFeed.isPRoom) {
                        // A public room the user has not joined shows its room name instead of the
                        // anchor's. It falls back to "公共房" when publicroominfo or its name is
                        // missing.
                        name = (this.liveFeed == null || this.liveFeed.publicroominfo == null || TextUtils.isEmpty(this.liveFeed.publicroominfo.prname)) ? "公共房" : this.liveFeed.publicroominfo.prname;
                    }
                    Intent intent = new Intent(AppEnvLite.getContext(), (Class<?>) LivePlayerService.class);
                    intent.putExtra(LivePlayerService.extraUserNameKey, name);
                    LivingLog.debug("xchen_service", "watchesActivity onStop");
                    // Binding is what starts LivePlayerService: flag 1 is
                    // Context.BIND_AUTO_CREATE. serviceBound records whether the bind succeeded,
                    // and onResume unbinds.
                    this.serviceBound = bindService(intent, this.serviceConnection, 1);
                }
                if (this.proomLinkCompat.isLinkSupported()) {
                    scheduleAudioModeTimer();
                }
            } catch (Throwable th) {
                Log.e("WatchesActivity", "startForegroundService", th);
            }
        }
        CommentKeyboardPauseEvent commentKeyboardPauseEvent = new CommentKeyboardPauseEvent();
        commentKeyboardPauseEvent.type = 1;
        EventBusManager.getInstance().getBus().post(commentKeyboardPauseEvent);
        ScreenShotListenManager.getInstance().stopListen();
        if (this.playView != null) {
            this.playView.onPlayPause();
        }
        // This is set before setTuhaoEnterPaused so the play view gets true here. onStart reads it
        // to replay or report, then clears it.
        this.autoJumping = true;
        if (!this.isPaused2 || this.isRestarted) {
            if (!shouldShowCloudBlock()) {
                VideoRenderEngine.INSTANCE.setInBackground(true);
            }
            if (this.playView != null) {
                this.playView.setTuhaoEnterPaused(this.autoJumping);
            }
        }
        this.proomLinkCompat.stopLinkGroup();
        if (this.playView != null && this.playView.multiPkGroup != null) {
            this.playView.multiPkGroup.stopLinkAndDismiss();
        }
        VideoRenderEngine.INSTANCE.stopCameras();
        persistTimeSensitiveData();
    }

    public void startWatchLive(int i, int i2, boolean z) {
        // elapsedRealtime is monotonic, so this entry time is unaffected by wall-clock changes.
        this.enterTimeMs = SystemClock.elapsedRealtime();
        // The invite timestamp is updated only the first time each relateid is watched in this
        // activity instance.
        if (this.liveFeed != null && !this.reportedRelateIds.contains(this.liveFeed.relateid)) {
            this.reportedRelateIds.add(this.liveFeed.relateid);
            if (this.liveFeed.isFromInvite() && this.inviteHelper != null) {
                this.inviteHelper.updateInviteAt(this.liveFeed.relateid, this.liveFeed.getInviteType());
            }
        }
        this.liveCallback.tryMakeCallback(this.liveFeed);
        if (this.inviteHelper != null && this.liveFeed != null) {
            this.inviteHelper.clearInvite(this.liveFeed.relateid);
        }
        // Loading UI and timers restart only when the feed belongs to the current room.
        if (isRelatedToCurrentRoom()) {
            resetState();
            this.isActivityHidden = false;
            this.firstFrameCostTime = System.currentTimeMillis();
            if (getLoadingView() != null) {
                // i2 is both the loading delay and the delay of message 1031. The value 300 shows
                // the loader at once and keeps its background setting unchanged.
                if (i2 == 300) {
                    getLoadingView().showLoadingImmediately(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdg));
                } else {
                    getLoadingView().showLoading(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdg));
                    getLoadingView().setShowBackground(z);
                }
            }
            // Each message is removed before being re-sent, so switching rooms quickly leaves one
            // pending copy, timed from the latest switch.
            this.handler.removeMessages(1031);
            this.handler.sendEmptyMessageDelayed(1031, i2);
            this.handler.removeMessages(1010);
            this.handler.sendEmptyMessageDelayed(1010, i);
            // 6790 is always cancelled but re-sent only when the condition below holds. A room
            // switch therefore drops any subscribe prompt still pending from the previous room.
            this.handler.removeMessages(6790);
            // Followed anchors get the Huawei subscribe prompt after a delay
            if ((!this.liveFeed.isPRoom || ProomStateGetter.isInProom()) && PushChannelUtils.isHuaweiPushEnabled() && this.liveFeed.author != null && this.liveFeed.author.followed && this.handler != null) {
                this.handler.sendEmptyMessageDelayed(6790, HuaWeiSubscribeManager.Companion.getDelayTime());
            }
        }
        // Guide thresholds: the clear guide becomes pending once the guess guide has shown and at
        // least 2 counted switches exist. The guess guide becomes pending at 3 counted switches.
        if (this.guideEnabled && !this.isPaused2) {
            if (WatchesGuideView.isCancelGuideShown() && this.autoPlay) {
                this.guideCount++;
                WatchesGuideView.setChangeLiveNum(this.guideCount);
            }
            if (WatchesGuideView.isGuessGuideShown()) {
                if (!WatchesGuideView.isClearGuideShown() && this.guideCount >= 2) {
                    this.pendingClearGuide = true;
                }
            } else if (this.guideCount >= 3) {
                this.pendingGuessGuide = true;
            }
            if (!WatchesGuideView.isNewUserOver()) {
                WatchesGuideView.markNewUserOver();
            }
            if (!WatchesGuideView.isGiftOverLoaded() && this.autoPlay) {
                this.pendingGiftGuide = true;
            }
        }
        // autoPlay is cleared after every call. The count and gift guide above only advance on
        // calls made while it is true.
        this.autoPlay = false;
        updateLinkEnabled();
    }

    /**
     * With z true, a consumed restored flag means this playback was restored. Neither the
     * live-start event nor the proom start and watch times are reset, so earlier timing is kept.
     * With z false the flag is never consumed and those times are always reset.
     */
    public void reportWatchStatus(boolean z) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long currentTimeMillis = System.currentTimeMillis();
        boolean consumeRestoredFlag = false;
        if (z && this.watchWrapper != null && this.watchWrapper.eventHelper != null) {
            consumeRestoredFlag = this.watchWrapper.consumeRestoredFlag();
            if (!consumeRestoredFlag) {
                this.watchWrapper.eventHelper.setVideoStartTime(elapsedRealtime);
                this.watchWrapper.eventHelper.setPlayDuration(currentTimeMillis);
                this.watchWrapper.eventHelper.reportLiveEvent(this.liveId, this.liveFeed);
            }
        }
        if (!(this.watchWrapper == null || this.watchWrapper.eventHelper == null || consumeRestoredFlag)) {
            this.watchWrapper.eventHelper.setProomStartTime(elapsedRealtime);
            this.watchWrapper.eventHelper.setWatchTime(currentTimeMillis);
        }
        // Link play and watch start are reported only once a render surface exists. startWatch
        // also needs both liveId and sn to be non-empty.
        if (this.surfaceView == null) {
            return;
        }
        if (!(this.watchWrapper == null || this.watchWrapper.getLinkWatchWrapper() == null)) {
            this.watchWrapper.getLinkWatchWrapper().startLinkPlay(getUid());
        }
        if (!TextUtils.isEmpty(this.liveId) && !TextUtils.isEmpty(this.sn) && this.watchWrapper != null && this.watchWrapper.eventHelper != null) {
            this.watchWrapper.eventHelper.startWatch(this.liveId, this.sn);
        }
    }

    public String getStatSrc() {
        return this.statSrc;
    }

    /**
     * Returns null when there is no watch wrapper, and callers check for it.
     */
    LiveLoadingView getLoadingView() {
        if (this.watchWrapper == null) {
            return null;
        }
        return this.watchWrapper.getLiveLoadingView();
    }

    public LinkWatchWrapper getLinkWatchWrapper() {
        if (this.watchWrapper == null) {
            return null;
        }
        return this.watchWrapper.getLinkWatchWrapper();
    }
    public int exitPosition;
    private Button button;
    private String goHomeTab;
    private int feedsIndex = 0;
    private boolean isRetry = false;
    private boolean isNotifyPlay = false;
    private long lastTimestamp = 0L;
    private boolean roomEntered = false;
    private boolean roomPrepared = false;
    private boolean proomFlag = false;
    private boolean pendingRestore = false;

    /**
     * Tears down the state held for the current room when leaving it. Steps gated on
     * shouldShowCloudBlock keep the data, chat push, sync, profile and audio parts running while
     * that check is true.
     */
    public void releaseWatchState() {
        LogManager.getInstance2().i("dy_layout", "WatchesListActivity releaseFragment()");

        // Wrapped so an exception from the report manager cannot stop the rest of the teardown.
        try {
            ProomBugReportManager.Companion.resetUidSets();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.watchTimeManager != null) {
            this.watchTimeManager.release();
        }

        if (this.popupManager != null) {
            this.popupManager.clearAll();
        }

        // Shared proom state survives when it is marked retained.
        if (ProomStateGetter.hasState() && !ProomStateGetter.isRetained()) {
            ProomStateGetter.resetState();
        }

        // The leave event is sent while liveId, liveFeed and pkModeBean still describe the room
        // being left.
        if (!this.shouldShowCloudBlock() && this.watchWrapper != null && this.watchWrapper.eventHelper != null) {
            this.watchWrapper.eventHelper.reportLiveLeave(this.liveId, this.liveFeed, this.pkModeBean);
        }

        if (this.handler != null) {
            // The log line below names 66667 as the fish pond popup message.
            this.handler.removeMessages(66667);
            LivingLog.info("WatchesActivity", "--remove MSG_WHAT_FISH_POND_POPUP from releaseFragment--");
            this.handler.removeMessages(66668);
            this.handler.removeMessages(66666);
            this.handler.removeMessages(1032);
            this.handler.removeMessages(6789);
            this.handler.removeMessages(6790);
            CountdownManager.getInstance().getTimerMap().clear();
        }

        KtvPlayer.getInstance().release();
        KtvManager.getInstance().release();
        // Watch time is recorded before the recorded flags are reset, so recordWatchTime still
        // sees this room's state; swapping these steps would record against cleared flags.
        if (this.watchWrapper != null && this.watchWrapper.eventHelper != null) {
            this.watchWrapper.eventHelper.recordWatchTime(this.liveFeed, this.isGiftSequencePlaying());
            this.watchWrapper.eventHelper.setLiveRecorded(false);
            this.watchWrapper.eventHelper.setPRoomRecorded(false);
        }

        this.retryCount = 0;
        // Set before the tasks are cancelled and sync is stopped below.
        this.exiting.set(true);
        this.autoJumping = false;
        if (!this.shouldShowCloudBlock()) {
            if (this.watchWrapper != null && this.watchWrapper.dataSupport != null) {
                this.watchWrapper.dataSupport.cancelTasks();
            }

            if (this.watchWrapper != null && this.watchWrapper.chatPushSupport != null) {
                this.watchWrapper.chatPushSupport.unregisterEventBus();
                this.watchWrapper.chatPushSupport.resetRoomState();
            }

            MultiSyncPull.Companion.getInstance().stopSync();
        }

        if (this.handler != null) {
            // This drops every pending message and Runnable on the handler, including a hide
            // Runnable queued by hideListener, so a gift-sequence stop still waiting in the queue
            // is discarded.
            this.handler.removeCallbacksAndMessages(null);
        }

        if (this.ogreController != null) {
            this.ogreController.pause();
        }

        this.finishLiveSwitch(0);
        this.pendingRestore = false;
        ActivityUtils.lastPage = "";
        ActivityUtils.lastPageExtra = "";
        if (!this.shouldShowCloudBlock()) {
            if (this.watchWrapper != null && this.watchWrapper.getProfileGroup() != null) {
                this.watchWrapper.getProfileGroup().dismissDialogs();
            }

            if (this.playView != null && this.playView.multiPkGroup != null) {
                this.playView.multiPkGroup.resetLinkState();
            }

            this.hasPendingPopup = false;
        }

        // Reset here and pushed to the chat push support so the next room starts with the fish
        // pond popup not handled.
        this.isFishPondHandled.set(false);
        if (this.watchWrapper != null && this.watchWrapper.chatPushSupport != null) {
            this.watchWrapper.chatPushSupport.setDisturbSuppressed(this.isFishPondHandled.get());
        }

        this.resetThrottleIfNeeded("");
        // The loading view is reset only while the activity is visible.
        if (this.getLoadingView() != null && !this.isActivityHidden) {
            this.getLoadingView().reset();
        }

        if (!this.shouldShowCloudBlock() && this.playView != null) {
            // Audio state is synced before the play view is told the user left this liveId.
            this.updateAudioLiveView();
            this.playView.clearLiveState(this.liveId);
        }

        if (this.watchTaskManager != null) {
            this.watchTaskManager.stopTask();
        }

        FansGroupDialogFragment.dismissFansGroup(this);
        RemindDialogFragment.dismissRemind(this.getSupportFragmentManager());
        if (!this.shouldShowCloudBlock()) {
            if (this.seiManager != null) {
                this.seiManager.reset();
            }

            if (this.modeDispatch != null) {
                this.modeDispatch.setSuspended(false);
            }
        }

        this.seiBean = null;
        if (this.inputView != null) {
            this.inputView.dismissInput();
        }

        if (!this.shouldShowCloudBlock()) {
            this.isPaused = false;
        }

        // The exit event is sent only when the position is positive and both tag and trace id are
        // non-empty; clearing the trace id afterwards means each trace id is reported at most
        // once.
        if (this.exitPosition > 0 && !TextUtils.isEmpty(this.tag) && !TextUtils.isEmpty(this.exitTraceId)) {
            EventAgentWrapper.onLiveFromExitEvent(this, String.valueOf(System.currentTimeMillis()), this.currentUid, this.exitRelateId, this.exitLiveType, String.valueOf(this.exitPosition), this.tag, "android", this.exitTraceId);
            this.exitTraceId = "";
        }

        if (this.watchWrapper != null) {
            this.watchWrapper.eventHelper.clearWatchState();
        }

        LivingLog.debug("WatchesActivity", "stopFragment...");
        LogManagerLite.getInstance().i("WatchesActivity", "stopFragment");
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }

        this.dialogShowing.set(false);
        this.guideShown = false;
        // Matching is by relateid, so every cached feed sharing this room's relateid loses its
        // invite mark, as well as the held liveFeed.
        if (this.liveFeed != null) {
            // clear the invite mark on the cached copy of the current feed
            WatchesFeedsModel.INSTANCE.traverseFeeds(this.feedsIndex, new Function1<LiveFeed, Boolean>() {
                @Override
                public Boolean invoke(LiveFeed feed) {
                    if (feed.relateid.equals(WatchesListActivity.this.liveFeed.relateid) && feed.isFromInvite()) {
                        feed.setFromInvite(false);
                    }

                    return Boolean.FALSE;
                }
            });
            this.liveFeed.setFromInvite(false);
        }

        GiftManagerCache.getInstance().clearCache();
        WatchesLiveFloatWindowHelper floatWindowHelper = WatchesLiveFloatWindowHelper.INSTANCE;
        // Member settings are always cleared; proom users are kept while the cloud block check is
        // true.
        floatWindowHelper.setMemberSettings(null);
        if (!this.shouldShowCloudBlock()) {
            floatWindowHelper.setProomUsers(null);
        }

        this.stopStickers();
        LiveContributeRankManager.getInstance().clearRanks();
        ActiveDialogPopManager.INSTANCE.beginCheck(ActivePopType.LIVE_POP);
        if (this.playView != null) {
            this.playView.setBlurBackgroundVisible(false);
            this.playView.setHideGuide(false);
        }
    }

    public LiveFeed getLiveFeed() {
        return this.liveFeed;
    }

    public void removeSecretLiveView() {
        if (this.secretLiveView != null) {
            if (this.rootLayout != null) {
                this.rootLayout.removeView(this.secretLiveView);
                this.secretLiveView = null;
            }
        }
    }

    /**
     * Runs the full teardown, then turns off paging so the pager cannot be swiped until it is
     * enabled again.
     */
    public void releaseAndReset() {
        this.releaseWatchState();
        if (!this.shouldShowCloudBlock() && this.playView != null) {
            this.playView.removeFinishView();
        }

        if (this.viewPager != null) {
            this.viewPager.setScrollEnabled(false);
        }

    }

    @Override
    public void onJoinClubResult(JoinClubBean bean, boolean success) {
        if (this.playView != null) {
            this.playView.stopHostFocus();
        }

        // Reported whenever a bean arrives, whatever the success flag says.
        if (bean != null) {
            FinderEventsManager.reportFanGroupClick(bean.anchor_uid, this.getLiveId());
        }

    }

    /**
     * Skipped with no network or when the preference check is set; the response is only logged.
     */
    public void requestFishPondPopup() {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            LivingLog.info("WatchesActivity", "--requestFishPondPopup--no network!");
        } else if (PreferenceManagerLite.isFeatureDisabled()) {
            LivingLog.info("WatchesActivity", "--requestFishPondPopup--hasShowFishPondDialog today!");
        } else {
            JsonRequestListener listener = new JsonRequestListener() {
                @Override
                public void onFailure(HttpError error, int errno, String msg, JSONObject jsonObject) {
                    LivingLog.error("WatchesActivity", "requestFishPondPopup----msg=" + msg + "    errno====" + errno);
                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    LivingLog.info("WatchesActivity", "requestFishPondPopup -- jsonObject:" + jsonObject);
                }
            };
            HttpClient.addRequest(new JsonRequest(0, HttpConstant.FISH_POND_POPUP, listener));
        }
    }

    /**
     * Hot words are enabled only while the back view is hidden.
     */
    @Override
    public void onBackVisibilityChanged(boolean visible) {
        if (this.playView != null) {
            this.playView.setHotWordVisible(!visible);
        }

    }

    /**
     * Pushed straight to the float window helper; releaseWatchState sets it back to null.
     */
    public void setFloatWindowMembers(List<MemberSettingInfo> list) {
        WatchesLiveFloatWindowHelper.INSTANCE.setMemberSettings(list);
    }

    /**
     * Runs on an EventBus background thread; nothing happens unless the activity is still running
     * and a user is logged in.
     */
    @Subscribe(
        threadMode = ThreadMode.BACKGROUND
    )
    public void onEventAsync(ChangeUserBean event) {
        if (!this.isFinishing()) {
            if (UserUtilsLite.isLogin()) {
                if (event != null) {
                    // proomFlag is set before the task is queued, so the task below takes the
                    // switch-account branch when the event marks an account switch. A null event
                    // leaves the flag as it was.
                    this.setProomFlag(event.isSwitchAccount);
                }

                ThreadHelper.execute(new Runnable() {
                    // Red dot changes always go through runOnUiThread, whatever thread delivers
                    // the unread result.
                    private void dispatchTabState(boolean enabled) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (enabled) {
                                    if (WatchesListActivity.this.playView != null && WatchesListActivity.this.playView.bottomActionManager != null) {
                                        WatchesListActivity.this.playView.bottomActionManager.showMsgIndicator(true);
                                    }
                                } else if (WatchesListActivity.this.playView != null && WatchesListActivity.this.playView.bottomActionManager != null) {
                                    WatchesListActivity.this.playView.bottomActionManager.showMsgIndicator(false);
                                }

                            }
                        });
                    }

                    @Override
                    public void run() {
                        // Checked again because the activity may start finishing between the event
                        // and this task running.
                        if (!WatchesListActivity.this.isFinishing()) {
                            WatchesListActivity.this.releaseModeDispatch();
                            LiveCommentAreaBlockManager.getInstance().loadBlockList();
                            if (WatchesListActivity.this.proomFlag) {
                                WatchesListActivity.this.onSwitchAccountSuccess();
                            } else {
                                PushDataManager.getInstance().checkUnread(enabled -> {
                                    this.dispatchTabState(enabled);
                                });
                                if (WatchesListActivity.this.playView != null) {
                                    WatchesListActivity.this.playView.queryDisturbUnread();
                                }

                                if (WatchesListActivity.this.redPointManager != null) {
                                    WatchesListActivity.this.redPointManager.refresh(0);
                                }
                            }

                            if (WatchesListActivity.this.watchTaskManager != null) {
                                WatchesListActivity.this.watchTaskManager.reset();
                                WatchesListActivity activity = WatchesListActivity.this;
                                // With no feed, tjdot is sent as an empty string.
                                String tjdot = activity.liveFeed != null ? activity.liveFeed.tjdot : "";
                                WatchesListActivity.this.watchTaskManager.startTask(WatchesListActivity.this.liveId, WatchesListActivity.this.subTag, tjdot, "scroll");
                            }

                        }
                    }
                });
            }
        }
    }

    @Subscribe(
        threadMode = ThreadMode.BACKGROUND
    )
    public void onEventAsync(SwitchAccountEvent event) {
        if (!this.isFinishing()) {
            // Only type 1 switch events trigger the proom link check.
            if (event.type == 1) {
                this.isProomLinked();
            }

        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(GameSwitchBean bean) {
        GameManager.Companion companion = GameManager.Companion;
        LivingLog.info(companion.getTag(), "\u6536\u5230\u6e38\u620f\u5207\u6362\u901a\u77e5:" + bean);
        companion.getInstance().startGame(this, bean.getAppRoomId(), bean.getMgId());
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(AnchorTaskEventBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getOpenScheme())) {
            boolean isTaskScheme = TextUtils.equals(bean.getOpenScheme(), AnchorTaskEventBean.Companion.getAnchorBeautyPanel()) || TextUtils.equals(bean.getOpenScheme(), AnchorTaskEventBean.Companion.getAnchorStickerPanel()) || TextUtils.equals(bean.getOpenScheme(), AnchorTaskEventBean.Companion.getAnchorProgramGuidesPanel()) || TextUtils.equals(bean.getOpenScheme(), AnchorTaskEventBean.Companion.getAnchorOpenPkPanel());
            if (isTaskScheme) {
                ToastUtils.showToast(AppEnvLite.getContext(), "该场景暂不支持本任务");
            }
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ProomFollowGuideBean bean) {
        try {
            if (bean != null && !this.isActivityHidden) {
                // At most one follow dialog is open at a time, and only for a guide whose room id
                // matches the current proom.
                if (TextUtils.equals(bean.getRoomId(), this.getProomId()) && this.proomFollowDialog == null) {
                    this.proomFollowDialog = new ProomFollowDialoag(this, com.kailintv.xiaotuailiao.R.style.gp);
                    if (TextUtils.equals(bean.getTriggerType(), "2")) {
                        // For trigger type "2" the watch time is whole seconds since enterTimeMs
                        // on the elapsedRealtime clock, e.g. entered at 90000 ms and now 215500 ms
                        // gives 125 s, since the division truncates.
                        bean.setWatchTime((SystemClock.elapsedRealtime() - this.enterTimeMs) / 1000L);
                    }

                    this.proomFollowDialog.bindData(bean);
                    this.proomFollowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing the field on dismiss lets the next matching guide open a
                            // new dialog.
                            WatchesListActivity.this.proomFollowDialog = null;
                        }
                    });
                    this.proomFollowDialog.show();
                }

            }
        } catch (Exception e) {
            // The field is also cleared on failure, or a half-built dialog would block every later
            // guide.
            this.proomFollowDialog = null;
            e.printStackTrace();
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(CloseCurrentActivityBean bean) {
        DialogDisturbWatcher.getInstance().setShowing(14, false);
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(HideGiftPanelEvent event) {
        GiftView giftView = this.playView.giftView;
        if (giftView != null) {
            giftView.hide(false);
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(GiftViewEventBean event) {
        if (this.playView != null && this.playView.profileGroup != null) {
            this.playView.profileGroup.dismissDialogs();
        }

        if (this.playView.giftView != null) {
            this.playView.giftView.hide(false);
            this.playView.giftView.showPanel(event.type);
            // Only a positive itemId on a type 2 event selects a backpack item, and it is picked
            // by id alone.
            if (event.type == 2 && event.itemId > 0L && event.itemId != 0L) {
                BackpackItem item = new BackpackItem();
                item.item_id = event.itemId;
                this.playView.giftEventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SELECT_BACKPACK_ITEM, "scheme", item));
            }
        }

        // The fans group check runs for every gift view event, whatever its type and whether or
        // not the gift view exists.
        this.onFansGroupEvent(event.authorUid);
        // A type 1 event selects a gift by id or by name; with only a name, itemId 0 becomes
        // giftid "0".
        if (event.type == 1 && (event.itemId > 0L || !TextUtils.isEmpty(event.itemName)) && this.playView.giftView != null) {
            GiftModel model = new GiftModel();
            model.giftname = event.itemName;
            model.giftid = String.valueOf(event.itemId);
            this.playView.giftView.selectGift(model);
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(FansGroupEventBus event) {
        // The dialog opens only for the anchor of the room currently held in anchorBean.
        if (this.anchorBean != null && TextUtils.equals(this.anchorBean.uid, event.uid)) {
            FansGroupDialogFragment.showFansGroup(this, event.uid);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ProomCollectEventBusBean bus) {
        //收藏直播的eventbus 通知直播页面的ui变换
        if (bus != null && modeDispatch.getLayoutDispatch() != null) {
            modeDispatch.getLayoutDispatch().updateCollectState(bus.isCollect);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecommendUser bus) {
        // 收藏状态回
        if (bus == null) {
            return;
        }
        if (liveFeed != null) {
            liveFeed.collected = bus.isCollect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedPointEventBus event) {
        if (event != null && UserUtilsLite.isLoggedIn()) {
            if (playView != null) {
                // Runs 1000 ms later on the view's queue. redPointManager is read again at run
                // time because it may have changed since the event arrived.
                playView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (redPointManager != null) {
                            redPointManager.requestAll(event.type);
                        }
                    }
                }, 1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedPointTipShowEventBusBean event) {
        if (event == null) {
            return;
        }
        if (UserUtilsLite.isLoggedIn()) {
            if (playView != null) {
                playView.setMorePopupShowing(event.type, event.isShow);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatUnReadDotAndNumBean bean) {
        // Type 0 only refreshes the bottom view, and type 1 carries the unread chat count. Any
        // other type is ignored.
        switch (bean.type) {
            case 0:
                updateBottomViewVisibility();
                break;
            case 1:
                //更新聊天数量
                int num = bean.numbers;
                updateRedPoint(num);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HuiliaoEventBean event) {
        // A ticket is required, because it is both the task payload and the chat text sent on
        // success.
        if (event == null || event.ticket == null || anchorBean == null) {
            return;
        }
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "new_user_huiliao_event");
        NewUserManager.Companion.getInstance().submitNewUserTask(anchorBean.uid, liveId, event.ticket, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (playView != null) {
                    // The ticket is sent as chat only after the server accepts the task; a failure
                    // is only logged.
                    if (playView.inputView != null) playView.inputView.sendMessage(event.ticket);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                Log.d("WatchesActivity", "onFailure: msg = " + errmsg);
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage event) {
        if (event == null) {
            return;
        }
        // Each push type maps to its own red point request code. Types 158 and 283 are acted on
        // only for a logged-in user with a red point manager present.
        if (event.mType == 158) {
            LogManager.getInstance2().i("redpoint", "WatchesListActivity--收到push--158--消息");
            if (UserUtilsLite.isLoggedIn()) {
                if (redPointManager != null) {
                    redPointManager.requestAll(200100);
                }
            }
        } else if (event.mType == 283) {
            LogManager.getInstance2().i("redpoint", "WatchesListActivity--收到push--283--消息");
            if (UserUtilsLite.isLoggedIn()) {
                if (redPointManager != null) {
                    redPointManager.requestAll(200103);
                }
            }
        } else if (event.mType == 310) {
            if (playView != null && playView.hotWordPresetsManager != null) {
                playView.hotWordPresetsManager.handlePushMessage(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BossRankDialogFragment.OpenBossRankDialogFragment event) {
        // The boss rank dialog needs a proom id; a null or empty id shows nothing.
        String prid = getProomId();
        if (TextUtils.isEmpty(prid)) {
            return;
        } else {
            BossRankDialogFragment.show(getSupportFragmentManager(), new BossRankFragment.Companion.BossRankArgs(prid));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinSuccessGotoBelongActivity event) {
        String targetUid = getRoomId();
        String currentUid = getUid();
        if (playView != null && currentUid != null && targetUid != null) {
            playView.showKnightGroup(targetUid, currentUid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterPkModeBean event) {
        if (event != null) {
            // The client start time is stamped on the event itself before it is stored. The same
            // object is reported when the PK mode exits.
            event.setUser_pkstart_time(System.currentTimeMillis());
            pkModeBean = event;
            HashMap<String, Object> params = new HashMap<>();
            params.put("live_id", event.getLive_id());
            params.put("pk_id", event.getPk_id());
            params.put("pk_type", event.getPk_type());
            params.put("pk_match_type", event.getPk_match_type());
            params.put("pk_host_id", event.getPk_host_id());
            params.put("request_id", getCurrentTag());
            params.put("user_pkstart_time", event.getUser_pkstart_time());
            FinderEventsManager.reportMapEventT(params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitPkModeBean event) {
        if (watchWrapper != null) {
            if (watchWrapper.eventHelper != null) {
                // Reports the bean stored by the last enter-PK event. This can be null if no enter
                // event arrived first.
                watchWrapper.eventHelper.reportPkMode(pkModeBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BossClubModifyWishDialogFragment.OpenModifyDialog event) {
        String prid = getProomId();
        // Without a proom id no wish data is requested.
        if (TextUtils.isEmpty(prid)) {
            return;
        }
        //获取我的许愿数据
        MyWishUseCase wishUseCase = new MyWishUseCase();
        MyWishService.Param wishParams = new MyWishService.Param(prid);
        // The wish result is handed to handleClubResult.
        wishUseCase.execute(wishParams, callback -> handleClubResult((Either<Failure, MyWish>) callback));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkBean netWorkBean) {
        if (netWorkBean == null) {
            return;
        }

        // States 2 and 3 show their toast and then continue straight into the state 4 handling,
        // because no break separates them.
        switch (netWorkBean.state) {
            case -1:
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b8e));
                break;

            case 0:
                isFollowed = true;
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b8e));
                break;
            case 1:
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b8e));
                break;
            case 2:
            case 3:
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b66));
            case 4:
                // isFollowed is set only by state 0 and is consumed here once, being cleared after
                // the refresh attempt.
                if (isFollowed) {
                    boolean isHasLink = false;
                    if (playView != null && playView.multiPkGroup != null) {
                        isHasLink = playView.multiPkGroup.hasLinkUser();
                    }
                    // Feed and live info are refreshed only when no link user is present in the
                    // multi-PK group.
                    if (!isHasLink) {
                        if (playView != null) {
                            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                                watchWrapper.dataSupport.requestFocusFeed(liveId, false);
                            }
                        }
                        // A proom only sets the link group flag. Other rooms reload live info from
                        // the feed's relay, which needs the relay to be non-null.
                        if (liveFeed != null && liveFeed.isPRoom) {
                            if (proomLinkCompat != null) {
                                proomLinkCompat.setLinkGroupFlag(true);
                            }
                        } else if (liveFeed != null && liveFeed.relay != null) {
                            updateStreamInfo(isPaused2, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, false, true);
                        }
                    }
                    isFollowed = false;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent event) {
        if (event != null && event.getActivity() != this) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuchorChangeEvent event) {
        if (playView != null) {
            if (playView.popularityView != null) {
                playView.popularityView.updatePopularity(AuchorPool.Companion.getInstanceLazy().getLastUpdate());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserListOffsetEvent event) {
        //更新用户列表
        logger.log(event);
        playView.onUserListOffset(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveVirtualImageView.LiveVirtualImageViewUpdateBean event) {
        if (event != null && event.isUpdate) {
            // 只读取剩余时间，不据此处理
            long remainTime = VirtualLiveRoleManager.getRemainTime();
            if (remainTime < 0) {
            } else if (remainTime == 0) {
            } else {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        if (isFinishing()) {
            return;
        }
        // When a type 4 update concerns the current feed's author, pending message 6790 is removed
        // from the handler.
        if (event.type == 4) {
            if ((liveFeed != null && liveFeed.author != null && TextUtils.equals(liveFeed.author.uid, event.mUserId))) {
                if (handler != null) {
                    handler.removeMessages(6790);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HappyPKStatusChangeEventBus event) {
        resetGiftSequence();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowInputEventBean event) {
        // The input panel is shown after a 100 ms delay rather than inside the event callback.
        ThreadUtils.postDelayed(() -> showInputDelayed(event), 100L);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveAndWatchShowChatEventBus event) {
        // Nothing is requested once the activity is finishing.
        if (isHostFinishing()) {
            return;
        }

        if (event == null) {
            return;
        }
        //根据uid取到 uid 出大头像，然后呼出聊天面板
        HashMap<String, String> getParams = new HashMap<String, String>();
        getParams.put("uid", String.valueOf(event.uid));
        final ModelAdapterRequest<AuchorBean> mAdapterRequest = new ModelAdapterRequest<AuchorBean>(1, HttpConstant.Login.USER_INFO + "?with_living=1");
        mAdapterRequest.setParser(new AuchorBeanParser());
        mAdapterRequest.setPostParameters(getParams);
        mAdapterRequest.setListener(new ModelRequestListener<AuchorBean>() {
            @Override
            public void onResponse(AuchorBean response) {
                // The activity may finish while the request is in flight, so its state is checked
                // again before the dialog is shown.
                if (getFragmentActivity() != null && !getFragmentActivity().isFinishing()) {
                    if (response == null) {
                        return;
                    }
                    if (null != playView && null != playView.chatDialogManager) {
                        // Both orientation flags stay false when no layout dispatch is available.
                        boolean videoLand = false;
                        boolean isLand = false;
                        if (playView != null && modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                            videoLand = modeDispatch.getLayoutDispatch().getStateBean().videoLand;
                        }
                        if (playView != null && modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                            isLand = modeDispatch.getLayoutDispatch().getStateBean().watchLand;
                        }
                        playView.chatDialogManager.showChatDialog(response, (BaseFragmentActivity) getFragmentActivity(), videoLand, isLand, false);
                    }
                }
            }

            @Override
            public void onAsyncResponse(AuchorBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AuchorBean response) {

            }

        });
        HttpClient.addRequest(mAdapterRequest);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BreakInvisibilityEvent event) {
        if (playView != null) {
            playView.notifyInvisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowMiniCardEvent event) {
        if (playView != null) {
            if (playView.profileGroup != null) {
                playView.profileGroup.showProfile(event.author);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishFirstCharge event) {
        // Completing a first charge triggers a new extra-title request for the current live id,
        // gift platform and proom id.
        GiftExtraTitleManager.getInstance().requestExtraTitle(this.liveId, getCurrentGiftPlatform(), getProomId(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowGiftFromH5Event event) {
        // The H5 group is told to show gifts, and any open profile dialogs are dismissed, each
        // only if that helper exists.
        if (playView != null && playView.h5Group != null) {
            playView.h5Group.sendShowGift(getCurrentGiftPlatform());
        }

        if (playView != null && playView.profileGroup != null) {
            playView.profileGroup.dismissDialogs();
        }
    }

    /**
     * POSTING with priority 1 runs on the poster's thread ahead of lower-priority subscribers.
     * EventBus only allows cancelEventDelivery from a POSTING subscriber. The event is consumed on
     * both paths, so later subscribers never see it; in proom mode it is dropped without showing
     * the dialog.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onEventMainThread(NewTitleSignData data) {
        if (ProomStateGetter.isInProom()) {
            EventBusManager.getInstance().getEventBus().cancelEventDelivery(data);
            return;
        }
        NewTitleSignDialogActivity.Companion.start(true, data);
        EventBusManager.getInstance().getEventBus().cancelEventDelivery(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CustomChat369Event event) {
        if (event != null && event.getCustomChat() != null) {
            if (playView != null) {
                playView.showCustomChat(event.getCustomChat());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatCountDownChat370 event) {
        if (event != null && event.getCustomChat() != null && event.getCustomChat().getTimerList() != null && event.getCustomChat().getTimerList().size() > 0) {
            startChatCountdown(event.getCustomChat());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonalPartyQuitInfo bus) {
        // Acts only while the user is in a proom with the mic on. The live is ended first, a toast
        // is shown, and finish runs 500 ms later on the main-looper handler.
        if (ProomStateGetter.isInProom() && ProomStateGetter.isMicOn() && bus != null) {
            finishLive();
            ToastUtils.showToast(AppEnvLite.getContext(), "直播异常，请重新开播");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelAutoMuteInfo event) {
        // The video state is restored and the flag reset only while the default audio is muted;
        // otherwise the event has no effect.
        if (LiveWidgetFactory.INSTANCE.getDefaultAudioMuted()) {
            FinderEventsManager.reportButtonTapped("上麦");
            restoreVideoState();
            autoMuteCancelled = false;
        }
    }
    private RelativeLayout containerLayout;
    private boolean pendingRefresh = false;

    /**
     * Routes a KTV audio command by its method name. Null beans, null methods and unknown names
     * are ignored. setRecvBufferLevel uses both int values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KtvToneBean bean) {
        if (bean == null || bean.getMethod() == null) {
            return;
        }
        if (TextUtils.equals(bean.getMethod(), "enableInEarMonitoring")) {
            setInEarMonitoring(bean.getValueBoolean());
        } else if (TextUtils.equals(bean.getMethod(), "setInEarMonitoringVolume")) {
            setInEarMonitoringVolume(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "setCaptureVolume")) {
            setCaptureVolume(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "setReverbPreset")) {
            setReverbPreset(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "loadCopyrightedMusic")) {
            initKtvProgressListener();
        } else if (TextUtils.equals(bean.getMethod(), "setAudioDeviceMode")) {
            setAudioDeviceMode(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "setAECMode")) {
            setAecMode(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "setNoiseSuppressMode")) {
            setNoiseSuppressMode(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "setRecvBufferLevel")) {
            setRecvBufferLevelLimit(bean.getValueInt(), bean.getValueInt2());
        } else if (TextUtils.equals(bean.getMethod(), "setParameters")) {
            setEngineParameters(bean.getValueString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenHalfKnightEvent event) {
        // A null event defaults visibility to true.
        this.playView.showKnightGroup(this.anchorBean.getUid(), this.liveId, event != null ? event.visible : true);
    }

    /**
     * 打开分享弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenSharePopupEvent event) {
        this.playView.showShareWithProtection(true, this.anchorBean.getUid(), this.liveId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenUserProfileDialogEvent event) {
        if (event == null || TextUtils.isEmpty(event.userId)) {
            return;
        }
        // The dialog opens only if the returned uid matches the requested one. A response for a
        // different user is ignored, and failures show nothing.
        ModelRequestListener<AuchorBean> requestListener = new ModelRequestListener<AuchorBean>() {
            @Override
            public void onResponse(AuchorBean anchor) {
                if (anchor != null && TextUtils.equals(anchor.getUid(), event.userId)) {
                    userProfileManager.showHostLookAtUser(anchor.uid, anchor.display_uid, anchor.getVerifiedName(), liveId, false, anchor, false);
                }
            }

            @Override
            public void onAsyncResponse(AuchorBean anchor) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AuchorBean extra) {

            }

        };

        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.USER_INFO, requestListener);
        request.addPostParameter("uid", event.userId);
        HttpClient.send(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ABEventBean bean) {
        // Dropped when playView or its bottom view is not yet set.
        if (playView != null && playView.bottomView != null) {
            playView.bottomView.setGiftIndicatorVisible(true);
        }
    }

    /**
     * Always reports that the half scheme is shown.
     */
    @Override
    public boolean isShowHalfScheme() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(H5HappyPkPositionEventBus event) {
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onCaptionEnd() {

    }

    @Override
    public void onRestart() {
        // super.onRestart() is bracketed by start and end trace calls so the APM agent can time
        // it.
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    public FragmentActivity getFragmentActivity() {
        return this;
    }

    public Context asContext() {
        return this;
    }

    private class InviteHelper {
        /**
         * inviteLiveData is taken once from the shared instance when the helper is created.
         */
        AutoInviteLiveData inviteData = AutoInviteLiveData.INSTANCE;
        InviteLive inviteLiveData = inviteData.getInviteLive();
        private LifecycleOwner owner;
        private String inviteLiveId;

        public InviteHelper(LifecycleOwner owner) {
            this.owner = owner;
        }


        /**
         * Adds an invited feed to the pager list at most once. Ids in reportedRelateIds count as
         * already watched and are skipped.
         */
        private void addToNextIfNotExists(LiveFeed feed) {
            LivingLog.log("AutoInvite", "addToNextIfNotExists");
            if (feed == null || feed.relateid == null) {
                return;
            }
            String relateId = feed.relateid;

            if (reportedRelateIds.contains(relateId)) {
                return;
            }
            // an invited live that has not been watched yet is replaced instead of adding another one
            if (inviteLiveId != null && !reportedRelateIds.contains(inviteLiveId)) {
                LivingLog.log("AutoInvite", "inviteLiveid is not null and not watched,try to replace with:" + relateId);
                replaceFeed(inviteLiveId, feed);
                return;
            }

            int position = viewPager.getCurrentItem();
            int itemCount = WatchesFeedsModel.INSTANCE.getFeedCount(retryCount);
            // Nothing is inserted when the list holds one feed or fewer, or when the pager index
            // is out of range. inviteLiveId then stays unchanged.
            if (itemCount > 1 && position >= 0 && position < itemCount) {
                // The feed is inserted at the current item's index.
                WatchesFeedsModel.INSTANCE.insertFeed(retryCount, position, feed, false);
                // The adapter must be told after the model changes or the pager shows stale pages.
                pagerAdapter.notifyDataSetChanged();
                // inviteLiveId is recorded only after a successful insert. Later invites replace
                // this slot until the live is watched.
                inviteLiveId = feed.relateid;
                LivingLog.log("AutoInvite", "add " + feed.relateid + " at " + position);
            }
        }

        /**
         * A null invite clears the invite flag on every feed, but only when an invite was placed
         * earlier.
         */
        private void onInviteReceived(AutoInvite invite) {
            LivingLog.log("AutoInvite", "auatoInviteInfo reveived in watchlistActivity:" + invite);
            if (invite == null) {
                if (inviteLiveId != null) {
                    LivingLog.log("AutoInvite", "inviteLiveId:" + inviteLiveId + ",make all invite false");
                    WatchesFeedsModel.INSTANCE.traverseFeeds(retryCount, new Function1<LiveFeed, Boolean>() {
                        @Override
                        public Boolean invoke(LiveFeed liveFeed) {
                            liveFeed.setFromInvite(false);
                            return false;
                        }
                    });

                }
                return;
            }
            String liveid = invite.getLiveId();
            if (TextUtils.isEmpty(liveid)) {
                return;
            }
            // An invite for the live already on screen is handed back to the shared data as
            // consumed, before the isVideoLandscape() check. This happens whatever isVideoLandscape()
            // returns.
            BaseFeed currentFeed = liveFeed;
            if (currentFeed != null && liveid.equals(currentFeed.relateid)) {
                LivingLog.log("AutoInvite", "current in " + liveid + ",consume:" + invite);
                AutoInviteLiveData.INSTANCE.submit(invite);
                return;
            }

            if (!isVideoLandscape()) {
                LivingLog.log("AutoInvite", "not receive invite return");
                return;
            }

            // A feed already in the list is marked in place instead of fetched. The previously
            // invited feed loses its invite flag.
            if (isFeedCached(liveid)) {
                LivingLog.log("AutoInvite", "liveId: " + liveid + ",inviteId:" + inviteLiveId);
                WatchesFeedsModel.INSTANCE.traverseFeeds(retryCount, new Function1<LiveFeed, Boolean>() {
                    @Override
                    public Boolean invoke(LiveFeed liveFeed) {
                        String feedId = liveFeed.relateid;
                        if (feedId == null) {
                            return false;
                        }
                        if (feedId.equals(liveid)) {
                            liveFeed.setFromInvite(true);
                            liveFeed.setInviteType(2);
                            liveFeed.setCallback(invite.getFeedImage());
                            String from = "squarechannel";
                            StringBuilder inviteData = new StringBuilder();
                            inviteData.append(from);
                            inviteData.append("_");
                            inviteData.append(invite.getFeedText());
                            // fromWhere becomes "squarechannel_" plus the feed text. Example: text
                            // "hi" gives "squarechannel_hi", and a null text gives
                            // "squarechannel_null".
                            liveFeed.fromWhere = inviteData.toString();
                            liveFeed.clearFromAfterUse = true;

                            return false;
                        }
                        if (feedId.equals(inviteLiveId)) {
                            liveFeed.setFromInvite(false);
                            return false;
                        }

                        return false;
                    }
                });

                return;
            }
            // Fetch results are used only when they are a LiveFeed and the activity is not
            // finishing. Failures are silently dropped.
            ModelRequestListener<BaseFocusFeed> requestListener = new ModelRequestListener<BaseFocusFeed>() {
                @Override
                public void onResponse(BaseFocusFeed feed) {
                    if (feed != null && !isHostFinishing() && feed instanceof LiveFeed) {
                        LiveFeed liveFeed = (LiveFeed) feed;
                        liveFeed.setFromInvite(true);
                        liveFeed.setInviteType(2);
                        liveFeed.setCallback(invite.getFeedImage());
                        String from = "squarechannel";
                        StringBuilder inviteData = new StringBuilder();
                        inviteData.append(from);
                        inviteData.append("_");
                        inviteData.append(invite.getFeedText());
                        liveFeed.fromWhere = inviteData.toString();
                        liveFeed.clearFromAfterUse = true;
                        addToNextIfNotExists(liveFeed);

                    }
                }

                @Override
                public void onAsyncResponse(BaseFocusFeed response) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseFocusFeed extra) {

                }
            };
            HashMap<String, String> params = new HashMap<>();
            params.put("relateid", liveid);
            params.put("privacy", "Y");

            String param = HttpConstant.FEED.FEED_INFO;
            String url = HttpUtils.buildUrl(param, params);
            HttpClient.send(new ModelAdapterRequest<>(url, requestListener, new BaseFocusFeed.FocusFeedParser()));

        }

        /**
         * Replaces only the first feed whose relateid equals oldliveId. If none matches, the list
         * and inviteLiveId stay as they were. oldliveId must be non-null.
         */
        private void replaceFeed(String oldliveId, LiveFeed feed) {
            if (feed == null || feed.relateid == null) {
                return;
            }
            LivingLog.log("AutoInvite", "try to replace:" + feed.relateid);
            int itemCount = WatchesFeedsModel.INSTANCE.getFeedCount(retryCount);
            for (int i = 0; i < itemCount; i++) {
                if (oldliveId.equals(((BaseFeed) WatchesFeedsModel.INSTANCE.getFeed(retryCount, i)).relateid)) {
                    WatchesFeedsModel.INSTANCE.setFeed(retryCount, i, feed);
                    inviteLiveId = feed.relateid;
                    Log.d("AutoInvite", "replace " + feed.relateid + " at " + i);
                    return;
                }
            }
        }

        public void clearInvite(String relateid) {
            inviteData.checkLiveWatched2(relateid);
        }

        public void updateInviteAt(String relateId, int position) {
            inviteData.onLiveWatched2(relateId, position);
        }

        /**
         * Observation lifetime follows owner. Each delivered invite, including null, goes to
         * onInviteReceived.
         */
        public void startObserve2() {
            LivingLog.log("AutoInvite", "live startObserve() called");
            inviteLiveData.observe(owner, invite -> {
                onInviteReceived(invite);
            });
        }
    }

    /**
     * Shows a LivingBackFragment when the intent carries the living-back flag, or when the new
     * feed is a member of the current multi-link. Otherwise the fragment is removed.
     */
    private class LivingBackHelper {

        private LivingBackFragment fragment;
        private String relateId;
        private LiveFeed lastFeed;

        private void createFragment() {

            fragment = LivingBackFragment.newInstance();
            // commitNowAllowingStateLoss adds the fragment synchronously, so setBackContext can
            // run right after. It does not throw if state was already saved.
            getSupportFragmentManager().beginTransaction()
                    .add(com.kailintv.xiaotuailiao.R.id.c39, fragment, "LivingBack")
                    .commitNowAllowingStateLoss();
            if (playView != null) {
                // playView holds the same fragment reference. removeFragment clears it so playView
                // never points at a removed fragment.
                playView.livingBackFragment = fragment;
            }

        }

        private void handleIntent(Intent intent, LiveFeed liveFeed) {

            // A missing "key_extra" bundle counts as no living-back flag.
            Bundle extra = intent.getBundleExtra("key_extra");
            boolean livingBack = extra != null && extra.getBoolean("key_living_back", false);
            boolean sameWithLastFeed = liveFeed != null && lastFeed != null && lastFeed.relateid != null
                    && lastFeed.relateid.equals(liveFeed.relateid);
            boolean contains = isLiveLinked(liveFeed);

            // This is equivalent to (livingBack || contains) && !sameWithLastFeed. A repeated feed
            // always removes the fragment, even with the living-back flag set.
            if ((livingBack && !sameWithLastFeed) || (contains && !sameWithLastFeed)) {
                if (fragment == null) {
                    createFragment();
                }
                fragment.setBackContext(buildContext());

            } else {
                removeFragment();

            }

            // lastFeed becomes the activity's current liveFeed, not the liveFeed argument. On a
            // repeat of the same feed it is reset to null. Example: opening A, then A again,
            // removes the fragment and clears lastFeed, so a third opening of A counts as new.
            lastFeed = sameWithLastFeed ? null : WatchesListActivity.this.liveFeed;
        }

        private LivingBackContext buildContext() {
            if (dispatchChannelInfo != null) {
                // The channel info is refreshed with the current list before it is captured into
                // the context.
                dispatchChannelInfo.updateLiveList(WatchesFeedsModel.INSTANCE.getFeeds(retryCount));
            }

            // The feed list is copied, so later model changes do not alter this context. A null
            // loadMore gives null load-more params.
            return new LivingBackContext(liveFeed, new ArrayList<>(WatchesFeedsModel.INSTANCE.getFeeds(retryCount)), tag, tagPosition, subTag, transType, dispatchChannelInfo, loadMore == null ? null : loadMore.getLoadMoreParams());
        }

        private boolean isLiveLinked(LiveFeed liveFeed) {
            if (liveFeed != null && liveFeed.relateid != null) {
                return isInMembers(liveFeed.relateid);
            }
            return false;
        }

        /**
         * True when relateId matches a link member's live_id, unless lastFeed has that same
         * relateid. Null members are skipped, and a missing link bean gives false.
         */
        private boolean isInMembers(String relateId) {
            if (playView != null && playView.multiPkGroup != null) {
                MultiLinkBean bean = WatchesListActivity.this.playView.multiPkGroup.getMultiLinkBean();
                if (bean != null) {
                    List<MemberBean> beans = bean.members;
                    if (beans != null) {
                        for (MemberBean memberBean : beans) {
                            if (memberBean != null) {
                                if (relateId.equals(memberBean.live_id)) {
                                    BaseFeed currentFeed = lastFeed;
                                    if (currentFeed == null) {
                                        return true;
                                    }
                                    return !relateId.equals(currentFeed.relateid);
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Safe to call repeatedly; does nothing once the fragment is gone.
         */
        private void removeFragment() {
            if (fragment == null) {
                return;
            }
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            fragment = null;
            if (playView != null) {
                playView.livingBackFragment = null;
            }
        }

        public void setFragmentVisible(boolean visible) {
            if (fragment != null) {
                fragment.setLoading(visible);
            }
        }
    }

    /**
     * Builder for intents that open this activity. The static factories chain down to
     * createFullIntent, filling in defaults on the way.
     */
    public static class WatchIntent {
        private LiveFeed feed;
        private int index;
        private int flag;
        private int jumpMain;
        private int pageIndex;
        private String background;
        private String pageUrl;
        private String referer;
        private DispatchChannelInfo channelInfo;
        private String origin;
        private String firstTab;
        private String slideAction;
        private String from;
        private String pushFrom;
        private boolean autoClose = false;
        private String strChatBean;
        private String settings;

        public static Intent createIntent(Context context, LiveFeed feed, String background, int index, String origin, int flag) {
            // Always uses the feed image as a placeholder.
            return createSimpleIntent(context, feed, background, index, origin, flag, true);
        }


        public static Intent createIntentWithBack(Context context, LiveFeed feed, String background, int index, String origin, int flag, String pageUrl, boolean placeHolder, int jumpMain) {
            // Defaults: empty trans_type, dep_id and referer, source -1, autoJump false.
            return createTabIntent(context, feed, background, index, origin, flag, pageUrl, placeHolder, jumpMain, "", "", "", -1, false);
        }

        public static Intent createFullIntent(Context context, LiveFeed feed, String background, int index, String origin, int flag, String pageUrl, boolean placeHolder, int jumpMain, String trans_type, String dep_id, String referer, int source, String title, String tag, boolean autoJump) {
            // feed is dereferenced only when placeHolder is true, so callers passing true need a
            // non-null feed. Otherwise the background is an empty string.
            String image = placeHolder ? feed.image : "";
            // Factory parameters reach differently named setters: background goes to setFrom and
            // trans_type to setPageUrl. dep_id, source, pageUrl, title and tag are not put in the
            // intent. Check this mapping before renaming or reordering arguments.
            return new WatchIntent().setBackground(StringUtils.toSafeString(image)).setIndex(index).setOrigin(origin).setFlag(flag).setFrom(background).setReferer(referer).setAutoJump(autoJump).setJumpMain(jumpMain).setPageUrl(trans_type).setFeed(feed).build(context);
        }

        public static Intent createTabIntent(Context context, LiveFeed feed, String background, int index, String origin, int flag, String pageUrl, boolean placeHolder, int jumpMain, String trans_type, String dep_id, String referer, int source, boolean autoJump) {
            return createFullIntent(context, feed, background, index, origin, flag, pageUrl, placeHolder, jumpMain, trans_type, dep_id, referer, source, "", "", autoJump);
        }

        public static Intent createSimpleIntent(Context context, LiveFeed feed, String background, int index, String origin, int flag, boolean placeHolder) {
            // Defaults: empty pageUrl and jumpMain 0.
            return createIntentWithBack(context, feed, background, index, origin, flag, "", placeHolder, 0);
        }

        public static Intent createSlideIntent(Context context, LiveFeed feed, String background, int index, String origin, int flag, boolean placeHolder, String trans_type, String dep_id, String referer, int source, boolean autoJump) {
            return createTabIntent(context, feed, background, index, origin, flag, "", placeHolder, 0, trans_type, dep_id, referer, source, autoJump);
        }

        /**
         * Merges into any existing "key_extra" bundle so other keys survive. The flag is read back
         * by LivingBackHelper.handleIntent. The same intent is returned.
         */
        public static Intent setLivingBackFlag(boolean flag, Intent intent) {
            Bundle bundle = intent.getBundleExtra("key_extra");
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("key_living_back", flag);
            intent.putExtra("key_extra", bundle);
            return intent;
        }

        /**
         * Whether the watch list that intent opens may load more pages: without, the stored
         * load-more parameters of its tag are dropped, so it holds only the feeds it is given.
         */
        public static Intent setLoadMore(boolean more, Intent intent) {
            if (!more) {
                WatchesListLoadMoreManager.INSTANCE.removeParams(intent.getStringExtra("tag"));
            }
            return intent;
        }

        public WatchIntent setBackground(String background) {
            this.background = background;
            return this;
        }

        public Intent build(Context context) {

            Intent i = new Intent(context, WatchesListActivity.class);
            // In child mode the same extras go to WatchChildModeActivity instead.
            if (PreferenceManagerLite.isChildModeEnabled()) {
                i = new Intent(context, WatchChildModeActivity.class);
            }

            // With SINGLE_TOP, an instance already on top gets the intent through onNewIntent
            // rather than being recreated.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("focusinfo", feed);
            i.putExtra("background", background);
            i.putExtra("position", index);
            i.putExtra("tag", origin);
            i.putExtra("strChatBean", strChatBean);
            i.putExtra("tagposition", flag);
            i.putExtra("jumpmain", jumpMain);
            // Extra keys differ from field names: "trans_type" carries pageUrl, "tagposition"
            // carries flag, "tag" carries origin and "position" carries index.
            i.putExtra("trans_type", pageUrl);
            // Null or empty optional values are left out entirely, so readers must handle absent
            // keys.
            if (from != null) {
                i.putExtra("from", from);
            }
            if (pushFrom != null) {
                i.putExtra("pushFrom", pushFrom);
            }
            if (slideAction != null) {
                i.putExtra("slideAction", slideAction);
            }
            if (!TextUtils.isEmpty(settings)) {
                i.putExtra("settings", settings);
            }
            // Every build is stamped with the current wall-clock time.
            i.putExtra("time", System.currentTimeMillis());
            if (channelInfo != null) {
                i.putExtra("key_is_dispatch_channel", channelInfo);
            }

            if (!TextUtils.isEmpty(firstTab)) {
                i.putExtra("firstTab", firstTab);
            }

            if (!TextUtils.isEmpty(referer)) {
                i.putExtra("secondTab", referer);
            }


            // isAutoJump is written only when true, so a missing key has to be read as false.
            if (autoClose) {
                i.putExtra("isAutoJump", autoClose);
            }
            // Each build increments pageIndex. A fresh WatchIntent writes p=1, and a second build
            // on the same object writes p=2.
            pageIndex++;
            if (pageIndex > 0) {
                i.putExtra("p", pageIndex);
            }
            return i;
        }

        public WatchIntent setAutoJump(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }


        public WatchIntent setChannelInfo(DispatchChannelInfo channelInfo) {
            this.channelInfo = channelInfo;
            return this;
        }

        public WatchIntent setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public WatchIntent setFirstTab(String firstTab) {
            this.firstTab = firstTab;
            return this;
        }

        public WatchIntent setFeed(LiveFeed liveFeed) {
            this.feed = liveFeed;
            return this;
        }

        public WatchIntent setFrom(String from) {
            this.from = from;
            return this;
        }

        public WatchIntent setJumpMain(int jumpMain) {
            this.jumpMain = jumpMain;
            return this;
        }

        public WatchIntent setIndex(int index) {
            this.index = index;
            return this;
        }

        public WatchIntent setPushFrom(String pushFrom) {
            this.pushFrom = pushFrom;
            return this;
        }

        public WatchIntent setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public WatchIntent setSlideAction(String slideAction) {
            this.slideAction = slideAction;
            return this;
        }

        public WatchIntent setStrChatBean(String strChatBean) {
            this.strChatBean = strChatBean;
            return this;
        }

        public WatchIntent setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        public WatchIntent setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public WatchIntent setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }
    }
    private String fromTag;
    private String pageTag;
    private String referer;
    private String origin;
    private String pageUrl;
    public String selectedTab;
    private DispatchChannelInfo channelInfo;
    private boolean slideEnabled;
    private boolean isPageSelected = false;
    /**
     * Caps the push/login retries for error 1606 at three per activity instance.
     */
    private int loginRetryCount = 0;

    /**
     * Keeps the request's context for the callbacks. showError gates all failure handling,
     * requestType and commentId are passed on on success, and draft is the text to put back on
     * some failures.
     */
    private class CommentTaskModelRequestListener implements ModelRequestListener<CommentBean> {

        private boolean showError;
        private int requestType;
        private String commentId;
        private String draft;

        public CommentTaskModelRequestListener(boolean showError, String text, int requestType, String commentId) {
            this.showError = showError;
            this.requestType = requestType;
            this.commentId = commentId;
            this.draft = text;
        }

        /**
         * All handling is done in onResponse and onFailure. This callback does nothing.
         */
        @Override
        public void onAsyncResponse(CommentBean commentBean) {

        }

        @Override
        public void onResponse(CommentBean response) {
            // The response can arrive after the activity has begun finishing, so nothing touches
            // the views or the guide past that point.
            if (isFinishing()){
                return;
            }

            // After a successful comment, the gift/chat guide step is marked done and the next
            // guide step is offered.
            if (guideEnabled) {
                WatchesGuideView.markGiftChatOver();
                showGuideIfNeeded();
            }

            ModeDispatch modeDispatch = WatchesListActivity.this.modeDispatch;
            // The layout dispatch may not exist yet, so the success callback is only forwarded
            // when both levels are present.
            if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                WatchesListActivity.this.modeDispatch.getLayoutDispatch().onCommentSuccess(requestType, commentId);
            }
        }

        @Override
        public void onFailure(HttpError httpError, int errno, String error, CommentBean response) {
            // Same guard as in onResponse, because failures can also arrive after the activity has
            // begun finishing.
            if (isFinishing()){
                return;
            }
            // With showError false, a failure is dropped entirely: no retry, no dialog and no
            // toast.
            if (!showError) return;
            switch (errno) {
                case 1606:
                    // re-initialise push or ask for login, at most three times
                    if (loginRetryCount < 3){
                        if ( UserUtilsLite.isUserLogin()) {
                            PushInitManager.getInstance().initPush();
                            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                                watchWrapper.chatPushSupport.setJoinParams(buildTrackParams());
                            }
                        }else{
                            ActivityJumpUtils.jumpLoginActivity(WatchesListActivity.this.getFragmentActivity());
                        }
                        loginRetryCount ++;
                        // Returning here skips the toast while a retry is still being attempted.
                        return;
                    }
                    break;
                case 1189:
                    CacManager mCacManager = new CacManager();
                    mCacManager.start();
                    // Returns before the toast, so this error shows no message of its own.
                    return;
                case 1200://没有绑定手机
                    CustomDialogNew cdn = new CustomDialogNew(WatchesListActivity.this.asContext());
                    cdn.setTitleText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7i));
                    cdn.setContentText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7j));
                    cdn.setOkText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7l));
                    cdn.setDismissListener(new CustomDialogNew.DismissListener() {

                        @Override
                        public void onCLickOk() {
                            // 去绑定 未绑定手机 按钮
                            ActivityJumpUtils.gotoBindMobile(WatchesListActivity.this.asContext());
                        }

                        @Override
                        public void Trigger(Object obj) {
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
                    cdn.show();
                    // Puts the unsent text back into the input box so it is not lost when the
                    // bind-phone dialog opens. The toast below is still shown.
                    if (inputView != null) {
                        inputView.setDraftText(draft);
                        inputView.dismissInput();
                    }
                    break;
                case 1636:
                    // Only request type 250 starts a countdown on 1636, using the server's
                    // waittime. Other types just get the toast.
                    if (requestType == 250) {
                        if (anchorBean == null)
                            break;
                        inputView.startCountdown(response.waittime, anchorBean.uid);
                    }
                    break;
                case 1638:
                    UserUtils.setFlyFreeNum(0);
                    break;
                default:
                    // With no anchor there is no uid to key the countdown on, so only the toast is
                    // shown.
                    if (anchorBean == null)
                        break;
                    if (inputView != null){
                        // Passes -1 where 1636 passes the server's waittime.
                        inputView.startCountdown(-1, anchorBean.uid);
                    }
                    break;
            }
            // Every case that breaks rather than returns ends here. An empty server message is
            // replaced by a string resource.
            ToastUtils.showToast(WatchesListActivity.this.getFragmentActivity(), TextUtils.isEmpty(error) ? StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7n) : error);
        }
    }

    /** The party room's low-latency flag, from its sync data; the multi-anchor link pulls accordingly. */
    private boolean partyLowLatency;

    public void setPartyLowLatency(boolean lowLatency) {
        partyLowLatency = lowLatency;
    }
}

package com.bralefen.live;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.MutableLiveData;
import com.bralefen.agoragame.AgoraGameGuideManager;
import com.bralefen.agoragame.AgoraGameListener;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.beauty.view.BeautyEngineChooseView;
import com.bralefen.detail.Comment.IncomeView;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockDialog;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.emperor.EmperorWorshipManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.dialog.LiveChatDialogManager;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.RoomBottomNoticeDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.ActiveNoticeView;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.notice.ExceedRankNoticeView;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.schedule.AnimatorConsumer;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.GiftBroadAnimAware;
import com.bralefen.gift.view.GiftHeartBeatView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5Listener;
import com.bralefen.h5plugin.H5PlayVideoManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.areacontroller.AreaControllerDialog;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.LiveVirtualSelectDialog;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hard.LiveForbiddenManager;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.hd.danceeffect.ChooseDanceEffectCallback;
import com.bralefen.live.hd.danceeffect.LiveDanceEffectDialog;
import com.bralefen.live.landsidebar.LiveAreaControllerSidebar;
import com.bralefen.live.landsidebar.LiveChooseBeautySidebar;
import com.bralefen.live.landsidebar.LiveChooseBuguangSidebar;
import com.bralefen.live.landsidebar.LiveChooseMagiclightSidebar;
import com.bralefen.live.landsidebar.LiveDanceEffectSidebar;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.landsidebar.LiveMusicEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.manager.GreenLiveViewManager;
import com.bralefen.live.pannel.LiveStickerPannel;
import com.bralefen.live.pannel.StickerListener;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.live.view.LiveTrashView;
import com.bralefen.live.view.sticker.v2.LiveStickerListener;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.live.viewmodule.LiveViewModule;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewLiveActionDialog;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.pk.dialog.PreviewAudioDialog;
import com.bralefen.pk.dialog.PreviewLiveDialog;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.redpacket.ui.WorldRedPackageDetailDialog;
import com.bralefen.screenrecorder.PopupImageCapture;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.AudioLiveHeadView;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveMonitorView;
import com.bralefen.views.live.LiveTipsView;
import com.bralefen.views.live.OnLiveTipsListener;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualimage.OnVirtualLiveListener;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.webkit.WebView;
import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatKnightGroupBusBean;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatOnlyFly;
import com.bralefen.bean.chat.ChatProgramNotice;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.chat.ChatRoomBottomNoticeBean;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.chat.ChatWebAppChange;
import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.detail.Comment.block.H5ActivityAreaBlock;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.ReceiveGiftManager;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.h5plugin.bean.PlayVideoData;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.bean.LiveCustomActivityTipBean;
import com.bralefen.live.bean.StickerItem;
import com.bralefen.live.hd.danceeffect.ChooseDanceEffectLayout;
import com.bralefen.live.hd.danceeffect.bean.DanceEffectInfo;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.push.PushLiveForbiddenBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.views.ToastCustom;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.Star_player;
import java.util.ArrayList;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.os.Message;
import android.os.SystemClock;
import com.engine.utils.JSONUtils;
import com.bralefen.bean.LiveFuncSwitchInfo;
import com.bralefen.bean.chat.ChatCountDownChat;
import com.bralefen.bean.chat.ChatCustomChat;
import com.bralefen.bean.chat.ChatEmperorExit;
import com.bralefen.bean.chat.ChatEmperorWorship;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.countdown.info.TimerInfo;
import com.bralefen.detail.emperor.EmperorWorshipData;
import com.bralefen.download.CommonDownloadInfo;
import com.bralefen.download.MultiDownloadManager;
import com.bralefen.lashou.view.ActivitySubscriptView;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.viewmodule.LiveCmd;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.picturecreate.PhotoPickActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.Utils;
import com.bralefen.vip.VipMemberManager;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.view.VirtualLiveSelectView;
import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import com.bralefen.bean.chat.ChatContributeRankInfo;
import com.bralefen.bean.chat.ChatContributeTopInfo;
import com.bralefen.detail.Comment.OpenShareRedPacketListener;
import com.bralefen.live.audience.rank.ContributeRankView;
import com.bralefen.live.pannel.program.ProgramManager;
import com.bralefen.live.view.sticker.v2.ProgramTimerManager;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.resources.utils.Resource;
import com.bralefen.view.IndicatorLayout;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewStub;
import com.didiglobal.booster.instrument.ShadowThread;
import com.google.gson.reflect.TypeToken;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.gift.view.GiftBroadcastListener;
import com.bralefen.live.manager.GreenLiveManager;
import com.bralefen.live.pannel.StickerDownloadManager;
import com.bralefen.main.newuserhelper.NewHelper;
import com.bralefen.main.newuserhelper.NewUserActionListener;
import com.bralefen.manager.EventBusManager;
import android.view.Window;
import android.view.WindowManager;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.beauty.callback.OnBeautyListener;
import com.bralefen.live.landsidebar.LiveMoreSidebar;
import android.graphics.Paint;
import android.view.TextureView;
import androidx.fragment.app.FragmentActivity;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.gesturemagic.manager.GestureManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.kmusic.bean.play.KMusicBean;
import com.bralefen.kmusic.helper.KMusicPlayer;
import com.bralefen.kmusic.helper.MusicPlayerDelegate;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.live.localfile.LocalFileManager;
import com.bralefen.utils.BitmapShaderUtils;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.prinono.zego.ActivitySubscriptSyncPull;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.bralefen.awlight.AwlightLicenseManager;
import com.bralefen.live.utils.ListDataSave;
import com.bralefen.live.utils.LiveUtils;
import com.bralefen.redpacket.ui.WorldRedPacketCodeDialog;
import com.lidroid.xutils.BaseBean;
import com.qihoo.pushsdk.utils.JsonUtil;
import androidx.fragment.app.DialogFragment;
import com.bralefen.XpackConfig;
import com.bralefen.bean.LiveContributeRankManager;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.finish.LiveFinishReportManager;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.live.audience.rank.ContributeRankSyncData;
import com.bralefen.live.pannel.program.ProgramSyncData;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.statistics.Events;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.HostSyncPullBean;
import com.prinono.zego.bean.LinkMemberSetting;
import com.prinono.zego.bean.MemberSettingInfo;
import com.prinono.zego.bean.RoomH5Bean;
import android.os.Handler;
import com.bralefen.bean.MemberInfo;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.utils.LogUtils;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.wallet.bean.PocketBean;
import androidx.annotation.NonNull;
import com.bralefen.cac.CacManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.live.livetools.LiveCommonToolsDialogForAudioMode;
import com.bralefen.network.HttpRequest;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.utils.ActivityJumpUtils;
import com.prinono.zego.bean.audience.AudienceList;
import android.net.Uri;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.bralefen.GlobalFunctions;
import com.bralefen.beauty.manager.BeautyEffectManager;
import com.bralefen.live.bean.ItemData;
import com.bralefen.live.pannel.program.ProgramItem;
import com.bralefen.utils.MediaStoreCompat;
import android.content.Intent;
import android.content.res.Configuration;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import com.bralefen.bean.chat.ChatEmperorDragonBegin;
import com.bralefen.bean.chat.ChatEmperorDragonEnd;
import com.bralefen.h5plugin.bean.JSBridgeBean;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.knightgroup.KnightLivingState;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.live.manager.BackAnchorManager;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.push.bean.PushStickerNewBean;
import com.bralefen.push.bean.PushVirtualUseNotice;
import com.bralefen.task.H5TaskManager;
import com.kailintv.xiaotuailiao.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.bralefen.h5plugin.H5PluginListener;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppLiveItemBean;
import com.bralefen.hailiao.manager.HailiaoManager;
import com.bralefen.lashou.view.buff.ChatBuffBean;
import com.bralefen.live.areacontroller.AreaControllerManager;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;
import com.prinono.zego.bean.audience.H5RoomInfo;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.Iterator;
import org.json.JSONArray;
import com.bralefen.dylayout.render.DyMediaRenderView;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.areacontroller.AreaControllerStateBean;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.engine.VideoRenderEngine;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bralefen.cloudcontrol.CallbackOnlyProcessor;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.env.WidgetSubZorder;
import com.bralefen.h5.PublicH5Urls;
import com.bralefen.pk.bean.PreviewLiveH5Bean;
import com.bralefen.pk.dialog.OnVirtualLiveSelectListener;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatNewUserByPush;
import com.bralefen.dispatch.CloseActivityEvent;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.newuser.info.NewUserLiao311_315;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.push.PushChatMessageBean;
import com.bralefen.push.PushMultiPkInviteBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAnchorLevelUpBean;
import com.bralefen.push.bean.PushKnightGroupBusBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.utils.cache.UserPool;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.bean.chat.ChatEarnings;
import com.bralefen.bean.chat.ChatFocus;
import com.bralefen.bean.chat.ChatLevel;
import com.bralefen.bean.chat.ChatTips;
import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.livefeature.gift.GiftPenalty;
import com.bralefen.main.message.chatlist.MessageUnReadDotBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.push.chat.spannablehelper.TypeGiftHelper;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.chat.ChatForgid;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.dispatch.LiveAndWatchShowChatEventBus;
import com.bralefen.imchat.ui.bean.ChangeInputMode;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.live.info.LiveRelayInfo;
import com.bralefen.live.pannel.program.ProgramData;
import com.bralefen.main.newtitlesign.NewTitleSignData;
import com.bralefen.main.newtitlesign.NewTitleSignDialogActivity;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.pk.PKTypeEvent;
import com.bralefen.pk.competition.utils.PkCompetitionUtils;
import com.bralefen.profile.loader.AuchorBeanParser;
import com.bralefen.user.bean.UserBean;
import com.qihoo.qchatkit.bean.OpenGroupChatBean;

/**
 * Final, so it cannot be subclassed. Through the interfaces below, this one object receives
 * callbacks from many views, dialogs and managers, so a callback from one feature may arrive while
 * another feature's state is active.
 *
 * Live room screen for the broadcasting user. The state listener built in the constructor always
 * reports the anchor side: isAnchor is true, and audience, replay, virtual, game, party,
 * link-guest and watching-other are false. Nearly every callback this class implements is wired up
 * in the constructor.
 *
 * 负责处理直播的各种逻辑与用户操作响应
 *
 * Fragment for the host's live room. It acts as the listener for most of its child views and
 * dialogs, so their callbacks come back into this class.
 *
 * Fragment for the live room that is the listener for chat, gift, share, recorder, sync and dialog
 * callbacks and routes each to the manager or view that owns that feature. Most managers are
 * created lazily or injected, so handlers null-check them before use.
 *
 * Fragment for the live room UI. It acts as the listener for chat, gift, fly-screen, subtitle,
 * share and tool callbacks, and forwards them to the views and managers it holds in fields.
 *
 * Live-room fragment that implements many view and manager callbacks and mostly forwards them to
 * helper objects, null-checking each optional helper before use so a callback arriving before
 * setup, or after teardown, does nothing.
 *
 * This fragment implements the callbacks of many live-room widgets. Work posted to its WeakHandler
 * arrives in handleMessage, keyed by the MESSAGE_ codes below.
 *
 * Host-side live room screen. It wires the chat, gift, H5 plugin, countdown, keyboard and
 * bottom-bar views. It also acts as the listener for most of them.
 *
 * Host-side live room fragment. Its cleanup is split across onDestroyView for view-bound managers,
 * onDestroy for singletons and shared state, and onDetach for the event bus and push receiver.
 *
 * Host live-room fragment that turns timer ticks, tool callbacks and mode dialogs into calls on
 * controlListener. Several fields are used against their names: anchorUid holds the upload-speed
 * text, mRetryIndex the upload level, and finishing the mirror switch.
 *
 * Fragment behind the broadcaster's live room. The profile manager's room id is the current user's
 * own id, so the viewer here is always the room owner. Push messages and chat events arrive
 * through the EventBus subscribers below.
 *
 * Live room screen. Chat messages arrive on a background thread and are filtered by room and type
 * before going to messageDispatchManager.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface,
        WeakHandler.IHandler,
        WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener,
        MessagePopupManager.CurrentChatCallBack,
        ChatManager.OnItemCommentClickListener,
        ChooseBuguangView.BuguangListener,
        ChooseMagiclightView.MagiclightListener,
        SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener,
        FlyItemView.OnFlyItemClickListener,
        AnimCaptureCallback,
        TuhaoEnterView.TuhaoEnterClickListener,
        CountdownFragNew.OnCountdownEndCallback,
        BigGiftWrapper.BigGiftWrapperListener,
        LiveMoreMenu.LiveMoreClickListener,
        LargeSubtitleCallback,
        BaseCameraPreviewFragment,
        LiveAudienceAdapter.OnAudienceClickListener,
        LiveLargeSubtitleView.LargeSubtitleListener,
        LiveHostRankCallback,
        GestureLayout.onItemClikListener,
        ScreenShotListenManager.OnScreenShotListener,
        SharePopupMenu.ShareActionCallBack,
        PLiveChooseBackgroundListener,
        LiveCommonToolsDialog.Listener,
        LiveForbiddenListener {
    /**
     * Static, so this flag is shared by every LiveFragment in the process and outlives any single
     * instance. A new fragment sees whatever value the previous one left.
     *
     * Process-wide flag that outlives instances. It is cleared in onDestroy.
     */
    private static boolean sLiveActive;
    /**
     * Static and not final. This 30000 ms (30 s) value and the 45000 ms (45 s) value below are
     * shared by all instances, so changing either at run time changes it for every fragment in the
     * process.
     *
     * Throttle windows used by the gift dispatcher: 30 000 ms here and 45 000 ms below. Both are
     * static, so every instance shares them.
     */
    private static long sDelayShortMs = 30000L;
    /**
     * Minimum gap between two type 199 gifts. For example, if the last one was accepted at 100 000
     * ms and the next arrives at 130 000 ms, the gap is 30 000 < 45 000, so that batch stops
     * there.
     */
    private static long sDelayLongMs = 45000L;
    View contentView;
    private Animation bottomPushUpOutAnim;
    public CustomChat369Manager customChat369Manager;
    private LiveChooseBuguangSidebar landscapeBuguangSidebar;
    private AgoraGameListener agoraGameListener;
    private TextView countdownText;
    MsgSerialization msgSerialization;
    private Dialog buguangDialog;
    private DanceEffectTipView danceEffectTipView;
    RedPacketManager redPacketManager;
    private Dialog magiclightDialog;
    private WorldRedPacketItemBean worldRedPacketItem;
    PopupTipsLive popupTips;
    /**
     * Same type as the CountdownFragNew.OnCountdownEndCallback the fragment implements. A
     * countdown end delivered through this field reaches the held callback, not this fragment's
     * own method.
     */
    private CountdownFragNew.OnCountdownEndCallback countdownEndCallback;
    Runnable guideRunnable;
    private LiveChooseMagiclightSidebar mMagiclightSidebar;
    PopupWindow popupWindow;
    private LiveDanceEffectDialog danceEffectDialog;
    View popupView;
    private LiveDanceEffectSidebar danceEffectSidebar;
    /**
     * Public and mutable, so code outside the fragment can change this flag. Do not rely on it
     * changing only inside this class.
     */
    public boolean isPaused = false;
    private LiveMonitorView monitorView;
    private PopupWindow tipsPopupWindow;
    private LiveBottomView bottomView;
    public LiveRoomSubscript roomSubscript;
    private NewUserActionBean newUserActionBean;
    CustomDialog customDialog;
    AnimatorConsumer<Notice> noticeConsumer;
    private NewLiveActionDialog liveActionDialog;
    MessagePopupManager messagePopupManager;
    SecretLiveBean secretLiveBean;
    private boolean isAutoPlay;
    private HandleMessageDispatchManager messageDispatchManager;
    private LiveAnnouncementManager announcementManager;
    private LiveMusicEffectSidebar musicEffectSidebar;
    private AreaControllerDialog areaControllerDialog;
    private H5PlayVideoManager h5PlayVideoManager;
    private Dialog chooseFaceDialog;
    private LiveAreaControllerSidebar areaControllerSidebar;
    private boolean isHorizontal = false;
    private MultiViewModel multiViewModel;
    private GuardManager guardManager;
    private ChooseFaceLayout chooseFaceLayout;
	RelativeLayout bottomSheetLayout;
    public H5PluginManager h5PluginManager;
    private LiveFaceuSidebar faceuSidebar;
    private GiftHeartBeatView giftHeartBeatView;
    /**
     * The same Timer and TimerTask rules apply to this countdown pair. Once cancelled, both have
     * to be recreated before scheduling again.
     */
    private Timer mCountdownTimer;
    private Dialog faceuDialog;
    private PreviewAudioDialog previewAudioDialog;
    public String liveId;
    private TimerTask mCountdownTask;
    private Dialog beautyDialog;
    private PreviewLiveDialog previewLiveDialog;
    public final String anchorId;
    RelativeLayout rootLayout;
    // item id handed over from the backpack, focused once the dialog can be shown
    private String itemId;
    CountdownFragNew countdownFragment;
    public IncomeView incomeView;
    private BeautyEngineChooseView beautyEngineChooseView;

    int layoutIndex;
    ViewGroup fragmentContainer;
    private LiveChooseBeautySidebar beautySidebar;
    private RenderTextureView renderTextureView;
    private boolean isHidingAll;
    /**
     * 半屏view容器，不是关注的容器
     */
    private RelativeLayout bottomContainer;
    private PopupImageCapture imageCapturePopup;
    public HotTipNoticeView hotTipNoticeView;
    public ViewGroup subtitleContainer;//当主播开启大字幕直播时，此viewgroup是大字幕view的容器
    private onBackgroupToSurfaceListener backgroupToSurfaceListener;
    private boolean isPreviewMode;
    public AuthorRankChangeView authorRankChangeView;
    View dividerView;//聊天/观众列表上面那根线
    private LargeSubtitleManager largeSubtitleManager;
    public ActiveNoticeView activeNoticeView;
    private LiveContainerLayout liveContainerLayout;
    HostBackpackView hostBackpackView;
    private ChatPRoomInComeBean pRoomInComeBean;
    public ExceedRankNoticeView exceedRankNoticeView;
    private LiveStickerPannel stickerPannel;
    private int mVideoState;
    private LiveCommentAreaBlockDialog commentAreaBlockDialog;
    public LiveAnnouncementView liveAnnouncementView;
    private LiveAudienceManager audienceManager;
    /**
     * Same type as an interface the fragment itself implements. This field holds a separate
     * listener object, so calls made through it need not reach this fragment's own implementation.
     */
    public PLiveChooseBackgroundListener backgroundListener;
    View mOverlayView;
    private LiveMoreMenu liveMoreMenu;
    private Dialog bottomNoticeDialog;
    private PRoomBackgroundBean pRoomBackgroundBean;
    RelativeLayout bottomLayout;
    private CustomDialogConfirm confirmDialog;
	ViewGroup topContainer;
    private LiveCommonToolEnterView commonToolEnterView;
    private ViewGroup chatContainer;
    /**
     * Same type as the ChooseMagiclightView.MagiclightListener the fragment implements. Calls
     * through this field go to whatever listener it holds, not necessarily this fragment.
     */
    private ChooseMagiclightView.MagiclightListener magiclightListener;
    FlyView flyView;
    private AgoraGameGuideManager agoraGameGuideManager;
    Button actionButton;
    private LinkPkGetPkInfoBean linkPkInfo;
    Button centerButton;
    /**
     * Bitmaps can hold large pixel buffers. This field and captureBitmap keep their bitmaps
     * reachable for as long as the fragment references them.
     *
     * Holds the result of the latest captureScreenshot call. Each capture replaces it, and it
     * stays as it was when nothing could be captured.
     */
    private Bitmap lastCaptureBitmap;
    private RecorderGroup recorderGroup;
    Button firstActionButton;
    private Bitmap captureBitmap;
    private LiveCommonToolsDialog commonToolsDialog;
    EditInputView editInputView;
    private StickerViewV2 stickerView;

    /**
     * 分享弹层
     */
    private SharePopupMenu sharePopupMenu;
    private LiveViewModule liveViewModule;
    public VoteSurface voteSurface;
    private LiveTrashView trashView;
    HorizontalUserListRecyclerView userListView;
    private GuardPendantView guardPendantView;
    int curZoom;
    UserListAdapter userListAdapter;
    private AudioLiveHeadView audioHeadView;
    private PushStickerNewDialog mPushStickerDialog;
    private PopularityAnimView popularityAnimView;
    private LiveAudioCoverManangerLite audioCoverManager;

    private RenqiRedPacketInfo renqiRedPacketInfo;//人气红包信息
    PopupWindow menuPopupWindow;
    GiftGroup giftGroup;
    HostFocusView hostFocusView;
    private GestureDetector gestureDetector;
    private ImChatDialog imChatDialog;
    private PlayGameCallBack playGameCallBack;
    private boolean isRedPackageShowing;
    private FlyManager flyManager;
    private LiveTipsView liveTipsView;
    private PackageManager packageManager;
    private boolean isWorldGiftShowing;
    private TuhaoEnterView tuhaoEnterView;
    public GradualLayout gradualLayout;
    private LiveVirtualSelectDialog virtualSelectDialog;
    private RelativeLayout overlayLayout;
    private ChatManager chatManager;
    DialogUserProfileManager dialogUserProfileManager;
    private Animation bottomPushUpInAnim;
    public EmperorWorshipManager emperorWorshipManager;
    private LivingRoomRequestManager livingRoomRequestManager = null;

    /**
     * 评论设置
     */
    private CommentSetHelper commentSetHelper = null;
    /**
     * Fetched once, when the fragment object is constructed, before any lifecycle callback runs.
     */
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener liveControlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean mStarted = false;
    public boolean isStopped = false;

    /**
     * Marked final, so it must be assigned in every constructor.
     */
    private final AtomicBoolean mIsClosing;
    boolean isInRedPacket = false;
    RedPackageMessageView redPackageMessageView = null;
    private WorldGiftMessageView worldGiftMessageView = null;
    private boolean mIsFlying = false;
    /**
     * A HashSet keeps one entry per id, so adding the same audience id twice leaves a single
     * entry. It is not synchronized, so use it from one thread or lock around it.
     */
    private Set<String> audienceIdSet = new HashSet<>();
    private GetPocketWorldRedPKGBean worldRedPacketBean = null;
    /**
     * HashMap is not synchronized. get returns null for an unknown key, and unboxing that null
     * into a boolean throws NullPointerException.
     */
    private HashMap<String, Boolean> redPacketStateMap = new HashMap<>();
    private boolean mIsLinkMode = false;
    public String backgroundMask_unused_guard;
    /**
     * Starts as an empty string rather than null, as do backgroundImage, coverPath and roomTitle.
     * String methods called on them therefore do not throw before they are first set.
     */
    private String backgroundMask = "";
    private String backgroundImage = "";
    private String coverPath = "";
    /**
     * Starts true, unlike the other state flags here, which start false.
     */
    private boolean isFirstEnter = true;
    private String roomTitle = "";
    private boolean mIsHostOffline = false;
    public boolean isAdmin = false;
    private boolean mIsHeadsetOn = false;
    /**
     * Final with no initializer, so each constructor has to assign it exactly once. It cannot
     * change for the life of the fragment.
     */
    public final String pageTag = "LiveFragment";
    /**
     * Volatile makes each write visible to other threads at once. A read followed by a write is
     * still not atomic, so two threads updating it together can lose one update.
     *
     * Holds the version of the last applied ChatUpdataRank, not a clock value. Rank messages are
     * applied only when their version is strictly greater. It is volatile because the dispatcher
     * reads and writes it.
     */
    private volatile long lastActiveTime;
    public boolean isAnchor;
    public boolean isFullScreen;
    private BackpackView.BackpackUseListener backpackUseListener;
    GreenLiveViewManager greenLiveViewManager;
    private boolean isDragShowing;
    boolean isDestroyedFlag;
    boolean forbiddenSpeech = false;
    public String captureDesc = "";
    private boolean isHailiaoEnabled;
    private LiveFeed liveFeed;
    private boolean isPendingStop;
    // 是否是后面封面视频
    private boolean isBackgroundChanged = false;
    int mRetryIndex;
    private MultiSyncListener multiSyncListener;
    private LivingRoomRequestManager.RequestManagerCallBack requestCallback;
    /**
     * The fragment implements WeakHandler.IHandler, so messages sent through this handler are
     * delivered back to this fragment's handling method.
     */
    WeakHandler handler;
    int audienceRank;
    /**
     * A java.util.Timer runs its tasks on one background thread, not the main thread, so a task
     * must post back before it touches views. A cancelled Timer accepts no new tasks, and a
     * TimerTask can be scheduled only once, so restarting needs new objects.
     */
    Timer timer;
    TimerTask timerTask;
    private boolean mIsPKTeaching;
    private AtmosphereDragLayout atmosphereDragLayout;
    /**
     * The Vector locks each single call only. Iteration and check-then-act sequences still need a
     * synchronized block on anchorList itself to stay consistent across threads. It is final with
     * no initializer, so every constructor must assign it.
     *
     * Audience shown in the user list. Additions through addAudience cap it at 200 entries and
     * skip entries already present.
     */
    final Vector<AuchorBean> anchorList;
    private ListComparator listComparator;
    private LazySimuViewHolder lazySimuViewHolder;
    private long lastPkClickTime;
    private long mLastGiftTime;
    private int audienceListCap;
    public boolean isArStage;

    /** 是否私有截屏 **/
    private boolean isPrivateCapture;
    private boolean isSpeaking;

    /**
     * Mirrors isArStageMode after switchAudienceMode. While it is true, captureScreenshot does not
     * show the user list, popularity view or bottom view again, unless the room is an AR stage or
     * is closed.
     */
    boolean isSwitchingRoom;
    private Provider<Object, Notice> noticeProvider;
    boolean isClosed;
    String lastCommentText = "";
    int bottomNoticeIndex;
    float beautyValue;
    private ConversationChangedListener conversationChangedListener;
    private LinearLayout mTipContainer;
    private ImageView mTipImage;
    private TextView mTipText;
    private LinearLayout bottomBarLayout;
    private TextView bottomBarTitle;
    private TextView bottomBarSubtitle;
    private TextView tipTextView;
    private boolean mHasMusicEffect;
    private PopupTipsLive.OnPopTipsLiveListener popTipsListener;
    private boolean isPendingLoad;
    private boolean pendingClose;
    boolean gestureEnabled = false;
    private boolean isCountdownSecond;
    private OnLiveTipsListener liveTipsListener;
    /**
     * LiveData allows setValue only on the main thread. Updates from other threads must go through
     * postValue.
     */
    public MutableLiveData<Boolean> showingLiveData;
    protected GiftBroadAnimAware giftBroadAnim;
    int captureStyle;
    private MusicLiveEffectMenu musicEffectMenu;
    long lastClickTime;
    private boolean mIsAutoShow;
    private LiveStickerListener liveStickerListener;
    private LiveStickerListener stickerListener;
    private LiveFinishShareDialog finishShareDialog;
    /**
     * Not final, so all readers and writers must hold the same AtomicBoolean instance for its
     * atomic updates to mean anything.
     */
    private AtomicBoolean isRoomClosing;
    /**
     * This field is not final, so its object can be swapped. Keep the same instance for as long as
     * any thread may synchronize on it, because threads locking the old and the new object do not
     * exclude each other.
     *
     * This lock guards captureBitmap and lastCaptureBitmap. It must be set before any capture
     * message is handled, because synchronized on null throws.
     */
    private Object bitmapLock;
    boolean isSharing;
    boolean isCapturing;
    private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
    int lastGiftCount;
    int pendingMsgCount;
    int messageCount;
    List<String> bannedUserIds;// 本地简单记录禁言的人
    private DialogUserProfileManager.ReportAuchorListener reportAuchorListener;
    long lastShowDialogTime;
    boolean isSecretLive;
    private boolean isAreaControllerShowing;
    private PLiveChooseBackgroundsDialog backgroundsDialog;
    float lastTouchY;
    int touchSlop;
    public LiveControlListener controlListener = null;
    private OnDispatchListener<Queue<BaseChat>> dispatchListener;
    private RoomBottomNoticeDialog.BottomNoticeCallback bottomNoticeCallback;
    private LiveStateListener liveStateListener;
    boolean isRecording;
    boolean isPkMode = false;
    private boolean isMultiLink;
    private int uiHideFlags;
    private LiveUIHideControl uiHideControl;
    private boolean isUiHidden;
    private LiveDisableFeatures disableFeatures;
    private H5Listener h5Listener;
    public boolean isVirtualLive = false;
    LiveChatDialogManager liveChatDialogManager;
    private NewUserActionBean newUserAction; // 数据源
    public boolean isHostMuted = false;
    RelativeLayout topLayout;
    private String liveTitle;
    private int audienceCount;
    private ChatPRoomInComeBean pRoomIncomeBean;
    private PRoomBackgroundBean backgroundBean;
    private ILiveFaceu faceuManager;
    private boolean isLinkSdkLogin;
    private boolean isAutoScroll;
    boolean isPopupWindowShowing = false;
    private Set<String> audienceSet = new HashSet<>();
    private GetPocketWorldRedPKGBean pocketWorldRedPkgBean = null;
    private HashMap<String, Boolean> flagMap = new HashMap<>();
    private boolean isLinking = false;
    private String cachedFeedId = "";
    private boolean isSpeechRoom = false;
    private boolean isPendingClose = false;
    public boolean isLiveStarted = false;
    public boolean isLiveFinished;
    boolean hasShownGuide;
    boolean hasShownShareTip;
    private boolean isLiveClosing;
    private boolean hasRequestedConfig;
    private boolean hasRequestedGifts;
    private int mMaxCount;
    int retryCount;
    private boolean isChatVisible;
    private long mStartTime;
    private boolean isMicMuted;
    private boolean isCountdownFirst;
    private boolean isBgHidden;
    private boolean isStoped;
    String lastBackgroundUrl;
    int bottomNoticeCount;
    private LinearLayout tipLayout;
    private ImageView tipImage;
    private TextView tipText;
    private LinearLayout countLayout;
    private TextView countTextView;
    private TextView statusTextView;
    private final AtmosphereDragLayout.OnDragActionListener atmosphereActionListener;
    private boolean isTipsShowing;
    private boolean isGuideTipsShowing;
    private boolean isTipsPending;
    private boolean isToolGuideShowing;
    public MutableLiveData<Boolean> isBigGiftAnimShowing;
    private GuardPendantView.GuardOnClickListener guardClickListener;
    int currentPage;
    private boolean shareDismissed;
    private StickerListener stickerSelectListener;
    public boolean isArStageMode;
    int messageIndex;
    private final ChooseDanceEffectCallback danceEffectCallback;
    private RedPacketManager.RedPacketSendCallBack redPacketSendCallBack;
    private boolean isFirstResume;
    float volumeRatio;
    int downloadRetryCount;
    public OnControlListener controlCallback;
    boolean isSurfaceReady;
    public CustomChat369Manager chat369Manager;
    private boolean finishing;
    private boolean isAudioLive = false;
    private boolean isChatTab;
	boolean liveStopped = false;
    // set when clearing the screen hid the atmosphere layout
    private boolean atmosphereHiddenByClear;
    boolean recordVideoEnabled;
    private NewLiveActionDialog newLiveActionDialog;
    private Dialog dialog2;
    private boolean linkVisible;
    private Dialog dialog3;
    private Dialog programDialog;

    private PRoomBackgroundBean pRoomBackground;//背景
    private ViewGroup roomNoticeLayout;
    PopupWindow popupWindow3;
    private boolean cleanMode = false;
    private boolean isFinish;
    private LinearLayout liveTimeLayout;
    /**
     * Last gift value for the cached gift day. Within one day it only increases.
     */
    long lastGiftTime;

	View view;
	private TextView countdownTextView;
	private boolean needRefresh;
	private Dialog dialog;
	private LiveContainerLayout containerLayout;
	private String captureLabelValue = "";
	public boolean isActive = false;
	public boolean isLinkMic;
	public boolean isLinkMicConnected;
	private boolean isCameraPaused;
	float lastTouchX;
	int scrollOffset;

    View rootView;
    private PopupWindow popupWindow2;
    private onBackgroupToSurfaceListener backgroundToSurfaceListener;
    private int liveState;
    public LiveAnnouncementView announcementView;
    private ViewGroup extraContainer;
    private PlayGameCallBack playGameCallback;
    private boolean isReady;
    private Set<String> shownIds = new HashSet<>();
    private GetPocketWorldRedPKGBean pocketRedPacketBean = null;
    final AtomicBoolean isClosing = new AtomicBoolean(false);
    private OnDispatchListener<Queue<BaseChat>> chatDispatchListener;

    private ViewGroup bottomContainer2;//截屏分享处理

    private ViewGroup bottomContainer3;
    private boolean isStarted;
    private boolean forceClean = false;
    private Dialog mBeautyDialog;
    private boolean beautyEnabled = false;
    private boolean isPkRunning;

    private boolean isPaused2 = false;
    private ChooseMagiclightView.MagiclightListener mMagiclightListener;
    boolean isInitialized = false;
    private String liveImg;
    private onBackgroupToSurfaceListener backgroundSurfaceListener;
    public boolean isInLink;
    private boolean isCountdownShown;
    String anchorUid;
    private boolean isScreenCaptured;
    long liveTime;

	boolean needHeart = false;

	private boolean commentVisible = true;

	private boolean mIsPlaying;

	private Dialog toolsDialog;

	private boolean lastUpdateState;

	private LiveCommentAreaBlockDialog commentBlockDialog;

	private CountdownFragNew.OnCountdownEndCallback countdownCallback;
	private boolean mIsAnchorExiting;
    private TextView hintTextView;
    private boolean isPrepared;
    private String pendingText;
    private TimerTask delayTask;
    private Dialog tipDialog;
    private String pendingExtra;
    RelativeLayout prepareLayout;
	int layoutMode;
    ViewGroup contentContainer;
    private ViewGroup rootContainer;
    private boolean hasStarted;
    private boolean hasStopped;
    private GetPocketWorldRedPKGBean pocketWorldRedPacket = null;
    private HashMap<String, Boolean> stateMap = new HashMap<>();
    private String lastTitle = "";
    private String lastContent = "";
    private String lastImage = "";
    private int toolsBadgeCount;
    private boolean isReconnecting;
    String inputDraft;
    private boolean isMiniCardShown;
    private boolean isTipsBlocked;
    private final AtomicBoolean screenShotPending = new AtomicBoolean(false);

    /**
     * These codes must stay distinct from each other. Unmatched codes fall through to the default
     * branch of handleMessage.
     */
    private static final int MESSAGE_REPLAY_COMMENT = 6789;
    private static final int MESSAGE_COMMENT_COPY_COMPLETE = 2010;
    private static final int MESSAGE_CAPTURE_COMPLETE = 2001;
    private static final int MESSAGE_REFRESH_UI = 256;
    private static final int MESSAGE_RELAYOUT_LANDSCAPEBLOW_WINDOW = 105;
    private static final int MESSAGE_RESTORE_PORTRAITBLOW_WINDOW = 104;
    private static final int MESSAGE_DISPATCH_MSG = 101;
    private static final int MESSAGE_INSERT_COMMENT = 110;
    private static final int MESSAGE_PUBLISH_ANNOUNCEMENT = 111;
    private static final int MESSAGE_SHOW_COMMON_TOOL_ENTER = 291;
    private static final int MESSAGE_CAPTURE_COMPLETE_GIF = 9812;
    private static final int MESSAGE_CAPTURE_DISMISS_GIF = 9813;
    private static final int MESSAGE_CAPTURE_PROGRESS_UPDATE = 9814;
    private GiftHeartBeatView heartBeatView;
    View bottomMaskView;
    int currentIndex;
    boolean previewStarted = false;
    public boolean supportFaceU = false;
    private String backgroundVideo;
    private boolean hasCustomBackground = false;
    private boolean isPanelShowing;
    private boolean flashlightOn;
    private boolean mirrorSwitchOn;
	private PopupWindow extraPopupWindow;
	private ViewGroup animContainer;
	public ViewGroup contentLayout;
	private int mCurZoom;
	RelativeLayout gradualContainer;
	private ViewGroup innerParent;
	private ViewGroup innerLayout;
	private Bitmap extraBitmap;
	private PushStickerNewDialog stickerNewDialog;
	private GetPocketWorldRedPKGBean pocketWorldRedPackageBean = null;
	private LinearLayout infoLayout;
    private boolean nativeLinkButtonShown;
    ViewGroup fragmentLayout;
    View bigGiftWrapper;
    private RelativeLayout mBottomLayout;
    boolean linkEnabled = false;
    private boolean isLiveInit = false;
    private volatile long lastFlushTime;
    public boolean linkButtonHidden;
    private int onMicUsers;
    private boolean isGiftOpen;
    public MutableLiveData<Boolean> showStateLiveData;
    List<String> itemList;
    private boolean isMicPKMode;
	int currentTabIndex;
    private TextView titleView;
    private boolean stateChanged;
    RelativeLayout content;
    private CustomDialogConfirm mFreeGiftConfirmDlg;
    private int modeIndex;
    int liveSeconds;
	public boolean liveStarted = false;
    private TextView liveTimeText;
    private TextView statusText;
    boolean toolsShown;
    private boolean guideShown;
    private boolean requestSent;

	private Dialog activeDialog;
	private String currentTitle;
	private LivingRoomRequestManager requestManager = null;
	private Set<String> idSet = new HashSet<>();
	private String currentTag = "";
	private String currentExtra = "";
	private boolean tipShown = false;

	private boolean pendingFlag;

  private LinkPkGetPkInfoBean pkInfoBean;
  boolean stateFlag = false;
  // 为 true 时忽略类型 84 的消息
  private boolean muteType84Messages = false;
  // 已展示过的连送礼物 repeatId
  private Set<String> shownRepeatIds = new HashSet<>();
  public final String authorId;
  /**
   * Volatile because it is written from the background chat handler. It only ever moves to a
   * higher version.
   */
  private volatile long audiencesVersion;
  private int tipsPosition;
  /**
   * Kept at least as large as onlineCount whenever a count-bearing message sets them.
   */
  int watchCount;
  int onlineCount;
  private boolean released;
  /** The activity this fragment was last attached to. */
  private Activity activity;
  // state set up with the fragment's listeners (see the instance initializer)
  boolean isPking;
  int defaultMargin;
  boolean isReleased;
  boolean isLiveClosed;
  private View.OnClickListener webAppClickListener;
  private OnVirtualLiveListener virtualLiveListener;

	private boolean isSwitching;

    public LiveFragment() {
        StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b94);
        // Fixed once, at construction, to the id of the user logged in at that moment. Gifts,
        // income and balance are treated as this user's only when the receiver uid equals this
        // value.
        anchorId = UserUtilsLite.getUserId();
        authorId = anchorId;
        // Starting below zero lets the first rank message through for any version above -1000.
        lastActiveTime = -1000L;
        isLiveStarted = false;
        isLiveFinished = false;
        backpackUseListener = new BackpackView.BackpackUseListener() {
            @Override
            public void onUse(BackpackItem bagItem, View view) {
                if (view != null && bagItem != null && view != null && bagItem != null) {
                    VoteSurface voteSurface = LiveFragment.this.voteSurface;
                    if (voteSurface != null) {
                        voteSurface.playBackpackAnim(bagItem.icon, view);
                    }
                }
            }

            @Override
            public void dismiss() {
                HostBackpackView hostBackpackView = LiveFragment.this.hostBackpackView;
                if (hostBackpackView != null) {
                    hostBackpackView.setShowing(false);
                }
            }
        };
        greenLiveViewManager = null;
        isAutoPlay = true;
        hasShownGuide = false;
        hasShownShareTip = false;
        liveId = null;
        isLiveClosing = false;
        liveFeed = new LiveFeed();
        hasRequestedConfig = false;
        hasRequestedGifts = false;
        mMaxCount = -1;
        // Each sync goes first to the link handler, then to the buff price handler.
        multiSyncListener = new MultiSyncListener() {
            @Override
            public void onSyncData(MultiSyncData multiSyncData) {
                LiveFragment.this.onLinkSync(multiSyncData);
                LiveFragment.this.onBuffPriceSync(multiSyncData);
            }
        };
        requestCallback = new LivingRoomRequestManager.RequestManagerCallBack() {
            @Override
            public void onSuccess(LiveRoomConfigBean liveRoomConfigBean) {
                // A null config leaves the subscript as it was. onFail does the same.
                if (liveRoomConfigBean == null) {
                    return;
                }
                Star_player star_player = liveRoomConfigBean.star_player;
                // Icons are prepared before the config is handed over, and the author and live ids
                // are set on the subscript first.
                liveRoomConfigBean.handleUserIcon();
                LiveFragment.this.roomSubscript.setAuthorId(LiveFragment.this.anchorId);
                LiveFragment.this.roomSubscript.setLiveId(LiveFragment.this.liveId);
                LiveFragment.this.roomSubscript.applyRoomConfig(liveRoomConfigBean);
                // The activity icon topic is subscribed for the live id current at the time of
                // success.
                MultiSyncPull.Companion.getInstance().putSyncKey("activity_icon_new", LiveFragment.this.liveId, 0L);
            }

            @Override
            public void onFail() {
            }
        };
        // Handler messages, such as the delayed 256, run on the looper of the thread that
        // constructed the fragment.
        handler = new WeakHandler(this, Looper.myLooper());
        retryCount = 0;
        timer = new ShadowTimer("\u200bcom.bralefen.live.LiveFragment");
        // The timer task calls back into this fragment through WeakTimerTask.ITimerTask.
        timerTask = new WeakTimerTask(this);
        isChatVisible = true;
        atmosphereDragLayout = null;
        // Vector, because the rank handler and the join dispatcher both pass this list to the
        // adapter.
        anchorList = new Vector<>();
        listComparator = new ListComparator();
        lazySimuViewHolder = new LazySimuViewHolder();
        mStartTime = 0L;
        mLastGiftTime = 0L;
        audienceListCap = 0;
        isMicMuted = false;
        isCountdownFirst = true;
        isBgHidden = false;
        mIsHeadsetOn = false;
        noticeProvider = new NoticeProvider();
        isStoped = false;
        lastBackgroundUrl = null;
        bottomNoticeIndex = 0;
        bottomNoticeCount = 0;
        // Unread changes can arrive on any thread. The readable check runs through
        // PushDataManager, and the UI update is posted to the main thread.
        conversationChangedListener = new ConversationChangedListener() {
            private void updateUnread(boolean isHostCanRead) {
                // When the host can read, only the dot is shown; otherwise the count is
                // recomputed. The count passed to onChanged is not used.
                if (isHostCanRead) {
                    if (LiveFragment.this.bottomView != null) {
                        LiveFragment.this.bottomView.setBottomExtraVisible(true);
                    }
                } else {
                    LiveFragment.this.queryDisturbUnreadCount();
                }
            }

            private void postUpdateUnread(boolean isHostCanRead) {
                ThreadUtils.runOnMain(() -> updateUnread(isHostCanRead));
            }

            @Override
            public void onChanged(Long nums) {
                PushDataManager.getInstance().checkUnread(isCanRead -> postUpdateUnread(isCanRead));
            }
        };
        tipLayout = null;
        tipImage = null;
        tipText = null;
        countLayout = null;
        countTextView = null;
        countdownText = null;
        statusTextView = null;
        isArStage = false;
        // Each atmosphere button reports one event, speech-room or live-room by room kind, and
        // plays its sound file.
        atmosphereActionListener = new AtmosphereDragLayout.OnDragActionListener() {
            @Override
            public void onAction(AtmosphereDragLayout.Action action) {
                HashMap<String, String> map = new HashMap<>();
                String speechRoomEvent = "speechroom_atmosphere";
                switch (action) {
                    case KISS: {
                        map.put("type", "kiss");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(),
                                !LiveFragment.this.isSpeechRoom ? "liveroom_livetool_atmosphere" : speechRoomEvent, map);
                        LiveFragment.this.playAtmosphereMusic("momoda.mp3");
                        break;
                    }
                    case CHEER: {
                        map.put("type", "cheer");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(),
                                !LiveFragment.this.isSpeechRoom ? "liveroom_livetool_atmosphere" : speechRoomEvent, map);
                        LiveFragment.this.playAtmosphereMusic("huanhu.mp3");
                        break;
                    }
                    case AWKWARD: {
                        map.put("type", "awkward");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(),
                                !LiveFragment.this.isSpeechRoom ? "liveroom_livetool_atmosphere" : speechRoomEvent, map);
                        LiveFragment.this.playAtmosphereMusic("ganga.mp3");
                        break;
                    }
                    case LAUGH: {
                        map.put("type", "laugh");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(),
                                !LiveFragment.this.isSpeechRoom ? "liveroom_livetool_atmosphere" : speechRoomEvent, map);
                        LiveFragment.this.playAtmosphereMusic("huanxiao.mp3");
                        break;
                    }
                    case CLOSE:
                        // Closing resets and hides the layout and stores the disabled preference,
                        // but only when the layout exists.
                        if (LiveFragment.this.atmosphereDragLayout != null) {
                            LiveFragment.this.atmosphereDragLayout.reset();
                            LiveFragment.this.atmosphereDragLayout.setVisibility(View.GONE);
                            PreferenceManager.setAtmosphereEnabled(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Pop tips may show only when no panel is open, no room switch is in progress, and neither
        // the message popup nor the more menu is showing.
        popTipsListener = new PopupTipsLive.OnPopTipsLiveListener() {
            @Override
            public boolean canShow() {
                boolean panelShowing = LiveFragment.this.isPanelShowing();
                boolean canShow = false;
                if (!panelShowing) {
                    LiveFragment fragment = LiveFragment.this;
                    if (!fragment.isSwitchingRoom) {
                        MessagePopupManager manager = fragment.messagePopupManager;
                        if ((manager == null || !manager.isShowing())
                                && (LiveFragment.this.liveMoreMenu == null || !LiveFragment.this.liveMoreMenu.isShowing())) {
                            canShow = true;
                        }
                    }
                }
                return canShow;
            }

            @Override
            public void onShow() {
                if (LiveFragment.this.liveTipsView != null) {
                    LiveFragment.this.liveTipsView.hideCurrentTip();
                }
            }

            @Override
            public boolean isToolsHidden() {
                // Also true when the tools dialog was never created.
                return LiveFragment.this.commonToolsDialog == null || !LiveFragment.this.commonToolsDialog.isShowing();
            }
        };
        isTipsShowing = false;
        isGuideTipsShowing = false;
        isTipsPending = false;
        isToolGuideShowing = false;
        // Tool tips need the tools dialog closed and the tool entry view on screen.
        liveTipsListener = new OnLiveTipsListener() {
            @Override
            public boolean isCanShow() {
                boolean toolsHidden = !(LiveFragment.this.commonToolsDialog != null
                        && LiveFragment.this.commonToolsDialog.isShowing());
                boolean enterShown = LiveFragment.this.commonToolEnterView != null
                        && LiveFragment.this.commonToolEnterView.isShown();
                return toolsHidden && enterShown;
            }

            @Override
            public void onStickerTipChanged(boolean showing) {
                LiveFragment.this.isGuideTipsShowing = showing;
            }

            @Override
            public void onTalentTipChanged(boolean showing) {
                LiveFragment.this.isToolGuideShowing = showing;
            }

            @Override
            public void onMeiyanTipChanged(boolean showing) {
                LiveFragment.this.isTipsShowing = showing;
            }

            @Override
            public void onStickerTipClicked() {
                LiveFragment.this.setToolsTipsVisible(false);
            }

            @Override
            public void onTalentTipClicked() {
                LiveFragment.this.setToolsTipsVisible(false);
            }

            @Override
            public void onTipsRequested() {
                if (LiveFragment.this.liveTipsView != null) {
                    ViewGroup.LayoutParams layoutParams = LiveFragment.this.liveTipsView.getLayoutParams();
                    // Places the tips 4 dp below the tool entry. On a 3x screen with the entry
                    // bottom at 200 px, topMargin becomes 212. Only margin layout params are
                    // adjusted.
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin =
                                LiveFragment.this.commonToolEnterView.getBottom() + DisplayUtils.dip2px(4.0F);
                        LiveFragment.this.liveTipsView.setLayoutParams(layoutParams);
                    }
                }
            }

            @Override
            public void onMeiyanTipClicked() {
                LiveFragment.this.setToolsTipsVisible(false);
            }
        };
        isBigGiftAnimShowing = new MutableLiveData<>();
        // Tracks whether a big gift animation is running. setValue must be called on the main
        // thread.
        giftBroadAnim = new GiftBroadAnimAware() {
            @Override
            public void onAnimEnd() {
                // With the left big animation, the flag clears as soon as one animation ends.
                // Otherwise it stays true until no big gifts are queued; a missing group counts as
                // 0.
                if (LiveFragment.this.useLeftBigAnim()) {
                    LiveFragment.this.isBigGiftAnimShowing.setValue(Boolean.FALSE);
                } else {
                    GiftGroup giftGroup = LiveFragment.this.giftGroup;
                    if ((giftGroup != null ? giftGroup.getBigGiftState() : 0) == 0) {
                        LiveFragment.this.isBigGiftAnimShowing.setValue(Boolean.FALSE);
                    }
                }
            }

            @Override
            public void onAnimStart() {
                LiveFragment.this.isBigGiftAnimShowing.setValue(Boolean.TRUE);
            }
        };
        guardClickListener = new GuardPendantView.GuardOnClickListener() {
            @Override
            public void onUserClick(AuchorBean bean, String from) {
                // A click on a null user is ignored. Every other guard action does nothing without
                // a guardManager.
                if (bean != null) {
                    LiveFragment.this.showUserCard(bean.uid, "", bean.nickname, bean);
                }
            }

            @Override
            public void onCountdownTick(String uid) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.onStatusUpdated(uid);
                }
            }

            @Override
            public void onPlayStateChanged(boolean show) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.onLiveStatusChanged(show);
                }
            }

            @Override
            public void updatePngArray(VirtualImageTextureView.PngVirtualArray array, long time, boolean show) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.updateAnimation(array, time, show);
                }
            }

            @Override
            public void onGuardViewClick(VirtualImageTextureView.PngVirtualArray array, long time, GuardAdapterBean bean) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.showGuardDialog(true, array, time, bean, null, 0);
                }
            }

            @Override
            public void onInvadeClick(String first, String second, String third) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.showExpeditionList(first, second, third);
                }
            }

            @Override
            public void onDragStateChanged(boolean show) {
            }
        };
        currentPage = 1;
        musicEffectMenu = null;
        lastPkClickTime = 0L;
        shareDismissed = true;
        liveStickerListener = new LiveStickerListener() {
            @Override
            public boolean isSpeechRoom() {
                return LiveFragment.this.isSpeechRoom;
            }

            @Override
            public void onEditText(String text) {
                // The input is shown before the text and orientation are set on it.
                EditInputView editInputView = LiveFragment.this.editInputView;
                if (editInputView != null) {
                    editInputView.showInput(false);
                    LiveFragment.this.editInputView.setDraftText(text);
                    LiveFragment fragment = LiveFragment.this;
                    fragment.editInputView.setLandscape(fragment.isHorizontal);
                }
            }

            @Override
            public void onTrashHover(boolean hover) {
                if (LiveFragment.this.trashView != null) {
                    LiveFragment.this.trashView.setActive(hover);
                }
            }

            @Override
            public void onDragStart() {
                // The trash view is shown once per drag. Its rect is passed to the sticker view so
                // drops can be tested against it.
                if (LiveFragment.this.trashView != null && !LiveFragment.this.trashView.isShowing()) {
                    LiveFragment.this.trashView.show(LiveFragment.this.isHorizontal);
                    if (LiveFragment.this.stickerView != null) {
                        LiveFragment.this.stickerView.setTrashRect(LiveFragment.this.trashView.getTrashRect());
                    }
                }
            }

            @Override
            public String getLiveId() {
                return LiveFragment.this.liveId;
            }

            @Override
            public void onHideInput() {
                // The input is not touched once the fragment is invalid.
                if (!LiveFragment.this.isFragmentInvalid()) {
                    EditInputView editInputView = LiveFragment.this.editInputView;
                    if (editInputView != null) {
                        editInputView.dismissInput();
                    }
                }
            }

            @Override
            public void onTrashVisible(boolean visible) {
                if (LiveFragment.this.trashView != null) {
                    LiveFragment.this.trashView.setTrashVisible(visible);
                }
            }

            @Override
            public void onDelete() {
                if (LiveFragment.this.stickerView != null) {
                    LiveFragment.this.stickerView.removeSelected();
                }
            }

            @Override
            public String getStickerId() {
                return null;
            }

            @Override
            public boolean isStickerEnabled() {
                return !LiveFragment.this.isFragmentInvalid();
            }

            @Override
            public void onStickerHidden() {
            }

            @Override
            public void onStickerPlaying(boolean playing) {
            }

            @Override
            public void onStickerReset() {
            }

            @Override
            public void onStickerSelected(String stickerId) {
            }

            @Override
            public void onStickerShown() {
            }

            @Override
            public void onStickerVisibilityChanged(boolean visible) {
            }
        };
        // A sticker is added only when the selected item equals the last clicked one, so a select
        // without a matching click does nothing.
        stickerSelectListener = new StickerListener() {
            private StickerItem clickedItem;

            @Override
            public void onSelect(StickerItem item) {
                LivingLog.logDebug("pn-stick",
                        "------on sticker select: " + item.texiao_id + ", text:" + item.texiao_text + "-------");
                if (item != null && item.equals(clickedItem) && LiveFragment.this.isFragmentValid()
                        && LiveFragment.this.stickerView != null) {
                    LiveFragment.this.stickerView.addSticker(LiveFragment.this.liveId, item);
                    HashMap<String, String> map = new HashMap<>();
                    // Text and picture stickers report different events, each keyed by texiao_id.
                    if (item.isText()) {
                        map.put("sticker_words_id", item.texiao_id);
                        EventAgentWrapper.onEvent(LiveFragment.this.getContext(), "sticker_words", map);
                    } else {
                        map.put("sticker_picture_id", item.texiao_id);
                        EventAgentWrapper.onEvent(LiveFragment.this.getContext(), "sticker_picture", map);
                    }
                }
            }

            @Override
            public void onAddPicture() {
                EventAgentWrapper.onEvent(LiveFragment.this.activity, "add_pic_click");
                LiveFragment.this.pickAnchorPicture();
            }

            @Override
            public void onClick(StickerItem item) {
                this.clickedItem = item;
                LivingLog.logDebug("pn-stick", "------on sticker click: " + item.texiao_id + ", text:" + item.texiao_text);
            }
        };
        finishShareDialog = null;
        isRoomClosing = new AtomicBoolean();
        bitmapLock = new Object();
        isSwitchingRoom = false;
        isArStageMode = false;
        // World red packet events can arrive off the main thread. Every view update below is
        // posted to the UI thread.
        worldRedPacketListener = new WorldRedPackageManager.OnLiveWorldRedPacketListener() {
            @Override
            public void onReceived(WorldRedPacketItemBean item) {
                // Every world red packet is queued as a notice. Only one whose feedid matches this
                // live id updates the pendant.
                LiveFragment.this.noticeProvider.push(NoticeProvider.fromWorldRedPacket(item));
                LogManager.getInstance().d("notice,live handle worldpacket");
                if (TextUtils.equals(LiveFragment.this.liveId, item.feedid)) {
                    ThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LiveFragment.this.roomSubscript.updateWorldRedPacket(item);
                        }
                    });
                }
            }

            @Override
            public void onPocketInfo(GetPocketWorldRedPKGBean bean) {
                // Only stored here; nothing is shown.
                LiveFragment.this.pocketWorldRedPkgBean = bean;
            }

            @Override
            public void onCountdown(long remainMs, WorldRedPacketItemBean item) {
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The entry is hidden during a link or PK, and while the UI is hidden.
                        boolean showEntry = !LiveFragment.this.liveStateListener.isLinking()
                                && !LiveFragment.this.liveStateListener.isPking();
                        if (remainMs <= 0L) {
                            // flagMap records, per ts_id, that the end-of-countdown handling has
                            // run. Later zero ticks for the same packet only refresh the text.
                            // Entries are never removed here.
                            Boolean flag = LiveFragment.this.flagMap.get(item.ts_id);
                            if (flag == null || !flag) {
                                // The packet is played as a big gift only in portrait.
                                if (!LiveFragment.this.isHorizontal) {
                                    LiveFragment.this.giftGroup.addBigGift(GiftUtil.toChatGift(item));
                                    SurfaceView voteSurface = LiveFragment.this.voteSurface;
                                    if (voteSurface != null) {
                                        voteSurface.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View view, MotionEvent event) {
                                                // The listener returns false, so touches still reach
                                                // the surface. It only adds a toast on ACTION_DOWN
                                                // while a red packet is showing.
                                                if (event.getAction() == MotionEvent.ACTION_DOWN
                                                        && LiveFragment.this.voteSurface.isRedPacketShowing) {
                                                    ToastUtils.showToast(BaseApplication.getContext(),
                                                            "\u7ea2\u5305\u7559\u7ed9\u652f\u6301\u60a8\u7684\u7c89\u4e1d\u4eec\u5427!");
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                }
                                // The detail opened here comes from the stored worldRedPacketItem
                                // field, not the item passed to the countdown, and only when that
                                // field has a ts_id.
                                if (LiveFragment.this.worldRedPacketItem != null
                                        && !TextUtils.isEmpty(LiveFragment.this.worldRedPacketItem.ts_id)) {
                                    LiveFragment fragment = LiveFragment.this;
                                    fragment.requestWorldRedPacket(fragment.worldRedPacketItem.guid,
                                            LiveFragment.this.worldRedPacketItem.ts_id);
                                }
                            }
                            LiveFragment.this.flagMap.put(item.ts_id, Boolean.TRUE);
                            LiveFragment.this.roomSubscript.subscriptView.setLabelUrl(
                                    StringUtils.getString(com.kailintv.xiaotuailiao.R.string.caz));
                            LiveFragment.this.roomSubscript.setRedPacketVisible(
                                    showEntry && !LiveFragment.this.uiHideControl.isHidden());
                        } else {
                            LiveFragment.this.roomSubscript.subscriptView.setLabelUrl(
                                    StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cb3,
                                            TimeUtils.formatCountdown(remainMs)));
                            LiveFragment.this.roomSubscript.setRedPacketVisible(
                                    showEntry && !LiveFragment.this.uiHideControl.isHidden());
                        }
                    }
                });
            }

            @Override
            public void onFeedRedPacketUpdate(WorldRedPacketItemBean item) {
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveFragment.this.showRedPacket(item);
                    }
                });
            }

            @Override
            public void onUpdate(WorldRedPacketItemBean item) {
                if (item != null) {
                    String currentLiveId = LiveFragment.this.liveId;
                    // Updates are shown only for the current live. A null liveId shows nothing.
                    if (currentLiveId != null && currentLiveId.equals(item.feedid)) {
                        ThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LiveFragment.this.showRedPacket(item);
                            }
                        });
                    }
                }
            }

            @Override
            public void onCountdownWarning(boolean desktopShowRedIcon) {
            }
        };
        pendingMsgCount = 0;
        messageIndex = 0;
        audienceRank = 0;
        bannedUserIds = new ArrayList<>();
        mIsClosing = new AtomicBoolean(false);
        // Dance effect picks. Audio-only mode refuses them with a toast before anything else
        // happens.
        danceEffectCallback = new ChooseDanceEffectCallback() {
            @Override
            public void onSelect(DanceEffectInfo info) {
                if (LiveFragment.this.isAudioMode()) {
                    ToastUtils.showToast(AppEnvLite.getContext(),
                            "\u97f3\u9891\u6a21\u5f0f\uff0c\u6682\u4e0d\u652f\u6301\u6b64\u529f\u80fd~");
                    return;
                }
                LiveCameraEffectWidget widget = LiveFragment.this.getCameraEffectWidget();
                if (info != null && widget != null) {
                    String materialDir = ChooseDanceEffectLayout.getEffectPath(info);
                    // An effect without a material path is ignored: no tip, no effect and no
                    // event.
                    if (TextUtils.isEmpty(materialDir)) {
                        return;
                    }
                    if (LiveFragment.this.danceEffectTipView != null) {
                        LiveFragment.this.danceEffectTipView.showTip(info);
                    }
                    try {
                        // Effects that support transform are sized to the whole container before
                        // opening, for example 0,0 to 1080x1920.
                        if (LiveFragment.this.fragmentContainer != null && info.getSupportTransform()) {
                            widget.setEffectRect(0, 0, LiveFragment.this.fragmentContainer.getWidth(),
                                    LiveFragment.this.fragmentContainer.getHeight());
                        }
                        widget.openEffect(materialDir);
                        // Records whether the opened effect supports transform. onCancel resets it
                        // to false.
                        LiveFragment.this.mIsClosing.set(info.getSupportTransform());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", info.getName());
                    EventAgentWrapper.onEvent(LiveFragment.this.getActivity(), "Dancingeffect_liveroom", map);
                }
            }

            @Override
            public void onCancel() {
                LiveFragment.this.mIsClosing.set(false);
                if (LiveFragment.this.danceEffectTipView != null) {
                    LiveFragment.this.danceEffectTipView.hideTip();
                }
                LiveCameraEffectWidget widget = LiveFragment.this.getCameraEffectWidget();
                if (widget != null) {
                    widget.openEffect("");
                }
            }
        };
        // Opens the H5 report page with the reported uid as relateid and from set to user.
        reportAuchorListener = new DialogUserProfileManager.ReportAuchorListener() {
            @Override
            public void onReportAuthor(String uid) {
                Map<String, String> map = new HashMap<>();
                map.put("relateid", uid);
                map.put("from", "user");
                JumpUtils.H5Inner.with(JumpUtils.H5Inner.appendQueryParams(HttpConstant.REPORT_URL, map)).start();
            }
        };
        lastClickTime = 0L;
        redPacketSendCallBack = new RedPacketManager.RedPacketSendCallBack() {
            @Override
            public void onDismiss() {
            }
        };
        isClosed = false;
        isFirstResume = true;
        backgroundsDialog = null;
        // Read once at construction. Later preference changes are not picked up here.
        volumeRatio = PreferenceManagerLite.getVolumeRatio();
        downloadRetryCount = 0;
        controlCallback = null;
        // Routes queued chat messages by category. Each dispatch method polls at most max items
        // and returns how many it took. Items taken but skipped, including a null entry or the one
        // that ended the batch early, still count toward that number.
        dispatchListener = new OnDispatchListener<Queue<BaseChat>>() {
            @Override
            public int dispatchGift(Queue<BaseChat> baseChats, int max) {
                int counter = 0;
                while (baseChats != null && baseChats.size() > 0 && counter < max) {
                    ChatGift gift = (ChatGift) baseChats.poll();
                    counter++;
                    if (gift != null) {
                        int type = gift.getType();
                        // Only types 29 and 199 are rate limited. Every other gift type goes
                        // straight to the receiver handling below.
                        if (type != 29) {
                            if (type == 199) {
                                // If a type 199 gift arrives inside the window, the batch ends.
                                // That gift has already been polled and counted, so it is never
                                // shown.
                                if (System.currentTimeMillis() - LiveFragment.this.mLastGiftTime < LiveFragment.sDelayLongMs) {
                                    return counter;
                                }
                                // The window restarts only when a type 199 gift is accepted, not
                                // when one is turned away.
                                LiveFragment.this.mLastGiftTime = System.currentTimeMillis();
                            }
                        } else {
                            // When this check ends the batch, the polled type 29 gift is counted
                            // but not shown.
                            if (LiveFragment.this.getLayoutIndex() > 10000
                                    && System.currentTimeMillis() - LiveFragment.this.mStartTime > LiveFragment.sDelayShortMs) {
                                return counter;
                            }
                            // stored negated
                            LiveFragment.this.mStartTime = -System.currentTimeMillis();
                        }
                        // gift.mReceiver must be non-null here. Gifts to this user update the
                        // balance and the daily income; gifts to anyone else are only queued for
                        // display.
                        if (TextUtils.equals(LiveFragment.this.anchorId, gift.mReceiver.getUid())) {
                            String createTime = gift.creatime;
                            long income = gift.getIncome();
                            long balance = gift.receiverBalance;
                            // The balance write and the date parse run on the IO pool. syncGiftDay
                            // runs in onComplete only when a day value came back. A creation time
                            // that cannot be parsed falls back to GiftConstant.DEFAULT_DAY.
                            JobWorker.submit_IO(new JobWorker.Task<Long>() {
                                @Override
                                public Long doInBackground() {
                                    WalletManager.setBalance(LiveFragment.this.anchorId, balance);
                                    return NumberUtils.parseLong(TimeUtils.formatTime(createTime, "yyyyMMdd"),
                                            GiftConstant.DEFAULT_DAY);
                                }

                                @Override
                                public void onComplete(Long todayTimeStamp) {
                                    if (todayTimeStamp == null) {
                                        return;
                                    }
                                    LiveFragment.this.syncGiftDay(todayTimeStamp, income);
                                }
                            });
                            LiveFragment fragment = LiveFragment.this;
                            // Gifts this user sent are not queued or reported here a second time.
                            // The wallet and income updates above still apply to them.
                            if (!fragment.giftGroup.isGiftAuthor(gift, fragment.anchorId)) {
                                if (GiftUtil.isBigGift(gift) && GiftUtil.canPlay(gift, LiveFragment.this)
                                        && LiveFragment.this.giftGroup.isSendIntervalPassed(gift)) {
                                    LiveFragment fragment1 = LiveFragment.this;
                                    // The big gift count is read before this gift is added to the
                                    // group, so the thanks tells only the gifts queued ahead of
                                    // it.
                                    fragment1.sendGiftThanks(fragment1.liveId, gift, fragment1.giftGroup.getBigGiftState());
                                }
                                LiveFragment.this.giftGroup.addGift(gift);
                                ReceiveGiftManager.getInstance().onReceiveGift(LiveFragment.this.liveId, gift);
                            }
                            if (LiveFragment.this.buffGiftManager.handleBuffGift(gift)) {
                                // A buff gift that arrives during a room switch is recorded with
                                // its display turned off.
                                LiveFragment.this.buffGiftManager.setShowBuff(!LiveFragment.this.isSwitchingRoom);
                                if (LiveFragment.this.guardManager != null) {
                                    LiveFragment.this.guardManager.onBuffGift();
                                }
                            }
                        } else {
                            LiveFragment.this.giftGroup.addGift(gift);
                        }
                    }
                }
                return counter;
            }

            // High-priority messages, keyed by chat.type. An early return inside a case ends the
            // batch. Items not yet polled stay in the queue for the next call.
            @Override
            public int dispatchHighPriority(Queue<BaseChat> baseChats, int max) {
                int counter = 0;
                while (baseChats != null && baseChats.size() > 0 && counter < max) {
                    BaseChat chat = baseChats.poll();
                    counter++;
                    if (chat != null) {
                        int type = chat.type;
                        // Reset for every message. Only the type 275 branch fills it, from the red
                        // packet info stored before this message.
                        String lastTsId = "";
                        switch (type) {
                            case 3: {
                                // Once the live is marked closed, further status messages are
                                // ignored, so close() runs at most once from this path.
                                if (LiveFragment.this.isLiveClosed || !(chat instanceof ChatStatus)) {
                                    break;
                                }
                                LogManagerLite.getInstance()
                                        .i("dy_layout", "---multilink---dispatchHighPriority type:" + chat.type);
                                ChatStatus status = (ChatStatus) chat;
                                if (status.closeType == 0) {
                                    if (LiveFragment.this.liveControlListener != null) {
                                        PushLiveForbiddenBean bean = new PushLiveForbiddenBean();
                                        bean.setExt(status.liveForbiddenExtBean);
                                        LiveFragment.this.liveControlListener.onForbidden(status.closeType, bean);
                                    }
                                } else if (LiveFragment.this.liveControlListener != null) {
                                    PushLiveForbiddenBean bean = new PushLiveForbiddenBean();
                                    bean.setExt(status.liveForbiddenExtBean);
                                    LiveFragment.this.liveControlListener.onForbidden(status.closeType, bean);
                                }
                                // The listener hears about the forbidden state before the room is
                                // closed, then the tips view is released.
                                LiveFragment.this.close();
                                if (LiveFragment.this.liveTipsView != null) {
                                    LiveFragment.this.liveTipsView.release();
                                }
                                break;
                            }
                            case 14: {
                                LiveFragment fragment = LiveFragment.this;
                                LiveRoomSubscript subscript = fragment.roomSubscript;
                                if (subscript != null) {
                                    subscript.requestActiveIcons(fragment.liveId, 1, 0);
                                }
                                break;
                            }
                            case 31:
                                if (chat instanceof ChatGongmu) {
                                    ChatGongmu gongmu = (ChatGongmu) chat;
                                    // The view is inflated into subtitleContainer on demand before
                                    // it is shown.
                                    LiveFragment.this.lazySimuViewHolder.ensureView(LiveFragment.this.subtitleContainer);
                                    LiveFragment.this.lazySimuViewHolder.setGongmu(gongmu);
                                }
                                break;
                            case 51:
                                if (chat instanceof ChatStatus) {
                                    int statusid = ((ChatStatus) chat).statusid;
                                    if (statusid == 3) {
                                        ToastCustom custom = ToastCustom.make(LiveFragment.this.activity.getApplicationContext(),
                                                StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdr), 3.0, true);
                                        if (custom != null) {
                                            custom.show();
                                        }
                                    } else if (statusid == 5 || statusid == 4) {
                                        ToastCustom custom = ToastCustom.make(LiveFragment.this.activity.getApplicationContext(),
                                                StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bds), 5.0, true);
                                        if (custom != null) {
                                            custom.show();
                                        }
                                    }
                                }
                                break;
                            case 66:
                                if (chat instanceof ChatSimiPay) {
                                    ChatSimiPay pay = (ChatSimiPay) chat;
                                    long day = NumberUtils.parseLong(TimeUtils.formatTime(pay.creatime, "yyyyMMdd"),
                                            GiftConstant.DEFAULT_DAY);
                                    LiveFragment.this.syncGiftDay(day, pay.receiver_income_p_seven_days);
                                }
                                break;
                            case 68:
                                if (chat instanceof ChatGiftWorld) {
                                    ChatGiftWorld world = (ChatGiftWorld) chat;
                                    // World gift notices need sender, receiver and gift bean all
                                    // present. Any one missing drops the message without logging.
                                    if (world != null && world.mAuthorBean != null && world.mReceiver != null
                                            && world.mGiftBean != null && LiveFragment.this.noticeProvider != null) {
                                        LiveFragment.this.noticeProvider.push(chat);
                                        LogManager.getInstance()
                                                .d("world-gift,live receive msg, sender:" + world.mAuthorBean.getUid()
                                                        + ", relateId:" + world.getRelateid() + ", giftName:"
                                                        + world.mGiftBean.giftname);
                                    }
                                }
                                break;
                            case 73:
                            case 80:
                                if (LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.push(chat);
                                    LogManager.getInstance()
                                            .d("notice,live receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                                }
                                break;
                            case 84:
                                // In landscape a type 84 message ends the whole batch, not just
                                // this item. Later messages wait for the next dispatch.
                                if (LiveFragment.this.isHorizontal) {
                                    return counter;
                                }
                                if (chat == null) {
                                    return counter;
                                }
                                if (chat instanceof ChatShareVideo && LiveFragment.this.flyManager != null) {
                                    LiveFragment.this.flyManager.addShareVideo((ChatShareVideo) chat);
                                }
                                break;
                            case 104:
                                if (LiveFragment.this.h5PluginManager != null) {
                                    try {
                                        LivingLog.logInfo("webplugin", "on dispatch TYPE_WEB_APP_PLUGIN_MSG. msg=" + chat.text);
                                        // Plugin messages carry JSON in chat.text. A payload that
                                        // does not parse is printed and dropped.
                                        JSONObject object = new JSONObject(chat.text);
                                        LiveFragment.this.h5PluginManager.sendMessageToJs(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 105:
                                if (H5PluginManager.isH5Enabled() && LiveFragment.this.h5PluginManager != null
                                        && chat instanceof ChatWebAppChange) {
                                    String loadUrl = ((ChatWebAppChange) chat).loadUrl;
                                    // A URL that is already loaded is not loaded again, so a
                                    // repeat change message keeps the current page.
                                    if (!TextUtils.isEmpty(loadUrl) && !LiveFragment.this.h5PluginManager.isSameUrl(loadUrl)) {
                                        H5PluginManager manager = LiveFragment.this.h5PluginManager;
                                        manager.loadUrl(loadUrl);
                                    }
                                }
                                break;
                            case 110:
                                if (chat instanceof ChatGift) {
                                    ChatGift gift = (ChatGift) chat;
                                    // Unlike the gift queue, this path writes the daily income and
                                    // the balance directly on the dispatching thread.
                                    if (TextUtils.equals(LiveFragment.this.anchorId, gift.mReceiver.getUid())) {
                                        long day = NumberUtils.parseLong(TimeUtils.formatTime(gift.creatime, "yyyyMMdd"),
                                                GiftConstant.DEFAULT_DAY);
                                        LiveFragment.this.syncGiftDay(day, gift.getIncome());
                                        WalletManager.setBalance(LiveFragment.this.anchorId, gift.receiverBalance);
                                    }
                                }
                                break;
                            case 119:
                                if (chat instanceof ChatLiveAnnouncement) {
                                    ChatLiveAnnouncement announcement = (ChatLiveAnnouncement) chat;
                                    // A forbidden announcement clears the current one only if it
                                    // is the same announcement. Either way it ends the batch, so
                                    // it is never added to the chat list.
                                    if (announcement.liveAnnouncement.isForbidden()) {
                                        if (LiveFragment.this.announcementManager != null
                                                && LiveFragment.this.announcementManager.isCurrent(announcement.liveAnnouncement)) {
                                            LiveFragment.this.announcementManager.clear();
                                            ToastUtils.showToast(LiveFragment.this.activity,
                                                    PreferenceManager.getAnnouncementForbiddenTip());
                                        }
                                        return counter;
                                    }
                                    if (LiveFragment.this.announcementManager != null) {
                                        LiveFragment.this.announcementManager.showAnnouncement(announcement.liveAnnouncement);
                                    }
                                    LiveAnnouncement liveAnnouncement = announcement.liveAnnouncement;
                                    // Only update-type announcements with non-empty notice text
                                    // are echoed into the chat list.
                                    if (liveAnnouncement.type == LiveAnnouncement.TYPE_UPDATE
                                            && !TextUtils.isEmpty(liveAnnouncement.notice)
                                            && LiveFragment.this.chatManager != null) {
                                        LiveFragment.this.chatManager.addMessage(announcement);
                                    }
                                }
                                break;
                            case 123:
                            case 131:
                                // Type 123 is always queued. Type 131 is queued only when pos is
                                // 1.
                                if (chat instanceof ChatActiveNotice
                                        && (((ChatActiveNotice) chat).pos == 1 || type == 123)
                                        && LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.push(chat);
                                    LogManager.getInstance()
                                            .d("notice,live receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                                }
                                break;
                            case 127:
                            case 270:
                                LiveFragment.this.roomSubscript.addChatMessage(chat);
                                break;
                            case 134:
                                if (LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.push(chat);
                                    LogManager.getInstance()
                                            .d("notice,live receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                                }
                                break;
                            case 195:
                                if (chat instanceof ChatAccessDay) {
                                    ChatAccessDay accessDay = (ChatAccessDay) chat;
                                    long day = NumberUtils.parseLong(TimeUtils.formatDate(accessDay.datetime, "yyyyMMdd"),
                                            GiftConstant.DEFAULT_DAY);
                                    LiveFragment.this.syncGiftDay(day, accessDay.income_p_seven_days);
                                }
                                break;
                            case 209:
                                // Incoming income data replaces the stored copy when its version
                                // is the same or newer, or when the stored version is 0. For
                                // example, with 5 stored, 4 is dropped and 5 or 6 is taken.
                                if (chat instanceof ChatPRoomInComeBean && (LiveFragment.this.pRoomIncomeBean == null
                                        || LiveFragment.this.pRoomIncomeBean.version == 0L
                                        || LiveFragment.this.pRoomIncomeBean.version
                                        <= ((ChatPRoomInComeBean) chat).version)) {
                                    ChatPRoomInComeBean bean = (ChatPRoomInComeBean) chat;
                                    LiveFragment.this.pRoomIncomeBean = bean;
                                }
                                break;
                            case 250:
                                if (chat instanceof ChatKnightGroupBusBean) {
                                    ChatKnightGroupBusBean bean = (ChatKnightGroupBusBean) chat;
                                    if (bean.display) {
                                        LiveFragment.this.userListAdapter.setKnightGroupBus(true, bean);
                                    } else {
                                        LiveFragment.this.userListAdapter.setKnightGroupBus(false, null);
                                    }
                                }
                                break;
                            case 265:
                                if (chat instanceof LiveCustomActivityBean) {
                                    LiveCustomActivityBean bean = (LiveCustomActivityBean) chat;
                                    if (bean != null) {
                                        Icon_list mScriptBean = bean.mScriptBean;
                                        // An activity icon is shown to visitors only when
                                        // visitor_see is 1. Logged-in users always see it.
                                        if (mScriptBean != null && (mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin())) {
                                            if (bean.mScriptBean.is_tangram) {
                                                // A tangram icon is wrapped as type 1004,
                                                // registered, added to the subscript, and then
                                                // replayed as an activity message so it goes through
                                                // the same path as type 269.
                                                LashouSubscriptTangramBean tangramBean = new LashouSubscriptTangramBean();
                                                Icon_list scriptBean = bean.mScriptBean;
                                                tangramBean.mScriptBean = scriptBean;
                                                tangramBean.activity_id = scriptBean.activity_id;
                                                tangramBean.type = 1004;
                                                tangramBean.templateUrl = scriptBean.templateUrl;
                                                tangramBean.iconData = scriptBean.iconData;
                                                LashouSubscriptManager.getInstance().addSubscript(tangramBean.mScriptBean);
                                                LiveFragment.this.roomSubscript.updateTangramBean(tangramBean);
                                                LashouActivityBean activityBean = new LashouActivityBean();
                                                activityBean.mScriptBean = tangramBean;
                                                LiveFragment.this.roomSubscript.addChatMessage(activityBean);
                                            } else {
                                                LashouSubscriptManager.getInstance().addSubscript(bean.mScriptBean);
                                                LiveFragment.this.roomSubscript.updateCustomActivity(bean);
                                            }
                                        }
                                    }
                                }
                                break;
                            case 266:
                                if (chat instanceof LiveCustomActivityTipBean) {
                                    LiveFragment.this.roomSubscript.showTip((LiveCustomActivityTipBean) chat);
                                }
                                break;
                            case 269:
                                if (chat instanceof LashouActivityBean) {
                                    LashouActivityBean bean = (LashouActivityBean) chat;
                                    if (bean != null) {
                                        LashouSubscriptDefaultBean mScriptBean = bean.mScriptBean;
                                        if (mScriptBean != null && mScriptBean instanceof LashouSubscriptTangramBean) {
                                            LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) mScriptBean;
                                            if (tangramBean != null
                                                    && (tangramBean.mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin())) {
                                                LashouSubscriptManager.getInstance().addSubscript(tangramBean.mScriptBean);
                                                LiveFragment.this.roomSubscript.updateTangramBean(tangramBean);
                                                LiveFragment.this.roomSubscript.addChatMessage(chat);
                                            }
                                        }
                                    }
                                }
                                break;
                            case 275:
                                if (chat instanceof ChatRenqiRedPacket) {
                                    RenqiRedPacketInfo renqiRedPacketInfo = ((ChatRenqiRedPacket) chat).renqiRedPacketInfo;
                                    if (renqiRedPacketInfo != null) {
                                        int status = renqiRedPacketInfo.status;
                                        LogManager.getInstance()
                                                .i("redpacket",
                                                        "liveFragment---updateLiveRenqiRedPacket-" + renqiRedPacketInfo);
                                        // Status 0 clears the packet, 1 starts or updates it, and
                                        // 2 ends it. Any other status is logged and ignored.
                                        if (status == 0) {
                                            LiveFragment.this.roomSubscript.updateRenqiRedPacket(null, true, true);
                                            LiveFragment.this.renqiRedPacketInfo = null;
                                        } else if (status == 1) {
                                            LiveFragment.this.startRenqiCountdown();
                                            if (LiveFragment.this.renqiRedPacketInfo != null) {
                                                // The tsId of the packet stored before this message.
                                                // It is used to show the popup only once per packet.
                                                lastTsId = LiveFragment.this.renqiRedPacketInfo.tsId;
                                            }
                                            boolean packageShowing = LiveFragment.this.packageManager != null
                                                    ? LiveFragment.this.packageManager.isShowing() : false;
                                            // The popup appears only for a new tsId, and only
                                            // while the package panel is closed and there is no
                                            // link or PK. Message 256 follows 10 000 ms later.
                                            if (!TextUtils.equals(renqiRedPacketInfo.tsId, lastTsId) && !packageShowing
                                                    && !LiveFragment.this.isLinking && !LiveFragment.this.isPking) {
                                                LiveFragment.this.showRedPacketShare(renqiRedPacketInfo);
                                                LiveFragment.this.handler.sendEmptyMessageDelayed(256, 10000L);
                                            }
                                            if (LiveFragment.this.packageManager != null) {
                                                LiveFragment.this.packageManager.updateQueueNum(renqiRedPacketInfo.queueNum);
                                            }
                                            LiveFragment.this.roomSubscript.updateRenqiRedPacket(renqiRedPacketInfo, true, false);
                                            LiveFragment fragment = LiveFragment.this;
                                            LiveRoomSubscript subscript = fragment.roomSubscript;
                                            // The entry stays hidden during a link or PK, or while
                                            // the UI is hidden.
                                            subscript.setRedPacketVisible(!(fragment.isLinking || LiveFragment.this.isPking
                                                    || LiveFragment.this.uiHideControl.isHidden()));
                                            // Stored after the check above, so a repeated status 1
                                            // with the same tsId updates the entry without showing
                                            // the popup again.
                                            LiveFragment.this.renqiRedPacketInfo = renqiRedPacketInfo;
                                        } else if (status == 2) {
                                            LiveFragment.this.cancelTimers();
                                            if (LiveFragment.this.packageManager != null) {
                                                LiveFragment.this.packageManager.reset();
                                            }
                                            LiveFragment.this.roomSubscript.updateRenqiRedPacket(renqiRedPacketInfo, true, true);
                                            LiveFragment fragment = LiveFragment.this;
                                            LiveRoomSubscript subscript = fragment.roomSubscript;
                                            subscript.setRedPacketVisible(!(fragment.isLinking || LiveFragment.this.isPking
                                                    || LiveFragment.this.uiHideControl.isHidden()));
                                            LiveFragment.this.renqiRedPacketInfo = renqiRedPacketInfo;
                                        }
                                    }
                                }
                                break;
                            case 282:
                                if (chat instanceof ChatUpdataRank) {
                                    ChatUpdataRank rank = (ChatUpdataRank) chat;
                                    long lastVersion = LiveFragment.this.lastActiveTime;
                                    long version = rank.version;
                                    // Equal versions are ignored too. For example, with 7 already
                                    // applied, 7 is skipped and 8 is applied.
                                    if (lastVersion >= version) {
                                        break;
                                    }
                                    LiveFragment.this.lastActiveTime = version;
                                    // Joins change the list on the bus thread under its monitor.
                                    synchronized (LiveFragment.this.anchorList) {
                                        for (AuchorBean bean : LiveFragment.this.anchorList) {
                                            // Rank uids are numeric, so they are turned into strings
                                            // before being compared with bean.uid. Every matching
                                            // entry is updated.
                                            if (bean == null || !TextUtils.equals(bean.uid, "" + rank.uid)) {
                                                continue;
                                            }
                                            bean.contribute_score = rank.contribute_score;
                                            bean.rank = rank.rank;
                                        }
                                    }
                                    // The list is re-sorted before it reaches the adapter, so the
                                    // new scores take effect in the displayed order.
                                    LiveFragment.this.sortAnchors();
                                    LiveFragment fragment = LiveFragment.this;
                                    if (fragment.userListView != null) {
                                        UserListAdapter adapter = fragment.userListAdapter;
                                        if (adapter != null) {
                                            synchronized (fragment.anchorList) {
                                                adapter.setData(fragment.anchorList);
                                            }
                                        }
                                    }
                                }
                                break;
                            case 290:
                                if (chat instanceof ChatUpdateHeat) {
                                    ChatUpdateHeat heat = (ChatUpdateHeat) chat;
                                    if (LiveFragment.this.popularityAnimView != null) {
                                        LiveFragment.this.popularityAnimView.updateHeat(heat.current_heat, heat.highest_heat);
                                    }
                                    if (LiveFragment.this.audienceManager != null) {
                                        LiveFragment.this.audienceManager.updateCounts(heat.current_heat, heat.highest_heat);
                                    }
                                }
                                break;
                            case 291:
                                if (chat instanceof ChatRoomBottomNoticeBean) {
                                    ChatRoomBottomNoticeBean bean = (ChatRoomBottomNoticeBean) chat;
                                    // Bottom notices not flagged for the author are dropped.
                                    if (bean.author_show) {
                                        LiveFragment.this.showBottomNotice(bean);
                                    }
                                }
                                break;
                            case 308:
                                if (chat instanceof ChatProgramNotice) {
                                    ChatProgramNotice notice = (ChatProgramNotice) chat;
                                    int msgType = notice.msgType;
                                    // msgType 1 shows the program notice and 2 shows chat.text as
                                    // a toast. Other values are ignored.
                                    if (msgType == 1) {
                                        LiveFragment.this.showProgramNotice(notice);
                                    } else if (msgType == 2) {
                                        ToastUtils.showToast(AppEnvLite.getContext(), chat.text);
                                    }
                                }
                                break;
                            case 368:
                                if (chat instanceof ChatOnlyFly && LiveFragment.this.flyManager != null) {
                                    LiveFragment.this.flyManager.addOnlyFly((ChatOnlyFly) chat);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                return counter;
            }

            // Join and quit messages. With max above 0 this drains the whole queue, because max is
            // never decremented, and it always reports 0 taken.
            @Override
            public int dispatchJoinQuit(Queue<BaseChat> baseChats, int max) {
                if (baseChats != null && baseChats.size() > 0) {
                    LiveFragment fragment = LiveFragment.this;
                    // The audience list is refreshed once per batch, before any message is read.
                    if (fragment.userListView != null) {
                        UserListAdapter adapter = fragment.userListAdapter;
                        if (adapter != null) {
                            synchronized (fragment.anchorList) {
                                adapter.setData(fragment.anchorList);
                            }
                        }
                    }
                    // The popularity view comes back on the first join or quit batch, except
                    // during a room switch or in clear-screen mode.
                    if (LiveFragment.this.popularityAnimView.getVisibility() == View.INVISIBLE) {
                        LiveFragment fragment1 = LiveFragment.this;
                        if (!fragment1.isSwitchingRoom && !fragment1.uiHideControl.isClearScreen()) {
                            LiveFragment.this.popularityAnimView.setVisibility(View.VISIBLE);
                        }
                    }
                    while (baseChats != null && baseChats.size() > 0 && max > 0) {
                        IJoinQuit msg = (IJoinQuit) baseChats.poll();
                        if (msg != null) {
                            int type = msg.getType();
                            if (type == 10) {
                                // Entrance effects are skipped while the H5 or comment area is
                                // blocking, and when there is no user or no entrance view.
                                if (H5ActivityAreaBlock.enabled
                                        || LiveCommentAreaBlockManager.getInstance().isBlocked(LiveCommentAreaBlockManager.ENTER_EFFECT_TYPE)
                                        || msg.getAuchorBean() == null || LiveFragment.this.tuhaoEnterView == null) {
                                    continue;
                                }
                                // Users without mount entry equipment and with medal 1 or lower,
                                // or official users, get only the new noble or newbie banner,
                                // never the full entrance.
                                if (!msg.getAuchorBean().isMountEnterEquipmentEnable()
                                        && (msg.getAuchorBean().getTuHaoMedal() <= 1 || msg.getAuchorBean().isOfficial())) {
                                    if (msg.getAuchorBean().isNewNoble) {
                                        // The newbie flag is cleared first, so a user who is both
                                        // shows only as a new noble.
                                        msg.getAuchorBean().newbiew = false;
                                        LiveFragment.this.tuhaoEnterView.enqueueDisplay(msg.getAuchorBean(), false);
                                    } else if (msg.getAuchorBean().newbiew) {
                                        LiveFragment.this.tuhaoEnterView.enqueueDisplay(msg.getAuchorBean(), false);
                                    }
                                    continue;
                                }
                                // Both flags are cleared before the full entrance is queued, so
                                // this user does not also get a newbie or noble banner.
                                msg.getAuchorBean().newbiew = false;
                                msg.getAuchorBean().isNewNoble = false;
                                LiveFragment.this.tuhaoEnterView.appendItem(msg.getAuchorBean());
                                LogManager.getInstance()
                                        .d("live-\u571f\u8c6a\u8fdb\u573a, medal:" + msg.getAuchorBean().getGradeCode()
                                                + ",offical:" + msg.getAuchorBean().isOfficial());
                            } else if (type == 1401) {
                                UserListAdapter adapter = LiveFragment.this.userListAdapter;
                                if (adapter != null) {
                                    // Type 1401 must be a ChatAudiences. A missing bus, or one
                                    // with display off, hides the knight group bus.
                                    KnightGroupBusBean knightGroupBusBean = ((ChatAudiences) msg).knightGroupBusBean;
                                    if (knightGroupBusBean != null && knightGroupBusBean.display) {
                                        adapter.setKnightGroupBus(true, knightGroupBusBean);
                                    } else {
                                        adapter.setKnightGroupBus(false, null);
                                    }
                                }
                            }
                        }
                    }
                }
                return 0;
            }

            // Text messages. Matching ones may also fly across the screen, and every type except
            // 88 also goes into the chat list.
            @Override
            public int dispatchText(Queue<BaseChat> baseChats, int max) {
                int counter = 0;
                while (baseChats != null && baseChats.size() > 0 && counter < max) {
                    BaseChatText chatText = (BaseChatText) baseChats.poll();
                    counter++;
                    if (chatText != null) {
                        int type = chatText.type;
                        if (type == 9) {
                            if (chatText instanceof ChatMsg) {
                                ChatMsg msg = (ChatMsg) chatText;
                                if (LiveFragment.this.flyManager != null
                                        && (!LiveFragment.this.flyManager.isFlying(msg) || msg.setlabels || msg.business_push == 1)
                                        && (msg.giftLevel > 0 || msg.giftComment > 0)) {
                                    LiveFragment.this.flyManager.addMsgFly(msg);
                                }
                            }
                        } else if (type == 36) {
                            AuchorBean mAuthorBean = chatText.mAuthorBean;
                            if (mAuthorBean != null) {
                                if (type == 36) {
                                    // Type 36 flies only when the sender level reaches the
                                    // configured minimum.
                                    if (mAuthorBean.level >= PreferenceManager.getFlyMinLevel()
                                            && LiveFragment.this.flyManager != null) {
                                        LiveFragment.this.flyManager.addFly(chatText);
                                    }
                                } else if (LiveFragment.this.flyManager != null) {
                                    LiveFragment.this.flyManager.addFly(chatText);
                                }
                            }
                        } else if (type == 159 && chatText instanceof ChatFansGroupMemberLevel) {
                            ChatFansGroupMemberLevel level = (ChatFansGroupMemberLevel) chatText;
                            if (LiveFragment.this.flyManager != null) {
                                LiveFragment.this.flyManager.addFansLevel(level);
                            }
                        }
                        // Messages that were sent to fly are still added to the chat list, except
                        // type 88.
                        if (LiveFragment.this.chatManager != null && chatText.type != 88) {
                            LiveFragment.this.chatManager.addMessage(chatText);
                        }
                    }
                }
                return counter;
            }

            @Override
            public void onStart() {
            }
        };
        // getAuthorId reads the current user on every call, unlike anchorId, which is fixed at
        // construction.
        bottomNoticeCallback = new RoomBottomNoticeDialog.BottomNoticeCallback() {
            @Override
            @Nullable
            public String getLiveId() {
                return LiveFragment.this.liveId;
            }

            @Override
            @NotNull
            public String getAuthorId() {
                return UserUtilsLite.getUserId();
            }

            @Override
            @Nullable
            public Activity getActivity() {
                return LiveFragment.this.getActivity();
            }
        };
        webAppClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported even when interaction is then blocked.
                EventAgentWrapper.onEvent(LiveFragment.this.getActivity(),
                        LiveFragment.this.isSpeechRoom ? "speechroom_moretool_interaction" : "liveroom_moretool_interaction");
                if (LiveFragment.this.isInteractionBlocked()) {
                    return;
                }
                // While the plugin is busy, the click only shows a toast.
                if (LiveFragment.this.h5PluginManager.isBusy()) {
                    ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.c2d);
                    return;
                }
                // The view tag must be a WebAppWatchLiveItemBean. A view without a tag does
                // nothing after the event is logged.
                WebAppWatchLiveItemBean tag = (WebAppWatchLiveItemBean) view.getTag();
                if (tag != null) {
                    // An app that is already loaded is shown as it is; otherwise its URL is
                    // loaded. The more menu closes in both cases.
                    if (!LiveFragment.this.h5PluginManager.handleMenuUrl(tag.url, false)) {
                        H5PluginManager manager = LiveFragment.this.h5PluginManager;
                        String url = tag.url;
                        manager.loadUrl(url);
                    }
                    if (LiveFragment.this.liveMoreMenu != null) {
                        LiveFragment.this.liveMoreMenu.dismiss();
                    }
                }
            }
        };
        liveStateListener = new LiveStateListener() {
            @Override
            public boolean isLinking() {
                return LiveFragment.this.isLinking;
            }

            @Override
            public boolean isPking() {
                return LiveFragment.this.isPking;
            }

            @Override
            public boolean isHorizontal() {
                return LiveFragment.this.isHorizontal;
            }

            @Override
            public boolean isUiHidden() {
                return LiveFragment.this.uiHideControl != null && LiveFragment.this.uiHideControl.isHidden();
            }

            @Override
            public boolean isPreparing() {
                // Preparing means the live has not started yet.
                return !LiveFragment.this.isLiveStarted;
            }

            @Override
            public boolean isAudience() {
                return false;
            }

            @Override
            public boolean isReplay() {
                return false;
            }

            @Override
            public GiftHalfBean getGiftHalfBean() {
                return null;
            }

            @Override
            public boolean isVirtual() {
                return false;
            }

            @Override
            public boolean isGame() {
                return false;
            }

            @Override
            public boolean isParty() {
                return false;
            }

            @Override
            public boolean isAnchor() {
                return true;
            }

            @Override
            public boolean isLinkGuest() {
                return false;
            }

            @Override
            public boolean isWatchingOther() {
                return false;
            }
        };
        isSurfaceReady = false;
        isPking = false;
        isStopped = false;
        // 80 dp, for example 240 px at density 3.
        defaultMargin = DisplayUtils.dip2px(80.0F);
        uiHideControl = new LiveUIHideControl();
        isReleased = false;
        disableFeatures = new LiveDisableFeatures();
        h5Listener = new H5Listener() {
            @Override
            public void onPlayVideo(WebView view, String url, PlayVideoData data) {
                if (LiveFragment.this.h5PlayVideoManager != null) {
                    LiveFragment.this.h5PlayVideoManager.play(view, url, data);
                }
            }

            @Override
            public void onStop() {
            }
        };
        isLiveClosed = false;
        virtualLiveListener = new OnVirtualLiveListener() {
            @Override
            public void onWearsChanged(List<String> list) {
                // Wear lists are pushed only during virtual live with role id 0 and a non-null
                // list. setValue requires the main thread.
                if (LiveFragment.this.isVirtualLive && VirtualLiveRoleManager.getCurrentRoleId() == 0L && list != null) {
                    LogManager.getInstance().i("virtuallive", "virtuallive wears = " + list.toString());
                    LiveFragment.this.liveViewModule.getWearList().setValue(list);
                }
            }
        };
        liveChatDialogManager = new LiveChatDialogManager();
    }

    private void clearScreen(boolean fromLargeSubtitle, boolean immediately) {
        LivingLog.debug("LiveFragment", "clearScreen:fromLargeSubtitle:" + fromLargeSubtitle);
        updateBottomViewState(false);
        updateViewVisibility(fromLargeSubtitle, immediately);
        buffGiftManager.setBuffVisible(false);
        if (roomSubscript != null) {
            roomSubscript.updateVisibility(false);
        }
        // the large subtitle keeps the sidebar, fly views and notices on screen
        if (!fromLargeSubtitle) {
            setSidebarVisible(false);
            setFlyEnabled(false);
            notifyNoticeVisibility(false);
        }
        if (fromLargeSubtitle && bottomView != null) {
            bottomView.setBottomVisible(false);
        }
        if (bottomBarLayout != null) {
            bottomBarLayout.setVisibility(View.GONE);
        }
        setMaskVisible(true);
        if (commonToolEnterView != null) {
            commonToolEnterView.setShown(false);
        }
        if (liveTipsView != null) {
            liveTipsView.hideCurrentTip();
        }
        // The flag is set only if the layout was actually showing, so restoring the screen does
        // not reveal a layout that was already hidden.
        if (atmosphereDragLayout != null && atmosphereDragLayout.isShown()) {
            atmosphereHiddenByClear = true;
            atmosphereDragLayout.setVisibility(View.GONE);
        }
        if (!fromLargeSubtitle && stickerView != null) {
            stickerView.setHidden(true);
        }
        if (agoraGameGuideManager != null) {
            agoraGameGuideManager.dismiss();
        }
    }

    private void showAtmosphereDragLayout() {
        // atmosphereDragLayout must be non-null here, because it is used without a check.
        atmosphereDragLayout.setVisibility(View.VISIBLE);
        if (rootLayout != null) {
            // The post defers the work until after layout, when getHeight() holds the measured
            // height rather than 0. The margin adds 20 dp on top of that height. For a 300 px root
            // and a dip2px(20) of 60 px, bottomMargin becomes 360. The cast requires the layout to
            // sit in a RelativeLayout.
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    // place the layout just above the bottom bar
                    int height = rootLayout.getHeight();
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) atmosphereDragLayout.getLayoutParams();
                    layoutParams.bottomMargin = height + DisplayUtils.dip2px(20.0F);
                    layoutParams.leftMargin = DisplayUtils.dip2px(10.0F);
                    atmosphereDragLayout.setLayoutParams(layoutParams);
                }
            });
        }
    }

    private void sortAnchors() {
        Collections.sort(anchorList, listComparator);
    }


    private void showCustomChat(ChatCustomChat customChat) {
        if (customChat == null) {
            return;
        }

        boolean canShowChat369 = true;
        boolean hasEmperor = false;
        if (emperorWorshipManager != null && emperorWorshipManager.getWorshipView() != null) {
            hasEmperor = emperorWorshipManager.getWorshipView().isShown();
            if (hasEmperor) {
                // With the emperor view on screen, a custom chat of weight 10000 or more hides it
                // and takes its place, and a lighter one is dropped. The check here is inclusive,
                // while showEmperorWorship keeps a chat only above 10000, so a chat of exactly
                // 10000 both replaces the emperor view and can be replaced by it.
                if (customChat.weight >= 10000) {
                    canShowChat369 = true;
                } else {
                    canShowChat369 = false;
                }
            }
        }
        if (canShowChat369) {
            if (hasEmperor) {
                emperorWorshipManager.getWorshipView().hide();
            }

            if (chat369Manager != null) {
                chat369Manager.showCustomChat(customChat);
            }
        }
    }

    private void showVirtualSelectDialog() {
        // The dialog is built once and reused until it is dismissed. The dismiss listener clears
        // the field, so the next call builds a fresh one.
        if (virtualSelectDialog == null) {
            virtualSelectDialog = new LiveVirtualSelectDialog(getActivity(), isArStage);
            virtualSelectDialog.setSelectListener(new VirtualLiveSelectView.VirtualSelectListener() {
                @Override
                public void onRoleSelect(VirtualLiveSelectInfo selectInfo, int version) {
                    LiveCmd liveCmd = new LiveCmd(3);
                    liveViewModule.getLiveCmdData().setValue(liveCmd);
                    LogManager.getInstance2().i("LiveFragment", "onRoleSelect virtualbg ");
                }

                @Override
                public void onStateChanged(boolean enabled) {

                }

                @Override
                public void onLiveTypeSelect(VirtualLiveSelectInfo info, int position) {
                    if (info != null) {
                        String type = "";
                        // Only liveType 0, 1 and 2 have names. Any other value passes the empty
                        // string to switchVirtualType.
                        switch (info.type) {
                            case 0:
                                type = "video";
                                break;
                            case 1:
                                type = "audio";
                                break;
                            case 2:
                                type = "ar";
                                break;
                        }
                        switchLiveMode(type);
                    }

                }

                @Override
                public void onCloseClick() {
                    if (virtualSelectDialog != null) virtualSelectDialog.dismiss();
                }

            });

            virtualSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    virtualSelectDialog = null;
                }
            });

            virtualSelectDialog.setFrom("live");
            virtualSelectDialog.setupOptions(true, true, !isArStage, false);
        }
    }

    private void pickAnchorPicture() {
        // The picker is blocked only when a listener exists and reports no link support. With no
        // listener, it opens.
        if (controlListener != null && !controlListener.supportsLink()) {
            ToastUtils.showShort(getActivity(), "连线中不支持添加图片");
            return;
        }
        EventAgentWrapper.onEvent(getContext(), "anchor_pic_up_click");
        PhotoPickActivity.start(getActivity(), 1, 289, "INTENT_SHOW_PIC", null, 0, false, null);
    }

    private void releaseDanceEffect() {
        Utils.dismissDialog(danceEffectDialog);
        if (danceEffectSidebar != null) {
            danceEffectSidebar.dismiss();
        }
    }


    private void startRenqiCountdown() {
        cancelTimers();
        if (mCountdownTimer == null) {
            mCountdownTimer = new ShadowTimer("\u200bcom.bralefen.live.LiveFragment");
            mCountdownTask = new TimerTask() {
                @Override
                public void run() {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tick runs on the UI thread, so leftTime only changes there. Only
                            // status 1 counts down. With leftTime 3 the ticks give 2, 1 and 0,
                            // onCountdownFinished fires once on the tick that reaches 0, and the
                            // next tick cancels the timers. When the info is null or has another
                            // status, the timer keeps ticking and does nothing.
                            if (renqiRedPacketInfo != null && renqiRedPacketInfo.status == 1) {
                                if (renqiRedPacketInfo.leftTime > 0) {
                                    renqiRedPacketInfo.leftTime--;
                                    ActivitySubscriptView subscriptView = roomSubscript.subscriptView;
                                    if (subscriptView != null) {
                                        subscriptView.updateRenqiRedPacket(renqiRedPacketInfo, true, false);
                                    }

                                    if (packageManager != null) {
                                        packageManager.updateLeftTime(renqiRedPacketInfo.leftTime);
                                        if (renqiRedPacketInfo.leftTime <= 0) {
                                            packageManager.dismiss();
                                        }
                                    }
                                } else {
                                    LiveFragment.this.cancelTimers();
                                }
                            }
                        }
                    });
                }
            };
        }
        // The first tick runs at once and then one runs every 1000 ms, so leftTime drops by one
        // per second.
        mCountdownTimer.schedule(mCountdownTask, 0, 1000);

    }

    private void sendLiveCmd(String cmd, String info, boolean notify) {
        LiveCmd cmdInfo = new LiveCmd(1);
        cmdInfo.tipsSubTitle = cmd;
        cmdInfo.tipsTitle = info;
        liveViewModule.getLiveCmdData().setValue(cmdInfo);
        // The same strings are passed in swapped roles: info is the title and cmd is the subtitle,
        // matching tipsTitle and tipsSubTitle above.
        updateAudioLiveState(isAudioLive, true, info, cmd, true);
        updateBottomViewState(false);
    }

    private void handleCountdownChat(BaseChat chat) {
        if (chat != null && chat instanceof ChatCountDownChat) {
            ArrayList<TimerInfo> timerList = ((ChatCountDownChat) chat).getTimerList();
            // Only the first timer in the list is used, and any others are ignored. getTimerList()
            // must not return null.
            if (timerList.size() > 0) {
                TimerInfo info = timerList.get(0);
                // start the timer only once; the handler is told when it runs out
                if (info.countdowntime > 0L && !TextUtils.isEmpty(info.id)
                        && CountdownManager.getInstance().getTimerMap().get(info.id) == null) {
                    if (h5PluginManager != null) {
                        h5PluginManager.notifyTimeReceived(info.id, info.totalTime);
                    }
                    // elapsedRealtime is not affected by changes to the wall clock, which suits
                    // the delayed message below. Message 6789 carries the timer id and arrives
                    // countdowntime milliseconds later.
                    info.onceStartTime = SystemClock.elapsedRealtime();
                    CountdownManager.getInstance().getTimerMap().put(info.id, info);
                    Message message = handler.obtainMessage(6789, info.id);
                    handler.sendMessageDelayed(message, info.countdowntime);
                }
            }
        }
    }

    private void showSipingText(Beans.SipingText text) {
        lazySimuViewHolder.ensureView(subtitleContainer);
        lazySimuViewHolder.showText(text.private_content);
    }

    private void downloadWithRetry(String downloadUrl, int positionInList, String localPath) {
        CommonDownloadInfo commonDownloadInfo = new CommonDownloadInfo(downloadUrl, localPath);
        // The counter is a field shared by every download and is never reset here. It rises before
        // each attempt, so starting from 0 a URL gets attempts at counts 1 to 5, and after the
        // fifth failure it stops without any notice. A later download starts with whatever count
        // is left over.
        downloadRetryCount++;
        MultiDownloadManager.getInstance().download(commonDownloadInfo, new MultiDownloadManager.MultiDownloadListener() {

            @Override
            public void onLoadFailed(String filePath) {
                if (downloadRetryCount < 5) {
                    // Each retry goes through this method again, so it raises the shared counter
                    // again.
                    downloadWithRetry(downloadUrl, positionInList, localPath);
                }
            }

            @Override
            public void onAsyncLoadSuccess(String fp, File file) {
                onDownloadSuccess(positionInList);
            }
        });
    }

    private void handleEmperorExit(ChatEmperorExit exit) {
        if (exit != null) {
            if (emperorWorshipManager != null) {
                emperorWorshipManager.exitWorship(exit.uid);
            }
        }
    }


    private LiveCameraEffectWidget getCameraEffectWidget() {
        // Returns null when no control listener is attached, so callers must check for it.
        if (controlListener == null) {
            return null;
        }
        return controlListener.getEffectWidget();
    }


    private void notifyNoticeVisibility(boolean visible) {
        if (noticeProvider != null) {
            noticeProvider.setEnabled(visible);
        }

        if (announcementManager != null) {
            announcementManager.setEnabled(visible);
        }
    }

    private void updateAudioLiveState(boolean isAudio, boolean refresh, String title, String subTitle,
                                      boolean notifyListener) {
        // Steps run in order: cover, global audio flag, UI, listener. Any exception, including one
        // from a null cover manager, skips every step after it and is only logged.
        try {
            audioCoverManager.setAudioLiveMode(isAudio, refresh, title, subTitle, CreateAuthorBeanHelper.createCurrentUserBean(false));
            if (isAudio) {
                audioCoverManager.startHeadAnimation();
            }
            AudioLiveStateGetter.getInstance().setAudioLive(isAudio);
            updateAudioLiveViews(isAudio, false);
            if (notifyListener && controlCallback != null) {
                controlCallback.setRoomTitle(isAudio, title, subTitle);
            }
        } catch (Exception e) {
            LivingLog.error("LiveFragment", e.getLocalizedMessage());
        }
    }

    private TreeMap<String, String> buildArTypeParams() {
        // A TreeMap keeps the keys sorted. The map is empty unless this is an AR stage.
        TreeMap<String, String> params = new TreeMap<>();
        if (isArStage) {
            params.put("ar_type", "stage");
        }
        return params;
    }

    private void requestLiveFuncSwitch() {
        HttpClient.addRequest(new ModelRequest<>(HttpConstant.FEED.LIVE_FUNC_SWITCH,
                new ModelRequestListener<LiveFuncSwitchInfo>() {
                    @Override
                    public void onResponse(LiveFuncSwitchInfo info) {
                        // The flag changes only on a successful response. On failure it keeps its
                        // previous value, which starts as false.
                        recordVideoEnabled = info.isOn("record_video");
                    }

                    @Override
                    public void onAsyncResponse(LiveFuncSwitchInfo info) {
                    }

                    @Override
                    public void onFailure(HttpError e, int errno, String msg, LiveFuncSwitchInfo info) {
                    }
                }));
    }


    private void focusPendingItem() {
        // itemId is cleared only after showBackpackItem returns, so while the action dialog is
        // showing the id stays pending for a later call. An id that isn't numeric throws inside
        // the try and is never cleared, so every later call tries it again and fails again.
        if (!TextUtils.isEmpty(itemId)) {
            try {
                if (liveActionDialog == null || !liveActionDialog.isShowing()) {
                    onMyBagClick(Long.parseLong(itemId));
                    itemId = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateUserListItem(boolean checked, String uid) {
        if (userListAdapter != null) {
            userListAdapter.updateItem(checked, uid);
        }
    }

    private void initPresetConfig() {
        String[] stringArray = getResources().getStringArray(com.kailintv.xiaotuailiao.R.array.e);
        Map<String, String[]> presets = new LinkedHashMap<>();
        // each entry reads "key|first|second"
        for (String entry : stringArray) {
            // The limit of 3 keeps any further '|' inside the last part, so "a|b|c|d" maps key "a"
            // to ["b", "c|d"]. An entry with fewer than two '|' throws
            // ArrayIndexOutOfBoundsException, which nothing catches here. A repeated key keeps its
            // first position in the LinkedHashMap but takes the later value.
            String[] parts = entry.split("\\|", 3);
            presets.put(parts[0], new String[]{parts[1], parts[2]});
        }
        PreferenceManager.setPresetConfig(JSONUtils.toJson(presets));
    }

    private void setBottomBarVisible(boolean visible) {
        if (rootLayout != null) {
            if (visible) {
                // Cancels any push animation still running before the new one starts.
                rootLayout.clearAnimation();
                rootLayout.startAnimation(bottomPushUpInAnim);
                rootLayout.setVisibility(View.VISIBLE);
            } else {
                // The out animation runs only while the bar is visible on screen. INVISIBLE,
                // rather than GONE, keeps the bar's space in the layout.
                if (rootLayout.isShown()) {
                    rootLayout.clearAnimation();
                    rootLayout.startAnimation(bottomPushUpOutAnim);
                }
                rootLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showEmperorWorship(ChatEmperorWorship emperor) {
        if (emperor == null) {
            return;
        }

        // Nothing is shown when the current user's grade already has the emperor entrance.
        if (!VipMemberManager.getInstance().isEmperorEntrance(UserUtils.getGradeCode())) {
            AuchorBean up = emperor.userInfo;
            if (up != null) {
                // An emperor view is only shown inside a room with a valid live id.
                if (!UserUtilsLite.isValidId(liveId)) {
                    LogManager.getInstance2().i("emperorWorship", "updateEmperorWorship--not need show:" + liveId);
                    return;
                }
                boolean canShowEmperor = true;
                boolean hasChat369 = false;
                if (chat369Manager != null && chat369Manager.getCustomChat369View() != null) {
                    hasChat369 = chat369Manager.getCustomChat369View().isShown();
                    if (hasChat369) {
                        int activeWeight = 0;
                        if (chat369Manager.getCustomChat369View().getCustomChat() != null) {
                            activeWeight = chat369Manager.getCustomChat369View().getCustomChat().weight;
                        }
                        // a heavier custom chat stays on screen
                        if (activeWeight > 10000) {
                            canShowEmperor = false;
                        }
                    }
                }

                if (canShowEmperor) {
                    // A shown custom chat that is not heavier than 10000 is dismissed to make
                    // room.
                    if (hasChat369) {
                        chat369Manager.getCustomChat369View().hide();
                    }
                    if (emperorWorshipManager != null) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("emperorUid", up.getUid());
                        params.put("liveId", liveId);
                        EmperorWorshipData data = new EmperorWorshipData(emperor.contentUser, up,
                                emperor.showTime, params);
                        emperorWorshipManager.show(data);
                        LogManager.getInstance2().i("emperorWorship", "updateEmperorWorship--start:" + data);
                    }
                }
            }
        } else {
            LogManager.getInstance2().i("emperorWorship", "updateEmperorWorship--hasEmperorEntrance");
        }
    }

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
    public void onRedPacketClick() {
        if (renqiRedPacketInfo == null) {
            return;
        }
        if (!isFeedValid(renqiRedPacketInfo.feedId)) {
            return;
        }
        if (renqiRedPacketInfo.status == 1) {
            if (packageManager != null) {
                packageManager.show(renqiRedPacketInfo, null);
            }
        } else if (renqiRedPacketInfo.status == 2 ||
                renqiRedPacketInfo.status == 20) {
            EventAgentWrapper.onClickEvent(getActivity(), "LiveFragment", "share_redpacket");
            packageManager.open(renqiRedPacketInfo,
                    UserUtilsLite.getUserId(), liveId, new OpenShareRedPacketListener() {
                        @Override
                        public void onRedPacketRemoved(String tsId) {
                            if (renqiRedPacketInfo != null && TextUtils.equals(tsId, renqiRedPacketInfo.tsId)) {
                                if (roomSubscript != null && roomSubscript.subscriptView != null) {
                                    roomSubscript.subscriptView.updateRenqiRedPacket(null, true, true);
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
                                    roomSubscript.subscriptView.updateRenqiRedPacket(renqiRedPacketInfo, true, false);
                            }
                            LivingLog.log("dev_user", "redpacket---openSuccessful");
                        }
                    });
        }
    }

    /** Whether the room's comment settings (who may comment) are switched on. */
    private boolean isCommentSetEnabled() {
        return commentSetHelper != null && commentSetHelper.isPlaying();
    }

    public boolean isSpeechRoom() {
        return isSpeechRoom;
    }

    /** The hosting activity is gone or going. */
    public boolean isFinishing() {
        Activity a = getActivity();
        return a == null || a.isFinishing();
    }

    /** Not attached, or the activity is finishing: no view work may start. */
    public boolean isFragmentInvalid() {
        return !isAdded() || isFinishing() || released;
    }

    public boolean isFragmentValid() {
        return !isFragmentInvalid();
    }

    /** A mic link is running: music and tools that would disturb it wait. */
    private boolean isLinkBusy() {
        return isLinking;
    }

    /** Extra parameters of the room's chat join: whether the anchor is on the AR stage. */
    private Map<String, String> buildArParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ar_stage", isArStage ? "1" : "0");
        return params;
    }

    public boolean isFragmentDestroyed() {
        return released || isPageDestroyed();
    }

    /** The live has been closed on this screen. */
    public boolean isLiveEnded() {
        return isClosed || released;
    }

    /** One of the room's confirm dialogs (those dismissDialogs closes) is showing. */
    private boolean hasBlockingDialog() {
        return (customDialog != null && customDialog.isShowing()) || (dialog2 != null && dialog2.isShowing())
                || (danceEffectDialog != null && danceEffectDialog.isShowing()) || (dialog3 != null && dialog3.isShowing());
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
        ProgramTimerManager.Companion.getInstance().reset();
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
                roomSubscript.updateVisibility(!uiHideControl.isActivityHidden() && !cleanMode);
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
                bottomView.setTaskVisible(!uiHideControl.isAnchorTaskBtnHidden());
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
                bottomView.setCloseTopVisible(!uiHideControl.isCloseBtnHidden());
            }
        }
        if (data.has("privateMsgBtn")) {
            uiHideControl.setPrivateMsgBtnHidden(data.optBoolean("privateMsgBtn"));
            if (bottomView != null) {
                bottomView.setLiveSwitchVisible(!uiHideControl.isPrivateMsgBtnHidden());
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
                giftGroup.setBigVisibleState(!uiHideControl.isGiftEffectHidden() && !cleanMode);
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
                guardPendantView.setBusy(uiHideControl.isGuardPendantHidden());
            }
            // Hiding also tells the guard manager to drop its pendant. Showing again does not
            // re-create it here.
            if (uiHideControl.isGuardPendantHidden()) {
                if (guardManager != null) {
                    guardManager.resetGuardState();
                }
            }
        }
        if (data.has("seedToolsBtn")) {
            uiHideControl.setSeedToolsBtnHidden(data.optBoolean("seedToolsBtn"));
            if (commonToolEnterView != null) {
                commonToolEnterView.setShown(!uiHideControl.isSeedToolsBtnHidden());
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
        ProgramTimerManager.Companion.getInstance().reset();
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
            danceEffectSidebar.showSidebar(right);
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
            ProgramTimerManager.Companion.getInstance().reset();
            programDialog.dismiss();
        }
    }

    /**
     * No effect until a fly manager exists.
     */
    private void setFlyEnabled(boolean enabled) {
        if (flyManager != null) {
            flyManager.setFlyEnabled(enabled);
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
            bottomView.setVirtualLiveButtonVisible(false);
            bottomView.setNewBadgeVisible(false);
            if (centerButton != null) {
                centerButton.setVisibility(View.GONE);
            }
        } else {
            if (isHorizontal) {
                if (bottomView != null) {
                    bottomView.setNewBadgeVisible(true);
                    bottomView.setVirtualLiveButtonVisible(false);
                }
            } else {
                if (!cleanMode) {
                    if (isPreviewMode) {
                        bottomView.setVirtualLiveButtonVisible(true);
                        bottomView.setNewBadgeVisible(false);
                    } else {
                        bottomView.setVirtualLiveButtonVisible(false);
                        bottomView.setNewBadgeVisible(true);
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
        boolean isLinkable = h5PluginManager != null && h5PluginManager.hasRegisteredCallback("linkNativeBtn");
        if (visible && isLinkable) {
            liveMoreMenu.setFaceTimeVisible(true);
        } else {
            liveMoreMenu.setFaceTimeVisible(false);
        }
    }

	private void showRedPacket(WorldRedPacketItemBean packet) {
		// The packet is stored before validation. It is reset to null below when the packet is
		// missing, expired or its status is not 1.
		worldRedPacketItem = packet;
		if (packet != null && !packet.isExpire() && packet.status == 1) {
			roomSubscript.updateWorldRedPacket(packet);
			roomSubscript.updateVisibility(!uiHideControl.isSubscriptHidden());

			// Integer division by 10000 drops the remainder. For example, an amount of 25000 shows
			// as "2".
			roomSubscript.subscriptView.setLabelTitle(StringUtils.getString(com.qihoo.qchat.R.string.redpackage_get_bean, String.valueOf(packet.amount / 10000L)));

			roomSubscript.subscriptView.setLabelTitle(StringUtils.getString(com.qihoo.qchat.R.string.redpackage_get_bean, String.valueOf(packet.amount / 10000L)));

			long offset = packet.getOpenTimeOffset();
			// A non-positive offset means the packet can be opened now. It is requested only if
			// this ts_id has not been grabbed yet. A positive offset is shown as a countdown
			// instead.
			if (offset <= 0L) {
				roomSubscript.subscriptView.setLabelUrl(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.caz));
				if (!WorldRedPackageManager.getInstance().isGrabbed(packet.ts_id)) {
					requestWorldRedPacket(packet.guid, packet.ts_id);
				}
			} else {
				roomSubscript.subscriptView.setLabelUrl(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cb3, String.valueOf(offset)));
			}
			if(packet.ext!=null){
				// A skin is applied only when skinId is positive.
				if(packet.ext.skinId > 0){
					roomSubscript.subscriptView.addWorldRedPacket(packet);
				}
			}
		} else {
			worldRedPacketItem = null;
			roomSubscript.refreshSubscript();
		}
	}

	/**
	 * This holds the list's monitor so that a concurrent lookup and removal cannot shift indexes. Only
	 * the first bean with a matching uid is removed, and an unknown uid is ignored.
	 */
	private void removeAnchor(String uid) {
		synchronized (anchorList) {
			int index = indexOfUid(uid, anchorList);
			if (index != -1) {
				anchorList.remove(index);
			}
		}
	}

	private void initTouchGesture() {
		// The threshold is 15% of the screen width. On a 1080 px wide screen that is 162 px.
		final int minSlop = (int) (DisplayUtils.getScreenWidth() * 0.15f);
		gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent event) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent event) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

				if (cleanMode) {
					return false;
				}
				if (uiHideControl.isSwipeDisabled()) {
					return false;
				}

				// only a long enough horizontal fling to the left switches the layer
				if (e1 == null || e2 == null || Math.abs((int) (e2.getX() - e1.getX())) <= minSlop || !(Math.abs(velocityX) > Math.abs(velocityY)) || velocityX > 0 || mIsClosing.get()) {
					return false;
				}
				setLiveLayerShown(false);
				return true;
			}

			@Override
			public boolean onDown(MotionEvent event) {
				return false;
			}
		});
		topContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent evt) {

				// While closing, the event is forwarded, but processing still continues below.
				if (mIsClosing.get()) {
					forwardTouchEvent(evt);
				}
				if (isControlListenerActive()) {
					return false;
				}

				int action = evt.getActionMasked();
				switch (action) {
					// ACTION_DOWN arms the single-finger gesture. A second finger disarms it until
					// the next ACTION_DOWN, so lifting back to one finger cannot trigger a fling.
					case MotionEvent.ACTION_DOWN:
						isDragShowing = true;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						isDragShowing = false;
						break;
				}
				if (evt.getPointerCount() == 1) {
					if (isDragShowing) {
						gestureDetector.onTouchEvent(evt);
						return true;
					} else {
						return false;
					}
				} else if (evt.getPointerCount() == 2) {
					return true;
				}
				return false;
			}
		});
	}

    private void downloadSticker(StickerItem sticker) {
		StickerDownloadManager.getInstance().download(sticker, new StickerDownloadManager.StickerDownloadListener() {
			@Override
			public void onSuccess(StickerItem sticker) {
				if (stickerView != null) {
					stickerView.addSticker(liveId, sticker);
				}
			}

			@Override
			public void onFailure(int errno) {
			}
		});
	}

    private void setMenuShown(boolean show) {
        // Before the menu exists, the requested state is kept in isPendingClose. The bottom view
        // is updated in both cases.
        if (liveMoreMenu == null) {
            isPendingClose = show;
        } else {
			liveMoreMenu.setShown(show);
        }
        bottomView.updateMoreMenu(show, show);
    }

	/**
	 * Returns -1 when nothing matches. Null beans and beans with a null uid are skipped, and a
	 * null uid argument never matches.
	 */
	private int indexOfUid(String uid, List<AuchorBean> list) {
		for (int i = 0; i < list.size(); i++) {
			AuchorBean bean = list.get(i);
			if (bean != null && bean.uid != null && bean.uid.equals(uid)) {
				return i;
			}
		}
		return -1;
	}

	private void initGiftGroup() {
        giftGroup = new GiftGroup(true, subtitleContainer, voteSurface, this);
		giftGroup.setBroadAnimAware(giftBroadAnim);
		giftGroup.setAnimCaptureCallback(this);
        giftGroup.setBigGiftAllowed(true);
		giftGroup.setGiftVisible(true);
		// The big gift listener is registered only if controlListener is already set when this
		// runs.
		if(controlListener!=null){
			giftGroup.setBigGiftListener(this);
		}

		giftGroup.setBroadcastListener(new GiftBroadcastListener() {
			@Override
			public void getContainerLocation(int[] location) {
				if (subtitleContainer != null) {
					subtitleContainer.getLocationOnScreen(location);
				}
			}

			@Override
			public Rect getTargetRect(String key) {
				// With no controlCallback there is no target rect, and null is returned.
				if (controlCallback != null) {
					return controlCallback.getViewRect(key);
				}
				return null;
			}
		});
        isAutoPlay = PreferenceManager.getAutoPlaySetting() == 1;

		// Landscape mode is passed to configure and then set separately on the group. Portrait
		// keeps the group's default.
		giftGroup.onStateChangedSimple(isHorizontal, false, isHorizontal, false);
		if (isHorizontal) {
			giftGroup.setBigGiftEnabled(isHorizontal);
		}
        guardManager = new GuardManager(getActivity(), guardPendantView);
		// Host side: the guard manager runs as the anchor, not as a watcher.
		guardManager.setWatcherMode(false);
		guardManager.setUid(UserUtilsLite.getUserId());
        guardManager.setLiveId(liveId);
    }

    private void updateBottomViewState(boolean fragmentVisible) {
        if (bottomView == null) {
            return;
        }
        if (fragmentVisible) {
            if (UserUtils.isLinkEnabled()) {
                bottomView.setLinkVisible(true);
            }
        } else {
            bottomView.setLinkVisible(false);
        }
    }

    private void updateViewVisibility(boolean closed,boolean fragmentVisible){
        isClosed=closed;
        // When true, the live controls are restored, and each one still obeys its uiHideControl
        // flag. Otherwise they are hidden and the action buttons are shown.
        if (isSwitchingRoom) {
            voteSurface.setVisibility(View.VISIBLE);
            if (!uiHideControl.isGradualHidden()) {
                gradualLayout.setVisibility(View.VISIBLE);
            }
            if (giftGroup != null && !uiHideControl.isGiftHidden()) {
                giftGroup.setGiftVisible(true);
            }
            if (!cleanMode && UserUtils.isLinkEnabled()) {
                if (!uiHideControl.isLinkHidden()) {
                    updateLinkButton(true);
                }
            }
            if (!uiHideControl.isFocusHidden()) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
            if (!uiHideControl.isUserListHidden()) {
                userListView.setVisibility(View.VISIBLE);
            }
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
            firstActionButton.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.INVISIBLE);
            centerButton.setVisibility(View.INVISIBLE);
            if (!uiHideControl.isGiftHidden()) {
                applyScreenMode(true);
            }
            if (guardPendantView != null) {
                guardPendantView.setPendantVisibility(View.VISIBLE);
            }
            updateAudioLiveViews(isAudioLive, false);
        } else {
            if (!closed) {
                gradualLayout.setVisibility(View.INVISIBLE);
                if (popularityAnimView != null) {
                    popularityAnimView.setVisibility(View.INVISIBLE);
                }
                if (guardPendantView != null) {
                    guardPendantView.setPendantVisibility(View.INVISIBLE);
                }
            }
            voteSurface.setVisibility(View.INVISIBLE);
            userListView.setVisibility(View.INVISIBLE);
            if (giftGroup != null) {
                // Gifts are only cleared when not closed, but release happens whenever the
                // fragment is visible, even after closing.
                if (!closed) {
                    giftGroup.updateGiftVisible(false, !fragmentVisible);
                    giftGroup.clearGifts();
                }
                if(fragmentVisible){
                    giftGroup.release();
                }
            }
            updateLinkButton(false);
            if (bottomView != null) {
                bottomView.setVisibility(View.INVISIBLE);
            }
            if (!isHidingAll) {
                firstActionButton.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                if (isPreviewMode) {
                    if (!uiHideControl.isActionButtonHidden()) {
                        if (centerButton != null) {
                            if (!isAudioLive) {
                                centerButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            // A closed state overrides the block above. The focus view and user list come back,
            // and every action button is hidden again.
            if (closed) {
                hostFocusView.setVisibility(View.VISIBLE);
                userListView.setVisibility(View.VISIBLE);
                firstActionButton.setVisibility(View.INVISIBLE);
                actionButton.setVisibility(View.INVISIBLE);
                if (centerButton != null) {
                    centerButton.setVisibility(View.INVISIBLE);
                }
            }
            if (!closed && fragmentVisible) {
                applyScreenMode(false);
            }
            updateAudioLiveViews(isAudioLive, true);
        }
        // This receives isSwitchingRoom before the toggle below, so it matches the branch that
        // just ran.
        hostFocusView.updateButtons(isSwitchingRoom, true);
        if (isLinkMic && isLinkMicConnected) {
            isSwitchingRoom = true;
        } else {
            // This method toggles isSwitchingRoom, so consecutive calls alternate between the two
            // branches above. While link mic is connected it is forced to true instead, so the
            // next call takes the show branch again.
            isSwitchingRoom = !isSwitchingRoom;
        }
    }

	private void initGreenLive(View view) {
		if (GreenLiveManager.Companion.getInstance().isWatchStateFalse()) {
			ViewStub greenLiveViewStub = view.findViewById(com.kailintv.xiaotuailiao.R.id.eso);
			// Once inflated, a ViewStub is replaced in the hierarchy, so later calls find no stub
			// and do not inflate again.
			if (greenLiveViewStub != null) {
				greenLiveViewStub.inflate();
				View greenLiveGroup = view.findViewById(com.kailintv.xiaotuailiao.R.id.azt);
				if (greenLiveGroup != null) {
					greenLiveViewManager = new GreenLiveViewManager();
					greenLiveViewManager.initView(greenLiveGroup, isHorizontal);
				}
			}
		}
	}

	private void showMessagePopup() {
		// The popup manager is created once, so the orientation passed here is fixed at first use.
		// The callback and secretLiveBean are reapplied on every call.
		if (messagePopupManager == null) {
			messagePopupManager = new MessagePopupManager(getActivity(), 2, isHorizontal, isHorizontal);
		}
        messagePopupManager.setCurrentChatCallBack(this);
        messagePopupManager.setSecretLiveBean(secretLiveBean);
    }

    private void initZoomContainer() {
		containerLayout = (LiveContainerLayout) subtitleContainer.findViewById(com.qihoo.qchatkit.R.id.rl_frag);
		// The landscape layout is applied and reset before the mode and title height are set.
		if (isHorizontal) {
			containerLayout.setLandscape(true);
			containerLayout.resetLayout();
		}
		containerLayout.setMode(0);
		containerLayout.setTitleHeight(getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.w6));
        largeSubtitleManager = new LargeSubtitleManager(this);
        containerLayout.setZoomListener(new LiveContainerLayout.ZoomListener() {
            @Override
            public void onZoom(double scale) {
                LivingLog.d("LiveFragment", "onZoom:rate:" + scale+"m_delegate:"+String.valueOf(controlListener));
                if (controlListener == null) {
                    return;
                }
                if(!isZoomLocked()){
                    boolean isZoomSupported= controlListener.isZoomSupported();
                    boolean isUseFrontCamera =controlListener.isStreaming();
                    LivingLog.d("LiveFragment", "isZoomSupported:" +isZoomSupported+"isUseFrontCamera:"+isUseFrontCamera);
                    if(isZoomSupported&&(!isUseFrontCamera)){
                        // This local copy shadows the field. The field is updated only after
                        // setZoom succeeds, so a rejected step leaves the stored zoom unchanged.
                        int curZoom = controlListener.getZoom();
                        int maxZoom = controlListener.getMaxZoom();
                        LivingLog.d("LiveFragment", "onZoom:maxZoom:" +maxZoom+"curZoom:"+curZoom);
                        // Each callback moves the zoom by exactly one step, whatever the size of
                        // the pinch. Values stay between 1 and maxZoom, and a step past either end
                        // is dropped before setZoom is called.
                        if(scale>1.0){
                            LivingLog.d("LiveFragment", "onZoom:zoomSuccess:放大");
                            if (curZoom < maxZoom) {
                                curZoom++;
                            }else{
                                return;
                            }
                        }
                        else{
                            LivingLog.d("LiveFragment", "onZoom:zoomSuccess:缩小");
                            if (curZoom > 1) {
                                curZoom--;
                            }else{
                                return;
                            }
                        }
                        boolean zoomSuccess = controlListener.setZoom(curZoom);
                        if(zoomSuccess){
                            LiveFragment.this.curZoom=curZoom;
                        }
                        LivingLog.d("LiveFragment", "onZoom:zoomSuccess:"+zoomSuccess);
                    }
                }
            }
        });
	}

	@NotNull
	private Runnable createGuideRunnable() {
		// The runnable is stored in guideRunnable so that removeCallbacks below can find the same
		// instance.
		return guideRunnable = new Runnable() {

            @Override
            public void run() {
                if (isAdmin) {
                    return;
                }
                // The stored guide is a JSON map from key to text array. Only element 0 of the
                // first entry is shown.
                Map<String, String[]> map = (Map<String, String[]>) JSONUtils.fromJson(PreferenceManager.getNewAnchorGuideJson(), new TypeToken<Map<String, String[]>>() {
                }.getType());
                if (map.isEmpty()) {
                    return;
                }
                String key = "";
                String[] text = new String[2];
                if (map.entrySet().iterator().hasNext()) {
                    Map.Entry<String, String[]> next = map.entrySet().iterator().next();
                    key = next.getKey();
                    text = next.getValue();
                }
                BaseChat chat = new ChatNewAnchorGuide();
                chat.text = text[0];
                chat.type = 196;
                EventBusManager.getInstance().getBus().post(chat);
                // show one guide entry at a time, the rest every five minutes
                if (map.size() > 1) {
                    map.remove(key);
                    PreferenceManager.setNewAnchorGuideJson(JSONUtils.toJson(map));
                    handler.postDelayed(this, 5 * 60 * 1000);
                } else {
                    PreferenceManager.clearNewAnchorGuide();
                    handler.removeCallbacks(guideRunnable);
                }
            }
		};
	}

    private void startGuideThread() {
        if (!PreferenceManager.shouldShowNewAnchorGuide()) {
            return;
        }
        // Loading and parsing the stored guide runs off the main thread. The first entry then
        // appears five minutes later through the handler.
        Thread thread = new ShadowThread(new Runnable() {
            @Override
            public void run() {
                // The guide is loaded only when nothing is stored yet, so a partly consumed list
                // resumes where it stopped.
                if (TextUtils.isEmpty(PreferenceManager.getNewAnchorGuideJson())) {
                    loadNewAnchorGuide();
                }
                handler.postDelayed(createGuideRunnable(), 5 * 60 * 1000);
            }
        }, "\u200bcom.bralefen.live.LiveFragment");
        ShadowThread.setThreadName(thread, "\u200bcom.bralefen.live.LiveFragment");
        thread.start();
    }

    private void checkNewUserAction() {
        // A cached action is reused without a new request. A result with errno 1 is ignored, and
        // newUserAction stays unset.
        if (newUserAction == null && PreferenceManager.isNewUserHelperEnabled()) {
            int selectType = PreferenceManager.getNewUserSelect() ? 1 : 0;
			NewHelper.getInstance().requestAction(UserUtilsLite.getToken(), selectType, "live_room", new NewUserActionListener() {
				@Override
				public void onResult(NewUserActionBean bean, int errno) {
                    if (errno == 1) {
                        return;
                    }
					newUserAction = bean;
                    showNewLiveActionDialog();
                }
            });
        } else {
            showNewLiveActionDialog();
        }
    }

    private void showLiveMonitor(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The monitor is shown only when the preference flag equals 1. Any previous monitor
            // view is removed first, so at most one stays attached.
            if (PreferenceManagerLite.getInt(PreferenceManager.KEY_SHOW_LIVE_MONITOR, 0) == 1) {
                if (monitorView != null) {
                    if (subtitleContainer != null) {
                        subtitleContainer.removeView(monitorView);
                    }
                }
                if (getActivity() != null && subtitleContainer != null) {
					monitorView = new LiveMonitorView(getActivity());
					monitorView.setMonitorInfo(url);
					monitorView.start();
                    subtitleContainer.addView(monitorView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static LiveFragment newInstance() {
		LiveFragment fragment = new LiveFragment();
		// An empty Bundle is attached so that getArguments() is non-null for this fragment.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	private void refreshPlayerVisibility() {
		updatePlayerOrientation(isHorizontal);
	}

    private void initNoticeViews(View view) {
        hotTipNoticeView = (HotTipNoticeView) view.findViewById(com.kailintv.xiaotuailiao.R.id.cij);
        authorRankChangeView = (AuthorRankChangeView) view.findViewById(com.kailintv.xiaotuailiao.R.id.cie);
        worldGiftMessageView = (WorldGiftMessageView) view.findViewById(com.kailintv.xiaotuailiao.R.id.cix);
        announcementView = (LiveAnnouncementView) view.findViewById(com.kailintv.xiaotuailiao.R.id.cim);
        redPackageMessageView = (RedPackageMessageView) view.findViewById(com.kailintv.xiaotuailiao.R.id.cip);
        activeNoticeView = (ActiveNoticeView) view.findViewById(com.kailintv.xiaotuailiao.R.id.da);
        exceedRankNoticeView = (ExceedRankNoticeView) view.findViewById(com.kailintv.xiaotuailiao.R.id.al_);
        authorRankChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a notice that carries a sender opens a profile. Clicks with no current
                // notice are ignored.
                Notice notice = authorRankChangeView.notice;
                if (notice != null) {
                    AuchorBean sender = notice.sender;
                    if (sender != null) {
                        showAnchorCard(sender);
                    }
                }
            }
        });
        worldGiftMessageView.adjustForOrientation(isHorizontal);
        redPackageMessageView.adjustForOrientation(isHorizontal);
        hotTipNoticeView.adjustForOrientation(isHorizontal);
        authorRankChangeView.adjustForOrientation(isHorizontal);
        announcementView.adjustForOrientation(isHorizontal);
        activeNoticeView.adjustForOrientation(isHorizontal);
        exceedRankNoticeView.adjustForOrientation(isHorizontal);
        // These seven views are given to the consumer in this order. Their landscape flag is set
        // above from isHorizontal at init time.
        List noticeViews = new ArrayList<>();
        noticeViews.add(hotTipNoticeView);
        noticeViews.add(authorRankChangeView);
        noticeViews.add(worldGiftMessageView);
        noticeViews.add(redPackageMessageView);
        noticeViews.add(announcementView);
        noticeViews.add(activeNoticeView);
        noticeViews.add(exceedRankNoticeView);
        // The consumer must exist and be linked to the provider before the announcement manager is
        // built on that provider.
        AnimatorConsumer consumer = noticeConsumer = new AnimatorConsumer<>(noticeViews, noticeProvider);
        // Without this link, notices queued on the provider have no consumer to animate them.
        noticeProvider.setListener(consumer);
        announcementManager = new LiveAnnouncementManager(noticeProvider);
        announcementManager.setEnabled(true);
        announcementView.setManager(announcementManager);
    }

    @Override
    public void onBeautyClick() {
        showBeautyDialog(isHorizontal);
        EventAgentWrapper.onEvent(getActivity(), "meiyan_click");
    }

    private void showBeautyDialog(boolean isLandscape) {
        LivingLog.log("LiveFragment", "PopBeautyDlg:isLandscape:" + isLandscape);
        // Both the sidebar and the dialog need the activity as context, so a detached fragment
        // returns here.
        if (getActivity() == null) {
            return;
        }
        if (isLandscape) {
            if (beautySidebar == null) {
                beautySidebar = new LiveChooseBeautySidebar(getActivity());
                beautySidebar.setHandler(handler);
            }
            // The listener is re-set on every show. Dismissing clears the field, so the next
            // landscape show builds a new sidebar.
            beautySidebar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    beautySidebar = null;
                }
            });
            beautySidebar.showSidebar(DisplayUtils.getScreenWidth(getActivity()));
        }else {
            if (beautyDialog == null) {
                beautyDialog = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                beautyDialog.setCanceledOnTouchOutside(true);
                beautyEngineChooseView = new BeautyEngineChooseView(getActivity());
                beautyEngineChooseView.setHandler(handler);
                beautyDialog.setContentView(beautyEngineChooseView);
                // A beauty change closes the dialog.
                beautyEngineChooseView.setBeautyListener(new OnBeautyListener() {
                    @Override
                    public void onBeautyChanged() {
                        if(beautyDialog!=null && beautyDialog.isShowing()){
                            beautyDialog.dismiss();
                        }
                    }
                });

                Window dialogWindow = beautyDialog.getWindow();
                View decorView = dialogWindow.getDecorView();
                // Zero decor padding with MATCH_PARENT width lets the panel span the full screen
                // width at the bottom. A dim amount of 0 keeps the live preview undimmed behind
                // it.
                decorView.setPadding(0, 0, 0, 0);
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialogWindow.setDimAmount(0.0f);

                final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);

                // Dismiss restores the bottom bar and drops both references, so the next portrait
                // show rebuilds the dialog and its view.
                beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        setBottomBarVisible(true);
                        beautyEngineChooseView = null;
                        beautyDialog = null;
                    }
                });
            }
            beautyDialog.show();
        }

        // Only portrait hides the bottom bar. The dialog's dismiss listener brings it back.
        if(!isLandscape){
            setBottomBarVisible(false);
        }
    }

    private void showSharePopup(String nickName, String avatar, boolean isWorldRedPKG, WorldRedPacketItemBean worldRedPacketItemBean) {
        // The popup is built and wired once. This happens before the listener check, so it can
        // exist even when this call returns early.
        if (sharePopupMenu == null) {
            sharePopupMenu = new SharePopupMenu(getActivity());
            sharePopupMenu.setShareDismissListener(this);
            sharePopupMenu.setShareActionCallBack(this);
        }
        if (controlListener == null) {
            return;
        }
        String updateTime = "";
        // An empty nick name falls back to the room id.
        if (TextUtils.isEmpty(nickName)) {
            nickName = controlListener.getRoomId();
        }
        String updateStr = controlListener.getStreamId();
        // The stream id is formatted as a URL only when non-empty.
        if (!TextUtils.isEmpty(updateStr)) {
            updateStr = StringUtils.formatTitle(updateStr);
        }
        String shareInfo = updateStr;
        sharePopupMenu.setShowOptions(true, 0);
        sharePopupMenu.setLiveId(liveId);
        sharePopupMenu.setSecretLive(secretLiveBean != null && secretLiveBean.isSecretLive());
        sharePopupMenu.setShareInfo(isAnchor, anchorId, liveId, updateStr, null, nickName, true, UserUtilsLite.getUserId(), shareInfo, CreateAuthorBeanHelper.createCurrentUserBean(false));
        sharePopupMenu.setStatisticsInfo(anchorId, "live_play_anchor", "live");
        sharePopupMenu.setLandscape(isHorizontal);

        // The world red packet share applies only when this call is not itself a world red packet
        // share and either the field or the argument holds an item. The field's ts_id wins over
        // the argument's.
        if (!isWorldRedPKG && (worldRedPacketItem != null || worldRedPacketItemBean != null)) {
            // The resource text is the default. A non-empty avatar replaces it.
            cachedFeedId = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b98);
            if (!TextUtils.isEmpty(avatar)) {
                cachedFeedId = avatar;
            }
            captureLabelValue = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bcy);
            if (worldRedPacketItem != null) {
                updateTime = worldRedPacketItem.ts_id;
            } else if (worldRedPacketItemBean != null) {
                updateTime = worldRedPacketItemBean.ts_id;
            }
            sharePopupMenu.setRedPacketId(updateTime);

            captureDesc = updateTime;
            sharePopupMenu.setWorldRedPacketShare(cachedFeedId, captureLabelValue, anchorId, captureDesc);
        } else if (renqiRedPacketInfo != null) {
            // The amount is followed by a resource suffix. For example, amount 100 gives "100"
            // plus that suffix text.
            cachedFeedId = renqiRedPacketInfo.amount + StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdk);
            captureLabelValue = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bcz, String.valueOf(renqiRedPacketInfo.amount));
            sharePopupMenu.setRedPacketId(renqiRedPacketInfo.tsId);
            captureDesc = renqiRedPacketInfo.tsId;
            sharePopupMenu.setRedPacketShare(cachedFeedId, captureLabelValue);
        } else {
            sharePopupMenu.setRedPacketId("");
        }
    }

    private void resetLiveState() {
        // The bottom view and menu state are reset before the live stream resumes. Resuming is
        // skipped without a control listener.
        updateBottomViewState(false);
        setMenuShown(false);
        if (controlListener != null) {
            controlListener.resumeLive();
        }
    }

    private void onMoreClick(boolean dismiss) {
        // True shows the more menu, hides the bottom hint and closes pending tips. False only
        // dismisses an open menu.
        if (dismiss) {
            if (bottomView != null){
                bottomView.hideHint();
            }
            showMoreMenu(isHorizontal);
            recordBottomClick("setting");
            if (popupTips != null){
                popupTips.dismissTip();
                popupTips.cancelTip();
            }
            if (isHorizontal) {
                EventAgentWrapper.onEvent(getActivity(), "horizontal_live_more");
            }
        }else {
            if (liveMoreMenu != null) {
                liveMoreMenu.dismiss();
            }
        }
    }

    private void showFaceuDialog(boolean isLandscape) {
        LivingLog.log("LiveFragment", "PopFaceUDlg:isLandscape:" + isLandscape);
        if (isLandscape) {
            if (faceuSidebar == null) {
                faceuSidebar = new LiveFaceuSidebar(getActivity());
                faceuSidebar.setPlayGameCallBack(playGameCallback);
                faceuSidebar.setHandler(handler);
            }
            faceuSidebar.showSidebar(DisplayUtils.getScreenWidth(getActivity()));
        }else {
            // Unlike the beauty dialog, this dialog and its layout are kept and reused across
            // shows.
            if (dialog2 == null) {
                dialog2 = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                dialog2.setCanceledOnTouchOutside(true);
                chooseFaceLayout = new ChooseFaceLayout(getActivity());
                chooseFaceLayout.setPlayGameCallBack(playGameCallback);
                chooseFaceLayout.setHandler(handler);

                dialog2.setContentView(chooseFaceLayout);

                Window dialogWindow = dialog2.getWindow();
                View decorView = dialogWindow.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                // Same bottom, full-width, undimmed window setup as the beauty dialog.
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialogWindow.setDimAmount(0.0f);

                final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
            dialog2.show();
        }
    }

    private void onShareScreenCapture() {
        captureScreenshot(false, false, "");
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "share_screen_capture_anchor");
    }

    private void showMoreMenu(boolean isLandscape) {
        LivingLog.log("LiveFragment", "showMoreMenu:isLandscape:" + isLandscape);
        // The menu is built once, and its type depends on isLandscape at that first call. Later
        // calls reuse it whatever isLandscape is, so switching orientation keeps the first menu
        // type.
        if (liveMoreMenu == null) {
            if (!isLandscape) {
                liveMoreMenu = new LiveMoreMenu(getActivity(), this);

                // The plugin list is attached only when it is non-null and non-empty, and only to
                // the portrait menu.
                if (h5PluginManager != null && h5PluginManager.getWebAppItems() != null && h5PluginManager.getWebAppItems().size() > 0) {
                    liveMoreMenu.setPluginEnabled(!isLandscape);
                    liveMoreMenu.setWatchItems(h5PluginManager.getWebAppItems(), webAppClickListener);
                }
            }else {
                liveMoreMenu = new LiveMoreSidebar(getActivity(), this, forbiddenSpeech);
            }
            liveMoreMenu.setLiveId(liveId);
            liveMoreMenu.setShown(isPendingClose);
        }
        // In AR stage the link button is always updated with false; otherwise it follows
        // isBgHidden.
        updateLinkButton(isArStage ? false : isBgHidden);

        liveMoreMenu.setVirtualLiveEnabled(bottomView.isVirtualLiveEnabled());
        // The paused flag reaches the menu only while the stream is live. When not streaming,
        // false is passed in its place.
        if (controlListener != null && controlListener.isStreaming()) {
            liveMoreMenu.updateToolStates(isChatVisible, mIsHostOffline, audienceCount > 0, true, isPaused, finishing, isCommentSetEnabled(), isPkMode, isAudioLive);
        } else {
            liveMoreMenu.updateToolStates(isChatVisible, mIsHostOffline, audienceCount > 0, true, false, finishing, isCommentSetEnabled(), isPkMode, isAudioLive);
        }
        liveMoreMenu.setSecretLive(secretLiveBean != null && secretLiveBean.isSecretLive());
        liveMoreMenu.setBackPressIntercepted(isBackPressIntercepted());
        // In AR stage the tool, effect and extra items are disabled each time the menu opens.
        if (isArStage) {
            liveMoreMenu.setToolItemEnabled(false);
            liveMoreMenu.setEffectItemEnabled(false);
            liveMoreMenu.setExtraItemEnabled(false);
        }
        if (!isLandscape) {
            liveMoreMenu.setPortraitStyle(true);
            liveMoreMenu.showMenu();
        }else {
            liveMoreMenu.showMenu();
        }

        // Only the portrait menu hides the bottom bar and clears the more button's selected state.
        if(!isLandscape){
            setBottomBarVisible(false);
            bottomView.setMoreSelected(false);
        }

        // The "new" marker is cleared after every show.
        LiveMoreMenu.setNoNew();
    }

    private void showGuideTip() {
        if (isLargeSubtitleShowing() || isHorizontal) return;
        // The guide shows at most once. The flag is stored before the views are built, so a
        // failure below still keeps it from showing again.
        if (PreferenceManager.isLiveGuideShown()) return;
        PreferenceManager.setLiveGuideShown(true);
        View mPopSpTips = getActivity().getLayoutInflater().inflate(com.kailintv.xiaotuailiao.R.layout.a8a, null);
        View top = mPopSpTips.findViewById(com.kailintv.xiaotuailiao.R.id.ce1);
        View bottom = mPopSpTips.findViewById(com.kailintv.xiaotuailiao.R.id.ce2);
        View center = mPopSpTips.findViewById(com.kailintv.xiaotuailiao.R.id.ce3);
        popupWindow2 = new PopupWindow(mPopSpTips, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        popupWindow2.setOutsideTouchable(true);
        int fullY = subtitleContainer.getHeight();
        int bY = flyView.getBottom();
        int topY = flyView.getTop();
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) top.getLayoutParams();
            // Top and bottom get a bottom margin of fullY - topY, so they end at the fly view's
            // top. The center height is the space below the fly view. For example, fullY 1000, top
            // 600 and bottom 700 give margins of 400 and a center height of 300.
            lp.setMargins(0, 0, 0, fullY - topY);
            top.setLayoutParams(lp);
        }
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
            lp.setMargins(0, 0, 0, fullY - topY);
            bottom.setLayoutParams(lp);
        }
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) center.getLayoutParams();
            lp.height = fullY - bY;
            center.setLayoutParams(lp);
        }
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow2.dismiss();
            }
        };
        top.setOnClickListener(dismissListener);
        bottom.setOnClickListener(dismissListener);
        center.setOnClickListener(dismissListener);
        popupWindow2.showAtLocation(subtitleContainer, 0, 0, 0);
        // The guide closes itself after 4000 ms, unless a large subtitle is showing by then.
        subtitleContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLargeSubtitleShowing()) return;
                popupWindow2.dismiss();
            }
        }, 4000);
    }

    private void showMusicEffectDialog(boolean isLandscape) {
        LivingLog.log("LiveFragment", "showMusicEffectDialog:isLandscape:" + isLandscape);
        if (isLandscape) {
            if (musicEffectSidebar == null) {
                musicEffectSidebar = new LiveMusicEffectSidebar(getActivity());
                // Both the sidebar and the menu clear their field on dismiss and are rebuilt on
                // the next call. One that is already showing is not shown again.
                musicEffectSidebar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        musicEffectSidebar = null;
                    }
                });
            }
            if (!musicEffectSidebar.isShowing()) {
                // The current pause state is passed to the effect panel.
                musicEffectSidebar.showSidebar(false, isPaused);
            }
        } else {
            if (musicEffectMenu == null) {
                musicEffectMenu = new MusicLiveEffectMenu(getActivity());
                musicEffectMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        musicEffectMenu = null;
                    }
                });
            }
            if (!musicEffectMenu.isShowing()) {
                musicEffectMenu.showMenu(false,isPaused);
            }
        }
    }

    private void showShouLianTip() {
        if (isLargeSubtitleShowing()) {
            return;
        }
        if(!isPaused)return;
        // This tip appears only while paused, with no large subtitle, and once per stored
        // "shoulian_tip" flag. The flag is set before the overlay is created.
        if(PreferenceManagerLite.getBoolean("shoulian_tip", false)){
            return;
        }
        PreferenceManagerLite.setBoolean("shoulian_tip", true);
        if (mOverlayView == null) {
            mOverlayView = getActivity().getLayoutInflater().inflate(com.kailintv.xiaotuailiao.R.layout.ai9, null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mOverlayView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

        }
        // For a non-admin, dismissal happens 8 seconds after the call (3000 ms plus 5000 ms).
        // isAdmin is checked at both points, so becoming admin in between keeps the popup open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdmin) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdmin) return;

                            popupWindow.dismiss();
                        }
                    }, 5000);
                }
            }
        }, 3000);
    }

    private void onH5SetPkType(final int type) {
        LogManager.getInstance().log("dy_layout", "live onH5SetPkType:" + type + ", liveid=" + liveId);
        // Only type 1 enters PK mode. Any other value leaves it.
        isPendingStop = type == 1;

        // The large subtitle is cleared before PK mode state is applied.
        if (isPendingStop) {
            clearLargeSubtitle();
        }
        setPkModeState(isPendingStop);

        // The H5 plugins get the same PK flag when a manager exists.
        if (h5PluginManager != null) {
            h5PluginManager.setForceShow(isPendingStop);
        }
    }

    private void setBottomVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden container frees its layout space.
        if(visible){
            topContainer.setVisibility(View.VISIBLE);
        }else{
            topContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized so that two concurrent callers cannot both pass the mIsAutoShow check.
     */
    private synchronized void showNewLiveActionDialog() {
        try {
            // The dialog shows at most once per fragment. mIsAutoShow is set before showing, so a
            // failure caught below is not retried.
            if (newUserAction != null && mIsFlying && !mIsAutoShow) {
                mIsAutoShow = true;
                if (liveActionDialog == null) {
                    liveActionDialog = new NewLiveActionDialog(getActivity(), newUserAction);
                    liveActionDialog.setLiveId(liveId);
                    liveActionDialog.setAnchorId(anchorId);
                    // Back press and outside touch cannot close it.
                    liveActionDialog.setCancelable(false);
                    liveActionDialog.setCanceledOnTouchOutside(false);
                }
                if (!liveActionDialog.isShowing()) {
                    liveActionDialog.showDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void forwardTouchEvent(MotionEvent event) {
        // Touches go to the camera effect widget only while isClosing is set, no control listener
        // is active and back press is not intercepted.
        if (isClosing.get() && !isControlListenerActive() && !isBackPressIntercepted()) {
            LiveCameraEffectWidget cameraEffect = getCameraEffectWidget();
            if (cameraEffect != null) {
                // obtainNoHistory hands the widget its own copy without historical samples,
                // separate from the dispatched event.
                cameraEffect.handleTouchEvent(MotionEvent.obtainNoHistory(event));
            }
        }
    }

    /**
     * Cancels and clears both countdown objects. Once they are null, later calls do nothing, so
     * this can run more than once.
     */
    private void cancelTimers() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
        if (mCountdownTask != null) {
            mCountdownTask.cancel();
            mCountdownTask = null;
        }
    }
    /**
     * Copies the picked file on the IO worker, then adds it as a sticker on the main thread.
     * Nothing is added if the fragment was destroyed or the copy returned no path.
     */
    private void addLocalSticker(final String path) {
        JobWorker.submit_IO(new JobWorker.Task<String>() {
            @Override
            public String doInBackground() {
                return LocalFileManager.saveLocalFile(path);
            }

            @Override
            public void onComplete(String path) {
                super.onComplete(path);
                if (isDestroyed()) {
                    return;
                }
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                LivingLog.info("LocalSticker", "localfile path:" + path);
                // The success event is logged even if the fragment is no longer active and the
                // sticker is skipped below.
                EventAgentWrapper.onEvent(getContext(), "pic_add_success");
                StickerItem item = new StickerItem(true);
                item.texiao_url = path;
                if (isFragmentValid()) {
                    StickerViewV2 mStickerViewV2 = stickerView;
                    if (mStickerViewV2 != null) {
                        mStickerViewV2.addSticker(liveId, item);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();

            }
        });
    }


    /**
     * The dialog is built once and reused. Texts and click handlers are set again on every call so
     * they refer to the latest notice. Nothing is shown if the activity is gone or finishing, or
     * if notice is null.
     */
    private void showProgramNotice(final ChatProgramNotice notice) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && notice != null) {
            if (programDialog == null) {
                programDialog = new Dialog(getActivity(), com.kailintv.xiaotuailiao.R.style.hk);
                programDialog.setCanceledOnTouchOutside(false);
                programDialog.setContentView(com.kailintv.xiaotuailiao.R.layout.pb);
            }
            ((TextView) programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.el5)).setText(notice.nickname);
            ((TextView) programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.e_r)).setText(notice.amount + "豆");
            ((TextView) programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.egb)).setText("希望您表演【 " + notice.programName + " 】");
            ((TextView) programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.ehh)).setText("拒绝后" + notice.amount + StringUtils.getString(com.qihoo.qchat.R.string.xpack_dou) + "将返回给用户");
            ((TextView) programDialog.findViewById(com.qihoo.qchatkit.R.id.tv_tip)).setText(notice.noticeText);
            TextView textView = (TextView) programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.ehy);
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PROGRAM_RULES);
                    inner.setShowTitleBar(false);
                    inner.start();
                }
            });
            programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.e5q).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelProgramOrder(notice, v);
                }
            });
            programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.e6i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmProgramOrder(notice, v);
                }
            });
            // The shared program timer is started on every show, and each tick goes to
            // handleProgramCode.
            programDialog.show();
            ProgramTimerManager.Companion companion = ProgramTimerManager.Companion;
            companion.getInstance().setTickListener(it -> handleProgramCode(it));
            companion.getInstance().startTimer();
        }
    }

    /**
     * Adds a blank tip and then the safety tip, in that order. If chatManager is not set yet,
     * neither tip is added.
     */
    private void addLocalTips() {
        ChatLocalTips chatLocalTips = new ChatLocalTips();
        chatLocalTips.type = 0;
        chatLocalTips.text = "  ";
        if (chatManager != null) {
            chatManager.addMessage(chatLocalTips);
            chatManager.addMessage(ChatLocalTips.createSafeTip());
        }
    }

    private boolean isLargeSubtitleShowing() {
        LargeSubtitleManager largeSubtitleManager = this.largeSubtitleManager;
        if (largeSubtitleManager == null) {
            return false;
        }
        return largeSubtitleManager.isShowing();
    }


    /**
     * Shows the extra bottom marker only for a positive unread count. Zero, a negative count or an
     * error hides it.
     */
    private void queryDisturbUnreadCount() {
        QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
            @Override
            public void onSuccess(final Integer count) {
                // The result can arrive off the main thread, so the view is updated on the UI
                // thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        if (bottomView == null) {
                            return;
                        }
                        if (count > 0) {
                            bottomView.setBottomExtraVisible(true);
                        } else {
                            bottomView.setBottomExtraVisible(false);
                        }
                    }
                });
            }

            public void onError(int code, String msg) {
                if (bottomView == null) {
                    return;
                }
                bottomView.setBottomExtraVisible(false);
            }
        });
    }

    /**
     * Reads a static flag, so the value is shared by every instance of this fragment.
     */
    public static boolean getTopEnabled() {
        return LiveFragment.sLiveActive;
    }

    /**
     * Expects disableFeatures to be set before this is called. True when the room disables
     * features or the hardware is not supported.
     */
    private boolean isLiveFeatureUnavailable() {
        return disableFeatures.isDisabled() || !HardwareSupport.isSupported();
    }
    
    /**
     * Does nothing outside an AR stage. When in AR stage mode it hides the root layout, the
     * rich-user entry and the gifts, and marks the room as switching. Toasts are shown only when
     * the switch came from the message popup.
     */
    private void switchAudienceMode(boolean isFromMessagePop) {
        if (!isArStage) {
            return;
        }
        if (isArStageMode) {
            if (isFromMessagePop) {
                ToastUtils.showToast(AppEnvLite.getContext(), "已切换为观众台");
            }
            rootLayout.setVisibility(View.GONE);
        } else {
            if (isFromMessagePop) {
                ToastUtils.showToast(AppEnvLite.getContext(), "已切换为弹幕");
            }
            rootLayout.setVisibility(View.VISIBLE);
        }
        tuhaoEnterView.setShow(!isArStageMode);
        applyScreenMode(!isArStageMode);
        giftGroup.setGiftVisible(!isArStageMode);
        isSwitchingRoom = isArStageMode;

    }

    /**
     * The dialog factory may return null for a notice it cannot show. In that case nothing is
     * displayed.
     */
    private void showBottomNotice(ChatRoomBottomNoticeBean noticeBean) {
        Activity activity = getActivity();

        if (activity != null && !activity.isFinishing() && noticeBean != null) {
            Dialog showDlg = RoomBottomNoticeDialog.createDialog(activity, noticeBean, bottomNoticeCallback);
            if(showDlg == null){
                return;
            }
            showDlg.show();

        }
    }

    /**
     * True only when a control callback is set and it reports the room as forbidden.
     */
    private boolean isControlListenerActive() {
        return this.controlCallback != null && this.controlCallback.isForbidden();
    }

    /**
     * Clears clean mode before showing the screen again, so the full set of views comes back, chat
     * included.
     */
    private void restoreScreen() {
        this.cleanMode = false;
        showScreen(false);
    }

    /**
     * When isFromLargeSubtitle is true, chat, fly items, notices, stickers and the more-menu
     * bottom state are left as they are, and only the bottom view is shown. Each part also stays
     * hidden if uiHideControl hides it.
     */
    private void showScreen(boolean isFromLargeSubtitle) {
        LivingLog.debug("LiveFragment", "showScreen:fromLargeSubtitle:" + isFromLargeSubtitle);
        updateViewVisibility(isFromLargeSubtitle, false);
        this.buffGiftManager.setBuffVisible(true);
        if (this.roomSubscript != null && !this.uiHideControl.isSubscriptHidden() /** 判断是否被隐藏 **/) {
            this.roomSubscript.updateVisibility(true);
            this.roomSubscript.subscriptView.showIfPossible(true);
        }
        if (!isFromLargeSubtitle) {
            setChatVisible(true);
        }
        if (!isFromLargeSubtitle) {
            setFlyEnabled(true);
        }
        if (!isFromLargeSubtitle && !uiHideControl.isNoticeHidden()
                /** 判断是否被隐藏 **/) {
            notifyNoticeVisibility(true);
        }
        if (isFromLargeSubtitle) {
            this.bottomView.setBottomVisible(true);
        }

        if (this.bottomBarLayout != null && !this.uiHideControl.isBottomBarHidden()
                /** 判断是否被隐藏 **/) {
            this.bottomBarLayout.setVisibility(View.VISIBLE);
        }
        // Only a view that is INVISIBLE is shown again. One set to GONE stays gone.
        if (this.popularityAnimView.getVisibility() == View.INVISIBLE && !this.uiHideControl.isPopularityHidden()
                /** 判断是否被隐藏 **/) {
            this.popularityAnimView.setVisibility(View.VISIBLE);
        }
        setCleanState(false);
        if (this.commonToolEnterView != null) {
            this.commonToolEnterView.setShown(true);
        }
        // The atmosphere layout is shown again only if it was hidden while a headset was on. The
        // flag is then cleared.
        if (this.atmosphereDragLayout != null && this.mIsHeadsetOn) {
            this.mIsHeadsetOn = false;
            this.atmosphereDragLayout.setVisibility(View.VISIBLE);
        }
        if (!isFromLargeSubtitle && liveMoreMenu != null && liveMoreMenu.isShowing()) {
            updateBottomViewState(true);
        }
        if (!isFromLargeSubtitle && stickerView != null) {
            stickerView.setHidden(false);
        }
    }

    private void dismissPopupTips() {
        if (popupTips != null) {
            popupTips.dismissTip();
            popupTips.cancelTip();
        }
    }

    /**
     * Works only when the host activity implements MusicPlayerDelegate. It stops the current track
     * first. On first use it copies the mp3 from assets under atmosphere_mp3/. Any failure is
     * printed and playback is skipped.
     */
    private void playAtmosphereMusic(String name) {
        try {
            FragmentActivity activity = this.getActivity();
            if (activity instanceof MusicPlayerDelegate) {
                KMusicPlayer player = ((MusicPlayerDelegate) activity).getMusicPlayer();
                if (player != null) {
                    player.stop();
                    String path = ByteEffectConfig.getAtmosphereMp3Path() + name;
                    if(!FileUtilsLite.exists(path)){
                        ByteEffectConfig.copyAssetsFiles(AppEnvLite.getContext(), "atmosphere_mp3/" + name, path);
                    }

                    KMusicBean bean = new KMusicBean();
                    bean.musicLocalPath = path;
                    player.play(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendText(String msg) {
        this.sendComment(msg, false);
    }


    private void syncActivitySubscription() {
        ActivitySubscriptSyncPull.Companion.getInstance().pull(UserUtilsLite.getUserId(), liveId, requestCallback);
    }

    private void showBeautyDialog2(boolean isLandscape) {
        LivingLog.debug("LiveFragment", "PopBeautyDlg:isLandscape:" + isLandscape);
        if (!isLandscape) {
            if (mBeautyDialog == null) {
                mBeautyDialog = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                mBeautyDialog.setCanceledOnTouchOutside(true);
                ChooseBuguangView chooseBuguangView = new ChooseBuguangView(getActivity());
                chooseBuguangView.setBuguangListener(this);
                mBeautyDialog.setContentView(chooseBuguangView);
                Window window = mBeautyDialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                window.setDimAmount(0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                mBeautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setBottomBarVisible(true);
                    }
                });
            }
            mBeautyDialog.show();
        } else {
            if (landscapeBuguangSidebar == null) {
                landscapeBuguangSidebar = new LiveChooseBuguangSidebar(getActivity());
                ChooseBuguangView chooseBuguangView = new ChooseBuguangView(getActivity());
                chooseBuguangView.setBuguangListener(this);
                landscapeBuguangSidebar.setContentView(chooseBuguangView);
            }
            landscapeBuguangSidebar.showSidebar(DisplayUtils.getScreenWidth(getActivity()));
        }
        if (!isLandscape)
            setBottomBarVisible(false);
    }

    /**
     * An empty message falls back to the user's nickname. This opens the share menu without the
     * screenshot option, and expects initShareMenu to set sharePopupMenu.
     */
    private void sendComment(String msg, boolean isFirst) {
        String content = null;
        if (TextUtils.isEmpty(msg)) {
            content = UserUtilsLite.getNickname();
        } else {
            content = msg;
        }
        showSharePopup(content, "", false, null);
        this.sharePopupMenu.setShowScreenshot(false);
        this.sharePopupMenu.setFirst(isFirst);
        this.sharePopupMenu.show(true);
    }

    /**
     * When shot is true, the image is read from imagePath instead of the views, and it is treated
     * as a private capture. In that case the video and web layers are not merged in.
     */
    private void captureScreenshot(boolean viewDraw, boolean shot, String imagePath) {
        this.isPrivateCapture = shot;
        Bitmap bitmap = null;
        try {
            if (bottomContainer2 != null) {
                if (viewDraw) {
                    if (shot) {
                        bitmap = BitmapUtils.decodeFile(imagePath);
                    } else {
                        bitmap = BitmapUtilsLite.getViewBitmap(bottomContainer2);
                    }
                } else {
                    // The overlays are hidden before the drawing cache is enabled, so they do not
                    // appear in the captured image. They are shown again further down.
                    if (userListView != null)
                        userListView.setVisibility(View.INVISIBLE);
                    if (bottomView != null)
                        bottomView.setVisibility(View.INVISIBLE);
                    if (popularityAnimView != null)
                        popularityAnimView.setVisibility(View.INVISIBLE);
                    bottomContainer2.setDrawingCacheEnabled(true);
                    if (shot) {
                        bitmap = BitmapUtils.decodeFile(imagePath);
                    } else {
                        bitmap = bottomContainer2.getDrawingCache();
                    }
                }
                if (bitmap != null) {
                    //最大为720
                    if (isPrivateCapture) {//私有截屏不截取渲染层和h5层，直接处理背景层
                        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                        Bitmap destBitmap;
                        // The shorter side is scaled down to 720 and the aspect ratio is kept. For
                        // example, 1080x1920 becomes 720x1280 and 1920x1080 becomes 1280x720.
                        // Images with a shorter side of 720 or less keep their size.
                        if (Math.min(bw, bh) > 720) {
                            int destWidth = bw > bh ? (int) (bw * 720.0F / bh) : 720;
                            int destHeight = bw > bh ? 720 : (int) (bh * 720.0F / bw);
                            destBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
                        } else {
                            destBitmap = Bitmap.createScaledBitmap(bitmap, bw, bh, true);
                        }
                        lastCaptureBitmap = destBitmap;
                    } else {
                        Bitmap playBitmap = null;
                        Bitmap webBitmap = null;
                        // Either layer may stay null when its view is missing or reading it fails.
                        // The merge then uses whatever layers it has.
                        try {
                            TextureView textureView = renderTextureView;
                            if (textureView != null) {
                                playBitmap = textureView.getBitmap();
                            }
                            if (h5PluginManager != null && h5PluginManager.webView != null) {
                                h5PluginManager.webView.setDrawingCacheEnabled(true);
                                webBitmap = h5PluginManager.webView.getDrawingCache();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //将图片合并
                        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                        Bitmap destBitmap;
                        if (Math.min(bw, bh) > 720) {
                            int destWidth = bw > bh ? (int) (bw * 720.0F / bh) : 720;
                            int destHeight = bw > bh ? 720 : (int) (bh * 720.0F / bw);
                            destBitmap = BitmapShaderUtils.mergeScaled(bitmap, playBitmap, webBitmap, destWidth, destHeight);
                        } else {
                            destBitmap = BitmapShaderUtils.merge(bitmap, playBitmap, webBitmap, bw, bh);
                        }
                        lastCaptureBitmap = destBitmap;
                    }
                }
                // Turns the drawing caches back off once the bitmap has been taken, so the views
                // stop keeping cached copies.
                bottomContainer2.setDrawingCacheEnabled(false);
                if (h5PluginManager != null && h5PluginManager.webView != null) {
                    h5PluginManager.webView.setDrawingCacheEnabled(false);
                }
                // Views that uiHideControl hides are not made visible again.
                if (!isSwitchingRoom || isArStage || isClosed) {
                    if (userListView != null && !uiHideControl.isUserListHidden()) {
                        /** 判断是否被隐藏 **/
                        userListView.setVisibility(View.VISIBLE);
                    }
                    if (popularityAnimView != null && !uiHideControl.isPopularityHidden()) {
                        /** 判断是否被隐藏 **/
                        popularityAnimView.setVisibility(View.VISIBLE);
                    }
                }
                // The bottom view is hidden only on the drawing-cache path, so it is shown again
                // only on that path.
                if (!viewDraw && bottomView != null) {
                    if (!isSwitchingRoom || isArStage) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * dialog3 is shared by both orientations and is built only once. Its layout and gravity follow
     * the orientation of the first call, and later calls reuse it as built.
     */
    private void showFaceDialog(boolean isLandscape) {
        LivingLog.debug("LiveFragment", "PopFaceUDlg:isLandscape:" + isLandscape);
        if (!isLandscape) {
            if (dialog3 == null) {
                dialog3 = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                dialog3.setCanceledOnTouchOutside(true);
                GestureLayout gestureLayout = new GestureLayout(getActivity());
                gestureLayout.setData(GestureManager.getInstance().getGestureList(),false);
                gestureLayout.setItemClickListener(this);
                dialog3.setContentView(gestureLayout);
                Window window = dialog3.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                window.setDimAmount(0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            dialog3.show();
        } else {
            if (dialog3 == null) {
                dialog3 = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                dialog3.setCanceledOnTouchOutside(true);
                GestureLayout gestureLayout = new GestureLayout(getActivity());
                gestureLayout.setData(GestureManager.getInstance().getGestureList(),true);
                gestureLayout.setItemClickListener(this);
                dialog3.setContentView(gestureLayout);
                Window window = dialog3.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.RIGHT | Gravity.CENTER);
                window.setDimAmount(0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.RIGHT;
                window.setAttributes(lp);
            }
            dialog3.show();
        }

    }

	/**
	 * Returns false only when dialog is null. Otherwise it sets the title, clears the sub-message
	 * and shows the dialog.
	 */
	public static boolean fillCustomDialog(LiveFragment activity, CustomDialogNew dialog,
            String title) {
        if (dialog == null)
            return false;
        dialog.setMessage(title);
        dialog.setSubMessage("");
        dialog.show();
        return true;
    }
    /**
     * Skipped while the activity is gone or finishing. The popup reference is cleared after
     * dismissal, so the next tip needs a new popup.
     */
    private void dismissTipsPopup() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (popupWindow3 != null && popupWindow3.isShowing()) {
            popupWindow3.dismiss();
            popupWindow3 = null;
        }
    }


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
            onBuguangToggled(PreferenceManagerLite.isLastBuguangSwitch());
            onMagiclightSelected(PreferenceManagerLite.getMagcilightSelectIndex());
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
            mMagiclightSidebar.showSidebar(DisplayUtils.getScreenWidth(getActivity()));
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
            String code = WorldRedPackageManager.getPasswordKey(ts_id, guid);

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
                            String code = WorldRedPackageManager.getPasswordKey(worldRedPacketItemBean.ts_id, worldRedPacketItemBean.guid);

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
            tuhaoEnterView.setShow(showed);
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
                roomSubscript.subscriptView.showIfPossible(true);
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
                guardPendantView.setBusy(false);
            }
        }
        if (uiHideControl.isToolEnterHidden()) {
            uiHideControl.setToolEnterHidden(false);
            if (commonToolEnterView != null) {
                commonToolEnterView.setShown(true);
            }
        }

        // After every view is restored, a pending stop no longer applies.
        isPendingStop = false;
    }

    private void updateH5PluginState(boolean isHost) {
        if (H5PluginManager.isH5Enabled()) {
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
            packageManager.show(redPacketInfo, new OpenShareRedPacketListener() {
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

	// moves the floating views into the large subtitle view
	@Override
	public void onLargeSubtitleOpen() {
		if (isFragmentInvalid()) {
			return;
		}
		Utils.hideSoftKeyboard(getActivity());
		clearScreen(true, false);
		dismissPopupTips();
		Utils.dismissPopupWindow(popupWindow);
		Utils.dismissPopupWindow(extraPopupWindow);
		if (sharePopupMenu != null && sharePopupMenu.isMenuShowing()) {
			sharePopupMenu.dismissMenu();
		}
		// Each view is detached from its current parent before being added to the subtitle view.
		// Android rejects adding a child that still has a parent, so keep this order.
		animContainer.removeView(flyView);
		innerParent.removeView(innerLayout);
		animContainer.removeView(tuhaoEnterView);
		gradualContainer.removeView(gradualLayout);
		// This cast assumes contentLayout holds a LiveLargeSubtitleView with this id.
		LiveLargeSubtitleView subtitleView = (LiveLargeSubtitleView) contentLayout.findViewById(R.id.bq7);
		subtitleView.setSubtitleListener(this);
		subtitleView.setShowing(true);
		subtitleView.setBackgroundColor(getResources().getColor(R.color.a5j));
		subtitleView.addTuhaoEnterView(tuhaoEnterView);
		subtitleView.addFlyView(flyView);
		subtitleView.addInnerLayout(innerLayout);
		subtitleView.addGradualLayout(gradualLayout);
		gradualLayout.resetLayout();
		if (infoLayout != null) {
			infoLayout.setVisibility(View.GONE);
		}
	}

    @Override
    public void onShareAction(String channel) {
        startShare(true, channel);
    }

    public void hideFaceuPanels() {
        if (this.chooseFaceLayout != null) {
            this.chooseFaceLayout.hide();
        }
        if (this.faceuSidebar != null) {
            this.faceuSidebar.dismiss();
        }
    }

    /**
     * Stores the flag in isPaused2 and closes the background chooser when enabling. In audio live,
     * disabling reloads the room background, and enabling refreshes the cover with the user's
     * avatar and re-applies audio mode.
     */
    public void setLinkEnabled(boolean enabled) {
        this.isPaused2 = enabled;
        if (enabled && this.backgroundsDialog != null) {
            this.backgroundsDialog.dismiss();
        }

        if (this.isAudioLive) {
            if (!enabled) {
                this.loadRoomBackground();
            } else {
                this.audioCoverManager.updateAudioCover(enabled, CreateAuthorBeanHelper.createCurrentUserBean(false));
                AudioLiveStateGetter.getInstance().setAudioLive(this.isAudioLive);
                this.updateAudioLiveViews(this.isAudioLive, false);
            }
        }
    }

    public void setFaceuManager(ILiveFaceu faceuManager) {
        this.faceuManager = faceuManager;
    }

    /**
     * Back press is intercepted only when a control listener exists and it reports the mic as
     * muted.
     */
    public boolean isBackPressIntercepted() {
        return this.controlCallback != null && this.controlCallback.isMicMuted();
    }

    /**
     * The manager is created lazily if no room has set one. The send callback is re-applied on
     * every open because enterLiveRoom replaces the manager without setting it.
     */
    public void openRedPacket() {
        EventAgentWrapper.onEvent(this.getActivity(), Events.RED_PACKET_CLICK);
        if (redPacketManager == null) {
            redPacketManager = new RedPacketManager(this.getActivity(), String.valueOf(liveId));
        }
        redPacketManager.setSendCallBack(redPacketSendCallBack);
        redPacketManager.show(2);
    }

    @Override
    public int getLiveType() {
        return this.mMaxCount;
    }

    public void enableComments() {
        if (this.commentSetHelper != null) {
            this.commentSetHelper.setPlaying(true);
        }
    }

    /**
     * Notice text priority: the notice bean's text first, then the plain notice text if non-empty,
     * otherwise an empty string. Nothing is shown when the input view is absent.
     */
    public void onNoticeClick() {
        EventAgentWrapper.onEvent(this.getContext(), "notice_click");
        if (this.editInputView != null) {
            String notice = "";
            if (announcementManager != null) {
                if (announcementManager.getNoticeBean() != null) {
                    notice = announcementManager.getNoticeBean().notice;
                } else if (!TextUtils.isEmpty(announcementManager.getNoticeText())) {
                    notice = announcementManager.getNoticeText();
                }
            }

            // Orientation is applied after the notice is set, so the input view lays out for the
            // current screen direction.
            this.editInputView.showNoticeMode(notice);
            this.editInputView.setLandscape(this.isHorizontal);
        }

    }

    /**
     * Errors thrown while dismissing are printed and swallowed, so a dialog that cannot be
     * dismissed does not crash the caller.
     */
    public void dismissPreviewAudio() {
        DialogFragment fragment = this.previewAudioDialog;
        if (fragment != null) {
            try {
                fragment.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setBackgroundSurfaceListener(onBackgroupToSurfaceListener listener) {
        this.backgroundSurfaceListener = listener;
    }

    @Override
    public void setControlListener(OnControlListener listener) {
        this.controlCallback = listener;
    }

    /**
     * Applies a buff price pushed by multi-sync only when the value is keyed to this anchor and
     * parses. The sync timestamp is passed along with the price.
     */
    public void onBuffPriceSync(MultiSyncData data) {
        SyncValue value = data.getValue("buff_price");
        if (value != null && value.matchesKeyName(anchorId)) {
            HostSyncPullBean.BuffPrice price = value.getBeanAs(HostSyncPullBean.BuffPrice.class);
            if (price != null) {
                BuffGiftManager manager = this.buffGiftManager;
                if (manager != null) {
                    manager.updateBuffPrice(price, data.getTimestamp());
                }
            }
        }
    }

    @Override
    public void onShareScreenshot() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_anchor_screenshot");
        // Screenshot share passes false and no channel, whereas onShareAction passes true with the
        // chosen channel.
        startShare(false, "");
    }

    public long getLiveTime() {
        return liveTime;
    }

    public void setPlayGameCallback(PlayGameCallBack playGameCallback) {
        this.playGameCallback = playGameCallback;
    }

    /**
     * Applies one multi-sync pull. Each key is handled independently, and a missing or unparsable
     * value only skips its own block.
     */
    public void onLinkSync(MultiSyncData data) {
        // Activity icons are ignored while XpackConfig is enabled. Neither icon block checks the
        // key name against liveId.
        if (!XpackConfig.isEnabled()) {
            SyncValue value = data.getValue("activity_icon");
            if (value != null) {
                ActivityIconBean info = value.getBeanAs(ActivityIconBean.class);
                // A JSON error while parsing the icon list drops that icon update without
                // affecting the later keys.
                try {
                    List<LashouSubscriptDefaultBean> activityIconList = LashouSubscriptManager.parseDefaultSubscripts(data, value);
                    if (info != null && activityIconList != null) {
                        roomSubscript.setDefaultIcons(activityIconList, info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SyncValue value1 = data.getValue("activity_icon_new");
            if (value1 != null) {
                try {
                    List<LashouSubscriptTangramBean> list = LashouSubscriptManager.parseTangramSubscripts(data, value1);
                    ActivityIconBean info1 = value1.getBeanAs(ActivityIconBean.class);

                    if (info1 != null && list != null) {
                        roomSubscript.setDefaultIcons(list, info1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        SyncValue value2 = data.getValue("h5_wan");
        if (value2 != null && (value2.matchesKeyName(liveId))) {
            H5WanBean bean = value2.getBeanAs(H5WanBean.class);
            if (bean != null) {
                if (h5PluginManager != null) {
                    LivingLog.debug("H5PluginManager", "onLinkSyncPull: bean=" + bean.toString());
                    String url = bean.getDefault_url();
                    h5PluginManager.setGuestSupport(bean.isSupport_guest());
                    LogManager.getInstance2().d("H5PluginManager LiveFragment onLinkSyncPull bean=" + bean + " current loading url: " + h5PluginManager.getCurrentUrl() + " isNotSameUrl: " + !h5PluginManager.isSameUrl(url));
                    // Loads only a non-empty URL that differs from the one already shown, so
                    // repeated pulls of the same value do not reload the page. Guest support is
                    // applied on every pull regardless.
                    if (!TextUtils.isEmpty(url) && !h5PluginManager.isSameUrl(url)) {
                        LivingLog.debug("H5PluginManager", "onLinkSyncPull: load: " + url);
                        StringUtils.checkUrl(url);
                        h5PluginManager.loadUrl(url);
                    }
                }
            }
        }
        SyncValue value3 = data.getValue("room_h5");
        if (value3 != null && (value3.matchesKeyName(liveId))) {
            RoomH5Bean bean = value3.getBeanAs(RoomH5Bean.class);
            // handleRoomH5 is called even when the bean failed to parse, so the plugin also sees
            // the null case.
            if (h5PluginManager != null) {
                if (bean != null) {
                    LogManager.getInstance2().d("H5PluginManager LiveFragment RoomH5 bean=" + bean + " current loading url: " + h5PluginManager.getCurrentUrl() + " isNotSameUrl: " + !h5PluginManager.isSameUrl(bean.getDefault_url()));
                } else {
                    LogManager.getInstance2().d("H5PluginManager LiveFragment RoomH5 bean=" + bean + " current loading url: " + h5PluginManager.getCurrentUrl() + " bean is null");
                }
                h5PluginManager.onRoomH5Loaded(bean, false);
            }
        }
        SyncValue value4 = data.getValue("link_member_setting");
        if (value4 != null && (value4.matchesKeyName(liveId))) {
            LinkMemberSetting bean = value4.getBeanAs(LinkMemberSetting.class);
            if (bean != null) {
                List<MemberSettingInfo> list = bean.setting;
                if (list != null) {
                    int len = list.size();
                    // Each member's audio_forbid flag is pushed to the control listener by uid.
                    // Null entries are skipped, as is everything when no control listener is set.
                    for (int i = 0; i < len; i++) {
                        if (controlCallback != null && list.get(i) != null) {
                            controlCallback.setPermission(list.get(i).uid, list.get(i).audio_forbid);
                        }
                    }
                }
            }
        }
        SyncValue value5 = data.getValue("anchor_program_list");
        // Program list and contribute rank updates are ignored in guest mode.
        if (!isGuestMode() && value5 != null && (value5.matchesKeyName(liveId))) {
            ProgramSyncData bean = value5.getBeanAs(ProgramSyncData.class);
            if (bean != null) {
                stickerView.updatePrograms(bean, liveId);
            }
        }
        SyncValue value6 = data.getValue("liveContributeRank");
        if (!isGuestMode() && value6 != null && (value6.matchesKeyName(liveId))) {
            ContributeRankSyncData bean = value6.getBeanAs(ContributeRankSyncData.class);
            if (bean != null) {
                LiveContributeRankManager.getInstance().setRanks(bean.list);
            }
        }

        // Room mode comes from the "live_info" sync value. An empty mode string leaves the current
        // mode untouched. "ar" maps to 2, "audio" keeps the initial 1, and "video" or any unknown
        // string such as "game" falls to 0.
        SyncValue value7 = data.getValue("live_info");
        if (value7 != null && (value7.matchesKeyName(liveId))) {
            JSONObject infoJsonObject = value7.getData();
            if (infoJsonObject != null) {
                String mode = infoJsonObject.optString("mode");
                if (!TextUtils.isEmpty(mode)) {
                    // 0 = video, 1 = audio, 2 = AR
                    int liveMode = 1;
                    switch (mode) {
                        case "ar":
                            liveMode = 2;
                            break;
                        case "audio":
                            break;
                        case "video":
                        default:
                            liveMode = 0;
                            break;
                    }
                    // The AR role id is read from mode_setting.ar.role_id, defaulting to 0, and
                    // stored before switchLiveMode runs. The mode switch therefore sees the new
                    // role.
                    JSONObject settingJsonObject = infoJsonObject.optJSONObject("mode_setting");
                    if (settingJsonObject != null) {
                        JSONObject arJsonObject = settingJsonObject.optJSONObject("ar");
                        if (arJsonObject != null) {
                            VirtualLiveRoleManager.setRoleId(arJsonObject.optInt("role_id", 0));
                        }
                    }
                    this.selectRole(liveMode);
                }
            }
        }
    }

    /**
     * Clicks on a null author are ignored.
     */
    @Override
    public void onEnterClick(AuchorBean author) {
        if (author != null) {
            showUserCard(author.uid, author.display_uid, author.getVerifiedName(), author);
        }
    }

    @Override
    public void enterLiveRoom(final String livingId, String feedid, boolean isAnchor, boolean isHailiaoAccepted) {
        liveId = livingId;
        isHailiaoEnabled = isHailiaoAccepted;
        this.isAnchor = isAnchor;
        LivingLog.info("devlog", "live id " + this.liveId);

        if (chatManager != null) {
            chatManager.setAnchor(CreateAuthorBeanHelper.createCurrentUserBean(false), livingId);
        }

        if (guardManager != null) {
            guardManager.setLiveId(liveId);
        }

        if (this.userListAdapter != null) {
            this.userListAdapter.setAuthorAndLiveId(UserUtilsLite.getUserId(), liveId);
        } else {
            LivingLog.info("KnightGroupViewHolder", "mUserListAdapter == null can't set authorId and liveid");
        }

        // Chat parsing and message-loss tracking are pointed at the new room before the push
        // receiver and sync start delivering its messages.
        ChatJsonUtils.setLiveInfo(liveId, CreateAuthorBeanHelper.getUid(false));
        ChatMessageLossManager.roomId = livingId;
        editInputView.setLiveInfo(liveId, this.anchorId, null, "");

        MaixuManager.getInstance().init(liveId, 0);

        if (redPackageMessageView != null) {
            redPackageMessageView.setLiveId(liveId);
        }
        // The dispatch manager is created once and kept across rooms, while the red packet manager
        // below is replaced on every entry so it carries the current liveId.
        if (messageDispatchManager == null) {
            messageDispatchManager = new HandleMessageDispatchManager();
            messageDispatchManager.setDispatchListener(dispatchListener);
        }
        ChatRoomPushReceiver.getInstance(liveId).setParams(getPushParams());
        // The anchor's room chat is joined on entering (again on each reconnect, event action 1).
        ChatRoomPushReceiver.getInstance(liveId).join(liveId);
        // Any red packet manager from a previous room is replaced here.
        redPacketManager = new RedPacketManager(getActivity(), String.valueOf(liveId));
        requestPocketInfo(anchorId);
        if (H5PluginManager.isH5Enabled() && h5PluginManager != null) {
            h5PluginManager.onRoomChanged(CreateAuthorBeanHelper.createCurrentUserBean(false), CreateAuthorBeanHelper.createCurrentUserBean(false), liveId);
            // The live H5 page is loaded only in portrait, and the plugin is set to portrait with
            // it. In landscape it gets room info but loads nothing here.
            if (!isHorizontal) {
                h5PluginManager.loadWebAppItems(liveId);
                h5PluginManager.notifyScreenOrientation(false);
            }
        }

        // Each call creates a new request manager and comment helper for this room, and the
        // comment settings are requested immediately.
        this.livingRoomRequestManager = new LivingRoomRequestManager();
        this.livingRoomRequestManager.setAnchorId(this.anchorId);
        this.livingRoomRequestManager.setLiveId(this.liveId);
        this.livingRoomRequestManager.start();
        this.livingRoomRequestManager.setCallBack(this.requestCallback);
        this.commentSetHelper = new CommentSetHelper();
        this.commentSetHelper.init(this.getActivity(), this.isHorizontal, this.anchorId, this.liveId);
        this.commentSetHelper.fetchPlayState();
        requestLiveFuncSwitch();

        LivingLog.info("devlog", "living id" + this.liveId);

        // Sync keys are registered with version 0 before the listener is added and the sync is
        // restarted. The first pull then returns every key's current value. The room keys are
        // keyed by liveId and are skipped when it is empty.
        if (!TextUtils.isEmpty(this.liveId)) {
            MultiSyncPull.Companion.getInstance().putSyncKey("activity_icon", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("activity_icon_new", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("h5_wan", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("room_h5", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("imageOccupy", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("anchor_program_list", liveId, 0);
            MultiSyncPull.Companion.getInstance().putSyncKey("liveContributeRank", liveId, 0);
        }
        // buff_price is the one key registered under the anchor id, which is why onBuffPriceSync
        // matches on anchorId rather than liveId.
        if (!TextUtils.isEmpty(this.anchorId)) {
            MultiSyncPull.Companion.getInstance().putSyncKey("buff_price", anchorId, 0);
        }
        MultiSyncPull.Companion.getInstance().addListener(multiSyncListener);
        // The sync time is reset before startSync, so values held from an earlier room are pulled
        // again for this one.
        MultiSyncPull.Companion.getInstance().resetSyncTime();
        MultiSyncPull.Companion.getInstance().startSync(liveId);

        if (hostFocusView != null) {
            liveFeed.relateid = liveId;
            hostFocusView.setFeed(liveFeed);
        }
        if (hostBackpackView != null) {
            hostBackpackView.setLiveId(liveId);
            hostBackpackView.setUser(UserUtils.getAvatar());
        }
        if (recorderGroup != null) {
            recorderGroup.setLiveId(liveId);
        }

        // PackageManager is built only on the first room entry and keeps the liveId and
        // orientation it was given then. Of its red packet callbacks, only the anchor callback
        // does anything, opening that user's profile.
        if(packageManager==null){
            packageManager=new PackageManager(this,liveId,true);
            packageManager.setLandscape(isHorizontal);
            packageManager.setRedPacketListener(new RedPacketGroup.OnRedPacketListener() {
                @Override
                public void onRedPacketCatch(WorldRedPacketItemBean worldRedPacketItemBean) {

                }

                @Override
                public void onBeforeOpen() {

                }

                @Override
                public void onRedPacketReceived(WorldRedPacketItemBean worldRedPacketItemBean) {

                }

                @Override
                public void onRedPacketShared() {

                }

                @Override
                public void onAnchorInfo(AuchorBean anchor) {
                    if(anchor!=null){
                        LiveFragment.this.showUserCard(anchor.getUid(),anchor.getDisplayUid(),anchor.getVerifiedName(),anchor);
                    }
                }

                @Override
                public void onRedPacketOpen(boolean grabed, String msg, WorldRedPacketItemBean redPacket, RenqiRedPacketInfo renqiPacket,boolean isAnchor) {

                }
            });
        }

        // syncActivitySubscription runs once, 60000 ms (one minute) after entering the room. It is
        // not repeated.
        handler.postDelayed((Runnable) () -> syncActivitySubscription(), 60000);

        // 统计相关
        LiveFinishReportManager.getInstance().setLiveId(this.liveId);
        // The report manager is given the liveId before reporting starts, so the report is tied to
        // this room.
        LiveFinishReportManager.getInstance().startReport();
    }

    /**
     * Injects the recorder group, passes it the current liveId and author id, and refreshes the
     * controls. Its listener forwards recorder events to the control listener, this fragment and
     * the H5 plugin.
     */
    public void setRecorderGroup(RecorderGroup group) {
        recorderGroup = group;
        if (recorderGroup != null) {
            recorderGroup.setLiveId(liveId);
            recorderGroup.setAuthorId(UserUtilsLite.getUserId());
        }
        this.refreshControls(true);
        recorderGroup.setListener(new RecorderGroupListener() {
            @Override
            public void onCollapseChanged(boolean collapsed) {

            }

            @Override
            public View getContainerView() {
                // The recorder lays itself out inside bottomContainer2.
                return bottomContainer2;
            }

            @Override
            public void onStopRecord() {
                controlCallback.stopRecorder();
            }

            @Override
            public void onHideControls() {
                controlCallback.hideControls();
            }

            // Hide-all is applied to the controls and the H5 plugin. The screen is restored only
            // when the clean-mode feature is enabled and clean mode is currently on.
            @Override
            public void onHideAllChanged(boolean hideAll) {
                setControlsHidden(hideAll);
                if(h5PluginManager!=null){
                    h5PluginManager.notifyClearScreen(hideAll);
                }
                if(disableFeatures.isCleanDisabled()&&cleanMode){
                    restoreScreen();
                }
            }

            @Override
            public void snapshot() {
                onShareScreenCapture();
            }
        });
    }

	@Override
	public void onItemClick(View v, AuchorBean author) {
		// A null author is ignored. Event code 1 marks an author click here; fly item clicks send
		// 2.
		if (author != null) {
			EventAgentWrapper.onFlyViewClick(getActivity(), 1, liveId, anchorId, author.uid);
			showUserCard(author.uid, author.display_uid, author.getVerifiedName(), author);
		}
	}

	public TargetScreenSurface getControlSurface() {
		TargetScreenSurface surface = null;
		if (controlCallback != null) {
			surface = controlCallback.getScreenSurface();
		}
		return surface;
	}

	/**
	 * The render view's surface takes priority over the control callback's surface. Returns null
	 * when neither is set.
	 */
	public TargetScreenSurface getRenderSurface() {
		if (renderTextureView != null) {
			return renderTextureView.getTargetSurface();
		}
		if (controlCallback != null) {
			return controlCallback.getScreenSurface();
		}
		return null;
	}

	@Override
	public void onShieldMessageClick() {
		// The dialog is created once and keeps the isHorizontal value from that moment.
		if (commentBlockDialog == null) {
			commentBlockDialog = new LiveCommentAreaBlockDialog(getContext(), isHorizontal, true);
		}
		commentBlockDialog.show();

	}

	public void clearLargeSubtitle() {
		// This is a no-op when large subtitles are disabled or no manager exists.
		if (!isLargeSubtitleEnabled()) {
			return;
		}
		if (largeSubtitleManager == null) {
			return;
		}
		largeSubtitleManager.clear();
	}

	@Override
	public void setSecretLiveBean(SecretLiveBean secretLiveBean) {
		this.secretLiveBean = secretLiveBean;
	}

	@Override
	public void onCountdownEnd() {
		// mIsFlying is set before the outer callback and the state sync run, so both see the live
		// as started.
		mIsFlying = true;
		if (this.countdownCallback != null) {
			this.countdownCallback.onCountdownEnd();
		}

		syncLiveState();
		startLiveViews();
	}

	/**
	 * A cached image is applied with the flag true. Otherwise the background is fetched and
	 * applied with false, keeping the previously stored mask. A null result clears both image and
	 * mask with the flag true.
	 */
	public void loadRoomBackground() {
		if (!TextUtils.isEmpty(backgroundImage)) {
			setRoomBackground(backgroundImage, backgroundMask, true);
		} else {
			LiveUtils.getPRoomBackground(liveId, new LiveUtils.onBackGroundgetListener() {
				@Override
				public void onBackgroundGet(PRoomBackgroundBean bean) {
					pRoomBackground = bean;
					if (pRoomBackground != null) {
						backgroundImage = bean.getImage();
						setRoomBackground(backgroundImage, backgroundMask, false);
					} else {
						setRoomBackground("", "", true);
					}
				}
			});
		}

	}

	@Override
	public void showSubtitleLayout() {
		// Each call attaches tuhaoEnterView, flyView, bottomContainer3 and gradualLayout as new
		// children. ViewGroup.addView throws if a view already has a parent, so this must run at
		// most once per set of views.
		if (isFragmentInvalid()) {
			return;
		}
		setLargeSubtitleVisible(true);
		LiveLargeSubtitleView liveLargeSubtitleView = (LiveLargeSubtitleView)subtitleContainer.findViewById(com.kailintv.xiaotuailiao.R.id.bq7);
		liveLargeSubtitleView.setEditEnabled(false);
		liveLargeSubtitleView.setBackgroundColor(getResources().getColor(com.qihoo.qchat.R.color.color_transparent));
		liveLargeSubtitleView.refreshText();

		bottomContainer2.addView(tuhaoEnterView);

		RelativeLayout.LayoutParams flyViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.e9));

		flyViewLayoutParams.addRule(RelativeLayout.BELOW,com.kailintv.xiaotuailiao.R.id.lp );

		// Inserts at child index 13. ViewGroup.addView throws IndexOutOfBoundsException if
		// bottomContainer2 holds fewer than 13 children at this point.
		bottomContainer2.addView(flyView,13,flyViewLayoutParams);

		ViewGroup.LayoutParams bottomContainer3LayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		topContainer.addView(bottomContainer3, bottomContainer3LayoutParams);

		// A height of 0xffffffff is -1, which equals ViewGroup.LayoutParams.MATCH_PARENT.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.v3), 0xffffffff);
		// Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM. The bottom margin is 10dp in landscape
		// and 50dp in portrait.
		layoutParams.addRule(12);
		if (isHorizontal) {
			layoutParams.setMargins(DisplayUtils.dip2px(10.0f), 0, DisplayUtils.dip2px(60.0f), DisplayUtils.dip2px(10.0f));
		} else {
			layoutParams.setMargins(DisplayUtils.dip2px(10.0f), 0, DisplayUtils.dip2px(60.0f), DisplayUtils.dip2px(50.0f));
		}

		rootLayout.addView(gradualLayout, layoutParams);
		gradualLayout.startAnim();
	}

	@Override
	public void onItemClick(BaseChatText chat) {
		if ((chat != null) ) {
			switch (chat.type) {
				case 9:
					if (chat instanceof ChatMsg) {
						ChatMsg chatMsg = (ChatMsg) chat;
						// Song messages are handled only in portrait. In landscape, a song message
						// falls to the else branch and opens the author's card instead. Checks run
						// in order: paused or link busy shows a toast, blocked music returns
						// silently, and audio live shows a toast.
						if (chatMsg.songid > 0 && !isHorizontal) {
							boolean paused = false;
							if (controlListener != null) {
								paused = controlListener.isPaused();
							}
							if ((isPaused2 && paused) || isLinkBusy()) {
								ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b9o));
								return;
							}
							if (isMusicBlocked()) {
								return;
							}
							if (isAudioLive) {
								ToastUtils.showToastRes(getActivity(), com.kailintv.xiaotuailiao.R.string.bdu);
								return;
							}
						} else if (chat.mAuthorBean != null) {
							MiniCardEvent.INSTANCE.setEventSource("弹幕区");
							showUserCard(chat.mAuthorBean.getUid(), chat.mAuthorBean.getDisplayUid(), chat.mAuthorBean.getVerifiedName(), chat.mAuthorBean);
						}
					}
					break;
				case 200:
					if (chat instanceof ChatShareJoin) {
						ChatShareJoin shareJoin = (ChatShareJoin) chat;
						// ShareComeClick 1 opens the sharer's card and 2 opens the clicked user's
						// card; any other value does nothing.
						if (shareJoin.ShareComeClick == 1) {
							showUserCard(shareJoin.mAuthorBean.getUid(), shareJoin.mAuthorBean.getDisplayUid(), shareJoin.mAuthorBean.getVerifiedName(), shareJoin.mAuthorBean);
						} else if (shareJoin.ShareComeClick == 2) {
							showUserCard(shareJoin.mClickUser.getUid(), shareJoin.mClickUser.getDisplayUid(), shareJoin.mClickUser.getVerifiedName(), shareJoin.mClickUser);
						}
					}
					break;
				default:
					if (chat instanceof ChatJoinQuit) {
						ChatJoinQuit chatJoinQuit = (ChatJoinQuit) chat;
						// Virtual-invade joins clicked at position 2 build a user card from the
						// settings JSON. The break skips the generic author card, even when
						// parsing throws, so a malformed settings string shows no card at all.
						// Other click positions fall through to the generic card.
						if ((TextUtils.equals(chatJoinQuit.NewJoinFrom, "virtual_invade") || TextUtils.equals(chatJoinQuit.joinFrom, "virtual_invade"))) {
							if (chatJoinQuit.clickPosition == 2) {
								try {
									JSONObject settings = new JSONObject(chatJoinQuit.settings);
									String uid = settings.optString("uid");
									String name = settings.optString("name");
									String avatar = settings.optString("avatar");
									String member = settings.optString("member");
									String equipments = settings.optString("equipments");
									AuchorBean author = new AuchorBean();
									author.uid = uid;
									author.nickname = name;
									author.avatar = avatar;
									// member and equipments are parsed only when present, so the
									// bean keeps its defaults otherwise.
									if (!TextUtils.isEmpty(member)) {
										author.member = JSONUtils.fromJson(MemberInfo.class, member);
									}
									if (!TextUtils.isEmpty(equipments)) {
										author.equipments = JSONUtils.fromJson(EquipmentsBean.class, equipments);
									}
									MiniCardEvent.INSTANCE.setEventSource("弹幕区");
									// No display uid is available from settings, so an empty one
									// is passed.
									showUserCard(uid, "", name, author);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
						}
					}

					if (chat.mAuthorBean != null) {
						MiniCardEvent.INSTANCE.setEventSource("弹幕区");
						showUserCard(chat.mAuthorBean.getUid(), chat.mAuthorBean.getDisplayUid(), chat.mAuthorBean.getVerifiedName(), chat.mAuthorBean);
					}
					break;
			}
		}
	}

	public void onPlayStatusChanged(int status) {
		// Statuses 1, 2 and 8 post true; every other status posts false.
		if (status != 1
				&& status != 2
				&& status != 8) {
			postUpdateMessage(false);
		} else {
			postUpdateMessage(true);
		}
	}

	public void postUpdateMessage(boolean state) {
		this.lastUpdateState = state;
		if (isAudioLive) {
			return;
		}
		// Only the newest play-state message stays queued: earlier pending 291 messages are
		// dropped before the new one is sent. lastUpdateState is still recorded for audio live,
		// even though no message is posted then.
		handler.removeMessages(291);
		Handler target = handler;
		target.sendMessage(Message.obtain(target, 291, Boolean.valueOf(state)));
	}

	/**
	 * Audio is enabled and the guard pendant is allowed only in video mode.
	 */
	public void applyScreenMode(boolean isVideo) {
		giftGroup.setAllVisible(isVideo);
		if (controlCallback != null) {
			controlCallback.setAudioEnabled(isVideo);
		}
		guardPendantView.setCanShow(isVideo);
	}

	public void applyPluginSyncData(MultiSyncData multiSyncData) {
		SyncValue value = multiSyncData.getValue("imageOccupy");
		// Sync data whose key name does not match this liveId belongs to another room and is
		// ignored.
		if (value == null || !value.matchesKeyName(liveId)) {
			return;
		}
		VirtualPKInfo.Plugin info = null;
		// The value may already carry a parsed bean; otherwise the raw data is parsed here, and a
		// failed parse stops at the null check below.
		if (value.getBean() instanceof VirtualPKInfo.Plugin) {
			info = (VirtualPKInfo.Plugin) value.getBean();
		} else {
			info = JSONUtils.fromJson(VirtualPKInfo.Plugin.class, value.getData().toString());
		}
		if (info == null) {
			return;
		}
		info.time = multiSyncData.getTimestamp();
		// Converts the server end time, in seconds, into a local SystemClock.elapsedRealtime()
		// deadline in milliseconds. Because elapsedRealtime is used, changing the wall clock does
		// not move it. Example: endTime 1000 and sync time 940 give 60 s left, so guardEndTime is
		// now + 60000.
		info.guardEndTime = (info.endTime - info.time) * 1000L + SystemClock.elapsedRealtime();

		if (info.expedition != null && info.expedition.numList != null) {
			for (VirtualPKInfo.ExpeditionTime time : info.expedition.numList) {
				// Each expedition entry gets the same conversion from server seconds to a local
				// elapsedRealtime deadline, measured from the same sync time.
				time.localInvadeTime = (time.time - info.time) * 1000L + SystemClock.elapsedRealtime();
			}
		}

		guardManager.onGuardReceived2(true, info, UserUtilsLite.getUserId(), false, guardClickListener);
	}

	public void refreshBottomView() {
		if (bottomView != null) {
			bottomView.refreshCoinCount();
		}
	}

	public void onBottomViewReady() {
		if (bottomView != null) {
			bottomView.showVirtualLiveDialog(getContext(), isHorizontal);
			bottomView.setTaskVisible(false);
		}
	}

	public void updateGiftCount(int count, int msgId) {
		if (giftGroup != null) {
			// Adds only the difference from lastGiftCount, so count is treated as a running total.
			// Example: count 12 with lastGiftCount 10 adds 2. mVideoState and the layout update
			// still run when giftGroup is null.
			giftGroup.addGiftCount(count - lastGiftCount);
		}
		mVideoState = count;
		refreshGiftState();
	}

	@Override
	public void showContainer() {
		if (bottomSheetLayout != null) {
			bottomSheetLayout.setVisibility(View.VISIBLE);
			if (containerLayout != null) {
				containerLayout.refreshLayout();
			}
		}
	}

	public void hideCountText() {
		if (countTextView != null) {
			countTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTimeSync(String timeServer, String liveAuchor) {
		if ((incomeView != null) && !TextUtils.isEmpty(liveAuchor)) {
			// The server time is formatted as yyyyMMdd and read as a long, falling back to
			// GiftConstant.DEFAULT_LIVE_TIME if that fails; an unparsable anchor value becomes 0.
			long liveTime = NumberUtils.parseLong(TimeUtils.formatTime(timeServer, "yyyyMMdd"), GiftConstant.DEFAULT_LIVE_TIME);
			showLiveIncome(liveTime, NumberUtils.parseInt(liveAuchor, 0));
		}
	}

	@Override
	public void onClickToSay(String userName) {
		if (editInputView != null) {
			editInputView.setAtPeopleText("@" + userName);
		}
		resetInputView();
	}

	public void resetInputView() {
		editInputView.setCommentMode(true);
		editInputView.showInputWithTrace(isHorizontal);
	}

	@Override
	public void onGestureMagicClick() {
		recordBottomClick("gesture_magic");
		showFaceDialog(isHorizontal);
	}

	public void onToolsAction() {
		showCommonToolsDialog(isHorizontal);
	}

	@Override
	public void performAction() {
		if (controlListener != null) {
			controlListener.handleAction();
		}
	}

	public void updatePKProgress(PKActionItem.PKProgress progress) {
		if (guardManager != null) {
			guardManager.setPkProgress(progress);
		}
	}

	public void requestPocketInfo(final String getUid) {
		JsonRequestListener listener = new JsonRequestListener() {

			@Override
			public void onResponse(JSONObject result) {
				// A response arriving after the activity is gone or finishing is dropped.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (result != null && result.has("data")) {
					JSONObject data = result.optJSONObject("data");
					PocketBean bean = null;
					if (data.has("account")) {
						try {
							bean = JSONUtils.fromJson(PocketBean.class, data.optString("account"));
						} catch (Exception e) {
							LogUtils.printException(e);
						}
					}
					// moment_rank is copied only when the account parsed into a bean.
					if (data.has("moment_rank") && bean != null) {
						bean.moment_rank = data.optInt("moment_rank");
					}
					// The world red packet listener is registered on every successful response,
					// even when no world_redpacket field is present.
					WorldRedPackageManager.getInstance().setLiveListener(getUid, worldRedPacketListener);
					if (data.has("world_redpacket")) {
						try {
							pocketWorldRedPkgBean = JSONUtils.fromJson(GetPocketWorldRedPKGBean.class, data.optString("world_redpacket"));
							if (pocketWorldRedPkgBean != null) {
								WorldRedPackageManager.getInstance().fetchRedPacket(pocketWorldRedPkgBean.has_redpacket, getUid, liveId);
							}
						} catch (Exception e) {
							LogUtils.printException(e);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpError error, int errorNo, String errorDespription, JSONObject errorData) {
				WorldRedPackageManager.getInstance().setLiveListener(getUid, worldRedPacketListener);
				// On failure the manager still gets a listener and a check, with 0 passed as the
				// red packet value.
				WorldRedPackageManager.getInstance().fetchRedPacket(0L, getUid, liveId);
			}
		};

		Map<String, String> datas = new HashMap<>();
		// The channel goes in the URL query as "f"; guest_level and userid go in the secured POST
		// body.
		datas.put("f", XpackConfig.getChannel());

		SecurityPostJsonRequest request = new SecurityPostJsonRequest(
				HttpUtils.buildUrl(
						HttpConstant.WALLET.POCKET_INFO, datas),
				listener);
		request.addSecurityPostParameter("guest_level", UserUtilsLite.getUserLevel());
		request.addSecurityPostParameter("userid", getUid);
		HttpClient.addRequest(request);
	}

	public void dispatchH5Object(JSONObject jsonR) {
		if (h5PluginManager == null) {
			return;
		}
		h5PluginManager.sendMessageToJs(jsonR);
	}

	@Override
	public void onItemClick(FlyItemView view) {
		// Audio live rejects every fly item click before any stats event is sent.
		if (isAudioLive) {
			ToastUtils.showToastRes(getActivity(), com.kailintv.xiaotuailiao.R.string.bdu);
			return;
		}
		if (view != null && view.item != null && view.item.sender != null) {
			EventAgentWrapper.onFlyViewClick(getActivity(), 2, liveId, anchorId, view.item.sender.uid);
			// Chat type 84 items only show a toast and never open a card. The stats event above
			// has already been sent by then.
			if (view.item.chatType == 84) {
				ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_w));
				return;
			}
			AuchorBean auchor = view.item.sender;
			// Song items in portrait go through the same pause, link and music checks as song chat
			// messages; everything else opens the sender's card.
			if (view.item.songId > 0 && !isHorizontal) {
				boolean paused = false;
				if (controlListener != null) {
					paused = controlListener.isPaused();
				}
				if ((isPaused2 && paused) || isLinkBusy()) {
					ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b9o));
					return;
				}
				if (isMusicBlocked()) {
					return;
				}
			} else {
				MiniCardEvent.INSTANCE.setEventSource("飘屏");
				showUserCard(auchor.uid, auchor.display_uid, auchor.getVerifiedName(), auchor);
			}
		}
	}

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
                setCleanState(false);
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
    public void onCuteFaceClick() {
        recordBottomClick("adorable");
        showFaceuDialog(isHorizontal);
        if (isHorizontal) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_faceu");
        }
    }

    @Override
    public void onFaceTimeClick() {
        // The button is forwarded only when the H5 side has registered "linkNativeBtn"; otherwise
        // the click is just logged. The payload always marks this side as author, with result code
        // 0.
        if (h5PluginManager != null && h5PluginManager.hasRegisteredCallback("linkNativeBtn")) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", UserUtilsLite.getUid());
                jsonObject.put("liveId", liveId);
                jsonObject.put("isAuthor", true);
                h5PluginManager.invokeRegisterCallback("linkNativeBtn", JSBridgeUtil.buildResult(0, "", jsonObject));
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
                        guardManager.onGuardReceived2(true, prePlugin, UserUtilsLite.getUid(), false, guardClickListener);
                    }
                }
            } else {
                // PK progress is reset with null before the action-1 pendant is shown.
                updatePKProgress(null);
                guardManager.onGuardReceived2(true, gift.mGiftBean.relativeInfo.virtualFight.plugin, UserUtilsLite.getUid(), true, guardClickListener);
                // The result message is shown only when the sender matches the current user by uid
                // or by display uid.
                if (TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid, UserUtilsLite.getUid())
                        || TextUtils.equals(gift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid,
                        UserUtilsLite.getDisplayUid())) {
                    guardManager.showVirtualPkResult(gift.mGiftBean.relativeInfo.virtualFight.resultMsg);
                }
            }
        }
    }

    @Override
    public void onRefreshClick() {
        refreshPlayerVisibility();
    }

    @Override
    public void onBuguangToggled(boolean isOn) {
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
            audioCoverManager.startHeadAnimation();
        } else {
            audioCoverManager.stopHeadAnimation();
        }
    }

    @Override
    public void onToggleClick() {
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
        commonToolsDialog.onTipsChanged(isToolBlocked());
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

    public void onMenuToolPanel() {
        showCommonToolsDialog(isHorizontal);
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
    public boolean isToolBlocked() {
        // Restricted when either the control listener is active or back presses are being
        // intercepted.
        return isControlListenerActive() || isBackPressIntercepted();
    }

    @Override
    public void onLargeSubtitleClose() {
        setLargeSubtitleShown(false, false);
        resetLargeSubtitle();
    }

    /** Large subtitles work once the screen has made its subtitle manager. */
    private boolean isLargeSubtitleEnabled() {
        return largeSubtitleManager != null;
    }

    private void setLargeSubtitleVisible(boolean visible) {
        View subtitleView = subtitleContainer == null ? null : subtitleContainer.findViewById(R.id.bq7);
        if (subtitleView != null) {
            subtitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the large subtitle: the rest of the screen is cleared while it shows. */
    private void setLargeSubtitleShown(boolean shown, boolean immediately) {
        if (largeSubtitleManager != null) {
            if (shown) {
                largeSubtitleManager.open();
            } else {
                largeSubtitleManager.close();
            }
        }
        setLargeSubtitleVisible(shown);
        if (shown) {
            clearScreen(true, immediately);
        } else {
            showScreen(true);
        }
    }

    /** Puts the floating views that onLargeSubtitleOpen moved into the subtitle view back. */
    private void resetLargeSubtitle() {
        if (isFragmentInvalid()) {
            return;
        }
        moveBack(flyView, animContainer);
        moveBack(tuhaoEnterView, animContainer);
        moveBack(innerLayout, innerParent);
        moveBack(gradualLayout, gradualContainer);
        if (gradualLayout != null) {
            gradualLayout.resetLayout();
        }
    }

    private static void moveBack(View view, ViewGroup parent) {
        if (view == null || parent == null || view.getParent() == parent) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view);
    }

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
                            ChatRoomPushReceiver.getInstance(liveId).join(liveId, buildArParams());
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
        ChatRoomPushReceiver.getInstance(String.valueOf(liveId)).quit();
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
    public void onSoundEffectClick() {
        showMusicEffectDialog(isHorizontal);
    }

    @Override
    public void onMyFieldControlClick() {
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
            areaControllerDialog.show();
        }
    }

    @Override
    public void onMessage(MsgSerialization.MsgSerializationMsgInfo msgInfo) {
        // chatManager must be set before any deserialized message arrives.
        chatManager.addMessage(msgInfo.chatText);
    }

    /**
     * A missing tool entry view counts as hidden.
     */
    public boolean isCommonToolEnterHidden() {
        return commonToolEnterView == null || !commonToolEnterView.isShown();
    }

    public void showAnchorCard(AuchorBean auchorBean) {
        if (auchorBean != null) {
            startLiveWithDefault(auchorBean.uid, auchorBean.display_uid, auchorBean.getVerifiedName(), auchorBean);
        }
    }

    @Override
    public boolean isDestroyed() {
        return isFragmentDestroyed();
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getLayoutIndex() {
        return layoutIndex;
    }

    @Override
    public boolean isSupportFaceU() {
        return supportFaceU;
    }

    @Override
    public void setCommonToolsVisible(boolean hide) {
        // The value is stored as the first-enter flag and passed on to the dialog as-is.
        isFirstEnter = hide;
        if (commonToolsDialog != null) {
            commonToolsDialog.setFirstEnter(hide);
        }
    }

    @Override
    public void onMyBagClick(long itemId) {
        // hostBackpackView must already exist. It is raised above sibling views before show() so
        // it is not drawn under them.
        hostBackpackView.bringToFront();
        hostBackpackView.setSourceType(1);
        hostBackpackView.setExtraInfo(lastCommentText);
        hostBackpackView.setLandscape(isHorizontal);
        // An id of 0 or less opens the backpack with no item preselected.
        if (itemId > 0) {
            BackpackItem backpackItem = new BackpackItem();
            backpackItem.item_id = itemId;
            hostBackpackView.setSelectedItem(backpackItem);
        }
        hostBackpackView.show();
    }

    public void refreshLiveState() {
        if (controlListener != null) {
            // The tools dialog is refreshed at once with the current availability.
            // updateCommonTools runs only when the listener invokes the callback.
            controlListener.requestRefresh(() -> updateCommonTools());
        }
        if (commonToolsDialog != null) {
            commonToolsDialog.refresh(isToolAvailable());
        }
    }

    public boolean isLiveFeatureDisabled() {
        return disableFeatures.isLiveDisabled();
    }

    @Override
    public void onMirrorModeChanged(boolean mirror) {
        // A mirror change also marks the preview as started and FaceU as supported. The stored
        // mirror switch is re-read from preferences each time.
        previewStarted = true;
        supportFaceU = true;
        isFullScreen = mirror;
        mirrorSwitchOn = PreferenceManagerLite.getBoolean("live_more_mirror_switch", false);
    }

    public void setBottomViewMode(boolean virtualLive) {
        isPreviewMode = virtualLive;
        bottomView.setNewBadgeVisible(!virtualLive);
        bottomView.setVirtualLiveButtonVisible(virtualLive);
    }

    @Override
    public TargetScreenSurface getTargetScreen() {
        return renderTextureView.getTargetSurface();
    }

    @Override
    public void onChooseBackground(@NotNull PRoomBackgroundBean background) {
        hasCustomBackground = true;
        backgroundVideo = background.getVideo();
        backgroundImage = background.getImage();
        // hasCustomBackground is set even when both URLs are empty. The stored background and the
        // audio-live state change only when at least one URL is present.
        if (!TextUtils.isEmpty(backgroundVideo) || !TextUtils.isEmpty(backgroundImage)) {
            updateAudioLiveState(isAudioLive, true, backgroundVideo, backgroundImage, true);
            this.pRoomBackground = background;
        }
    }

    /**
     * A missing bottom view counts as collapsed.
     */
    public boolean isBottomViewCollapsed() {
        LiveBottomView view = bottomView;
        if (view != null) {
            return !view.isExpanded();
        }
        return true;
    }

    /**
     * Cases that touch optional views check them for null first, since any of them may be absent.
     */
    @Override
    public void handleMessage(Message t) {
        int what = t.what;
        switch (what) {
            case MESSAGE_RELAYOUT_LANDSCAPEBLOW_WINDOW:
                if (giftGroup != null) {
                    giftGroup.lowerTop();
                }
                if (isLargeSubtitleShowing()) {
                    // In landscape, the subtitle view's bottom padding is raised to the input
                    // height so the input box does not cover it. The restore case below sets it
                    // back.
                    RelativeLayout land = (LiveLargeSubtitleView) (subtitleContainer.findViewById(com.kailintv.xiaotuailiao.R.id.bq7));
                    land.setPadding(land.getPaddingLeft(), land.getPaddingTop(),
                            land.getPaddingRight(), getResources().getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.edit_input_height));
                }
                break;
            case MESSAGE_RESTORE_PORTRAITBLOW_WINDOW:
                // The bottom bar is made visible again only while the large subtitle is hidden.
                // Otherwise both would share the bottom area.
                if (bottomView != null && !isLargeSubtitleShowing()) {
                    bottomView.setVisibility(View.VISIBLE);
                }
                if (giftGroup != null) {
                    giftGroup.restoreTop();
                }
                if (isLargeSubtitleShowing()) {
                    RelativeLayout land = (LiveLargeSubtitleView) (subtitleContainer.findViewById(com.kailintv.xiaotuailiao.R.id.bq7));
                    land.setPadding(land.getPaddingLeft(), land.getPaddingTop(),
                            land.getPaddingRight(), getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.ec));
                }
                break;
            case MESSAGE_DISPATCH_MSG:
                // obj must be a non-null String. Text that is empty after trimming and filtering
                // is dropped, and arg1 is passed through unchanged.
                String str = ((String) t.obj).trim();
                str = GlobalFunctions.removeNewlines(str);
                if (!TextUtils.isEmpty(str))
                    sendComment(str, t.arg1);
                break;
            case MESSAGE_REFRESH_UI:
                if (packageManager != null) {
                    packageManager.refresh();
                }
                break;
            case MESSAGE_PUBLISH_ANNOUNCEMENT:
                final int type = t.arg1;
                String content = (String) t.obj;
                // Null or empty content is sent as an empty string, never as null.
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
                if (announcementManager != null) {
                    announcementManager.sendNotice(type, liveId, content, new LiveAnnouncementManager.SendNoticeListener() {
                        @Override
                        public void onSendComplete(int type) {
                            if (LiveAnnouncement.TYPE_DELETE == type) {
                                ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_d));
                            } else {
                                ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_f));
                            }
                        }

                        @Override
                        public void onResult(boolean isAdd) {
                            if (isAdd) {
                                ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_e));
                            } else {
                                ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_g));
                            }
                            editInputView.dismissInput();
                        }
                    });
                }
                break;
            case MESSAGE_INSERT_COMMENT:
                String displayId = (String) t.obj;
                if (stickerView != null) {
                    stickerView.showSticker(liveId, displayId);
                }
                break;
            case MESSAGE_COMMENT_COPY_COMPLETE:
                JobWorker.submit_IO(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        // Both capture bitmaps are taken and cleared under bitmapLock, so the pair
                        // is merged only once. A repeated message then finds nulls and does
                        // nothing. If only one bitmap is set, nothing is merged and the one
                        // present is kept for a later message.
                        synchronized (bitmapLock) {
                            if (captureBitmap != null && lastCaptureBitmap != null) {
                                Bitmap overlay = lastCaptureBitmap;
                                bitmap = BitmapShaderUtils.merge(captureBitmap, overlay);

                                captureBitmap = null;
                                lastCaptureBitmap = null;
                            }
                        }
                        if (bitmap != null) {
                            // The destroyed flag is checked only after the merge, because the
                            // merge runs on an IO worker. If the fragment died meanwhile, the
                            // merged bitmap is recycled instead of saved.
                            if (LiveFragment.this.isDestroyedFlag) {
                                try {
                                    bitmap.recycle();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            if (isAutoPlay) {
                                MediaStoreCompat.INSTANCE.saveBitmap(MediaStoreCompat.DIR_TYPE.ALBUM, "capture_" + liveId + "_gi_" + System.currentTimeMillis() + ".jpg", bitmap, Bitmap.CompressFormat.JPEG, 100, true);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        if (countdownTextView != null) {
                                            countdownTextView.setVisibility(View.GONE);
                                        }
                                    }
                                }, 3000);
                                // The countdown text is shown right away and hidden about 3000 ms
                                // later. Both runnables check isDestroyed because they may run
                                // after the fragment is gone.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        if (countdownTextView != null) {
                                            countdownTextView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } else {
                                BitmapUtilsLite.saveBitmap(bitmap, 100, FileUtilsLite.getCaptureDir(getActivity()) + "capture_" + liveId + "_gi_" + System.currentTimeMillis() + ".jpg");
                            }
                        }
                    }
                });
                break;
            case MESSAGE_CAPTURE_COMPLETE_GIF: {
                ItemData itemData = (ItemData) t.obj;
                if (itemData != null && faceuManager != null) {
                    faceuManager.applyEffect(itemData);
                }
                break;
            }
            case MESSAGE_CAPTURE_DISMISS_GIF:
                if (faceuManager != null) {
                    faceuManager.clearEffect();
                }
                break;
            // This case is handled on purpose and does nothing, so progress updates never reach
            // the beauty handler in the default branch.
            case MESSAGE_CAPTURE_PROGRESS_UPDATE:
                break;
            case MESSAGE_CAPTURE_COMPLETE: {
                Bitmap bitmap = null;
                // This is the same take-and-clear as the IO path, but it runs on the handler's
                // thread. Both paths must keep using bitmapLock, or one capture could be merged
                // twice.
                synchronized (bitmapLock) {
                    if (captureBitmap != null && lastCaptureBitmap != null) {
                        Bitmap overlay = lastCaptureBitmap;
                        bitmap = BitmapShaderUtils.merge(captureBitmap, overlay);

                        captureBitmap = null;
                        lastCaptureBitmap = null;
                    }
                }
                if (bitmap != null) {
                    Uri savedUri = MediaStoreCompat.INSTANCE.saveBitmap(MediaStoreCompat.DIR_TYPE.ALBUM, "capture_" + System.currentTimeMillis()
                            + ".png", bitmap, Bitmap.CompressFormat.PNG, 80, !isPrivateCapture);
                    ToastUtils.showToast(activity, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b79));
                    Bitmap entry = bitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (Utils.isActivityInvalid(getActivity())) {
                                return;
                            }
                            if (imageCapturePopup == null) {
                                imageCapturePopup = new PopupImageCapture(LiveFragment.this.getActivity(), true, bottomContainer2);
                            }
                            imageCapturePopup.setLiveId(liveId);
                            imageCapturePopup.setDescription(captureDesc);
                            // The description is cleared once it is handed to the popup, so it
                            // applies to a single capture only.
                            captureDesc = "";
                            // Feed info is passed only when both the feed id and the label are
                            // non-empty. Otherwise the popup keeps whatever it was given before.
                            if (!TextUtils.isEmpty(cachedFeedId) && !TextUtils.isEmpty(captureLabelValue)) {
                                imageCapturePopup.setFeedInfo(cachedFeedId, captureLabelValue);
                            }
                            imageCapturePopup.setUserId(UserUtilsLite.getUserId());
                            if (controlListener != null) {
                                imageCapturePopup.setAuthor(controlListener.getAuthorBean());
                            }
                            imageCapturePopup.show(new PopupImageCapture.CaptureEntry(savedUri, entry, isPrivateCapture), DisplayUtils.getScreenWidth());
                        }
                    });
                }
                break;
            }
            case MESSAGE_REPLAY_COMMENT:
                String commentId = (String) t.obj;
                // A null id is ignored. The countdown is stopped first and then removed from the
                // shared map.
                if (commentId != null) {
                    CountdownManager.getInstance().doPoint(commentId);
                    CountdownManager.getInstance().getTimerMap().remove(commentId);
                }
                break;
            case MESSAGE_SHOW_COMMON_TOOL_ENTER:
                // obj must be a Boolean. A null obj throws on unboxing.
                boolean isLive = (boolean) t.obj;
                if (commonToolEnterView != null) {
                    commonToolEnterView.setState(isLive);
                }
                if (commonToolsDialog != null) {
                    commonToolsDialog.setLiveState(isLive);
                }
                break;
            // Any what value not matched above goes to BeautyEffectManager. A new message code
            // therefore needs its own case, and must not reuse a value that manager handles.
            default:
                if (controlCallback != null) {
                    BeautyEffectManager.Companion.getInstance().handleWidgetMessage(controlCallback.getEffectWidget(), controlCallback.getTargetSurface(), t);
                }
                break;
        }
    }

    @Override
    public void onClearClick() {
        if (isHorizontal) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_clear");
        }

        enterCleanMode();

        if (containerLayout != null) {
            containerLayout.clearScreen();
        }

    }

    /**
     * The panel may show in audio live or while the host is muted. Otherwise it shows only when
     * the tool entry view is absent or not shown.
     */
    public boolean canShowPanel() {
        boolean needShowPanel = commonToolEnterView != null && commonToolEnterView.isShown();
        return isAudioLive || isHostMuted || !needShowPanel;
    }

    /**
     * This follows the panel rule, but a back-press interception takes the place of the muted
     * check.
     */
    public boolean canShowMessageInput() {
        boolean needShowMessageInput = commonToolEnterView != null && commonToolEnterView.isShown();
        return isAudioLive || isBackPressIntercepted() || !needShowMessageInput;
    }

    public void showStickerPannel(ProgramItem programItem) {
        // A null controlListener does not block the panel. Only an explicit sticker-disabled state
        // does.
        if (controlListener != null && !controlListener.isStickerEnabled()) {
            return;
        }
        // The panel is also skipped when interceptIfBusy reports something already in progress.
        if(interceptRedPacket()){
            return;
        }

        try {
            if (stickerPannel == null) {
                stickerPannel = new LiveStickerPannel(stickerSelectListener, liveId);
            }
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // An instance that is still added is removed before show(), so the same fragment is
            // not added twice.
            if (stickerPannel.isAdded()) {
                transaction.remove(stickerPannel).commit();
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("edit_program", programItem);
            stickerPannel.setArguments(bundle);
            stickerPannel.show(manager, LiveStickerPannel.class.getName());
        } catch (Exception e) {
            LogManager.getInstance2().logException("liveStickerPannel", e);
        }
    }

    public void showFinishShareDialog(String liveId, String userId) {
        // The share dialog is created once and reused, and its data is reset on every call.
        if (finishShareDialog == null) {
            finishShareDialog = new LiveFinishShareDialog(getContext());
        }
        finishShareDialog.setShareData(liveId, userId);
        finishShareDialog.showDialog();
        finishShareDialog.setShareMode(true);
        finishShareDialog.setShareTitle(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ba6));
    }

    public void showPkGroupDialog() {
        // The event is logged before the debounce check, so even ignored clicks are counted.
        EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_pk" : "liveroom_pk");
        // Clicks within 500 ms of the last accepted click are dropped. Only accepted clicks move
        // lastPkClickTime, and since it starts at 0 the first click always passes.
        if (System.currentTimeMillis() - lastPkClickTime <= 500) {
            return;
        }
        lastPkClickTime = System.currentTimeMillis();
        // Without a live id the PK dialog cannot open, so only a toast is shown.
        if (TextUtils.isEmpty(liveId)) {
            ToastUtils.showToast(AppEnvLite.getContext(),
                    "\u5f53\u524d\u7f51\u7edc\u73af\u5883\u4e0d\u7a33\u5b9a \u65e0\u6cd5\u5f00\u542fPK\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            return;
        }
        String url = H5UrlConstants.PK_GROUP;
        LogManager.getInstance2().logMessage("LiveFragment", "showPKGroupDialog---url:" + url);
        JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(url);
        inner.setDialogMode(true);
        // The dialog spans the full screen width and 0.4 of the height. For example, a 2000 px
        // tall screen gives an 800 px panel.
        inner.setWidth(DisplayUtils.getScreenWidth());
        inner.setHeightRatio(0.4f);
        inner.setUserId(UserUtilsLite.getUserId());
        inner.setLiveId(liveId);
        inner.setShowTitle(false);
        inner.setTransparent(true);
        inner.setHalfScreen(true);
        inner.setCloseOnTouchOutside(true);
        inner.start(activity);
        recordBottomClick("giftPk");
    }

	//处理皇冠消息
	public void onEmperorDragonBegin(ChatEmperorDragonBegin beginMsg) {
		if (beginMsg == null) {
			return;
		}
		// The mount for this message's id is stopped before the user list switches to the emperor
		// state.
		if (tuhaoEnterView != null) {
			tuhaoEnterView.stopMount(beginMsg.mount.id);
		}
		setUserListState(true, beginMsg.usersImg);
	}

	public void notifyH5Plugin(String param) {
		if (h5PluginManager != null) {
			h5PluginManager.notifyPLayoutChange(true, param);
		}
	}

	//处理皇冠结束
	public void onEmperorDragonEnd(ChatEmperorDragonEnd endMsg) {
		if (endMsg == null) {
			return;
		}
		// Ending always clears the user list state and passes no images.
		setUserListState(false, null);
	}

	public void onVirtualUseNotice(PushVirtualUseNotice notice) {
		if (guardManager != null && notice != null) {
			// A notice with no goods ids changes nothing.
			List<String> goodsIds = notice.goodsIds;
			if (goodsIds != null) {
				guardManager.showGuardListDialog(null, true, goodsIds);
			}
		}
	}

	public boolean isCommentSetOpen() {
		// Reports closed when the comment settings helper has not been created yet.
		if (commentSetHelper == null) {
			return false;
		}
		return commentSetHelper.isPlaying();
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public void onSendChatText(BaseChatText text) {
		if (editInputView != null) {
			// The sent text is put into the draft and then the draft is cleared, and the input
			// view is reset in every case.
			editInputView.setDraftText(text.text);
			editInputView.clearDraft();
		}
		resetInputView();
	}

	@Override
	public void onCaptureResult(Bitmap bitmap) {
		// The old capture is recycled and replaced under bitmapLock, so any other code that
		// synchronizes on the same lock never sees a recycled bitmap in captureBitmap.
		synchronized (bitmapLock) {
			if (captureBitmap != null && !captureBitmap.isRecycled()) {
				captureBitmap.recycle();
			}
			captureBitmap = bitmap;
		}
		// The handler gets a different message while the room is closing, so a capture that
		// arrives during close takes a separate path from a normal one.
		if (isRoomClosing.get()) {
			LivingLog.log("dev-gift", "------transCapture");
			handler.sendEmptyMessage(2010);
		} else {
			handler.sendEmptyMessage(2001);
		}
	}

	public void onBeautyPanelReady() {
		refreshBottomView();
	}

	public void onBeautyClicked() {
		if (isHorizontal) {
			EventAgentWrapper.onEvent(getActivity(), "horizontal_live_beauty");
		}
		onBeautyClick();
	}

	public void showStickerNewDialog(PushStickerNewBean bean) {
		LogManager.getInstance().i("sticker_new", "showStickerNewDialog data:" + bean);
		// No sticker dialog is shown after the live ends, over a blocking dialog, or in a speech
		// room.
		if (!isLiveEnded() && !hasBlockingDialog() && !isSpeechRoom()) {
			// The dialog is created once and then reused. If it is already showing, the new bean
			// is not applied and this push is dropped.
			if (stickerNewDialog == null) {
				stickerNewDialog = new PushStickerNewDialog(getActivity());
				stickerNewDialog.setListener(item -> downloadSticker(item));
			}
			if (!stickerNewDialog.isShowing()) {
				stickerNewDialog.bindSticker(bean);
				stickerNewDialog.showWithReport();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LiveCommentAreaBlockManager.getInstance().loadBlockList();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 289 with RESULT_OK is handled, and only results marked as coming from the
		// album. Of the picked photos, only the first is used.
		if (resultCode == Activity.RESULT_OK && requestCode == 289) {
			String from = data.getStringExtra("from_type");
			if (!TextUtils.equals(from, "from_album")) {
				return;
			}
			ArrayList<PhotoItem> photoList = data.getParcelableArrayListExtra("pending_publish");
			if (photoList != null && photoList.size() > 0) {
				PhotoItem topicItem = photoList.get(0);
				topicItem.getCopyFile(path -> onImagePicked(path));
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Registration is checked first, so attaching again does not register this fragment with
		// the event bus a second time.
		if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().register(this);
		}
		buffGiftManager.attach(activity);
	}

	@Override
	public void onBlurStarted() {
		if (tipTextView != null) {
			// The visibility change is posted to the view, so it runs on the UI thread even when
			// the blur callback comes from another thread.
			tipTextView.post(new Runnable() {
				@Override
				public void run() {
					tipTextView.setVisibility(View.VISIBLE);	
				}
			});
		}
	}

	@Override
	public void onBlurStoped() {
		if (tipTextView != null) {
			tipTextView.post(new Runnable() {
				@Override
				public void run() {
					tipTextView.setVisibility(View.GONE);	
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case com.qihoo.qchatkit.R.id.btn_close_top:
		case R.id.tm:
			EventAgentWrapper.onEvent(getActivity(), Events.LIVE_CLOSE);
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_close" : "liveroom_close");
			if (controlListener != null) {
				// Nothing closes when no listener is set.
				controlListener.stopLive();
			}
			break;

		// When the recorder is not busy there is no break, so this case falls through and starts
		// recording like sx and sy. When it is busy, only the event is logged.
		case R.id.bzr:
			if (isRecorderBusy()) {
				EventAgentWrapper.onEvent(getActivity(), "liveroom_record");
				return;
			}
		case R.id.sx:
		case R.id.sy:
			EventAgentWrapper.onEvent(getActivity(), "liveroom_record");
			if(recorderGroup!=null){
				recorderGroup.startRecord();
			}
			break;

		case R.id.tl:
			restoreScreen();
			if (containerLayout != null) {
				containerLayout.restore();
			}
			break;

		case R.id.brn:
			EventAgentWrapper.onEvent(getActivity(), "click_coin");
			JumpUtils.H5Inner inner = JumpUtils.H5Inner.builder(H5UrlConstants.GOLD_COIN_URL);
			inner.setLiveId(liveId);
			inner.setAnchorId(anchorId);
			inner.setShowTopBar(false);
			inner.setHalfScreen(true);
			inner.setDialogMode(true);
			if (isHorizontal) {
				int level = 0;
				// The beauty level is only sent in landscape. It stays 0 when no control listener
				// is set.
				if (controlListener != null) {
					level = controlListener.getBeautyLevel();
				}
				inner.setLevel(level);
			}
			inner.start();
			break;

		case R.id.bzn:
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_moretool" : "liveroom_moretool");
			onMoreClick(true);
			break;

		//点击聊天
		case R.id.bzo:
			EventAgentWrapper.onEvent(getActivity(), "living_msg_click");
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_comment" : "liveroom_comment");
			if (isHorizontal) {
				EventAgentWrapper.onEvent(getActivity(), "horizontal_live_message");
			}
			showMessagePopup();
			recordBottomClick("message");
			messagePopupManager.showPopup(isHorizontal, null);
			break;

		case R.id.bzq:
			if (agoraGameGuideManager != null) {
				agoraGameGuideManager.dismiss(); }
			// The guide is marked as shown only when the bottom view exists, so it can appear
			// again otherwise.
			if (bottomView != null) {
				bottomView.hideHint();
				PreferenceManager.setGameGuideShown();
			}
			showPkGroupDialog();
			break;

		//点击分享
		case R.id.bzs:
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_share" : "liveroom_share");
			if (isHorizontal) {
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_live_share");
			}
			dismissPopupTips();
			recordBottomClick("share");
			EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_anchor");
			if (controlListener != null) {
				sendText(controlListener.getRoomId());
			}
			break;

		//截屏
		case R.id.bzt:
			onShareScreenCapture();
			break;

		case R.id.bzv:
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_task" : "liveroom_task");
			recordBottomClick("task");
			if(getActivity()!=null) {
				HashMap<String,String> extraMap = new HashMap<>();
				H5TaskManager.Companion companion = H5TaskManager.Companion;
				extraMap.put("taskfrom", companion.getLivingAnchorTag());
				extraMap.put("task_enterance", "live_anchor_bottom_task_button");
				companion.getInstance().openTaskWebView(getActivity(),extraMap);
			}
			break;

		case R.id.cu1:
			EventAgentWrapper.onEvent(getActivity(), "click_onlineuser");
			EventAgentWrapper.onEvent(getActivity(), "click_onlineuser_player");
			// The audience manager is created on first tap and reused. The counts shown come from
			// the popularity view at the moment of the tap.
			if (audienceManager == null) {
				audienceManager = new LiveAudienceManager(this);
			}
			audienceManager.showAudience(getActivity(), isHorizontal, liveId, anchorId, "noble_online", audienceListCap, false, true);
			audienceManager.updateCounts(popularityAnimView.getCurrentHeat(), popularityAnimView.getHighestHeat());
			break;

		case R.id.ebf:
			resetLiveState();
			break;

		case R.id.ecj:
			EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_livetool" : "liveroom_livetool");
			showCommonToolsDialog(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (voteSurface != null) {
			voteSurface.setLandscape(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
		if (messagePopupManager != null) {
			// screenWidthDp is in dp, so it is converted to pixels before the popup uses it.
			int screenWidth = DisplayUtils.dip2px(newConfig.screenWidthDp);
			messagePopupManager.updateScreenWidth(screenWidth);
		}
		// The notice views follow the isHorizontal field, while the vote surface uses the
		// orientation from the new configuration.
		if (worldGiftMessageView!=null) {
			worldGiftMessageView.adjustForOrientation(isHorizontal);
		}
		if (redPackageMessageView!=null)  {
			redPackageMessageView.adjustForOrientation(isHorizontal);
		}
		if (hotTipNoticeView!=null) {
			hotTipNoticeView.adjustForOrientation(isHorizontal);
		}
		if (authorRankChangeView!=null) {
			authorRankChangeView.adjustForOrientation(isHorizontal);
		}
		if (liveAnnouncementView != null) {
			liveAnnouncementView.adjustForOrientation(isHorizontal);
		}
		if (activeNoticeView != null){
			activeNoticeView.adjustForOrientation(isHorizontal);
		}
		if (exceedRankNoticeView != null){
			exceedRankNoticeView.adjustForOrientation(isHorizontal);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The zoom is read before super.onCreate. If no control listener is set yet, mCurZoom
		// keeps its previous value, which is 0 on a new instance.
		beautyEnabled = PreferenceManager.isBeautyEnabled();
		// Reset here so a fragment that is created again does not start out in the closing state.
		isRoomClosing.set(false);
		if (controlListener != null) {
			mCurZoom = controlListener.getZoom();
			LivingLog.log("LiveFragment", "mCurZoom:"+mCurZoom);
		}
		super.onCreate(savedInstanceState);
		multiViewModel = ViewModelProviders.of(requireActivity()).get(MultiViewModel.class);
		// This observer is bound to the activity's lifecycle, not the fragment's. It answers the
		// H5 side only when a callback name is present, and always reports code 0 with an empty
		// message.
		multiViewModel.getApplyResult().observe(requireActivity(), new Observer<JSBridgeBean>() {
			@Override
			public void onChanged(JSBridgeBean jsBridgeBean) {
				if (jsBridgeBean != null && h5PluginManager != null && !TextUtils.isEmpty(jsBridgeBean.getCallback())) {
					h5PluginManager.callJs(jsBridgeBean.getMethod(), jsBridgeBean.getCallback(), JSBridgeUtil.buildResult(0, "", jsBridgeBean.getResult()));
				}
			}
		});
		// This static flag and KnightLivingState.isLiving are set for the whole process once the
		// fragment is created.
		sLiveActive = true;
		KnightLivingState.isLiving = true;
		BackAnchorManager.getInstance().init();
		LaShouBorderMedalAuchorBeanHelper.getInstance().clear();
		QChatKitAgent.registConversationChangedListener(conversationChangedListener);
		LiveForbiddenManager.Companion.getInstance().setListener(this);
		CountDownManager.getInstance().init();
		// A null value is ignored. True hides the bottom bar and pauses the notice queue, and
		// false shows the bar and resumes the queue, so notices do not play over a big animation.
		isBigGiftAnimShowing.observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean aBoolean) {
				if(aBoolean == null) {
					return;
				}
				setBottomVisible(!aBoolean);
				if (noticeConsumer != null) {
					if (aBoolean) {
						noticeConsumer.pause();
					} else {
						noticeConsumer.resume();
					}
				}
			}
		});
	}

    @Override
    @androidx.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogManager.getInstance().log("LiveFragment,#Fragment onCreateView#");
        // Scoped to the activity, so other fragments of the same activity share this view model.
        this.liveViewModule = ViewModelProviders.of(requireActivity()).get(LiveViewModule.class);
        // Inflated without attaching; the view is attached through the returned fragmentLayout.
        subtitleContainer = (ViewGroup) inflater.inflate(R.layout.a8i, container, false);
        // The render view is looked up and enabled only when a control callback is present;
        // otherwise renderTextureView stays null.
        if (controlCallback != null) {
            renderTextureView = subtitleContainer.findViewById(R.id.e1p);
            renderTextureView.setRendering(true);
            renderTextureView.setVisibility(View.VISIBLE);
        }
        tipTextView = subtitleContainer.findViewById(R.id.dt_);
        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBeautyClicked();
            }
        });
        guardPendantView = subtitleContainer.findViewById(R.id.az7);
        guardPendantView.setMonsterMode(true);
        // In landscape the pendant is pinned to the bottom. Its right margin grows by 100dp, and
        // its bottom margin is set to 50dp.
        if (isHorizontal) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guardPendantView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, params.rightMargin + DisplayUtils.dip2px(100.0F), DisplayUtils.dip2px(50.0F));
            guardPendantView.setLayoutParams(params);
        }
        VirtualPreLoadStateMachine.getInstance().setHostMode(true);
        hostBackpackView = subtitleContainer.findViewById(R.id.b4i);
        hostBackpackView.setSource(221);
        hostBackpackView.setUseListener(backpackUseListener);
        roomSubscript = subtitleContainer.findViewById(R.id.du);
        roomSubscript.updateVisibility(!isHorizontal);
        roomSubscript.subscriptView.setRedPacketClickListener(new ActivitySubscriptRedPackCallBack());
        roomSubscript.subscriptView.setStateListener(liveStateListener);
        screenSwitchHelper = new LiveScreenSwitchHelperImpl(this);
        mTipContainer = subtitleContainer.findViewById(R.id.bwx);
        mTipImage = subtitleContainer.findViewById(R.id.b99);
        mTipText = subtitleContainer.findViewById(R.id.dw8);
        audioHeadView = subtitleContainer.findViewById(R.id.is);
        audioCoverManager = new LiveAudioCoverManangerLite(audioHeadView);
        audioCoverManager.setListener(new LiveAudioCoverManangerLite.onBackgroupToSurfaceListener() {
            @Override
            public void onCoverChanged(String backgroundImage, String backgroundMask) {
                if (backgroundSurfaceListener != null) {
                    backgroundSurfaceListener.onSurfaceBackground(backgroundImage, backgroundMask);
                }
            }

            @Override
            public void onCoverHidden(boolean show) {
                if (backgroundSurfaceListener != null) {
                    backgroundSurfaceListener.onSurfaceToggled(show);
                }

            }
        });
        bottomBarLayout = subtitleContainer.findViewById(R.id.bwt);
        countTextView = subtitleContainer.findViewById(R.id.dvq);
        // The upload-speed tip is off unless the "live_show_upload_speed" preference is set. The
        // more menu and the tip container follow the same flag.
        isSpeaking = PreferenceManagerLite.getBoolean("live_show_upload_speed", false);
        if (liveMoreMenu != null) {
            liveMoreMenu.setUploadSpeedText(isSpeaking);
        }
        if (isSpeaking) {
            if (mTipContainer != null) {
                mTipContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTipContainer != null) {
                mTipContainer.setVisibility(View.GONE);
            }
        }
        topContainer = subtitleContainer.findViewById(R.id.ciu);
        bottomContainer3 = subtitleContainer.findViewById(R.id.cit);

        popularityAnimView = subtitleContainer.findViewById(R.id.cu1);
        popularityAnimView.setAnchor(true);
        popularityAnimView.setOnClickListener(this);

        fragmentLayout = subtitleContainer.findViewById(com.qihoo.qchatkit.R.id.rl_frag);
        initTouchGesture();
        bottomContainer2 = subtitleContainer.findViewById(R.id.vv);
        dividerView = subtitleContainer.findViewById(R.id.n0);
        bottomView = subtitleContainer.findViewById(R.id.bzm);
        bottomView.setScreenMode(isHorizontal, true);
        bottomView.setClickListener(this);
        bottomView.setVirtualLiveListener(virtualLiveListener);
        // Created with each view: onDestroyView stops it and renews the timer.
        if (msgSerialization == null) {
            msgSerialization = new MsgSerialization(timer);
            msgSerialization.start(this);
        }

        contentView = subtitleContainer.findViewById(R.id.c2c);
        setGamePanelVisible(false);
        setLinkPanelVisible(false);
        // Linking is offered only in portrait full-screen. There, linkEnabled comes from
        // UserUtils.isCharmLinked. In every other case the link button is disabled.
        if (!isHorizontal && isFullScreen) {
            linkEnabled = UserUtils.isCharmLinked();
            bottomView.setLinkVisible(true);
            bottomView.setLinkEnabled(true);
            updateLinkButton(linkEnabled);
        } else {
            bottomView.setLinkEnabled(false);
            updateLinkButton(false);
            if (linkButtonHidden) {
                bottomView.setLinkVisible(false);
            }
        }
        // This sends the current link permission to the plugin. It reaches a plugin only if a
        // manager already exists here, because a new manager is created further down in this
        // method.
        if (h5PluginManager != null && h5PluginManager.hasRegisteredCallback("allowLink")) {
            JSONObject object = new JSONObject();
            try {
                object.put("allowLink", linkEnabled);
                h5PluginManager.invokeRegisterCallback("allowLink", JSBridgeUtil.createResult(0, "", object));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        refreshActionButtons();
        firstActionButton = subtitleContainer.findViewById(R.id.tl);
        firstActionButton.setOnClickListener(this);
        actionButton = subtitleContainer.findViewById(R.id.tm);
        actionButton.setOnClickListener(this);
        centerButton = subtitleContainer.findViewById(R.id.sy);
        centerButton.setOnClickListener(this);

        commonToolEnterView = subtitleContainer.findViewById(R.id.ecj);
        commonToolEnterView.setOnClickListener(this);

        AreaControllerManager.getInstance().refresh();
        // The plugin manager is created only when the feature is enabled. Otherwise the field
        // keeps its previous value, which may be null, so later uses check it.
        if (H5PluginManager.isH5Enabled()) {
            h5PluginManager = new H5PluginManager(getActivity());
            h5PluginManager.initWebView(true, (RelativeLayout) subtitleContainer, (LinearLayout) subtitleContainer.findViewById(R.id.c33), new H5PluginListener() {
                // Lazily filled by sendRoomInfo and kept for the lifetime of this listener.
                private AuchorBean anchorBean;
                private H5RoomInfo roomInfo;

                @Override
                public JSONObject onH5Query(JSONObject jo) {
                    if (controlCallback != null) {
                        return controlCallback.buildResult(jo);
                    }
                    return null;
                }

                @Override
                public void onCloudControlBlock(CloudControlBlockInfo block) {
                    if (controlListener != null) {
                        controlListener.applyCloudControl(block);
                    }
                }

                @Override
                public void onH5Finish() {
                    if (controlListener != null) {
                        controlListener.applyCloudControl(null);
                    }
                }

                // The reward extra is kept in lastCommentText. A null object, or a missing
                // "reward_extra" key, resets it to an empty string.
                @Override
                public void onH5Update(JSONObject jo) {
                    if (jo != null) {
                        lastCommentText = jo.optString("reward_extra", "");
                    } else {
                        lastCommentText = "";
                    }
                }

                @Override
                public void onJoinRoom(String permission, boolean granted) {
                    if (controlCallback != null) {
                        controlCallback.setPermission(permission, granted);
                    }
                }

                @Override
                public void onH5Notify(JSONObject jo) {
                    applyDisableFeatures(jo);
                }

                @Override
                public void onMembers(JSONArray list) {
                    if (controlCallback != null) {
                        controlCallback.applyList(list);
                    }
                }

                @Override
                public void onArrayData(JSONArray list) {
                    if (controlCallback != null) {
                        controlCallback.showList(list);
                    }
                }

                @Override
                public void onH5Data(JSONObject data) {
                    if (controlCallback != null) {
                        controlCallback.sendMessage(data);
                    }
                }

                @Override
                public void onH5Event(JSONObject data) {
                }

                @Override
                public void onShowProps(String nativePath, String action, JSONObject json) {
                    multiViewModel.dispatchBridgeCall(nativePath, action, json);
                }

                @Override
                public boolean isAvailable() {
                    return true;
                }

                @Override
                public void onH5Message(JSONObject json) {
                }

                @Override
                public void onH5Command(JSONObject object) {
                }

                @Override
                public void onUseProps(String nativePath, String action, JSONObject json) {
                    multiViewModel.dispatchBridgeCall(nativePath, action, json);
                }

                @Override
                public void onGiftTip(String text, int leftTimes, int totalTimes, int delayTime, int showTime) {
                }

                @Override
                public void updateTip(int oldMode, String newMode) {
                    if (liveMoreMenu != null) {
                        liveMoreMenu.onLiveStateChanged(false);
                    }
                }

                @Override
                public void onH5Status(JSONObject data) {
                }

                @Override
                public QHLiveCloudHostInEngine getHostInEngine() {
                    if (controlListener == null) {
                        return null;
                    }
                    return controlListener.getHostEngine();
                }

                @Override
                public void updateButton(String weekStarUid) {
                }

                // Builds the room info once per listener and reuses it. The mic list is replaced
                // on every call with a clone taken under the Vector's own lock, so the callback
                // gets a snapshot that later list changes do not touch.
                private void sendRoomInfo(String callbackId) {
                    if (anchorBean == null) {
                        anchorBean = CreateAuthorBeanHelper.createCurrentUserBean(false);
                    }

                    if (roomInfo == null) {
                        roomInfo = new H5RoomInfo();
                        roomInfo.userInfo = roomInfo.authorInfo = anchorBean;
                        roomInfo.liveid = liveId;
                        roomInfo.livingType = "秀场";
                    }

                    synchronized (anchorList) {
                        // The clone is shallow: the list is copied, but the AuchorBean objects are
                        // shared with anchorList.
                        roomInfo.liveMicList = (Vector) anchorList.clone();
                    }
                    String callBack = JSBridgeUtil.createBeanResult(0, null, roomInfo);
                    h5PluginManager.callBackJsRaw("getRoomInfo", callbackId, callBack);
                }

                @Override
                public void setLiveMode(String livingMode, String nativePath, String action, String callbackId, JSONObject extraData) {
                    // Deferred through the handler, so the mode flag, the audience switch and the
                    // result reply all run in handler order.
                    handler.post(() -> applyLiveMode(livingMode, callbackId, extraData));
                }

                private void applyLiveMode(String livingMode, String callbackId, JSONObject extraData) {
                    // isArStage is true only for the exact string "ar_stage"; any other mode,
                    // including null, clears it.
                    isArStage = TextUtils.equals(livingMode, "ar_stage");
                    switchAudienceMode(true);
                    h5PluginManager.callJs("setLiveMode", callbackId, JSBridgeUtil.createResult(0, null, extraData));
                }

                // A null or empty list leaves the menu and the loaded page unchanged.
                @Override
                public void onWanListLoaded(List<WebAppWatchLiveItemBean> list, String type, String defaultId, String darenId) {
                    if (list != null && list.size() > 0) {
                        if (liveMoreMenu != null) {
                            liveMoreMenu.onLiveStateChanged(!isHorizontal);
                            liveMoreMenu.setWatchItems(list, webAppClickListener);
                        }
                        // Only the first default item with a url is loaded.
                        for (WebAppWatchLiveItemBean item : list) {
                            if (item instanceof WebAppLiveItemBean) {
                                WebAppLiveItemBean liveItem = (WebAppLiveItemBean) item;
                                if (liveItem.isDefault() && !TextUtils.isEmpty(item.url)) {
                                    String url = item.url;
                                    StringUtils.nullToEmpty(url);
                                    h5PluginManager.loadUrl(url);
                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onH5Ready() {

                }

                @Override
                public void onAvailableFeatures(AvailableFeaturesBean bean) {

                }

                // Order matters. Plugin views are cleared and disabled features reset before
                // native views are restored, so nothing the plugin disabled stays hidden.
                @Override
                public void onPluginClosed() {
                    clearH5Views();
                    disableFeatures.reset();
                    restoreNativeViews();
                }

                @Override
                public void onSendState(int maxUserNumber, boolean enabled) {
                    if (controlCallback != null) {
                        controlCallback.setStatus(maxUserNumber, enabled);
                    }
                }

                @Override
                public void onLiveMessage(String mode, String nativePath, JSONObject json) {
                    // Modes other than these two are ignored. A null mode throws
                    // NullPointerException from the string switch.
                    switch (mode) {
                        case "allowLink":
                            if (h5PluginManager != null && h5PluginManager.hasRegisteredCallback("allowLink")) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("allowLink", linkEnabled);
                                    h5PluginManager.invokeRegisterCallback("allowLink", JSBridgeUtil.createResult(0, "", object));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // The chat-link sync runs only when the plugin has an allowLink
                                // callback, and only when that feature is on.
                                if (isHailiaoEnabled) {
                                    HailiaoManager.Companion.getInstance().syncLinkState(liveId);
                                }
                            }
                            break;
                        case "linkNativeBtn":
                            updateLinkButton(nativeLinkButtonShown);
                            break;
                    }
                }

                @Override
                public void onRequestPlay() {
                }

                @Override
                public void refreshButton() {
                }

                @Override
                public void onH5Action(JSONObject data) {
                }

                @Override
                public void setTouchRects(ArrayList<Rect> list) {
                }

                @Override
                public void getRoomInfo(String callBackId) {
                    // Deferred through the handler so the room info is built and sent in handler
                    // order.
                    handler.post(() -> sendRoomInfo(callBackId));
                }

                @Override
                public void onWebAppData(WebAppData data, String url, String type, String activityOwner) {
                }

                @Override
                public JSONObject requestH5Data(JSONObject json) throws JSONException {
                    if (controlCallback != null) {
                        return controlCallback.parseConfig(json);
                    }
                    return null;
                }

                @Override
                public void onSendResult(int code, String message, boolean flag) {
                    controlListener.onH5Notify(code, message, flag);
                }

                // Every key of the command object is handled in iteration order, and unknown keys
                // are skipped. The reply is always null.
                @Override
                public JSONObject queryH5Data(JSONObject value) {
                    Iterator<String> keys = value.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if ("hideViews".equals(key)) {
                            applyHideViews(value.optJSONObject(key));
                        } else if ("setGameStatus".equals(key)) {
                            onH5SetPkType(value.optInt(key));
                        } else if ("showMiniProfile".equals(key)) {
                            // The "user" field is read twice: once as a string to parse the anchor
                            // bean, and once as an object to get liveId. A missing liveId falls
                            // back to an empty room id.
                            JSONObject obj = value.optJSONObject(key);
                            if (obj.has("user")) {
                                String user = obj.optString("user");
                                String roomId;
                                try {
                                    roomId = obj.getJSONObject("user").getString("liveId");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    roomId = "";
                                }
                                // The card is shown only when the user JSON parses into a bean and
                                // a control callback is set.
                                if (!TextUtils.isEmpty(user)) {
                                    final AuchorBean anchorBean = JSONUtils.fromJson(AuchorBean.class, user);
                                    if (anchorBean != null) {
                                        if (controlCallback != null)
                                            controlCallback.showAnchorCard(anchorBean, roomId);
                                    }
                                }
                            }
                        } else if ("showMoreBoard".equals(key)) {
                            showMoreBoard(value.optBoolean(key));
                        }
                    }
                    return null;
                }

                @Override
                public void onSendProps(String nativePath, String action, JSONObject json) {
                    if (multiViewModel != null) multiViewModel.dispatchBridgeCall(nativePath, action, json);
                }

                // Only "pkBtn" is recognised. It is included only when the button exists and some
                // part of it is visible on screen. Other names give no entry, so the map may be
                // empty.
                @Override
                public HashMap<String, Rect> getViewRects(JSONObject json) {
                    HashMap<String, Rect> rectHashMap = new HashMap<>();
                    JSONArray jsonArray = json.optJSONArray("views");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            String viewName = jsonArray.optString(i);
                            if ("pkBtn".equals(viewName)) {
                                View pkBtn = subtitleContainer.findViewById(R.id.bzp);
                                Rect rect = new Rect();
                                if (pkBtn != null && pkBtn.getGlobalVisibleRect(rect)) {
                                    rectHashMap.put("pkBtn", rect);
                                }
                            }
                        }
                    }
                    return rectHashMap;
                }

                @Override
                public void onNamedCommand(String nativePath, String action) {

                }

                // "btnMore" is always put in the map. If the button is not visible, its rect is
                // whatever getGlobalVisibleRect left in it.
                @Override
                public HashMap<String, Rect> onH5GetAnchors() {
                    HashMap<String, Rect> rectHashMap = new HashMap<>();
                    View moreBtn = subtitleContainer.findViewById(R.id.bzn);
                    Rect rect = new Rect();
                    moreBtn.getGlobalVisibleRect(rect);
                    rectHashMap.put("btnMore", rect);
                    return rectHashMap;
                }

                @Override
                public void onH5Info(JSONObject value) {
                }

                @Override
                public JSONObject handleCommand(String method, JSONObject params) {
                    return null;
                }
            });
            h5PluginManager.setH5Listener(h5Listener);
            h5PluginManager.notifyScreenOrientation(this.isHorizontal);
            h5PluginManager.setPlayGameCallback(playGameCallback);
            h5PluginManager.setAgoraListener(agoraGameListener);
        }

        // Chat is hidden only when a listener says it is disabled; otherwise isChatVisible keeps
        // its value.
        if (controlListener != null && !controlListener.isChatEnabled()) {
            isChatVisible = false;
        }
        PushDataManager.getInstance().addListener(changed -> onPushDataChanged(changed));
        // The host-online state is also written to preferences. An absent listener counts as
        // online and not offline.
        if (controlListener != null && !controlListener.isHostOnline()) {
            this.mIsHostOffline = true;
            PreferenceManager.setHostOnline(false);
        } else {
            this.mIsHostOffline = (controlListener != null && controlListener.isHostOffline());
            PreferenceManager.setHostOnline(true);
        }
        tuhaoEnterView = subtitleContainer.findViewById(R.id.e2q);
        tuhaoEnterView.onMountEnd();
        tuhaoEnterView.setClickListener(this);
        tuhaoEnterView.initMounts(getRenderSurface());

        initNoticeViews(subtitleContainer);

        bigGiftWrapper = subtitleContainer.findViewById(R.id.lp);
        rootLayout = subtitleContainer.findViewById(com.qihoo.qchatkit.R.id.rel_bottom);

        // Animations are loaded with the application context. The delayed game-guide check below
        // also uses this context.
        Context context = getActivity().getApplicationContext();
        bottomPushUpInAnim = AnimationUtils.loadAnimation(context, com.qihoo.qchatkit.R.anim.bottom_push_up_in);
        bottomPushUpOutAnim = AnimationUtils.loadAnimation(context, com.qihoo.qchatkit.R.anim.bottom_push_up_out);

        // lazySimuViewHolder must already be set before this method runs.
        lazySimuViewHolder.setCompact(isHorizontal);

        incomeView = subtitleContainer.findViewById(R.id.brn);
        incomeView.setTips(StringUtils.getString(com.qihoo.qchat.R.string.live_income_tips));
        incomeView.setOnClickListener(this);
        incomeView.setVisibility(View.GONE);

        voteSurface = subtitleContainer.findViewById(R.id.dp6);
        // The vote surface is drawn above other surfaces and the window.
        voteSurface.setZOrderMediaOverlay(true);
        voteSurface.setZOrderOnTop(true);
        initGiftGroup();
        userListView = subtitleContainer.findViewById(R.id.d3i);
        userListAdapter = new UserListAdapter(context, anchorList, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row tag must be an AuchorBean. An empty uid, a uid of 20 or more characters,
                // or a guest user shows a toast instead of opening the profile.
                if (v.getTag() == null) {
                    return;
                }

                AuchorBean author = (AuchorBean) v.getTag();
                if (null == author) {
                    return;
                }

                if (TextUtils.isEmpty(author.uid) || author.uid.length() >= 20) {
                    ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.bbo));
                    return;
                }
                if (author != null) {
                    if (!author.isYouke) {
                        MiniCardEvent.INSTANCE.setEventSource("\u9ea6\u5e8f");
                        startLiveWithDefault(author.uid, author.display_uid, author.getVerifiedName(), author);
                    } else {
                        ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.bbo));
                    }

                }

            }
        });
        userListView.setAdapter(userListAdapter);

        ((SimpleItemAnimator) userListView.getItemAnimator()).setSupportsChangeAnimations(false);

        editInputView = subtitleContainer.findViewById(R.id.atw);
        if (editInputView != null) {
            editInputView.setHandlerAndDraft(handler, null);
            editInputView.init();
        }
        bottomSheetLayout = subtitleContainer.findViewById(R.id.d_t);

        // The countdown child fragment must exist in the inflated layout, or the next line throws.
        // When the countdown is disabled or set to skip, the end callback runs at once.
        countdownFragment = (CountdownFragNew) getChildFragmentManager().findFragmentById(R.id.atv);
        countdownFragment.setEndCallback(this);
        isCountdownFirst = PreferenceManager.isCountdownEnabled();
        isCountdownSecond = PreferenceManager.isCountdownSkipped();
        countdownFragment.setEnabled(isCountdownFirst);
        countdownFragment.setSkipCountdown(isCountdownSecond);
        if (!isCountdownFirst || isCountdownSecond) {
            onCountdownEnd();
        }
        gradualLayout = subtitleContainer.findViewById(R.id.ct7);
        chatManager = new ChatManager(getActivity(), gradualLayout, true);
        chatManager.setAnchor(CreateAuthorBeanHelper.createCurrentUserBean(false), "");
        chatManager.setOnItemCommentClickListener(this);
        gradualLayout.init();
        emperorWorshipManager = new EmperorWorshipManager(gradualLayout.getEmperorContainer());
        chat369Manager = new CustomChat369Manager(gradualLayout.getChat369Container());

        hostFocusView = subtitleContainer.findViewById(R.id.ct_);
        hostFocusView.setAvatarSize(DisplayUtils.dip2px(70.0F));
        hostFocusView.updateIcons(false, true, true);
        // liveFeed must be non-null here. It is marked as type 1 and authored by the current user.
        liveFeed.author = UserUtils.getCurrentUserBean();
        liveFeed.type = 1;
        hostFocusView.setFeed(liveFeed);
        // Ticks every 1000ms after a first delay of 1000ms. Under java.util.Timer, scheduling a
        // task that was already scheduled, or using a cancelled timer, throws
        // IllegalStateException, so each view creation needs a task that has not been scheduled.
        timer.schedule(timerTask, 1000L, 1000L);

        hostFocusView.setLotteryCallback(new HostFocusView.CanshowLottery() {
            @Override
            public boolean onLotteryClick() {
                // The lottery entry is offered only in portrait.
                return !isHorizontal;
            }
        });
        hostFocusView.setClickListener(new HostFocusView.OnHostFocusClickListener() {
            @Override
            public void onFollowClick() {
            }

            @Override
            public void onInfoClick() {
                showUserProfileCard(UserUtilsLite.getUserId(), UserUtilsLite.getDisplayUid(), UserUtilsLite.getNickname(), liveId, UserUtils.getCurrentUserBean());
            }
        });

        mBottomLayout = subtitleContainer.findViewById(com.qihoo.qchatkit.R.id.live_top_layout);

        flyView = subtitleContainer.findViewById(R.id.asg);
        if (isHorizontal) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.e9));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ln);
            flyView.setLayoutParams(lp);
        }
        flyView.setOnFlyItemClickListener(this);
        flyView.setHost(true);
        List<FlyView> flyViews = new ArrayList<>();
        flyViews.add(flyView);
        flyManager = new FlyManager(flyViews);

        checkNewUserAction();
        showShouLianTip();
        // Big gifts from parsed messages are queued only in portrait, and only while the vote
        // surface is showing.
        chatManager.setChatBeanListener(new ChatManager.ChatBeanListener() {
            @Override
            public void onMessageParsed(String string) {
                if (isHorizontal) {
                    return;
                }
                if (voteSurface != null && voteSurface.isShowing) {
                    giftGroup.addBigGift(GiftUtil.parseGift(string));
                }
            }

            // A bubble needs a message, an author with a non-empty uid, and an author who is not
            // in mystery mode.
            @Override
            public void onNewMessage(ChatMsg msg) {
                if (guardPendantView == null) {
                    return;
                }
                if (msg == null) {
                    return;
                }
                if (msg.mAuthorBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(msg.mAuthorBean.getUid()) || msg.mAuthorBean.isMysteryOnline()) {
                    return;
                }
                guardPendantView.showBubbleMessage(msg.mAuthorBean.getUid(), msg.text);
            }
        });

        showLiveMonitor(anchorId);

        initZoomContainer();
        screenSwitchHelper.switchScreen(isHorizontal ? ScreenSwitchHelper.ScreenMode.Landscape : ScreenSwitchHelper.ScreenMode.Portrait);
        countdownTextView = subtitleContainer.findViewById(R.id.b5s);

        trashView = subtitleContainer.findViewById(R.id.e2l);
        stickerView = subtitleContainer.findViewById(R.id.dob);
        stickerView.setStickerListener(liveStickerListener);

        buffGiftManager.setContainer(subtitleContainer.findViewById(R.id.cvb));
        buffGiftManager.setAnchorId(anchorId);
        buffGiftManager.setListener(new BuffGiftManager.OnBuffGiftListener() {

            @Override
            public void onShowEnter(String uid) {
            }

            @Override
            public void onGenerateBuffGift(String gid) {
            }

            // Buff effects are skipped in landscape. The clean-mode flag is passed along so the
            // effect can follow it.
            @Override
            public void onBuffStart(ChatBuffBean b, String giftExtInfo, GiftEffectModel model, EffectAnimCallback callback) {
                if (isHorizontal) {
                    return;
                }
                controlListener.showBuffEffect(true, model, callback, cleanMode);
            }

            @Override
            public void onCleanClosed() {
            }

            @Override
            public boolean isCleanMode() {
                return cleanMode;
            }

            @Override
            public FlyManager getFlyManager() {
                return flyManager;
            }

            @Override
            public void onBuffEnd() {
                controlListener.showBuffEffect(false, null, null, false);
            }
        });

        editInputView.setKeyBroadCallBack(new LiveRoomKeyBroadCallBack() {
            // Current upward shift of the bottom views; -1 until the keyboard has been shown once.
            private int keyboardOffset = -1;

            // Keyboard callback that lifts the bottom views. A hide event with height 0 before any
            // show is ignored, so the offset stays -1 until a real change. In portrait the offset
            // is the keyboard height minus 40dp (for example 800px at density 3, where 40dp is
            // 120px, gives 680px). In landscape it is the full height. A height of 0 always gives
            // 0. Views are moved only when the new offset differs from the stored one.
            @Override
            public void OnSoftKeyboardStateChangedForOther(boolean visible, int keyboardHeight) {
                if (visible == false && keyboardHeight == 0 && keyboardOffset == -1)
                    return;
                if (!isHorizontal ? keyboardOffset != keyboardHeight - DisplayUtils.dip2px(40.0F) : keyboardOffset != keyboardHeight) {
                    if (!isHorizontal) {
                        keyboardOffset = keyboardHeight == 0 ? 0 : (keyboardHeight - DisplayUtils.dip2px(40.0F));
                    } else {
                        keyboardOffset = keyboardHeight;
                    }
                    if (rootLayout != null) {
                        rootLayout.animate().translationY(-keyboardOffset)
                                .setInterpolator(new InterJ())
                                .setDuration(300L)
                                .start();
                    }
                    if (tuhaoEnterView != null) {
                        tuhaoEnterView.animate().translationY(-keyboardOffset)
                                .setInterpolator(new InterJ())
                                .setDuration(300L)
                                .start();
                    }
                    // Fly views are shifted only when the manager holds exactly two views. The
                    // manager built in this method starts with one.
                    if (flyManager != null && flyManager.flyViews != null && flyManager.flyViews.size() == 2) {
                        flyManager.flyViews.get(0).animate().translationY(-keyboardOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                        flyManager.flyViews.get(1).animate().translationY(-keyboardOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                    }

                    if (giftGroup != null)
                        giftGroup.animateTranslationY(visible, keyboardOffset);

                    if (bottomView != null && mBottomLayout != null) {
                        // The bottom bar and top layout are hidden while the keyboard pushes
                        // content up, and shown again only when the offset returns to exactly 0.
                        if (keyboardOffset == 0) {
                            bottomView.setVisibility(View.VISIBLE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            bottomView.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Same lifting as the callback above, but this one also reports the keyboard state to
            // the H5 plugin. The change test here subtracts 45dp, while the stored portrait offset
            // still subtracts 40dp.
            @Override
            public void OnSoftKeyboardStateChangedForViewMeasure(boolean visible, int keyboardHeight) {
                if (visible == false && keyboardHeight == 0 && keyboardOffset == -1)
                    return;
                if (!isHorizontal ? keyboardOffset != keyboardHeight - DisplayUtils.dip2px(45.0F) : keyboardOffset != keyboardHeight) {
                    if (!isHorizontal) {
                        keyboardOffset = keyboardHeight == 0 ? 0 : (keyboardHeight - DisplayUtils.dip2px(40.0F));
                    } else {
                        keyboardOffset = keyboardHeight;
                    }
                    if (rootLayout != null) {
                        rootLayout.animate().translationY(-keyboardOffset)
                                .setInterpolator(new InterJ())
                                .setDuration(300L)
                                .start();
                    }
                    if (tuhaoEnterView != null) {
                        tuhaoEnterView.animate().translationY(-keyboardOffset)
                                .setInterpolator(new InterJ())
                                .setDuration(300L)
                                .start();
                    }
                    if (flyManager != null && flyManager.flyViews != null && flyManager.flyViews.size() == 2) {
                        flyManager.flyViews.get(0).animate().translationY(-keyboardOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                        flyManager.flyViews.get(1).animate().translationY(-keyboardOffset).setInterpolator(new InterJ()).setDuration(300L).start();
                    }

                    if (giftGroup != null)
                        giftGroup.animateTranslationY(visible, keyboardOffset);
                    if (h5PluginManager != null) {
                        h5PluginManager.sendPlayerEvent(visible ? "show" : "hide", 0, keyboardOffset);
                    }

                    if (bottomView != null && mBottomLayout != null) {
                        if (keyboardOffset == 0) {
                            bottomView.setVisibility(View.VISIBLE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            bottomView.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onInputHidden(String text) {
            }

            @Override
            public void onSwitchAccount() {
            }

            @Override
            public void keyBroadOnClick(View v) {

            }
        });

        countdownText = subtitleContainer.findViewById(R.id.e_i);

        // The QR code helper is a singleton and keeps this view stub.
        QRCodeUtil.getInstance().setViewStub((ViewStub) subtitleContainer.findViewById(R.id.d0q));

        startGuideThread();
        // The callback gets the container only after all child views are wired.
        if (controlCallback != null) {
            controlCallback.attachView(subtitleContainer);
        }

        // living_type 1 marks an audio live and 2 marks a muted host. A missing key reads as 0, so
        // neither is set.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            int livingType = bundle.getInt("living_type");
            backgroundImage = bundle.getString("wallPaperUrl");
            isAudioLive = livingType == 1;
            isHostMuted = livingType == 2;
            backgroundMask = bundle.getString("dynamicWallPaperUrl");
            if (isAudioLive) {
                updateAudioLiveState(isAudioLive, true, backgroundMask, backgroundImage, true);
            }
            // The selected background is stored only when the "backgroundselect" JSON parses. A
            // missing string leaves pRoomBackground null.
            pRoomBackground = JSONUtils.fromJson(PRoomBackgroundBean.class, bundle.getString("backgroundselect"));
            if (pRoomBackground != null) {
                ListDataSave.saveBackground(getActivity(), pRoomBackground);
            }
            itemId = bundle.getString("itemId");
        }

        liveTipsView = subtitleContainer.findViewById(R.id.c2n);
        liveTipsView.setHostMuted(isHostMuted);
        liveTipsView.setListener(liveTipsListener);
        // Popup tips are created once per fragment. Their anchor views are bound only if the
        // bottom view exists at that moment.
        if (popupTips == null) {
            popupTips = new PopupTipsLive(getActivity());
            popupTips.setListener(popTipsListener);
            if (null != bottomView) {
                popupTips.bindViews(isAudioLive, commonToolEnterView, bottomView.moreView, bottomView.giftButton, bottomView.gameButton, bottomView.beautyButton);
            }
        }
        atmosphereDragLayout = subtitleContainer.findViewById(R.id.il);
        atmosphereDragLayout.setOnDragActionListener(atmosphereActionListener);
        if (PreferenceManager.isAtmosphereEnabled()) {
            showAtmosphereDragLayout();
        }
        danceEffectTipView = subtitleContainer.findViewById(R.id.abt);
        danceEffectTipView.setVisibility(View.INVISIBLE);

        RenderTextureView mLocalVideo = subtitleContainer.findViewById(R.id.f2q);
        RenderTextureView mMixVideo = subtitleContainer.findViewById(R.id.f2p);
        mLocalVideo.setVisibility(View.VISIBLE);
        mMixVideo.setVisibility(View.VISIBLE);
        // H5 video output uses the local and mixed render surfaces, which are made visible just
        // above.
        h5PlayVideoManager = new H5PlayVideoManager(mLocalVideo.getTargetSurface(), mMixVideo.getTargetSurface());
        if (controlCallback != null) {
            controlCallback.toggleCamera();
        }
        // The view starts in non-audience mode. H5 live-mode requests later switch it back on.
        switchAudienceMode(false);
        LiveContributeRankManager.getInstance().clearRanks();
        // The game guide tip is checked once, 10 * 1000 = 10000ms after view creation. It appears
        // only if the game button is showing at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context != null &&
                        bottomView != null &&
                        bottomView.gameButton != null &&
                        bottomView.gameButton.isShown()) {
                    agoraGameGuideManager = new AgoraGameGuideManager();
                    agoraGameGuideManager.showTipIfNeeded(context, bottomView.gameButton);
                }
            }
        }, 10 * 1000);
        initGreenLive(subtitleContainer);
        bottomContainer = subtitleContainer.findViewById(R.id.azb);
        // The inner fragmentLayout is returned, not the inflated root subtitleContainer.
        return fragmentLayout;
    }

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		// The countdown list lives in a singleton that outlives this fragment, so it is cleared
		// here.
		if (CountdownManager.getInstance().getTimerMap() != null) {
			CountdownManager.getInstance().getTimerMap().clear();
		}
		if (handler != null) {
			handler.removeMessages(6789);
		}

		// Widgets drawn on this fragment's target surface are removed from the shared render
		// engine before the view is released.
		if (renderTextureView != null) {
			VideoRenderEngine.INSTANCE.removeAllWidget(
					renderTextureView.getTargetSurface(), true);
		}

		cancelTimers();

		PreferenceManager.onLiveDestroy();
		VirtualPreLoadStateMachine.getInstance().setActive(false);


		MaixuManager.getInstance().release();
		if (popupTips != null) {
			popupTips.cancelTip();
			popupTips.dismissTip();
		}

		if (guardPendantView != null) {
			guardPendantView.reset();
		}

		QChatKitAgent.unregistConversationChangedListener(conversationChangedListener);
		LiveForbiddenManager.Companion.getInstance().setListener(null);

		ChatJsonUtils.removeLiveCache(liveId);

		if (audienceSet != null) {
			audienceSet.clear();
		}

		if (messageDispatchManager != null) {
			messageDispatchManager.release();
		}

		if (handler != null) {

			// Passing null removes every pending callback and message on this handler, including
			// the 3000 ms tip runnable posted in onResume, so none of them run after destroy.
			handler.removeCallbacksAndMessages(null);
		}

		faceuManager = null;
		if (giftGroup != null) {
			giftGroup.release();
		}

		if (tuhaoEnterView != null) {
			tuhaoEnterView.release();
		}
		if (noticeProvider != null) {
			noticeProvider.release();
		}

		if (announcementManager != null) {
			announcementManager.release();
		}

		if (flyManager != null) {
			flyManager.release();
			flyManager = null;
		}
		if (sharePopupMenu != null) {
			sharePopupMenu.release();
		}
		if (virtualSelectDialog != null) virtualSelectDialog = null;
		if (guardManager != null) {
			guardManager.release();
		}
		if (h5PlayVideoManager != null) {
			h5PlayVideoManager.release();
		}

		if (h5PluginManager != null) {
			h5PluginManager.onDestroy();
		}
		MessageUtils.release();

		if (largeSubtitleManager != null) {
			largeSubtitleManager.release();
			largeSubtitleManager = null;
		}
		LaShouBaseManager.getInstance().release();
		LaShouNoticeManager.getInstance().release();
		LashouSubscriptManager.getInstance().release();
		// lastActiveTime is volatile, so readers on other threads see this write.
		lastActiveTime = -1000L;
		super.onDestroy();
		// Static and shared live flags are cleared only after super.onDestroy has returned.
		sLiveActive = false;
		KnightLivingState.isLiving = false;

		buffGiftManager.release();

		MultiSyncPull.Companion.getInstance().stopSync();
		ActivitySubscriptSyncPull.Companion.getInstance().stop();
		// Polling is stopped before the listener is removed, so no further sync result reaches
		// this fragment.
		MultiSyncPull.Companion.getInstance().removeListener(multiSyncListener);
		WorldRedPackageManager.getInstance().setLiveListener("", null);
		if (hostBackpackView != null) {
			hostBackpackView.release();
		}
		// Release happens first, then the listener is cleared. onResume registers this fragment as
		// the listener, so clearing it keeps the singleton from holding the fragment.
		ScreenShotListenManager.getInstance().release();
		ScreenShotListenManager.getInstance().setListener(null);
		QRCodeUtil.getInstance().release();
		// 回收商店评价管理器
		StorePraiseManager.release();

		if (guardPendantView != null) {
			guardPendantView.release();
		}
		if (audioCoverManager != null) {
			audioCoverManager.hideCover(true);
		}
		AudioLiveStateGetter.getInstance().setAudioLive(false);
		CountDownManager.getInstance().cancelAll();
		LiveFinishReportManager.getInstance().release();
		// Saves the last value passed to setBeautyLevel so it is kept after this fragment is gone.
		PreferenceManagerLite.setLastBuguangSeek(beautyValue);
	}

	/**
	 * onDestoryView的时候需要释放很多内部变量的使用, 需要提前释放，否者会被子类中的引用关联上，造成内存泄露
	 */
	@Override
	public void onDestroyView() {
		LogManager.getInstance2().log("LiveFragment,#Fragment onDestroyView#");
		// Setting isAdmin true makes the delayed tip runnable posted in onResume return without
		// showing anything. onStart sets it back to false.
		isAdmin = true;
		if (chooseFaceLayout != null) {
			chooseFaceLayout.release();
		}
		if (danceEffectDialog != null) {
			danceEffectDialog.release();
		}
		if (danceEffectSidebar != null) {
			danceEffectSidebar.reset();
		}
		// msgSerialization, timerTask and timer are used without null checks, so they must be
		// created before the view can be destroyed.
		msgSerialization.stop();
		timerTask.cancel();
		timer.cancel();
		// A cancelled Timer or TimerTask can't be scheduled again: a view created anew (from the
		// back stack) gets new ones and its own serializer.
		timer = new ShadowTimer("\u200bcom.bralefen.live.LiveFragment");
		timerTask = new WeakTimerTask(this);
		msgSerialization = null;

		if (messagePopupManager != null) {
			messagePopupManager.release();
		}

		if (chatManager != null) {
			chatManager.release();
			chatManager = null;
		}
		if (emperorWorshipManager != null) {
			emperorWorshipManager.release();
			emperorWorshipManager = null;
		}
		if (chat369Manager != null) {
			chat369Manager.release();
			chat369Manager = null;
		}
		super.onDestroyView();

	}

	@Override
	public void onDetach() {
		// Unregistering only when registered lets detach proceed even if registration never
		// happened.
		if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().unregister(this);
		}
		// String.valueOf turns a null liveId into the text "null", so the lookup key is never
		// null.
		ChatRoomPushReceiver.getInstance(String.valueOf(liveId)).release();
		super.onDetach();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AreaControllerStateBean event) {
		if (isFragmentInvalid()) {
			return;
		}
		if (event == null) {
			return;
		}

		// 0: full count, 1: one entered, 2: one left
		if (event.type == 0) {
			audienceCount = event.number;
		} else if (event.type == 1) {
			audienceCount++;
		} else if (event.type == 2) {
			audienceCount--;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// This flag tracks pause state. onResume sets it back to false.
		isDestroyedFlag = true;

		dismissPopupTips();

		FragmentActivity activity = getActivity();
		KMusicPlayer player;
		// Music is stopped only when the host activity implements MusicPlayerDelegate and has a
		// player.
		if (activity instanceof MusicPlayerDelegate) {
			player = ((MusicPlayerDelegate) activity).getMusicPlayer();
			if (player != null)
				player.stop(true);
		}

		if (h5PluginManager != null)
			h5PluginManager.onPause();
		if (h5PluginManager != null)
			h5PluginManager.onHidden();

		ScreenShotListenManager.getInstance().stopListen();
	}

	@Override
	public void onResume() {
		super.onResume();
		isDestroyedFlag = false;

		if (h5PluginManager != null)
			h5PluginManager.onResume();
		if (h5PluginManager != null)
			h5PluginManager.onVisible();
		// Conditions are checked when the runnable runs, 3000 ms later, not when it is posted. A
		// room switch, an admin flag or a large subtitle that appears in that window suppresses
		// the tip.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isLargeSubtitleShowing()) {
					return;
				}
				if (isAdmin) {
					return;
				}
				if (popupTips != null && !isSwitchingRoom) {
					if (isLargeSubtitleShowing()) {
						return;
					}
					popupTips.show();
				}
			}
		}, 3000);


		// The stored zoom is reapplied only when the camera supports zoom and no stream is
		// running.
		if (controlListener != null) {
			boolean iszoom = controlListener.isZoomSupported();
			boolean isStreaming = controlListener.isStreaming();
			if (iszoom && !isStreaming) {
				controlListener.setZoom(curZoom);
			}
		}
		if (controlCallback != null) {
			controlCallback.finishLive();
		}

		ScreenShotListenManager.getInstance().startListen();
		ScreenShotListenManager.getInstance().setListener(this);

		// uiHideControl is used without a null check. Live views are shown again only when no room
		// switch is in progress and the UI was not hidden by the user.
		if (!isSwitchingRoom && !uiHideControl.isHidden()) {
			showLiveViews();
		}

	}

	@Override
	public void onShowGiftStart(ChatGift gift) {
		if (gift != null && gift.isHeartbeatGift()) {
			// Any earlier heart-beat view is detached only while it is still a child of
			// bottomContainer, so at most one sits there at a time.
			if (heartBeatView != null && heartBeatView.getParent() == bottomContainer) {
				bottomContainer.removeView(heartBeatView);
			}
			heartBeatView = new GiftHeartBeatView(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			heartBeatView.setLayoutParams(params);
			heartBeatView.showAvatars(gift.mReceiver, gift.mAuthorBean);
			bottomContainer.addView(heartBeatView);
		}
	}

	@Override
	public void onShowGiftSuccess(IGiftInfo msg) {
		if (msg instanceof RenderGiftInfo) {
			RenderGiftInfo renderGiftInfo = (RenderGiftInfo) msg;
			if (msg != null && renderGiftInfo.getChatGift() != null) {
				String pop_dialog_schema = renderGiftInfo.getChatGift().pop_dialog_schema;
				// A non-empty schema opens an untitled, transparent H5 dialog bound to the current
				// user and this live.
				if (!TextUtils.isEmpty(pop_dialog_schema)) {
					// 展示
					JumpUtils.H5Inner inner = JumpUtils.H5Inner.with(pop_dialog_schema);
					inner.userId(UserUtilsLite.getUserId());
					inner.liveId(liveId);
					inner.setNeedTitle(false);
					inner.setDialogMode(true);
					inner.setTransparent(true);
					inner.start(getActivity());
				}
				// The exit animation plays only if the view from onShowGiftStart is still attached
				// to bottomContainer.
				if (renderGiftInfo.getChatGift().isHeartbeatGift() && heartBeatView != null && heartBeatView.getParent() == bottomContainer) {
					heartBeatView.playExitAnimation();
				}
			}
		}

	}

	@Override
	public void onStart() {
		// isAdmin is reset and the beauty level is applied from currentTabIndex before
		// super.onStart.
		isAdmin = false;
		if (controlListener != null) {
			controlListener.setBeautyLevel(currentTabIndex);
		}
		super.onStart();

		MaixuManager.getInstance().enterRoom(liveId, 0L);
	}

	@Override
	public void onStop() {
		// dismissAllowingStateLoss is used because onStop can run after the host has saved its
		// state, when a plain dismiss would throw.
		if (previewLiveDialog != null) {
			previewLiveDialog.dismissAllowingStateLoss();
			previewLiveDialog = null;
		}
		super.onStop();
		ScreenShotListenManager.getInstance().stopListen();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogManager.getInstance2().log("LiveFragment,#Fragment onViewCreated#");

		if (getActivity() != null) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}

		// This local Handler hides the field of the same name. Its post runs on the main looper
		// after the current message finishes, and onDestroy's removeCallbacksAndMessages on the
		// field handler does not cancel it.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				DyMediaRenderView.Companion.setState(0);

			}
		});
	}

	public void onPreviewReady() {
		showBackgroundsDialog();
	}

	@Override
	public void onBuguangValueChanged(float progress) {
		beautyValue = progress;
		// controlListener is used without a null check here, so it must be set before any beauty
		// change arrives.
		controlListener.setBeautyLevel((int) progress);
	}

	/**
	 * Reuses the existing panel unless recreate is true. If the panel is attached, it is removed
	 * and then shown again. Either path reaches at most one commit on the shared transaction:
	 * after a recreate, the new panel is not added yet, so the second commit is skipped.
	 */
	public void showStickerPannel(boolean recreate) {
		try {
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();

			if (stickerPannel == null) {
				stickerPannel = new LiveStickerPannel(stickerSelectListener, liveId);
			} else {
				if (recreate) {
					if (stickerPannel.isAdded()) {
						transaction.remove(stickerPannel).commit();
					}
					stickerPannel = new LiveStickerPannel(stickerSelectListener, liveId);
				}
			}
			if (stickerPannel.isAdded()) {
				transaction.remove(stickerPannel).commit();
			}
			// Arguments are cleared before each show so no earlier bundle is reused.
			stickerPannel.setArguments(null);
			stickerPannel.show(manager, LiveStickerPannel.class.getName());


		} catch (Exception e) {
			// Failures from the fragment manager, including a null manager, are logged rather than
			// rethrown.
			LogManager.getInstance2().logError("liveStickerPannel: " + e);
		}
	}

	@Override
	public void onFenleiSelected(int index, FenleiArr fenlei) {
		if (controlListener != null)
			controlListener.onFenleiUpdate(index, fenlei);
	}

    /**
     * Reads upload stats on the timer's thread, then posts every UI change and the liveSeconds
     * increment to handler, so the counter only changes on the handler's thread.
     */
    @Override
    public void onTimerTick() {
        if (this.controlListener != null) {
            LiveControlListener.UploadInfo info = this.controlListener.getUploadInfo();
            this.mRetryIndex = info.level;
            // While anchorUid is still null it is seeded with "0K/s"; after that each tick
            // overwrites it with the reported speed.
            if (this.anchorUid != null) {
                this.anchorUid = info.speed + "K/s";
            } else {
                this.anchorUid = "0K/s";
            }
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The started state is decided once, on the first tick; onLiveTimerStarted then
                // runs whichever branch was taken.
                if (++LiveFragment.this.liveSeconds == 1) {
                    if (LiveFragment.this.getActivity() != null && !LiveFragment.this.getActivity().isFinishing()
                            && LiveFragment.this.controlListener != null && !LiveFragment.this.controlListener.isStreaming()) {
                        LiveFragment.this.liveStarted = true;
                        LiveFragment.this.setLiveStarted(true);
                    } else if (LiveFragment.this.controlListener != null && LiveFragment.this.controlListener.isRecording()) {
                        LiveFragment.this.liveStarted = true;
                        LiveFragment.this.setLiveStarted(true);
                    } else {
                        LiveFragment.this.liveStarted = false;
                        LiveFragment.this.setLiveStarted(false);
                    }
                    LiveFragment.this.onLiveTimerStarted();
                }
                // elapsed live time as [h:]mm:ss
                if (LiveFragment.this.liveTimeText != null) {
                    // For example, 3725 seconds gives hours 1, minutes 2, secs 5 and shows
                    // "1:02:05"; 65 seconds has no hour part and shows "01:05".
                    int seconds = LiveFragment.this.liveSeconds;
                    int hours = seconds / 3600;
                    int minutes = (seconds - hours * 3600) / 60;
                    int secs = seconds % 60;
                    StringBuffer buffer = new StringBuffer("");
                    if (hours > 0) {
                        buffer.append(hours + ":");
                    }
                    if (minutes == 0) {
                        buffer.append("00");
                    } else if (minutes <= 9) {
                        buffer.append("0" + minutes);
                    } else {
                        buffer.append(minutes);
                    }
                    if (secs == 0) {
                        buffer.append(":00");
                    } else if (secs <= 9) {
                        buffer.append(":0" + secs);
                    } else {
                        buffer.append(":" + secs);
                    }
                    LiveFragment.this.liveTimeText.setText(buffer.toString());
                }
                // Tick 3 is the only time the owner-notice config is requested, so the notices are
                // added at most once per live session.
                if (LiveFragment.this.liveSeconds == 3) {
                    ControlManager.getInstance().requestConfig("econ_owner_notice", new CallbackOnlyProcessor() {
                        @Override
                        public void onCallback(ControlDBInfo info) {
                            if (info != null) {
                                ArrayList<String> list = ControlManager.parseStringList(info.value);
                                if (list != null && list.size() > 0 && LiveFragment.this.chatManager != null) {
                                    LiveFragment.this.chatManager.setNoticeQueue(list);
                                }
                            }
                        }
                    });
                }
                if (LiveFragment.this.redPacketManager != null) {
                    LiveFragment.this.redPacketManager.updateLayout(LiveFragment.this.layoutIndex);
                }
                // The tip is refreshed only while its container is visible and the speed text is
                // non-empty.
                if (!TextUtils.isEmpty(LiveFragment.this.anchorUid) && LiveFragment.this.mTipContainer != null
                        && LiveFragment.this.mTipContainer.getVisibility() == View.VISIBLE) {
                    int level = LiveFragment.this.mRetryIndex;
                    // Levels below 2 show the normal icon in white (-1 is opaque white) with the
                    // speed updated on every tick. Level 2 and above show the warning icon, red
                    // text (-65536 is opaque red) and a fixed message.
                    if (level < 2) {
                        // bottomNoticeIndex remembers the last level drawn, so the icon and colour
                        // are only reset when the level changes.
                        if (level != LiveFragment.this.bottomNoticeIndex) {
                            LiveFragment.this.mTipImage.setImageResource(R.drawable.bu3);
                            LiveFragment.this.mTipText.setTextColor(-1);
                            LiveFragment.this.bottomNoticeIndex = LiveFragment.this.mRetryIndex;
                        }
                        LiveFragment.this.mTipText.setText(LiveFragment.this.anchorUid);
                    } else if (level != LiveFragment.this.bottomNoticeIndex) {
                        LiveFragment.this.mTipImage.setImageResource(R.drawable.bu2);
                        LiveFragment.this.mTipText.setTextColor(-65536);
                        LiveFragment.this.mTipText.setText(StringUtils.getString(R.string.b_9));
                        LiveFragment.this.bottomNoticeIndex = LiveFragment.this.mRetryIndex;
                    }
                }
            }
        });
    }

    @Override
    public void onStartClick() {
        // Refused while the controller is busy. If the drag layout is already showing, only a
        // toast is shown; otherwise the enabled flag is persisted before the layout is shown.
        if (this.controlListener != null && this.controlListener.isBusy()) {
            ToastUtils.showToast(AppEnvLite.getContext(), "现在暂不支持，请稍后再试");
            return;
        }
        if (this.atmosphereDragLayout != null) {
            if (this.atmosphereDragLayout.isShown()) {
                ToastUtils.showToast(AppEnvLite.getContext(), "功能已开启");
                return;
            }
            PreferenceManager.setAtmosphereEnabled(true);
            showAtmosphereDragLayout();
        }
    }

    public boolean toggleMirror() {
        // The mirror switch flips only while streaming. Otherwise the current value is returned
        // unchanged. The new value is persisted under "live_more_mirror_switch" and passed to
        // setMicEnabled.
        if (this.controlListener != null && this.controlListener.isStreaming()) {
            this.finishing = !this.finishing;
            PreferenceManagerLite.putBoolean("live_more_mirror_switch", this.finishing);
            this.controlListener.setMicEnabled(this.finishing);
            if (this.finishing) {
                ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.b9z));
            } else {
                ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.b_0));
            }
        }
        return this.finishing;
    }

    public void updateFlashlightState(boolean isLeftEnabled, boolean isLeftChecked) {
        if (this.commonToolsDialog != null) {
            this.commonToolsDialog.updateFlashlightTool(isLeftEnabled, isLeftChecked);
        }
    }

    public void onToolsStateChanged(boolean isRightEnabled, boolean isRightChecked) {
        // Panels are hidden, and the sticker panel dismissed, only when the tools dialog is
        // showing and the right tool is checked. Every other combination just updates the panels.
        if (this.commonToolsDialog == null || !this.commonToolsDialog.isShowing() || !isRightChecked) {
            this.updatePanels(false);
        } else {
            hidePannel(false);
        }
    }

    public void updateStickerState(boolean isLeftVisible, boolean isRightVisible) {
        if (this.stickerView != null) {
            this.stickerView.setRightVisible(isRightVisible);
            // Showing the right sticker closes an open program dialog and stops the program timer.
            // The timer is stopped only if that dialog was showing.
            if (isRightVisible) {
                if (this.programDialog != null && this.programDialog.isShowing()) {
                    this.programDialog.dismiss();
                    ProgramTimerManager.Companion.getInstance().reset();
                }
            }
            this.stickerView.setLeftVisible(isLeftVisible);
        }
    }

    public void refreshGiftState() {
        if (this.giftGroup != null) {
            this.giftGroup.onStateChangedSimple(this.isHorizontal, false, this.isHorizontal, false);
        }
        // The area controller is refreshed only in portrait.
        if (!this.isHorizontal) {
            updateAreaController(false);
        }
    }

    @Override
    public void onMagiclightSelected(int effectKind) {
        // The flag is checked again below together with the switch and audio state. Returning here
        // means the magiclight folder is not created at all when the feature is off.
        if (!PreferenceManagerLite.isRomoteMagiclightStatus()) {
            return;
        }
        String folder = FileUtilsLite.getRootPath() + "magiclight";
        HashMap<String, String> maps = new HashMap<>();
        if (!FileUtilsLite.isDirExists(folder)) {
            FileUtilsLite.createDir(folder);
        }
        if (PreferenceManagerLite.isRomoteMagiclightStatus() && PreferenceManager.isMagiclightSwitchOn() && !this.isAudioLive) {
            // Only effect kinds 1 and 2 have a file. Any other kind plays nothing but still logs
            // the event with an empty map.
            if (effectKind == 1) {
                String path = folder + "/type1.mp4";
                if (FileUtilsLite.isFileExists(path)) {
                    this.controlListener.getEffectWidget().playParticleEffect(path, effectKind, WidgetSubZorder.Particle.ordinal(), getControlSurface());
                    maps.put("name", "夏日");
                } else {
                    // When the local file is missing, the download is started and playback is then
                    // requested on the same target path.
                    downloadWithRetry("http://static.example/video/dHlwZTEubXA0", effectKind, path);
                    this.controlListener.getEffectWidget().playParticleEffect(path, effectKind, WidgetSubZorder.Particle.ordinal(), getControlSurface());
                    maps.put("name", "夏日");
                }
            }
            if (effectKind == 2) {
                String path2 = folder + "/type2.mp4";
                if (FileUtilsLite.isFileExists(path2)) {
                    this.controlListener.getEffectWidget().playParticleEffect(path2, effectKind, WidgetSubZorder.Particle.ordinal(), getControlSurface());
                    maps.put("name", "梦幻");
                } else {
                    downloadWithRetry("http://static.example/video/dHlwZTIubXA0", effectKind, path2);
                    this.controlListener.getEffectWidget().playParticleEffect(path2, effectKind, WidgetSubZorder.Particle.ordinal(), getControlSurface());
                    maps.put("name", "梦幻");
                }
            }
            EventAgentWrapper.onEvent(getActivity(), "Magiclightingeffect_liveroom", maps);
        }
    }

    public void openSubscriptPage() {
        // The two builders differ only in the landscape flag. Both open as a dialog at 0.75 of the
        // screen height.
        if (this.isHorizontal) {
            JumpUtils.H5Inner h5BuilderLandscape = JumpUtils.SubscriptH5Inner.create(PublicH5Urls.SUBSCRIPT_URL);
            h5BuilderLandscape.setLiveId(this.liveId);
            h5BuilderLandscape.setDialogMode(true);
            h5BuilderLandscape.setHeightRatio(0.75f);
            h5BuilderLandscape.setLandscape(true);
            h5BuilderLandscape.start();
        } else {
            JumpUtils.H5Inner h5Builder = JumpUtils.SubscriptH5Inner.create(PublicH5Urls.SUBSCRIPT_URL);
            h5Builder.setLiveId(this.liveId);
            h5Builder.setDialogMode(true);
            h5Builder.setHeightRatio(0.75f);
            h5Builder.start();
        }
    }

    public void selectRole(int roleMode) {
        switch (roleMode) {
            // Modes 0 and 2 post a LiveCmd only when back press is not intercepted, but always
            // update the flags and role mode. Only mode 2 sets isHostMuted, and any other roleMode
            // changes nothing.
            case 0:
                if (!isBackPressIntercepted()) {
                    LiveCmd cmd = new LiveCmd(0);
                    this.liveViewModule.getLiveCmdData().setValue(cmd);
                }
                this.isHostMuted = false;
                this.isAudioLive = false;
                LogManager.getInstance().i("LiveFragment", "onRoleSelect video ");
                updateRoleMode(false);
                break;
            case 1:
                // Audio mode sets its flags before the intercept check, so they stay set even when
                // loading the background and updating the role mode are skipped.
                this.isAudioLive = true;
                this.isHostMuted = false;
                LogManager.getInstance().i("LiveFragment", "onRoleSelect audio ");
                if (isBackPressIntercepted()) {
                    return;
                }
                loadRoomBackground();
                updateRoleMode(true);
                break;
            case 2:
                if (!isBackPressIntercepted()) {
                    LiveCmd cmd = new LiveCmd(2);
                    this.liveViewModule.getLiveCmdData().setValue(cmd);
                }
                this.isHostMuted = true;
                this.isAudioLive = false;
                LogManager.getInstance().i("LiveFragment", "onRoleSelect virtual ");
                updateRoleMode(true);
                break;
        }
    }

    public void onSwitchLiveMode() {
        if (!this.isAudioLive) {
            // The audio preview dialog is built once and reused. Both confirm outcomes dismiss it
            // and null it, so the next switch creates a new one.
            if (this.previewAudioDialog == null) {
                this.previewAudioDialog = new PreviewAudioDialog();
                this.previewAudioDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LiveFragment.this.isLiveFeatureUnavailable()) {
                            ToastUtils.showToast(LiveFragment.this.getActivity(), "当前活动不支持切换至语音直播哦");
                            LiveFragment.this.previewAudioDialog.dismissAllowingStateLoss();
                            LiveFragment.this.previewAudioDialog = null;
                        } else {
                            LogManager.getInstance().i("LiveFragment", "linktovoice--- onCLickOk:" + LiveFragment.this.backgroundImage);
                            LiveFragment.this.switchLiveMode("audio");
                            LiveFragment.this.previewAudioDialog.dismissAllowingStateLoss();
                            LiveFragment.this.previewAudioDialog = null;
                        }
                    }
                });
            }
            this.previewAudioDialog.show(getActivity().getSupportFragmentManager(), "audio_mode");
        } else {
            if (this.previewLiveDialog == null) {
                this.previewLiveDialog = new PreviewLiveDialog();
            }
            if (this.previewLiveDialog != null) {
                Bundle bundle = new Bundle();
                PreviewLiveH5Bean previewLiveBean = new PreviewLiveH5Bean();
                previewLiveBean.setMode("video");
                ArrayList<String> modeList = new ArrayList<>();
                modeList.add("video");
                modeList.add("ar");
                previewLiveBean.setModeList(modeList);
                bundle.putParcelable("data", previewLiveBean);
                // This branch runs only when isAudioLive is true, so oldMode is always 1 here.
                if (this.isAudioLive) {
                    bundle.putInt("oldMode", 1);
                } else if (this.isHostMuted) {
                    bundle.putInt("oldMode", 2);
                } else {
                    bundle.putInt("oldMode", 0);
                }
                previewLiveBean.setLink(false);

                this.previewLiveDialog.setArguments(bundle);
                this.previewLiveDialog.setFromLiving(true);
                // Selecting a mode leaves audio state first, unless back press is intercepted, and
                // keeps the shared AudioLiveStateGetter in step before switching. An index outside
                // 0 to 2 passes an empty roleType.
                this.previewLiveDialog.setOnVirtualLiveSelectListener(new OnVirtualLiveSelectListener() {
                    @Override
                    public void onLiveSelected(int index) {
                        if (!LiveFragment.this.isBackPressIntercepted()) {
                            LiveFragment.this.isAudioLive = false;
                            LiveFragment.this.updateAudioLiveState(false, false, "", "", false);
                            AudioLiveStateGetter.getInstance().setAudioLive(LiveFragment.this.isAudioLive);
                        }
                        String roleType = "";
                        switch (index) {
                            case 0:
                                roleType = "video";
                                break;
                            case 1:
                                roleType = "audio";
                                break;
                            case 2:
                                roleType = "ar";
                                break;
                        }
                        LiveFragment.this.switchLiveMode(roleType);
                    }

                    @Override
                    public void onCancel() {
                        // Dropping the dialog on cancel makes the next switch build a new one.
                        // onLiveSelected does not drop it, so that instance is reused with fresh
                        // arguments.
                        LiveFragment.this.previewLiveDialog = null;
                        if (LiveFragment.this.controlListener != null) {
                            LiveFragment.this.controlListener.onModeDialogDismissed();
                        }
                    }
                });
                this.previewLiveDialog.setTitleText(AppEnvLite.getContext().getResources().getString(R.string.bck));
                this.previewLiveDialog.setConfirmText(AppEnvLite.getContext().getResources().getString(R.string.b7a));
                this.previewLiveDialog.show(getActivity().getSupportFragmentManager(), "video_mode");
            }
        }
    }

    public void onUnexpectedCall() {
        LivingLog.e("LiveFragment", "this should not called!!!");
    }

    public void setControlListener(LiveControlListener l) {
        this.controlListener = l;
        // Any orientation other than 1 marks the fragment horizontal. Nothing here sets it back to
        // false, so a later portrait listener leaves it true.
        if (this.controlListener != null && this.controlListener.getScreenOrientation() != 1) {
            this.isHorizontal = true;
        }
    }

    /**
     * Writes the same key as toggleMirror, but needs only a listener, not an active stream.
     */
    public void setMirror(boolean isMirror) {
        if (this.controlListener != null) {
            this.finishing = isMirror;
            PreferenceManagerLite.putBoolean("live_more_mirror_switch", isMirror);
            this.controlListener.setMicEnabled(this.finishing);
        }
    }

    @Override
    public void stopCurrentGift() {
        if (this.controlListener != null) {
            this.controlListener.stopCurrentGift();
        }
        // Stops both the stream's current gift and any running buff effect.
        if (this.buffGiftManager != null) {
            this.buffGiftManager.stopCurrentBuff();
        }
    }

    public void startLiveWithDefault(String name, String liveId, String beauty, AuchorBean bean) {
        // Starts with an empty fourth argument and the flag false.
        showUserProfile(name, liveId, beauty, "", bean, false);
    }

    public void hidePannel(boolean isVisible) {
        updatePanels(isVisible);
        if (this.stickerPannel != null) {
            if (this.stickerPannel.isAdded()) {
                this.stickerPannel.dismissAllowingStateLoss();
            }
        }
    }

    public void stopGiftGroup() {
        if (this.giftGroup != null) {
            this.giftGroup.pauseBigGift();
        }
    }

    public void dismissAllPopups() {
        // Dialogs are closed first, then the countdown timer is cancelled and the profile manager
        // destroyed. Each step checks for null, so this can run before any of these objects exist.
        dismissDialogs();
        if (this.countdownFragment != null) {
            this.countdownFragment.cancelTimer();
        }
        if (this.dialogUserProfileManager != null) {
            this.dialogUserProfileManager.onDestroy();
        }
        if (this.areaControllerDialog != null) {
            this.areaControllerDialog.close();
        }
        if (this.areaControllerSidebar != null) {
            this.areaControllerSidebar.dismiss();
        }
        if (this.audienceManager != null) {
            this.audienceManager.dismissAll();
        }
        if (this.liveMoreMenu != null && this.liveMoreMenu.isShowing()) {
            this.liveMoreMenu.dismiss();
        }
        if (this.bottomSheetLayout != null) {
            this.bottomSheetLayout.setVisibility(View.GONE);
        }
        if (this.containerLayout != null) {
            this.containerLayout.reset();
        }
    }

	/**
	 * The profile manager is built once and shared with showUserProfileCard. Whichever of the two
	 * runs first installs the kick and virtual-image listeners and the hide-follow flag, and later
	 * calls keep them. The hide-follow flag is read from isHorizontal only at that moment.
	 */
	public void showUserProfile(final String key, final String live_room, String link, String targetUid, AuchorBean auchor, boolean fromPreviewLive) {

		if (dialogUserProfileManager == null) {
			dialogUserProfileManager = new DialogUserProfileManager(getActivity());
			dialogUserProfileManager.setTargetUid(targetUid);
			dialogUserProfileManager.setRoomId(UserUtilsLite.getUserId());
			dialogUserProfileManager.setOnClickToSayListener(this);
			dialogUserProfileManager.setHideFollow(isHorizontal);
			dialogUserProfileManager.setReportListener(reportAuchorListener);
			dialogUserProfileManager.setKickUserListener(new DialogUserProfileManager.KickUserListener() {
				@Override
				public void onKickUser(String uid) {
					// The anchor is removed even when no dispatch manager exists. The kick message
					// goes out only when one does.
					removeAnchor(uid);
					if (messageDispatchManager != null) {
						ChatKickOut kickOut = new ChatKickOut();
						kickOut.type = 37;
						messageDispatchManager.dispatchChat(kickOut);
					}
				}

				@Override
				public void onKickUserWithReason(String uid, String reason, String targetId) {
				}
			});
			dialogUserProfileManager.setClickVirtualListener(new DialogUserProfileManager.ClickVirtualListener() {
				@Override
				public void onClickVirtual(String uid, VirtualHallImageInfo imageInfo) {
					// The guard dialog is opened for liveId, so nothing is shown before a live id
					// exists. A missing image or current entry also returns silently.
					if (imageInfo == null || imageInfo.getCurrent() == null || TextUtils.isEmpty(liveId))
						return;
					if (VirtualConfig.isPropertyBlocked(true, imageInfo.getCurrent().property)) {
						return;
					}
					EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "MiniCard_Image_Click");
					VirtualGuardDialog dialog = new VirtualGuardDialog(getContext());
					dialog.setGuardBean(null);
					dialog.openDialog(true, true, liveId, UserUtilsLite.getUserId(), imageInfo.getCurrent().uid, false, null);
					dialog.setListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
						@Override
						public void onFight(boolean isOn, String virtualUid) {
							guardManager.handleGuardAction(isOn, virtualUid);
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onPlugin(@NotNull VirtualPKInfo.Plugin plugin, boolean isToAdd) {

						}
					});
					dialog.show();
				}
			});
		}

		// bannedUserIds must be assigned before this runs, or contains throws. The target uid is
		// set again on every call because the manager is reused across users.
		if (bannedUserIds.contains(key)) {
			dialogUserProfileManager.setTargetUid(targetUid);
			dialogUserProfileManager.showHostLookAtUser(key, live_room, link, liveId, true, auchor, fromPreviewLive);
		} else {
			dialogUserProfileManager.setTargetUid(targetUid);
			dialogUserProfileManager.showHostLookAtUser(key, live_room, link, liveId, false, auchor, fromPreviewLive);
		}
	}

	@Override
	public boolean useLeftBigAnim() {
		// The left big-gift animation is used only in portrait.
		return !isHorizontal;
	}

    @Override
	public void onMagiclightCleared(boolean b) {
		final HashMap<String,String> params = new HashMap<>();
		params.put("name","无效果");
		// controlListener is dereferenced here without a null check. It must be set before the
		// magic-light menu can call this.
		controlListener.getEffectWidget().clearMagiclight();
		EventAgentWrapper.onEvent(getActivity(), "Magiclightingeffect_liveroom",params);
	}

	/** The profile card of a user of this room: the card's target is the user itself. */
	public void showUserCard(String uid, String displayUid, String name, AuchorBean auchor) {
		showUserProfileCard(uid, displayUid, name, uid, auchor);
	}

	public void showUserProfileCard(final String key, final String live_room, String link, String targetUid, AuchorBean auchor) {
		if (dialogUserProfileManager == null) {
			dialogUserProfileManager = new DialogUserProfileManager(getActivity());
			dialogUserProfileManager.setTargetUid(targetUid);
			dialogUserProfileManager.setRoomId(UserUtilsLite.getUserId());
			dialogUserProfileManager.setOnClickToSayListener(this);
			dialogUserProfileManager.setHideFollow(isHorizontal);
			dialogUserProfileManager.setReportListener(reportAuchorListener);
			dialogUserProfileManager.setKickUserListener(new DialogUserProfileManager.KickUserListener() {
				@Override
				public void onKickUser(String uid) {
					removeAnchor(uid);
					if (messageDispatchManager != null) {
						ChatKickOut kickOut = new ChatKickOut();
						kickOut.type = 37;
						messageDispatchManager.dispatchChat(kickOut);
					}
				}

				@Override
				public void onKickUserWithReason(String uid, String reason, String targetId) {
				}
			});
			dialogUserProfileManager.setClickVirtualListener(new DialogUserProfileManager.ClickVirtualListener() {
				@Override
				public void onClickVirtual(String uid, VirtualHallImageInfo imageInfo) {
					if (imageInfo == null || imageInfo.getCurrent() == null)
						return;
					if(VirtualConfig.isPropertyBlocked(true,imageInfo.getCurrent().property)) {
						return;
					}
					EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "MiniCard_Image_Click");
					VirtualGuardDialog dialog = new VirtualGuardDialog(getContext());
					dialog.setGuardBean(null);
					dialog.openDialog(true, true, liveId, UserUtilsLite.getUserId(), imageInfo.getCurrent().uid, false, null);
					dialog.setListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
						@Override
						public void onFight(boolean isOn, String uid) {
							// This listener checks guardManager for null; the one installed by
							// showUserProfile does not.
							if (guardManager != null) {
								guardManager.handleGuardAction(isOn, uid);
							}
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onPlugin(@NotNull VirtualPKInfo.Plugin plugin, boolean isToAdd) {

						}
					});
					dialog.show();
				}
			});
		}
		// Source info and the from-room flag are set on every call, because the shared manager may
		// have been used by the other entry point.
		dialogUserProfileManager.setSourceInfo(targetUid);
		dialogUserProfileManager.setFromRoom(true);
		dialogUserProfileManager.showUserLookAtHost(key, live_room, link, "", auchor);
	}
	
	@Override
	public void onExitClick() {
		if (controlListener != null) {
			controlListener.release();
		}
	}

	@Override
	public long getPopularityValue() {
		if (popularityAnimView != null) {
			return popularityAnimView.getCurrentHeat();
		}
		// Returns 0 until the popularity view exists.
		return 0;
	}

	public void sendFaceUDataToJs(FaceUGameData data) {
		if (data != null) {
			try {
				String jsonStr = JSONUtils.toJson(data);
				JSONObject jsonObject = new JSONObject(jsonStr);
				if (h5PluginManager != null) {
					h5PluginManager.sendFacePointData(jsonObject);
				}
				// Data is recycled only after a successful conversion. If toJson or the JSON parse
				// throws, the error is logged and the data stays unrecycled. It is recycled
				// whether or not an H5 manager exists.
				data.recycle();
			} catch (Exception e) {
				LogManager.getInstance2().i("faceu-game", "livefragment sendFaceUData2JS--" + e.getMessage());
			}
		}
	}

	public void notifyLandscapeChanged(boolean landscape) {
		if (controlListener != null) {
			controlListener.setLoading(landscape);
		}
	}

	public void onBigGiftPause() {
		LivingLog.debug("wzt-gift", "---onBigGiftPause");
	}

	@Override
	public boolean interceptRedPacket() {
		// Returns true to consume the back press while busy, after showing the busy toast.
		if (isBackPressIntercepted()) {
			ToastUtils.showToast(AppEnvLite.getAppContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.live_busy_tip));
			return true;
		}
		return false;
	}

	public void onDanceClicked() {
		EventAgentWrapper.onEvent(getActivity(), "liveroom_livetool_dance");
		reshowDanceEffect();
	}

	public void sendJsonToH5(JSONObject jsonObject) {
		if (h5PluginManager != null) {
			h5PluginManager.sendMessageToJs(jsonObject);
		}
	}

	@Override
	public void onAudienceClick(@NonNull AuchorBean author) {
		showAnchorCard(author);
	}

	public void setAgoraGameListener(AgoraGameListener agoraGameListener) {
		this.agoraGameListener = agoraGameListener;
	}

	/**
	 * All push types arrive here on the main thread. Each branch checks the concrete bean class
	 * before casting, so a mismatched bean is dropped. Types with no branch are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BasePushMessage message) {
		final int type = message.mType;
		if (type == 32) {
			if (message instanceof PushSimuBean) {
				PushSimuBean bean = (PushSimuBean) message;
				// The subtitle view is inflated into subtitleContainer on demand. It must exist
				// before the bean is bound.
				lazySimuViewHolder.ensureView(subtitleContainer);
				lazySimuViewHolder.setSimuBean(bean);
			}
		} else if (type == 104) {
			// Nothing is forwarded unless the plugin switch is on and a manager exists. A
			// malformed payload is only printed, and the message is dropped.
			if (H5PluginManager.isH5Enabled() && h5PluginManager != null) {
				try {
					LivingLog.debug("LiveFragment", "on dispatch push TYPE_WEB_APP_MSG. msg=" + message.mText);
					JSONObject json = new JSONObject(message.mText);
					h5PluginManager.sendMessageToJs(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (type == 380) {
			if (!H5PluginManager.isH5Enabled() || h5PluginManager == null) {
				return;
			}
			// The whole user list is rebuilt into JSON on every change push. No diff is sent.
			List<ProomUser> users = ProomDataCenter.Companion.getInstance().getUsersCopy();
			String fishPond = UserPool.Companion.getInstanceLazy().buildFishpondJson(users);
			try {
				h5PluginManager.sendIntimacyToJs(new JSONObject(fishPond));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (type == 63) {
			// this push type is not handled here
		} else if (type == 93) {
			if (message instanceof PushTaskProgressBean) {
				PushTaskProgressBean bean = (PushTaskProgressBean) message;
				if (bean.type == 2) {
					UserUtils.setAuthorTaskFinish(((PushTaskProgressBean) message).finish);
					UserUtils.setAuthorTaskLimit(((PushTaskProgressBean) message).limit);
					// The counts are stored on every type-2 progress push. Completion is flagged
					// only when finish equals limit exactly, and this branch never clears it.
					if (bean.finish == bean.limit) {
						UserUtils.setAuthorTask(1);
					}
				}
			}
		} else if (type == 36) {
			if (message instanceof PushUserLevelBean) {
				PushUserLevelBean bean = (PushUserLevelBean) message;
				if (bean != null && bean.type == 2) {
					// 升级
					UserUtils.setLevel(bean.level);
				}
			}
		} else if (type == 26 || type == 25 || type == 28 || type == 118) {
			if (isFinishing()) {
				return;
			}
			if (message == null) {
				return;
			}
			if (bottomView != null) {
				bottomView.setBottomExtraVisible(true);
			}
		} else if (type == 126) {
			LogManager.getInstance2().i("sticker_new", "TYPE_FORBIDDEN_STICKER--126");
			if (message instanceof PushStickerBean) {
				if (stickerView != null) {
					stickerView.onForbiddenSticker((PushStickerBean) message);
				}
			}
		} else if (type == 350) {
			LogManager.getInstance2().i("sticker_new", "TYPE_STICKER_CHECK--350");
			if (message instanceof PushStickerBean) {
				if (stickerView != null) {
					stickerView.onStickerCheck((PushStickerBean) message);
				}
			}
		} else if (type == 213) {
			// 更新主播属性
			if (message instanceof PushAnchorLevelUpBean) {
				PushAnchorLevelUpBean bean = (PushAnchorLevelUpBean) message;
				if (bean.charm_linked) {
					UserUtils.setCharmLinked(true);
					updateLinkButton(true);
				}
				// Comments are enabled once charmlevel reaches 34 or more. Lower levels leave the
				// comment state as it is.
				if (bean.charmlevel >= 34) {
					enableComments();
				}
			}
		} else if (type == 247) {
			if (message instanceof PushVirtualReceiveNotify) {
				PushVirtualReceiveNotify push = (PushVirtualReceiveNotify) message;
				// Only notifications whose msgType is "author" change the UI. Others are ignored.
				if (push != null && TextUtils.equals(push.msgType, "author")) {
					if (bottomView != null) {
						bottomView.setHintVisible(true);
						bottomView.setTaskVisible(true);
					}
					if (liveMoreMenu != null) {
						liveMoreMenu.setFigureActive(true);
					}
				}
			}
		} else if (type == 250) {
			if (message instanceof PushKnightGroupBusBean) {
				PushKnightGroupBusBean kgb = (PushKnightGroupBusBean)message;
				// When display is false, the bus entry is cleared by passing null rather than the
				// push bean.
				if (kgb.display) {
					userListAdapter.setKnightGroupBus(true, kgb);
				} else {
					userListAdapter.setKnightGroupBus(false, null);
				}
			}
		} else if (type == 252) {
			if (bottomView != null) {
				bottomView.setBottomExtraVisible(true);
			}
		} else if (type == 255) {
			if (message instanceof PushMultiPkInviteBean) {
				final PushMultiPkInviteBean invite = (PushMultiPkInviteBean) message;
				if (!TextUtils.isEmpty(invite.scheme)) {
					// The half-screen H5 page opens 200 ms after the close event is posted,
					// through this fragment's handler. dismissPreviewAudio runs at once, before
					// the page opens. The sheet height is 353dp over the screen height: at 3x
					// density that is 1059px, and on a 2340px screen the ratio is about 0.45.
					EventBusManager.getInstance().getGlobalBus().post(new CloseActivityEvent(true));
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							float ratio = DisplayUtils.dp2px(353.0F) * 1.0f / DisplayUtils.getScreenHeight();
							JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(invite.scheme);
							inner.setHalfScreen(true);
							inner.setWidth(DisplayUtils.getScreenWidth());
							inner.setHeightRatio(ratio);
							inner.setLiveId(liveId);
							inner.setUserId(UserUtilsLite.getUserId());
							inner.setFullScreen(false);
							inner.setTransparent(true);
							inner.setCloseOnOutside(true);
							inner.open(activity);
						}
					}, 200L);
					dismissPreviewAudio();
				}
			}
		} else if (type == 270) {
			if (message instanceof LashouPushActivityBean) {
				if (roomSubscript != null) {
					roomSubscript.addPushMessage((LashouPushActivityBean) message);
				}
			}

		} else if (type == 269) {
			if (message instanceof LashouPushActivityBean) {
				if (roomSubscript != null) {
					LashouPushActivityBean bean = (LashouPushActivityBean) message;
					LashouSubscriptDefaultBean scriptDefaultBean = bean.mScriptBean;
					if (scriptDefaultBean != null && scriptDefaultBean instanceof LashouSubscriptTangramBean) {
						LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) bean.mScriptBean;
						// A tangram subscript is shown to visitors only when visitor_see is 1;
						// otherwise the user must be logged in. The bean is saved to the manager
						// before the view is updated. Under type 269, subscript beans that are not
						// tangram beans are ignored, while type 270 shows any activity bean.
						if (tangramBean.mScriptBean.visitor_see == 1 || UserUtilsLite.isLoggedIn()) {
							LashouSubscriptManager.getInstance().addSubscript(tangramBean.mScriptBean);
							roomSubscript.updateTangramBean(tangramBean);
							roomSubscript.addPushMessage(((LashouPushActivityBean) message));
						}else {
							return;
						}
					}

				}

			}

		} else if (type == 295) {
			if (message instanceof PushVirtualUseNotice) {
				onVirtualUseNotice((PushVirtualUseNotice) message);
			}
		}else if (type == 300) {
            LogManager.getInstance2().i("sticker_new", "showStickerNewDialog push type=300");
            if (message instanceof PushStickerNewBean) {
                showStickerNewDialog((PushStickerNewBean) message);
            }
        }else if(type == 311){
			if(message instanceof NewUserLiao311_315){
				NewUserLiao311_315 liao311 = (NewUserLiao311_315) message;
				ChatNewUserByPush chatNewUserByPush = new ChatNewUserByPush();
				chatNewUserByPush.setUser(liao311.user);
				chatNewUserByPush.type = 311;
				chatNewUserByPush.text = liao311.content;
				chatNewUserByPush.buttonText = liao311.button;
				if(chatManager != null){
					chatManager.addMessage(chatNewUserByPush);
				}
			}
		}else if((type == 268
				|| type == 317
				|| type == 369)
				&& (message instanceof PushChatMessageBean)){
			PushChatMessageBean chatMsg = (PushChatMessageBean)message;
			ChatCustomChat chatNewUserByPush = new ChatCustomChat();
			chatNewUserByPush.parse(chatMsg.chatJSONObject);
			chatNewUserByPush.type = 268;
			chatNewUserByPush.roomId = liveId;
			// The orientation string must match what canShowChat expects.
			String orientation = isHorizontal ? "horizontal" : "vertical";
			if (chatNewUserByPush.canShowChat(orientation, "live_room")) {
				EventBusManager.getInstance().getLiveBus().post(chatNewUserByPush);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageBean messageBean) {
		if (isFinishing()) {
			return;
		}
		if (messageBean == null) {
			return;
		}
		// Outgoing messages are ignored. Status 3 triggers an unread-count refresh, and any other
		// incoming status reveals the bottom extra indicator.
		if (!messageBean.isOutgoing()) {
			switch (messageBean.getStatus()) {
				case 3:
					PushDataManager.getInstance().checkUnread(this::refreshUnreadEntrance);
					break;
				default:
					if (bottomView != null) {
						bottomView.setBottomExtraVisible(true);
					}
					break;
			}
		}
	}

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final MessageUnReadNumBean bean) {
    // Returns once the fragment is invalid. An all-read bean queries the disturb count, and
    // anything else rechecks unread through PushDataManager.
    if (isFragmentInvalid() || bean == null) {
      return;
    }
    if (bean.isChatAllRead) {
      queryDisturbUnreadCount();
    } else {
      PushDataManager.getInstance().checkUnread(this::refreshUnreadEntrance);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final LiveFuncSwitchInfo info) {
    if (isFragmentInvalid()) {
      return;
    }
    requestLiveFuncSwitch();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final MessageUnReadDotBean bean) {
    if (isFragmentInvalid() || bean == null) {
      return;
    }
    PushDataManager.getInstance().checkUnread(this::refreshUnreadEntrance);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final Beans.SipingText text) {
    if (text != null && !TextUtils.isEmpty(text.private_content)) {
      // send_private_after is scaled by 1000 for postDelayed, so 3 gives a 3000 ms delay. Empty
      // private text is never posted.
      handler.postDelayed(() -> showSipingText(text), text.send_private_after * 1000);
    }
  }

  /**
   * Subscribed with ThreadMode.BACKGROUND despite its name, so this runs off the main thread. chat
   * is dereferenced at once and must not be null. Fields written here are also read from other
   * threads.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEventMainThread(BaseChat chat) {
    if (isFragmentInvalid()) return;
    // Action 1 refreshes the push receiver and then still falls through to the type switch.
    if (chat.action == 1) {
      ChatRoomPushReceiver.getInstance(String.valueOf(liveId)).refresh(buildArParams());
    }
    // This both stamps chat.eventtime with the receive time in ms and stores the gap since
    // prasetime. For example, prasetime 1000 and now 1250 store 250.
    ChatMessageLossManager.lossCheckCount = (chat.eventtime = System.currentTimeMillis()) - chat.prasetime;
    // chat.type is read only after this call, so any type it replaces decides the branch below.
    // Reading it earlier would route on the original value.
    chat.replaceDirectedMessageType();
    int type = chat.type;
    // Types 14, 51, 68, 104, 105, 110, 123, 127, 131, 134, 195, 196, 209, 250, 265, 266, 269, 270,
    // 282, 290, 291, 351 to 356, 364, 368 and 10001 are handled without the current-room check.
    // Unknown types are dropped.
    switch (type) {
      case 3:
        if (!isCurrentRoom(chat.roomId))
          return;
        messageDispatchManager.dispatchChat(chat);
        break;
      case 9:
      case 18:
      case 41:
      case 268:
      case 317:
      case 369:
        //聊天消息
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof BaseChatText) {
          BaseChatText text = (BaseChatText) chat;
          //判断被踢用户
          if (9 == chat.type && text.mAuthorBean != null && KickUserListManager.getInstance().isKicked(text.mAuthorBean.getUid())) {
            return;
          }
          if (text != null && (text.type == 317 || text.type == 369)) {
            // The kick check above runs before this rewrite, so only type 9 is tested. From here
            // on, 317 and 369 are handled downstream as 268.
            text.type = 268;
          }
          if (chat instanceof ChatCustomChat) {
            ChatCustomChat chatCustomChat = (ChatCustomChat) chat;
            // only_audience custom chats are dropped here. Stick-bottom ones never enter the chat
            // list, and they are shown only when isSupportVersion holds.
            if (chatCustomChat.only_audience) {
              return;
            }
            if (chatCustomChat.stickBottom()) {
              if (chatCustomChat.isSupportVersion()) {
                showCustomChat(chatCustomChat);
              }
              return;
            }
          }
          //放入消息列表
          messageDispatchManager.dispatchChatText(text);
        }
        break;
      case 10:
        //用户进入
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatJoinQuit) {
          ChatJoinQuit room = (ChatJoinQuit) chat;
          // Skips null authors, youke users, the anchor (authorId) and the current user. None of
          // these affect counts or the list.
          if (room.mAuthorBean == null || room.mAuthorBean.isYouke || authorId.equals(room.mAuthorBean.getUid()) || TextUtils.equals(UserUtilsLite.getUid(), room.mAuthorBean.getUid()))
            return;
          //判断被踢用户
          if (KickUserListManager.getInstance().isKicked(room.mAuthorBean.getUid())) {
            return;
          }
          // watchCount never goes down and never stays below onlineCount. For example, with
          // watchCount 100, watches 80 and memberCount 120, it stays 100 and then becomes 120.
          watchCount = watchCount <= room.watches ? room.watches : watchCount;
          onlineCount = room.memberCount;
          watchCount = watchCount < onlineCount ? onlineCount : watchCount;
          // The list is changed from this background thread, so compound updates hold the Vector's
          // own monitor.
          synchronized (anchorList) {
            addAudience(room.mAuthorBean);
          }
          //添加到消息列表
          messageDispatchManager.dispatchChatText(room);
          messageDispatchManager.dispatchMemberChange(room);
        }
        break;
      case 14:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 16:
        //用户离开
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatJoinQuit) {
          ChatJoinQuit room = (ChatJoinQuit) chat;
          // Removal needs a non-empty uid, but the counts and the audience view update either way.
          if (room.mAuthorBean != null && !TextUtils.isEmpty(room.mAuthorBean.getUid()))
            removeAnchor(room.mAuthorBean.getUid());
          watchCount = watchCount <= room.watches ? room.watches : watchCount;
          onlineCount = room.memberCount;
          watchCount = watchCount < onlineCount ? onlineCount : watchCount;
          messageDispatchManager.dispatchMemberChange(room);
        }
        break;
      case 17:
      case 395:
        if (!isCurrentRoom(chat.roomId))
          return;
        //关注或者取关
        if (chat != null && chat instanceof ChatFocus) {
          ChatFocus room = (ChatFocus) chat;
          // Listed only when the anchor is either the follower or the one followed.
          if (TextUtils.equals(room.mAuthorBean.getUid(), authorId) || TextUtils.equals(room.mFollowing.getUid(), authorId)) {
            //将关注消息放入消息列表中
            messageDispatchManager.dispatchChatText(room);
          }
        }
        break;
      case 29:
        //资产
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatEarnings) {
          ChatEarnings earnings = (ChatEarnings) chat;
          WalletManager.updateBalance(authorId, earnings.balance);
          // The balance is updated even when there is no text to list.
          if (!TextUtils.isEmpty(chat.text))
            messageDispatchManager.dispatchChatText(earnings);
          if (earnings.isShareEarnings && earnings.mAuthorBean != null) {
            messageDispatchManager.dispatchGift(TypeGiftHelper.createPlaceholderGift(earnings.mAuthorBean, CreateAuthorBeanHelper
                    .createCurrentUserBean(false)));
          }
        }
        break;
      case 30:
        //礼物
        if (!(chat instanceof ChatGift))
          return;
        ChatGift gift = (ChatGift) chat;
        // Gifts from another room are still accepted when they carry PK info for this liveId or
        // belong to a multi-PK.
        if (!isCurrentRoom(chat.roomId) && !gift.isPKRoomInfo(liveId) && !gift.isMultiPk()) {
          return;
        }
        //礼物惩罚
        GiftPenalty penalty = GiftGroup.getGiftPenalty(gift);
        if (penalty != null) {
          boolean myGift = GiftGroup.isReceivedBy(gift, authorId);

          // A punishment gift returns early, so it is neither listed nor queued. The duration is
          // scaled by 1000, so 5 becomes 5000.
          if (penalty.isPenalty()) {
            if (myGift && faceuManager != null) {
              faceuManager.startPenalty(penalty.effectModel, penalty.duration * 1000);
            }
            return;
          }
          // A cancel stops the effect but falls through, so the gift is still listed and queued
          // like any other.
          if (penalty.isCancelPenalty() && myGift) {
            if (faceuManager != null) {
              faceuManager.stopPenalty();
            }
          }
        }
        if (gift.mPkInfo != null && gift.mPkInfo.hasSupportPlayer()) {
          if (null != pkInfoBean) {
            LinkPkGetPkInfoBean.ContextBean.PkinfoBean bean = pkInfoBean.getSupportPkinfoBean(gift.mPkInfo.getSupport_player());
            if (bean != null) {
              gift.mPkInfo.getSupportPkinfoBean().setAuchorBean(bean.getAuchorBean());
            }
          }
        }
        //消息列表
        if (gift.mGiftBean != null) {
          // Repeat-send gifts are listed once per repeatId. An only-effect gift is listed but does
          // not record its repeatId, so a later full gift with the same id is still listed.
          if (gift.mGiftBean.relativeInfo != null && gift.mGiftBean.relativeInfo.isSupportRepeatSendGift()) {
            if (!shownRepeatIds.contains(gift.mGiftBean.relativeInfo.repeatId)) {
              messageDispatchManager.dispatchChatText(gift);
              if (!gift.isOnlyEffect())
                shownRepeatIds.add(gift.mGiftBean.relativeInfo.repeatId);
            }
          } else if (!gift.isOnlyEffect()) {
            messageDispatchManager.dispatchChatText(gift);
          }
        }
        //礼物队列
        messageDispatchManager.dispatchGift(gift);
        // contains relies on AuchorBean equality, and only ranked senders (rank > 0) refresh the
        // audience view.
        if (anchorList.contains(gift.mAuthorBean) && gift.mAuthorBean.rank > 0)
          messageDispatchManager.dispatchMemberChange(gift);
        break;
      case 31:
        if (!isCurrentRoom(chat.roomId))
          return;
        messageDispatchManager.dispatchChat(chat);
        break;
      case 36:
        //等级
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatLevel) {
          ChatLevel level = (ChatLevel) chat;
          if (level.mAuthorBean != null) {
            // Rank type 1 is dropped, and type 2 is listed without syncing. Other types raise the
            // stored level and exp, never lower them, when the message is about the anchor.
            if (level.mRankType == 1) {
              break;
            } else if (level.mRankType == 2) {
              messageDispatchManager.dispatchChatText((BaseChatText) chat);
              break;
            }
            if (authorId.equals(level.mAuthorBean.getUid())) {
              if (UserUtilsLite.getLevel() < level.mAuthorBean.level) {
                UserUtils.setLevel(level.mAuthorBean.level);
              }
              if (UserUtilsLite.getExp() < level.mAuthorBean.exp) {
                UserUtils.setExp(level.mAuthorBean.exp);
              }
            }
            messageDispatchManager.dispatchChatText(level);

          }
        }
        break;
      case 37:
        //踢出观众
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatKickOut) {
          ChatKickOut kickout = (ChatKickOut) chat;
          if (kickout.mAuthorBean != null && !TextUtils.isEmpty(kickout.mAuthorBean.getUid()))
            removeAnchor(kickout.mAuthorBean.getUid());
          // A kick-out carries no watches value, so only onlineCount is taken and watchCount is
          // just raised to it.
          onlineCount = chat.memberCount;
          watchCount = watchCount < onlineCount ? onlineCount : watchCount;
          messageDispatchManager.dispatchChatText(kickout);
          messageDispatchManager.dispatchMemberChange(kickout);
        }
        break;
      case 43:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof BaseChatText) {
          BaseChatText text = (BaseChatText) chat;
          messageDispatchManager.dispatchChatText(text);
        }
        break;
      case 51:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 66:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatSimiPay) {
          ChatSimiPay pay = (ChatSimiPay) chat;
          // Handled only when the receiver is authorId.
          if (TextUtils.equals(authorId, pay.mReceiver.getUid())) {
            messageDispatchManager.dispatchChat(chat);
            WalletManager.updateBalance(authorId, pay.receiverBalance);
            messageDispatchManager.dispatchChat(chat);

          }
        }
        break;
      case 68:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 73:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatTips) {
          ChatTips tips = (ChatTips) chat;
          int send_position = tips.position;
          // Keeps the smallest positive position seen, and 0 or less means unset. For example, 0
          // then 5 gives 5, 3 gives 3, and a later 7 leaves 3.
          if (send_position > 0 && (tipsPosition <= 0 || tipsPosition > send_position)) {
            tipsPosition = send_position;
          }
          messageDispatchManager.dispatchChat(chat);
        }
        break;
      case 80:
        if (!isCurrentRoom(chat.roomId) || !(chat instanceof ChatTips))
          return;
        int rank = ((ChatTips) chat).send_gift_rank;
        // Only ranks 1 to 3 are shown.
        if (rank <= 3 && rank >= 1) {
          messageDispatchManager.dispatchChat(chat);
        }
        break;
      case 84:
        if (!isCurrentRoom(chat.roomId))
          return;

        // The room check runs first, and the flag only suppresses dispatch.
        if (muteType84Messages)
          return;

        messageDispatchManager.dispatchChat(chat);
        break;
      case 91:
        if (!isCurrentRoom(chat.roomId))
          return;
        messageDispatchManager.dispatchChat(chat);
        break;
      case 104:
      case 105:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 110:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 119:
        if (!isCurrentRoom(chat.roomId))
          return;
        messageDispatchManager.dispatchChat(chat);
        break;
      case 123:
      case 131:
        if (chat instanceof ChatActiveNotice) {
          ChatActiveNotice activeNotice = (ChatActiveNotice) chat;
          // Type 123 is always dispatched. Type 131 is dispatched for pos 1, listed with an effect
          // preload for pos 2, and dropped otherwise.
          if (activeNotice.pos == 1 || (type == 123)) {
            messageDispatchManager.dispatchChat(chat);
          } else if (activeNotice.pos == 2) {
            messageDispatchManager.dispatchChatText(activeNotice);
            if (activeNotice.funny_repeat_room_effect != null && giftGroup != null) {
              giftGroup.preloadRepeatEffect(activeNotice.funny_repeat_room_effect);
            }
          }
        }
        break;
      case 127:
      case 134:
      case 265:
      case 266:
      case 269:
      case 270:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 159:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatFansGroupMemberLevel) {
          ChatFansGroupMemberLevel level = (ChatFansGroupMemberLevel) chat;
          messageDispatchManager.dispatchChatText(level);
        }
        break;
      case 193:
        //有人进入房间
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatJoinQuit) {
          ChatJoinQuit room = (ChatJoinQuit) chat;
          // Without a tourist label the message is ignored entirely, and the counts stay
          // unchanged.
          if (room.mTouristUserLabel == null) {
            break;
          }
          watchCount = watchCount <= room.watches ? room.watches : watchCount;
          onlineCount = room.memberCount;
          watchCount = watchCount < onlineCount ? onlineCount : watchCount;
          synchronized (anchorList) {
            addAudience(room.mAuthorBean);
          }
          //添加到消息列表
          messageDispatchManager.dispatchChatText(room);
          messageDispatchManager.dispatchMemberChange(room);
        }
        break;
      case 195:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 196:
        if (chat instanceof ChatNewAnchorGuide) {
          ChatNewAnchorGuide guide = ((ChatNewAnchorGuide) chat);
          messageDispatchManager.dispatchChatText(guide);
        }
        break;
      case 199:
        if (!isCurrentRoom(chat.roomId))
          return;

        if (chat instanceof BaseChatText) {
          BaseChatText text = (BaseChatText) chat;
          messageDispatchManager.dispatchChatText(text);
        }
        break;
      case 200:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof BaseChatText) {
          BaseChatText text = (BaseChatText) chat;
          messageDispatchManager.dispatchChatText(text);
        }
        break;
      case 209:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 250:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 275:
        if (!isCurrentRoom(chat.roomId))
          return;
        messageDispatchManager.dispatchChat(chat);
        break;
      case 282:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 290:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 291:
        messageDispatchManager.dispatchChat(chat);
        break;
      case 308:
        if (!isCurrentRoom(chat.roomId))
          return;
        messageDispatchManager.dispatchChat(chat);
        break;
      case 312:
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof BaseChatText) {
          BaseChatText text = (BaseChatText) chat;
          messageDispatchManager.dispatchChatText(text);
        }
        break;
      case 351:
      case 352:
        if (chat instanceof ChatEmperorWorship) {
          showEmperorWorship((ChatEmperorWorship) chat);
        }
        break;
      case 354:
        if (chat instanceof ChatEmperorExit) {
          handleEmperorExit((ChatEmperorExit) chat);
        }
        break;
      case 355:
        if (chat instanceof ChatEmperorDragonBegin) {
          onEmperorDragonBegin((ChatEmperorDragonBegin) chat);
        }
        break;
      case 356:
        if (chat instanceof ChatEmperorDragonEnd) {
          onEmperorDragonEnd((ChatEmperorDragonEnd) chat);
        }
        break;
      case 364:
        if (chat instanceof ChatContributeRankInfo) {
          ChatContributeRankInfo info = (ChatContributeRankInfo) chat;
          messageDispatchManager.dispatchChatText(info);
          showContributeRank(info);
        }
        break;
      case 368:
        if (chat instanceof ChatOnlyFly) {
          // The time is overwritten with the local receive time before dispatch.
          chat.time = System.currentTimeMillis();
          messageDispatchManager.dispatchChat(chat);
        }
        break;
      case 370:
        if (!isCurrentRoom(chat.roomId))
          return;
        messageDispatchManager.dispatchChat(chat);
        break;
      case 1401:
        //观众列表
        if (!isCurrentRoom(chat.roomId))
          return;
        if (chat instanceof ChatAudiences) {
          ChatAudiences audiences = (ChatAudiences) chat;
          // 只处理比当前更新的版本
          if (audiencesVersion < audiences.version) {
            audiencesVersion = audiences.version;
            AudienceFileter.filter(audiences);
            watchCount = watchCount <= audiences.watches ? audiences.watches : watchCount;
            onlineCount = chat.memberCount;
            watchCount = watchCount < onlineCount ? onlineCount : watchCount;
            audienceListCap = audiences.getListCap();
            synchronized (anchorList) {
              updateAudienceList(audiences.audiences);
            }
          }
          // maixuWaittime is scaled by 1000 in long arithmetic.
          MaixuManager.getInstance().setWaitTime(liveId, audiences.maixuWaittime * 1000L);
          messageDispatchManager.dispatchMemberChange(audiences);
        }
        break;
      case 10001:
        ChatRoomPushReceiver.getInstance(liveId).refresh(buildArParams());
        break;
      default:
        break;
    }
  }


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChangeInputMode event) {
		int type = event.mode;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean event) {
		// Events can arrive while the screen is closing, so each handler that checks isFinishing
		// returns first to avoid touching torn-down views.
		if(isFinishing()){
			return;
		}
		LivingLog.log("LiveFragment", "onEventMainThread(UserBean userbean)");
		// Type 8 is the result of a ban request: errno 0 means success and errno other than 0
		// means failure. Any other errno or type falls through to the type 42 branch or is
		// ignored.
		if(event.type == 8 && event.errno == 0){
			ChatForgid chatForgid = new ChatForgid();
			// On success a type 18 notice goes into the chat list, the user is toasted by name,
			// and the id is remembered in bannedUserIds. bannedUserIds must be set before this
			// event arrives.
			chatForgid.type = 18;
			AuchorBean bean = new AuchorBean();
			bean.nickname = event.mUserName;
			chatManager.addMessage(chatForgid);
			LivingLog.log("LiveFragment","onEventMainThread(UserBean userbean) ban+1");
			ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b8n,event.mUserName));
			bannedUserIds.add(event.mUserId);
		}else if(event.type == 8 && event.errno != 0){
			LivingLog.log("LiveFragment","onEventMainThread(UserBean userbean) ban failed");
			ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b8m));
		}else if(event.type == 42 && controlListener != null){
			controlListener.sendMessage(event.errmsg);
		}
	}

	/**
	 * Type 1 opens PK competition and type 2 switches the camera when a listener exists. Other
	 * types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PKTypeEvent event) {
		if(isFinishing()){
			return;
		}
		if (event.getType() == 1){
			PkCompetitionUtils.openPkCompetition(getContext());
		}else if (event.getType() == 2) {
			if (controlListener != null) {
				controlListener.switchCamera();
			}
		}
	}

	/**
	 * Any open chat dialog is dismissed and dropped before a new one opens, so at most one is
	 * held.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OpenGroupChatBean openGroupChatBean) {
		// The dialog uses the full screen width in landscape and half of it in portrait, for
		// example 1080 px becomes 540 px.
		int wAllScreen = DisplayUtils.getScreenWidth();
		if (!DisplayUtils.isLandscape()) {
			wAllScreen = wAllScreen / 2;
		}
		if (null != imChatDialog && imChatDialog.isShowing()) {
			imChatDialog.dismiss();
			imChatDialog = null;
		}

		imChatDialog = ImChatDialog.openChatDialog(openGroupChatBean.groupId, getActivity(), wAllScreen, 2);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ProgramData programData) {
		if(isFinishing()){
			return;
		}
		// The sticker panel exists only after it has been shown, so the refresh is skipped until
		// then.
		if(stickerPannel != null){
			stickerPannel.refreshData(programData);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ProgramItem item) {
		if(isFinishing()){
			return;
		}
		showStickerPannel(item);
	}

    /**
     * Only type 2 with a non-zero itemId opens the backpack item. A null bean, another type or
     * itemId 0 does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftViewEventBean bean) {
		if(isFinishing()){
			return;
		}
        if (bean != null) {
            if (bean.type == 2) {
                if (bean.itemId != 0) {
                    onMyBagClick(bean.itemId);
                }
            }
        }
    }
    /**
     * 聊天界面，头像点击事件，显示聊天弹窗
     * @param liveAndWatchShowChatEventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveAndWatchShowChatEventBus  liveAndWatchShowChatEventBus) {
		if(isFinishing()){
			return;
		}
        if(null!=liveAndWatchShowChatEventBus){
            // Fetches the tapped user's profile with the living flag before showing the chat
            // dialog. A failure or an async response leaves the screen unchanged.
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", String.valueOf(liveAndWatchShowChatEventBus.uid));
            ModelAdapterRequest modelAdapterRequest = new ModelAdapterRequest<>(1, HttpConstant.Login.GET_USER_INFO + "?with_living=1");
            modelAdapterRequest.setParser(new AuchorBeanParser());
            modelAdapterRequest.setPostParameters(params);
            modelAdapterRequest.setListener(new ModelRequestListener<AuchorBean>() {

                @Override
                public void onAsyncResponse(AuchorBean response) {
                }

                @Override
                public void onFailure(HttpError error, int errorCode, String message, AuchorBean response) {
                }

                @Override
                public void onResponse(AuchorBean response) {
					// The response can arrive after the activity has gone, so a missing or
					// finishing activity ends the callback before any dialog is shown.
					if(getActivity() == null || getActivity().isFinishing()){
						return;
					}
                    if (liveChatDialogManager != null && response != null) {
                        // isHorizontal is passed for both orientation arguments of the dialog.
                        liveChatDialogManager.showChatDialog(response, (BaseFragmentActivity) getActivity(), isHorizontal, isHorizontal, false);
                    }
                }
            });
            HttpClient.send(modelAdapterRequest);

        }
    }

    /**
     * Runs on the posting thread with priority 1 so it sees the event before subscribers at the
     * default priority 0. EventBus only allows cancelEventDelivery from a POSTING handler, so
     * changing the thread mode would make the cancel call throw.
     */
    @Subscribe(priority= 1, threadMode = ThreadMode.POSTING)
    public void onEventMainThread(NewTitleSignData data){
		NewTitleSignDialogActivity.Companion.start(true,data);
		// Cancelling stops lower-priority subscribers from also reacting to the same title-sign
		// data.
		EventBusManager.getInstance().getEventBus().cancelEventDelivery(data);
	}

	/**
	 * Forwards red packet taps to the fragment. The tip callback only shows a toast telling the
	 * host that the packet is meant for supporting fans.
	 */
	private class ActivitySubscriptRedPackCallBack implements ActivitySubscriptViewPager.onRedPacketClickListener {

		@Override
		public void onRenqiClick() {
			LiveFragment.this.onRedPacketClick();
		}

		@Override
		public void onRedPacketTip() {
			// Uses the application context, so the toast does not depend on the fragment still
			// being attached.
			ToastUtils.showToast(BaseApplication.getContext(), "红包留给支持您的粉丝们吧!");
		}
	}

	/**
	 * Contract a host screen implements so this fragment can read layout, toggle audio and camera,
	 * update status and end the live.
	 */
	public interface OnControlListener {

		JSONObject parseConfig(JSONObject config) throws JSONException;

		Rect getViewRect(String viewName);

		void applyList(JSONArray ids);

		void showList(JSONArray ids);

		void setAudioEnabled(boolean on);

		void setPermission(String action, boolean on);

		void attachView(View view);

		void showAnchorCard(AuchorBean auchor, String from);

		boolean isMicMuted();

		void toggleCamera();

		boolean isForbidden();

		void setRoomTitle(boolean isTitle, String title, String title2);

		JSONObject buildResult(JSONObject jsonParams);

		void setStatus(int live_flag, boolean live_state);

		void finishLive();

		void sendMessage(JSONObject jsonObject);

		void hideControls();

		void stopRecorder();

		LiveCameraEffectWidget getEffectWidget();
		TargetScreenSurface getScreenSurface();

		TargetScreenSurface getTargetSurface();
	}

	public interface onBackgroupToSurfaceListener{
		void onSurfaceBackground(String url, String type);

		void onSurfaceToggled(boolean isChecked);
	}

	/**
	 * These lifecycle callbacks are accepted and do nothing here.
	 */
	public void onLiveStart() {

	}

	public void onLiveStop() {

	}

	public boolean isLinkMode() {
		return false;
	}

	public void onResumeLive() {

	}

	@Override
	public void relayLive(LiveRelayInfo info) {

	}

	public void onFaceuReady() {

	}

	public boolean isCameraSwitching() {
		return false;
	}

	@Override
	public boolean isRecording() {
		return false;
	}

	public void setHostMuted(boolean mute) {
	}


	public void onFirstFrame() {

	}

	public void onHostResume() {

	}

	public void onHostPause() {

	}

	public void onHostStop() {

	}

	public void refreshBackpack() {

	}

    /** Reports a tap on one of the live screen's entries (bottom bar, menu, tools). */
    private void recordBottomClick(String entry) {
        HashMap<String, String> map = new HashMap<>();
        map.put("entry", entry);
        map.put("liveid", liveId);
        EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_entry_click" : "liveroom_entry_click", map);
    }

    /** Pinch zoom stays off while no camera picture is the room's main picture. */
    private boolean isZoomLocked() {
        return isAudioLive || isHostMuted || isArStage;
    }

    /** The guide entries of the server config become the list the guide runnable works through. */
    private void loadNewAnchorGuide() {
        String guide = PreferenceManager.getNewAnchorGuide();
        if (!TextUtils.isEmpty(guide)) {
            PreferenceManager.setNewAnchorGuideJson(guide);
        }
    }

    private void setPkModeState(boolean pk) {
        isPkMode = pk;
        if (bottomView != null) {
            bottomView.setPkVisible(!pk && !isHorizontal && !uiHideControl.isPkBtnHidden(), false);
        }
    }

    private void setChatVisible(boolean visible) {
        isChatVisible = visible;
        if (chatContainer != null) {
            chatContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setCleanState(boolean clean) {
        cleanMode = clean;
    }

    private void setSidebarVisible(boolean visible) {
        if (guardPendantView != null) {
            guardPendantView.setPendantVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setMaskVisible(boolean visible) {
        if (bottomMaskView != null) {
            bottomMaskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Web apps of the room take no taps while the anchor is in a link or a PK. */
    private boolean isInteractionBlocked() {
        if (isLinking || isPking) {
            ToastUtils.showToast(getActivity(), "\u8fde\u9ea6\u6216PK\u4e2d\u6682\u4e0d\u652f\u6301");
            return true;
        }
        return false;
    }

    /** "video", "audio" or "ar" (virtual), as the mode pickers name them; anything else is ignored. */
    private void switchLiveMode(String mode) {
        if ("video".equals(mode)) {
            selectRole(0);
        } else if ("audio".equals(mode)) {
            selectRole(1);
        } else if ("ar".equals(mode)) {
            selectRole(2);
        }
    }

    /** The audio head view shows in audio live only, and not while the live controls are hidden. */
    private void updateAudioLiveViews(boolean isAudio, boolean hidden) {
        if (audioHeadView != null) {
            audioHeadView.setVisibility(isAudio && !hidden ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The anchor sits in another anchor's room as a link guest. */
    private boolean isGuestMode() {
        return isLinkMic && isLinkMicConnected && !TextUtils.isEmpty(anchorUid)
                && !TextUtils.equals(anchorUid, UserUtilsLite.getUserId());
    }

    private Map<String, String> getPushParams() {
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveId);
        params.put("uid", UserUtilsLite.getUserId());
        params.put("role", "anchor");
        return params;
    }

    /** The record entry shows once a recorder is there and the server allows recording. */
    private void refreshControls(boolean enabled) {
        if (bottomView != null) {
            bottomView.setVirtualLiveButtonVisible(enabled && recorderGroup != null && recordVideoEnabled);
        }
    }

    private void setControlsHidden(boolean hidden) {
        isHidingAll = hidden;
        if (hidden) {
            clearScreen(false, true);
        } else {
            showScreen(false);
        }
    }

    /** The countdown is over: the live is on, and the tools entry shows its live state. */
    private void syncLiveState() {
        isLiveStarted = true;
        if (handler != null) {
            handler.obtainMessage(MESSAGE_SHOW_COMMON_TOOL_ENTER, true).sendToTarget();
        }
    }

    private void startLiveViews() {
        if (bottomView != null) {
            bottomView.setBottomVisible(true);
        }
        if (commonToolEnterView != null) {
            commonToolEnterView.setShown(!uiHideControl.isSeedToolsBtnHidden());
        }
    }

    /** The audio room's background goes to the surface; fromCache says no request was made for it. */
    private void setRoomBackground(String image, String mask, boolean fromCache) {
        backgroundImage = image;
        backgroundMask = mask;
        if (!fromCache) {
            lastBackgroundUrl = image;
        }
        if (backgroundSurfaceListener != null) {
            backgroundSurfaceListener.onSurfaceBackground(image, mask);
        }
    }

    /** The background picked in the dialog is stored for the room on the server. */
    private void updatePRoomBackground() {
        if (pRoomBackground != null) {
            LiveUtils.updateRoomBackground(liveId, pRoomBackground.getId(), null);
        }
    }

    /** Songs ordered by the audience are not played during a PK or a virtual live. */
    private boolean isMusicBlocked() {
        if (isPking || isHostMuted) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b9o));
            return true;
        }
        return false;
    }

    /** A share from the menu (its channel gets the menu's content) or of a screenshot has started. */
    private void startShare(boolean fromMenu, String channel) {
        isSharing = true;
        shareDismissed = false;
        dismissPopupTips();
        if (fromMenu && !TextUtils.isEmpty(channel)) {
            recordBottomClick("share_" + channel);
            sharePopupMenu.shareTo(channel);
        }
    }

    private boolean isPanelShowing() {
        return isPanelShowing || (commonToolsDialog != null && commonToolsDialog.isShowing())
                || (stickerPannel != null && stickerPannel.isVisible());
    }

    private void setToolsTipsVisible(boolean visible) {
        if (liveTipsView == null) {
            return;
        }
        if (visible) {
            liveTipsView.requestShowTip();
        } else {
            liveTipsView.hideCurrentTip();
        }
    }

    /** When the host may read the new messages only the dot shows; otherwise the unread count is fetched. */
    private void refreshUnreadEntrance(boolean hostCanRead) {
        ThreadUtils.runOnUiThread(() -> {
            if (hostCanRead) {
                if (bottomView != null) {
                    bottomView.setBottomExtraVisible(true);
                }
            } else {
                queryDisturbUnreadCount();
            }
        });
    }

    /** A magiclight file arrived: the next missing file gets its five tries again. */
    private void onDownloadSuccess(int effectKind) {
        downloadRetryCount = 0;
    }

    /** A renqi packet belongs to a feed; one without it cannot be opened. */
    private boolean isFeedValid(String feedId) {
        return !TextUtils.isEmpty(feedId);
    }

    /** Loads the world red packet of tsId and shows its detail; guid is the sender's key, not needed for it. */
    private void requestWorldRedPacket(String guid, String tsId) {
        WorldRedPackageManager.getInstance().requestRedPacketInfo(tsId, new WorldRedPackageManager.WorldRedpacketInfoCallBack() {
            @Override
            public void onInfoLoaded(WorldRedPacketItemBean item) {
                if (item == null || !isFragmentValid() || getActivity() == null) {
                    return;
                }
                worldRedPacketItem = item;
                WorldRedPackageDetailDialog detailDialog = new WorldRedPackageDetailDialog(getActivity());
                detailDialog.bindData(item, null);
                detailDialog.show();
            }

            @Override
            public void onFailure(int errno, String msg) {
                LivingLog.error("LiveFragment", "world red packet " + tsId + ": " + errno + " " + msg);
            }
        });
    }

    /** A fling to the left clears the live layer; shown brings it back. */
    private void setLiveLayerShown(boolean shown) {
        if (shown) {
            setCleanState(false);
            restoreScreen();
        } else {
            enterCleanMode();
        }
    }

    /** The menu's player refresh: the push restarts, in the orientation it has. */
    private void updatePlayerOrientation(boolean landscape) {
        LivingLog.debug("LiveFragment", "refresh player, landscape:" + landscape);
        if (controlListener != null && controlListener.isStreaming()) {
            controlListener.pauseLive();
            controlListener.resumeLive();
        }
    }

    private void showLiveIncome(long liveTime, int income) {
        this.liveTime = liveTime;
        if (incomeView != null && !uiHideControl.isHidden()) {
            incomeView.setText(String.valueOf(income));
            incomeView.setVisibility(View.VISIBLE);
        }
    }

    private void updateCommonTools() {
        if (commonToolsDialog != null) {
            commonToolsDialog.refresh(isToolAvailable());
        }
    }

    /** The live tools work once the live is ready and while it is not paused. */
    private boolean isToolAvailable() {
        return controlListener != null && controlListener.isLiveReady() && !controlListener.isPaused();
    }

    /** During an emperor dragon the user list makes way for it. */
    private void setUserListState(boolean emperor, String usersImg) {
        if (userListView == null) {
            return;
        }
        if (emperor) {
            userListView.setVisibility(View.INVISIBLE);
        } else if (!uiHideControl.isUserListHidden()) {
            userListView.setVisibility(View.VISIBLE);
        }
    }

    /** Recording cannot start while one runs or the live is busy (link, PK start). */
    private boolean isRecorderBusy() {
        return isRecording || (controlListener != null && controlListener.isBusy());
    }

    private void setGamePanelVisible(boolean visible) {
        if (bottomView != null) {
            bottomView.setPkVisible(visible && !uiHideControl.isPkBtnHidden(), false);
        }
    }

    private void setLinkPanelVisible(boolean visible) {
        if (bottomView != null) {
            bottomView.setLinkVisible(visible);
        }
    }

    /** The preview's action buttons follow the hide control. */
    private void refreshActionButtons() {
        boolean hidden = uiHideControl.isActionButtonHidden();
        if (actionButton != null) {
            actionButton.setVisibility(hidden ? View.GONE : actionButton.getVisibility());
        }
        if (firstActionButton != null) {
            firstActionButton.setVisibility(hidden ? View.GONE : firstActionButton.getVisibility());
        }
    }

    /** The views a closed plugin put up go with it. */
    private void clearH5Views() {
        if (h5PlayVideoManager != null) {
            h5PlayVideoManager.release();
        }
    }

    /** What the plugin hid comes back, each view still obeying its own hide flag. */
    private void restoreNativeViews() {
        restoreHiddenViews();
    }

    private void onPushDataChanged(boolean changed) {
        if (changed) {
            PushDataManager.getInstance().checkUnread(this::refreshUnreadEntrance);
        }
    }

    /**
     * Back on screen: the live controls come back unless the screen is cleared. Called while they
     * are on (isSwitchingRoom false), so it marks them off first: showScreen toggles.
     */
    private void showLiveViews() {
        if (cleanMode) {
            return;
        }
        isSwitchingRoom = true;
        showScreen(false);
    }

    private void setLiveStarted(boolean started) {
        isLiveStarted = started;
        if (handler != null) {
            handler.obtainMessage(MESSAGE_SHOW_COMMON_TOOL_ENTER, started).sendToTarget();
        }
    }

    /** The first timer tick: the live time shows from now on. */
    private void onLiveTimerStarted() {
        if (liveTimeLayout != null) {
            liveTimeLayout.setVisibility(uiHideControl.isLiveTimeHidden() ? View.GONE : View.VISIBLE);
        }
    }

    /** The bottom bar and the tools entry give way to a panel and come back after it. */
    private void updatePanels(boolean visible) {
        isPanelShowing = !visible;
        if (bottomView != null) {
            bottomView.setBottomVisible(visible);
        }
        if (commonToolEnterView != null) {
            commonToolEnterView.setShown(visible && !uiHideControl.isSeedToolsBtnHidden());
        }
    }

    /** The area controller entry (portrait only) is open to the anchor unless a panel covers it. */
    private void updateAreaController(boolean panelShowing) {
        if (areaControllerDialog != null && panelShowing) {
            areaControllerDialog.dismiss();
        }
    }

    /** Audio and virtual lives have no camera picture of the anchor: no beauty, no mirror, no zoom. */
    private void updateRoleMode(boolean noCamera) {
        if (liveMoreMenu != null) {
            liveMoreMenu.setEffectItemEnabled(!noCamera);
        }
        updateAudioLiveViews(isAudioLive, false);
        if (centerButton != null && noCamera) {
            centerButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showMoreBoard(boolean show) {
        if (show) {
            showMoreMenu(isHorizontal);
        } else if (liveMoreMenu != null && liveMoreMenu.isShowing()) {
            liveMoreMenu.dismiss();
        }
    }

    // ---- the more menu (LiveMoreClickListener) ----

    @Override
    public void onFigureClick() {
        showVirtualSelectDialog();
    }

    @Override
    public void onShareClick() {
        dismissPopupTips();
        recordBottomClick("share");
        if (controlListener != null) {
            sendText(controlListener.getRoomId());
        }
    }

    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCloseClick() {
        if (controlListener != null) {
            controlListener.stopLive();
        }
    }

    /** Reports the live room on the report page. */
    @Override
    public void onReportClick() {
        Map<String, String> map = new HashMap<>();
        map.put("relateid", liveId);
        map.put("from", "live");
        JumpUtils.H5Inner.with(JumpUtils.H5Inner.appendQueryParams(HttpConstant.REPORT_URL, map)).start();
    }

    @Override
    public void onPauseClick() {
        if (controlListener == null) {
            return;
        }
        if (controlListener.isPaused()) {
            controlListener.resumeLive();
        } else {
            controlListener.pauseLive();
        }
    }

    @Override
    public void onMoreMenuDismiss() {
        if (!isHorizontal) {
            setBottomBarVisible(true);
        }
    }

    @Override
    public void onMessageClick() {
        showMessagePopup();
        if (messagePopupManager != null) {
            messagePopupManager.showPopup(isHorizontal, null);
        }
    }

    /** Who may speak in the room: the comment settings menu. */
    @Override
    public void onSpeakSetClick() {
        if (commentSetHelper != null) {
            commentSetHelper.showMenu();
        }
    }

    @Override
    public void onSettingsClick() {
        showMoreMenu(isHorizontal);
    }

    @Override
    public boolean isMuted() {
        return isMicMuted;
    }

    @Override
    public boolean isPlaying() {
        return controlListener != null && controlListener.isStreaming();
    }

    /** Clearing the screen is off when the room's disabled features say so. */
    @Override
    public boolean isClearBlocked() {
        return disableFeatures.isCleanDisabled();
    }

    @Override
    public void onRecordClick() {
        if (isRecorderBusy()) {
            return;
        }
        recordBottomClick("record");
        if (recorderGroup != null) {
            recorderGroup.startRecord();
        }
    }

    // ---- the live tools window (BeautifyPopupMenu.ItemClickListener) ----

    @Override
    public void onToolsDismiss() {
        updatePanels(true);
    }

    @Override
    public void onReverseClick() {
        if (controlListener != null) {
            controlListener.switchCamera();
        }
    }

    @Override
    public void onFlashlightClick() {
        switchFlash();
    }

    /** Switches the flash; false when the camera has none. */
    @Override
    public boolean switchFlash() {
        if (controlListener == null || !controlListener.isSupportFlash()) {
            return false;
        }
        controlListener.toggleFlash();
        flashlightOn = !flashlightOn;
        return flashlightOn;
    }

    @Override
    public void onMuteClick() {
        isMicMuted = !isMicMuted;
        if (controlListener != null) {
            controlListener.setMicEnabled(!isMicMuted);
        }
        onMuteStateChanged(isMicMuted, true);
    }

    @Override
    public boolean isLinking() {
        return isLinking;
    }

    /** The big subtitle (large characters) over the room. */
    @Override
    public void onBigCharacterClick() {
        setLargeSubtitleShown(true, false);
    }

    /** The paster (sticker) panel; the guides say which of its tools are new. */
    @Override
    public void onPasterClick(boolean showMiddleTool, boolean showRightTool) {
        showStickerPannel(false);
    }

    @Override
    public void onVirtualImageClick() {
        showVirtualSelectDialog();
    }

    /** The fill light (the tool shows only where fill light is on). */
    @Override
    public void onMakeupClick() {
        showBeautyDialog2(isHorizontal);
    }

    /** The talent finder page, over the room. */
    @Override
    public void onFinderClick() {
        recordBottomClick("finder");
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.builder(HttpConstant.TALENT_FINDER);
        inner.setLiveId(liveId);
        inner.setHalfScreen(true);
        inner.setDialogMode(true);
        inner.start(getActivity());
    }

    /** The magiclight effects (the tool shows only where magiclight is on). */
    @Override
    public void onStickerClick() {
        showMagiclightPanel(isHorizontal);
    }

    /** The dance effects (the tool shows only where dance effects are on). */
    @Override
    public void onFilterClick() {
        showDanceEffect(isHorizontal);
    }

    // ---- the host activity (BaseCameraPreviewFragment) ----

    /** The tip bar under the title; isAdd puts it up, otherwise it only follows the flag. */
    @Override
    public void setTipVisible(boolean visible, boolean isAdd) {
        if (mTipContainer == null) {
            return;
        }
        mTipContainer.setVisibility(visible && (isAdd || isSpeaking) ? View.VISIBLE : View.GONE);
    }

    @Override
    public long getStartTime() {
        return mStartTime;
    }

    /** The bottom sheet of the room; shrink hides it without giving up its space. */
    @Override
    public void setBottomSheetVisible(boolean visible, boolean shrink) {
        if (bottomSheetLayout != null) {
            bottomSheetLayout.setVisibility(visible ? View.VISIBLE : (shrink ? View.INVISIBLE : View.GONE));
        }
    }

    @Override
    public void setAudioCoverListener(LiveControlListener listener) {
        setControlListener(listener);
    }

    @Override
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setClosing() {
        mIsClosing.set(true);
    }

    @Override
    public void markClosed() {
        isClosed = true;
    }

    /** The beauty engine is picked in the beauty dialog. */
    @Override
    public void chooseBeautyEngine() {
        showBeautyDialog(isHorizontal);
    }

    @Override
    public int getPageIndex() {
        return currentPage;
    }

    // ---- the room's comment list (ChatManager.OnItemCommentClickListener) ----

    @Override
    public void onDismiss() {
        Utils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onHeaderClick() {
        onNoticeClick();
    }

    @Override
    public void onReplyClick() {
        resetInputView();
    }

    /** A long press on a comment mentions its sender in the input. */
    @Override
    public void onItemLongClick(BaseChatText chatText) {
        if (chatText != null && chatText.mAuthorBean != null) {
            onClickToSay(chatText.mAuthorBean.getVerifiedName());
        }
    }

    @Override
    public void onScrollEnd() {
        if (bottomView != null) {
            bottomView.setBottomExtraVisible(false);
        }
    }

    // ---- fly views, audience list and capture ----

    @Override
    public void onFlyStart() {
        mIsFlying = true;
    }

    @Override
    public void onAudienceDismiss() {
        if (audienceManager != null) {
            audienceManager.dismissAll();
        }
    }

    /** A gift animation was captured; the shot arrives in onCaptureResult. */
    @Override
    public void onAnimCaptured() {
        LivingLog.debug("LiveFragment", "anim captured");
    }
}

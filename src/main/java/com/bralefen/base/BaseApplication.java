/*
 * Sets up each process of the app, with the heaviest work split into stages that run in a fixed
 * order. attachBaseContext installs MultiDex and fills static configuration. onCreate records the
 * process name, starts routing and preferences and, in the UI process only, image loading,
 * statistics and the module interface injections. initApplication runs once, and only after the
 * privacy policy may be skipped; it registers this object on the global event bus, hands run() to
 * JobWorker for slow background setup, and installs the activity callbacks and the screen-off
 * receiver. The isBackground flag is flipped by onTrimMemory, the screen-off broadcast and the
 * activity callbacks; each change starts or cancels periodic checks, which are delayed messages on
 * mHandler that handleMessage posts again. Login and user-change events arrive on the event bus
 * and refresh the per-user managers.
 */
package com.bralefen.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Trace;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.alibaba.android.arouter.utils.PackageUtils;
import com.alibaba.android.patronus.Patrons;
import com.rallavel.lib.asocial.auth.JIguangAuthor;
import com.rallavel.lib.asocial.constant.Config;
import com.rallavel.lib.tabindiactorlib.TabIndiactorAppEnv;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.imageloader.FrescoConfig;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.manager.OkHttpImageNetStatusManager;
import com.bralefen.HttpBaseHost;
import com.bralefen.XpackConfig;
import com.bralefen.ab.FinderABManager;
import com.bralefen.apm.ApmCustomData;
import com.bralefen.apm.BralefenApmDimen;
import com.bralefen.apmlibrary.ApmManager;
import com.bralefen.apmlibrary.CrashManager;
import com.bralefen.apmlibrary.HuoshanConfig;
import com.bralefen.apmlibrary.ICrashListener;
import com.bralefen.awlight.AwlightLicenseManager;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.permission.BaseApplicationI;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.AppListPermissionMgr;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.bean.UserIntimacy;
import com.bralefen.bean.UserIntimacyCache;
import com.bralefen.beauty.manager.EffectDataManager;
import com.bralefen.beauty.manager.FilterDataManager;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.bossclub.BossClubInterfaceImpl;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.IControlManager;
import com.bralefen.cloudcontrol.LocalServerCacheBalance;
import com.bralefen.cloudcontrol.bean.SkinConfigManager;
import com.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigManager;
import com.bralefen.cloudcontrol.info.CloudControlState;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.countdown.MineTimer;
import com.bralefen.cover.AdActive;
import com.bralefen.cover.CoverActivity;
import com.bralefen.cover.LoadDexActivity;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.subscribe.HuaWeiSubscribeManager;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicpublish.DynamicPublishManager;
import com.bralefen.dynamicpublish.PublishInject;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.embroidered.EmbroideredConstants;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.fansgroup.FansGroupInterfaceImpl;
import com.bralefen.fansgroup.FansGroupResInterfaceImpl;
import com.bralefen.fansgroup.InjectHelper;
import com.bralefen.feeds.FeedsInterfaceImpl;
import com.bralefen.finder.Finder;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.grpc.BehaviorHelper;
import com.bralefen.hailiao.manager.HailiaoManager;
import com.bralefen.home.autorefresh.MainAutoRefreshInfo;
import com.bralefen.home.channels.hot.CachedHotFeedServiceImpl;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.knight.impl.KnightGroupAppInterfaceImpl;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.live.manager.GreenLiveManager;
import com.bralefen.live.utils.FilterUtils;
import com.bralefen.livespan.spankind.communication.FansGroupResHelper;
import com.bralefen.livespan.spankind.communication.MemberJoinGreetResHelper;
import com.bralefen.livespan.spankind.communication.UserLevelResHelper;
import com.bralefen.livespan.spankind.communication.XiaotuUserTagResHelper;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.manager.ActiveDialogNet;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.anchorlevel.AnchorLevelDialogManager;
import com.bralefen.main.exploretag.map.customview.localmenu.MapOptionMenu;
import com.bralefen.main.manager.MainAutoRefreshManager;
import com.bralefen.main.message.aiexplaindream.AIExplainDreamConfigManager;
import com.bralefen.manager.CameraCaptureManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.NotificationPointManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PrepareLiveTipDialogManager;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.me.StartLiveNotificationActivity;
import com.bralefen.member.MemberUpManager;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.mob.MobWrapper;
import com.bralefen.nearby.NearbyInterfaceImpl;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.lidroid.xutils.BaseBean;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.interfaceiml.SaveMessageInterfaceImpl;
import com.bralefen.newuser.manager.NewUserManager;
import com.bralefen.pandora.messages.models.AppBehaviorOuterClass;
import com.bralefen.personparty.manager.PersonPartyManager;
import com.bralefen.preference.MMKVPreference;
import com.bralefen.privacy.PrivacyCommon;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.qchatkit.QChatProxy;
import com.bralefen.qihoo.holmes.QihooHolmes;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.router.PublishRouterImpl;
import com.bralefen.sharelink.ShareLinkManager;
import com.bralefen.shuzilm.ShuzilmWrapper;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.snackbar.DeepLinkEventBusBean;
import com.bralefen.snackbar.SnackBarActivityListener;
import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.staggeredfeed.sub.audio.CachedChannelAudioService;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.statistics.StartupStatisticHelper;
import com.bralefen.statistics.Statistics;
import com.bralefen.subchannel.SubChannel;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserRemarkUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.AuthpackHook;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.BralefenSensorManager;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.video_render.manager.Authpack;
import com.bralefen.views.emojiedit.hotword.MemberJoinGreetResInterfaceImpl;
import com.bralefen.views.emojiedit.hotword.XiaotuUserTagResInterfaceImpl;
import com.bralefen.views.userlevel.UserLevelResInterfaceImpl;
import com.bralefen.vip.VipMemberManager;
import com.bralefen.virtualimage.manager.VirtualSyncImageManager;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.webview.SonicHelper;
import com.bralefen.xiehou.utils.XiehouUtils;
import com.bribenor.BaseEngineRenderer;
import com.bribenor.BaseGLTest;
import com.qihoo.qchat.utils.AppEnv;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.invokinterface.SaveMessageHelper;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.videocloud.QHVCPlayer;
import com.shumei.ShumeiUtils;
import com.shumei.ShumeiUtilsLite;
import com.toffee.manager.ToffeeCameraHistoryManager;
import com.toffee.manager.ToffeeFilterConfig;
import com.toffee.manager.ToffeeRecordCheckHelper;
import com.toffee.manager.ToffeeRecordRecoverManger;
import com.toffee.manager.ToffeeResourceCacheManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xchen.com.permission.util.PermissionValue;

/**
 * Implements Runnable so that initApplication can pass run() to JobWorker as the background setup
 * step. Implements WeakHandler.IHandler so that messages posted to mHandler arrive at
 * handleMessage. Implements ServiceConnection so that binding callbacks are forwarded to
 * mInitServiceHandler, and BaseApplicationI so that initBaseApplication can start initApplication
 * later.
 */
public class BaseApplication
        extends Application
        implements Runnable, WeakHandler.IHandler, BaseApplicationI, ServiceConnection
{
    /**
     * Filled in onCreate by Utils.getProcessName. isUIProcess, run and onTerminate treat a null or
     * empty value as the UI process.
     */
    public static String processName;
    private static final String TAG = BaseApplication.class.getSimpleName();
    Logger mLogger;
    /**
     * Set first in attachBaseContext so that code running before onCreate can already reach the
     * application. getContext and getInstance return null before that point.
     */
    private static BaseApplication mContext;
    /**
     * Base delay of the gift version check: 10 * 60 * 1000 = 600000 ms. getRandomDelayTime adds up
     * to 500000 ms of jitter to it.
     */
    private static final long CHECK_PERIOD = 10 * 60 * 1000;
    /**
     * The message codes in this group are all distinct, because handleMessage picks its branch by
     * msg.what alone and removeMessages cancels by code.
     */
    private static final int MSG_CHECK_GIFT_VERSION = 5001;
    private static final int MSG_CHECK_LASHOU_VERSION = 5002;
    private static final String EXEC_MEDIA_AUTOTEST = "ExecMediaAutoTestV4";
    /**
     * Base delay of 300000 ms (5 minutes) for the version check. getLaShouRandomDelayTime adds up
     * to 200000 ms to it.
     */
    private static final long CHECK_PERIOD_LASHOU = 300 * 1000;
    /**
     * Base delay of 300000 ms for the notice check. getLaShouNoticeRandomDelayTime adds up to
     * 300000 ms to it.
     */
    private static final long CHECK_PERIOD_LASHOU_NOTICE = 300 * 1000;
    private static final int MSG_CHECK_LASHOU_NOTICE_VERSION = 5003;
    /**
     * MSG_CHECK_RESOURCE fires 6000 ms after an activity creation that counts as a start, and then
     * runs checkGiftResource.
     */
    private static final int CHECK_RESOURCE_DELAY = 6 * 1000;
    private static final int MSG_CHECK_RESOURCE = 6001;
    private static final int MSG_CHECK_ACTIVE_DIALOG_EXPIRE = 5004;
    /**
     * Created in onCreate. The timer task, the service callbacks, run and updateUserData all send
     * through it, and each of them runs after onCreate.
     */
    private InitServiceHandler mInitServiceHandler;
    private BralefenSensorManager mBralefenSensorManager = null;
    private static final int MSG_UPDATA_SENSOR = 7000;
    /**
     * The sensor read repeats every 30000 ms for as long as a sensor manager exists.
     */
    private static final long SensorDelayedTime = 30 * 1000;
    /**
     * Fetched lazily in notifyForeground. Once it is non-null, the phone listener is not
     * registered a second time.
     */
    private TelephonyManager mTelephonyManager = null;
    /**
     * True until MainActivity is first created in the UI process. It becomes true again when
     * MainActivity is destroyed, so the next launch takes the first-start path in
     * onActivityCreated again.
     */
    private boolean startApp = true;

    /**
     * Set once initApplication actually proceeds, which makes any later call to it do nothing.
     */
    private boolean isInit = false;

    /**
     * The service check starts 30000 ms after run() schedules it and repeats every 30000 ms.
     */
    private long checkServiceDelay = 30 * 1000;
    private long checkServicePeriod = 30 * 1000;
    /**
     * A TimerTask may be scheduled only once on a Timer. run() schedules checkServiceTask a single
     * time, and the isInit guard in initApplication keeps run() from being queued twice.
     */
    private Timer checkServiceTimer = new Timer();
    /**
     * Runs on the Timer thread. Whenever BgService is missing from the running services, it asks
     * mInitServiceHandler to initialise push again.
     */
    private TimerTask checkServiceTask = new TimerTask(){
        public void run() {
            boolean serviceRunning = isServiceRunning(mContext.getApplicationContext(), "com.bralefen.comm.service.BgService");
            if (!serviceRunning) {
                mInitServiceHandler.send(InitService.MSG_PUSH_MANANGER_INIT, null);
            }
        }
    };


   /**
    * Takes the logger tag from the runtime class, so a subclass logs under its own simple name.
    */
   public BaseApplication() {
        mLogger = new Logger(getClass().getSimpleName());
   }


    /**
     * Asks ActivityManager for the running services, up to Integer.MAX_VALUE entries, and compares
     * each component's class name exactly with className. It returns true on the first match. It
     * returns false when the list is null, when nothing matches, or when any exception is thrown,
     * since the catch block is empty.
     */
    private static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        try {
            LivingLog.verbose("", "----------------------- BaseApplication isServiceRunning----------------------");
            LogManager.getInstance2().d("----------------------- BaseApplication isServiceRunning----------------------");
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE);
            if (serviceList == null || !(serviceList.size() >= 0)) {
                LogManager.getInstance2().d("---------- BaseApplication serviceList is empty");
                return false;
            }
            for (int i = 0; i < serviceList.size(); i++) {
                String names = serviceList.get(i).service.getClassName();
                if (names.equals(className)) {
                    isRunning = true;
                    LivingLog.verbose("", "---------- BaseApplication isServiceRunning Name:" + names);
                    LogManager.getInstance2().d("---------- BaseApplication isServiceRunning Name:" + names);
                    return isRunning;
                }
            }
        } catch (Exception e) {
        }
        return isRunning;
    }

    private void checkStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            vmPolicyBuilder.detectActivityLeaks();
            vmPolicyBuilder.detectLeakedClosableObjects();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            vmPolicyBuilder.detectLeakedRegistrationObjects();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            vmPolicyBuilder.detectFileUriExposure();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            vmPolicyBuilder.detectContentUriWithoutPermission();
        }
        StrictMode.setVmPolicy(vmPolicyBuilder.penaltyLog().build());
    }

    /**
     * Runs before onCreate. MultiDex must be installed before any class from a secondary dex file
     * is touched, so it comes ahead of the XpackConfig and AppEnvLite calls. On API levels below
     * 21, outside the dex loading process, LoadDexActivity may be started first when needLoadDex
     * says so. Both branches still install MultiDex. The Trace section opened here is closed at
     * the end of the method.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void attachBaseContext(Context base) {
        Trace.beginSection("");
        super.attachBaseContext(base);
        if (Build.VERSION.SDK_INT < 21 && !LoadDexActivity.isDexLoadProcess(base)) {
            if (LoadDexActivity.needLoadDex(base)) {
                LoadDexActivity.startLoadDex(base);
            }
            MultiDex.install(base);
        } else {
            MultiDex.install(base);
        }
        // The static context must exist before AppEnvLite.init and AppEnv.setContext below read it
        // through getContext.
        mContext = this;
        XpackConfig.setEnabled(true);
        XpackConfig.INSTANCE.setHttpBaseHosts("", "", "", "");
        XpackConfig.INSTANCE.setSecurityConfig("", "");
        XpackConfig.setBitShift(3);

        HttpBaseHost.appHostName = "";
        CameraCaptureManager.appPrefix = "";
        AppEnvLite.init(getContext(), "", "", 8791070, "huajiaoliving", "", "");
        AppEnv.setContext(getContext());

        Trace.endSection();
    }


    /**
     * The order of the steps matters: mInitServiceHandler and the process name must exist before
     * the UI-process steps run, and the route tables must be cached before ARouter.init. The
     * matching Trace.endSection comes at the end of the method.
     */
    @Override
    public void onCreate() {
        Trace.beginSection("");
        super.onCreate();
        PushInitManager.getInstance().setOppoAppKeys("","");
        PushInitManager.getInstance().setXiaomiAppKeys("","");
        IControlManager.VAR.signKey = "";
        IControlManager.VAR.appId = "";
        ShuzilmWrapper.apiKey = "";
        ShumeiUtilsLite.appKey = "";
        Statistics.appKey = "";
        Config.redirectUrl = "";
        Config.appKey =  "";
        Config.appId = "";
        Config.appSecret = "";
        // Resets the phone permission flag to false. Further down, the UI process may replace it
        // with the persisted value.
        PermissionValue.INSTANCE.setPhonePermissionRequested(false);

        ByteEffectConfig.ENABLE_BYTE_EFFECT = true;
        ShumeiUtilsLite.debugMode =false;


        DynamicLoaderMgr.getInstance();
        // ProcessLifecycleOwner sends ON_START to LifecyclerChecker whenever the process gets its
        // first started activity after having none.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecyclerChecker());

        // This object serves as both the Context and the ServiceConnection of the handler.
        // mHandler is passed in as well, so the handler can post back into handleMessage.
        mInitServiceHandler = new InitServiceHandler(this, this, mHandler);
        PrivacyCommon privacyCommon = PrivacyConfig.DEFAULT;
        // The policy dialog is skipped whenever the default privacy config does not ask to show
        // it.
        PrivatePolicyManager.skipPolicy = !privacyCommon.getShowPrivacyDialog();
        AppListPermissionMgr.instance.setEnabled(privacyCommon.getShowPrivacyDialogDeny());

        mContext = this;
        // Set here rather than in attachBaseContext; every isUIProcess check below depends on it.
        processName = Utils.getProcessName(this);
        AppEnv.setContext(getContext());
        AppEnvLite.processName = processName;

        TabIndiactorAppEnv.init(getContext());

        // In the UI process the media auto test starts on its own thread, off the main thread,
        // because it reads preferences and may start a service. Other processes on API 28 and
        // above get a WebView data directory suffix named after the process, because Android does
        // not allow processes to share one WebView data directory.
        if (isUIProcess()) {
            MineTimer.Companion.getInstance();
            Thread thread = new Thread("BaseApplication") {
                @Override
                public void run() {
                    startMediaAutoTest();
                }
            };
            ShadowThread.setThreadName(thread, "\u200bcom.bralefen.base.BaseApplication");
            thread.start();
        } else if (Build.VERSION.SDK_INT >= 28) {
            WebView.setDataDirectorySuffix(processName);
        }
        QihooHolmes.init(this, processName);

        // cacheRouteTables must come before ARouter.init so that the cached table names are in
        // place when ARouter reads them.
        initBaseActivities();
        cacheRouteTables();
        ARouter.init(this);
        // MMKV storage is set up only when the MMKVPreference switch is on and the device supports
        // it.
        if (MMKVPreference.enabled && DeviceUtils.isMmkvSupported()) {
            MMKVPreference.init(this);
        }

        // Built from the base host that is current at this point, so the base host must already be
        // final.
        HttpConstant.Other.upgradeUrl = HttpConstant.SCHEME + HttpConstant.baseHost + "/system/upgradex";
        if (isUIProcess()) {
            // Everything from here to the end of the block runs only in the UI process, starting
            // with reporting the Open behavior.
            BehaviorHelper.INSTANCE.sendAppBehavior(AppBehaviorOuterClass.AppBehavior.AppBehaviorEnumStatus.Open);
            try {
                FrescoImageLoader.getInstance().init(mContext, false);
            } catch (Exception e) {
                LivingLog.error("BaseApplication", String.format("BaseApplication e:" + e.getLocalizedMessage(), e));
            }

            PrivacyCommon privacyCommonUi = PrivacyConfig.DEFAULT;
            // safeModel is true when statistics may not start before the privacy dialog and that
            // dialog is still due. For example, getOpenQdasBeforePrivacy false with
            // shouldShowDialog true gives true. The sub-channel is then not saved, and Statistics
            // starts in safe mode.
            boolean safeModel = !privacyCommonUi.getOpenQdasBeforePrivacy() && PrivatePolicyManager.getInstance().shouldShowDialog();
            LivingLog.debug("BaseApplication", "safeModel:" + safeModel);
            if (!safeModel) {
                saveSubChannelInfo();
            }
            // The OAID callback stores the value in Utils.oaid and then reports activation with
            // it.
            Statistics.init(mContext, getStatisticChannel(), AppEnvLite.getAppKey(), safeModel, (oaid) -> {
                Utils.oaid = oaid;
                AdActive.reportActive(getContext(), oaid);
            });

            // initApplication runs right away only when the denied list is non-null and empty.
            // Otherwise it waits for initBaseApplication.
            List<String> deniedPermissions = new PermissionManager().getDeniedPermissions(mContext);
            if (deniedPermissions != null && deniedPermissions.size() == 0) {
                initApplication();
            }

            // Each module helper receives its app-side implementation here. The modules read these
            // static delegates when they run, so they must be set during startup.
            InjectHelper.INSTANCE.setFansGroupInterface(new FansGroupInterfaceImpl());
            com.bralefen.knightgroup.InjectHelper.INSTANCE.setAppInterface(new KnightGroupAppInterfaceImpl());
            com.bralefen.bossclub.InjectHelper.INSTANCE.setBossClubInterface(BossClubInterfaceImpl.INSTANCE);
            PublishInject.INSTANCE.setPublishInterface(new PublishRouterImpl());
            SwipeToLoadLayout.innerScrollViewId = R.id.id_stickynavlayout_innerscrollview;
            FansGroupResHelper.delegate = FansGroupResInterfaceImpl.getInstance();
            UserLevelResHelper.delegate = UserLevelResInterfaceImpl.getInstance();
            MemberJoinGreetResHelper.delegate = MemberJoinGreetResInterfaceImpl.getInstance();
            XiaotuUserTagResHelper.delegate = XiaotuUserTagResInterfaceImpl.getInstance();
            SaveMessageHelper.MSaveMessageInterface = SaveMessageInterfaceImpl.getInstance();

            com.bralefen.nearby.InjectHelper.INSTANCE.setNearbyInterface(NearbyInterfaceImpl.INSTANCE);
            com.bralefen.feeds.InjectHelper.INSTANCE.setFeedsInterface(FeedsInterfaceImpl.INSTANCE);
            // When the phone permission is not requested every time, the flag reset earlier in
            // onCreate is replaced by the value saved under has_requested_phone_permission.
            if (!privacyCommonUi.getShowPhonePermissionEveryTime()) {
                PermissionValue.INSTANCE.setPhonePermissionRequested(PreferenceManagerLite.getBoolean("has_requested_phone_permission", false));
            }

            ActiveDialogPopManager.registerActivityCallbacks();
            ActiveDialogPopManager.clearExpireSlotId();
            if (HttpConstant.isTestEnv) {
                HuoshanConfig.init("", "");
            } else {
                HuoshanConfig.init("", "");
            }
            // Applies the config saved under huoshan_apm_config on top of the init call above.
            HuoshanConfig.applyJsonConfig(PreferenceManagerLite.getStringValue("huoshan_apm_config"));
        }
        Trace.endSection();
    }

    /**
     * Non-UI processes only call through to super. Only the main process resets
     * DialogDisturbWatcher.
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        if (!TextUtils.isEmpty(processName) && !processName.equals(mContext.getPackageName())) {
            super.onTerminate();
            return;
        }
        DialogDisturbWatcher.getInstance().reset();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // 程序在内存清理的时候执行
        super.onLowMemory();
        boolean trimMemoryEnabled = FrescoConfig.trimMemoryEnabled;
    }

    /**
     * TRIM_MEMORY_UI_HIDDEN means the app's whole UI is hidden, and only the UI process treats it
     * as going to the background. isBackground is set before setBackground and notifyBackground. A
     * deep link that is still pending is posted on the global bus as a DeepLinkEventBusBean.
     */
    @Override
    public void onTrimMemory(int level) {
        // 程序在内存清理的时候执行
        super.onTrimMemory(level);
        LivingLog.error("CihperParse", "baseapplication----切换到后台level===" + level);
        if (level == TRIM_MEMORY_UI_HIDDEN && isUIProcess()) {
            LivingLog.error("CihperParse", "");
            isBackground = true;
            setBackground(true);
            notifyBackground();
            if (BaseDeepLinkManager.hasPendingDeepLink()) {
                DeepLinkEventBusBean deepLinkEventBusBean = new DeepLinkEventBusBean(
                        BaseDeepLinkManager.deepLinkUrl,
                        BaseDeepLinkManager.deepLinkFrom);

                EventBusManager.getInstance().getGlobalBus().post(deepLinkEventBusBean);
            }
        }
        boolean trimMemoryEnabled = FrescoConfig.trimMemoryEnabled;
    }

    /**
     * The statistics channel is the same as the AppEnvLite channel.
     */
    private String getStatisticChannel() {
        return AppEnvLite.getChannel();
    }

    /**
     * Called from onCreate only outside safe mode.
     */
    public void saveSubChannelInfo() {
        SubChannel.INSTANCE.save(30L);
    }

    public boolean isMainActivity() {
        return isMainActivity;
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * Updated in onActivityStarted: true when the activity that started most recently is
     * MainActivity.
     */
    private boolean isMainActivity = true;

    /**
     * Written by onTrimMemory, the screen-off receiver and the activity callbacks. handleMessage
     * reads it to skip network checks while in the background.
     */
    private boolean isBackground = false;

    /**
     * ARouter finds the route tables that its compiler writes (this module's and its own: the interceptor
     * service) by scanning the installed dex files, and keeps their names in its cache. A host without dex
     * files (Robolectric) gets those names in that cache before ARouter starts, so that ARouter loads them.
     */
    private void cacheRouteTables() {
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            return;
        }
        Set<String> tables = new HashSet<>();
        for (String table : new String[]{"Root$$app", "Providers$$app", "Interceptors$$app", "Root$$arouterapi", "Providers$$arouterapi"}) {
            tables.add(Consts.ROUTE_ROOT_PAKCAGE + ".ARouter$$" + table);
        }
        PackageUtils.isNewVersion(this);
        PackageUtils.updateVersion(this);
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables).commit();
    }

    private void initBaseActivities() {
        SnackBarBaseActivity.setActivityListener(new SnackBarActivityListener() {
            @Override
            public boolean needShowLiveNotification() {
                return !PreferenceManagerLite.hasShownLiveNotification();
            }

            @Override
            public void showLiveNotification(Context context) {
                Intent intent = new Intent(context, StartLiveNotificationActivity.class);
                context.startActivity(intent);
            }

            @Override
            public Context getContext() {
                return BaseApplication.getContext();
            }
        });
    }

    /**
     * Every periodic check is a message code on this handler, so removeMessages with a code
     * cancels that check.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    /**
     * Count of started activities minus stopped ones. onActivityStarted lifts it back to zero
     * before counting up.
     */
    private int isBackFortConuts = 0;

    /**
     * Delivered on an EventBus background thread, and only after initApplication has registered
     * this object on the global bus.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(CloudControlState state) {
        startDownloadAfterCloudControl();
    }

    /**
     * Runs on an EventBus background thread. bean.type 13 runs the login refresh chain, type 45
     * calls updateUserData(false), and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(UserBean bean) {
        switch (bean.type) {
            case 13:
                loginOrChangeLogin();
                VirtualSyncImageManager.getInstance().syncImage();
                PrepareLiveTipDialogManager.requestLiveTips();
                ActiveDialogNet.INSTANCE.setActive(false);
                UserHttpManager.getInstance().fetchSelfUser(null);

                NewUserManager.Companion.getInstance().syncPointNotification();
                if (NewUserManager.Companion.getInstance().isNewUserActive()) {
                    NewUserManager.Companion.getInstance().fetchNewUserActivity(null);
                    fetchNewUserConfig();
                }
                HuaWeiSubscribeManager.Companion.getInstance().reset();
                GreenLiveManager.Companion.getInstance().refreshWatchState();
                CountdownManager.getInstance().markNeedsReload();

                if (HuoshanConfig.INSTANCE.isCrashEnabled()) {
                    HuoshanConfig.setDid(UserUtilsLite.getUserId());
                }
                CloudControlBlockManager.Companion.getInstance().requestRules();
                PersonPartyManager.Companion.getInstance().onUserChanged();
                break;
            case 45:
                updateUserData(false);
                break;
        }

    }

    /**
     * Shared by the type 13 branch and postChangeUser: it drops effect and filter data tied to the
     * previous user and asks for an AB value again.
     */
    private void loginOrChangeLogin() {
        EffectDataManager.getInstance().onLoginChanged();
        FilterDataManager.getInstance().clearCache();
        FinderABManager.INSTANCE.requestAB("day_first_send_msg_in_room");
    }

    /**
     * Returns a delay between 600000 and 1100000 ms. For example, Math.random() = 0.5 gives 0.5 *
     * 500000 + 600000 = 850000 ms.
     */
    private long getRandomDelayTime() {
        return (long) (Math.random() * 500000 + CHECK_PERIOD);
    }

    /**
     * Returns a delay between 300000 and 500000 ms. For example, 0.5 gives 100000 + 300000 =
     * 400000 ms.
     */
    private long getLaShouRandomDelayTime() {
        return (long) (Math.random() * 200000 + CHECK_PERIOD_LASHOU);
    }

    /**
     * Returns a delay between 300000 and 600000 ms. For example, 0.5 gives 150000 + 300000 =
     * 450000 ms.
     */
    private long getLaShouNoticeRandomDelayTime() {
        return (long) (Math.random() * 300000 + CHECK_PERIOD_LASHOU_NOTICE);
    }


    /**
     * Stops the three periodic version checks, so nothing polls while the app is in the
     * background.
     */
    private void notifyBackground() {
        cancelGiftCheckTimer();
        cancelLaShouCheckTimer();
        cancelLaShouNoticeCheckTimer();
        StartupStatisticHelper.onAppBackground();
        ReplaceNetHostUtils.onBackground();
    }

    /**
     * Starts the three periodic checks again and queues the active dialog check. The phone
     * listener is registered only on the first call, when mTelephonyManager is still null.
     */
    private void notifyForeground() {
        startGiftCheckTimer();
        startLaShouCheckTimer();
        startLaShouNoticeCheckTimer();
        checkActiveDialogExpire();
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            // listen() replaces the event set, so call state is kept alongside signal strengths
            mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        ReplaceNetHostUtils.onForeground();
    }

    /**
     * For each call state it posts an Integer code on the local bus and a MinisizeWatchInfo: type
     * 7 when off hook or ringing, type 8 when idle. An unlisted state still posts the info object,
     * with its type left as the default.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            MinisizeWatchInfo info = new MinisizeWatchInfo();
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    EventBusManager.getInstance().getLocalBus().post(new Integer(11002));
                    info.setType(7);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    EventBusManager.getInstance().getLocalBus().post(11003);
                    info.setType(7);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    EventBusManager.getInstance().getLocalBus().post(11001);
                    info.setType(8);
                    break;
            }
            EventBusManager.getInstance().getLocalBus().post(info);

        }
    };


    private void cancelGiftCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
    }

    /**
     * Removing the message before sending keeps at most one pending message per code, however
     * often the timer is restarted. The other start methods below follow the same rule.
     */
    private void startGiftCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_GIFT_VERSION, getRandomDelayTime());
    }

    private void startLaShouCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_VERSION, getLaShouRandomDelayTime());
    }

    private void startLaShouNoticeCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_NOTICE_VERSION, getLaShouNoticeRandomDelayTime());
    }

    private void cancelLaShouCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
    }

    private void cancelLaShouNoticeCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
    }

    /**
     * About 2000 ms later, handleMessage either checks again while CoverActivity is on top, or
     * shows the pending anchor level dialog.
     */
    private void checkActiveDialogExpire(){
        mHandler.removeMessages(MSG_CHECK_ACTIVE_DIALOG_EXPIRE);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVE_DIALOG_EXPIRE, 2000);
    }


    /**
     * Restarting the timer pushes the resource check back by the full 6000 ms.
     */
    private void startCheckResourceTimer() {
        mHandler.removeMessages(MSG_CHECK_RESOURCE);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_RESOURCE, CHECK_RESOURCE_DELAY);
    }

    /**
     * Runs when MSG_CHECK_RESOURCE arrives. It asks for the notice with the "start" tag and checks
     * the face and member lists for updates.
     */
    private void checkGiftResource() {
        LaShouNoticeManager.getInstance().requestNotice("start");
        FaceuListManager.getInstance().checkUpdate();
        MemberUpManager.getInstance().checkUpdate();
    }


    /**
     * Runs on mHandler's thread. Each version-check branch posts its own code again with a fresh
     * random delay, so it keeps repeating until notifyBackground removes it. The two lashou
     * branches skip the request while isBackground is true but still post again.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case InitService.MSG_PUSH_MANANGER_INIT: {
                LivingLog.debug(InitService.logTag, String.format("InitService MSG_PUSH_MANANGER_INIT do work"));
                break;
            }
            case MSG_CHECK_GIFT_VERSION: {
                GiftManagerCache.getInstance().checkVersion("backend");
                mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_GIFT_VERSION, getRandomDelayTime());
            }
            break;
            case MSG_CHECK_LASHOU_VERSION: {
                if (!isBackground) {
                    LaShouBaseManager.getInstance().checkVersion("backend");
                }
                mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_VERSION, getLaShouRandomDelayTime());
            }
            break;
            case MSG_CHECK_LASHOU_NOTICE_VERSION: {
                if (!isBackground) {
                    LaShouNoticeManager.getInstance().requestNotice("backend");
                }
                mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_NOTICE_VERSION, getLaShouNoticeRandomDelayTime());
            }
            break;
            case MSG_CHECK_RESOURCE:
                checkGiftResource();
                break;

            // In the foreground it checks again every 2000 ms for as long as CoverActivity is the
            // top activity, and otherwise shows the pending dialog. In the background the message
            // is dropped, and notifyForeground queues it again later.
            case MSG_CHECK_ACTIVE_DIALOG_EXPIRE:
                if(!isBackground){
                    if(TextUtils.equals(Utils.getTopActivityName(this), CoverActivity.class.getName())){
                        checkActiveDialogExpire();
                    }else {
                        AnchorLevelDialogManager.Companion.getInstance().showPendingDialog();
                    }
                }
                break;
            case MSG_UPDATA_SENSOR:
                startSensor();
                break;
        }
    }

    /**
     * The behavior report reads AppEnvLite's previous state before setBackground overwrites it:
     * leaving the background reports Reception, anything else reports Backstage.
     * background_max_duration is in seconds; for example, 300 gives 300000 ms. Going to the
     * background records elapsedRealtime. Coming back more than 300000 ms later posts
     * MainAutoRefreshInfo, and the time is reset to 0 so that a second foreground call does not
     * post again. With 0 or no value set, nothing is tracked.
     */
    private void setBackground(boolean background) {
        if(AppEnvLite.isBackground()){
            BehaviorHelper.INSTANCE.sendAppBehavior(AppBehaviorOuterClass.AppBehavior.AppBehaviorEnumStatus.Reception);
        }else {
            BehaviorHelper.INSTANCE.sendAppBehavior(AppBehaviorOuterClass.AppBehavior.AppBehaviorEnumStatus.Backstage);
        }

        AppEnvLite.setBackground(background);
        SnackBarHelper.getInstance().onBackgroundChanged(background);

        long settingTime = PreferenceManagerLite.getInt("background_max_duration", 0) * 1000;
        if (settingTime > 0) {
            if (background) {
                MainAutoRefreshManager.Companion.setLastRefreshTime(SystemClock.elapsedRealtime());

            } else {
                if ((MainAutoRefreshManager.Companion.getLastRefreshTime() > 0)
                        && (SystemClock.elapsedRealtime() - MainAutoRefreshManager.Companion.getLastRefreshTime() > settingTime)) {
                    EventBusManager.getInstance().getGlobalBus().post(new MainAutoRefreshInfo());
                }
                MainAutoRefreshManager.Companion.setLastRefreshTime(0);
            }
        }
    }

    /**
     * Called once, from initApplication. All the callbacks below run on the main thread.
     */
    private void resisterActivityCallbacks() {
        mContext.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (isUIProcess()) {
                    if (startApp && isBackground) {
                        isBackground = false;
                        setBackground(false);
                    }
                    // The first creation of MainActivity starts the resource timer and the
                    // foreground checks, then clears startApp so that later creations do not
                    // repeat this.
                    if (startApp && (activity != null) && (activity instanceof MainActivity)) {
                        startCheckResourceTimer();
                        notifyForeground();
                        startApp = false;
                    } else if (isBackground) {
                        startCheckResourceTimer();
                    }
                    // Every activity creation in the UI process is passed on to the startup
                    // statistics.
                    StartupStatisticHelper.onActivityCreated(activity);
                }
            }


            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The counter may go negative when a stop arrives without a matching start.
                // onActivityStarted brings it back to zero.
                isBackFortConuts--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (isBackFortConuts < 0) {
                    isBackFortConuts = 0;
                }
                isBackFortConuts++;

                if (activity != null) {
                    if (activity instanceof MainActivity) {
                        isMainActivity = true;
                    } else {
                        isMainActivity = false;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Records the resumed activity's name unless it is in the excluded list. The weak
                // reference is updated for every resume.
                String pname = activity.getClass().getName();
                if (!EmbroideredConstants.excludedActivities.contains(pname)) {
                    AppEnvLite.currentActivityName = activity.getClass().getName();
                }
                setWeakCurrentActvity(activity);

                // The first resume after going to the background returns the app to the
                // foreground. New-user and notification-switch reports go out first, then the
                // foreground checks start again. Resetting isBackground makes later resumes skip
                // this block.
                if (isBackground && isUIProcess()) {
                    if (NewUserManager.Companion.getInstance().isNewUserActive()) {
                        NewUserManager.Companion.getInstance().syncPointNotification();

                    } else if (NotificationPointManager.isPendingSwitchReport()) {
                        NewUserManager.Companion.getInstance().syncPointNotification();
                    }

                    NotificationPointManager.reportNotificationSwitch();

                    isBackground = false;
                    setBackground(false);
                    notifyForeground();
                   DynamicPublishManager.getInstance().onActivityResumed(activity.getClass().getCanonicalName());
                }
            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }


            // Destroying MainActivity after startup sets startApp again and marks the app as
            // foreground, so the next MainActivity creation goes through the first-start path.
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (!startApp && (activity != null)) {
                    if (activity instanceof MainActivity) {
                        startApp = true;
                        isBackground = false;
                        setBackground(false);
                    }
                }
            }
        });
    }

    /**
     * True when processName is null, empty, or equal to the package name.
     */
    private boolean isUIProcess() {
        if (TextUtils.isEmpty(processName) || processName.equals(mContext.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * In the UI process, turning the screen off counts as going to the background, in the same way
     * as onTrimMemory. Any exception from registerReceiver is swallowed.
     */
    private void listenForScreenTurningOff() {
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            mContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isUIProcess()) {
                        LivingLog.error("CihperParse", "baseapplication----切换到后台---2222");
                        isBackground = true;
                        setBackground(true);
                        notifyBackground();
                    }
                }
            }, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null before attachBaseContext has run.
     */
    public static Context getContext() {
        return mContext;
    }

    public static BaseApplication getInstance() {
        return mContext;
    }

    /**
     * Sends a request with type=fishpond to USER_INTIMACY_URL. Only a non-null result on the main
     * response is applied to UserIntimacyCache; the async response and failure callbacks only log.
     */
    private void getUserIntimacy() {
        mLogger.log("requestFishPondUserInfimacy");
        ModelRequestListener listener = new ModelRequestListener<UserIntimacy>() {

            @Override
            public void onAsyncResponse(UserIntimacy response) {
                mLogger.log(response);
            }

            @Override
            public void onFailure(HttpError error, int httpCode, String response, UserIntimacy extra) {
                mLogger.log(httpCode, response);
            }

            @Override
            public void onResponse(UserIntimacy userIntimacy) {
                mLogger.log(userIntimacy);
                if(userIntimacy != null) {
                    UserIntimacyCache.Companion.getLazyInstance().applyIntimacy(userIntimacy);
                }
            }
        };
        final HashMap<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("type", "fishpond");
        String url = HttpUtils.buildUrl(HttpConstant.USER_INTIMACY_URL, extraParams);
        ModelRequest getRequest = new ModelRequest(0, url, listener);
        HttpClient.addRequest(getRequest);
    }


    /**
     * Both connection callbacks are handed straight to mInitServiceHandler, which owns the push
     * service binding.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.mInitServiceHandler.onServiceConnected(componentName, iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.mInitServiceHandler.onDisconnected();
    }


    /**
     * Runs on a JobWorker thread started by initApplication. A non-UI process only runs
     * OaidChecker. The UI process runs the slow setup in order; crash handling is set up before
     * most modules so that a crash ends the stored link.
     */
    @Override
    public void run() {

        if (!TextUtils.isEmpty(processName) && !processName.equals(mContext.getPackageName())) {
            OaidChecker.check();
            return;
        }

        CachedHotFeedServiceImpl.INSTANCE.prepare();
        CachedChannelAudioService.INSTANCE.prepare();
        DynamicLoaderMgr.getInstance().prepare();
        ToffeeResourceCacheManager.getInstance().init();
        ToffeeCameraHistoryManager.initRecordState();//初始化相机录制状态
        ToffeeRecordRecoverManger.checkRecover();
        Authpack.setAuthpack(AuthpackHook.buildAuthpack());
        QhvcSdkHelper.getInstance().init();
        if (HuoshanConfig.INSTANCE.isCrashEnabled()) {
            try {
                CrashManager.Companion.getInstance().init(
                        getContext(),
                        AppEnvLite.getVersionCode(),
                        AppEnvLite.getVersionName(),
                        AppEnvLite.getChannel(),
                        UserUtilsLite.getUserId(),
                        ApmCustomData.INSTANCE,
                        BralefenApmDimen.INSTANCE,
                        new ICrashListener() {
                            @Override
                            public void onCrash(@Nullable String s, @Nullable String s1, @Nullable Thread thread) {
                                endInvalidPLink("");
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BaseProc.init();

        VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = PreferenceManager.isLowFrameEnabled();
        VideoRenderSurfaceViewPlugin.IS_HIGH_FRAME = PreferenceManager.isHighFrameEnabled();

        MapOptionMenu.init(mContext);
        ShumeiUtils.init(mContext);
        AppEnvLite.init();

        File sonicCache = new File(FileUtilsLite.getRootDir(), "sonic");
        File sonicResource = new File(FileUtilsLite.getRootDir(), "sonicResource");
        SonicHelper.getInstance(this).setUserAgent(HttpUtils.getUserAgent()).setSupportLocalServer(false).setCacheFile(sonicCache).setCacheResourceFile(sonicResource).setSonicOpen(PreferenceManagerLite.getInt("webview_sonic_switch", 0) == 1).initSonicEngine();
        initLog();
        ControlManager.getInstance().requestAll();
        // Tells java.util sorting to use the legacy merge sort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        try {
            EmojiHelper.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImApi.getInstance().init(true, true, false, "main", false);
        // The renderer is created only on API 21 and above, keyed by this object's hashCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BaseEngineRenderer.getInstance(hashCode(), getContext().getApplicationContext(), false);
        }
        QHVCPlayer.preLoad();
        AwlightLicenseManager.checkLicense();

        ByteEffectConfig.copyModels();
        ToffeeFilterConfig.init();
        FilterUtils.init();
        // 延迟启动
        try {
            // Sleeps this worker thread for 1000 ms so that push initialisation and the
            // service-check timer start after the setup above.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mInitServiceHandler.send(InitService.MSG_PUSH_MANANGER_INIT, null);
        // From here on, checkServiceTask checks every 30000 ms whether BgService is running.
        checkServiceTimer.schedule(checkServiceTask, checkServiceDelay, checkServicePeriod);

        ShuzilmWrapper.loadDeviceId(mContext);
        QihooHolmes.start(this);
        Utils.initDeviceInfo();
        // The render test runs only until its result is stored under check_pbr_render. A negative
        // result is also logged and sent as a TEST_OGRE_RENDER event with the model and app
        // version.
        if (!PreferenceManagerLite.containsKey("check_pbr_render")) {
            int testOgreResult = BaseGLTest.testOgre();
            if (testOgreResult < 0) {
                LogManager.getInstance2().i("virtual_" + "testOgre", "BaseGLTest.testOgre : " + testOgreResult);
                HashMap<String, String> params = new HashMap<>();
                params.put("result", String.valueOf(testOgreResult));
                params.put("model", Build.MODEL);
                params.put("appversion", AppEnvLite.getVersionName());
                EventAgentWrapper.onEvent(getContext(), Events.TEST_OGRE_RENDER, params);
            }
            PreferenceManagerLite.putInt("check_pbr_render", testOgreResult);
        }
        ToffeeRecordCheckHelper.check(getContext());
        new LocalServerCacheBalance().checkCache();
        Patrons.init(getContext(), null);
        HailiaoManager.Companion.getInstance().init();

        Map<String,String>remarkMap = PreferenceManagerLite.getUserRemarkMap();
        // Clearing the remarks before refilling them makes the in-memory map hold exactly the
        // stored one.
        UserRemarkUtils.clearRemarks();
        UserRemarkUtils.putAllRemarks(remarkMap);
        OaidChecker.check();

    }

    /**
     * Starts the log manager, then gives it the app version and channel for its reports.
     */
    private void initLog() {
        LogManager.getInstance2().init();
        HashMap<String, String> params = new HashMap<>();
        params.put("appver", AppEnvLite.getVersionName());
        params.put("channel", AppEnvLite.getChannel());
        LogManager.getInstance2().initReport(params);
    }


    /**
     * Runs at most once per install. It returns early below API 21, when this process has already
     * run it, when the saved flag is set, or when no user is logged in. The flag is saved before
     * the service starts, so the test is not started again even if the service fails.
     */
    public void startMediaAutoTest() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        if (mExecMediaAutoTest) {
            return;
        }
        mExecMediaAutoTest = PreferenceManagerLite.getBoolean(EXEC_MEDIA_AUTOTEST, false);
        if (mExecMediaAutoTest) {
            return;
        }


        if (!UserUtilsLite.isLogin()) {
            return;
        }
        IntentFilter mediaTestFilter = new IntentFilter();
        mediaTestFilter.addAction("");
        registerReceiver(new StateReceiver(), mediaTestFilter);
        mExecMediaAutoTest = true;
        PreferenceManagerLite.putBoolean(EXEC_MEDIA_AUTOTEST, true);
        Intent it = new Intent(mContext, MediaAutoTestService.class);
        // The service gets the logcache/log folder under the app root directory to write its
        // output into.
        it.putExtra("logfolder", new File(FileUtilsLite.getRootDir(), "logcache/log").getAbsolutePath());
        startService(it);
    }

    /**
     * The BaseApplicationI entry point; all the guards in initApplication still apply.
     */
    @Override
    public void initBaseApplication() {
        initApplication();
    }


    /** A new user's config: whether the home's new-user tip is on (NewUserManager.isMainTipEnabled). */
    private static void fetchNewUserConfig() {
        NewUserManager.Companion.getInstance().fetchNewUserConfig(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean bean) {
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, BaseBean bean) {
            }

            @Override
            public void onResponse(BaseBean bean) {
                if (bean != null && bean.data != null) {
                    NewUserManager.Companion.getInstance().saveMainTipEnable(bean.data);
                }
            }
        });
    }

    /**
     * Called with false for a type 45 user event. isSwitchAccount decides whether the wallet and
     * dialog caches are cleared in postChangeUser.
     */
    public void updateUserData(boolean isSwitchAccount) {
        UserBean.needAuth = false;
        postChangeUser(isSwitchAccount);
        BlackManager.getInstance().fetchBlackList();
        ImApi.getInstance().relogin(true);
        mInitServiceHandler.send(InitService.MSG_PUSH_MANANGER_INIT, null);
        QhvcSdkHelper.getInstance().updateUser();
        TreasureBoxManager.getInstance().refresh();
        getUserIntimacy();
    }

    /**
     * On a JobWorker thread it tears down any initialised QChat instance before initialising it
     * again and logging in with the current user id. A new user therefore never reuses the old
     * session.
     */
    private void postChangeUser(boolean isSwitchAccount) {

        JobWorker.execute(new Runnable() {
            @Override
            public void run() {
                if(QChatProxy.getInstance().isInitialized()) {
                    QChatProxy.getInstance().destroy();
                }
                QChatProxy.getInstance().init(BaseApplication.this);
                QChatProxy.getInstance().login(UserUtilsLite.getUserId());

                // 更新应用列表数据
                AppList.INSTANCE.update(getContext());
            }
        });

        // 切换账号时清空钱包缓存
        if (isSwitchAccount) {
            MyWalletCache.getInstance().clear();
            DialogDisturbWatcher.getInstance().reset();
        }
        // Other modules learn about the user change from this ChangeUserBean on the global bus,
        // which says whether it was an account switch.
        ChangeUserBean mChangeUserBean = new ChangeUserBean();
        mChangeUserBean.user = UserUtils.getCurrentUserBean();
        mChangeUserBean.isSwitchAccount = isSwitchAccount;
        EventBusManager.getInstance().getGlobalBus().post(mChangeUserBean);
        loginOrChangeLogin();
        VirtualSyncImageManager.getInstance().syncImage();
        NewUserManager.Companion.getInstance().syncPointNotification();
        if (NewUserManager.Companion.getInstance().isNewUserActive()) {
            NewUserManager.Companion.getInstance().fetchNewUserActivity(null);
            fetchNewUserConfig();
        }
        HuaWeiSubscribeManager.Companion.getInstance().reset();
        GreenLiveManager.Companion.getInstance().refreshWatchState();
        CountdownManager.getInstance().markNeedsReload();
        CloudControlBlockManager.Companion.getInstance().requestRules();
        XiehouUtils.clearCache();
        PrepareLiveTipDialogManager.requestLiveTips();
        ActiveDialogNet.INSTANCE.setActive(false);
        UserHttpManager.getInstance().fetchSelfUser(null);
        if (HuoshanConfig.INSTANCE.isCrashEnabled()) {
            HuoshanConfig.setDid(UserUtilsLite.getUserId());
        }
        PersonPartyManager.Companion.getInstance().onUserChanged();
    }

    /**
     * Runs on the EventBus background thread once cloud control state arrives. It starts the
     * downloads and loads configs from the stored JSON. The preload state machine starts only if
     * it has not started yet. Crash and APM setup is moved to another background thread and is
     * skipped when disabled.
     */
    public void startDownloadAfterCloudControl() {
        GiftAnimsZipHelper.INSTANCE.download();
        DynamicLoaderMgr.getInstance().checkUpdate();
        VipMemberManager.getInstance().requestLevelList(null);
        VipMemberManager.getInstance().requestConfigVersion();
        LaShouBaseManager.getInstance().checkVersion("start");
        SkinConfigManager.getInstance().prepareSkinFromJson(PreferenceManagerLite.getSkinConfig(), null);
        WorldRedPacketSkinConfigManager.getInstance().loadConfigs(PreferenceManagerLite.getWorldRedpacketSkinConfigNeedProcess());
        AIExplainDreamConfigManager.getInstance().prepareFromJson(PreferenceManagerLite.getAIExplainDreamConfig(), null);
        GiftManagerCache.getInstance().checkVersion("start");
        if (!VirtualPreLoadStateMachine.getInstance().isStarted) {
            VirtualPreLoadStateMachine.getInstance().start();
        }
        OkHttpImageNetStatusManager.getInstance().start();
        if (HttpConstant.isTestEnv) {
            HuoshanConfig.init("", "");
        } else {
            HuoshanConfig.init("", "");
        }
        HuoshanConfig.applyJsonConfig(PreferenceManagerLite.getStringValue("huoshan_apm_config"));
        HuaWeiSubscribeManager.Companion.getInstance().loadConfig();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (HuoshanConfig.INSTANCE.isCrashEnabled()) {
                    CrashManager.Companion.getInstance().initIfNeeded(
                            getContext(),
                            AppEnvLite.getVersionCode(),
                            AppEnvLite.getVersionName(),
                            AppEnvLite.getChannel(),
                            UserUtilsLite.getUserId(),
                            ApmCustomData.INSTANCE,
                            BralefenApmDimen.INSTANCE,
                            new ICrashListener() {
                                @Override
                                public void onCrash(@Nullable String s, @Nullable String s1, @Nullable Thread thread) {
                                    endInvalidPLink("");
                                }

                            });
                }

                if (HuoshanConfig.INSTANCE.isApmEnabled()) {
                    ApmManager.Companion.getInstance().initIfEnabled(getContext(), AppEnvLite.getChannel());
                }
            }
        });
    }

    /**
     * Held weakly so that a destroyed activity can still be garbage collected.
     */
    private WeakReference<Activity> weakCurrentActvity = null;

    /**
     * Returns null when nothing has been resumed yet or the activity has been collected.
     */
    public Activity getWeakCurrentActivity() {
        if (weakCurrentActvity != null && weakCurrentActvity.get() != null) {
            return weakCurrentActvity.get();
        }
        return null;
    }

    public void setWeakCurrentActvity(Activity activity) {
        weakCurrentActvity = new WeakReference<>(activity);
    }

    /**
     * Returns early without setting isInit while the policy may not be skipped yet, so a later
     * call can try again. Once isInit is set, every later call returns at once. The event bus
     * registration checks isRegistered, and run() is queued on JobWorker exactly once.
     */
    public void initApplication() {
        if (isInit) {
            return;
        }

        if (!PrivatePolicyManager.getInstance().shouldSkipPolicy()) {
            return;
        }

        isInit = true;
        Finder.init();

        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("public_appname", AppEnvLite.getPublicAppName(""));
        // device_m2 is added to the event map only when the value is non-empty.
        final String androidId = QHStatAgent.getM2(this);
        if (!TextUtils.isEmpty(androidId)) {
            eventMap.put("device_m2", androidId);
        }
        FinderEventsManager.forwardEventMap(eventMap);

        MobWrapper.INSTANCE.doNothing();

        if (HuoshanConfig.INSTANCE.isApmEnabled()) {
            try {
                HuoshanConfig.setDid(UserUtilsLite.getUserId());
                ApmManager.Companion.getInstance().init2(getContext(), AppEnvLite.getChannel());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (PreferenceManager.isJiguangAuthEnabled()) {
            new JIguangAuthor().init(this);
        }
        ShuzilmWrapper.init(mContext);

        if (!EventBusManager.getInstance().getGlobalBus().isRegistered(this)) {
            EventBusManager.getInstance().getGlobalBus().register(this);
        }
        String channel = Utils.getChannelTag();
        Statistics.setTags(mContext, channel);
        ShumeiUtilsLite.init(mContext, AppListPermissionMgr.instance.isAgreed());
        JobWorker.execute(this);
        WorldRedPackageManager.getInstance().init();
        resisterActivityCallbacks();
        listenForScreenTurningOff();
        ReplaceNetHostUtils.init();
        // When this stored switch equals "1", an IO worker prepares a Looper, creates the sensor
        // manager if there is none, and sends the first sensor message. Otherwise any pending
        // sensor messages are removed.
        if (TextUtils.equals(PreferenceManagerLite.getStringOrDefault(
                "", "0"), "1")) {
            JobWorker.submit_IO(new JobWorker.Task<Object>() {
                @Override
                public Object doInBackground() {
                    Looper.prepare();
                    if (mBralefenSensorManager == null) {
                        mBralefenSensorManager = new BralefenSensorManager();
                    }
                    mHandler.sendEmptyMessage(MSG_UPDATA_SENSOR);
                    Looper.loop();
                    return null;
                }
            });
        } else {
            mHandler.removeMessages(MSG_UPDATA_SENSOR);
        }

        FinderEventsManager.reportSwitchState(ImChatUitl.getNotificationSwitchState(AppEnvLite.getContext()));
        // The stored link id is checked once on every successful initialisation.
        endInvalidPLink("");

    }

    /**
     * Each call removes the pending message first and, while a manager exists, starts a read and
     * queues the next one 30000 ms later. With no manager the loop stops.
     */
    private void startSensor() {
        mHandler.removeMessages(MSG_UPDATA_SENSOR);
        if (mBralefenSensorManager != null) {
            mBralefenSensorManager.start(mContext, mBralefenSensorManagerListener);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATA_SENSOR, SensorDelayedTime);
        }
    }

    /**
     * Joins the three readings with commas, for example "a", "b", "c" becomes "a,b,c", then
     * encodes the result and stores it in AppEnvLite.
     */
    private BralefenSensorManager.BralefenSensorManagerListener mBralefenSensorManagerListener = new BralefenSensorManager.BralefenSensorManagerListener() {
        @Override
        public void onSensorChanged(String magnetic, String gyroscope, String linear_acceleration) {
            String sensor = magnetic + "," + gyroscope + "," + linear_acceleration;
            AppEnvLite.setSensorInfo(BralefenSensorManager.encode(sensor));
        }
    };
    /**
     * Guard for this process only; the saved EXEC_MEDIA_AUTOTEST flag covers later launches.
     */
    private boolean mExecMediaAutoTest = false;

    /**
     * When a link id from an earlier session is still stored, this asks the server to end that
     * link.
     */
    private void endInvalidPLink(String from) {
        String lastPRoomLinkId = PreferenceManagerLite.getProomLinkId();
        if (!TextUtils.isEmpty(lastPRoomLinkId)) {
            LogManagerLite.getInstance().logMessage(TAG, "---进入应用发现linkid不为空，自动请求此对应连麦---pRoomLinkId:"+lastPRoomLinkId);
            ProomNetUtils.endLink("",
                    lastPRoomLinkId,
                    null);
        }
    }

    /**
     * Every launch through the application context passes through ActivityUtils.wrapIntent. Any
     * exception from starting the activity is printed and swallowed, so callers never see the
     * failure.
     */
    @Override
    public void startActivity(Intent intent) {
        Intent targetIntent = ActivityUtils.wrapIntent(intent);
        try {
            super.startActivity(targetIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Observes the process lifecycle. Posting 1000 ms after ON_START lets the started activity
     * reach onActivityResumed, which updates the weak reference read here. Then the clipboard is
     * checked against that activity and DialogDisturbWatcher is told the app is in the foreground.
     */
    public class LifecyclerChecker implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void onAppForeground() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getWeakCurrentActivity() != null) {
                            ShareLinkManager.getInstance().checkClipboard(getWeakCurrentActivity(), getWeakCurrentActivity().getClass().getName(), 1, "");
                        }
                        DialogDisturbWatcher.getInstance().onForeground();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        }
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private void onAppBackground() {
        }

    }
}

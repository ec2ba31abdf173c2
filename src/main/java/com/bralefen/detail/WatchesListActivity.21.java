package com.bralefen.detail;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.watchroom.FinishFirstCharge;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RecommendUser;
import com.bralefen.bean.event.BreakInvisibilityEvent;
import com.bralefen.bean.event.ShowGiftFromH5Event;
import com.bralefen.bean.event.ShowInputEventBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.BossClubModifyWishDialogFragment;
import com.bralefen.bossclub.BossRankDialogFragment;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.bossclub.rank.bossrank.BossRankFragment;
import com.bralefen.bossclub.wish.my.MyWishService;
import com.bralefen.bossclub.wish.my.MyWishUseCase;
import com.bralefen.detail.eventbusinfo.CancelAutoMuteInfo;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom.ProomCollectEventBusBean;
import com.bralefen.dispatch.FinishActivityEvent;
import com.bralefen.dispatch.HappyPKStatusChangeEventBus;
import com.bralefen.dispatch.LiveAndWatchShowChatEventBus;
import com.bralefen.env.AppEnvLite;
import com.bralefen.event.EnterPkModeBean;
import com.bralefen.event.ExitPkModeBean;
import com.bralefen.event.ShowMiniCardEvent;
import com.bralefen.eventbusbean.ChatCountDownChat370;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.giftnew.manager.virtual.LiveVirtualImageView;
import com.bralefen.knightgroup.activities.JoinSuccessGotoBelongActivity;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.view.CustomChat369Event;
import com.bralefen.livespan.spankind.info.HuiliaoEventBean;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.main.message.ChatUnReadDotAndNumBean;
import com.bralefen.main.newtitlesign.NewTitleSignData;
import com.bralefen.main.newtitlesign.NewTitleSignDialogActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.mytaskredpoint.RedPointEventBus;
import com.bralefen.mytaskredpoint.RedPointTipShowEventBusBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newuser.manager.NewUserManager;
import com.bralefen.personnal.PersonalPartyQuitInfo;
import com.bralefen.profile.loader.AuchorBeanParser;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.proom.virtualview.event.AuchorChangeEvent;
import com.bralefen.proom.virtualview.event.UserListOffsetEvent;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.Logger;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.cache.AuchorPool;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen hosting a watched live room. It subscribes to many EventBus events, and nearly all of
 * them are handled on the main thread and guard against a missing playView or other helper before
 * acting.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {
    /**
     * Static, so the value is shared by every instance and outlives this activity; it is reset to
     * false when an auto-mute is cancelled.
     */
    public static boolean autoMuteCancelled = false;
    private RelativeLayout rootLayout;
    private String channelName, usign, appEnv, appChannel, channelTag, sn, sourceTag;
    String liveId;
    public SecretLiveView secretLiveView;
    EnterPkModeBean pkModeBean;
    private boolean isFollowed;
    private PlayView playView;
    private EditInputView inputView;
    LiveFeed liveFeed;
    Logger logger = new Logger(getClass().getSimpleName());
    private int retryCount = 0;
    /**
     * Volatile so a write from one thread is seen by reads on any other thread.
     */
    public volatile boolean isActive = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());

    private AuchorBean anchorBean = new AuchorBean();

    private AtomicBoolean exiting = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so runnables and messages posted here always run on the UI thread,
     * wherever they are posted from.
     */
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isPaused2 = false;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean fullScreen = false;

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

    /**
     * 红点接口
     */
    private MyTaskRedPointManager redPointManager = null;

    private AtomicBoolean handledOnce = new AtomicBoolean(false);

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
                playView.onFloatingTip(event.type, event.isShow);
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
                    playView.sendChatMessage(event.ticket);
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
        wishUseCase.run(wishParams, callback -> handleClubResult(callback));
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
                            updateLiveInfo(isPaused2, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, false, true);
                        }
                    }
                    isFollowed = false;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent event) {
        if (event != null) {
            event.getActivity();
            throw null;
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
        logger.debug(event);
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
        if (isFinishingSafely()) {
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
                            videoLand = modeDispatch.getLayoutDispatch().getLandState().videoLand;
                        }
                        if (playView != null && modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
                            isLand = modeDispatch.getLayoutDispatch().getLandState().watchLand;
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
            playView.breakInvisibility();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowMiniCardEvent event) {
        if (playView != null) {
            if (playView.profileGroup != null) {
                playView.profileGroup.showProfile(event.uid);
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
        if (playView != null && playView.h5WatchGroup != null) {
            playView.h5WatchGroup.sendShowGift(getCurrentGiftPlatform());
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
        if (ProomStateGetter.getInstance().isProomMode()) {
            EventBusManager.getInstance().getEventBus().cancelEventDelivery(data);
            return;
        }
        NewTitleSignDialogActivity.Companion.show(true, data);
        EventBusManager.getInstance().getEventBus().cancelEventDelivery(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CustomChat369Event event) {
        if (event != null && event.getChat() != null) {
            if (playView != null) {
                playView.showCustomChat(event.getChat());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatCountDownChat370 event) {
        if (event != null && event.getChat() != null && event.getChat().getTimerList() != null && event.getChat().getTimerList().size() > 0) {
            showChatCountDown(event.getChat());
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
        if (LiveWidgetFactory.INSTANCE.isDefaultAudioMuted()) {
            FinderEventsManager.reportClickEvent("上麦");
            restoreVideoState();
            autoMuteCancelled = false;
        }
    }
}

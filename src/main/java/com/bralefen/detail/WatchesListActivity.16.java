package com.bralefen.detail;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.engine.logfile.LogManager;
import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.chat.ChatEmperorExit;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.OnLinkUpdateFrameListener;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.upgrade.Upgrade;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.qihoo.qchatkit.bean.WatchesListOrientationChanged;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity
        implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback,
        JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {

    private PlayView playView;
    private VerticalViewPager viewPager;
    private int currentIndex;
    private ActivityRotateHelper rotateHelper;
    private String extraInfo;
    private String extraSource;
    private String extraTag;
    private String extraType;
    private RenderSurfaceView renderSurfaceView;
    private RelativeLayout rootLayout;
    private Button actionButton;
    private EditInputView inputView;
    LiveFeed liveFeed;
    String liveId;
    private String host;
    private String extraName;
    private String extraDesc;
    private String extraTitle;
    private String extraUrl;
    private List<TimeSensitiveData> timeSensitiveList;
    private String extraData;
    Logger logger = new Logger(getClass().getSimpleName());
    private int statusCode = 0;
    public volatile boolean isActive = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.instance.getFloatWindowState());
    private AuchorBean anchorBean = new AuchorBean();
    private boolean isLoaded = false;
    private int playState = 1;
    private AtomicBoolean exiting = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so everything posted here runs on the UI thread.
     */
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isPaused = false;
    private boolean isResumed = false;
    private boolean isActivityHidden = false;
    private boolean isBackPending = false;
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean isScrolling = false;
    private boolean openPagerEnble = true;
    private LivingBackHelper livingBackHelper = new LivingBackHelper();
    private volatile boolean isClosing = false;
    /**
     * Fallback close used when the page does not answer jsBeforeClose within the configured
     * timeout.
     */
    private Runnable closeTimeoutBackRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.getInstance2().i("H5PluginManager", "JSBeforeClose::mJSBridgeReturnTimeOutBack do closeLive");
            handleBackPressed();
        }
    };
    private PopupWindow popupWindow = null;
    /**
     * 80 dp converted to pixels once, when the field is initialised.
     */
    private int popupOffset = DisplayUtils.dpToPx(80.0F);
    private String pendingText = "";
    private AtomicBoolean isFishPondHandled = new AtomicBoolean(false);
    /**
     * Loading views keyed by int. Null entries are skipped wherever this is iterated.
     */
    private SparseArray<LiveLoadingView> loadingViews2 = new SparseArray<>();
    /**
     * isAllChangeDone becomes true only once isRefreshing, isLandChangeDone and isPaused3 are all
     * true.
     */
    AtomicBoolean isAllChangeDone = new AtomicBoolean(false);
    AtomicBoolean isRefreshing = new AtomicBoolean(false);
    AtomicBoolean isLandChangeDone = new AtomicBoolean(false);
    AtomicBoolean isPaused3 = new AtomicBoolean(false);

    void registerPkListener() {
        if (playView == null) {
            return;
        }
        // Returns without registering when there is no play view or no pk group.
        MultiPkGroup group = playView.pkGroup;
        if (group != null) {
            group.initLinkManager(getScreenSurface());
            // The pk group is read again from playView here. The listener has an empty body, so
            // frame updates are ignored.
            playView.pkGroup.setLinkUpdateListener(new OnLinkUpdateFrameListener() {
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
                                playView.showNoEnoughGiftDialog();
                                inputView.dismissInput();
                                inputView.setSendEnabled(true);
                                return;
                            }
                            dispatchChatMessage(uid, fromName, text, type, bulletTypeId, false, label);
                            return;
                        }
                        //使用能量币弹框
                        playView.showFlyCardConfirm(FlyCommentManager.getInstance().getPrice(), new PlayView.NoEnoughFlyScreenCardAmountsUseBalanceCallBack() {
                            @Override
                            public void onConfirmUseBalance() {
                                if (WalletManager.getBalance(UserUtilsLite.getUserId()) < FlyCommentManager.getInstance().getPrice()) {
                                    playView.showNoEnoughGiftDialog();
                                    inputView.dismissInput();
                                    inputView.setSendEnabled(true);
                                    return;
                                }
                                dispatchChatMessage(uid, fromName, text, type, bulletTypeId, false, label);
                                inputView.dismissInput();
                                inputView.setSendEnabled(true);
                            }

                            @Override
                            public void onCancelUseBalance() {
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

    @Override
    public void onShowProomList() {
        showProomList();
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

    @Override
    public String getHost() {
        return host;
    }

    public void finishFragment2() {
        LogManager.getInstance2().i("WatchesActivity", "finishFragment()");
        // Leaving landscape first resets the play view and pager to portrait and hides every
        // loading view, so the next room does not start in a stale orientation.
        if (rotateHelper != null && rotateHelper.isLandscape()) {
            playView.onLandscapeRotate(true);
            playView.setWatchLandscape(false);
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

        if (playView != null && playView.pkGroup != null) {
            playView.pkGroup.stopAllLinkDialogs();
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
        ActiveDialogPopManager.instance.cancelCheck("Live finish");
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
            MultiSyncPull.companion.getInstanceLazy().stopSync();
            playView.onPlaybackRefresh(isPaused);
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
            if (playView != null && playView.h5WatchGroup != null && playView.h5WatchGroup.getPluginManager() != null) {
                // The timeout is posted before asking the page, so if the page never answers, the
                // close still happens after the configured delay.
                handler.postDelayed(closeTimeoutBackRunnable, PreferenceManagerLite.getJsbridgeCloseLiveReturnTimeOut());
                playView.h5WatchGroup.getPluginManager().jsBeforeClose(new ValueCallback<String>() {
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
        if (!isPlayerReady()) {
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
                ActiveDialogPopManager.instance.setLandscape(true);
            } else {
                ActiveDialogPopManager.instance.setLandscape(false);
            }

            if (playView != null) {
                playView.onScreenModeChanged(rotateHelper.isLandscape());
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
                        watchWrapper.getLayoutManager().getCurrentLayout().update();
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

}

package com.bralefen.detail;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.cac.CacManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.dialog.CustomDialogNew;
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
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.Logger;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.WatchesGuideView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.bean.CommentBean;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback,
        NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener,LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper,
        IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {
    private int currentIndex;
    public SecretLiveView secretLiveView;
    private String fromTag;
    private String channelTag;
    private String pageTag;
    private RenderSurfaceView renderSurfaceView;
    private RelativeLayout rootLayout;
    private Button actionButton;
    private EditInputView inputView;
    LiveFeed liveFeed;
    String liveId;
    private String referer;
    private String origin;
    private String pageUrl;
    public String selectedTab;
    private DispatchChannelInfo channelInfo;
    private boolean slideEnabled;
    private String slideAction;
    Logger logger = new Logger(getClass().getSimpleName()) ;
    private int retryCount = 0;
    public volatile boolean isActive = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getFloatWindowCallback());
    private AuchorBean anchorBean = new AuchorBean();
    private boolean isFirstLoad = false;
    private int delayOffset = 0;
    /**
     * Atomic, so a compare-and-set lets release run only once even if it is triggered more than
     * once.
     */
    private AtomicBoolean isReleased = new AtomicBoolean(false);
    private boolean isLandscape = false;
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean autoPlay = true;
    /**
     * Volatile because it is read inside network callbacks.
     */
    private volatile boolean guideEnabled = false;
    private boolean isPageSelected = false;
    /**
     * Caps the push/login retries for error 1606 at three per activity instance.
     */
    private int loginRetryCount = 0;
    private int currentLoadedIndex = -1;


    /**
     * Builder for opening the watch page. Every setter returns this, so the calls can be chained.
     * autoClose defaults to false.
     */
    public static class WatchIntent{
        private String firstTab;

        private int pageIndex;

        private DispatchChannelInfo channelInfo;

        private String from;

        private int jumpMain;

        private int index;
        private String pushFrom;


        private String referer;

        private String slideAction;

        private LiveFeed feed;

        private boolean autoClose = false;

        private String strChatBean;
        private String origin;
        private int flag;
        private String pageUrl;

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
                                watchWrapper.chatPushSupport.updateParams(buildTrackParams());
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
                    cdn.setPositiveButtonText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7l));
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
}

/*
 * Drives one page of a video detail screen: it loads a feed by relate id, works out which feed and
 * author the page stands for, and binds header, title, labels, live entry and praise and reply
 * counts to views found once in onViewCreated. loadFeed sends the detail request with this page as
 * listener; onResponse stores the feed and calls bindFeed, and onFailure puts a deleted notice in
 * place. Praise, follow and forward results come back as UserBean events on the system bus, which
 * the page joins in onViewCreated and leaves in onDestroy; they change the stored feed's counts
 * and post FeedUpdateInfo on the global bus. The owner must call setPageCallback, bindCommentsView
 * and setGuideParent before the page is used, since closing, comment visibility and the switch
 * guide go through them without null checks. Subclasses supply the praise icon, playing state,
 * share menu setup and relate id binding.
 */
package com.bralefen.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.viewcontroller.BaseViewController;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.DeleteFocusInfo;
import com.bralefen.bean.FeedUpdateInfo;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.detail.view.DetailGuideView;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.feeds.AtPersonClickable;
import com.bralefen.feeds.OnClickSpanImpl;
import com.bralefen.feeds.helper.OneProtectionHelper;
import com.bralefen.imchat.api.OpenAppNotificationApi;
import com.bralefen.jump.JumpActivityUtils;
import com.bralefen.main.feed.FeedMorePopupMenu;
import com.bralefen.main.home.view.VideoDeletePopupMenu;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.ta.PersonalFromVideoDetailActivity;
import com.bralefen.share.ContentShareMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video.VideoDetailActivity;
import com.bralefen.video.callback.PageCallback;
import com.bralefen.video.callback.VideoPlayManager;
import com.bralefen.video.download.DownloadVideoDialog;
import com.bralefen.video.utils.VideoUtil;
import com.bralefen.video.widget.FeedCommentDialogFragment;
import com.bralefen.video.widget.VideoDetailInputDisplayView;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.live.HostFocusView;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own listener for clicks, the player, the comments view, the detail request, the
 * delete menu and comment dialog totals; most player callbacks here are empty or return a fixed
 * false.
 */
public abstract class BaseDetailPageView extends BaseViewController implements View.OnClickListener, VideoPlayManager, VideoCommentsView.CommentsViewCallback, ModelRequestListener<BaseFocusFeed>, VideoDeletePopupMenu.DeleteVideoListener, FeedCommentDialogFragment.OnCommentTotalChangeListener {
    private TextView originAuthorView;
    private TextView titleView;
    private ViewGroup labelContainer;
    /**
     * Package-private so related classes can reach it; hidden in minimal mode, while an origin is
     * deleted, and for forward feeds.
     */
    ViewGroup bottomBar;
    private ImageView commentIcon;
    private TextView repliesView;
    private ImageView praiseIcon;
    private TextView praisesView;
    public View headerView;
    protected VideoDetailInputDisplayView inputView;
    private TextView authorNameView;
    private TextView detailTitleView;
    private LinearLayout originLabelLayout;
    private View switchGuideView;
    private View originEntryView;

    private VideoDetailHostView hostView;
    private ViewGroup deletedContainer;
    private FocusDeletedView deletedView;
    protected ViewGroup livingContainer;
    private AnimationDrawable livingAnimation;
    protected ContentShareMenu shareMenu;
    protected PageCallback pageCallback;
    private boolean switchGuided;
    /**
     * 1 when the feed last passed to onResponse was favorited, 0 otherwise, including when that
     * feed was null.
     */
    protected int praiseState = 0;
    private ViewGroup guideParent;
    FeedCommentDialogFragment commentDialog;
    protected FeedMorePopupMenu moreMenu;
    protected VideoCommentsView commentsView;
    /**
     * Views shown for plain feeds and hidden for forwards; filled once in onViewCreated and
     * flipped by updateOriginVisibility.
     */
    private List<View> originVisibleViews = new ArrayList<>();
    /**
     * Holds only the author-and-title header row, which updateOriginVisibility shows for forwards
     * and hides for plain feeds.
     */
    private List<View> normalVisibleViews = new ArrayList<>();
    private int atPersonColor;

    /**
     * The feed exactly as the server returned it; praise, reply and repost counts are read from
     * and written to this object.
     */
    protected BaseFocusFeed feed;
    /**
     * Feed whose title, labels and author uid are shown and reported; for a forward with an origin
     * it is that origin.
     */
    BaseFocusFeed sourceFeed = null;
    protected AuchorBean author = null;
    /**
     * Feed whose author the follow and live-room actions act on; for a forward it is the origin,
     * or the origin's own origin when there is one.
     */
    BaseFocusFeed targetFeed = null;
    protected long startTime;
    protected String relateId;
    private boolean paused = false;
    protected String fromSource;
    /**
     * Start position from the "seek" intent extra, handed out only once by consumeSeekPosition.
     */
    private int seekPosition;
    private DownloadVideoDialog downloadDialog;
    /**
     * The detail request in flight, kept so the next loadVideoDetail can cancel it.
     */
    private HttpTask videoTask;
    /**
     * Taken from the intent and true when the extra is missing; when false, the top-bar back
     * button starts the main screen before closing.
     */
    protected boolean activityRunning;
    /**
     * Installed on the share menu each time it is shown, so a download chosen there logs a share
     * event and starts startDownload.
     */
    private ContentShareMenu.DownloadVideoListener downloadListener = new ContentShareMenu.DownloadVideoListener() {
        @Override
        public void onDownloadVideo() {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "video_download");
            startDownload();
        }
    };
    /**
     * With fromUid, lets openPersonalOrFinish tell when the requested profile is the one this
     * screen was opened from.
     */
    private boolean fromHomepage = false;
    private String fromUid;
    /**
     * Last non-null feed passed to bindFeed; the header row, the origin entry click and downloads
     * read it, and clearPage does not reset it.
     */
    BaseFocusFeed currentFeed;
    /**
     * Set by hideTopBar so clearPage knows the bars must be brought back for the next feed.
     */
    private boolean topBarHidden = false;

    /**
     * Returns the first label of a forward's origin; it is null for a non-forward, a forward
     * without origin, or an origin with no labels.
     */
    private String getOriginLabel(BaseFocusFeed feed) {
        String originLabel = null;
        if (feed instanceof ForwardFeed) {
            ForwardFeed forwardFeed = (ForwardFeed) feed;
            if (forwardFeed.origin != null) {
                if (forwardFeed.origin.labels != null && forwardFeed.origin.labels.size() > 0) {
                    originLabel = forwardFeed.origin.labels.get(0);
                }
            }
        }
        return originLabel;
    }

    /**
     * Inflates against labelContainer only to get layout params, without attaching, so the caller
     * adds it wherever it wants; the cast needs those params to be LinearLayout ones, even when
     * the view goes into originLabelLayout.
     */
    private View createLabelView(LayoutInflater inflater, final String label) {
        View view = inflater.inflate(R.layout.am8, labelContainer, false);
        TextViewWithFont labelView = (TextViewWithFont) view.findViewById(R.id.enc);
        labelView.setText(label);
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                JumpActivityUtils.jumpToLabel(context, label);
            }
        });
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Each label gets a 6dp right margin so a row of labels does not touch.
        int rightMargin = DisplayUtils.dip2px(6f);
        lp.setMargins(0, 0, rightMargin, 0);
        return view;
    }

    @Override
    public boolean isLiveMode() {
        return false;
    }

    /**
     * Passed to reportStatistics: "" when the feed holds no video, "screen" for a video recorded
     * from a live show, otherwise "origin".
     */
    private String getFromType() {
        VideoFeed videoFeed = VideoUtil.getVideoFeed(feed);
        if (videoFeed == null) {
            return "";
        }
        return videoFeed.isRecordFromLive() ? "screen" : "origin";
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    /**
     * Needs an attached activity; getActivity() is dereferenced without a check.
     */
    private boolean isActivityFinishing() {
        return getActivity().isFinishing();
    }

    @Override
    public void onReplay() {
    }

    /**
     * Installed as the comment sheet's dismiss listener in showCommentDialog, so the owner learns
     * the comments are gone.
     */
    private void onCommentDialogDismissed() {
        LivingLog.d("DetailPageView", "FeedCommentDialogFragment消失了!");
        pageCallback.onCommentsHidden();
    }

    /**
     * Cancelling first means the page owns at most one detail request, so only the latest one is
     * meant to reach onResponse or onFailure.
     */
    private void loadVideoDetail(String relateId) {
        if (videoTask != null) {
            videoTask.cancel();
        }
        videoTask = VideoUtil.requestFeedDetail(relateId, this);
    }

    @Override
    public void onAsyncResponse(BaseFocusFeed data) {

    }

    /** The feed can't be shown (gone, hidden, no network): the page tells the server's reason, with its close button. */
    @Override
    public void onFailure(HttpError error, int errno, String msg, BaseFocusFeed data) {
        // Removed first because the deleted-view field only tracks the latest notice, and a second
        // failure would otherwise stack notices.
        removeDeletedView();
        showDeletedView(msg);
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    /**
     * Order matters: login first, then a loaded feed, then a deleted origin, which shows its tip
     * followed by this action's message and stops before the event is logged.
     */
    private void onPraiseClick() {
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity((Activity) getContext());
            return;
        }
        if (feed == null) {
            return;
        }
        if (checkOriginDeleted(StringUtils.getString(R.string.d3e))) {
            return;
        }
        EventAgentWrapper.onEvent(getActivity(),
                "detail_bottom_praise_event");
        togglePraise(feed);
    }

    /**
     * The network check comes before the null check, so an offline tap always gets the offline
     * toast. The follow goes to targetFeed's author, who for a forward is the origin's author, and
     * the follow view is hidden at once without waiting; the server result comes back as a type 3
     * UserBean event.
     */
    private void onFollowClick(final BaseFocusFeed feed, final View holder) {
        EventAgentWrapper.onEvent(getContext(), "video_detail_payattention");
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
            return;
        }
        if (feed == null) {
            return;
        }
        if (UserUtilsLite.isLogin()) {
            UserNetHelper.followUserChecked(targetFeed.author.uid, targetFeed.relateid, "video");
            holder.setVisibility(View.GONE);
            OpenAppNotificationApi.getInstance().remindNotificationIfNeeded(getContext(), StringUtils.getString(com.qihoo.qchatkit.R.string.follow_success), StringUtils.getString(R.string.d3g));
        } else {
            ActivityJumpUtils.jumpLoginActivity((Activity) getContext());
        }
    }

    private void onLivingClick() {
        EventAgentWrapper.onEvent(getContext(), "video_detail_enter_living");
        // targetFeed.relateid is replaced with the live id as a string before the check, so any
        // later reader of targetFeed sees that value even when it is "0".
        targetFeed.relateid = String.valueOf(targetFeed.author.living);
        if (targetFeed.author.living != 0) {
            ActivityJumpCenter.jumpToLive(getActivity(), String.valueOf(targetFeed.author.living), Events.VideoFrom.SMALL_VIDEO.name());
        }
    }

    /**
     * Must be set before showSwitchGuide runs, since the guide is added to this parent with no
     * null check.
     */
    public void setGuideParent(ViewGroup guideParent) {
        this.guideParent = guideParent;
    }

    /**
     * Must be set before views are bound or clicked; closing, comment visibility, playability and
     * page counts all go through it without a null check.
     */
    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public ViewGroup getGuideParent() {
        return guideParent;
    }

    @Override
    public void onPlayError() {
    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * True only when the stored feed has an author whose uid equals the logged-in user's id; false
     * with no feed or no author.
     */
    @Override
    public boolean isSelfFeed() {
        if (feed != null && feed.author != null && TextUtils.equals(feed.author.getUid(), UserUtilsLite.getUserId())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isForeground() {
        return Utils.isActivityForeground(getActivity());
    }

    @Override
    public boolean canPlay() {
        // Delegates to the owner, which decides whether this page may play; throws if no callback
        // was set.
        return pageCallback.canPlay();
    }

    void openPersonal(String uid) {
        openPersonalOrFinish(uid, false);
    }

    /**
     * When the screen was opened from the homepage of this same uid, a second profile is not
     * stacked: with finishOnSameUser false the activity finishes, and with it true nothing
     * happens. Example: fromHomepage true and fromUid "42"; uid "42" with false finishes, "42"
     * with true is a no-op, and "7" opens the profile for "7".
     */
    void openPersonalOrFinish(String uid, boolean finishOnSameUser) {
        if (fromHomepage && TextUtils.equals(uid, fromUid)) {
            if (finishOnSameUser) {
                return;
            }
            ((Activity) getContext()).finish();
        } else {
            PersonalFromVideoDetailActivity.start(getContext(), uid, fromSource, 0);
        }
    }

    /**
     * Does nothing until bindFeed has set an author.
     */
    protected void openAuthorPage() {
        if (author == null) {
            return;
        }
        openPersonal(author.uid);
    }

    /**
     * Hook for subclasses; clearPage calls it with the outgoing page's values before they are
     * reset.
     */
    protected void reportStatistics(String videoType, String relateId, String targertUid, String from) {

    }

    /**
     * One-shot handout of the intent's seek value. Example: seek 5000 gives 5000 on the first call
     * and 0 on every later call.
     */
    @Override
    public int consumeSeekPosition() {
        int pos = seekPosition;
        seekPosition = 0;
        return pos;
    }

    /**
     * bindCommentsView must have been called, or this throws.
     */
    public boolean isCommentsShowing() {
        return commentsView.isShowing();
    }

    @Override
    public void onDismiss() {
        // Called back by the comments view; it is hidden with its animation and the owner is told,
        // mirroring the comment dialog's dismiss path.
        commentsView.hideWithAnimation();
        pageCallback.onCommentsHidden();
    }

    @Override
    public void onDeleteSuccess(Object feed) {
        // The deletion is posted on the global bus for other screens to drop the feed, then
        // close(true) skips the switch guide and closes at once.
        DeleteFocusInfo deleteFocusInfo = new DeleteFocusInfo((BaseFocusFeed) feed);
        EventBusManager.getInstance().getGlobalBus().post(deleteFocusInfo);
        close(true);
    }

    @Override
    public void onDeleteFailed(int code, String msg) {
        // As the feed lists do: code 1099 tells its own message, anything else the generic failure.
        if (code == 1099 && !TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(getActivity(), msg);
        } else {
            ToastUtils.showToastRes(getActivity(), com.qihoo.qchatkit.R.string.toast_delete_failure);
        }
    }

    @Override
    public boolean isDestroyed() {
        return getActivity() != null && getActivity().isFinishing();
    }

    /**
     * Updates only the display and the favorited flag, then sends the request; the stored praise
     * count changes later, when the type 12 or 46 UserBean event arrives. Whatever praiseState is,
     * the action is a like when favorited is false and an unlike when true. Example:
     * this.feed.praises 10, not favorited: shows 11, flag true, animation, upload; feed.praises
     * stays 10 until the event's addPraise makes it 11. The count shown is read from the field
     * feed, not from the argument.
     */
    public void togglePraise(BaseFocusFeed videoInfoData) {
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(getActivity());
            return;
        }
        if (videoInfoData != null) {

            // 判断当前该数据点击操作是【喜欢】操作还是【取消喜欢】操作
            boolean isFavouriteAction = false;

            // Stays "" for anything but a forward; for a forward it carries the origin id with the
            // request.
            String origId = "";
            if (videoInfoData instanceof ForwardFeed) {
                ForwardFeed feed = (ForwardFeed) videoInfoData;
                if (feed.isOriginDeleted()) {
                    ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.a0q));
                    return;
                }
                origId = feed.getOriginId();
            }

            String relateId = videoInfoData.relateid;

            // A feed with no relate id is ignored silently, with no toast.
            if (TextUtils.isEmpty(relateId)) return;
            // 先判断当前点击翻转前的数字状态或图片状态
            LivingLog.d("DetailPageView", "点击操作之前currentPrase=" + praiseState + ",data.favorited=" + videoInfoData.favorited
                    + ",mData.praises=" + feed.praises);
            if (praiseState == 1) {
                if (!videoInfoData.favorited) {
                    isFavouriteAction = true;
                } else {
                    isFavouriteAction = false;
                }
            } else {
                if (!videoInfoData.favorited) {
                    isFavouriteAction = true;
                } else {
                    isFavouriteAction = false;
                }
            }
            if (isFavouriteAction) {
                videoInfoData.favorited = true;
                updatePraiseView(feed.praises + 1, true);

                VideoUtil.playPraiseAnimation(getPraiseIcon());
                UserHttpManager.getInstance().uploadRelateIdQuiet(relateId, origId);
            } else {
                videoInfoData.favorited = false;
                updatePraiseView(feed.praises - 1, false);
                UserHttpManager.getInstance().uploadRelateIdAlt(relateId, origId, null);
            }
            LivingLog.d("DetailPageView", "点击操作之后currentPrase=" + praiseState + ",data.favorited=" + videoInfoData.favorited
                    + ",mData.praises=" + feed.praises);
        }
    }

    /**
     * The subclass's praise icon, used only as the target of the praise animation in togglePraise.
     */
    protected abstract ImageView getPraiseIcon();

    public abstract boolean isPlaying();

    /**
     * Called each time before the share menu is prepared, so the subclass can adjust the reused
     * menu.
     */
    protected abstract void setupShareMenu(ContentShareMenu shareMenu);

    /**
     * Used when a feed's origin is deleted: both bars hide and the owner is told, and the flag
     * lets clearPage restore them for the next feed.
     */
    protected void hideTopBar() {
        topBarHidden = true;
        findViewById(com.qihoo.qchatkit.R.id.top_bar).setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        pageCallback.onOriginDeleted();
    }

    /**
     * In minimal mode the bottom bar stays hidden even though the top bar returns.
     */
    protected void showTopBar() {
        findViewById(com.qihoo.qchatkit.R.id.top_bar).setVisibility(View.VISIBLE);
        if (PreferenceManagerLite.isMinimalMode()) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        topBarHidden = false;
    }

    /**
     * Display only; the feed is not touched. A negative count shows as zero, so -1 shows "0".
     */
    protected void updatePraiseView(long count, boolean favorited) {
        if (count < 0) {
            count = 0;
        }
        praisesView.setText(NumberUtils.formatNumber(count));
        praiseIcon.setImageResource(favorited ? R.drawable.al_ : R.drawable.al9);
    }

    /**
     * Clears both the input strip and the comments view's draft; needs bindCommentsView first.
     */
    public void resetViews() {
        inputView.reset();
        commentsView.clearInput();
    }

    /**
     * Receives the real feed's relate id from bindFeed before anything else is bound.
     */
    protected abstract void bindRelateId(String relateId);

    /**
     * Needs a stored feed, which is not checked. Example: replies 3 and num 2 give 5, which is
     * shown and posted with the praise count on the global bus.
     */
    public void addReplies(int num) {
        feed.replies += num;
        repliesView.setText(NumberUtils.formatNumber(feed.replies));
        FeedUpdateInfo feedUpdateInfo = new FeedUpdateInfo(feed.relateid, feed.praises, feed.replies);
        EventBusManager.getInstance().getGlobalBus().post(feedUpdateInfo);
    }

    @Override
    public void onCountChanged(int count) {
        // Display only. Neither feed.replies nor the global bus is touched, unlike
        // onTotalChanged.
        repliesView.setText(NumberUtils.formatCount(count));
    }

    @Override
    public void onPlayPaused() {
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onRenderStart() {

    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onControllerVisibilityChanged(boolean makeShow) {

    }

    /**
     * The bus check keeps a second call from registering this page twice.
     */
    @Override
    public void onViewCreated() {
        super.onViewCreated();
        if (!EventBusManager.getInstance().getSystemBus().isRegistered(this)) {
            EventBusManager.getInstance().getSystemBus().register(this);
        }
        // Defaults when extras are missing: seek 0, not from homepage, main activity treated as
        // running.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            fromSource = intent.getStringExtra("from");
            seekPosition = intent.getIntExtra("seek", 0);
            fromHomepage = intent.getBooleanExtra("is_from_homepage", false);
            fromUid = intent.getStringExtra("from_uid");
            activityRunning = intent.getBooleanExtra("is_main_activity_running", true);

            LivingLog.d("BaseDetailPageView", "hasActivityRunning=" + activityRunning);
        }
        deletedContainer = (ViewGroup) findViewById(R.id.adt);
        hostView = (VideoDetailHostView) findViewById(R.id.b4n);
        // A tap on the host info opens the author's live room when the author is live and the
        // profile otherwise; before bindFeed there is no author and nothing happens.
        hostView.setClickListener(new HostFocusView.OnHostFocusClickListener() {
            @Override
            public void onInfoClick() {
                if (author == null) {
                    return;
                }
                if (author != null && author.living != 0) {
                    ActivityJumpCenter.jumpToLive(getActivity(), String.valueOf(author.living), Events.VideoFrom.SMALL_VIDEO.name());
                } else {
                    openPersonal(author.uid);
                }
            }

            @Override
            public void onFollowClick() {

            }

        });
        hostView.getFollowView().setOnClickListener(this);
        livingContainer = (ViewGroup) findViewById(R.id.c2i);
        ImageView livingIcon = (ImageView) findViewById(R.id.bbr);
        Drawable drawable = livingIcon.getDrawable();
        // The icon's drawable must be an AnimationDrawable, or this cast throws; bindLivingEntry
        // starts it.
        livingAnimation = (AnimationDrawable) drawable;
        ImageView backBtn = (ImageView) findViewById(R.id.bc4);
        backBtn.setOnClickListener(this);

        if (PreferenceManagerLite.isMinimalMode()) {
            backBtn.setVisibility(View.GONE);
        }

        originAuthorView = (TextView) findViewById(R.id.emq);
        titleView = (TextView) findViewById(R.id.emp);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps clickable spans in the title from flashing a colour when
        // tapped.
        titleView.setHighlightColor(getContext().getResources().getColor(com.qihoo.qchat.R.color.color_transparent));
        labelContainer = (ViewGroup) findViewById(R.id.drv);
        bottomBar = (ViewGroup) findViewById(R.id.erg);
        commentIcon = (ImageView) findViewById(R.id.be9);
        commentIcon.setOnClickListener(this);
        repliesView = (TextView) findViewById(R.id.enj);
        // Both count views are forced visible here whatever the layout says.
        repliesView.setVisibility(View.VISIBLE);
        praiseIcon = (ImageView) findViewById(R.id.beb);
        praiseIcon.setOnClickListener(this);
        praisesView = (TextView) findViewById(R.id.enl);
        praisesView.setVisibility(View.VISIBLE);
        View shareIcon = findViewById(R.id.bec);
        shareIcon.setOnClickListener(this);
        View backTopBarBtn = findViewById(com.qihoo.qchatkit.R.id.img_back);
        backTopBarBtn.setOnClickListener(this);
        headerView = findViewById(R.id.ers);
        View searchIcon = findViewById(R.id.be_);
        searchIcon.setOnClickListener(this);
        inputView = (VideoDetailInputDisplayView) findViewById(R.id.a8v);
        inputView.setCallback(this);
        if (PreferenceManagerLite.isMinimalMode()) {
            // INVISIBLE rather than GONE, so the input strip keeps its layout space in minimal
            // mode.
            inputView.setVisibility(View.INVISIBLE);
        }

        // Seeded from whether the "tag_undown_switch" guide was already shown, so close() offers
        // the guide at most once per page.
        switchGuided = DetailGuideView.hasGuideShown("tag_undown_switch");

        switchGuideView = findViewById(R.id.eri);
        View headerContainer = findViewById(R.id.ato);
        authorNameView = (TextView) headerContainer.findViewById(R.id.ati);
        authorNameView.setOnClickListener(this);
        detailTitleView = (TextView) headerContainer.findViewById(R.id.atf);
        detailTitleView.setMovementMethod(LinkMovementMethod.getInstance());
        detailTitleView.setHighlightColor(getContext().getResources().getColor(com.qihoo.qchat.R.color.color_transparent));
        originLabelLayout = (LinearLayout) headerContainer.findViewById(R.id.atl);
        originEntryView = headerContainer.findViewById(R.id.a46);
        // For a forward whose origin is a video, opens that video and finishes this screen; the
        // event is logged for every forward, even one whose origin is not a video.
        originEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFeed != null && currentFeed instanceof ForwardFeed) {
                    ForwardFeed forwardFeed = (ForwardFeed) currentFeed;
                    if (forwardFeed.origin instanceof VideoFeed) {
                        VideoFeed videoFeed = (VideoFeed) forwardFeed.origin;
                        ActivityJumpUtils.jumpVideo(getContext(), videoFeed);
                        getActivity().finish();
                    }
                    EventAgentWrapper.onEvent(getContext(), "FeedDetail_Origin_Action", "relate_id", forwardFeed.relateid);
                }
            }
        });

        originVisibleViews.add(switchGuideView);
        originVisibleViews.add(inputView);
        originVisibleViews.add(bottomBar);
        normalVisibleViews.add(headerContainer);

        // Cached once and handed to every title spannable for the mention colour.
        atPersonColor = getContext().getResources().getColor(com.qihoo.qchatkit.R.color.at_person_color);

        // Applied after the listeners are set up so minimal mode wins over the defaults above;
        // updateOriginVisibility applies the same rule when a feed is bound.
        if (PreferenceManagerLite.isMinimalMode()) {
            bottomBar.setVisibility(View.GONE);
            switchGuideView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onAttached() {
        super.onAttached();
    }

    /**
     * Does nothing when no notice is shown; otherwise it detaches the notice and forgets it so the
     * next removal is a no-op.
     */
    protected void removeDeletedView() {
        if (deletedView == null) {
            return;
        }
        deletedContainer.removeView(deletedView);
        deletedView = null;
    }

    /**
     * The notice's action button reports to this page's onClick. The layout params are
     * WRAP_CONTENT on both sides and the rule centres the notice in its parent.
     */
    protected void showDeletedView(String reason) {
        deletedView = new FocusDeletedView(getActivity());
        deletedView.setActionClickListener(this);
        deletedView.setTipText(reason);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(13);
        deletedContainer.addView(deletedView, lp);
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        // Stops any animation on the host view when the page leaves the window.
        hostView.clearAnimation();
    }


    /**
     * The comments view starts INVISIBLE and reports back to this page; it must be bound before
     * loadFeed, resetViews or clearPage.
     */
    public void bindCommentsView(VideoCommentsView commentsView) {
        this.commentsView = commentsView;
        this.commentsView.setVisibility(View.INVISIBLE);
        this.commentsView.setCallback(this);
    }

    @Override
    public void onResponse(BaseFocusFeed feed) {
        // Stored even when null or authorless, so the praise, share and comment actions follow the
        // latest response.
        this.feed = feed;
        if (feed == null || !feed.favorited) {
            praiseState = 0;
        } else {
            praiseState = 1;
        }
        // A feed without an author is stored but not bound, leaving the previous binding on
        // screen.
        if (feed != null && feed.author != null) {
            bindFeed(feed);
        }
    }

    /**
     * A null feed only clears author, targetFeed and sourceFeed. For a forward, author and
     * targetFeed come from the origin, or from the origin's own origin when the origin is a video
     * that has one, and sourceFeed is the origin. Example: forward F of video V recorded from L
     * gives author L.author, targetFeed L and sourceFeed V. A deleted origin hides the bars and
     * stops before any view is bound.
     */
    protected void bindFeed(BaseFocusFeed feed) {
        if (feed == null) {
            targetFeed = null;
            author = null;
            sourceFeed = null;
            return;
        }
        currentFeed = feed;
        // forward feeds show the origin header instead of the bottom bar
        boolean shouldBindOrigin = false;
        if (feed instanceof ForwardFeed) {
            shouldBindOrigin = true;
            ForwardFeed forwardFeed = (ForwardFeed) feed;
            if (forwardFeed.isOriginDeleted()) {
                hideTopBar();
                return;
            }
            if (forwardFeed.origin != null) {
                boolean boundNestedOrigin = false;
                if (forwardFeed.origin instanceof VideoFeed) {
                    VideoFeed originVideoFeed = (VideoFeed) forwardFeed.origin;
                    if (originVideoFeed.origin != null) {
                        boundNestedOrigin = true;
                        author = originVideoFeed.origin.author;
                        targetFeed = originVideoFeed.origin;
                    }
                }
                if (!boundNestedOrigin) {
                    author = forwardFeed.origin.author;
                    targetFeed = forwardFeed.origin;
                }
                sourceFeed = forwardFeed.origin;
            } else {
                author = forwardFeed.author;
                targetFeed = forwardFeed;
                sourceFeed = forwardFeed;
            }
        } else if (feed instanceof VideoFeed) {
            VideoFeed videoFeed = (VideoFeed) feed;
            if (videoFeed.isOriginDeleted()) {
                hideTopBar();
                return;
            }
            // A video with an origin still keeps its own author here, though bindLivingEntry and
            // bindLivingOwner look at the origin's author.
            if (videoFeed.origin != null) {
                author = videoFeed.author;
                targetFeed = videoFeed;
            } else {
                author = feed.author;
                targetFeed = feed;
            }
            sourceFeed = feed;
        } else {
            author = feed.author;
            targetFeed = feed;
            sourceFeed = feed;
        }
        bindRelateId(feed.getRealFeed().relateid);
        hostView.bindData(feed, author);
        bindLivingEntry(feed);
        bindLivingOwner(feed);
        bindTitle(sourceFeed);
        bindLabels(sourceFeed);
        // Reads this.feed, not the argument, so this.feed must be set before bindFeed is called;
        // onResponse does that first.
        updatePraiseView(this.feed.praises, this.feed.favorited);
        updateOriginVisibility(shouldBindOrigin);
        bindAuthorAndTitle();
    }

    /**
     * Works on currentFeed itself, so for a forward it shows the forwarder's name, text and first
     * origin label, while bindTitle and bindLabels show the origin.
     */
    private void bindAuthorAndTitle() {
        if (currentFeed == null) {
            return;
        }
        boolean hasName = currentFeed.author != null && !TextUtils.isEmpty(currentFeed.author.getVerifiedName());
        if (hasName) {
            authorNameView.setVisibility(View.VISIBLE);
            authorNameView.setText("@" + currentFeed.author.getVerifiedName());
        } else {
            authorNameView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(currentFeed.title)) {
            detailTitleView.setVisibility(View.GONE);
        } else {
            detailTitleView.setVisibility(View.VISIBLE);
            CharSequence titleSpannable = AtPersonClickable.buildSpannable(currentFeed.title, currentFeed.labels, currentFeed.mentions, atPersonColor, OnClickSpanImpl.INSTANCE);
            detailTitleView.setText(titleSpannable);
        }
        String originLabel = getOriginLabel(currentFeed);
        if (TextUtils.isEmpty(originLabel)) {
            originLabelLayout.setVisibility(View.GONE);
        } else {
            originLabelLayout.setVisibility(View.VISIBLE);
            // The old label is removed first so rebinding never leaves two labels in the row.
            originLabelLayout.removeAllViews();
            View labelView = createLabelView(LayoutInflater.from(getContext()), originLabel);
            originLabelLayout.addView(labelView);
        }
    }

    /**
     * The names run the other way: visible true, a forward, hides the first group and shows the
     * header row; false does the reverse. In minimal mode both groups are hidden whatever the
     * feed. The exposure event is logged only for forwards.
     */
    private void updateOriginVisibility(boolean visible) {
        if (visible) {
            EventAgentWrapper.onEvent(getContext(), "FeedDetail_Origin_Exposure", "relate_id", currentFeed.relateid);
        }
        int showOrigin = visible ? View.GONE : View.VISIBLE;
        int hideOrigin = visible ? View.VISIBLE : View.GONE;
        for (View view : originVisibleViews) {
            if (PreferenceManagerLite.isMinimalMode()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(showOrigin);
            }
        }
        for (View view : normalVisibleViews) {
            if (PreferenceManagerLite.isMinimalMode()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(hideOrigin);
            }
        }
    }

    /**
     * Only forwards count; the toast is the origin's deleted tip followed by the action message,
     * and true tells the caller to stop.
     */
    private boolean checkOriginDeleted(String message) {
        if (feed instanceof ForwardFeed && ((ForwardFeed) feed).isOriginDeleted()) {
            ForwardFeed forwardFeed = (ForwardFeed) feed;
            String reason = VideoUtil.getOriginDeletedTip(forwardFeed.origin);
            ToastUtils.showToast(getActivity(), reason + message);
            return true;
        }
        return false;
    }

    /**
     * Only video feeds are looked at, so forwards and other feeds always hide the live entry. For
     * a recorded video the origin's author decides, otherwise the video's own author.
     */
    private void bindLivingEntry(BaseFocusFeed feed) {
        AuchorBean auchor = null;
        if (feed instanceof VideoFeed) {
            VideoFeed videoFeed = (VideoFeed) feed;
            if (videoFeed.origin != null) {
                auchor = videoFeed.origin.author;
            } else {
                auchor = videoFeed.author;
            }
        }
        // Whether or not the author is the current user, the entry is hidden when nobody is live.
        if (auchor == null || auchor.living == 0) {
            boolean isSelf = auchor != null && TextUtils.equals(auchor.getUid(), UserUtilsLite.getUserId());
            if (isSelf) {
                livingContainer.setVisibility(View.GONE);
            } else {
                livingContainer.setVisibility(View.GONE);
            }
            return;
        }
        livingContainer.setVisibility(View.VISIBLE);
        if (livingAnimation != null) {
            livingAnimation.start();
        }
        hostView.setLiving(true);
        // The live id is captured now, so the click opens the room known at bind time.
        final long living = auchor.living;
        livingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumpCenter.jumpToLive(getActivity(), String.valueOf(living), Events.VideoFrom.SMALL_VIDEO.name());
            }
        });
    }

    private void bindLivingOwner(BaseFocusFeed feed) {
        if (feed == null) {
            return;
        }
        if (feed instanceof VideoFeed) {
            final VideoFeed videoFeed = (VideoFeed) feed;
            if (videoFeed.origin != null && videoFeed.origin.author != null) {
                String uname = videoFeed.origin.author.getVerifiedName();
                if (!TextUtils.isEmpty(uname)) {
                    originAuthorView.setVisibility(View.VISIBLE);
                    originAuthorView.setText(String.format("录制于@%s的直播间", uname));
                    originAuthorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityJumpUtils.jumpPersonal(getContext(), videoFeed.origin.author.getUid());
                        }
                    });
                }
                return;
            }
            // Without an origin, the video's own author is shown; an empty name gives just "@".
            if (videoFeed.author != null) {
                originAuthorView.setVisibility(View.VISIBLE);
                originAuthorView.setText(String.format("@%s", videoFeed.author.getVerifiedName()));
                originAuthorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityJumpUtils.jumpPersonal(getContext(), videoFeed.author.getUid());
                    }
                });
            }
        }
    }

    /**
     * Mentions and labels in the title become clickable spans, which work because onViewCreated
     * gave the view a LinkMovementMethod.
     */
    private void bindTitle(BaseFocusFeed feed) {
        if (feed == null) {
            titleView.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(feed.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            CharSequence titleSpannable = AtPersonClickable.buildSpannable(feed.title, feed.labels, feed.mentions, atPersonColor, OnClickSpanImpl.INSTANCE);
            titleView.setText(titleSpannable);
        }
    }

    /**
     * Only the first label is kept, so at most one view is added. Example: ["a", "b"] gives one
     * view "a"; [""] leaves the container visible but empty.
     */
    private void bindLabels(BaseFocusFeed feed) {
        if (feed == null || Utils.isEmpty(feed.labels)) {
            labelContainer.setVisibility(View.GONE);
        } else {
            labelContainer.setVisibility(View.VISIBLE);
            labelContainer.removeAllViews();
            List<String> labels = feed.labels;
            if (Utils.size(labels) > 1) {
                List<String> newLabels = new ArrayList<>();
                newLabels.add(labels.get(0));
                labels = newLabels;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // With at most one label left, the cap of 20 never limits anything here.
            for (int i = 0; i < labels.size() && i < 20; i++) {
                String label = labels.get(i);
                if (!TextUtils.isEmpty(label)) {
                    View view = createLabelView(inflater, label);
                    labelContainer.addView(view);
                }
            }
        }
    }

    @Override
    public void onReleased() {

    }


    @Override
    public void onClick(View view) {
        // Clicks are routed by view id, for the views this page registered and the deleted
        // notice's action.
        switch (view.getId()) {
            case R.id.adb:
                closeByBack();
                break;
            // Opens the profile of currentFeed's author, the forwarder for a forward, and only
            // when a uid is known.
            case R.id.ati: {
                if (currentFeed != null && currentFeed.author != null && !TextUtils.isEmpty(currentFeed.author.uid)) {
                    ActivityJumpUtils.jumpPersonal(getContext(), currentFeed.author.uid);
                }
                break;
            }
            case R.id.beb:
                onPraiseClick();
                break;
            case R.id.bec:
                onShareClick();
                break;
            // When the main activity was not running at launch, the main screen is started on its
            // "hotnewfeeds" tab before the page closes.
            case com.qihoo.qchatkit.R.id.img_back: {
                if (!activityRunning) {
                    VideoUtil.startMainActivity(getActivity(), "hotnewfeeds");
                }
                closeByBack();
            }
            break;
            case R.id.c2i:
                onLivingClick();
                break;
            case R.id.dun:
                // Passes the stored feed only for its null check; the uid followed comes from
                // targetFeed.
                onFollowClick(feed, hostView.getFollowView());
                break;
            case R.id.be9:
                showCommentDialog();
                break;
            case R.id.emq:
                openAuthorPage();
                break;
            // Offline shows a toast and stops; otherwise action 21 goes to requestAction, which
            // does nothing unless a subclass overrides it.
            case R.id.be_:
                if (!HttpUtilsLite.isNetworkConnected(getActivity())) {
                    com.bralefen.utils.ToastUtils.showToastRes(getActivity(), com.qihoo.qchat.R.string.network_disabled);
                    return;
                }
                requestAction(21);
                break;
            default:
                break;
        }
    }

    /**
     * A back press goes through close(false), so the switch guide can take its place.
     */
    protected void closeByBack() {
        close(false);
    }

    /**
     * One dialog fragment is kept for the page and refreshed with the current feed's arguments.
     * The activity must be a VideoDetailActivity; any exception while showing is swallowed, and
     * the owner is then not told the comments opened.
     */
    private void showCommentDialog() {
        if (feed == null) {
            return;
        }
        if (checkOriginDeleted(StringUtils.getString(R.string.bum))) {
            return;
        }
        if (commentDialog == null) {
            commentDialog = FeedCommentDialogFragment.newInstance(feed.relateid,
                    String.valueOf(feed.type), 1, feed.getAuthorId(), "video");
        } else {
            commentDialog.setFeedArguments(feed.relateid, String.valueOf(feed.type),
                    feed.getAuthorId(), "video");
        }
        commentDialog.setCommentTotalChangeListener(this);
        try {
            // When this returns true the method ends before the dismiss listener is set and before
            // the owner is told.
            if (commentDialog.showIfNotShown(((VideoDetailActivity) getActivity()).getSupportFragmentManager())) {
                return;
            }
            commentDialog.setBottomSheetListener(() -> onCommentDialogDismissed());
            pageCallback.onCommentsShown();
        } catch (Exception e) {
        }
    }

    @Override
    public void requestLogin(boolean now) {
        ActivityJumpUtils.jumpLoginActivity(getActivity());
    }

    /**
     * A delete closes at once. Otherwise the first close with more than one page and no guide yet
     * shows the guide instead. Example: 3 pages and switchGuided false: the guide appears and the
     * page stays; the next close closes.
     */
    @Override
    public void close(boolean fromDelete) {
        LivingLog.debugArgs("DetailPageView", "close:mHasSwitchGuied:", switchGuided, "fromDelete:", fromDelete);
        if (fromDelete) {
            pageCallback.close();
            return;
        }
        if (!switchGuided && pageCallback.getPagesCount() > 1) {
            showSwitchGuide();
        } else {
            pageCallback.close();
        }
    }

    /**
     * The flag is set before the guide shows, so a second close during the guide closes the page.
     * The guide fills the parent, since -1 is MATCH_PARENT, and on dismiss it is removed and the
     * owner's reference to it is cleared.
     */
    private void showSwitchGuide() {
        if (pageCallback.getPagesCount() <= 1) {
            return;
        }
        switchGuided = true;
        pageCallback.onSwitchGuideShown();
        final ViewGroup parent = getGuideParent();
        final DetailGuideView guideView = new DetailGuideView(getActivity());
        guideView.setDetailGuideListener(new DetailGuideView.DetailGuideListener() {
            @Override
            public void onGuideDismiss() {
                parent.removeView(guideView);
                pageCallback.onSwitchGuideDismissed();
                pageCallback.setGuideView(null);
            }
        });
        guideView.showGuide("tag_undown_switch");
        parent.addView(guideView, -1, -1);
        pageCallback.setGuideView(guideView);
    }

    /**
     * Hook for subclasses, reached from the search icon with action 21; it does nothing here.
     */
    protected void requestAction(int action) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded like the register call, so a page that never registered is not unregistered.
        if (EventBusManager.getInstance().getSystemBus().isRegistered(this)) {
            EventBusManager.getInstance().getSystemBus().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        hostView.resume();
        paused = false;
    }

    /**
     * Every UserBean result is applied to this page's feed; the event is not checked against the
     * feed or user this page shows. Events that arrive while the activity finishes are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        if (isActivityFinishing()) {
            return;
        }
        switch (event.type) {
            case 3: // follow
                switch (event.errno) {
                    case 0:
                        ToastUtils.showToastRes(getActivity(), R.string.crf);
                        setFollowed(true);
                        break;
                    // For this errno the server's own message is shown instead of the generic
                    // failure.
                    case 1136:
                        com.bralefen.utils.ToastUtils.showToast(BaseApplication.getContext(), event.errmsg);
                        break;
                    default:
                        ToastUtils.showToastRes(getActivity(), R.string.crk);
                }
                break;
            case 4: // unfollow
                switch (event.errno) {
                    case 0:
                        ToastUtils.showToastRes(getActivity(), R.string.cre);
                        setFollowed(false);
                        break;
                    default:
                        ToastUtils.showToastRes(getActivity(), R.string.crk);
                }
                break;
            case 11: // forward
                switch (event.errno) {
                    case 0:
                        // Counts the repost on the stored feed before the success toast; nothing
                        // is redrawn here.
                        incrementReposts();
                        ToastUtils.showToastRes(getActivity(), R.string.crd);
                        break;
                    case 1508:
                        ToastUtils.showToastRes(getActivity(), R.string.crh);
                        break;
                    default:
                        ToastUtils.showToastRes(getActivity(), R.string.crg);
                }
                break;
            // errno 1801 still counts the like and also shows a toast; -1 only shows a toast.
            // Whatever the errno, the current counts are then posted on the global bus when feed
            // is set.
            case 12: // praise
                switch (event.errno) {
                    case 0:
                        addPraise();
                        break;
                    case -1:
                        ToastUtils.showToastRes(getActivity(), R.string.crk);
                        break;
                    case 1801:
                        addPraise();
                        ToastUtils.showToastRes(getActivity(), R.string.crj);
                        break;
                    default:
                        ToastUtils.showToastRes(getActivity(), R.string.crj);
                }
                if (feed != null) {
                    FeedUpdateInfo feedUpdateInfo = new FeedUpdateInfo(feed.relateid, feed.praises, feed.replies);
                    EventBusManager.getInstance().getGlobalBus().post(feedUpdateInfo);
                }
                break;
            // errno 0 rolls back the like. Any other errno rolls it back too, with its toast,
            // unless the praise icon is selected and the errno is not 1800, which gives the
            // generic failure. The counts are then posted like the praise case.
            case 46: // cancel praise
                switch (event.errno) {
                    case 0:
                        rollbackPraise();
                        break;
                    default:
                        if (praiseIcon.isSelected() && event.errno != 1800) {
                            ToastUtils.showToastRes(getActivity(), R.string.crk);
                        } else {
                            rollbackPraise();
                            ToastUtils.showToastRes(getActivity(), R.string.cri);
                        }
                }
                if (feed != null) {
                    FeedUpdateInfo feedUpdateInfo2 = new FeedUpdateInfo(feed.relateid, feed.praises, feed.replies);
                    EventBusManager.getInstance().getGlobalBus().post(feedUpdateInfo2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs feed.author to be non-null whenever feed is set.
     */
    private void setFollowed(boolean followed) {
        if (feed == null) {
            return;
        }
        feed.author.followed = followed;
    }

    /**
     * Example: praises 10 becomes 11, is shown as 11 with the liked icon, and the favorited flag
     * stays true.
     */
    private void addPraise() {
        if (feed != null) {
            feed.favorited = true;
            updatePraiseView(++feed.praises, true);

            feed.favorited = true;
        }
    }

    /**
     * Nothing happens at zero, so the count never goes below 0. Example: 5 becomes 4 with the
     * unliked icon; 0 leaves both count and flag unchanged. Both praiseState branches do the same
     * thing.
     */
    private void rollbackPraise() {
        if (feed != null && feed.praises > 0) {
            feed.favorited = false;
            if (praiseState == 1) {
                updatePraiseView(--feed.praises, false);
            } else {
                updatePraiseView(--feed.praises, false);
            }

            feed.favorited = false;
        }
    }

    /**
     * For a forward the repost is counted on the real feed returned by getRealFeed, not on the
     * forward itself.
     */
    private void incrementReposts() {
        if (feed == null) {
            return;
        }
        if (feed instanceof ForwardFeed) {
            feed.getRealFeed().reposts++;
        } else {
            feed.reposts++;
        }
    }

    /**
     * Same guard order as a praise: a loaded feed, then a deleted origin with this action's
     * message, then the event and the share.
     */
    private void onShareClick() {
        if (feed == null) {
            return;
        }
        if (checkOriginDeleted(StringUtils.getString(R.string.bun))) {
            return;
        }
        EventAgentWrapper.onEvent(getActivity(), "detail_bottom_share_event");
        share(feed);
    }

    /**
     * The menu returned by VideoUtil is kept in moreMenu; nothing is shown for null data.
     */
    protected void showDeleteMenu(Activity context, BaseFocusFeed data, String recommendId, String source, VideoDeletePopupMenu.DeleteVideoListener listener) {
        if (data == null) {
            return;
        }
        moreMenu = VideoUtil.showMoreMenu(context, data, recommendId, source, listener);
    }

    /**
     * Order matters: relateId and startTime are saved first, then the detail request goes out,
     * then the comments view loads for the same id; commentsView must already be bound.
     */
    public void loadFeed(String relateId) {
        LivingLog.debugArgs("DetailPageView", "start:relateid:", relateId);
        startTime = System.currentTimeMillis();
        this.relateId = relateId;

        loadVideoDetail(relateId);

        commentsView.init(relateId);

    }

    /**
     * Statistics are reported with the outgoing page's values before they are cleared. sourceFeed
     * and currentFeed are not reset, so they keep the old feed until the next bindFeed; the praise
     * display drops to 0 and hidden bars return.
     */
    public void clearPage() {
        reportStatistics(getFromType(), relateId, getTargetUid(), fromSource);
        feed = null;
        author = null;
        targetFeed = null;
        commentsView.resetComments();
        praiseIcon.setSelected(false);
        updatePraiseView(0L, false);
        if (topBarHidden) {
            showTopBar();
        }
    }

    /**
     * Author uid of sourceFeed, or "" when no source feed or author is known.
     */
    private String getTargetUid() {
        if (sourceFeed != null && sourceFeed.author != null) {
            return sourceFeed.author.getUid();
        }
        return "";
    }

    /**
     * Ignored until a feed is loaded. Unlike onCountChanged, the total is stored on the feed and
     * posted on the global bus.
     */
    @Override
    public void onTotalChanged(int total) {
        if (feed == null) {
            return;
        }
        repliesView.setText(NumberUtils.formatCount(total));
        feed.replies = total;

        FeedUpdateInfo feedUpdateInfo = new FeedUpdateInfo(feed.relateid, feed.praises, feed.replies);
        EventBusManager.getInstance().getGlobalBus().post(feedUpdateInfo);
    }

    public void share(BaseFocusFeed data) {
        // The share event is logged before the null check, so a tap with no feed still counts.
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "video_details");
        if (data == null) {
            return;
        }
        if (data.isForwardAndOriginDeleted()) {
            ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.a0q));
        } else {
            // The protection check is asynchronous and data.author must be non-null. On a positive
            // result a forward with an origin shares the origin, credited to the origin's author
            // or, when it has none, the forwarder; anything else shares data under its own author.
            // A negative result shows the returned message.
            OneProtectionHelper.INSTANCE.getOneProtectionStatus(data.author.uid, data.relateid, "dynamic", new OneProtectionHelper.OnGetProtectionListener() {
                @Override
                public void onProtectionResult(boolean isProtection, String errorMsg) {
                    if (isProtection) {
                        AuchorBean al = data.author;
                        AuchorBean targetAuthor;
                        BaseFocusFeed shareFeed = data;
                        if (data instanceof ForwardFeed) {
                            ForwardFeed forwardFeed = (ForwardFeed) data;
                            if (forwardFeed.origin != null) {
                                shareFeed = forwardFeed.origin;
                                targetAuthor = shareFeed.author;
                                if (targetAuthor == null) {
                                    targetAuthor = al;
                                }
                            } else {
                                targetAuthor = al;
                            }
                        } else {
                            targetAuthor = al;
                        }
                        String targetUid = targetAuthor.getUid();
                        String targetName = targetAuthor.getVerifiedName();
                        // The menu is created once and reused, but the subclass reconfigures it
                        // before every share.
                        if (shareMenu == null) {
                            shareMenu = new ContentShareMenu(getActivity(), "video_details");
                        }
                        setupShareMenu(shareMenu);
                        boolean isPrepare = shareMenu.prepareShare(
                                shareFeed.type, shareFeed,
                                targetUid, targetName, targetAuthor);
                        // A failed prepare shows a toast instead of the menu; only a prepared menu
                        // gets the download listener.
                        if (isPrepare) {
                            shareMenu.setDownloadListener(downloadListener);
                            shareMenu.show6();
                        } else {
                            ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.adj));
                        }
                    } else {
                        ToastUtils.showToast(getContext(), errorMsg);
                    }
                }
            });
        }
    }

    /**
     * The dialog is created lazily and reused; only a video feed is downloaded, so a forward
     * creates the dialog but downloads nothing.
     */
    private void startDownload() {
        if (downloadDialog == null) {
            downloadDialog = new DownloadVideoDialog(getContext());
        }
        if (currentFeed != null && currentFeed instanceof VideoFeed) {
            VideoFeed item = (VideoFeed) currentFeed;
            downloadDialog.download(item);
        }
    }
}

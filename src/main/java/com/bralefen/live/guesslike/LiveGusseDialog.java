/*
 * Shows live feeds in a full-screen side dialog with right gravity, holding a ViewPager2 of pages:
 * a channel page first when channel info is given, then a guess-like page. The constructor
 * inflates the layout, stores the source id and then builds the pages, adapter, tab strip and
 * touch handlers in initViews. A feed click is refused while the state listener reports a
 * connection. Otherwise it opens the watch screen or dispatches the channel, sharing feeds and
 * load-more params under a tag, logs an event, and slides the content out before dismissing. The
 * animating flag is shared by slideOutAndDismiss, dismiss and isClosed, so the dialog cannot be
 * dismissed mid-slide.
 */
package com.bralefen.live.guesslike;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.astuetz.PagerSlidingTabStripEx2;
import com.bralefen.base.CustomBaseDialog;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.GuessLikeParams;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.WatchesListLoadMoreManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.home.channels.hot.HotFeedParams;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.ConfigFeedsKt;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchatkit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 直播间右侧弹框
 */
public class LiveGusseDialog extends CustomBaseDialog {

    /**
     * Log tag for the debug messages in onFeedClick and show.
     */
    public static final String TAG = LiveGusseDialog.class.getSimpleName();
    protected ViewPager2 viewPager;
    protected PagerSlidingTabStripEx2 tabStrip;
    private LiveMoreAdapter adapter;
    private TextView titleView;
    private TouchAwareRelativeLayout container;
    private View contentContainer;
    private View overlayView;
    private float downX;
    private View dismissButton;
    /**
     * Read by initViews for both page items, and by the non-follow click path for GuessLikeParams.
     */
    private String sourceId;
    /**
     * Selects which click event is logged, and is passed inverted as the living-back flag to both
     * the channel info and the watch intent.
     */
    private boolean followMode;
    /**
     * Checked on every feed click, notified on dismiss and then cleared, so onDismiss fires at
     * most once per listener set.
     */
    private StateGetListener stateListener;
    public static String moreLiveClickEvent = "liveroom_morelive_click";
    public static String recommendedListClickEvent = "liveroom_recommended_list_click";
    public static String speechRecommendedListClickEvent = "speechroom_recommended_list_click";
    public static String speechMoreRoomsClickEvent = "speechroom_morerooms_click";

    /**
     * Receives clicks from both adapter pages: channel clicks go to the dispatch channel, feed
     * clicks go to the watch list activity.
     */
    private LiveMoreAdapter.Listener itemListener = new LiveMoreAdapter.Listener() {
        @Override
        public void onFeedClick(@NotNull View itemView, @NotNull LiveMoreViewHolder.LiveChannelViewHolder.ChannelFeedClickInfo channelFeedClickInfo) {
            // While connecting, a click only shows a toast and the dialog stays open.
            if (stateListener != null && stateListener.isConnecting()) {
                ToastUtils.showToast(getContext(), "连麦中不支持跳转");
                return;
            }
            // The final argument is !followMode, matching the back flag set on the feed intent
            // below.
            DispatchChannelInfo channelInfo = new DispatchChannelInfo(channelFeedClickInfo.getName(), channelFeedClickInfo.getTitle(),
                    channelFeedClickInfo.getPosition(), channelFeedClickInfo.getFeedTime(), channelFeedClickInfo.getOffset(),
                    channelFeedClickInfo.getMore(), channelFeedClickInfo.getRlwState(), "livetheme", !followMode);
            channelInfo.setDispatchFeeds(channelFeedClickInfo.getFeedList());
            ConfigFeedsKt.startDispatchChannel(itemView.getContext(), channelInfo);
            slideOutAndDismiss();
        }

        // Builds the key shared by WatchesPagerManager and WatchesListLoadMoreManager: "liveguess"
        // for the guess tab, "liveguess_followed" for the follow tab.
        private String buildTag(boolean isFollowTab) {
            String tag = "liveguess";
            if (isFollowTab) {
                tag = tag + "_followed";
            }
            return tag;
        }

        @Override
        public void onFeedClick(@NotNull View itemView, boolean isFollowTab, int position, @NotNull LiveFeed feed,
                      String feedId, List<? extends LiveFeed> feedList, String liveType) {
            LivingLog.debug(TAG, "onLiveClick");
            if (stateListener != null && stateListener.isConnecting()) {
                ToastUtils.showToast(getContext(), "连麦中不支持跳转");
                return;
            }
            String tag = buildTag(isFollowTab);
            // Stores the clicked index on the feed itself before it is put into the intent.
            feed.positionInList = position;
            Intent intent = WatchesListActivity.WatchIntent.createSlideIntent(itemView.getContext(), feed, "guesslike", position, tag,
                    position, true, "", "更多直播", liveType, position, false);
            WatchesListActivity.WatchIntent.setLivingBackFlag(!followMode, intent);
            // Only the non-follow tab registers load-more params, keyed by the same tag with the
            // clicked feed id and sourceId. The follow tab gets only the feed list.
            if (!isFollowTab) {
                HotFeedParams params = new HotFeedParams("", String.valueOf(feedId), 0, new ArrayList<>(), 40, false);
                GuessLikeParams parseParams = new GuessLikeParams(params, true, sourceId);
                WatchesListLoadMoreManager.INSTANCE.putParams(tag, parseParams);
            }
            // The feeds must be stored under the tag before the activity starts, so the watch
            // screen can find them by that tag.
            WatchesPagerManager.getInstance().putFeeds(tag, feedList);
            getActivity().startActivity(intent);

            // Follow mode logs only the position. Otherwise the author id (an empty string when
            // missing) and the trump flag are added.
            HashMap<String, String> p = new HashMap<String, String>();
            if (followMode) {
                p.put("position", position + "");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), speechRecommendedListClickEvent, p);
            } else {
                p.put("position", position + "");
                p.put("uid", TextUtils.isEmpty(feed.getAuthorId()) ? "" : feed.getAuthorId());
                p.put("trump", String.valueOf(feed.is_trump));
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), recommendedListClickEvent, p);
            }

            slideOutAndDismiss();
        }
    };
    /**
     * True from animation start until end or cancel. While true, dismiss is ignored and isClosed
     * reports true.
     */
    private boolean animating = false;
    /**
     * Page models. Their order is the tab order, and getTabTitle and isOnlyGuessLike index into
     * this list.
     */
    private List<LiveMoreItem> items = new ArrayList<>();
    /**
     * Set by any touch on the container or overlay, and read back through getTouched.
     */
    private boolean touched;

    public LiveGusseDialog(Context context, String sourceId, DispatchChannelInfo actionInfo,
                           LiveChannelDataLoader.ChannelLoadHelper helper) {
        super(context, R.style.LiveGusseSideShowDialog);
        DisplayUtils.getScreenWidth();
        touched = false;
        setContentView(com.kailintv.xiaotuailiao.R.layout.a77);
        // Must run before initViews, because initViews reads the sourceId field when it creates
        // the page items.
        setSourceId(sourceId);
        initViews(actionInfo, helper);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(DispatchChannelInfo actionInfo, LiveChannelDataLoader.ChannelLoadHelper helper) {
        container = findViewById(com.qihoo.qchat.R.id.container);
        // The dispatch hook marks touched for every touch passing through the container, including
        // touches that children consume.
        container.setOnDispatchTouchEvent(new TouchAwareRelativeLayout.OnDispatchTouchEvent() {
            @Override
            public void onDispatchTouchEvent(MotionEvent ev) {
                touched = true;
            }
        });
        // ACTION_DOWN is consumed so the container keeps receiving the gesture. A MOVE or UP
        // reaching the container itself (an area no child handles) dismisses at once, with no
        // slide.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touched = true;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = motionEvent.getX();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        dismiss();
                        return true;
                }
                return false;
            }
        });

        contentContainer = findViewById(R.id.content_container);
        overlayView = findViewById(com.kailintv.xiaotuailiao.R.id.brj);
        // shouldInterceptOverlayTouch returns false, so the overlay only records touched and never
        // consumes the event.
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touched = true;
                if (overlayView != null && shouldInterceptOverlayTouch()) {
                    return true;
                }
                return false;
            }
        });

        dismissButton = findViewById(com.kailintv.xiaotuailiao.R.id.b24);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewPager = findViewById(com.kailintv.xiaotuailiao.R.id.eum);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // The channel page exists only when actionInfo is non-null, and it always comes before the
        // guess-like page.
        if (actionInfo != null) {
            items.add(new LiveMoreItem.LiveChannel(sourceId, actionInfo, actionInfo.getTitle()));
        }
        // The guess-like page title, and the plain title view, depend on whether the user is
        // logged in.
        String guessTitle = UserUtilsLite.isLogin() ? "猜你喜欢" : "精彩直播";
        items.add(new LiveMoreItem.LiveGuessLike(sourceId, guessTitle));
        adapter = new LiveMoreAdapter(items, itemListener, helper);
        viewPager.setAdapter(adapter);
        // Keeps one neighbouring page alive, so switching between the two pages does not rebuild
        // the other.
        viewPager.setOffscreenPageLimit(1);

        titleView = findViewById(com.kailintv.xiaotuailiao.R.id.e_5);
        titleView.setText(guessTitle);
        tabStrip = findViewById(com.kailintv.xiaotuailiao.R.id.cn2);
        tabStrip.setTabTextColorResource(com.kailintv.xiaotuailiao.R.color.a5k);
        tabStrip.setSelectedTextBold(true);
        tabStrip.setShouldExpand(true);
        tabStrip.setOnPagerTabClickListener(new PagerSlidingTabStripEx2.OnPagerTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        // Tab labels come from getTabTitle, so long item titles are shortened in the strip only.
        tabStrip.setViewPager(viewPager, position -> getTabTitle(position));
        // With a single guess-like page the tabs are hidden and the plain title is shown. With two
        // pages the title view is hidden instead.
        if (isOnlyGuessLike()) {
            tabStrip.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            tabStrip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True exactly when actionInfo was null, leaving the guess-like page as the only item.
     */
    private boolean isOnlyGuessLike() {
        return items != null && items.size() == 1 && items.get(0) instanceof LiveMoreItem.LiveGuessLike;
    }

    /**
     * Cuts titles to four characters: a six-character title keeps its first four, a
     * three-character one is unchanged. An index outside the list yields "".
     */
    private CharSequence getTabTitle(int index) {
        if (index >= 0 && index < items.size()) {
            String title = items.get(index).getTitle();
            return title.length() > 4 ? title.substring(0, 4) : title;
        }
        return "";
    }

    private void slideOutAndDismiss() {
        // If the content view is missing or not yet laid out (width 0), nothing animates and the
        // dialog is not dismissed here.
        if (contentContainer == null || contentContainer.getWidth() == 0) {
            return;
        }
        // Slides the content right by its own width over 500 ms. Both end and cancel clear
        // animating and then dismiss.
        contentContainer.animate().translationX(contentContainer.getWidth()).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // animating must be cleared before calling dismiss, because dismiss returns early
                // while it is true.
                animating = false;
                LiveGusseDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                LiveGusseDialog.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    /** Closed: not on screen, or already sliding out. */
    public boolean isClosed() {
        // Used by callers to tell whether the dialog can still take updates.
        return !isShowing() || animating;
    }

    public boolean getTouched() {
        return this.touched;
    }

    public void updateFeeds(List<LiveFeed> feeds, boolean isClear, boolean isFormRefresh) {
        // Forwards channel feeds to the adapter, which owns the page data. The adapter must exist,
        // so call this only after construction.
        adapter.notifyChannelLoaded(feeds, isClear, isFormRefresh);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setFollowMode(boolean followMode) {
        this.followMode = followMode;
    }

    public void setStateListener(StateGetListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface StateGetListener {
        boolean isConnecting();

        void onDismiss();
    }

    /**
     * Ignored during the slide-out, so a tap on the container or the close button cannot cut the
     * animation short. The slide's own end callback performs the real dismiss.
     */
    @Override
    public void dismiss() {
        if (animating) {
            return;
        }
        super.dismiss();
        if (stateListener != null) {
            stateListener.onDismiss();
            stateListener = null;
        }
    }

    @Override
    protected void onStart() {
        // Expands the window to full width and height, pinned to the right with no vertical
        // offset, before the base onStart runs.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.y = 0;
            lp.gravity = Gravity.RIGHT;
            window.setAttributes(lp);
        }
        super.onStart();
    }

    public void onClick(View view) {

    }

    @Override
    public void show() {
        // The dialog is never shown while the floating watch window is showing. The call is only
        // logged.
        if (WatchesLiveFloatWindowHelper.INSTANCE.isShowing()) {
            LivingLog.debug(TAG, "show ignore. while WatchesLiveFloatWindow isexist.");
            return;
        }
        super.show();
    }

    private boolean shouldInterceptOverlayTouch() {
        return false;
    }
}

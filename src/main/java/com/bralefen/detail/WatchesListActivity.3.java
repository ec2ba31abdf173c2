package com.bralefen.detail;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.PagerAdapter;
import com.engine.logfile.LogManager;
import com.bralefen.ab.FinderABManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.FeedFilterManagerKt;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.poptips.WatchCommentPopupTips;
import com.bralefen.detail.poptips.WatchHotWordsPopupTips;
import com.bralefen.detail.poptips.WatchRoomPopupManager;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.sud.DiscoGameViewModel;
import com.bralefen.detail.view.ProomFollowDialoag;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.h5plugin.H5PluginStatisticsManager;
import com.bralefen.home.channels.hot.HotFeedUseCaseKt;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.mytaskredpoint.MoreRedPointListener;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.MyViewPager;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,  ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback,
        OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener,
        LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener,
        MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
        LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener
{
	private VerticalViewPager viewPager;
    private int bufferingCount;

    private PlayView playView;
    public SecretLiveView secretLiveView;
    private Button actionButton;
    private WatchesListLoadMore loadMore;

    private EditInputView inputView;

    private boolean firstFrameShown;

    private String background;
    private String usign;

    public boolean stateFlag;

    private int currentIndex;

    private boolean isDragging;
    public String tag;
    private String sourceTag;
    private String appChannel;
    private String channelTag;

    private String anchorId;
    LiveFeed liveFeed;
    private List<TimeSensitiveData> timeSensitiveList;
    Logger logger = new Logger(getClass().getSimpleName());

    private int pageIndex;
    private RelativeLayout rootLayout;
    private String sn;
    private RenderSurfaceView surfaceView;
    private VipBean vipInfo;
    private String channelName;
    private String channel;
    private int retryCount = 0;

    public volatile boolean isActive = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());
    private AuchorBean anchorBean = new AuchorBean();

    private boolean isFirstLoad = false;
    /**
     * Bound to the main looper, so posted work such as hideRunnable runs on the UI thread.
     */
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    private boolean isPaused2 = false;

    private boolean isPaused1 = false;

    public ModeDispatch modeDispatch = new ModeDispatch();
    private LiveFeed pRoomFeed = new LiveFeed();
    private MyTaskRedPointManager redPointManager = null;
    private volatile boolean guideEnabled = false;
    private boolean autoPlay = true;
    private final CopyOnWriteArrayList<LiveFeed> feedList = new CopyOnWriteArrayList<>();

    private boolean guessLikeEnabled = false; //猜你喜欢标记
    private int guessLikeCursor = -1; //猜你喜欢起始Cursor

    /**
     * Popups are gated on isPlayReady.
     */
    private final WatchRoomPopupManager mPopupManager = new WatchRoomPopupManager(this::isPlayReady);

    private final DiscoGameViewModel discoGameViewModel = new DiscoGameViewModel();

    private PopupWindow popupWindow = null;

    private ProomFollowDialoag proomFollowDialog = null;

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
                    watchWrapper.eventHelper.setSlideDirection("向上滑动");
                } else {
                    watchWrapper.eventHelper.setSlideDirection("向下滑动");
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

            startNextLive2(currentPos);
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

    private LinkedList<LiveLoadingView> loadingViews = new LinkedList<LiveLoadingView>();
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
                    // The cover stays visible until the first frame arrives. PRoom lives never
                    // show it.
                    if (firstFrameShown == false && !isPRoomLive()) {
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
                        playView.attachLoadingView(view);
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
                viewPager.setScrollable(true);
            }
            return view;
        }

    };

    AtomicBoolean isAllChangeDone = new AtomicBoolean(false);
    AtomicBoolean isRefreshing = new AtomicBoolean(false);

    AtomicBoolean isLandChangeDone = new AtomicBoolean(false);

    AtomicBoolean isPaused3 = new AtomicBoolean(false);

    private boolean isFinishing = false;
    private String blurredUrl = null;

    private boolean isLinkMode = false;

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
            if (mPopupManager != null) {
                // The comment tip shows only when the popup manager allows the comment key.
                if (!mPopupManager.canShow(WatchRoomPopupManager.Companion.getCommentKey(), false, 1)) {
                    return;
                }
                mPopupManager.show(new WatchCommentPopupTips(playView.bottomView.commentView));
            }
        }

        @Override
        public void onResume() {
            LivingLog.debug("zhangsanfeng", "WatchesListActivity mOnEventTimeListener showHotWords()");
            if (playView == null || playView.hotWordView == null ||  liveFeed == null) {
                return;
            }
            playView.hotWordView.loadHotWords(liveFeed.getAuthorId(), ((BaseFeed) liveFeed).relateid, this::showHotWordsPopup);
        }

        private void showHotWordsPopup() {
            if (isFinishing()) {
                return;
            }
            if (mPopupManager == null || playView == null || playView.hotWordView == null) {
                return;
            }
            if (FinderABManager.isDayFirstSendMsgInRoomOpen()) {
                mPopupManager.show(new WatchHotWordsPopupTips(playView.hotWordView));
                return;
            }
            // With the A/B switch on, the hot-words popup shows every time hot words load.
            // Otherwise it goes through the daily limit check.
            if (!mPopupManager.canShowToday(WatchRoomPopupManager.Companion.getHotWordsKey(), true, 3, true)) {
                return;
            }
            mPopupManager.show(new WatchHotWordsPopupTips(playView.hotWordView));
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

    private Object onLoadMoreFailed(Failure failure) {
        if (modeDispatch == null || modeDispatch.getLayoutDispatch() == null || loadMore == null) {
            return Unit.INSTANCE;
        }
        // The failure reaches the layout side as an empty result with loadMore's current hasMore
        // value.
        modeDispatch.getLayoutDispatch().onLoadMoreResult(new ArrayList<>(), loadMore.hasMore(), false);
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
}

/*
 * Shows one category's hot-trends feed in a RecyclerView. initViews builds the adapter, data
 * loader and list wrapper once the view exists, either right away if the user can see the page or
 * after a two-second delay. Lifecycle callbacks, tab callbacks and EventBus events set the
 * visibleToUser, selected, stopped and pending flags, which decide whether playback resumes,
 * whether follow cards report exposure and whether an auto-refresh runs now or waits for the next
 * activation. Item clicks go through an anonymous LinearFeedListenerImpl that shares the
 * fragment's adapter, recyclerView and layoutManager, and the more-menu reports deletes back
 * through the DeleteVideoListener methods. onCreate must run before initViews, because the adapter
 * and loader read category.rank_name.
 */
package com.bralefen.main.exploretag.hotnewfeeds;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.FeedUpdateInfo;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.H5Info;
import com.bralefen.bean.feed.ImageFeed;
import com.bralefen.bean.feed.TextFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.bean.feed.VoiceFeed;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.VoteResult;
import com.bralefen.bean.feed.WebDynamicFeed;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView;
import com.bralefen.detail.WatchEventHelper;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.RecommendProomView;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.feeds.LinearFeedStateManager;
import com.bralefen.feeds.helper.OneProtectionHelper;
import com.bralefen.feeds.image.LinearImageView;
import com.bralefen.feeds.video.LinearVideoView;
import com.bralefen.home.autorefresh.MainAutoRefreshInfo;
import com.bralefen.main.TabFragListener;
import com.bralefen.main.exploretag.BaseExploreFragment;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedMorePopupMenu;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.linear.LinearFeedListenerImpl;
import com.bralefen.main.feed.linear.RecommendFollowView;
import com.bralefen.main.feed.linear.component.VideoAutoPlayController;
import com.bralefen.main.feed.stagged.grid.ActionFeedView;
import com.bralefen.main.home.view.VideoDeletePopupMenu;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.share.ContentShareMenu;
import com.bralefen.share.ShareToHJActivity;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware;
import com.bralefen.staggeredfeed.sub.feed.AppbaroffsetListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video.download.DownloadVideoDialog;
import com.bralefen.video.utils.VideoUtil;
import com.bralefen.video.widget.FeedActivityListener;
import com.bralefen.video.widget.FeedCommentHelper;
import com.bralefen.views.recyclerview.LinearDividerDecoration;
import com.bralefen.voice.VoicePlayViewCloseEvent;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Serves as a tab page through TabFragListener, as the delete callback of the feed more-menu, and
 * as the receiver of the parent's app-bar offset.
 */
public class ExploreHotnewfeedsFragment extends BaseExploreFragment implements TabFragListener, VideoDeletePopupMenu.DeleteVideoListener, AppbaroffsetListener{

    /**
     * Read from the "category" argument in onCreate; initViews dereferences its rank_name, so the
     * arguments must carry it before the view is built.
     */
    TitleCategoryBean category;
    /**
     *  初始化是否完成
     */
    private boolean initialized = false;

    /**
     * 第一次显示页面时不需要刷新
     */
    boolean firstLayoutPending = true;

    /**
     * adapter数据是否变化，布局完成后再处理
     */
    boolean dataChanged = false;

    /**
     * 刷新是否在init前发生，在init时判断并执行
     */
    boolean refreshPending = false;

    /**
     * Built in initViews after the adapter; its current offset is handed to the video list when a
     * video is opened.
     */
    ExploreHotnewfeedsDataLoader dataLoader;
    private View emptyView;
    private RecyclerListViewWrapper<FocusData, FocusData> recyclerWrapper;
    /**
     * Receives the root view and activity at the end of initViews, and every app-bar offset passed
     * to onOffsetSet.
     */
    private ExploreHotnewfeedsFragmentLiteHook liteHook = new ExploreHotnewfeedsFragmentLiteHook();

    ExploreHotnewfeedsAdapter adapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * True after onRefresh or an unhide, false after a hide or a not-visible hint; onResume
     * reactivates the feed only while this is true.
     */
    private boolean selected = false;
    /**
     * Mirrors the last activateFeed/deactivateFeed call and is copied into adapter.userVisible,
     * including when it changed before the adapter existed.
     */
    private boolean visibleToUser = false;
    /**
     * True between onStop and onStart; an auto-refresh event that arrives while stopped is
     * deferred.
     */
    private boolean stopped = false;
    /**
     * Set when an auto-refresh event arrives while the page is hidden or stopped; the next
     * activateFeed runs the refresh and clears it.
     */
    private boolean autoRefreshPending = false;

    FeedMorePopupMenu morePopupMenu;
    FeedCommentHelper commentHelper;
    FeedActivityListener activityListener;
    View rootView;
    private CloudControlBlockView cloudControlView;

    private void bindCloudControl() {
        CloudControlBlockManager.Companion.getInstance().applyTitleView(cloudControlView, category);
    }

    /**
     * The adapter may not exist yet; in that case initViews later copies visibleToUser into the
     * new adapter, so the state is not lost.
     */
    private void deactivateFeed(String msg) {
        visibleToUser = false;
        ExploreHotnewfeedsAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.userVisible = false;
        }
    }

    /**
     * Besides marking the feed visible, this updates exposure on fully visible follow cards and
     * runs any deferred auto-refresh through cancelAutoRefresh, which scrolls to the top and
     * refreshes the list.
     */
    private void activateFeed(String msg) {
        visibleToUser = true;
        ExploreHotnewfeedsAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.userVisible = true;
        }
        refreshFollowViews();
        if (autoRefreshPending) {
            cancelAutoRefresh();
        }
    }

    /**
     * Called from onViewCreated, from the delayed runnable and from setUserVisibleHint; the
     * initialized flag makes only the first call build anything until onDestroy resets it.
     */
    private void initViews(View rootView) {
        if (initialized) {
            return;
        }

        if (rootView == null) {
            return;
        }

        // The flag is set before any building, so a call made while building is under way returns
        // at once instead of creating a second adapter.
        initialized = true;

        cloudControlView = rootView.findViewById(R.id.x6);
        bindCloudControl();
        emptyView = rootView.findViewById(R.id.cwt);
        recyclerWrapper = rootView.findViewById(R.id.d3g);
        final FragmentActivity activity = getActivity();

        // The flag dataChanged is used once per real layout pass. The first whole-set change only
        // clears firstLayoutPending, and each later one calls resumeAfterDataChanged. Example: the
        // first load notifies, its layout just clears the pending flag; an onResume notify then
        // lays out again and resumes the adapter.
        layoutManager = recyclerWrapper.new CleverLoadingLinearLayoutManager(activity) {

            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Pre-layout passes are skipped, so the flag stays set for the real layout pass
                // that follows.
                if(dataChanged && !state.isPreLayout()) {
                    if(firstLayoutPending) {
                        firstLayoutPending = false;
                    }else{
                        if (adapter != null) {
                            adapter.resumeAfterDataChanged();
                        }
                    }
                    dataChanged = false;
                }
            }

            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                // Returning true tells RecyclerView that focus was handled, so a child that gains
                // focus inside a recommend-follow or recommend-room card does not scroll the list.
                if (child instanceof RecommendFollowView || child instanceof RecommendProomView) {
                    return true;
                }
                return super.onRequestChildFocus(parent, state, child, focused);
            }

        };

        // Shared by the adapter and the recycle listener, so per-row state is dropped when a row
        // is recycled.
        final LinearFeedStateManager stateManager = new LinearFeedStateManager();
        recyclerView = recyclerWrapper.getRecyclerView();
        // A later setRecyclerListener call in this method replaces this one, because RecyclerView
        // holds a single recycler listener; that later listener also forwards to the state
        // manager.
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                stateManager.onViewRecycled(holder);
            }
        });

        // Keeps the normal divider insets except for ActionFeedView rows, whose left and right
        // offsets are zeroed.
        LinearDividerDecoration dividerDecoration = new LinearDividerDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (view instanceof ActionFeedView) {
                    outRect.right = 0;
                    outRect.left = 0;
                }
            }
        };

        // When addFlag is set, the footer click scrolls to the top and posts the refresh, so the
        // refresh runs after the scroll has been applied. Other clicks are handed to the wrapper's
        // normal retry handling.
        adapter =  new ExploreHotnewfeedsAdapter(new AdapterLoadingView.Listener() {
            @Override
            public void onLoadingViewClick(View loading, AdapterLoadingView adapterLoadingView, boolean addFlag, boolean errorFlag) {
                if (addFlag) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerWrapper.refresh();
                        }
                    });
                } else {
                    recyclerWrapper.onLoadingViewClick(loading, adapterLoadingView, addFlag, errorFlag);
                }
            }
        }, activity, new LinearFeedListenerImpl(category.rank_name, Events.VideoFrom.HOT_DYNAMIC.name(), "hot_trends") {

            private ContentShareMenu shareMenu;
            private DownloadVideoDialog downloadDialog;

            // Works on the real feed behind a forwarded one and needs its author. Web dynamic
            // feeds open the share activity with the H5 image and relate id; all other types go
            // through the shared menu.
            final void shareFeed(BaseFocusFeed feed, View v){
                if (feed == null || v == null) {
                    return;
                }
                BaseFocusFeed realFeed = feed.getRealFeed();
                if (realFeed == null || realFeed.author == null) {
                    return;
                }

                if (realFeed instanceof WebDynamicFeed) {
                    ShareHJBean shareHJBean = new ShareHJBean();
                    final H5Info h5Info = ((WebDynamicFeed) realFeed).h5Info;
                    if (h5Info != null) {
                        shareHJBean.picPath=h5Info.image;
                    }
                    shareHJBean.relateId=realFeed.relateid;
                    ShareToHJActivity.start(v.getContext(),shareHJBean);
                    return;
                }

                // The menu is built once, with the first view's context and shareSource, falling back
                // to fromPage when shareSource is empty.
                if (shareMenu == null) {
                    shareMenu = new ContentShareMenu(v.getContext(), TextUtils.isEmpty(shareSource)?fromPage:shareSource);
                }
                shareMenu.prepareShareFromHJ(
                        realFeed.type,
                        realFeed,
                        realFeed.author.getUid(),
                        realFeed.author.getVerifiedName(),
                        realFeed.author, feed.isForwardMultiImage());
                // The share-click event is logged only when shareSource is non-empty, even though
                // the menu falls back to fromPage.
                if(!TextUtils.isEmpty(shareSource))
                    EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), shareSource);
                // The download listener is set again on each show, so a download always reads the
                // feed prepared by this call.
                shareMenu.setDownloadListener(downloadListener);
                shareMenu.show6();
            }

            // Logs a download event, then downloads the feed that the share menu last prepared.
            private ContentShareMenu.DownloadVideoListener downloadListener = new ContentShareMenu.DownloadVideoListener() {
                @Override
                public void onDownloadVideo() {
                    EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "video_download");
                    downloadVideo();
                }
            };

            // Does nothing before the first share. The dialog is built once with the menu's
            // context, and only a VideoFeed in the menu is downloaded; other feed types are
            // ignored.
            final void downloadVideo() {
                if(shareMenu==null) return;
                if (downloadDialog == null) {
                    downloadDialog = new DownloadVideoDialog(shareMenu.context);
                }
                if (shareMenu.feed instanceof VideoFeed) {
                    VideoFeed videoFeed = (VideoFeed) shareMenu.feed;
                    downloadDialog.download(videoFeed);
                }
            }

            @Override
            public void onFollowClick(final BaseFocusFeed feed, final View view) {
                if(feed!=null&&feed.author!=null&&feed.author.getUid()!=null) {
                    if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
                        ToastUtils.showToast(BaseApplication.getContext(), "无网络连接，请检查后重试");
                        return;
                    }
                    if (!UserUtilsLite.isLogin()) {
                        ActivityJumpUtils.jumpLoginActivity(getActivity());
                        return;
                    }
                    final String uid = feed.author.getUid();
                    adapter.onFollowClicked(recyclerView, view, feed);
                    UserNetHelper.followUserCheckedWithCallback(uid, "", "", new ModelRequestListener<BaseBean>() {
                        @Override
                        public void onAsyncResponse(BaseBean baseBean) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        adapter.onFollowSuccess(feed, recyclerView);
                                    }
                                }
                            });
                            // Logged from the callback's own thread, after the UI update has been
                            // queued.
                            EventAgentWrapper.onEvent(view.getContext(), "focuse_event", "from", fromName);
                        }

                        @Override
                        public void onResponse(BaseBean baseBean) {
                        }

                        @Override
                        public void onFailure(HttpError httpError, int errno, String errmsg, BaseBean baseBean) {

                            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.crk);
                        }
                    });
                }
            }

            @Override
            public void onFeedDetailClick(@NotNull BaseFocusFeed feed, @Nullable View view) {
                if (activityListener != null) {
                    activityListener.onFeedClick(feed, view);
                }
            }

            @Override
            public void onAuthorClick(BaseFocusFeed feed, AuchorBean author, View v) {
                // A click on the feed's own author while that author is living (living != 0) opens
                // the live room for video, image, vote and text feeds; the category name falls
                // back to "" when category is null. Everything else falls through to the base
                // handler.
                if (author.equals(feed.author) && feed.author.living != 0) {
                    if (feed instanceof VideoFeed || feed instanceof ImageFeed || feed instanceof VoteFeed || feed instanceof TextFeed) {
                        String name=category!=null?category.name:"";
                        ActivityJumpCenter.openLiveRoom(v.getContext(), feed.author.getUid(),"" + feed.author.living,"HOT_DYNAMIC",name,"",-1);
                        EventAgentWrapper.onEvent(v.getContext(), "living_watch_time_event", "tag", fromName);
                        return;
                    }
                }
                super.onAuthorClick(feed, author, v);
            }

            @Override
            public void onMoreClick(BaseFocusFeed feed, View view) {
                // The menu is shown only when the protection check reports hasProtection;
                // otherwise the returned message is shown as a toast.
                OneProtectionHelper.INSTANCE.getOneProtectionStatus(feed.author.getUid(), feed.relateid, "dynamic",
                        new OneProtectionHelper.OnGetProtectionListener() {
                    @Override
                    public void onProtectionResult(boolean hasProtection, String message) {
                        if (hasProtection) {
                            // Built once, with this fragment as the delete listener, so
                            // onDeleteStart, onDeleteSuccess and onDeleteFailed receive the
                            // results.
                            if (morePopupMenu == null) {
                                morePopupMenu = new FeedMorePopupMenu();
                                morePopupMenu.setDeleteListener(ExploreHotnewfeedsFragment.this);
                            }
                            // The share action is replaced on each show, so it captures the feed
                            // and view of the latest click.
                            morePopupMenu.setShareAction(() -> shareFeedAfterCheck(feed, view));
                            boolean isSelfUid = feed.isHis(UserUtilsLite.getUserId());
                            morePopupMenu.setData(feed.relateid, feed, isSelfUid, feed.getRealFeed().type);
                            morePopupMenu.show(getActivity());
                        } else {
                            ToastUtils.showToast(getActivity(), message);
                        }
                    }

                    void shareFeedAfterCheck(BaseFocusFeed feed, View view) {
                        shareFeed(feed, view);
                    }
                });
            }

            @Override
            public void onCommentClick(BaseFocusFeed feed, View view, int index) {
                // Does nothing unless the host activity implements FeedCommentHelper; see
                // onActivityCreated.
                if (commentHelper != null) {
                    commentHelper.showComments(feed, index, recyclerView, layoutManager, fromName);
                }
            }

            @Override
            public void onContentClick(BaseFocusFeed feed, View view, int index) {
                super.onContentClick(feed, view, index);
                WatchEventHelper.onFeedBound(feed);
            }

            @Override
            public void onVideoClick(BaseFocusFeed feed, View view, int index) {
                // Passes the whole feed list, the clicked index and the loader's current offset to
                // the video list.
                VideoUtil.startVideoList(getActivity(), category.rank_name, fromName, feed, adapter.getFeeds(), index, dataLoader.getOffset());
            }

            @Override
            public boolean onLongClick(BaseFocusFeed feed, View view) {
                boolean retryed = super.onLongClick(feed, view);
                // Only voice feeds notify the activity, and only when the base handler consumed
                // the long click.
                if (!(feed.getRealFeed() instanceof VoiceFeed)) {
                    return retryed;
                }
                if (retryed && activityListener != null) {
                    activityListener.onFeedDismiss(feed);
                }
                return retryed;
            }
        }, stateManager, category.rank_name, ActionFeedListenerImpl.INSTANCE);
        // Copies any visibility change that happened before the adapter existed.
        adapter.userVisible = visibleToUser;
        adapter.setEmptyText(StringUtils.getString(R.string.a2f));
        // Only onChanged is overridden, and the default range callbacks do nothing, so only
        // whole-set notifications such as notifyDataSetChanged set dataChanged; range inserts or
        // removals do not.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                dataChanged = true;
            }
        });

        // onRefresh ran before the adapter existed, so the selection it recorded is applied now.
        if (refreshPending) {
            adapter.onFragmentSelected();
        }

        adapter.resumePlay();
        // The loader takes the adapter it fills, so it must be created after the adapter.
        dataLoader = new ExploreHotnewfeedsDataLoader(category.rank_name, adapter);

        // The controller watches scrolling to drive video auto-play, and it must also see recycled
        // rows, which the listener below forwards.
        final VideoAutoPlayController controller = new VideoAutoPlayController();
        controller.setScrollListener(new VideoAutoPlayController.ScrollListener() {});
        recyclerWrapper.getRecyclerView().addOnScrollListener(controller);
        recyclerWrapper.getRecyclerView().setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                controller.onViewRecycled(holder);
                stateManager.onViewRecycled(holder);
            }
        });

        // setUpList attaches the layout manager, adapter, loader and divider, and the refresh that
        // follows loads the first page.
        recyclerWrapper.setUpList(layoutManager, adapter, dataLoader, dividerDecoration);
        recyclerWrapper.refresh();
        if(isAdded()){
            Fragment parent = getParentFragment();
            if(parent instanceof AppBarOffsetAware){
                final AppBarOffsetAware finalParent = (AppBarOffsetAware) parent;
                // Pull-to-refresh is allowed only while the parent reports an app-bar offset of 0;
                // with any other offset the swipe does not start a refresh.
                recyclerWrapper.getSwipeLayout().setOutRefreshControll(new SwipeToLoadLayout.OutRefreshControll() {
                    @Override
                    public boolean canRefresh() {
                        return finalParent.getAppBarOffset() == 0;
                    }
                });
            }
        }

        liteHook.attach(rootView, getActivity());
    }

    /**
     * Writes tagPosition + 1 into the caller's own bundle, so tagPosition 2 is stored as 3. With
     * null data the fragment gets no arguments and category stays null.
     */
    public static ExploreHotnewfeedsFragment newInstance(Bundle data, int tagPosition) {
        ExploreHotnewfeedsFragment fragment = new ExploreHotnewfeedsFragment();
        if (data != null) {
            data.putInt("tagPosition", tagPosition + 1);
            fragment.setArguments(data);
        }
        return fragment;
    }

    /**
     * Walks only the completely visible rows and treats adapter positions as indexes into
     * getFeeds(). It returns early when nothing is fully visible (first position -1) or when the
     * last position is past the data. A non-null layoutManager implies the adapter was built in
     * the same initViews call.
     */
    private void refreshFollowViews() {
        if (layoutManager != null) {
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            List<BaseFeed> data =  adapter.getFeeds();
            if (lastVisibleItemPosition >= data.size() || firstVisibleItemPosition < 0) {
                return;
            }
            for(int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++){
                if (adapter != null) {
                    BaseFeed feed = data.get(i);
                    if(feed != null){
                        // 推荐关注卡片
                        if (feed.type == 15){
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                            if(viewHolder != null && viewHolder.itemView != null && viewHolder.itemView instanceof RecommendFollowView){
                                ((RecommendFollowView)viewHolder.itemView).setExposureEnabled(visibleToUser);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing once the base class reports the fragment invalid, so late delete callbacks
     * cannot touch the view.
     */
    private void setEmptyVisible(boolean visible) {
        if(isFragmentInvalid()){
            return;
        }
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOffsetSet(int bt) {
        liteHook.onAppBarOffsetChanged(bt);
    }

    /**
     * Hides the empty view that onDeleteStart showed, then passes the result object to the list
     * wrapper's addData.
     */
    @Override
    public void onDeleteSuccess(Object o) {
        setEmptyVisible(false);
        recyclerWrapper.addData(o);
    }

    @Override
    public void onDeleteStart() {
        // Shown while a delete is in progress; success and failure both hide it again.
        setEmptyVisible(true);
    }

    @Override
    public void onSelectChanged(boolean shown) {
    }

    /**
     * Any scroll in progress is stopped before jumping to the top, so a fling cannot move the list
     * away from position 0 before refreshWithFlag runs.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        // 关闭可能存在的声音播放
        EventBusManager.getInstance().getBus().post(new VoicePlayViewCloseEvent());
        if(recyclerWrapper!=null) {
            recyclerWrapper.getRecyclerView().stopScroll();
            if(layoutManager!=null) {
                layoutManager.scrollToPositionWithOffset(0,0);
            }
            recyclerWrapper.refreshWithFlag(visible);
        }
    }

    @Override
    public void onRefresh() {
        // Called when the tab is selected. If the adapter does not exist yet, the selection is
        // recorded in refreshPending and applied in initViews.
        super.onRefresh();
        if (adapter != null) {
            adapter.onFragmentSelected();
        } else {
            refreshPending = true;
        }
        activateFeed("onFragSelected");
        selected = true;
    }

    /**
     * Runs the refresh path through onVisibleChanged(false), which scrolls to the top and
     * refreshes, then clears the deferred flag; activateFeed and the auto-refresh event both use
     * it.
     */
    public void cancelAutoRefresh() {
        onVisibleChanged(false);
        autoRefreshPending = false;
    }

    @Override
    public int getCount() {
        // Returns 0 until initViews has built the adapter.
        return adapter != null ? adapter.getFeedCount() : 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof FeedCommentHelper) {
            commentHelper = (FeedCommentHelper) activity;
        }
        if (activity instanceof  FeedActivityListener) {
            activityListener = (FeedActivityListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // category stays null when there are no arguments. The isRegistered check stops a repeated
        // onCreate from registering twice, which EventBus rejects.
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getParcelable("category");
            bundle.getInt("tagPosition");
        }
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation, and initialized stays true until
        // onDestroy, so a recreated view keeps the existing adapter instead of being rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tr, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
        super.onDestroy();
        initialized = false;
        refreshPending = false;
        final ExploreHotnewfeedsAdapter exploreHotnewfeedsAdapter = adapter;
        if (exploreHotnewfeedsAdapter != null) {
            exploreHotnewfeedsAdapter.release(isTabShown(),recyclerView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedUpdateInfo feedUpdateInfo) {
        // Events are ignored before initViews or when the update reports itself invalid.
        if(feedUpdateInfo==null||!feedUpdateInfo.isValid()||adapter==null){
            return;
        }
        int position= adapter.updateFeedInfo(feedUpdateInfo);
        // Only positive positions get a direct view update. The row is patched in place only when
        // it is on screen (findViewByPosition returns null otherwise) and is a LinearVideoView or
        // LinearImageView; other row types are not updated here.
        if(position>0){

            View view = layoutManager.findViewByPosition(position);
            if(view==null){
                return;
            }
            if(view instanceof LinearVideoView){
                ((LinearVideoView)view).updateFeed(feedUpdateInfo);
            }else if(view instanceof LinearImageView){
                ((LinearImageView)view).updateFeed(feedUpdateInfo);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            deactivateFeed("onHiddenChanged");
            selected = false;
        } else {
            activateFeed("onHiddenChanged");
            selected = true;
        }
    }

    @Override
    public void onPause() {
        // Pauses playback whenever the fragment leaves the foreground, whether or not it is
        // selected.
        super.onPause();
        final ExploreHotnewfeedsAdapter exploreHotnewfeedsAdapter = adapter;
        if (exploreHotnewfeedsAdapter != null) {
            exploreHotnewfeedsAdapter.pausePlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final ExploreHotnewfeedsAdapter exploreHotnewfeedsAdapter = adapter;

        if (exploreHotnewfeedsAdapter != null) {
            exploreHotnewfeedsAdapter.resumePlay();
            exploreHotnewfeedsAdapter.notifyDataSetChanged();
        }
        // Only a selected tab is reactivated, so a background tab does not mark itself visible
        // when the activity resumes.
        if (selected) {
            activateFeed("onResume");
        }
    }

    @Override
    public void onStart() {
        // Cleared on start and set on stop, so the auto-refresh event knows whether it can run
        // now.
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //如果用户已可见则直接初始化
        if (getUserVisibleHint()) {
            initViews(view);
        } else {
            //否则延迟两秒再初始化
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() == null) {
                            return;
                        }
                        initViews(view);
                    }catch (Exception e){
                    }
                }
            }, 2*1000);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当view加载完成以后，用户可见时才初始化
        if (isVisibleToUser) {
            if (rootView != null) {
                initViews(rootView);
                if(adapter.getFeedCount()==0)
                recyclerWrapper.refresh();
            }
        }

        // A not-visible hint deactivates the feed and clears the selection, whether or not the
        // view has been created.
        if (!isVisibleToUser) {
            deactivateFeed("setUserVisibleHint");
            selected = false;
        }
    }

    @Override
    public void onDeleteFailed(int errno, String errtag) {
        setEmptyVisible(false);
        if (errno == 1099 && !TextUtils.isEmpty(errtag)) {
            ToastUtils.showToast(getActivity(), errtag);
        } else {
            ToastUtils.showToastRes(getActivity(), com.qihoo.qchatkit.R.string.toast_delete_failure);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final VoteResult voteResult) {
        if (adapter != null) {
            adapter.updateVote(voteResult);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BaseFocusFeed baseFocusFeed) {
        if (adapter != null) {
            adapter.updateFocusFeed(baseFocusFeed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MainAutoRefreshInfo refreshInfo) {
        if (refreshInfo == null) {
            return;
        }

        if (visibleToUser && !stopped) {
            cancelAutoRefresh();
        } else {
            autoRefreshPending = true;
        }
    }
}

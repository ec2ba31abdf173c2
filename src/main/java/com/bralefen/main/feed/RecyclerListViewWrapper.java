/*
 * Wraps a RecyclerView in a swipe-to-refresh layout and shows one of four views at a time: the
 * list, a loading view, an error view or an empty view, chosen by a state code. setUpList must run
 * before paging works, because it supplies the adapter, the layout manager and a RefreshListener.
 * The wrapper asks that listener to refresh or load more and passes it a RefreshCallback. Each
 * result updates the paging flags, goes into the RefreshAdapter through addHeader or addFooter,
 * and picks the visible state. Requests can start from a swipe, from reaching the bottom while
 * scrolling, from layout passes that find the footer on screen, or from a footer click. Most of
 * these paths check the shared loading flag so that two requests do not overlap.
 */
package com.bralefen.main.feed;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.engine.logfile.LogManagerLite;
import com.bralefen.baseui.R;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView;
import com.bralefen.main.feed.stagged.component.RecyclerViewHeader;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;

import java.util.Objects;

public class RecyclerListViewWrapper<H, F> extends RelativeLayout implements AdapterLoadingView.Listener {
    /**
     * Copied from hasNext on every result; loadMoreIfNeeded and the scroll handler only request
     * another page while it is true (the scroll handler also has the isFirstPage escape).
     */
    public boolean hasMore;
    /**
     * Holds hasPrev from the latest result despite its name; the scroll handler still loads more
     * when this is false, even if hasMore is false.
     */
    public boolean isFirstPage;
    public ViewStub viewStub;
    protected SwipeToLoadLayout swipeLayout;
    protected RecyclerView recyclerView;
    protected ViewLoading loadingView;
    protected ViewError errorView;
    public ViewEmpty emptyView;
    protected OnRefreshCallBack<H, F> refreshCallBack;
    /**
     * Set only by startRefreshing, where the swipe layout is already showing its indicator; it
     * makes refresh() take the path without the icon.
     */
    private boolean skipFirstRefresh = false;
    private RecyclerViewHeader header;
    private RefreshAdapter<H, F> adapter;
    private BottomHelper bottomHelper;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds one of the STATE_* codes and decides which child canScrollVertically delegates to.
     * Only setState changes it; the show*State methods change visibility without touching it.
     */
    private int state = STATE_LOADING;
    protected static final int STATE_CONTENT = 1;
    protected static final int STATE_EMPTY = 2;
    protected static final int STATE_LOADING = 3;


    private Context context;
	protected static final int STATE_ERROR = 4;
    /**
     * True from handing a request to the RefreshListener until a callback result arrives. If a
     * result never arrives it stays true and blocks the swipe, scroll and auto-load triggers.
     */
    private boolean loading;
    /**
     * Kept in step with window attachment; the main callback drops results that arrive while
     * detached.
     */
    private boolean attached = false;
    /**
     * When true, a swipe refresh passes true as isManuallyRefresh whether or not the user pulled.
     */
    private boolean forceRefresh;
    private OnHeadRefreshListener headRefreshListener;
    private CloudControlBlockView cloudControlView;
    private RefreshListener<H, F> refreshListener;
    /**
     * Main callback used by swipe, scroll, footer-click, auto-load and the public refresh paths,
     * and by the deliver* methods.
     */
    private RefreshCallback<H, F> callback = new RefreshCallback<H, F>() {
        @Override
        public void onFooterResult(F data, boolean hasPrev, boolean hasNext) {
            // Cleared before the attached check, so a result arriving after detachment still frees
            // the wrapper for later requests.
            loading = false;
            if (!attached) return;
            hasMore = hasNext;
            isFirstPage = hasPrev;
            if (refreshCallBack != null) {
                refreshCallBack.onFooterLoaded(data, hasPrev, hasNext);
            }
            // Only stops the spinner if it is running; a footer result may arrive without any pull
            // in progress.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            adapter.addFooter(data, hasPrev, hasNext);
            // A footer result shows the empty view only when there is no data, no next page and
            // hasPrev is true; in every other case the current state is left as it is. For
            // example, zero items with hasNext true keeps the loading view.
            if (adapter.getDataCount() == 0 && !hasNext && hasPrev) {
                setState(STATE_EMPTY);
            }
        }

        @Override
        public void onHeaderResult(H data, boolean hasPrev, boolean hasNext) {
            loading = false;
            if (!attached) return;
            hasMore = hasNext;
            isFirstPage = hasPrev;
            if (refreshCallBack != null) {
                refreshCallBack.onHeaderLoaded(data, hasPrev, hasNext);
            }
            adapter.addHeader(data, hasPrev, hasNext);
            // Example outcomes: 0 items, hasNext false, hasPrev true gives EMPTY; 0 items, hasNext
            // false, hasPrev false gives ERROR; any data, or hasNext true, gives CONTENT.
            if (adapter.getDataCount() == 0 && !hasNext) {
                if (hasPrev) {
                    setState(STATE_EMPTY);
                } else {
                    setState(STATE_ERROR);
                }
            } else {
                setState(STATE_CONTENT);
            }
            // Always stops the swipe spinner once a header result is applied, whether or not it
            // was running.
            swipeLayout.setRefreshing(false);
        }

    };
    /**
     * Used only by reloadFirstPage. Unlike callback, it ignores attachment, and its footer path
     * leaves the swipe layout and the state untouched.
     */
    private RefreshCallback<H, F> reloadCallback = new RefreshCallback<H, F>() {
        @Override
        public void onFooterResult(F data, boolean hasPrev, boolean hasNext) {
            loading = false;
            hasMore = hasNext;
            isFirstPage = hasPrev;
            if (refreshCallBack != null) {
                refreshCallBack.onFooterLoaded(data, hasPrev, hasNext);
            }
            adapter.addFooter(data, hasPrev, hasNext);
        }

        @Override
        public void onHeaderResult(H data, boolean hasPrev, boolean hasNext) {
            loading = false;
            hasMore = hasNext;
            isFirstPage = hasPrev;
            if (refreshCallBack != null) {
                refreshCallBack.onHeaderLoaded(data, hasPrev, hasNext);
            }
            adapter.addHeader(data, hasPrev, hasNext);
            // Here a zero count alone picks EMPTY or ERROR; hasNext plays no part, unlike in
            // callback.
            if (adapter.getDataCount() == 0) {
                if (hasPrev) {
                    setState(STATE_EMPTY);
                } else {
                    setState(STATE_ERROR);
                }
            } else {
                setState(STATE_CONTENT);
            }
            swipeLayout.setRefreshing(false);
        }
    };
    /**
     * Counts the loads posted by checkAutoLoad. Once it exceeds 5 the auto-load stops, so at most
     * about six posted attempts happen between explicit refreshes, which reset it.
     */
    private int retryCount = 0;

    public RecyclerListViewWrapper(Context context) {
        super(context);
        initView(context);
    }

    public RecyclerListViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecyclerListViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Walks up from any view nested inside an item until the parent is the RecyclerView. The last
     * view reached is the item's root, whose adapter position is returned. Returns NO_POSITION for
     * null or for a view outside this list.
     */
    public int getChildPosition(View view) {
        int result = RecyclerView.NO_POSITION;
        if (view != null) {
            ViewParent parent = view.getParent();
            while (parent != null && parent != recyclerView) {
                view = (View) parent;
                parent = view.getParent();
            }
            if (parent == recyclerView) {
                result = recyclerView.getChildAdapterPosition(view);
            }
        }
        return result;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Shows the full-screen loading view only while there is no adapter or no data, so a refresh
     * over existing rows keeps them visible.
     */
    public void startRefresh(boolean showRefreshingIcon, boolean force) {
        setForceRefresh(force);
        resetRetryCount();
        if (adapter == null || adapter.getDataCount() == 0) {
            showLoadingState();
        }
        // With the icon, this only sets the swipe layout's refreshing state and marks it as
        // user-driven. The request is not made here; the OnRefreshListener from setUpList reads
        // refreshByUser to pick force.
        if (showRefreshingIcon) {
            swipeLayout.setRefreshByUser(true);
            swipeLayout.setRefreshing(true);
        } else {
            // Without the icon the request is made directly, with isManuallyRefresh false, and is
            // skipped if one is already in flight.
            if (refreshListener != null && !loading) {
                loading = true;
                swipeLayout.setRefreshByUser(false);
                refreshListener.refresh(callback, false);
            }
        }
    }

    /**
     * Both branches force a refresh; after startRefreshing has run, the icon path is skipped
     * because the indicator is already shown.
     */
    public void refresh() {
        if (skipFirstRefresh) {
            startRefresh(false, true);
        } else {
            startRefresh(true, true);
        }
    }


    public void refreshWithFlag(boolean force) {
        startRefresh(true, force);
    }

    /**
     * While the swipe indicator is showing, this requests the next page through loadNextPage
     * instead of starting another refresh.
     */
    public void refreshOrStart(boolean showRefreshingIcon, boolean force) {
        if (isSwipeRefreshing()) {
            loadNextPage();
        } else {
            startRefresh(showRefreshingIcon, force);
        }
    }

    /**
     * Passes true to refresh, not to loadMore, and does not check loading first, so it can overlap
     * a request that is already in flight.
     */
    public void loadNextPage() {
        if (refreshListener != null) {
            loading = true;
            resetRetryCount();
            refreshListener.refresh(callback, true);
        }
    }


    /**
     * Lets outside code push a footer result through the main callback, with the same attachment
     * check and state handling.
     */
    public void deliverFooterResult(F data, boolean hasPrev, boolean hasNext) {
        callback.onFooterResult(data, hasPrev, hasNext);
    }

    /** A refreshed first page: replaces the list's data. */
    public void deliverRefreshResult(H data, boolean hasPrev, boolean hasNext) {
        callback.onHeaderResult(data, hasPrev, hasNext);
    }

    /**
     * Goes through onHeaderResult, so it is handled exactly like deliverRefreshResult.
     */
    public void deliverLoadMoreResult(H data, boolean hasPrev, boolean hasNext) {
        callback.onHeaderResult(data, hasPrev, hasNext);
    }

    /**
     * Inner layout managers run checkAutoLoad after every layout pass, so a footer that is already
     * on screen triggers loading without any scrolling. The Static variants do the same but take
     * the wrapper explicitly.
     */
    public class CleverLoadingLinearLayoutManager extends LinearLayoutManager {
        public CleverLoadingLinearLayoutManager(Context context) {
            super(context);
        }


        /**
         * Predictive item animations are turned off for this manager.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            checkAutoLoad(recycler, state);
        }
    }

    public static class CleverLoadingLinearLayoutManagerStatic extends LinearLayoutManager {
        RecyclerListViewWrapper wrapper;

        public CleverLoadingLinearLayoutManagerStatic(RecyclerListViewWrapper wrap, Context context) {
            super(context);
            wrapper = wrap;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            wrapper.checkAutoLoad(recycler, state);
        }
    }

    public class CleverLoadingStaggeredLayoutManager extends StaggeredGridLayoutManager {
        public CleverLoadingStaggeredLayoutManager(int spanCount, int orientation) {
            super(spanCount, orientation);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // IndexOutOfBoundsException from the staggered layout is logged instead of crashing,
            // and checkAutoLoad still runs afterwards.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                LogManagerLite.getInstance().logException("RecyclerListViewWrapper", e);
            }
            checkAutoLoad(recycler, state);
        }
    }

    public static class CleverLoadingStaggeredLayoutManagerStatic extends StaggeredGridLayoutManager {
        RecyclerListViewWrapper wrapper;

        public CleverLoadingStaggeredLayoutManagerStatic(RecyclerListViewWrapper wrap, int spanCount, int orientation) {
            super(spanCount, orientation);
            wrapper = wrap;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            wrapper.checkAutoLoad(recycler, state);
        }
    }

    public class CleverLoadingGridManager extends GridLayoutManager {
        public CleverLoadingGridManager(Context context, int spanCount, RecyclerView recyclerView) {
            super(context, spanCount);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            checkAutoLoad(recycler, state);
        }
    }

    public static class CleverLoadingGridManagerStatic extends GridLayoutManager {
        private RecyclerListViewWrapper wrapper;

        public CleverLoadingGridManagerStatic(RecyclerListViewWrapper wrap, Context context, int spanCount) {
            super(context, spanCount);
            wrapper = wrap;
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            wrapper.checkAutoLoad(recycler, state);
        }
    }


    /**
     * Shows the list and hides the other three views; the state field is left unchanged.
     */
    protected void showContentState() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        swipeLayout.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    /**
     * For a staggered grid, takes the largest of the per-span last positions; for example [7, 9]
     * gives 9. The grid and linear branches make the same call. Any other manager yields 0, and an
     * empty list can yield -1 from the library calls.
     */
    private int findLastVisiblePosition() {
        int result = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] output = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = output[0];
            for (int i = 1, len = output.length; i < len; ++i) {
                if (output[i] > max) {
                    max = output[i];
                }
            }
            result = max;
        } else if (layoutManager instanceof GridLayoutManager) {
            result = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            result = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return result;
    }

    /**
     * 1.返回最后可见的position
     * 2.如果最后可见的是底部加载项, 返回其前一个位置
     */
    public int getAdjustedLastPosition() {
        int lastPos = findLastVisiblePosition();
        // The holder is found by layout position. If it is null (not laid out), lastPos is
        // returned unchanged, and position 0 is never reduced below 0.
        RecyclerView.ViewHolder hold = recyclerView.findViewHolderForLayoutPosition(lastPos);
        if (hold != null && hold.getItemViewType() == Integer.MAX_VALUE) {
            if (lastPos > 0) {
                lastPos--;
            }
        }
        return lastPos;
    }

    /**
     * Like the other show*State methods, this only toggles visibility.
     */
    protected void showEmptyState() {
        emptyView.setVisibility(VISIBLE);
        swipeLayout.setVisibility(GONE);
        errorView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    protected void showErrorState() {
        loadingView.setVisibility(GONE);
        swipeLayout.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    public void showEmptyView() {
        showEmptyState();
    }

    public void showErrorView() {
        showErrorState();
    }

    public void showRefreshing() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshByUser(true);
        }
    }

    /**
     * Public and called by startRefresh directly, so the loading view can appear while state still
     * records an older code.
     */
    public void showLoadingState() {
        swipeLayout.setVisibility(GONE);
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    /**
     * Requests the first page again with isManuallyRefresh true, routing results through
     * reloadCallback instead of callback.
     */
    public void reloadFirstPage() {
        if (refreshListener != null && !loading) {
            loading = true;
            resetRetryCount();
            refreshListener.refresh(reloadCallback, true);
        }
    }

    /**
     * True when the last visible position is within three of the data count. With 10 items, a
     * staggered grid needs any span at 7 or more, while a linear list needs last greater than 7. A
     * staggered manager that is not near the bottom returns false, because it is not a
     * LinearLayoutManager.
     */
    private boolean isNearBottom() {
        boolean result;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] output = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int count = adapter.getDataCount();
            if (output != null) {
                for (int i : output) {
                    if (i >= count - 3) {
                        return true;
                    }
                }
            }
        }
        if (layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (last >= 0) {
                return last > adapter.getDataCount() - 3;
            }
        }
        return false;
    }

    /**
     * Asks for more only when nothing is in flight, a listener is set and the last result reported
     * hasNext.
     */
    public void loadMoreIfNeeded() {
        if (!loading && refreshListener != null && hasMore) {
            loading = true;
            refreshListener.loadMore(callback);
        }
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    public void checkAutoLoad(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Skipped during the pre-layout pass, while a request is in flight, before the view is set
        // up, and after the retry limit is passed.
        if (recyclerView == null || loading || state.isPreLayout() || retryCount > 5) {
            return;
        }
        AdapterLoadingView loadingView = null;
        int childCount = recyclerView.getChildCount();
        // An AdapterLoadingView among the attached children means the footer row is currently laid
        // out, that is, the user can see the end of the list.
        for (int index = 0; index < childCount; index++) {
            View child = recyclerView.getChildAt(index);
            if (child instanceof AdapterLoadingView) {
                loadingView = (AdapterLoadingView) child;
                break;
            }
        }
        if (loadingView != null) {
            if (loadingView.getLoadingState() == 0) {
                // Posting moves the load out of the layout pass. The callback may change the
                // adapter, and RecyclerView rejects adapter changes during layout. Each posted run
                // counts toward retryCount.
                loadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        retryCount++;
                        loadMoreIfNeeded();
                    }
                });
            } else {
                // In any other footer state the footer is just made visible, and no load is
                // started.
                loadingView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Does nothing when the layout has no view with that id; otherwise the tab is passed straight
     * to the manager.
     */
    public void applyCloudControl(int tab) {
        if (cloudControlView != null) {
            CloudControlBlockManager.Companion.getInstance().applyToTabView(cloudControlView, tab);
        }
    }

    public void setEmptyIcon(int icon) {
        // Unlike setEmptyText, there is no null check here; this relies on initView having found
        // the empty view.
        emptyView.setIcon(icon);
    }

    public void setEmptyText(String content) {
        if (emptyView != null) {
            emptyView.setText(content);
        }
    }

    public void setErrorBackground(int color) {
        errorView.setBackgroundColor(color);
    }

    public void setHeaderAlpha(float v) {
        // header comes from initView's lookup; it is used here and by the two trigger setters.
        header.setAlpha(v);
    }

    public void setForceRefresh(boolean value) {
        forceRefresh = value;
    }

    /**
     * Adds one footer row after the getDataCount data rows, with view type Integer.MAX_VALUE, so
     * subclasses must not use that value in getItemType. For example, 10 data rows give 11 items,
     * with the footer at position 10.
     */
    public static abstract class RefreshAdapter<H, F> extends RecyclerView.Adapter<FeedViewHolder> {
        public AdapterLoadingView loadingView;
        /**
         * Together with hasPrevPage, this mirrors the latest result and is passed to the footer on
         * every bind.
         */
        public boolean hasNextPage = true;
        public boolean hasPrevPage = true;
        private AdapterLoadingView.Listener loadingListener;
        protected Context context;
        private String loadingText;
        private boolean showFooter = true;

        public RefreshAdapter(AdapterLoadingView.Listener loadingListener, Context context) {
            this.loadingListener = loadingListener;
            this.context = context;
            // The field is assigned first and then checked; a null context throws
            // NullPointerException with this message.
            Objects.requireNonNull(context, "RefreshAdapter context==null");
        }

        public void setShowFooter(boolean show) {
            showFooter = show;
        }

        public abstract int getDataCount();

        @Override
        public int getItemCount() {
            return getDataCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == getItemCount() - 1) {
                return Integer.MAX_VALUE;
            } else {
                return getItemType(position);
            }
        }

        /**
         * Makes the footer span every column of a staggered grid. A LinearLayoutManager only gets
         * MATCH_PARENT by WRAP_CONTENT params if none exist, and that branch also covers
         * GridLayoutManager, whose span size is not changed here.
         */
        protected void applyFullSpan(ViewGroup parent, AdapterLoadingView loadingView) {
            if (parent instanceof RecyclerView) {
                RecyclerView rc = (RecyclerView) parent;
                RecyclerView.LayoutManager lm = rc.getLayoutManager();
                if (lm instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) loadingView.getLayoutParams();
                    if (lp == null) {
                        lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        loadingView.setLayoutParams(lp);
                    }
                    lp.setFullSpan(true);
                } else if (lm instanceof LinearLayoutManager) {
                    if (loadingView.getLayoutParams() == null) {
                        loadingView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }

        public abstract int getItemType(int position);

        @Override
        public void onBindViewHolder(FeedViewHolder holder, int position) {
            // The footer row receives the loading text, the show flag and the page flags in that
            // order, and then the bindFooter hook runs with the same flags.
            if (position == getItemCount() - 1) {
                AdapterLoadingView loadingView = (AdapterLoadingView) holder.itemView;
                if (!TextUtils.isEmpty(loadingText)) {
                    loadingView.setLoadingText(loadingText);
                }
                loadingView.setShowFooter(showFooter);
                loadingView.updateFooter(hasNextPage, hasPrevPage);
                bindFooter(loadingView, hasNextPage, hasPrevPage);
            } else {
                bindItem(holder, position);
            }
        }

        protected abstract void bindItem(FeedViewHolder holder, int position);

        protected void bindFooter(AdapterLoadingView loadingView, boolean hasNextPage, boolean hasPrevPage) {

        }

        @Override
        public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A footer holder is built only for the reserved type; the loadingView field keeps the
            // most recently created one.
            if (viewType == Integer.MAX_VALUE) {
                AdapterLoadingView loadingView = new AdapterLoadingView(context);
                this.loadingView = loadingView;
                loadingView.setShowFooter(showFooter);
                if (!TextUtils.isEmpty(loadingText)) {
                    loadingView.setLoadingText(loadingText);
                }
                applyFullSpan(parent, loadingView);
                loadingView.setListener(loadingListener);
                return new FeedViewHolder(loadingView);
            } else {
                return createItemHolder(parent, viewType);
            }
        }

        protected abstract FeedViewHolder createItemHolder(ViewGroup parent, int viewType);

        protected abstract void appendFooterData(F data);

        protected abstract void prependHeaderData(H data);

        /**
         * Sets both page flags, appends non-null data, then refreshes only the footer row. Rows
         * added by appendFooterData are not announced by this method.
         */
        protected void addFooter(F data, boolean hasNextPage, boolean hasPrevPage) {
            this.hasNextPage = hasNextPage;
            this.hasPrevPage = hasPrevPage;
            if (data != null) {
                appendFooterData(data);
            }
            notifyItemChanged(getItemCount() - 1);
        }

        /**
         * Updates only hasPrevPage, leaves hasNextPage as it was, and sends no change
         * notification.
         */
        protected void addHeader(H data, boolean hasNextPage, boolean hasPrevPage) {
            this.hasPrevPage = hasPrevPage;
            if (data != null) {
                prependHeaderData(data);
            }
        }

        public void onViewAttachedToWindow(FeedViewHolder holder) {
            View itemView = holder.itemView;
            super.onViewAttachedToWindow(holder);
        }

        public void setLoadingText(String txt) {
            loadingText = txt;
        }

        /**
         * Does nothing in the base class; addData depends on a subclass override to actually store
         * the item.
         */
        public void addItem(Object item) {

        }
    }

    public void setScrollListener(ListScrollListener listener) {
        scrollListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onEmptyViewJumpClick(View v);

        void onErrorViewRefreshClick(View v);

        /** A load of the list begins. */
        default void onLoadStart() {
        }

        /** Data for the list came in outside its pages. */
        default void onDataReceived(Object data) {
        }

        /** A refresh of the list ended (with data when hasData). */
        default void onRefreshFinished(boolean hasData) {
        }
    }

    /**
     * Must run before any refresh or scroll, since the adapter and refreshListener stay null until
     * then.
     */
    public void setUpList(RecyclerView.LayoutManager layoutManager, RefreshAdapter<H, F> adapter, RefreshListener<H, F> refresher, RecyclerView.ItemDecoration itemDecoration) {
        this.adapter = adapter;
        refreshListener = refresher;
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe listener calls the head-refresh listener before the request, and
                // ignores pulls while a request is in flight.
                if (refresher != null && !loading) {
                    if (headRefreshListener != null) {
                        headRefreshListener.onHeadRefresh();
                    }
                    // Forced when forceRefresh is set; otherwise it follows refreshByUser, which
                    // startRefresh sets true on the icon path and false on the direct path.
                    boolean force = forceRefresh ? true : swipeLayout.isRefreshByUser();
                    loading = true;
                    resetRetryCount();
                    refresher.refresh(callback, force);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    scrollListener.onScrolled2(recyclerView, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean bottom = false;
                // count includes the footer, so "bottom" means the footer position count - 1 is
                // visible. For example, 10 data rows give count 11, so it needs last == 10.
                int count = adapter.getItemCount();
                // When a BottomHelper is set, it replaces the built-in footer-visibility test
                // entirely.
                if (bottomHelper != null) {
                    bottom = bottomHelper.canLoadMore(recyclerView, newState);
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] output = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                    for (int i : output) {
                        if (i == count - 1) {
                            bottom = true;
                            break;
                        }
                    }
                } else if (layoutManager instanceof GridLayoutManager) {
                    int last = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if (last == count - 1) {
                        bottom = true;
                    }
                } else if (layoutManager instanceof LinearLayoutManager) {
                    int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if (last == count - 1) {
                        bottom = true;
                    }
                } else {
                    // Any layout manager outside these three families fails here on the first
                    // scroll-state change.
                    throw new RuntimeException("Unsport layoutmanager");
                }
                // Also loads when isFirstPage (the last hasPrev) is false, even if hasMore is
                // false.
                if (bottom && !loading && refresher != null && (hasMore || !isFirstPage)) {
                    loading = true;
                    refresher.loadMore(callback);
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged2(recyclerView, newState);
                }
            }
        });
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    public void addData(Object data) {
        // Nearness is checked before the item is added. A zero data count after adding switches
        // the view to EMPTY.
        if (isNearBottom()) {
            loadMoreIfNeeded();
        }
        if (adapter != null) {
            adapter.addItem(data);
            if (adapter.getDataCount() == 0) {
                setState(STATE_EMPTY);
            }
        }
    }

    @Override
    public void onLoadingViewClick(View loadingView, AdapterLoadingView adapterLoadingView, boolean hasNextPage, boolean hasPrevPage) {
        // A footer click starts loading only when the footer reports no next page; with
        // hasNextPage true it returns. It sets footer state 0, the same state that checkAutoLoad
        // answers by posting a load.
        if (!loading && refreshListener != null) {
            if (hasNextPage) {
                return;
            }
            adapterLoadingView.setLoadingState(0);
            loading = true;
            refreshListener.loadMore(callback);
        }
    }

    /**
     * Each state view is reset only if the layout provided it.
     */
    public void resetViews() {
        if (null != loadingView) {
            loadingView.reset();
        }
        if (null != errorView) {
            errorView.reset();
        }
        if (null != emptyView) {
            emptyView.reset();
        }

    }

    protected void initView(Context context) {
        this.context = context;
        // Inflates into this view with attachToRoot true, so the found children are children of
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.F0, this, true);
        viewStub = (ViewStub) findViewById(R.id.q5);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.T3);
        recyclerView = (RecyclerView) findViewById(R.id.c1);
        loadingView = (ViewLoading) findViewById(R.id.q2);
        errorView = (ViewError) findViewById(R.id.I0);
        emptyView = (ViewEmpty) findViewById(R.id.E0);
        header = (RecyclerViewHeader) findViewById(R.id.S3);
        cloudControlView = findViewById(R.id.g2);
        // Runs from the constructors, so subclass overrides of bindEmptyView, bindErrorView and
        // initRecyclerView execute before the subclass's own field initializers.
        bindEmptyView(emptyView);
        bindErrorView(errorView);
        initRecyclerView(recyclerView);
    }

    /**
     * 子类可以空实现掉,自己实现一些个性化, 比如滚动listener, touch listener等
     * 一般来说recyclerview的子类会有, 所以其个性化完全可以留给子类
     */
    protected void initRecyclerView(RecyclerView recyclerView) {
    }

    /**
     * Delegates to whichever child the state code selects. Parents that ask about scrolling
     * therefore see the list, or the placeholder that matches the recorded state, which may not be
     * the visible one after a direct show*State call.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (state == STATE_CONTENT) {
            return recyclerView.canScrollVertically(direction);
        } else if (state == STATE_EMPTY) {
            return emptyView.canScrollVertically(direction);
        } else if (state == STATE_ERROR) {
            return errorView.canScrollVertically(direction);
        } else if (state == STATE_LOADING) {
            return loadingView.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    /**
     * Passes the same offset to each state view that the layout provided.
     */
    public void updateViewsState(int dy) {
        if (null != loadingView) {
            loadingView.updateState(dy);
        }
        if (null != errorView) {
            errorView.updateState(dy);
        }
        if (null != emptyView) {
            emptyView.updateState(dy);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isErrorState() {
        return state == STATE_ERROR;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isSwipeRefreshing() {
        return swipeLayout.isRefreshing();
    }

    public boolean isSwipeLoading() {
        return swipeLayout.isLoadingMore();
    }

    /**
     * Shows the indicator without issuing a request. Nothing in this class clears
     * skipFirstRefresh, so every later refresh() takes the path without the icon.
     */
    public void startRefreshing() {
        if (swipeLayout != null) {
            swipeLayout.showRefreshing();
        }
        skipFirstRefresh = true;
    }

    public interface OnHeadRefreshListener {
        void onHeadRefresh();
    }

    public void setOnHeadRefreshListener(OnHeadRefreshListener l) {
        headRefreshListener = l;
    }

    public void setRefreshCallBack(OnRefreshCallBack<H, F> callBack) {
        this.refreshCallBack = callBack;
    }

    public void setRefreshTrigger(SwipeRefreshTrigger trigger) {
        header.setRefreshTrigger(trigger);
    }

    public void setSwipeTrigger(SwipeTrigger trigger) {
        header.setSwipeTrigger(trigger);
    }

    /**
     * Records the code first so that applyState and canScrollVertically agree.
     */
    public void setState(int state) {
        this.state = state;
        applyState();
    }

    /**
     * An unknown code leaves every view's visibility as it was.
     */
    private void applyState() {
        switch (state) {
            case STATE_EMPTY:
                showEmptyState();
                break;
            case STATE_CONTENT:
                showContentState();
                break;
            case STATE_LOADING:
                showLoadingState();
                break;
            case STATE_ERROR:
                showErrorState();
                break;
        }
    }

    protected void bindErrorView(ViewError errorView) {
        // A set Listener takes over the click; otherwise the wrapper retries with refresh().
        errorView.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onErrorViewRefreshClick(v);
                } else {
                    refresh();
                }
            }
        });
    }

    protected void bindEmptyView(ViewEmpty emptyView) {
        // Same rule as the error view: the Listener gets the click if set, else refresh().
        emptyView.jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmptyViewJumpClick(v);
                } else {
                    refresh();
                }
            }
        });
    }

    /**
     * Given to the RefreshListener with each request; H results go through addHeader and F results
     * through addFooter.
     */
    public interface RefreshCallback<H, F> {
        void onFooterResult(F data, boolean hasPrev, boolean hasNext);

        void onHeaderResult(H data, boolean hasPrev, boolean hasNext);
    }

    /**
     * isManuallyRefresh is true for forced or user-pulled swipes, loadNextPage and
     * reloadFirstPage, and false on startRefresh's path without the icon.
     */
    public interface RefreshListener<H, F> {
        void refresh(RefreshCallback<H, F> callback, boolean isManuallyRefresh);

        void loadMore(RefreshCallback<H, F> callback);
    }

    /**
     * Notified with each result before the adapter is updated.
     */
    public interface OnRefreshCallBack<H, F> {
        void onHeaderLoaded(H data, boolean hasPrev, boolean hasNext);

        void onFooterLoaded(F data, boolean hasPrev, boolean hasNext);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeToLoadLayout getSwipeLayout() {
        return swipeLayout;
    }

    public ViewLoading getLoadingView() {
        return loadingView;
    }

    public ViewEmpty getEmptyView() {
        return emptyView;
    }

    public ViewError getErrorView() {
        return errorView;
    }

    /**
     * Decides from the scroll state whether the scroll handler may load more, replacing the footer
     * check.
     */
    public interface BottomHelper {
        boolean canLoadMore(RecyclerView recyclerView, int newState);
    }

    /**
     * Spacing for a staggered grid. halfSpacing is spacing / 2 in integer math; for example, 15
     * gives 7. Views must carry StaggeredGridLayoutManager params, or the cast fails.
     */
    public static class StaggeredDecoration extends RecyclerView.ItemDecoration {
        protected int halfSpacing;
        protected int bottomSpacing;
        protected int spanCount;
        protected int leftEdge = 0;
        protected int rightEdge = 0;

        public StaggeredDecoration(int spacing, int bottomSpacing, int spanCount) {
            this.bottomSpacing = bottomSpacing;
            this.spanCount = spanCount;
            halfSpacing = spacing / 2;

        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            ViewGroup.LayoutParams l = view.getLayoutParams();
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) l;
            int size = 0;
            RecyclerView.Adapter a = parent.getAdapter();
            if (a != null) {
                size = a.getItemCount();
            }
            size = size - 1;
            // The last adapter item, the footer, gets no offsets.
            if (position != RecyclerView.NO_POSITION && position == size) {
                outRect.set(0, 0, 0, 0);
            } else {
                int col = p.getSpanIndex();
                if (p.isFullSpan()) {
                    outRect.set(0, 0, 0, bottomSpacing);
                } else {
                    // Example with spanCount 2, spacing 20 and default edges: column 0 gets (0, 0,
                    // 10, b) and column 1 gets (10, 0, 0, b), giving a 20px gap. With spanCount 1,
                    // every item takes the column 0 branch.
                    if (col == 0) {
                        outRect.set(leftEdge, 0, halfSpacing, bottomSpacing);
                    } else if (col == spanCount - 1) {
                        outRect.set(halfSpacing, 0, rightEdge, bottomSpacing);
                    } else {
                        outRect.set(halfSpacing, 0, halfSpacing, bottomSpacing);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * When false, a move that is more vertical than horizontal is taken by this layout, away from
     * its children.
     */
    public boolean interceptEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for every later move; returning false lets
                // children keep receiving the down event.
                downX = x;
                downY = y;
                return false;
            case MotionEvent.ACTION_MOVE:
                float xd = x - downX;
                float yd = y - downY;

                // For example, dx 5 and dy 12 is vertical, and returning true then intercepts;
                // horizontal moves fall through to the default handling.
                if (Math.abs(yd) > Math.abs(xd)) {
                    if (!interceptEnabled) {
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }


    /**
     * Coordinates of the last ACTION_DOWN, compared against in ACTION_MOVE.
     */
    float downX = 0;
    float downY = 0;

    private ListScrollListener scrollListener = null;
    private Listener listener;

    /**
     * Receives every scroll and scroll-state event from the list, after the wrapper's own bottom
     * check in the state case.
     */
    public interface ListScrollListener {
        void onScrolled2(@NonNull RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged2(@NonNull RecyclerView recyclerView, int newState);
    }
}

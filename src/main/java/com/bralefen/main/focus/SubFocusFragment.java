/*
 * Shows the follow tab as a six-column grid of feeds, using ExploreFocusListWrapper,
 * ExploreFocusAdapter and ExploreFocusDataLoader. These are wired together in onViewCreated, and
 * because rootView is inflated once and reused, the wiring survives view recreation. Data arrives
 * through the wrapper's loader and RecyclerListViewWrapper.Listener callbacks, and through
 * EventBus events, which are registered in onCreate and removed in onDestroy.
 * FocusGridLayoutManager shares the dataChanged and firstLayout flags. refreshVisibleItems reports
 * visible positions after data-changing layouts, when scrolling stops and when the tab becomes
 * visible.
 */
package com.bralefen.main.focus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.DeleteBaseInfo;
import com.bralefen.bean.DeleteFocusInfo;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.RecommendUser;
import com.bralefen.bean.TagBannerItem;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.VoteResult;
import com.bralefen.childmode.ChildModePageView;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.feeds.LinearFeedStateManager;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.BaseExploreFragment;
import com.bralefen.main.feed.FeedFragment;
import com.bralefen.main.feed.FeedMorePopupMenu;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.empty.FeedEmptyView;
import com.bralefen.main.feed.linear.LinearFeedListenerImpl;
import com.bralefen.main.feed.linear.RecommendFollowView;
import com.bralefen.main.feed.linear.component.VideoAutoPlayController;
import com.bralefen.main.focus.publish.FocusPublishManager;
import com.bralefen.main.home.bean.TabEvent;
import com.bralefen.main.home.view.VideoDeletePopupMenu;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.NotificationGuideManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.SystemSettingsUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video.widget.FeedActivityListener;
import com.bralefen.video.widget.FeedCommentHelper;
import com.bralefen.welcome.video.CheckUserIsLivingResult;
import com.bralefen.welcome.video.CheckUserIsLivingUseCase;
import com.kailintv.xiaotuailiao.R;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SubFocusFragment extends BaseExploreFragment implements VideoDeletePopupMenu.DeleteVideoListener, RecyclerListViewWrapper.Listener {

    /**
     * Package-private so FocusFeedListener and FocusGridLayoutManager can use them directly; they
     * stay null until onViewCreated builds the list.
     */
    ExploreFocusAdapter adapter;
    private ExploreFocusListWrapper listWrapper;
    RecyclerView recyclerView;

    GridLayoutManager layoutManager;

    private View loadingView;

    ExploreFocusDataLoader dataLoader;
    /**
     * Set by the adapter observer's onChanged and by refreshAndScrollTop; FocusGridLayoutManager
     * clears it after the next completed non-pre-layout pass.
     */
    boolean dataChanged;
    private View rootView;
    private FeedEmptyView emptyView;

    {
        UserUtilsLite.getUserId();
    }

    private FocusPublishManager publishManager;
    private RelativeLayout notificationContainer;
    /**
     * True when the guide was last shown with data; it picks the guide layout and the event names
     * logged by notificationClickListener.
     */
    private boolean notificationEnabled;
    private int filterValue = 0;
    FeedActivityListener activityListener;
    /**
     * Lets the layout manager skip notifyLayoutCompleted on the first data-changing layout.
     */
    boolean firstLayout = true;
    /**
     * Kept so an adapter created later gets the current value; it also decides whether
     * RecommendFollowView rows have exposure enabled.
     */
    private boolean userVisible = false;
    private ExploreFocusAdapter.Listener adapterListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onCreateView reuses rootView, so everything inside the null check runs only while
        // listWrapper is unset. Since listWrapper is private and assigned only here, that is once
        // per fragment instance.
        notificationContainer = rootView.findViewById(R.id.cj_);
        if (listWrapper == null) {
            listWrapper = rootView.findViewById(R.id.d3g);
            int background = getResources().getColor(com.qihoo.qchat.R.color.color_gray_F6F8F9);
            listWrapper.getSwipeLayout().setBackgroundColor(background);
            emptyView = rootView.findViewById(R.id.ap3);
            emptyView.setListener(emptyViewListener);
            listWrapper.setListener(this);

            getResources().getDimensionPixelOffset(R.dimen.a8c);
            recyclerView = listWrapper.getRecyclerView();
            recyclerView.setPadding(DisplayUtils.dpToPx(5F), DisplayUtils.dpToPx(10F), DisplayUtils.dpToPx(5F), 0);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            recyclerView.setFocusable(true);
            recyclerView.setFocusableInTouchMode(true);
            // Returning false consumes nothing, so every touch still reaches the RecyclerView's
            // own handling.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return false;
                }
            });

            // Six spans per row; the lookup below decides how many spans each position takes.
            layoutManager = new FocusGridLayoutManager(this, Objects.requireNonNull(listWrapper), getActivity(),
                    6, recyclerView);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // An in-range position of view type 0 holding a LiveFeed takes
                    // LIVE_SPAN_COUNT. Every other in-range position takes the full row of 6, and
                    // positions outside the adapter's range take 3. For example, a LiveFeed at
                    // position 2 gets LIVE_SPAN_COUNT, and a non-live item there gets 6.
                    if (position >= 0 && position < adapter.getItemCount()) {
                        if (adapter.getItemViewType(position) == 0) {
                            Object obj = adapter.getDataList().get(position);
                            if (obj instanceof LiveFeed) {
                                return ExploreFocusDataLoader.LIVE_SPAN_COUNT;
                            }
                        }
                        return 6;
                    }
                    return 3;
                }
            });
            // One FocusFeedListener serves as both the adapter's listener and the empty view's
            // listener.
            FocusFeedListener feedListener = new FocusFeedListener(this, "focus", Events.VideoFrom.FOCUSES.name(), "attention_page");
            adapterListener = feedListener;
            listWrapper.bindEmptyView(emptyView, feedListener);
            VideoAutoPlayController autoPlayController = new VideoAutoPlayController();
            autoPlayController.setListener(new VideoAutoPlayController.Listener() {
                @Override
                public void onVideoSelected() {
                    EventAgentWrapper.onEvent(getActivity(), "video_auto_play_success", "from", "focus");
                }
            });
            recyclerView.addOnScrollListener(autoPlayController);

            //item复用
            LinearFeedStateManager manager = new LinearFeedStateManager();
            // Each recycled holder goes to both the autoplay controller and the state manager; the
            // same manager is handed to the adapter below.
            recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                    autoPlayController.onViewRecycled(viewHolder);
                    manager.onViewRecycled(viewHolder);
                }
            });

            // The adapter gets the same background colour as the swipe layout, plus the current
            // userVisible in case setUserVisible ran before it existed.
            adapter = new ExploreFocusAdapter(getActivity(), "focus", adapterListener, listWrapper, manager, background);
            adapter.setFocusTab(true);
            adapter.setHasStableIds(false);
            adapter.setUserVisible(userVisible);
            // Only onChanged sets dataChanged; the range callbacks just call super. Inserts,
            // removals and moves alone therefore don't lead the layout manager to report visible
            // items again.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    dataChanged = true;
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                }
            });
            adapter.setPublishListener(new ExploreFocusAdapter.AdapterPublishListener() {
                @Override
                public void onPublishChanged(int position) {
                    if (publishManager != null) {
                        publishManager.refresh();
                    }
                }

                // Resets the recommendation state first; a recommend feed is added back only when
                // switching to recommend and the wrapper has one.
                @Override
                public void onRecommendChanged(boolean switchToRecommend) {
                    listWrapper.resetRecommend();
                    if (switchToRecommend) {
                        RecommendFollowFeed item = listWrapper.getRecommendFollowFeed();
                        if (item != null) {
                            adapter.addRecommendFeed(item);
                        }
                    }
                }
            });
            dataLoader = new ExploreFocusDataLoader();
            // The saved filter defaults to 0 and is given to the wrapper before setUpList connects
            // the loader.
            filterValue = PreferenceManagerLite.getInt("focus_filter_value_key", 0);
            listWrapper.setFilterValue(filterValue);

            listWrapper.setUpList(layoutManager, adapter, dataLoader, new ExploreFocusItemDecoration(getContext()));

            emptyView.setDefaultState();
            emptyView.setEmptyText(StringUtils.getString(R.string.akk));
            loadingView = rootView.findViewById(R.id.cww);
            if (publishManager == null) {
                // The cast requires the inflated root layout to be a RelativeLayout; the manager
                // is created once and bound to the new adapter.
                publishManager = new FocusPublishManager((RelativeLayout) rootView);
            }
            publishManager.setAdapter(adapter);
        }
        // Runs on every view creation, outside the one-time block; hasChildModePageView keeps a
        // repeated call from adding a second page view.
        if (PreferenceManagerLite.isChildModeEnabled()) {
            if (rootView != null && !hasChildModePageView()) {
                ChildModePageView unSupportView = new ChildModePageView(getContext());
                unSupportView.setMessage(StringUtilsLite.getString(com.qihoo.qchatkit.R.string.childmode_unsupport_tip, this.getString(R.string.adm)));
                ((ViewGroup) rootView).addView(unSupportView);
            }
        }
        // Cloud-control blocking is applied again each time the view is created.
        applyCloudControl();
    }

    /**
     * Checks only the direct children of rootView, which is where the child-mode page view is
     * added.
     */
    private boolean hasChildModePageView() {
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ChildModePageView) {
                return true;
            }
        }
        return false;
    }

    void applyCloudControl() {
        // Does nothing before the list exists; otherwise it passes the follow-tab block setting to
        // the wrapper.
        if (listWrapper != null) {
            listWrapper.applyCloudControl(CloudControlBlockManager.Companion.getTabFollowFollow());
        }
    }

    public void scrollToTopAndPublish() {
        if (publishManager != null && listWrapper != null) {
            // Posting runs the scroll and publish refresh after the wrapper's pending work. Both
            // are skipped when the wrapper is in its error state.
            listWrapper.post(new Runnable() {
                @Override
                public void run() {
                    if (!listWrapper.isErrorState()) {
                        if (layoutManager != null) {
                            layoutManager.scrollToPositionWithOffset(0, 0);
                        }
                        publishManager.refresh();
                    }
                }
            });
        }
    }

    /**
     * Unlike scrollToTopAndRefresh, always refreshes with flag true and sets dataChanged, so the
     * visible items are reported after the next layout. Called for UserBean events of type 15.
     */
    public void refreshAndScrollTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        if (listWrapper != null) {
            listWrapper.refreshWithFlag(true);
        }
        dataChanged = true;
    }

    @Override
    public void scrollToTopAndRefresh(boolean flag) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        if (listWrapper != null) {
            listWrapper.refreshWithFlag(flag);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (adapter != null) {
            adapter.onShow();
        }
        // Showing the tab also marks it user-visible, which reports the visible items again.
        setUserVisible(true);
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
        if (adapter != null) {
            adapter.setUserVisible(userVisible);
        }
        // Only becoming visible triggers a refresh. Hiding just updates the flags, and
        // RecommendFollowView exposure follows the new value on the next refreshVisibleItems.
        if (userVisible) {
            requestRefresh("");
        }
    }

    /**
     * The from argument isn't read; every request reports the current visible range.
     */
    private void requestRefresh(String from) {
        refreshVisibleItems();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Visible items are reported once scrolling comes to rest, not on every scrolled
            // frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                refreshVisibleItems();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private FeedEmptyView.Listener emptyViewListener = new FeedEmptyView.Listener() {
        @Override
        public void onEmptyViewAction(View v, int state) {
            // State 1 asks a JumpTab activity to switch to the live tab, and state 0 selects tab
            // index 1 on MainActivity. Any other state, or a host of another type, is ignored.
            if (state == 1) {
                FragmentActivity activity = getActivity();
                if (activity instanceof FeedFragment.JumpTab) {
                    ((FeedFragment.JumpTab) activity).jumpTab("live");
                }
            } else if (state == 0) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).selectTab(1);
                }
            }
        }
    };


    private void showNotificationGuide(NotificationGuideManager.NotificationSettingData data) {
        // Each call clears the container before adding a fresh guide. Null data picks the second
        // layout and sets notificationEnabled false. Exceptions from inflating or wiring are
        // printed and swallowed.
        try {
            notificationContainer.setVisibility(View.VISIBLE);
            notificationContainer.removeAllViews();
            notificationEnabled = (data != null);
            View noticeView;
            if (notificationEnabled) {//页面是通知数据的
                noticeView = LayoutInflater.from(getContext()).inflate(R.layout.ab3, null);
            } else {//页面是无通知数据的
                noticeView = LayoutInflater.from(getContext()).inflate(R.layout.ab4, null);
            }
            notificationContainer.addView(noticeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            noticeView.findViewById(R.id.cj1).setOnClickListener(notificationClickListener);
            noticeView.findViewById(R.id.cj2).setOnClickListener(notificationClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideNotificationGuide() {
        // Safe to call before onViewCreated, when the container is still null.
        if (notificationContainer != null) {
            notificationContainer.setVisibility(View.GONE);
        }
    }

    public static SubFocusFragment newInstance() {
        // Arguments are an empty bundle; the fragment reads no arguments itself.
        Bundle args = new Bundle();
        SubFocusFragment fragment = new SubFocusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the host activity implements neither interface, commentHelper and activityListener
        // stay null, and comment and feed clicks do nothing.
        FragmentActivity activity = getActivity();
        if (activity instanceof FeedCommentHelper) {
            commentHelper = (FeedCommentHelper) activity;
        }
        if (activity instanceof FeedActivityListener) {
            activityListener = (FeedActivityListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus refuses to register the same subscriber twice, so registration is
        // guarded.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once without a parent and returned again on later calls, so the list and its
        // setup survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sy, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Adapter and publish manager are torn down before super.onDestroy; the adapter is told
        // whether the tab is currently shown.
        if (adapter != null) {
            adapter.destroy(isTabShown());
        }
        if (publishManager != null) {
            publishManager.destroy();
        }
        super.onDestroy();
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
    }

    @Override
    public void onEmptyViewJumpClick(View view) {
        // Posts a TabEvent with index 0 for other components to act on.
        TabEvent event = new TabEvent(0);
        EventBusManager.getInstance().getBus().post(event);
    }

    @Override
    public void onErrorViewRefreshClick(View view) {
        if (listWrapper != null) {
            listWrapper.refresh();
        }
    }

    /**
     * Deleted-feed events are handed to the wrapper through the same addData path as loaded data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteFocusInfo info) {
        if (info == null || info.getFeed() == null) {
            return;
        }
        BaseFocusFeed feed = info.getFeed();
        if (listWrapper != null) {
            listWrapper.addData(feed);
        }
    }


    /**
     * True before onStart and after onStop; it gates the toast for UserBean events of type 46.
     */
    private boolean paused = true;

    @Override
    public void onResume() {
        super.onResume();
        // With no data, the empty view is hidden and a load starts with flag false.
        // notifyDataSetChanged then reaches the observer's onChanged, which sets dataChanged, so
        // the next layout reports the visible items again.
        if (adapter.getDataCount() == 0) {
            emptyView.setVisibility(View.GONE);
            listWrapper.refreshWithFlag(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
    }

    @Override
    public void onLoadStart() {
        setLoadingVisible(true);
    }

    @Override
    public void onDataReceived(Object data) {
        setLoadingVisible(false);
        listWrapper.addData(data);
    }

    private View.OnClickListener notificationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first button logs an event (name chosen by notificationEnabled), opens
            // notification settings and saves the go-to-settings time: the current time when shown
            // with data, otherwise 0. The second button logs, hides the guide and saves the close
            // time under _type_focus.
            switch (v.getId()) {
                case R.id.cj1:
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), notificationEnabled ? "guanzhu_kqtstz_kq_new_reward" : "guanzhu_kqtstz_kq_new");
                    SystemSettingsUtils.openNotificationSettings();
                    NotificationGuideManager.Companion.getInstance().saveGoToSettingTime(notificationEnabled ? System.currentTimeMillis() : 0L);
                    break;
                case R.id.cj2:
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), notificationEnabled ? "guanzhu_kqtstz_gb_new_reward" : "guanzhu_kqtstz_gb_new");
                    hideNotificationGuide();
                    // 保存关注Tab周更提示不可见时间
                    NotificationGuideManager.Companion.getInstance().saveFocusCloseTime("_type_focus", System.currentTimeMillis());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getCount() {
        // Counts the adapter's data items, or 0 before the adapter exists.
        if (adapter != null) {
            return adapter.getDataCount();
        } else {
            return 0;
        }
    }

    public void checkNotificationGuide() {
        // Asks for guide data only when the app's notifications are off and the weekly reminder
        // for _type_focus is due. The callback's data may be null, which shows the no-data layout.
        if (!ImChatUitl.isNotificationEnabled(AppEnvLite.getContext())) {
            NotificationGuideManager.Companion c = NotificationGuideManager.Companion;
            // 是否到了提醒的周期
            if (c.getInstance().shouldRemindFocusCloseWeekly("_type_focus")) {
                c.getInstance().requestNotification(data -> showNotificationGuide(data));
            }
        }
    }

    @Override
    public void onDeleteFailed(int clickPosition, String message) {
        setLoadingVisible(false);
        // The server message is shown only when clickPosition is 1099 and the message is
        // non-empty; any other case shows the generic delete-failure text.
        if (clickPosition == 1099 && !TextUtils.isEmpty(message)) {
            ToastUtils.showToast(getActivity(), message);
        } else {
            ToastUtils.showToastRes(getActivity(), com.qihoo.qchatkit.R.string.toast_delete_failure);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteBaseInfo result) {
        if (result == null) {
            return;
        }
        if (listWrapper != null) {
            listWrapper.addData(result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userbase) {
        // Type 46 shows a toast only between onStart and onStop, type 15 scrolls to the top and
        // reloads, and other types are ignored.
        if (userbase.type == 46) {
            if (!paused) {
                ToastUtils.showCustomToast(getActivity(), StringUtils.getString(R.string.adf), false);
            }
        } else if (userbase.type == 15) {
            refreshAndScrollTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoteResult voteResult) {
        // Vote and feed updates go straight to the adapter, which finds the affected items.
        adapter.updateVote(voteResult);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseFocusFeed feed) {
        adapter.updateFeed(feed);
    }

    @Override
    public void onRefreshFinished(boolean flag) {
    }

    /**
     * commentHelper is set in onActivityCreated, and morePopupMenu is created lazily by
     * FocusFeedListener.onMoreClick.
     */
    FeedCommentHelper commentHelper;
    FeedMorePopupMenu morePopupMenu;

    void refreshVisibleItems() {
        try {
            // The start is clamped to 0 because a position can be -1 when nothing is laid out.
            // With first = -1 and last = -1 the loop doesn't run; with 3 and 7 it visits five
            // positions. Any exception is swallowed, so before onViewCreated, when layoutManager
            // is null, the call does nothing.
            int[] v = {layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
            for (int i = Math.max(v[0], 0); i <= v[1]; i++) {
                if (adapter != null) {
                    adapter.onItemVisible(i);
                }
                if (recyclerView != null) {
                    RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                    if (vh != null) {
                        View view = vh.itemView;
                        // Only a RecommendFollowView row has its exposure switched, and it follows
                        // userVisible.
                        if (view != null && view instanceof RecommendFollowView) {
                            RecommendFollowView followView = (RecommendFollowView) view;
                            followView.setExposureEnabled(userVisible);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void setLoadingVisible(boolean visible) {
        // Skipped once the page is destroyed, since loadingView may no longer be on screen.
        if (isPageDestroyed()) {
            return;
        }
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class, so click handling can use the fragment's activity (mActivity). FocusFeedListener
     * extends it.
     */
    class ListenerImpl extends LinearFeedListenerImpl implements ExploreFocusAdapter.Listener {

        public ListenerImpl(String fromName, String fromPage, String shareSource) {
            super(fromName, fromPage, shareSource);
        }

        @Override
        public void onTagBannerClick(int position, TagBannerItem item) {
            // Banners with an empty scheme are ignored; otherwise the scheme opens in the inner H5
            // page and the click is logged with its position.
            if (!TextUtils.isEmpty(item.scheme)) {
                JumpUtils.H5Inner.url(item.scheme).start(SubFocusFragment.this.mActivity);
                EventAgentWrapper.onEvent(SubFocusFragment.this.mActivity, "concern_tag", "page", String.valueOf(position));
            }
        }

        @Override
        public void onRecommendFocusClick(@Nullable String uid, @NotNull View view, String info, int rankNum) {
            // Logs the click, then decides between the live room and the personal page through
            // checkLiveAndJump.
            EventAgentWrapper.onEvent(view.getContext(), "on_recommand_focus_click");
            checkLiveAndJump(view.getContext(), uid, "", "page_focus_tab", info, rankNum);
        }

        private void checkLiveAndJump(@NotNull Context context,
                                      @Nullable final String uid, String userName, String expose, String info, final int orderNum) {
            // The result comes back asynchronously. On failure, or if the user isn't live, the
            // personal page opens. If the user is live, the live feed is tagged with its source
            // and rank before the live room opens.
            CheckUserIsLivingUseCase checkUserIsLivingUseCase = new CheckUserIsLivingUseCase();
            checkUserIsLivingUseCase.execute(uid, new Function1<Either<? extends Failure, CheckUserIsLivingResult>, Unit>() {
                @Override
                public Unit invoke(Either<? extends Failure, CheckUserIsLivingResult> either) {
                    either.fold(new Function1<Failure, Object>() {
                        @Override
                        public Object invoke(Failure failure) {
                            jumpToPersonal(context, uid);
                            return null;
                        }
                    }, new Function1<CheckUserIsLivingResult, Object>() {
                        @Override
                        public Object invoke(CheckUserIsLivingResult result) {
                            if (result.isLiving()) {
                                // The clicked rank is written into both positionInList and
                                // rankNum; firstSource gets the fixed label and secondSource the
                                // info string.
                                LiveFeed liveFeed = Objects.requireNonNull(result.getLiveFeed());
                                liveFeed.positionInList = orderNum;
                                LiveFeed feed = result.getLiveFeed();
                                if (feed != null) {
                                    feed.firstSource = "关注";
                                    feed.secondSource = info;
                                    feed.rankNum = orderNum;
                                }
                                // A session started from a deep link passes the deep link's
                                // source; otherwise video_guide is used.
                                if (BaseDeepLinkManager.isFromDeepLink()) {
                                    ActivityJumpUtils.jumpLiveActivity(context, "关注", info, feed, BaseDeepLinkManager.deepLinkSource, "", -1, null, "", orderNum);
                                } else {
                                    ActivityJumpUtils.jumpLiveActivity(context, "关注", info, feed, "video_guide", "", -1, null, "", orderNum);
                                }
                            } else {
                                jumpToPersonal(context, uid);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            });
        }

        final void jumpToPersonal(Context context, @Nullable String uid) {
            // Opens the personal page with this listener's fromPage and a fixed 0 as the last
            // argument.
            PersonalActivity.start(context, uid, fromPage, 0);
        }

        @Override
        public void onRecommendUserClick(@NotNull RecommendUser recommendUser, @NotNull View view, int position) {
        }
    }

}

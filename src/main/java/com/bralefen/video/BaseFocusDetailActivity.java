/*
 * Runs a vertically paged detail screen for a list of feeds. onCreate places a page view supplied
 * by the subclass as an overlay on a VerticalViewPager, with paging turned off. setPageData then
 * attaches the adapter, and each page selection clears the page view, loads the new feed, shows
 * that page's loading view, moves the indicators, locks paging for 300 ms and precaches nearby
 * videos. When the page view reports onPageStart, the pager is marked ready and a one-time guide
 * may be scheduled for 5 s later.
 */
package com.bralefen.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.detail.view.DetailGuideView;
import com.bralefen.imchat.api.OpenAppNotificationApi;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video.adapter.BaseLoadingsAdapter;
import com.bralefen.video.callback.PageCallback;
import com.bralefen.video.callback.VideoPlayManager;
import com.bralefen.video.callback.VideoPlayManagerProvider;
import com.bralefen.video.indicator.VideoPagerIndicators;
import com.bralefen.video.view.BaseDetailPageView;
import com.bralefen.video.view.VideoCommentsView;
import com.bralefen.view.MyViewPager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.live.LiveLoadingView;
import com.qihoo.qchat.R;
import com.qihoo.utils.NetworkUtils;
import com.qihoo.videocloud.api.QHVCNet;

import java.util.ArrayList;

public abstract class BaseFocusDetailActivity extends BaseFragmentActivity implements
		VideoPlayManagerProvider, PageCallback,
		BaseLoadingsAdapter.VideoLoadingsCallback,MyViewPager.OnPageChangeListener,
		WeakHandler.IHandler{

	private static final String TAG = "FocusDetailActivity";

	/**
	 * Static, so every instance of every subclass shares it. Guide posts and removals all use
	 * guideRunnable as the key.
	 */
	protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
	protected BaseLoadingsAdapter adapter;
	protected BaseDetailPageView pageView;

	protected VerticalViewPager viewPager;

	protected VideoPagerIndicators indicators;

	private LiveLoadingView loadingView;
	private DetailGuideView guideView;

	/**
	 * Once true, showGuide and guideRunnable both do nothing. It starts true if the preference
	 * says the guide was already shown.
	 */
	private boolean hasSwitchGuided = false;

	@Override
	public void onBackPressed() {
		// While the comments show, Back is consumed and the activity stays open.
		if(pageView.isCommentsShowing()){
			return;
		}
		super.onBackPressed();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		ViewGroup contentLayout = (ViewGroup) findViewById(com.qihoo.qchatkit.R.id.content_container);
		pageView = createPageView();
		pageView.setContentLayout(this, getSourceType());
		pageView.setGuideParent((ViewGroup) findViewById(R.id.container));
		pageView.setPageCallback(this);
		pageView.bindCommentsView((VideoCommentsView)findViewById(com.kailintv.xiaotuailiao.R.id.er7));
		registerActEventListener(pageView);
		// The -1, -1 arguments make the page view fill content_container in both directions.
		contentLayout.addView(pageView.getView(), -1, -1);

		viewPager = (VerticalViewPager) findViewById(com.kailintv.xiaotuailiao.R.id.f1o);
		viewPager.setOverlayView(pageView.getView());
		// Paging stays off until message 9 or enablePaging, and the pager is not ready until
		// onPageStart.
		viewPager.setScrollEnabled(false);
		viewPager.setPageReady(false);

		indicators = (VideoPagerIndicators) findViewById(com.kailintv.xiaotuailiao.R.id.cn1);
		hasSwitchGuided = DetailGuideView.hasGuideShown("tag_double_click");
		handleIntent(getIntent());
    }

	@Override
	public boolean isFeatureEnabled() {
		return false;
	}

	/**
	 * 用于设置viewPager
	 */
	protected void setPageData(ArrayList<? extends Parcelable> datas,int position) {
		// The subclass must assign adapter before calling this, because it is dereferenced first.
		adapter.setCallback(this);
		viewPager.setAdapter(adapter);
		adapter.setDefaultPosition(position);
		adapter.setData(datas);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(this);
		// The number of items sizes the indicators, and position marks the current one.
		int sum = Utils.getSize(datas);
		indicators.setup(sum, position);
	}

	protected abstract void handleIntent(Intent intent);

	protected abstract BaseDetailPageView createPageView();

	protected abstract int getSourceType();
	
	protected ViewGroup getContainer() {
		return (ViewGroup) findViewById(R.id.container);
	}

	private void showLoading() {
		LivingLog.logValues(TAG, "showLoading:curItem:",viewPager.getCurrentItem());
		viewPager.setPageReady(false);
		String loadingStr;
		// The loading text depends on network state: one string when offline, another when
		// connected.
		if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
			loadingStr = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d3c);
		} else {
			loadingStr = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdg);
		}
		// Kept so onPageStart can log whether the current page's loading view is still this one.
		loadingView = adapter.getLoadingView(viewPager.getCurrentItem());
		if(loadingView != null) {
			loadingView.showLoading(loadingStr);
		}
	}
	
	private void resetLoadings() {
		LivingLog.log(TAG, "resetLoadings");
		// Resets every LiveLoadingView child of the pager, not just the current page's.
		int n = viewPager.getChildCount();
		for(int i = 0; i < n; i++) {
			View view = viewPager.getChildAt(i);
			if(view instanceof LiveLoadingView) {
				((LiveLoadingView)view).reset();
			}
		}
	}

	// 预缓存当前位置前后的视频
	private void precachePages(int centerIndex) {
		// The precache window is [center-5, min(center+5, count-1)), with the end excluded. With
		// 20 items and center 10, indexes 5..14 are cached. With 8 items and center 6, indexes
		// 1..6 are cached. With 1 item, nothing is.
		int pageCount = Math.min(centerIndex + 5,
                adapter.getCount() - 1);
		int index = Math.max(centerIndex - 5, 0);
		for (;index < pageCount; index++) {
            Object feed = adapter.getItem(index);
            // Items that are not VideoFeed are skipped.
            if(feed instanceof VideoFeed) {
                VideoFeed videoFeed = (VideoFeed) feed;
                QHVCNet.doPrecache(videoFeed.relateid, videoFeed.mp4, 800);
            }
        }
	}

	/**
	 * -1 means no page has been selected yet, so the first selection does not move the indicators.
	 */
	protected int currentPosition = -1;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Sent by onPageSelected 300 ms after a switch, to re-enable paging.
		case 9:
			viewPager.setScrollEnabled(true);
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		LivingLog.logValues(TAG, "onPageSelected:position:",position);

		// Repeat selections of the same position are ignored, for example the listener firing
		// after onDefaultPageSelected has already handled it.
		if (currentPosition == position) {
			return;
		}
		if(!hasSwitchGuided) {
			// A guide still pending from the previous page is cancelled.
			mainHandler.removeCallbacks(guideRunnable);
		}
		pageView.clearPage();
		resetLoadings();
		viewPager.setPageReady(false);
		final String pid = adapter.getFeedId(position);
		pageView.loadFeed(pid);
		showLoading();

		int curr = currentPosition;
		boolean isNext = false;
		// Direction comes from the previous position. Going from 3 to 4 calls moveDown(4), and
		// going from 4 to 3 calls moveUp(3).
		if (curr != -1) {
			isNext = position > curr;
		}
		if (curr != -1) {
			if (isNext) {
				indicators.moveDown(position);
			} else {
				indicators.moveUp(position);
			}
		}
		// 暂时禁止翻页，300ms后恢复
		viewPager.setScrollEnabled(false);
		// currentPosition is updated only after the indicator move, because the move needs the old
		// value.
		handler.sendMessageDelayed(handler.obtainMessage(9), 300L);
		currentPosition = position;
		precachePages(position);
		// Fires only on a forward move onto the last index when there is more than one page. With
		// 5 items, moving from 3 to 4 triggers it, but opening directly at 4 does not.
		if (adapter.getCount() > 1 && position == adapter.getCount() - 1 && isNext) {
			onLastPageReached();
		}
		onPageChanged(position);
	}

	protected void onLastPageReached() {}

	protected void onPageChanged(int page){}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LivingLog.logValues(TAG, "onPageScrolled:position:",position,
				"positionOffset:",positionOffset,"positionOffsetPixels:",positionOffsetPixels);
	}

	/**
	 * 0 is the idle state, and isScrolling reports any other state.
	 */
	private int scrollState = 0;

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
	}

	@Override
	public boolean isScrolling() {
		return scrollState != 0;
	}

	@Override
	public int getPagesCount() {
		return adapter.getCount();
	}

	private void showGuide() {
		LivingLog.logValues(TAG,"showGuide:mHasSwitchGuided:",hasSwitchGuided);
		// Re-reads the preference. If the guide was never shown, it reposts the runnable 5 s out,
		// otherwise it just marks the guide as done.
		if(!hasSwitchGuided && !isGuideShowing()) {
			mainHandler.removeCallbacks(guideRunnable);
			boolean hasGuided = DetailGuideView.hasGuideShown("tag_double_click");
			LivingLog.logValues(TAG,"showGuide:hasGuided:",hasGuided);
			if(!hasGuided){
				mainHandler.postDelayed(guideRunnable, 5000L);
				return;
			}
			hasSwitchGuided = true;
		}
	}

	private Runnable guideRunnable = new Runnable() {
		@Override
		public void run() {
			// These early returns leave hasSwitchGuided false, so a later showGuide can schedule
			// the guide again.
			if(PreferenceManagerLite.isChildModeEnabled()) {
				return;
			}
			if(hasSwitchGuided) {
				return;
			}
			if(OpenAppNotificationApi.getInstance().dialogShowing) {
				return;
			}
			// Set before the container lookup, so even a missing container stops further attempts.
			hasSwitchGuided = true;
			final ViewGroup container = (ViewGroup) findViewById(R.id.container);
			if(container == null) {
				return;
			}
			final DetailGuideView guide = new DetailGuideView(BaseFocusDetailActivity.this);
			guide.setDetailGuideListener(new DetailGuideView.DetailGuideListener() {
				@Override
				public void onGuideDismiss() {
					// Removing the view and clearing guideView makes isGuideShowing false again.
					container.removeView(guide);
					setGuideView(null);
				}
			});
			guide.showGuide("tag_double_click");
			container.addView(guide, -1, -1);
			setGuideView(guide);
		}
	};

	@Override
	public void onPageStart() {
		LivingLog.logValues(TAG,"onPageStart:curItem:",viewPager.getCurrentItem());
		viewPager.setPageReady(true);
		// Triggers the adapter's start handling for the current item, then lets showGuide decide
		// on scheduling.
		adapter.onItemStarted(viewPager.getCurrentItem());
		LivingLog.logValues(TAG,"onPageStart:",adapter.getLoadingView(viewPager.getCurrentItem()) == loadingView);
		showGuide();
	}
	
	@Override
	public void onPagesLoaded() {
		// With at most one page there is nothing to page through, so the indicators are hidden.
		if(adapter.getCount() <= 1) {
			indicators.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isGuideShowing() {
		return guideView != null;
	}

	@Override
	public void disablePaging() {
		viewPager.setScrollEnabled(false);
	}

	@Override
	public void enablePaging() {
		viewPager.setScrollEnabled(true);
	}

	@Override
	public void onDefaultPageSelected(int defaultPos) {
		LivingLog.logValues(TAG,"onDefaultPageSelected:defaultPos:",defaultPos);
		// Runs through the normal selection path, which moves currentPosition off -1 without
		// moving the indicators.
		onPageSelected(defaultPos);
	}

	@Override
	public void cancelGuide() {
		mainHandler.removeCallbacks(guideRunnable);
	}

	@Override
	public void onPageEnd() {
	}

	@Override
	public void scheduleGuide() {
		// Posts without removing earlier posts; the runnable's own checks decide whether anything
		// appears.
		mainHandler.postDelayed(guideRunnable,5000L);
	}

	@Override
	public DetailGuideView getGuideView() {
		return guideView;
	}

	@Override
	public void setGuideView(DetailGuideView guideView) {
		this.guideView = guideView;
	}

	@Override
	public VideoPlayManager getVideoPlayManager() {
		// The page view also acts as the play manager.
		return pageView;
	}

	@Override
	public void close() {
		finish();
	}

	/**
	 * Passing this as the IHandler sends messages to handleMessage. The field initializer runs
	 * before onCreate, so the handler exists before any page is selected.
	 */
	private WeakHandler handler = new WeakHandler(this);

	private int getLayoutResId() {
    	return com.kailintv.xiaotuailiao.R.layout.bq;
    }
	
}

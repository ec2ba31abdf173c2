/*
 * Shows a paged feed of moments for the relateid passed in the Intent, with a head, an item list
 * and an optional foot handed to MomentAdapter. loadMoments fetches pages using an offset cursor
 * returned by the server. Offset "0" asks for the first page, which replaces the items; later
 * pages, triggered by the list footer while more is 1, are appended. The loading flag blocks new
 * footer or swipe requests while one is in flight. A scroll listener fades the top bar in as the
 * first row scrolls under it, and follow results arriving on the global event bus update the
 * head's followed state.
 */
package com.bralefen.moment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralefen.base.BaseActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.moment.bean.MomentBean;
import com.bralefen.moment.bean.MomentFootBean;
import com.bralefen.moment.bean.MomentHeadBean;
import com.bralefen.moment.bean.MomentItemBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.RefreshListView;
import com.qihoo.qchatkit.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentActivity extends BaseActivity implements
		View.OnClickListener, MomentAdapter.MomentsAapterCallback {

	private RefreshListView listView;
	private MomentAdapter adapter;

	private View loadingView;
	private View errorView;
	private ViewEmpty emptyView;

	private TopBarView topBar;

	/**
	 * Required: without it the activity finishes in onCreate.
	 */
	private String relateId;
	/**
	 * Cursor sent as the offset parameter; "0" requests the first page, and each successful
	 * response overwrites it with the server's next offset.
	 */
	private String offset = "0";
	/**
	 * 1 means the server reports further pages; any other value turns off footer loading.
	 */
	private int more = 0;

	private ArrayList<MomentItemBean> items = new ArrayList<MomentItemBean>();
	private MomentHeadBean headBean;
	private MomentFootBean footBean;

	/**
	 * True from the moment a request is sent until either callback runs.
	 */
	private boolean loading = false;
	/**
	 * Read from the showMomentFooter extra, defaulting to true; when false, the foot bean is never
	 * handed to the adapter.
	 */
	private boolean showFooter = true;

	private SwipeRefreshLayout refreshLayout;

	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.kailintv.xiaotuailiao.R.layout.a_b);
		// A failed extras read is swallowed; the relateId check below then decides whether the
		// screen can continue.
		try {
			Intent intent = getIntent();
			relateId = intent.getStringExtra("relateid");
			showFooter = intent.getBooleanExtra("showMomentFooter", showFooter);
			from = intent.getStringExtra("from");
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(relateId)) {
			finish();
			return;
		}
		topBar = findViewById(com.kailintv.xiaotuailiao.R.id.cc4);
		topBar.backButton
				.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_back_selector, 0, 0, 0);
		// The bar starts fully transparent with a white title and back icon; the scroll listener
		// below makes it opaque as the first row moves under it.
		topBar.getBackground().setAlpha(0);
		topBar.setDividerVisible(false);
		topBar.titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bp0));
		topBar.titleView.setTextColor(0xFFFFFFFF);

		refreshLayout = this.findViewById(com.kailintv.xiaotuailiao.R.id.dpa);
		refreshLayout.setColorSchemeResources(com.kailintv.xiaotuailiao.R.color.aa_,
				com.kailintv.xiaotuailiao.R.color.aaa);
		refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		refreshLayout
				.setProgressBackgroundColorSchemeResource(com.kailintv.xiaotuailiao.R.color.aa9);
		refreshLayout.setEnabled(true);
		refreshLayout.setOnRefreshListener(refreshListener);

		loadingView = findViewById(R.id.loading_view);
		errorView = findViewById(R.id.error_view);
		errorView.setOnClickListener(this);
		errorView.setVisibility(View.GONE);
		emptyView = (ViewEmpty) findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);

		listView = (RefreshListView) findViewById(com.kailintv.xiaotuailiao.R.id.bz_);
		listView.setHeaderRefreshEnabled(false);
		listView.setFooterRefreshEnabled(true);
		listView.setFooterText("");
		listView.addOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Only the first two rows drive the fade; deeper scrolling leaves the bar as it
				// was last set.
				if (firstVisibleItem < 2) {

					View topChildView = listView.getChildAt(0);
					if (topChildView != null) {
						int childBottom = topChildView.getBottom();
						int childHeight = topChildView.getHeight();

						int topHeight = topBar.getHeight();
						// While the first visible row's bottom edge lies within the bar's height,
						// the bar is opaque with a black title and icon.
						if (childBottom > 0 && childBottom < topHeight) {
							topBar.getBackground().setAlpha(255);
							topBar.titleView.setTextColor(getResources().getColor(
									com.qihoo.qchat.R.color.black));
							topBar.backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_back_selector_black, 0, 0, 0);
						} else {
							int alpha = 0;
							if (childHeight != 0) {
								// Otherwise alpha grows with how far the row has scrolled: a 600px
								// row with its bottom at 300 gives |600-300|*255/600 = 127, values
								// above 255 are capped, and a zero-height row leaves alpha at 0.
								alpha = (Math.abs(childHeight - childBottom) * 255)
										/ childHeight;
								topBar.titleView.setTextColor(getResources()
										.getColor(com.qihoo.qchat.R.color.white));
								topBar.backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_back_selector, 0, 0, 0);
								if (alpha > 255)
									alpha = 255;
							}
							topBar.getBackground().setAlpha(alpha);
						}
					}
				}
			}
		});
		listView.setOnRefreshListener(listRefreshListener);

		adapter = new MomentAdapter(this, from);
		adapter.setCallback(this);
		listView.setAdapter(adapter);

		// Registered only once, so the follow-event subscriber below receives UserBean posts;
		// onDestroy unregisters it.
		if (!EventBusManager.getInstance().getGlobalBus().isRegistered(this))
			EventBusManager.getInstance().getGlobalBus().register(this);

		loadingView.setVisibility(View.VISIBLE);
		loadMoments(offset);

		// Posted once the first request is under way; onDestroy posts 7002 on the same bus.
		EventBusManager.getInstance().getSystemBus().post(7001);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.error_view) {
			reload();
		}
	}

	/**
	 * Resets paging to a fresh first page after a tap on the error view; the list stays hidden
	 * until a successful response shows it again.
	 */
	private void reload() {
		listView.setVisibility(View.GONE);
		offset = "0";
		more = 1;
		footBean = null;
		items.clear();
		if (showFooter)
			adapter.setFootBean(footBean);
		loadingView.setVisibility(View.VISIBLE);
		loadMoments(offset);
	}

	/**
	 * requestOffset is captured apart from the offset field, so the callbacks can recognise a
	 * first-page request even after the field has been overwritten.
	 */
	private void loadMoments(final String requestOffset) {

		ModelRequestListener listener = new ModelRequestListener<MomentBean>() {

			@Override
			public void onFailure(HttpError error, int errno, String errmsg, MomentBean response) {
				loading = false;
				listView.refreshComplete();
				loadingView.setVisibility(View.GONE);
				// Only a failed first page switches to the error view; a failed later page just
				// ends the footer spinner and keeps the items on screen.
				if (TextUtils.equals("0", requestOffset)) {
					listView.setLoadSuccess(false);
					listView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.GONE);
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
				}
			}

			@Override
			public void onAsyncResponse(MomentBean response) {
			}

			@Override
			public void onResponse(MomentBean response) {
				loading = false;
				listView.refreshComplete();
				listView.setLoadSuccess(true);
				loadingView.setVisibility(View.GONE);
				if (response == null) {
					// A null body counts as an error for the first page and is routed through
					// onFailure with errno -1; for later pages it is ignored.
					if (TextUtils.equals("0", requestOffset)) {
						onFailure(new HttpError("数据为空"), -1, "", null);
					}
					return;
				}

				offset = response.offset;
				more = response.more;

				refreshLayout.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}

				// The head is replaced only when it carries user info, so a page without one keeps
				// the earlier head.
				if (response.head != null
						&& response.head.userInfo != null) {
					headBean = response.head;
					adapter.setHeadBean(response.head);
				}

				if (response.list != null) {
					// The first page replaces the items and later pages append; a first page with
					// no list empties the adapter.
					if (TextUtils.equals("0", requestOffset)) {
						items.clear();
					}
					items.addAll(response.list);
					adapter.setItems(items);
				} else {
					if (response.list == null && TextUtils.equals("0", requestOffset)) {
						items.clear();
						adapter.setItems(items);
					}
				}

				if (more == 1) {
					listView.setFooterRefreshEnabled(true);
					listView.setNoMoreData(false);
					listView.setFooterText(StringUtils.getString(R.string.text_loading));
				} else {
					// On the last page, a tail with a positive duration becomes the foot, but only
					// when showFooter is set.
					if (response.tail != null) {
						if (response.tail.duration > 0 && showFooter) {
							footBean = response.tail;
							adapter.setFootBean(footBean);
						}
					}
					listView.setNoMoreData(true);
					listView.setFooterRefreshEnabled(false);
				}
				adapter.notifyDataSetChanged();

				if (listView.getVisibility() != View.VISIBLE) {
					listView.setVisibility(View.VISIBLE);
				}

			}
		};

		HttpRequest request = new ModelRequest<MomentBean>(
					HttpConstant.FEED.MOMENT_LIST, listener);
		request.addGetParameter("relateid", relateId);
		request.addGetParameter("offset", String.valueOf(requestOffset));
		HttpClient.send(request);

		// Set after sending; both callbacks clear it.
		loading = true;
	}

	private RefreshAbsListView.OnRefreshListener listRefreshListener = new RefreshAbsListView.OnRefreshListener() {

		@Override
		public void headerRefresh() {

		}

		@Override
		public void footerRefresh() {
			// Ignored while a request is in flight or once the server has reported no more pages.
			if (loading == true)
				return;
			if (more == 1) {
				loadMoments(offset);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Posted before super.onDestroy as the counterpart of the 7001 posted in onCreate.
		EventBusManager.getInstance().getSystemBus().post(7002);
		super.onDestroy();
		if (EventBusManager.getInstance().getGlobalBus().isRegistered(this))
			EventBusManager.getInstance().getGlobalBus().unregister(this);
	}

	/**
	 * Give MomentAdapter the current cursor and id through the MomentsAapterCallback interface.
	 */
	@Override
	public String getOffset() {
		return offset;
	}

	@Override
	public String getRelateId() {
		return relateId;
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The reload starts one second after the pull and is skipped if a request is already
			// running; the first-page response then replaces the items.
			refreshLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (loading) {
						return;
					}
					offset = "0";
					loadMoments(offset);
				}
			}, 1000);
		}
	};

	/**
	 * 收到他人关注的消息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean userInfo) {
		// Only type 3 events for the user shown in the head are handled: success marks that user
		// as followed and redraws, and failure shows the server's message or a fallback string.
		if (userInfo.type == 3) {
			if (headBean != null && headBean.userInfo != null
					&& TextUtils.equals(userInfo.mUserId, headBean.userInfo.getUid())) {
				if (userInfo.errno == 0) {
					headBean.userInfo.followed = true;
					adapter.setHeadBean(headBean);
					adapter.notifyDataSetChanged();
				} else if (userInfo.errno != 0) {
					if (TextUtils.isEmpty(userInfo.errmsg)) {
						ToastUtils.showResourceToast(this,
								com.kailintv.xiaotuailiao.R.string.crk);
					} else {
						ToastUtils.showTextToast(this, userInfo.errmsg);
					}
				}
			}
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}

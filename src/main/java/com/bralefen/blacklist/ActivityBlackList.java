/*
 * Shows the signed-in user's blocked list as a paged, refreshable list, loaded 20 rows at a time
 * through HttpClient. loadBlackList sends a request, and its listener routes each result to
 * onDataLoaded or onLoadFailed, tagged with immediatelyId for a request at offset 0 and onloadId
 * for later pages. users and bids are kept in step, one row and its uid each, and bids is used to
 * drop duplicate rows from later pages and to find rows for events. The EventBus subscription is
 * registered in onCreate and removed in onDestroy; through it, block and unblock events update the
 * blocked flag of a listed user.
 */
package com.bralefen.blacklist;

import android.os.Bundle;
import android.view.View;

import com.bralefen.base.BaseActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.bean.FollowInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.recommend.ErrorReloadInterface;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewItemState;
import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.RefreshListView;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBlackList extends BaseActivity implements RefreshAbsListView.OnRefreshListener, ErrorReloadInterface {
	private TopBarView topBar;
	/**
	 * Copied from the server's more flag; it drives the footer state and the automatic follow-up
	 * loads.
	 */
	private boolean hasMore = true;
	private ViewItemState stateView = null;
	private RefreshListView listView = null;
	private List<AuchorBean> users = null;
	/**
	 * Holds the uid of each entry in users, in the same order; it is filled wherever users is and
	 * cleared wherever users is.
	 */
	private List<String> bids = null;
	private ListAdapterBlackList adapter = null;
	private boolean isFinish = false;
	/**
	 * The server-returned position at which the next page starts.
	 */
	private int offset = 0;
	private int immediatelyId = 0;
	private int onloadId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at);
		// The isRegistered check avoids registering twice; onDestroy does the matching unregister.
		if (!EventBusManager.getInstance().getEventBus().isRegistered(this))
			EventBusManager.getInstance().getEventBus().register(this);
		initViews();
		refreshList();
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
		topBar.titleView.setText(StringUtils.getString(R.string.k6));
		stateView = (ViewItemState) findViewById(R.id.eu1);
		stateView.setStyle(1);
		stateView.setEmptyText(StringUtils.getString(R.string.k7));
		listView = (RefreshListView) findViewById(R.id.bz_);
		users = new ArrayList<AuchorBean>();
		bids = new ArrayList<String>();
		adapter = new ListAdapterBlackList(this, users);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setHeaderRefreshEnabled(true);
		listView.setFooterRefreshEnabled(false);
		stateView.setErrorReloadListener(this);
	}

	private void updateFooterState() {
		if (hasMore) {
			listView.setFooterRefreshEnabled(true);
			listView.setNoMoreData(false);
		} else {
			listView.setFooterRefreshEnabled(false);
			listView.setNoMoreData(true);
		}
	}

	@Override
	public void onReload() {
		// Clears both lists and restarts paging from offset 0 after the state view's reload
		// action.
		users.clear();
		bids.clear();
		stateView.setState(1);
		adapter.notifyDataSetChanged();
		offset = 0;
		loadBlackList(0, 20);
	}

	public void onClickTopLeftListener(View v) {
		finish();
	}

	@Override
	public void headerRefresh() {
		offset = 0;
		loadBlackList(0, 20);
	}

	@Override
	public void footerRefresh() {
		if (hasMore) {
			loadBlackList(offset, 20);
		} else {
			listView.onFooterRefreshComplete();
		}
	}

	public void refreshList() {
		stateView.setState(1);
		offset = 0;
		loadBlackList(0, 20);
	}

	@Override
	protected void onDestroy() {
		// Makes any event that arrives after this point return early in onEventMainThread.
		isFinish = true;
		if (EventBusManager.getInstance().getEventBus().isRegistered(this))
			EventBusManager.getInstance().getEventBus().unregister(this);
		super.onDestroy();
	}

	public void loadBlackList(final int offset, int psize) {

		// Enables the footer before each request; onDataLoaded and updateFooterState set it again
		// from the result.
		listView.setFooterRefreshEnabled(true);

		ModelRequestListener<FollowInfo> modelRequestListener = new ModelRequestListener<FollowInfo>() {
			@Override
			public void onAsyncResponse(FollowInfo response) {
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, FollowInfo response) {
				if (destroyed)
					return;
				// Inside the listener, offset is the final parameter, the requested offset, which
				// shadows the field; so 0 here means a first-page request.
				if (offset == 0) {
					onLoadFailed(immediatelyId);
				} else {
					onLoadFailed(onloadId);
				}
			}

			@Override
			public void onResponse(FollowInfo response) {
				if (destroyed)
					return;
				// The field is updated before the errno check, so the next page request continues
				// from the server's offset.
				ActivityBlackList.this.offset = response.offset;
				hasMore = response.more;
				List<AuchorBean> users = response.users;
				if (response.errno == 0) {
					listView.onHeaderRefreshComplete(true);
					// An empty first page clears the whole list and shows the empty state.
					if ((users == null || users.size() == 0) && offset == 0) {
						ActivityBlackList.this.users.clear();
						bids.clear();
						adapter.notifyDataSetChanged();
						stateView.setState(3);
						return;
					} else {
						stateView.setState(0);
						if (offset == 0) {
							onDataLoaded(response.users, immediatelyId);
						} else {
							onDataLoaded(response.users, onloadId);
						}
					}

				} else {
					if (offset == 0) {
						onLoadFailed(immediatelyId);
					} else {
						onLoadFailed(onloadId);
					}
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("psize", String.valueOf(psize));

		String url = HttpUtils.buildUrl(HttpConstant.Login.BLACK_LIST, params);
		ModelRequest request = new ModelRequest(1, url, modelRequestListener);
		HttpClient.addRequest(request);

	}

	private void onLoadFailed(int id) {
		if (id == immediatelyId) {
			listView.onHeaderRefreshComplete(false);
		} else {
			listView.onFooterRefreshComplete();
		}
		// With no rows shown, the state view shows state 2. Otherwise the existing rows stay
		// visible and the footer is re-synced from hasMore.
		if (adapter.getCount() == 0) {
			stateView.setState(2);
		} else {
			stateView.setState(0);
			updateFooterState();
		}
	}

	private void onDataLoaded(List<AuchorBean> data, int id) {
		if (id == immediatelyId) {
			listView.onHeaderRefreshComplete(true);
		} else {
			listView.onFooterRefreshComplete();
		}
		if (data == null || data.size() == 0) {
			// An empty first page, or an empty page while nothing is shown, clears both lists.
			if (users.size() == 0 || id == immediatelyId) {
				users.clear();
				bids.clear();
				stateView.setState(3);
				adapter.notifyDataSetChanged();
			}
			if (!hasMore && id == onloadId) {

				listView.setNoMoreData(true);
			}
			// An empty page that still reports more triggers a request for the next page, starting
			// at the server's offset.
			if (hasMore) {
				loadBlackList(offset, 20);
			}
			return;
		}
		// The first page replaces all rows and rebuilds bids from the new data.
		if (id == immediatelyId) {
			users.clear();
			bids.clear();
			for (int i = 0; i < data.size(); i++) {
				bids.add(data.get(i).uid);
			}
			users.addAll(data);
			adapter.notifyDataSetChanged();
			listView.setNoMoreData(!hasMore);
			listView.setFooterRefreshEnabled(true);
		} else {
			// A later page appends only the uids not already in bids, and refreshes the adapter
			// only if something was added.
			boolean hasNew = false;
			for (int i = 0; i < data.size(); i++) {
				AuchorBean user = data.get(i);
				if (!bids.contains(user.uid)) {
					bids.add(user.uid);
					users.add(user);
					hasNew = true;
				}
			}
			listView.setNoMoreData(!hasMore);
			if (hasNew) {
				adapter.notifyDataSetChanged();
			}
		}
		// If the first page returns 12 rows with more set, 12 < 20 triggers another load; this
		// repeats until 20 rows are shown or the server reports no more.
		if (adapter.getCount() < 20) {
			if (hasMore) {
				loadBlackList(offset, 20);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean bean) {
		if (isFinish)
			return;
		// type 29 marks the user as unblocked, 28 as blocked
		switch (bean.type) {
		case 29:
		case 28:
			if (bean.errno != 0)
				return;
			// Only users already in the list are updated; the first row whose uid matches gets its
			// blocked flag set and the loop stops there.
			if (bids.contains(bean.mUserId)) {
				for (AuchorBean auchor : users) {
					if (auchor.uid.equals(bean.mUserId)) {
						if (bean.type == 29) {
							auchor.blocked = false;
						} else {
							auchor.blocked = true;
						}
						adapter.notifyDataSetChanged();
						break;
					}
				}

			}
			break;
		}
	}

}

/*
 * Loads the current user's entries from HttpConstant.AreaController.LIST, shows them through
 * AreaControllerListAdapter and lets each be cancelled with a request to
 * HttpConstant.AreaController.CANCEL. refresh() starts a load and shows the progress bar only
 * while the list is empty; both outcomes hide it, and a failure or an empty reply clears the list.
 * A successful cancel removes the entry and posts an AreaControllerStateBean with the remaining
 * count on the event bus. The CloseListener is called when no entries are left or when the
 * container is tapped.
 */
package com.bralefen.live.areacontroller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.CustomBaseView;
import com.bralefen.bean.AuchorBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class AreaControllerView extends CustomBaseView implements View.OnClickListener, AreaControllerListAdapter.CancelAreaControllerListener {

	private List<AuchorBean> users;
	private ListView listView;
	private AreaControllerListAdapter adapter;
	private ProgressBar progressBar;
	private CloseListener closeListener;

	public AreaControllerView(Context context) {
		super(context);
	}

	public AreaControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void notifyClose() {
		if (closeListener == null) {
			return;
		}
		closeListener.close();
	}

	private void requestList() {
		ModelRequestListener requestListener = new ModelRequestListener<AreaControllerListBean>() {

			@Override
			public void onFailure(HttpError error, int errno, String message, AreaControllerListBean response) {
				// Has no effect: the views below are updated either way
				if (isActivityFinishing()) {
					isActivityFinishing();
				}
				progressBar.setVisibility(View.INVISIBLE);
				if(!TextUtils.isEmpty(message)){
					LivingLog.log("dev",message);
				}
				// Clearing on failure drops rows from an earlier load, so stale entries never
				// outlive a failed refresh.
				users.clear();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onResponse(AreaControllerListBean response) {
				// Has no effect: the views below are updated either way
				if (isActivityFinishing()) {
					isActivityFinishing();
				}
				progressBar.setVisibility(View.INVISIBLE);
				if (response == null || response == null || response.list == null || response.list.size() <= 0) {
					// An empty or missing list takes the failure path, which clears the list.
					onFailure(null, -1, "", null);
					return;
				}
				List<AreaControllerUserBean> list = response.list;
				// Each server entry is unwrapped to its user. The list is replaced in place
				// because the adapter holds this same list object.
				List<AuchorBean> temp = new ArrayList<AuchorBean>(list.size());
				for (AreaControllerUserBean bean : list) {
					temp.add(bean.user);
				}
				users.clear();
				users.addAll(temp);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onAsyncResponse(AreaControllerListBean response) {
			}
		};
		HttpRequest request = new ModelRequest(HttpConstant.AreaController.LIST, requestListener);
		request.addGetParameter("userid", UserUtilsLite.getUserId());
		HttpClient.send(request);
	}

	/**
	 * The cast requires the view's context to be an Activity.
	 */
	private boolean isActivityFinishing() {
		return (getContext() == null || ((Activity)getContext()).isFinishing());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_area_controller;
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.list_view);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// The view listens to its own clicks, and onClick closes only when the clicked view's id
		// is container.
		this.setOnClickListener(this);
		// This list is created once and shared with the adapter, and every later update mutates it
		// instead of reassigning it.
		users = new ArrayList<AuchorBean>();
		adapter = createAdapter(getContext(), users);
		adapter.setCancelListener(this);
		listView.setAdapter(adapter);
	}

	protected AreaControllerListAdapter createAdapter(Context context, List<AuchorBean> users) {
		return new AreaControllerListAdapter(context, users);
	}

	/**
	 * users stays null until initViews has run, so this builds the views on demand. Existing rows
	 * stay visible during a reload, and the spinner shows only when there are none.
	 */
	public void refresh(){
		if (users == null) {
			initViews();
		}
		adapter.notifyDataSetChanged();
		if (adapter.getCount() <= 0) {
			progressBar.setVisibility(View.VISIBLE);
		}
		requestList();
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	@Override 
	public void cancelUser(final String uid) {
		// An empty or null uid sends no request.
		if(TextUtils.isEmpty(uid)){
			return;
		}
		ModelRequestListener cancelListener = new ModelRequestListener<BaseBean>(){

			@Override
			public void onFailure(HttpError error, int errno, String message, BaseBean response) {
				ToastUtils.showToast(BaseApplication.getContext(),StringUtils.getString(R.string.area_controller_cancel_failed));
			}

			@Override
			public void onResponse(BaseBean response) {
				ToastUtils.showToast(BaseApplication.getContext(),StringUtils.getString(R.string.area_controller_cancel_success));
				// Only the first row with this uid is removed. Breaking right after remove also
				// keeps the index loop from skipping the shifted element.
				for (int i = 0; i < users.size(); i++) {
					if (TextUtils.equals(users.get(i).uid, uid)) {
						users.remove(i);
						adapter.notifyDataSetChanged();
						AreaControllerStateBean stateBean = new AreaControllerStateBean();
						stateBean.type = 0;
						// Carries the remaining count: with three rows, cancelling one posts 2,
						// and cancelling the last posts 0 and then closes.
						stateBean.number = users.size();
						EventBusManager.getInstance().getBus().post(stateBean);
						if (users.size() == 0) {
							notifyClose();
						}
						break;
					}
				}
			}

			@Override
			public void onAsyncResponse(BaseBean response) {
			}
		};
		HttpRequest request = new ModelRequest(HttpConstant.AreaController.CANCEL, cancelListener);
		request.addGetParameter("uid", uid);
		HttpClient.send(request);
	}

	public interface CloseListener {
		void close();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.qihoo.qchat.R.id.container) {
			notifyClose();
		}
	}
}

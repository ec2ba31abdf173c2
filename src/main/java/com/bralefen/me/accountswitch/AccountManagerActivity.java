/*
 * Shows the accounts bound to the signed-in user and lets the user toggle fan notifications for
 * each one or unbind it. onCreate wires the views and the adapter, then calls loadAccounts, whose
 * reply fills AccountManagerAdapter. A tap on a row's more button comes back through onMoreClick,
 * which opens a shared AccountManagerDialog whose choices lead to toggleNotice or confirmDelete.
 * Both edit the adapter's own list or its items in place and post the changed BindAccountInfo on
 * the event bus, with type 2 for a notice change and type 1 for an unbind. The show methods switch
 * between the loading, error, empty and list states by changing view visibility.
 */
package com.bralefen.me.accountswitch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.bean.BindAccountData;
import com.bralefen.me.bean.BindAccountInfo;
import com.bralefen.me.dialog.AccountManagerDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.BlackBGViewLoading;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;
import com.lidroid.xutils.BaseBean;
import com.qihoo.qchat.R;

import java.util.List;

public class AccountManagerActivity
		extends BaseActivity implements AccountManagerAdapter.OnAccountManagerMoreListener {

	private TextView tipView;

	private ViewError errorView;

	private ViewLoading loadingView;

	private ViewEmpty emptyView;

	/**
	 * Overlay shown only while an unbind request is running; the show and hide helpers skip it
	 * when it was not found in the layout.
	 */
	private BlackBGViewLoading blackBgLoading;

	AccountManagerAdapter adapter;
	/**
	 * Created on the first more-button tap and reused for every later row, with its listener
	 * replaced each time.
	 */
	AccountManagerDialog dialog;

	final void hideBlackLoading() {
		if (blackBgLoading != null) {
			blackBgLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts up the loading view, fetches the bound-account list and, from the reply, moves to the
	 * error, empty or list state.
	 */
	private void loadAccounts() {
		showLoading();
		ModelRequestListener accountsListener = new ModelRequestListener<BindAccountData>() {
			@Override
			public void onFailure(HttpError error, int errno, String msg, BindAccountData extra) {
				if (isFinishing()) {
					return;
				}
				// A failed fetch leaves the error view up, and the refresh button set in onCreate
				// retries it.
				showError();
			}

			@Override
			public void onResponse(BindAccountData result) {
				if (isFinishing()) {
					showList();
					return;
				}
				if (result == null) {
					showError();
					return;
				}

				List<BindAccountInfo> list = result.list;
				// A null or empty list from the server goes straight to the empty state.
				if (list != null && list.size() > 0) {
					for (BindAccountInfo bindAccount : list) {
						// Drops the entry for the signed-in user, so only other accounts are
						// listed; the break stops the loop at once, because going on over a list
						// that was just changed would throw ConcurrentModificationException.
						if (bindAccount.uid.equals(UserUtilsLite.getUserId())) {
							list.remove(bindAccount);
							break;
						}
					}
					// The check is repeated after the removal: with three entries, one of them the
					// user's own, two rows are shown, but a reply holding only the user's own
					// entry leaves zero and shows the empty state.
					if (list.size() > 0) {
						adapter.setAccounts(list);
						showList();
					} else {
						showEmpty();
					}
				} else {
					showEmpty();
				}
			}

			@Override
			public void onAsyncResponse(BindAccountData arg0) {

			}
		};
		ModelRequest modelRequest = new ModelRequest(0, HttpConstant.Account.BIND_LIST,
				accountsListener);
		HttpClient.send(modelRequest);
	}

	/**
	 * 修改粉丝通知设置
	 * @param position
	 * @param info
	 */
	private void toggleNotice(int position, BindAccountInfo info) {
		ModelRequestListener accountsListener = new ModelRequestListener<BindAccountData>() {
			@Override
			public void onFailure(HttpError error, int errno, String msg, BindAccountData extra) {
				// The server kept the old value, so the row goes back to it.
				info.is_notice ^= 1;
				if (isFinishing()) {
					return;
				}
				ToastUtils.show(AccountManagerActivity.this, msg);
			}

			@Override
			public void onResponse(BindAccountData result) {
				if (isFinishing()) {
					return;
				}
				if (result == null) {
					return;
				}

				List<BindAccountInfo> list = adapter.getAccounts();
				if (list == null || list.size() <= position) {
					return;
				}
				// The Integer payload 0 makes the adapter take its partial-bind path, so only the
				// row's notice marker is redrawn.
				dialog.setNoticeState(list.get(position).is_notice);
				adapter.notifyItemChanged(position, 0);
				//广播粉丝通知设置的更改
				info.type = 2;
				EventBusManager.getInstance().getBus().post(info);
			}

			@Override
			public void onAsyncResponse(BindAccountData arg0) {

			}
		};

		// The new value is written to the item before the request is sent, so 0 becomes 1 and 1
		// becomes 0; the failure callback flips it back.
		int notice = info.is_notice ^ 1;
		info.is_notice = notice;

		ModelRequest modelRequest = new ModelRequest(0, HttpConstant.Account.SET_NOTICE,
				accountsListener);
		modelRequest.addGetParameter("token", UserUtilsLite.getToken());
		modelRequest.addGetParameter("uid", info.user_info.uid);
		modelRequest.addGetParameter("is_notice", String.valueOf(notice));
		HttpClient.send(modelRequest);
	}

	/**
	 * 删除弹窗
	 * @param info
	 * @param position
	 */
	private void confirmDelete(BindAccountInfo info, int position) {

		// The uid is read here, before the dialog opens, and is the value sent in the unbind
		// request.
		String uid = info.user_info.uid;
		CustomDialogNew cdn = new CustomDialogNew(this);
		// The prompt names display_uid when it is non-empty and falls back to the plain uid
		// otherwise.
		String content = StringUtils.getString(R.string.delete_bind_account,
				TextUtils.isEmpty(info.user_info.display_uid) ? uid : info.user_info.display_uid);
		cdn.setContent(content);
		cdn.okButton.setTextColor(getResources().getColor(com.kailintv.xiaotuailiao.R.color.a1n));
		cdn.cancelButton.setTextColor(getResources().getColor(com.kailintv.xiaotuailiao.R.color.a1n));

		CustomDialogNew.DismissListener listener = new CustomDialogNew.DismissListener() {
			@Override
			public void Trigger(Object object) {

			}

			@Override
			public void onCLickOk() {
				cdn.dismiss();

				showBlackLoading();

				ModelRequestListener requestListener = new ModelRequestListener<BaseBean>() {
					@Override
					public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
						if (isFinishing()) {
							return;
						}
						hideBlackLoading();
						ToastUtils.show(AccountManagerActivity.this, msg);
					}

					@Override
					public void onResponse(BaseBean result) {
						if (isFinishing()) {
							return;
						}
						if (result == null) {
							hideBlackLoading();
							return;
						}

						// The position is checked against the current list size before any item is
						// removed.
						if (adapter.getAccounts() != null && adapter.getAccounts().size() > position) {
							adapter.getAccounts().remove(position);
							adapter.notifyItemRemoved(position);
							// Rows after the removed one are rebound so that the positions
							// captured in their click listeners are updated; after deleting row 1
							// of 4, the old row 2 then reports position 1.
							adapter.notifyItemRangeChanged(position, adapter.getItemCount());
						}


						// Type 1 tells event bus subscribers that this account was unbound.
						info.type = 1;
						EventBusManager.getInstance().getBus().post(info);
						// The empty state is shown once the last account is removed.
						if (adapter.getAccounts().size() > 0) {
							showList();
						} else {
							showEmpty();
						}
						hideBlackLoading();
					}

					@Override
					public void onAsyncResponse(BaseBean result) {

					}
				};
				ModelRequest modelRequest = new ModelRequest(0, HttpConstant.Account.UNBIND, requestListener);
				modelRequest.addGetParameter("token", UserUtilsLite.getToken());
				modelRequest.addGetParameter("uid", uid);
				HttpClient.send(modelRequest);
			}

			@Override
			public void onClickCancel() {
				cdn.cancel();
			}
		};
		cdn.setDismissListener(listener);
		cdn.show();
	}

	final void showBlackLoading() {
		if (blackBgLoading != null) {
			blackBgLoading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does not change the RecyclerView itself; it only hides the loading, error and empty views
	 * and shows the tip.
	 */
	final void showList() {
		tipView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, AccountManagerActivity.class));
	}

	protected void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	protected void showError() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	public void showLoading() {
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onMoreClick(final BindAccountInfo info, final int position) {

		if (dialog == null) {
			dialog = new AccountManagerDialog(this);
		}

		// The listener is replaced on every tap so that its callbacks act on this row's info and
		// position, not those of an earlier tap.
		dialog.setListener(new AccountManagerDialog.OnAccountManagerDialogListener() {

			@Override
			public void onCancel() {
				dialog.cancel();
			}

			@Override
			public void onNoticeClick() {
				dialog.dismiss();
				// The analytics event names the state being switched to: an is_notice of 0 means
				// notices are off now, so this tap turns them on.
				if (info.is_notice == 0) {
					EventAgentWrapper.onEvent(AccountManagerActivity.this, "my_news_open_click");
				} else if (info.is_notice == 1) {
					EventAgentWrapper.onEvent(AccountManagerActivity.this, "my_news_close_click");
				}
				toggleNotice(position, info);
			}

			@Override
			public void onDeleteClick() {
				EventAgentWrapper.onEvent(AccountManagerActivity.this, "my_account_delete_click");
				// The confirmation dialog is opened before this dialog is dismissed.
				confirmDelete(info, position);
				dialog.dismiss();
			}
		});


		//当前是否是通知的状态
		dialog.setNoticeState(info.is_notice);
		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each lifecycle method is wrapped in a pair of trace calls, true before the super call
		// and false after it.
		ActivityAgent.onTrace("com.bralefen.me.accountswitch.AccountManagerActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		setContentView(com.kailintv.xiaotuailiao.R.layout.ah);
		TopBarView topview = (TopBarView) findViewById(com.kailintv.xiaotuailiao.R.id.e0o);
		topview.titleView.setText(StringUtils.getString(R.string.bt5));

		tipView = findViewById(com.qihoo.qchatkit.R.id.tv_tip);
		errorView = (ViewError) findViewById(com.qihoo.qchatkit.R.id.error_view);
		loadingView = (ViewLoading) findViewById(com.qihoo.qchatkit.R.id.loading_view);
		emptyView = (ViewEmpty) findViewById(com.qihoo.qchatkit.R.id.empty_view);
		emptyView.setEmptyText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bto));
		blackBgLoading = findViewById(com.kailintv.xiaotuailiao.R.id.d8m);

		// Lets the user retry the account fetch.
		findViewById(com.qihoo.qchatkit.R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAccounts();
			}
		});

		adapter = new AccountManagerAdapter();
		RecyclerView rv = findViewById(com.qihoo.qchatkit.R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.setAdapter(adapter);
		// Row taps come back to this activity through onMoreClick.
		adapter.setMoreListener(this);

		// The first fetch starts as soon as the views are ready.
		loadAccounts();
		ActivityAgent.onTrace("com.bralefen.me.accountswitch.AccountManagerActivity", "onCreate", false);
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.me.accountswitch.AccountManagerActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.me.accountswitch.AccountManagerActivity", "onRestart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.bralefen.me.accountswitch.AccountManagerActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.me.accountswitch.AccountManagerActivity", "onResume", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.me.accountswitch.AccountManagerActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.me.accountswitch.AccountManagerActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.me.accountswitch.AccountManagerActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}

/*
 * Shows and edits one group's administrator list or banned-member list, chosen by the
 * "group_manager_type" extra ("admin" or "banned") for the group id in the "chat_id" extra.
 * onCreate builds a 5-column grid, registers the group-change and quit listeners and the event
 * bus, then starts the first load. Each load fires an async request and then shows the loading
 * dialog. Its callback posts to the main handler, which dismisses the dialog and fills the adapter
 * with an add item at the end. Tapping a member asks for confirmation before calling the agent,
 * and tapping the add item opens member selection within a count limit.
 */
package com.qihoo.qchatkit.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.group.GroupInfoChangeListener;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.QHGroupMember;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.adapter.GroupAdminsManageAdapter;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.dialog.ToastDialog;
import com.qihoo.qchatkit.utils.GlobalUtils;
import com.qihoo.qchatkit.utils.GroupUtils;
import com.qihoo.qchatkit.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupAdminsActivity extends BaseActivity implements View.OnClickListener, GroupAdminsManageAdapter.OnAdminManageListener {
	public static final String TAG = "GroupAdminsActivity";
	/**
	 * Created lazily by showLoading and reused for every later load; dismissDialog hides it.
	 */
	private ToastDialog loadingDialog;
	private long mGroupId;

	/**
	 * Only "admin" and "banned" are handled; any other value loads no list and makes most branches
	 * below do nothing.
	 */
	private String managerType;

	private GroupAdminsManageAdapter mAdapter;

	/**
	 * Reloads the list for the current mode whenever a change batch includes this group; batches
	 * for other groups are ignored.
	 */
	private GroupInfoChangeListener groupInfoChangeListener = new GroupInfoChangeListener() {
		@Override
		public void onChange(HashMap<Long, QHGroup> result) {
			if (onDestroy) {
				return;
			}
			//拒绝接受其他群信息
			boolean isContains = GroupUtils.containsGroup(mGroupId, result);
			if (!isContains) {
				return;
			}

			//刷新界面
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("admin".equals(managerType)) {
						getGroupMembers();
					} else if ("banned".equals(managerType)) {
						getBannedMembers();
					}
				}
			});
		}
	};
	/**
	 * Tells the user when a listed member quits, and closes a pending delete confirmation aimed at
	 * that member. The quitting member is not removed from the adapter here.
	 */
	private QChatKitAgent.QuitGroupListener quitGroupListener = new QChatKitAgent.QuitGroupListener() {
		// Skips only a repeat of the immediately preceding uid: "42","42" toasts once, while
		// "42","7","42" handles all three.
		private String mLastUid = null;

		@Override
		public void onQuit(String uid) {
			if (mAdapter == null) {
				return;
			}
			if (!TextUtils.isEmpty(mLastUid)) {
				if (TextUtils.equals(mLastUid, uid)) {
					return;
				}
			}
			mLastUid = uid;
			List<QHGroupMember> members = mAdapter.getData();
			if (members != null && !members.isEmpty()) {
				for (QHGroupMember member : members) {
					// uid arrives as a String, so the member id is converted with String.valueOf
					// before comparing.
					if (member != null && TextUtils.equals(uid, String.valueOf(member.getUserId()))) {
						//退出群人员是要被删除的人員或者刪除人員正在刪除中
						if (mToDeleteMember != null) {
							if (TextUtils.equals(String.valueOf(mToDeleteMember.getUserId()), String.valueOf(uid))) {
								if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing()) {
									deleteConfirmDialog.dismiss();
								}
							}
						}

						if ("admin".equals(managerType)) {
							ToastUtils.showToast(GroupAdminsActivity.this, StringUtilsLite.getString(R.string.group_admin_quit_group, GroupUtils.nickName2DisplayName2(member.getNickname())));
						} else if ("banned".equals(managerType)) {
							ToastUtils.showToast(GroupAdminsActivity.this, StringUtilsLite.getString(R.string.group_quit_group, GroupUtils.nickName2DisplayName2(member.getNickname())));
						}
					}
				}
			}
		}
	};
	/**
	 * Replaced by a new dialog on every onAdminDeleted call.
	 */
	private CustomDialogNew deleteConfirmDialog = null;
	/**
	 * Set before the null check in onAdminDeleted, so a null member clears it.
	 */
	private QHGroupMember mToDeleteMember = null;

	/**
	 * Shared by both modes for the delete action. Errors show the server message, or a
	 * mode-specific fallback when that message is empty.
	 */
	private QChatCallback recoverAdminCallBack = new QChatCallback() {
		@Override
		public void onError(int error_code, final String error_msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String failMsg = "";
					if ("admin".equals(managerType)) {
						failMsg = StringUtilsLite.getString(R.string.group_admins_remove_failure);
					} else if ("banned".equals(managerType)) {
						failMsg = StringUtilsLite.getString(R.string.group_banned_remove_failure);
					}
					String msg = error_msg;
					if (TextUtils.isEmpty(error_msg)) {
						msg = failMsg;
					}
					ToastUtils.showToast(GroupAdminsActivity.this, msg);
				}
			});

		}

		@Override
		public void onSuccess(Object data) {
			// Only banned mode toasts and reloads here; admin mode takes no action on success.
			if ("banned".equals(managerType)) {
				ToastUtils.showToast(GroupAdminsActivity.this, "操作完成");
				getBannedMembers();
			}
		}
	};

	private void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Checks connectivity first and returns with a toast when offline, so no request is sent.
	 */
	private void doDeleteAdmin(QHGroupMember member) {
		if (member == null) {
			return;
		}
		if (!GlobalUtils.getInternetState(GroupAdminsActivity.this)) {
			ToastUtils.showToastRes(GroupAdminsActivity.this, R.string.group_no_internet);
			return;
		}
		if ("admin".equals(managerType)) {
			QChatKitAgent.recoverAdmin(mGroupId, member.getUserId(), recoverAdminCallBack);
		} else if ("banned".equals(managerType)) {
			QChatKitAgent.bannedMembers(mGroupId, String.valueOf(member.getUserId()), 200, recoverAdminCallBack);
		}
	}

	/**
	 * Keeps list order and drops null entries and non-admins. It always returns a new list,
	 * possibly empty, and needs a non-null input.
	 */
	private List<QHGroupMember> getAdmins(List<QHGroupMember> qhGroupMembers) {
		List<QHGroupMember> list = new ArrayList<>();
		for (QHGroupMember member : qhGroupMembers) {
			if (member == null) {
				continue;
			}
			if (!member.isAdmin()) {
				continue;
			}
			list.add(member);
		}
		return list;
	}

	/**
	 * Requests the banned list and fills the adapter with it plus the add item.
	 */
	private void getBannedMembers() {
		QChatKitAgent.asyncGetGroupBanneds(mGroupId, new QChatCallback<List<QHGroupMember>>() {

			@Override
			public void onSuccess(final List<QHGroupMember> members) {
				// Returns without touching views once the screen is being destroyed or finishing.
				if (onDestroy || isFinishing()) {
					return;
				}
				GlobalUtils.getHandler().post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						List<QHGroupMember> list;
						// A null or empty result becomes a fresh list, so the adapter then holds
						// only the add item. Otherwise the add item is appended to the returned
						// list itself: 2 banned members give 3 adapter items.
						if (members != null && members.size() > 0) {
							list = members;
						} else {
							list = new ArrayList<>();
						}
						list.add(GroupUtils.createAddItem());
						mAdapter.setData(list);
					}
				});
			}

			@Override
			public void onError(int error_code, final String error_msg) {
				GlobalUtils.getHandler().post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						String failMsg = "";
						if (TextUtils.isEmpty(error_msg)) {
							failMsg = StringUtilsLite.getString(R.string.request_failure_retry_again_later);
						} else {
							failMsg = error_msg;
						}
						ToastUtils.showToast(GroupAdminsActivity.this, failMsg);
					}
				});
			}
		});
		// Called after the request is fired; both result paths dismiss it through the handler
		// post.
		showLoading();
	}

	private void getGroupMembers() {
		QChatKitAgent.asyncGetGroupMembers(mGroupId, 0, new GetGroupInfoCallback());
		showLoading();
	}

	/**
	 * The dialog ignores outside touches, so it stays up until a result arrives.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ToastDialog(this, 57);
			loadingDialog.setImageView(R.drawable.chat_no_net_loading, 57);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.show();
	}

	@Override
	public void onAdminDeleted(final QHGroupMember member) {
		EventAgentWrapper.onEvent(this, "GroupAdministratorsPage_DeleteAdministrators");
		mToDeleteMember = member;
		if (member == null) {
			return;
		}
		deleteConfirmDialog = new CustomDialogNew(this);
		deleteConfirmDialog.setTitleText("");
		if ("admin".equals(managerType)) {
			deleteConfirmDialog.setContentText(StringUtilsLite.getString(R.string.group_delete_admin, GroupUtils.nickName2DisplayName2(member.getNickname())));
		} else if ("banned".equals(managerType)) {
			deleteConfirmDialog.setContentText(StringUtilsLite.getString(R.string.group_delete_banned, GroupUtils.nickName2DisplayName2(member.getNickname())));
		}
		// Cancel and Trigger are intentionally empty, so dismissing the dialog leaves everything
		// unchanged.
		deleteConfirmDialog.setDismissListener(new CustomDialogNew.DismissListener() {
			@Override
			public void onCLickOk() {
				doDeleteAdmin(member);
			}

			@Override
			public void onClickCancel() {

			}

			@Override
			public void Trigger(Object obj) {

			}
		});
		deleteConfirmDialog.setCanceledOnTouchOutside(false);
		deleteConfirmDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Dismisses the loading dialog so it does not outlive the activity.
		dismissDialog();
		GlobalUtils.finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_lin) {
			dismissDialog();
			GlobalUtils.finishActivity(this);
		}

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_admins);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		// Guarded so a repeated onCreate path does not register twice.
		if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
			EventBusManager.getInstance().getBus().register(this);
		}
		// A missing group id defaults to 0.
		mGroupId = intent.getLongExtra("chat_id", 0);
		managerType = intent.getStringExtra("group_manager_type");

		QChatKitAgent.registGroupInfoChangeListener(groupInfoChangeListener);
		QChatKitAgent.registQuitGroupListeners(quitGroupListener);

		//初始化界面
		TextView txtTitle = findViewById(R.id.txt_title);

		findViewById(R.id.back_lin).setOnClickListener(this);
		findViewById(R.id.title_right_rel).setVisibility(View.INVISIBLE);
		ImageView imgAvatarPlace = findViewById(R.id.img_avatar_place);
		TextView tvAdminsDesc = findViewById(R.id.tv_admins_desc);

		RecyclerView rvAdmins = findViewById(R.id.rv_admins);
		GridLayoutManager manager = new GridLayoutManager(this, 5);
		rvAdmins.setLayoutManager(manager);
		mAdapter = new GroupAdminsManageAdapter();
		mAdapter.setOnAdminManageListener(this);
		rvAdmins.setAdapter(mAdapter);

		if ("admin".equals(managerType)) {
			Tools.setTitleContent(this, txtTitle, this.getResources().getString(R.string.group_admins));
			imgAvatarPlace.setImageResource(R.drawable.chat_icon_administrator);
			// The description embeds the admin limit of 3; the flagged fromHtml overload exists
			// only from API 24 (N).
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				tvAdminsDesc.setText(Html.fromHtml(StringUtilsLite.getString(R.string.group_admins_desc, 3), Html.FROM_HTML_MODE_COMPACT));
			} else {
				tvAdminsDesc.setText(Html.fromHtml(StringUtilsLite.getString(R.string.group_admins_desc, 3)));
			}
			getGroupMembers();
		} else if ("banned".equals(managerType)) {
			Tools.setTitleContent(this, txtTitle, this.getResources().getString(R.string.group_banned));
			imgAvatarPlace.setImageResource(R.drawable.ic_banned);
			tvAdminsDesc.setText(Html.fromHtml(StringUtilsLite.getString(R.string.group_banned_desc)));
			getBannedMembers();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBusManager.getInstance().getBus().isRegistered(this)) {
			EventBusManager.getInstance().getBus().unregister(this);
		}
		if (recoverAdminCallBack != null) {
			recoverAdminCallBack = null;
		}
		// The listeners are removed here because they would otherwise keep calling into this
		// activity after it is destroyed.
		QChatKitAgent.unregistGroupInfoChangeListener(groupInfoChangeListener);
		QChatKitAgent.unregistQuitGroupListeners(quitGroupListener);
	}

	/**
	 * Any QHGroupMember posted on the bus reloads the banned list in banned mode; admin mode
	 * ignores these events.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(QHGroupMember member) {
		if (isDestroyed()) {
			return;
		}
		//刷新ui
		if ("banned".equals(managerType)) {
			getBannedMembers();
		}
	}

	@Override
	public void onItemClicked(final QHGroupMember member) {
		// Only the add item reacts to a click; taps on member cells do nothing here.
		if (member.isAdd && mAdapter != null) {
			if ("admin".equals(managerType) || "banned".equals(managerType)) {
				//选择人的限制
				if ("admin".equals(managerType)) {
					EventAgentWrapper.onEvent(this, "GroupAdministratorsPage_AddAdministrators");
					//限制管理员个数（不计添加按钮）
					int itemCount = mAdapter.getItemCount() - 1;
					if (itemCount >= 3) {
						ToastUtils.showToast(GroupAdminsActivity.this, StringUtilsLite.getString(R.string.group_admins_max_tip, 3));
						return;
					}

				} else if ("banned".equals(managerType)) {
					//限制禁言人数（不计添加按钮）
					int itemCount = mAdapter.getItemCount() - 1;
					// Same rule with a limit of 5: five banned members plus the add item give 6
					// items, giving 5, which blocks.
					if (itemCount >= 5) {
						ToastUtils.showToast(GroupAdminsActivity.this, StringUtilsLite.getString(R.string.group_banned_max_tip, 5));
						return;
					}
				}
			}

			GroupUtils.gotoGroupChooseMemberActivity(this, mGroupId, managerType);
		}
	}

	/**
	 * Loads every group member and keeps only admins for the grid.
	 */
	private class GetGroupInfoCallback extends QChatCallback<List<QHGroupMember>> {

		@Override
		public void onSuccess(final List<QHGroupMember> members) {
			if (onDestroy || isFinishing()) {
				return;
			}
			// A null or empty member list goes to onError with an empty message, so the generic
			// retry toast is shown.
			if (members == null || members.size() <= 0) {
				onError(-1, "");
				return;
			}
			GlobalUtils.getHandler().post(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					// getAdmins returns a new list, so appending the add item leaves the
					// callback's list untouched.
					List<QHGroupMember> list = getAdmins(members);
					list.add(GroupUtils.createAddItem());
					mAdapter.setData(list);

				}
			});

		}

		@Override
		public void onError(int error_code, final String error_msg) {
			GlobalUtils.getHandler().post(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					String failMsg;
					// An empty server message falls back to the generic retry-later text.
					if (TextUtils.isEmpty(error_msg)) {
						failMsg = StringUtilsLite.getString(R.string.request_failure_retry_again_later);
					} else {
						failMsg = error_msg;
					}
					ToastUtils.showToast(GroupAdminsActivity.this, failMsg);
				}
			});
		}
	}
}

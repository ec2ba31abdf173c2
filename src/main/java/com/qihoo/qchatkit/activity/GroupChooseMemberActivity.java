/*
 * Lists a group's ordinary members (neither owner nor admin) in a five-column grid. Tapping a
 * member either makes them an admin or bans them from speaking, as the "group_manager_type" extra
 * chooses. The members come from QChatKitAgent.asyncGetGroupMembers; they are filtered on the
 * callback's thread and handed to the adapter through the main handler. A successful grant or ban
 * closes the screen, and a failure shows a toast.
 */
package com.qihoo.qchatkit.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroupMember;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.adapter.GroupAdminsManageAdapter;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a plain member of a group to make an admin ("admin") or to ban ("banned"), as the
 * admins and banned-members pages open it (GroupUtils.gotoGroupChooseMemberActivity).
 */
public class GroupChooseMemberActivity extends BaseActivity implements GroupAdminsManageAdapter.OnAdminManageListener {
    private long groupId;
    private String managerType;
    private final GroupAdminsManageAdapter adapter = new GroupAdminsManageAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group_choose_member);
        groupId = getIntent().getLongExtra("chat_id", 0);
        managerType = getIntent().getStringExtra("group_manager_type");
        RecyclerView list = findViewById(R.id.rv_members);
        list.setLayoutManager(new GridLayoutManager(this, 5));
        // The chooser never removes anyone, so the remove button stays hidden and onAdminDeleted
        // is left empty.
        adapter.setShowRemove(false);
        adapter.setOnAdminManageListener(this);
        list.setAdapter(adapter);
        QChatKitAgent.asyncGetGroupMembers(groupId, 0, new QChatCallback<List<QHGroupMember>>() {
            @Override
            public void onSuccess(List<QHGroupMember> members) {
                final List<QHGroupMember> plain = new ArrayList<>();
                for (QHGroupMember m : members) {
                    // Owner and admins are dropped, so only a plain member can be promoted or
                    // banned from here.
                    if (!m.isLord() && !m.isAdmin()) {
                        plain.add(m);
                    }
                }
                // The adapter is only touched from the main handler, because the network callback
                // may arrive on another thread.
                GlobalUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(plain);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                showError(msg);
            }
        });
    }

    @Override
    public void onAdminDeleted(QHGroupMember member) {
    }

    @Override
    public void onItemClicked(QHGroupMember member) {
        QChatCallback done = new QChatCallback() {
            @Override
            public void onSuccess(Object data) {
                GlobalUtils.finishActivity(GroupChooseMemberActivity.this);
            }

            @Override
            public void onError(int code, String msg) {
                showError(msg);
            }
        };
        // Any other manager type makes a tap do nothing. The ban sends this one user id as the
        // comma-joined uid string, with BANNED_STATUS_FORBID.
        if ("admin".equals(managerType)) {
            QChatKitAgent.grantAdmin(groupId, member.getUserId(), done);
        } else if ("banned".equals(managerType)) {
            QChatKitAgent.bannedMembers(groupId, String.valueOf(member.getUserId()), QChatKitAgent.BANNED_STATUS_FORBID, done);
        }
    }

    private void showError(String msg) {
        // An empty error message falls back to the generic retry-later string.
        ToastUtils.showToast(this, TextUtils.isEmpty(msg) ? getString(R.string.request_failure_retry_again_later) : msg);
    }
}

/*
 * Shows the pending join requests to groups the signed-in user runs, and lets each be accepted or
 * refused. onCreate marks the notice conversation named by "chat_id" read, then load fetches one
 * page. Both the list callback and the answer callbacks hop to the UI thread and do nothing once
 * onDestroy is set, because they can arrive after the screen closed. The requests list is shared
 * by the activity and its adapter, and show redraws the list and toggles the empty text from it.
 */
package com.qihoo.qchatkit.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests to join the groups that the user owns or helps run, from the groups' notices
 * ("chat_id", marked read here): each can be let in or turned down, and then leaves the list.
 */
public class JoinGroupControlActivity extends BaseActivity {

    /**
     * load always asks from offset 0, so at most this many requests are ever listed.
     */
    private static final int PAGE = 50;

    private final List<QChatKitAgent.JoinRequest> requests = new ArrayList<>();
    private RequestAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qchat_join_requests);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.lv_requests);
        adapter = new RequestAdapter();
        listView.setAdapter(adapter);

        long noticeId = getIntent().getLongExtra("chat_id", -1L);
        // The default of -1, or any id not above zero, skips marking the notices read.
        if (noticeId > 0) {
            QChatAgent.getInstance().setConversationRead(noticeId);
        }
        load();
    }

    private void load() {
        QChatKitAgent.asyncGetJoinRequests(UserUtilsLite.getUserId(), 0, PAGE, new QChatCallback<List<QChatKitAgent.JoinRequest>>() {
            @Override
            public void onSuccess(List<QChatKitAgent.JoinRequest> data) {
                runOnUiThread(() -> {
                    if (onDestroy) {
                        return;
                    }
                    // The list is replaced rather than appended, so loading again never duplicates
                    // rows.
                    requests.clear();
                    requests.addAll(data);
                    show();
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(() -> {
                    if (!onDestroy) {
                        ToastUtils.showToast(JoinGroupControlActivity.this, message);
                        // show runs on failure too, so the empty text follows the unchanged list;
                        // an empty list on first load shows the empty view beside the toast.
                        show();
                    }
                });
            }
        });
    }

    private void show() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Lets the request in (accept) or turns it down; either way it leaves the list once the server agrees. */
    void answer(final QChatKitAgent.JoinRequest request, boolean accept) {
        QChatCallback<String> callback = new QChatCallback<String>() {
            @Override
            public void onSuccess(String data) {
                runOnUiThread(() -> {
                    if (!onDestroy) {
                        // JoinRequest has no equals override, so remove matches by reference and
                        // only this exact instance leaves the list.
                        requests.remove(request);
                        show();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(() -> {
                    if (!onDestroy) {
                        ToastUtils.showToast(JoinGroupControlActivity.this, message);
                    }
                });
            }
        };
        if (accept) {
            QChatKitAgent.acceptJoinRequest(request.uid, request.gid, callback);
        } else {
            // Refusing also sends the user's token; accepting sends none.
            QChatKitAgent.refuseJoinRequest(request.uid, request.gid, UserUtilsLite.getToken(), callback);
        }
    }

    private class RequestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public QChatKitAgent.JoinRequest getItem(int position) {
            return requests.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, which shift whenever a request is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field and listener below is set again on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(JoinGroupControlActivity.this).inflate(R.layout.qchat_join_request_item, parent, false);
            }
            final QChatKitAgent.JoinRequest request = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(request.nickname);
            ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(request.groupName);
            ImageView avatar = convertView.findViewById(R.id.iv_avatar);
            // An empty avatar resets to the default head, so a recycled row never keeps the
            // previous request's picture.
            if (request.avatar != null && !request.avatar.isEmpty()) {
                GlideImageLoader.Companion.getInstance().loadImage(request.avatar, avatar);
            } else {
                avatar.setImageResource(R.drawable.head_default);
            }
            // The listeners are replaced on each bind, so the buttons answer the request this row
            // shows now, not the one the view showed before.
            convertView.findViewById(R.id.btn_accept).setOnClickListener(v -> answer(request, true));
            convertView.findViewById(R.id.btn_refuse).setOnClickListener(v -> answer(request, false));
            return convertView;
        }
    }
}

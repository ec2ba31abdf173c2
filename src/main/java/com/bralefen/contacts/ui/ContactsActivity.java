/*
 * Lists users fetched page by page for the id from UserUtilsLite, and a tap on a row opens
 * ImChatActivity for that user. onCreate binds the ListView to ContactsAdapter, which reads the
 * shared users list directly. loadMore posts uid, offset and psize. Each response appends to
 * users, stores the server's offset and more for the next call, and refreshes the adapter. The
 * loading flag keeps one request in flight, because both onCreate and the end-of-list scroll
 * callback call loadMore.
 */
package com.bralefen.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.me.bean.FollowInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.main.ImChatActivity;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of the message list: the users one follows, a page at a time; a tap opens the
 * private chat with that user.
 */
public class ContactsActivity extends BaseFragmentActivity {

    /**
     * Sent as psize; the next offset still comes from the server rather than from adding this
     * value.
     */
    private static final int PAGE_SIZE = 20;

    private final List<AuchorBean> users = new ArrayList<>();
    private ContactsAdapter adapter;
    private TextView emptyView;
    /**
     * Starts at 0 and is replaced by each successful response's offset, then sent unchanged with
     * the next request.
     */
    private int offset;
    /**
     * Once a response sets this false, loadMore returns at once, so reaching the end again sends
     * nothing.
     */
    private boolean more = true;
    /**
     * Set for the whole round trip and cleared in both callbacks, so repeated onScroll calls while
     * a page is loading are dropped.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_contacts_activity);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.lv_contacts);
        adapter = new ContactsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openChat(adapter.getItem(position)));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, e.g. first 12 plus 8 visible of 20 gives 20
                // >= 20. The totalItemCount check stops an empty list from matching, since 0 + 0
                // >= 0.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        loadMore();
    }

    private void loadMore() {
        if (loading || !more) {
            return;
        }
        loading = true;
        ModelRequest<FollowInfo> request = new ModelRequest<>(1, HttpConstant.Login.FOLLOWINGS, new ModelRequestListener<FollowInfo>() {
            @Override
            public void onAsyncResponse(FollowInfo response) {
            }

            @Override
            public void onResponse(FollowInfo response) {
                // Cleared before the finishing and null checks, so a null response still lets a
                // later scroll retry.
                loading = false;
                if (isFinishing() || response == null) {
                    return;
                }
                // The offset is taken from the server and not added to the old one.
                offset = response.offset;
                more = response.more;
                // A page without users leaves the list as it is, but offset and more are still
                // applied.
                if (response.users != null) {
                    users.addAll(response.users);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FollowInfo response) {
                loading = false;
                // Rows already shown stay on failure. Offset and more are unchanged, so the next
                // scroll asks for the same page again.
                if (!isFinishing() && users.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        request.addPostParameter("offset", String.valueOf(offset));
        request.addPostParameter("psize", String.valueOf(PAGE_SIZE));
        HttpClient.addRequest(request);
    }

    private void openChat(AuchorBean user) {
        Intent intent = new Intent(this, ImChatActivity.class);
        intent.putExtra("receiverUid", user.uid);
        intent.putExtra("receiverName", user.getVerifiedName());
        intent.putExtra("showType", 3);
        startActivity(intent);
    }

    private class ContactsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public AuchorBean getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one. Each field below is set on every bind, so
            // stale data from another user never shows.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.user_follows_item, parent, false);
            AuchorBean user = getItem(position);
            ImageView avatar = view.findViewById(R.id.follows_item_avatar);
            GlideImageLoader.Companion.getInstance().loadDefault(user.avatar, avatar);
            ((TextView) view.findViewById(R.id.follows_item_name)).setText(user.getVerifiedName());
            // Hidden on each bind, because a reused row carries whatever visibility it had before.
            view.findViewById(R.id.follows_item_follow).setVisibility(View.GONE);
            return view;
        }
    }
}

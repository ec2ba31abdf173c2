/*
 * Lists users in a ListView, loaded page by page as the user scrolls. loadPage posts the uid, the
 * current offset and the page size to the followers or followings endpoint. It appends the answer
 * and stores the server's next offset and more flag. The loading flag keeps one request out at a
 * time. A follow tap only sends a request; a row changes when a successful UserBean event of type
 * 3 or 4 comes through the event bus, which the fragment joins in onCreate and leaves in
 * onDestroy.
 */
package com.bralefen.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.base.BaseFragment;
import com.bralefen.bean.AuchorBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.bean.FollowInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.engine.glide.GlideImageLoader;
import com.kailintv.xiaotuailiao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's followings, or fans when its arguments or the hosting screen ask for them (EXTRA_TYPE), page by
 * page. Each row follows or unfollows that user; a row's state changes when the follow result
 * (UserBean type 3 or 4) comes back.
 */
public class FollowsFragment extends BaseFragment {

    public static final String EXTRA_TYPE = "follows_extra_type";
    public static final int TYPE_FOLLOWINGS = 0;
    public static final int TYPE_FANS = 1;
    /**
     * Rows asked for in each request, sent as psize.
     */
    private static final int PAGE_SIZE = 20;

    private String uid;
    private int type;
    /**
     * Starts at 0 and is replaced by each answer's offset, so the next request continues where the
     * server left off.
     */
    private int offset;
    /**
     * Becomes false when the server says there is nothing more; loadPage then returns at once.
     */
    private boolean more = true;
    /**
     * True while a request is out, so the many onScroll calls near the bottom send only one
     * request.
     */
    private boolean loading;
    private final List<AuchorBean> users = new ArrayList<>();
    private final UsersAdapter adapter = new UsersAdapter();
    private TextView emptyView;

    public static FollowsFragment newInstance(String uid, String gender) {
        FollowsFragment fragment = new FollowsFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("gender", gender);
        fragment.setArguments(args);
        return fragment;
    }

    /** The list of the given type (TYPE_FOLLOWINGS, TYPE_FANS), as a tab of the user's page. */
    public static FollowsFragment newInstance(String uid, String gender, int type) {
        FollowsFragment fragment = newInstance(uid, gender);
        // getArguments is never null here, because the one-argument newInstance has just set it.
        fragment.getArguments().putInt(EXTRA_TYPE, type);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getArguments() == null ? null : getArguments().getString("uid");
        // An explicit argument wins; otherwise the hosting activity's intent extra decides;
        // otherwise followings. For example, a tab created with TYPE_FANS shows fans even if the
        // activity's intent carries 0.
        type = getArguments() != null && getArguments().containsKey(EXTRA_TYPE) ? getArguments().getInt(EXTRA_TYPE)
                : getActivity() == null ? TYPE_FOLLOWINGS : getActivity().getIntent().getIntExtra(EXTRA_TYPE, TYPE_FOLLOWINGS);
        // Registered here and unregistered in onDestroy, so events also arrive while the view is
        // gone. The handler only touches the list and the adapter, not views.
        EventBusManager.getInstance().getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_follows_fragment, container, false);
        emptyView = view.findViewById(R.id.follows_empty);
        ListView listView = view.findViewById(R.id.follows_list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // Fires when the last row is visible. For example, first 10 + visible 10 >= total
                // 20 loads the next page. The total > 0 check keeps an empty list from firing it,
                // and loadPage's guards absorb the repeated calls during a fling.
                if (total > 0 && first + visible >= total) loadPage();
            }
        });
        // Asks for the first page as soon as the view exists; later pages come from onScroll.
        loadPage();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBusManager.getInstance().getBus().unregister(this);
        super.onDestroy();
    }

    private void loadPage() {
        if (loading || !more) return;
        loading = true;
        ModelRequestListener<FollowInfo> listener = new ModelRequestListener<FollowInfo>() {
            @Override
            public void onAsyncResponse(FollowInfo response) {
            }

            @Override
            public void onResponse(FollowInfo response) {
                // Cleared before the activity check, so an answer arriving after the screen left
                // does not block later loads.
                loading = false;
                // A null answer leaves offset and more as they were, so the next scroll asks for
                // the same page again.
                if (getActivity() == null || response == null) return;
                offset = response.offset;
                more = response.more;
                if (response.users != null) users.addAll(response.users);
                adapter.notifyDataSetChanged();
                // The empty text shows only when nothing at all has been loaded, not when one page
                // came back empty after others.
                emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FollowInfo response) {
                loading = false;
                // A failure keeps offset and more, so the next scroll retries the same page.
                if (getActivity() != null && users.isEmpty()) emptyView.setVisibility(View.VISIBLE);
            }
        };
        // Any type other than TYPE_FANS asks for followings.
        String url = type == TYPE_FANS ? HttpConstant.Login.FOLLOWERS : HttpConstant.Login.FOLLOWINGS;
        ModelRequest<FollowInfo> request = new ModelRequest<>(1, url, listener);
        request.addPostParameter("uid", uid);
        request.addPostParameter("offset", String.valueOf(offset));
        request.addPostParameter("psize", String.valueOf(PAGE_SIZE));
        HttpClient.addRequest(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        // Only successful follow results count: type 3 marks the user followed and type 4
        // unfollowed, as the assignment below shows.
        if ((bean.type != 3 && bean.type != 4) || bean.errno != 0) return;
        for (AuchorBean user : users) {
            // Every row with that uid is updated, duplicates included. The uid null check keeps
            // rows without an id from matching.
            if (user.uid != null && user.uid.equals(bean.mUserId)) {
                user.followed = bean.type == 3;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class UsersAdapter extends BaseAdapter {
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
            // The position serves as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are fully rebound below, listeners included, so nothing from the
            // previous user carries over.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.user_follows_item, parent, false);
            final AuchorBean user = getItem(position);
            ImageView avatar = view.findViewById(R.id.follows_item_avatar);
            GlideImageLoader.Companion.getInstance().loadDefault(user.avatar, avatar);
            ((TextView) view.findViewById(R.id.follows_item_name)).setText(user.getVerifiedName());
            TextView follow = view.findViewById(R.id.follows_item_follow);
            // Hides the button on the signed-in user's own row. When there is no signed-in id,
            // every row shows it.
            boolean self = UserUtilsLite.getUserId() != null && UserUtilsLite.getUserId().equals(user.uid);
            follow.setVisibility(self ? View.GONE : View.VISIBLE);
            follow.setText(user.followed ? R.string.user_followed : R.string.user_follow);
            // The label stays as it is after a tap; it changes only when the UserBean event comes
            // back through onEventMainThread.
            follow.setOnClickListener(v -> {
                if (user.followed) {
                    UserNetHelper.unfollow(user.uid);
                } else {
                    UserNetHelper.followUser(user.uid, null);
                }
            });
            view.setOnClickListener(v -> PersonalActivity.start(v.getContext(), user.uid, "follows", 0));
            return view;
        }
    }
}

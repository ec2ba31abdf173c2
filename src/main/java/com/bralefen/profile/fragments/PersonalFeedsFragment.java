/*
 * Lists the titles of a user's dynamics in a ListView. It keeps two lists in step: feeds holds the
 * BaseFocusFeed objects that taps need, and the ArrayAdapter holds their titles at the same
 * positions. loadPage asks GetUserFeedService for the next page from the stored offset and appends
 * only BaseFocusFeed entries. As in the follows list, scrolling to the bottom asks for more. These
 * fields outlive the view, so onCreateView refills each new adapter from the feeds already loaded.
 */
package com.bralefen.profile.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.base.BaseFragment;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.dynamic.DynamicDetailActivity;
import com.bralefen.kotlin.Either;
import com.bralefen.welcome.video.GetUserFeedParams;
import com.bralefen.welcome.video.GetUserFeedService;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * A user's dynamics (FEED.GetUserFeeds), newest first, a page at a time, as the profile page's tab:
 * each row the dynamic's words; a tap opens the dynamic's page.
 */
public class PersonalFeedsFragment extends BaseFragment {

    private static final int PAGE_SIZE = 20;
    /** The feeds' type that asks for dynamics of every kind (type 1 would be the live alone). */
    private static final int TYPE_ALL = 0;

    private String uid;
    /**
     * Replaced by each page's offset, so the next request continues from there.
     */
    private String offset = "";
    private boolean more = true;
    /**
     * True while a request is out, so repeated onScroll calls send only one.
     */
    private boolean loading;
    private final List<BaseFocusFeed> feeds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static PersonalFeedsFragment newInstance(String uid) {
        PersonalFeedsFragment fragment = new PersonalFeedsFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uid = getArguments() == null ? null : getArguments().getString("uid");
        View view = inflater.inflate(R.layout.user_follows_fragment, container, false);
        emptyView = view.findViewById(R.id.follows_empty);
        emptyView.setText(R.string.user_feeds_empty);
        ListView listView = view.findViewById(R.id.follows_list);
        // The adapter is recreated with every view, while feeds survives, so the loop below
        // rebuilds the titles in the same order.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        for (BaseFocusFeed dynamic : feeds) {
            adapter.add(TextUtils.isEmpty(dynamic.title) ? getString(R.string.user_feed_untitled) : dynamic.title);
        }
        // Shows the empty text at once when an earlier load already ended with nothing.
        if (!more && feeds.isEmpty()) emptyView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) ->
                DynamicDetailActivity.start(getActivity(), feeds.get(position).relateid, null));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // Fires when the last row is visible. The total > 0 check keeps an empty list from
                // firing it.
                if (total > 0 && first + visible >= total) loadPage();
            }
        });
        loadPage();
        return view;
    }

    private void loadPage() {
        if (loading || !more) return;
        loading = true;
        GetUserFeedService.INSTANCE.fetchUserFeeds(new GetUserFeedParams(offset, "", PAGE_SIZE, uid, TYPE_ALL), result -> {
            // Cleared before the activity check, so an answer arriving after the screen left does
            // not block later loads.
            loading = false;
            if (getActivity() == null) return Unit.INSTANCE;
            if (result instanceof Either.Right) {
                // The Right branch carries the page, which is cast to FocusData to read its
                // offset, more flag and feeds.
                FocusData page = (FocusData) ((Either.Right<?>) result).getB();
                offset = page.offset;
                more = page.more;
                for (BaseFeed feed : page.feeds) {
                    // Other feed kinds are skipped in both lists together, which keeps positions
                    // aligned.
                    if (feed instanceof BaseFocusFeed) {
                        BaseFocusFeed dynamic = (BaseFocusFeed) feed;
                        feeds.add(dynamic);
                        adapter.add(TextUtils.isEmpty(dynamic.title) ? getString(R.string.user_feed_untitled) : dynamic.title);
                    }
                }
            } else {
                // A failed page stops paging for good: with more false, later scrolls send
                // nothing.
                more = false;
            }
            // Shown only when no dynamic has been kept across all pages so far.
            emptyView.setVisibility(feeds.isEmpty() ? View.VISIBLE : View.GONE);
            return Unit.INSTANCE;
        }, data -> data);
    }
}

/*
 * Lists the titles of recently watched rooms from WatchHistoryManager; tapping a row opens that
 * row's user page through PersonalActivity. The list and the empty view are rebuilt from storage
 * on each showHistories call, once at start and again after clearing. Three buttons open
 * WatchedFeedActivity with the list numbers 0, 1 and 2.
 */
package com.bralefen.profile.watchhistory;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.feeds.watched.WatchedFeedActivity;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the user watched lately; a row opens its anchor's page, and the list can be cleared. Above them, the
 * entries of the dynamics the user liked, reposted and voted on (WatchedFeedActivity's lists 0, 1 and 2).
 */
public class MyWatchHistoryActivity extends BaseFragmentActivity {

    private ListView listView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_watch_history_activity);
        TopBarView topBar = findViewById(R.id.watch_history_top_bar);
        topBar.titleView.setText(R.string.user_watch_history_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        listView = findViewById(R.id.watch_history_list);
        emptyView = findViewById(R.id.watch_history_empty);
        // Clearing removes the stored list; showHistories then reads it back empty and shows the
        // empty view.
        findViewById(R.id.watch_history_clear).setOnClickListener(v -> {
            WatchHistoryManager.getInstance().clear();
            showHistories();
        });
        showHistories();
        findViewById(R.id.watch_history_liked).setOnClickListener(v -> WatchedFeedActivity.launch(this, 0));
        findViewById(R.id.watch_history_reposted).setOnClickListener(v -> WatchedFeedActivity.launch(this, 1));
        findViewById(R.id.watch_history_voted).setOnClickListener(v -> WatchedFeedActivity.launch(this, 2));
    }

    private void showHistories() {
        // A fresh list is read from storage. The click listener below indexes this same list, so
        // positions match the rows just shown.
        final List<WatchHistoryManager.History> histories = WatchHistoryManager.getInstance().getHistories();
        List<String> titles = new ArrayList<>();
        // A title that was saved as null or is missing shows as an empty row.
        for (WatchHistoryManager.History history : histories) titles.add(history.title);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener((parent, view, position, id) ->
                PersonalActivity.start(this, histories.get(position).uid, "watch_history", 0));
        emptyView.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

/*
 * Shows the rank list inside a RecyclerListViewWrapper. onViewCreated builds the adapter, data
 * loader and linear layout manager and hands them to setUpList. When the host activity implements
 * OutRefreshControll, the swipe layout asks it whether pull-to-refresh is allowed. onResume
 * refreshes while the adapter holds no rows. A tap on a mode-4 item opens IDVideoPlayActivity; any
 * other tap collects the list's videos into VideosPagerManager and opens a detail screen at the
 * tapped video's position, with paging state taken from the loader and the adapter.
 */
package com.bralefen.songhigh;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bralefen.base.BaseFragment;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.stagged.AdapterUtils;
import com.bralefen.main.pengpeng.IDVideoPlayActivity;
import com.bralefen.mytask.view.LinkStateGetter;
import com.bralefen.profile.me.MeFragmentListener;
import com.bralefen.songhigh.view.SongRankItemView;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.video.VideoDetailActivity;
import com.bralefen.video.VideoDetailDialogActivity;
import com.bralefen.video.VideosPagerManager;
import com.bralefen.views.recyclerview.LinearDividerDecoration;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

public class SongRankFragment extends BaseFragment implements MeFragmentListener{
    private LinearLayoutManager layoutManager;
    protected RecyclerListViewWrapper<List<BaseFeed>, List<BaseFeed>> listWrapper;
    protected SongRankAdapter adapter;
    private SongRankDataLoader dataLoader;
    private View rootView;

    /**
     * Copies every type-3 feed into resList in order. It returns the index, within resList, of the
     * last one whose relateid equals relateId, or 0 when none match or either list is null.
     * Example: for the source list [video A, other row, video B] and B's relateid, resList becomes
     * [A, B] and the method returns 1. Type-12 rows are not collected here.
     */
    public static int findVideoPosition(List<VideoFeed> resList, List<BaseFeed> srcList, String relateId) {
        int pos = 0;
        if (srcList != null && resList != null) {
            int index = 0;
            for (BaseFeed feed : srcList) {
                int type = AdapterUtils.getViewType(feed);
                if (type == 3) {
                    resList.add((VideoFeed) feed);
                    if (TextUtils.equals(feed.relateid, relateId)) {
                        pos = index;
                    }
                    index++;
                }

            }
        }

        return pos;
    }
    public static SongRankFragment newInstance() {
        return new SongRankFragment();
    }

    public void refreshList() {
        if (listWrapper != null){
            listWrapper.refresh();
        }
    }
    /**
     * Has no effect until onViewCreated has set listWrapper.
     */
    public void setPullEnabled(boolean enable) {
        if (listWrapper != null) {
            listWrapper.interceptEnabled = enable;
        }
    }

    @Override
    public void scrollToTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and then reused. onViewCreated still runs each time
        // and builds a new adapter and loader.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_song_rank, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after onViewCreated. An empty list triggers a refresh, so the
        // first display loads data, and a list left empty by a failed load tries again on return.
        if (adapter != null) {
            if (adapter.getDataCount() == 0) {
                listWrapper.refresh();
            }
        }
    }

    private SongRankItemView.Listener itemListener = new SongRankItemView.Listener() {
        int seek = 0;
        @Override
        public void onItemClick(VideoFeed item,View view) {
            // Ignores taps with no item, and taps that arrive while the activity is finishing.
            if (item == null || getActivity().isFinishing())
                return;
            if (item.mode == 4) {
                IDVideoPlayActivity.start(item, view.getContext());
            } else {
                ArrayList<VideoFeed> resList = new ArrayList<>();
                // Appending "" turns relateid into a String whatever its type, to match
                // findVideoPosition's parameter.
                int curPos = findVideoPosition(resList, adapter.getItems(), item.relateid + "");
                VideosPagerManager.getInstance().setVideos(resList);
                android.content.Intent intent = new android.content.Intent(getActivity(), VideoDetailActivity.class);
                // Uses the dialog-style detail screen instead when LinkStateGetter reports that
                // something is showing.
                if(LinkStateGetter.isAnyShowing()) {
                    intent = new android.content.Intent(getActivity(), VideoDetailDialogActivity.class);
                }
                intent.putExtra("relateid", item.relateid);
                intent.putExtra("video_cur_pos", curPos);
                intent.putExtra("seek", seek);
                // Passes the loader's current cursor and the adapter's hasPrevPage as paging
                // extras with the video list.
                intent.putExtra("videos_offset",dataLoader.getOffset());
                intent.putExtra("videos_from", 18);
                intent.putExtra("video_has_more", adapter.hasPrevPage);
                intent.putExtra("from","shenqulist");
                startActivity(intent);
            }
        }
    };
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listWrapper = rootView.findViewById(R.id.song_rank_list);
        listWrapper.getSwipeLayout().setBackgroundColor(0xffffffff);
        adapter = new SongRankAdapter(listWrapper, getActivity(),itemListener);
        dataLoader = new SongRankDataLoader(adapter);
        // Each row fills the list's width and wraps its content's height.
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        LinearDividerDecoration decoration = new LinearDividerDecoration();
        listWrapper.getSwipeLayout().setBackgroundColor(getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_F6F8F9));
        listWrapper.setUpList(layoutManager, adapter,dataLoader, decoration);
        listWrapper.updateViewsState(DisplayUtils.dpToPx(65.0f));
        FragmentActivity activity = getActivity();
        // SongHighActivity implements this interface, so pull-to-refresh there works only while
        // its app bar is fully expanded.
        if (activity instanceof SwipeToLoadLayout.OutRefreshControll) {
            SwipeToLoadLayout.OutRefreshControll controller = (SwipeToLoadLayout.OutRefreshControll) activity;
            listWrapper.getSwipeLayout().setOutRefreshControll(controller);
        }
    }
}

/*
 * Sets up the PK square screen: a three-column grid of live feeds under a full-width header, plus
 * a floating button that opens PrepareLiveActivity with the JUMP_LIVE_PK argument. onCreate binds
 * that button to the PKRecyclerListViewWrapper. It then passes a GridLayoutManager, a
 * PKSquareAdapter, a PKSquareDataLoader and a GridOffsetItemDecoration to setUpList. onResume
 * starts a refresh whenever the adapter holds nothing. Taps on grid cells come back through
 * gridListener, which opens the live activity for LiveFeed items.
 */
package com.bralefen.pk.square;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

public class PKSquareActivity extends BaseFragmentActivity {

    PKRecyclerListViewWrapper recyclerWrapper;
    private TopBarView topBar;
    private PKSquareAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private PKSquareDataLoader dataLoader;
    /**
     * Feeds that are not LiveFeed are ignored. Live feeds open with the tag pk_square_tag, the
     * same tag the adapter uses for its WatchesPagerManager list.
     */
    public PKSquareGridView.Listener gridListener = new PKSquareGridView.Listener() {

        @Override
        public void onFeedClick(BaseFocusFeed feed, View view) {
            if (feed instanceof LiveFeed) {
                String vfrom = Events.VideoFrom.PK_SQUARE.name();
                ActivityJumpUtils.jumpLiveActivity(PKSquareActivity.this, (LiveFeed) feed, vfrom, "pk_square_tag", -1, null, false);
            }
        }
    };

    /**
     * 是否登录
     */
    private boolean checkLoggedIn() {
        // When logged out, it opens the login screen and returns false so the caller can stop.
        if (!UserUtilsLite.isLoggedIn()) {
            ActivityJumpUtils.jumpLoginActivity(this);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ef);
        topBar = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.top_bar);
        recyclerWrapper = (PKRecyclerListViewWrapper) findViewById(R.id.d3g);
        ImageView floatingView = (ImageView) findViewById(R.id.cn8);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLoggedIn()){
                    return;
                }
                // Going live needs API level 21 or higher and approval from HardwareSupport.
                // Otherwise only a toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && HardwareSupport.isSupported()) {
                    PrepareLiveActivity.launch(PKSquareActivity.this, "JUMP_LIVE_PK", null, true);
                } else {
                    ToastUtils.showToast(v.getContext(), StringUtils.getString(R.string.c0z), false);
                }
            }
        });
        // Passed with the view, so the hide animation moves the button its own height plus this
        // many pixels.
        int floatingOffset = getResources().getDimensionPixelOffset(R.dimen.aav);
        recyclerWrapper.bindFloatingView(floatingView, floatingOffset);
        topBar.titleView.setText(StringUtils.getString(R.string.c2e));
        gridLayoutManager = new GridLayoutManager(this, 3);
        // The lookup reads adapter, which is assigned a few lines below. It therefore relies on
        // being called only once the list lays out its items.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType){
                    case PKSquareAdapter.ITEM_TYPE_HEADER:
                    // Header rows and items of view type Integer.MAX_VALUE fill all three columns.
                    // Grid cells and any other type take one column.
                    case Integer.MAX_VALUE:
                        return 3;
                    case PKSquareAdapter.ITEM_TYPE_GRID:
                        return 1;
                }
                return 1;
            }
        });
        // The wrapper serves as the adapter's loading-view listener.
        adapter = new PKSquareAdapter(recyclerWrapper, this, gridListener, "pk_square_tag");
        dataLoader = new PKSquareDataLoader();

        // Each cell gets a 2 dp bottom gap and 1.5 dp of spacing between columns.
        // GridOffsetItemDecoration splits that spacing across neighbouring cells.
        int spacing = DisplayUtils.dpToPx(1.5f);
        int bottomOffset = DisplayUtils.dpToPx(2f);
        GridOffsetItemDecoration offsetDecoration = new GridOffsetItemDecoration(0, spacing, bottomOffset, 3);
        recyclerWrapper.setUpList(gridLayoutManager, adapter, dataLoader, offsetDecoration);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only while the adapter is empty. The first resume after onCreate therefore
        // starts the initial load, and later resumes keep the loaded items.
        if (recyclerWrapper != null) {
            if (adapter.getDataCount() == 0) {
                recyclerWrapper.refresh();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Spaces grid cells so that each gap between neighbouring columns is close to spacing. The
     * outer edges stay flush, and every column gives up the same total width.
     */
    public class GridOffsetItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int topOffset;
        private final int bottomOffset;
        private final int spacing;
        private int[][] spanOffsets;

        public GridOffsetItemDecoration(int topOffset, int spacing, int bottomOffset, int spanCount) {
            this.topOffset = topOffset;
            this.spacing = spacing;
            this.bottomOffset = bottomOffset;
            this.spanCount = spanCount;
            computeSpanOffsets();
        }

        /**
         * Column i gets i*spacing/spanCount on the left and (spanCount-1-i)*spacing/spanCount on
         * the right. With a spacing of 6 and three columns, column 0 gets 0 and 4, column 1 gets 2
         * and 2, and column 2 gets 4 and 0. Each inner gap is then 4+2 = 6, and each cell loses 4.
         * The int cast truncates fractions, so a gap can come out a pixel short.
         */
        private void computeSpanOffsets() {
            spanOffsets = new int[spanCount][2];
            for (int i = 0; i < spanCount; i++) {
                spanOffsets[i][0] = (int) ((0.0f + i) * spacing / (spanCount));
                spanOffsets[i][1] = (int) ((0.0f + spanCount - 1 - i) * spacing / (spanCount));
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Items spanning the full row report span index 0, so the header takes the first
            // column's offsets.
            int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            int leftOffset = spanOffsets[spanIndex][0];
            int rightOffset = spanOffsets[spanIndex][1];
            outRect.set(leftOffset, topOffset, rightOffset, bottomOffset);
        }
    }
}

/*
 * Base tab that shows one equipment type as a grid inside a refreshable list wrapper. Subclasses
 * supply the type, the column count and the item size. onViewCreated builds the grid, a
 * MyEquipmentDataLoader for the type as refresh listener and the adapter, then starts the first
 * load. The click listener must be set through setItemClickListener before the view is created,
 * because the adapter receives it when built. Queries and status updates go to the adapter and do
 * nothing while it does not exist yet.
 */
package com.bralefen.detail.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.BaseFragment;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.recyclerview.GridSpacingItemDecoration;
import com.kailintv.xiaotuailiao.R;

public abstract class MyEquipmentChildFragment extends BaseFragment implements RecyclerListViewWrapper.Listener {
    /**
     * Set in initRecyclerView and null until the view has been created.
     */
    protected MyEquipmentRecyclerViewWrapper wrapper;
    private RecyclerView recyclerView;
    protected RecyclerListViewWrapper.RefreshListener refreshListener;
    /**
     * Declared with the base type, so the methods below check instanceof MyEquipmentAdapter before
     * using its extra methods.
     */
    protected RecyclerListViewWrapper.RefreshAdapter adapter;

    private MyEquipmentAdapter.OnItemClickListener itemClickListener;
    public abstract int getEquipmentType();
    public abstract int getSpanCount();
    public abstract ViewGroup.LayoutParams getItemLayoutParams();

    protected int getLayoutResId() {
        return R.layout.uj;
    }

    private MyEquipmentDataLoader createDataLoader() {
        return new MyEquipmentDataLoader(getEquipmentType());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        wrapper = view.findViewById(R.id.evm);
        recyclerView = wrapper.getRecyclerView();
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size.
        recyclerView.setHasFixedSize(true);
        wrapper.setListener(this);

        refreshListener = createDataLoader();
        int spanCount = getSpanCount();
        GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);

        adapter = createAdapter();
        // The 10dp spacing in both directions, with edges included, matches the (spanCount + 1)
        // gaps that subclasses subtract when sizing items.
        wrapper.setUpList(manager,  adapter, refreshListener,
                new GridSpacingItemDecoration(spanCount, DisplayUtils.dip2px(10f), DisplayUtils.dip2px(10f), true));
        // Starts the first load as soon as the list is set up.
        wrapper.startRefresh(false, false);

    }

    protected MyEquipmentAdapter createAdapter() {
        // Clicks on the footer loading view are routed back to the wrapper.
        MyEquipmentAdapter adapter = new MyEquipmentAdapter(new AdapterLoadingView.Listener() {
            @Override
            public void onLoadingViewClick(View view, AdapterLoadingView footerView, boolean canLoadMore, boolean shouldLoadMore) {
                wrapper.onLoadingViewClick(view, footerView, canLoadMore, shouldLoadMore);
            }
        }, getActivity(), getEquipmentType(), getItemLayoutParams(), itemClickListener);
        // The footer is switched off for these grids.
        adapter.setShowFooter(false);
        return adapter;
    }

    public String getSelectedEquipmentId() {
        if (adapter instanceof MyEquipmentAdapter) {
            return ((MyEquipmentAdapter) adapter).getUsedEquipmentId();
        }

        return "";
    }

    public void setItemClickListener(MyEquipmentAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void updateEquipmentStatus(String equipId, int status) {
        if (adapter instanceof MyEquipmentAdapter) {
            ((MyEquipmentAdapter) adapter).setStatusById(equipId, status);
        }
    }

    @Override
    public void onEmptyViewJumpClick(View view) {

    }

    @Override
    public void onErrorViewRefreshClick(View view) {
        // Retry reloads with the same flags as the first load.
        wrapper.startRefresh(false, false);
    }
}

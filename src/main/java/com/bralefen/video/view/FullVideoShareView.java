/*
 * A ShareView that lists share targets in a one-column grid. initLayout() inflates the layout into
 * this view and wires the RecyclerView to a ShareTypesAdapter. setShareTypes() then feeds the
 * adapter its data, and updateListeners() hands it the inherited listener.
 */
package com.bralefen.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.share.ShareView;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.video.adapter.ShareTypesAdapter;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

public class FullVideoShareView extends ShareView {
    private ShareTypesAdapter shareAdapter;
    private RecyclerView shareList;
    public FullVideoShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initRecyclerView() {
        shareList = (RecyclerView) findViewById(R.id.dcq);
        // A span count of 1 puts one item on each row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        shareList.setLayoutManager(manager);
        shareAdapter = new ShareTypesAdapter();
        shareList.setAdapter(shareAdapter);
    }


    @Override
    protected void initLayout(Context context) {
        // Attaching to this view with true lets initRecyclerView() find the list right after this
        // call.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initRecyclerView();
    }

    @Override
    protected void updateListeners() {
        // Needs shareAdapter, so initLayout() must have run before this.
        shareAdapter.setListener(listener);
    }
    @Override
    public void setShareTypes(List<ShareViewType> shareTypesIds) {
        shareAdapter.setData(shareTypesIds);
    }

    private int getLayoutId() {
        return R.layout.vk;
    }
}

// Stand-in for Tangram's BinderViewHolder (com.tmall.wireless.tangram, AndroidX form): the holder of one cell's view.
package com.tmall.wireless.tangram.core.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BinderViewHolder extends RecyclerView.ViewHolder {
    /** the cell shown now */
    public Object data;

    public BinderViewHolder(View itemView) {
        super(itemView);
    }
}

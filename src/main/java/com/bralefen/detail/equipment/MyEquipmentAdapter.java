/*
 * Backs a grid of the user's equipment items for one equipment type. The refresh wrapper feeds
 * data through prependHeaderData, which replaces the list, and appendFooterData, which adds one
 * item. Each holder is bound with an inner listener that forwards clicks and position lookups to
 * the outer listener and redraws the whole list on onDataChanged. setStatusById marks matching
 * items and resets every other item to unused.
 */
package com.bralefen.detail.equipment;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.utils.StringUtilsLite;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

public class MyEquipmentAdapter extends RecyclerListViewWrapper.RefreshAdapter<List<MyEquipmentDataBean.MyEquipmentItem>, MyEquipmentDataBean.MyEquipmentItem> {
    protected List<MyEquipmentDataBean.MyEquipmentItem> items = new ArrayList<>();
    private int equipmentType;
    private ViewGroup.LayoutParams itemLayoutParams;

    private OnItemClickListener listener;
    /**
     * Holders get this wrapper rather than the outer listener, so a null outer listener is
     * tolerated and onDataChanged stays inside the adapter.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int type, MyEquipmentDataBean.MyEquipmentItem data, int position) {
            if (listener != null) {
                listener.onItemClick(type, data, position);
            }
        }

        @Override
        public int getPosition(int type) {
            // Returns -1 when no outer listener is set.
            return listener != null ? listener.getPosition(type) : -1;
        }

        @Override
        public void onDataChanged() {
            notifyDataSetChanged();
        }
    };


    public MyEquipmentAdapter(AdapterLoadingView.Listener wrapper, Context context,
                              int equipmentType, ViewGroup.LayoutParams itemLayoutParams,
                              OnItemClickListener listener) {
        super(wrapper, context);
        this.equipmentType = equipmentType;
        this.itemLayoutParams = itemLayoutParams;
        this.listener = listener;
    }

    /**
     * Returns the id of the first item whose status is STATUS_USED, or an empty string when no
     * item is in use or the list is empty.
     */
    public String getUsedEquipmentId() {
        if (items == null) {
            return "";
        }

        for (int i = 0; i < items.size(); i++) {
            MyEquipmentDataBean.MyEquipmentItem item = items.get(i);
            if (item.status == MyEquipmentDataBean.MyEquipmentItem.STATUS_USED) {
                return item.equipmentId;
            }
        }

        return "";
    }

    @Override
    protected void appendFooterData(MyEquipmentDataBean.MyEquipmentItem data) {
        items.add(data);
        notifyDataSetChanged();
    }

    @Override
    protected void prependHeaderData(List<MyEquipmentDataBean.MyEquipmentItem> data) {
        items.clear();
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Gives status to every item whose equipmentId matches (TextUtils.equals, so a null id matches
     * null) and reports each match, with its index, to the outer listener; every other item
     * becomes STATUS_UNUSE. For example, ids [a, b, c] with b and STATUS_USED leave b used and
     * reported at index 1, and a and c unused.
     */
    public void setStatusById(String equipId, int status) {
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            MyEquipmentDataBean.MyEquipmentItem item = items.get(i);
            if (TextUtils.equals(item.equipmentId, equipId)) {
                item.status = status;
                if (listener != null) {
                    listener.onItemClick(equipmentType, item, i);
                }
            } else {
                item.status = MyEquipmentDataBean.MyEquipmentItem.STATUS_UNUSE;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int position) {
        ((MyEquipmentHolder) holder).bind(items.get(position), position, itemClickListener);
    }

    @Override
    protected void bindFooter(AdapterLoadingView adapterLoadingView, boolean hasMore, boolean hasError) {
        // The footer text is fixed and does not depend on hasMore or hasError.
        adapterLoadingView.setNoMoreText(StringUtilsLite.getString(R.string.btz));
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return MyEquipmentHolder.create(parent, itemLayoutParams, equipmentType);
    }

    /**
     * Every row uses the same view type, 0.
     */
    @Override
    public int getItemType(int position) {
        return 0;
    }

    /**
     * type is the equipment type and position is the item's index in the adapter's list.
     */
    public interface OnItemClickListener {
        void onItemClick(int type, MyEquipmentDataBean.MyEquipmentItem data, int position);

        int getPosition(int type);

        void onDataChanged();
    }
}

/*
 * Base list adapter that keeps items of type T1 in its own list and binds them through holders of
 * type T2. getView inflates a view and builds its holder only when no recycled view is passed in,
 * stores the holder as the view's tag, reuses that tag on later calls, and then hands the item and
 * holder to bindView.
 */
package com.rallavel.lib.tabindiactorlib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter<T1, T2> extends BaseAdapter {
    protected Context context;

    protected List<T1> items;
    protected LayoutInflater inflater;

    private int createdViewCount = 0;

    protected ListBaseAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    /**
     * Appends and refreshes the list; a null list makes addAll throw NullPointerException.
     */
    public void addItems(List<T1> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list view; the caller must call notifyDataSetChanged or add items
     * afterward.
     */
    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T1 getItem(int position) {
        T1 item = null;
        // Returns null for positions at or past the end of the list.
        if (items != null && position < getCount()) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            convertView = createView(parent);
            holder = createHolder(convertView);
            convertView.setTag(holder);
            createdViewCount++;
        } else {
            // A recycled view must come from this adapter, because its tag is cast to T2.
            holder = convertView.getTag();
        }
        final T1 item = getItem(position);
        // bindView is skipped for a null item or holder, which leaves the recycled view's old
        // content in place.
        if(item != null && holder != null){
            bindView(position, item, (T2) holder);
        }
        return convertView;
    }

    // 实现根据传入的数据类型创建一个View
    abstract protected View createView(ViewGroup parent);

    // 根据创建的View，创建一个包含View中元素的Holder对象
    abstract protected T2 createHolder(View v);

    abstract protected void bindView(int position, T1 item, T2 holder);
}

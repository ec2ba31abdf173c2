package com.bralefen.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T. Each holder that is a BaseViewHolder gets its item
 * through setModel when it is bound.
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> data = new ArrayList<>();

    /** Replaces the items (null empties the list) and redraws. */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** Empties the list and redraws. */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    /** Takes item out of the list and redraws its place. */
    public void removeItem(T item) {
        int i = data.indexOf(item);
        if (i >= 0) {
            data.remove(i);
            notifyItemRemoved(i);
        }
    }

    /** Takes the items out of the list (a null list takes none) and redraws. */
    public void removeItemList(List<T> items) {
        if (items != null && !items.isEmpty() && data.removeAll(items)) {
            notifyDataSetChanged();
        }
    }

    /** Puts the items in at position (clamped to the list) and redraws their places. */
    public void addItemList(List<T> items, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int at = Math.max(0, Math.min(position, data.size()));
        data.addAll(at, items);
        notifyItemRangeInserted(at, items.size());
    }

    /** The item at position, or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder<T>) holder).setModel(getItem(position), position);
        }
    }

    public static class BaseViewHolder<M> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /** Shows model, the item at position. */
        public void setModel(M model, int position) {
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            return (V) itemView.findViewById(id);
        }
    }
}

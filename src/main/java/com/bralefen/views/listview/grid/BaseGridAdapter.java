/*
 * Drives a GridView from its adapter. Each getView call first pushes the subclass's column count,
 * item spacing and left, top and right padding onto the parent grid. It then asks the subclass for
 * the item view and, when getRowHeight is positive, gives that view a fixed height. The grid takes
 * these values only once a row is drawn, not when the adapter is set.
 */
package com.bralefen.views.listview.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Adapter of a GridView that also sets up the grid: its column count, the spacing between items,
 * the left, top and right padding, and each item's height (getRowHeight; 0 leaves items at their
 * own height).
 */
public abstract class BaseGridAdapter extends BaseAdapter {
    protected final Context mContext;

    public BaseGridAdapter(Context context) {
        this.mContext = context;
    }

    public abstract View getItemView(int pos, View convertView, ViewGroup parent);

    public abstract int getItemCount();

    public abstract int getTopPadding();

    public abstract int getRightPadding();

    public abstract int getLeftPadding();

    public abstract int getColumnCount();

    public abstract int getItemSpacing();

    public int getRowHeight() {
        return 0;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        // The position itself stands for the item; a subclass keeps its own data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a GridView parent is set up; any other parent just gets the item view.
        if (parent instanceof GridView) {
            GridView grid = (GridView) parent;
            // The column count is set only when it differs from the grid's current count.
            if (grid.getNumColumns() != getColumnCount()) {
                grid.setNumColumns(getColumnCount());
            }
            grid.setHorizontalSpacing(getItemSpacing());
            grid.setVerticalSpacing(getItemSpacing());
            if (grid.getPaddingLeft() != getLeftPadding() || grid.getPaddingTop() != getTopPadding()
                    || grid.getPaddingRight() != getRightPadding()) {
                // The bottom padding keeps the grid's own value.
                grid.setPadding(getLeftPadding(), getTopPadding(), getRightPadding(), grid.getPaddingBottom());
            }
        }
        View view = getItemView(position, convertView, parent);
        int height = getRowHeight();
        // A height of 0 or less leaves the item's own layout params. With 200, each item gets the
        // full column width and 200 pixels.
        if (view != null && height > 0) {
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        return view;
    }
}

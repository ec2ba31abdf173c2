package com.bralefen.views.listview.pinned;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter of sections: each group's header row, then its children's rows, laid out one
 * after another. A subclass tells the groups, their children and the views of both;
 * PinnedHeaderRefreshListView keeps the header of the group on top pinned.
 */
public abstract class PinnedHeaderFrameAdapter extends BaseAdapter {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract Object getGroup(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    /** The rows of a section: its children, its header not counted. */
    public int getCountForSection(int section) {
        return getChildrenCount(section);
    }

    /** The group the row at position belongs to (its header or one of its children); -1 past the end. */
    public int getGroupForPosition(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            start += 1 + getChildrenCount(g);
            if (position < start) {
                return g;
            }
        }
        return -1;
    }

    /** The child index of the row at position within its group; -1 for the group's header. */
    public int getChildForPosition(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            int end = start + 1 + getChildrenCount(g);
            if (position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += 1 + getChildrenCount(g);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int group = getGroupForPosition(position);
        int child = getChildForPosition(position);
        return child < 0 ? getGroup(group) : getChild(group, child);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getChildForPosition(position) < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int group = getGroupForPosition(position);
        int child = getChildForPosition(position);
        return child < 0 ? getGroupView(group, convertView, parent) : getChildView(group, child, convertView, parent);
    }
}

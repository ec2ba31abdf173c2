/*
 * Holds a private copy of the rows and leaves five accessors to the subclasses. getView fills the
 * shared row layout through those accessors: picture, title, text, time and unread dot.
 */
package com.bralefen.main.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the message centre's lists (new fans, notifications, official messages): a picture,
 * a title, the text, when it came (the push time, in seconds) and a dot while it is unread.
 */
abstract class MessageRowAdapter<T> extends BaseAdapter {
    private final Context context;
    /**
     * setData copies the list it is given, so later changes to the caller's list don't reach the
     * adapter.
     */
    private final List<T> data = new ArrayList<>();

    MessageRowAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> list) {
        data.clear();
        // A null list just empties the adapter.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The rows themselves: a change to them shows after notifyDataSetChanged. */
    List<T> items() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids are not stable across data changes.
        return position;
    }

    abstract String picture(T item);

    abstract CharSequence title(T item);

    abstract CharSequence text(T item);

    abstract long seconds(T item);

    abstract boolean unread(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full, including clearing its picture and hiding its dot.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.home_item_message_center, parent, false);
        T item = getItem(position);
        ImageView picture = row.findViewById(R.id.message_center_picture);
        String url = picture(item);
        // An empty url clears the image, so a recycled row doesn't keep the picture of the item it
        // showed before.
        if (TextUtils.isEmpty(url)) {
            picture.setImageDrawable(null);
        } else {
            GlideImageLoader.getInstance().loadPlain(url, picture);
        }
        ((TextView) row.findViewById(R.id.message_center_title)).setText(title(item));
        ((TextView) row.findViewById(R.id.message_center_text)).setText(text(item));
        // Zero or a negative value leaves the time blank. Otherwise seconds × 1000 gives
        // milliseconds, shown relative to now at minute resolution; for example, a push 120
        // seconds old reads as about two minutes ago.
        long seconds = seconds(item);
        ((TextView) row.findViewById(R.id.message_center_time)).setText(seconds <= 0 ? ""
                : DateUtils.getRelativeTimeSpanString(seconds * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        row.findViewById(R.id.message_center_unread).setVisibility(unread(item) ? View.VISIBLE : View.GONE);
        return row;
    }
}

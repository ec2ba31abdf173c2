package com.bralefen.video.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.views.live.LiveLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a vertical detail pager: each page is a loading view (the item's background, with
 * the spinner while its video starts); the playing view lies over the pager. A subclass tells each
 * item's background and author.
 */
public abstract class BaseLoadingsAdapter<T> extends PagerAdapter {

    public interface VideoLoadingsCallback {
        /** The page of the default position was laid out; the pager reports no selection for it. */
        void onDefaultPageSelected(int defaultPos);

        /** The items were set. */
        void onPagesLoaded();
    }

    private final List<T> data = new ArrayList<>();
    private final SparseArray<LiveLoadingView> loadings = new SparseArray<>();
    private VideoLoadingsCallback callback;
    private int defaultPosition = -1;

    public abstract String getBackgroundUrl(int position);

    public abstract String getAuthorId2(int position);

    public void setCallback(VideoLoadingsCallback callback) {
        this.callback = callback;
    }

    /** The position shown first; its page reports onDefaultPageSelected once it is laid out. */
    public void setDefaultPosition(int position) {
        defaultPosition = position;
    }

    public void setData(List<? extends T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.onPagesLoaded();
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** The id of the feed at position, null for an item that is no feed. */
    public String getFeedId(int position) {
        T item = getItem(position);
        return item instanceof BaseFeed ? ((BaseFeed) item).relateid : null;
    }

    /** The loading view of position's page, null while that page is not laid out. */
    public LiveLoadingView getLoadingView(int position) {
        return loadings.get(position);
    }

    /** Position's video started: its loading view stops loading. */
    public void onItemStarted(int position) {
        LiveLoadingView view = loadings.get(position);
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LiveLoadingView view = new LiveLoadingView(container.getContext());
        view.position = position;
        view.setBackgroundUrl(getBackgroundUrl(position));
        container.addView(view, -1, -1);
        loadings.put(position, view);
        if (position == defaultPosition) {
            defaultPosition = -1;
            if (callback != null) {
                callback.onDefaultPageSelected(position);
            }
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        if (loadings.get(position) == object) {
            loadings.remove(position);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}

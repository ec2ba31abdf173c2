/*
 * Shows a list of picture addresses as swipeable, zoomable PhotoView pages in a full-size
 * ViewPager, with a white "n/total" counter pinned near the top. setData fills pics and installs a
 * fresh PhotoAdapter. Each page loads its picture through Glide and reports when loading starts
 * and ends through LoadingBitmapCallback, and page changes feed updateIndex. Closing goes through
 * the PhotoBrowseHostCallback, either from a page tap or from dismiss. release clears the page
 * loads, detaches the adapter and drops both callbacks, so late Glide results reach no callback.
 */
package com.bralefen.feeds.image.photobrowse.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.feeds.image.photobrowse.model.PhotoBrowseInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen browsing of a feed's pictures: one zoomable page a picture, the position ("2/5")
 * on top, a tap closes it through the host (when closeOnTap), back dismisses it.
 */
public class PhotoBrowseView extends FrameLayout {
    /** The activity or dialog that shows the browser. */
    public interface PhotoBrowseHostCallback {
        View getHostView();

        void close();
    }

    /** Told when a picture starts and ends loading. */
    public interface LoadingBitmapCallback {
        void onLoading(int position, boolean loading);
    }

    private final ViewPager pager;
    private final TextView indexView;
    /**
     * Holds the adapter's pages and the counter's total. setData refills it before setting the new
     * adapter, so the adapter counts the new list.
     */
    private final List<String> pics = new ArrayList<>();
    private PhotoBrowseHostCallback hostCallback;
    private LoadingBitmapCallback loadingCallback;
    /**
     * Each page's tap listener reads this at tap time, so changing it also affects pages already
     * built.
     */
    private boolean closeOnTap = true;

    public PhotoBrowseView(Context context) {
        this(context, null);
    }

    public PhotoBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexView = new TextView(context);
        indexView.setTextColor(0xFFFFFFFF);
        indexView.setTextSize(16);
        // The 40 dp top margin is converted to pixels with the screen density; at density 3 it is
        // 120 px.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (40 * getResources().getDisplayMetrics().density);
        addView(indexView, lp);
        // The view starts with the dimmed background until a host calls setDialogMode(false).
        setDialogMode(true);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
    }

    /** The dialog shows the owner screen dimmed behind; the activity is plain black. */
    public void setDialogMode(boolean dialogMode) {
        // An alpha of 0xCC lets about 80 percent black cover the screen behind; 0xFF is opaque
        // black.
        setBackgroundColor(dialogMode ? 0xCC000000 : 0xFF000000);
    }

    public void setHostCallback(PhotoBrowseHostCallback callback) {
        this.hostCallback = callback;
    }

    public void setLoadingCallback(LoadingBitmapCallback callback) {
        this.loadingCallback = callback;
    }

    /** Loads the pictures beside the shown one too, or only the shown one. */
    public void setPreloadEnabled(boolean enabled) {
        // Keeps two pages built and loading on each side of the current one, or one page on each
        // side; ViewPager does not keep fewer than one.
        pager.setOffscreenPageLimit(enabled ? 2 : 1);
    }

    public void setCloseOnTap(boolean enabled) {
        this.closeOnTap = enabled;
    }

    public void setData(BaseFocusFeed feed, PhotoBrowseInfo info) {
        pics.clear();
        if (info != null) {
            // A null info leaves pics empty, which gives an adapter with no pages and a hidden
            // counter.
            pics.addAll(info.getPics());
        }
        pager.setAdapter(new PhotoAdapter());
        // Falls back to the first page when info is null or not valid.
        int index = info != null && info.isValided() ? info.getIndex() : 0;
        // false jumps to the page without the scroll animation. The counter is then set by hand,
        // since a jump to the already selected page may not fire onPageSelected.
        pager.setCurrentItem(index, false);
        updateIndex(index);
    }

    private void updateIndex(int position) {
        // Hides the counter when there are zero or one pictures; at position 1 of five pictures it
        // reads "2/5".
        indexView.setVisibility(pics.size() > 1 ? VISIBLE : GONE);
        indexView.setText((position + 1) + "/" + pics.size());
    }

    /** Back pressed: the host closes the browser. */
    public void dismiss() {
        if (hostCallback != null) {
            hostCallback.close();
        }
    }

    /** Stops the picture loads and lets the pages go. */
    public void release() {
        // Only PhotoView children carry Glide requests, and each of those requests is cleared so
        // its load stops.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof PhotoView) {
                Glide.with(getContext().getApplicationContext()).clear(child);
            }
        }
        // Detaching the adapter makes the ViewPager destroy its pages through destroyItem.
        pager.setAdapter(null);
        // With the callbacks dropped, later Glide results or taps reach nothing.
        hostCallback = null;
        loadingCallback = null;
    }

    /**
     * Does nothing before setLoadingCallback is called or after release.
     */
    private void notifyLoading(int position, boolean loading) {
        if (loadingCallback != null) {
            loadingCallback.onLoading(position, loading);
        }
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check finds
            // the match.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // A tap closes the browser only while closeOnTap is on and a host is set.
            photoView.setOnViewTapListener((view, x, y) -> {
                if (closeOnTap && hostCallback != null) {
                    hostCallback.close();
                }
            });
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Paired with a false call from whichever listener method below Glide invokes.
            notifyLoading(position, true);
            Glide.with(photoView).load(pics.get(position)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    notifyLoading(position, false);
                    // Returning false lets Glide go on and put the error drawable or the picture
                    // into photoView.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    notifyLoading(position, false);
                    return false;
                }
            }).into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

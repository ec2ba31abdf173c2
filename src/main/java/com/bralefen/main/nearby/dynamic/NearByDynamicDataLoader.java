/*
 * Fetches nearby dynamic feeds from one endpoint and hands them either to a list wrapper's refresh
 * callback or to a video listener. refresh reads the current coordinates from Location, clears the
 * paging offset and calls requestFeeds, while loadMore reuses the stored offset to get the next
 * page. requestFeeds and loadVideos build the same GET request from shared fields (coordinates,
 * gender, type, offset, orderBy), so an offset saved by one path changes what the other path asks
 * for next. Results on the refresh path are marked to show distance and then delivered on the UI
 * thread as header or footer results.
 */
package com.bralefen.main.nearby.dynamic;

import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.location.Location;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.Utils;
import com.bralefen.video.loader.BaseVideosDataLoader;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NearByDynamicDataLoader extends BaseVideosDataLoader implements RecyclerListViewWrapper.RefreshListener<FocusData, FocusData> {
    private double latitude;
    private double longitude;
    /**
     * Paging cursor returned by the server; null or empty means the first page is requested, and
     * it also decides header versus footer delivery on failure.
     */
    String offset;
    private boolean isRefresh;
    private boolean hasMore;
    /**
     * When true, the next response or failure seen by requestFeeds is dropped and a new refresh is
     * started in its place; resumePendingRefresh resets it.
     */
    private boolean pendingRefresh = false;

    private int gender;
    private int type;
    private int orderBy = 0;

    FocusData.FocusDataParser parser = new FocusData.FocusDataParser();

    /**
     * Fixes orderBy to 1, gender to 0 and type to 4, so every request sends orderby=1 and these
     * filter values unless the fields are changed later.
     */
    public NearByDynamicDataLoader(String offset, boolean mIsRefresh) {
        this.offset = offset;
        this.isRefresh = mIsRefresh;
        orderBy = 1;
        gender = 0;
        type = 4;
    }

    @Override
    public void destroy() {
    }

    /**
     * A zero in either coordinate counts as no location; for example (0, 120.5) returns false, so
     * distance marking is skipped for that point.
     */
    private boolean hasLocation() {
        if (latitude != 0 && longitude != 0) {
            return true;
        }
        return false;
    }

    private void requestFeeds(final RecyclerListViewWrapper.RefreshCallback<FocusData, FocusData> callback, final boolean isRefresh) {

        ModelRequestListener<FocusData> requestListener = new ModelRequestListener<FocusData>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, FocusData focusData) {

                // The pending check runs first so that a stale result is not delivered once
                // another refresh has been requested.
                if (resumePendingRefresh(callback, isRefresh)) {
                    return;
                }
                if (callback != null) {
                    // Chooses header or footer from the offset being empty, not from the isRefresh
                    // flag that onResponse uses.
                    if (TextUtils.isEmpty(offset)) {
                        callback.onHeaderResult(null, false, false);
                    } else {
                        callback.onFooterResult(null, false, false);
                    }
                }
                return;
            }

            @Override
            public void onResponse(final FocusData focusData) {

                if (resumePendingRefresh(callback, isRefresh)) {
                    return;
                }
                if (focusData != null) {
                    // Distance marking runs on the listener's thread and changes focusData.feeds
                    // in place before the UI thread sees the data.
                    markDistanceFeeds(focusData);
                    JobWorker.submitOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (isRefresh) {
                                    callback.onHeaderResult(focusData, false, true);
                                } else {
                                    callback.onFooterResult(focusData, false, true);
                                }
                            }
                            // The cursor is saved only after the callback, on the UI thread, so
                            // the next loadMore sends focusData.offset; a null offset there makes
                            // the next request ask for the first page again.
                            offset = focusData.offset;
                        }
                    });

                } else {
                    // A null body is reported directly, without being posted to the UI thread.
                    if (TextUtils.isEmpty(offset)) {
                        callback.onHeaderResult(null, false, false);
                    } else {
                        callback.onFooterResult(null, false, false);
                    }
                }

            }

            @Override
            public void onAsyncResponse(FocusData focusFeeds) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

            }

        };

        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<FocusData>(
                HttpConstant.MAP.NEARBY_DYNAMIC,
                requestListener, parser
        );

        request.addGetParameter("lat", String.valueOf(latitude));
        request.addGetParameter("lng", String.valueOf(longitude));
        request.addGetParameter("gender", String.valueOf(gender));
        request.addGetParameter("type", String.valueOf(type));

        // Without an offset the server is asked for the first page.
        if (!TextUtils.isEmpty(offset)) {
            request.addGetParameter("offset", offset);
        }
        // orderby is sent only when it is nonzero.
        if (this.orderBy != 0) {
            request.addGetParameter("orderby", String.valueOf(this.orderBy));
        }
        request.setForceRefresh(isRefresh);
        HttpClient.addRequest(request);
        return;
    }

    /**
     * Starts a fresh refresh, which rereads the location and clears the offset, then clears the
     * flag; returning true tells the caller to discard the result it was holding.
     */
    final boolean resumePendingRefresh(RecyclerListViewWrapper.RefreshCallback<FocusData, FocusData> callback, boolean isRefresh) {
        if (pendingRefresh) {
            refresh(callback, isRefresh);
            pendingRefresh = false;
            return true;
        }
        return false;
    }

    /**
     * Runs only when a location is known: it removes null entries and sets showDistance on each
     * BaseFocusFeed. With no location, null entries stay in the list.
     */
    final void markDistanceFeeds(FocusData focusData) {
        if (focusData == null) {
            return;
        }
        List<BaseFeed> feeds = focusData.feeds;
        if (feeds != null) {
            if (feeds.size() > 0) {
                if (hasLocation()) {
                    Iterator<BaseFeed> iterator = focusData.feeds.iterator();

                    while (iterator.hasNext()) {
                        BaseFeed feed = iterator.next();
                        if (feed == null) {
                            iterator.remove();
                            continue;
                        }
                        if (feed instanceof BaseFocusFeed) {
                            ((BaseFocusFeed) feed).showDistance = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * The stored coordinates are used by loadVideos as they are; refresh replaces them with the
     * values from Location.
     */
    public void setLocation(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    @Override
    public void loadVideos() {

        ModelRequestListener<FocusData> requestListener = new ModelRequestListener<FocusData>() {
            @Override
            public void onResponse(FocusData focusFeeds) {
                // Loading is cleared before any other check, so the null and empty branches also
                // end the loading state.
                setLoading(false);
                if (focusFeeds == null) {
                    // A null body is handled the same way as a failed request and shows the empty
                    // tip.
                    onFailure(null, -1, null, null);
                    return;
                }
                List<BaseFeed> feeds = focusFeeds.feeds;

                // The cursor is stored even when this page is empty.
                offset = focusFeeds.offset;
                if (Utils.isEmpty(feeds)) {
                    hasMore = false;
                    showTip(true,
                            R.string.nearby_dynamic_empty);
                    return;
                }
                // hasMore copies the server's more flag, but only once at least one feed came
                // back.
                hasMore = focusFeeds.more;

                if (videoListener == null)
                    return;
                ArrayList<BaseFeed> output = new ArrayList<BaseFeed>();
                for (BaseFeed input : feeds) {
                    // Keeps only non-null feeds whose type is 4; for example, types [4, 1, null,
                    // 4] give two items, and if none match the empty tip is shown.
                    if (input != null && input.type == 4) {
                        output.add(input);
                    }
                }
                if (Utils.isEmpty(output)) {
                    showTip(true,
                            R.string.nearby_dynamic_empty);
                    return;
                } else {
                    videoListener.onVideosLoaded(output);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg,
                                  FocusData focusFeeds) {
                // After the loader is destroyed, failures are ignored so that no tip is shown.
                if (!isDestroyed()) {
                    setLoading(false);
                    showTip(true,
                            R.string.nearby_dynamic_empty);
                }
            }

            @Override
            public void onAsyncResponse(FocusData focusFeeds) {

            }


        };
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<FocusData>(
                HttpConstant.MAP.NEARBY_DYNAMIC,
                requestListener, parser
        );

        request.addGetParameter("lat", String.valueOf(latitude));
        request.addGetParameter("lng", String.valueOf(longitude));
        request.addGetParameter("gender", String.valueOf(gender));
        request.addGetParameter("type", String.valueOf(type));

        if (!TextUtils.isEmpty(offset)) {
            request.addGetParameter("offset", offset);
        }
        if (this.orderBy != 0) {
            request.addGetParameter("orderby", String.valueOf(this.orderBy));
        }
        // Uses the isRefresh field set by the constructor or by the last refresh, not a value
        // passed in.
        request.setForceRefresh(isRefresh);
        HttpClient.addRequest(request);

    }

    @Override
    public void loadMore(RecyclerListViewWrapper.RefreshCallback<FocusData, FocusData> callback) {
        // Next pages are never force-refreshed and are delivered as footer results.
        requestFeeds(callback, false);

    }

    @Override
    public void refresh(RecyclerListViewWrapper.RefreshCallback<FocusData, FocusData> callback, boolean isRefresh) {
        // Clearing the offset makes the next request ask for the first page. The stored isRefresh
        // becomes the force flag for later loadVideos calls.
        latitude = 0;
        longitude=0;
        offset = null;
        latitude = Location.getLatitude();
        longitude = Location.getLongitude();
        this.isRefresh = isRefresh;
        requestFeeds(callback, isRefresh);
    }

}

/*
 * Supplies the guess-like list to a RecyclerListViewWrapper. refresh() runs the feed request and
 * the follow request together through ConcurrentDataLoader and delivers both as one header result.
 * loadMore() fetches the next page from the stored offset and delivers it as a footer result. The
 * offset field is shared state: refresh resets it to 0, and each successful response overwrites it
 * with the server's offset, so loadMore continues where the server points. Both paths ask for 40
 * items.
 */
package com.bralefen.live.guesslike;

import android.text.TextUtils;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.ConcurrentDataLoader;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveGuessLikeDataLoader implements RecyclerListViewWrapper.RefreshListener<LiveGuessLikeDataLoader.LiveFeedDataWithFollow, List<LiveFeed>> {
    private static final String TAG = "LiveGuessLikeDataLoader";

    private TitleDataCallback callback;

    /**
     * Start of the next page to request, taken from the last successful response.
     */
    protected int offset;

    private String liveId;

    private LiveGuessLikeBean.LiveGuessLikeBeanParser beanParser = new LiveGuessLikeBean.LiveGuessLikeBeanParser();
    private MyFollowDataBean.MyFollowDataBeanParser followParser = new MyFollowDataBean.MyFollowDataBeanParser();

    public LiveGuessLikeDataLoader(String liveId, TitleDataCallback titleCallback) {
        this.liveId = liveId;
        this.callback = titleCallback;
    }

    /**
     * Requests 40 feeds from the current offset and reports the outcome through onFooterResult,
     * with null data on any failure.
     */
    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<LiveFeedDataWithFollow, List<LiveFeed>> refreshCallback) {
        HttpListener listener = new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && refreshCallback != null) {
                    try {
                        LiveGuessLikeBean data = LiveGuessLikeBean.fromJSON(new JSONObject(response));
                        boolean hasMore = data.more;
                        // A page that claims more but holds no feeds is treated as the end, so the
                        // footer stops asking for pages that come back empty.
                        if (hasMore && (data.feeds == null || data.feeds.size() == 0))
                            hasMore = false;

                        // The offset only moves after a successful parse; on failure the next
                        // loadMore retries the same page.
                        offset = data.offset;

                        refreshCallback.onFooterResult(data.feeds, true, hasMore);
                    } catch (JSONException e) {
                        LivingLog.log(TAG, e.getLocalizedMessage());
                        refreshCallback.onFooterResult(null, false, false);
                    }
                } else {
                    // An empty response body counts as a failed page.
                    refreshCallback.onFooterResult(null, false, false);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // The toast appears only when the device reports no network; other HTTP errors
                // fail silently apart from the callback.
                if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext()))
                    ToastUtils.showToast(AppEnvLite.getContext(), "网络出现异常，请检查网络情况");

                if (refreshCallback != null) {
                    refreshCallback.onFooterResult(null, false, false);
                }
            }
        };

        LiveGuessLikeNetUtils.requestFeeds(liveId, String.valueOf(offset), String.valueOf(40), listener);
    }

    /**
     * Does not reset offset, so call refresh after changing the live id to start paging from 0.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<LiveFeedDataWithFollow, List<LiveFeed>> refreshCallback, boolean af) {

        // Reset first so that, if the feed bean is missing from the response, offset stays at 0
        // rather than keeping an older page position.
        offset = 0;

        final ModelAdapterRequest<LiveGuessLikeBean> feedRequest = LiveGuessLikeNetUtils.buildFeedRequest(liveId, String.valueOf(0), String.valueOf(40));
        feedRequest.setParser(beanParser);
        final ModelAdapterRequest<MyFollowDataBean> followRequest = LiveGuessLikeNetUtils.buildFollowRequest(liveId);
        followRequest.setParser(followParser);

        // Requests and result classes are matched by position: index 0 is the feed bean and index
        // 1 is the follow bean, as read back in onLoaded.
        ModelAdapterRequest[] requests = new ModelAdapterRequest[]{feedRequest, followRequest};
        Class[] clazz = new Class[]{LiveGuessLikeBean.class, MyFollowDataBean.class};

        ConcurrentDataLoader loader = new ConcurrentDataLoader();
        loader.load(requests, clazz, new ConcurrentDataLoader.Callbacks() {
            @Override
            public void onLoaded(Object[] response) {
                // If the loader reports failure, no partial data is delivered, even if one of the
                // two requests succeeded.
                if (ConcurrentDataLoader.isFailed(response)) {
                    refreshCallback.onHeaderResult(null, false, false);
                    return;
                }

                LiveGuessLikeBean guessLikeData = null;
                MyFollowDataBean followData = null;
                boolean hasMore = false;

                // The length and type checks let a missing bean simply stay null; hasMore then
                // stays false.
                if (response.length > 0) {
                    if (response[0] instanceof LiveGuessLikeBean) {
                        guessLikeData = (LiveGuessLikeBean) response[0];
                        hasMore = guessLikeData.more;
                        offset = guessLikeData.offset;
                    }
                }

                if (response.length > 1) {
                    if (response[1] instanceof MyFollowDataBean) {
                        followData = (MyFollowDataBean) response[1];
                    }
                }

                LiveFeedDataWithFollow feedData = new LiveFeedDataWithFollow(guessLikeData, followData);
                // Unlike loadMore, hasMore is not forced to false here when the feed list is
                // empty.
                refreshCallback.onHeaderResult(feedData, true, hasMore);
            }
        });

    }

    public interface TitleDataCallback {

    }

    /**
     * Pairs the two refresh results for the header; either field may be null.
     */
    public static class LiveFeedDataWithFollow {
        public LiveGuessLikeBean guessLikeData;
        public MyFollowDataBean followData;

        public LiveFeedDataWithFollow(LiveGuessLikeBean guessLikeData, MyFollowDataBean followData) {
            this.guessLikeData = guessLikeData;
            this.followData = followData;
        }
    }

}

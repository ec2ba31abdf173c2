/*
 * Builds requests to the guess-like feeds and follow endpoints. requestFeeds sends a string
 * request carrying offset, num and liveId through HttpClient. loadData wraps it, parses the body
 * into a LiveGuessLikeBean and reports through LoadDataListener. buildFeedRequest and
 * buildFollowRequest return requests that are not yet sent; LiveGuessLikeDataLoader.refresh
 * attaches parsers to them and runs them through ConcurrentDataLoader.
 */
package com.bralefen.live.guesslike;

import android.text.TextUtils;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveGuessLikeNetUtils {
    /**
     * Every failure path reports an empty list, success false, hasMore false and offset 0, so the
     * listener always gets a non-null list.
     */
    public static void loadData(String liveId, String offset, int num, final LoadDataListener listener) {
        HttpListener httpListener = new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && listener != null) {
                    try {
                        LiveGuessLikeBean data = LiveGuessLikeBean.fromJSON(new JSONObject(response));
                        boolean hasMore = data.more;
                        // Same rule as the loader: a page that claims more but holds no feeds ends
                        // paging.
                        if (hasMore && (data.feeds == null || data.feeds.size() == 0))
                            hasMore = false;

                        int offset = data.offset;

                        listener.onDataLoaded(data.feeds, true, hasMore, offset);
                    } catch (JSONException e) {
                        LivingLog.log("LiveGuessLikeNetUtils", e.getLocalizedMessage());
                        listener.onDataLoaded(new ArrayList<LiveFeed>(), false, false, 0);
                    }
                } else {
                    listener.onDataLoaded(new ArrayList<LiveFeed>(), false, false, 0);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                listener.onDataLoaded(new ArrayList<LiveFeed>(), false, false, 0);
            }
        };

        requestFeeds(liveId, String.valueOf(offset), String.valueOf(num), httpListener);

    }

    public interface LoadDataListener {
        void onDataLoaded(List<LiveFeed> data, boolean success, boolean hasMore, int offset);
    }

    /**
     * Sends the request right away, with offset, num and liveId as query parameters; the listener
     * receives the raw response string.
     */
    public static <T extends LiveGuessLikeBean> void requestFeeds(String liveId, String offset, String num, HttpListener<String> listener) {
        HttpRequest<String> request = new StringRequest(0, HttpConstant.FEED.GUESS_LIKE_FEEDS, listener);
        request.addGetParameter("offset", offset);
        request.addGetParameter("num", num);
        request.addGetParameter("liveId", liveId);
        HttpClient.addRequest(request);
    }

    /**
     * Carries the same parameters as requestFeeds, but the caller must set a parser and send it.
     */
    public static ModelAdapterRequest<LiveGuessLikeBean> buildFeedRequest(String liveId, String offset, String num) {
        ModelAdapterRequest<LiveGuessLikeBean> request = new ModelAdapterRequest<>(HttpConstant.FEED.GUESS_LIKE_FEEDS);
        request.addGetParameter("offset", offset);
        request.addGetParameter("num", num);
        request.addGetParameter("liveId", liveId);
        return request;
    }

    public static ModelAdapterRequest<MyFollowDataBean> buildFollowRequest(String liveId) {
        ModelAdapterRequest<MyFollowDataBean> request = new ModelAdapterRequest<>(HttpConstant.FEED.GUESS_LIKE_FOLLOW);
        request.addGetParameter("liveId", liveId);

        // room_id is added only while on stage, using the state getter's extra info as its value.
        if (ProomStateGetter.getInstance().isOnStage()) {
            String roomId = ProomStateGetter.getInstance().getExtraInfo();
            request.addGetParameter("room_id",  roomId);
        }
        return request;
    }
}

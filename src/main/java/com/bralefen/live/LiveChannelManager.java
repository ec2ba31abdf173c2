/*
 * Process-wide holder of live channel info: memory first, then a JSON copy in preferences, then a
 * network request that refreshes both. Callers read through getChannelInfo, and requestChannelInfo
 * reports to an optional ResetCallback.
 */
package com.bralefen.live;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

public class LiveChannelManager {
    /**
     * Created eagerly when the class loads.
     */
    private static LiveChannelManager instance = new LiveChannelManager();
    private LiveChannelInfo channelInfo;

    private LiveChannelManager() {
    }

    public static LiveChannelManager getInstance() {
        return  instance;
    }

    /**
     * Keeps the previous value when the key is empty or the JSON does not parse.
     */
    private void loadFromPrefs() {
        String jsonString = PreferenceManagerLite.getStringValue("live_channel_info_key");

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                channelInfo = JSONUtils.fromJson(LiveChannelInfo.class, jsonString);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes only the channel copy; the cover info saved alongside it stays.
     */
    public void clear() {
        channelInfo = null;
        PreferenceManagerLite.removePref("live_channel_info_key");
    }

    /**
     * With nothing in memory, loads the cached copy synchronously and starts a request. It returns
     * the cached result, which may be null, and the network reply fills the field later.
     */
    public LiveChannelInfo getChannelInfo() {
        if (channelInfo == null) {
            refresh();
        }

        return channelInfo;
    }

    public void refresh() {
        loadFromPrefs();
        requestChannelInfo(null);
    }

    /**
     * Checks only the in-memory list and loads nothing, so before getChannelInfo or refresh has
     * filled it, the result is false.
     */
    public boolean containsChannel(String channelName) {
        if (TextUtils.isEmpty(channelName) || channelInfo == null || channelInfo.list == null) {
            return false;
        }

        for (LiveChannelItem item : channelInfo.list) {
            if (channelName.equals(item.cname)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A reply is kept only when it carries both tag and cover info; then both are stored as JSON
     * and the callback receives the whole reply. A partial reply changes nothing and calls no
     * callback.
     */
    public void requestChannelInfo(final ResetCallback callback) {
        ModelRequestListener<LiveDataInfo> modelRequestListener = new ModelRequestListener<LiveDataInfo>() {


            @Override
            public void onAsyncResponse(LiveDataInfo response) {

            }
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, LiveDataInfo response) {
                LogManager.getInstance2().logError("get live channel failed");

                if (callback != null) {
                    callback.onError2();
                }
            }

            @Override
            public void onResponse(LiveDataInfo response) {
                if (response != null && response.liveTagInfo != null && response.liveCoverInfo != null) {
                    channelInfo = response.liveTagInfo;

                    PreferenceManagerLite.putString("live_channel_info_key", JSONUtils.toJson(response.liveTagInfo));
                    PreferenceManagerLite.putString("live_cover_info_key", JSONUtils.toJson(response.liveCoverInfo));
                    if (callback != null) {
                        callback.onSuccess2(response);
                    }
                }
            }
        };

        ModelRequest modelRequest = new ModelRequest(HttpConstant.TOPIC.LIVE_CHANNELS, modelRequestListener);

        HttpClient.execute(modelRequest);
    }

    public interface ResetCallback {
        void onSuccess2(LiveDataInfo data);
        void onError2();
    }

}

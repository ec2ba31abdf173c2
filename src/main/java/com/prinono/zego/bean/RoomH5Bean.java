package com.prinono.zego.bean;

import android.text.TextUtils;

/**
 * The value of a room's "room_h5" sync key: the room's own H5 page, which takes precedence over
 * the play panel's page while it has a url. loading asks for the loading view while the page
 * loads; retry offers a retry dialog when it fails to load.
 */
public class RoomH5Bean extends H5WanBean {
    public boolean loading;
    public boolean retry;

    public boolean hasUrl() {
        return !TextUtils.isEmpty(default_url);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isRetry() {
        return retry;
    }
}

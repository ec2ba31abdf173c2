package com.bralefen.detail.equipment;

/**
 * Told on the main thread when UserHttpManager.syncKnightInfo has refreshed the user's own
 * info after an equipment change; it receives the equipment type the sync was asked for.
 */
public interface SyncMeCallBack {

    void onSynced(int profile);
}

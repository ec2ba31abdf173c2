package com.prinono.zego.syncpull

/**
 * What a room hands H5SyncPullObserver.setListener. The observer reports the H5 sync values
 * through MultiSyncPull's own listeners and calls nothing on this one, and the room overrides
 * nothing, so it declares no callbacks.
 */
interface H5SyncPullListener

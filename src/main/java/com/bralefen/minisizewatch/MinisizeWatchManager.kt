package com.bralefen.minisizewatch

/**
 * Holds the state of the minimized watch window (see MinisizeWatchInfo) for the whole process.
 */
class MinisizeWatchManager {
    @Volatile
    var state: Int = 0

    companion object {
        val instance: MinisizeWatchManager by lazy { MinisizeWatchManager() }
    }
}

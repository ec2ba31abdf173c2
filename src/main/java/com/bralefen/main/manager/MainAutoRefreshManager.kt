/*
 * Keeps one process-wide last refresh timestamp, zero until assigned.
 */
package com.bralefen.main.manager

class MainAutoRefreshManager {
    companion object {
        var lastRefreshTime: Long = 0
    }
}

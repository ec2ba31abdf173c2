/*
 * Picks the endpoint for requestPop; only LIVE_POP is throttled.
 */
package com.bralefen.main.activedialog.manager

enum class ActivePopType {
    UNLIVE_POP, LIVE_POP
}

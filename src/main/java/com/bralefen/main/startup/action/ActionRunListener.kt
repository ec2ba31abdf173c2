package com.bralefen.main.startup.action

/**
 * What a start-up action tells the queue running it: it started (isShown: it shows something the
 * user must close first), it ended (maxDelay: it ran its full time, go on at once), or go on now.
 */
interface ActionRunListener {
    fun onActionStart(isShown: Boolean)

    fun onActionEnd(maxDelay: Boolean)

    fun next()
}

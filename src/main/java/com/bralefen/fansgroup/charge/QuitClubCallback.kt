/*
 * Listener with a single onQuit notification for leaving a club.
 */
package com.bralefen.fansgroup.charge

interface QuitClubCallback {
    fun onQuit();
}

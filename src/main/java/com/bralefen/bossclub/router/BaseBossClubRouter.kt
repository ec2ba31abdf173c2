package com.bralefen.bossclub.router

/**
 * What a page inside the boss club dialog may ask of the dialog: go back a page, or close it. A
 * dialog without pages to go back through closes on back.
 */
interface BaseBossClubRouter {
    fun back() {
        dismissSafely()
    }

    fun dismissSafely()
}

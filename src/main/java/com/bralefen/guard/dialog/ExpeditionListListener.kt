package com.bralefen.guard.dialog

/**
 * What the expedition list dialog's pages (the invade lists, the occupied list, the random
 * expedition and the invade dialog) ask of the dialog that holds them.
 */
interface ExpeditionListListener {
    /** An invasion was sent; the dialog tells its own listener. */
    fun onExpeditionAction()

    /** Opens the expedition rules page. */
    fun openExpeditionPage()

    /** Shows the dialog's H5 (expedition list) tab. */
    fun switchToH5Tab()

    fun dismissDialog()

    /** Opens the invade dialog for the anchor uid live in liveId, invaded from authorId's room. */
    fun goInvade(uid: String, liveId: String, authorId: String)
}

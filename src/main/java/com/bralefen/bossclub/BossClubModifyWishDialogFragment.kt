package com.bralefen.bossclub

/**
 * The wish editor of a party room's boss club. The room opens it from a page's link
 * (goto/bossclubsetwish) by posting OpenModifyDialog; the editor itself is BossClubModifyWishFragment,
 * which the boss club dialog shows as one of its pages.
 */
class BossClubModifyWishDialogFragment : BaseBossClubDialogFragment() {

    /** Posted on the app's bus to open the wish editor of the room on screen; the event's type alone is the message. */
    object OpenModifyDialog
}

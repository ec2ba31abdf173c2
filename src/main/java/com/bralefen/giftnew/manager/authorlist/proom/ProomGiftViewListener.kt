/*
 * Declares two yes/no checks a host answers before gifts are shown or sent.
 */
package com.bralefen.giftnew.manager.authorlist.proom

interface ProomGiftViewListener {
    fun canShowGift(): Boolean
    fun canSendGift(): Boolean
}

package com.bralefen.sayhello.send

/**
 * Hears the taps on the extras of a greeting (SayHelloExtraAdapter's rows): on a gift, its row
 * and its action; on a recorded voice, its row (play) and its delete mark.
 */
interface SayHelloExtraViewListener {
    fun onItemClick(position: Int, gift: SayHelloGift)

    fun onActionClick(position: Int, gift: SayHelloGift)

    fun onClick(position: Int, voice: SayHelloVoice)

    fun onDelete(position: Int, voice: SayHelloVoice)
}

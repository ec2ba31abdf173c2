package com.bralefen.staggeredfeed.sub.audio

import com.bralefen.base.BaseFragment

/**
 * The base of the party-room pages of the audio channel: firstSource is the source (the channel
 * the user came from) that the page hands to the rooms it opens.
 */
abstract class BasePartyFragment : BaseFragment() {
    var firstSource: String? = null
}

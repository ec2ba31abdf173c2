package com.bralefen.bossclub.wish.my.modify

import com.bralefen.kotlin.Failure

/**
 * The wish was refused because its gift is no longer offered; the wish page asks for another gift.
 * The type alone is the message.
 */
object GiftFailure : Failure.FeatureFailure()

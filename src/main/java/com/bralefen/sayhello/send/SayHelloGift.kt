/*
 * Say-hello extra holding a GiftModel; the adapter keeps at most one.
 */
package com.bralefen.sayhello.send

import com.bralefen.detail.gift.model.GiftModel

data class SayHelloGift(val giftModel: GiftModel) : SayHelloExtra()

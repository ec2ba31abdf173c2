package com.bralefen.bossclub.wish.my.modify

/**
 * selected is mutable, so toggling it after sorting can leave a list out of compareTo order.
 */
data class WishItem(val giftId: String,
                    val defaultCount: Long,
                    val icon: String,
                    val desc: String,
                    var selected: Boolean,
                    val max: Long,
                    val min: Long,
                    val step: Long,
                    var selectedCount: Long,
                    val index: Int) : Comparable<WishItem> {
    // An item without a real gift id stands for the heart-beat value
    val heartBeat = giftId.isBlank() || giftId == "0"
    val type=if(heartBeat){"HeartBeatValue"}else{"GiftWish"}

    // Heart-beat items first, then selected ones, then by index
    override fun compareTo(other: WishItem): Int {
        // xor is true when exactly one item is heart-beat, so that flag alone decides.
        return if (heartBeat xor other.heartBeat) {
            if (heartBeat) -1 else 1
        } else {
            if (selected xor other.selected) {
                if (selected) -1 else 1
            } else {
                // Equal flags fall back to index, keeping the given order.
                this.index.compareTo(other.index)
            }
        }
    }
}

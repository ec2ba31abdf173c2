package com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer

/**
 * State of a party-room small gift view: idle, showing a gift, or counting its combo.
 */
enum class SmallGiftStatus {
    IDLE,
    CONSUMING,
    COMBOING
}

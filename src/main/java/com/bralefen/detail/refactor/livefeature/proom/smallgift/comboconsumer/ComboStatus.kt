package com.bralefen.detail.refactor.livefeature.proom.smallgift.comboconsumer

/**
 * State of the combo counter of a party-room small gift: idle, or counting a combo.
 */
enum class ComboStatus {
    IDLE,
    COMBOING
}

package com.bralefen.guard.dialog.holder

/** Where a random expedition stands on its page: choosing one, running, or ended. */
enum class RandomExpeditionState {
    INVADE_INFO,
    INVADE_ONGOING,
    INVADE_END
}

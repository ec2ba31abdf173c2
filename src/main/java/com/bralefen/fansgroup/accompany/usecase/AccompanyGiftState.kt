package com.bralefen.fansgroup.accompany.usecase

/**
 * The state of one accompany gift box, as the server's "closed", "opened", "waitopen" and
 * "canopen" name it.
 */
enum class AccompanyGiftState {
    CLOSED, OPENED, WAIT_OPEN, CAN_OPEN
}

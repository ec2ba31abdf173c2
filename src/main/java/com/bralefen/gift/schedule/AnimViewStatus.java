package com.bralefen.gift.schedule;

/**
 * State of a notice view: IDLE when it can take the next item, CONSUMEING while it plays one.
 */
public enum AnimViewStatus {
    IDLE,
    CONSUMEING
}

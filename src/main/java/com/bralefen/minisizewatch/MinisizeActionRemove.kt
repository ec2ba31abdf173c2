package com.bralefen.minisizewatch

/**
 * Event posted on the event bus when the minimized watch window is removed.
 */
object MinisizeActionRemove

package com.bralefen.proom.link

/**
 * onResult reports success with a message that may be null; onFinished takes no arguments.
 */
interface LowLatencyCallback {
    fun onResult(success: Boolean, message: String?)
    fun onFinished()
}

/*
 * Declares four callbacks for start, stop, pause and resume events.
 */
package com.bralefen.detail

interface OnEventTimeListener {
    fun onStart()
    fun onStop()
    fun onPause()
    fun onResume()
}

/*
 * Callback receiving whether sharing is allowed plus an optional toast.
 */
package com.bralefen.share

interface ShareControlListener {
    fun onCanShareResult(canShare: Boolean, toast: String?)
}

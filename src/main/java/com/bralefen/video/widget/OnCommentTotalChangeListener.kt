/*
 * Callback contract through which a changed comment total is passed to a listener.
 */
package com.bralefen.video.widget

interface OnCommentTotalChangeListener {
    fun onCommentTotalChanged(count: Int)
}

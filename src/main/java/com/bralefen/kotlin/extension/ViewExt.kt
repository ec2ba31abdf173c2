/*
 * Null-safe visibility setters; a null receiver is left alone.
 */
package com.bralefen.kotlin.extension

import android.view.View

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun View?.hide() {
    this?.visibility = View.GONE
}

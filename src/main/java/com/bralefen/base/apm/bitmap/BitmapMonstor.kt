/*
 * Exposes init, start and stop entry points whose bodies do nothing.
 */
package com.bralefen.base.apm.bitmap

import android.content.Context

object BitmapMonstor  {

    fun init(context: Context) {
        // nothing
    }

    fun start() {
        // nothing
    }

    fun stop() {
        // nothing
    }
}

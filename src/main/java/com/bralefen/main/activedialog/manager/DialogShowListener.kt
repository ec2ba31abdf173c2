/*
 * Callback contract for a dialog being shown and its visibility changing.
 */
package com.bralefen.main.activedialog.manager

interface DialogShowListener {

    fun onShow()

    fun onVisibilityChanged(visibility: Boolean)
}

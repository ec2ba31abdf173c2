/*
 * Lets callers attach and detach a DialogShowListener for dialog show and visibility events.
 */
package com.bralefen.main.activedialog.manager

interface LiveDialogListener {

    fun registerDialogShowListener(dialogShowListener: DialogShowListener)


    fun unregisterDialogShowListener(dialogShowListener: DialogShowListener)

}

/*
 * Hook with an empty per-item bind callback taking a position and a view.
 */
package com.bralefen.main.message.chatlist

import android.view.View

internal class EntranceAdapterHook {
    open fun onBindItem(position: Int, itemView: View) {

    }
}

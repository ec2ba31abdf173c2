/*
 * Callbacks through which DyDataCenter pushes key-to-id updates, removed keys and seat rectangle
 * changes to the layout.
 */
package com.bralefen.dylayout

import android.graphics.Rect

interface DyDataListener {

    fun onKeysUpdated(updates: HashMap<String, String>)

    fun onKeyRemoved(key: String, detachServing: Boolean)

    fun onPosRectChanged(uid: String?, pos: Int, index: Int, rect: Rect, streamType: Int, audioOnly: Boolean)

    fun onUserRectChanged(uid: String?, pos: Int, rect: Rect, streamType: Int, audioOnly: Boolean)
}

/*
 * Keeps in memory, for as long as this ViewModel lives, which anchor was picked in each room,
 * keyed by room id. A later pick replaces the earlier one, and an unknown room yields null.
 */
package com.bralefen.bossclub.privilege.join

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class SelectedAnchorViewModel(app: Application) : AndroidViewModel(app), SelectedAnchorHelper {

    private val selectedAnchors = HashMap<String, String>()

    override fun getSelectedAnchor(roomId: String): String? = selectedAnchors[roomId]

    override fun setSelectedAnchor(roomId: String, anchorId: String) {
        selectedAnchors[roomId] = anchorId
    }

    override fun onCleared() {
        super.onCleared()
        selectedAnchors.clear()
    }
}

/*
 * Holds shared tag selection state that tag item views read and update; reset() clears everything
 * except maxCount, which keeps its last value.
 */
package com.bralefen.tagging.bean

object TagManager {
    var selectedCount = -1
    var selectLocked = false
    var maxCount = -1
    val tags: MutableList<Tag> = mutableListOf()
    var editMode = false
    val selectedTags: MutableList<Tag> = mutableListOf()

    fun reset() {
        selectedCount = -1
        selectLocked = false
        tags.clear()
        editMode = false
        selectedTags.clear()
    }
}

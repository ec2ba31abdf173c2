package com.bralefen.tagging.views

import com.bralefen.tagging.bean.Tag

/**
 * The tag picker's container of MyTagItemView items: what an item tells it.
 */
class UnsetTagContainerLayoutNew {
    interface OnItemSelectedListener {
        /** The "add" item was tapped. */
        fun onAddClick()

        /** A tag was selected or deselected (tag.selected tells which). */
        fun onItemSelected(tag: Tag, position: Int)

        /** An item of the selected list was tapped in edit mode. */
        fun onSelectedListItemClick(tag: Tag)
    }
}

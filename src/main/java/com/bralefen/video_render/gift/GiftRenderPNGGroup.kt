package com.bralefen.video_render.gift

import java.io.File

/**
 * A gift of several PNG sequences (groups), played one group at a time: the group is the
 * sub-folder named groupName, or else the groupIndex-th one in name order.
 */
class GiftRenderPNGGroup : GiftRenderPNGList() {
    override fun listFrames(path: String, groupIndex: Int, groupName: String?): List<String> {
        val root = File(path)
        val named = if (groupName.isNullOrEmpty()) null else File(root, groupName)
        val group = if (named != null && named.isDirectory) named else {
            val dirs = root.listFiles { f -> f.isDirectory }?.sortedBy { it.name } ?: emptyList()
            dirs.getOrNull(groupIndex) ?: root
        }
        return super.listFrames(group.absolutePath, groupIndex, groupName)
    }
}

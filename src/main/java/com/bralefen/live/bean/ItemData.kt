package com.bralefen.live.bean

/**
 * One FaceU effect item: its id (the name of its effect folder), for a resource shipped on the
 * device the sub-path of its files under the external root, whether it is a 3D effect, and whether
 * the user selected it.
 */
class ItemData {
    @JvmField
    var id: String? = null

    @JvmField
    var path: String? = null

    var isLocalResource: Boolean = false

    var is3D: Boolean = false

    var isSelected: Boolean = false

    fun is3DFaceu(): Boolean = is3D
}

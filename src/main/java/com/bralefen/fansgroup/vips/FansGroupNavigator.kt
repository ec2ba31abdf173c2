package com.bralefen.fansgroup.vips

/**
 * The screen that hosts the VIP tab: it opens the seat-name editor and the seat setting (the
 * member search) for the anchor.
 */
interface FansGroupNavigator {
    fun showEditVipName(name: String, position: Int)

    fun showVipMemberSetting(anchorId: String, position: Int, member: AbstractVipMember)
}

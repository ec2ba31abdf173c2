package com.bralefen.knightgroup.fragment.record.arrive

/**
 * One page of the group's arrival (befall) log as /Knight/Befall/getBefallLog answers it; offset
 * is the cursor for the next page.
 */
data class GroupArriveEntity(
    val list: List<GroupArriveItem> = emptyList(),
    val offset: String = "",
    val more: Boolean = false
) {
    /**
     * One arrival: the anchor visited, the users who came (the sponsor first when sponsorIn), whether
     * it succeeded, when, and the room type code (1 anchor, 2 party room, 3 friends room).
     */
    data class GroupArriveItem(
        val id: Int = 0,
        val authorAvatar: String? = null,
        val sponsorIn: Boolean = false,
        val userinfoList: List<UserInfo> = emptyList(),
        val befallSuccess: Boolean = false,
        val addtime: String = "",
        val roomType: Int = 1
    )

    data class UserInfo(val avatar: String = "")
}

package com.bralefen.detail.gift

import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager
import java.util.ArrayList

/**
 * 获取连麦信息接口(列表)
 */
interface GetLinkMembersListener {

    // 返回PK列表
    fun filterLinkMembers(members: ArrayList<MultipkGiftAuthorViewManager.PKMember>): List<MultipkGiftAuthorViewManager.PKMember>
}

/*
 * Search params: offset, limit and keyword are written into the params() map at construction.
 * currentList stays only on the object for the caller and is never put into params().
 */
package com.bralefen.knightgroup.fragment.recruit.usercase

import com.bralefen.knightgroup.fragment.recruit.SealedGroupRecruit
import com.bralefen.kotlin.ParamsAny

data class GroupRecruitSyncParams(
    private val offset: String,
    private val limit: String,
    private val keyword: String,
    val currentList: List<SealedGroupRecruit>
) : ParamsAny() {

    init {
        params().put("offset", offset) // 搜索开始页
        params().put("limit", limit) //搜索数量
        params().put("keyword", keyword) //搜索关键字
    }
}

/*
 * Declares the endpoint GetJoinFamilyInfoUseCase queries, parsing the response into
 * AnchorFamilyListEntity through JSONUtils.
 */
package com.bralefen.me.anchor.family

import com.engine.utils.JSONUtils
import com.bralefen.kotlin.Params
import com.bralefen.me.anchor.family.entity.AnchorFamilyListEntity
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNetX

object GetJoinFamilyService : LiveServiceNetX<AnchorFamilyListEntity, GetJoinFamilyService.Param>(
    HttpConstant.SCHEME + HttpConstant.HOST + "/Clientanchor/getJoinFamilyInfo",
    { JSONUtils.fromJson(AnchorFamilyListEntity::class.java, it.toString()) as AnchorFamilyListEntity },
    AnchorFamilyListEntity::class.java
) {

    // The search text is sent under the search key, set once when the Param is built.
    data class Param(val search: String) : Params() {
        init {
            params.put("search", search)
        }
    }

}

/*
 * Declares the endpoint that confirms a family agent, parsing the response text into
 * ConfirmFamilyAgentEntity through JSONUtils; ConfirmFamilyAgentUseCase calls its request with a
 * Param.
 */
package com.bralefen.me.anchor.family

import com.engine.utils.JSONUtils
import com.bralefen.kotlin.Params
import com.bralefen.me.anchor.family.entity.ConfirmFamilyAgentEntity
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNetX

object ConfirmFamilyAgentService
    : LiveServiceNetX<ConfirmFamilyAgentEntity, ConfirmFamilyAgentService.Param>(
    HttpConstant.SCHEME + HttpConstant.HOST + "/Clientanchor/confirmFamilyAgent",
    { JSONUtils.fromJson(ConfirmFamilyAgentEntity::class.java, it.toString()) as ConfirmFamilyAgentEntity },
    ConfirmFamilyAgentEntity::class.java
) {

    // The request fields are filled once at construction, so the two values are sent as family_id
    // and agent_uid.
    data class Param(val familyId: String, val agentUid: String) : Params() {
        init {
            params.put("family_id", familyId)
            params.put("agent_uid", agentUid)
        }
    }

}

/*
 * Declares one shared endpoint for submitting an anchor source identity and turns each response
 * into an AnchorPersonalBean.
 */
package com.bralefen.me.anchor.usecase

import com.engine.utils.JSONUtils
import com.bralefen.kotlin.Params
import com.bralefen.me.anchor.family.entity.AnchorPersonalBean
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNetX

object PersonalService :
    LiveServiceNetX<AnchorPersonalBean, Params>("${HttpConstant.SCHEME}${HttpConstant.ANCHOR_HOST}/Clientanchor/submitAnchorSourceIdentity",
        parser = { json -> JSONUtils.fromJson(AnchorPersonalBean::class.java, "$json") },
        dataClass = AnchorPersonalBean::class.java)

/*
 * Declares a PaymentServiceX endpoint, with the app channel as a query parameter, whose parser
 * re-serializes the response's lovedAuthorListV2 array and reads it as AuchorBean items.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.bean.AuchorBean
import com.bralefen.kotlin.ParamsAny
import com.bralefen.network.PaymentServiceX

object GetTopAnchorService : PaymentServiceX<List<AuchorBean>, ParamsAny>(
    "/Knight/Club/getLovedAuthorListV2?f=${XpackConfig.getChannel()}",
    {
        JSONUtils.fromJsonArray(
            Array<AuchorBean>::class.java,
            it.optJSONArray("lovedAuthorListV2").toString()
        )
    }
)

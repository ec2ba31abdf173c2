/*
 * Converts a response JSONObject into a TargetEntity by turning it back into a JSON string and
 * passing that string, with the target class, to JSONUtils.fromJson.
 */
package com.bralefen.fansgroup.target.service

import com.engine.utils.JSONUtils
import org.json.JSONObject

internal object TargetEntityParser:(JSONObject)->GetTargetService.TargetEntity{
    override fun invoke(jsonObject: JSONObject): GetTargetService.TargetEntity {
        return JSONUtils.fromJson(
            GetTargetService.TargetEntity::class.java,
            jsonObject.toString()
        )
    }

}

/*
 * Turns a response JSON object into a BossClubPageEntity by writing it back to a string and
 * binding it through JSONUtils.
 */
package com.bralefen.bossclub.main

import com.engine.utils.JSONUtils
import com.bralefen.bossclub.main.entity.page.BossClubPageEntity
import org.json.JSONObject

fun bossClubEntityParser(json: JSONObject): BossClubPageEntity {
    return parseEntity(json)
}

private fun parseEntity(json: JSONObject): BossClubPageEntity {
    // A null result from JSONUtils becomes a default-constructed entity, so this parser's return
    // is non-null.
    return JSONUtils.fromJson(BossClubPageEntity::class.java, json.toString()) ?: BossClubPageEntity()
}

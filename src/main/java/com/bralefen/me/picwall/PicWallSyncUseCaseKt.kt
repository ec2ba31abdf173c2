/*
 * Builds the profiles body: each item's non-null URL, in list order, goes into a JSON array under
 * the key wall.
 */
package com.bralefen.me.picwall

import org.json.JSONArray
import org.json.JSONObject

fun Iterable<String>.toJsonArray(): JSONArray =
        JSONArray().also { array ->
            forEach { array.put(it) }
        }

/**
 * Placeholders have no URL and drop out, so an avatar, a picture and a placeholder give two array
 * entries.
 */
fun PicWallSyncParams.buildProfilesJson(): String =
        picWallItem.mapNotNull { it.url }.let { list ->
            list.toJsonArray()
        }.let { array ->
            JSONObject().also { obj ->
                obj.put("wall", array)
            }
        }.toString()

/*
 * Returns true when the JSONObject holds no keys, meaning its length is zero.
 */
package com.bralefen.proom.virtualview

import org.json.JSONObject

fun JSONObject.isJsonEmpty() : Boolean {
    if (this.length() <= 0) {
        return true
    }
    return false
}

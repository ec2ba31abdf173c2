/*
 * Treats a JSONObject as empty when it holds no keys.
 */
package com.bralefen.dylayout.utils

import org.json.JSONObject

fun JSONObject.isJsonEmpty(): Boolean {
    return this.length() <= 0
}

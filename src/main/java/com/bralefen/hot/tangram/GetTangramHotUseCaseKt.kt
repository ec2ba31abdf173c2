/*
 * Builds TemplateFileInfo from the md5 and zip fields; absent fields become empty strings.
 */
@file:JvmName("GetTangramHotUseCaseKt")

package com.bralefen.hot.tangram

import org.json.JSONObject

fun JSONObject.toTemplateFileInfo() =
    TemplateFileInfo(this.optString("md5") ?: "", this.optString("zip") ?: "")

/*
 * One parsed page of hot feeds: the feed array, template file info, next offset and more flag.
 */
package com.bralefen.hot.tangram

import org.json.JSONArray

data class GetTangramHotResult(
    val jsonArray: JSONArray,
    val templateFileInfo: TemplateFileInfo,
    val offset: String,
    val more: Boolean
)

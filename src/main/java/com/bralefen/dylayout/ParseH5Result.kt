/*
 * Pairs a parsed JSON result with the child views to re-render.
 */
package com.bralefen.dylayout

import com.bralefen.dylayout.virtual.views.DyBaseView

import org.json.JSONObject

data class ParseH5Result(
    val resultObj: JSONObject,
    val updateChildren: List<DyBaseView>
)

/*
 * Returns true when value equals primary, or when primary equals fallback.
 */
package com.bralefen.video.widget

fun matchesAny(value: String?, primary: String?, fallback: String?): Boolean {
    return value == primary || primary == fallback
}

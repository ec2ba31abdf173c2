/*
 * Immutable record of one song draft, looked up by pubId and ordered by timeStamp.
 */
package com.bralefen.dynamicpublish.song

data class SongDraftItem(
    val song: String,
    val songDesc: String,
    val pubId: String,
    val timeStamp: Long
)

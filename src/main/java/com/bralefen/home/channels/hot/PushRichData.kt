/*
 * Optional background, image, title and subtitle strings; any field may be null.
 */
package com.bralefen.home.channels.hot

data class PushRichData(
        val bg: String?,
        val img: String?,
        val title: String?,
        val subtitle: String?
)

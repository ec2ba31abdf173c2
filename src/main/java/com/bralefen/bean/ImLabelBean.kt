package com.bralefen.bean

/**
 * A label that the chat list shows beside an exposed contact whose tag id is this label's id: its
 * text, text colour and background colour ("#RRGGBB").
 */
data class ImLabelBean(
    val id: Int = 0,
    val text: String? = null,
    val color: String? = null,
    val bgColor: String? = null
)

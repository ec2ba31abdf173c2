package com.bralefen.eastat

/** A topic's text and where its "#text " first stands in the plain text (-1: nowhere). */
class SortTag(val index: Int, val tag: String)

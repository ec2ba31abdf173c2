package com.bralefen.search.bean

/**
 * One search suggestion (or recent search) word.
 */
data class SearchKeyItemInfo(val word: String)

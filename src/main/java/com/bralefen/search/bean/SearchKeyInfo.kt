package com.bralefen.search.bean

import com.lidroid.xutils.BaseBean

/**
 * The answer of the search suggest request: the words that complete what was typed.
 */
class SearchKeyInfo : BaseBean() {
    var result: List<SearchKeyItemInfo>? = null
}

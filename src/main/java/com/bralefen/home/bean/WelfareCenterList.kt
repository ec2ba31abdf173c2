package com.bralefen.home.bean

/**
 * The answer of HttpConstant.WELFARE_CENTER_LIST; the square shows its first entry.
 */
class WelfareCenterList {
    var list: List<WelfareCenterData>? = null
}

package com.bralefen.proom.virtualview.bean

/**
 * Where the anchor-and-audience list places a user: the room's layout data gives a list of these,
 * and AuchorPool keeps each uid's position for sorting.
 */
class PSortBean {
    var uid: String = ""
    var pos: Int = 0
}

package com.bralefen.live.commnet.bean

/**
 * Who may comment: limit_order 0 is everyone, 1 to 3 are the three exclusive limits of the
 * comment settings menu; limit_level is the lowest user level allowed under limit 2.
 */
class Limit {
    var limit_order: Int = 0
    var limit_level: Int = 0
}

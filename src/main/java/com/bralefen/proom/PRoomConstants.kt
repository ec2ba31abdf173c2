/*
 * Process-wide mutable values: a flag that defaults to false and an index that defaults to -1.
 */
package com.bralefen.proom

object PRoomConstants {

    var enabled = false

    var index = -1
}

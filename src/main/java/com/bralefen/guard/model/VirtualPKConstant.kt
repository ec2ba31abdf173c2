/*
 * Three frames of three, four and five dots, each padded with trailing spaces to five characters.
 */
package com.bralefen.guard.model

object VirtualPKConstant {
    val frames = arrayOf("...  ", ".... ", ".....")
}

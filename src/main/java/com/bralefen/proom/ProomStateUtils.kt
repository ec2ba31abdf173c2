/*
 * Tests flag bits in an int: each check is true when every bit of the mask is set, since Kotlin's
 * infix and binds tighter than ==. LOW_BIT_2 and LOW_BIT_1 equal BIT_2 and BIT_1, so hasLowBit2
 * and hasLowBit1 answer like hasBit2 and hasBit1; e.g. 6 has bits 2 and 4 but not 1 or 8.
 */
package com.bralefen.proom

object ProomStateUtils {

    private const val BIT_1 = 1

    private const val BIT_2 = 2

    private const val BIT_4 = 4

    private const val BIT_8 = 8

    private const val LOW_BIT_2 = 2

    private const val LOW_BIT_1 = 1

    fun hasBit2(value: Int): Boolean {
        return hasFlags(value, BIT_2)
    }

    fun hasBit8(value: Int): Boolean {
        return hasFlags(value, BIT_8)
    }

    fun hasBit1(value: Int): Boolean {
        return hasFlags(value, BIT_1)
    }

    fun hasBit4(value: Int): Boolean {
        return hasFlags(value, BIT_4)
    }

    fun hasLowBit2(value: Int): Boolean {
        return hasFlags(value, LOW_BIT_2)
    }

    fun hasLowBit1(value: Int): Boolean {
        return hasFlags(value, LOW_BIT_1)
    }

    private fun hasFlags(value: Int, flags: Int): Boolean {
        return value and flags == flags
    }

}

/*
 * Hands out the lowest free slot among nine (0 to 8) and returns -1 when all are taken. release
 * frees one slot and ignores out-of-range values such as -1. reset frees every slot.
 */
package com.bralefen.proom

class PosGenerater {
    private val pool = Array(9, { false })

    fun reset() {
        for (i in pool.indices) {
            pool[i] = false
        }
    }

    fun release(pos: Int) {
        if (pos > -1 && pos < pool.size) {
            pool[pos] = false
        }
    }

    fun acquire(): Int {
        for (i in pool.indices) {
            val bool = pool[i]
            if (!bool) {
                pool[i] = true
                return i
            }
        }
        return -1
    }
}

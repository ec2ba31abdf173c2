/*
 * Hands out the lowest free slot number from 1 to 9 and frees slots on release; slot 0 is never
 * given, and -1 means all slots are taken.
 */
package com.bralefen.dylayout

class DyPosGenerator {
    private val positions = Array(10) { false }

    fun reset() {
        for (i in 1 until positions.size) {
            positions[i] = false
        }
    }

    fun acquire(): Int {
        for (i in 1 until positions.size) {
            if (!positions[i]) {
                positions[i] = true
                return i
            }
        }
        return -1
    }

    fun release(i: Int) {
        if (i > -1 && i < positions.size) {
            positions[i] = false
        }
    }
}

/*
 * Read-only flag, fixed to true, used as the grid holder's default withName.
 */
package com.bralefen.nearby.live

object NearbyGridAbTest {
    private val enabled = true

    val isEnabled: Boolean
        get() {
            return enabled
        }
}

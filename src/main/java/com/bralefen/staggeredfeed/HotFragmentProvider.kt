/*
 * Holds one fragment factory, null until registered; each registration replaces the previous one,
 * and only registerFragmentFactory can set it.
 */
package com.bralefen.staggeredfeed

import android.os.Bundle
import com.bralefen.base.BaseFragment

object HotFragmentProvider {
    var fragmentFactory: ((Bundle?, Int, Boolean) -> BaseFragment)? = null
        private set

    fun registerFragmentFactory(block: (Bundle?, Int, Boolean) -> BaseFragment) {
        fragmentFactory = block
    }
}

/*
 * Exposes onViewCreated(view), which receives the view and does nothing with it.
 */
package com.bralefen.profile.me

import android.view.View

class MeFragmentHook {
    fun onViewCreated(view: View) {

    }
}

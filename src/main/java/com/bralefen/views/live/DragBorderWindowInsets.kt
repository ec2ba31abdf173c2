/*
 * Acts as an androidx window-insets listener that returns the insets it receives unchanged,
 * without consuming them.
 */
package com.bralefen.views.live

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class DragBorderWindowInsets: OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return insets
    }

    fun setBorderSize(size: Int){
        throw  NullPointerException();
    }
}

/*
 * Contract a render view implements: prepare it, expose its View, and update its visibility.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.view.View

interface IRenderView {
    fun prepare(context: Context)
    fun getView(): View?
    fun updateVisibility(context: Context, visible: Boolean)
}

/*
 * Wraps a VirtualH5View in a FrameLayout, with full width and a fixed 460dp height pinned to the
 * bottom.
 */
package com.bralefen.guard.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bralefen.guard.dialog.holder.VirtualH5View
import com.bralefen.resources.utils.Resource

class MyVirtualH5View(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

	private val h5View: VirtualH5View

	init {
		h5View = VirtualH5View(context)
		val height = Resource.dpToPx(460)
		addView(h5View, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
			.apply {
				gravity = Gravity.BOTTOM
			})

	}

	/**
	 * Passes the URL straight to the inner view.
	 */
	fun loadUrl(url: String) {
		h5View.loadUrl(url)
	}

}

/*
 * Lays visible children out in a grid of columnCount equal-width columns, filling row by row;
 * children that are not VISIBLE take no slot. onMeasure and onLayout use the same row arithmetic,
 * with each child's measured height as the row height.
 */
package com.bralefen.detail.refactor.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class MoreMenuFlowLayout : ViewGroup {
	private var columnCount = 5

	constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	)

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		// For example, 1080 px across five columns gives each cell 216 px.
		val maxChildWidth = width / columnCount
		val childCount = childCount
		var realIndex = 0
		var viewHeight = 0
		for (index in 0 until childCount) {
			val childView = getChildAt(index)
			if (childView.visibility == View.VISIBLE) {
				val childLeft = (realIndex % columnCount) * maxChildWidth
				// The 7th visible child (realIndex 6) goes to column 1 of row 1, with left 216 and
				// top one child height.
				val childTop = viewHeight * childView.measuredHeight
				val bottom = childTop + childView.measuredHeight
				realIndex++
				viewHeight = realIndex / columnCount
				childView.layout(childLeft, childTop, childLeft + maxChildWidth, bottom)
			}
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
		val childCount = childCount
		var realIndex = 0
		var viewHeight = 0
		for (index in 0 until childCount) {
			val childView = getChildAt(index)
			measureChild(childView, widthMeasureSpec, heightMeasureSpec)
			if (childView.visibility == View.VISIBLE) {
				realIndex = realIndex + 1
				// Rows round up: seven visible children in five columns give 1 + 1 = 2 rows. With
				// no visible children the height stays 0.
				viewHeight = (realIndex / columnCount +
						if (realIndex % columnCount > 0) 1 else 0) * childView.measuredHeight
				val childWidth = viewWidth / columnCount
				// Set after measureChild, so the new width applies from the next measure pass.
				childView.layoutParams.width = childWidth
			}
		}
		setMeasuredDimension(viewWidth, viewHeight)
	}
}

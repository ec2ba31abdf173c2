/*
 * Shows a horizontal row with an icon, a tip label and an animated score text that holds a value
 * and, optionally, its colored change. setScoreInfo stores two values and shows a preliminary span
 * with "?" as the difference, without animation. showResult later computes the absolute difference
 * and shows the final text through setText3, optionally animated. Green with one icon marks a win
 * and red with another marks a loss.
 */
package com.bralefen.guard.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bralefen.GlobalFunctionsLite
import com.bralefen.resources.textview.AlphaAnimTextView
import com.bralefen.utils.SpannableStringUtils
import com.kailintv.xiaotuailiao.R

import kotlin.math.abs

class ArenaPKScoreView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet)
	: LinearLayout(context, attributeSet) {

	private val iconView: ImageView

	private val tipText: TextView

	private val scoreText: AlphaAnimTextView

	/**
	 * Holds the current argument of setScoreInfo, while currentValue holds other; showResult
	 * displays currentValue and compares it with this.
	 */
	private var baseValue: Long = 0

	private var currentValue: Long = 0

	init {
		LayoutInflater.from(context).inflate(R.layout.h2, this, true)
		orientation = HORIZONTAL
		gravity = Gravity.CENTER_VERTICAL
		setBackgroundColor(resources.getColor(com.qihoo.qchat.R.color.color_ffffff_alpha10))

		iconView = findViewById(R.id.hr)
		tipText = findViewById(R.id.hs)
		scoreText = findViewById<AlphaAnimTextView>(R.id.ht).apply {
			// Both inner and outer text views get the same typeface, gravity and 12dp size, so the
			// text looks the same whichever one is showing.
			inTextView.apply {
				typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
				gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
			}

			outTextView.apply {
				typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
				gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
			}
		}
	}

	// White value, then " ( ", an icon placeholder and the difference in the given color.
	private fun buildScoreSpan(value: String, diff: String, colorId: Int, iconId: Int): SpannableStringBuilder {
		return SpannableStringUtils.getBuilder(value).also {
			it.setForegroundColor(Color.WHITE)
			it.append(" ( ")
			it.setForegroundColor(resources.getColor(colorId))
			it.append("图片")
			it.setImageResource(iconId)
			it.setBold(true)
			it.append(" $diff)")
			it.setForegroundColor(resources.getColor(colorId))
		}.create()
	}

	fun showResult(userWin: Boolean, showDiff: Boolean, needAnim: Boolean) {
		// Example: current 120 and other 150 give a diff of 30, and so do 150 and 120; the sign is
		// dropped, so only userWin decides the color and icon.
		val diff = abs(currentValue - baseValue)
		if (!showDiff) {
			// The plain string carries no color span, so the outer text view is made white
			// directly.
			scoreText.outTextView.setTextColor(Color.WHITE)
			scoreText.setText3(currentValue.toString(), needAnim)
		} else {
			if (userWin) {
				scoreText.setText3(buildScoreSpan(currentValue.toString(), diff.toString(),
					com.qihoo.qchat.R.color.color_green_1ed66c, R.drawable.bx7), needAnim)
			} else {
				scoreText.setText3(buildScoreSpan(currentValue.toString(), diff.toString(),
					com.qihoo.qchat.R.color.color_red_ff5959, R.drawable.bwx), needAnim)
			}
		}
	}

	/**
	 * ArenaPKPersonInfoView passes its rank argument here as iconRes.
	 */
	fun setScoreInfo(userWin: Boolean, showDiff: Boolean, iconRes: Int, tips: String, current: Long, other: Long) {
		baseValue = current
		currentValue = other
		iconView.setImageResource(iconRes)
		tipText.text = tips
		if (userWin) {
			// In the winning case a false showDiff shows "--" instead of the value, while the
			// losing case always shows current; both use "?" until showResult supplies the real
			// difference.
			scoreText.setText3(buildScoreSpan(if (showDiff) current.toString() else "--", "?", com.qihoo.qchat.R.color.color_green_1ed66c, R.drawable.bx7) , false)
		} else {
			scoreText.setText3(buildScoreSpan(current.toString(), "?", com.qihoo.qchat.R.color.color_red_ff5959, R.drawable.bwx), false)
		}
	}

}

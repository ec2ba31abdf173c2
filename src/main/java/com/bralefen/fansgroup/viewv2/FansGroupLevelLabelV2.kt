package com.bralefen.fansgroup.viewv2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.fansgroup.beanv2.ClubInfo

/**
 * A member's fans-group label: the level and the group's name (a VIP member's seat name instead),
 * on the background of the level's stage; a VIP's name shows in gold.
 */
class FansGroupLevelLabelV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    data class LabelData(val level: Int, val name: String, val isVip: Boolean)

    private val levelView = label()
    private val nameView = label()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (4 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        addView(levelView)
        addView(nameView)
    }

    private fun label() = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setTextColor(Color.WHITE)
        setPadding((2 * resources.displayMetrics.density).toInt(), 0, 0, 0)
    }

    fun setLabelData(data: LabelData) {
        setLevelInfo(data.level, data.name, data.isVip)
    }

    fun setLevelInfo(level: Int, name: String, isVip: Boolean) {
        setBackgroundResource(ClubInfo.getStageConfig(level).openFansGroupStageDrawableResId)
        levelView.text = level.toString()
        nameView.text = name
        nameView.setTextColor(if (isVip) Color.parseColor("#FFE08A") else Color.WHITE)
    }
}

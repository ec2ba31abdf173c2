/*
 * A ConstraintLayout that shows a club label made of a star icon, a numeric level and a name,
 * styled by level band and active state. bindLabel takes a BossClubLabel, asks
 * BossClubLabelConfig.selectConfig for that band's colors and drawables, and applies them to the
 * child views and to this view's background. The configs are built once in the companion object
 * and shared by every label view.
 */
package com.bralefen.bossclub.label

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bossclub.R
import com.bralefen.env.AppEnvLite
import kotlinx.android.parcel.Parcelize

/**
 * Both constructors need a non-null AttributeSet, so this view is meant to be created from XML.
 */
class BossClubLabelView : ConstraintLayout {

    private val iconView: ImageView
    private val levelView: TextView

    private val nameView: TextView

    /**
     * Inflating with this as the root attaches the layout's children straight to this view. The
     * two constructors repeat the same steps, so a change to the layout or its ids must be made in
     * both.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.boss_club_label_view, this)
        iconView = findViewById(R.id.icon_view)
        levelView = findViewById(R.id.level_view)
        nameView = findViewById(R.id.name_view)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.boss_club_label_view, this)
        iconView = findViewById(R.id.icon_view)
        levelView = findViewById(R.id.level_view)
        nameView = findViewById(R.id.name_view)
    }

    /**
     * TextView.textSize is in sp. Only the two texts change; the icon keeps its layout size.
     */
    fun updateTextSize(textSize: Float) {
        levelView.textSize = textSize
        nameView.textSize = textSize
    }

    fun bindLabel(label : BossClubLabel) {
        val isActive = label.isActive
        val level = label.level
        val name = label.name
        // Example: level 7 while inactive gives inactiveBand2, with the shared inactive background
        // and level color but the band-2 inactive star.
        val config = BossClubLabelConfig.selectConfig(level, isActive)

        levelView.setTextColor(config.levelColor)
        // Levels of zero or below are still printed as numbers, but they get the inactiveBand1
        // styling.
        levelView.text = level.toString()
        nameView.setTextColor(config.nameColor)
        nameView.text = name
        iconView.setImageResource(config.starDrawable)

        // This replaces any background set in XML, and it is set again on every bind.
        setBackgroundResource(config.bgDrawable)
        // Only the level text gets this typeface; the name keeps the one from the layout.
        levelView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
    }

    @Parcelize
    data class BossClubLabel(
        val isActive: Boolean,
        val level: Int,
        val name: String,
    ) : Parcelable

    /**
     * The two colors are resolved ARGB ints, while bgDrawable and starDrawable are drawable
     * resource ids.
     */
    data class BossClubLabelConfig(
        val levelColor: Int,
        val nameColor: Int,
        val bgDrawable: Int,
        val starDrawable: Int,
    ) {
        companion object {

            /**
             * These are resolved once, when the companion first loads, through AppEnvLite's
             * context, and then cached. colorBand1 is the inactive color, and colorBandN holds
             * band N-1.
             */
            val colorBand1 = resolveColor(R.color.boss_club_level_inactive)
            val colorBand2 = resolveColor(R.color.boss_club_level_band1)
            val colorBand3 = resolveColor(R.color.boss_club_level_band2)
            val colorBand4 = resolveColor(R.color.boss_club_level_band3)
            val colorBand5 = resolveColor(R.color.boss_club_level_band4)
            val colorBand6 = resolveColor(R.color.boss_club_level_band5)
            val colorBand7 = resolveColor(R.color.boss_club_level_band6)

            private val activeBand1 = BossClubLabelConfig(colorBand2, Color.WHITE,R.drawable.boss_club_label_bg_band1, R.drawable.boss_club_star_band1_active)
            private val inactiveBand1 = BossClubLabelConfig(colorBand1, Color.WHITE,R.drawable.boss_club_label_bg_inactive, R.drawable.boss_club_star_band1_inactive)
            private val activeBand2 = BossClubLabelConfig(colorBand3, Color.WHITE,R.drawable.boss_club_label_bg_band2, R.drawable.boss_club_star_band2_active)
            /**
             * Inactive bands copy inactiveBand1 and differ only in their star. inactiveBand1 must
             * be declared above these lines, because companion initializers run top to bottom.
             */
            private val inactiveBand2 = inactiveBand1.copy(starDrawable = R.drawable.boss_club_star_band2_inactive)
            private val activeBand3 = BossClubLabelConfig(colorBand4, Color.WHITE,R.drawable.boss_club_label_bg_band3, R.drawable.boss_club_star_band3_active)
            private val inactiveBand3 = inactiveBand1.copy(starDrawable = R.drawable.boss_club_star_band3_inactive)
            private val activeBand4 = BossClubLabelConfig(colorBand5, Color.WHITE,R.drawable.boss_club_label_bg_band4, R.drawable.boss_club_star_band4_active)
            private val inactiveBand4 = inactiveBand1.copy(starDrawable = R.drawable.boss_club_star_band4_inactive)
            private val activeBand5 = BossClubLabelConfig(colorBand6, Color.WHITE,R.drawable.boss_club_label_bg_band5, R.drawable.boss_club_star_band5_active)
            private val inactiveBand5 = inactiveBand1.copy(starDrawable = R.drawable.boss_club_star_band5_inactive)
            private val activeBand6 = BossClubLabelConfig(colorBand7, Color.WHITE,R.drawable.boss_club_label_bg_band6, R.drawable.boss_club_star_band6_active)
            private val inactiveBand6 = inactiveBand1.copy(starDrawable = R.drawable.boss_club_star_band6_inactive)

            private fun resolveColor(@ColorRes colorRes: Int): Int {
                return ResourcesCompat.getColor(AppEnvLite.getContext().resources, colorRes, null)
            }

            // Levels are grouped in bands of five; inactive labels share one background and color.
            fun selectConfig(level: Int, isActive: Boolean): BossClubLabelConfig {
                // Each band covers five levels, and level 26 and above all use band 6. Levels
                // below 1 fall to else and show inactiveBand1 even when isActive is true.
                return when (level) {
                    in 1..5 -> if (isActive) activeBand1 else inactiveBand1
                    in 6..10 -> if (isActive) activeBand2 else inactiveBand2
                    in 11..15 -> if (isActive) activeBand3 else inactiveBand3
                    in 16..20 -> if (isActive) activeBand4 else inactiveBand4
                    in 21..25 -> if (isActive) activeBand5 else inactiveBand5
                    in 26..Int.MAX_VALUE -> if (isActive) activeBand6 else inactiveBand6
                    else -> inactiveBand1
                }
            }
        }
    }
}

/*
 * Shows a boss club label as a compound view made of a background image, a level number and a
 * name. setLabel takes a label and picks an ImageConfig from its level and primary flag. It then
 * loads the background with Glide and colours the two text views. ImageConfig's companion holds
 * twelve fixed styles, a primary and a secondary one for each of six level tiers, and forLevel
 * maps a level to one of them. The child views exist once init has inflated the layout, so
 * setLabel can be called any time after construction.
 */
package com.bralefen.bossclub.label

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bossclub.R
import com.bralefen.bossclub.label.BossClubLabelView.BossClubLabelConfig

/**
 * Both constructors require an AttributeSet, so the view is built through XML inflation or with
 * explicit attributes; no constructor takes only a Context.
 */
class BossClubLabelImageView : ConstraintLayout {


    /**
     * These child views come from the inflated layout and are assigned once in init, so every
     * setLabel call updates the same three views.
     */
    private val bgView: ImageView
    private val levelView: TextView
    private val nameView: TextView


    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)


    /**
     * This runs after the super call in either constructor. Inflating with this as the root
     * attaches the layout's views as children, which must happen before findViewById can find
     * them.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.boss_club_label_image_view, this)
        bgView = findViewById(R.id.bg)
        levelView = findViewById(R.id.level_view)
        nameView = findViewById(R.id.name_view)
    }

    fun setLabel(label: BossClubLabelView.BossClubLabel) {
        // Destructuring is by position, so the label's first three components are read as the
        // primary flag, the level and the name.
        val (isPrimary, level, name) = label
        // Example: level 12 with isPrimary true falls in 11..15 and yields tier3Primary, so the
        // level text gets colorBand4 and the name is white.
        val config = ImageConfig.forLevel(level = level, primary = isPrimary)
        val bgUrl = config.bgUrl
        val levelColor = config.levelColor
        val nameColor = config.nameColor
        GlideImageLoader.getInstance().loadImage(bgUrl, bgView, GlideImageLoader.ImageFitType.CenterCrop, -1, -1)
        // The level is shown as its plain decimal value, so a level of 0 or below is still
        // displayed even though it takes the fallback style.
        levelView.text = level.toString()
        levelView.setTextColor(levelColor)
        nameView.text = name
        nameView.setTextColor(nameColor)
        // The typeface is reapplied on every call rather than once in init.
        levelView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
    }

    /**
     * Holds the background URL and the two text colours for one style; all twelve instances live
     * in the companion and are shared between views.
     */
    data class ImageConfig(
        val bgUrl: String,
        val levelColor: Int,
        val nameColor: Int
    ) {
        companion object {

            /**
             * Each tier's primary style uses its own colour band (colorBand2 through colorBand7),
             * while every secondary style uses colorBand1; names are white in all twelve.
             */
            private val tier1Primary =
                ImageConfig(
                    bgUrl = "https://p3.images.example/t01020f99427b57f183.png",
                    levelColor = BossClubLabelConfig.colorBand2,
                    nameColor = Color.WHITE
                )

            private val tier1Secondary = ImageConfig(
                bgUrl = "https://p4.images.example/t01c383ee4760199939.png",
                levelColor = BossClubLabelConfig.colorBand1,
                nameColor = Color.WHITE
            )

            private val tier2Primary = ImageConfig(
                bgUrl = "https://p0.images.example/t01c22868d3735d8994.png",
                levelColor = BossClubLabelConfig.colorBand3,
                nameColor = Color.WHITE
            )

            private val tier2Secondary = ImageConfig(
                bgUrl = "https://p0.images.example/t0185bc48f68c29563d.png",
                levelColor = BossClubLabelConfig.colorBand1,
                nameColor = Color.WHITE
            )

            private val tier3Primary = ImageConfig(
                bgUrl = "https://p4.images.example/t01cf0e7d498143490d.png",
                levelColor = BossClubLabelConfig.colorBand4,
                nameColor = Color.WHITE
            )

            private val tier3Secondary = ImageConfig(
                bgUrl = "https://p2.images.example/t01fde3630a7b9bd37e.png",
                levelColor = BossClubLabelConfig.colorBand1,
                nameColor = Color.WHITE
            )


            private val tier4Primary = ImageConfig(
                bgUrl = "https://p5.images.example/t0123def92e5e30e7f8.png",
                levelColor = BossClubLabelConfig.colorBand5,
                nameColor = Color.WHITE
            )


            private val tier4Secondary = ImageConfig(
                bgUrl = "https://p3.images.example/t015b0398522a21eb26.png",
                levelColor = BossClubLabelConfig.colorBand1,
                nameColor = Color.WHITE
            )



            private val tier5Primary = ImageConfig(
                bgUrl = "https://p4.images.example/t01fb3e2ff232cab6e6.png",
                levelColor = BossClubLabelConfig.colorBand6,
                nameColor = Color.WHITE
            )


            private val tier5Secondary = ImageConfig(
                bgUrl = "https://p4.images.example/t01e0088f801f880828.png",
                levelColor = BossClubLabelConfig.colorBand1,
                nameColor = Color.WHITE
            )




            private val tier6Primary = ImageConfig(
                bgUrl = "https://p2.images.example/t01f06269e050580453.png",
                levelColor = BossClubLabelConfig.colorBand7,
                nameColor = Color.WHITE
            )

            private val tier6Secondary = ImageConfig(
                bgUrl = "https://p0.images.example/t01e99479db352486dd.png",
                levelColor = BossClubLabelConfig.colorBand1,
                nameColor = Color.WHITE
            )


            /**
             * These accessors return the same shared instance on each call, not a copy; since
             * ImageConfig has only val fields, callers cannot change it.
             */
            fun tier1PrimaryConfig(): ImageConfig {
                return tier1Primary
            }

            fun tier1SecondaryConfig(): ImageConfig {
                return tier1Secondary
            }

            fun tier2PrimaryConfig(): ImageConfig {
                return tier2Primary
            }

            fun tier2SecondaryConfig(): ImageConfig {
                return tier2Secondary
            }

            fun tier3PrimaryConfig(): ImageConfig {
                return tier3Primary
            }

            fun tier3SecondaryConfig(): ImageConfig {
                return tier3Secondary
            }



            fun tier4PrimaryConfig(): ImageConfig {
                return tier4Primary
            }


            fun tier4SecondaryConfig(): ImageConfig {
                return tier4Secondary
            }



            fun tier5PrimaryConfig(): ImageConfig {
                return tier5Primary
            }

            fun tier5SecondaryConfig(): ImageConfig {
                return tier5Secondary
            }


            fun tier6PrimaryConfig(): ImageConfig {
                return tier6Primary
            }

            fun tier6SecondaryConfig(): ImageConfig {
                return tier6Secondary
            }


            // Levels are grouped in tiers of five; levels below 1 fall back to the first tier's secondary style.
            fun forLevel(level: Int, primary: Boolean): ImageConfig {
                // The ranges do not overlap, and 26..Int.MAX_VALUE takes every large level (40
                // maps to tier 6), so only levels of 0 or less reach else.
                return when (level) {
                    in 1..5 -> if (primary) tier1PrimaryConfig() else tier1SecondaryConfig()
                    in 6..10 -> if (primary) tier2PrimaryConfig() else tier2SecondaryConfig()
                    in 11..15 -> if (primary) tier3PrimaryConfig() else tier3SecondaryConfig()
                    in 16..20 -> if (primary) tier4PrimaryConfig() else tier4SecondaryConfig()
                    in 21..25 -> if (primary) tier5PrimaryConfig() else tier5SecondaryConfig()
                    in 26..Int.MAX_VALUE -> if (primary) tier6PrimaryConfig() else tier6SecondaryConfig()
                    else -> {
                        // The primary flag is ignored here, so level 0 with primary true still
                        // gets tier1Secondary.
                        tier1SecondaryConfig()
                    }
                }
            }
        }
    }


}

/*
 * Shows one labelled attribute row: an icon, a name and a value shown in a rolling text view. Both
 * constructors inflate the same layout into this horizontal LinearLayout and set up the rolling
 * value the same way, so a change to one setup must be copied to the other. Callers then feed data
 * through bind, and can reach the icon through its read-only property.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.resources.rollingtextview.RollingTextView
import com.bralefen.resources.rollingtextview.strategy.Direction
import com.bralefen.resources.rollingtextview.strategy.Strategy
import com.kailintv.xiaotuailiao.R

class PKAttrView : LinearLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_pk_attr, this, true)
        icon = findViewById(R.id.pk_attr_icon)
        name = findViewById(R.id.pk_attr_name)
        // The two char orders give the rolling text the character sequences it scrolls through;
        // the second adds '?', '.', 'w' and '-' next to the digits. Each change rolls upward for
        // 1000 ms with ease-in-out timing.
        rollingValue = findViewById<RollingTextView>(R.id.pk_attr_value).apply {
            setTextTypeface(GlobalFunctionsLite.getDinCondBlackTypeface())
            addCharOrder("0123456789")
            addCharOrder("0123456789?.w-")
            setAnimationDuration(1000)
            setCharStrategy(Strategy.sameDirectionAnimation(Direction.SCROLL_UP))
            setAnimationInterpolator(AccelerateDecelerateInterpolator())
        }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Public so callers can work with the icon view, but only the constructors assign it.
     */
    lateinit var icon: ImageView
        private set
    private lateinit var name: TextView
    private lateinit var rollingValue: RollingTextView
    /**
     * A null iconUrl skips loading and leaves whatever image the icon already shows; otherwise the
     * default drawable is passed for both placeholder slots. The animate flag goes straight to the
     * rolling text.
     */
    fun bind(title: String?, iconUrl: String?, value: String, animate: Boolean) {
        name.setText(title)
        rollingValue.setText(value, animate)
        iconUrl?.let {
            GlideImageLoader.getInstance()
                .load(it, icon, GlideImageLoader.ImageFitType.CenterCrop, R.drawable.pk_attr_icon_default, R.drawable.pk_attr_icon_default)
        }
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.view_pk_attr, this, true)
        icon = findViewById(R.id.pk_attr_icon)
        name = findViewById(R.id.pk_attr_name)
        rollingValue = findViewById<RollingTextView>(R.id.pk_attr_value).apply {
            setTextTypeface(GlobalFunctionsLite.getDinCondBlackTypeface())
            addCharOrder("0123456789")
            addCharOrder("0123456789?.w-")
            setAnimationDuration(1000)
            setCharStrategy(Strategy.sameDirectionAnimation(Direction.SCROLL_UP))
            setAnimationInterpolator(AccelerateDecelerateInterpolator())
        }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
}

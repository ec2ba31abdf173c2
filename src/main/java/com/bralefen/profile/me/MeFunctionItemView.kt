/*
 * Builds a profile function row from a layout holding a name label and an icon, then fills both
 * from styled attributes. It can also insert one extra layout into the row. All of this happens
 * once, in the constructor.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.R.styleable
import com.kailintv.xiaotuailiao.R

class MeFunctionItemView : LinearLayout {

    /**
     * Child position for the optional extra layout, so the inflated ao7 must give at least two
     * children before it.
     */
    private val extraViewIndex = 2

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.ao7, this, true)

        val nameTextView = findViewById<TextView>(R.id.aue)
        val iconImageView = findViewById<ImageView>(R.id.aud)

        val ta = context.obtainStyledAttributes(attrs, styleable.MeFunctionItemView, defStyleAttr, 0)
        try {
            // Styleable indices: 2 is the name text, 1 the icon resource and 0 an extra layout
            // resource.
            nameTextView.text = ta.getText(2)

            val typedId = ta.getResourceId(1, 0)
            if (typedId != 0) {
                iconImageView.setImageResource(typedId)
            }

            val typedLayoutId = ta.getResourceId(0,0)
            if (typedLayoutId != 0) {
                // With this as parent and attachToRoot false, the view gets LinearLayout params
                // without being added, so addView can place it at the chosen index.
                val contentView = layoutInflater.inflate(typedLayoutId,this,false)
                addView(contentView,extraViewIndex)
            }
        } catch (e: Exception) {
        } finally {
            ta.recycle()
        }
    }
}

/*
 * A LinearLayout card that inflates its own layout, takes its title from a styled XML attribute
 * once at construction, and lets callers set its icon from a URL or a drawable resource and its
 * description text afterwards. Both image setters go through the shared GlideImageLoader instance
 * and do nothing if the icon view was not found.
 */
package com.bralefen.profile.me.my

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.R.styleable
import com.kailintv.xiaotuailiao.R

class MyCardItemView : LinearLayout {

    private var icon : ImageView? = null
    private var description: TextView? = null

    /**
     * The two-argument constructor delegates with defStyleAttr 0, so XML inflation always runs the
     * three-argument path.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.aok, this, true)
        icon = inflate.findViewById(R.id.de5)
        val name = inflate.findViewById<TextView>(com.qihoo.qchatkit.R.id.tv_name)
        description = inflate.findViewById(com.qihoo.qchatkit.R.id.tv_desc)

        // Attribute index 0 of attrIdsSet14 is the title. The finally block recycles the array
        // even when reading it throws.
        val ta = context.obtainStyledAttributes(attrs, styleable.attrIdsSet14,defStyleAttr,0)

        try {
            name.text = ta.getText(0)
        } catch (e: Exception) {
        } finally {
            ta.recycle()
        }
    }

    fun loadImage(image: String?) {
        icon?.let { GlideImageLoader.getInstance().loadImage(image, it)}
    }

    fun loadImageResource(image: Int) {
        icon?.let { GlideImageLoader.getInstance().loadResource(image, it)}
    }

    fun setDescription(desc: String?) {
        // A null description clears the text instead of keeping the previous value.
        description?.let { it.text = desc ?: "" }
    }
}

/*
 * Shows one tappable icon with an optional badge, built from an inflated layout whose icon and
 * badge image views are looked up in either constructor. Callers set the icon from a drawable id
 * through ThreadUtils.post or from a URL through GlideImageLoader, and show or hide the badge.
 */
package com.bralefen.views.gradual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.thread.ThreadUtils
import com.kailintv.xiaotuailiao.R

class DanmuLinkControlItemView : LinearLayout {

    /**
     * Both constructors inflate into this view before looking up the children, because the lookups
     * only find views that the inflate has already added.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.ls, this, true)
        iconView = findViewById(com.qihoo.qchatkit.R.id.image_icon)
        badgeView = findViewById(R.id.bm4)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.ls, this, true)
        iconView = findViewById(com.qihoo.qchatkit.R.id.image_icon)
        badgeView = findViewById(R.id.bm4)
    }

    /**
     * These fields are declared after the constructors, but their null initialisers still run
     * before any secondary constructor body, so the lookups made there are not overwritten.
     */
    private var iconView: ImageView? = null
    private var badgeView: ImageView? = null

    fun setIconResourceAsync(resId: Int) {
        val proxyRef = this@DanmuLinkControlItemView
        ThreadUtils.post {
            proxyRef.iconView?.setImageResource(resId)
        }
    }

    fun setBadgeVisible(visible: Boolean) {
        badgeView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun loadIconUrl(url: String?) {
        GlideImageLoader.getInstance().loadImage(url, iconView!!)
    }
}

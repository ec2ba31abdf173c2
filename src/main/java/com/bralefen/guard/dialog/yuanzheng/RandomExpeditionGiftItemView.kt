/*
 * Custom ConstraintLayout that inflates its own child layout and shows one expedition gift as a
 * background image, a name and a price. The view is built from XML attributes and finds its
 * children once in init. bindGift fills them and records the bound gift so callers can read it
 * back through giftInfo.
 */
package com.bralefen.guard.dialog.yuanzheng

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.kailintv.xiaotuailiao.R

class RandomExpeditionGiftItemView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Last gift passed to bindGift. It is null until the first bind, and only the view itself can
     * set it.
     */
    var giftInfo: RandomExpeditionGiftInfo? = null
        private set
    private val background: ImageView
    private val priceView: TextView
    private val nameView: TextView

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.ag4, this, true)
        background = findViewById(R.id.csj)
        nameView = findViewById(R.id.csm)
        priceView = findViewById<TextView>(R.id.csn).apply {
            // The price uses a special condensed typeface, set once here instead of on every bind.
            typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        }
        val bottomBackground: ImageView = findViewById(R.id.csk)
    }

    fun bindGift(giftInfo: RandomExpeditionGiftInfo, selected: Boolean) {
        this.giftInfo = giftInfo
        this.nameView.text = giftInfo.name

        GlideImageLoader.getInstance().load(
            giftInfo.icon, this.background,
            GlideImageLoader.ImageFitType.CenterCrop, -1, -1
        )

        // Setting selected on this ViewGroup also marks its children selected, so state-based
        // drawables in the layout can show which gift is chosen.
        isSelected = selected

        priceView.text = giftInfo.price
    }
}

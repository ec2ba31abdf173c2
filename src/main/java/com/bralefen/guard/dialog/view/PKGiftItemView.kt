/*
 * Renders one selectable gift tile with a background image, name, optional tag image and a price
 * that a price buff from BuffGiftManager may scale. bind stores the gift, fills the views, copies
 * its selected flag and passes amount and no_buff to updatePrice, which decides whether to show
 * the buff tag and scale the price. bind does not set the price icon; callers use updatePriceIcon
 * with the same no_buff value to keep icon and price in step.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.guard.dialog.bean.PKGift
import com.bralefen.lashou.view.buff.BuffGiftManager
import com.bralefen.utils.StringUtils
import com.kailintv.xiaotuailiao.R

import kotlin.math.abs
import kotlin.math.ceil

class PKGiftItemView : ConstraintLayout {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_pk_gift_item, this, true)
        background = findViewById(R.id.pk_item_bg)
        nameText = findViewById(R.id.pk_item_name)
        priceText = findViewById<TextView>(R.id.pk_item_price).apply {
            typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        }
        val bottomBg: ImageView = findViewById(R.id.pk_item_bottom_bg)
        tagIcon = findViewById(R.id.pk_item_tagimg)
        buffTag = findViewById(R.id.pk_item_buff_tag)
    }

    private val background: ImageView
    private val nameText: TextView
    private val priceText: TextView

    private val tagIcon: ImageView

    private val buffTag: TextView

    // When the price buff applies, shows its ratio as a tag and scales the price by it
    fun updatePrice(price: Long, no_buff: Int) {
        var newPrice = price
        if (no_buff == 0 && BuffGiftManager.getInstance().hasBuff("price")) {
            buffTag.visibility = View.VISIBLE
            // The ratio times ten becomes the tag number, written without a fraction when it is
            // whole: ratio 0.5 gives 5.0, digit 5, tag "5"; ratio 0.75 gives 7.5, which differs
            // from 7, so the tag shows "7.5".
            val d = 10 * BuffGiftManager.getInstance().getBuffRatio("price")
            val digit = d.toInt()
            if (abs(d - digit) > 0) {
                buffTag.text = StringUtils.getString(R.string.pk_gift_buff_tag, "" + d)
            } else {
                buffTag.text = StringUtils.getString(R.string.pk_gift_buff_tag, "" + digit)
            }

            if (BuffGiftManager.getInstance().hasBuff("price")) {
                val r = BuffGiftManager.getInstance().getBuffRatio("price")
                // Rounding up keeps a partial unit in the price: 99 at ratio 0.75 is 74.25 and
                // becomes 75.
                newPrice = ceil(price.toDouble() * r).toLong()
            }
        } else {
            // A nonzero no_buff, or no active price buff, hides the tag and shows the amount
            // unchanged.
            buffTag.visibility = View.GONE
        }
        priceText.text = "$newPrice"
    }

    fun updatePriceIcon(no_buff: Int) {
        if (no_buff == 0) {
            priceText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.pk_gift_price_icon,
                0,
                0,
                0
            )
        } else {
            priceText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.pk_gift_price_icon_no_buff,
                0,
                0,
                0
            )
        }
    }

    /**
     * The last gift passed to bind, readable by callers; null until the first bind.
     */
    var gift: PKGift? = null
        private set

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
    }

    fun bind(gift: PKGift) {
        this.gift = gift
        // A null name or icon leaves the previous text or image in place, so a reused view can
        // keep old content in those fields.
        gift.name?.let { nameText.text = it }

        gift.icon?.let { GlideImageLoader.getInstance().load(it, background, null, -1, -1) }

        // A null or empty tagImg hides the tag view; otherwise the tag image loads centre-inside
        // and the view is shown.
        val tagVisible = if (TextUtils.isEmpty(gift.tagImg)) {
            View.GONE
        } else {
            GlideImageLoader.getInstance()
                .load(
                    gift.tagImg,
                    tagIcon,
                    GlideImageLoader.ImageFitType.CenterInside,
                    -1,
                    -1
                )
            View.VISIBLE
        }
        tagIcon.visibility = tagVisible

        // Copies the gift's selected flag into the view's selected state, which setSelected passes
        // straight to the framework.
        isSelected = gift.selected
        updatePrice(gift.amount, gift.no_buff)
    }
}

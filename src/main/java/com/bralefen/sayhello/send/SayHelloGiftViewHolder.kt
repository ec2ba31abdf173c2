/*
 * Holder for the gift extra, showing its icon, name and price. The row and its action view each
 * get a click listener once, in init. Both listeners read the gift field at click time, so they
 * always act on the last bound gift, and clicks before any bind do nothing. Each click reports
 * adapterPosition, which RecyclerView gives as -1 when the holder is no longer bound to an adapter
 * item.
 */
package com.bralefen.sayhello.send

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.sayhello.R
import com.bralefen.view.payBean.PaymentMethod

class SayHelloGiftViewHolder(view: View, listener: SayHelloExtraViewListener?) :
    SayHelloExtraViewHolder(view) {

    companion object {
        val layoutId = R.layout.say_hello_gift_item
    }

    /**
     * Set only by bind and never cleared.
     */
    private var gift: SayHelloGift? = null
    private var iconView: ImageView = view.findViewById(R.id.select_gift_icon)
    private var nameView: TextView = view.findViewById(R.id.select_gift_name)
    private var priceView: TextView = view.findViewById(R.id.select_gift_price)

    init {
        view.setOnClickListener {
            gift?.let { safeGift ->
                listener?.onItemClick(adapterPosition, safeGift)
            }
        }

        view.findViewById<View>(R.id.select_gift_action).apply {
            setOnClickListener {
                gift?.let { safeGift ->
                    listener?.onActionClick(adapterPosition, safeGift)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(extra: SayHelloExtra) {
        (extra as? SayHelloGift)?.let {
            gift = it
            val model = it.giftModel
            GlideImageLoader.getInstance().loadWithTypeOnly(
                model.icon,
                iconView,
                GlideImageLoader.ImageFitType.CenterCrop
            )
            nameView.text = model.giftname
            // The amount followed by one of two unit labels, chosen by PaymentMethod.isCrystal()
            // at bind time.
            priceView.text =
                "${model.amount}${if (PaymentMethod.isCrystal()) "水晶" else "豆"}"

        }
    }
}

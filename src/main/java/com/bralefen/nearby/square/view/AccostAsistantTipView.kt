/*
 * A fixed-height banner that inflates its own layout and shows a string resource with one
 * character range colored and bolded. It reports clicks to a listener assigned from outside. A
 * click on the close icon calls onCloseClick, and a click elsewhere on the banner calls onTipClick
 * with the current tip. Banner clicks are ignored while tip is null.
 */
package com.bralefen.nearby.square.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bralefen.nearby.live.R
import com.bralefen.nearby.square.SealedNearbySquareData
import com.bralefen.nearby.square.SealedNearbySquareVH
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.StringUtilsLite

@SuppressLint("ViewConstructor")
class AccostAsistantTipView(context: Context) : ConstraintLayout(context) {

    /**
     * Stays null until a caller assigns it, and clicks are silently ignored until then.
     */
    var listener: SealedNearbySquareVH.AccostAssistantTipViewHolder.Listener? = null
    private var contentView: TextView? = null
    private var closeView: ImageView? = null

    var tip: SealedNearbySquareData.NearbyAccostAssistantTip? = null

    /**
     * Color and bold cover the same range, with start inclusive and end exclusive, and that range
     * must lie within text or setSpan throws.
     */
    private fun highlightText(text: String, start: Int, end: Int, color: Int): SpannableString {
        val spannable = SpannableString(text)
        spannable.setSpan(
            ForegroundColorSpan(color),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spannable
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.l, this, true)
        // Gives the banner full-width, 62dp-high params of its own, which are used when it is
        // added without explicit params.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            Resource.dpToPx(62)
        )
        setBackgroundResource(R.drawable.e)
        closeView = findViewById(R.id.i0)
        closeView?.setOnClickListener {
            listener?.onCloseClick(it)
        }
        contentView = findViewById(R.id.Z)
        contentView?.text = StringUtilsLite.getString(R.string.a).let {
            // Characters 13 through 17 of the resource text are highlighted, so that string must
            // be at least 18 characters long.
            highlightText(it, 13, 18, ContextCompat.getColor(this.context, R.color.a))
        }
        setOnClickListener {
            if (tip == null) {
                return@setOnClickListener
            }
            listener?.onTipClick(this, tip)
        }
    }
}

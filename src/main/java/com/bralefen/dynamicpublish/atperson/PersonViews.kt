/*
 * Builds the rows of the at-user list in code rather than from layouts. One row is a gray title;
 * the other is a person row with a 40dp avatar beside a nickname over a one-line signature. Both
 * are full-width RecyclerView rows. The decoration leaves a 1-pixel gap under person rows only,
 * and the dp helper turns density-independent sizes into pixels for all of them.
 */
package com.bralefen.dynamicpublish.atperson

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader

/** A section title of the at-user list. */
class PersonTitleView(context: Context) : TextView(context) {
    init {
        // At a density of 2, dp(12) gives 24 pixels.
        val pad = dp(12)
        setPadding(pad, dp(8), pad, dp(8))
        setTextColor(Color.GRAY)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }
}

/** A person of the at-user list: round avatar, nickname and signature. */
class PersonItemView(context: Context) : LinearLayout(context) {
    private val avatar = ImageView(context)
    private val nickname = TextView(context)
    private val signature = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(12), dp(8), dp(12), dp(8))
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // The avatar has a fixed size, so rows keep one height while bindData loads images.
        addView(avatar, LayoutParams(dp(40), dp(40)))
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        nickname.setTextColor(Color.BLACK)
        nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        signature.setTextColor(Color.GRAY)
        signature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        signature.maxLines = 1
        texts.addView(nickname)
        texts.addView(signature)
        // Width 0 with weight 1 gives the text column all the width left after the avatar and its
        // 10dp margin.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { leftMargin = dp(10) })
    }

    fun bindData(item: PersonDataItem) {
        GlideImageLoader.getInstance().loadSimple(item.avatar, avatar)
        nickname.text = item.nickname
        signature.text = item.signature
        // Hiding the signature when it is null or empty leaves the nickname alone, centered beside
        // the avatar.
        signature.visibility = if (item.signature.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/** A hairline under each person row. */
class AtPersonItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The offset is 1 raw pixel, not dp. Title rows and any other views get no gap.
        outRect.set(0, 0, 0, if (view is PersonItemView) 1 else 0)
    }
}

/**
 * applyDimension returns a float that toInt truncates. At density 1.5, dp(8) is 12 and dp(1) is 1.
 */
private fun View.dp(value: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

/*
 * Three-segment image progress bar: each ImageView from layout ad8 shows a ClipDrawable, and
 * setProgress fills them one after another. ClipDrawable levels run 0 to 10000, so progress 0 to 1
 * is scaled to 0 to 30000 and split over the three segments.
 */
package com.bralefen.detail.gift.views

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.kailintv.xiaotuailiao.R

class PictorialProgressView(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {

    private var firstClip: ClipDrawable? = null
    private var secondClip: ClipDrawable? = null
    private var thirdClip: ClipDrawable? = null

    private var firstImage: ImageView? = null
    private var secondImage: ImageView? = null
    private var thirdImage: ImageView? = null

    init {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.ad8, this)
        firstImage = inflate.findViewById(R.id.crl)
        // The cast throws if the image's drawable is not a ClipDrawable.
        firstImage?.let { firstClip = it.drawable as ClipDrawable }

        secondImage = inflate.findViewById(R.id.crm)
        secondImage?.let { secondClip = it.drawable as ClipDrawable }

        thirdImage = inflate.findViewById(R.id.crn)
        thirdImage?.let { thirdClip = it.drawable as ClipDrawable }
    }

    fun setProgress(it: Float) {
        // All levels are cleared first, so a lower progress also empties segments filled by an
        // earlier call.
        firstClip?.level = 0
        secondClip?.level = 0
        thirdClip?.level = 0
        // Example: 0.5 gives 15000, so the first segment is full (10000) and the second is at
        // 5000, half shown.
        val value = (it * 30000).toInt()
        if (value <= 10000) {
            firstClip?.level = value
        } else if (value <= 20000) {
            firstClip?.level = 10000
            secondClip?.level = value - 10000
        } else {
            firstClip?.level = 10000
            secondClip?.level = 10000
            thirdClip?.level = value - 20000
        }
    }


}

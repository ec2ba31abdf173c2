/*
 * A variant of DynamicVoiceView with its own layout that, besides the Lottie animation, swaps an
 * image's background between one drawable while playing and another after a reset.
 */
package com.bralefen.voice

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bralefen.baseui.R

open class FishVoiceView  @JvmOverloads constructor(context: Context?,attrs: AttributeSet?,defStyleAttr: Int = 0,) :
    DynamicVoiceView(context,attrs,defStyleAttr) {

    override fun getLayoutId(): Int {
        return R.layout.W0
    }

    /**
     * The safe call lets a layout without that image still animate.
     */
    override fun playAnimation() {
        super.playAnimation()
        findViewById<ImageView>(R.id.G1)?.setBackgroundResource(R.drawable.C0)
    }

    override fun resetAnimation() {
        super.resetAnimation()
        findViewById<ImageView>(R.id.G1)?.setBackgroundResource(R.drawable.B0)
    }

}

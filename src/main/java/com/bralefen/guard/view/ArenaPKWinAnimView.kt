/*
 * Plays a win effect once setWinAnimation has enabled it and stored an image URL. startWinAnim
 * loads that URL as a bitmap through Glide and then starts two animations. webpImageView zooms
 * from 2x to 1x while fading in over 400ms. After a 360ms delay, winImageView grows to 3x while
 * fading out over 360ms. The callback receives 0 when this second animation starts and 1 when it
 * ends, and winImageView is then hidden. If playback is disabled or the URL is null, nothing
 * happens and the callback is never called.
 */
package com.bralefen.guard.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.engine.glide.GlideImageLoader
import com.kailintv.xiaotuailiao.R

import androidx.core.view.ViewPropertyAnimatorListener

class ArenaPKWinAnimView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    val winImageView: ImageView

    val webpImageView: ImageView

    private var shouldPlay = false

    private var imageUrl: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.h3, this, true)

        webpImageView = findViewById(R.id.i3)
        winImageView = findViewById(R.id.i2)
    }

    fun setWinAnimation(should: Boolean, url: String) {
        shouldPlay = should
        imageUrl = url
    }

    /**
     * Receives 0 at the start and 1 at the end of the winImageView animation.
     */
    fun startWinAnim(animListener: (res: Int) -> Unit) {
        if (!shouldPlay) {
            return
        }
        // Both this view and winImageView are made visible before loading, which the visibility
        // check in onResourceReady depends on.
        imageUrl?.let { url ->
            visibility = View.VISIBLE
            winImageView.visibility = View.VISIBLE
            GlideImageLoader.getInstance().loadBitmapTargetSimple(url, webpImageView.context,
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // If winImageView was hidden before the bitmap arrived, the result is
                        // dropped and animListener is never called.
                        if (winImageView.visibility != View.VISIBLE) {
                            return
                        }
                        webpImageView.setImageBitmap(resource)
                        // Starting at twice the size and fully transparent makes the image appear
                        // to shrink into place as it fades in.
                        webpImageView.scaleX = 2f
                        webpImageView.scaleY = 2f
                        webpImageView.alpha = 0f
                        ViewCompat.animate(webpImageView)
                            .scaleX(1f)
                            .scaleY(1f)
                            .alpha(1f)
                            .setInterpolator(AccelerateInterpolator())
                            .setDuration(400L)
                            .start()

                        // Scale and alpha are reset because a finished run leaves winImageView at
                        // 3x and alpha 0; without this, a second run would start from that end
                        // state.
                        winImageView.scaleX = 1f
                        winImageView.scaleY = 1f
                        winImageView.alpha = 1f
                        ViewCompat.animate(winImageView)
                            .scaleX(3f)
                            .scaleY(3f)
                            .alpha(0f)
                            .setDuration(360L)
                            .setStartDelay(360L)
                            .setListener(object : ViewPropertyAnimatorListener {
                                override fun onAnimationStart(view: View?) {
                                    animListener(0)
                                }

                                override fun onAnimationEnd(view: View?) {
                                    animListener(1)
                                    // Hiding winImageView here also makes a later bitmap delivery
                                    // from this load skip the animation because of the visibility
                                    // check.
                                    winImageView.visibility = View.GONE

                                }

                                override fun onAnimationCancel(view: View?) {

                                }

                            })
                            .start()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
        }
    }
}

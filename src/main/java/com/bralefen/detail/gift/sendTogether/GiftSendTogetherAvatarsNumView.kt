/*
 * Shows a pair of round avatars in a container and flies that container away once. loadAvatars
 * fills the two images through Glide. playFlyAnimation moves the container along a randomly bent
 * quadratic curve while fading it. When the animation ends or is cancelled, it removes this view
 * from its parent, so each instance serves one flight.
 */
package com.bralefen.detail.gift.sendTogether

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.glide.GlideImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.resources.utils.Resource
import com.bralefen.views.CircleImageView
import com.kailintv.xiaotuailiao.R

import java.util.Random

/**
 * 合体送礼头像动画
 */
class GiftSendTogetherAvatarsNumView(context: Context, attrs: AttributeSet? = null) :CustomConstraint(context, attrs) {

    private var container:ConstraintLayout? = null

    private var leftAvatarView:CircleImageView? = null
    private var rightAvatarView:CircleImageView? = null
    fun getLeftAvatarView():CircleImageView? = leftAvatarView
    fun getRightAvatarView():CircleImageView? = rightAvatarView

    override fun getLayoutId(): Int {
        return R.layout.wm
    }

    override fun initView() {
        container = findViewById(R.id.a5v)
        leftAvatarView = findViewById(R.id.a5w)
        rightAvatarView = findViewById(R.id.a5y)
        val numText = findViewById<TextView>(R.id.a5x)

    }

    private fun removeFromParent() {
        parent?.let {
            (it as ViewGroup).removeView(this)
        }
    }

    /**
     * Requires initView to have found both avatar views, since the !! calls throw otherwise; a
     * null URL leaves that image as it is.
     */
    fun loadAvatars(gift:SendTogetherAvatarsData){
        gift.leftAvatar?.let {
            GlideImageLoader.getInstance().loadDefault(it,getLeftAvatarView()!!)
        }
        gift.rightAvatar?.let {
            GlideImageLoader.getInstance().loadDefault(it,getRightAvatarView()!!)
        }
    }

    fun playFlyAnimation(startX:Float,startY:Float,endX:Float,endY:Float){
        val path = Path().apply {
            moveTo(startX,startY)
            // The control point's x sits 1 to 5 dp left of startX, since nextInt(5)+1 gives 1 to
            // 5.
            val random = Random().nextInt(5)+1
            val offsetRex = startX - Resource.dpToPxInt(random)

            // randomY falls in -10 to 9. The control point's y is the midpoint of startY and endY
            // shifted by that many dp, for example 200 for 100 and 300 before the shift.
            val randomY = Random().nextInt(20) -10
            val offsetRey = (startY+endY)/2 + Resource.dpToPxInt(randomY)
            quadTo(offsetRex,offsetRey,endX,endY)
        }

        val alphaValue = ObjectAnimator.ofFloat(container, "alpha", 1f, 0.1f)  //透明度渐变

        // Animates x and y together along the points of the path.
        val scaleAnimator = ObjectAnimator.ofFloat(container, "x", "y", path)
                .apply {}

        val animatorSet = AnimatorSet()
        animatorSet.apply {
            playTogether(alphaValue,scaleAnimator)
            duration = 1500
            addListener(object : Animator.AnimatorListener{

                override fun onAnimationStart(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                    removeFromParent()
                }

                // A cancelled animator also calls onAnimationEnd, so removal can run twice; the
                // null parent check makes the second call do nothing.
                override fun onAnimationCancel(p0: Animator?) {
                    removeFromParent()
                }

                override fun onAnimationRepeat(p0: Animator?) {
                }

            })
            start()
        }
    }
}

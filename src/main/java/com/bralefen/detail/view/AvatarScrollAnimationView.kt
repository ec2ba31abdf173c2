/*
 * Shows a row of overlapping circular avatars. setAvatars builds one ImageView per non-null bean
 * and sizes the container. With fewer than three images the views are placed once. With three or
 * more, a loop starts: each round every view slides one step right over 1 s, the first fades in
 * and the last fades out. After a further 1 s the last view is moved to the front and the round
 * restarts. imageList holds the slot order that both layouts read.
 */
package com.bralefen.detail.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.main.activedialog.bean.ProomFollowBean
import com.bralefen.utils.DisplayUtils
import com.qihoo.qchatkit.R

class AvatarScrollAnimationView : RelativeLayout {
    /**
     * Neighbours sit avatarStep apart while each is avatarSize wide, so adjacent avatars overlap
     * by 24 − 18 = 6 in dip2px input units.
     */
    private val avatarSize = DisplayUtils.dip2px(24f)
    val avatarStep = DisplayUtils.dip2px(18f)
    private var container: RelativeLayout? = null
    /**
     * Index i is the slot at leftMargin i × avatarStep, and the animation rotates this list after
     * every round.
     */
    val imageList= arrayListOf<ImageView>()

    constructor(context: Context, attrs: AttributeSet?) :this(context, attrs, 0)
    /**
     * The layout is inflated as a child of this view, and container is its rel_main view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(com.kailintv.xiaotuailiao.R.layout.h6,this,true)
        container = view.findViewById(R.id.rel_main)
    }

    fun updateContainerWidth(avatarNum: Int) {
        // Example: three avatars give avatarSize + 2 × avatarStep, i.e. 24 + 36 = 60 in
        // DisplayUtils.dip2px's input units.
        val width: Int = avatarSize + (avatarNum - 1) * avatarStep
        // New params are made only when container has none. Otherwise only the width changes and
        // the height is kept.
        var lp = container?.layoutParams as RelativeLayout.LayoutParams?
        if (lp == null) {
            lp = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            lp.width = width
        }
        container?.setLayoutParams(lp)
    }

    /**
     * Null entries are skipped but still counted in list.size for the width. imageList is not
     * cleared, so a second call appends to the views already there.
     */
    fun setAvatars(list: List<ProomFollowBean?>){
        list.forEach {
            it?.let {
                val iv = ImageView(context)
                iv.layoutParams = RelativeLayout.LayoutParams(avatarSize, avatarSize)
                GlideImageLoader.getInstance().loadCircle(it.avatar,iv)
                imageList.add(iv)
            }
        }
        updateContainerWidth(list.size)
        layoutAvatars()
    }

    fun layoutAvatars(){
        if(imageList.size<3){
            // Views are added from last to first, so index 0 is added last and drawn on top of its
            // neighbours. With zero images nothing is added.
            for (index in imageList.size-1 downTo 0){
                val itemView = imageList[index]
                val lp = itemView.layoutParams as RelativeLayout.LayoutParams
                val margin = avatarStep * index
                lp.leftMargin = margin
                container?.addView(itemView)
            }
        }else{
            startScrollAnimation()
        }
    }

    fun startScrollAnimation(){
        // repeatCount 0 gives a single pass. The endless loop comes from onAnimationEnd starting a
        // new round.
        var itemAnimator = ValueAnimator.ofFloat(0f,1f)
        itemAnimator.duration = 1000
        itemAnimator.repeatCount = 0
        // Every round re-adds all views in the same last-to-first order, so index 0 stays on top.
        container?.removeAllViews()

        // every avatar but the first starts one step to the left of its slot
        for (index in imageList.size -1 downTo 1){
            val lastView = imageList[index]
            val lp = lastView.layoutParams as RelativeLayout.LayoutParams
            val nextMargin = avatarStep * (index - 1)
            lp.leftMargin = nextMargin
            container?.addView(lastView)
        }

        // Requires a non-empty imageList: layoutAvatars only calls this with three or more, and an
        // empty list would throw here.
        val view = imageList[0]
        val lp = view.layoutParams as RelativeLayout.LayoutParams
        lp.leftMargin = 0
        view.alpha = 0f
        container?.addView(view)

        itemAnimator.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val progress = animation.animatedValue as Float
                // Example with step 18 and three avatars: at progress 0.5, index 2 sits at 9 + 18
                // = 27 and index 1 at 9. The value is truncated by toInt when stored.
                val step = progress * avatarStep
                for (index in imageList.size-1 downTo 0){
                    val itemView = imageList[index]
                    val lp = itemView.layoutParams as RelativeLayout.LayoutParams
                    // Index 0 fades in without moving, the last index fades out while sliding, and
                    // the middle ones only slide.
                    if(index == 0) {
                        itemView.alpha = progress
                    }else if (index == imageList.size-1){
                        itemView.alpha = 1-progress
                        val baseMarging = avatarStep * (index-1)
                        lp.leftMargin = (step + baseMarging).toInt()
                    }else{
                        val baseMarging = avatarStep * (index-1)
                        lp.leftMargin =  (step + baseMarging).toInt()
                    }
                    // Setting the params again requests a new layout, so the changed margin shows
                    // on screen.
                    itemView.layoutParams = lp
                }
            }

        })

        itemAnimator.addListener(object :Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // move the last avatar to the front and run the next round
                postDelayed({
                    val endView = imageList[imageList.size-1]
                    imageList.removeAt(imageList.size-1)
                    imageList.add(0,endView)
                    startScrollAnimation()
                },1000)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        itemAnimator.start()
    }
}

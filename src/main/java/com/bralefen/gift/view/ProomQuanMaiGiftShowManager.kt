/*
 * Plays gift announcements one at a time in a banner added to a parent layout. addGift filters and
 * queues gifts and, when nothing is playing, sends message 0. handleMessage then calls playNext,
 * which inflates the banner if needed and runs a 2-second fade whose end posts playNext again, so
 * the queue drains one gift after another. When the queue is empty, isPlaying is cleared and the
 * banner removed, and the next addGift starts the cycle again. disable stops the cycle and drops
 * queued gifts; enable resumes if gifts were queued in the meantime.
 */
package com.bralefen.gift.view

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.WeakHandler
import com.bralefen.bean.chat.ChatGift
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager
import com.bralefen.detail.Comment.block.H5ActivityAreaBlock
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

class ProomQuanMaiGiftShowManager(parent: ViewGroup?) : WeakHandler.IHandler {

    /**
     * Set when a start message is sent and cleared when playNext finds the queue empty or disable
     * runs; it stops addGift and enable from starting a second playback chain.
     */
    private var isPlaying = false
    private var giftView: View? = null
    private var giftImageView: ImageView? = null
    var messageView: TextView? = null
    private var titleView: TextView? = null
    private val parentGroup = parent
    private val giftQueue: Queue<ChatGift> = ConcurrentLinkedQueue()
    private val handler: Handler = WeakHandler(this)
    /**
     * While false, addGift still queues gifts but starts nothing, and playNext releases the banner
     * instead of taking the next gift.
     */
    private var enabled = true
    private var currentAnimator: ValueAnimator? = null

    private fun inflateView(group: ViewGroup?) {
        // The null check keeps one banner across consecutive gifts; a new one is inflated only
        // after releaseView clears it.
        if (group != null && giftView == null) {
            giftView = View.inflate(group.context, R.layout.ag2, null)
            giftImageView = giftView?.findViewById(R.id.d0v)
            titleView = giftView?.findViewById(R.id.d0x)
            messageView = giftView?.findViewById(R.id.d0u)
            // Starts fully transparent so nothing shows until the animator raises alpha.
            giftView?.alpha = 0f
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Resource.dpToPx(38))
            // These are RelativeLayout params, placing the banner above the sibling with id ct6
            // inside the parent.
            params.addRule(RelativeLayout.ABOVE, R.id.ct6)
            params.leftMargin = Resource.dpToPx(30)
            params.rightMargin = Resource.dpToPx(30)
            group.addView(giftView, params)
        }
    }

    private fun releaseView() {
        try {
            val v = giftView ?: return
            val group = v.parent as? ViewGroup ?: return
            group.removeView(v)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        giftView = null
        giftImageView = null
        titleView = null
        messageView = null
    }

    private fun bindGift(gift: ChatGift?) {
        gift ?: return
        val s = gift.mGiftBean ?: return
        giftImageView?.also {
            GlideImageLoader.getInstance().loadImage(s.animPic, it)
        }
        // The shown count is receivers times repeat, and a customRepeat number below 1 is ignored.
        // For example, 8 receivers with number 3 show ×24, and with number 0 they show ×8.
        var repeat:Long = 1
        s.relativeInfo?.customRepeat?.also{
            if (it.number>=1){
                repeat = it.number
            }
        }
        messageView?.also { view->
            view.text = " 全麦打赏 ${s.giftname} ×${gift.mReceiverSize * repeat}"
            // The message width is known only after layout, so the title width is set in a
            // one-shot global layout listener that unregisters itself first.
            view.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // The sender name gets the width left over by the message text
                    titleView?.also { titleView ->
                        titleView.maxWidth = DisplayUtils.getScreenWidth() - view.width - DisplayUtils.dip2px(69 * 2f)
                        titleView.text = gift.mAuthorBean?.verifiedName?:""
                    }
                }
            })
        }
    }

    private fun animateGift(gift: ChatGift) {
        bindGift(gift)
        ValueAnimator()
                .setDuration(2000)
                .also { anim ->
                    currentAnimator = anim
                    // Object values plus the custom evaluator make the animated value an AlpahBean
                    // that follows the evaluator's fade curve rather than a straight line from 0
                    // to 1.
                    anim.setObjectValues(AlpahBean(0f),AlpahBean(1f))
                    anim.setEvaluator(AlpahEvaluator(0.1f))
                    anim.addUpdateListener {
                        val alphaBean = (it.animatedValue as? AlpahBean)
                        if (alphaBean != null) {
                            giftView?.alpha = alphaBean.alpah
                        }
                    }
                    anim.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Posting lets this end callback return before the next gift rebinds
                            // the banner and starts a new animator.
                            handler.post { playNext() }
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {
                            giftView?.visibility = View.VISIBLE
                        }

                    })
                    anim.start()
                }
    }

    private fun playNext() {
        if (!enabled) {
            releaseView()
            return
        }
        // poll returns null on an empty queue, which ends the chain.
        val gift = giftQueue.poll()
        if (gift == null) {
            isPlaying = false
            releaseView()
            return
        } else {
            inflateView(parentGroup)
            animateGift(gift)
        }
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                playNext()
            }
        }
    }

    // Fades in during the first offset fraction, stays opaque, then fades out during the last offset fraction
    inner class AlpahEvaluator(durationOffect: Float): TypeEvaluator<AlpahBean> {

        private val offset = durationOffect

        override fun evaluate(f: Float, startValue: AlpahBean, endValue: AlpahBean): AlpahBean {
            val result = AlpahBean(0f)
            when {
                f <= offset -> {
                    // Dividing by offset*10 and then multiplying by 10 equals f / offset. With
                    // offset 0.1, a fraction of 0.05 gives alpha 0.5, and alpha reaches 1 at 0.1,
                    // which is a 200 ms fade-in over 2000 ms.
                    result.alpah = f / (offset * 10) * 10
                }
                f <= 1.0 - offset -> {
                     result.alpah = 1f
                }
                f < 1f-> {
                    // Mirrors the fade-in: with offset 0.1, f = 0.95 gives 1 - 0.05 / 0.1 = 0.5,
                    // and alpha falls toward 0 as f nears 1.
                    result.alpah = (1 - (f - (1.0 - offset)) / (offset * 10) * 10).toFloat()
                }
                else -> {
                    result.alpah = 0f
                }
            }
            return result
        }

    }

    inner class AlpahBean(var alpah: Float)

    fun enable() {
        enabled = true
        /**
         * Resumes only if gifts were queued while disabled and no chain is already running.
         */
        if (!isPlaying && giftQueue.isNotEmpty()) {
            isPlaying = true
            handler.sendEmptyMessage(0)
        }
    }

    fun addGift(gift: ChatGift?) {
        // Gifts are dropped, not queued, while either block flag is set, when null, or when
        // isFirstProomQuanmaiQiftMessage is false.
        if (H5ActivityAreaBlock.enabled) {
            return
        }
        if(LiveCommentAreaBlockManager.giftEffectBlocked) {
            return
        }
        if (gift == null) return
        if (!gift.isFirstProomQuanmaiQiftMessage) {
            return
        }
        giftQueue.add(gift)
        if (!enabled){
            return
        }
        if (!isPlaying) {
            isPlaying = true
            handler.sendEmptyMessage(0)
        }
    }

    fun disable() {
        enabled = false
        isPlaying = false
        // Listeners are removed before cancel because cancelling a ValueAnimator also fires its
        // end callback, which would otherwise post playNext again.
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()
        currentAnimator = null
        releaseView()
        // Clearing the queue drops every pending gift, so only gifts added after disable can play
        // once enable is called.
        giftQueue.clear()
    }
}

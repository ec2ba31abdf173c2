/*
 * Shows a queue of texts as items that scroll right to left across the view, one after another,
 * cycling through the queue. setItems resets everything and, after one second, posts a message.
 * Handling that message takes the next text, adds an invisible item view and waits for its first
 * layout to learn its width. The animation slides the item from the right edge off the left. Once
 * its right edge is 100dp inside the right edge, the next item starts; when the animation ends,
 * its text goes back to the queue tail. The handler runs on the main looper, so new items are
 * started on the main thread.
 */
package com.bralefen.guard.dialog.yuanzheng.notice

import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bralefen.base.WeakHandler
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.kailintv.xiaotuailiao.R

import java.util.LinkedList

import kotlin.math.max

class RandomExpeditionNoticeView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), WeakHandler.IHandler {

    /**
     * Every WHAT_SHOW_NEXT message lands in handleMessage. removeCallbacksAndMessages(null) in
     * setItems and onDetachedFromWindow drops any messages still pending.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())
    /**
     * Texts are taken from the head when shown and appended back at the tail when their animation
     * ends, so the order repeats.
     */
    private val pendingTexts = LinkedList<String>() //待展示的列表

    private fun createItemView(text: String?): View {
        // Inflated without a parent, so the layout params are set by hand below. onMeasure later
        // widens the item to at least the screen width.
        val view = LayoutInflater.from(context).inflate(R.layout.item_random_expedition_notice, null)
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.findViewById<TextView>(R.id.tv_notice_text).text = text
        // The tag carries the text to onAnimationEnd, which re-queues it. A null text (poll on an
        // empty queue) leaves a null tag, which is not re-queued.
        view.tag = text
        // Hidden until onAnimationStart moves it to the right edge, so it never shows at its
        // laid-out position.
        view.visibility = View.INVISIBLE
        return view
    }

    //展示下一个条目
    private fun showNextItem() {
        val text = pendingTexts.poll()
        val itemView = createItemView(text)
        itemView?.let {
            addView(it) //先添加view 再测量
            LivingLog.log("xiaoming", "startItemAnimation---next: $text")
            //等待测量
            it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    // Width is 0 until the view has been measured and laid out. The listener stays
                    // until a positive width arrives, then removes itself so the animation starts
                    // only once.
                    val width = it.width
                    if (width > 0) {
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        runItemAnimation(this@RandomExpeditionNoticeView, this@RandomExpeditionNoticeView.width, width, it)
                    }
                }

            })
        }
    }

    /***
     * 开始动画
     */
    private fun animateItem(parentWidth: Int, itemWidth: Int, itemView: View) {
        //开始终点
        val start = parentWidth
        // Travel ends at least one full parent width left of 0, so the item is fully off-screen
        // even when narrower than the parent.
        val end = (0 - max(itemWidth, parentWidth))
        // The travel distance in px goes through px2dp and is scaled by 1000/40. For example,
        // parentWidth 1080 and itemWidth 1080 give 2160px; if px2dp returns 720 for that, the
        // duration is 18000ms.
        val duration = (DisplayUtils.px2dp((start - end).toFloat()) * 1000 / 40.0).toInt()

        // Set once the trigger point is passed, so each item schedules at most one next item.
        var passMiddle = false //是否为经过中点

        LivingLog.log("xiaoming", "startItemAnimation---start:$start  end:$end  width:${itemWidth}")
        val animator = ValueAnimator.ofObject(FloatEvaluator(),
                start.toFloat(), end.toFloat())
        animator.duration = duration.toLong()
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            val x = it.animatedValue as Float
            itemView.x = x

            val rightX = x + itemWidth
            val offset = Resource.dp2px(100)
            // Example: with parentWidth 1080 and dp2px(100) returning 300, the next item is
            // triggered once the right edge is at or left of 780.
            if (rightX <= parentWidth - offset && !passMiddle) { //弹出下一个
                passMiddle = true
                // With an empty queue nothing is sent, so no further item starts from this one.
                if (pendingTexts.isNotEmpty()) {
                    handler.sendEmptyMessage(WHAT_SHOW_NEXT)
                }
                LivingLog.log("xiaoming", "startItemAnimation---rightX:$rightX  parentWidth:$parentWidth")
            }
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                itemView.visibility = View.INVISIBLE
                // Putting the text back at the tail keeps the items cycling; the view itself is
                // discarded and a new one is inflated next time.
                if (itemView.tag is String) {
                    pendingTexts.addLast(itemView.tag as String)
                }
                removeView(itemView)
                LivingLog.log("xiaoming", "startItemAnimation---onAnimationEnd")
            }

            override fun onAnimationCancel(animation: Animator) {
                LivingLog.log("xiaoming", "startItemAnimation---onAnimationCancel")
            }

            override fun onAnimationStart(animation: Animator) {
                itemView.visibility = View.VISIBLE
                // Resets the position before the first frame so the item starts exactly at the
                // right edge.
                itemView.x = start.toFloat()
                LivingLog.log("xiaoming", "startItemAnimation---onAnimationStart")
            }

        })
        animator.start()
    }


    fun setItems(list: LinkedList<String>) {
        handler.removeCallbacksAndMessages(null)
        pendingTexts.clear()
        removeAllViews()
        // Copies the elements, so later changes to the caller's list have no effect here.
        pendingTexts.addAll(list)
        handler.sendEmptyMessageDelayed(WHAT_SHOW_NEXT, 1000)
    }


    companion object {
        const val WHAT_SHOW_NEXT = 0x200


        /**
         * Only forwards to animateItem of the given view.
         */
        private fun runItemAnimation(staticNoticeView: RandomExpeditionNoticeView, parentWidth: Int, itemWidth: Int, itemView: View) {
            staticNoticeView.animateItem(parentWidth, itemWidth, itemView)
        }
    }

    /**
     * Only WHAT_SHOW_NEXT is handled; a null message or any other code does nothing.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            WHAT_SHOW_NEXT -> {
                showNextItem()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
        pendingTexts.clear()
        LivingLog.log("xiaoming", "startItemAnimation-----------------------onDetachedFromWindow")
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //子view宽度不足时 按最小宽度重新测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Under an UNSPECIFIED width, children keep the widths from super.onMeasure.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) return
        val childCount = this.childCount
        if (childCount <= 0) {
            //没有子布局不处理
            return
        }

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The cast expects ConstraintLayout params on every child, as createItemView sets
            // them.
            val lp = child.layoutParams as ConstraintLayout.LayoutParams

            val lr: Int
            val tb: Int
            // tb includes the child's margins only when the app targets API 23 or higher.
            if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                lr = paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin
                tb = paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin
            } else {
                lr = paddingLeft + paddingRight
                tb = paddingTop + paddingBottom
            }
            val width = DisplayUtils.getScreenWidth()
            val childMeasuredWidth = child.measuredWidth
            // A child narrower than the screen is measured again at exactly the screen width. For
            // example, a 400px text on a 1080px screen becomes 1080px wide, so itemWidth in
            // animateItem is at least the screen width.
            if (childMeasuredWidth < width) { //小于最小宽度 取最小宽度
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, tb, lp.height))
            }
        }
    }

}

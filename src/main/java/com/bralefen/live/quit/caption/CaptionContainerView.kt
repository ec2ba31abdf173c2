/*
 * Shows caption groups as a vertical list inside a ScrollView and scrolls it upward on its own.
 * setCaptionGroups fills an inner LinearLayout with a spacer as tall as the viewport, then a
 * header image view and text rows for each group. startCaptionScroll drives a linear Scroller from
 * a runnable that reposts itself and moves the inner layout's content on each run. When a pass
 * ends, the view starts another pass if repeat is set, or else calls the given callback; touches
 * are consumed and detaching stops the loop.
 */
package com.bralefen.live.quit.caption

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Scroller
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.network.HttpConstant
import com.bralefen.utils.LivingLog
import com.kailintv.xiaotuailiao.R

class CaptionContainerView : ScrollView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var captionEndCallback: (() -> Unit)? = null

    /**
     * The ScrollView's only child, holding the spacer, headers and rows; the runnable scrolls this
     * layout's content rather than the ScrollView itself.
     */
    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    // Blank view as tall as the viewport, so the captions scroll in from below
    private val spacer = View(context)

    /**
     * firstTopMargin goes above the first text row of each group; groupTopMargin goes above every
     * group header except the first.
     */
    private val firstTopMargin = context.resources.getDimensionPixelOffset(R.dimen.caption_item_margin_top)
    private val groupTopMargin = context.resources.getDimensionPixelOffset(R.dimen.caption_group_margin_top)
    private val scrollDuration: Int

    private val scroller = Scroller(context, LinearInterpolator())

    var repeat = false

    init {
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // One pass lasts 100 s in debug builds and 10 s otherwise.
        scrollDuration = if (HttpConstant.isDebug) {
            100 * 1000
        } else {
            10 * 1000
        }
    }

    /**
     * While the Scroller is active, each run applies the current offset and reposts. Once it
     * finishes, the runnable starts a new pass from the current position with the same distance
     * and duration if repeat is set; otherwise it fires the end callback once.
     */
    private val scrollRunnable = object : Runnable {

        override fun run() {
            if (scroller.computeScrollOffset()) {
                // This is skipped while the container has no height, which also avoids a modulo by
                // zero.
                if (container.height > 0) {
                    // Wrap around the content height so repeated scrolling loops
                    val currY = scroller.currY % container.height
                    // For example, with a 3000 px container, a currY of 3200 scrolls to 200.
                    container.scrollTo(0, currY)
                }
                post(this)
            } else if (repeat) {
                scroller.startScroll(scroller.currX, scroller.currY, 0, computeScrollDistance(), scrollDuration)
                post(this)
            } else {
                captionEndCallback?.invoke()
            }
        }
    }

    private fun addTextView(view: TextView) {
        container.addView(view)
    }

    private fun addGroupView(view: View) {
        container.addView(view)
    }

    private val scrollRatio = 0.5

    /**
     * The distance is one and a half viewport heights and does not depend on the content height:
     * an 800 px view scrolls 800 + 400 = 1200 px per pass.
     */
    private fun computeScrollDistance() = height + (height * scrollRatio).toInt()

    private fun createTextView(group: CaptionGroup, index: Int, topMargin: Int): TextView {
        // Inflating with container as parent but not attaching generates layout params from the
        // container, and the margin cast below relies on that; if the params are not margin
        // params, the margin is skipped.
        val view = LayoutInflater.from(context).inflate(R.layout.item_caption_text, container, false) as TextView
        val content = group.items[index]
        view.text = content
        val lp = view.layoutParams
        val marginLayoutParams = lp as? ViewGroup.MarginLayoutParams
        marginLayoutParams?.topMargin = topMargin
        return view
    }

    private fun createGroupView(group: CaptionGroup, topMargin: Int): View {
        val groupView = LayoutInflater.from(context).inflate(R.layout.item_caption_group, container, false) as ViewGroup
        val lp = groupView.layoutParams
        val marginLayoutParams = lp as? ViewGroup.MarginLayoutParams
        marginLayoutParams?.topMargin = topMargin
        val image = groupView.findViewById<ImageView>(R.id.caption_group_title)
        // The header image is loaded from group.titleImg through the Glide loader, with
        // placeholder 0.
        GlideImageLoader.getInstance().loadImage(group.titleImg, image, placeholder = 0)
        return groupView
    }

    fun getScroller() = scroller

    fun setCaptionGroups(groups: List<CaptionGroup>) {
        container.removeAllViews()
        LivingLog.debug("CaptionContainerView", "setData $height")
        // The spacer takes the current height, which is 0 before the first layout; onSizeChanged
        // and startCaptionScroll correct it later.
        container.addView(spacer, LayoutParams(LayoutParams.MATCH_PARENT, height))
        groups.withIndex().forEach { iv ->
            val marginTop = if (iv.index == 0) 0 else groupTopMargin
            val groupView = createGroupView(iv.value, marginTop)
            addGroupView(groupView)
            iv.value.items.withIndex().forEach { it ->
                val topMargin = if (it.index == 0) firstTopMargin else 0
                val view = createTextView(iv.value, it.index, topMargin)
                addTextView(view)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This stops the frame loop, so the runnable no longer reposts itself or fires the end
        // callback once the view leaves the window.
        scroller.forceFinished(true)
        removeCallbacks(scrollRunnable)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only height changes after the first layout resize the spacer, and the layout request is
        // posted so it runs after the current size-change dispatch.
        if (oldh != 0 && oldh != h) {
            spacer.layoutParams?.height = height
            post { spacer.requestLayout() }
        }
    }

    fun startCaptionScroll(onCaptionEnd: () -> Unit) {
        // Any running pass and pending frame are cancelled before the callback is replaced, so a
        // restart never fires the previous callback.
        scroller.forceFinished(true)
        removeCallbacks(scrollRunnable)
        captionEndCallback = onCaptionEnd
        if (spacer.height != height) {
            spacer.layoutParams.height = height
            spacer.requestLayout()
        }
        // Every start begins from offset 0, not from where an earlier pass stopped.
        scroller.startScroll(0, 0, 0, computeScrollDistance(), scrollDuration)
        post(scrollRunnable)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}

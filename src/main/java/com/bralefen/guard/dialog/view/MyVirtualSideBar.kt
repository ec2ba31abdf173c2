/*
 * A draggable horizontal bar holding a toggle icon and one view per Side entry. Every touch goes
 * to a GestureDetector. A drag moves the bar but keeps it inside the screen. A confirmed single
 * tap either flips the expanded state or opens the tapped entry's scheme and logs an event.
 * setSides fills itemViews and sideList in the same order, and tap handling relies on that to map
 * a view to its entry.
 */
package com.bralefen.guard.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bralefen.env.AppEnvLite
import com.bralefen.guard.dialog.bean.Side
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.kailintv.xiaotuailiao.R

/**
 * 侧边栏
 * 第一个控制展开和收起栏宽的icon。
 */
class MyVirtualSideBar(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Bar position captured at the start of each gesture; onScroll adds the finger's raw travel to
     * these to get the new position.
     */
    var startX = 0F
    var startY = 0F

    private var itemContainer: LinearLayout? = null
    private var toggleIcon: ImageView? = null

    /**
     * Views created by setSides, in the same order as sideList, so a hit at index i maps to
     * sideList[i]; also exactly the set the next setSides call removes from itemContainer.
     */
    private val itemViews = ArrayList<View>()
    /**
     * Starts true, but setSides sets it false; after that only a tap on the toggle icon flips it.
     */
    var isExpanded = true

    /**
     * Drag bounds, filled by initScreenSize only during init and not recomputed afterwards.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var sideList: List<Side>? = null

    private var gestureDetector: GestureDetector? = null

    init {
        // Inflating with attachToRoot true makes the layout's views children of this bar before
        // the findViewById lookups below.
        LayoutInflater.from(context).inflate(R.layout.a_z, this, true)

        itemContainer = findViewById(R.id.f00)
        toggleIcon = findViewById(R.id.f01)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        initScreenSize()

        // The main-looper handler gives the detector a thread for its delayed messages, such as
        // the wait before onSingleTapConfirmed fires.
        var mHandler = Handler(Looper.getMainLooper())
        gestureDetector = GestureDetector(context, MySimpleOnGestureListener(), mHandler)
    }

    /**
     * Compares against v's left/top/right/bottom, which are in v's parent's coordinates; edges are
     * inclusive, so for left 0 and right 48, x = 48 counts as inside.
     */
    fun isPointInView(v: View, x: Int, y: Int): Boolean {
        val top = v.top
        val bottom = v.bottom
        var isInY = y in top..bottom

        val left = v.left
        val right = v.right
        var isInX = x in left..right

        if (isInX && isInY) return true
        return false
    }


    inner class MySimpleOnGestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true here lets the detector go on to report scroll and tap events for this
         * gesture; x and y are the bar's own position, not the event's.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            startX = x
            startY = y
            return true
        }

        // 手势滑动时调用此方法
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            dx: Float,
            dy: Float
        ): Boolean {
            // If either event is null, the gesture is still reported as consumed and the bar stays
            // where it is.
            if (e1 == null || e2 == null) return true

            // Uses the raw screen delta since the first down event rather than per-step dx/dy, so
            // the bar keeps tracking the finger even though moving it shifts view-local
            // coordinates.
            var tempX = startX + (e2!!.rawX - e1!!.rawX)
            var tempY = startY + (e2!!.rawY - e1!!.rawY)

            // Clamps so the whole bar stays on screen: with screenWidth 1080 and width 200, x
            // stays in 0..880, so startX 100 dragged by -150 gives -50, which becomes 0.
            if (tempX <= 0) {
                tempX = 0f
            }
            if (tempX >= screenWidth - width) {
                tempX = (screenWidth - width).toFloat()
            }

            // Same clamp vertically, against screenHeight as computed by initScreenSize.
            if (tempY <= 0) {
                tempY = 0F
            }
            if (tempY >= screenHeight - height) {
                tempY = (screenHeight - height).toFloat()
            }

            // Setting x and y moves the bar through its translation from its layout position.
            x = tempX
            y = tempY
            return true
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return super.onSingleTapUp(e)
        }

        //- onSingleTapConfirmed()：当检测到一次单击后调用，但不会立即触发，等待一段时间看是否有第二次点击。
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            // e.x and e.y are relative to this bar; the toggle icon is tested first, so a tap over
            // it never reaches the item loop.
            if (e != null) {
                val tapX = e.x.toInt()
                val tapY = e.y.toInt()


                toggleIcon?.apply {
                    if (isPointInView(this, tapX, tapY)) {
                        isExpanded = !isExpanded
                        updateExpandedState(isExpanded)
                        return true
                    }
                }

                // Only the first view that contains the tap is handled, and the tap counts as
                // consumed even when that entry has no scheme.
                itemViews.forEachIndexed { index, view ->
                    if (isPointInView(view, tapX, tapY)) {
                        sideList?.apply {
                            val item = this[index]
                            item?.apply {
                                // An entry with a null or empty scheme does nothing; otherwise it
                                // opens the scheme and, when sideName is set, logs it under the
                                // key name.
                                if (!item.scheme.isNullOrEmpty()) {
                                    JumpUtils.H5Inner.builder(item.scheme).start(context)
                                    item.sideName?.let { sideName ->
                                        var map = HashMap<String, String>()
                                        map["name"] = sideName
                                        EventAgentWrapper.onEvent(
                                            AppEnvLite.getContext(),
                                            "zhanshenchuanshuo_mine_navigationbar",
                                            map
                                        )
                                    }
                                }
                            }
                        }
                        return true
                    }
                }
            }
            // Taps that hit neither the icon nor an item fall back to the default result.
            return super.onSingleTapConfirmed(e)

        }


    }


    /**
     * Landscape uses the plain screen height; portrait uses the full-screen height minus the
     * status bar height, which caps how far down the bar can be dragged.
     */
    private fun initScreenSize() {
        screenWidth = DisplayUtils.getScreenWidth()
        if (DisplayUtils.isLandscape()) {
            screenHeight = DisplayUtils.getScreenHeight()
        } else {
            screenHeight = DisplayUtils.getFullScreenHeight() - DisplayUtils.getStatusBarHeight(context)
        }

    }

    /**
     * Each call replaces the item views from the previous call, then leaves the bar collapsed.
     */
    fun setSides(actions: List<Side>) {
        this.sideList = actions
        // Removes only the views this bar added, leaving any other children of itemContainer in
        // place.
        itemViews.forEach { itemContainer?.removeView(it) }
        itemViews.clear()
        // 创建SideItemView并添加到容器
        actions.forEach { item ->
            val itemView = SideItemView(context)
            itemView.bind(item)
            itemContainer?.addView(itemView)
            itemViews.add(itemView)
        }

        // 直接设置初始状态为收起
        isExpanded = false
        updateExpandedState(false)
    }

    /**
     * Index 0 of itemViews always stays visible; indexes 1 and up switch between VISIBLE and GONE,
     * and GONE frees their space so the bar shrinks. With zero or one item, only the icon changes.
     */
    private fun updateExpandedState(expanded: Boolean) {
        // 控制子元素可见性（跳过第一个图标）
        if (itemViews.size > 1) {
            for (i in 1 until itemViews.size) {
                itemViews[i].visibility = if (expanded) View.VISIBLE else View.GONE
            }
        }

        // 更新图标方向
        toggleIcon?.setImageResource(
            if (expanded) R.drawable.bx8 else R.drawable.bx9
        )
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event is fed to the detector and the method always returns true, so the bar
        // consumes all touches, including the ACTION_UP the detector needs to recognise taps.
        gestureDetector?.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_UP -> {
            }
        }
        return true
    }


}

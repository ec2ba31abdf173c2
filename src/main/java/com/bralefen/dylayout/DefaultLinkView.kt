/*
 * Reports where this view sits in its parent to a LinkVideoController each time layout, x or y
 * changes. Each change posts a runnable, so the report runs later on the view's message queue and
 * reads the final position. The report stores the rect in bounds, which boundsView hands out as a
 * copy.
 */
package com.bralefen.dylayout

import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import com.bralefen.pk.bean.MemberBean
import com.kailintv.xiaotuailiao.R

class DefaultLinkView protected constructor() : RelativeLayout(null), View.OnClickListener {
    private var index: Int = 0
    private var member: MemberBean? = null
    private var controller: LinkVideoController? = null
    private var bounds: Rect = Rect()

    /**
     * Returns a fresh copy, so callers cannot change the stored bounds.
     */
    val boundsView: Rect
        get() = Rect(bounds)

    override fun onClick(v: View?) {
        // Only clicks on the view with id by_ pass the member to the controller.
        if (v?.id == R.id.by_) {
            controller?.onMemberChanged(member, v?.context)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        postPositionUpdate()
    }

    override fun setX(x: Float) {
        super.setX(x)
        postPositionUpdate()
    }

    override fun setY(y: Float) {
        super.setY(y)
        postPositionUpdate()
    }

    private fun postPositionUpdate() {
        post(Runnable { reportPosition(this) })
    }

    companion object {

        // Tells the controller where this visible view currently sits in its parent.
        private fun reportPosition(v: DefaultLinkView) {
            // Hidden views, and views with no controller or member, report nothing, and bounds
            // keeps its last value.
            if (v.visibility == View.VISIBLE) {
                val controller = v.controller
                val member = v.member
                if (controller != null && member != null) {
                    val index = v.index
                    val uid = member.uid
                    // Position is truncated to ints: x=10.6, y=20, width 100, height 50 gives
                    // Rect(10, 20, 110, 70).
                    val rect = Rect(v.x.toInt(), v.y.toInt(), v.x.toInt() + v.width, v.y.toInt() + v.height)
                    v.bounds = Rect(rect)
                    val current = v.member
                    controller.onVideoLayout(index, uid, rect, current?.mediaViewPos ?: 0, current?.full ?: false)
                }
            }
        }
    }
}

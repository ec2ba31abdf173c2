/*
 * Builds the root FrameLayout of a dynamic layout tree and places it by its layout bean, with the
 * layoutMode offset added to the top margin. bindProps creates the optional background layout and,
 * when the setting's canvasMargin is "1", switches layoutMode to the canvas-margin mode and
 * reapplies the layout params. recalcLayout passes the recalculation on to each child, and
 * markInitialized empties the child list once the base class has run.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.props.ProomDyRootProps

class ProomRootView private constructor(layoutManager: ProomLayoutManager) : ProomCommonViewGroup<ProomDyRootProps>(layoutManager) {

    /**
     * Set only in bindProps, and only when the props carry a bgLayout.
     */
    var bgLayout: ProomBgLayoutView? = null
        private set

    // extra top offset applied to the root layout
    var layoutMode = ProomLayoutManager.defaultLayoutMode()
        private set

    override fun recalcLayout() {
        for (tagView in children) {
            // The children list may hold null entries; they are skipped.
            if (tagView == null) continue
            tagView.recalcLayout()
        }
    }

    override fun createView(context: Context): View? {
        return FrameLayout(context)
    }

    override fun bindProps(context: Context, props: ProomDyRootProps, group: ProomViewGroup<*>?) {
        val bgProps = props.bgLayout
        if (bgProps != null) {
            bgLayout = ProomBgLayoutView.create(context, layoutManager, bgProps)
            bgLayout?.addChildViews(context)
        }
        // Only the exact string "1" switches the mode; a missing setting or any other value keeps
        // the default.
        if (props.setting?.canvasMargin == "1") {
            layoutMode = ProomLayoutManager.canvasMarginLayoutMode()
            applyLayoutParams()
        }
    }

    /**
     * Does nothing if there are no props or no layout bean. Example: top 20 with a layoutMode of
     * 40 gives a topMargin of 60.
     */
    fun applyLayoutParams() {
        layoutProps?.let { rootLayout ->
            rootLayout.layout?.let {
                it.reCalcLayout()
                val lp = FrameLayout.LayoutParams(it.width, it.height)
                lp.leftMargin = it.left
                lp.topMargin = it.top + layoutMode
                view?.layoutParams = lp
            }
        }
    }

    override fun applyLayout(layoutBean: ProomDyLayoutBean, group: ProomViewGroup<*>?) {
        // A height of -1 equals MATCH_PARENT in Android layout params; the bean itself is changed,
        // not a copy.
        if (layoutBean.heightFill) {
            layoutBean.height = -1
        }

        val lp = FrameLayout.LayoutParams(layoutBean.width, layoutBean.height)
        lp.leftMargin = layoutBean.left
        lp.topMargin = layoutBean.top + layoutMode

        view?.layoutParams = lp
    }

    companion object {
        /**
         * A null group is passed because the root has no parent group.
         */
        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyRootProps): ProomRootView {
            val view = ProomRootView(layoutManager)
            view.initView(context, props, null)
            view.bindExpressions(props.expressions)
            return view
        }
    }

    override fun markInitialized() {
        super.markInitialized()
        // Runs after the base marks the view initialized, so later recalcLayout calls visit no
        // children unless some are added again.
        children.clear()
    }
}

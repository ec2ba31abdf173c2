/*
 * A background container that always fills its parent, whatever its layout props say. It is built
 * only through create, which initialises it with no parent group and binds its expressions. Its
 * children are generated separately by addChildViews.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.widget.FrameLayout

import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomBgLayoutView private constructor(
    layoutManager: ProomLayoutManager
) : ProomCommonViewGroup<ProomDyViewGroupProps>(layoutManager) {
    
    /**
     * Ignores the layout bean and the group, so sizes, edges and centering from JSON have no
     * effect here.
     */
    override fun applyLayout(
        layoutBean: ProomDyLayoutBean,
        group: ProomViewGroup<*>?
    ) {
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        view?.layoutParams = lp
    }
    
    /**
     * Each child props is generated with this view as its parent. Call it only after create, since
     * layoutProps is set during initView.
     */
    fun addChildViews(context: Context) {
        layoutProps.children.forEach { props ->
            ProomLayoutManager.generateViews(true, context, layoutManager, props, this)
        }
    }
    
    companion object {
        /**
         * initView must run first, to store the props and build the view, before bindExpressions
         * evaluates and posts results to it.
         */
        fun create(context: Context, layoutManager: ProomLayoutManager,
            layoutProps: ProomDyViewGroupProps): ProomBgLayoutView {
            val view = ProomBgLayoutView(layoutManager)
            view.initView(context, layoutProps, null)
            view.bindExpressions(layoutProps.getExpressions())
            return view
        }
    }
}

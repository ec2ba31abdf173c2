/*
 * Builds a select-background view group: create initializes it under its parent, hands it to that
 * parent when the parent implements ISelectBgContainer, then binds its expressions. The private
 * constructor makes create the only entry point.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomSelectBgView private constructor(layoutManager: ProomLayoutManager) : ProomCommonViewGroup<ProomDyViewGroupProps>(layoutManager) {

    companion object {
        fun create(context: Context, layoutManager: ProomLayoutManager, layoutProps: ProomDyViewGroupProps,
                   parentGroup: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomSelectBgView {
            val view = ProomSelectBgView(layoutManager)
            view.initView(context, layoutProps, parentGroup)
            if (parentGroup is ISelectBgContainer) {
                parentGroup.attachSelectBg(view)
            }
            view.bindExpressions(layoutProps.expressions)
            return view
        }
    }
}

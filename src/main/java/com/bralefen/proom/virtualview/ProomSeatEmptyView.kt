/*
 * Builds the placeholder shown for an empty seat and registers it as the parent seat's emptyView.
 * A click reports the seat index and the occupied and visible flags of the bound props to the
 * layout manager. setLocked and setReserved write into those same flag fields on layoutProps.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDySeatEmptyProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomSeatEmptyView private constructor(layoutManager: ProomLayoutManager) :
    ProomCommonViewGroup<ProomDySeatEmptyProps>(layoutManager) {

    companion object {
        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDySeatEmptyProps,
            parent: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomSeatEmptyView {

            val emptyView = ProomSeatEmptyView(layoutManager)
            emptyView.initView(context, props, parent)
            if (parent is ProomSeatView) parent.emptyView = emptyView

            emptyView.bindExpressions(props.expressions)

            return emptyView
        }

        private fun onSeatClick(emptyView: ProomSeatEmptyView, props: ProomDySeatEmptyProps, v: View) {
            // The flags are read when the click happens, from the props object captured in
            // bindProps, not from values copied at binding time.
            emptyView.layoutManager.notifyLayoutState(props.seatIndex, props.occupied, props.visible)
        }
    }

    override fun bindProps(context: Context, props: ProomDySeatEmptyProps, parent: ProomViewGroup<*>?) {
        super.bindProps(context, props, parent)

        view?.setOnClickListener {
            onSeatClick(this, props, it)
        }
    }

    fun setLocked(locked: Boolean) {
        // The locked state is kept in the occupied field.
        layoutProps.occupied = locked
    }

    fun setReserved(reserved: Boolean) {
        // The reserved state is kept in the visible field.
        layoutProps.visible = reserved
    }
}

package com.bralefen.dylayout.render

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyView

/**
 * Renders a container node ("view"): a FrameLayout holding its children's render views. Children
 * added after the first render are put in by updateVisibility, at their index when inserted; after
 * replaceChildren the old children's views are taken out first.
 */
open class DyRenderView<T : DyView>(
    dyContext: DyContext,
    dyView: T,
    parentView: DyView?,
) : DyBaseRenderView<T>(dyContext, dyView, parentView) {

    override fun createView(context: Context): View? {
        val container = FrameLayout(context).apply { id = viewId }
        for (child in dyView.children.toList()) {
            child.createRenderView(context)?.getView()?.let { container.addView(it) }
        }
        // the first render shows every child, including those added before it
        dyView.addedChildren.clear()
        dyView.reloading.set(false)
        return container
    }

    override fun onViewCreated(context: Context) {
    }

    override fun updateVisibility(context: Context, visible: Boolean) {
        super.updateVisibility(context, visible)
        val container = contentView as? ViewGroup ?: return
        if (dyView.reloading.getAndSet(false)) {
            container.removeAllViews()
        }
        while (true) {
            val child = dyView.addedChildren.poll() ?: break
            val view = child.createRenderView(context)?.getView() ?: continue
            if (child.index in 0..container.childCount) {
                container.addView(view, child.index)
            } else {
                container.addView(view)
            }
        }
    }
}

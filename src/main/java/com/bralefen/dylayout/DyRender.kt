/*
 * Attaches a parsed root layout to its container and pushes re-renders to changed children.
 * attachRoot first sets the container's top margin, then swaps in the background and main views.
 * updateChildren forwards the always flag to each child's re-render.
 */
package com.bralefen.dylayout

import android.content.Context
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat

import com.engine.logfile.LogManager
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.dylayout.virtual.views.DyRootView
import com.bralefen.immerse.MarginWindowInsets
import com.bralefen.immerse.statusBarHeight

class DyRender {
    companion object{
        /**
         * Shared by every DyRender instance and reset to zero on each attachRoot.
         */
        var renderCount = 0
    }

    fun attachRoot(context: Context, containerView: FrameLayout, rootView: DyRootView, dyContext: DyContext) {
        renderCount = 0
        val render = rootView.createRenderView(context)
        val bgRender = rootView.createBackgroundRenderView(context)

        val param = containerView.layoutParams
        // Margins are adjusted only when the container's params are RelativeLayout params.
        val layoutParams = if (param is RelativeLayout.LayoutParams) param else null
        if (layoutParams != null) {
            // Before data is ready the margin is fixed: 0 when sync is enabled, else the status
            // bar height. Once data is ready, MarginWindowInsets sets it from window insets.
            if(!dyContext.dataCenter.isDataReady){
                if (dyContext.dataCenter.isSyncEnabled) {
                    layoutParams.topMargin = 0
                    LogManager.getInstance().i("dy_layout", "dyManager.containerView watch full=true ${layoutParams.topMargin}")
                } else {
                    layoutParams.topMargin = statusBarHeight
                    LogManager.getInstance().i("dy_layout", "dyManager.containerView watch full=false ${layoutParams.topMargin}")
                }
            } else {
                LogManager.getInstance().i("dy_layout", "dyManager.containerView live ${layoutParams.topMargin}")
                ViewCompat.setOnApplyWindowInsetsListener(containerView, MarginWindowInsets())
            }
            containerView.layoutParams = layoutParams
        }

        if (render != null) {
            // Views are replaced only when a main render view exists; the background view is added
            // first so it lies beneath.
            containerView.removeAllViews()
            if(bgRender != null)containerView.addView(bgRender.getView())
            containerView.addView(render.getView())
        }
    }

    fun updateChildren(context : Context, updateChildren: List<DyBaseView>, always : Boolean) {
        for (binding in updateChildren) {
            binding.updateRender(context,always)
        }
    }


}

/*
 * Hosts an AgoraGameContainerView for a DyContainerView. createView builds the native container,
 * gives it a render listener and registers this render view with the DyContext, after which
 * getContainerView hands the container out. Both the listener's readiness answer and
 * getContainerView depend on dyView.isAgoraGame(), so a node that is not an Agora game reports not
 * ready and yields null.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.engine.logfile.LogManager
import com.bralefen.agoragame.view.AgoraGameContainerView
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyContainerView
import com.bralefen.dylayout.virtual.views.DyView

/**
 * AgoraGameContainerView 的渲染载体
 */
class DyContainerRenderView(dyContext: DyContext, dyView: DyContainerView, parentView: DyView?) :
    DyBaseRenderView<DyContainerView>(dyContext, dyView, parentView) {
    private var containerView: AgoraGameContainerView? = null
    /**
     * Built on first use, when createView first reads containerRenderListener. Readiness is asked
     * again on each call rather than cached.
     */
    private val listenerLazy = lazy {
        object : OnContainerRenderListener {
            override fun isContainerReady(): Boolean {
                return dyView.isAgoraGame()
            }
        }
    }

    private val containerRenderListener by listenerLazy

    override fun onViewCreated(context: Context) {}
    override fun updateVisibility(context: Context, visible: Boolean) {
        super.updateVisibility(context, visible)
    }

    override fun createView(context: Context): View? {
        containerView = AgoraGameContainerView(context)
        LogManager.getInstance2().i("AgoraGameManager", "DyContainerRenderView----onCreateNativeView:$containerView")
        containerView?.setOnContainerRenderListener(containerRenderListener)
        // Registered after the listener is attached, so the context only sees a container that
        // already answers readiness queries.
        dyContext.setContainerView(this)
        return containerView
    }

    fun getContainerView(): FrameLayout? {
        if (dyView.isAgoraGame()) {
            return containerView
        }
        return null
    }

}

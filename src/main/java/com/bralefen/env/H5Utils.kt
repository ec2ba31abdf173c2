package com.bralefen.env

import com.bralefen.cloudcontrol.info.CloudControlManager

/**
 * What the web pages answer when the WebView's renderer process is gone: true means the page
 * handles it (closes or rebuilds its WebView) and the app lives on; false lets the system end the
 * app. The cloud control "webview_render_gone_handled" can turn the handling off.
 */
object H5Utils {
    @JvmField
    val instance: H5Utils = this

    private const val KEY = "webview_render_gone_handled"

    fun isRenderProcessGoneHandled(): Boolean = CloudControlManager.getBoolean(KEY, true)

    fun getRenderProcessGoneResult(): Boolean = isRenderProcessGoneHandled()

    fun renderProcessGoneResult(): Boolean = isRenderProcessGoneHandled()

    fun isRenderGoneHandled(): Boolean = isRenderProcessGoneHandled()

    fun shouldHandleRenderProcessGone(): Boolean = isRenderProcessGoneHandled()

    fun handleRenderProcessGone(): Boolean = isRenderProcessGoneHandled()
}

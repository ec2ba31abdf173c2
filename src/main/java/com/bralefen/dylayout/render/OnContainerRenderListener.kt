/*
 * A single boolean query a container implements to report whether it is ready.
 */
package com.bralefen.dylayout.render

/**
 * 适用于容器View的渲染监听器
 */
interface OnContainerRenderListener {
    fun isContainerReady(): Boolean
}

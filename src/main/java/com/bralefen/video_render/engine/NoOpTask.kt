/*
 * Singleton with an empty body, so invoking it has no effect.
 */
package com.bralefen.video_render.engine

/**
 * 空操作回调。
 */
internal object NoOpTask : () -> Unit {
    override fun invoke() {}
}

package com.engine.glide

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * 生成资源 id 对应的 res:// 地址
 */
fun buildResUri(resId: Int): String {
    return "res://com.bralefen/$resId"
}

/**
 * Null, finishing or destroyed activities count as gone; wrappers are checked through their base
 * context in turn; any other context counts as alive.
 */
fun isContextDestroyed(context: Context?): Boolean {
    return when {
        context == null -> true
        ((context is Activity && context.isFinishing)) -> true
        (context is Activity && context.isDestroyed) -> true
        //ContextWrapper 检查其 baseContext
        context is ContextWrapper -> context.isWrapperDestroyed
        else -> false
    }
}

val ContextWrapper.isWrapperDestroyed get() = isContextDestroyed(baseContext)

package com.bralefen.home.notlike

/**
 * 不喜欢-请求结果
 */
data class NotLikeResult(private val tip: String)

package com.bralefen.kotlin

/**
 * Service request parameters of any value type (sent as their text).
 */
open class ParamsAny {
    val params: MutableMap<String, Any> = LinkedHashMap()

    val map: MutableMap<String, Any> get() = params

    fun params(): MutableMap<String, Any> = params

    fun paramMap(): MutableMap<String, Any> = params

    fun toMap(): Map<String, Any> = params
}

package com.bralefen.kotlin

/**
 * The text parameters of a service request; subclasses put theirs in init.
 */
open class Params {
    val params: MutableMap<String, String> = LinkedHashMap()

    val map: MutableMap<String, String> get() = params

    fun params(): MutableMap<String, String> = params

    fun paramMap(): MutableMap<String, String> = params

    fun toMap(): Map<String, String> = params

    fun getParamsMap(): MutableMap<String, String> = params
}

package com.bralefen.kotlin.json

import org.json.JSONArray

/**
 * The array's entries in order, each cast to T.
 */
@Suppress("UNCHECKED_CAST")
fun <T> JSONArray.asIterator(): Iterator<T> = (0 until length()).asSequence().map { get(it) as T }.iterator()

package com.bralefen.mvp

/**
 * Builds one T each call (the inject helpers' presenters, view managers and repositories).
 */
fun interface Factory<T> {
    fun get(): T
}

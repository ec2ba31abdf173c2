package com.bralefen.mvp

/**
 * Builds one T each call (the inject helpers' presenters, view managers and repositories).
 */
interface Factory<T> {
    fun get(): T
}

/*
 * Open generic base built from a more flag, an offset and a list.
 */
package com.bralefen.bean

open class ListWrapper<T>(more: Boolean, offset: String?, data: List<T>)

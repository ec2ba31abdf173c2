/*
 * Sealed root of every load-more parameter type. Its more argument is not kept as a property.
 */
package com.bralefen.detail

sealed class WatchesListLoadMoreParams(more: Boolean)

/*
 * Image cards' listener params carry no data; the sole field is Unit.
 */
package com.bralefen.feeds.mvvm

data class ImageCoverParams(val unit: Unit = Unit)

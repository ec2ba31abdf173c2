package com.bralefen.fansgroup.accompany

/**
 * What the accompany page shows: the loading view, its content, or the error view with retry.
 */
enum class PageState {
    LOADING, CONTENT, ERROR
}

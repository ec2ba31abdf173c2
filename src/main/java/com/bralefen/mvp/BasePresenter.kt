package com.bralefen.mvp

/**
 * What every presenter of the mvp screens is; a view manager is attached to one of these.
 */
interface BasePresenter

/*
 * Contract for a view that receives a presenter of type T through attachPresenter.
 */
package com.bralefen.mvp

interface BaseViewManger<T: BasePresenter> {
    fun attachPresenter(presenter: T)
}

/*
 * Paged view model whose use case returns a plain list, with fixed request parameters set through
 * setParams. A plain list is not a PageModel, so processEither records isMore false and offset
 * null.
 */
package com.bralefen.main.feed.rlw

import android.app.Application

open class NoMoreViewModel<S, Param>(app: Application) : PagedRlwViewModel<S, Any, Param>(app) {
    private var params: Param? = null

    override fun getParams(offset: String?, more: Boolean): Param {
        // Offset and more are ignored, and this throws if setParams was not given a non-null value
        // before the first load.
        return params!!
    }

    override fun toItems(t: Any): List<S> {
        val items = t as List<S>
        return asItems(items)
    }

    open fun asItems(t: List<S>): List<S> {
        return t;
    }

    fun setParams(params: Param?) {
        this.params = params
    }
}

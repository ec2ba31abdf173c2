/*
 * Base view model that publishes pages and failures through two LiveData fields for a list screen
 * to observe. Subclasses implement loadMore and refresh and may update items.
 */
package com.bralefen.main.feed.rlw

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

abstract class RlwViewModel<S>(application: Application) : AndroidViewModel(application) {
    var items: List<S> = emptyList()
        protected set

    val pageListLiveData = MutableLiveData<com.bralefen.main.feed.rlw.PageList<S>>()
    val failureLiveData = MutableLiveData<com.bralefen.main.feed.rlw.PageFailure>()

    abstract fun loadMore()

    abstract fun refresh()
}

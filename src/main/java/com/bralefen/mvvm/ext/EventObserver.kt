package com.bralefen.mvvm.ext

import androidx.lifecycle.Observer

/**
 *  An [Observer] for [Event]s, simplifying the pattern of checking if the [Event]'s content has
 *  already been handled.
 *
 * [onEventUnhandledContent] is *only* called if the [Event]'s contents has not been handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: ((T) -> Unit)) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>) {
        // No callback for a null event, a handled event, or null content.
        event.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }

}

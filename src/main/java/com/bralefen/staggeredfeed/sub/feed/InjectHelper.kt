package com.bralefen.staggeredfeed.sub.feed

import android.content.Context
import com.bralefen.home.notlike.PostNotLikeServiceImpl
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.staggeredfeed.GetCardUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase

/**
 * Wiring of one category's staggered feed (SubStaggeredFeedFragment). The listener that opens what
 * is clicked comes from com.bralefen.staggeredfeed.InjectHelper.listenerFactory; while it is unset
 * the fragment gets no presenter and loads nothing.
 */
object InjectHelper {
    /** Opens the school list from the schools category's button; set by the app. */
    private var contextCallback: ((Context) -> Unit)? = null

    /** Schedules the streams of the lives a page shows; null leaves them unscheduled. */
    var scheduleInterface: ScheduleInterface? = null

    fun setContextCallback(value: (Context) -> Unit) {
        contextCallback = value
    }

    /**
     * Builds a new presenter and view manager for the fragment, the presenter attached to the view
     * manager.
     */
    fun injectFragment(fragment: SubStaggeredFeedFragment, context: Context) {
        val root = com.bralefen.staggeredfeed.InjectHelper
        val listener = root.listenerFactory?.createListener(context) ?: return
        val presenter = PresenterImpl(
            listener,
            GetStaggeredLivesUseCase(root.liveServiceFactory.get()),
            GetCardUseCase(root.cardServiceFactory.get()),
            PostNotLikeUseCase(PostNotLikeServiceImpl),
            scheduleInterface
        )
        val viewManager = ViewManagerImpl { contextCallback?.invoke(it) }
        presenter.attachView(viewManager)
        fragment.presenter = presenter
        fragment.viewManager = viewManager
    }
}

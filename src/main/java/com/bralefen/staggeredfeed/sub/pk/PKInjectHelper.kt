package com.bralefen.staggeredfeed.sub.pk

/**
 * Wiring of the PK feed (PKFragment). The listener that opens the live of a tapped seat is set by
 * the app (main/ConfigFeedsKt); while it is unset a tap opens nothing.
 */
object PKInjectHelper {
    private var feedListener: PKFeedAdapter.Listener? = null

    fun setFeedListener(listener: PKFeedAdapter.Listener?) {
        feedListener = listener
    }

    fun getFeedListener(): PKFeedAdapter.Listener? = feedListener

    /** Gives the fragment a new presenter and view manager, the presenter attached to the view manager. */
    fun injectFragment(fragment: PKFragment) {
        val presenter = PresenterImpl(PKCardUseCase(), PKUseCase())
        val viewManager = ViewManagerImpl()
        presenter.setViewManager(viewManager)
        fragment.presenter = presenter
        fragment.viewManager = viewManager
    }
}

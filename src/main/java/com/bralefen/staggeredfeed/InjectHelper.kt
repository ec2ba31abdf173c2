/*
 * Builds the dependencies of a StaggeredFeedFragment: a presenter made from an optional listener,
 * a live-list use case and a card use case, followed by a fresh view manager. The two service
 * factories can only be replaced inside this object. The listener factory is public and must be
 * assigned before injection, or the presenter receives a null listener.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import com.engine.logfile.LogManagerLite
import com.bralefen.bean.feed.CardBean
import com.bralefen.mvp.GetServiceFactory
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.topic.model.category.CategoryBean
import com.bralefen.utils.LivingLog

object InjectHelper {
    var listenerFactory: StaggeredFeedListenerFactory? = null

    var liveServiceFactory: GetServiceFactory<GetLiveParams, CategoryBean> = GetLiveServiceFactoryImpl()
        private set
    var cardServiceFactory: GetServiceFactory<String, CardBean> = GetCardServiceFactoryImpl()
        private set

    fun injectStaggeredFeedFragment(fragment: StaggeredFeedFragment, context: Context) {
        try {
            // Any exception while building the presenter or view manager is caught and logged, so
            // the fragment can be left without a presenter or viewManager.
            fragment.presenter = (
                    StaggeredFeedPresenter(
                            listenerFactory?.createListener(context),
                            GetStaggeredLivesUseCase(liveServiceFactory.get()),
                            GetCardUseCase(cardServiceFactory.get())
                    )
            )

            // This runs only if the presenter was built and assigned without throwing.
            fragment.viewManager = StaggeredFeedViewManager()
        } catch (e: Exception) {
            e.printStackTrace()
            LogManagerLite.getInstance().logMessage("staggered", "injectStaggeredFeedFragment failed caused")
            LogManagerLite.getInstance().logMessage("staggered", LivingLog.getStackTraceString(e))
        }
    }

    fun setContextCallback(value: (Context) -> Unit) {
        // Delegates to the InjectHelper of the same name in the sub.feed package.
        com.bralefen.staggeredfeed.sub.feed.InjectHelper.setContextCallback(value)
    }
}

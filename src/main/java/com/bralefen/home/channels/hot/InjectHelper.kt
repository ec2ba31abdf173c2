/*
 * Service locator for the hot channel: replaceable factories build the feed and not-like use
 * cases, which go into a fresh presenter that inject places, with a new view manager and the bound
 * HotInterface, into a HotFragment. hotInterface must be assigned before inject runs.
 */
package com.bralefen.home.channels.hot

import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.home.notlike.NotLikeResult
import com.bralefen.home.notlike.PostNotLikeService
import com.bralefen.home.notlike.PostNotLikeServiceImpl
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.kotlin.UseCase
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.mvp.Factory

object InjectHelper {
    var feedServiceFactory: Factory<HotFeedService> = object : Factory<HotFeedService> {
        override fun get(): HotFeedService {
            return CachedHotFeedServiceImpl
        }

    }

    var feedUseCaseFactory: Factory<UseCase<HotFeedResult, HotFeedParams>> = object : Factory<UseCase<HotFeedResult, HotFeedParams>> {
        override fun get(): UseCase<HotFeedResult, HotFeedParams> {
            // Reads feedServiceFactory at each call, so swapping that factory changes every use
            // case built afterwards.
            return HotFeedUseCase(feedServiceFactory.get())
        }
    }

    var notLikeService: PostNotLikeService = PostNotLikeServiceImpl

    var notLikeUseCaseFactory: Factory<UseCase<NotLikeResult, NotLikeParams>> = object : Factory<UseCase<NotLikeResult, NotLikeParams>> {
        override fun get(): UseCase<NotLikeResult, NotLikeParams> {
            // Uses whatever notLikeService holds at call time.
            return PostNotLikeUseCase(notLikeService)
        }

    }

    /**
     * Private, so callers can only change the presenter through the public use-case factories and
     * notLikeService.
     */
    private var presenterFactory: Factory<Contract.Presenter> = object : Factory<Contract.Presenter> {
        override fun get(): Contract.Presenter {
            return PresenterImpl(feedUseCaseFactory.get(), notLikeUseCaseFactory.get(), statisticRouter = DisplayStatisticRouter)
        }
    }
    private var viewManagerFactory: Factory<Contract.ViewManager> = object : Factory<Contract.ViewManager> {
        override fun get(): Contract.ViewManager {
            return ViewManagerImpl()
        }
    }

    var hotInterface: HotInterface? = null

    /**
     * The bound hot interface as one of the services it serves, or null when it is not bound.
     */
    inline fun <reified T> getService(): T? = hotInterface as? T

    fun inject(fragment: HotFragment) {
        fragment.presenter = presenterFactory.get()
        fragment.viewManager = viewManagerFactory.get()
        // Both !! throw NullPointerException if hotInterface is still null; the one object serves
        // as both interface and service provider.
        fragment.hotInterface = hotInterface!!
        fragment.serviceProvider = hotInterface!!
    }

}

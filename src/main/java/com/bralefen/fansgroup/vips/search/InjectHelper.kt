/*
 * Wires VipSearchFragment to its collaborators. Each call to inject creates a new ViewManagerImpl
 * and a new PresenterImpl. The presenter is built with three use cases, whose services come from
 * public factories that return the same singleton service objects every time. It also gets a
 * recent-search store kept under a fixed preference key, so every presenter built here reads and
 * writes the same history.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.vips.search.service.MemberSearchServiceImpl
import com.bralefen.fansgroup.vips.search.service.SetVipMemberServiceImpl
import com.bralefen.fansgroup.vips.search.service.UnsetVipServiceImpl
import com.bralefen.kotlin.GetService
import com.bralefen.mvp.Factory
import com.bralefen.mvp.GetServiceFactory
import com.bralefen.search.PreferenceRecentSearches

object InjectHelper {

    private val viewManagerFactory = object : Factory<Contract.ViewManager> {
        override fun get(): Contract.ViewManager = ViewManagerImpl()
    }

    private val presenterFactory = object : Factory<Contract.Presenter> {
        // The service factories are called again on every get, but they return the same singleton
        // services each time.
        override fun get(): Contract.Presenter {
            return PresenterImpl(
                MemberSearchUseCase(memberSearchServiceFactory.get()),
                SetVipMemberUseCase(setVipMemberServiceFactory.get()),
                UnsetVipUseCase(unsetVipServiceFactory.get()),
                PreferenceRecentSearches("key_fans_group_vip_recent_search")
            )
        }

    }

    /**
     * This factory and the two below it are public, so other code can obtain the same service
     * objects.
     */
    val memberSearchServiceFactory = object : GetServiceFactory<MemberSearchServiceParams, FansMemberListBean> {
        override fun get(): GetService<MemberSearchServiceParams, FansMemberListBean> {
            return MemberSearchServiceImpl
        }
    }

    val setVipMemberServiceFactory = object : GetServiceFactory<SetVipMemberServiceParams, SetVipMemberResult> {
        override fun get(): GetService<SetVipMemberServiceParams, SetVipMemberResult> {
            return SetVipMemberServiceImpl
        }
    }

    val unsetVipServiceFactory = object : GetServiceFactory<UnsetVipParams, UnsetVipResult> {
        override fun get(): GetService<UnsetVipParams, UnsetVipResult> {
            return UnsetVipServiceImpl
        }
    }

    fun inject(fragment: VipSearchFragment) {
        fragment.viewManager = viewManagerFactory.get()
        fragment.presenter = presenterFactory.get()
    }
}

/*
 * Wires the VIP fragment to its collaborators: inject builds a fresh presenter, holding a use case
 * backed by the GetFansGroupVipServiceImpl object, and a fresh view manager holding the view
 * interface, and hands both to the fragment.
 */
package com.bralefen.fansgroup.vips

import android.content.Context
import com.bralefen.kotlin.GetService
import com.bralefen.mvp.Factory
import com.bralefen.mvp.GetServiceFactory

object InjectHelper{

    private val presenterFactory: Factory<Contract.Presenter> =
        object : Factory<Contract.Presenter> {
            override fun get(): Contract.Presenter {
                return PresenterImpl(
                    GetFansGroupVipUseCase(getServiceFactory().get())
                )
            }
        }

    private val viewManagerFactory: Factory<Contract.ViewManager> =
        object : Factory<Contract.ViewManager> {
            override fun get(): Contract.ViewManager {
                return ViewManagerImpl(getViewInterface())
            }
        }

    private val serviceFactory: GetServiceFactory<GetFansGroupVipParams, FansGroupVipListEntity> =
        object : GetServiceFactory<GetFansGroupVipParams, FansGroupVipListEntity> {
            override fun get(): GetService<GetFansGroupVipParams, FansGroupVipListEntity> {
                return GetFansGroupVipServiceImpl
            }

        }

    fun getServiceFactory(): GetServiceFactory<GetFansGroupVipParams, FansGroupVipListEntity> {
        return serviceFactory
    }

    fun getViewInterface(): FansGroupVipViewInterface {
        return viewInterface
    }

    /**
     * Declared after the factories that read it, which works because they read it only inside
     * get(), and that runs after this object has finished initializing.
     */
    private val viewInterface: FansGroupVipViewInterface =
        object : FansGroupVipViewInterface {
            override fun jumpToMember(
                context: Context,
                uid: String
            ) {
                // Navigation is delegated to the parent package's helper, and when it returns no
                // member interface the ?. skips the jump.
                com.bralefen.fansgroup.InjectHelper.getMemberInterface()?.jumpToMember(context, uid)
            }
        }

    fun inject(fragment: FansGroupVipFragment) {
        fragment.setPresenter(presenterFactory.get())
        fragment.setViewManager(viewManagerFactory.get())
    }

}

/*
 * Wires the Tangram hot screen by hand. The service factories return the same HotServiceImpl and
 * GetTemplateFileServiceImpl on every call. The repository, presenter and view manager factories
 * build new instances each time. The presenter receives the hot-feed, template and not-like use
 * cases. bindFragment is the only public entry that builds screen objects.
 */
package com.bralefen.hot.tangram

import com.bralefen.home.notlike.PostNotLikeServiceImpl
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.hot.tangram.service.HotServiceImpl
import com.bralefen.kotlin.GetServiceE
import com.bralefen.mvp.Factory
import com.bralefen.mvp.GetServiceFactoryE
import com.bralefen.tangram.template.GetTemplateFileServiceImpl
import com.bralefen.tangram.template.TemplateRepository
import com.bralefen.tangram.template.TemplateRepositoryImpl
import org.json.JSONObject
import java.io.File

@Suppress("unused")
object InjectHelper {
    /**
     * Must be set before clicks arrive, because ClickEventProcessor sends all navigation and ad
     * reports through it and does nothing while it is null.
     */
    var tangramInterface: TangramInterface? = null

    val hotServiceFactory: GetServiceFactoryE<GetTangramHotParams, JSONObject> =
        object : GetServiceFactoryE<GetTangramHotParams, JSONObject> {
            override fun get(): GetServiceE<GetTangramHotParams, JSONObject> {
                return HotServiceImpl
            }
        }

    val templateFileServiceFactory = object : GetServiceFactoryE<String, File> {
        override fun get(): GetServiceE<String, File> {
            return GetTemplateFileServiceImpl
        }
    }

    val templateRepositoryFactory = object : Factory<TemplateRepository> {
        override fun get(): TemplateRepository {
            return TemplateRepositoryImpl(templateFileServiceFactory.get())
        }
    }

    private val presenterFactory: Factory<Contract.Presenter> =
        object : Factory<Contract.Presenter> {
            override fun get(): Contract.Presenter {
                // Each presenter gets its own use cases and a new TemplateRepositoryImpl, while
                // the underlying services are shared.
                return PresenterImpl(
                    GetTangramHotUseCase(hotServiceFactory.get()),
                    GetTemplateUseCase(templateRepositoryFactory.get()),
                    PostNotLikeUseCase(PostNotLikeServiceImpl)
                )
            }
        }

    private val viewManagerFactory: Factory<Contract.ViewManager> = object : Factory<Contract.ViewManager> {

        override fun get(): Contract.ViewManager {
            return ViewManagerImpl()
        }
    }

    /**
     * Every call binds a new presenter and a new view manager, so rebinding a fragment replaces
     * both rather than reusing them.
     */
    fun bindFragment(tangramHotFragment: TangramHotFragment) {
        tangramHotFragment.bindPresenter(presenterFactory.get())
        tangramHotFragment.bindViewManager(viewManagerFactory.get())
    }
}

/*
 * Loads the target list for one anchor and one viewer through GetTargetUseCase and publishes it to
 * the LiveData inherited from RlwViewModel. anchorId and uid are lateinit, so both must be set
 * before refresh runs, or reading them throws. setRefreshing only stores a flag that the next
 * refresh passes into the use case. The result is posted as a single refresh page marked as having
 * no more pages, and loadMore does nothing.
 */
package com.bralefen.fansgroup.target

import android.app.Application
import com.bralefen.fansgroup.target.service.GetTargetServiceImpl
import com.bralefen.fansgroup.target.usecase.GetTargetUseCase
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.utils.LivingLog

class FansGroupTargetViewModel(application: Application) : RlwViewModel<FansGroupTargetItem>(application) {
    private var refreshing = false
    lateinit var anchorId: String
    lateinit var uid: String
    private val useCase = GetTargetUseCase(GetTargetServiceImpl)

    /**
     * True whenever the viewer is someone other than the anchor; for example, anchorId "a" with
     * uid "b" gives true.
     */
    private val isAnchorNotUid
        get() = anchorId != uid

    override fun refresh() {
        val param =  GetTargetUseCase.Param(anchorId, uid, refreshing, isAnchorNotUid)
        // A failure is logged and posted as a refresh PageFailure, and a success replaces the
        // whole list with the returned targets.
        useCase.execute(param) {
            either ->
            either.fold(
                    fnL = {
                        LivingLog.debug("FansGroupTargetViewMode", "GetTargetUseCase fail:${it}")
                        failureLiveData.value = PageFailure(PageListType.REFRESH, it)
                    },
                    fnR = {
                        pageListLiveData.value = PageList(it.targets, false, PageListType.REFRESH)
                    }
            )
        }
    }

    override fun loadMore() {
    }

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }
}

/*
 * Drives the anchor family screen: pages of SealedAnchorFamily items come from the NoMoreViewModel
 * base unless families is preset, family is derived from each page list, and confirmAgent sends
 * the current family id with an agent's uid and publishes the outcome on confirmResult.
 */
package com.bralefen.me.anchor.family

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.bralefen.kotlin.foldEither
import com.bralefen.main.feed.rlw.NoMoreViewModel
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.user.UserUtils

class AnchorFamilyViewModel(app: Application) :
    NoMoreViewModel<SealedAnchorFamily, GetJoinFamilyService.Param>(app) {

    var families: List<SealedAnchorFamily>? = null

    private val confirmAgentUseCase = ConfirmFamilyAgentUseCase()
    /**
     * Set before a confirm request starts and cleared in its callback, so a second confirmAgent
     * call made meanwhile returns without sending anything.
     */
    var confirming = false

    private val confirmResultLiveData = MutableLiveData<ConfirmFamilyAgentUseCase.ConfirmResult>()

    val confirmResult: MutableLiveData<ConfirmFamilyAgentUseCase.ConfirmResult>
        get() = confirmResultLiveData

    /**
     * Recomputed on every page-list emission; it yields null when the current list is null or
     * holds no Family item.
     */
    private val familyLiveData: LiveData<SealedAnchorFamily.Family?> = pageListLiveData.map { pageList ->
        pageList.currentList?.firstOrNull { it is SealedAnchorFamily.Family } as? SealedAnchorFamily.Family
    }

    val family: LiveData<SealedAnchorFamily.Family?> get() = familyLiveData

    private fun findFamilyName(): String? {
        return items.filterIsInstance<SealedAnchorFamily.Family>().firstOrNull()?.familyId
    }

    fun confirmAgent(agent: SealedAnchorFamily.Agent) {
        if (confirming) return
        // Without a Family item in items the call returns quietly: confirming stays false and
        // confirmResult gets no new value.
        val name: String = findFamilyName() ?: return
        confirming = true
        confirmAgentUseCase.execute(ConfirmFamilyAgentService.Param(name, agent.uid)) {
            confirming = false
            confirmResult.value = it.foldEither({
                UserUtils.setAuthorType(2)
                ConfirmFamilyAgentUseCase.ConfirmResult.Success(it.uid)
            }, { ConfirmFamilyAgentUseCase.ConfirmResult.Failed(it) })
        }
    }

    override fun refresh() {
        val fs = families
        // Preset families are shown directly instead of being loaded
        if (!fs.isNullOrEmpty()) {
            pageListLiveData.value = PageList(fs, false, PageListType.REFRESH)
        } else {
            super.refresh()
        }
    }

}

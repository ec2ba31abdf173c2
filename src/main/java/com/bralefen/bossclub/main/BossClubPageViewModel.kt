/*
 * Loads a room's club page and shares the result with observers. load sets pageState to LOADING,
 * runs the use case, then either sets ERROR or stores the result in pageInfo. The mediator set up
 * in init then switches pageState to CONTENT. titleInfo, groupChat, pagers and bottomInfo are each
 * derived from pageInfo, so they emit only after a successful load.
 */
package com.bralefen.bossclub.main

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.bralefen.bossclub.bottom.BossClubBottom
import com.bralefen.bossclub.main.PageStateSwitcher.PageState

@Keep
class BossClubPageViewModel(val roomInfo: RoomInfo, application: Application) : AndroidViewModel(application) {
    private val userCase = BossClubPageUseCase()
    internal val pageInfo = MutableLiveData<BossClubPageInfo>()

    val pageState = MediatorLiveData<PageState>()

    val titleInfo: LiveData<BossClubTitle?> = pageInfo.map {
        it?.clubTitle
    }

    val groupChat: LiveData<GroupChat?> = pageInfo.map {
        it?.groupChat
    }

    /**
     * Tabs are chosen by role, and isAnchor is checked before isMember. Selected index 1 opens the
     * second tab: MyWishTab for an anchor, AnchorWishTab for a member, and PrivilegeTab for anyone
     * else.
     */
    val pagers: LiveData<BossClubViewPager?> = pageInfo.map {
        val privilege = ClubInfo(it?.clubTitle?.name ?: "")
        // clubTitle must be present here, because the !! throws when it is null.
        val source = it.clubTitle!!.source
        if (it.isAnchor) {
            BossClubViewPager(
                    1,
                    listOf(
                            TaskTab(roomInfo, source, it.isAnchor),
                            MyWishTab(roomInfo),
                            MyBossTab(roomInfo)
                    )
            )
        } else if (it.isMember) {
            BossClubViewPager(
                    1,
                    listOf(
                            TaskTab(roomInfo, source, it.isAnchor),
                            AnchorWishTab(roomInfo, source)
                    )
            )
        } else {
            BossClubViewPager(
                    1,
                    listOf(
                            TaskTab(roomInfo, source, it.isAnchor),
                            PrivilegeTab(roomInfo, privilege),
                            AnchorWishTab(roomInfo, source)
                    )
            )
        }
    }

    val bottomInfo: LiveData<BossClubBottom?> = pageInfo.map {
        it.bottomInfo
    }

    init {
        pageState.value = PageState.LOADING
        // Only a non-null page info sets CONTENT; ERROR is set only by load's failure branch.
        pageState.addSource(pageInfo) {
            if (it != null) {
                pageState.value = PageState.CONTENT
            }
        }
    }

    fun load() {
        pageState.value = PageState.LOADING
        userCase.execute(BossClubPageUseCase.PageParams(roomInfo)) {
            it.fold({ pageState.value = PageState.ERROR }, { info -> pageInfo.value = info })
        }
    }
}

/*
 * Loads a room's task list for a list screen that supports refresh and load-more. refresh runs the
 * use case with the room id and posts either a failure or a REFRESH page. A forever observer on
 * pageListLiveData turns each page into items, replacing them on REFRESH or DIFF and appending
 * them on APPEND. loadMore does nothing, so only refresh produces pages.
 */
package com.bralefen.bossclub.task

import android.app.Application
import androidx.lifecycle.Observer
import com.bralefen.bossclub.main.RoomInfo
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel

class BossClubTaskViewModel(
    private val roomInfo: RoomInfo,
    application: Application
) : RlwViewModel<SealedBossClubTask>(application) {

    /**
     * Read from roomInfo on every access rather than copied once.
     */
    private val roomId: String
        get() = roomInfo.roomId

    private val useCase = BossClubTaskUseCase()

    private val listObserver = Observer<PageList<SealedBossClubTask>> { pageList ->
        if (pageList == null) {
            return@Observer
        }

        // A null currentList counts as empty, so a REFRESH page with no list clears items.
        val items = pageList.currentList ?: emptyList()
        when (pageList.type) {
            PageListType.REFRESH,
            PageListType.DIFF -> {
                this.items = items
            }
            PageListType.APPEND -> {
                this.items = this.items + items
            }
            else -> {}
        }
    }

    init {
        // observeForever has no lifecycle owner, so onCleared must remove this observer to keep it
        // from outliving the view model.
        pageListLiveData.observeForever(
            listObserver
        )
    }

    override fun refresh() {
        useCase.execute(TaskServiceParams(roomId)) { r ->
            r.fold({ failure ->
                failureLiveData.value = PageFailure(PageListType.REFRESH, failure)
            }, { tasks ->
                pageListLiveData.value = PageList(tasks, false, PageListType.REFRESH)
            })
        }
    }

    override fun loadMore() {}

    override fun onCleared() {
        super.onCleared()
        pageListLiveData.removeObserver(listObserver)
    }
}

/*
 * Loads the group-arrive record list in pages through GetGroupArriveRecordUseCase and publishes
 * each outcome to the inherited live data. refresh requests the first page with default params.
 * loadMore sends the stored offset and the current items. Both store the returned offset in
 * pageToken and update items, so loadMore continues from whatever the last successful call left
 * there.
 */
package com.bralefen.knightgroup.fragment.record.arrive

import android.app.Application
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel

class GroupArriveViewModel(application: Application) :
    RlwViewModel<SealedGroupArrive>(application) {
    /**
     * Offset from the last successful page, sent back as the offset of the next loadMore.
     */
    var pageToken: String = ""
    private val recordUseCase: GetGroupArriveRecordUseCase = GetGroupArriveRecordUseCase()

    var loading: Boolean = false
    override fun refresh() {
        recordUseCase.execute(GetGroupArriveRecordUseCase.Params())
        {
            it.fold(
                {
                    // A failed first page is reported as a REFRESH failure, and pageToken and
                    // items stay unchanged.
                    failureLiveData.value = PageFailure(PageListType.REFRESH,it)
                    Unit
                },
                {
                    pageToken = it.offset
                    loading = loading
                    // Replaces the whole list, so a refresh drops any pages appended earlier.
                    items = it.groupArrive
                    pageListLiveData.value = PageList(it.groupArrive, it.more, PageListType.REFRESH)
                }

            )
        }
    }

    override fun loadMore() {
        recordUseCase.execute(
            GetGroupArriveRecordUseCase.Params(
                offset = pageToken,
                current = items
            ))
        {
            it.fold(
                {
                    failureLiveData.value = PageFailure(PageListType.APPEND,it)
                    Unit
                },
                {
                    pageToken = it.offset
                    loading = loading
                    // items accumulates every loaded record, while the PageList below carries only
                    // this page's records tagged APPEND.
                    items = items + it.groupArrive
                    pageListLiveData.value = PageList(it.groupArrive, it.more, PageListType.APPEND)
                }

            )
        }
    }
}

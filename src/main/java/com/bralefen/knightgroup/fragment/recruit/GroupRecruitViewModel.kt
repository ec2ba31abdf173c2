/*
 * Drives a paged list of club recruitment entries. refresh and loadMore each run a sync use case
 * with an offset, a page size of "20", the search key and a list of items, and send the result to
 * onPageResult. onPageResult passes the Either to mapEitherToPage, keeps the returned offset for
 * the next loadMore, replaces or extends items by page type, then sets hasData. updateKey stores a
 * new key and refreshes, so later loadMore calls page with that key. A second use case reports
 * apply-all results through applyAllStatus, and updateApplyState rewrites one row and publishes it
 * as a DIFF page.
 */
package com.bralefen.knightgroup.fragment.recruit

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bralefen.knightgroup.fragment.recruit.entity.GroupRecruitListEntity
import com.bralefen.knightgroup.fragment.recruit.usercase.GroupRecruitAllSyncParams
import com.bralefen.knightgroup.fragment.recruit.usercase.GroupRecruitAllSyncUserCase
import com.bralefen.knightgroup.fragment.recruit.usercase.GroupRecruitSyncParams
import com.bralefen.knightgroup.fragment.recruit.usercase.GroupRecruitSyncUserCase
import com.bralefen.knightgroup.fragment.recruit.usercase.RecruitApplyAllStatus
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.main.feed.rlw.mapEitherToPage

class GroupRecruitViewModel(application: Application) :
    RlwViewModel<SealedGroupRecruit>(application) {
    /**
     * @see GroupRecruitListEntity.offset
     */
    private var pageOffset = "0"
    /**
     * Sent with every page request, empty when null; only updateKey changes it, and it then
     * restarts from offset "0".
     */
    var key: String? = null
        private set

    private val recruitSyncUseCase = GroupRecruitSyncUserCase()
    private val applyAllSyncUseCase = GroupRecruitAllSyncUserCase()
    val applyAllStatus = MutableLiveData<RecruitApplyAllStatus>()
    val hasData: MutableLiveData<Boolean> = MutableLiveData()

    private fun toRecruitItems(
        entity: GroupRecruitListEntity,
        type: PageListType
    ): List<SealedGroupRecruit.GroupRecruitItem> = entity.list.orEmpty().map {
        // Null strings from the entity become "", and a null list maps to an empty result.
        SealedGroupRecruit.GroupRecruitItem(
            icon = it.icon.orEmpty(),
            level = SealedGroupRecruit.GroupRecruitItem.LevelRelated(
                it.clubName.orEmpty(), it.levelIcon.orEmpty(), it.levelIconColor.orEmpty()
            ),
            applyRequirement = it.applyRequirement.orEmpty(),
            declaration = it.declaration.orEmpty(),
            memberCount = SealedGroupRecruit.GroupRecruitItem.MemberCount(
                it.clubMembers, it.clubMembersTotal
            ),
            applyState = it.applyStatus,
            clubId = it.clubId
        )
    }

    private fun onPageResult(either: Either<Failure, GroupRecruitListEntity>, type: PageListType) {
        mapEitherToPage(either, type, { entity ->
            pageOffset = entity.offset.toString()
            // With a null list, items is left as it was and the page gets an empty list.
            entity.list?.let {
                /**
                 * 将data转换为item
                 */
                val data = toRecruitItems(entity, type)
                // For example, an APPEND of 20 rows onto 40 gives 60 items, while REFRESH or DIFF
                // keeps only the new rows.
                when (type) {
                    PageListType.REFRESH -> items = data
                    PageListType.APPEND -> items = items + data
                    PageListType.DIFF -> items = data
                    else -> {
                    }
                }
                data
            } ?: emptyList()
        }, { it.more })

        // Read after mapping, so when nothing was mapped it reflects the items already held.
        hasData.value = items.size > 0
    }

    override fun loadMore() {
        // Continues from the offset saved by the last mapped page and sends the current items with
        // the request.
        val params = GroupRecruitSyncParams(pageOffset, "20", key.orEmpty(), items)
        recruitSyncUseCase.execute(params) {
            onPageResult(it, PageListType.APPEND)
        }
    }

    override fun refresh() {
        // Starts again at offset "0" with an empty list, whatever offset was saved before.
        val params = GroupRecruitSyncParams("0", "20", key.orEmpty(), emptyList())
        recruitSyncUseCase.execute(params) {
            onPageResult(it, PageListType.REFRESH)
        }
    }

    fun applyAllRefresh() {
        val params = GroupRecruitAllSyncParams("")
        applyAllSyncUseCase.execute(params) {
            it.fold(
                { failure ->
                    applyAllStatus.value = RecruitApplyAllStatus.ApplyFailed(failure)
                },
                { result ->
                    applyAllStatus.value = RecruitApplyAllStatus.ApplySuccess(result)
                }
            )
        }
    }

    /**
     * 更新指定位置条目的报名状态
     */
    fun updateApplyState(
        item: SealedGroupRecruit.GroupRecruitItem,
        index: Int,
        applyAll: Boolean
    ) {
        val oldItems = items
        // An index outside the list returns with no change and nothing published.
        if (index < 0 || index >= oldItems.size) return
        val oldItem = oldItems[index]
        if (oldItem is SealedGroupRecruit.GroupRecruitItem) {
            val newItems = oldItems.toMutableList()
            val hasMore = pageListLiveData.value?.hasMore ?: false
            // The new row is copied from the passed item, not the stored one, which is only
            // checked for its type; applyAll true gives applyState 1, false gives 0.
            newItems[index] = item.copy(applyState = if (applyAll) 1 else 0)
            items = newItems
            // hasMore is kept from the current page, or false if none was published, and the old
            // list is sent with the new one.
            pageListLiveData.value = PageList(newItems, hasMore, PageListType.DIFF, oldItems)
        }
    }

    fun updateKey(key: String) {
        this.key = key
        refresh()
    }

}

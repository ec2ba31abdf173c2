/*
 * Holds the joined-club list for a paged recycler screen. refresh and loadMore request pages of 50
 * through GetBossClubUseCase, and onPageResult stores the returned offset and more flag, converts
 * the data with toItems, and replaces or extends items before mapEitherToPage publishes the page.
 * joinGroupChat and deleteGroup act on single entries, finding them by roomId and pushing an
 * updated PageList to pageListLiveData, and both send their failures to errors. loadMore relies on
 * offset having been set by an earlier response.
 */
package com.bralefen.bossclub.joined

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.bralefen.bossclub.InjectHelper
import com.bralefen.bossclub.joined.usercase.DelBossClubUseCase
import com.bralefen.bossclub.joined.usercase.MyBossClubDelParams
import com.bralefen.bossclub.joined.usercase.MyJoinedClubListData
import com.bralefen.bossclub.title.GroupChatJoinSuccess
import com.bralefen.bossclub.title.GroupChatParams
import com.bralefen.bossclub.title.JoinGroupChatUseCase
import com.bralefen.bossclub.usercase.GetBossClubUseCase
import com.bralefen.bossclub.usercase.GetJoinedBossClubParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.main.feed.rlw.mapEitherToPage
import com.bralefen.utils.LivingLog

class JoinedClubViewModel(application: Application) : RlwViewModel<JoinedItem>(application) {
    private val getBossClubUseCase = GetBossClubUseCase()
    /**
     * Null when InjectHelper supplies no interface, in which case joinGroupChat sends no request.
     */
    private val joinGroupChatUseCase: JoinGroupChatUseCase? = InjectHelper.getBossClubInterface()?.getJoinGroupChatUseCase()
    private val delBossClubUseCase = DelBossClubUseCase()

    /**
     * Start of the next page, taken from each response; refresh ignores it and always asks from 0.
     */
    private var offset = 0
    private var hasMore = true

    val errors= MutableLiveData<Failure>()
    val groupChatJoinSuccess = MutableLiveData<GroupChatJoinSuccess>()

    private fun onPageResult(
        either: Either<Failure, MyJoinedClubListData>,
        type: PageListType
    ) {
        // The first lambda stores paging state and returns the new items; the second returns the
        // response's more flag.
        mapEitherToPage(either, type, {
            offset = it.offset
            hasMore = it.more
            val list = toItems(it, type)

            when (type) {
                PageListType.REFRESH -> this.items = list
                // Keeps the existing items and adds the page after them, so 50 held plus 50
                // fetched gives 100.
                PageListType.APPEND -> this.items = items + list
                else -> {}
            }
            list
        }) {
            it.more
        }
    }

    override fun loadMore() {
        getBossClubUseCase.execute(GetJoinedBossClubParams(offset, 50)) {
            onPageResult(it, PageListType.APPEND)
        }
    }

    override fun refresh() {
        getBossClubUseCase.execute(GetJoinedBossClubParams(0, 50)) {
            onPageResult(it, PageListType.REFRESH)
        }
    }

    fun joinGroupChat(bossClub: JoinedBossClub) {
        joinGroupChatUseCase?.execute(GroupChatParams(bossClub.groupChat.gid)) {
            it.fold({
                errors.value = it
            }, {
                // Looks the club up by roomId in the current items; -1 becomes null, so nothing
                // changes if the club is no longer listed.
                val index = items.indexOfFirst { (it as? JoinedBossClub)?.roomId == bossClub.roomId }.takeIf { it >= 0 }
                if (index != null) {
                    // Status 3 when the response reports the user joined, otherwise 2; only this
                    // entry is copied with the new status.
                    val status = if (it.isJoined) 3 else 2
                    val array = items.toMutableList()
                    array[index] = bossClub.copy(groupChat = bossClub.groupChat.copy(status = status))
                    this.items = array
                    // Published as REFRESH with the whole list, so the view redraws every entry.
                    pageListLiveData.value = PageList(items, hasMore, PageListType.REFRESH)

                    groupChatJoinSuccess.value = it
                }
            })
        }
    }

    private fun removeItem(list: List<JoinedItem>, index: Int) {
        val array = list.toMutableList()
        array.removeAt(index)

        // Keeps the last published more flag, or false if no page has been published yet.
        val hasMore = pageListLiveData.value?.hasMore ?: false

        this.items = array
        // DIFF carries the previous list as well, so the view can work out which row went away.
        pageListLiveData.value = PageList(array, hasMore, PageListType.DIFF, list)
    }

    fun deleteGroup(position: Int) {
        // The club is taken from this snapshot at this position; the delete callback removes it by
        // roomId from the items current when the response arrives.
        val items = items
        // Out-of-range positions and entries that are not JoinedBossClub send no request.
        if (position in 0 until items.size) {
            val bossClub = items[position] as? JoinedBossClub
            if (bossClub != null) {
                delBossClubUseCase.execute(MyBossClubDelParams(bossClub.roomId)) {
                    it.fold({
                        errors.value = it
                    }, {
                        LivingLog.log("BossClubJoinedFragment", it.errmsg)
                        val current = this.items
                        val index = current.indexOfFirst { (it as? JoinedBossClub)?.roomId == bossClub.roomId }
                        // If the club left the list while the request ran, for example after a
                        // refresh, the index is -1 and nothing is removed.
                        if (index >= 0) {
                            removeItem(current, index)
                        }
                    })
                }
            }
        }
    }

    fun toItems(r: MyJoinedClubListData, type: PageListType): List<JoinedItem> =
        with(r) {
            // Sets the same offset that onPageResult has already stored before calling this.
            this@JoinedClubViewModel.offset = offset

            // A null list is replaced with an empty one, so the result is no items.
            if (list == null) {
                list = emptyList()
            }
            list.map {
                toJoinedBossClub(it)
            }.toMutableList()
        }
}

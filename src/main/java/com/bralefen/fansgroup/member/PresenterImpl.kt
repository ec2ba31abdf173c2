/*
 * Presents a paged member list for one group and target uid. refreshMembers with three arguments
 * only stores the ids and calls the view manager's onCreate, while refresh, onResume and
 * cancelRequest load the first page of 50 through the use case. loadMembers then fetches later
 * pages from the saved cursor and appends them to items. attachViewManager must run before any
 * other call, because each of them reaches the lateinit viewManager.
 */
package com.bralefen.fansgroup.member

import com.bralefen.bean.FeedListWrapper
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.NumberUtils

class PresenterImpl(private val useCase: GetMemberUseCase, private val uid: String?) : Contract.Presenter {
    private var myId = UserUtilsLite.getUserId()

    private var groupId: String? = null

    private var targetUid: String? = null

    /**
     * Calling refresh, onResume, onDestroy or a load callback before attachViewManager throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewManager: Contract.ViewManager

    /**
     * Holds the offset of the last page received, or "0" when the response had none.
     */
    var cursor: String = ""

    var items = listOf<MemberListItem>()

    var selfInList = false

    override fun refresh() {
        // Local copies let Kotlin smart-cast these mutable properties to non-null.
        val groupId = groupId
        val targetUid = targetUid
        if (groupId != null && targetUid != null) {
            refreshMembers(groupId, targetUid)
        } else {
            refreshIfNeeded()
        }
    }

    override fun loadMembers(onResult: (Either<Failure, FeedListWrapper<List<MemberListItem>>>) -> Unit) {
        // A cursor of "100" asks the service for members starting at 100.
        val start = NumberUtils.parseInt(cursor, 0)
        val groupId = groupId
        val targetUid = targetUid
        if (groupId != null && targetUid != null) {
            val params = GetMemberServiceParams(targetUid, groupId, start, 50)
            // The request carries the members already loaded and the user id read when this
            // presenter was built.
            useCase.execute(GetMemberParams(params, items, myId), { newOnResult(onResult, it) })
        } else {
            onResult(Either.Left(InternalFailure()))
        }
    }

    override fun cancelRequest() {
        // Clearing items makes refreshIfNeeded reload the first page whenever both ids are set.
        items = listOf()
        cursor = "0"
        refreshIfNeeded()
    }

    override fun attachViewManager(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
        viewManager.attachPresenter(this)
    }

    override fun onDestroy() {
        viewManager.onDestroy()
    }

    override fun onResume() {
        refreshIfNeeded()
    }

    override fun refreshMembers(targetUid: String?, groupId: String?, start: Int) {
        // Only stores the ids; the fetch happens when refresh or onResume runs later.
        this@PresenterImpl.targetUid = targetUid
        this@PresenterImpl.groupId = groupId
        viewManager.onCreate()
    }

    private fun newOnResult(onResult: (Either<Failure, FeedListWrapper<List<MemberListItem>>>) -> Unit,
                            result: Either<Failure, FeedListWrapper<List<MemberListItem>>>) {
        if (result is Either.Right) {
            val wrapper = result.b
            cursor = wrapper.offset ?: "0"
            // Adds the new page to the end of the list, so pages build up in request order.
            items = items + wrapper.data
        }
        onResult(result)
    }

    // true when the target is the given uid itself, or a colonel with that uid was found in the list
    fun isSelfMember() = targetUid != null && targetUid.isNullOrEmpty() == false && targetUid == uid || selfInList

    private fun refreshIfNeeded() {
        val groupId = groupId
        val targetUid = targetUid
        if (groupId == null || targetUid == null) {
            return
        }
        // Skips the fetch when items are already loaded, so resuming keeps the current list.
        if (items.isEmpty()) {
            refreshMembers(groupId, targetUid)
        }
    }

    private fun refreshMembers(groupId: String, targetUid: String) {
        val params = GetMemberServiceParams(targetUid, groupId, 0, 50)
        useCase.execute(
            GetMemberParams(params, emptyList(), UserUtilsLite.getUserId()),
            { resultE ->
                resultE.fold(
                    { viewManager.showMembers(null, false, false, isSelfMember()) },
                    {
                        // Unlike a later page, a first page replaces items instead of adding to
                        // them.
                        cursor = it.offset ?: "0"
                        items = it.data
                        // Computed only from this first page, not from pages added by loadMembers.
                        selfInList = items.any { it is Member && it.isColonel && it.uid == uid }
                        viewManager.showMembers(it.data, true, it.more, isSelfMember())
                    })
            })
    }
}

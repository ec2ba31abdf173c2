/*
 * Drives member search for one VIP slot. Setup stores the level, anchor and current VIP or
 * placeholder. Search and loadMore send that state to the search use case and pass results to the
 * view manager, and confirmVip and confirmUnsetVip call the set and unset use cases. Recent words
 * come from the delegated RecentSearches and are saved on pause. attachView must run before
 * onResume or any callback, since viewManager is lateinit.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.search.RecentSearches

internal class PresenterImpl(
    private val memberSearchUseCase: MemberSearchUseCase,
    private val setVipUseCase: SetVipMemberUseCase,
    private val unsetVipUseCase: UnsetVipUseCase,
    private val recentSearches: RecentSearches
) : Contract.Presenter, RecentSearches by recentSearches {
    lateinit var viewManager: Contract.ViewManager
    /**
     * Ensures onResume runs the initial empty-key search only once.
     */
    private var firstResume = true
    var searchSource: String? = null
        private set
    var keyword: String? = null
        private set
    /**
     * Paging cursor from the last successful response; null requests the first page.
     */
    var moreCursor: String? = null
    var vipMember: FansGroupVipMember? = null
        private set
    var placeHolder: NoMemberPlaceHolder? = null
        private set
    var roomId = ""
        private set
    var anchorId = ""
        private set
    var vipLevel: Int = -1
        private set
    /**
     * Null when the slot has no VIP member.
     */
    private val vipUid get() = vipMember?.uid
    var searchResults: ArrayList<SearchMember> = arrayListOf()
        private set
    override fun loadMore() {
        // Paging needs a keyword from an earlier search; until then this returns without a
        // request.
        val nextKeyword = keyword ?: return
        val params = MemberSearchParams(
            roomId, anchorId, nextKeyword,
            vipLevel, moreCursor, vipUid,
            emptyList(), searchSource
        )
        memberSearchUseCase.execute(params) { result ->
            // results for a keyword that is no longer current are dropped
            if (keyword != params.keyword) return@execute
            result.fold(
                { viewManager.loadMore() },
                {
                    // Advance the cursor and append, unlike search, which clears the list first.
                    moreCursor = it.offset
                    searchResults.addAll(it.data)
                    viewManager.onMembersLoaded(it.more, it.data)
                }
            )
        }
    }

    override fun confirmVip(member: SearchMember) {
        val params = SetVipMemberParams(vipLevel, member)
        setVipUseCase.execute(params) { result ->
            result.fold(
                { viewManager.onError(it) },
                {
                    val target = member.member
                    // The new VIP takes the old VIP's name, else the placeholder's, else an empty
                    // string, plus the chosen member's avatar and uid.
                    viewManager.onSetVipMemberResult(
                        it,
                        FansGroupVipMember(vipMember?.name ?: (placeHolder?.name ?: ""),
                            target.avatar, target.uid, member.auchorBean),
                        vipLevel
                    )
                }
            )
        }
    }

    override fun hasVip(): Boolean = vipMember != null

    override fun attachView(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    override fun confirmUnsetVip() {
        // With no current VIP there is nothing to unset, so no request is sent.
        val currentVip = vipMember ?: return
        val params = UnsetVipParams(anchorId, vipLevel)
        unsetVipUseCase.execute(params) { result ->
            result.fold(
                { viewManager.onFailure(it) },
                {
                    // The emptied slot gets a placeholder carrying the removed VIP's name.
                    val placeHolder = NoMemberPlaceHolder(currentVip.name)
                    viewManager.onUnsetVipResult(it, placeHolder, vipLevel)
                }
            )
        }
    }

    override fun hasRecentSearches(): Boolean = getWords().isNotEmpty()

    override fun setup(
        level: Int,
        anchorId: String,
        vipMember: FansGroupVipMember?,
        placeHolder: NoMemberPlaceHolder?
    ) {
        vipLevel = level
        this.anchorId = anchorId
        this.vipMember = vipMember
        this.placeHolder = placeHolder
    }

    override fun search(key: String) {
        // Blank keys, such as the first empty search, are not stored as recent words.
        if (key.isNotBlank()) add(key)
        // The keyword is recorded before the request, so a callback from an older search fails the
        // stale check and is ignored.
        val params = MemberSearchParams(
            roomId, anchorId, key,
            vipLevel, null, vipUid,
            emptyList(), searchSource
        ).also { keyword = it.keyword }
        // A new search restarts paging from the first page.
        moreCursor = null
        memberSearchUseCase.execute(params) { result ->
            // results for a keyword that is no longer current are dropped
            if (keyword != params.keyword) return@execute
            result.fold(
                { viewManager.refreshList() },
                {
                    moreCursor = it.offset
                    // Replace rather than append, so each search starts a fresh result list.
                    searchResults.clear()
                    searchResults.addAll(it.data)
                    viewManager.onSearchResults(it.more, it.data, params.keyword)
                }
            )
        }
    }

    override fun onPause() {
        save()
    }

    override fun onResume() {
        if (firstResume) {
            // Only on the first resume: show loading and list members with an empty key, which is
            // not stored as a recent word.
            viewManager.showLoading()
            search("")
            firstResume = false
        }
        resume()
    }
}

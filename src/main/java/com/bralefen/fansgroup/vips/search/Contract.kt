/*
 * Defines the MVP contract for searching members and setting or unsetting a VIP at one position.
 * The Presenter receives user actions such as search, paging and confirmations, and it reports
 * results to the ViewManager it is attached to. The ViewManager passes successful set and unset
 * changes, and requests to close the search, out through an optional Interaction. The Presenter
 * also keeps recent searches.
 */
package com.bralefen.fansgroup.vips.search

import android.content.Context
import android.view.View
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.kotlin.Failure
import com.bralefen.mvp.BasePresenter
import com.bralefen.mvp.BaseViewManger
import com.bralefen.search.RecentSearches

interface Contract {

    /**
     * These are the callbacks through which set and unset successes, and requests to close the
     * search, leave the search screen.
     */
    interface Interaction {
        fun onSetVipSucceeded(position: Int, member: FansGroupVipMember)

        fun onUnsetVipSucceeded(position: Int, placeHolder: NoMemberPlaceHolder)

        fun closeSearch()
    }

    interface ViewManager : BaseViewManger<Presenter> {

        /**
         * The interaction may be null. Passing null leaves no receiver set for these callbacks.
         */
        fun setInteraction(interaction: Interaction?)

        fun getLayoutId(): Int

        fun onViewCreated(view: View)

        fun showLoading()

        /**
         * Results from a keyword search carry the keyword used. onMembersLoaded delivers members
         * loaded without one.
         */
        fun onSearchResults(hasMore: Boolean, data: List<SearchMember>, keyWord: String)

        fun onMembersLoaded(hasMore: Boolean, data: List<SearchMember>)

        /** A search failed. */
        fun refreshList()

        /** A further page failed. */
        fun loadMore()

        fun onSetVipMemberResult(result: SetVipMemberResult, member: FansGroupVipMember, position: Int)

        fun onUnsetVipResult(result: UnsetVipResult, noVipMember: NoMemberPlaceHolder, position: Int)

        fun onError(failure: Failure)

        fun onFailure(failure: Failure)

        fun onAttach(context: Context?)

        fun onDestroy()
    }

    /**
     * Besides its own actions, the Presenter exposes the recent-search behaviour it inherits from
     * RecentSearches.
     */
    interface Presenter : BasePresenter, RecentSearches {

        fun attachView(view: ViewManager)

        /**
         * level is the seat's position; vipMember and placeHolder may both be null.
         */
        fun setup(level: Int, anchorId: String, vipMember: FansGroupVipMember?, placeHolder: NoMemberPlaceHolder?)

        fun search(key: String)

        fun confirmVip(member: SearchMember)

        fun confirmUnsetVip()

        fun loadMore()

        override fun clear()

        fun hasVip(): Boolean

        fun hasRecentSearches(): Boolean

        fun onPause()

        fun onResume()
    }
}

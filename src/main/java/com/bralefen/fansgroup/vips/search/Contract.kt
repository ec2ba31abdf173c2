package com.bralefen.fansgroup.vips.search

import android.content.Context
import android.view.View
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.kotlin.Failure
import com.bralefen.mvp.BasePresenter
import com.bralefen.mvp.BaseViewManger
import com.bralefen.search.RecentSearches

/**
 * The view reports clicks through Interaction and renders whatever the presenter returns.
 */
interface Contract {

    interface Interaction {
        fun onMemberClick(position: Int, member: FansGroupVipMember)

        fun onNoMemberClick(position: Int, placeHolder: NoMemberPlaceHolder)

        fun onActionDone()
    }

    interface ViewManager : BaseViewManger<Presenter> {

        val pageSize: Int

        fun setInteraction(interaction: Interaction?)

        fun showLoading()

        fun hideLoading()

        fun showKeyWordResult(hasMore: Boolean, members: List<SearchMember>, keyWord: String)

        fun showSearchResult(hasMore: Boolean, members: List<SearchMember>)

        fun showSetVipResult(result: SetVipMemberResult, member: FansGroupVipMember, position: Int)

        fun showUnsetVipResult(result: UnsetVipResult, placeHolder: NoMemberPlaceHolder, position: Int)

        fun dismissDialog()

        /**
         * Network failures have their own display path, separate from other failures.
         */
        fun showError(failure: Failure)

        fun showNetworkError(failure: Failure)

        fun showFooter(view: View)

        fun onAttach(context: Context?)

        fun onDestroy()
    }

    /**
     * The presenter also keeps recent searches through RecentSearches.
     */
    interface Presenter : BasePresenter, RecentSearches {

        fun attachView(view: ViewManager)

        /**
         * position travels with keyWord; currentMember and placeHolder may both be null.
         */
        fun search(position: Int, keyWord: String, currentMember: FansGroupVipMember?, placeHolder: NoMemberPlaceHolder?)

        fun selectMember(member: SearchMember)

        fun loadMore()

        override fun clear()

        fun isSearching(): Boolean

        fun hasMore(): Boolean

        fun onPause()

        fun onResume()

        fun onKeyWordChanged(str: String)
    }
}

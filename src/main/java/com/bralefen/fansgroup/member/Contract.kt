/*
 * Declares the member screen's MVP contract: a presenter that loads pages of member items,
 * refreshes them and follows lifecycle events, and a view manager that renders those items and
 * adds header views. The view manager reports finished loads through the
 * GroupFragmentMembertInterface listener. The presenter receives its view manager through
 * attachViewManager, and showMembers tells the view whether to replace or append rows, whether
 * more pages exist and whether the list is empty.
 */
package com.bralefen.fansgroup.member

import android.view.View
import com.bralefen.bean.FeedListWrapper
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.mvp.BasePresenter
import com.bralefen.mvp.BaseViewManger

interface Contract {

    interface Presenter : BasePresenter {
        fun loadMembers(onResult: (Either<Failure, FeedListWrapper<List<MemberListItem>>>) -> Unit)
        fun refresh()
        fun refreshMembers(anchorUid: String?, clubId: String?, start: Int)
        fun cancelRequest()
        fun attachViewManager(viewManager: ViewManager)
        fun onResume()
        fun onDestroy()
    }

    interface GroupFragmentMembertInterface{
        fun onLoadFinished()
    }
    interface ViewManager : BaseViewManger<Presenter> {
        fun onCreate()
        fun onDestroy()
        fun getLayoutResId(): Int
        fun showMembers(most: List<MemberListItem>?, reset: Boolean, hasMore: Boolean, isEmpty: Boolean)
        fun addHeaderView(headerView: View)
        fun setGroupFragmentListener(listener: GroupFragmentMembertInterface)
    }
}

/*
 * Builds the person-picker list inside a root view and wires it to AtPersonAdapter and
 * AtPersonDataLoader. setup sets up the list and its views, then starts a background thread that
 * loads recent persons into the adapter. It then reloads the first page on the main thread so that
 * the recent persons show up.
 */
package com.bralefen.dynamicpublish.atperson

import android.graphics.Color
import android.view.View
import com.didiglobal.booster.instrument.ShadowThread
import com.bralefen.dynamicpublish.R
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.StringUtilsLite

class AtPersonGroup {
    private var listWrapper: RecyclerListViewWrapper<PersonServerData, PersonServerData>? = null
    private var adapter: AtPersonAdapter? = null
    private var dataLoader: AtPersonDataLoader? = null

    private fun loadRecentPersons() {
        // If no recent persons come back, an empty list is stored. If the list view was not found,
        // the adapter is null and nothing is stored.
        adapter?.recentUsers = RecentPersonManager.getRecentPersons()?.map {
            PersonDataItem(it.uid, it.avatar, it.nickname, it.signature)
        } ?: emptyList()

        ThreadUtils.runOnMainThread {
            // Runs on the main thread because it touches the list view, while the read above ran
            // on the background thread.
            listWrapper?.reloadFirstPage()
        }
    }

    fun setup(rootView: View, onSelectListener: OnPersonSelectListener) {
        listWrapper = rootView.findViewById(R.id.at_person_list)
        listWrapper?.let { wrapper ->
            wrapper.swipeLayout.setRefreshEnabled(true)
            wrapper.showLoadingState()

            wrapper.swipeLayout.setBackgroundColor(Color.WHITE)

            val layoutManager = wrapper.CleverLoadingLinearLayoutManager(wrapper.context)
            dataLoader = AtPersonDataLoader()
            // The wrapper is also passed in as the listener for clicks on the loading footer.
            adapter = AtPersonAdapter(wrapper, wrapper.context, onSelectListener)
            wrapper.setUpList(layoutManager, adapter, dataLoader, AtPersonItemDecoration())

            wrapper.errorView?.setBgColor(-1)
            wrapper.emptyView?.setBgColor(-1)
            wrapper.emptyView?.setEmptyIcon(R.drawable.at_person_empty)
            wrapper.emptyView?.setEmptyText(StringUtilsLite.getString(R.string.at_person_empty))
        }

        // Recent contacts are read off the main thread; the list is reloaded on the main thread afterwards
        val thread = ShadowThread({ loadRecentPersons() }, "\u200bcom.bralefen.dynamicpublish.atperson.AtPersonGroup")
        ShadowThread.setThreadName(thread, "\u200bcom.bralefen.dynamicpublish.atperson.AtPersonGroup")
        thread.start()
    }
}

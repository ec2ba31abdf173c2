/*
 * Holds an immutable list of members for a recycler view and tracks which one is checked.
 * prependHeaderData replaces the list wholesale and appendFooterData grows it. selectOnly and
 * deselect rebuild it from copies and notify only the rows whose flag changed. selectedMember
 * reads the current list, so callers see the new selection right after these calls.
 */
package com.bralefen.fansgroup.vips.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bralefen.fansgroup.member.MemberViewHolder
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper

class SearchMemberAdapter(loadingListener: AdapterLoadingView.Listener, context: Context, val listener: SearchMemberViewHolder.Listener) : RecyclerListViewWrapper.RefreshAdapter<List<SearchMember>, List<SearchMember>>(loadingListener, context) {

    init {
        setShowFooter(false)
    }

    private var items: List<SearchMember> = emptyList()

    /**
     * Null when no entry is selected; if several are flagged, the first one wins.
     */
    val selectedMember: SearchMember?
        get() {
            return items.firstOrNull { it.isSelected }
        }

    /**
     * Keeps a single selection: with row 2 selected, selectOnly(5) flags row 5, clears row 2 and
     * notifies just those two rows.
     */
    fun selectOnly(position: Int) {
        items = items.mapIndexed { index, member ->
            when {
                index == position -> {
                    notifyItemChanged(index)
                    member.copy(isSelected = true)
                }
                member.isSelected -> {
                    notifyItemChanged(index)
                    member.copy(isSelected = false)
                }
                else -> {
                    member
                }
            }
        }
    }

    fun deselect(position: Int) {
        items = items.mapIndexed { index, member ->
            if (index == position) {
                notifyItemChanged(position)
                member.copy(isSelected = false)
            } else {
                member
            }
        }
    }

    /**
     * Null input is ignored; with 10 rows and 5 new ones, an insert of 5 rows is reported starting
     * at index 10.
     */
    override fun appendFooterData(list: List<SearchMember>?) {
        list?.let {
            val itemCount = items.size
            val count = it.size
            items += it
            notifyItemRangeInserted(itemCount, count)
        }
    }

    /**
     * Replaces the whole list rather than prepending to it, hence the full refresh.
     */
    override fun prependHeaderData(list: List<SearchMember>?) {
        list?.let {
            items = it
            notifyDataSetChanged()
        }
    }

    /**
     * Reports no rows at all when the list is empty, instead of the base count.
     */
    override fun getItemCount(): Int {
        return if (0 == dataCount) 0 else super.getItemCount()
    }

    override fun getDataCount(): Int {
        return items.size
    }

    override fun bindItem(holder: FeedViewHolder?, position: Int) {
        (holder as? SearchMemberViewHolder)?.bind(items[position])
    }

    override fun createItemHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder {
        val root = LayoutInflater.from(context).inflate(MemberViewHolder.layoutId, parent, false)
        return SearchMemberViewHolder(root, listener)
    }

    override fun getItemType(position: Int): Int {
        return ITEM_MEMEBER
    }

}

private const val ITEM_MEMEBER = 1

/*
 * Holds the rows of a fan group member list in an immutable list that each change replaces,
 * followed by the matching notify call so only the affected rows animate or redraw. getItemType
 * maps each row kind to a number that createItemHolder turns into a holder. Only member rows are
 * bound with data, while the leader, title and empty placeholders show fixed layouts.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.fansgroup.R
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.views.common.ViewEmpty

class MemberAdapter(private val memberListItemListener: MemberViewHolder.Listener, loadingClickListener: AdapterLoadingView.Listener, context: Context) :
        RecyclerListViewWrapper.RefreshAdapter<List<MemberListItem>, List<MemberListItem>>(loadingClickListener, context) {

    private var items: List<MemberListItem>
    /**
     * Read only when a member holder is created, so holders made before a change keep the old
     * value.
     */
    private var showExpiredTime = false

    /**
     * Out-of-range indexes give null instead of throwing.
     */
    fun getItem(index: Int): MemberListItem? {
        return if (index in 0 until items.size) {
            items[index]
        } else null
    }

    /**
     * Sets clubName on each Member and refreshes that row alone; placeholders are skipped.
     */
    fun updateMemberName(newName: String) {
        items.forEachIndexed { index, memberListItem ->
            if (memberListItem is Member) {
                memberListItem.clubName = newName
                notifyItemChanged(index)
            }
        }
    }

    /**
     * With 10 rows and 5 new ones, the list becomes 15 and rows 10 to 14 are reported as inserted;
     * null or empty pages are ignored.
     */
    override fun appendFooterData(newData: List<MemberListItem>?) {
        if (newData.isNullOrEmpty()) {
            return
        }
        val newDataCount = newData.size
        val oldCount = items.size
        items = items.plus(newData)
        notifyItemRangeInserted(oldCount, newDataCount)
    }

    /**
     * Replaces the whole list with a copy of data and redraws everything; an empty list clears the
     * rows, while null keeps them.
     */
    override fun prependHeaderData(data: List<MemberListItem>?) {
        if (data == null) {
            return
        }
        items = ArrayList(data)
        notifyDataSetChanged()
    }

    fun setShowExpiredTime(value: Boolean) {
        this.showExpiredTime = value
    }

    init {
        hasNextPage = false
        items = emptyList()
    }


    override fun getItemCount(): Int {
        // No items means zero rows, not the base count.
        if (dataCount == 0) return 0
        return super.getItemCount()

    }

    override fun addItem(item: Any?) {
        super.addItem(item)
        // Every entry equal to the item is dropped, and removePosition keeps the index of the last
        // match.
        val memberListItem = item as? MemberListItem ?: return

        val newItems = mutableListOf<MemberListItem>()
        var removePosition = -1
        items.forEachIndexed { index, member ->
            if (member == memberListItem) {
                removePosition = index
            } else {
                newItems.add(member)
            }
        }
        items = newItems

        // Example: [leader, title, A] minus A leaves the title last, so a no-member placeholder is
        // appended and row 2, where A was, is redrawn as that placeholder. A title left alone at
        // index 0 empties the list; otherwise the row is simply removed.
        if (removePosition != -1) {
            val itemIndex = newItems.indexOf(MembersTitlePlaceHolder)
            if (itemIndex <= 0) {
                if (itemIndex == 0 && newItems.size == 1) {
                    items = emptyList()
                    notifyDataSetChanged()
                } else {
                    notifyItemRemoved(removePosition)
                }
            } else if (itemIndex == newItems.size - 1) {
                items = items.plus(NoMemberPlaceHolder)
                notifyItemChanged(removePosition)
            } else {
                notifyItemRemoved(removePosition)
            }
        }
    }

    override fun getDataCount(): Int {
        return items.size
    }

    /**
     * The when has no else, so it must cover every MemberListItem kind; its numbers are the
     * viewType cases in createItemHolder.
     */
    override fun getItemType(i: Int): Int {
        return when (items[i]) {
            is LeaderPlaceHolder -> 1
            is MembersTitlePlaceHolder -> 2
            is Member -> 3
            is NoMemberPlaceHolder -> 4
        }
    }

    override fun bindItem(holder: FeedViewHolder?, position: Int) {
        val item = getItem(position) ?: return
        holder as? AbstractMemberViewHolder ?: return
        if (holder is MemberViewHolder && item is Member) {
            holder.bind(item)
        } else if (holder is LeaderPlaceHolderViewHolder && item is LeaderPlaceHolder) {
            // do nothing
        } else if (holder is MemberTitlePlaceHolderViewHolder && item is MembersTitlePlaceHolder) {
            // do nothing
        } else if (holder is NoMemberViewHolder && item is NoMemberPlaceHolder) {
            // do nothing
        }
    }

    override fun createItemHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.item_leader_place_holder, parent, false)
                LeaderPlaceHolderViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.item_member_title_place_holder, parent, false)
                MemberTitlePlaceHolderViewHolder(view)
            }
            3 -> {
                val view = inflater.inflate(MemberViewHolder.layoutId, parent, false)
                MemberViewHolder(view, memberListItemListener, showExpiredTime)
            }
            4 -> {
                // The empty state is built in code on a white background instead of being
                // inflated.
                val emptyView = ViewEmpty(context)
                emptyView.setBackgroundColor(Color.WHITE)
                emptyView.setEmptyText(context.resources.getString(R.string.no_member))
                NoMemberViewHolder(emptyView)
            }
            else -> FeedViewHolder(View(context))
        }
    }

}

/*
 * Adapts paged user lists into one flat list of title rows and person rows for a refreshable list.
 * prependHeaderData rebuilds the list from the first page, and appendFooterData appends later
 * pages, skipping any uid already shown. getItemType and createItemHolder split the rows by type:
 * type 1 is a title row and every other type is a person row.
 */
package com.bralefen.dynamicpublish.atperson

import android.content.Context
import android.view.ViewGroup
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper

open class AtPersonAdapter(
        private var loadingClickListener: AdapterLoadingView.Listener?,
        private var context: Context?,
        open val selectListener: OnPersonSelectListener
) : RecyclerListViewWrapper.RefreshAdapter<PersonServerData, PersonServerData>(loadingClickListener, context) {

    /**
     * Holds a mix of PersonTitleItem and PersonDataItem entries, in display order.
     */
    val items = ArrayList<AtPersonItem>()
    /**
     * Holds the uids of friends already in items. Recent users are not added, so a friend can
     * appear under both headings.
     */
    val uids = HashSet<String>()
    /**
     * Must be set before the first page arrives. AtPersonGroup sets it and then reloads the list.
     */
    var recentUsers: List<PersonDataItem>? = null

    override fun appendFooterData(footerData: PersonServerData?) {
        footerData ?: return
        val oldSize = items.size
        footerData.users?.forEach {
            if (!uids.contains(it.uid)) {
                items.add(it)
                it.uid?.let { it1 ->
                    uids.add(it1)
                }
            }
        }
        // Example: with 20 rows shown, a page of 5 users with 3 new uids inserts the range (20,
        // 3).
        val appendCount = items.size - oldSize
        if (appendCount > 0) {
            notifyItemRangeInserted(oldSize, appendCount)
        }
    }

    override fun prependHeaderData(headerData: PersonServerData?) {
        headerData ?: return
        items.clear()
        uids.clear()
        headerData.users?.let {
            // An empty first page leaves items empty, and then the recent users are not shown
            // either.
            if (it.size > 0) {
                recentUsers?.let { recents ->
                    if (recents.size > 0) {
                        items.add(PersonTitleItem("最近@的人"))
                        // Example: with 2 recents and 20 friends the list is: title, 2 recents,
                        // title, 20 friends, for 24 rows in total.
                        items.addAll(recents)
                    }
                }
                items.add(PersonTitleItem("我的好友"))
                items.addAll(it)

                it.forEach {
                    it.uid?.let { it1 ->
                        uids.add(it1)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getDataCount(): Int {
        return items.size
    }

    override fun getItemType(index: Int): Int {
        return items[index].type
    }

    override fun bindItem(viewHolder: FeedViewHolder?, index: Int) {
        val item = items[index]
        when (item.type) {
            // The casts assume that type 1 always belongs to a PersonTitleItem and any other type
            // to a PersonDataItem.
            1 -> {
                (viewHolder?.itemView as PersonTitleView).setText((item as PersonTitleItem).title)
            }
            else -> {
                (viewHolder?.itemView as PersonItemView).bindData(item as PersonDataItem)
                (viewHolder?.itemView as PersonItemView).setOnClickListener {
                    selectListener.onPersonSelect(item as PersonDataItem)
                }
            }
        }
    }

    override fun createItemHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder {
        if (viewType == 1) {
            // context must be non-null here, or the !! throws.
            return FeedViewHolder(PersonTitleView(context!!))
        }

        return FeedViewHolder(PersonItemView(context!!))
    }
}

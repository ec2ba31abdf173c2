package com.bralefen.giftnew.manager.authorlist.proom

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.bean.AuchorBean
import com.bralefen.giftnew.manager.authorlist.IGiftAuthorViewManager
import com.bralefen.giftnew.manager.authorlist.addAuthorRow
import com.bralefen.giftnew.manager.authorlist.authorItemView
import com.bralefen.utils.DisplayUtils

/**
 * The author row of the gift panel in a party room: one avatar per seated user, led by a "全麦"
 * item when more than one user sits. A tap adds that user to the receivers or drops it again, so
 * several can be chosen; 全麦 selects every seat at once, and a second tap clears them all. A long
 * press asks for the user's profile; a user not yet followed shows a "+" that asks to follow. Each
 * change hands the listener the selection as it then stands.
 */
class ProomGiftAuthorViewManager(private var listener: ProomGiftAuthorListener?) :
    IGiftAuthorViewManager<ProomGiftAuthorData> {

    private var scroll: HorizontalScrollView? = null
    private var row: LinearLayout? = null
    private val authors = ArrayList<AuchorBean>()
    /** Selected uids in the order they were picked. */
    private val selected = LinkedHashSet<String>()
    private var allSelected = false

    override fun attach(context: Context, viewGroup: ViewGroup) {
        val (row, scroll) = addAuthorRow(context, viewGroup)
        this.row = row
        this.scroll = scroll
        refresh()
    }

    /**
     * Replaces the seated users. Selected users still seated stay selected (with 全麦 on, every
     * seat is); a selected index names a user to select as if tapped.
     */
    override fun updateData(data: ProomGiftAuthorData?) {
        data ?: return
        authors.clear()
        data.users?.mapNotNullTo(authors) { it?.user }
        selected.retainAll(authors.map { it.uid }.toSet())
        if (allSelected) {
            authors.forEach { selected.add(it.uid) }
        }
        val target = data.users?.getOrNull(data.selectedIndex)?.user
        if (target != null && target.uid !in selected) {
            toggle(target)
        }
        refresh()
    }

    /** Takes the panel's selection by uid: the users marked true become the receivers. */
    override fun updateSelection(selection: HashMap<String, Boolean>?) {
        allSelected = false
        selected.clear()
        authors.filter { selection?.get(it.uid) == true }.forEach { selected.add(it.uid) }
        refresh()
    }

    override fun dismiss() {
        scroll?.visibility = View.GONE
    }

    override fun destroy() {
        row?.removeAllViews()
        listener = null
        authors.clear()
        selected.clear()
        allSelected = false
    }

    override fun refresh() {
        val row = row ?: return
        scroll?.visibility = View.VISIBLE
        row.removeAllViews()
        if (authors.size > 1) {
            val all = TextView(row.context)
            all.text = "全麦"
            all.textSize = 12f
            val pad = DisplayUtils.dip2px(8f)
            all.setPadding(pad, pad, pad, pad)
            all.setTextColor(if (allSelected) Color.parseColor("#FFD200") else Color.WHITE)
            all.setOnClickListener {
                toggleAll()
                refresh()
            }
            row.addView(all)
        }
        authors.forEach { row.addView(itemView(row.context, it)) }
    }

    private fun itemView(context: Context, author: AuchorBean): View {
        val isSelected = author.uid in selected
        return authorItemView(context, author, isSelected, selected.isNotEmpty() && !isSelected,
            { listener?.onFollowAuthor(author) }, { listener?.onShowProfile(it) }) {
            toggle(author)
            refresh()
        }
    }

    private fun toggle(author: AuchorBean) {
        if (selected.remove(author.uid)) {
            allSelected = false
            listener?.onDeselectAuthor(author, selectData(), false)
        } else {
            selected.add(author.uid)
            listener?.onSelectAuthor(author, selectData())
        }
    }

    private fun toggleAll() {
        if (allSelected) {
            val dropped = authors.filter { it.uid in selected }
            allSelected = false
            selected.clear()
            dropped.forEach { listener?.onDeselectAuthor(it, selectData(), true) }
        } else {
            allSelected = true
            authors.forEach { selected.add(it.uid) }
        }
        listener?.onAllSelectChanged(null, selectData())
    }

    private fun selectData(): ProomGiftAuthorSelectData {
        val byUid = authors.associateBy { it.uid }
        return ProomGiftAuthorSelectData(authors, selected.mapNotNull { byUid[it] }, allSelected)
    }
}

package com.bralefen.giftnew.manager.authorlist.multipk

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.bralefen.bean.AuchorBean
import com.bralefen.giftnew.manager.authorlist.IGiftAuthorViewManager
import com.bralefen.giftnew.manager.authorlist.addAuthorRow
import com.bralefen.giftnew.manager.authorlist.authorItemView

/**
 * The author row of the gift panel in a multi-PK room: one avatar per PK author. A tap makes that
 * author the gift's receiver and a second tap drops it again; a long press asks for the author's
 * profile; an author not yet followed shows a "+" that asks to follow. Each change of the
 * receiver hands the listener the selection as it then stands.
 */
class MultipkGiftAuthorViewManager(private var listener: MultipkGiftAuthorListener?) :
    IGiftAuthorViewManager<MultipkGiftAuthorData> {

    /** One PK author as a gift request names it: the uid and the live it is in. */
    data class PKMember(@JvmField val uid: String?, @JvmField val live_id: String?)

    private var scroll: HorizontalScrollView? = null
    private var row: LinearLayout? = null
    private val authors = ArrayList<AuchorBean>()
    private var members: List<PKMember>? = null
    private var linkRoomId: String? = null
    private var selected = -1

    override fun attach(context: Context, viewGroup: ViewGroup) {
        val (row, scroll) = addAuthorRow(context, viewGroup)
        this.row = row
        this.scroll = scroll
        refresh()
    }

    /**
     * Both forms replace the authors and members they carry. The selection form also names the
     * link room, and a position of 0 or more selects that author as if tapped; otherwise the
     * receiver stays selected while it is still among the authors.
     */
    override fun updateData(data: MultipkGiftAuthorData?) {
        data ?: return
        val receiver = authors.getOrNull(selected)?.uid
        data.userList?.let {
            authors.clear()
            authors.addAll(it.filterNotNull())
        }
        data.authorArray?.let { members = it }
        if (!data.update) {
            linkRoomId = data.linkRoomId
        }
        selected = authors.indexOfFirst { receiver != null && TextUtils.equals(it.uid, receiver) }
        if (!data.update && data.selectSinglePosition in authors.indices) {
            select(data.selectSinglePosition)
        }
        refresh()
    }

    /** Takes the panel's selection by uid: the first uid marked true becomes the receiver. */
    override fun updateSelection(selection: HashMap<String, Boolean>?) {
        selected = authors.indexOfFirst { selection?.get(it.uid) == true }
        refresh()
    }

    override fun dismiss() {
        scroll?.visibility = View.GONE
    }

    override fun destroy() {
        row?.removeAllViews()
        listener = null
        authors.clear()
        members = null
        selected = -1
    }

    override fun refresh() {
        val row = row ?: return
        scroll?.visibility = View.VISIBLE
        row.removeAllViews()
        authors.forEachIndexed { i, author -> row.addView(itemView(row.context, i, author)) }
    }

    private fun itemView(context: Context, index: Int, author: AuchorBean): View =
        authorItemView(context, author, index == selected, selected >= 0 && index != selected,
            { listener?.onFollowAuthor(author) }, { listener?.onShowProfile(it) }) {
            if (index == selected) deselect() else select(index)
            refresh()
        }

    private fun select(index: Int) {
        selected = index
        val author = authors[index]
        listener?.onSelectAuthor(author, selectData(author))
    }

    private fun deselect() {
        val author = authors.getOrNull(selected)
        selected = -1
        listener?.onDeselectAuthor(author, selectData(null))
    }

    private fun selectData(author: AuchorBean?): MultipkGiftAuthorSelectData {
        val data = MultipkGiftAuthorSelectData()
        data.setLinkRoomId(linkRoomId)
        data.setSelectPosition(selected)
        data.setAuthor(author)
        data.setMembers(members)
        return data
    }
}

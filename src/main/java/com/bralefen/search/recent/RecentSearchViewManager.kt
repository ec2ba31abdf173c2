/*
 * Runs the recent-search panel: it shows or hides rootView and, on show, reloads the words from
 * RecentSearches into a RecyclerView. Tapping a non-blank word passes it to
 * callback.onSearchSelected. A long press opens a confirm dialog; on confirm, the word is removed
 * from the store and from the list. The clear button empties both at once. Both paths call
 * onClearAll once nothing is left. SearchHistoryDecoration spaces the rows and draws the divider
 * lines.
 */
package com.bralefen.search.recent

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.baseui.R
import com.bralefen.dialog.CustomDialogConfirm
import com.bralefen.search.RecentSearches
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtilsLite

class RecentSearchViewManager(private val rootView: View,
                              val callback: Listener,
                              val searches: RecentSearches) {


    /**
     * Read from rootView on each access.
     */
    val context: Context get() = rootView.context


    fun hide() {
        rootView.visibility = View.GONE
    }

    fun isVisible(): Boolean {
        return rootView.visibility == View.VISIBLE
    }

    /**
     * Words are reloaded from the store each time the panel is shown, so the list reflects
     * removals made elsewhere.
     */
    fun show() {
        rootView.visibility = View.VISIBLE
        adapter.setWords(searches.getWords())
    }

    /**
     * Declared above the init block because Kotlin runs property initializers and init blocks in
     * order, and init installs this adapter into the list.
     */
    val adapter = RecentSearchAdapter()
    val itemListener = object : RecentSearchViewHolder.Listener {
        override fun onItemClick(viewHolder: RecentSearchViewHolder) {
            // Null or blank words end the tap without a callback.
            val word = viewHolder.word?.ifBlank { null } ?: return
            callback.onSearchSelected(word)
        }

        override fun onItemLongClick(viewHolder: RecentSearchViewHolder) {
            CustomDialogConfirm(context).apply {
                setContentText(StringUtilsLite.getString(R.string.recent_search_delete_confirm, context))
                setDismissListener(object : CustomDialogConfirm.DismissListener {
                    override fun onDismiss(value: Any?) {
                    }

                    override fun onCancel() {
                    }

                    // The word goes from the store first, then from the list at the holder's
                    // current adapter position. Removing the last row reports onClearAll.
                    override fun onConfirm() {
                        searches.remove(viewHolder.word ?: "")
                        adapter.removeAt(viewHolder.adapterPosition)
                        if (adapter.itemCount == 0) {
                            callback.onClearAll()
                        }
                    }
                })
            }.show()
        }
    }

    init {
        // Clears the store and the list together, then reports onClearAll.
        rootView.findViewById<View>(R.id.recent_search_clear).setOnClickListener {
            searches.clear()
            adapter.clear()
            callback.onClearAll()
        }
        rootView.findViewById<RecyclerView>(R.id.recent_search_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RecentSearchViewManager.adapter
            val resources = context.resources
            val dividerHeight = resources.getDimensionPixelOffset(R.dimen.recent_search_divider_height)
            val dividerMargin = resources.getDimensionPixelOffset(R.dimen.recent_search_divider_margin)
            val dividerColor = resources.getColor(R.color.recent_search_divider)
            // Divider size, inset and colour come from resources when the panel is built.
            addItemDecoration(SearchHistoryDecoration(dividerHeight, dividerMargin, dividerColor))
        }
    }

    inner class RecentSearchAdapter : RecyclerView.Adapter<RecentSearchViewHolder>() {

        private var words: List<String> = listOf()

        /**
         * Replaces the list reference and redraws every row.
         */
        fun setWords(words: List<String>) {
            this.words = words
            notifyDataSetChanged()
        }

        fun clear() {
            words = listOf()
            notifyDataSetChanged()
        }

        /**
         * Builds a new list without the given index and animates only that row. For example, [a,
         * b, c] with removeAt(1) gives [a, c].
         */
        fun removeAt(position: Int) {
            words = words
                .filterIndexed { index, _ -> index != position }
            notifyItemRemoved(position)
        }


        override fun getItemCount() = words.size

        override fun onBindViewHolder(viewHolder: RecentSearchViewHolder, position: Int) {
            viewHolder.bindWord(words[position])
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecentSearchViewHolder {
            return RecentSearchViewHolder(
                LayoutInflater
                    .from(viewGroup.context)
                    .inflate(RecentSearchViewHolder.getLayoutId(), viewGroup, false),
                itemListener
            )
        }

    }

    /**
     * The click handlers are set once and pass the holder itself, so the listener reads whichever
     * word was bound last.
     */
    class RecentSearchViewHolder(view: View, listener: Listener) : RecyclerView.ViewHolder(view) {

        var word: String? = null
            private set

        init {
            view.setOnLongClickListener {
                listener.onItemLongClick(this)
                true
            }
            view.setOnClickListener {
                listener.onItemClick(this)
            }
        }

        fun bindWord(word: String) {
            (itemView as? TextView)?.text = word
            this.word = word
        }


        interface Listener {

            fun onItemClick(viewHolder: RecentSearchViewHolder)
            fun onItemLongClick(viewHolder: RecentSearchViewHolder)
        }

        companion object {

            private val layoutId = R.layout.recent_search_item

            fun getLayoutId() = layoutId
        }

    }

    class SearchHistoryDecoration(
        private val dividerHeight: Int,
        private val dividerMarginH: Int,
        val dividerColor: Int
    ) : RecyclerView.ItemDecoration() {

        private var paint = Paint().also { it.color = dividerColor }

        /**
         * Every row gets dividerHeight of space below it, and the first row also gets the same
         * above. With a height of 2, row 0 gets 2 above and 2 below, and the others get 2 below.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // the first row also gets a divider above it
            if (itemPosition == 0) {
                outRect.set(0, dividerHeight, 0, dividerHeight)
            } else {
                outRect.set(0, 0, 0, dividerHeight)
            }
        }

        /**
         * Draws a full-width band at the top of the list, then an inset line under each visible
         * child. For example, a child with bottom 100, bottom margin 0 and height 2 gets a line
         * from 100 to 102, narrowed by dividerMarginH on each side.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            val childCount = parent.childCount;
            c.drawRect(0F, 0F, parent.right.toFloat(), dividerHeight.toFloat(), paint)
            for (i in 0 until childCount) {
                val child: View = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                val top = child.bottom + params.bottomMargin
                val bottom: Int = top + dividerHeight
                c.drawRect(
                    (parent.left + dividerMarginH).toFloat(),
                    top.toFloat(),
                    (parent.right - dividerMarginH).toFloat(),
                    bottom.toFloat(),
                    paint
                )
            }
        }

        companion object {

            val onePixel = DisplayUtils.dpToPx(0.3f)
            val dividerMarginH = DisplayUtils.dpToPx(12f)
        }


    }

    /**
     * onClearAll fires from the clear button and again whenever a confirmed deletion leaves the
     * list empty.
     */
    interface Listener {

        fun onSearchSelected(word: String)

        fun onClearAll()
    }

}

/*
 * Shows or hides a panel of recent search words and turns taps on it into calls on the outer
 * Listener. show() loads the words from RecentSearches into the RecyclerView adapter, and each
 * row's view holder passes its taps and long presses to listenerImpl. A tap sends a non-blank word
 * to onSearch, while a confirmed long press deletes that word. The store and the adapter's list
 * are kept in step by hand, so each removal path updates both and calls onCleared once nothing is
 * left. A custom decoration draws a full-width line above the list and an inset line under each
 * row.
 */
package com.bralefen.fansgroup.vips.search.recent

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
import com.bralefen.dialog.CustomDialogConfirm
import com.bralefen.fansgroup.R
import com.bralefen.search.RecentSearches
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtilsLite

class RecentSearchViewManager(
    private val view: View, val listener: Listener, val recentSearches: RecentSearches
) {

    val context: Context get() = view.context
    val adapter = RecentSearchAdapter()

    /**
     * Property initializers and init blocks run in source order, so listenerImpl, declared further
     * down, is not yet set while this block runs. The adapter only reads it when it creates view
     * holders during a later layout pass.
     */
    init {
        // Empties the stored history and the shown list together, so the two cannot disagree, and
        // then reports the list as cleared.
        view.findViewById<View>(R.id.t).setOnClickListener {
            recentSearches.clear()
            adapter.clear()
            listener.onCleared()
        }
        val list = view.findViewById<RecyclerView>(R.id.z1)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        val res = list.context.resources
        list.addItemDecoration(
            SearchHistoryDecoration(
                res.getDimensionPixelOffset(R.dimen.n),
                res.getDimensionPixelOffset(R.dimen.o),
                res.getColor(R.color.l)
            )
        )
    }

    val listenerImpl = object : RecentSearchViewHolder.Listener {
        override fun onLongClick(viewHolder: RecentSearchViewHolder) {
            // Ask for confirmation before deleting a single history entry
            val dialog = CustomDialogConfirm(context)
            dialog.setContent(StringUtilsLite.getString(R.string.Z, dialog.context))
            dialog.setDismissListener(object : CustomDialogConfirm.DismissListener {
                override fun onConfirm() {
                    recentSearches.remove(viewHolder.word ?: "")

                    // adapterPosition is read when the dialog is confirmed, not when the long
                    // press happened, so it accounts for any rows removed in between.
                    adapter.removeItem(viewHolder.adapterPosition)
                    // Deleting the last word one by one sends the listener the same onCleared
                    // signal as clearing everything at once.
                    if (adapter.itemCount == 0) {
                        listener.onCleared()
                    }
                }

                override fun onCancel() {}

                override fun onDismiss(data: Any?) {}
            })
            dialog.show()
        }

        override fun onClick(viewHolder: RecentSearchViewHolder) {
            // A holder with a null or blank word does nothing, so onSearch only ever receives text
            // that is not blank.
            viewHolder.word?.let { word -> if (word.isNotBlank()) listener.onSearch(word) }
        }
    }

    fun hide() {
        view.visibility = View.GONE
    }

    fun isVisible(): Boolean {
        return view.visibility == View.VISIBLE
    }

    fun show() {
        view.visibility = View.VISIBLE
        // The words are reloaded on every show, so entries saved while the panel was hidden
        // appear.
        adapter.setWords(recentSearches.getWords())
    }


    /**
     * Each change replaces the whole words list instead of editing it in place.
     */
    inner class RecentSearchAdapter() : RecyclerView.Adapter<RecentSearchViewHolder>() {
        private var words = listOf<String>()

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): RecentSearchViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(RecentSearchViewHolder.layoutId, viewGroup, false)
            return RecentSearchViewHolder(itemView, listenerImpl)
        }

        override fun getItemCount() = words.size

        override fun onBindViewHolder(viewHolder: RecentSearchViewHolder, position: Int) {
            val word = words[position]
            viewHolder.bindWord(word)
        }

        fun setWords(words: List<String>) {
            this.words = words
            notifyDataSetChanged()
        }

        /**
         * Builds a copy without the entry at position and notifies only that row. For example, [a,
         * b, c] with position 1 becomes [a, c], followed by notifyItemRemoved(1).
         */
        fun removeItem(position: Int) {
            val newWords = arrayListOf<String>()
            for ((index, word) in words.withIndex()) {
                if (index != position) {
                    newWords.add(word)
                }
            }
            words = newWords
            notifyItemRemoved(position)
        }

        fun clear() {
            words = emptyList()
            notifyDataSetChanged()
        }

    }

    interface Listener {
        fun onSearch(word: String)
        fun onCleared()
    }

    class SearchHistoryDecoration(
        private val dividerHeight: Int, private val dividerMargin: Int, val dividerColor: Int
    ) : RecyclerView.ItemDecoration() {

        private var paint = Paint().apply { this.color = dividerColor }

        companion object {
            private val DIVIDER_HEIGHT = DisplayUtils.dpToPx(0.3f)
            private val DIVIDER_MARGIN = DisplayUtils.dpToPx(12f)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The indexed assignment calls Rect.set(left, top, right, bottom). The first row also
            // reserves dividerHeight above itself for the top line, and every row reserves
            // dividerHeight below itself for its own line.
            if (parent.getChildAdapterPosition(view) == 0)
                outRect[0, dividerHeight, 0] = dividerHeight
            else
                outRect[0, 0, 0] = dividerHeight
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            val childCount = parent.childCount
            // Top line across the full width, drawn in the space reserved above row 0.
            canvas.drawRect(
                0f, 0f, parent.right.toFloat(), dividerHeight.toFloat(), paint
            )
            for (i in 0 until childCount) {
                val view = parent.getChildAt(i)
                val params = view.layoutParams as RecyclerView.LayoutParams
                // The line starts just past the child's bottom margin, inside the offset reserved
                // by getItemOffsets. For example, with bottom 120, margin 0 and height 2, it
                // covers y 120 to 122, inset by dividerMargin on each side.
                val top = view.bottom + params.bottomMargin
                val bottom = top + dividerHeight
                val left = parent.left + dividerMargin
                val right = parent.right - dividerMargin
                canvas.drawRect(
                    left.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottom.toFloat(), paint
                )
            }
        }
    }

    /**
     * Keeps the bound word so the click callbacks, which receive the holder itself, can read it.
     */
    class RecentSearchViewHolder(
        private val view: View, listener: Listener
    ) : RecyclerView.ViewHolder(view) {

        var word: String? = null
            private set

        init {
            view.setOnLongClickListener {
                listener.onLongClick(this)
                // Returning true consumes the long press.
                true
            }
            view.setOnClickListener {
                listener.onClick(this)
            }
        }

        fun bindWord(word: String) {
            (view as? TextView)?.text = word
            this.word = word
        }

        companion object {
            val layoutId = R.layout.z
        }

        interface Listener {
            fun onLongClick(viewHolder: RecentSearchViewHolder)
            fun onClick(viewHolder: RecentSearchViewHolder)
        }
    }
}

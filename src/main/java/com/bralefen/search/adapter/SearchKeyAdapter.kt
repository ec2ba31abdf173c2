/*
 * Shows search suggestions in a RecyclerView, with two row types chosen by whether a keyword is
 * set. With an empty keyword, a history header row sits at position 0; its clear control calls the
 * listener's onClearHistory. Otherwise each row is one SearchKeyItemInfo, with the first
 * case-sensitive match of the keyword coloured red. updateResults replaces the keyword and the
 * list together. getItemCount recomputes keyHeaderCount, and onBindViewHolder then uses it to
 * shift positions into the list.
 */
package com.bralefen.search.adapter

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.search.bean.SearchKeyItemInfo
import com.kailintv.xiaotuailiao.R
import java.lang.ref.WeakReference

class SearchKeyAdapter(activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var searchKeyword: String? = null
    private var itemClickListener: OnItemClickLitener? = null
    // 1 while the history header row is shown (no keyword yet), otherwise 0
    private var keyHeaderCount = 0
    private val historyViewType = 1
    private val keyViewType = 2
    private val searchKeyResults = ArrayList<SearchKeyItemInfo>()
    /**
     * Held weakly; bind stops early for a row once this activity is gone or finishing.
     */
    private lateinit var activityRef: WeakReference<Activity>
    /**
     * The colour fields are read only in the holders' init blocks, so changing them affects only
     * holders created afterwards.
     */
    var primaryTextColor = Color.parseColor("#333333")
    var secondaryTextColor = Color.parseColor("#999999")
        private set
    var keyTextColor = Color.parseColor("#333333")
    var historyBackgroundColor = -0x1
    var keyBackgroundColor = -0x1

    init {
        activityRef = WeakReference(activity)
    }

    /**
     * keyHeaderCount is set here, not in updateResults, and onBindViewHolder depends on it. For
     * example, three results with an empty keyword give four rows.
     */
    override fun getItemCount(): Int {
        if (TextUtils.isEmpty(searchKeyword)) {
            keyHeaderCount = 1
        } else {
            keyHeaderCount = 0
        }
        return searchKeyResults.size + keyHeaderCount
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be the header, and only while no keyword is set; every other row is
        // a suggestion.
        return if (TextUtils.isEmpty(searchKeyword) && position == 0) {
            historyViewType
        } else keyViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // Suggestion rows read searchKeyResults[position - keyHeaderCount], so with the header
        // shown, position 2 reads index 1.
        if (viewType == historyViewType) {
            (holder as SearchHistoryHolder).bind()
        } else if (viewType == keyViewType) {
            (holder as SearchKeyViewHolder).bind(searchKeyResults[position - keyHeaderCount], position)
        }
    }

    /**
     * The view type from getItemViewType picks the layout: search_history_title for the header and
     * search_key_item for suggestions.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == historyViewType) {
            val view = inflater.inflate(R.layout.search_history_title, viewGroup, false)
            holder = SearchHistoryHolder(view)
        } else if (viewType == keyViewType) {
            val view = inflater.inflate(R.layout.search_key_item, viewGroup, false)
            holder = SearchKeyViewHolder(view)
        }
        return holder!!
    }

    fun setItemClickListener(mOnItemClickLitener: OnItemClickLitener) {
        itemClickListener = mOnItemClickLitener
    }

    /**
     * The results are copied into searchKeyResults, so later changes to the caller's list are not
     * seen. A non-empty key also removes the header row.
     */
    fun updateResults(key: String, searchKeyResult: List<SearchKeyItemInfo>) {
        searchKeyword = key
        searchKeyResults.clear()
        searchKeyResults.addAll(searchKeyResult)
        notifyDataSetChanged()
    }

    interface OnItemClickLitener {
        fun onKeyClick(info: String, position: Int, key: String?)
        fun onKeyLongClick(info: SearchKeyItemInfo?)
        fun onClearHistory()
    }

    inner class SearchHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val clearHistoryView: TextView
        private fun handleClearClick(adapter: SearchKeyAdapter, view: View) {
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener!!.onClearHistory()
            }
        }

        fun bind() {}

        init {
            // Colours are applied once when the holder is built; bind() does nothing for this row.
            itemView.setBackgroundColor(historyBackgroundColor)
            clearHistoryView = itemView.findViewById(com.qihoo.qchatkit.R.id.clear_history)
            clearHistoryView.setTextColor(secondaryTextColor)
            // A tap on the clear control reaches the listener only if one has been set.
            clearHistoryView.setOnClickListener { view -> handleClearClick(this@SearchKeyAdapter, view) }
            val searchText = itemView.findViewById<TextView>(com.qihoo.qchatkit.R.id.search_text)
            searchText.setTextColor(primaryTextColor)
        }
    }

    private inner class SearchKeyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val keyTextView: TextView
        private fun handleItemLongClick(adapter: SearchKeyAdapter, info: SearchKeyItemInfo, view: View): Boolean {
            adapter.itemClickListener!!.onKeyLongClick(info)
            return true
        }

        private fun handleItemClick(adapter: SearchKeyAdapter, info: SearchKeyItemInfo, i: Int, view: View) {
            adapter.itemClickListener!!.onKeyClick(info.word, i, adapter.searchKeyword)
        }

        /**
         * The row's tag is set to info before the early return, so it is updated even when the
         * text is not.
         */
        fun bind(info: SearchKeyItemInfo?, position: Int) {
            itemView.tag = info
            val s: String = if (info == null) "" else info.word
            val activity = activityRef.get()
            if (null == activity || activity.isFinishing) return
            val colorSpan = ForegroundColorSpan(activity.resources.getColor(com.qihoo.qchatkit.R.color.color_red))
            val builder = SpannableStringBuilder(s)
            // highlight the typed keyword inside the suggestion
            val start = s.indexOf(searchKeyword!!, 0, false)
            // Only the first match is coloured. For example, s = "apple pie" and keyword "pie"
            // give start 6, and the span covers 6 to 9.
            if (start != -1) {
                builder.setSpan(colorSpan, start, start + searchKeyword!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                keyTextView.text = builder
            } else {
                keyTextView.text = s
            }
            // Handlers are attached only when both a listener and info exist. Each handler
            // captures this bind's info and position.
            if (null != itemClickListener && null != info) {
                itemView.setOnClickListener { view -> handleItemClick(this@SearchKeyAdapter, info, position, view) }
                itemView.setOnLongClickListener { view -> handleItemLongClick(this@SearchKeyAdapter, info, view) }
            }
        }

        init {
            // The inflated row is forced to span the full width of the list.
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.layoutParams = layoutParams
            keyTextView = itemView.findViewById(com.qihoo.qchatkit.R.id.search_key_tv)
            keyTextView.setBackgroundColor(keyBackgroundColor)
            keyTextView.setTextColor(keyTextColor)
        }
    }
}

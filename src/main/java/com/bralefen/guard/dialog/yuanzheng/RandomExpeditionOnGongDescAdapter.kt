/*
 * Feeds a growing log of timestamped HTML messages into a RecyclerView, one text row per entry,
 * with no XML layout. addItem appends an entry, redraws all rows and scrolls the given list to the
 * newest one. clear empties the log. Each row's background is picked from the entry's level.
 */
package com.bralefen.guard.dialog.yuanzheng

import android.text.Html
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.resources.utils.Resource
import com.bralefen.views.AutoScrollRecyclerView
import com.qihoo.qchat.R

class RandomExpeditionOnGongDescAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries change only through addItem and clear, so the order they were added in is the order
     * shown.
     */
    private var items = mutableListOf<OnGongItemData>()

    /**
     * Row padding in pixels, worked out once from 10 dp horizontal and 5 dp vertical and applied
     * in onCreateViewHolder.
     */
    var paddingH: Int
        private set
    var paddingV: Int
        private set

    init {
        val resource = Resource
        paddingH = resource.dpToPx(10)
        paddingV = resource.dpToPx(5)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(data: OnGongItemData, listView: AutoScrollRecyclerView?) {
        items.add(data)
        notifyDataSetChanged()

        // Scrolls to the last index. For example, with three entries it goes to position 2. If no
        // list view is passed, the data still updates but nothing scrolls.
        listView?.layoutManager?.scrollToPosition(items.size - 1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val textView = AppCompatTextView(parent.context)
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setPadding(paddingH, paddingV, paddingH, paddingV)
        textView.setLineSpacing(Resource.dpToPxFloat(2f), 1f)
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_white_f1ebda))
        return ItemViewHolder(textView)
    }

    inner class ItemViewHolder(view: TextView) :
        RecyclerView.ViewHolder(view) {
        private val textView = view

        fun bind(itemData: OnGongItemData) {
            // Time and message are joined with a space and parsed as HTML, so markup inside the
            // message is rendered rather than shown as text.
            val message = "${itemData.time} ${itemData.message}"
            textView.text = Html.fromHtml(message)

            // Level 1 gets its own background. Every other level, including 0 and negative values,
            // shares the second background.
            if (itemData.level == 1) {
                textView.setBackgroundResource(R.drawable.shape_round2_ff5c58)
            } else {
                textView.setBackgroundResource(R.drawable.shape_round2_31384a)
            }
        }
    }
}

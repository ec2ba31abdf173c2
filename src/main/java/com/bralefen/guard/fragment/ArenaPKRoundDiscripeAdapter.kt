/*
 * Feeds a RecyclerView list of styled text rows, each shown in a code-built TextView with 12sp
 * text, dp padding and extra line spacing. Rows are striped by position: even positions get one
 * rounded background, odd positions the other. Every data change calls notifyDataSetChanged, so
 * all visible rows rebind.
 */
package com.bralefen.guard.fragment

import android.os.Build
import android.text.Layout
import android.text.SpannableStringBuilder
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.resources.utils.Resource
import com.qihoo.qchat.R

class ArenaPKRoundDiscripeAdapter : RecyclerView.Adapter<ArenaPKRoundDiscripeAdapter.DiscripeViewHolder>() {

    private var items: MutableList<SpannableStringBuilder> = ArrayList()
    private var horizontalPadding = Resource.dp2px(10)
    private var verticalPadding = Resource.dp2px(5)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscripeViewHolder {
        val textView = AppCompatTextView(parent.context)
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.textSize = 12.0f
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        textView.setLineSpacing(Resource.dpToPxFloat(2f), 1f)
        // breakStrategy exists only from API 23, so older devices keep their default line
        // breaking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        }
        return DiscripeViewHolder(textView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DiscripeViewHolder, position: Int) {
        // The position is passed so bind can pick the stripe background.
        holder.bind(items[position] , position)
    }

    fun setData(data: MutableList<SpannableStringBuilder>) {
        // Keeps the caller's list itself, not a copy, so later addItem and clear calls change that
        // same list.
        items = data
        notifyDataSetChanged()
    }

    fun addItem(data: SpannableStringBuilder) {
        items.add(data)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    inner class DiscripeViewHolder(itemView: TextView) : RecyclerView.ViewHolder(itemView) {

        private val textView = itemView

        fun bind(data: SpannableStringBuilder , position: Int) {
            textView.setText(data, TextView.BufferType.SPANNABLE)
            // For example, positions 0 and 2 use shape_round2_13141d, while 1 and 3 use
            // shape_round2_170f0f.
            if(position % 2 == 0){
                textView.setBackgroundResource(R.drawable.shape_round2_13141d)
            }else{
                textView.setBackgroundResource(R.drawable.shape_round2_170f0f)
            }
        }
    }
}

/*
 * Shows hotwords as TextView rows and sends a tapped word to the listener. A tap also reports a
 * quick-fill event when the row sits in a WatchesListActivity. setData copies the given list. The
 * listener must be set before rows are created, since each ViewHolder keeps the listener it was
 * built with.
 */
package com.bralefen.views.emojiedit.hotword

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bralefen.detail.WatchesListActivity
import com.kailintv.xiaotuailiao.R

class HotwordAdapter: RecyclerView.Adapter<HotwordAdapter.ViewHolder>() {

    private val hotwords = mutableListOf<Hotword>()
    private var listener: OnHotwordListener? = null

    override fun getItemCount(): Int {
        // Shows every item while the listener reports hot words active, otherwise at most three.
        // Example: five items show three and two items show two. No listener counts as inactive.
        return if (listener?.isHotWordsActive() == true) hotwords.size else if (hotwords.size <= 3) hotwords.size else 3
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(hotwords[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_hotword, parent, false)
        return ViewHolder(view, listener)
    }

    fun setOnHotwordListener(listener: OnHotwordListener?) {
        this.listener = listener
    }

    fun setData(hotwords: MutableList<Hotword>?) {
        // A null list keeps the current data; an empty list clears it.
        hotwords?:return
        this.hotwords.clear()
        this.hotwords.addAll(hotwords)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View, private val listener: OnHotwordListener?) : RecyclerView.ViewHolder(itemView) {

        private fun notifyQuickFill(context: Context?, event: String, content: String) {
            if (context is WatchesListActivity) {
                context.reportFinderEventWithExtra(event, content)
            }
        }

        fun bind(hotword: Hotword) {
            // The row shows displayText, but a tap sends the full word.
            val content = hotword.displayText
            (itemView as TextView).text = content
            itemView.setOnClickListener {
                listener?.onHotwordSend(hotword.word)
                val context = (itemView as TextView).context
                notifyQuickFill(context, "快捷填充", hotword.word)
            }
        }
    }
}

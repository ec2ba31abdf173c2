package com.bralefen.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.search.bean.SearchKeyItemInfo
import com.kailintv.xiaotuailiao.R

/**
 * The words suggested under the search box while typing: one row a word; a tap hands the word,
 * its place and its page path (empty: a plain word to search) to the listener.
 */
class SearchKeyResultAdapter : RecyclerView.Adapter<SearchKeyResultAdapter.WordHolder>() {
    private val words = ArrayList<SearchKeyItemInfo>()
    var listener: OnItemClickLitener? = null

    fun setWords(results: List<SearchKeyItemInfo>) {
        words.clear()
        words.addAll(results)
        notifyDataSetChanged()
    }

    fun getWords(): List<SearchKeyItemInfo> = words

    override fun getItemCount(): Int = words.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_key_item, parent, false)
        return WordHolder(view)
    }

    override fun onBindViewHolder(holder: WordHolder, position: Int) {
        val word = words[position].word
        holder.wordView.text = word
        holder.itemView.setOnClickListener { listener?.onItemClick(word, holder.adapterPosition, "") }
    }

    class WordHolder(view: View) : RecyclerView.ViewHolder(view) {
        val wordView: TextView = view.findViewById(com.qihoo.qchatkit.R.id.search_key_tv)
    }

    interface OnItemClickLitener {
        fun onItemClick(query: String, pos: Int, path: String)
    }
}

package com.bralefen.views.emojiedit.hotword

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.view.FlowLayout
import com.kailintv.xiaotuailiao.R

/**
 * Adapter showing one FlowLayout per page, filled with chip views that HotwordView has already
 * built. setPages swaps in the new page list and refreshes everything; binding moves the stored
 * View objects into the recycled container.
 */
class HotwordViewAdapter : RecyclerView.Adapter<HotwordViewAdapter.ViewHolder>() {
    private var pages = ArrayList<ArrayList<View>>()
    override fun getItemCount(): Int = pages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindPage(pages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.zt, parent, false)
        return ViewHolder(view)
    }

    fun setPages(newPages: ArrayList<ArrayList<View>>?) {
        // Null or empty input is ignored, so the previous pages stay shown.
        if (newPages == null || newPages.isEmpty()) return
        if (newPages !== pages) pages.clear()
        pages = newPages
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindPage(pageData: List<View>) {
            val container = itemView as FlowLayout
            container.removeAllViews()
            pageData.forEach {
                (it.parent as? ViewGroup)?.removeView(it)
                container.addView(it)
            }
        }
    }
}

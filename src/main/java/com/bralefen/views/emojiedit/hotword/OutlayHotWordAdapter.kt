/*
 * RecyclerView adapter for a single list of hotwords, built on BaseRVAdapter: each row shows the
 * hotword's displayText and reports a tap through OutlayHotWordClickListener. The holder is an
 * inner class so it reads the adapter's current clickListener when tapped, so a listener set after
 * rows were bound still receives clicks.
 */
package com.bralefen.views.emojiedit.hotword

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseRVAdapter
import com.kailintv.xiaotuailiao.R

class OutlayHotWordAdapter : BaseRVAdapter<Hotword>() {
    interface OutlayHotWordClickListener {
        fun onHotWordClick(hotword: Hotword?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.a0h, parent, false);
        return HotWordViewHolder(view)
    }

    private var clickListener: OutlayHotWordClickListener? = null
    fun getClickListener() = clickListener

    fun setClickListener(listener: OutlayHotWordClickListener?) {
        clickListener = listener
    }


    inner class HotWordViewHolder(itemView: View) : BaseRVAdapter.BaseViewHolder<Hotword>(itemView), View.OnClickListener {
        private var wordView: TextView? = null
        private var hotword: Hotword? = null
        /**
         * A null model clears the stored hotword but leaves the previous text on screen.
         */
        override fun setModel(model: Hotword?, position: Int) {
            hotword = model;
            hotword?.run {
                wordView?.text = displayText
            }
        }

        init {
            itemView.setOnClickListener(this)
            wordView = findViewById(R.id.efb) as TextView?
        }

        override fun onClick(v: View?) {
            // Taps on a row with no bound hotword are ignored.
            hotword ?: return
            clickListener?.onHotWordClick(hotword!!)
        }

    }
}

/*
 * Footer row holder that shows the audience footer tip, formatted with the FooterTip's maxCount;
 * create inflates the footer layout without attaching it.
 */
package com.bralefen.live.audience.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bralefen.utils.StringUtils
import com.kailintv.xiaotuailiao.R

class FooterTipViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val tipView: TextView = view.findViewById(R.id.txt_tip)

    fun bind(footerTip: FooterTip) {
        // maxCount fills the format argument of the audience_footer_tip string, so a count of 100
        // is inserted as 100.
        tipView.text = StringUtils.getString(R.string.audience_footer_tip, footerTip.maxCount)
    }

    companion object {
        val layoutId = R.layout.item_audience_footer_tip

        fun create(parent: ViewGroup): FooterTipViewHolder {
            return FooterTipViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(layoutId, parent, false)
            )
        }
    }

}

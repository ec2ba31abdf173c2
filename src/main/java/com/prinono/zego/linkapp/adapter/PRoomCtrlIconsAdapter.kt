/*
 * Binds PRoomCtrlIconBean items to inflated rows that each hold an icon and a label, and passes
 * row taps to a PRoomCtrlIconsCallback. Each view holder keeps the last bean bound to it and reads
 * the callback from the adapter at click time, so a callback set later also applies to rows
 * already on screen.
 */
package com.prinono.zego.linkapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseRVAdapter
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.linkapp.bean.PRoomCtrlIconBean

class PRoomCtrlIconsAdapter : BaseRVAdapter<PRoomCtrlIconBean>() {
    private var callback: PRoomCtrlIconsCallback? = null

    fun setCallback(callback: PRoomCtrlIconsCallback?) {
        this.callback = callback
    }

    fun getCallback(): PRoomCtrlIconsCallback? {
        return callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.af9, parent, false)
        return CtrlItemViewHolder(view)
    }

    inner class CtrlItemViewHolder(itemView: View) : BaseViewHolder<PRoomCtrlIconBean>(itemView), View.OnClickListener {
        private var bean: PRoomCtrlIconBean? = null
        private var iconView: ImageView? = null
        private var textView: TextView? = null

        init {
            itemView.setOnClickListener(this)
            iconView = findViewById<ImageView>(R.id.bad)
            textView = findViewById<TextView>(R.id.e7a)
        }

        /**
         * A null model clears the stored bean, so clicks on the row are ignored, but the old icon
         * and text stay on screen.
         */
        override fun setModel(model: PRoomCtrlIconBean?, id: Int) {
            bean = model
            if (model == null) return
            // A disabled row does not dispatch clicks, so onClick never runs for it.
            itemView.isEnabled = model.isEnabled
            iconView?.setImageResource(model.iconImgRes)
            textView?.text = model.iconText
        }

        override fun onClick(v: View?) {
            // Either value can be null, so both are checked before the callback is read again for
            // the call.
            if (getCallback() != null && bean != null) {
                getCallback()?.onIconClicked(bean!!)
            }
        }
    }
}

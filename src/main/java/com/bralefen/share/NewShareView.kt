/*
 * Shows share targets as clickable icon-and-label items in up to two rows and turns a tap into a
 * call on ShareViewListener. Both constructors inflate the same layout and cache its two rows, so
 * the view can only be built with an AttributeSet. setShareTypes rebuilds the rows, and each
 * item's tap goes through dispatchShareClick, which reads the listener at tap time, so the
 * listener may be set before or after the types.
 */
package com.bralefen.share

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.baseui.R
import com.bralefen.share.bean.ShareViewType

class NewShareView : LinearLayout {
    /**
     * Stays null until setShareViewListener is called; taps before then reach no callback because
     * every dispatch uses a null-checked call.
     */
    private var shareViewListener: ShareViewListener? = null

    /**
     * If the layout lacks a row id the field stays null and setShareTypes skips that row.
     */
    private var firstRow: LinearLayout? = null;
    private var secondRow: LinearLayout? = null;

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        LayoutInflater.from(this.getContext()).inflate(R.layout.new_share_view, this, true)
        firstRow = findViewById(R.id.share_row_first)
        secondRow = findViewById(R.id.share_row_second)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.getContext()).inflate(R.layout.new_share_view, this, true)
        firstRow = findViewById(R.id.share_row_first)
        secondRow = findViewById(R.id.share_row_second)
    }

    // Forwards the click to the listener callback that belongs to the type's code
    private fun dispatchShareClick(type:ShareViewType){
        // Any code without a branch here, such as 8 or 13, produces no callback at all.
        when(type.nameResId){
            0->{
                shareViewListener?.onShareWeixin()
            }
            1->{
                shareViewListener?.onShareWeixinCircle()
            }
            2->{
                shareViewListener?.onShareWeibo()
            }
            3->{
                shareViewListener?.onShareQQ()
            }
            4->{
                shareViewListener?.onShareQZone()
            }
            5->{
                shareViewListener?.onShareToHJ()
            }
            6->{
                shareViewListener?.onShareCommand()
            }
            7->{
                shareViewListener?.onCopyLink()
            }
            9->{
                shareViewListener?.onShareSms()
            }
            12->{
                shareViewListener?.onDownload()
            }
            14->{
                shareViewListener?.onShareBralefenIm()
            }
        }
    }

    private fun populateRow(list:List<ShareViewType>, row:LinearLayout){
        // Clearing first lets repeated setShareTypes calls replace the items instead of appending
        // to them.
        row.removeAllViews()
        list.forEach { type ->
            val view = LayoutInflater.from(this.getContext()).inflate(R.layout.new_share_item, this, false)
            val icon = view.findViewById<ImageView>(R.id.share_item_icon);
            val label = view.findViewById<TextView>(R.id.share_item_label);
            view.setOnClickListener {
                dispatchShareClick(type)
            }
            icon.setImageResource(type.iconResId)
            // Only the icon's enabled state follows the flag; the item's click listener is set
            // regardless, so disabled types still dispatch.
            icon.isEnabled = type.enabled
            label.setText(type.label)
            row.addView(view)
        }
    }

    // More than six types spill over into the second row
    fun setShareTypes(shareTypes: List<ShareViewType>) {
        // With 9 types the first six fill the first row and the other three the second; with
        // exactly 6, all go in the first row.
        if(shareTypes.size>6){
            firstRow?.let { populateRow(shareTypes.take(6), it) }
            secondRow?.let { populateRow(shareTypes.drop(6), it) }
        }else{
            firstRow?.let { populateRow(shareTypes, firstRow!!) }
            // Clearing the second row keeps items from an earlier, longer list from lingering.
            secondRow?.removeAllViews()
        }
    }

    fun setShareViewListener(shareViewListener: ShareViewListener){
        this.shareViewListener = shareViewListener
    }
}

/*
 * Displays location text in the dv0 view of the aoe layout. setLocation replaces the text on each
 * call, and the call does nothing if that view is missing from the layout.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.kailintv.xiaotuailiao.R

class MsgChatCardLocationItemView : RelativeLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.aoe, this, true)
        locationText = findViewById(R.id.dv0)
    }
    private var locationText: TextView? = null

    fun setLocation(value :String){
        locationText?.text = value
    }
}

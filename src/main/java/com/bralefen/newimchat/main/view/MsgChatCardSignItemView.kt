/*
 * Shows signature text in the dv0 view of the aof layout, and setSign overwrites it on each call.
 * The lookup runs only inside this view's own inflated layout, so it does not collide with dv0 in
 * other card views.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.kailintv.xiaotuailiao.R

class MsgChatCardSignItemView : RelativeLayout {

    constructor(context: Context?) : this(context , null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.aof,this,true)
        signText = findViewById(R.id.dv0)
    }

    private var signText: TextView? = null


    fun setSign(value : String){
        signText?.text = value
    }

}

/*
 * A labelled value cell. It inflates its own layout into itself and keeps the description text,
 * value text and divider it finds there. bindData then fills the texts, shrinks long values and
 * shows or hides the divider.
 */
package com.bralefen.personparty.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.kailintv.xiaotuailiao.R

class PersonDescItemView:FrameLayout {
    private var descView:TextView? = null
    private var valueView:TextView?  = null
    private var dividerView:View? = null
    constructor(context: Context,attributeSet: AttributeSet):super(context,attributeSet){
        LayoutInflater.from(getContext()).inflate(R.layout.aco, this)
        descView = findViewById(R.id.ade)
        valueView = findViewById(R.id.adi)
        dividerView = findViewById(R.id.adf)
    }

    constructor(context: Context,attributeSet: AttributeSet,defStyleAttr: Int):super(context,attributeSet,defStyleAttr){
        LayoutInflater.from(getContext()).inflate(R.layout.aco, this)
        descView = findViewById(R.id.ade)
        valueView = findViewById(R.id.adi)
        dividerView = findViewById(R.id.adf)
    }

    public fun bindData(desc: String?, value: String?, showDivider:Boolean){
        // A null desc or value skips that field, so the text from an earlier bind stays on screen.
        desc?.let {
            descView?.setText(desc)
        }
        value?.let {
            // Values longer than six characters use 13dp instead of 17dp. For example, "1234567"
            // (7 chars) gets 13dp and "123456" stays at 17dp.
            if(it.length>6){
                valueView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13F)
            }else{
                valueView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17F)
            }
            valueView?.setText(it)
        }
        // The divider uses GONE rather than INVISIBLE, so a hidden divider takes no space.
        dividerView?.setVisibility(if(showDivider) View.VISIBLE else View.GONE)
    }

}

/*
 * A fixed-height row that shows a failure hint title with an optional button text, filled from a
 * VirtualPKInfo.FailHint. Both constructors inflate the same layout and set the row's size and
 * gravity before bindFailHint can run.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.resources.utils.Resource
import com.kailintv.xiaotuailiao.R

class VirtualResultFailHintView : LinearLayout {
    private val titleView: TextView
    private val buttonView: TextView

    constructor(context: Context?) : super (context){
        // The context parameter may be null, so inflation uses the view's own context.
        LayoutInflater.from(getContext()).inflate(R.layout.aqp, this, true)
        // The row is full width and 27dp tall; a parent that sets other params when adding it
        // overrides this.
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Resource.dip2px(27))
        gravity = Gravity.CENTER_VERTICAL
        titleView = findViewById(R.id.anv)
        buttonView = findViewById(R.id.anu)
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super (context, attributeSet){
        LayoutInflater.from(getContext()).inflate(R.layout.aqp, this, true)
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Resource.dip2px(27))
        gravity = Gravity.CENTER_VERTICAL
        titleView = findViewById(R.id.anv)
        buttonView = findViewById(R.id.anu)
    }

    fun bindFailHint(fail: VirtualPKInfo.FailHint) {
        titleView.text = fail.title
        // A null or empty btnTitle hides the button with GONE, so it takes no space. Otherwise the
        // button is shown again, which lets a reused row switch between the two states.
        if (fail.btnTitle.isNullOrEmpty()) {
            buttonView.visibility = View.GONE
        } else {
            buttonView.visibility = View.VISIBLE
            buttonView.text = fail.btnTitle
        }
    }
}

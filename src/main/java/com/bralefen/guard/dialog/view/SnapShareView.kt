/*
 * Inflates a fixed share layout into this RelativeLayout; its only constructor needs an attribute
 * set, as layout inflation supplies.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.kailintv.xiaotuailiao.R

class SnapShareView : RelativeLayout {
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_snap_share, this, true)
    }
}

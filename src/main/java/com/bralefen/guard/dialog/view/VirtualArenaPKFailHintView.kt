/*
 * Shows a virtual arena PK fail hint: a tip text and an optional button. Both constructors inflate
 * the same layout and look up the two views, and bind fills them from a FailHint.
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
import com.kailintv.xiaotuailiao.R

class VirtualArenaPKFailHintView : LinearLayout {
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_virtual_arena_pk_fail_hint, this, true)
        gravity = Gravity.CENTER_VERTICAL
        title = findViewById(R.id.fail_tip)
        button = findViewById(R.id.fail_btn)
    }

    /**
     * Public so the owner can attach click handling; this class sets none.
     */
    val button: TextView
    private val title: TextView

    fun bind(fail: VirtualPKInfo.FailHint) {
        title.text = fail.title
        // The button appears only for a non-empty btnTitle; null or empty makes it GONE, so it
        // takes no space.
        if (fail.btnTitle?.isNotEmpty() == true) {
            button.visibility = View.VISIBLE
            button.text = fail.btnTitle
        } else {
            button.visibility = View.GONE
        }
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_virtual_arena_pk_fail_hint, this, true)
        gravity = Gravity.CENTER_VERTICAL
        title = findViewById(R.id.fail_tip)
        button = findViewById(R.id.fail_btn)
    }

}

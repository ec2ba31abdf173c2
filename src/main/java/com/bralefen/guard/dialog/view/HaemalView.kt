/*
 * Wraps one ProgressBar from its inflated layout as a health bar whose range, value and drawable
 * callers set.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.kailintv.xiaotuailiao.R

/**
 * 血条
 */
class HaemalView(context: Context, attr: AttributeSet) :
    FrameLayout(context, attr) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xx, this, true)

    }

    private val progressBar: ProgressBar = findViewById(R.id.b2q)

    fun setProgress(progress: Int, max: Int) {
        // Max goes first because ProgressBar clamps progress to the current max: setting 80 while
        // max is still 50 would leave 50 after max became 100.
        progressBar.max = max
        progressBar.progress = progress
    }

    fun setBarDrawable(resId: Int) {
        progressBar.progressDrawable = resources.getDrawable(resId)
    }
}

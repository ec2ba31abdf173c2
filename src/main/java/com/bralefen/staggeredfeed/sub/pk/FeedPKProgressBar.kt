/*
 * Compound view that inflates a layout holding one progress bar and two labels, then exposes
 * setters for each part. The left and right labels show their values with the current suffix
 * appended, while the bar's max and progress are set independently by the caller.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bralefen.staggeredfeed.R

class FeedPKProgressBar : RelativeLayout {
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The two-argument constructor delegates here with defStyle 0, so the inflation and view
     * lookups run for both constructors.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.feed_pk_progress_bar, this, true)
        progressBar = findViewById(R.id.probar_pk)
        leftText = findViewById(R.id.left_progress)
        rightText = findViewById(R.id.right_progress)
    }

    /**
     * The suffix is read only when setLeftValue or setRightValue runs, so call setSuffix first;
     * changing it later does not relabel text that is already shown.
     */
    private var suffix: String? = ""
    private lateinit var progressBar: ProgressBar
    private lateinit var leftText: TextView
    private lateinit var rightText: TextView
    /**
     * Stored values feed only the labels; the bar itself is driven by setProgressMax and
     * setProgress.
     */
    private var leftValue: Long = 0
    private var rightValue: Long = 0
    fun setLeftValue(value: Long) {
        leftValue = value
        leftText.text = leftValue.toString() + suffix
    }

    fun setRightValue(value: Long) {
        rightValue = value
        rightText.text = rightValue.toString() + suffix
    }

    fun setSuffix(value: String?) {
        suffix = value
    }

    fun setProgressMax(value: Int) {
        progressBar.max = value
    }

    fun setProgress(value: Int) {
        progressBar.progress = value
    }

    fun setProgressDrawable(value: Drawable?) {
        progressBar.progressDrawable = value
    }
}

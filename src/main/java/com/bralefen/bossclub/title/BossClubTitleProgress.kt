/*
 * Inflates a title progress layout and slides its progress_bg child horizontally to show progress.
 * On each layout pass, before the children are placed, the background is shifted left by the view
 * width times a fraction clamped to 0..1. With no Progress object the fraction is 1, moving the
 * background a full width left. A fraction at or below zero leaves it in place.
 */
package com.bralefen.bossclub.title

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.bralefen.bossclub.R

class BossClubTitleProgress : FrameLayout {
    private val progressBg: View
    private var progress: Progress? =null

    class Progress {
        fun progress(): Float {
            throw NullPointerException()
        }
    }
    private inline fun Int.computeOffset(progress: Float): Float {
        // For example, a width of 200 with 0.25 gives -50. With 1.5, the fraction is clamped to 1
        // and gives -200.
        val offset = -this * progress.coerceIn(0f, 1f)
        return offset
    }

    private  fun applyOffset(w: Int) {
        val round: Float
        // At zero width the previous translation is kept unchanged.
        if (0 == w) return

        val view: View = progressBg
        val progress: Progress? = progress
        if (null == progress) {
            round = w.computeOffset( 1f)
        } else {
            val progress = progress.progress()
            round = if (0f < progress) w.computeOffset(progress) else 0f
        }


        view.translationX = round
    }
     override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The width is right minus left, and it is applied before super.onLayout positions the
        // children.
        applyOffset(right - left)

        super.onLayout(changed, left, top, right, bottom)
    }
    /**
     * Both constructors inflate the same layout, which must contain progress_bg for the non-null
     * lookup.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_boss_club_title_progress, this);
        progressBg = findViewById<View>(R.id.progress_bg)
        val progressText = findViewById<TextView?>(R.id.progress_text)
    }

    constructor(context: Context, attrs: AttributeSet, defAttr: Int) : super(context, attrs, defAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_boss_club_title_progress, this);
        progressBg = findViewById<View>(R.id.progress_bg)
        val progressText = findViewById<TextView?>(R.id.progress_text)
    }
}

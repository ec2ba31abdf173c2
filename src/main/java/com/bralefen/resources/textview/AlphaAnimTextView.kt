/*
 * Cross-fades from old text to new using two stacked TextViews: outTextView holds the text
 * currently shown and inTextView receives the incoming text. setText3 is the entry point. With
 * animation, it fades the outgoing view away while the incoming one fades in. Without animation,
 * it snaps straight to the final state. Both paths end with inTextView opaque and outTextView
 * transparent. This leaves outTextView ready to carry the current text into the next fade.
 */
package com.bralefen.resources.textview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import com.bralefen.resources.R

class AlphaAnimTextView(context: Context, attributeSet: AttributeSet) : FrameLayout(context,attributeSet) {

    val outTextView: TextView

    val inTextView: TextView

    /**
     * Latest non-null text passed to setText3, read when the fade-in ends rather than captured
     * when it starts.
     */
    private var text: CharSequence? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.alpha_anim_text_view,this,true)
        outTextView = findViewById(R.id.out_textview)
        inTextView = findViewById(R.id.in_textview)
    }


    private fun animateText() {
        outTextView.alpha = 1f
        // The out fade runs from 0 to 240 ms and the in fade from 160 to 400 ms, so between 160
        // and 240 ms both are partly visible.
        ViewCompat.animate(outTextView).alpha(0f).setDuration(240).start()
        inTextView.alpha = 0f
        ViewCompat.animate(inTextView).alpha(1f).setDuration(240)
            .setStartDelay(160).setListener(object : ViewPropertyAnimatorListener {
                override fun onAnimationStart(view: View?) {
                }

                override fun onAnimationEnd(view: View?) {
                    // Copies the shown text into outTextView, so the next animateText fades out
                    // this text rather than an older one.
                    text?.let { outTextView.text = it }
                }

                override fun onAnimationCancel(view: View?) {
                }

            }).start()
    }

    /**
     * Null text is ignored entirely and leaves the stored text and both views unchanged.
     */
    fun setText3(text: CharSequence?, needAnim: Boolean = false) {
        text?.let {
            this.text = it
            if (needAnim) {
                inTextView.text = it
                animateText()
            } else {
                // Sets the same end state that a finished animation reaches.
                outTextView.alpha = 0f
                inTextView.alpha = 1f
                inTextView.text = it
                outTextView.text = it
            }
        }
    }
}

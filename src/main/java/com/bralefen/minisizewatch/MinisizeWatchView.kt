package com.bralefen.minisizewatch

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The minimized watch window's face: the anchor's nickname, the room title and the play state.
 */
class MinisizeWatchView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val nameText = TextView(context)
    private val titleText = TextView(context)
    private val stateText = TextView(context)
    var state: Int = 0
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#CC222222"))
        for (text in arrayOf(nameText, titleText, stateText)) {
            text.setTextColor(Color.WHITE)
            text.gravity = Gravity.CENTER
            text.maxLines = 1
            addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun bindInfo(info: MinisizeWatchInfo) {
        nameText.text = info.nickname
        titleText.text = info.title
    }

    /**
     * 2 is playing, 3 paused; the state text shows for any other state than playing.
     */
    fun setState(state: Int) {
        this.state = state
        stateText.text = if (state == 3) "暂停中" else ""
        stateText.visibility = if (state == 2) GONE else VISIBLE
    }
}

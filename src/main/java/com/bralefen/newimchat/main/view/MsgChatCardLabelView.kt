/*
 * Shows a row of rounded text chips in a FlowLayout capped at two lines. setLabels clears the
 * container and builds one chip per non-empty string through createLabel. Each call therefore
 * replaces the previous set rather than adding to it.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.utils.DisplayUtils
import com.bralefen.view.FlowLayout
import com.kailintv.xiaotuailiao.R

class MsgChatCardLabelView : RelativeLayout {

    /**
     * Every constructor takes attrs, so the view is built from XML or with an explicit attrs
     * argument.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
       LayoutInflater.from(context).inflate(R.layout.aod,this,true)
        labelContainer = findViewById(R.id.bpx)
        labelContainer?.setMaxLines(2)

    }

    private var labelContainer: FlowLayout? = null


    /**
     * Each chip is 24dp high, with 8dp margins on both sides and 12dp of inner horizontal padding.
     * Long text stays on one line and ends in an ellipsis.
     */
    private fun createLabel(label: String?): TextView? {
        val layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(24.0f))
                .apply {
                    rightMargin = DisplayUtils.dpToPx(8.0f)
                    leftMargin = DisplayUtils.dpToPx(8.0f)
                }

        val tv = TextView(context).also {
            it.gravity = Gravity.CENTER_VERTICAL
            it.setBackgroundResource(R.drawable.a0u)
            it.setSingleLine()
            it.ellipsize = TextUtils.TruncateAt.END
            it.setPadding(DisplayUtils.dpToPx(12.0f), 0, DisplayUtils.dpToPx(12.0f), 0)
            it.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_black_ff151f24))
            it.text = label
            it.layoutParams = layoutParams
        }
        return tv
    }

    fun setLabels(list: List<String?>) {
        // If the container is missing from the layout, nothing is drawn.
        val container : ViewGroup = labelContainer ?: return
        container.removeAllViews()
        for (label in list) {
            if (TextUtils.isEmpty(label)) {
               continue
            }
            val labelTv= createLabel(label)
            if (labelTv != null) {
                // The tag holds the label text, so a chip can be matched back to its string.
                labelTv?.tag = label
                container.addView(labelTv)
            }
        }
    }


}

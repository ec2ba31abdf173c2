/*
 * Builds a vertical stack of rows with three tappable text chips each, and reports taps through an
 * IPersonalSelectListener. setTopics records the selected text and adds one inflated row for each
 * group of three strings. Each chip's colours and background depend on whether its text equals
 * that selected text at the moment the row is built. A tap on a chip with text passes that text to
 * whatever listener is set at click time.
 */
package com.bralefen.personparty.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bralefen.personparty.listener.IPersonalSelectListener
import com.kailintv.xiaotuailiao.R

class PersonPartyToPicView constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Read only while rows are being built. Changing it, or tapping a chip, does not restyle rows
     * that already exist.
     */
    private var selectedText = ""
    private var listener: IPersonalSelectListener? = null

    init {
        setLayoutParams(
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        setOrientation(VERTICAL)
    }

    private fun addTopicRow(first: String, second: String?, third: String?) {
        val rowView: View = LayoutInflater.from(getContext()).inflate(R.layout.ap1, this, false)

        val firstTopic: TextView = rowView.findViewById(R.id.dsq)
        val secondTopic: TextView = rowView.findViewById(androidx.media.R.id.text2)
        val thirdTopic: TextView = rowView.findViewById(R.id.dss)

        firstTopic.setOnClickListener(this)
        secondTopic.setOnClickListener(this)
        thirdTopic.setOnClickListener(this)

        bindTopicView(firstTopic, TextUtils.equals(first, selectedText), first)
        bindTopicView(secondTopic, TextUtils.equals(second, selectedText), second)
        bindTopicView(thirdTopic, TextUtils.equals(third, selectedText), third)

        // The row is added with full-width layout params, replacing the params from inflation.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        addView(rowView, params)
    }

    private fun bindTopicView(
        textView: TextView?,
        selected: Boolean,
        text: String?
    ) {
        if (textView == null) {
            return
        }
        // Selected chips get white text and one background drawable, and the rest get grey text
        // and another. Colour is set only when context and resources are non-null.
        if (selected) {
            if (context != null && context.resources != null) textView.setTextColor(
                context.resources.getColor(com.qihoo.qchat.R.color.white)
            )
            textView.setBackgroundResource(R.drawable.ek)
        } else {
            if (context != null && context.resources != null) textView.setTextColor(
                context.resources.getColor(com.qihoo.qchatkit.R.color.color_999999)
            )
            textView.setBackgroundResource(R.drawable.cw)
        }
        // Null or empty text makes the chip INVISIBLE rather than GONE. A short last row therefore
        // keeps the three-column spacing.
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(VISIBLE)
            textView.setText(text)
        } else {
            textView.setVisibility(INVISIBLE)
        }
    }

    fun getListener(): IPersonalSelectListener? {
        return listener
    }

    /**
     * Chunks topics into rows of three and turns nulls into empty strings, so those chips are
     * hidden. For example, five topics give rows [t0, t1, t2] and [t3, t4, ""]. Old rows are not
     * removed first, so a second call appends below the existing ones.
     */
    fun setTopics(topics: MutableList<String?>, default: String) {
        selectedText = default
        val topicSize = topics.size
        var i = 0
        while (i < topicSize) {
            //取3个
            var first = topics.get(i++)
            if (first == null) {
                first = ""
            }
            var second: String? = ""
            if (i < topicSize) {
                second = topics.get(i++)
                if (second == null) {
                    second = ""
                }
            }
            var third: String? = ""
            if (i < topicSize) {
                third = topics.get(i++)
                if (third == null) {
                    third = ""
                }
            }
            addTopicRow(first, second, third)
        }
    }

    fun setListener(listener: IPersonalSelectListener?) {
        this.listener = listener
    }

    /**
     * Chips without text report nothing. The view itself does not change the selection styling on
     * a tap.
     */
    override fun onClick(v: View?) {
        if (v is TextView) {
            val text = v.getText()
            if (!TextUtils.isEmpty(text)) {
                val listener = getListener()
                listener?.onTypeSelected(text.toString())
            }
        }
    }
}

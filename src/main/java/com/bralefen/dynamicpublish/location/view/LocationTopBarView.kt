/*
 * Builds a top bar from an inflated layout holding a divider, a left icon, a left text and a right
 * text, and styles them from the LocationTopBarView XML attributes at construction. Both
 * constructors run initView, which makes this view the click handler of the icon and both texts.
 * onClick then routes each click by view id to the matching TopBarClickListener callback, but only
 * if one was set through setTopBarClickListener. A text with no value is hidden as INVISIBLE, so
 * it still keeps its place in the layout.
 */
package com.bralefen.dynamicpublish.location.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.dynamicpublish.R

/**
 * Only constructors that take an AttributeSet exist, so the bar can only be created the way XML
 * inflation creates it, with attributes supplied.
 */
class LocationTopBarView : RelativeLayout, View.OnClickListener {

    private var divider: View? = null
    private var leftIcon: ImageView? = null
    private var leftTextView: TextView? = null
    private var rightTextView: TextView? = null
    /**
     * Stays null until setTopBarClickListener is called, and clicks that arrive before then are
     * dropped.
     */
    private var clickListener: TopBarClickListener? = null
    private var dividerColor: Int = 0
    private var leftText: String? = null
    private var leftTextColor: Int = 0
    private var rightText: String? = null
    private var rightTextColor: Int = 0

    interface TopBarClickListener {
        fun onLeftTextClick(view: View?)
        fun onLeftIconClick(view: View?)
        fun onRightTextClick(view: View?)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet) {
        // Passing this as the root attaches the inflated views as children of this RelativeLayout,
        // which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_location_top_bar, this)
        divider = findViewById(R.id.top_bar_divider)
        leftIcon = findViewById(R.id.top_bar_left_icon)
        leftIcon!!.setOnClickListener(this)
        leftTextView = findViewById(R.id.top_bar_left_text)
        leftTextView!!.setOnClickListener(this)
        rightTextView = findViewById(R.id.top_bar_right_text)
        rightTextView?.setOnClickListener(this)
        // Reads the attributes set on the XML tag; the array is recycled at the end of this
        // method, after the last read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LocationTopBarView)
        // Falls back to the top_bar_divider colour resource when the attribute is absent; the text
        // colours below fall back to top_bar_text in the same way.
        dividerColor = typedArray.getColor(R.styleable.LocationTopBarView_dividerColor, context.resources.getColor(R.color.top_bar_divider))
        divider!!.setBackgroundColor(dividerColor)
        leftText = typedArray.getString(R.styleable.LocationTopBarView_leftText)
        leftTextColor = typedArray.getColor(R.styleable.LocationTopBarView_leftTextColor, context.resources.getColor(R.color.top_bar_text))
        // An unset or empty leftText hides the view as INVISIBLE rather than GONE, so the bar's
        // layout does not shift.
        if (!TextUtils.isEmpty(leftText)) {
            leftTextView!!.visibility = View.VISIBLE
            leftTextView!!.text = leftText
            leftTextView!!.setTextColor(leftTextColor)
        } else {
            leftTextView!!.visibility = View.INVISIBLE
        }
        rightText = typedArray.getString(R.styleable.LocationTopBarView_rightText)
        rightTextColor = typedArray.getColor(R.styleable.LocationTopBarView_rightTextColor, context.resources.getColor(R.color.top_bar_text))
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView?.visibility = View.VISIBLE
            rightTextView?.text = rightText
            rightTextView?.setTextColor(rightTextColor)
        } else {
            rightTextView?.visibility = View.INVISIBLE
        }
        typedArray.recycle()
    }

    /**
     * Exposes the right text view so that callers can change its text or state after construction.
     */
    fun getRightTextView() = rightTextView

    fun setTopBarClickListener(listener: TopBarClickListener) {
        clickListener = listener
    }

    /**
     * Matches on the clicked view's id, and any unlisted id does nothing; each branch is also a
     * no-op while no listener is set.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.top_bar_left_icon -> {
                clickListener?.onLeftIconClick(view)
            }
            R.id.top_bar_left_text -> {
                clickListener?.onLeftTextClick(view)
            }
            R.id.top_bar_right_text -> {
                clickListener?.onRightTextClick(view)
            }
        }
    }


}

/*
 * Provides an abstract dialog: subclasses supply a layout id and may override gravity, width,
 * height and onInit. Each constructor sets the content view, then calls setupWindow, and finally
 * calls onInit. setupWindow always runs, because isCustomWindow is not open and returns false.
 * Back presses go first to an optional listener that may consume them, and window attach and
 * detach events are forwarded to an optional listener.
 */
package com.bralefen.base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.bralefen.baseui.R

/**
 * base class for dialogs
 */

abstract class BaseDialog : Dialog, View.OnClickListener {

    private var  backPressedListener: OnBackPressedListener? = null

    private var  attachListener: AttachListener? = null

    protected open fun getGravity(): Int {
        return Gravity.CENTER_VERTICAL
    }

    protected open fun getWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    protected open fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    protected abstract fun getLayoutId(): Int

    protected fun isCustomWindow(): Boolean = false

    protected open fun onInit() {}

    /**
     * This runs inside the base constructor, so overrides of getLayoutId, the window hooks and
     * onInit execute before the subclass's own properties are initialised and must not read them.
     */
    constructor(context: Context) : super(context, R.style.BaseDialogTheme) {
        setContentView(getLayoutId())
        if (!isCustomWindow()) {
            setupWindow(context)
        }
        onInit()
    }

    constructor(context: Context, theme: Int) : super(context, theme) {
        setContentView(getLayoutId())
        if (!isCustomWindow()) {
            setupWindow(context)
        }
        onInit()
    }

    protected fun setupWindow(context: Context?) {
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        if (context is Activity) {
            ownerActivity = context
        }

        if (window == null) return

        // Width, height and gravity come from the overridable hooks, and y is reset to 0 so no
        // vertical offset is applied.
        window!!.attributes.width = getWidth()
        window!!.attributes.height = getHeight()
        window!!.attributes.y = 0
        window!!.setGravity(getGravity())
        // The attributes are assigned back to the window so that the edited values take effect.
        window!!.attributes = window!!.attributes
    }


    override fun onClick(v: View?) {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachListener?.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachListener?.onAttachedToWindow()
    }

    override fun onBackPressed() {
        // Only an explicit true from the listener consumes the press; false or no listener falls
        // through to the default handling.
        if (backPressedListener?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    interface OnBackPressedListener {
        fun onBackPressed(): Boolean
    }

    interface AttachListener {
        fun onAttachedToWindow()
        fun onDetachedFromWindow()
    }
}

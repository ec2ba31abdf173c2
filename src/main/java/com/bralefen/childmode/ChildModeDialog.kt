/*
 * A modal dialog that offers child mode, filled from a ChildModeBean by bind. It reports its
 * visibility on the event bus: show marks it showing with DialogDisturbWatcher and posts
 * ChildModeState(1), and dismiss undoes both. When the user closes the dialog without pressing the
 * enter button, dismiss posts ChildModeState(0); the enter button instead opens
 * ChildModeOpenActivity. The checkbox state is saved to preferences on dismiss, but only after
 * bind has supplied a bean with a non-empty checked_title.
 */
package com.bralefen.childmode

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.baseui.R
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.DisplayUtils

class ChildModeDialog(context:Context) : Dialog(context, R.style.base_dialog), View.OnClickListener {

    // 先设置布局，下面的控件才能找到
    init {
        // Kotlin runs init blocks and property initializers in the order they are written, so this
        // block must stay above the findViewById fields.
        setContentView(R.layout.childmode_dialog)
    }

    private val rootView:View=findViewById(R.id.childmode_dialog_root)
    private val okButton:TextView=findViewById(R.id.childmode_dialog_ok)
    private val contentView:TextView=findViewById(R.id.childmode_dialog_content)
    private val enterButton:TextView=findViewById(R.id.childmode_dialog_enter)
    private val checkBox:CheckBox=findViewById(R.id.childmode_dialog_checkbox)

    /**
     * Set only by the enter button, so that dismiss skips posting the closing ChildModeState(0).
     */
    private var entered = false

    companion object{
        /**
         * The preference key under which dismiss saves the checkbox state; ChildModeDialogHelper
         * reads it and stops showing the dialog while it is true.
         */
        private val checkboxKey = "childmode_dialog_checkbox"
        fun getCheckboxKey() = checkboxKey
    }

    init {
        rootView.setOnClickListener(this)
        okButton.setOnClickListener(this)
        enterButton.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params=window?.attributes
        if (params!=null){
            // The window width is fixed at 311dp, converted to pixels, and the height wraps the
            // content.
            params.width=DisplayUtils.dip2px(311f)
        }
        if (params!=null){
            params.height= ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private var bean: ChildModeBean? = null
    fun bind(bean: ChildModeBean) {
        this.bean=bean
        // Only non-null texts overwrite the layout, so a null title or button_title keeps the
        // layout's default text.
        bean.title?.let{
            contentView.text=bean.title
        }

        // A null or empty checked_title hides the checkbox. Otherwise checked == 1 ticks it, and a
        // null checked leaves its current state.
        if (TextUtils.isEmpty(bean.checked_title)){
            checkBox.visibility= View.GONE
        }else{
            checkBox.visibility= View.VISIBLE
            checkBox.text=bean.checked_title
            bean.checked?.toInt()?.let {checked->
                checkBox.isChecked=checked==1
            }
        }

        bean.button_title?.let {
            okButton.text=bean.button_title
        }
    }

    override fun show() {
        super.show()
        DialogDisturbWatcher.getInstance().setDialogShowing(16, true)
        EventBusManager.getInstance().getDefaultBus().post(ChildModeState(1))
    }

    override fun dismiss() {
        super.dismiss()
        DialogDisturbWatcher.getInstance().setDialogShowing(16,false)
        if (!entered){
            EventBusManager.getInstance().getDefaultBus().post(ChildModeState(0))
        }
        // The checkbox is saved only when bind has run and the checkbox was shown; this matches
        // the visibility rule in bind.
        bean?.let {
            if (!TextUtils.isEmpty(bean?.checked_title)){
                PreferenceManagerLite.putBoolean(getCheckboxKey(), checkBox.isChecked)
            }
        }
    }

    /**
     * All three targets dismiss the dialog. The enter button first starts ChildModeOpenActivity
     * and sets entered, so that dismiss does not post ChildModeState(0).
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.childmode_dialog_ok -> dismiss()
            R.id.childmode_dialog_enter ->{
                val intent=Intent(context,ChildModeOpenActivity::class.java)
                context.startActivity(intent)
                entered=true
                dismiss()
            }
            R.id.childmode_dialog_root -> dismiss()
        }
    }
}

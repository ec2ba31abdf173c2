/*
 * Shows a bottom sheet with one tappable row per string option and a cancel row at the end.
 * newInstance stores the options in the arguments under "options", and onCreate reads them back.
 * onViewCreated finds the container, and populateOptions then inflates and adds the rows. Tapping
 * an option passes its index to the listener set through setOperationClickListener and closes the
 * sheet. The cancel row only closes it.
 */
package com.bralefen.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bralefen.baseui.R

class BottomSelectionDialogFragment : BottomSheetDialogFragment() {

    private var optionContainer: LinearLayout? = null
    /**
     * Stays empty when there are no arguments or no "options" entry, and then only the cancel row
     * is shown.
     */
    private var options: List<String> = emptyList()

    /**
     * Held only in this field and set through setOperationClickListener; it is not part of the
     * arguments bundle.
     */
    private var operationClickListener: OnOperationClickListener? = null

    /**
     * The background depends on the row's position. With 3 options, index 0 gets the top shape, 1
     * the middle and 2 the bottom. A lone option gets the single shape because totalCount == 1 is
     * checked first.
     */
    private fun createOptionView(index: Int, item: String, totalCount: Int): TextView {
        val operationView =
            (LayoutInflater.from(activity)
                .inflate(R.layout.item_bottom_selection_option, optionContainer, false) as TextView)
                .apply {
                    text = item
                    setBackgroundResource(
                        when {
                            totalCount == 1 -> R.drawable.bg_bottom_selection_single
                            index == 0 -> R.drawable.bg_bottom_selection_top
                            index == totalCount - 1 -> R.drawable.bg_bottom_selection_bottom
                            else -> R.drawable.bg_bottom_selection_middle
                        }
                    )
                    setOnClickListener {
                        // Each row's click passes its own index, which is its position in options.
                        onOptionClicked(index, it)
                    }
                }
        return operationView
    }

    private fun onOptionClicked(index: Int, view: View) {
        // The listener runs before dismiss. With no listener set, a tap only closes the sheet.
        operationClickListener?.onOperationClick(index)
        dismiss()
    }

    private fun createDismissView(): TextView {
        val dialogDismissButton =
            LayoutInflater.from(activity)
                .inflate(R.layout.item_bottom_selection_cancel, optionContainer, false) as TextView
        dialogDismissButton.setOnClickListener {
            dismissOnClick(it)
        }
        return dialogDismissButton
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    override fun getTheme(): Int {
        return R.style.BottomSelectionDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 从arguments中获取选项数据
        arguments?.let {
            // The key must match the one written in newInstance.
            options = it.getStringArray("options")?.toList() ?: emptyList()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Replaces the window animations of the dialog built by the superclass.
        dialog.window?.setWindowAnimations(R.style.BottomSelectionDialogAnimation)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bottom_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before populateOptions, because rows are inflated against this container and
        // added to it.
        optionContainer = view.findViewById(R.id.ll_option_container)

        populateOptions()
    }

    private fun populateOptions() {
        // Option rows go in list order, and the cancel row is always added after them.
        val totalCount = options.size
        options.forEachIndexed { index, item ->
            val optionView = createOptionView(index, item, totalCount)
            optionContainer?.addView(optionView)
        }
        val dismissButton = createDismissView()
        optionContainer?.addView(dismissButton)
    }

    /**
     * 设置选项点击监听器
     */
    fun setOperationClickListener(listener: OnOperationClickListener?) {
        this.operationClickListener = listener
    }

    /**
     * 选项点击监听器接口
     */
    interface OnOperationClickListener {
        /**
         * 选项被点击
         * @param position 选项索引
         */
        fun onOperationClick(position: Int)
    }

    companion object {
        /**
         * 创建DialogFragment实例的工厂方法
         */
        @JvmStatic
        fun newInstance(
            options: List<String>,
        ): BottomSelectionDialogFragment {
            return BottomSelectionDialogFragment().apply {
                val args = Bundle().apply {
                    // Written under the same "options" key that onCreate reads.
                    putStringArray("options", options.toTypedArray())
                }
                arguments = args
            }
        }
    }
}

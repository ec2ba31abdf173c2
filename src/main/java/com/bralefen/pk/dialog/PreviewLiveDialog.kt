/*
 * onCreateView reads the "data" bean from the arguments, picks the offered modes and the first
 * selection, and builds a row of mode options and a confirm button. Tapping an option updates
 * selectedMode and repaints every option. Confirm turns selectedMode into its index in the fixed
 * MODES list, not in the offered list, marks the pick confirmed and dismisses. onDismiss reports
 * onCancel whenever confirm did not run. The setters only take effect if called before the view is
 * built.
 */
package com.bralefen.pk.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bralefen.pk.bean.PreviewLiveH5Bean
import com.bralefen.utils.DisplayUtils

/**
 * Lets the anchor pick the live mode (video, audio or ar) before switching or linking. The modes
 * offered come from the "data" argument (a PreviewLiveH5Bean: modeList, disabled, mode); the
 * confirm button reports the picked mode as its index (0 video, 1 audio, 2 ar) to the listener,
 * back or a touch outside reports onCancel.
 */
class PreviewLiveDialog : DialogFragment() {

    /**
     * Both setters write this one field, so the later call wins.
     */
    private var selectListener: OnVirtualLiveSelectListener? = null
    private var titleText: String? = null
    private var confirmText: String? = null
    private var fromLiving = false
    private var isLive = false
    private var selectedMode: String? = null
    /**
     * Reset each time the view is built. Only a confirm that found a known mode sets it.
     */
    private var confirmed = false

    fun setOnVirtualLiveSelectListener(listener: OnVirtualLiveSelectListener?) {
        selectListener = listener
    }

    fun setPreviewListener(listener: OnVirtualLiveSelectListener?) {
        selectListener = listener
    }

    fun setFromLiving(fromLiving: Boolean) {
        this.fromLiving = fromLiving
    }

    fun setLive(live: Boolean) {
        isLive = live
    }

    fun setTitleText(text: String?) {
        titleText = text
    }

    fun setConfirmText(text: String?) {
        confirmText = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.qihoo.qchatkit.R.style.UserMiniDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Without arguments or a bean, the three built-in modes are offered and none is disabled.
        val bean: PreviewLiveH5Bean? = arguments?.getParcelable("data")
        // A null or empty modeList falls back to MODES.
        val modes = bean?.modeList?.takeIf { it.isNotEmpty() } ?: MODES
        val disabled = bean?.disabled ?: emptyList()
        // In the anchor's own live (or a live in progress) the current mode starts selected;
        // otherwise the first mode that may be picked.
        selectedMode = if ((fromLiving || isLive) && bean?.mode in modes && bean?.mode !in disabled) bean?.mode
        else modes.firstOrNull { it !in disabled }
        // Reset so a rebuilt view does not carry over an earlier confirm.
        confirmed = false

        val padding = DisplayUtils.dip2px(16f)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xFFFFFFFF.toInt())
        root.setPadding(padding, padding, padding, padding)
        val title = TextView(context)
        title.text = titleText ?: ""
        // The title is hidden when its text is null or empty.
        title.visibility = if (titleText.isNullOrEmpty()) View.GONE else View.VISIBLE
        title.setTextColor(0xFF333333.toInt())
        title.textSize = 16f
        title.gravity = Gravity.CENTER
        root.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        val optionViews = mutableListOf<TextView>()
        modes.forEach { mode ->
            val option = TextView(context)
            // A mode without a known label shows its raw string.
            option.text = MODE_NAMES[mode] ?: mode
            option.gravity = Gravity.CENTER
            option.setPadding(0, padding / 2, 0, padding / 2)
            option.tag = mode
            // A disabled option is still shown but does not fire its click listener.
            option.isEnabled = mode !in disabled
            option.setOnClickListener {
                selectedMode = mode
                // Options are matched by their tag, so every option repaints against the new
                // selection.
                optionViews.forEach { v -> showSelected(v, v.tag == selectedMode) }
            }
            showSelected(option, mode == selectedMode)
            optionViews.add(option)
            // Weight 1 with zero width gives every option an equal share of the row.
            row.addView(option, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val rowLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rowLp.topMargin = padding
        root.addView(row, rowLp)

        val confirm = TextView(context)
        confirm.text = confirmText ?: getString(android.R.string.ok)
        confirm.setTextColor(0xFFFFFFFF.toInt())
        confirm.setBackgroundColor(0xFFFF3D6B.toInt())
        confirm.gravity = Gravity.CENTER
        confirm.setPadding(padding, padding / 2, padding, padding / 2)
        confirm.setOnClickListener {
            // The index is looked up in MODES. For example, offered ["audio","ar"] with "ar"
            // picked reports 2. A null selection or a mode outside MODES gives -1, and confirm
            // then does nothing.
            val index = MODES.indexOf(selectedMode)
            if (index >= 0) {
                confirmed = true
                selectListener?.onLiveSelected(index)
                dismissAllowingStateLoss()
            }
        }
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin = padding
        root.addView(confirm, lp)
        return root
    }

    private fun showSelected(view: TextView, selected: Boolean) {
        // Grey for disabled wins over the selected colour, but the selected background is still
        // drawn.
        view.setTextColor(if (!view.isEnabled) 0xFFCCCCCC.toInt() else if (selected) 0xFFFF3D6B.toInt() else 0xFF333333.toInt())
        view.setBackgroundColor(if (selected) 0x1AFF3D6B else 0x00000000)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Any dismiss without a confirm, including one made by code, counts as a cancel.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!confirmed) {
            selectListener?.onCancel()
        }
    }

    companion object {
        /**
         * The order fixes the indices reported to the listener: 0 video, 1 audio, 2 ar.
         */
        private val MODES = listOf("video", "audio", "ar")
        private val MODE_NAMES = mapOf("video" to "视频", "audio" to "语音", "ar" to "虚拟形象")
    }
}

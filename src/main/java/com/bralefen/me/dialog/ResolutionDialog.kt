/*
 * Shows a radio picker of three resolutions: 360, 504 and 720. It preselects the stored value,
 * then on confirm saves the choice under the "resolution_select" key, tells the listener and
 * closes. The current choice lives in a local variable that both handlers capture, so only the
 * radio group changes it until confirm is pressed.
 */
package com.bralefen.me.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.kailintv.xiaotuailiao.R

class ResolutionDialog(context: Context):Dialog(context, com.qihoo.qchatkit.R.style.CustomDialog) {
    private val confirmButton: View

    private val resolutionGroup: RadioGroup

    private var listener:OnSelectResolution? = null

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    fun setOnSelectResolution(listener: OnSelectResolution?){
        this.listener = listener
    }

    init {
        setContentView(R.layout.agq)

        confirmButton = findViewById(R.id.d8v)
        resolutionGroup = findViewById(R.id.d8w)

        val resolution360 = findViewById<RadioButton>(R.id.d8s)
        val resolution504 = findViewById<RadioButton>(R.id.d8t)
        val resolution720 = findViewById<RadioButton>(R.id.d8u)

        // If the stored value is none of the three, no button is checked, and confirm saves that
        // same value back unless the user picks one first.
        var currResolution = PreferenceManager.getSelectedResolution()

        when(currResolution){
            360 -> resolutionGroup.check(R.id.d8s)
            504 -> resolutionGroup.check(R.id.d8t)
            720 -> resolutionGroup.check(R.id.d8u)
        }

        resolutionGroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.d8s -> currResolution = 360
                R.id.d8t -> currResolution = 504
                R.id.d8u -> currResolution = 720
            }
        }
        confirmButton.setOnClickListener{
            PreferenceManagerLite.putInt("resolution_select",currResolution)

            // The listener is optional; with none set, the choice is still saved and the dialog
            // still closes.
            listener?.onResolutionSelected(currResolution)

            dismiss()
        }
    }

    interface OnSelectResolution{
        fun onResolutionSelected(resolution:Int)
    }

}

/*
 * Audio mode version of the live tools dialog. It uses its own layout, which adds a
 * change-background tool, and disables that tool while tips are on. Taps on that tool log an
 * event, call onPauseClick on the listener and dismiss the dialog; every other tap goes to the
 * base dialog.
 */
package com.bralefen.live.livetools

import android.app.Activity
import android.view.View

import com.bralefen.statistics.EventAgentWrapper
import com.kailintv.xiaotuailiao.R

class LiveCommonToolsDialogForAudioMode(context: Activity?, listener: LiveCommonToolsDialog.Listener?) : LiveCommonToolsDialog(context, listener) {
    private var toolView: LiveToolView? = null

    override fun onTipsChanged(state: Boolean) {
        // Tips being on disables the tool (half alpha, not enabled), and tips being off enables it
        // again.
        toolView?.setActive(!state)
    }

    override fun setNetworkGood(networkGood: Boolean) {

    }

    override fun initView() {
        // Base setup runs first, and then the extra tool is looked up and sent to this dialog's
        // onClick.
        super.initView()
        toolView = (findView(R.id.live_tool_change_background) as LiveToolView?)
        toolView?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (v.id == R.id.live_tool_change_background) {
            EventAgentWrapper.onEvent(getActivity(), "speechroom_livetool_changebackground");
            getListener()?.onPauseClick()
            dismiss()
        } else {
            super.onClick(v)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_common_tools_audio
    }
}

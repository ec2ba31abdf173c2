package com.bralefen.newimchat.newsyahello

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.imchat.api.ImApi
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

/**
 * A greeting to the user uid: a line of text and a send button. The greeting goes into the
 * conversation with uid as the user's message, not yet sent (status 0). Without voice greetings,
 * the reason (disableMsg) shows under the text.
 */
class SayHelloDialog(private val activity: Activity, private val uid: String) : Dialog(activity) {
    private var enableVoice = true
    private var disableMsg: String? = null
    private var input: EditText? = null

    fun setVoiceControls(enableVoice: Boolean, disableMsg: String?) {
        this.enableVoice = enableVoice
        this.disableMsg = disableMsg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        val edit = EditText(activity)
        edit.setHint(R.string.im_say_hello_hint)
        root.addView(edit)
        input = edit
        if (!enableVoice && !TextUtils.isEmpty(disableMsg)) {
            val note = TextView(activity)
            note.text = disableMsg
            root.addView(note)
        }
        val send = Button(activity)
        send.setText(R.string.send)
        send.setOnClickListener { v: View -> onSend() }
        root.addView(send)
        setContentView(root)
    }

    private fun onSend() {
        val text = input?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(activity, activity.getString(R.string.im_say_hello_empty))
            return
        }
        val api = ImApi.getInstance()
        api.saveOutgoingMessage(api.createLocalMessage("", uid, text, 1, "", ""))
        dismiss()
    }
}

/*
 * Builds a greeting dialog in code. It has a text line, preset greetings loaded asynchronously, a
 * horizontal list of extras (a voice and a gift), a hold-to-talk control and a gift button. The
 * extras adapter is shared state: the voice manager and the gift dialog add to it, its listener
 * plays or removes items, and onSend reads the voice and first gift from it. setVoiceControls must
 * run before the dialog is first shown, because onCreate reads those values once. Sending goes in
 * a fixed order: text, then voice, then gift, then the dialog closes.
 */
package com.bralefen.newimchat.newsyahello

import android.app.Activity
import android.app.Dialog
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.PreMesListData
import com.bralefen.imchat.api.ImApi
import com.bralefen.imchat.audio.ImAudioPlayer
import com.bralefen.imchat.dealing.AudioMsgDealing
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newimchat.presetcopywriter.ImPresetCopywriterManager
import com.bralefen.newimchat.presetcopywriter.PresetCopywriterManagerDialog
import com.bralefen.sayhello.send.SayHelloExtraAdapter
import com.bralefen.sayhello.send.SayHelloExtraViewListener
import com.bralefen.sayhello.send.SayHelloGift
import com.bralefen.sayhello.send.SayHelloVoice
import com.bralefen.sayhello.send.SayHelloVoiceManager
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

/**
 * A greeting to the user uid: a line of text, the user's preset greetings (a tap puts one in the
 * line; "manage" opens PresetCopywriterManagerDialog) and a send button. The greeting goes into the
 * conversation with uid as the user's message and is sent over the long connection. Without voice
 * greetings, the reason (disableMsg) shows under the text. A voice held on "hold to talk"
 * (SayHelloVoiceManager) joins the greeting's extras (SayHelloExtraAdapter: a tap plays it, its
 * mark drops it) and is sent after the text as a voice message. A gift picked on "礼物"
 * (NewSayHelloGiftDialog) joins them too (a tap picks another, its mark drops it) and is sent last.
 */
class SayHelloDialog(private val activity: Activity, private val uid: String) : Dialog(activity) {
    /**
     * Defaults to voice on; set only through setVoiceControls.
     */
    private var enableVoice = true
    private var disableMsg: String? = null
    /**
     * Stays null until onCreate builds the view, so a preset tap or send before then sees no text.
     */
    private var input: EditText? = null
    private val player = ImAudioPlayer()
    private val extras: SayHelloExtraAdapter = SayHelloExtraAdapter(object : SayHelloExtraViewListener {
        override fun onItemClick(position: Int, gift: SayHelloGift) {
            giftDialog.show()
        }

        override fun onActionClick(position: Int, gift: SayHelloGift) {
            extras.removeItem(position)
        }

        override fun onClick(position: Int, voice: SayHelloVoice) {
            // The completion listener is set before playback starts, so the finished voice is
            // marked as not playing again.
            player.completionListener = MediaPlayer.OnCompletionListener { extras.setVoicePlaying(voice, false) }
            player.playAudio(voice.voiceInfo.filePath)
            extras.setVoicePlaying(voice, true)
        }

        override fun onDelete(position: Int, voice: SayHelloVoice) {
            // Playback of that file is stopped before its item is removed, so audio does not keep
            // playing for an item that is gone.
            player.stopAudio(voice.voiceInfo.filePath)
            extras.removeItem(position)
        }
    })

    /**
     * Lazily created on the first gift tap and then reused, so the gift sent in onSend goes
     * through the same panel the gift was picked in.
     */
    private val giftDialog by lazy {
        NewSayHelloGiftDialog(activity, uid) { gift -> extras.updateExtra(SayHelloGift(gift)) }
    }

    fun setVoiceControls(enableVoice: Boolean, disableMsg: String?) {
        this.enableVoice = enableVoice
        this.disableMsg = disableMsg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Padding of 16 density units in pixels, for example 32 on a density of 2.0.
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        val edit = EditText(activity)
        edit.setHint(R.string.im_say_hello_hint)
        root.addView(edit)
        input = edit
        // The reason only shows when voice is off and a message was given.
        if (!enableVoice && !TextUtils.isEmpty(disableMsg)) {
            val note = TextView(activity)
            note.text = disableMsg
            root.addView(note)
        }
        val presets = LinearLayout(activity)
        presets.orientation = LinearLayout.VERTICAL
        root.addView(presets)
        val manage = TextView(activity)
        manage.setText(R.string.im_say_hello_presets)
        root.addView(manage)
        ImPresetCopywriterManager.getInstance().loadPresets(object : ModelRequestListener<PreMesListData> {
            override fun onResponse(data: PreMesListData?) {
                // The manage link gets its click only once presets arrive, so before a response,
                // or after a failure, tapping it does nothing.
                manage.setOnClickListener { PresetCopywriterManagerDialog(activity).showWithData(data) }
                presets.removeAllViews()
                // Null data or a switch that is off leaves the preset list empty.
                if (data?.isSwitchOn() != true) return
                data.preMes?.forEach { item ->
                    val row = TextView(activity)
                    row.text = item.content
                    row.setPadding(0, pad / 2, 0, pad / 2)
                    // A tap replaces the whole input with the preset's text rather than appending
                    // to it.
                    row.setOnClickListener { input?.setText(item.content) }
                    presets.addView(row)
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: PreMesListData?) {
            }

            override fun onAsyncResponse(data: PreMesListData?) {
            }
        })
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        list.adapter = extras
        root.addView(list)
        val voice = TextView(activity)
        voice.setText(R.string.im_record_hold_to_talk)
        voice.setPadding(0, pad, 0, pad)
        root.addView(voice)
        val stub = ViewStub(activity, R.layout.say_hello_voice_record)
        root.addView(stub)
        SayHelloVoiceManager(root, voice, stub, object : SayHelloVoiceManager.Listener {
            override fun onVoiceReady(voiceInfo: SayHelloVoiceManager.VoiceInfo) {
                extras.updateExtra(SayHelloVoice(voiceInfo))
            }
        }, enableVoice, disableMsg)
        val gift = TextView(activity)
        gift.setText(R.string.pr)
        gift.setPadding(0, pad, 0, pad)
        gift.setOnClickListener { giftDialog.show() }
        root.addView(gift)
        val send = Button(activity)
        send.setText(R.string.send)
        send.setOnClickListener { v: View -> onSend() }
        root.addView(send)
        setContentView(root)
    }

    private fun onSend() {
        // Trimmed, so a greeting of only spaces counts as empty.
        val text = input?.text?.toString()?.trim() ?: ""
        val voice = extras.getVoiceInfo()
        val gift = extras.getFirstGiftModel()
        // With no text, voice or gift, the dialog stays open and only shows a toast.
        if (TextUtils.isEmpty(text) && voice == null && gift == null) {
            ToastUtils.showToast(activity, activity.getString(R.string.im_say_hello_empty))
            return
        }
        if (!TextUtils.isEmpty(text)) {
            val api = ImApi.getInstance()
            // The text is made into a local message to uid, saved as outgoing, then sent, in that
            // order.
            api.sendMessage(api.saveOutgoingMessage(api.createLocalMessage("", uid, text, 1, "", "")))
        }
        // The duration is passed divided by 1000, for example 3500 gives 3.
        voice?.let { AudioMsgDealing.getInstance().sendAudioMessage(it.filePath, it.duration / 1000, uid) }
        // Only the first gift in the extras is sent.
        gift?.let { giftDialog.sendGift(it) }
        // Any voice preview still playing is stopped before the dialog closes.
        player.stopAudio()
        dismiss()
    }
}

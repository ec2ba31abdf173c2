/*
 * Asks the user whether to rejoin a party room they took part in before. showPreviousJoin stores
 * the room id and fills in the prompt. OK starts ActivityJumpCenter with the id as playtid plus a
 * party_room flag and then closes; cancel only closes.
 */
package com.bralefen.detail.refactor.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bralefen.dispatch.ActivityJumpCenter
import com.qihoo.qchatkit.R

class PartyRoomDialog constructor(context: Context) : Dialog(context, R.style.CustomDialog), View.OnClickListener {
    private var liveId: String? = null
    private val okButton: TextView
    private val contentText: TextView
    private val cancelButton: TextView

    fun showPreviousJoin(liveId: String,title: String?){
        this.liveId = liveId
        // A null title keeps the layout's own text; the id is stored either way.
        if (title!=null){
            contentText.text =
                "您之前参与了" + title + "主题派对房，是否继续加入？"
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            com.kailintv.xiaotuailiao.R.id.partyroom_dialog_cancel -> {
                dismiss()
            }
            com.kailintv.xiaotuailiao.R.id.partyroom_dialog_ok -> {
                val intent = Intent(context, ActivityJumpCenter::class.java)
                // If showPreviousJoin was never called, the playtid extra is null.
                intent.putExtra("playtid", liveId)
                intent.putExtra("party_room", true)
                context.startActivity(intent)
                dismiss()
            }
        }
    }

    /**
     * Runs after liveId's initializer because Kotlin runs initializers in declaration order; it
     * assigns the three view fields.
     */
    init {
        setContentView(com.kailintv.xiaotuailiao.R.layout.dialog_party_room)
        okButton = findViewById(com.kailintv.xiaotuailiao.R.id.partyroom_dialog_ok)
        okButton.setOnClickListener(this)
        contentText = findViewById(com.kailintv.xiaotuailiao.R.id.partyroom_dialog_content)
        cancelButton = findViewById(com.kailintv.xiaotuailiao.R.id.partyroom_dialog_cancel)
        cancelButton.setOnClickListener(this)
    }
}

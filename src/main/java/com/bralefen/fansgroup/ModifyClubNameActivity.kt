/*
 * Lets the user edit a fans group's name and notice, both filled in from the intent when the
 * screen opens. Saving sends them to FansGroupManagerV2.modifyClub with the anchor uid and club id
 * from the same intent. Both texts are trimmed before saving, and the notice may be left empty.
 */
package com.bralefen.fansgroup

import android.os.Bundle
import android.widget.EditText
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.utils.ToastUtils
import org.json.JSONObject

/**
 * Edits a fans group's name and notice (from the group's card, for the anchor or the colonel).
 * An empty name is refused; a saved change closes the screen.
 */
class ModifyClubNameActivity : BaseFragmentActivity() {
    private lateinit var nameEdit: EditText
    private lateinit var noticeEdit: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_club_name)
        nameEdit = findViewById(R.id.club_name_edit)
        noticeEdit = findViewById(R.id.club_notice_edit)
        nameEdit.setText(intent.getStringExtra("club_name"))
        noticeEdit.setText(intent.getStringExtra("club_notice"))
        findViewById<android.view.View>(R.id.club_save).setOnClickListener { save() }
    }

    private fun save() {
        val name = nameEdit.text.toString().trim()
        // A name made only of spaces trims to empty and is caught here too, before any request is
        // sent.
        if (name.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.fans_club_name_empty))
            return
        }
        FansGroupManagerV2.getInstance().modifyClub(intent.getStringExtra("anchor_uid"), intent.getStringExtra("club_id"),
            name, noticeEdit.text.toString().trim(), object : JsonRequestListener {
                override fun onResponse(json: JSONObject?) {
                    ToastUtils.showToast(this@ModifyClubNameActivity, getString(R.string.fans_club_saved))
                    finish()
                }

                override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                    // The screen stays open with the typed text, so the user can press save again.
                    // The server's message is shown when it sent one.
                    ToastUtils.showToast(this@ModifyClubNameActivity, msg ?: getString(R.string.network_unavailable))
                }
            })
    }
}

/*
 * Lets the room's boss club be renamed. The current name is prefilled from the intent, and the
 * trimmed new name is sent with the room id through ModifyClubService. On success the name goes
 * back as club_name with RESULT_OK and the screen closes. On failure it shows the server's
 * message, or a generic one, and stays open.
 */
package com.bralefen.bossclub.modifybossclub

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.bralefen.base.BaseActivity
import com.bralefen.kotlin.Failure
import com.bralefen.utils.ToastUtils
import com.bralefen.views.TopBarView
import com.kailintv.xiaotuailiao.R

/**
 * The room's manager renames the room's boss club (extras roomId and name, the name now). A saved
 * name goes back to the club's title as the result's club_name.
 */
class ModifyClubActivity : BaseActivity() {

    private lateinit var nameInput: EditText
    private var roomId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_club)
        findViewById<TopBarView>(R.id.top_bar).titleView.text = "修改老板团名称"
        // A missing extra leaves roomId empty, and the empty id is still sent with the request.
        roomId = intent.getStringExtra("roomId") ?: ""
        nameInput = findViewById<EditText>(R.id.club_name_input).apply {
            setText(intent.getStringExtra("name") ?: "")
        }
        findViewById<TextView>(R.id.club_name_save).setOnClickListener { save() }
    }

    private fun save() {
        // Because of the trim, a name of only spaces counts as empty and is refused before any
        // request.
        val name = nameInput.text.toString().trim()
        if (name.isEmpty()) {
            ToastUtils.showToast(this, "请输入老板团名称")
            return
        }
        ModifyClubService.request(ModifyClubService.Params(roomId, name)) { result ->
            runOnUiThread {
                // This runs inside runOnUiThread, so the toast, the result and finish happen on
                // the UI thread whichever thread the callback comes on.
                result.fold({ failure ->
                    ToastUtils.showToast(this, (failure as? Failure.MsgFailure)?.msg ?: "修改失败")
                }, {
                    setResult(Activity.RESULT_OK, Intent().putExtra("club_name", name))
                    finish()
                })
            }
        }
    }
}

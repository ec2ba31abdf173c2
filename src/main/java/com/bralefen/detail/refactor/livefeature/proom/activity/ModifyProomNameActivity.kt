/*
 * Lets the user rename a proom: the current name and room id arrive as intent extras, the name is
 * edited in a field capped at 20 characters, and the change is sent as GET parameters to the
 * modify-name endpoint. Save stays disabled until the text differs from the original name, and a
 * live counter shows the length out of 20. On success the new name goes back to the caller as the
 * proom_nickname extra with RESULT_OK and the activity finishes. Callers launch it through start,
 * which sets both extras and request code 10001.
 */
package com.bralefen.detail.refactor.livefeature.proom.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bralefen.base.BaseFragmentActivity
import com.bralefen.manager.PreferenceManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.TopBarView
import com.lidroid.xutils.BaseBean
import com.qihoo.qchatkit.R

class ModifyProomNameActivity : BaseFragmentActivity(), View.OnClickListener {

    private var topBar: TopBarView? = null
    private var nameInput: EditText? = null
    private var tipsView: TextView? = null
    private var countView: TextView? = null

    /**
     * Original name: compared against the input to enable Save, and sent as old_title.
     */
    private var oldNickname: String = ""
    private var roomId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.kailintv.xiaotuailiao.R.layout.dh)
        // Missing extras become empty strings, so comparisons and request parameters never get
        // null.
        oldNickname = intent.getStringExtra("proom_nickname").orEmpty()
        roomId = intent.getStringExtra("proom_id").orEmpty()
        initViews()
    }

    private fun initViews() {
        topBar = findViewById(R.id.top_bar)
        topBar?.run {
            showLeftText(true)
            leftButton.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.c7p)
            leftButton.setOnClickListener(this@ModifyProomNameActivity)
            rightButton.text = StringUtils.getString(R.string.save)
            rightButton.visibility = View.VISIBLE
            rightButton.setOnClickListener(this@ModifyProomNameActivity)
            // Starts disabled because the field is pre-filled with the unchanged name.
            rightButton.isEnabled = false
        }

        nameInput = findViewById(com.kailintv.xiaotuailiao.R.id.ahd)
        nameInput?.run {
            setText(oldNickname)
            // Places the cursor after the pre-filled name.
            setSelection(text.length)
            addTextChangedListener(object : TextWatcher {
                @SuppressLint("SetTextI18n")
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Typing the name back to its original disables Save again; the count uses
                    // s.length, so "abc" shows 3/20.
                    topBar?.rightButton?.isEnabled = !TextUtils.equals(s, oldNickname)
                    countView?.text = "${s.length}/20"
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(s: Editable) {}
            })
            // Replaces any earlier filters with a 20-character limit. LengthFilter returns a
            // non-null replacement when an edit would exceed the limit, and that case also shows a
            // toast; null means the edit is accepted unchanged.
            filters = arrayOf(object : InputFilter.LengthFilter(20) {

                override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                    super.filter(source, start, end, dest, dstart, dend)?.let {
                        ToastUtils.showToast(this@ModifyProomNameActivity, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.c7q))
                        return it
                    }
                    return null
                }
            })
        }

        tipsView = findViewById(com.bralefen.byteeffect.R.id.tv_tips)
        tipsView?.text = PreferenceManager.getProomNameTips()

        countView = findViewById(com.kailintv.xiaotuailiao.R.id.ejl)
        // Sets the initial counter, since the watcher only fires on later edits.
        val count = if (TextUtils.isEmpty(oldNickname)) 0 else oldNickname.length
        countView?.text = "$count/20"

        findViewById<View>(com.kailintv.xiaotuailiao.R.id.acv).setOnClickListener(this)
    }

    private fun submitNickname() {
        // An empty field is rejected with a toast before any request is built.
        val nickname = nameInput?.text ?: return
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.c7m))
            return
        }

        // On success: a toast, the result intent, then finish. On failure: the server message, or
        // a fallback string when it is null or empty.
        val request: HttpRequest<*> = ModelRequest<BaseBean>(0, HttpConstant.Proom.MODIFY_NAME, object : ModelRequestListener<BaseBean> {
            override fun onResponse(bean: BaseBean?) {
                ToastUtils.showToast(this@ModifyProomNameActivity, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.c7o))
                // Returns the name under the same key that start uses for the input extra.
                setResult(Activity.RESULT_OK, Intent().apply { putExtra("proom_nickname", nickname.toString()) })
                finish()
            }

            override fun onFailure(error: HttpError?, errorNo: Int, errorMsg: String?, bean: BaseBean?) {
                ToastUtils.showToast(this@ModifyProomNameActivity, errorMsg.takeIf { !TextUtils.isEmpty(it) } ?: StringUtils.getString(com.kailintv.xiaotuailiao.R.string.c7n))
            }

            override fun onAsyncResponse(bean: BaseBean?) {}
        })
        request.addGetParameter("room_id", roomId)
        request.addGetParameter("old_title", oldNickname)
        request.addGetParameter("new_title", nickname.toString())
        HttpClient.send(request)
    }

    /**
     * Hides the soft keyboard before every finish, whether from the left button or after a
     * successful save.
     */
    override fun finish() {
        Utils.hideSoftInput(this)
        super.finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Clearing the field triggers the watcher, which resets the counter to 0/20 and sets
            // Save according to the comparison with the original name.
            com.kailintv.xiaotuailiao.R.id.acv -> nameInput?.setText("")
            R.id.top_bar_right_btn -> submitNickname()
            // The left button closes without saving.
            topBar?.leftButton?.id -> finish()
        }
    }

    companion object {
        fun start(activity: Activity, proomNickname: String, proomId: String) {
            val intent = Intent(activity, ModifyProomNameActivity::class.java).apply {
                putExtra("proom_nickname", proomNickname)
                putExtra("proom_id", proomId)
            }
            // Request code 10001 identifies this result in the caller's onActivityResult.
            activity.startActivityForResult(intent, 10001)
        }
    }
}

package com.bralefen.childmode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.bralefen.base.BaseActivity
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.lidroid.xutils.BaseBean
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.kailintv.xiaotuailiao.R

/**
 * Turns child (teen) mode on or off. Turning it on sets a password, turning it off asks for it;
 * "modify" changes the password, "lock" asks for it once the time of use is over.
 */
class ChildModeOpenActivity : BaseActivity() {

    private var action = ACTION_TOGGLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity_child_mode)
        action = intent.getIntExtra(KEY_ACTION, ACTION_TOGGLE)
        findViewById<TextView>(R.id.child_mode_back).setOnClickListener { if (action == ACTION_LOCK) askPassword(false) else finish() }
        showState()
        findViewById<TextView>(R.id.child_mode_switch).setOnClickListener { askPassword(!PreferenceManagerLite.isChildModeEnabled()) }
        when (action) {
            ACTION_MODIFY -> PasswordActivity.start(this, REQUEST_PASSWORD, PasswordActivity.Type.ModifyPassword, "修改密码", "请输入当前密码", "")
            ACTION_CLOSE, ACTION_LOCK -> askPassword(false)
        }
    }

    /** The mode's state and what the switch would do, as stored now. */
    private fun showState() {
        val enabled = PreferenceManagerLite.isChildModeEnabled()
        findViewById<TextView>(R.id.child_mode_state).text = if (enabled) "青少年模式已开启" else "青少年模式未开启"
        findViewById<TextView>(R.id.child_mode_switch).text = if (enabled) "关闭青少年模式" else "开启青少年模式"
    }

    private fun askPassword(enable: Boolean) {
        if (enable) {
            PasswordActivity.start(this, REQUEST_PASSWORD, PasswordActivity.Type.SetPassword, "设置密码", "开启青少年模式需先设置密码", "")
        } else {
            PasswordActivity.start(this, REQUEST_PASSWORD, PasswordActivity.Type.VerifyPassword, "输入密码", "请输入青少年模式密码", "")
        }
        pendingEnable = enable
    }

    private var pendingEnable = false

    /**
     * The switch is kept locally at once; the server is told, and its answer changes nothing.
     */
    private val reportListener = object : ModelRequestListener<BaseBean> {
        override fun onAsyncResponse(response: BaseBean?) {}

        override fun onResponse(response: BaseBean?) {}

        override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: BaseBean?) {}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PASSWORD || resultCode != RESULT_PASSWORD) {
            // The lock screen can't be left without the password.
            if (action != ACTION_LOCK) finish()
            return
        }
        val pwd = data?.getStringExtra("pwd")
        when {
            action == ACTION_MODIFY -> if (!pwd.isNullOrEmpty()) {
                PreferenceManagerLite.setChildModePwd(pwd)
                ChildModeDialogHelper.getHelper(this).setYoungPassword(pwd, reportListener)
            }
            action == ACTION_LOCK -> ChildModeShow.setup()
            else -> {
                // The switch's own screen stays, showing the new state.
                setChildMode(pendingEnable, pwd)
                showState()
                return
            }
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun setChildMode(enable: Boolean, pwd: String?) {
        if (enable && !pwd.isNullOrEmpty()) {
            PreferenceManagerLite.setChildModePwd(pwd)
        }
        PreferenceManagerLite.setChildModeEnable(enable)
        ChildModeDialogHelper.getHelper(this).setYoungMode(enable, pwd, reportListener)
        ChildModeDialogHelper.getHelper(this).applyChange(ChildModeChange(enable, true))
        if (enable) ChildModeShow.setup() else ChildModeShow.destroy()
    }

    companion object {
        private const val KEY_ACTION = "child_mode_action"
        private const val ACTION_TOGGLE = 0
        private const val ACTION_CLOSE = 1
        private const val ACTION_MODIFY = 2
        private const val ACTION_LOCK = 3
        private const val REQUEST_PASSWORD = 31320

        /** PasswordActivity's answer when the password was set or verified. */
        private const val RESULT_PASSWORD = 31323

        @JvmStatic
        fun startCloseChild(activity: Activity) {
            activity.startActivity(Intent(activity, ChildModeOpenActivity::class.java).putExtra(KEY_ACTION, ACTION_CLOSE))
        }

        @JvmStatic
        fun startModifyPwd(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ChildModeOpenActivity::class.java).putExtra(KEY_ACTION, ACTION_MODIFY), requestCode)
        }

        /**
         * Asks for the password over whatever shows, once the time of use is over.
         */
        @JvmStatic
        fun startLock() {
            val context = AppEnvLite.getContext()
            context.startActivity(Intent(context, ChildModeOpenActivity::class.java)
                .putExtra(KEY_ACTION, ACTION_LOCK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

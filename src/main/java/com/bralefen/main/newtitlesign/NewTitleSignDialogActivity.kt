/*
 * Shows a newly earned title as a dialog-styled screen, built from a NewTitleSignData passed in
 * the intent. start() launches it from the application context, so it can be called from code that
 * has no activity. The badge, button text and dimming are adjusted from the data and the from-live
 * flag.
 */
package com.bralefen.main.newtitlesign

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bralefen.base.BaseActivity
import com.bralefen.env.AppEnvLite
import com.engine.glide.GlideImageLoader
import com.kailintv.xiaotuailiao.R

/**
 * Shows a new title of the user (NewTitleSignData) as a dialog: the badge, the title, how it was
 * earned and a button that closes it. Over a live room (fromLive) the room stays undimmed.
 */
class NewTitleSignDialogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data: NewTitleSignData? = intent.getParcelableExtra(KEY_DATA)
        // Without data, for example when started without the extra, the screen closes before any
        // layout is set.
        if (data == null) {
            finish()
            return
        }
        setContentView(R.layout.home_dialog_new_title_sign)
        // Dimming is 0 when opened over a live room and 0.5 otherwise.
        window.setDimAmount(if (intent.getBooleanExtra(KEY_FROM_LIVE, false)) 0f else 0.5f)
        // A touch outside does not close it; the button does.
        setFinishOnTouchOutside(false)
        findViewById<TextView>(R.id.new_title_sign_title).text = data.title
        findViewById<TextView>(R.id.new_title_sign_content).text = data.content
        val button = findViewById<TextView>(R.id.new_title_sign_button)
        // An empty button text keeps the layout's own label, and an empty icon keeps the layout's
        // image.
        if (!TextUtils.isEmpty(data.button)) {
            button.text = data.button
        }
        button.setOnClickListener { finish() }
        val icon = findViewById<ImageView>(R.id.new_title_sign_icon)
        if (!TextUtils.isEmpty(data.icon)) {
            GlideImageLoader.getInstance().loadImage(data.icon, icon)
        }
    }

    companion object {
        private const val KEY_DATA = "new_title_sign_data"
        private const val KEY_FROM_LIVE = "from_live"

        @JvmStatic
        fun start(fromLive: Boolean, data: NewTitleSignData?) {
            if (data == null) {
                return
            }
            // The application context is not an activity, so starting from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            val context = AppEnvLite.getContext()
            val intent = Intent(context, NewTitleSignDialogActivity::class.java)
            intent.putExtra(KEY_DATA, data)
            intent.putExtra(KEY_FROM_LIVE, fromLive)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

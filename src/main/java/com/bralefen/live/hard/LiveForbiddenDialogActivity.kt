/*
 * Shows the forbidden-stream dialog as its own activity. start packs a PushLiveForbiddenBean into
 * an extra and launches the activity, and onCreate reads that extra back and binds it to
 * LiveForbiddenDialogView. LiveForbiddenManager calls start when no live listener is registered.
 */
package com.bralefen.live.hard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bralefen.base.BaseActivity
import com.bralefen.live.view.LiveForbiddenDialogView
import com.bralefen.push.PushLiveForbiddenBean
import com.kailintv.xiaotuailiao.R

/**
 * 展示禁播框
 */
class LiveForbiddenDialogActivity : BaseActivity() {

    private var dialogView: LiveForbiddenDialogView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_forbidden_dialog)
        dialogView = findViewById(R.id.live_forbidden_dialog_view)
        val intent = intent
        if (intent == null) {
            finish()
            return
        }
        val bean = intent.getParcelableExtra<PushLiveForbiddenBean?>(key_live_forbidden)
        // The bean may be null if the extra was absent, and it is passed on to the view as it is.
        dialogView?.bindData(bean)
    }

    companion object {

        private const val key_live_forbidden = "live_forbidden"

        @JvmStatic
        fun start(context: Context?, bean: PushLiveForbiddenBean?) {
            if (context == null) return
            val intent = Intent(context, LiveForbiddenDialogActivity::class.java)
            intent.putExtra(key_live_forbidden, bean)
            // Needed because callers such as LiveForbiddenManager pass the application context,
            // which cannot start an activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Same as start, with nothing added.
         */
        @JvmStatic
        fun show(context: Context?, bean: PushLiveForbiddenBean?) {
            start(context, bean)
        }
    }
}

/*
 * Builds its screen in code: a bar with a back and a save button above a VirtualImageView that
 * fills the rest. On create it requests the signed-in user's image from VirtualNetManager. Only an
 * image that the view manages to show makes the view visible and enables saving. A tap on save
 * disables the button and asks the view to save. The view's save listener enables the button again
 * and toasts the outcome. start opens the activity from any context.
 */
package com.bralefen.virtualimage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.base.BaseActivity
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.virtualimage.info.VirtualHallImageInfo
import com.bralefen.virtualimage.manager.VirtualNetManager
import com.bralefen.virtualimage.view.VirtualImageView

/**
 * The editor of the user's own virtual image: loads his current image, shows it, and saves it
 * again as his image (the shots and property are uploaded anew).
 */
class VirtualEditActivity : BaseActivity() {

    private lateinit var imageView: VirtualImageView
    private lateinit var saveView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = DisplayUtils.dip2px(16f)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xFF1E1E2A.toInt())

        val bar = FrameLayout(this)
        val back = TextView(this)
        back.text = "返回"
        back.setTextColor(0xFFFFFFFF.toInt())
        back.setPadding(padding, padding, padding, padding)
        back.setOnClickListener { finish() }
        bar.addView(back, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START))
        saveView = TextView(this)
        saveView.text = "保存"
        saveView.setTextColor(0xFFFF3D6B.toInt())
        saveView.setPadding(padding, padding, padding, padding)
        // Save stays disabled until an image has actually been shown, so there is nothing to save
        // before then.
        saveView.isEnabled = false
        saveView.setOnClickListener { save() }
        bar.addView(saveView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END))
        root.addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        imageView = VirtualImageView(this)
        // Called on both success and failure, so the button becomes usable again either way.
        imageView.setOnSaveListener { success ->
            saveView.isEnabled = true
            ToastUtils.showToast(this, if (success) "保存成功" else "保存形象失败，请重试~")
        }
        // Zero height with weight 1 lets the image take all the height the bar leaves.
        root.addView(imageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        loadImage()
    }

    private fun loadImage() {
        // Without a user id nothing is requested, so the image view keeps its default state and
        // save stays disabled.
        val uid = UserUtilsLite.getUserId() ?: return
        VirtualNetManager.requestVirtualImage(uid, false, object : ModelRequestListener<VirtualHallImageInfo> {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: VirtualHallImageInfo?) {
                // The reply may arrive after the activity has been closed, so it is ignored then.
                if (isFinishing) return
                ToastUtils.showToast(this@VirtualEditActivity, msg ?: "网络异常，请稍后重试")
            }

            override fun onResponse(response: VirtualHallImageInfo?) {
                if (isFinishing) return
                val current = response?.current
                // shown is false when the reply has no current image or the view declines to show
                // it; the view then turns invisible but keeps its space, and save stays disabled.
                val shown = current != null && imageView.showVirtualImage(current.property, current.uid,
                    current.id.toString(), current.currentGender, false, null)
                imageView.visibility = if (shown) View.VISIBLE else View.INVISIBLE
                saveView.isEnabled = shown
            }
        })
    }

    private fun save() {
        // Disabled while the save runs, so repeated taps cannot start a second one before the
        // listener reports back.
        saveView.isEnabled = false
        imageView.save(true)
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            val ctx = context ?: return
            val intent = Intent(ctx, VirtualEditActivity::class.java)
            // A context that is not an activity has no task to start into, so the new activity
            // gets a task of its own.
            if (ctx !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        }
    }
}

/*
 * Bottom-anchored dialog offering upload, camera, delete and an upload-notice link for one wall
 * item, and reporting the user's choice through Listener. onCreate binds the four option views to
 * onClick, then hides options according to the item kind and the isRandom flag. onClick routes by
 * view id, and each handled branch closes the dialog after acting.
 */
package com.bralefen.me.picwall

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.kailintv.xiaotuailiao.R

/**
 * JvmOverloads lets Java callers omit isRandom, which then defaults to false.
 */
class PicWallOperationDialog @JvmOverloads constructor(context: Context, private val picWallItem: PicWallItem, private val listener: Listener, private val isRandom: Boolean = false) : Dialog(context, com.qihoo.qchatkit.R.style.ReportDialog), View.OnClickListener {

    lateinit var delete: View
    lateinit var upload: View
    lateinit var camera: View
    lateinit var upLoadNotice: View

    /**
     * Each callback receives the same item the dialog was created with, and the dialog dismisses
     * itself right after the call.
     */
    interface Listener {
        fun onDelete(picWallItem: PicWallItem)
        fun onCamera(picWallItem: PicWallItem)
        fun onUpload(picWallItem: PicWallItem)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // Ids not listed here do nothing and leave the dialog open; the close view has its own
        // listener set in onCreate.
        when (v.id) {
            /// 本地上传
            R.id.eo7 -> {
                listener.onUpload(picWallItem)
                this.dismiss()
            }
            /// 拍一张
            R.id.vh -> {
                listener.onCamera(picWallItem)
                this.dismiss()
            }
            /// 删除
            R.id.acy -> {
                listener.onDelete(picWallItem)
                this.dismiss()
            }
            /// 图片审核提示
            R.id.eof -> {
                // This option opens an in-app web page instead of calling the listener.
                JumpUtils.H5Inner
                        .withUrl(H5UrlConstants.PIC_WALL_UPLOAD_NOTICE)
                        .open(context)
                this.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad2)
        upLoadNotice = findViewById<View>(R.id.eof).apply { this.setOnClickListener(this@PicWallOperationDialog) }
        delete = findViewById<View>(R.id.acy).apply { this.setOnClickListener(this@PicWallOperationDialog) }
        camera = findViewById<View>(R.id.vh).apply { this.setOnClickListener(this@PicWallOperationDialog) }
        upload = findViewById<View>(R.id.eo7).apply { this.setOnClickListener(this@PicWallOperationDialog) }

        // In random mode delete is hidden whatever the item kind, before the kind-specific rules
        // below.
        if (isRandom) {
            delete.visibility = View.GONE
        }

        // Pictures keep delete but lose the notice link, while avatars and plus placeholders keep
        // the notice link but cannot be deleted.
        if (picWallItem is PicWallPicture) {
            // Image
            upLoadNotice.visibility = View.GONE
        } else if (picWallItem is PicWallAvatar || picWallItem is PicWallPlusHolder) {
             /// If avatar
            delete.visibility = View.GONE
        } else if (picWallItem is FinishEndFeedBackPlusHolder) {
            // The feedback placeholder keeps only the upload button, restyled as a single button,
            // and the views bx_ and bxa are hidden too.
            upLoadNotice.visibility = View.GONE
            delete.visibility = View.GONE
            upload.background = context.resources.getDrawable(com.qihoo.qchatkit.R.drawable.btn_selector_single)
            camera.visibility = View.GONE
            findViewById<View>(R.id.bx_).visibility = View.GONE
            findViewById<View>(R.id.bxa).visibility = View.GONE
        }
        findViewById<View>(R.id.crh).setOnClickListener { dismiss() }


        // Touching outside the dialog also cancels it, in addition to the close view.
        setCanceledOnTouchOutside(true)

        // Without a window the sizing is skipped; otherwise the dialog spans the full screen width
        // and sits at the bottom, wrapping its content height.
        val window = window ?: return
        val lp = window.attributes
        lp.width = DisplayUtils.getScreenWidth()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
    }
}

/*
 * Shows a picture from a URL in a dialog that fills the screen, because both size overrides return
 * MATCH_PARENT. Tapping the picture closes the dialog. saveToMobile works on AsyncTask's thread
 * pool. It builds a target path from the image save directory and the URL's MD5, loads the bitmap
 * through GlideImageLoader, then writes it to that path, asks FileUtilsLite to scan it and shows a
 * toast. showSaveDialog opens an ExitGroupChatDialog at the bottom of the screen, and its confirm
 * button starts saveToMobile.
 */
package com.qihoo.qchatkit.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.engine.glide.GlideImageLoader
import com.bralefen.base.CustomBaseDialog
import com.bralefen.utils.BitmapUtilsLite
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.MD5Util
import com.bralefen.utils.ToastUtils
import com.qihoo.qchatkit.R
import com.qihoo.qchatkit.view.PictureView
import java.io.File
import uk.co.senab.photoview.PhotoViewAttacher

class PictureViewDialog(context: Context, theme: Int, url: String) :
    CustomBaseDialog(context, theme) {
    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    init {
        // The layout must be set before findViewById, or the PictureView lookup finds no view.
        setContentView(R.layout.layout_group_notice_big_image)

        findViewById<PictureView>(R.id.iv_big_picture).apply {
            setImageUri(url)
            // A tap anywhere on the picture dismisses this dialog.
            setOnViewTapListener(object : PhotoViewAttacher.OnViewTapListener {
                override fun onViewTap(view: View, x: Float, y: Float) {
                    dismiss()
                }
            })
        }

    }

    /**
     * The file name depends only on the URL. If the URL's MD5 is abc, the path is <save
     * dir>/capture_abc.jpg, so saving the same URL again targets the same file.
     */
    fun saveToMobile(url: String) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(Runnable {
            val useMobilePath = FileUtilsLite.getImageSaveDir()
            val captureImagePath =
                "$useMobilePath${File.separator}${"capture_"}${MD5Util.md5(url)}${".jpg"}"
            val filePath = File(captureImagePath)
            if (context == null) {
                return@Runnable
            }
            GlideImageLoader.getInstance()
                .loadBitmapTargetSimple(url, context, object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(
                        bitmapTemp: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Whichever thread delivers the bitmap, the same steps run: derive a
                        // bitmap with createBitmap, stop if it is null or recycled, write it to
                        // filePath, scan the path, then toast.
                        if (Looper.getMainLooper() != Looper.myLooper()) {
                            val bitmap = Bitmap.createBitmap(bitmapTemp)
                            if (bitmap == null || bitmap.isRecycled) {
                                return
                            }
                            BitmapUtilsLite.saveToFile(bitmap, filePath)
                            FileUtilsLite.scanFile(captureImagePath)
                            ToastUtils.showToast(context, "保存成功")
                        } else {
                            val bitmap = Bitmap.createBitmap(bitmapTemp)
                            if (bitmap != null && !bitmap.isRecycled) {
                                BitmapUtilsLite.saveToFile(bitmap, filePath)
                                FileUtilsLite.scanFile(captureImagePath)
                                ToastUtils.showToast(context, "保存成功")
                            }
                        }
                    }
                })
        })
    }

    /**
     * Reuses ExitGroupChatDialog with its confirm label changed. Confirm dismisses it and then
     * starts saveToMobile, while cancel only dismisses it.
     */
    private fun showSaveDialog(url: String) {
        ExitGroupChatDialog(context).let {
            it.setConfirmText("保存到相册")
            it.setExitDialogDismissListener(object :
                ExitGroupChatDialog.ExitDialogDismissListener() {
                override fun onCLickOk() {
                    it.dismiss()

                    saveToMobile(url)
                }

                override fun onClickCancel() {
                    it.dismiss()
                }

            })
            // window!! throws if the dialog has no window. Gravity BOTTOM places the dialog at the
            // bottom edge of the screen.
            it.window!!.apply {
                setGravity(Gravity.BOTTOM)
            }
            it.show()
        }
    }

}

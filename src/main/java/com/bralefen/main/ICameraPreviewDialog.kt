/*
 * Declares a dialog that previews the camera before it is switched on, driven by show and dismiss
 * and fed the host's onPause and onResume.
 */
package com.bralefen.main

import android.content.DialogInterface

/**
 * 开启摄像头前，预览摄像头
 */
interface ICameraPreviewDialog {
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?)
    fun setPreviewCallback(callback: CameraPreviewCallback?)

    fun show()
    fun dismiss()
    fun onPause()
    fun onResume()

}

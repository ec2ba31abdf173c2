/*
 * Shows a download progress dialog for the small-video file list while the dynamic loader is not
 * ready, and tells the caller whether it did so.
 */
package com.bralefen.base.dialog

import android.content.Context
import com.bralefen.detail.view.DownloadIndicator
import com.bralefen.dialog.DownloadIndicatorDialog
import com.bralefen.dynamicloader.DynamicLoaderMgr
import com.bralefen.dynamicloader.FilesWishList

object SoDownloadDialog {
     /**
      * 需要下载时弹出下载框并返回true，否则返回false
      */
     @JvmStatic
     fun showDownloadDialog(context: Context?, listener: DownloadIndicatorDialog.DownloadListener?): Boolean {
          // Once the loader reports ready, nothing is shown and false lets the caller continue
          // directly.
          if (DynamicLoaderMgr.getInstance().isReady()) return false
          val dlg = DownloadIndicatorDialog(context, listener, FilesWishList.SMALL_VIDEO)
          dlg.setStateDelegate(object : DownloadIndicator.StateDelegate() {
               override fun getStateText(): String = "小视频组件初始化"
          })
          dlg.show()
          return true
     }

}

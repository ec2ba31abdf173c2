/*
 * Shows a download progress dialog for the link file set when the dynamic loader has not finished
 * loading, and reports through its return value whether a download is needed.
 */
package com.prinono.zego.widgets;

import android.app.Dialog;
import android.content.Context;

import com.bralefen.detail.view.DownloadIndicator;
import com.bralefen.dialog.DownloadIndicatorDialog;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

public class LianMaiInviteDialog extends Dialog implements DownloadIndicatorDialog.DownloadListener {

    // 显示下载弹窗,如果需要下载，返回true
    public static boolean showDownloadDialog(Context context, DownloadIndicatorDialog.DownloadListener listener) {
        // Returns true only after the dialog has been shown. False means the loader already
        // reports loaded, and nothing was displayed.
        if (!DynamicLoaderMgr.getInstance().isLoaded()) {
            DownloadIndicatorDialog dialog = new DownloadIndicatorDialog(context, listener, FilesWishList.LINK_FILES);
            // The state delegate replaces the indicator's status line with a fixed string resource
            // while the download runs.
            dialog.setStateDelegate(new DownloadIndicator.StateDelegate() {
                @Override
                protected String getStateText() {
                    return StringUtils.getString(R.string.bf7);
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    protected LianMaiInviteDialog() {
        super(null);
    }
}

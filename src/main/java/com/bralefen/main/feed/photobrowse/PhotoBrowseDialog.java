/*
 * Dialog version of the photo browser. The factory chain runs openPhotoBrowse, then
 * openPhotoBrowseWithOptions with closeOnTap true, then openPhotoBrowseFull with preload true.
 * openPhotoBrowseFull rejects null or invalid info by returning null. Otherwise it builds a
 * PhotoBrowseView in code as the content, applies the callback and flags, shows the dialog and
 * suppresses the owner's transition. initDialogAttrs stretches the window to full screen. Back
 * presses go to the view, and detaching from the window releases it.
 */
package com.bralefen.main.feed.photobrowse;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bralefen.base.CustomBaseDialog;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.byteeffect.R;
import com.bralefen.feeds.image.photobrowse.model.PhotoBrowseInfo;
import com.bralefen.feeds.image.photobrowse.view.PhotoBrowseView;

public class PhotoBrowseDialog extends CustomBaseDialog implements PhotoBrowseView.PhotoBrowseHostCallback {
    private PhotoBrowseView photoBrowseView;

    /**
     * Private, so dialogs only come from the static factories, which apply the options after
     * construction.
     */
    private PhotoBrowseDialog(Activity ownerActivity, BaseFocusFeed feed, PhotoBrowseInfo info) {
        super(ownerActivity, R.style.no_anim_dialog);
        setOwnerActivity(ownerActivity);
        photoBrowseView = new PhotoBrowseView(ownerActivity);
        photoBrowseView.setData(feed, info);
        photoBrowseView.setHostCallback(this);
        setContentView(photoBrowseView);
    }

    private void setLoadingCallback(PhotoBrowseView.LoadingBitmapCallback callback) {
        photoBrowseView.setLoadingCallback(callback);
    }

    private void setPreloadEnabled(boolean enabled) {
        photoBrowseView.setPreloadEnabled(enabled);
    }

    private void setCloseOnTap(boolean enabled) {
        photoBrowseView.setCloseOnTap(enabled);
    }

    public static PhotoBrowseDialog openPhotoBrowse(Activity ownerActivity, BaseFocusFeed feed, PhotoBrowseInfo info, PhotoBrowseView.LoadingBitmapCallback callback) {
        return openPhotoBrowseWithOptions(ownerActivity, feed, info, true, callback);
    }

    public static PhotoBrowseDialog openPhotoBrowseWithOptions(Activity ownerActivity, BaseFocusFeed feed, PhotoBrowseInfo info, boolean closeOnTap, PhotoBrowseView.LoadingBitmapCallback callback) {
        return openPhotoBrowseFull(ownerActivity, feed, info, closeOnTap, true, callback);
    }

    public static PhotoBrowseDialog openPhotoBrowseFull(Activity ownerActivity, BaseFocusFeed feed, PhotoBrowseInfo info, boolean closeOnTap, boolean preloadEnabled, PhotoBrowseView.LoadingBitmapCallback callback) {
        // Callers must handle a null return; nothing is created or shown in that case.
        if (info == null || !info.isValided()) {
            return null;
        }

        PhotoBrowseDialog dialog = new PhotoBrowseDialog(ownerActivity, feed, info);
        // The flags are applied after the view has its data and before show.
        dialog.setLoadingCallback(callback);
        dialog.setCloseOnTap(closeOnTap);
        dialog.setPreloadEnabled(preloadEnabled);
        dialog.show();
        // Paired with the no_anim_dialog style so that opening shows no transition.
        ownerActivity.overridePendingTransition(0, 0);
        return dialog;
    }

    @Override
    public View getHostView() {
        if (getWindow() == null) {
            return null;
        }
        return getWindow().getDecorView();
    }

    @Override
    public void close() {
        this.dismiss();
    }

    @Override
    protected void initDialogAttrs(Context context) {
        super.initDialogAttrs(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        // Without a window the layout attributes cannot be set, but the cancel settings above
        // still apply.
        if (getWindow() == null) {
            return;
        }

        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // The attributes object is changed in place and then set again so that the new width,
        // height and offset take effect.
        getWindow().setAttributes(getWindow().getAttributes());
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the view's dismiss instead of the dialog's default cancel.
        photoBrowseView.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs however the dialog is closed, so the view is released on both the close and the
        // cancel paths.
        photoBrowseView.release();
    }
}

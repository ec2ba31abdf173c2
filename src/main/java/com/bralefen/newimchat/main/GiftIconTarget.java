/*
 * Glide target that receives a gift icon bitmap, scales it to a 50 dp square and hands it, with
 * the gift's position, to ShowGiftBitmapRunnable through ThreadUtils.post. That runnable plays it
 * on the chat view's spirit surface. The target keeps the chat view, gift and position as fields
 * so the runnable can read them.
 */
package com.bralefen.newimchat.main;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.newimchat.repeatgift.play.RepeatPlayController;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

class GiftIconTarget extends CustomTarget<Bitmap> {
    final GiftBean gift;
    final int position;
    final ImChatView chatView;

    GiftIconTarget(ImChatView chatView, GiftBean gift, int position) {
        this.chatView = chatView;
        this.gift = gift;
        this.position = position;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        LivingLog.d("sendimgift_2", "onResourceReady:" + gift.icon);
        if (bitmap != null) {
            // Both sides are 50 dp converted to pixels, so scaleBitmap is asked for the same
            // square whatever the source size.
            int width = DisplayUtils.dip2px(50.0F);
            int height = DisplayUtils.dip2px(50.0F);
            Bitmap temBitmap = RepeatPlayController.scaleBitmap(bitmap, width, height);
            ShowGiftBitmapRunnable runnable = new ShowGiftBitmapRunnable(this, temBitmap);
            ThreadUtils.post(runnable);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

}

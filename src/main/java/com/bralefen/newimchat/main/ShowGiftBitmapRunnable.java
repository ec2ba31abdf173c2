/*
 * Plays a scaled gift icon at its position on the chat view's spirit surface.
 */
package com.bralefen.newimchat.main;

import android.graphics.Bitmap;

import com.bralefen.newimchat.repeatgift.play.SpiritSurFaceView;

class ShowGiftBitmapRunnable implements Runnable {
    final GiftIconTarget target;
    final Bitmap bitmap;

    ShowGiftBitmapRunnable(GiftIconTarget giftIconTarget, Bitmap bitmap) {
        target = giftIconTarget;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Does nothing once the chat view is destroyed; otherwise addSpiritSurface is called
        // before spiritSurfaceView is read, and a null surface is still skipped.
        if(target.chatView.isDestroyed) return;
        target.chatView.addSpiritSurface();
        SpiritSurFaceView view = target.chatView.spiritSurfaceView;
        if (view != null) {
            view.play(target.position, bitmap);
        }
    }
}

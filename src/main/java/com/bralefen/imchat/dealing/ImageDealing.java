package com.bralefen.imchat.dealing;

import android.widget.ImageView;

import com.engine.glide.GlideImageLoader;

/** Shows the pictures of image messages in the private chat (a thumbnail's URL or local path). */
public class ImageDealing {

    private static final ImageDealing INSTANCE = new ImageDealing();

    public static ImageDealing getInstance() {
        return INSTANCE;
    }

    private ImageDealing() {
    }

    public void displayImage(ImageView view, String url) {
        GlideImageLoader.Companion.getInstance().loadWithType(url, view, GlideImageLoader.ImageFitType.CenterCrop);
    }
}

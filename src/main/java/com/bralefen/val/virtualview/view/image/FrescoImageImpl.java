package com.bralefen.val.virtualview.view.image;

import android.content.Context;

import com.tmall.wireless.vaf.virtualview.view.image.NativeImageImp;

/** The image view behind a FrescoImage element; the app's image loader fills it from the url. */
public class FrescoImageImpl extends NativeImageImp {
    public FrescoImageImpl(Context context) {
        super(context);
    }
}

package com.bribenor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A source showing one picture file.
 */
public class PNGBaseSurface extends BitmapBaseSurface {
    /**
     * -1 when the file cannot be decoded.
     */
    public int init(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return -1;
        }
        return init(bitmap, true);
    }
}

// Stand-in for the rendering SDK's BitmapTexture: an image file loaded into a GL texture.
package com.rendering.shader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.rendering.utils.ShaderUtils;

public class BitmapTexture {
    private final int[] ids = new int[1];
    private int textureId;

    public int init(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return -1;
        }
        textureId = ShaderUtils.s_genTexId(1, ids);
        int ret = ShaderUtils.s_texImage2D(1, textureId, bitmap);
        bitmap.recycle();
        return ret;
    }

    public int getTextureId() {
        return textureId;
    }

    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, ids, 0);
            textureId = 0;
        }
    }
}

package com.bralefen.imchat.pickimage;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;

/** Sizes of the pictures of image messages. */
public class ImageHelper {

    /**
     * The natural size of an image message's picture: read from the file when the picture is on
     * this device (a path or a file: URI); a picture only on the server, whose size is not known
     * before it loads, counts as an 80 dp square.
     */
    public static class ImageParam {
        public int width;
        public int height;

        public ImageParam(String url) {
            String path = url;
            if (url != null && url.startsWith("file:")) {
                path = Uri.parse(url).getPath();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (path != null && !path.startsWith("http")) {
                BitmapFactory.decodeFile(path, options);
            }
            if (options.outWidth > 0 && options.outHeight > 0) {
                width = options.outWidth;
                height = options.outHeight;
            } else {
                width = height = ImChatUitl.dip2px(AppEnvLite.getContext(), 80.0f);
            }
        }
    }
}

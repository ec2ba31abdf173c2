// Stand-in for the video cloud player's native JPlayer. Of it the app calls genthumb, which grabs a frame of
// a video file as a JPEG. No video is decoded here, so the thumbnail is a plain placeholder picture (a solid
// dark frame of the requested size, 320x180 when none is given), written only for a video file that exists.
package com.qihoo.livecloud.play.jni;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JPlayer {
    /** Returns 0 when the thumbnail was written, a negative value otherwise. */
    public static int genthumb(String videoPath, String jpgPath, int width, int height, int timeMs) {
        if (videoPath == null || jpgPath == null || !new File(videoPath).isFile()) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : 320, height > 0 ? height : 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(jpgPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? 0 : -2;
        } catch (IOException e) {
            return -2;
        } finally {
            bitmap.recycle();
        }
    }
}

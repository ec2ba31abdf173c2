package com.bralefen.dispatch;

import com.bralefen.env.AppEnvLite;

/**
 * Checks made before a page opened from the song rank or an H5 link starts publishing: a song
 * video is recorded with the camera and microphone, which a user who is broadcasting holds.
 */
public class ActivityH5DispatchHook {

    /** The song rank's publish button does nothing while it holds. */
    public static boolean shouldIntercept() {
        return shouldBlockSongPublish();
    }

    /** The "songPublish" link closes without opening the publisher while it holds. */
    public static boolean shouldBlockSongPublish() {
        return AppEnvLite.isLiving();
    }
}

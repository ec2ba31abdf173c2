package com.bralefen.effvideo;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the screens of the local video features by their routes.
 */
public class JumpHelper {

    private JumpHelper() {
    }

    /**
     * Opens the picker of local media. showType is INTENT_SHOW_PIC, or INTENT_SHOW_BOTH for
     * pictures and videos; fromPlugin tells the picker it was opened by the video plugin;
     * showVideo and startCamera come from the callers' menus (videos show with INTENT_SHOW_BOTH).
     */
    public static void jumpToMediaSelect(Context context, String showType, boolean fromPlugin, boolean showVideo,
                                         boolean startCamera) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        ARouter.getInstance().build("/localvideo/PhotoPickActivity")
                .withString("INTENT_TYPE_SHOW", showType)
                .withBoolean("from_plugin", fromPlugin)
                .navigation(context);
    }
}

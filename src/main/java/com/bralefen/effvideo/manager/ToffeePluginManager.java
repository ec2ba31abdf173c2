package com.bralefen.effvideo.manager;

import android.content.Context;
import android.content.Intent;

import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;

import java.util.ArrayList;

/**
 * Starts the Toffee camera as a plugin: what it records comes back to PluginDispatchActivity as a
 * "plugin_video" with the video id, save path, title and labels handed to it here.
 */
public class ToffeePluginManager {
    private static final ToffeePluginManager instance = new ToffeePluginManager();

    public static ToffeePluginManager getInstance() {
        return instance;
    }

    /**
     * The same checks as ToffeePluginUtil's launchers: false while the camera is busy, or (with the
     * downloading toast) while the plugin's files are not all there.
     */
    public boolean startPlugin(String videoId, String savePath, String title, ArrayList<String> labels) {
        if (!ToffeePluginUtil.isLocalVideoIdle()) {
            return false;
        }
        if (!ToffeePluginUtil.isPluginInstalled()) {
            ToffeePluginUtil.showResourceDownloadingToast();
            return false;
        }
        Context context = AppEnvLite.getContext();
        Intent intent;
        try {
            intent = new Intent(context, Class.forName("com.toffee.activity.ToffeeCameraActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("UserId", UserUtilsLite.getUserId());
        intent.putExtra("video_id", videoId);
        intent.putExtra("save_path", savePath);
        intent.putExtra("title", title);
        if (labels != null) {
            intent.putExtra("labels", labels);
        }
        context.startActivity(intent);
        return true;
    }
}

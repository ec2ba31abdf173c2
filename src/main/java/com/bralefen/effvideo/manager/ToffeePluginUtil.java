/*
 * Opens screens of a Toffee video plugin whose activity classes are looked up by name at run time,
 * so the host builds without them. The camera, editing and preview launchers share one guard
 * order: refuse while the local video manager is busy, then, if the plugin's wish-listed files are
 * not ready, show a downloading toast and refuse, and only then resolve the class, fill Intent
 * extras and start it. The boolean launchers return false whenever no screen was started; the
 * draft launcher skips both guards.
 */
package com.bralefen.effvideo.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.effvideo.JumpHelper;
import com.bralefen.effvideo.LocalVideoManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Toffee 插件工具类
 */
public class ToffeePluginUtil {
    /**
     * Wraps the FilesWishList.WISH_LIST array as a list and asks DynamicLoaderMgr whether those
     * files are ready; the launchers treat false as still downloading.
     */
    public static boolean isPluginInstalled() {
        List<String> list = Arrays.asList(FilesWishList.WISH_LIST);
        return DynamicLoaderMgr.getInstance().isFilesReady(list);
    }

    /**
     * Inverse of LocalVideoManager.isBusy; each guarded launcher checks it first, and a busy
     * manager makes them refuse silently, with no toast.
     */
    public static boolean isLocalVideoIdle() {
        return !LocalVideoManager.isBusy();
    }

    /**
     * Posts the toast through a JobWorker UI-thread task so this can be called from any thread;
     * the message says the beauty resources are still downloading and to try again later.
     */
    public static void showResourceDownloadingToast() {
        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object s) {
                ToastUtils.showToast(AppEnvLite.getContext(), "美颜资源正在下载中，请稍后再试哦~", false);
            }
        });
    }

    /**
     * Opens media selection limited to pictures when LocalVideoManager is in picture-only mode,
     * otherwise pictures and videos; the second boolean is false only for the picture case. Any
     * exception is printed and swallowed, so the caller gets no failure signal.
     */
    public static void jumpToLocalVideoSelect(Context context, boolean isStartCamera) {
	    try {
            if(LocalVideoManager.isPictureOnly()){
                JumpHelper.jumpToMediaSelect(context,"INTENT_SHOW_PIC",true, false,isStartCamera);
            }else{
                JumpHelper.jumpToMediaSelect(context,"INTENT_SHOW_BOTH", true, true, isStartCamera);
            }
        }catch (Exception e){
	        e.printStackTrace();
        }
    }

    /**
     * 启动录制相机页面
     */
    public static boolean startCameraActivity(Context context, String from, ArrayList<String> labelArray, String topicMusicId, String topicFaceuId, int frameMode, int startFromMode, boolean hideUploadbtn, boolean UIFocus) {
        // The busy check runs before the plugin check, so the downloading toast appears only when
        // the manager is idle.
        if (!isLocalVideoIdle()) {
            return false;
        }
        if (!isPluginInstalled()) {
            showResourceDownloadingToast();
            return false;
        }
        Intent intent;
        try {
            // Looking the class up by name keeps the plugin optional at run time; if it is absent
            // the call logs and returns false instead of crashing.
            Class<?> cameraActivityClz = Class.forName("com.toffee.activity.ToffeeCameraActivity");
            intent = new Intent(context, cameraActivityClz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        intent.putExtra("UserId", UserUtilsLite.getUserId());
        intent.putExtra("TopicMusicId", topicMusicId);//传音乐ID到录制界面
        intent.putExtra("TopicFaceuId", topicFaceuId);
        intent.putExtra("from", from);
        // labels is added only when non-null, so the receiving screen sees the extra absent rather
        // than null.
        if (labelArray != null) {
            intent.putExtra("labels", labelArray);
        }
        intent.putExtra("launch_mode", startFromMode);
        intent.putExtra("mode", frameMode);
        intent.putExtra("hide_upload", hideUploadbtn);//是否隐藏上传按钮
        intent.putExtra("go_focus", UIFocus);
        // Below API level 16 every extra is built but nothing is launched, and false is returned.
        if (Build.VERSION.SDK_INT >= 16) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 本地视频编辑页
     */
    public static boolean startVideoEditingActivity(Activity activity, String path, int duration, long maxduration, int requestCode, boolean UIFocus, ArrayList<String> labelArray, int mComeFrom) {
        if (!isLocalVideoIdle()) {
            return false;
        }
        if (!isPluginInstalled()) {
            showResourceDownloadingToast();
            return false;
        }
        Intent intent;
        try {
            Class<?> editActivityClz = Class.forName("com.toffee.activity.ToffeeLocalVideoEditingActivity");
            intent = new Intent(activity, editActivityClz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // The receiver must read intent_video_duraction as a long and intent_video_duraction_max
        // as an int, matching the casts here, and the key spellings must match exactly.
        intent.putExtra("intent_video_duraction", (long) duration);
        intent.putExtra("intent_video_duraction_max", (int) maxduration);
        intent.putExtra("intent_video_path", path);
        intent.putExtra("go_focus", UIFocus);
        intent.putExtra("intent_video_mComeFrom", mComeFrom);
        intent.putExtra("UserId", UserUtilsLite.getUserId());
        if (labelArray != null) {
            intent.putExtra("labels", labelArray);
        }
        // Started for result so the calling activity gets the edit outcome in onActivityResult
        // under requestCode.
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * 启动编辑器草稿界面
     */
    public static boolean startDraftActivity(Context context, int frameMode) {
        // Unlike the other launchers, no busy or plugin-readiness check runs here, and only a
        // missing class is caught, so an exception from startActivity reaches the caller.
        Class<?> draftActivityClz;
        try {
            draftActivityClz = Class.forName("com.toffee.activity.ToffeeDraftActivity");
            Intent draftIntent = new Intent(context, draftActivityClz);
            draftIntent.putExtra("UserId", UserUtilsLite.getUserId());
            draftIntent.putExtra("mode", frameMode);
            context.startActivity(draftIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean startVideoPreviewActivity(Activity activity, String path, boolean UIFocus, ArrayList<String> labelArray, boolean hideSpecialEffect, boolean hideGestureEffect) {
        if (!isLocalVideoIdle()) {
            return false;
        }
        if (!isPluginInstalled()) {
            showResourceDownloadingToast();
            return false;
        }
        Intent intent;
        try {
            Class<?> previewActivityClz = Class.forName("com.toffee.activity.ToffeeLocalVideoPreviewActivity");
            intent = new Intent(activity, previewActivityClz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // The preview screen takes a list of paths; the single path is wrapped in a one-element
        // list under pathlist, with source_from fixed to video_editing_activity.
        ArrayList<String> mPicList = new ArrayList<>(1);
        mPicList.add(path);
        intent.putExtra("source_from", "video_editing_activity");
        intent.putExtra("go_focus", UIFocus);
        intent.putStringArrayListExtra("pathlist", mPicList);
        intent.putExtra("UserId", UserUtilsLite.getUserId());
        if (labelArray != null) {
            intent.putExtra("labels", labelArray);

        }
        intent.putExtra("INTENT_HIDE_SPECIAL_EFFECT", hideSpecialEffect);
        intent.putExtra("INTENT_HIDE_GESTURE_EFFECT", hideGestureEffect);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Same extras as startVideoPreviewActivity plus INTENT_TYPE_COMEFROM, but launched for result
     * under requestCode.
     */
    public static boolean startVideoPreviewForResult(Activity activity, String mVideoPath, boolean UIFocus, ArrayList<String> labelArray, boolean hideSpecialEffect, boolean hideGestureEffect,
                                                     int mComeFrom, int requestCode) {
        if (!isLocalVideoIdle()) {
            return false;
        }
        if (!isPluginInstalled()) {
            showResourceDownloadingToast();
            return false;
        }
        Intent intent;
        try {
            Class<?> previewActivityClz = Class.forName("com.toffee.activity.ToffeeLocalVideoPreviewActivity");
            intent = new Intent(activity, previewActivityClz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        ArrayList<String> mPicList = new ArrayList<>(1);
        mPicList.add(mVideoPath);
        intent.putExtra("source_from", "video_editing_activity");
        intent.putExtra("go_focus", UIFocus);
        intent.putStringArrayListExtra("pathlist", mPicList);
        intent.putExtra("UserId", UserUtilsLite.getUserId());
        intent.putExtra("INTENT_TYPE_COMEFROM", mComeFrom);
        intent.putExtra("INTENT_HIDE_SPECIAL_EFFECT", hideSpecialEffect);
        intent.putExtra("INTENT_HIDE_GESTURE_EFFECT", hideGestureEffect);
        if (labelArray != null) {
            intent.putExtra("labels", labelArray);
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}

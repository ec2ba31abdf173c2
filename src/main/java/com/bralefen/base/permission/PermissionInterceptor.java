/*
 * Routing interceptor that holds back navigation to two image-picking routes until a storage
 * permission is granted. process matches the target path and, on a match, posts a permission
 * request through ThreadHelper. That request looks up the current activity, asks
 * PermissionManager, and resumes or cancels the route from its callback. Every other route
 * continues at once, while matched routes are finished later from the posted task rather than
 * inside process.
 */
package com.bralefen.base.permission;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.bralefen.base.BaseApplication;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.utils.LivingLog;

/*******************************************************************************
 * file DESC : 拦截需要权限的(路由跳转),并申请权限,并根据申请结果决定是否继续跳转
 ******************************************************************************/
@Interceptor(name = "permission", priority = 6)
public class PermissionInterceptor implements IInterceptor {
    /**
     * Set from init; the permission requests use the current activity, not this context.
     */
    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Marks that a permission request has taken over the callback, so process does not also
        // continue the route before the permission result arrives.
        boolean isInterceptorRoute = false;

        /*
        写存储器
         */
        if (isPickImageRoute(postcard)) {
            isInterceptorRoute = true;
            LivingLog.d("ysys", "PermissionInterceptor -> 需要-写-存储权限");
            // The callback is completed later from inside this posted task, not before process
            // returns.
            ThreadHelper.post(() -> {
                requestWriteStoragePermission(callback, postcard);
            });
        }
        /*
        读存储器
         */
        else if (isPhotoPickRoute(postcard)) {
            isInterceptorRoute = true;
            LivingLog.d("ysys", "PermissionInterceptor -> 需要-读-存储权限");
            ThreadHelper.post(() -> {
                requestReadStoragePermission(callback, postcard);
            });
        }

        // Only routes matching neither path are continued here.
        if (!isInterceptorRoute) {
            callback.onContinue(postcard);
        }
    }

    private boolean isPhotoPickRoute(Postcard postcard) {
        // Exact string comparison, so a path differing in case or with a trailing slash is not
        // intercepted.
        if ("/localvideo/PhotoPickActivity".equals(postcard.getPath())) {
            return true;
        }
        return false;
    }

    private boolean isPickImageRoute(Postcard postcard) {
        if ("/im/pick_image_activity".equals(postcard.getPath())) {
            return true;
        }
        return false;
    }


    private void requestWriteStoragePermission(InterceptorCallback callback, Postcard postcard) {
        // The current activity hosts the permission request; without one the route is cancelled
        // with a null exception instead of being left waiting.
        Activity activity = BaseApplication.getInstance().getWeakCurrentActivity();

        if (activity == null) {
            Log.e("PermissionInterceptor", "activity == null", new NullPointerException("log"));
            callback.onInterrupt(null);
            return;
        }


        PermissionManager permissionManager = new PermissionManager();
        // A grant resumes the original postcard; a denial interrupts it with no exception.
        permissionManager.requestWriteExternalStorage(activity, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                callback.onContinue(postcard);
            }

            @Override
            public void onFail() {
                callback.onInterrupt(null);
            }
        });
    }

    /**
     * Same flow as the write request, but asks for read access.
     */
    private void requestReadStoragePermission(InterceptorCallback callback, Postcard postcard) {
        Activity activity = BaseApplication.getInstance().getWeakCurrentActivity();

        if (activity == null) {
            Log.e("PermissionInterceptor", "activity == null", new NullPointerException("log"));
            callback.onInterrupt(null);
            return;
        }


        PermissionManager permissionManager = new PermissionManager();
        permissionManager.requestReadExternalStorage(activity, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                callback.onContinue(postcard);
            }

            @Override
            public void onFail() {
                callback.onInterrupt(null);
            }
        });
    }


    @Override
    public void init(Context context) {
        this.context = context;
    }
}

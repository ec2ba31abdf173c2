/*
 * Checks and requests Android runtime permissions through a shared RequestPermission builder and
 * reports each outcome to a PermissionRequstCallBack as onSuccess or onFail. Each request method
 * picks a permission set, attaches a library callback and calls request(); on denial it shows
 * either a settings dialog that can open the app's details screen or a dialog from
 * PermissionDialogFactory. The required-permission flow works through a queue:
 * requestNextPermission polls one entry, requests it and calls itself again from the result
 * callback until the queue is empty. At that point onSuccess re-enables requests, initializes the
 * application and reports success. The canRequest flag is shared by that flow and the dialogs, so
 * a new required flow cannot start while one runs or a dialog is open. The methods at the end are
 * alternate names that delegate to the flows above.
 */
package com.bralefen.base.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.base.permission.dialog.PermissionDialogFactory;
import com.bralefen.base.permission.dialog.PermissionDialogInterface;
import com.bralefen.base.permission.dialog.RejectAgainPermissionDialog;
import com.bralefen.base.permission.dialog.RejectPermissionDialog;
import com.bralefen.baseui.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.StringUtilsLite;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

import xchen.com.permission.PermissionCallBack;
import xchen.com.permission.RequestPermission;
import xchen.com.permission.request.RequestInterface;
import xchen.com.permission.util.PermissionValue;

/**
 * All flow state (queue, flag, last dialog) sits in instance fields, so two separate instances do
 * not block each other; callers that need the busy guard must share one instance.
 */
public class PermissionManager {
    // Permissions still to be requested one after another by requestNextPermission
    private Queue<String> permissionQueue = null;
    // Guards against starting a new request flow while one is running or a dialog is shown
    private boolean canRequest = true;
    /**
     * Holds the most recent dialog built by PermissionDialogFactory; every denial path that builds
     * one overwrites it, and in this class it is only written and shown.
     */
    private PermissionDialogInterface permissionDialog;

    /**
     * One builder is reused by every method; each call starts a new chain with with(context)
     * before adding permissions and a callback.
     */
    private RequestPermission requestPermission = new RequestPermission();

    /**
     * Asks for one permission. A grant maps to onSuccess and a denial to onFail, with no dialog of
     * its own; the storage wrappers below add the settings dialog on top of this.
     */
    public void requestSinglePermission(Context context, String str, final PermissionRequstCallBack permissionRequstCallBack) {
        this.requestPermission.with(context).permission(str).callback(new PermissionCallBack() {
            @Override // xchen.com.permission.PermissionCallBack
            public void onGranted(@NotNull List<String> list) {
                // The caller's callback may be null; the result is then dropped and nothing else
                // happens.
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onSuccess();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public void onDenied(@NotNull List<String> list) {
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onFail();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public boolean onShowRationale(@NotNull List<String> list) {
                // Every callback in this class answers onShowRationale with false.
                return false;
            }
        }).request();
    }

    /**
     * A null result from getDeniedPermissions() is treated the same as an empty one, meaning the permission counts as
     * held.
     */
    public boolean hasPermission(Context context, String str) {
        // The chain stops at getDeniedPermissions and never calls request(), so this only reads
        // the current state.
        List<String> d = this.requestPermission.with(context).permission(str).getDeniedPermissions();
        return d == null || d.size() == 0;
    }

    public boolean hasDefaultPermissions(Context context) {
        // True only when no entry of the default set is denied; a single denied entry makes it
        // false.
        List<String> d = this.requestPermission.with(context).permission(PermissionValue.INSTANCE.getDefaultPermissions()).getDeniedPermissions();
        return d == null || d.size() == 0;
    }

    public boolean hasPhoneStatePermission(Context context) {
        // The same check as hasPermission, fixed to READ_PHONE_STATE.
        List<String> d = this.requestPermission.with(context).permission("android.permission.READ_PHONE_STATE").getDeniedPermissions();
        return d == null || d.size() == 0;
    }

    /**
     * Any denial of the settings-guide set shows the generic settings dialog. The caller then
     * learns of the failure only when that dialog's Trigger runs, and onSuccess comes only from
     * onGranted.
     */
    public void requestPermissionsWithSettingsGuide(final Activity activity, final PermissionRequstCallBack permissionRequstCallBack) {
        this.requestPermission.with(activity).permission(PermissionValue.INSTANCE.getSettingsGuidePermissions()).callback(new PermissionCallBack() {
            @Override // xchen.com.permission.PermissionCallBack
            public void onGranted(@NotNull List<String> list) {
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onSuccess();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public void onDenied(@NotNull List<String> list) {
                // createSettingsDialog sets canRequest to false when it builds the dialog; onFail
                // is sent from the dialog's Trigger handler, not from here.
                PermissionManager.this.createSettingsDialog(activity, permissionRequstCallBack, StringUtilsLite.getString(R.string.permission_title), StringUtilsLite.getString(R.string.permission_content), StringUtilsLite.getString(R.string.permission_go_settings), StringUtilsLite.getString(R.string.permission_cancel), true).show();
            }

            @Override // xchen.com.permission.PermissionCallBack
            public boolean onShowRationale(@NotNull List<String> list) {
                return false;
            }
        }).request();
    }

    /**
     * Requests the camera/audio set. On denial, a storage entry takes priority over the camera
     * dialog.
     */
    public void requestCameraPermissions(final Activity activity, final PermissionRequstCallBack permissionRequstCallBack) {
        this.requestPermission.with(activity).permission(PermissionValue.INSTANCE.getCameraAudioPermissions()).callback(new PermissionCallBack() {
            @Override // xchen.com.permission.PermissionCallBack
            public void onGranted(@NotNull List<String> list) {
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onSuccess();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public void onDenied(@NotNull List<String> list) {
                // The whole denied list is scanned first. For example, with [CAMERA,
                // WRITE_EXTERNAL_STORAGE] denied the loop finds the storage entry second and shows
                // the storage settings dialog; with only [CAMERA] it falls through to the camera
                // dialog.
                for (String str : list) {
                    if (TextUtils.equals(str, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PermissionManager.this.createSettingsDialog(activity, permissionRequstCallBack, StringUtilsLite.getString(R.string.permission_storage_title), StringUtilsLite.getString(R.string.permission_storage_content), StringUtilsLite.getString(R.string.permission_go_settings), StringUtilsLite.getString(R.string.permission_cancel), true).show();
                        return;
                    }
                }
                // Unlike createSettingsDialog, building this factory dialog leaves canRequest
                // untouched.
                PermissionManager.this.permissionDialog = PermissionDialogFactory.create("CameraPermissionDialog", activity, permissionRequstCallBack);
                PermissionManager.this.permissionDialog.show();
            }

            @Override // xchen.com.permission.PermissionCallBack
            public boolean onShowRationale(@NotNull List<String> list) {
                return false;
            }
        }).request();
    }

    /**
     * Camera-only set. Any denial, whatever is in the list, goes straight to the camera dialog
     * with no storage check.
     */
    public void requestSingleCameraPermission(final Activity activity, final PermissionRequstCallBack permissionRequstCallBack) {
        this.requestPermission.with(activity).permission(PermissionValue.INSTANCE.getCameraPermissions()).callback(new PermissionCallBack() {
            @Override // xchen.com.permission.PermissionCallBack
            public void onGranted(@NotNull List<String> list) {
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onSuccess();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public void onDenied(@NotNull List<String> list) {
                PermissionManager.this.permissionDialog = PermissionDialogFactory.create("CameraPermissionDialog", activity, permissionRequstCallBack);
                PermissionManager.this.permissionDialog.show();
            }

            @Override // xchen.com.permission.PermissionCallBack
            public boolean onShowRationale(@NotNull List<String> list) {
                return false;
            }
        }).request();
    }

    /**
     * Wraps requestSinglePermission with a callback that is never null, so its onFail always runs.
     * The caller's callback must be non-null, because onSuccess forwards to it without a check.
     */
    public void requestReadStoragePermission(final Context context, final PermissionRequstCallBack permissionRequstCallBack) {
        requestSinglePermission(context, "android.permission.READ_EXTERNAL_STORAGE", new PermissionRequstCallBack() {
            @Override // com.bralefen.base.permission.PermissionManager.PermissionRequstCallBack
            public void onSuccess() {
                permissionRequstCallBack.onSuccess();
            }

            @Override // com.bralefen.base.permission.PermissionManager.PermissionRequstCallBack
            public void onFail() {
                // A denial does not report onFail directly. It shows the storage settings dialog,
                // and the caller's onFail arrives from that dialog's Trigger.
                PermissionManager.this.createSettingsDialog(context, permissionRequstCallBack, StringUtilsLite.getString(R.string.permission_storage_title), StringUtilsLite.getString(R.string.permission_storage_content), StringUtilsLite.getString(R.string.permission_go_settings), StringUtilsLite.getString(R.string.permission_cancel), true).show();
            }
        });
    }

    /**
     * Same flow as requestReadStoragePermission, for WRITE_EXTERNAL_STORAGE.
     */
    public void requestWriteStoragePermission(final Context context, final PermissionRequstCallBack permissionRequstCallBack) {
        requestSinglePermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionRequstCallBack() {
            @Override // com.bralefen.base.permission.PermissionManager.PermissionRequstCallBack
            public void onSuccess() {
                permissionRequstCallBack.onSuccess();
            }

            @Override // com.bralefen.base.permission.PermissionManager.PermissionRequstCallBack
            public void onFail() {
                PermissionManager.this.createSettingsDialog(context, permissionRequstCallBack, StringUtilsLite.getString(R.string.permission_storage_title), StringUtilsLite.getString(R.string.permission_storage_content), StringUtilsLite.getString(R.string.permission_go_settings), StringUtilsLite.getString(R.string.permission_cancel), true).show();
            }
        });
    }

    /**
     * Requests the video set. Denials are handled as in requestCameraPermissions: the storage
     * settings dialog if WRITE_EXTERNAL_STORAGE is among them, otherwise the camera dialog.
     */
    public void requestShootPermissions(final Activity activity, final PermissionRequstCallBack permissionRequstCallBack) {
        this.requestPermission.with(activity).permission(PermissionValue.INSTANCE.getVideoPermissions()).callback(new PermissionCallBack() {
            @Override // xchen.com.permission.PermissionCallBack
            public void onGranted(@NotNull List<String> list) {
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onSuccess();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public void onDenied(@NotNull List<String> list) {
                for (String str : list) {
                    if (TextUtils.equals(str, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PermissionManager.this.createSettingsDialog(activity, permissionRequstCallBack, StringUtilsLite.getString(R.string.permission_storage_title), StringUtilsLite.getString(R.string.permission_storage_content), StringUtilsLite.getString(R.string.permission_go_settings), StringUtilsLite.getString(R.string.permission_cancel), true).show();
                        return;
                    }
                }
                PermissionManager.this.permissionDialog = PermissionDialogFactory.create("CameraPermissionDialog", activity, permissionRequstCallBack);
                PermissionManager.this.permissionDialog.show();
            }

            @Override // xchen.com.permission.PermissionCallBack
            public boolean onShowRationale(@NotNull List<String> list) {
                return false;
            }
        }).request();
    }

    /**
     * Unlike the other multi-permission flows, the denial handler here looks only at the first
     * denied entry.
     */
    public void requestCameraOrStoragePermissions(final Activity activity, final PermissionRequstCallBack permissionRequstCallBack) {
        this.requestPermission.with(activity).permission(PermissionValue.INSTANCE.getCameraOrStoragePermissions()).callback(new PermissionCallBack() {
            @Override // xchen.com.permission.PermissionCallBack
            public void onGranted(@NotNull List<String> list) {
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onSuccess();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public void onDenied(@NotNull List<String> list) {
                // Relies on the denied list having at least one entry. Order matters:
                // [WRITE_EXTERNAL_STORAGE, CAMERA] shows the storage settings dialog, while
                // [CAMERA, WRITE_EXTERNAL_STORAGE] shows the camera dialog.
                String str = list.get(0);
                // When the first entry is neither CAMERA nor WRITE_EXTERNAL_STORAGE, no dialog is
                // shown and the caller's callback is not invoked.
                if (TextUtils.equals(str, "android.permission.CAMERA")) {
                    PermissionManager.this.permissionDialog = PermissionDialogFactory.create("CameraPermissionDialog", activity, permissionRequstCallBack);
                    PermissionManager.this.permissionDialog.show();
                } else if (TextUtils.equals(str, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    PermissionManager.this.createSettingsDialog(activity, permissionRequstCallBack, StringUtilsLite.getString(R.string.permission_storage_title), StringUtilsLite.getString(R.string.permission_storage_content), StringUtilsLite.getString(R.string.permission_go_settings), StringUtilsLite.getString(R.string.permission_cancel), true).show();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public boolean onShowRationale(@NotNull List<String> list) {
                return false;
            }
        }).request();
    }

    /**
     * Requests the audio set; denial handling matches requestCameraPermissions.
     */
    public void requestRecordPermissions(final Activity activity, final PermissionRequstCallBack permissionRequstCallBack) {
        this.requestPermission.with(activity).permission(PermissionValue.INSTANCE.getAudioPermissions()).callback(new PermissionCallBack() {
            @Override // xchen.com.permission.PermissionCallBack
            public void onGranted(@NotNull List<String> list) {
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onSuccess();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public void onDenied(@NotNull List<String> list) {
                for (String str : list) {
                    if (TextUtils.equals(str, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PermissionManager.this.createSettingsDialog(activity, permissionRequstCallBack, StringUtilsLite.getString(R.string.permission_storage_title), StringUtilsLite.getString(R.string.permission_storage_content), StringUtilsLite.getString(R.string.permission_go_settings), StringUtilsLite.getString(R.string.permission_cancel), true).show();
                        return;
                    }
                }
                PermissionManager.this.permissionDialog = PermissionDialogFactory.create("CameraPermissionDialog", activity, permissionRequstCallBack);
                PermissionManager.this.permissionDialog.show();
            }

            @Override // xchen.com.permission.PermissionCallBack
            public boolean onShowRationale(@NotNull List<String> list) {
                return false;
            }
        }).request();
    }

    @Deprecated
    public void legacyRequestStoragePermission(final Activity activity, final PermissionRequstCallBack permissionRequstCallBack) {
        String[] e;
        // From API 29 on, this requests the same set as requestCameraOrStoragePermissions. Below
        // that it uses getStoragePermissions().
        if (Build.VERSION.SDK_INT >= 29) {
            e = PermissionValue.INSTANCE.getCameraOrStoragePermissions();
        } else {
            e = PermissionValue.INSTANCE.getStoragePermissions();
        }
        // Whichever set was chosen above, denials are handled as in requestCameraPermissions, with
        // a denied storage entry taking priority.
        this.requestPermission.with(activity).permission(e).callback(new PermissionCallBack() {
            @Override // xchen.com.permission.PermissionCallBack
            public void onGranted(@NotNull List<String> list) {
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onSuccess();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public void onDenied(@NotNull List<String> list) {
                for (String str : list) {
                    if (TextUtils.equals(str, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PermissionManager.this.createSettingsDialog(activity, permissionRequstCallBack, StringUtilsLite.getString(R.string.permission_storage_title), StringUtilsLite.getString(R.string.permission_storage_content), StringUtilsLite.getString(R.string.permission_go_settings), StringUtilsLite.getString(R.string.permission_cancel), true).show();
                        return;
                    }
                }
                PermissionManager.this.permissionDialog = PermissionDialogFactory.create("CameraPermissionDialog", activity, permissionRequstCallBack);
                PermissionManager.this.permissionDialog.show();
            }

            @Override // xchen.com.permission.PermissionCallBack
            public boolean onShowRationale(@NotNull List<String> list) {
                return false;
            }
        }).request();
    }

    public void requestLivePermissions(final Activity activity, final PermissionRequstCallBack permissionRequstCallBack) {
        // The four permissions are listed here directly rather than taken from PermissionValue.
        this.requestPermission.with(activity).permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE").callback(new PermissionCallBack() {
            @Override // xchen.com.permission.PermissionCallBack
            public void onGranted(@NotNull List<String> list) {
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onSuccess();
                }
            }

            @Override // xchen.com.permission.PermissionCallBack
            public void onDenied(@NotNull List<String> list) {
                // Any denial shows the camera dialog, even when only READ_PHONE_STATE or storage
                // was refused.
                PermissionManager.this.permissionDialog = PermissionDialogFactory.create("CameraPermissionDialog", activity, permissionRequstCallBack);
                PermissionManager.this.permissionDialog.show();
            }

            @Override // xchen.com.permission.PermissionCallBack
            public boolean onShowRationale(@NotNull List<String> list) {
                return false;
            }
        }).request();
    }

    /**
     * The list is returned as the library gives it and may be null. requestNextPermission treats
     * null as "not all granted", whereas hasPermission treats null as held.
     */
    public List<String> getDeniedRequiredPermissions(Context context) {
        return this.requestPermission.with(context).permission(PermissionValue.INSTANCE.getRequiredPermissions()).getDeniedPermissions();
    }

    public void requestRequiredPermissions(Activity activity, PermissionRequstCallBack permissionRequstCallBack) {
        // The required flow only starts if no other required flow or blocking dialog is active;
        // see requestQueuedPermissions.
        requestQueuedPermissions(activity, permissionRequstCallBack, false);
    }

    private void requestQueuedPermissions(Activity activity, PermissionRequstCallBack permissionRequstCallBack, boolean z) {
        // While canRequest is false the call is dropped silently and the callback is never
        // invoked. The flag is cleared before the first step, so a repeat call made during the
        // flow is also dropped.
        if (this.canRequest) {
            this.canRequest = false;
            requestNextPermission(activity, permissionRequstCallBack);
        }
    }

    /**
     * Opens the system app-details settings screen for this app's package, as named by AppEnvLite.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(268435456);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Uri.fromParts builds a "package:" URI with the package name, which the details-settings
        // action uses to choose which app to show.
        intent.setData(Uri.fromParts("package", AppEnvLite.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Builds the dialog but does not show it; every caller calls show() on the result. The last
     * argument sets whether the cancel button is visible, and every caller here passes true.
     */
    private CustomDialogNew createSettingsDialog(final Context context, final PermissionRequstCallBack permissionRequstCallBack, String str, String str2, String str3, String str4, boolean z) {
        // Cleared when the dialog is built, so the required flow stays blocked until Trigger runs.
        this.canRequest = false;
        CustomDialogNew customDialogNew = new CustomDialogNew(context);
        customDialogNew.setTitleText(str);
        customDialogNew.setContentText(str2);
        customDialogNew.setTitleVisible(true);
        // Touching outside the dialog does not cancel it, so it is closed through its own
        // controls.
        customDialogNew.setCanceledOnTouchOutside(false);
        customDialogNew.setPositiveText(str3);
        customDialogNew.setCancelVisible(z);
        customDialogNew.setNegativeText(str4);
        customDialogNew.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override // com.bralefen.dialog.CustomDialogNew.DismissListener
            public void onClickCancel() {
            }

            @Override // com.bralefen.dialog.CustomDialogNew.DismissListener
            public void onCLickOk() {
                // Confirming only opens app settings; the caller is not told of any success from
                // this dialog.
                PermissionManager.openAppSettings(context);
            }

            @Override // com.bralefen.dialog.CustomDialogNew.DismissListener
            public void Trigger(Object obj) {
                PermissionManager.this.canRequest = true;
                PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                if (permissionRequstCallBack2 != null) {
                    permissionRequstCallBack2.onFail();
                }
            }
        });
        return customDialogNew;
    }

    /**
     * Blocks the required flow while the reject dialog is open. The dialog's text is fixed by
     * RejectPermissionDialog itself, and the listener is typed by
     * RejectAgainPermissionDialog.DismissListener.
     */
    private void showRejectAgainDialog(final Context context, final PermissionRequstCallBack permissionRequstCallBack, String str, String str2) {
        this.canRequest = false;
        RejectPermissionDialog rejectPermissionDialog = new RejectPermissionDialog(context);
        rejectPermissionDialog.setDismissListener(new RejectAgainPermissionDialog.DismissListener() {
            @Override // com.bralefen.base.permission.dialog.RejectAgainPermissionDialog.DismissListener
            public void onConfirm() {
            }

            @Override // com.bralefen.base.permission.dialog.RejectAgainPermissionDialog.DismissListener
            public void onCancel() {
                // The flag is restored before anything else, so the caller's onFail may start a
                // new required flow.
                PermissionManager.this.canRequest = true;
                // A callback takes precedence: onFail is reported and the activity stays open. The
                // activity is finished only when there is no callback and the context is an
                // Activity.
                if (permissionRequstCallBack != null) {
                    permissionRequstCallBack.onFail();
                    return;
                }
                Context context2 = context;
                if (context2 instanceof Activity) {
                    ((Activity) context2).finish();
                }
            }

            @Override // com.bralefen.base.permission.dialog.RejectAgainPermissionDialog.DismissListener
            public void onDismiss(Object obj) {
                // Dismissal re-enables requests but reports nothing to the caller.
                PermissionManager.this.canRequest = true;
            }
        });
        rejectPermissionDialog.show();
    }

    /**
     * Runs one step of the required flow and is called again from each result callback until the
     * queue is empty. With a null callback or activity it returns at once without touching
     * canRequest or the queue.
     */
    private void requestNextPermission(Activity activity, final PermissionRequstCallBack permissionRequstCallBack) {
        if (permissionRequstCallBack == null || activity == null) {
            return;
        }
        Queue<String> queue = this.permissionQueue;
        // A null or drained queue means a fresh run. The current denied state decides whether
        // there is anything to ask for at all.
        if (queue == null || queue.size() == 0) {
            List<String> deniedPermissions = getDeniedRequiredPermissions(activity);
            // Written on every fresh run, before the outcome is known.
            PreferenceCacheManagerLite.putBoolean("key_permission_phone_state_request", true);
            // Only a non-null empty list counts as all granted. A null list falls through and the
            // queue is rebuilt.
            if (deniedPermissions != null && deniedPermissions.size() == 0) {
                onSuccess(activity, permissionRequstCallBack);
                return;
            } else {
                this.permissionQueue = new ArrayDeque<>();
                // The queue is filled with the full queued list, not just the denied entries, so
                // each entry is passed to a request in turn even if it is already granted.
                this.permissionQueue.addAll(Arrays.asList(PermissionValue.INSTANCE.getQueuedRequiredPermissions()));
            }
        }
        // peek leaves the head in place; each branch below polls it itself.
        String peek = this.permissionQueue.peek();
        // An empty or null head ends the flow with success, even if entries remain behind it: ["",
        // CAMERA] reports onSuccess without asking for CAMERA.
        if (TextUtils.isEmpty(peek)) {
            onSuccess(activity, permissionRequstCallBack);
        } else if ((!DeviceUtils.isBatchRequestDevice() || Build.VERSION.SDK_INT < 28) && TextUtils.equals(peek, "android.permission.ACCESS_FINE_LOCATION")) {
            // The location permission is asked for only once
            if (PreferenceCacheManagerLite.getBoolean("isShowLocationPermissionRequest", false)) {
                // Once location has been asked for before, its entry is skipped and the flow moves
                // on to the rest of the queue, ending with success when nothing is left.
                this.permissionQueue.poll();
                if (this.permissionQueue.size() == 0) {
                    onSuccess(activity, permissionRequstCallBack);
                } else {
                    requestNextPermission(activity, permissionRequstCallBack);
                }
                return;
            }
            // The flag is written before the request is made, so any later run skips location
            // whatever the user answers now.
            PreferenceCacheManagerLite.putBoolean("isShowLocationPermissionRequest", true);
            String poll = this.permissionQueue.poll();
            RequestInterface requestInterface = this.requestPermission.with(activity);
            if (DeviceUtils.isBatchRequestDevice() && Build.VERSION.SDK_INT >= 28) {
                this.permissionQueue.clear();
                requestInterface.permission(PermissionValue.INSTANCE.getBatchRequiredPermissions());
            } else {
                requestInterface.permission(poll);
            }
            // The location request continues the queue the same way as the general path below.
            requestInterface.callback(new PermissionCallBack() {
                @Override // xchen.com.permission.PermissionCallBack
                public void onGranted(@NotNull List<String> list) {
                    PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                    if (permissionRequstCallBack2 != null) {
                        // A grant advances the flow. An empty queue finishes with onSuccess;
                        // otherwise the next entry is requested.
                        if (PermissionManager.this.permissionQueue == null || PermissionManager.this.permissionQueue.size() == 0) {
                            PermissionManager.this.onSuccess(activity, permissionRequstCallBack);
                        } else {
                            PermissionManager.this.requestNextPermission(activity, permissionRequstCallBack);
                        }
                    }
                }

                @Override // xchen.com.permission.PermissionCallBack
                public void onDenied(@NotNull List<String> list) {
                    // When isPhonePermissionRequested() holds and READ_PHONE_STATE is the only denied entry, the denial is
                    // ignored and the flow carries on as if granted.
                    if (PermissionValue.INSTANCE.isPhonePermissionRequested() && list.size() == 1 && "android.permission.READ_PHONE_STATE".equals(list.get(0))) {
                        PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                        if (permissionRequstCallBack2 != null) {
                            if (PermissionManager.this.permissionQueue == null || PermissionManager.this.permissionQueue.size() == 0) {
                                PermissionManager.this.onSuccess(activity, permissionRequstCallBack);
                                return;
                            } else {
                                PermissionManager.this.requestNextPermission(activity, permissionRequstCallBack);
                                return;
                            }
                        }
                        return;
                    }
                    // Here phone state was refused and the exemption above did not apply (the
                    // check is off, or other entries were refused too). The reject dialog is shown
                    // and the flow stops without onSuccess.
                    for (String str : list) {
                        if (TextUtils.equals(str, "android.permission.READ_PHONE_STATE")) {
                            PermissionManager.this.showRejectAgainDialog(activity, permissionRequstCallBack, null, StringUtilsLite.getString(R.string.permission_phone_state_content));
                            // Clearing the queue means the next requestRequiredPermissions call
                            // starts a fresh run from getDeniedRequiredPermissions.
                            PermissionManager.this.permissionQueue.clear();
                            return;
                        }
                    }
                    // Denials that do not include phone state are handled like grants. For
                    // example, with queue [ACCESS_FINE_LOCATION, READ_PHONE_STATE], a refused
                    // location still advances to the phone-state request.
                    PermissionRequstCallBack permissionRequstCallBack3 = permissionRequstCallBack;
                    if (permissionRequstCallBack3 != null) {
                        if (PermissionManager.this.permissionQueue == null || PermissionManager.this.permissionQueue.size() == 0) {
                            PermissionManager.this.onSuccess(activity, permissionRequstCallBack);
                        } else {
                            PermissionManager.this.requestNextPermission(activity, permissionRequstCallBack);
                        }
                    }
                }

                @Override // xchen.com.permission.PermissionCallBack
                public boolean onShowRationale(@NotNull List<String> list) {
                    return false;
                }
            }).request();
        } else {
            // Reached when the head is not location, or on batch-request devices from API 28 on
            // whatever the head is.
            String poll2 = this.permissionQueue.poll();
            RequestInterface requestInterface2 = this.requestPermission.with(activity);
            // On batch-request devices from API 28 on, the polled entry is dropped and the queue
            // emptied. The whole getBatchRequiredPermissions() set is requested in one go, so the result leads straight to
            // onSuccess or to the phone-state handling.
            if (DeviceUtils.isBatchRequestDevice() && Build.VERSION.SDK_INT >= 28) {
                this.permissionQueue.clear();
                requestInterface2.permission(PermissionValue.INSTANCE.getBatchRequiredPermissions());
            } else {
                requestInterface2.permission(poll2);
            }
            // These callbacks follow the same rules as the location branch: grants and non-phone
            // denials advance, and a phone-state denial opens the reject dialog and clears the
            // queue.
            requestInterface2.callback(new PermissionCallBack() {
                @Override // xchen.com.permission.PermissionCallBack
                public void onGranted(@NotNull List<String> list) {
                    PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                    if (permissionRequstCallBack2 != null) {
                        // After a batch request the queue was cleared above, so a grant always
                        // finishes here with onSuccess.
                        if (PermissionManager.this.permissionQueue == null || PermissionManager.this.permissionQueue.size() == 0) {
                            PermissionManager.this.onSuccess(activity, permissionRequstCallBack);
                        } else {
                            PermissionManager.this.requestNextPermission(activity, permissionRequstCallBack);
                        }
                    }
                }

                @Override // xchen.com.permission.PermissionCallBack
                public void onDenied(@NotNull List<String> list) {
                    // When isPhonePermissionRequested() holds and READ_PHONE_STATE is the only denied entry, the denial is
                    // ignored and the flow carries on as if granted.
                    if (PermissionValue.INSTANCE.isPhonePermissionRequested() && list.size() == 1 && "android.permission.READ_PHONE_STATE".equals(list.get(0))) {
                        PermissionRequstCallBack permissionRequstCallBack2 = permissionRequstCallBack;
                        if (permissionRequstCallBack2 != null) {
                            if (PermissionManager.this.permissionQueue == null || PermissionManager.this.permissionQueue.size() == 0) {
                                PermissionManager.this.onSuccess(activity, permissionRequstCallBack);
                                return;
                            } else {
                                PermissionManager.this.requestNextPermission(activity, permissionRequstCallBack);
                                return;
                            }
                        }
                        return;
                    }
                    for (String str : list) {
                        if (TextUtils.equals(str, "android.permission.READ_PHONE_STATE")) {
                            // showRejectAgainDialog sets canRequest to false; it becomes true
                            // again only when that dialog is cancelled or dismissed.
                            PermissionManager.this.showRejectAgainDialog(activity, permissionRequstCallBack, null, StringUtilsLite.getString(R.string.permission_phone_state_content));
                            PermissionManager.this.permissionQueue.clear();
                            return;
                        }
                    }
                    PermissionRequstCallBack permissionRequstCallBack3 = permissionRequstCallBack;
                    if (permissionRequstCallBack3 != null) {
                        // With queue [CAMERA] and CAMERA refused, the queue is now empty, so the
                        // flow ends in onSuccess despite the denial.
                        if (PermissionManager.this.permissionQueue == null || PermissionManager.this.permissionQueue.size() == 0) {
                            PermissionManager.this.onSuccess(activity, permissionRequstCallBack);
                        } else {
                            PermissionManager.this.requestNextPermission(activity, permissionRequstCallBack);
                        }
                    }
                }

                @Override // xchen.com.permission.PermissionCallBack
                public boolean onShowRationale(@NotNull List<String> list) {
                    return false;
                }
            }).request();
        }
    }

    /**
     * Order matters: the flag is restored first, so a callback that starts a new flow is not
     * dropped. The application is initialized before the caller hears of success. The callback
     * must be non-null; requestNextPermission guarantees this.
     */
    private void onSuccess(Activity activity, PermissionRequstCallBack permissionRequstCallBack) {
        this.canRequest = true;
        initBaseApplication(activity);
        permissionRequstCallBack.onSuccess();
    }

    private void initBaseApplication(Activity activity) {
        // Runs each time the required flow succeeds. Applications that do not implement
        // BaseApplicationI are left alone.
        Application application = activity.getApplication();
        if (application == null || !(application instanceof BaseApplicationI)) {
            return;
        }
        ((BaseApplicationI) application).initBaseApplication();
    }

    /**
     * Abstract class rather than interface, so callers subclass it. Some paths end without calling
     * either method, such as an unmatched first denial in requestCameraOrStoragePermissions or a
     * call dropped while canRequest is false.
     */
    public static abstract class PermissionRequstCallBack {
        public abstract void onFail();

        public abstract void onSuccess();
    }

    // ---- the names the callers use for the flows above

    public void requestInitial(Activity activity, PermissionRequstCallBack callBack) {
        // Same as requestRequiredPermissions, so it is dropped while another required flow or
        // blocking dialog is active.
        requestRequiredPermissions(activity, callBack);
    }

    /** The required-permission flow; then runs onGranted once every required permission is granted. */
    public void requestInitial(Activity activity, final kotlin.jvm.functions.Function0<kotlin.Unit> onGranted) {
        // onFail is left empty, so a denial, a reject-dialog cancel or a dropped call never
        // reaches the caller; only success invokes the function.
        requestRequiredPermissions(activity, new PermissionRequstCallBack() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess() {
                if (onGranted != null) {
                    onGranted.invoke();
                }
            }
        });
    }

    public List<String> getDeniedPermissions(Context context) {
        // Uses the required set and may return null.
        return getDeniedRequiredPermissions(context);
    }

    public boolean hasPermissions(Context context) {
        // Checks the default set, not the required set that getDeniedPermissions reads, so the two
        // can disagree.
        return hasDefaultPermissions(context);
    }

    public boolean hasStoragePermission(Context context) {
        // "Storage" here means WRITE_EXTERNAL_STORAGE only; a null denied list counts as held.
        return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Whether the precise location may be read. */
    public boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    public void requestStorageAndCamera(Activity activity, PermissionRequstCallBack callBack) {
        // Same as requestCameraOrStoragePermissions, including its handling of only the first
        // denied entry.
        requestCameraOrStoragePermissions(activity, callBack);
    }

    public void requestWriteExternalStorage(Context context, PermissionRequstCallBack callBack) {
        // A denial shows the storage settings dialog before the caller's onFail arrives.
        requestWriteStoragePermission(context, callBack);
    }

    public void requestReadExternalStorage(Context context, PermissionRequstCallBack callBack) {
        // Read-only counterpart of requestWriteExternalStorage, with the same settings-dialog step
        // on denial.
        requestReadStoragePermission(context, callBack);
    }

    public void requestStorage(Context context, PermissionRequstCallBack callBack) {
        // Requests the write permission, not read.
        requestWriteStoragePermission(context, callBack);
    }

    public void requestStoragePermission(Context context, PermissionRequstCallBack callBack) {
        // Another name for the write-storage flow; it behaves exactly like requestStorage.
        requestWriteStoragePermission(context, callBack);
    }

    public void requestStoragePermissionsLegacy(Activity activity, PermissionRequstCallBack callBack) {
        // Uses the deprecated legacy flow, whose permission set depends on the API level.
        legacyRequestStoragePermission(activity, callBack);
    }

    public void requestCameraPermission(Activity activity, PermissionRequstCallBack callBack) {
        // Requests the camera/audio set, not the camera-only set that requestCameraOnly uses.
        requestCameraPermissions(activity, callBack);
    }

    public void requestCameraOnly(Activity activity, PermissionRequstCallBack callBack) {
        // Camera-only set; any denial opens the camera dialog.
        requestSingleCameraPermission(activity, callBack);
    }

    /** Face verification films the face: the camera permission. */
    public void requestFaceVerifyPermission(Activity activity, PermissionRequstCallBack callBack) {
        // Goes through requestCameraPermissions, so the camera/audio set is requested and a denied
        // storage entry leads to the storage settings dialog.
        requestCameraPermissions(activity, callBack);
    }

    public static void openSettings(Context context) {
        // Another name for openAppSettings.
        openAppSettings(context);
    }

    public static void openPermissionSettings(Context context) {
        // Also opens the app-details screen, exactly like openSettings.
        openAppSettings(context);
    }
}

/*
 * Runs as a foreground service showing an ongoing low-importance notification with id 1. onCreate
 * posts that notification with the current text. onBind then rebuilds the text from the intent
 * extras and posts it again under the same id, replacing the first one. Tapping the notification
 * sends a broadcast to ToTopActivityBroadcastReceiver, which throttles taps and moves the app's
 * task to the front. The service acts as its own binder: onBind returns this, and its IBinder
 * methods do nothing and return fixed values. onUnbind and onDestroy take the service out of the
 * foreground.
 */
package com.bralefen;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;

import java.io.FileDescriptor;
import java.util.Iterator;
import java.util.List;

public class LivePlayerService extends Service implements IBinder {

    /**
     * Intent extra keys read by onBind: a user name shown in the notification text, and an int
     * type where 1 selects a fixed alternative text.
     */
    public static String extraUserNameKey = "UserName";
    public static String extraTypeKey = "type";
    /**
     * Empty until onBind sets it, so the notification posted from onCreate has no content text.
     */
    private String notificationText = "";
    private int liveType = 0;

    private void showForegroundNotification() {
        NotificationChannel channel = createNotificationChannel(Utils.getNotificationManager(), "bralefenPlayerService", "bralefenPlayerService");
        NotificationCompat.Builder builder = createNotificationBuilder(this, channel);
        builder.setOnlyAlertOnce(true);
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        builder.setColor(Color.parseColor("#EAA935"));
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.notification_small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_large_icon));

        String appName = StringUtilsLite.getString(com.qihoo.qchat.R.string.xpack_app_full_name);
        builder.setContentTitle(appName);
        builder.setContentText(notificationText);
        // The tap goes to a broadcast receiver rather than an activity. Request code 0 with
        // FLAG_UPDATE_CURRENT makes repeated posts reuse one PendingIntent and refresh it.
        Intent notificationIntent = new Intent(this,
                ToTopActivityBroadcastReceiver.class);
        notificationIntent.setAction("notification_clicked");
        PendingIntent intent = PendingIntent.getBroadcast(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);

        Notification notification = builder.build();
        // The same id 1 is used on every call, so a later call replaces the existing notification
        // instead of adding another.
        startForeground(1, notification);
    }

    public static class ToTopActivityBroadcastReceiver extends BroadcastReceiver {

        /**
         * Static, so the throttle is shared by every receiver instance in the process.
         */
        public static long lastToTopTime;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (System.currentTimeMillis() - lastToTopTime < 1000L) {//1秒内重复点击时直接忽略
                return;
            }
            lastToTopTime = System.currentTimeMillis();
            bringAppToFront(context);
        }
    }

    @SuppressLint("NewApi")
    public static void bringAppToFront(Context context) {
        try {
            String packageName = context.getPackageName();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(100);
            Iterator<ActivityManager.RunningTaskInfo> iterator = appTasks.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningTaskInfo appTask = iterator.next();
                if (appTask.topActivity.getPackageName().equals(packageName)) {
                    activityManager.moveTaskToFront(appTask.id, 0);
                    return;
                }
            }
        } catch (Exception e) {
            LivingLog.error("LivePlayerService", e.getLocalizedMessage());
        }
    }

    /**
     * A channel id is used only when a channel was created and the device runs Android O or later;
     * otherwise the builder gets an empty channel id.
     */
    public NotificationCompat.Builder createNotificationBuilder(Context context, NotificationChannel channel) {
        NotificationCompat.Builder builder = null;
        if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channel.getId());
        } else {
            builder = new NotificationCompat.Builder(context, "");
        }
        return builder;
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    public NotificationChannel createNotificationChannel(NotificationManager notificationManager, String channelId, String channelName) {
        NotificationChannel channel = null;
        // Below Android O no channel is made and null is returned. The channel is low importance,
        // has no sound, and uses a single zero-length vibration pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[]{0});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        return channel;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A user name longer than 8 characters is cut to its first 8 plus "...", so "abcdefghij"
        // becomes "abcdefgh...", and then the fixed live suffix is appended. A null name gives the
        // suffix alone. Type 1 replaces all of this with a fixed text, and a null intent gives
        // only the suffix.
        if (intent != null) {
            String userName = intent.getStringExtra(extraUserNameKey);
            liveType = intent.getIntExtra(extraTypeKey, 0);
            if (!TextUtils.isEmpty(userName)) {
                if (userName.length() > 8) {
                    userName = userName.substring(0, 8) + "...";
                }
            }
            notificationText = (userName == null ? "" : userName) + "正在直播中";
            if (liveType == 1) {
                notificationText = "酒吧营业中";
            }

        } else {
            notificationText = "正在直播中";
        }
        LivingLog.debug("dev_service", "onBind createNotificationChannel");
        // Reposts the foreground notification so that the new text shows.
        showForegroundNotification();
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LivingLog.debug("dev_service", "oncreate createNotificationChannel");
        showForegroundNotification();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onDestroy() {
        super.onDestroy();
        LivingLog.debug("dev_service", "service onDestroy");
        // The int flag 1 is STOP_FOREGROUND_REMOVE, so the notification is removed together with
        // the foreground state.
        stopForeground(1);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LivingLog.debug("dev_service", "service onUnbind");
        // Performs the same removal as onDestroy, but only on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(1);
        }
        return super.onUnbind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    /**
     * This method and the IBinder methods after it do nothing and return false or null. As a
     * result, the returned binder answers no transactions or liveness queries.
     */
    @Override
    public void dump(@NonNull FileDescriptor fd, @Nullable String[] args) throws RemoteException {

    }

    @Override
    public void dumpAsync(@NonNull FileDescriptor fd, @Nullable String[] args) throws RemoteException {

    }

    @Nullable
    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return null;
    }

    @Override
    public boolean isBinderAlive() {
        return false;
    }

    @Override
    public void linkToDeath(@NonNull DeathRecipient recipient, int flags) throws RemoteException {

    }

    @Override
    public boolean pingBinder() {
        return false;
    }

    @Nullable
    @Override
    public IInterface queryLocalInterface(@NonNull String descriptor) {
        return null;
    }

    @Override
    public boolean transact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public boolean unlinkToDeath(@NonNull DeathRecipient recipient, int flags) {
        return false;
    }

    /** The platform's shell commands do not apply to this binder. */
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
            android.os.ShellCallback shellCallback, android.os.ResultReceiver resultReceiver) {
    }
}

package com.engine.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;

/**
 * Follows the network for the picture downloads (started once the cloud controls are in): it logs
 * when the default network comes and goes, so failed picture loads can be told apart from a lost
 * network in the logs.
 */
public class OkHttpImageNetStatusManager {
    private static final String TAG = "ImageNetStatus";
    private static OkHttpImageNetStatusManager sInstance;

    private boolean started;
    private volatile boolean available = true;

    public static synchronized OkHttpImageNetStatusManager getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpImageNetStatusManager();
        }
        return sInstance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) AppEnvLite.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        started = true;
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                available = true;
                LivingLog.debug(TAG, "network available");
            }

            @Override
            public void onLost(Network network) {
                available = false;
                LivingLog.debug(TAG, "network lost, picture loads will fail until it is back");
            }
        });
    }
}

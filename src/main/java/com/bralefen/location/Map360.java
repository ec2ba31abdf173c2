/*
 * Obtains one fix from the Android LocationManager, preferring the network provider over GPS, and
 * uses the cached last-known fix at once when there is one. A fix goes to received, which
 * reverse-geocodes it on an IO worker and stores it in Location. It then reports success to the
 * listener on the UI thread; start failures reach the listener there too, through fail. start
 * calls stop first, so a repeated start leaves one registration.
 */
package com.bralefen.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.qihu.mobile.lbs.location.QHLocation;

import java.util.List;
import java.util.Locale;

/**
 * The location client: asks the system for one fix (network first, then GPS), reverse-geocodes
 * it, keeps it in Location and tells the listener. Callers check the location permission first.
 */
public class Map360 {
    private static final String TAG = "Map360";

    /**
     * The defaults forward onLocationSuccess to onReceiveLocation and onLocationFailed to
     * onLocationError, so an implementer may override either name of each pair.
     */
    public interface Map360LocationListener {
        default void onLocationSuccess(QHLocation location) {
            onReceiveLocation(location);
        }

        default void onReceiveLocation(QHLocation location) {
        }

        default void onLocationFailed(int code) {
            onLocationError(code);
        }

        default void onLocationError(int code) {
        }

        default void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /** No location provider is on. */
    public static final int ERROR_NO_PROVIDER = 1;
    /** The app may not read the location. */
    public static final int ERROR_NO_PERMISSION = 2;

    private final Context context;
    private Map360LocationListener listener;
    private LocationListener systemListener;

    public Map360(Context context) {
        // Prefers the application context, so this object does not hold a shorter-lived context
        // such as an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(Map360LocationListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (lm != null) {
            // Network is tried before GPS; with neither enabled, or with no LocationManager,
            // provider stays null and start fails with ERROR_NO_PROVIDER.
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
        }
        if (provider == null) {
            fail(ERROR_NO_PROVIDER);
            return;
        }
        stop();
        systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location location) {
                // Unregisters at the first update, so each registration delivers one fix even
                // though minTime and minDistance are 0.
                stop();
                received(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                if (listener != null) {
                    listener.onStatusChanged(p, status, extras);
                }
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        try {
            // A cached fix is used at once and nothing is registered; the stop call drops the
            // listener just built.
            android.location.Location last = lm.getLastKnownLocation(provider);
            if (last != null) {
                stop();
                received(last);
                return;
            }
            // Updates arrive on the main looper, so onLocationChanged runs on the UI thread;
            // received moves geocoding off it.
            lm.requestLocationUpdates(provider, 0L, 0f, systemListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            fail(ERROR_NO_PERMISSION);
        }
    }

    public void startLocation() {
        start();
    }

    public void stop() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && systemListener != null) {
            lm.removeUpdates(systemListener);
        }
        systemListener = null;
    }

    private void fail(final int code) {
        LivingLog.w(TAG, "no location: " + code);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationFailed(code);
                }
            }
        });
    }

    private void received(final android.location.Location fix) {
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                String province = "", city = "", district = "", address = "", adCode = "";
                try {
                    if (Geocoder.isPresent()) {
                        // Asks for at most one address, with names in the Chinese locale.
                        List<Address> list = new Geocoder(context, Locale.CHINA)
                                .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            Address a = list.get(0);
                            province = a.getAdminArea();
                            // City falls back to the sub-admin area when there is no locality; any
                            // part may still be null, which Location.update turns into an empty
                            // string.
                            city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                            district = a.getSubLocality();
                            address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                            adCode = a.getPostalCode();
                        }
                    }
                } catch (Exception e) {
                    // A geocoding failure is only logged: the coordinates are still stored below,
                    // with the address parts left empty.
                    LivingLog.w(TAG, "reverse geocoding failed: " + e);
                }
                // Location is updated before the UI-thread task is posted, so a listener reading
                // Location sees the new values.
                Location.update(fix.getLatitude(), fix.getLongitude(), province, city, district, address, adCode);
                // The listener gets a QHLocation named by the fix's provider and filled from the
                // fix through set.
                final QHLocation qh = new QHLocation(fix.getProvider());
                qh.set(fix);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocationSuccess(qh);
                        }
                    }
                });
            }
        });
    }
}

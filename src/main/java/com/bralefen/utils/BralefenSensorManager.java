package com.bralefen.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Samples the magnetic field, gyroscope and linear acceleration once: start registers the three
 * sensors, and when each has given a reading (or is missing) the listener gets the three readings
 * ("x,y,z", empty for a missing sensor) and the sensors are released.
 */
public class BralefenSensorManager implements SensorEventListener {

    public interface BralefenSensorManagerListener {
        void onSensorChanged(String magnetic, String gyroscope, String linear_acceleration);
    }

    private SensorManager sensorManager;
    private BralefenSensorManagerListener listener;
    private String magnetic;
    private String gyroscope;
    private String linearAcceleration;

    public synchronized void start(Context context, BralefenSensorManagerListener listener) {
        stop();
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        magnetic = register(Sensor.TYPE_MAGNETIC_FIELD);
        gyroscope = register(Sensor.TYPE_GYROSCOPE);
        linearAcceleration = register(Sensor.TYPE_LINEAR_ACCELERATION);
        deliverIfComplete();
    }

    /** null while waiting for the sensor's reading, "" when the device has no such sensor. */
    private String register(int type) {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(type);
        if (sensor == null) {
            return "";
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        return null;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        String value = String.format(Locale.US, "%.3f,%.3f,%.3f", event.values[0], event.values[1], event.values[2]);
        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                magnetic = value;
                break;
            case Sensor.TYPE_GYROSCOPE:
                gyroscope = value;
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                linearAcceleration = value;
                break;
            default:
                return;
        }
        deliverIfComplete();
    }

    private void deliverIfComplete() {
        if (magnetic == null || gyroscope == null || linearAcceleration == null) {
            return;
        }
        BralefenSensorManagerListener l = listener;
        stop();
        if (l != null) {
            l.onSensorChanged(magnetic, gyroscope, linearAcceleration);
        }
    }

    private void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** The readings as they are sent with requests (Base64 of the text, no line breaks). */
    public static String encode(String sensor) {
        if (sensor == null) {
            return "";
        }
        return Base64.encodeToString(sensor.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

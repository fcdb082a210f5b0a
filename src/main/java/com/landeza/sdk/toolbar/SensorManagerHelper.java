/*
 * Turns accelerometer readings into a total g-force and calls the shake listener when it passes a
 * threshold, at most once per interval. Readings arrive on the sensor callback at the
 * SENSOR_DELAY_GAME rate. The listener can be set or replaced at any time and is skipped while it
 * is null.
 */
package com.landeza.sdk.toolbar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the device. The accelerometer listener is registered when this is built
 * and stays registered.
 */
public class SensorManagerHelper implements SensorEventListener {
    // A shake is an acceleration above 2.5 g; further ones within a second count as the same shake.
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
    private static final long SHAKE_INTERVAL_MS = 1000;
    private OnShakeListener onShakeListener;
    private long lastShakeTime;

    public SensorManagerHelper(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Example: a reading of (20, 15, 9.81) m/s² is about (2.04, 1.53, 1.00) g, giving a
        // magnitude of about 2.74, which counts as a shake. At rest the magnitude is about 1.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = System.currentTimeMillis();
            // lastShakeTime changes only when a shake is reported, so the interval runs from the
            // last reported shake, not from the last strong reading.
            if (now - lastShakeTime < SHAKE_INTERVAL_MS) {
                return;
            }
            lastShakeTime = now;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}

/*
 * Wraps the default accelerometer and forwards rotation changes from the sensor listener to the
 * subclass's onOrientationChanged. enable and disable register and unregister at the normal sensor
 * delay, and the enabled flag keeps repeated calls from doing anything more. Without an
 * accelerometer, enable and disable do nothing and getOrientation returns -1.
 */
package com.uc.browser;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public abstract class WindowOrientationListener {
    private WindowOrientationListener$SensorEventListenerImpl sensorListener;
    private Sensor sensor;
    private int sensorDelay;
    private SensorManager sensorManager;
    private boolean enabled = false;

    public WindowOrientationListener(Context context) {
        this(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private WindowOrientationListener(Context context, int sensorDelay) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorDelay = sensorDelay;
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // The listener, and with it its last state and filter values, is created once and kept
            // across disable and enable.
            sensorListener = new WindowOrientationListener$SensorEventListenerImpl(this);
        }
    }

    public abstract void onOrientationChanged(int orientation);

    public boolean canDetectOrientation() {
        return this.sensor != null;
    }

    public void disable() {
        if (this.sensor != null && this.enabled) {
            this.sensorManager.unregisterListener(this.sensorListener);
            this.enabled = false;
        }
    }

    public void enable() {
        if (this.sensor != null && !this.enabled) {
            this.sensorManager.registerListener(this.sensorListener, this.sensor, this.sensorDelay);
            this.enabled = true;
        }
    }

    public int getOrientation() {
        // Returns -1 while disabled; otherwise 0, 1 or 3 from the listener's current state, which
        // is 0 before any sample arrives.
        return this.enabled ? this.sensorListener.getOrientation() : -1;
    }

}

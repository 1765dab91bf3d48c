package com.bykv.vk.talsanor.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Registers the playable pages' sensor listeners; the interval is a SensorManager delay constant
 * (0 fastest .. 3 normal).
 */
public class SensorUtils {
    private static final Set<SensorEventListener> REGISTERED = new CopyOnWriteArraySet<>();

    private static SensorManager manager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    private static void register(Context context, SensorEventListener listener, int type, int interval) {
        SensorManager manager = manager(context);
        Sensor sensor = manager.getDefaultSensor(type);
        if (sensor == null) {
            throw new IllegalStateException("no sensor of type " + type);
        }
        int delay = Math.max(SensorManager.SENSOR_DELAY_FASTEST, Math.min(SensorManager.SENSOR_DELAY_NORMAL, interval));
        manager.registerListener(listener, sensor, delay);
        REGISTERED.add(listener);
    }

    public static void registerAccelerometer(Context context, SensorEventListener listener, int interval) {
        register(context, listener, Sensor.TYPE_ACCELEROMETER, interval);
    }

    public static void registerGyroscope(Context context, SensorEventListener listener, int interval) {
        register(context, listener, Sensor.TYPE_GYROSCOPE, interval);
    }

    public static void unregister(Context context, SensorEventListener listener) {
        manager(context).unregisterListener(listener);
        REGISTERED.remove(listener);
    }

    public static void release(Context context) {
        for (SensorEventListener listener : REGISTERED) {
            unregister(context, listener);
        }
    }
}

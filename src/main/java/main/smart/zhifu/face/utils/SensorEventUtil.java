package main.smart.zhifu.face.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

/** Follows the accelerometer and keeps how the device is held as a Surface.ROTATION_* value. */
public class SensorEventUtil implements SensorEventListener {
    public volatile int orientation = Surface.ROTATION_0;

    public SensorEventUtil(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1];
        // gravity along +y: upright; along +x: turned left (ROTATION_90); a flat device keeps the last value
        if (Math.abs(x) < 3 && Math.abs(y) < 3) return;
        if (Math.abs(x) > Math.abs(y)) {
            orientation = x > 0 ? Surface.ROTATION_90 : Surface.ROTATION_270;
        } else {
            orientation = y > 0 ? Surface.ROTATION_0 : Surface.ROTATION_180;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

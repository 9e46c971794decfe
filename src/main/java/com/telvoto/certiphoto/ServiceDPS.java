/*
 * Started service that keeps the latest accelerometer x, y and z readings in DeviceUtils statics.
 * onStartCommand zeroes them and registers an OrientationListener on the default accelerometer.
 * Each accelerometer event then overwrites the three values, and onDestroy unregisters the
 * listener. Binding is not supported.
 */
package com.telvoto.certiphoto;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import app.callbacks.DeviceUtils;

public class ServiceDPS extends Service implements SensorEventListener {
    
    private SensorManager sensorManager;
    
    // Listener dédié à l'accéléromètre
    OrientationListener orientationListener;

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Fills whichever array matches the event's sensor type. Orientation is computed only when
        // both arrays are set within the same call.
        float[] accelerometerValues = null;
        float[] magValues = null;

        // On remplit les tableaux si les données sont disponibles
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magValues = event.values;
        }

        // Si on a les deux, on calcule l'orientation
        if (accelerometerValues != null && magValues != null) {
            float[] rotationMatrix = new float[9];
            float[] inclinationMatrix = new float[9];

            // getRotationMatrix returns false when the vectors cannot give a rotation, such as
            // during free fall. getOrientation then yields azimuth, pitch and roll in radians.
            boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues, magValues);
            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(rotationMatrix, orientation);
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Initialisation des variables statiques DeviceUtils
        DeviceUtils.accelY = 0;
        // The three values are zeroed so readers never see values from an earlier run before the
        // first event arrives.
        DeviceUtils.accelZ = 0;
        DeviceUtils.accelX = 0;

        sensorManager = (SensorManager) getApplicationContext().getSystemService(SENSOR_SERVICE);
        
        System.currentTimeMillis();

        // Enregistrement du Listener dédié
        // On utilise une nouvelle instance de la classe imbriquée
        if (orientationListener != null) sensorManager.unregisterListener(orientationListener);
        // A repeated start unregisters the previous listener first, so only one stays registered.
        orientationListener = new OrientationListener();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(orientationListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        
        // If the process is killed, the service is not recreated until it is started again.
        return START_NOT_STICKY; 
    }

    @Override
    public final void onDestroy() {
        try {
            // sensorManager is null when the service was never started, and the catch covers that.
            sensorManager.unregisterListener(orientationListener);
        } catch(Exception ignored) {}
        super.onDestroy();
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public final class OrientationListener implements SensorEventListener {
        @Override
        public final void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Acceleration in m/s², including gravity. A device lying flat reads about 9.8 on
                // z and near 0 on x and y.
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                    
                // Mise à jour des statiques sans création d'objets
                DeviceUtils.accelY = y;
                DeviceUtils.accelZ = z;
                DeviceUtils.accelX = x;
            }
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
    }
}

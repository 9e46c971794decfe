/*
 * Runs as a service that tracks the device position and publishes it through static DeviceUtils
 * fields. onStartCommand resets those fields and, if location is enabled, subscribes a
 * LocationResultListener to fused location updates. handleLocation then filters each fix and
 * either stores it or marks the fields as stalled. onDestroy removes the subscription and resets
 * the fields again.
 */
package com.telvoto.certiphoto;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

public class ServiceLOC extends Service {
    FusedLocationProviderClient locationClient; LocationCallback locationCallback;
    private Location lastGoodLocation = null;
    /**
     * Every mocked fix resets this to 0 and every other fix raises it by 1, capped at 1000000 so
     * it cannot overflow.
     */
    private int consecutiveMocked = 0;
    public final void handleLocation(Location loc) {
        // Both sides are in epoch seconds; with a timeout of 60 and a lastTime 100 s ago, the
        // service stops itself and handles no more fixes.
        if ((System.currentTimeMillis() / 1000L) - DeviceUtils.lastTime > DeviceUtils.timeoutSeconds) {
            stopForeground(true); stopSelf(); return;
        }

        // Une position simulee bloque les mises a jour jusqu'a 20 positions reelles ou un deplacement de plus de 1000 m
        boolean update = false;
        if (loc != null) {
            boolean isMock = loc.isFromMockProvider();
            if (!isMock) consecutiveMocked = Math.min(consecutiveMocked + 1, 1000000);
            else {
                // The mocked fix itself becomes the reference point, so it is rejected, and so is
                // any later fix within 1000 m of it.
                consecutiveMocked = 0; lastGoodLocation = loc;
            }
            // After a mocked fix at A, real fixes near A are rejected until the 20th one brings
            // the counter to 20, clears the reference and is accepted. A fix more than 1000 m from
            // A is accepted at once, and with no reference every fix is accepted.
            if (consecutiveMocked >= 20) lastGoodLocation = null;
            if (lastGoodLocation == null || loc.distanceTo(lastGoodLocation) > 1000.0D) {
                update = true;
            }
        }
        // A null fix leaves update false and takes the rejection path.
        if (update) {
            // On acceptance the provider name goes into fixProvider and the accuracy is rounded to whole
            // metres. startTime records the acceptance moment in epoch seconds.
            DeviceUtils.fixProvider = loc.getProvider();
            DeviceUtils.latitude = loc.getLatitude();
            DeviceUtils.longitude = loc.getLongitude();
            DeviceUtils.altitude = loc.getAltitude();
            DeviceUtils.fixAccuracy = Math.round(loc.getAccuracy());
            DeviceUtils.startTime = System.currentTimeMillis() / 1000L;
        } else {
            // On rejection the coordinates are zeroed and fixAccuracy is set to a very large accuracy
            // value, so readers can tell no usable fix exists.
            DeviceUtils.fixProvider = "STALL";
            DeviceUtils.fixAccuracy = 999999999;
            DeviceUtils.latitude = 0.0D;
            DeviceUtils.longitude = 0.0D;
            DeviceUtils.startTime = 0L;
        }
    }
    public ServiceLOC() {}
    @Override public final void onCreate() { super.onCreate(); }
    @Override
    public final IBinder onBind(Intent intent) { return null; }
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Initialisation des donnees sur la localisation
        DeviceUtils.latitude = 0.0D; DeviceUtils.longitude = 0.0D; DeviceUtils.fixProvider = "NONE"; DeviceUtils.fixAccuracy = 0; DeviceUtils.startTime = 0L;

        if(DeviceUtils.isLocationEnabled(getApplicationContext())) {
            LocationRequest.Builder requestBuilder = new LocationRequest.Builder(500L, 100);
            requestBuilder.f();
            // Updates may arrive as often as every 500 ms and may be batched for at most 1000 ms.
            requestBuilder.setMinUpdateIntervalMillis(500L);
            requestBuilder.setMaxUpdateDelayMillis(1000L);
            LocationRequest locationRequest = requestBuilder.build();

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();
            new SettingsClient(getApplicationContext()).checkLocationSettings(locationSettingsRequest);

            try {
                // Removing the earlier callback first keeps repeated start commands from stacking
                // subscriptions.
                if (locationClient != null) locationClient.removeLocationUpdates(locationCallback);
                // Without location permission the request throws a SecurityException, which is
                // ignored, and the fields keep their reset values.
                locationClient = new FusedLocationProviderClient(this); locationCallback = new LocationResultListener(this); locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            } catch (SecurityException sE) {}
        } else {
            ToastHelper.showToastOnMainThread(this, getString(R.string.geoloc_disabled_on_server_warning));
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }
    @Override
    public final void onDestroy() {
        // locationClient is null if no subscription was ever made, and the resulting exception is
        // caught.
        try { locationClient.removeLocationUpdates(locationCallback);
        } catch (Exception fE) {}
        // Reinitialisation des donnees sur la localisation
        DeviceUtils.latitude = 0.0D; DeviceUtils.longitude = 0.0D; DeviceUtils.fixProvider = "END"; DeviceUtils.fixAccuracy = 0; DeviceUtils.startTime = 0L;
        super.onDestroy();
    }
}

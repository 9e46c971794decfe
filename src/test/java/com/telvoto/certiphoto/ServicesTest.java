/*
 * Runs three services directly through Robolectric's ServiceController and checks what they leave
 * in static DeviceUtils fields, in notifications or in preferences. The orientation service copies
 * accelerometer readings, and the location service copies GPS fixes. The location service writes
 * "END" as the provider once stopped and "STALL" after a mocked fix. The push service turns an
 * intent's extras into a notification or a stored token. setUp grants permissions, enables GPS and
 * sets lastTime to now, so the session is not already stale when a test begins. deliver feeds each
 * fix through the shadow LocationManager one second of looper time after the last.
 */
package com.telvoto.certiphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.callbacks.DeviceUtils;
import preferences.PreferencesProvider;

/** The orientation, location and push message services, and the notification's button. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Epoch seconds; the stale-session test pushes this value back by more than
        // DeviceUtils.timeoutSeconds.
        DeviceUtils.lastTime = System.currentTimeMillis() / 1000L;
    }

    @Test
    public void orientationSensorValuesReachDeviceUtils() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager has no sensors until one is added, and this accelerometer is
        // the one events are sent from.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Started twice, as the location service can be.
        ServiceController<ServiceDPS> service = Robolectric.buildService(ServiceDPS.class).create().startCommand(0, 1).startCommand(0, 2);
        // The three readings reach DeviceUtils unchanged, hence the zero tolerance in the asserts
        // below.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, -2f, 9.5f}).build());
        assertEquals(1.5f, DeviceUtils.accelX, 0f);
        assertEquals(-2f, DeviceUtils.accelY, 0f);
        assertEquals(9.5f, DeviceUtils.accelZ, 0f);
        service.destroy();
        // Destroying the service must leave no listener registered, even though it was started
        // twice.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * Every fix carries altitude 35 and accuracy 7.6; only the position and the mock flag vary.
     */
    private static Location fix(double lat, double lng, boolean mock) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAltitude(35);
        l.setAccuracy(7.6f);
        l.setMock(mock);
        return l;
    }

    // Delivered a second after the last one, as the request's interval asks.
    private void deliver(Location l) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each fix is stamped with the clocks as they stand after the one-second advance, so
        // successive fixes carry increasing times.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(l);
        // Runs whatever the service's listener posted to the main thread before the test reads
        // DeviceUtils.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationFixesReachDeviceUtilsUntilTheServiceStops() {
        ServiceController<ServiceLOC> service = Robolectric.buildService(ServiceLOC.class).create().startCommand(0, 1);
        deliver(fix(48.8566, 2.3522, false));
        assertEquals("gps", DeviceUtils.fixProvider);
        assertEquals(48.8566, DeviceUtils.latitude, 1e-9);
        assertEquals(2.3522, DeviceUtils.longitude, 1e-9);
        assertEquals(35, DeviceUtils.altitude, 1e-9);
        // The 7.6 m accuracy reaches the int field as 8.
        assertEquals(8, DeviceUtils.fixAccuracy);
        assertTrue(DeviceUtils.startTime > 0);
        service.destroy();
        // Stopping writes "END" as the provider and zeroes the position.
        assertEquals("END", DeviceUtils.fixProvider);
        assertEquals(0, DeviceUtils.latitude, 0);
    }

    @Test
    public void aServiceStartedTwiceHearsNoFixOnceStopped() {
        ServiceController<ServiceLOC> service = Robolectric.buildService(ServiceLOC.class).create().startCommand(0, 1).startCommand(0, 2);
        service.destroy();
        deliver(fix(48.8566, 2.3522, false));
        // Still "END": neither of the two starts left a listener that would have stored this fix.
        assertEquals("END", DeviceUtils.fixProvider);
    }

    @Test
    public void mockedFixesBlockNearbyOnesAndAStaleSessionStopsTheService() {
        ServiceController<ServiceLOC> service = Robolectric.buildService(ServiceLOC.class).create().startCommand(0, 1);
        deliver(fix(48.8566, 2.3522, true));
        assertEquals("STALL", DeviceUtils.fixProvider);
        // A mocked fix is not stored: the provider becomes "STALL" and the accuracy 999999999.
        assertEquals(999999999, DeviceUtils.fixAccuracy);
        // A genuine fix about 0.0004 degrees from the mocked one is still refused, while one 0.02
        // degrees north, about 2.2 km, is stored.
        deliver(fix(48.8570, 2.3525, false));
        assertEquals("STALL", DeviceUtils.fixProvider);
        deliver(fix(48.8766, 2.3522, false));
        assertEquals(48.8766, DeviceUtils.latitude, 1e-9);

        // Moves the session's last time one second past the timeout, so the next fix finds the
        // session stale.
        DeviceUtils.lastTime -= DeviceUtils.timeoutSeconds + 1;
        // The fix after the timeout stops the service by itself and is not stored: the latitude
        // stays 48.8766.
        deliver(fix(48.8566, 2.3522, false));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(48.8766, DeviceUtils.latitude, 1e-9);
    }

    @Test
    public void pushMessageBecomesANotificationThatItsButtonCancels() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An intent without a body extra posts no notification.
        Robolectric.buildService(ServiceMSG.class, new Intent(app, ServiceMSG.class)).create().startCommand(0, 1);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Intent push = new Intent(app, ServiceMSG.class).putExtra("body", "Your certificate is ready");
        Robolectric.buildService(ServiceMSG.class, push).create().startCommand(0, 1);
        // The body becomes notification 321 on the "MSG" channel, with one action titled with the
        // OK string.
        Notification shown = shadowOf(notifications).getNotification(321);
        assertEquals("Your certificate is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("MSG", shown.getChannelId());
        assertEquals(app.getString(R.string.button_text_ok), shown.actions[0].title.toString());

        // Firing the action's PendingIntent and idling the looper cancels notification 321.
        shown.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(321));
    }

    @Test
    public void aNewPushTokenIsKept() {
        Robolectric.buildService(ServiceMSG.class, new Intent().putExtra("token", "token-2")).create().startCommand(0, 1);
        // A token extra is saved under the "fbtk" preference key.
        assertEquals("token-2", PreferencesProvider.getPreferences(app).getString("fbtk", ""));
    }
}

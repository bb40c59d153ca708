/*
 * Robolectric tests of device location reaching the app and the server. The first test grants
 * location permission, adds shadow sensors, connects and starts LocationUpdatesService. It then
 * feeds sensor readings and GPS fixes, checks the report the backend stores for op1, and finally
 * stops the service. The second test turns GPS off and checks that starting location opens the
 * location settings page. Once the provider is on and that page's result comes back, fixes are
 * accepted and show up in LocationController. Each test builds its own Host, and stop()
 * disconnects it and stops the backend.
 */
package com.zenvenia.android.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import backend.Backend;
import com.chaos.keep.alive.common.protobuf.ReportLocationRequest;
import android.os.SystemClock;
import android.provider.Settings;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LocationReportingTest {
    private final Backend backend = new Backend();
    private Host host;

    @After
    public void stop() {
        host.tcpService.disconnect(true);
        backend.stop();
    }

    @Test
    public void fixesReachTheServerWhileTheForegroundServiceRuns() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted before the service starts, so its location requests are
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager has no sensors until they are added. Both an accelerometer and
        // a magnetometer are added because the heading asserted below is built from the two
        // readings together.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        backend.start(0, 0);
        host = new Host();
        // The backend must be started before connect, because connect reads its TCP port and
        // registers the token.
        KeepAliveTest.connect(host, backend);

        host.dart().invokeMethod(MainActivity.CHANNEL, "startLocationService", null, new Dart());
        // Host runs the services the app asked to start and hands back the LocationUpdatesService
        // instance, so its shadow can be inspected.
        LocationUpdatesService service = host.runStartedServices(LocationUpdatesService.class);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // lying flat, magnetic north to the left: heading 90 degrees
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.81f}).build());
        // With the standard getRotationMatrix and getOrientation, gravity (0,0,9.81) and field
        // (-20,0,-40) give the east axis (0,1,0). The azimuth is then atan2(1,0) = 90°.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {-20f, 0f, -40f}).build());
        // One second of main-looper time lets the sensor callbacks run before any fix arrives.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The two fixes differ only in latitude, 11.55 and 12.55. After each, 3 s of main-looper
        // time is allowed to pass.
        for (int i = 0; i < 2; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(11.55 + i);
            fix.setLongitude(104.92);
            fix.setSpeed(8.5f);
            fix.setTime(System.currentTimeMillis());
            // Each fix gets a wall-clock time and an elapsed-realtime stamp taken now, like a
            // fresh fix from the device.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        assertTrue(Host.waitFor(5000, () -> backend.state.locations.get("op1") != null));
        ReportLocationRequest got = backend.state.locations.get("op1");
        // 11.55 + 1 = 12.55, so the stored report is the second fix.
        assertEquals(12.55, got.getLatitude(), 1e-9);
        assertEquals(104.92, got.getLongitude(), 1e-9);
        assertEquals(8.5, got.getSpeed(), 1e-6);
        // The heading comes from the sensor readings above, not from the fix.
        assertEquals(90, got.getDirection());

        host.dart().invokeMethod(MainActivity.CHANNEL, "stopLocationService", null, new Dart());
        // Running started services again delivers the stop command to the live service.
        host.runStartedServices(LocationUpdatesService.class);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void locationOffOpensItsSettingsPageAndUpdatesStartWhenItIsOn() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before the location service is asked to start.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host = new Host();
        host.dart().invokeMethod(MainActivity.CHANNEL, "startLocationService", null, new Dart());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowActivity activity = shadowOf(host.activity.get());
        // The settings page is started for a result, so the app can react when the user comes
        // back.
        Intent page = activity.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, page.getAction());

        // The provider is switched on before the result is delivered, as if the user enabled it on
        // that page.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.receiveResult(page, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.3);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        // A fix simulated after the result should reach LocationController once the pending work
        // runs.
        Host.idle();
        assertEquals(33.3, LocationController.INSTANCE.getCurrentLocation().getLatitude(), 0);
    }
}

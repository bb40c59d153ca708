/*
 * Robolectric tests of MainActivity's channels as the Dart side sees them through Host's
 * messenger. They cover the permission channel's settings pages and battery check, the main
 * channel's unknown-method answer and pay flow, and a per-sensor event channel. Each test makes a
 * new Host, calls a channel with a Dart recorder, and checks what the recorder got. Where needed
 * it first drives the activity result or sensor event that should produce the answer.
 */
package com.zenvenia.android.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.provider.Settings;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Name of the permission method channel, written out here as a literal.
     */
    private static final String PERMISSION = "driver.channel/permission";

    @Test
    public void startBindsTcpServiceAndJoinsTheChannels() {
        Host host = new Host();
        // Building the Host leaves MainActivity's companion holding the same TcpService instance.
        assertSame(host.tcpService, MainActivity.Companion.getTcpService());
        Dart reply = new Dart();
        host.dart().invokeMethod(PERMISSION, "isIgnoringBatteryOptimizations", null, reply);
        host.dart().invokeMethod(MainActivity.CHANNEL, "noSuchCall", null, reply);
        // Both replies go to one recorder in call order. The battery check answers false by
        // default, and the unknown method answers "notImplemented".
        assertEquals(Arrays.asList(false, "notImplemented"), reply.got);
    }

    @Test
    public void permissionPagesOpenAndAnswerWhenTheActivityResultComesBack() {
        Host host = new Host();
        ShadowActivity activity = shadowOf(host.activity.get());
        BinaryMessenger dart = host.dart();
        // Each row pairs a method name with the settings action it should start for a result.
        String[][] pages = {
                {"gotoAppSettings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS},
                {"gotoNotificationSettings", Settings.ACTION_APP_NOTIFICATION_SETTINGS},
                {"requestIgnoreBatteryOptimizations", Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS}};
        for (String[] page : pages) {
            Dart reply = new Dart();
            dart.invokeMethod(PERMISSION, page[0], null, reply);
            // peek leaves the request queued, so receiveResult below can match it.
            Intent started = activity.peekNextStartedActivityForResult().intent;
            assertEquals(page[1], started.getAction());
            // Nothing is answered until the page's result comes back. Even RESULT_CANCELED is then
            // answered with true.
            assertTrue(reply.got.isEmpty());
            activity.receiveResult(started, Activity.RESULT_CANCELED, null);
            assertEquals(Arrays.asList(true), reply.got);
        }
        // a new request answers the one still pending with false
        Dart first = new Dart(), second = new Dart();
        dart.invokeMethod(PERMISSION, "gotoAppSettings", null, first);
        dart.invokeMethod(PERMISSION, "gotoNotificationSettings", null, second);
        // The first request is answered false as soon as the second starts. The second still waits
        // for its result.
        assertEquals(Arrays.asList(false), first.got);
        assertTrue(second.got.isEmpty());

        Dart launcher = new Dart();
        dart.invokeMethod(PERMISSION, "openAppLauncherSetting", null, launcher);
        // This page is started without asking for a result, so the answer true comes at once.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, activity.getNextStartedActivity().getAction());
        assertEquals(Arrays.asList(true), launcher.got);

        Context app = host.app;
        // Once the shadow PowerManager reports the package as ignored, the same check answers
        // true.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Dart ignoring = new Dart();
        dart.invokeMethod(PERMISSION, "isIgnoringBatteryOptimizations", null, ignoring);
        assertEquals(Arrays.asList(true), ignoring.got);
    }

    @Test
    public void payResultReachesTheDartSideUnpaid() {
        Host host = new Host();
        Dart reply = new Dart();
        host.dart().invokeMethod(MainActivity.CHANNEL, "pay", null, reply);
        Intent started = shadowOf(host.activity.get()).getNextStartedActivity();
        // The pay call starts WNPayActivity and gives no answer yet.
        assertEquals(WNPayActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(reply.got.isEmpty());
        // Only creating the pay screen, with no payment made, is enough for the reply to arrive as
        // the string "-1".
        Robolectric.buildActivity(WNPayActivity.class, started).create();
        assertEquals(Arrays.asList("-1"), reply.got);
    }

    @Test
    public void motionSensorStreamsXYZ() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        Host host = new Host();
        Dart events = new Dart();
        // The event channel name is SENSOR_CHANNEL followed by the sensor name. listen returns
        // true when the listen call succeeded.
        assertTrue(host.dart().listen(MainActivity.SENSOR_CHANNEL + "gyroscope", null, events));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[] {1f, 2f, 3f}).build());
        // Each sensor event arrives as one list of its x, y and z floats.
        assertEquals(Arrays.asList(Arrays.asList(1f, 2f, 3f)), events.got);
        host.dart().cancel(MainActivity.SENSOR_CHANNEL + "gyroscope", null);
        // Cancelling the stream unregisters the listener from the SensorManager.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}

package com.zenvenia.android.driver;

import backend.Backend;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): runs the backend stand-in, points the app's setting at it (app.gatewayUrl,
 * app.imHost, app.imPort), then runs the app under Robolectric, which creates BaseApplication from
 * the manifest; the launcher only does the host's part (creates the services and MainActivity,
 * runs the main looper) and prints the app's log, for run.seconds (default 60). Not a test: it
 * asserts nothing. Settings: -Dtcp.port, -Dhttp.port (default 0, a free port), -Drun.seconds.
 */
public final class AppLauncher {
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend().start(Integer.getInteger("tcp.port", 0), Integer.getInteger("http.port", 0));
        System.out.println("backend: tcp 127.0.0.1:" + backend.tcp.port() + ", gateway http://127.0.0.1:" + backend.gateway.port() + "/gateway_web/");
        System.setProperty("app.gatewayUrl", "http://127.0.0.1:" + backend.gateway.port() + "/gateway_web/");
        System.setProperty("app.imHost", "127.0.0.1");
        System.setProperty("app.imPort", String.valueOf(backend.tcp.port()));
        // the app's log from the application's creation on
        System.setProperty("robolectric.logging", "stdout");
        boolean ok = JUnitCore.runClasses(Run.class).wasSuccessful();
        backend.stop();
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            Host host = new Host();
            System.out.println("app: MainActivity is up; channels " + MainActivity.CHANNEL + ", " + MainActivity.TCP_EVENT_CHANNEL
                    + ", driver.channel/permission, " + MainActivity.SENSOR_CHANNEL + "<sensor>");
            long end = System.currentTimeMillis() + Long.getLong("run.seconds", 60) * 1000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                host.runStartedServices(null);
                Thread.sleep(100);
            }
            host.activity.pause().stop().destroy();
            System.out.println("app: stopped");
        }
    }
}

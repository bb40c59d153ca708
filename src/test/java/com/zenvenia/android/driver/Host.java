package com.zenvenia.android.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Does under Robolectric what Android does for the app: creates its services and MainActivity. */
public final class Host {
    final Application app = RuntimeEnvironment.getApplication();
    final TcpService tcpService;
    final ActivityController<MainActivity> activity;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public Host() {
        tcpService = Robolectric.buildService(TcpService.class).create().get();
        Intent bind = new Intent(app, TcpService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), tcpService.onBind(bind));
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    /** The Dart side's end of the channels. */
    public BinaryMessenger dart() {
        return activity.get().getFlutterEngine().getDartExecutor();
    }

    /** Creates each service that was started and hands it its start commands. */
    @SuppressWarnings("unchecked")
    <T extends Service> T runStartedServices(Class<T> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Intent i = intent;
                services.computeIfAbsent(c, k -> Robolectric.buildService(c, i).create()).withIntent(i).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        ServiceController<? extends Service> s = services.get(type);
        return s == null ? null : (T) s.get();
    }

    /** Destroys the services it created, as the end of the process would (their static flags reset). */
    void destroyServices() {
        services.values().forEach(ServiceController::destroy);
        services.clear();
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass (one second of the main looper per step) until the condition holds or timeoutMs real time is over. */
    static boolean waitFor(long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
        return true;
    }
}

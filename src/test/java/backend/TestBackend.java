package backend;

import com.chaos.rpc.RpcService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * One backend stand-in on free loopback ports for the whole test run. Before Robolectric creates
 * the application (BaseApplication, from the manifest) the setting points the app at it
 * (app.gatewayUrl, app.imHost, app.imPort), as a run would. Robolectric keeps static state from
 * one test class to the next, and each HTTP loader keeps the gateway URL it was made with, so
 * tests that talk to the gateway share this one; get() re-points the HTTP layer each time.
 */
public final class TestBackend implements TestEnvironmentLifecyclePlugin {
    private static Backend backend;

    @Override
    public void onSetupApplicationState() {
        // a run that sets the setting itself (AppLauncher) keeps it
        if (System.getProperty("app.imPort") != null && backend == null) return;
        try {
            Backend b = started();
            System.setProperty("app.gatewayUrl", "http://127.0.0.1:" + b.gateway.port() + "/gateway_web/");
            System.setProperty("app.imHost", "127.0.0.1");
            System.setProperty("app.imPort", String.valueOf(b.tcp.port()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized Backend started() throws Exception {
        if (backend == null) backend = new Backend().start(0, 0);
        return backend;
    }

    public static synchronized Backend get() throws Exception {
        RpcService.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + started().gateway.port() + "/gateway_web/",
                RpcService.Project.GO_NOW_DRIVER, RpcService.Channel.GooglePlay, RpcService.Lang.EN_US);
        return backend;
    }
}

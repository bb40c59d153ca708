package backend;

import com.chaos.rpc.RpcService;

import org.robolectric.RuntimeEnvironment;

/**
 * One backend stand-in on free loopback ports for the whole test run, with the HTTP layer pointed
 * at it. Robolectric keeps static state from one test class to the next, and each HTTP loader
 * keeps the gateway URL it was made with, so tests that talk to the gateway share this one.
 */
public final class TestBackend {
    private static Backend backend;

    private TestBackend() {
    }

    public static synchronized Backend get() throws Exception {
        if (backend == null) backend = new Backend().start(0, 0);
        RpcService.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + backend.gateway.port() + "/gateway_web/",
                RpcService.Project.GO_NOW_DRIVER, RpcService.Channel.GooglePlay, RpcService.Lang.EN_US);
        return backend;
    }
}

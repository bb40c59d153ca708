package com.quanera.voidecall;


import backend.Backend;

import com.chaos.rpc.RpcService;

import org.robolectric.RuntimeEnvironment;

/** One backend stand-in on free loopback ports for the test run, and the HTTP layer pointed at it. */
final class TestBackend {
    private static Backend backend;

    static synchronized Backend get() throws Exception {
        if (backend == null) {
            backend = new Backend().start(0, 0);
            RpcService.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + backend.gateway.port() + "/gateway_web/",
                    RpcService.Project.GO_NOW_DRIVER, RpcService.Channel.GooglePlay, RpcService.Lang.EN_US);
        }
        return backend;
    }
}

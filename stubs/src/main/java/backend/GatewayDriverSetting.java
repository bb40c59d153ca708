/*
 * Stand-in backend (see Backend): the gateway's driver-setting endpoint, where the app reports its
 * version, the device and which competitor apps are installed (State.driverSettings).
 */
package backend;

import com.google.gson.JsonObject;

final class GatewayDriverSetting {
    private GatewayDriverSetting() {
    }

    static void register(Gateway gateway, State state) {
        gateway.route("limi-go-now/app/driver/setting/update", call -> {
            JsonObject body = call.json();
            if (!body.has("operatorNo") || body.get("operatorNo").getAsString().isEmpty()) {
                throw new Gateway.Fail("400", "operatorNo is required");
            }
            state.driverSettings.put(body.get("operatorNo").getAsString(), body);
            return null;
        });
    }
}

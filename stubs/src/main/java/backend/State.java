/* Stand-in backend (see Backend): the in-memory state that the gateway and the TCP side share. */
package backend;

import com.chaos.keep.alive.common.protobuf.ReportLocationRequest;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class State {
    /** Access token -> operatorNo, issued by the gateway's logins, checked by the TCP side's AUTH. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** operatorNo -> the last location it reported over TCP (REPORT_LOCATION). */
    public final Map<String, ReportLocationRequest> locations = new ConcurrentHashMap<>();
    /** operatorNo -> the last driver-setting report (limi-go-now/app/driver/setting/update). */
    public final Map<String, JsonObject> driverSettings = new ConcurrentHashMap<>();
}

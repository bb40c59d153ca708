/* Stand-in for a Firebase Cloud Messaging message (see FirebaseMessagingService): its data payload. */
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object v = bundle.get(key);
                if (v instanceof String) data.put(key, (String) v);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}

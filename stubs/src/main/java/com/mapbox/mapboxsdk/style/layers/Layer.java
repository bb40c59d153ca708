// Stand-in for the Mapbox Maps SDK (legacy 9.x): Layer of a style. Keeps the properties set on it.
package com.mapbox.mapboxsdk.style.layers;

import java.util.HashMap;
import java.util.Map;

public class Layer {
    private final Map<String, Object> mProperties = new HashMap<>();

    public void setProperties(PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties) {
            mProperties.put(property.name, property.value);
        }
    }
}

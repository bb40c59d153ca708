// Stand-in for the Mapbox annotation plugin (v9): SymbolManager. Keeps the symbols on the map and
// clicks the one under a tap (it listens to the map's clicks before the app's own listeners that
// come later).
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SymbolManager {
    /** How near (pixels) a tap must fall to a symbol to click it. */
    private static final int HIT_SLOP = 40;

    private final List<Symbol> mSymbols = new ArrayList<>();
    private final List<OnSymbolClickListener> mClickListeners = new ArrayList<>();
    private boolean mIconAllowOverlap;
    private boolean mIconIgnorePlacement;

    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        mapboxMap.addOnMapClickListener(point -> {
            PointF tap = mapboxMap.getProjection().toScreenLocation(point);
            for (int i = mSymbols.size() - 1; i >= 0; i--) {
                Symbol symbol = mSymbols.get(i);
                PointF p = mapboxMap.getProjection().toScreenLocation(symbol.getLatLng());
                if (Math.hypot(p.x - tap.x, p.y - tap.y) <= HIT_SLOP) {
                    boolean consumed = false;
                    for (OnSymbolClickListener listener : mClickListeners) {
                        consumed |= listener.onAnnotationClick(symbol);
                    }
                    return consumed;
                }
            }
            return false;
        });
    }

    public void setIconAllowOverlap(Boolean allow) {
        mIconAllowOverlap = allow;
    }

    public void setIconIgnorePlacement(Boolean ignore) {
        mIconIgnorePlacement = ignore;
    }

    public void addClickListener(OnSymbolClickListener listener) {
        mClickListeners.add(listener);
    }

    public Symbol create(SymbolOptions options) {
        Symbol symbol = new Symbol(options);
        mSymbols.add(symbol);
        return symbol;
    }

    public void delete(Symbol symbol) {
        mSymbols.remove(symbol);
    }

    /** The stand-in draws nothing, so a changed symbol needs no redraw. */
    public void update(Symbol symbol) {
    }

    public void onDestroy() {
        mSymbols.clear();
        mClickListeners.clear();
    }

    /** The symbols on the map now (stand-in record). */
    public List<Symbol> getSymbols() {
        return Collections.unmodifiableList(mSymbols);
    }
}

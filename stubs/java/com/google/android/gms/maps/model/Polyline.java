// Stands in for play-services-maps' Polyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A line on a GoogleMap. Its state lives in the options the map draws from; every change redraws
 * the map.
 */
public final class Polyline {
    private final PolylineOptions options;
    private final Runnable onChange;
    private final Consumer<Polyline> onRemove;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options, Runnable onChange, Consumer<Polyline> onRemove) {
        this.options = options;
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public void setPoints(List<LatLng> points) {
        options.getPoints().clear();
        options.getPoints().addAll(points);
        onChange.run();
    }

    public void remove() {
        onRemove.accept(this);
    }
}

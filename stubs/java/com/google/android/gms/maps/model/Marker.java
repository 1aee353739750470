// Stands in for play-services-maps' Marker.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * A marker on a GoogleMap. Its state lives in the options the map draws from; every change
 * redraws the map.
 */
public final class Marker {
    private final MarkerOptions options;
    private final Runnable onChange;
    private final Consumer<Marker> onRemove;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options, Runnable onChange, Consumer<Marker> onRemove) {
        this.options = options;
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng latLng) {
        options.position(latLng);
        onChange.run();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        onChange.run();
    }

    public void remove() {
        onRemove.accept(this);
    }
}

// Stands in for play-services-maps' VisibleRegion.
package com.google.android.gms.maps.model;

/**
 * The part of the world the map view shows.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}

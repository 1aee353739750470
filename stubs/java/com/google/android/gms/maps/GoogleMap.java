// Stands in for play-services-maps' GoogleMap: keeps what the app puts on the map and shows it in a plain view.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Markers, polylines, camera, padding, map type, flags, UI settings and the click listener. Camera
 * moves are immediate, also when animated. The view (MapCanvas) draws markers and lines on a plain
 * background; a tap on it reports the point tapped to the click listener.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private final Map<Polyline, PolylineOptions> polylines = new LinkedHashMap<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2f).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private View view;

    GoogleMap() {
    }

    View createView(Context context) {
        view = new MapCanvas(context, this);
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        MarkerOptions copy = new MarkerOptions().position(options.getPosition()).icon(options.getIcon()).title(options.getTitle());
        Marker marker = new Marker(copy, this::invalidate, removed -> {
            synchronized (markers) {
                markers.remove(removed);
            }
            invalidate();
        });
        synchronized (markers) {
            markers.put(marker, copy);
        }
        invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        PolylineOptions copy = new PolylineOptions().addAll(options.getPoints()).width(options.getWidth()).color(options.getColor());
        Polyline polyline = new Polyline(copy, this::invalidate, removed -> {
            synchronized (polylines) {
                polylines.remove(removed);
            }
            invalidate();
        });
        synchronized (polylines) {
            polylines.put(polyline, copy);
        }
        invalidate();
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        synchronized (markers) {
            markers.clear();
        }
        synchronized (polylines) {
            polylines.clear();
        }
        invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        invalidate();
    }

    /**
     * Moves at once, with no animation, unlike the library.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        // Stored only; the view draws the same plain background for every type.
        mapType = type;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    /**
     * Always reports success; the library returns whether indoor maps could be turned on.
     */
    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Only stores the flag: no location dot or button is drawn and no permission is checked,
     * whereas the library throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1f;
        return new Projection(camera, width, height, padding.clone(), density);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    List<MarkerOptions> markerSnapshot() {
        synchronized (markers) {
            return new ArrayList<>(markers.values());
        }
    }

    List<PolylineOptions> polylineSnapshot() {
        synchronized (polylines) {
            return new ArrayList<>(polylines.values());
        }
    }

    /** A tap at the point, or at the camera target when the point is not known. */
    void click(Point point) {
        if (onMapClickListener == null) return;
        onMapClickListener.onMapClick(point != null ? getProjection().fromScreenLocation(point) : camera.target);
    }

    private void invalidate() {
        if (view != null) view.postInvalidate();
    }
}

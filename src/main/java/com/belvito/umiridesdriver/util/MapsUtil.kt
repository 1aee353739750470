package com.belvito.umiridesdriver.util

import android.animation.ValueAnimator
import android.graphics.Color
import android.location.Location
import android.view.animation.LinearInterpolator

import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PolylineOptions

import org.json.JSONArray

object MapsUtil {

    private const val MARKER_ANIMATION_DURATION = 1000L
    private const val ROUTE_WIDTH = 10f

    /**
     * Slides the marker from where it is to toPosition over one second, taking the short way
     * across the 180th meridian.
     */
    fun animateMarker(marker: Marker?, toPosition: LatLng) {
        if (marker == null) return
        val startPosition = marker.position
        val interpolator: LatLngInterpolator = LatLngInterpolator.LinearFixed()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = MARKER_ANIMATION_DURATION
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            marker.position = interpolator.interpolate(it.animatedFraction, startPosition, toPosition)
        }
        animator.start()
    }

    /**
     * Draws the first route of a Directions response (its overview polyline) in place of the
     * previous one, and moves the car marker, when given, onto the start of the route.
     */
    fun moveCarAndAnimate(map: GoogleMap, marker: Marker?, routes: JSONArray) {
        if (routes.length() == 0) return
        val encoded = routes.getJSONObject(0).optJSONObject("overview_polyline")?.optString("points")
        if (encoded.isNullOrEmpty()) return
        val points = decodePolyline(encoded)
        if (points.isEmpty()) return

        PlacesUtil.points = points
        PlacesUtil.polyLine?.remove()
        PlacesUtil.polyLine = map.addPolyline(
            PolylineOptions().addAll(points).width(ROUTE_WIDTH).color(Color.BLACK)
        )
        animateMarker(marker, points[0])
    }

    fun zoomInMap(zoom: Float, map: GoogleMap, location: Location) {
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), zoom)
        )
    }

    /**
     * Clears the map and forgets the markers and route PlacesUtil keeps for it, so they are added
     * again instead of being moved while no longer on the map.
     */
    fun clearMap(map: GoogleMap?) {
        map?.clear()
        PlacesUtil.carMarker = null
        PlacesUtil.onTourCarMarker = null
        PlacesUtil.pickDropMarker = null
        PlacesUtil.polyLine = null
        PlacesUtil.points = null
    }

    /**
     * Decodes a Google encoded polyline string into its points.
     */
    private fun decodePolyline(encoded: String): ArrayList<LatLng> {
        val points = ArrayList<LatLng>()
        var index = 0
        // One signed value: 5-bit chunks, each offset by 63, the last without the 0x20 flag.
        fun next(): Int {
            var result = 0
            var shift = 0
            var b: Int
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20 && index < encoded.length)
            return if (result and 1 != 0) (result shr 1).inv() else result shr 1
        }
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            lat += next()
            if (index >= encoded.length) break
            lng += next()
            points.add(LatLng(lat / 1E5, lng / 1E5))
        }
        return points
    }
}

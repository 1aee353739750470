package com.belvito.umiridesdriver.util;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

//**
// Provider of the next interpolated position from the current position towards the given point
//*/
public interface LatLngInterpolator {
    /**
     * A fraction of 0 yields a and 1 yields b. Values in between give intermediate points.
     */
    LatLng interpolate(float fraction, LatLng a, LatLng b);


//**
// Interpolator based on the Linear algorithm, constant speed motion along a linear path.
//*/

    class Linear implements LatLngInterpolator {


        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Works directly on degrees. From 179 to -179 the path runs the long way, through
            // longitude 0.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }

    }

//**
// Interpolator based on the Linear Fixed algorithm, constant speed motion along a linear path
// provided we always take the short way around the sphere
//*/

    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // Take the short path across the 180th longitude if needed.
            if (Math.abs(lngDelta) > 180) {
                // For example, 170 to -170 gives a delta of -340, which becomes 20. The longitude
                // then rises past 180, and LatLng wraps it into range.
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }

    }

//**
// Interpolator based on the Spherical algorithm, spherical linear interpolation (slerp)
//*/

    class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {

            double fromLat = toRadians(a.latitude);
            double fromLng = toRadians(a.longitude);
            double toLat = toRadians(b.latitude);
            double toLng = toRadians(b.longitude);
            double cosFromLat = cos(fromLat);
            double cosToLat = cos(toLat);

            // Computes Spherical interpolation coefficients.
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = sin(angle);
            // Coincident or antipodal points make sinAngle nearly 0, and the weights below divide
            // by it. The start point is returned instead.
            if (sinAngle < 1E-6) {
                return a;
            }
            // Slerp weights. At fraction 0 they are a1 = 1 and b1 = 0.
            double a1 = sin((1 - fraction) * angle) / sinAngle;
            double b1 = sin(fraction * angle) / sinAngle;

            // Converts from polar to vector and interpolate.
            double x = a1 * cosFromLat * cos(fromLng) + b1 * cosToLat * cos(toLng);
            double y = a1 * cosFromLat * sin(fromLng) + b1 * cosToLat * sin(toLng);
            double z = a1 * sin(fromLat) + b1 * sin(toLat);

            // Converts interpolated vector back to polar.
            double lat = atan2(z, sqrt(x * x + y * y));
            double lng = atan2(y, x);
            return new LatLng(toDegrees(lat), toDegrees(lng));
        }

        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            // Haversine's formula
            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;
            // Central angle in radians. Inputs must already be in radians.
            return 2 * asin(sqrt(pow(sin(dLat / 2), 2) +
                    cos(fromLat) * cos(toLat) * pow(sin(dLng / 2), 2)));
        }
    }
}

// Stands in for play-services-location's LocationRequest.
package com.google.android.gms.location;

/**
 * How often the fused client asks the GPS provider for fixes.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;
    private long fastestInterval = 600000;
    private long maxWaitTime;
    private int priority = 102;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        maxWaitTime = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Only this reaches the client; priority and max wait time are stored but ignored.
     */
    long getMinTime() {
        return Math.min(interval, fastestInterval);
    }
}

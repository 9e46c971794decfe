// Stand-in for Google Play services' location request: the interval and limits that LocationUpdatesClient asks Android's LocationManager for.
package com.google.android.gms.location;

public final class LocationRequest {
    public final long intervalMillis, minUpdateIntervalMillis, maxUpdateDelayMillis;
    public final int priority;
    public final boolean waitForAccurateLocation;

    LocationRequest(a_2 b) {
        intervalMillis = b.interval; priority = b.priority; minUpdateIntervalMillis = b.minInterval;
        maxUpdateDelayMillis = b.maxDelay; waitForAccurateLocation = b.waitForAccurate;
    }

    // The request's builder.
    public static final class a_2 {
        long interval, minInterval, maxDelay;
        int priority;
        boolean waitForAccurate;

        public a_2(long intervalMillis, int priority) {
            this.interval = intervalMillis; this.minInterval = intervalMillis; this.priority = priority;
        }

        public a_2 f() { waitForAccurate = true; return this; }
        public a_2 e(long minUpdateIntervalMillis) { minInterval = minUpdateIntervalMillis; return this; }
        public a_2 d(long maxUpdateDelayMillis) { maxDelay = maxUpdateDelayMillis; return this; }
        public LocationRequest a() { return new LocationRequest(this); }
    }
}

// Stand-in for Google Play services' location request: the interval that LocationUpdatesClient asks Android's LocationManager for.
package com.google.android.gms.location;

public final class LocationRequest {
    public final long minUpdateIntervalMillis;

    LocationRequest(a_2 b) {
        minUpdateIntervalMillis = b.minInterval;
    }

    // The request's builder; priority, waiting for accuracy and batching delay are not LocationManager's to take.
    public static final class a_2 {
        long minInterval;

        public a_2(long intervalMillis, int priority) {
            this.minInterval = intervalMillis;
        }

        public a_2 f() { return this; }
        public a_2 e(long minUpdateIntervalMillis) { minInterval = minUpdateIntervalMillis; return this; }
        public a_2 d(long maxUpdateDelayMillis) { return this; }
        public LocationRequest a() { return new LocationRequest(this); }
    }
}

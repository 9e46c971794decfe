// Stand-in for Google Play services' location request: the interval that FusedLocationProviderClient asks Android's LocationManager for.
package com.google.android.gms.location;

public final class LocationRequest {
    public final long minUpdateIntervalMillis;

    LocationRequest(Builder b) {
        minUpdateIntervalMillis = b.minInterval;
    }

    // The request's builder; priority, waiting for accuracy and batching delay are not LocationManager's to take.
    public static final class Builder {
        long minInterval;

        public Builder(long intervalMillis, int priority) {
            this.minInterval = intervalMillis;
        }

        public Builder f() { return this; }
        public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) { minInterval = minUpdateIntervalMillis; return this; }
        public Builder setMaxUpdateDelayMillis(long maxUpdateDelayMillis) { return this; }
        public LocationRequest build() { return new LocationRequest(this); }
    }
}

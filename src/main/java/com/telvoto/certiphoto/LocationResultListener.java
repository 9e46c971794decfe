/*
 * Relays each location in a fused-location callback batch, in order, to the owning ServiceLOC's
 * handleLocation. A null result is dropped.
 */
package com.telvoto.certiphoto;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

final class LocationResultListener extends LocationCallback {
    final ServiceLOC locationService;

    /**
     * Keeps the service so that every batch reaches the same handler.
     */
    LocationResultListener(ServiceLOC service) {
        this.locationService = service;
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        if (result == null) return;
        for (Location location : result.getLocations()) {
            this.locationService.handleLocation(location);
        }
    }
}

package com.telvoto.certiphoto;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

final class LocationResultListener extends X0.a_2 {
    final ServiceLOC locationService;

    LocationResultListener(ServiceLOC service) {
        this.locationService = service;
    }

    @Override
    public final void a(LocationResult result) {
        if (result == null) return;
        for (Location location : result.getLocations()) {
            this.locationService.handleLocation(location);
        }
    }
}

// Stand-in for Google Play services' settings client: checks Android's LocationManager can serve the requests.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

public final class SettingsClient {
    private final LocationManager manager;

    public SettingsClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // True when the request holds something to serve and a GPS or network provider is on.
    public boolean checkLocationSettings(LocationSettingsRequest request) {
        // Play services answers through a Task instead.
        return manager != null && !request.requests.isEmpty()
                && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}

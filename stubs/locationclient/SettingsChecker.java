// Stand-in for Google Play services' settings client: checks Android's LocationManager can serve the requests.
package locationclient;

import android.content.Context;
import android.location.LocationManager;

import locationsettings.SettingsRequest;

public final class SettingsChecker {
    private final LocationManager manager;

    public SettingsChecker(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // True when the request holds something to serve and a GPS or network provider is on.
    public boolean checkSettings(SettingsRequest request) {
        return manager != null && !request.requests.isEmpty()
                && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}

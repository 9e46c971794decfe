// Stand-in for Google Play services' location settings request: the location requests to check.
package locationsettings;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SettingsRequest {
    public final List<LocationRequest> requests;

    SettingsRequest(List<LocationRequest> requests) { this.requests = Collections.unmodifiableList(requests); }

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addRequest(LocationRequest request) { requests.add(request); return this; }
        public SettingsRequest build() { return new SettingsRequest(new ArrayList<>(requests)); }
    }
}

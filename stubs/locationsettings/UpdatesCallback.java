// Stand-in for Google Play services' location callback: receives each LocationResult.
package locationsettings;

import com.google.android.gms.location.LocationResult;

public abstract class UpdatesCallback {
    public abstract void a(LocationResult result);
}

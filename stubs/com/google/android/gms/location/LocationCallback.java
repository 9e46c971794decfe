// Stand-in for Google Play services' location callback: receives each LocationResult.
package com.google.android.gms.location;

public abstract class LocationCallback {
    /**
     * Abstract here, while Play services gives it an empty body.
     */
    public abstract void onLocationResult(LocationResult result);
}

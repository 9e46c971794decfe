/*
 * Failure listener for a Google Play services Task; the activity given at construction must be a
 * MainActivity, otherwise the cast in onFailure throws ClassCastException.
 */
package app.callbacks;

import android.app.Activity;

import com.telvoto.certiphoto.MainActivity;

import com.google.android.gms.tasks.OnFailureListener;

public final class ErrorCallback implements OnFailureListener {
    public final Activity activity;

    public ErrorCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception it) {
        MainActivity mainActivity = (MainActivity) activity;
        // Nothing is done with the failure
    }
}

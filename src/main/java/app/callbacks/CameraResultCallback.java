package app.callbacks;

import com.telvoto.certiphoto.Activity_CameraView;

import results.CameraResult;
import results.ResultListener;

/**
 * Passes a result object on to the camera screen's handler.
 */
public final class CameraResultCallback implements ResultListener {

    public final Activity_CameraView activity;

    public CameraResultCallback(Activity_CameraView activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        // The object must be a CameraResult, otherwise this throws ClassCastException.
        Activity_CameraView.onCameraResult(this.activity, (CameraResult) obj);
    }
}

/*
 * Receives the asynchronous result of a Fotoapparat photo capture and passes the BitmapPhoto,
 * together with the camera activity it was built with, to Activity_CameraView.onCameraResult.
 */
package app.callbacks;

import com.telvoto.certiphoto.Activity_CameraView;

import io.fotoapparat.result.BitmapPhoto;
import io.fotoapparat.result.WhenDoneListener;

public final class CameraResultCallback implements WhenDoneListener {

    public final Activity_CameraView activity;

    public CameraResultCallback(Activity_CameraView activity) {
        this.activity = activity;
    }

    @Override
    public final void whenDone(Object obj) {
        // The object must be a BitmapPhoto, otherwise this throws ClassCastException.
        Activity_CameraView.onCameraResult(this.activity, (BitmapPhoto) obj);
    }
}

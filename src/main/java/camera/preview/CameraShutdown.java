/*
 * Stops a running camera session in a fixed order: the focus view, when present, gets the shared
 * no-op listener so taps are no longer forwarded, the orientation sensor stops, then the selected
 * camera's preview stops and the camera closes before the selection is cleared.
 */
package camera.preview;

import io.fotoapparat.hardware.CameraDevice;
import io.fotoapparat.hardware.Device;
import io.fotoapparat.hardware.orientation.OrientationSensor;
import io.fotoapparat.view.FocalPointSelector;

import kotlin.jvm.internal.Intrinsics;

public final class CameraShutdown {
  public static final void shutdown(Device camera, OrientationSensor orientationSensor) {
    Intrinsics.checkParameterIsNotNull(camera, "receiver$0");
    Intrinsics.checkParameterIsNotNull(orientationSensor, "orientationSensor");
    FocalPointSelector focalPointView = camera.getFocusPointSelector();
    if (focalPointView != null) {
      focalPointView.setFocalPointListener(NoOpFocalListener.INSTANCE);
    }
    orientationSensor.stop();
    CameraDevice cameraDevice = camera.getSelectedCamera();
    Intrinsics.checkParameterIsNotNull(cameraDevice, "cameraDevice");
    cameraDevice.stopPreview();
    cameraDevice.close();
    camera.clearSelectedCamera();
  }
}

package camera.preview;

import cameramode.CameraMode;
import io.fotoapparat.hardware.CameraDevice;
import io.fotoapparat.hardware.Device;

public final class CameraSetup {
  /**
   * Applies the camera's configuration to the opened device: the mode its selector picks among the
   * device's modes, and the zoom.
   */
  public static void apply(Device camera, CameraDevice cameraDevice) {
    cameraDevice.updateParameters((CameraMode) camera.modeSelector.invoke(cameraDevice.modes()), camera.zoom);
  }
}

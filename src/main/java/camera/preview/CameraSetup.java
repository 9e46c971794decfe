package camera.preview;

import cameramode.CameraMode;

public final class CameraSetup {
  /**
   * Applies the camera's configuration to the opened device: the mode its selector picks among the
   * device's modes, and the zoom.
   */
  public static void apply(o2.d_2 camera, o2.b_2 cameraDevice) {
    cameraDevice.updateParameters((CameraMode) camera.modeSelector.invoke(cameraDevice.modes()), camera.zoom);
  }
}

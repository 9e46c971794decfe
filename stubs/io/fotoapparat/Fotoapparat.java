// Stand-in for the Fotoapparat camera library: one back camera whose camera device draws its picture.
package io.fotoapparat;

import android.content.Context;

import camera.preview.CameraSetup;
import camera.preview.CameraShutdown;
import camera.preview.PreviewStarter;
import cameraconfig.ConfigUpdate;
import io.fotoapparat.hardware.Device;
import io.fotoapparat.hardware.orientation.OrientationSensor;
import io.fotoapparat.result.WhenDoneListener;
import io.fotoapparat.view.CameraView;

public final class Fotoapparat {
  private final Device device;
  private final OrientationSensor orientationSensor;

  public Fotoapparat(Context context, CameraView view) {
    device = new Device(view);
    orientationSensor = new OrientationSensor(context);
  }

  public void start() {
    orientationSensor.enable();
    PreviewStarter.start(device, orientationSensor);
  }

  public void stop() {
    CameraShutdown.shutdown(device, orientationSensor);
  }

  public void updateConfiguration(ConfigUpdate update) {
    if (update.selector != null) device.modeSelector = update.selector;
    reconfigure();
  }

  public void setZoom(float zoom) {
    device.zoom = zoom;
    reconfigure();
  }

  /**
   * This runs synchronously and throws if no camera is selected. The library's takePicture takes
   * no argument and returns a PhotoResult that is filled in later.
   */
  public void takePicture(WhenDoneListener listener) {
    listener.whenDone(device.getSelectedCamera().takePicture());
  }

  private void reconfigure() {
    if (device.hasSelectedCamera()) CameraSetup.apply(device, device.getSelectedCamera());
  }
}

// Stand-in for the Fotoapparat camera library: one back camera whose device (o2.b_2) draws its picture.
package io.fotoapparat;

import android.content.Context;

import camera.preview.CameraSetup;
import camera.preview.CameraShutdown;
import camera.preview.PreviewStarter;
import cameraconfig.ConfigUpdate;
import io.fotoapparat.view.CameraView;
import results.ResultListener;

public final class Fotoapparat {
  private final o2.d_2 device;
  private final r2.c_2 orientationSensor;

  public Fotoapparat(Context context, CameraView view) {
    device = new o2.d_2(view);
    orientationSensor = new r2.c_2(context);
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

  public void takePicture(ResultListener listener) {
    listener.onResult(device.n().takePicture());
  }

  private void reconfigure() {
    if (device.isSelected()) CameraSetup.apply(device, device.n());
  }
}

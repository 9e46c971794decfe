/*
 * Opens the selected camera, configures it and starts its preview on the renderer's surface. start
 * runs its steps in order: select and open, apply CameraSetup, set the display orientation from
 * the sensor's last known state, then hand the scale type and preview resolution to the renderer.
 * If a focus view exists, it gets a FocalPointListener that queues each focal request on the
 * camera executor as a FocalRequestHandler. CameraShutdown reverses these steps.
 */
package camera.preview;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.fotoapparat.concurrent.CameraExecutor;
import io.fotoapparat.hardware.CameraDevice;
import io.fotoapparat.hardware.Device;
import io.fotoapparat.hardware.metering.FocalRequest;
import io.fotoapparat.hardware.orientation.OrientationSensor;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.view.CameraRenderer;
import io.fotoapparat.view.FocalPointSelector;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

public final class PreviewStarter {
  public static final void start(final Device camera, OrientationSensor orientationSensor) {
    camera.selectCamera();
    CameraDevice cameraDevice = camera.getSelectedCamera();
    cameraDevice.open();
    CameraSetup.apply(camera, cameraDevice);
    cameraDevice.setDisplayOrientation(orientationSensor.getLastKnownOrientationState());
    Resolution resolution = cameraDevice.getPreviewResolution();
    CameraRenderer previewView = camera.getCameraRenderer();
    previewView.setScaleType(camera.getScaleType());
    previewView.setPreviewResolution(resolution);
    FocalPointSelector focalPointView = camera.getFocusPointSelector();
    if (focalPointView != null) {
      focalPointView.setFocalPointListener(new FocalPointListener(camera));
    }
    // An IOException from attaching the surface or starting the preview is only logged; start then
    // returns normally with the camera still open and no preview running.
    try {
      cameraDevice.setDisplaySurface(camera.getCameraRenderer().getPreview());
      cameraDevice.startPreview();
    } catch (IOException e) {
      camera.getLogger().log("Can't start preview because of the exception: " + e);
    }
  }

  /** Forwards focal point requests from the view to the camera. */
  static final class FocalPointListener extends Lambda implements Function1 {
    final Device camera;

    FocalPointListener(Device camera) {
      super(1);
      this.camera = camera;
    }

    @Override
    public final Object invoke(Object argument) {
      FocalRequest focalRequest = (FocalRequest) argument;
      Intrinsics.checkParameterIsNotNull(focalRequest, "focalRequest");
      // The listener passes itself so the queued handler can reach the camera through its field.
      camera.getExecutor().execute(new CameraExecutor.Operation(true, new FocalRequestHandler(this, focalRequest)));
      return Unit.INSTANCE;
    }
  }
}

package camera.preview;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.fotoapparat.parameter.Resolution;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

public final class PreviewStarter {
  /**
   * Order matters: the device is opened and configured before the view gets its resolution, and
   * preview starts last.
   */
  public static final void start(final o2.d_2 camera, r2.c_2 orientationSensor) {
    camera.p();
    o2.b_2 cameraDevice = camera.n();
    cameraDevice.f();
    CameraSetup.apply(camera, cameraDevice);
    // Display orientation is taken from the sensor's current reading once, at start.
    cameraDevice.g(orientationSensor.c());
    Resolution resolution = cameraDevice.e();
    io.fotoapparat.view.a_2 previewView = camera.f();
    previewView.setScaleType(camera.l());
    previewView.setPreviewResolution(resolution);
    io.fotoapparat.view.c_2 focalPointView = camera.h();
    // The focal point view is optional; without it taps are simply not forwarded.
    if (focalPointView != null) {
      focalPointView.setFocalPointListener(new FocalPointListener(camera));
    }
    try {
      // Lets the compiler accept the IOException that the preview calls below may throw.
      if (false) {
        throw (IOException) null;
      }
      cameraDevice.h(camera.f().getPreview());
      cameraDevice.l();
    } catch (IOException e) {
      camera.k().c("Can't start preview because of the exception: " + e);
    }
  }

  /** Forwards focal point requests from the view to the camera. */
  static final class FocalPointListener extends Lambda implements Function1 {
    final o2.d_2 camera;

    FocalPointListener(o2.d_2 camera) {
      super(1);
      this.camera = camera;
    }

    @Override
    public final Object invoke(Object argument) {
      p2.a_2 focalRequest = (p2.a_2) argument;
      Intrinsics.checkParameterIsNotNull(focalRequest, "focalRequest");
      // Queues the focal request on the camera's executor instead of running it on the caller's
      // thread.
      camera.g().c(new i2.a_2.a_3(true, new FocalRequestHandler(this, focalRequest)));
      return Unit.INSTANCE;
    }
  }
}

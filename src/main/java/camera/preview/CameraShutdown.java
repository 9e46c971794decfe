package camera.preview;

import kotlin.jvm.internal.Intrinsics;

public final class CameraShutdown {
  /**
   * Reverses start: listener detached first so no focal request reaches a device being stopped.
   */
  public static final void shutdown(o2.d_2 camera, r2.c_2 orientationSensor) {
    Intrinsics.checkParameterIsNotNull(camera, "receiver$0");
    Intrinsics.checkParameterIsNotNull(orientationSensor, "orientationSensor");
    io.fotoapparat.view.c_2 focalPointView = camera.h();
    if (focalPointView != null) {
      // A no-op listener replaces the old one so the view no longer holds a reference to this
      // camera.
      focalPointView.setFocalPointListener(NoOpFocalListener.INSTANCE);
    }
    orientationSensor.f();
    o2.b_2 cameraDevice = camera.n();
    Intrinsics.checkParameterIsNotNull(cameraDevice, "cameraDevice");
    cameraDevice.m();
    cameraDevice.b();
    camera.c();
  }
}

// Stand-in for the camera library's focus routine: the selected camera focuses on the requested point.
package io.fotoapparat.routine.focus;

import io.fotoapparat.hardware.Device;
import io.fotoapparat.hardware.metering.FocalRequest;
import kotlin.Unit;

public final class FocusOnPointRoutineKt {
  public static Object focusOnPoint(Device device, FocalRequest request) {
    device.getSelectedCamera().setFocalPoint(request);
    return Unit.INSTANCE;
  }
}

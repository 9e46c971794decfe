/*
 * Deferred focus action: when invoked it runs the focus-on-point routine for the captured request
 * on the camera held by the creating FocalPointListener, and returns that routine's result;
 * PreviewStarter queues it on the camera executor.
 */
package camera.preview;

import io.fotoapparat.hardware.metering.FocalRequest;
import io.fotoapparat.routine.focus.FocusOnPointRoutineKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FocalRequestHandler extends Lambda implements Function0 {
  final PreviewStarter.FocalPointListener outer;
  final FocalRequest request;

  FocalRequestHandler(PreviewStarter.FocalPointListener outer, FocalRequest request) {
    super(0);
    this.outer = outer;
    this.request = request;
  }

  @Override
  public final Object invoke() {
    return FocusOnPointRoutineKt.focusOnPoint(outer.camera, request);
  }
}

package camera.preview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred task that applies one focal request to the camera when the executor runs it.
 */
final class FocalRequestHandler extends Lambda implements Function0 {
  final PreviewStarter.FocalPointListener outer;
  final p2.a_2 request;

  FocalRequestHandler(PreviewStarter.FocalPointListener outer, p2.a_2 request) {
    super(0);
    this.outer = outer;
    this.request = request;
  }

  @Override
  public final Object invoke() {
    return C2.a_2.a(outer.camera, request);
  }
}

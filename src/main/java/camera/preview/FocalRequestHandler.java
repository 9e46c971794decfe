package camera.preview;

import V2.j_2;

/**
 * Deferred task that applies one focal request to the camera when the executor runs it.
 */
final class FocalRequestHandler extends j_2 implements U2.a_2 {
  final PreviewStarter.FocalPointListener outer;
  final p2.a_2 request;

  FocalRequestHandler(PreviewStarter.FocalPointListener outer, p2.a_2 request) {
    this.outer = outer;
    this.request = request;
    super(0);
  }

  @Override
  public final Object j() {
    return C2.a_2.a(outer.camera, request);
  }
}

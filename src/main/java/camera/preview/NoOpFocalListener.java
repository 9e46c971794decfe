/*
 * Focal listener that only checks the request is not null and returns Unit; CameraShutdown
 * installs the shared INSTANCE so focus taps stop reaching the camera once it closes.
 */
package camera.preview;

import io.fotoapparat.hardware.metering.FocalRequest;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class NoOpFocalListener extends Lambda implements Function1 {
  public static final NoOpFocalListener INSTANCE = new NoOpFocalListener();

  NoOpFocalListener() {
    super(1);
  }

  @Override
  public final Object invoke(Object event) {
    Intrinsics.checkParameterIsNotNull((FocalRequest) event, "it");
    return Unit.INSTANCE;
  }
}

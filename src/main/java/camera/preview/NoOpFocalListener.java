package camera.preview;

import J2.k_2;

import V2.i_2;
import V2.j_2;

import kotlin.jvm.functions.Function1;

/**
 * Ignores every focal request; installed while the camera is shut down.
 */
final class NoOpFocalListener extends j_2 implements Function1 {
  public static final NoOpFocalListener INSTANCE = new NoOpFocalListener();

  NoOpFocalListener() {
    super(1);
  }

  @Override
  public final Object h(Object event) {
    i_2.g((p2.a_2) event, "it");
    return k_2.a;
  }
}

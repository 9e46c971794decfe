/*
 * Models a camera's zoom as one of two cases: FixedZoom, a single shared instance, or
 * VariableZoom, which carries a maximum and a list of ratios and compares by value.
 */
package camera.zoom;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class Zoom {
  /**
   * The private constructor is reachable only from nested classes, so FixedZoom and VariableZoom
   * are the only subclasses.
   */
  private Zoom() {
  }

  public static final class FixedZoom extends Zoom {
    public static final FixedZoom INSTANCE = new FixedZoom();

    private FixedZoom() {
    }

    @Override
    public final String toString() {
      return "Zoom.FixedZoom";
    }
  }

  public static final class VariableZoom extends Zoom {
    private final int maxZoom;
    private final List<Integer> zoomRatios;

    public VariableZoom(int maxZoom, List<Integer> zoomRatios) {
      this.maxZoom = maxZoom;
      this.zoomRatios = zoomRatios;
    }

    @Override
    public final boolean equals(Object other) {
      return this == other || ((other instanceof VariableZoom) && this.maxZoom == ((VariableZoom) other).maxZoom && Intrinsics.areEqual(this.zoomRatios, ((VariableZoom) other).zoomRatios));
    }

    @Override
    public final int hashCode() {
      // A null list contributes 0, which matches areEqual in equals treating two null lists as
      // equal.
      return (Integer.hashCode(this.maxZoom) * 31) + (this.zoomRatios != null ? this.zoomRatios.hashCode() : 0);
    }

    @Override
    public final String toString() {
      return "Zoom.VariableZoom(maxZoom=" + this.maxZoom + ", zoomRatios=" + this.zoomRatios + ")";
    }
  }
}

// Stand-in for the camera library's focal request: a point of the preview, in its pixels.
package io.fotoapparat.hardware.metering;

public final class FocalRequest {
  public final float x;
  public final float y;

  public FocalRequest(float x, float y) {
    this.x = x;
    this.y = y;
  }
}

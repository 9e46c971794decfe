// Stand-in for the camera library's focal request: a point of the preview, in its pixels.
package p2;

public final class a_2 {
  public final float x;
  public final float y;

  public a_2(float x, float y) {
    this.x = x;
    this.y = y;
  }
}

// Stand-in for the camera library's photo result: the picture and how far it is turned.
package results;

import android.graphics.Bitmap;

public final class CameraResult {
  public final Bitmap bitmap;
  public final int rotationDegrees;

  public CameraResult(Bitmap bitmap, int rotationDegrees) {
    this.bitmap = bitmap;
    this.rotationDegrees = rotationDegrees;
  }
}

// Stand-in for the camera library's photo as a bitmap: the picture and how far it is turned.
package io.fotoapparat.result;

import android.graphics.Bitmap;

public final class BitmapPhoto {
  public final Bitmap bitmap;
  public final int rotationDegrees;

  public BitmapPhoto(Bitmap bitmap, int rotationDegrees) {
    this.bitmap = bitmap;
    this.rotationDegrees = rotationDegrees;
  }
}

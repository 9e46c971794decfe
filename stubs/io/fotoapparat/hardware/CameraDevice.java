// Stand-in for an opened camera: it draws its picture (rings around the focus point, spread by the zoom, lit when the mode is enabled).
package io.fotoapparat.hardware;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import cameramode.CameraMode;
import io.fotoapparat.hardware.metering.FocalRequest;
import io.fotoapparat.hardware.orientation.Orientation;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.result.BitmapPhoto;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class CameraDevice {
  private static final Resolution RESOLUTION = new Resolution(320, 240);
  private boolean open;
  private boolean previewing;
  private ImageView surface;
  private int rotationDegrees;
  private CameraMode mode = CameraMode.Disabled.INSTANCE;
  private float zoom;
  private FocalRequest focus = new FocalRequest(RESOLUTION.width / 2f, RESOLUTION.height / 2f);

  public void open() {
    open = true;
  }

  public void close() {
    open = false;
  }

  public void setDisplayOrientation(Orientation orientation) {
    rotationDegrees = orientation.degrees;
  }

  public Resolution getPreviewResolution() {
    return RESOLUTION;
  }

  public void setDisplaySurface(ImageView preview) throws IOException {
    surface = preview;
  }

  public void startPreview() {
    if (!open) throw new IllegalStateException("Camera is not open");
    previewing = true;
    show();
  }

  public void stopPreview() {
    previewing = false;
  }

  public List<CameraMode> modes() {
    return Arrays.asList(CameraMode.Disabled.INSTANCE, CameraMode.Enabled.INSTANCE);
  }

  public void updateParameters(CameraMode mode, float zoom) {
    if (mode != null) this.mode = mode;
    this.zoom = zoom;
    show();
  }

  public void setFocalPoint(FocalRequest request) {
    focus = request;
    show();
  }

  public BitmapPhoto takePicture() {
    if (!previewing) throw new IllegalStateException("Preview is not started");
    return new BitmapPhoto(draw(), rotationDegrees);
  }

  private void show() {
    if (previewing && surface != null) surface.setImageBitmap(draw());
  }

  /**
   * In the library, the camera device takes its frames from the hardware camera. Here the frames
   * are computed instead: grey rings around the focal point, each ring 8*(1+3*zoom) pixels wide.
   * That is 8 pixels at zoom 0 and 32 at zoom 1. The enabled mode raises the grey by 90.
   */
  private Bitmap draw() {
    int w = RESOLUTION.width, h = RESOLUTION.height;
    int[] pixels = new int[w * h];
    float spread = 8 * (1 + 3 * zoom);
    int light = mode == CameraMode.Enabled.INSTANCE ? 90 : 0;
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        int ring = (int) (Math.hypot(x - focus.x, y - focus.y) / spread) % 2;
        int v = (ring == 0 ? 40 : 150) + light;
        pixels[y * w + x] = Color.rgb(v, v, v);
      }
    }
    return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
  }
}

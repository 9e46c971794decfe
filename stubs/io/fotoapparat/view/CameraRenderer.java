// Stand-in for the camera library's preview renderer.
package io.fotoapparat.view;

import android.widget.ImageView;

import io.fotoapparat.parameter.Resolution;

public interface CameraRenderer {
  void setScaleType(ImageView.ScaleType scaleType);

  void setPreviewResolution(Resolution resolution);

  ImageView getPreview();
}

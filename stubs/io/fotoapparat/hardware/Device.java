// Stand-in for the camera library's device: its one camera, the view it renders to and the configuration to apply.
package io.fotoapparat.hardware;

import android.widget.ImageView;

import cameramode.CameraMode;
import io.fotoapparat.concurrent.CameraExecutor;
import io.fotoapparat.log.Logger;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.view.CameraRenderer;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocalPointSelector;
import kotlin.jvm.functions.Function1;

public final class Device {
  private final CameraView view;
  private final CameraExecutor executor = new CameraExecutor();
  private final Logger logger = new Logger() {
    @Override
    public void log(String message) {
      android.util.Log.e("Fotoapparat", message);
    }

    @Override
    public void recordMethod() {
      Logger.DefaultImpls.recordMethod(this);
    }
  };
  private CameraDevice selected;
  public Function1 modeSelector = SelectorsKt.single(CameraMode.Disabled.INSTANCE);
  public float zoom;

  public Device(CameraView view) {
    this.view = view;
  }

  public void selectCamera() {
    selected = new CameraDevice();
  }

  public boolean hasSelectedCamera() {
    return selected != null;
  }

  public CameraDevice getSelectedCamera() {
    if (selected == null) throw new IllegalStateException("Camera has not been selected");
    return selected;
  }

  public void clearSelectedCamera() {
    selected = null;
  }

  public CameraRenderer getCameraRenderer() {
    return view;
  }

  public FocalPointSelector getFocusPointSelector() {
    return view;
  }

  /**
   * This stub always returns center-crop. The library's device returns the scale type that
   * Fotoapparat was built with.
   */
  public ImageView.ScaleType getScaleType() {
    return ImageView.ScaleType.CENTER_CROP;
  }

  public CameraExecutor getExecutor() {
    return executor;
  }

  public Logger getLogger() {
    return logger;
  }
}

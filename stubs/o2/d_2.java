// Stand-in for the camera library's device: its one camera, the view it renders to and the configuration to apply.
package o2;

import android.widget.ImageView;

import cameramode.CameraMode;
import io.fotoapparat.view.CameraView;
import kotlin.jvm.functions.Function1;
import selectors.Selectors;

public final class d_2 {
  private final CameraView view;
  private final i2.a_2 executor = new i2.a_2();
  private final Logger logger = new Logger();
  private b_2 selected;
  public Function1 modeSelector = Selectors.of(CameraMode.Disabled.INSTANCE);
  public float zoom;

  public d_2(CameraView view) {
    this.view = view;
  }

  public void p() {
    selected = new b_2();
  }

  public boolean isSelected() {
    return selected != null;
  }

  public b_2 n() {
    if (selected == null) throw new IllegalStateException("Camera has not been selected");
    return selected;
  }

  public void c() {
    selected = null;
  }

  public io.fotoapparat.view.a_2 f() {
    return view;
  }

  public io.fotoapparat.view.c_2 h() {
    return view;
  }

  public ImageView.ScaleType l() {
    return ImageView.ScaleType.CENTER_CROP;
  }

  public i2.a_2 g() {
    return executor;
  }

  public Logger k() {
    return logger;
  }

  public static final class Logger {
    public void c(String message) {
      android.util.Log.e("Fotoapparat", message);
    }
  }
}

// Stand-in for the camera library's orientation sensor: the device's rotation in steps of 90 degrees.
package r2;

import android.content.Context;
import android.view.OrientationEventListener;

import startup.StartupUtils;

public final class c_2 extends OrientationEventListener {
  private a_2 orientation = a_2.b_2.a_3.b;

  public c_2(Context context) {
    super(context);
  }

  @Override
  public void onOrientationChanged(int degrees) {
    if (degrees != ORIENTATION_UNKNOWN) orientation = StartupUtils.orientationFromDegrees((degrees + 45) / 90 * 90);
  }

  public a_2 c() {
    return orientation;
  }

  public void f() {
    disable();
  }
}

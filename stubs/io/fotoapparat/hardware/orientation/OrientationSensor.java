// Stand-in for the camera library's orientation sensor: the device's rotation in steps of 90 degrees.
package io.fotoapparat.hardware.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

import startup.StartupUtils;

public final class OrientationSensor extends OrientationEventListener {
  private Orientation orientation = Orientation.Vertical.Portrait.INSTANCE;

  public OrientationSensor(Context context) {
    super(context);
  }

  @Override
  public void onOrientationChanged(int degrees) {
    if (degrees != ORIENTATION_UNKNOWN) orientation = StartupUtils.orientationFromDegrees((degrees + 45) / 90 * 90);
  }

  // The device's last known orientation (the library's state also holds the screen's).
  public Orientation getLastKnownOrientationState() {
    return orientation;
  }

  public void stop() {
    disable();
  }
}

// Stand-in for the camera library's camera mode: enabled or disabled.
package cameramode;

public abstract class CameraMode {
  private CameraMode() {
  }

  public static final class Enabled extends CameraMode {
    public static final Enabled INSTANCE = new Enabled();
  }

  public static final class Disabled extends CameraMode {
    public static final Disabled INSTANCE = new Disabled();
  }
}

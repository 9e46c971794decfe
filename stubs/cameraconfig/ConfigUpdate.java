// Stand-in for the camera library's configuration update: the mode selector to apply, when one is set.
package cameraconfig;

import cameramode.CameraMode;
import kotlin.jvm.functions.Function1;

public final class ConfigUpdate {
  public final Function1<Iterable<CameraMode>, CameraMode> selector;

  ConfigUpdate(Function1<Iterable<CameraMode>, CameraMode> selector) {
    this.selector = selector;
  }

  public static final class Builder {
    private Function1<Iterable<CameraMode>, CameraMode> selector;

    public Builder setSelector(Function1<Iterable<CameraMode>, CameraMode> selector) {
      this.selector = selector;
      return this;
    }

    public ConfigUpdate build() {
      return new ConfigUpdate(selector);
    }
  }
}

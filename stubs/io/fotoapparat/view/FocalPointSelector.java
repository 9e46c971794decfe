// Stand-in for the camera library's focal point selector: hands each tap to its listener.
package io.fotoapparat.view;

import kotlin.jvm.functions.Function1;

public interface FocalPointSelector {
  void setFocalPointListener(Function1 listener);
}

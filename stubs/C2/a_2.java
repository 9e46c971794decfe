// Stand-in for the camera library's focus routine: the selected camera focuses on the requested point.
package C2;

import kotlin.Unit;

public final class a_2 {
  public static Object a(o2.d_2 device, p2.a_2 request) {
    device.n().focus(request);
    return Unit.INSTANCE;
  }
}

// Stand-in for AndroidX SQLite's open helper (R.c_2) at the version whose configuration the code reads (not on Maven Central).
package R;

import android.content.Context;

public interface c_2 {
  /** What a helper is made from: the context, the database name, its callback and two options. */
  final class b_2 {
    public final Context a;
    public final String b;
    public final Object c;
    public final boolean d;
    public final boolean e;

    public b_2(Context a, String b, Object c, boolean d, boolean e) {
      this.a = a;
      this.b = b;
      this.c = c;
      this.d = d;
      this.e = e;
    }
  }

  /** Makes a helper from a configuration. */
  interface c_3 {
    c_2 a(b_2 configuration);
  }
}

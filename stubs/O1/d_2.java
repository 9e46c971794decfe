// Stand-in for the named storage lookup (O1.d_2) that LazyContextProvider hands out: a context's preferences of that name.
package O1;

import android.content.Context;
import android.content.SharedPreferences;

public final class d_2 {
  public static SharedPreferences e(Context context, String name) {
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }
}

/*
 * Defers one of two calls until get: kind 0, set by the App constructor, calls App.provideFor;
 * kind 1, set by the String constructor, calls O1.d_2.e with the context and string.
 */
package startup;

import android.content.Context;

public final class LazyContextProvider implements Q1.a_2 {
  public final int kind;
  public final Object arg;
  public final Context context;

  public LazyContextProvider(App app, Context context) {
    this.kind = 0;
    this.arg = app;
    this.context = context;
  }

  public LazyContextProvider(Context context, String arg) {
    this.kind = 1;
    this.context = context;
    this.arg = arg;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 0:
        return App.provideFor((App) arg, context);
      default:
        return O1.d_2.e(context, (String) arg);
    }
  }
}

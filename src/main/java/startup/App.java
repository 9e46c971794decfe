package startup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application as the start-up helpers see it: a name, whether it is in the foreground, and the
 * store that it keeps in a context under its name.
 */
public final class App {
  /** Told each time the application comes to the foreground (true) or leaves it (false). */
  public interface StateListener {
    void onChanged(boolean isActive);
  }

  private final String name;
  private boolean active;

  public App(String name) {
    this.name = name;
  }

  static void notifyStateChanged(App app, boolean isActive) {
    app.active = isActive;
  }

  static SharedPreferences provideFor(App app, Context context) {
    return context.getSharedPreferences(app.name, Context.MODE_PRIVATE);
  }
}

package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one store of settings and session values.
 */
public final class PreferencesProvider {
    private PreferencesProvider() {}

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}

// Stand-in for Play Integrity's manager factory (obfuscated v1.b): b(context) hands back the integrity manager.
package v1;

import android.content.Context;

public final class b_2 {
    public static a_2 b(Context context) {
        return new a_2(context.getApplicationContext());
    }
}

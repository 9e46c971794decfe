// Stand-in for AndroidX SQLite's framework open helper (S.d_2): holds what it was made from.
package S;

import android.content.Context;

public final class d_2 implements R.c_2 {
  public final Context context;
  public final String name;
  public final Object callback;
  public final boolean useNoBackupDirectory;
  public final boolean allowDataLossOnRecovery;

  public d_2(Context context, String name, Object callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
    this.context = context;
    this.name = name;
    this.callback = callback;
    this.useNoBackupDirectory = useNoBackupDirectory;
    this.allowDataLossOnRecovery = allowDataLossOnRecovery;
  }
}

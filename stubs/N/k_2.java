// Stand-in for the database that StartupUtils.queryCursor queries (N.k_2).
package N;

import android.database.Cursor;
import android.os.CancellationSignal;

public interface k_2 {
  Cursor r(m_2 query, CancellationSignal signal);
}

/*
 * Process-wide cache of the signed-in Google account, read from a private SharedPreferences file.
 * getInstance creates the single instance lazily under a static lock; getSavedAccount reads the
 * default account id, then the serialized account stored under a key built from that id, and
 * parses it.
 */
package signin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/** A cache for the Google Sign In account, kept in shared preferences. */
public final class SignInCache {

  private static SignInCache instance;
  private final SharedPreferences preferences;
  private static final ReentrantLock instanceLock = new ReentrantLock();
  private final ReentrantLock lock = new ReentrantLock();

  SignInCache(Context context) {
    preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
  }

  public static SignInCache getInstance(Context context) {
    Preconditions.checkNotNull(context);
    instanceLock.lock();
    try {
      if (instance == null) {
        // The application context is stored so the long-lived instance does not keep a short-lived
        // caller context, such as an Activity, alive.
        instance = new SignInCache(context.getApplicationContext());
      }
      return instance;
    } finally {
      instanceLock.unlock();
    }
  }

  /**
   * Retrieves the previous signed-in user.
   *
   * @return a {@link GoogleSignInAccount} previously signed in or null if no account was previously
   *     signed in.
   */
  public final GoogleSignInAccount getSavedAccount() {
    GoogleSignInAccount account = null;
    String accountId = null;
    lock.lock();
    try {
      accountId = preferences.getString("defaultGoogleSignInAccount", null);
    } finally {
      lock.unlock();
    }
    // Null is returned when the id is missing or empty, when no entry exists for it, or when the
    // entry fails to parse; the two reads take the lock separately, not as one atomic step.
    if (!TextUtils.isEmpty(accountId)) {
      lock.lock();
      String savedAccount = null;
      try {
        // For id "abc" the entry key is "googleSignInAccount:abc".
        savedAccount = preferences.getString("googleSignInAccount:" + accountId, null);
      } finally {
        lock.unlock();
      }
      if (savedAccount != null) {
        try {
          account = GoogleSignInAccount.r(savedAccount);
        } catch (JSONException e) {
          // Do nothing
        }
      }
    }
    return account;
  }
}

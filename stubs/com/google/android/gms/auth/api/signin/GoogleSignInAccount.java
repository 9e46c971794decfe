// Stand-in for Google Sign-In's account (sign-in is not rebuilt): an account read back from the JSON it was saved as.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
  public static GoogleSignInAccount r(String json) throws JSONException {
    // Keeps none of the JSON's fields, while Google Sign-In's account carries them.
    new JSONObject(json);
    return new GoogleSignInAccount();
  }
}

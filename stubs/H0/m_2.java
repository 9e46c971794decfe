// Stand-in for Google Play services' argument checks (H0.m_2) that SignInCache calls.
package H0;

public final class m_2 {
  public static <T> T i(T reference) {
    if (reference == null) {
      throw new NullPointerException("null reference");
    }
    return reference;
  }
}

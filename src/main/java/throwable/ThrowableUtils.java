package throwable;

/** Helper class for retrieving a Throwable instance from a ThrowableProvider. */
public final class ThrowableUtils {
  /**
   * Same-package access point to the protected getThrowable of any provider.
   */
  public static Throwable getThrowable(ThrowableProvider provider) { return provider.getThrowable(); }
}

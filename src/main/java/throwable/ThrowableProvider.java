/*
 * Subclasses supply a Throwable through the protected getThrowable, which ThrowableUtils exposes
 * outside the package.
 */
package throwable;

public abstract class ThrowableProvider {
  /* Constructor for subclasses. */
  protected ThrowableProvider() {}

  protected abstract Throwable getThrowable();
}

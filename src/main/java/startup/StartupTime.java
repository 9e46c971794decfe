/*
 * Immutable value of three long readings with value-based equals, hashCode and toString. equals
 * accepts any StartupTimeBase and compares through its getters, so it can equal a different
 * implementation holding the same three values.
 */
package startup;

final class StartupTime extends StartupTimeBase {
  private final long epochMillis;
  private final long elapsedRealtime;
  private final long uptimeMillis;

  StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
    this.epochMillis = epochMillis;
    this.elapsedRealtime = elapsedRealtime;
    this.uptimeMillis = uptimeMillis;
  }

  @Override
  public final long getEpochMillis() {
    return epochMillis;
  }

  @Override
  public final long getElapsedRealtime() {
    return elapsedRealtime;
  }

  @Override
  public final long getUptimeMillis() {
    return uptimeMillis;
  }

  @Override
  public final String toString() {
    return "StartupTime{"
        + "epochMillis=" + epochMillis + ", "
        + "elapsedRealtime=" + elapsedRealtime + ", "
        + "uptimeMillis=" + uptimeMillis
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StartupTimeBase) {
      StartupTimeBase that = (StartupTimeBase) o;
      return (this.epochMillis == that.getEpochMillis())
          && (this.elapsedRealtime == that.getElapsedRealtime())
          && (this.uptimeMillis == that.getUptimeMillis());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h$ = 1;
    // Multiplying by 1000003 before each field makes the hash depend on field order as well as on
    // the values.
    h$ *= 1000003;
    // Each long folds to 32 bits by XORing its high half into its low half, and the compound
    // assignment keeps the low int; e.g. 1L << 32 contributes 1.
    h$ ^= (epochMillis >>> 32) ^ epochMillis;
    h$ *= 1000003;
    h$ ^= (elapsedRealtime >>> 32) ^ elapsedRealtime;
    h$ *= 1000003;
    h$ ^= (uptimeMillis >>> 32) ^ uptimeMillis;
    return h$;
  }
}

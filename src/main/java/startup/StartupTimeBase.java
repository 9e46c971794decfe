package startup;

/** Three clock readings taken at one moment: wall clock, time since boot, and time awake since boot. */
abstract class StartupTimeBase {
  public abstract long getEpochMillis();

  public abstract long getElapsedRealtime();

  public abstract long getUptimeMillis();
}

// Stand-in for the camera library's logger (s2.a_2) that StartupUtils implements.
package s2;

public interface a_2 {
  void c(String message);

  void d();

  /** The logger's default way to record a method: it logs the caller's class and method. */
  final class a_3 {
    public static void a(a_2 logger) {
      StackTraceElement caller = new Throwable().getStackTrace()[2];
      logger.c(caller.getClassName() + "." + caller.getMethodName());
    }
  }
}

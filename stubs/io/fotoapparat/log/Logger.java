// Stand-in for the camera library's logger that StartupUtils implements.
package io.fotoapparat.log;

public interface Logger {
  void log(String message);

  void recordMethod();

  /** The logger's default way to record a method: it logs the caller's class and method. */
  final class DefaultImpls {
    public static void recordMethod(Logger logger) {
      StackTraceElement caller = new Throwable().getStackTrace()[2];
      logger.log(caller.getClassName() + "." + caller.getMethodName());
    }
  }
}

package app.trace;

import collections.CollectionUtils;

import text.StringUtils;

public interface TraceSink {
  void write(String message);

  void flush();

  final class TraceHelper {
    // Writes "<simple class name>: <method name>" of the method that called the caller of logCaller.
    public static void logCaller(TraceSink sink) {
      Throwable traceback = new Exception();
      // Frame 0 is logCaller and frame 1 its direct caller, so index 2 is the caller's caller.
      java.lang.StackTraceElement lastStacktrace = ((java.lang.Throwable) traceback).getStackTrace()[2];
      // Only the segment after the last '.' is kept, so a nested class still shows as Outer$Inner.
      sink.write((String) CollectionUtils.last(StringUtils.split(lastStacktrace.getClassName(), new char[]{'.'}))
          + ": "
          + lastStacktrace.getMethodName());
    }
  }
}

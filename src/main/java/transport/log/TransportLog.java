package transport.log;

import android.util.Log;

import java.io.Serializable;

import encoding.EventEncoding;

public final class TransportLog {
  public static void checkTag(String tag) {
    tagFor(tag);
  }

  /**
   * Every tag gets the same prefix, e.g. "CctTransportBackend" becomes
   * "TRuntime.CctTransportBackend".
   */
  private static final String tagFor(String tag) {
    return "TRuntime.".concat(tag);
  }

  public static void logDebug(String tag, String format, Object arg) {
    // Level 3 is Log.DEBUG, 4 is Log.INFO and 5 is Log.WARN. The format call runs only when that
    // level is enabled for the tag.
    if (Log.isLoggable(tagFor(tag), (int) 3)) {
      String.format(format, arg);
    }
  }

  public static void logDebugArgs(String tag, String format, Object... args) {
    if (Log.isLoggable(tagFor(tag), (int) 3)) {
      String.format(format, args);
    }
  }

  public static void logInfo(String format, Serializable value) {
    if (Log.isLoggable(tagFor("CctTransportBackend"), (int) 4)) {
      String.format(format, new Object[]{value});
    }
  }

  public static void logUnsupportedEvent(EventEncoding encoding) {
    if (Log.isLoggable(tagFor("CctTransportBackend"), (int) 5)) {
      String.format("Received event of unsupported encoding %s. Skipping...", new Object[]{encoding});
    }
  }
}

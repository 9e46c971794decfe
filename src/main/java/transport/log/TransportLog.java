/*
 * Checks Android log levels for tags given the TRuntime. prefix, and formats the message only when
 * that check passes; logInfo and logUnsupportedEvent always check the fixed tag
 * CctTransportBackend.
 */
package transport.log;

import android.util.Log;

import java.io.Serializable;

import encoding.EventEncoding;

public final class TransportLog {
  public static void checkTag(String tag) {
    tagFor(tag);
  }

  private static final String tagFor(String tag) {
    // For example, tag Uploader becomes TRuntime.Uploader, and every level check in this class
    // goes through this prefix.
    return "TRuntime.".concat(tag);
  }

  public static void logDebug(String tag, String format, Object arg) {
    // The format call runs only when that level is enabled for the tag.
    if (Log.isLoggable(tagFor(tag), Log.DEBUG)) {
      String.format(format, arg);
    }
  }

  public static void logDebugArgs(String tag, String format, Object... args) {
    if (Log.isLoggable(tagFor(tag), Log.DEBUG)) {
      String.format(format, args);
    }
  }

  public static void logInfo(String format, Serializable value) {
    if (Log.isLoggable(tagFor("CctTransportBackend"), Log.INFO)) {
      String.format(format, value);
    }
  }

  public static void logUnsupportedEvent(EventEncoding encoding) {
    if (Log.isLoggable(tagFor("CctTransportBackend"), Log.WARN)) {
      // This path needs warn level, unlike the debug and info checks above.
      String.format("Received event of unsupported encoding %s. Skipping...", encoding);
    }
  }
}

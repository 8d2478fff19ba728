/*
 * Thin wrappers over Android's Log for error and info messages. The formatted variants pass
 * through one shared helper that rewrites {} placeholders to %s, formats the arguments, and skips
 * null messages.
 */
package app.log;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

public class Logger {

  public static void logError(String tag, String logMessage) {
    Log.e(tag, logMessage);
  }

  public static <T> void logErrorFormatted(String tag, String logMessage, T... args) {
    // A null message logs nothing instead of throwing.
    if (logMessage != null) {
      logError(tag, formatMessage(logMessage, args));
    }
  }

  // Turns "{}" placeholders into "%s" before formatting with the given arguments.
  private static <T> String formatMessage(String message, T[] args) {
    try {
      // For example, "Paid {} for {}" with ("3", "x") gives "Paid 3 for x". Too few arguments
      // raise an IllegalFormatException, which is caught below.
      message = message.replaceAll("\\{\\}", "%s");
      return String.format(Locale.ENGLISH, message, args);
    } catch (PatternSyntaxException exception) {
      // On failure the error text is logged in place of the message, so logging itself never
      // throws.
      return "log message error : " + exception.getMessage();
    } catch (IllegalFormatException exception) {
      return "log message error : " + exception.getMessage();
    }
  }

  public static void logInfo(String tag, String logMessage) {
    Log.i(tag, logMessage);
  }

  public static <T> void logInfoFormatted(String tag, String logMessage, T... args) {
    if (logMessage != null) {
      logInfo(tag, formatMessage(logMessage, args));
    }
  }
}

package com.melrinor.clean.ggcl.external.logging;

import android.util.Log;

public class Logger {

  private static boolean isLoggable() {
    return false;
  }

  public static void logError(String tag, String msg) {
    if (isLoggable()) {
      Log.e(tag, msg);
    }
  }

  public static void logWarning(String tag, String msg) {
    if (isLoggable()) {
      Log.w(tag, msg);
    }
  }

  public static void logWarningAgain(String tag, String msg) {
    if (isLoggable()) {
      Log.w(tag, msg);
    }
  }
}

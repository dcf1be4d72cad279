// Stand-in for the IDE platform.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(java.util.logging.Logger logger) {
    myLogger = logger;
  }

  public static Logger getInstance(Class<?> cl) {
    return new Logger(java.util.logging.Logger.getLogger(cl.getName()));
  }

  public boolean isDebugEnabled() {
    return myLogger.isLoggable(Level.FINE);
  }

  public void debug(String message) {
    myLogger.fine(message);
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public boolean assertTrue(boolean value, String message) {
    if (!value) {
      // Only logs at SEVERE; the IntelliJ Platform logger reports a failed assertion through
      // error().
      myLogger.severe("Assertion failed: " + message);
    }
    return value;
  }
}

// Stand-in for the IDE platform.
package com.intellij.openapi.progress;

import com.intellij.openapi.diagnostic.Logger;

public class ProgressIndicator {
  private static final Logger LOG = Logger.getInstance(ProgressIndicator.class);

  private volatile boolean myRunning;

  public void start() {
    myRunning = true;
  }

  public void stop() {
    myRunning = false;
  }

  public boolean isRunning() {
    return myRunning;
  }

  public void setText(String text) {
    LOG.info(text);
  }

  /**
   * Drops the fraction; the platform indicator stores it.
   */
  public void setFraction(double fraction) {
  }
}

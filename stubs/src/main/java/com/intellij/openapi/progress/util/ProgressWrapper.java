// Stand-in for the IDE platform.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressIndicator;

public final class ProgressWrapper extends ProgressIndicator {
  private final ProgressIndicator myOriginal;

  private ProgressWrapper(ProgressIndicator original) {
    myOriginal = original;
  }

  public static ProgressIndicator wrap(ProgressIndicator original) {
    // Wraps null too, unlike the platform, which returns null.
    return new ProgressWrapper(original);
  }

  @Override
  public boolean isRunning() {
    return myOriginal.isRunning();
  }

  @Override
  public void setText(String text) {
    myOriginal.setText(text);
  }
}

// Stand-in for the IDE platform.
package com.intellij.openapi.application;

import javax.swing.SwingUtilities;

public final class ApplicationManager {
  private static final Application ourApplication = new Application();

  public static Application getApplication() {
    return ourApplication;
  }

  public static final class Application {
    /**
     * Ignores modality here, unlike the platform's modality-aware invokeLater.
     */
    public void invokeLater(Runnable runnable) {
      SwingUtilities.invokeLater(runnable);
    }
  }
}

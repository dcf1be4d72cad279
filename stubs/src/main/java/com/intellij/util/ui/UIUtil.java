// Stand-in for the IDE platform.
package com.intellij.util.ui;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class UIUtil {
  public static Icon getBalloonWarningIcon() {
    // Uses Swing's option-pane warning icon here, not the platform's balloon warning icon.
    return UIManager.getIcon("OptionPane.warningIcon");
  }
}

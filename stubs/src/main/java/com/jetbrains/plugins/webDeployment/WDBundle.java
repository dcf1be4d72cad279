// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class WDBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.WDBundle").getString(key), params);
  }
}

// Stand-in for the PHP plug-in.
package com.jetbrains.php;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class PhpBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.PhpBundle").getString(key), params);
  }
}

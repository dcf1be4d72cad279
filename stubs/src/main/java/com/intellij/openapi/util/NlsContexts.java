// Stand-in for the IDE platform.
package com.intellij.openapi.util;

public interface NlsContexts {
  @interface Label {
  }

  @interface ProgressTitle {
  }

  @interface NotificationContent {
  }
}

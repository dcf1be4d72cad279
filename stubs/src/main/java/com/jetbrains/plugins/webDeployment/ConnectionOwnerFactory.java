// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.project.Project;

public final class ConnectionOwnerFactory {
  public static Object createConnectionOwner(Project project) {
    return new Object();
  }
}

// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment;

public enum DeploymentMode {
  CUSTOM
}

// Stand-in for the PHP plug-in.
package com.jetbrains.php.debug.validation;

public class PhpWebServerValidationCache {
  public static class State {
    private String myDeploymentServerId;

    public String getDeploymentServerId() {
      return myDeploymentServerId;
    }

    public void setDeploymentServerId(String id) {
      myDeploymentServerId = id;
    }
  }
}

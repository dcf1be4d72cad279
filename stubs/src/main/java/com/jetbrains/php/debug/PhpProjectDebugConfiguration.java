// Stand-in for the PHP plug-in.
package com.jetbrains.php.debug;

import com.intellij.openapi.project.Project;

public class PhpProjectDebugConfiguration {
  private final State myState = new State();

  public static PhpProjectDebugConfiguration getInstance(Project project) {
    return project.getService(PhpProjectDebugConfiguration.class);
  }

  public State getState() {
    return myState;
  }

  public static class State {
    private boolean myDetectPathMappingsFromDeploymentConfigurations = true;

    public boolean isDetectPathMappingsFromDeploymentConfigurations() {
      return myDetectPathMappingsFromDeploymentConfigurations;
    }

    public void setDetectPathMappingsFromDeploymentConfigurations(boolean detect) {
      myDetectPathMappingsFromDeploymentConfigurations = detect;
    }
  }
}

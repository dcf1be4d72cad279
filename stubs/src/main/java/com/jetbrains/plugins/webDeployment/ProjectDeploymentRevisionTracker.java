// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.project.Project;

public class ProjectDeploymentRevisionTracker {
  public static ProjectDeploymentRevisionTracker getInstance(Project project) {
    return project.getService(ProjectDeploymentRevisionTracker.class);
  }
}

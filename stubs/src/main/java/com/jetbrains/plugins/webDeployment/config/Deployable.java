// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.project.Project;

public class Deployable {
  private final WebServerConfig myServer;

  private Deployable(WebServerConfig server) {
    myServer = server;
  }

  public static Deployable create(WebServerConfig server, Project project) {
    return server == null ? null : new Deployable(server);
  }

  public WebServerConfig getServer() {
    return myServer;
  }

  public String getName() {
    return myServer.getName();
  }

  public AccessType getAccessType() {
    return myServer.getFileTransferConfig().getAccessType();
  }

  public boolean needsTransfer() {
    return getAccessType() != AccessType.IN_PLACE;
  }
}

// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class GroupedServersConfigManager {
  private final List<WebServerConfig> myServers = new ArrayList<>();

  public static GroupedServersConfigManager getInstance(Project project) {
    return project.getService(GroupedServersConfigManager.class);
  }

  public void addServer(WebServerConfig server) {
    myServers.add(server);
  }

  public List<WebServerConfig> getFlattenedServers() {
    return new ArrayList<>(myServers);
  }

  public WebServerConfig findServer(String id) {
    return myServers.stream().filter(s -> s.getId().equals(id)).findFirst().orElse(null);
  }
}

// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.project.Project;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class PublishConfig {
  private final Map<String, List<DeploymentPathMapping>> myMappings = new HashMap<>();
  private int myFilePermissions = -1;

  public static PublishConfig getInstance(Project project) {
    return project.getService(PublishConfig.class);
  }

  @Override
  public PublishConfig clone() {
    PublishConfig copy = new PublishConfig();
    copy.myMappings.putAll(myMappings);
    copy.myFilePermissions = myFilePermissions;
    return copy;
  }

  public List<DeploymentPathMapping> getPathMappings(String serverId) {
    return myMappings.getOrDefault(serverId, List.of());
  }

  public void setPathMappings(String serverId, List<DeploymentPathMapping> mappings) {
    myMappings.put(serverId, List.copyOf(mappings));
  }

  // Transfers here always overwrite.
  public void setOverwriteAll(boolean overwriteAll) {
  }

  public int getFilePermissions() {
    return myFilePermissions;
  }

  public void setFilePermissions(int permissions) {
    myFilePermissions = permissions;
  }

  public Pair<DeploymentPathMapping, String> getNearestMappingForLocal(String localPath, boolean b1, boolean b2, boolean b3,
                                                                       Deployable deployable) {
    return findNearest(deployable.getServer(), mapping -> DeploymentPathUtils.getPathRemainder(mapping.getLocalPath(), localPath, true));
  }

  public Pair<DeploymentPathMapping, String> getNearestMappingDeploy2Local(WebServerConfig.RemotePath remotePath, boolean b,
                                                                           WebServerConfig server) {
    return findNearest(server, mapping -> DeploymentPathMapping.getPathRemainderForRemotePath(remotePath, server, mapping.getDeployPath()));
  }

  public String mapToWebPath(String localPath, Deployable deployable) {
    Pair<DeploymentPathMapping, String> nearest = getNearestMappingForLocal(localPath, false, true, true, deployable);
    DeploymentPathMapping mapping = nearest.getFirst();
    if (mapping == null || !mapping.isWebPathValid()) {
      return null;
    }
    return DeploymentPathUtils.join(DeploymentPathUtils.join(deployable.getServer().getUrl(), mapping.getWebPath()), nearest.getSecond());
  }

  private Pair<DeploymentPathMapping, String> findNearest(WebServerConfig server,
                                                          Function<DeploymentPathMapping, String> remainderOf) {
    DeploymentPathMapping nearest = null;
    String nearestRemainder = null;
    for (DeploymentPathMapping mapping : getPathMappings(server.getId())) {
      if (StringUtil.isEmpty(mapping.getLocalPath()) || StringUtil.isEmpty(mapping.getDeployPath())) {
        continue;
      }
      String remainder = remainderOf.apply(mapping);
      // The shorter the rest of the path, the longer the mapping's own path.
      if (remainder != null && (nearestRemainder == null || remainder.length() < nearestRemainder.length())) {
        nearest = mapping;
        nearestRemainder = remainder;
      }
    }
    return new Pair<>(nearest, nearestRemainder);
  }
}

// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;

public class DeploymentPathMapping {
  private final String myLocalPath;
  private final String myDeployPath;
  private final String myWebPath;

  public DeploymentPathMapping(String localPath, String deployPath, String webPath) {
    myLocalPath = localPath;
    myDeployPath = deployPath;
    myWebPath = webPath;
  }

  public String getLocalPath() {
    return myLocalPath;
  }

  public String getDeployPath() {
    return myDeployPath;
  }

  public String getWebPath() {
    return myWebPath;
  }

  public boolean isWebPathValid() {
    return StringUtil.isNotEmpty(myWebPath);
  }

  public WebServerConfig.RemotePath mapToDeployPath(String localPath, Deployable deployable) {
    String remainder = DeploymentPathUtils.getPathRemainder(myLocalPath, localPath, true);
    return remainder == null ? null : new WebServerConfig.RemotePath(DeploymentPathUtils.join(myDeployPath, remainder));
  }

  public String mapToLocalPath(WebServerConfig.RemotePath remotePath, WebServerConfig server) {
    String remainder = getPathRemainderForRemotePath(remotePath, server, myDeployPath);
    return remainder == null ? null : DeploymentPathUtils.join(myLocalPath, remainder);
  }

  public static String getPathRemainderForRemotePath(WebServerConfig.RemotePath remotePath,
                                                     WebServerConfig server,
                                                     String deployPath) {
    return DeploymentPathUtils.getPathRemainder(DeploymentPathUtils.trimLeadingSeparators(deployPath),
                                                DeploymentPathUtils.trimLeadingSeparators(remotePath.path), true);
  }
}

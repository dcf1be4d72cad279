// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.io.File;
import java.util.Locale;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;

public class ExecutionContext {
  private final Deployable myDeployable;

  public ExecutionContext(Deployable deployable) {
    myDeployable = deployable;
  }

  public FileObject findRemoteFile(WebServerConfig.RemotePath path, boolean b) throws FileSystemException {
    FileTransferConfig config = myDeployable.getServer().getFileTransferConfig();
    String root = StringUtil.notNullize(config.getRootFolder());
    if (!config.getAccessType().isProtocolBased()) {
      return VFS.getManager().toFileObject(new File(root, DeploymentPathUtils.trimLeadingSeparators(path.path)));
    }
    String user = StringUtil.isEmpty(config.getUserName()) ? "" : config.getUserName() + "@";
    String port = config.getPort() > 0 ? ":" + config.getPort() : "";
    return VFS.getManager().resolveFile(config.getAccessType().name().toLowerCase(Locale.ROOT) + "://" + user + config.getHost() + port +
                                        DeploymentPathUtils.join(DeploymentPathUtils.join("", root), path.path));
  }
}
